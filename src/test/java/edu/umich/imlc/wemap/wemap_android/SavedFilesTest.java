/*
 * Stores one small map along three routes on Robolectric and checks that nothing changes on the
 * way. The first route goes through the protocol-buffer form and through the app's node and edge
 * tables. The second saves, reads back and deletes the map through the helper for its file type.
 * The third shows a saved file as a row of the file list. The first two tests build the same
 * two-node, one-edge map with mapFile and compare whole messages, so any field that is lost or
 * reordered fails the test. phone.app, cast to Globals, supplies the context and the databases.
 */
package edu.umich.imlc.wemap.wemap_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import edu.umich.imlc.wemap.R;
import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.Direction_PB;
import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.WeMapFile_PB;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A map file through its protocol buffer, the per-file-type database, and the file list adapter. */
@RunWith(RobolectricTestRunner.class)
public class SavedFilesTest {
	private final Phone phone = new Phone("student@example.edu");

	/**
	 * Each call builds a new message. Its second argument, "p", is the same key that the first
	 * test stores rows under.
	 */
	private static WeMapFile_PB mapFile() {
		ArrayList<MapObject> objects = new ArrayList<MapObject>();
		objects.add(new Node("a", 0xFF000000, new Point(10, 20), "Plant", "green"));
		objects.add(new Node("b", 0xFF0000FF, new Point(30, 40), "Sun", ""));
		objects.add(new Edge("e", 0xFFFF0000, null, Direction_PB.REVERSE, null, "needs", "", "light", "", "a", "b"));
		return new WeMapFile("Photosynthesis", "p", objects).toPB();
	}

	@Test
	public void aWeMapFileSurvivesItsProtocolBuffer() throws IOException {
		WeMapFile_PB pb = mapFile();
		assertEquals(2, pb.getNodeCount());
		assertEquals(1, pb.getEdgeCount());
		// Writing to bytes, parsing, rebuilding and converting back must give an equal message,
		// field for field.
		assertEquals(pb, new WeMapFile(WeMapFile_PB.parseFrom(pb.toByteArray())).toPB());

		// the editor's constructor reads the map from the app's database
		MyDatabaseHelper db = ((Globals) phone.app).myDB();
		// The rows go under "p" because the four-argument constructor below loads the map by that
		// key. Repeated fields compare in order, so nodes must come back in the order they were
		// added.
		db.addNode("p", new Node(pb.getNode(0)));
		db.addNode("p", new Node(pb.getNode(1)));
		db.addEdge("p", new Edge(pb.getEdge(0)));
		assertEquals(pb, new WeMapFile("Photosynthesis", "p", "", (Globals) phone.app).toPB());
	}

	@Test
	public void theFileTypeDatabaseSavesWritesAndDeletesAMap() throws IOException {
		DatabaseHelper files = DatabaseHelper.getInstance(phone.app);
		AppDatabaseHelper maps = files.getAppHelper(MyDeskFileTypes.WeMap.name());
		assertSame(files.mapDBH, maps);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// The file is read back with parseDelimitedFrom below, so the message is length-prefixed
		// in both directions.
		mapFile().writeDelimitedTo(stream);
		// With a null name, the metadata takes the map's own name, "Photosynthesis". The given
		// name on the next save ("Bob's map") is used in its place. Each save gets a fresh input
		// stream because a stream is used up once read.
		maps.save("copy", null, new ByteArrayInputStream(stream.toByteArray()));
		assertEquals("Photosynthesis", files.getFileMetaData("copy").getName());
		maps.save("bob", "Bob's map", new ByteArrayInputStream(stream.toByteArray()));
		assertEquals("Bob's map", files.getFileMetaData("bob").getName());
		// Three rows: two nodes and one edge stored for "copy".
		assertEquals(3, files.mapDBH.getMap("copy").size());

		File written = maps.get("copy", phone.app);
		WeMapFile_PB back = WeMapFile_PB.parseDelimitedFrom(new FileInputStream(written));
		// The written file carries the id it was saved under, "copy", where the built map had "p".
		// Every other field is unchanged.
		assertEquals(mapFile().toBuilder().setFileId("copy").build(), back);

		maps.delete("copy");
		assertNull(files.getFileMetaData("copy"));
		// delete removes both the metadata and the map's rows.
		assertTrue(files.mapDBH.getMap("copy").isEmpty());
	}

	@Test
	public void theFileListAdapterShowsEachFileTrimmedWithItsType() {
		MyDatabaseHelper db = ((Globals) phone.app).myDB();
		db.addFile(new InternalFileMetaData("id", "A map whose name is much longer than forty letters", "WeMap", true), new byte[0]);
		FileListAdapter adapter = new FileListAdapter(phone.app, db.getAllFilesCursor(), 0, (Globals) phone.app);
		View row = adapter.getView(0, null, new FrameLayout(phone.app));
		// The 50-character name becomes its first 37 characters plus "...", 40 in all.
		assertEquals("A map whose name is much longer than ...", ((TextView) row.findViewById(R.id.filelist_title)).getText().toString());
		assertEquals("WeMap", ((TextView) row.findViewById(R.id.filelist_type)).getText().toString());
	}
}
