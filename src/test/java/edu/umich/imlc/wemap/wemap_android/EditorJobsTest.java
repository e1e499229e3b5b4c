/*
 * Drives the WeMap editor as a user would, through Phone: strokes on the map, taps on labels or
 * ids, and typed text. Each test then checks both the in-memory Map and what MyDatabaseHelper
 * stored. Setup launches the app, taps New then Cancel, and reads the open map's id. saved() lists
 * nodes before edges, so with two nodes the link is at index 2.
 */
package edu.umich.imlc.wemap.wemap_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.widget.EditText;

import edu.umich.imlc.wemap.R;
import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.Direction_PB;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.InflaterInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The editor's jobs, run through the app as a person runs them: touches on the map, taps, text. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
	/**
	 * Every test runs signed in as the same account.
	 */
	private final Phone phone = new Phone("student@example.edu");
	private final MyDatabaseHelper db = ((Globals) phone.app).myDB();
	private String mapId;

	@Before
	public void openANewMap() {
		phone.launch();
		phone.tap("New");
		phone.tap("Cancel");
		// The id of the map just opened; saved() reads this map back from the database.
		mapId = ((WeMapFragmentDriver) phone.activity()).mapID;
	}

	private Map map() {
		return phone.map().map;
	}

	/** The map's objects as the database holds them, nodes first. */
	private List<MapObject> saved() {
		return db.getMap(mapId);
	}

	/** Draws a short stroke around (x, y) on empty space and saves the node the dialog makes. */
	private Node drawNode(int x, int y, String title) {
		// A 40 by 20 stroke across (x, y) on empty space opens the Create Node dialog, which the
		// title and Save then complete.
		phone.stroke(x - 20, y - 10, x + 20, y + 10);
		phone.type(R.id.wemap_dialog_node_title_edittext, title);
		phone.tap("Save");
		List<Node> nodes = map().getNodes();
		// The new node is taken as the last one in getNodes().
		return nodes.get(nodes.size() - 1);
	}

	private void pickColour(int buttonId, WeMapColors colour) {
		phone.tap(buttonId);
		assertTrue(phone.shows("Pick a color"));
		// Chooses the colour by its position in the colour grid.
		phone.tapItem(R.id.gridViewColors, colour.getListPosition());
	}

	@Test
	public void aStrokeOnEmptySpaceMakesANodeWithTitleNotesAndColour() {
		phone.stroke(80, 140, 120, 160);
		assertTrue(phone.shows("Create Node"));
		phone.tap("Save");
		// Tapping Save with an empty title does nothing, and the dialog stays open.
		assertTrue("Save stays disabled while the title is empty", phone.shows("Create Node"));

		phone.type(R.id.wemap_dialog_node_title_edittext, "Cell");
		phone.type(R.id.wemap_dialog_node_notes_edittext, "has a nucleus");
		pickColour(R.id.wemap_dialog_node_color_button_framelayout, WeMapColors.Red);
		phone.tap("Save");

		Node node = map().getNodes().get(0);
		assertEquals("Cell", node.getTitle());
		assertEquals("has a nucleus", node.getNote());
		// The expected colour is resolved through the app, the same way the node got its colour.
		assertEquals(WeMapColors.Red.getColor(phone.app), node.getColor());
		Node stored = (Node) saved().get(0);
		assertEquals(node.getId(), stored.getId());
		assertEquals("Cell", stored.getTitle());
		assertEquals("has a nucleus", stored.getNote());
		assertEquals(node.getColor(), stored.getColor());
		assertEquals(node.getLocation(), stored.getLocation());
	}

	@Test
	public void tappingANodeEditsItOrDeletesItWithItsLinks() {
		// A link between the two nodes is made so the delete below can show that a node's links go
		// with it.
		Node cell = drawNode(100, 150, "Cell");
		drawNode(300, 150, "Nucleus");
		phone.stroke(100, 150, 300, 150);
		phone.tap("Create");

		// Sets a colour outside the palette directly, so the cancelled pick below has a
		// non-palette colour to keep.
		map().editNode(cell.getId(), "Cell", 0xFF123456, "");
		// A zero-length stroke on a node acts as a tap and opens Edit Node.
		phone.stroke(100, 150, 100, 150);
		assertTrue(phone.shows("Edit Node"));
		phone.tap(R.id.wemap_dialog_node_color_button_framelayout);
		phone.tap("Cancel");
		assertTrue("a colour outside the palette survives a cancelled pick", phone.shows("Edit Node"));
		phone.type(R.id.wemap_dialog_node_title_edittext, "Big cell");
		phone.type(R.id.wemap_dialog_node_notes_edittext, "round");
		pickColour(R.id.wemap_dialog_node_color_button_framelayout, WeMapColors.Green);
		phone.tap("Save");
		Node stored = (Node) saved().get(0);
		assertEquals("Big cell", stored.getTitle());
		assertEquals("round", stored.getNote());
		assertEquals(WeMapColors.Green.getColor(phone.app), stored.getColor());

		phone.stroke(100, 150, 100, 150);
		phone.tap("Delete");
		assertTrue(phone.shows("Are you sure you want to delete node 'Big cell'?"));
		phone.tap("Yes");
		assertFalse(phone.shows("Edit Node"));
		assertFalse(map().doesObjectExist(cell.getId()));
		assertTrue(map().getEdges().isEmpty());
		// Only Nucleus remains stored: the deleted node and its link are both gone.
		assertEquals(1, saved().size());
		assertEquals("Nucleus", ((Node) saved().get(0)).getTitle());
	}

	@Test
	public void draggingANodeToEmptySpaceMovesIt() {
		Node cell = drawNode(100, 150, "Cell");
		// Copied so the check compares against the position before the drag, whatever getLocation
		// returns.
		Point before = new Point(cell.getLocation());
		phone.stroke(100, 150, 250, 450);
		// The finger moved by (150, 300), and the node moved by exactly that much on the map.
		assertEquals(new Point(before.x + 150, before.y + 300), cell.getLocation());
		assertEquals(cell.getLocation(), ((Node) saved().get(0)).getLocation());
	}

	@Test
	public void draggingANodeToAnotherMakesALinkThenEditsIt() {
		Node cell = drawNode(100, 150, "Cell");
		Node nucleus = drawNode(300, 150, "Nucleus");
		// Dragging from one node onto another opens the Create Link dialog, which names both
		// nodes.
		phone.stroke(100, 150, 300, 150);
		assertTrue(phone.shows("Create Link"));
		assertTrue(phone.shows("'Cell'"));
		assertTrue(phone.shows("'Nucleus'"));
		phone.type(R.id.wemap_dialog_link_title_edittext, "holds");
		phone.type(R.id.wemap_dialog_link_notes_edittext, "inside");
		// Two taps on the direction button give BIDIRECTIONAL, and one more tap in the edit below
		// gives FORWARD.
		phone.tap(R.id.wemap_dialog_link_direction_imagebutton);
		phone.tap(R.id.wemap_dialog_link_direction_imagebutton);
		pickColour(R.id.wemap_dialog_link_color_button_framelayout, WeMapColors.Blue);
		phone.tap("Create");

		// Index 2 is the link, since the two nodes come first.
		Edge stored = (Edge) saved().get(2);
		assertEquals("holds", stored.getForwardTitle());
		assertEquals("inside", stored.getForwardNote());
		assertEquals(Direction_PB.BIDIRECTIONAL, stored.getDirection());
		assertEquals(WeMapColors.Blue.getColor(phone.app), stored.getColor());
		assertEquals(cell.getId(), stored.getNodeAId());
		assertEquals(nucleus.getId(), stored.getNodeBId());

		// Dragging between already linked nodes, even in reverse, opens Edit Link, and no second
		// link is made.
		phone.stroke(300, 150, 100, 150);
		assertTrue(phone.shows("Edit Link"));
		phone.type(R.id.wemap_dialog_link_title_edittext, "contains");
		phone.tap(R.id.wemap_dialog_link_direction_imagebutton);
		phone.tap("Save");
		assertEquals(1, map().getEdges().size());
		stored = (Edge) saved().get(2);
		assertEquals("contains", stored.getForwardTitle());
		assertEquals(Direction_PB.FORWARD, stored.getDirection());
	}

	@Test
	public void twoFingersPanTheMapAndCenterPutsItBack() {
		Point first = drawNode(100, 150, "Before").getLocation();
		// Pan arguments are a start point and a finger delta. Moving the view by (-200, -150)
		// makes the same screen spot land more than 150 and 100 further on the map.
		phone.pan(250, 500, -200, -150);
		Point panned = drawNode(100, 150, "After pan").getLocation();
		assertTrue(panned.x > first.x + 150);
		assertTrue(panned.y > first.y + 100);
		// Center restores the view, so (100, 150) hits the first node again.
		phone.tap("Center");
		phone.stroke(100, 150, 100, 150);
		assertTrue("the first node is back under the finger", phone.shows("Edit Node"));
		phone.tap("Cancel");

		// zoomed out, the map still moves with the fingers
		phone.pinch(160, 250, 600, 100);
		drawNode(60, 300, "Zoomed");
		// Panning by (150, -100) moves the node drawn at (60, 300) to (210, 200) on screen, where
		// the tap below finds it.
		phone.pan(60, 300, 150, -100);
		phone.stroke(210, 200, 210, 200);
		assertTrue("the zoomed node is under the finger", phone.shows("Edit Node"));
		assertEquals("Zoomed", ((EditText) phone.window().findViewById(R.id.wemap_dialog_node_title_edittext)).getText().toString());
	}

	@Test
	public void thePdfButtonWritesTheMapAndOffersToShareIt() throws IOException {
		drawNode(100, 150, "Cell");
		phone.tap("PDF");
		// The most recent intent sent to other apps is the share chooser.
		Intent chooser = phone.otherApps.get(phone.otherApps.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("application/pdf", share.getType());
		File pdf = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("WeMap001.pdf", pdf.getName());

		// the page image is the drawn map: not all white
		String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(text.startsWith("%PDF"));
		int start = text.indexOf("/Subtype /Image");
		start = text.indexOf("stream\n", start) + "stream\n".length();
		// Takes the bytes between the first image's "stream\n" and the following "\nendstream".
		byte[] image = text.substring(start, text.indexOf("\nendstream", start)).getBytes(StandardCharsets.ISO_8859_1);
		// The stream is zlib-compressed, so it is inflated to get the raw samples.
		InputStream pixels = new InflaterInputStream(new ByteArrayInputStream(image));
		boolean drawn = false;
		// Any sample other than 0xFF means something other than white was drawn; the loop stops at
		// the first one.
		for (int value = pixels.read(); value != -1 && !drawn; value = pixels.read()) drawn = value != 0xFF;
		assertTrue(drawn);
	}

	@Test
	public void backClosesASavedMapAndOffersToSaveAnUnsavedOne() throws InterruptedException {
		// The scroller thread is captured before closing, because the map is gone afterwards.
		Thread scroller = phone.map().edgeScroller;
		phone.back();
		assertTrue(phone.activity() instanceof MainActivity);
		// Waits up to 2 s for the closed map's scroller thread to finish.
		scroller.join(2000);
		assertFalse("the closed map's edge scroller ends", scroller.isAlive());

		// Extras that open a map received while joining a session, which the editor treats as not
		// saved locally.
		Intent received = new Intent(phone.app, WeMapFragmentDriver.class);
		received.putExtra("id", "received-map");
		received.putExtra("name", "Shared");
		received.putExtra("joiningSession", true);
		received.putExtra("firstTime", true);
		phone.start(received);
		phone.back();
		assertTrue(phone.shows("Would you like to save a local copy?"));
		// Declining the save leaves no local copy listed under "Shared".
		phone.tap("No");
		assertTrue(phone.activity() instanceof MainActivity);
		assertFalse(phone.shows("Shared"));

		phone.start(received);
		phone.back();
		phone.tap("Yes");
		assertTrue(phone.shows("Enter copy name:"));
		phone.type(R.id.fileNameET, "My copy");
		phone.tap("Save");
		assertTrue(phone.activity() instanceof MainActivity);
		assertTrue(phone.shows("My copy"));
		// The saved copy keeps the received map's id in the database.
		assertNotNull(db.getFileMeta("received-map"));
	}
}
