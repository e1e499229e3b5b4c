/*
 * Holds one map file's name, id, format version and its nodes and edges in a Map, and turns it
 * into a WeMapFile_PB. It can be built from a parsed protocol buffer, from rows read through the
 * database's getMap, or from an object list already in hand. toPB writes the id, name and version,
 * then all nodes, then all edges, into a new builder.
 */
package edu.umich.imlc.wemap.wemap_android;

import edu.umich.imlc.wecollabrify.ui.Utils;

import java.util.ArrayList;
import java.util.List;

public class WeMapFile {
	private String fileName;
	private String fileId;
	private String fileFormatVersion;
	private Map map;
	
	String TAG = "WeMapFile";
	
	public WeMapFile(WeMapProtocolBuffer.WeMapFile_PB mapPB)
	{
		map = new Map();
		fileFormatVersion = "";

		fileName = mapPB.getFileName();
		
		fileId = mapPB.getFileId();
		// The version from the buffer replaces the empty default set above.
		fileFormatVersion = mapPB.getFileFormatVersion();
		
		List<WeMapProtocolBuffer.Node_PB> nodes = mapPB.getNodeList();
		for(WeMapProtocolBuffer.Node_PB node : nodes)
		{
			map.addNode(new Node(node));
		}
		
		List<WeMapProtocolBuffer.Edge_PB> edges = mapPB.getEdgeList();
		for(WeMapProtocolBuffer.Edge_PB edge : edges)
		{
			map.addEdge(new Edge(edge));
		}
	}
	
	//constructor for when interfacing with db
	public WeMapFile(String fileName_, String fileId_, String fileFormatVersion_, Globals gv_)
	{ 
		Utils.print("");

		map = new Map();
		
		fileName = fileName_;
		fileId = fileId_;
		fileFormatVersion = fileFormatVersion_;
		
		//now that all members are initialized.  add relevant nodes and edges
		ArrayList<MapObject> objs = gv_.myDB().getMap(fileId_);
		map.setObjs(objs);	
		
		Utils.print("map now contains %d objects", map.getMap().size());
	}
	
	public WeMapFile(String fileName_, String fileId_, ArrayList<MapObject> objs)
	{
		
		Utils.print("");
			
		map = new Map();
		// No version is given to this constructor, so toPB writes an empty version string.
		fileFormatVersion = "";
	
		fileName = fileName_;
		fileId = fileId_;

		map.setObjs(objs);	
		Utils.print("map now contains %d objects", map.getMap().size());
	}


	public String getFileName()
	{
		return fileName;
	}
	
	public void setFileName(String fileName_)
	{
		fileName = fileName_;
	}
	
	public WeMapProtocolBuffer.WeMapFile_PB toPB()
	{
		Utils.print("");
		
		WeMapProtocolBuffer.WeMapFile_PB.Builder mapFile; 
		mapFile = WeMapProtocolBuffer.WeMapFile_PB.newBuilder();
		
		// Generated protobuf setters throw NullPointerException on null, so fileId, fileName and
		// fileFormatVersion must all be non-null here.
		mapFile.setFileId(this.fileId);
		mapFile.setFileName(this.fileName);
		mapFile.setFileFormatVersion(this.fileFormatVersion);

		List<Node> nodes = map.getNodes();
		for(Node node : nodes)
		{
			Utils.print("found node");
			mapFile.addNode(node.toPB());
		}
		
		List<Edge> edges = map.getEdges();
		for(Edge edge : edges)
		{
			Utils.print("found edge");
			mapFile.addEdge(edge.toPB());
		}
		
		return mapFile.build();
	}
}
