package edu.umich.imlc.wemap.wemap_android;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import edu.umich.imlc.wecollabrify.ui.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Holds every node and edge twice: in insertion order in objects and by id in map. Every add or
 * remove goes through both so the two stay in step.
 */
public class Map {

	/**
	 * Order matters: later entries count as drawn on top, which getNodeIDFromPt relies on when it
	 * scans from the end.
	 */
	private ArrayList<MapObject> objects = new ArrayList<MapObject>();
	private HashMap<String, MapObject> map = new HashMap<String, MapObject>();
	private Point anchorPt = new Point(0, 0);
	private Point lastPt = new Point(0, 0);
	public Rect StrokeRect = new Rect(0, 0, 0, 0);
	String TAG = "Map";
	
	private final int hitBoxHeight = 20;
	private final int hitBoxWidth = 30;

	public void print() {
		Log.v("printMap", "-------printing hashmap------");
		for (MapObject m : map.values()) {
			Log.v("printMap", "Type: " + m.getType() + " Id: " + m.getId());
		}
		
		Log.v("printMap", "------printing list--------");
		for (MapObject m : objects) {
			Log.v("printMap", "Type: " + m.getType() + " Id: " + m.getId());
		}
	}

	public Map() {
	}

	/**
	 * 
	 * @param newObjects
	 *            The MapObjects to be added to the map.
	 */
	public void setObjs(ArrayList<MapObject> newObjects) {
		// Replaces the list by reference rather than copying it, so later changes by the caller
		// show up here, and the id index is rebuilt from it.
		Utils.print("Adding %d objects to map.", newObjects.size());
		objects = newObjects;
		map.clear();

		for (MapObject object : objects) {
			map.put(object.getId(), object);
		}
	}

	// TODO: validate the input
	/**
	 * 
	 * @param mapObj
	 *            MapObject to be removed from map.
	 */
	private void remove(MapObject mapObj) {
		// Removing null from the list is a no-op, so only the id index needs the null guard.
		objects.remove(mapObj);

		if (mapObj != null)
			map.remove(mapObj.getId());
	}

	/**
	 * 
	 * @param mapObj
	 *            MapObject to be added to map.
	 */
	private void add(MapObject mapObj) {
		objects.add(mapObj);
		map.put(mapObj.getId(), mapObj);
	}

	/**
	 * 
	 * @param id
	 *            Id of the MapObject to be deleted.
	 */
	public void delete(String id) {

		// An unknown id finds nothing and falls through both branches without effect. Deleting a
		// node through deleteNode also deletes the edges that touch it.
		MapObject mapObj = this.getObjectById(id);

		if (mapObj != null && mapObj instanceof Node) {
			deleteNode(id);
		} 
		else if (mapObj != null & mapObj instanceof Edge) {
			this.deleteEdge((Edge) mapObj);
		}
	}

	/**
	 * 
	 * @param id
	 *            The id of the object to get.
	 * @return The MapObject with the given id.
	 */
	public MapObject getObjectById(String id) {
		return map.get(id);
	}

	/**
	 * 
	 * @return ArrayList of MapObjects on the map.
	 */
	public ArrayList<MapObject> getMapObjects() {
		return objects;
	}

	/**
	 * 
	 * @return map.
	 */
	public HashMap<String, MapObject> getMap() {
		return map;
	}

	/**
	 * 
	 * @return List of Nodes currently on the map.
	 */
	public List<Node> getNodes() {
		List<Node> nodes = new ArrayList<Node>();

		for (MapObject object : objects) {
			if (object instanceof Node)
				nodes.add((Node) object);
		}

		return nodes;
	}

	/**
	 * 
	 * @return List of Edges currently on the map.
	 */
	public List<Edge> getEdges() {
		List<Edge> edges = new ArrayList<Edge>();

		for (MapObject object : objects) {
			if (object instanceof Edge)
				edges.add((Edge) object);
		}

		return edges;
	}

	/**
	 * 
	 * @param id
	 *            Id to check existence of.
	 * @return True if it exists, false if not.
	 */
	public boolean doesObjectExist(String id) {
		return map.get(id) != null;
	}

	/**
	 * 
	 * @param nodeId
	 *            Id of the Node to return name for.
	 * @return The title of the Node.
	 */
	public String getNodeName(String nodeId) {
		return ((Node) getObjectById(nodeId)).getTitle();
	}

	/**
	 * 
	 * @param point the anchor Point.
	 */
	public void setAnchorPt(Point point) {
		anchorPt = point;
	}

	public Point getAnchorPt() {
		return anchorPt;
	}

	/**
	 * 
	 * @param point the last Point.
	 */
	public void setLastPt(Point point) {
		lastPt = point;
	}

	public Point getLastPt() {
		return lastPt;
	}

	/**
	 * 
	 * @return the stroke rectangle.
	 */
	public Rect getStrokeRect() {
		return StrokeRect;
	}

	/**
	 * Adds a Node or Edge to the map.
	 * 
	 */

	public void addObject(MapObject obj) {
		if (obj instanceof Node) {
			addNode((Node) obj);
		}
		else if (obj instanceof Edge) {
			addEdge((Edge) obj);
		}
	}

	/**
	 * Get ID from point
	 * 
	 * @param pt
	 *            The point to query IDs
	 * @param hitBox
	 *            Whether to enlarge the node's area by the hit box margins.
	 * @return id of the node that contains/touches the point.
	 */

	public String getNodeIDFromPt(Point pt, boolean hitBox) {
		Rect rect;
		String id;
		// Returns the topmost node whose box holds the point, or an empty string when none does.
		// With hitBox the box grows by 30 on each side and 20 above and below, so a node 100 wide
		// at (200, 300) covers x 120..280 and y 233..367.
		List<Node> nodes = getNodes();
		
		// iterate list in reverse order to get current selected node
		for (int x = nodes.size(); x > 0; x--) {
			// Builds a fresh array on each pass, so the scan is quadratic in the number of nodes.
			Node n = (Node) nodes.toArray()[x - 1];
			
			// 37 is half the node height, 10 the node inset
			if(hitBox) {
				rect = new Rect(n.getLocation().x - n.getWidth() / 2 - hitBoxWidth, n.getLocation().y - 37 - 10 - hitBoxHeight, n.getLocation().x + n.getWidth() / 2 + hitBoxWidth, 
				n.getLocation().y + 37 + 10 + hitBoxHeight);
			}
			else {
				rect = new Rect(n.getLocation().x - n.getWidth() / 2, n.getLocation().y - 37 - 10, n.getLocation().x + n.getWidth() / 2, 
				n.getLocation().y + 37 + 10);
			}
			
			if (rect.contains(pt.x, pt.y)) {
				id =  n.getId();
				return id;
			}
		}
		id =  "";
		
		return id;
	}

	// Edge
	/**
	 * Checks whether an edge exists between two nodes, in either direction.
	 * 
	 */

	public boolean isEdge(String startNodeID, String endNodeID) {
		// Endpoint order is ignored, so A to B and B to A count as the same edge.
		if (map.containsKey(startNodeID) && map.containsKey(endNodeID)) {
			Edge e;
			for (Iterator<Edge> it = this.getEdges().iterator(); it.hasNext();) {
				e = it.next();
				if ((e.getNodeAId().equals(startNodeID) && e.getNodeBId()
						.equals(endNodeID))
						|| (e.getNodeBId().equals(startNodeID) && e
								.getNodeAId().equals(endNodeID))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Moves a node to the given point.
	 * 
	 */

	public Node moveNode(String nodeID, Point pt) {
		Node n = (Node) this.getObjectById(nodeID);
		// Removing and re-adding moves the node to the end of the list, so a moved node is found
		// first by getNodeIDFromPt.
		this.remove(n);

		if (n != null) {
			n.setLocation(pt);
			this.add(n);
		} else
			n = null;

		return n;
	}

	public Edge addEdge(String startNodeID, String endNodeID,
			String name, String notes, WeMapProtocolBuffer.Direction_PB direction, int color) {
		return this.addEdge(UUID.randomUUID().toString(), startNodeID, endNodeID, name, notes, direction, color);
	}

	public Edge addEdge(Edge e) {
		return this.addEdge(e.getId(), 
				e.getNodeAId(), 
				e.getNodeBId(), 
				e.getForwardTitle(), 
				e.getForwardNote(), 
				e.getDirection(), 
				e.getColor());
	}
	
	/**
	 * 
	 * @param edgeId id of new object
	 * @param startNodeID
	 * @param endNodeID
	 * @param name
	 * @param notes
	 * @param direction
	 * @param color
	 * @return The new edge if added, null otherwise.
	 */
	public Edge addEdge(String edgeId, String startNodeID, String endNodeID,
			String name, String notes, WeMapProtocolBuffer.Direction_PB direction, int color) {
		Edge e;
		MapObject mapObj;

		// Returns null when either endpoint is missing or the edge id is already taken. Any
		// existing edge between the two nodes, in either direction, is replaced instead.
		if (!map.containsKey(startNodeID)) {
			e = null;
		} else if (!map.containsKey(endNodeID)) {
			e = null;
		} else {

			mapObj = map.get(edgeId);
			if (mapObj != null) {
				e = null;
			} else {

				if (this.isEdge(startNodeID, endNodeID)) {

					this.deleteEdge(this.getEdge(startNodeID, endNodeID));
				}

				Node startNode = (Node) this.getObjectById(startNodeID);
				// Both endpoint nodes are moved to the end of the list, followed by the new edge,
				// so the edge comes after its nodes in list order.
				this.remove(startNode);

				Node endNode = (Node) this.getObjectById(endNodeID);
				this.remove(endNode);

				// Only the forward title and note are set here. The other text fields start empty
				// or null.
				e = new Edge(edgeId, color, null, direction, null, name, "",
						notes, "", startNodeID, endNodeID);

				this.add(startNode);
				// A link from a node to itself has one node, which is already back in the list.
				if (!endNodeID.equals(startNodeID))
					this.add(endNode);
				this.add(e);
			}
		}

		return e;
	}

	/**
	 * 
	 * @param startNodeID
	 * @param endNodeID
	 * @return The edge between two nodes.
	 */
	public Edge getEdge(String startNodeID, String endNodeID) {
		Edge e;
		// Returns null when either endpoint is missing or no edge joins them, in either direction.
		if (!map.containsKey(startNodeID)) {
			Utils.print("start node returned false");
			e = null;
		} else if (!map.containsKey(endNodeID)) {
			Utils.print("end node returned false");
			e = null;
		} else {
			for (Iterator<Edge> it = this.getEdges().iterator(); it.hasNext();) {
				e = it.next();
				if ((e.getNodeBId().equals(endNodeID) && e.getNodeAId().equals(
						startNodeID))
						|| (e.getNodeBId().equals(startNodeID) && e
								.getNodeAId().equals(endNodeID))) {
					return e;
				}

			}

			Utils.print("did not find edge");
			return null;

		}

		return e;

	}

	/**
	 * 
	 * @param edge
	 * @return The removed edge, or null if none was found.
	 */
	public Edge deleteEdge(Edge edge) {
		// Deletes whichever edge currently joins the two endpoints, which may not be this
		// instance.
		return this.deleteEdge(edge.getNodeAId(), edge.getNodeBId());
	}
	
	public Edge deleteEdge(String startNodeID, String endNodeID) {

		Edge edge = null;

		if (map.containsKey(startNodeID) && map.containsKey(endNodeID)) {

			edge = this.getEdge(startNodeID, endNodeID);
			if (edge != null) {
				this.remove(edge);

			}

		}

		return edge;

	}

	/**
	 * Finds the target edge by its endpoints, not by its id.
	 */
	public Edge editEdge(Edge e) {
		return this.editEdge(e.getNodeAId(), 
				e.getNodeBId(), 
				e.getForwardTitle(),
				e.getForwardNote(),
				e.getDirection(), 
				e.getColor());
	}
	
	
	/**
	 * Edit the properties of an edge between two nodes.  Will change all
	 * properties.
	 * 
	 * @param startNodeID
	 * @param endNodeID
	 * @param name
	 * @param notes
	 * @param direction
	 * @param color
	 * @return The edited edge, or null if none was found.
	 */
	public Edge editEdge(String startNodeID, String endNodeID, String name,
			String notes, WeMapProtocolBuffer.Direction_PB direction, int color) {

		Edge edge;
		Node startNode;
		Node endNode;

		if (!map.containsKey(startNodeID)) {

			edge = null;
		} else if (!map.containsKey(endNodeID)) {

			edge = null;
		} else {

			// On success the two endpoints and then the edge move to the end of the list, as in
			// addEdge.
			startNode = (Node) this.getObjectById(startNodeID);
			endNode = (Node) this.getObjectById(endNodeID);
			edge = this.getEdge(startNodeID, endNodeID);

			if (edge != null) {
				this.remove(startNode);
				this.remove(endNode);
				this.remove(edge);

				edge.setForwardTitle(name);
				edge.setForwardNote(notes);
				edge.setDirection(direction);
				edge.setColor(color);

				this.add(startNode);
				if (!endNodeID.equals(startNodeID))
					this.add(endNode);
				this.add(edge);
			} else {

				edge = null;

			}

		}

		return edge;
	}

	/**
	 * NODE FUNCTIONS
	 */
	

	/**
	 * Creates a new node on the board.
	 * 
	 * @param nodeName
	 *            Node's name.
	 * @param nodeColor
	 *            Node's color.
	 * @param nodeNotes
	 *            Node's notes.
	 * @param nodeLoc
	 *            Node's location.
	 * 
	 * @return The new Node, or null if it was not added.
	 */
	public Node addNode(String nodeName, int nodeColor, String nodeNotes,
			Point nodeLoc) {
		// A random UUID gives the node an id that is practically unique, so the id clash in the
		// overload below does not arise in practice.
		return this.addNode(UUID.randomUUID().toString(), nodeName, nodeColor, nodeNotes, nodeLoc);
	}

	public Node addNode(Node node) {
		return this.addNode(node.getId(), node.getTitle(), node.getColor(), node.getNote(), node.getLocation());
	}

	/**
	 * Creates a new Node on the board with the specified ID.
	 * 
	 * @param id
	 *            Node's given id.
	 * @param nodeName
	 *            Node's name.
	 * @param color
	 *            Node's color.
	 * @param nodeNotes
	 *            Node's notes.
	 * @param nodeLoc
	 *            Node's location.
	 * @return The new Node, or null if an object with the id already exists.
	 */
	public Node addNode(String id, String nodeName, int color,
			String nodeNotes, Point nodeLoc) {

		// An id that is already in use, by a node or an edge, is refused with null, and the
		// existing object is left unchanged.
		MapObject mapObj = this.map.get(id);

		Node node;

		if (mapObj == null) {
			node = new Node(id, color, nodeLoc, nodeName, nodeNotes);

			this.add(node);

		} else {

			node = null;
		}

		return node;
	}

	public Node getNode(String id) {
		return (Node) this.getObjectById(id);
	}

	public Node editNode(Node node) {
		return this.editNode(node.getId(), 
				node.getTitle(), 
				node.getColor(), 
				node.getNote());
	}
	
	/**
	 * Edits a Node.
	 * 
	 * @param id
	 *            ID of the node to edit.
	 * @param name
	 *            Name to change the node's name to.
	 * @param color
	 *            Color to change the node to.
	 * @param note
	 *            Note to set on the node.
	 * 
	 * @return The same node that was edited, or null if node does not exist.
	 */
	public Node editNode(String id, String name, int color, String note) {

		Node node = this.getNode(id);

		if (node != null) {

			// Location is not touched here. moveNode changes it.
			this.remove(node);

			node.setTitle(name);
			node.setColor(color);
			node.setNote(note);

			this.add(node);
		} else
			node = null;

		return node;
	}

	/**
	 * Returns null for an unknown id. Otherwise returns the node followed by every edge that
	 * touched it.
	 */
	public ArrayList<MapObject> deleteNode(String id) {
		ArrayList<MapObject> objectsDeleted = new ArrayList<MapObject>();
		
		if (!map.containsKey(id)) {
			objectsDeleted = null;
		} 
		else {
			
			Node node = this.getNode(id);
			
			this.remove(node);
			objectsDeleted.add(node);
			
			// getEdges returns a new list, so removing from objects inside this loop does not
			// upset the iteration.
			for(Edge e : this.getEdges()) {
				if(e.getNodeAId().equals(id) || e.getNodeBId().equals(id)) {
					this.remove(e);
					objectsDeleted.add(e);
				}
			}
		}

		return objectsDeleted;
	}
}
