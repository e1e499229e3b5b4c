/*
 * Moves WeMap files between length-delimited protocol buffer streams and the app database reached
 * through gv.myDB(). save stores a parsed file under a display name not yet in use, then inserts
 * its nodes and then its edges keyed by fileId. delete removes a file by id, and
 * writeFileToOutputStream rebuilds it from the database and writes it out again.
 */
package edu.umich.imlc.wemap.wemap_android;

import android.content.Context;

import edu.umich.imlc.wecollabrify.ui.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WeMapFileStorageHelper extends InternalFileStorageHelper {

	public WeMapFileStorageHelper(Globals gv_, Context c_) {
		super(gv_, c_);
	}

	@Override
	public void save(String fileId, String fileName, InputStream in,
					 boolean existsOnClient) throws IOException {
		
		WeMapProtocolBuffer.WeMapFile_PB mapFile = WeMapProtocolBuffer.WeMapFile_PB.parseDelimitedFrom(in);
		if(fileName == null)
			fileName = mapFile.getFileName();
		String newFileName = fileName;
		int copyNumber = 1;
		// Each suffix is added to the base name, not stacked: if "Trip" and "Trip(1)" exist, the
		// loop tries "Trip(1)", then "Trip(2)", and stores "Trip(2)".
		while(gv.myDB().filenameExists(newFileName))
		{
			newFileName = fileName + "(" + copyNumber + ")";
			copyNumber++;
		}
		// Only the display name is made unique; the nodes and edges below are keyed by fileId.
		gv.myDB().addFile(newFileName, fileId, MyDeskFileTypes.WeMap.name(), null, null, existsOnClient);

        for(WeMapProtocolBuffer.Node_PB n: mapFile.getNodeList()) {
            gv.myDB().addNode(fileId, new Node(n));
        }

        for(WeMapProtocolBuffer.Edge_PB e: mapFile.getEdgeList()) {
            gv.myDB().addEdge(fileId, new Edge(e));
        }
	}
	
	@Override
	public void addTempFile(String fileId, String fileName, InputStream in,
			boolean existsOnClient) throws IOException {
		WeMapProtocolBuffer.WeMapFile_PB mapFile = WeMapProtocolBuffer.WeMapFile_PB.parseDelimitedFrom(in);
		if(fileName == null)
			fileName = mapFile.getFileName();
		
		for(WeMapProtocolBuffer.Node_PB n: mapFile.getNodeList()) {
        }

        for(WeMapProtocolBuffer.Edge_PB e: mapFile.getEdgeList()) {
        }
	}

	@Override
	public void delete(InternalFileMetaData metaData) {
		gv.myDB().deleteMapFile(metaData.getId());
	}

	@Override
	public void writeFileToOutputStream(OutputStream out,
			InternalFileMetaData metaData) throws IOException {
		Utils.print("");
		
		// An empty format version is passed, so the written file's version field is empty.
		WeMapFile mapFile = new WeMapFile(metaData.getName(), metaData.getId(), "", gv);
		Utils.print("grabbed the mapFile");
		mapFile.toPB().writeDelimitedTo(out);
	}
}
