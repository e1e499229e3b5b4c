/*
 * Drives the home screen through Phone as a person would: listing saved maps, making a new map,
 * opening, duplicating, deleting and renaming maps, and the teacher and group names remembered for
 * collaboration. Each test seeds the database directly with saveMap, launches the app, taps and
 * types, and then checks both the screen and the database. title() reads the open map's name from
 * the editor's title bar.
 */
package edu.umich.imlc.wemap.wemap_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import edu.umich.imlc.wemap.R;
import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.Direction_PB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen's jobs, run through the app as a person runs them. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	/**
	 * JUnit makes a new instance per test, so each test starts with a fresh Phone and database
	 * statics cleared.
	 */
	private final Phone phone = new Phone("student@example.edu");
	private final MyDatabaseHelper db = ((Globals) phone.app).myDB();

	/** Saves a map with two nodes and a link between them, as the editor saves them. */
	private void saveMap(String name, String id) {
		// Object ids are built from the map id, so two seeded maps never share an id; for "id-1"
		// the nodes are "id-1-a" and "id-1-b".
		db.addFile(new InternalFileMetaData(id, name, "WeMap", true), new byte[0]);
		db.addNode(id, new Node(id + "-a", 0xFF000000, new Point(1900, 1900), "Cell", "notes"));
		db.addNode(id, new Node(id + "-b", 0xFF0000FF, new Point(2100, 1900), "Nucleus", ""));
		db.addEdge(id, new Edge(id + "-e", 0xFFFF0000, null, Direction_PB.FORWARD, null, "holds", "", "", "", id + "-a", id + "-b"));
	}

	private String title() {
		// Reads the title bar of the activity on top, so it only works while the map editor is
		// showing.
		return ((TextView) phone.activity().findViewById(R.id.wecollabrify_apps_titlebar_file_title_textview)).getText().toString();
	}

	@Test
	public void launchShowsTheSavedMapsAndTheAccount() {
		saveMap("Biology", "id-1");
		saveMap("History", "id-2");
		phone.launch();
		assertTrue(phone.shows("Biology"));
		assertTrue(phone.shows("History"));
		assertEquals("student@example.edu", ((TextView) phone.activity().findViewById(R.id.myDeskEmail)).getText().toString());
	}

	@Test
	public void newMakesTheNextFreeNameAndTheEditorAsksForAName() {
		// With WeMap001 taken, New must propose WeMap002 as the next free name.
		saveMap("WeMap001", "id-1");
		phone.launch();
		phone.tap("New");
		assertTrue(phone.activity() instanceof WeMapFragmentDriver);
		assertEquals("WeMap002", title());
		assertTrue(phone.shows("Create New WeMap"));

		// An empty name is refused without leaving the dialog.
		phone.tap("Create");
		assertTrue("an empty name is refused", phone.shows("Create New WeMap"));
		phone.type(R.id.fileNameET, "WeMap001");
		phone.tap("Create");
		assertEquals("Filename already exists, please choose another", phone.toast());
		assertTrue(phone.shows("Create New WeMap"));

		phone.type(R.id.fileNameET, "Chemistry");
		phone.tap("Create");
		assertFalse(phone.shows("Create New WeMap"));
		assertEquals("Chemistry", title());
		assertTrue(db.filenameExists("Chemistry"));
		// The proposed name is never saved; only the name given on Create is.
		assertFalse(db.filenameExists("WeMap002"));
	}

	@Test
	public void tappingAMapOpensItWithItsNodesAndLinks() {
		saveMap("Biology", "id-1");
		phone.launch();
		phone.tap("Biology");
		assertEquals("Biology", title());
		Map map = phone.map().map;
		// The nodes come back in the order they were saved.
		assertEquals(Arrays.asList("Cell", "Nucleus"), Arrays.asList(map.getNodes().get(0).getTitle(), map.getNodes().get(1).getTitle()));
		assertEquals("holds", map.getEdge("id-1-a", "id-1-b").getForwardTitle());
	}

	@Test
	public void longPressOffersDuplicateDeleteAndCancel() {
		saveMap("Biology", "id-1");
		phone.launch();

		phone.longPress("Biology");
		phone.tap("Cancel");
		assertFalse(phone.shows("Edit File"));
		// Cancel changes nothing: still exactly one map.
		assertEquals(1, db.getAllFiles().size());

		phone.longPress("Biology");
		phone.tap("Duplicate");
		// Duplicating opens the editor on a copy named with a "-Dup" suffix that holds all three
		// objects.
		assertEquals("Biology-Dup", title());
		assertEquals(3, phone.map().map.getMapObjects().size());
		// The editor's dialog is dismissed, then back returns to the list, which now shows the
		// copy.
		phone.tap("Cancel");
		phone.back();
		assertTrue(phone.shows("Biology-Dup"));

		phone.longPress("Biology");
		phone.tap("Delete");
		assertTrue(phone.shows("Are you sure you want to delete 'Biology'?"));
		// The second "Delete" is the confirm button of the prompt.
		phone.tap("Delete");
		assertFalse(phone.shows("Biology"));
		// The original's metadata and objects are gone, while the copy, the only file left, keeps
		// its three objects.
		assertNull(db.getFileMeta("id-1"));
		assertTrue(db.getMap("id-1").isEmpty());
		assertEquals(3, db.getMap(db.getAllFiles().get(0).getId()).size());
	}

	@Test
	public void aNameWithAnApostropheIsListedDuplicatedAndTakenAsTyped() {
		// A name containing a quote must be listed, duplicated and compared exactly as typed; the
		// duplicate's name is then found taken.
		saveMap("Bob's map", "id-1");
		phone.launch();
		phone.longPress("Bob's map");
		phone.tap("Duplicate");
		phone.tap("Cancel");
		phone.back();
		assertTrue(phone.shows("Bob's map-Dup"));

		phone.tap("New");
		phone.type(R.id.fileNameET, "Bob's map-Dup");
		phone.tap("Create");
		assertEquals("Filename already exists, please choose another", phone.toast());
	}

	@Test
	public void renamingFromTheTitleBarRefusesAnEmptyOrTakenName() {
		saveMap("Biology", "id-1");
		saveMap("History", "id-2");
		phone.launch();
		phone.tap("Biology");
		// The second tap on the title opens the rename dialog.
		phone.tap("Biology");
		assertTrue(phone.shows("Rename WeMap"));

		// An empty name keeps the rename dialog open.
		phone.type(R.id.fileNameET, "");
		phone.tap("Save");
		assertTrue(phone.shows("Rename WeMap"));
		phone.type(R.id.fileNameET, "History");
		phone.tap("Save");
		assertEquals("Filename already exists, please choose another", phone.toast());
		assertTrue(phone.shows("Rename WeMap"));

		phone.type(R.id.fileNameET, "Cells");
		phone.tap("Save");
		assertFalse(phone.shows("Rename WeMap"));
		assertEquals("Cells", title());
		// The rename is stored under the same id, not as a new file.
		assertEquals("Cells", db.getFileMeta("id-1").getName());
	}

	@Test
	public void recentTeacherAndGroupNamesComeBackAfterARestartNewestFirst() {
		Globals globals = (Globals) phone.app;
		// Added oldest first, so newest first means "jones" before "smith".
		globals.addToRecentTeacherNames("smith");
		globals.addToRecentTeacherNames("jones");
		globals.addToRecentGroupNames("team a");

		// Restarting builds a new Globals on the same storage, so the names must come from
		// storage, not memory.
		Phone restarted = phone.restart();
		restarted.launch();
		restarted.tap("Collaborate");
		// The Collaborate screen's groupACTV field is the one the group search types a teacher
		// name into; its adapter holds the remembered teacher names.
		AutoCompleteTextView teacher = (AutoCompleteTextView) restarted.activity().findViewById(R.id.groupACTV);
		List<String> offered = new ArrayList<String>();
		// The adapter is read directly, since Robolectric never opens the drop-down.
		for (int i = 0; i < teacher.getAdapter().getCount(); i++) offered.add((String) teacher.getAdapter().getItem(i));
		assertEquals(Arrays.asList("jones", "smith"), offered);
		assertEquals(Arrays.asList("team a"), ((Globals) restarted.app).getRecentGroupNames());
	}
}
