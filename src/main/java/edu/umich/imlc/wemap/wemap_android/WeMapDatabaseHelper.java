/*
 * Stores WeMap maps in one SQLite table where each row is either a node or an edge, told apart by
 * map_type "NODE" or "EDGE" and found by map id plus object id. save parses a length-delimited
 * protocol buffer from a stream, registers the file with the file helper, then inserts its nodes
 * before its edges through addNode and addEdge. getMap turns the rows back into Node and Edge
 * objects, and writeFileToOutputStream wraps them in a WeMapFile and writes them out in the same
 * delimited framing. Nodes and edges share columns, so both kinds of row keep their id in node_id
 * and their color in node_color.
 */
package edu.umich.imlc.wemap.wemap_android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

public class WeMapDatabaseHelper extends AppDatabaseHelper {

	private final String TAG = "WeMapDatabaseHelper";

	public WeMapDatabaseHelper(DatabaseHelper dbh_) {
		super(dbh_);
	}
	
	/**
	 * Holds the table name, its CREATE statement and its column names; node rows leave the edge
	 * columns NULL, and edge rows leave node name, notes and position NULL, since neither insert
	 * sets them.
	 */
	private static final class WeMapTable {

		private static final String name = "Map";

		/**
		 * The schema declares no primary key or unique constraint, so the pair of map id and
		 * object id that updates and deletes match on is kept only by how rows are written.
		 */
		private static final String sqlCreateStatement = "CREATE TABLE "
				+ WeMapTable.name + " (" + Columns.MAP_ID + " TEXT, "
				+ Columns.MAP_TYPE + " TEXT, " + Columns.NODE_NAME + " TEXT, "
				+ Columns.NODE_NOTES + " TEXT, " + Columns.OBJECT_ID + " TEXT, "
				+ Columns.NODE_COLOR + " TEXT, " + Columns.NODE_X
				+ " INTEGER, " + Columns.NODE_Y + " INTEGER, "
				+ Columns.EDGE_START_NODE_ID + " TEXT, "
				+ Columns.EDGE_END_NODE_ID + " TEXT, " + Columns.EDGE_NAME
				+ " TEXT, " + Columns.EDGE_NOTES + " TEXT, "
				+ Columns.EDGE_DIRECTION + " TEXT)";

		private static final class Columns {
			private static final String MAP_ID = "map_id";
			// can be NODE or EDGE
			private static final String MAP_TYPE = "map_type";

			// used for identifying nodes and edges
			private static final String OBJECT_ID = "node_id";

			// node properties
			private static final String NODE_COLOR = "node_color";
			/**
			 * Node position is stored as the x and y of the node's Point and read back with
			 * getInt.
			 */
			private static final String NODE_X = "node_x";
			private static final String NODE_Y = "node_y";
			private static final String NODE_NAME = "node_name";
			private static final String NODE_NOTES = "node_notes";

			// edge properties
			private static final String EDGE_START_NODE_ID = "edge_start_node_id";
			private static final String EDGE_END_NODE_ID = "edge_end_node_id";
			private static final String EDGE_DIRECTION = "edge_direction";
			private static final String EDGE_NAME = "edge_name";
			private static final String EDGE_NOTES = "edge_notes";
		}
	}

	/**
	 * Inserts one node row and returns the row id from SQLiteDatabase.insert, which is -1 if the
	 * insert fails; no check is made for an existing row with the same id.
	 */
	public Long addNode(String mapID, Node node) {
		Log.v(TAG, "adding edge to db with mapID: " + mapID);
		ContentValues contentValues = new ContentValues();

		contentValues.put(WeMapTable.Columns.MAP_ID, mapID);
		contentValues.put(WeMapTable.Columns.MAP_TYPE, "NODE");
		contentValues.put(WeMapTable.Columns.NODE_NAME, node.getTitle());
		contentValues.put(WeMapTable.Columns.NODE_NOTES, node.getNote());
		contentValues.put(WeMapTable.Columns.OBJECT_ID, node.getId());
		contentValues.put(WeMapTable.Columns.NODE_COLOR, node.getColor());
		// The node's location must be non-null, since x and y are read from it directly.
		contentValues.put(WeMapTable.Columns.NODE_X, node.getLocation().x);
		contentValues.put(WeMapTable.Columns.NODE_Y, node.getLocation().y);

		return getDB().insert(WeMapTable.name, null, contentValues);
	}

	/**
	 * Before inserting, deletes any edge in this map between the same two nodes in either
	 * direction, so the new row replaces them; for example, adding A to B when a row B to A exists
	 * removes B to A and leaves only A to B.
	 */
	public Long addEdge(String mapID, Edge edge) {

		// handle case where two-directions should become one
		String condition1 = WeMapTable.Columns.MAP_ID + "=? AND "
				+ WeMapTable.Columns.EDGE_START_NODE_ID + "=? AND "
				+ WeMapTable.Columns.EDGE_END_NODE_ID + "=? AND "
				+ WeMapTable.Columns.MAP_TYPE + "=?";
		// Arguments follow the placeholders in order: map id, start node A, end node B, type
		// "EDGE".
		String[] selectionArgs1 = new String[] {mapID, edge.getNodeAId(), edge.getNodeBId(), "EDGE"};
		getDB().delete(WeMapTable.name, condition1, selectionArgs1);
		
		String condition2 = WeMapTable.Columns.MAP_ID + "=? AND "
				+ WeMapTable.Columns.EDGE_START_NODE_ID + "=? AND "
				+ WeMapTable.Columns.EDGE_END_NODE_ID + "=? AND "
				+ WeMapTable.Columns.MAP_TYPE + "=?";
		// Same filter with the endpoints swapped, catching the reverse-direction edge B to A.
		String[] selectionArgs2 = new String[] { mapID, edge.getNodeBId(), edge.getNodeAId(), "EDGE"};
		getDB().delete(WeMapTable.name, condition2, selectionArgs2);

		ContentValues contentValues = new ContentValues();
		contentValues.put(WeMapTable.Columns.MAP_ID, mapID);
		contentValues.put(WeMapTable.Columns.OBJECT_ID, edge.getId());
		contentValues.put(WeMapTable.Columns.MAP_TYPE, "EDGE");

		// Only the forward title and note are stored; nothing else of the edge's text reaches the
		// table.
		contentValues.put(WeMapTable.Columns.EDGE_NAME, edge.getForwardTitle());
		contentValues.put(WeMapTable.Columns.EDGE_NOTES, edge.getForwardNote());
		contentValues.put(WeMapTable.Columns.EDGE_START_NODE_ID,
				edge.getNodeAId());
		contentValues
				.put(WeMapTable.Columns.EDGE_END_NODE_ID, edge.getNodeBId());
		// The direction is stored as its protocol buffer enum number, and getMap reads it back
		// with getInt and Direction_PB.valueOf.
		contentValues.put(WeMapTable.Columns.EDGE_DIRECTION, edge
				.getDirection().getNumber());

		// Edge color goes into the node_color column that node rows also use.
		contentValues.put(WeMapTable.Columns.NODE_COLOR, edge.getColor());

		return getDB().insert(WeMapTable.name, null, contentValues);
	}

	/**
	 * Overwrites all node columns of rows matching the map id and node id; if no row matches,
	 * update changes nothing and no row is inserted.
	 */
	public void updateNode(String mapId, Node node) {

		ContentValues contentValues = new ContentValues();
		contentValues.put(WeMapTable.Columns.MAP_ID, mapId);
		contentValues.put(WeMapTable.Columns.MAP_TYPE, "NODE");
		contentValues.put(WeMapTable.Columns.NODE_NAME, node.getTitle());
		contentValues.put(WeMapTable.Columns.NODE_NOTES, node.getNote());
		contentValues.put(WeMapTable.Columns.OBJECT_ID, node.getId());
		contentValues.put(WeMapTable.Columns.NODE_COLOR, node.getColor());
		contentValues.put(WeMapTable.Columns.NODE_X, node.getLocation().x);
		contentValues.put(WeMapTable.Columns.NODE_Y, node.getLocation().y);

		String condition = WeMapTable.Columns.MAP_ID + "=? AND " + WeMapTable.Columns.OBJECT_ID
				+ "=?";
		String[] conditionArgs = { mapId, node.getId() };

		getDB().update(WeMapTable.name, contentValues, condition,
				conditionArgs);
	}

	/**
	 * Rewrites matching rows by map id and edge id; unlike addEdge it does not remove other edges
	 * between the same two nodes, even if the endpoints change.
	 */
	public void updateEdge(String mapId, Edge edge) {

		
		ContentValues contentValues = new ContentValues();
		contentValues.put(WeMapTable.Columns.MAP_ID, mapId);
		contentValues.put(WeMapTable.Columns.OBJECT_ID, edge.getId());
		contentValues.put(WeMapTable.Columns.MAP_TYPE, "EDGE");

		contentValues.put(WeMapTable.Columns.EDGE_NAME, edge.getForwardTitle());
		contentValues.put(WeMapTable.Columns.EDGE_NOTES, edge.getForwardNote());
		contentValues.put(WeMapTable.Columns.EDGE_START_NODE_ID,
				edge.getNodeAId());
		contentValues
				.put(WeMapTable.Columns.EDGE_END_NODE_ID, edge.getNodeBId());
		contentValues.put(WeMapTable.Columns.EDGE_DIRECTION, edge
				.getDirection().getNumber());

		contentValues.put(WeMapTable.Columns.NODE_COLOR, edge.getColor());


		String condition = WeMapTable.Columns.MAP_ID + "=? AND "
				+ WeMapTable.Columns.OBJECT_ID + "=?";
		String[] conditionArgs = { mapId, edge.getId() };

		getDB().update(WeMapTable.name, contentValues, condition,
				conditionArgs);
	}

	/**
	 * delete a node from temporary database
	 * 
	 * @param mapId - the id of the map the node belongs to
	 * @param node - the node to delete, along with its edges
	 */
	public void deleteNode(String mapId, Node node) {
		// First removes any row whose object id is the node's id, then every edge that starts or
		// ends at the node, so no edge row is left pointing at it.
		String query = WeMapTable.Columns.MAP_ID + "=? AND "
				+ WeMapTable.Columns.OBJECT_ID + "=?";
		String[] queryArgs = { mapId, node.getId() };

		getDB().delete(WeMapTable.name, query, queryArgs);

		query = WeMapTable.Columns.MAP_ID + "=? AND "
				+ WeMapTable.Columns.EDGE_START_NODE_ID + "=? AND "
				+ WeMapTable.Columns.MAP_TYPE + "=?";
		String[] queryArgs1 = { mapId, node.getId(), "EDGE" };
		getDB().delete(WeMapTable.name, query, queryArgs1);

		query = WeMapTable.Columns.MAP_ID + "=? AND "
				+ WeMapTable.Columns.EDGE_END_NODE_ID + "=? AND "
				+ WeMapTable.Columns.MAP_TYPE + "=?";
		String[] queryArgs2 = { mapId, node.getId(), "EDGE" };
		getDB().delete(WeMapTable.name, query, queryArgs2);
	}

	/**
	 * delete an edge from temporary database
	 */
	public void deleteEdge(String mapId, Edge edge) {

		// Matches by map id and object id only, with no map_type filter.
		String query = WeMapTable.Columns.MAP_ID + "=? AND "
				+ WeMapTable.Columns.OBJECT_ID + "=?";
		String[] queryArgs = { mapId, edge.getId() };

		getDB().delete(WeMapTable.name, query, queryArgs);
	}

	/**
	 * delete a given map object from the temporary database
	 * 
	 * @param mapId - the id of the map from which we are deleting the given mapObject
	 * @param mapObject - the instance of either a node or edge that we are deleting
	 */
	public void deleteMapObject(String mapId, MapObject mapObject) {
		// An object that is neither a Node nor an Edge is skipped without any action.
		if(mapObject instanceof Node)
			deleteNode(mapId, (Node)mapObject);
		else if(mapObject instanceof Edge)
			deleteEdge(mapId, (Edge)mapObject);
	}

	/**
	 * get a map based on a mapID from the temporary database
	 */
	public ArrayList<MapObject> getMap(String mapID) {
		Log.v(TAG, "getMap() from temp database");
		ArrayList<MapObject> mapObjs = new ArrayList<MapObject>();

		// Nodes are read before edges, so the returned list holds all nodes first; the map id is
		// bound as a parameter while the type is part of the SQL text.
		Cursor nodeResults = getDB().rawQuery("SELECT * FROM "
				+ WeMapTable.name + " WHERE " + WeMapTable.Columns.MAP_ID + "=? AND "
				+ WeMapTable.Columns.MAP_TYPE + "='NODE'",
				new String[] { String.valueOf(mapID) });
		// On an empty cursor moveToFirst fails and isAfterLast is true, so a map with no nodes
		// skips the loop.
		nodeResults.moveToFirst();
		while (!nodeResults.isAfterLast()) {
			Log.v(TAG, "found a node");
			String nodeId = nodeResults.getString(nodeResults
					.getColumnIndex(WeMapTable.Columns.OBJECT_ID));
			// Color is kept as text and parsed back; a NULL or non-numeric value makes
			// Integer.parseInt throw NumberFormatException.
			int color = Integer.parseInt(nodeResults.getString(nodeResults
					.getColumnIndex(WeMapTable.Columns.NODE_COLOR)));
			int x = nodeResults.getInt(nodeResults
					.getColumnIndex(WeMapTable.Columns.NODE_X));
			int y = nodeResults.getInt(nodeResults
					.getColumnIndex(WeMapTable.Columns.NODE_Y));
			Point location = new Point(x, y);
			String title = nodeResults.getString(nodeResults
					.getColumnIndex(WeMapTable.Columns.NODE_NAME));
			String note = nodeResults.getString(nodeResults
					.getColumnIndex(WeMapTable.Columns.NODE_NOTES));

			Node node = new Node(nodeId, color, location, title, note);
			mapObjs.add(node);

			nodeResults.moveToNext();
		}
		nodeResults.close();

		Cursor edgeResults = getDB().rawQuery("SELECT * FROM "
				+ WeMapTable.name + " WHERE " + WeMapTable.Columns.MAP_ID
				+ "=? AND " + WeMapTable.Columns.MAP_TYPE
				+ "='EDGE'", new String[] { String.valueOf(mapID) });

		edgeResults.moveToFirst();
		while (!edgeResults.isAfterLast()) {

			Log.v(TAG, "found an edge");
			String edgeId = edgeResults.getString(edgeResults
					.getColumnIndex(WeMapTable.Columns.OBJECT_ID));
			// An edge row with no id gets a new random UUID on each read, so the same row can come
			// back with a different id on separate calls.
			if (edgeId == null)
				edgeId = UUID.randomUUID().toString();
			String startNodeID = edgeResults.getString(edgeResults
					.getColumnIndex(WeMapTable.Columns.EDGE_START_NODE_ID));
			String endNodeID = edgeResults.getString(edgeResults
					.getColumnIndex(WeMapTable.Columns.EDGE_END_NODE_ID));
			String name = edgeResults.getString(edgeResults
					.getColumnIndex(WeMapTable.Columns.EDGE_NAME));
			String notes = edgeResults.getString(edgeResults
					.getColumnIndex(WeMapTable.Columns.EDGE_NOTES));
			int directionValue = edgeResults.getInt(edgeResults
					.getColumnIndex(WeMapTable.Columns.EDGE_DIRECTION));
			int color = Integer.parseInt(edgeResults.getString(edgeResults
					.getColumnIndex(WeMapTable.Columns.NODE_COLOR)));

			// Generated protobuf valueOf returns null for a number that matches no enum value.
			WeMapProtocolBuffer.Direction_PB direction = WeMapProtocolBuffer.Direction_PB.valueOf(directionValue);

			Edge edge = new Edge(edgeId, color, null, direction, null, name, "", notes, "", startNodeID, endNodeID);
			mapObjs.add(edge);

			edgeResults.moveToNext();
		}
		edgeResults.close();

		return mapObjs;
	}

	/**
	 * Creates the single table every method here reads and writes.
	 */
	@Override
	public void createTables(SQLiteDatabase db) {
		db.execSQL(WeMapTable.sqlCreateStatement);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// do nothing
	}
	
	/**
	 * Reads the whole map for metaData's id and writes it as one length-delimited WeMapFile_PB,
	 * the same framing save reads with parseDelimitedFrom.
	 */
	@Override
	public void writeFileToOutputStream(Context c, FileOutputStream out,
			TempFileMetaData metaData) throws IOException
	{
		// The three-argument WeMapFile constructor sets the format version to an empty string.
		WeMapFile mapFile = new WeMapFile(metaData.getName(), metaData.getId(), getMap(metaData.getId()));
		mapFile.toPB().writeDelimitedTo(out);
	}

	@Override
	protected void deleteFile(String fileId) {

		// Removes all node and edge rows of the file in one delete.
		String query = WeMapTable.Columns.MAP_ID + "=?";
		getDB().delete(WeMapTable.name, query, new String[] { String.valueOf(fileId) });

	}

	/**
	 * return the file type as a string
	 */
	@Override
	public String getFileType() {
		return MyDeskProtocolBuffer.ApplicationType_String.getDefaultInstance().getWeMapWeKhanType();
	}

	@Override
	public void save(String fileId, String fileName, InputStream in)
			throws IOException {

		Log.v(TAG, "saving file to temp database");

		// load the map file from the stream
		WeMapProtocolBuffer.WeMapFile_PB mapFile = WeMapProtocolBuffer.WeMapFile_PB.parseDelimitedFrom(in);
		// A null fileName falls back to the name stored inside the file.
		String name = fileName == null ? mapFile.getFileName() : fileName;

		// The file is registered under fileId, and the rows below use fileId as their map id, not
		// the name.
		getFileDBHelper().addFile(name, fileId, getFileType(), null, null);

		for (WeMapProtocolBuffer.Node_PB n : mapFile.getNodeList()) {
			Log.v(TAG, "found node");
			this.addNode(fileId, new Node(n));
		}

		// Edges are added one at a time through addEdge, so if the file holds both A to B and B to
		// A, only the later one stays in the table.
		for (WeMapProtocolBuffer.Edge_PB e : mapFile.getEdgeList()) {
			Log.v(TAG, "found edge");
			this.addEdge(fileId, new Edge(e));
		}
	}
}
