/*
 * Runs the group features end to end on a simulated phone: the app creates or joins a
 * collaboration session, while a second client, Member, plays the other participant through the
 * same collaboration library. The client answers on its own threads, so Member stores what it
 * hears in fields that the test thread polls through Phone.waitFor. Checks read both what the
 * phone's map view holds, through map(), and what the database saved, through saved(). Session and
 * group names carry RUN, so each run's groups are told apart on a server that keeps earlier ones.
 */
package edu.umich.imlc.wemap.wemap_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.widget.TextView;

import edu.umich.imlc.collabrify.client.CollabrifyClient;
import edu.umich.imlc.collabrify.client.CollabrifyEvent;
import edu.umich.imlc.collabrify.client.CollabrifyListener.CollabrifyBroadcastListener;
import edu.umich.imlc.collabrify.client.CollabrifyListener.CollabrifyCreateSessionListener;
import edu.umich.imlc.collabrify.client.CollabrifyListener.CollabrifyJoinSessionListener;
import edu.umich.imlc.collabrify.client.CollabrifyListener.CollabrifyLeaveSessionListener;
import edu.umich.imlc.collabrify.client.CollabrifyListener.CollabrifyListSessionsListener;
import edu.umich.imlc.collabrify.client.CollabrifyListener.CollabrifySessionListener;
import edu.umich.imlc.collabrify.client.CollabrifyParticipant;
import edu.umich.imlc.collabrify.client.CollabrifySession;
import edu.umich.imlc.collabrify.client.exceptions.CollabrifyException;
import edu.umich.imlc.wemap.R;
import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.Direction_PB;
import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.WeMapBaseEvent_PB;
import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.WeMapEventType_PB;
import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.WeMapFile_PB;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The group jobs: the app on the phone, the other member of the group on a second client, both on
 * the collaboration server stand-in that StubServerListener started.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
	/** Names this run's groups, so that a server that stays up can be used again */
	private static final String RUN = Long.toString(System.nanoTime(), 36);

	/**
	 * JUnit builds a new test instance for each test method, so each test gets a fresh Phone whose
	 * constructor clears the app's database statics.
	 */
	private final Phone phone = new Phone("student@example.edu");
	/**
	 * The database comes from the same Application the phone runs, so rows written here are what
	 * the app reads once launched.
	 */
	private final MyDatabaseHelper db = ((Globals) phone.app).myDB();

	/** The other member, on its own phone: a second client that decodes the map events it hears. */
	private class Member implements CollabrifySessionListener, CollabrifyCreateSessionListener, CollabrifyJoinSessionListener,
			CollabrifyListSessionsListener, CollabrifyLeaveSessionListener, CollabrifyBroadcastListener {
		/**
		 * A second account whose display name is "Teacher", which is why the phone's join and
		 * leave toasts name "Teacher".
		 */
		final CollabrifyClient client = CollabrifyClient.newClient(phone.app, "teacher@example.edu", "Teacher", "team@example.edu", "key", false);
		/**
		 * A copy-on-write list, because onReceiveEvent adds from the client's thread while the
		 * test thread reads through last().
		 */
		final List<WeMapBaseEvent_PB> events = new CopyOnWriteArrayList<WeMapBaseEvent_PB>();
		/**
		 * Volatile, so values set by callbacks on the client's threads are seen by the polling
		 * lambdas on the test thread.
		 */
		volatile List<CollabrifySession> sessions;
		volatile File baseFile;
		volatile boolean uploaded, ended;

		/**
		 * Encodes with the app's own WeMapFragment.toProtoEventPacket, so the packet has the same
		 * form the app broadcasts; the event type's name goes along as the event's type string.
		 */
		void send(WeMapEventType_PB type, MapObject object) {
			client.broadcast(WeMapFragment.toProtoEventPacket(type, object).toByteArray(), type.toString(), this);
		}

		/**
		 * Null until any event arrives, which is why each waitFor lambda checks for null before
		 * reading the event type.
		 */
		WeMapBaseEvent_PB last() {
			return events.isEmpty() ? null : events.get(events.size() - 1);
		}

		/**
		 * Each payload is parsed as a WeMapBaseEvent_PB; a payload that does not parse raises an
		 * AssertionError.
		 */
		@Override public void onReceiveEvent(CollabrifyEvent event) {
			try {
				events.add(WeMapBaseEvent_PB.parseFrom(event.data()));
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}
		@Override public void onBaseFileReceived(File file) { baseFile = file; }
		@Override public void onBaseFileUploadComplete(long size) { uploaded = true; }
		@Override public void onSessionEnd(long sessionId) { ended = true; }
		@Override public void onReceiveSessionList(List<CollabrifySession> list) { sessions = list; }
		/**
		 * Any client error raises an AssertionError rather than being ignored.
		 */
		@Override public void onError(CollabrifyException e) { throw new AssertionError(e); }
		/**
		 * The remaining callbacks are left empty because neither test checks them.
		 */
		@Override public void onFurtherJoinsPrevented() {}
		@Override public void onParticipantJoined(CollabrifyParticipant participant) {}
		@Override public void onParticipantLeft(CollabrifyParticipant participant) {}
		@Override public void onSessionCreated(CollabrifySession session) {}
		@Override public void onSessionJoined(CollabrifySession session) {}
		@Override public void onDisconnect() {}
		@Override public void onBroadcastDone(CollabrifyEvent event) {}
	}

	/**
	 * Reads the map model of the map view in the activity on top, so it only works while the map
	 * editor is showing.
	 */
	private Map map() {
		return phone.map().map;
	}

	/**
	 * Casts the activity on top; this fails with a ClassCastException when another screen is
	 * showing.
	 */
	private String mapId() {
		return ((WeMapFragmentDriver) phone.activity()).mapID;
	}

	/**
	 * Scans the saved rows of the open map for the id and returns null when none matches, which
	 * the removal checks rely on.
	 */
	private MapObject saved(String id) {
		for (MapObject object : db.getMap(mapId())) {
			if (object.getId().equals(id)) return object;
		}
		return null;
	}

	@Test
	public void theAppCreatesAGroupHearsItsMemberAndSharesEveryChange() throws IOException {
		// One saved map with empty content and a single node "cell", which the member's link later
		// points to.
		db.addFile(new InternalFileMetaData("bio", "Biology", "WeMap", true), new byte[0]);
		db.addNode("bio", new Node("cell", 0xFF000000, new Point(1900, 1900), "Cell", ""));
		phone.launch();
		// The first tap opens the map from the list; the second taps its name in the title bar,
		// which opens the rename dialog.
		phone.tap("Biology");
		phone.tap("Biology");
		phone.type(R.id.fileNameET, "Cells");
		phone.tap("Save");

		// The create form's checks come in order: teacher name, then group, then a password once
		// the password box is ticked; each toast is checked before the next field is filled.
		phone.tap("Create Group Session");
		phone.tap("Create");
		assertEquals("You must enter your teacher's name!", phone.toast());
		phone.type(R.id.classACTV, "Smith");
		phone.tap("Create");
		assertEquals("You must enter your group!", phone.toast());
		phone.type(R.id.teamACTV, "Team " + RUN);
		phone.tap(R.id.passwordCheckBox);
		phone.tap("Create");
		assertEquals("You must enter a valid password!", phone.toast());
		phone.type(R.id.passwordEditText, "Secret");
		phone.tap("Create");
		// Polled because the session is created on the client's threads, not in the main looper.
		phone.waitFor("the session", () -> phone.shows("In Session"));

		phone.tap("In Session");
		// The session details show the teacher and group in lower case although "Smith" was typed.
		assertTrue(phone.shows("smith"));
		assertTrue(phone.shows("team " + RUN));
		assertTrue(phone.shows("student@example.edu"));
		// A participant count of 1: only the phone is in the session so far.
		assertEquals("1", ((TextView) phone.window().findViewById(R.id.numSessionParticipants)).getText().toString());
		phone.tap("Ok");

		// the member finds the group by its teacher and joins it with the map as base file
		Member member = new Member();
		// Asks for sessions carrying both the lower-cased teacher tag and the app's hidden tag,
		// which are the tags the app gave its session.
		member.client.requestSessionList(Arrays.asList("smith", Globals.HIDDEN_TAG_PREFIX + "WeMap"), member);
		phone.waitFor("the group list", () -> member.sessions != null);
		assertEquals(1, member.sessions.size());
		// Joins with "secret" in lower case although "Secret" was typed, so the join only succeeds
		// if the app stored the password lower-cased.
		member.client.joinSession(member.sessions.get(0).id(), "secret", false, member, member);
		phone.waitFor("the base file", () -> member.baseFile != null);
		// The base file holds one length-delimited WeMapFile_PB, the same form the second test
		// writes with writeDelimitedTo.
		WeMapFile_PB base = WeMapFile_PB.parseDelimitedFrom(new FileInputStream(member.baseFile));
		assertEquals("Cells", base.getFileName());
		assertEquals("Cell", base.getNode(0).getTitle());
		// The phone's toast confirms that the app saw the member join.
		phone.waitFor("the joined toast", () -> "Teacher has joined the session".equals(phone.toast()));

		// the app's changes reach the member
		phone.stroke(80, 140, 120, 160);
		// The stroke just above, over the map view, opens the node dialog whose title field is
		// filled here.
		phone.type(R.id.wemap_dialog_node_title_edittext, "Nucleus");
		phone.tap("Save");
		// Waits until the latest event is an ADD_NODE, so an earlier event of another type cannot
		// satisfy the wait.
		phone.waitFor("the added node", () -> member.last() != null && member.last().getEventType() == WeMapEventType_PB.ADD_NODE);
		assertEquals("Nucleus", member.last().getAddNodeEvent().getNode().getTitle());

		// the member's changes appear in the app and are saved there
		Node membrane = new Node("membrane", 0xFF00FF00, new Point(2000, 2000), "Membrane", "outside");
		member.send(WeMapEventType_PB.ADD_NODE, membrane);
		phone.waitFor("the member's node", () -> map().doesObjectExist("membrane"));
		// The node must both appear on the map and be saved in the phone's database.
		assertEquals("Membrane", ((Node) saved("membrane")).getTitle());
		// A link from the member's node to "cell", the node saved before launch.
		member.send(WeMapEventType_PB.ADD_EDGE, new Edge("link", 0xFF0000FF, null, Direction_PB.FORWARD, null, "wraps", "", "", "", "membrane", "cell"));
		phone.waitFor("the member's link", () -> map().doesObjectExist("link"));
		assertEquals("wraps", ((Edge) saved("link")).getForwardTitle());
		// The local node is changed and then sent whole; the app must take the new location from
		// the MOVE event.
		membrane.setLocation(new Point(2100, 2200));
		member.send(WeMapEventType_PB.MOVE, membrane);
		phone.waitFor("the move", () -> new Point(2100, 2200).equals(map().getNode("membrane").getLocation()));
		assertEquals(new Point(2100, 2200), saved("membrane").getLocation());
		membrane.setTitle("Wall");
		member.send(WeMapEventType_PB.EDIT_NODE, membrane);
		phone.waitFor("the edit", () -> "Wall".equals(map().getNode("membrane").getTitle()));
		assertEquals("Wall", ((Node) saved("membrane")).getTitle());
		// A new Edge with the same id "link" but a reversed direction and a new title; the app
		// looks the link up by its node pair.
		member.send(WeMapEventType_PB.EDIT_EDGE, new Edge("link", 0xFF0000FF, null, Direction_PB.REVERSE, null, "surrounds", "", "", "", "membrane", "cell"));
		phone.waitFor("the link's edit", () -> "surrounds".equals(map().getEdge("membrane", "cell").getForwardTitle()));
		assertEquals(Direction_PB.REVERSE, ((Edge) saved("link")).getDirection());
		member.send(WeMapEventType_PB.REMOVE, membrane);
		phone.waitFor("the removal", () -> !map().doesObjectExist("membrane"));
		assertNull(saved("membrane"));
		// Removing a node removes its links too, both on the map and in the database.
		assertNull("its link went with it", saved("link"));

		// Leaving without ending keeps the session alive, so the phone stays in it and only
		// reports the departure.
		member.client.leaveSession(false, member);
		phone.waitFor("the left toast", () -> "Teacher has left the session".equals(phone.toast()));

		// the owner leaving is asked whether to end the session, and the member is told
		member.baseFile = null;
		member.client.joinSession(member.sessions.get(0).id(), "secret", false, member, member);
		phone.waitFor("the member back in", () -> member.baseFile != null && "Teacher has joined the session".equals(phone.toast()));
		// Back on the map editor as session owner asks whether to end the session instead of
		// simply leaving.
		phone.back();
		assertTrue(phone.shows("Would you like to end this session?"));
		phone.tap("Yes");
		// The member's onSessionEnd sets ended, so the end reached the other client.
		phone.waitFor("the end", () -> member.ended);
		// After ending, the phone has gone back to the home screen.
		assertTrue(phone.activity() instanceof MainActivity);
	}

	/**
	 * Here the member owns the session and the phone joins it, first trying one session whose map
	 * cannot be read and a wrong password.
	 */
	@Test
	public void theAppJoinsAGroupFromCollaborateAndIsToldWhenItEnds() throws IOException {
		ArrayList<MapObject> objects = new ArrayList<MapObject>();
		objects.add(new Node("a", 0xFF000000, new Point(1900, 1900), "Plant", ""));
		objects.add(new Node("b", 0xFF0000FF, new Point(2100, 1900), "Sun", "light"));
		objects.add(new Edge("e", 0xFFFF0000, null, Direction_PB.REVERSE, null, "needs", "", "", "", "a", "b"));
		ByteArrayOutputStream base = new ByteArrayOutputStream();
		// The base is written length-delimited, the form the joining app reads.
		new WeMapFile("Photosynthesis", "p", objects).toPB().writeDelimitedTo(base);
		Member owner = new Member();
		// The session listener is set before creating, so events from the phone reach owner.
		owner.client.setSessionListener(owner);
		// Tagged with the app's hidden tag and the teacher "jones", which the phone's search for
		// "Jones" must find.
		owner.client.createSessionWithBase("Group " + RUN, Arrays.asList(Globals.HIDDEN_TAG_PREFIX + "WeMap", "jones"), "secret", 0,
				new ByteArrayInputStream(base.toByteArray()), owner);
		phone.waitFor("the upload", () -> owner.uploaded);
		Member broken = new Member();
		broken.client.setSessionListener(broken);
		// A session with no password whose base is two bytes that the app cannot read as a map, as
		// the refusal toast below shows.
		broken.client.createSessionWithBase("Broken " + RUN, Arrays.asList(Globals.HIDDEN_TAG_PREFIX + "WeMap", "jones"), "", 0,
				new ByteArrayInputStream(new byte[] { 9, 1 }), broken);
		phone.waitFor("the upload", () -> broken.uploaded);

		phone.launch();
		phone.tap("Collaborate");
		phone.type(R.id.groupACTV, "Jones");
		phone.tap(R.id.searchButton);
		phone.waitFor("the group", () -> phone.shows("Group " + RUN));
		// a group whose map can't be read: the phone says so and leaves it, free to join another
		phone.tap("Broken " + RUN);
		phone.waitFor("the refusal", () -> "Could not open the group's map".equals(phone.toast()));
		assertTrue(phone.activity() instanceof JoinSessionActivity);
		phone.tap("Group " + RUN);
		// The real group has a password, so tapping it asks for one.
		assertTrue(phone.shows("Enter Password"));
		phone.type(R.id.sessionNameEditText, "wrong");
		phone.tap("Join");
		phone.waitFor("the refusal", () -> "Invalid password".equals(phone.toast()));
		// "Secret" is accepted for a session created with "secret".
		phone.type(R.id.sessionNameEditText, "Secret");
		phone.tap("Join");
		phone.waitFor("the map", () -> phone.activity() instanceof WeMapFragmentDriver);

		assertEquals("Plant", map().getNode("a").getTitle());
		assertEquals("needs", map().getEdge("a", "b").getForwardTitle());
		// Joining saved all three base objects locally under the map's id.
		assertEquals(3, db.getMap(mapId()).size());

		owner.send(WeMapEventType_PB.ADD_NODE, new Node("c", 0xFF00FF00, new Point(2000, 2100), "Water", ""));
		phone.waitFor("the owner's node", () -> map().doesObjectExist("c"));
		assertNotNull(saved("c"));

		// Leaving with true ends the session for everyone, which the phone reports as a disconnect
		// and a toast.
		owner.client.leaveSession(true, owner);
		phone.waitFor("the end", () -> phone.shows("Disconnected"));
		assertEquals("Session owner has ended session", phone.toast());
	}
}
