/*
 * Runs two clients, ann and bob, against the server named by collabrify.base_url through a whole
 * session. The session is created with a base file, listed by its tags, refused on a taken name
 * and a wrong password, then joined, used for broadcasts, left, rejoined and ended. Each client's
 * callbacks arrive on background threads and are recorded in a Heard. The test thread polls those
 * records through await, which also runs the main looper where the client starts its tasks. A
 * session must be created and its base file uploaded before the other client can list and join it.
 */
package edu.umich.imlc.collabrify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.CollabrifyExceptionType_PB;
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

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Two CollabrifyClients against the collaboration server stand-in that StubServerListener started
 * (or whatever collabrify.base_url names).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CollabrifyClientServerTest {

	/** Names this run's sessions, so that a long-running server can be used again */
	private static final String RUN = Long.toString(System.currentTimeMillis(), 36);
	/**
	 * Filled from a fixed seed, so every run uploads the same 5000 bytes and the joiner's copy can
	 * be compared with it byte for byte.
	 */
	private static final byte[] BASE_FILE = new byte[5000];
	static {
		new Random(7).nextBytes(BASE_FILE);
	}

	/** What one client's listeners heard (they are called on background threads) */
	private static class Heard implements CollabrifySessionListener, CollabrifyCreateSessionListener, CollabrifyJoinSessionListener,
			CollabrifyListSessionsListener, CollabrifyLeaveSessionListener, CollabrifyBroadcastListener {
		/**
		 * Copy-on-write lists, because listener threads append while the test thread reads size()
		 * and get() without locking.
		 */
		final List<CollabrifyException> errors = new CopyOnWriteArrayList<CollabrifyException>();
		final List<CollabrifyEvent> events = new CopyOnWriteArrayList<CollabrifyEvent>();
		final List<CollabrifyParticipant> joined = new CopyOnWriteArrayList<CollabrifyParticipant>();
		final List<CollabrifyParticipant> left = new CopyOnWriteArrayList<CollabrifyParticipant>();
		/**
		 * Volatile, so values written on listener threads are seen by the polling test thread.
		 */
		volatile CollabrifySession session;
		volatile List<CollabrifySession> sessions;
		volatile byte[] baseFile;
		/**
		 * -1 means nothing heard yet: a real upload size is 0 or more, and createAndFind waits for
		 * uploaded >= 0.
		 */
		volatile long uploaded = -1;
		volatile long ended = -1;
		volatile boolean disconnected;

		@Override public void onError(CollabrifyException e) { errors.add(e); }
		@Override public void onReceiveEvent(CollabrifyEvent event) { events.add(event); }
		@Override public void onBaseFileUploadComplete(long baseFileSize) { uploaded = baseFileSize; }
		@Override public void onFurtherJoinsPrevented() {}
		@Override public void onParticipantJoined(CollabrifyParticipant p) { joined.add(p); }
		@Override public void onParticipantLeft(CollabrifyParticipant p) { left.add(p); }
		@Override public void onSessionEnd(long sessionId) { ended = sessionId; }
		@Override public void onSessionCreated(CollabrifySession s) { session = s; }
		@Override public void onSessionJoined(CollabrifySession s) { session = s; }
		@Override public void onReceiveSessionList(List<CollabrifySession> list) { sessions = list; }
		@Override public void onDisconnect() { disconnected = true; }
		@Override public void onBroadcastDone(CollabrifyEvent event) {}

		/**
		 * Reads the received file fully into memory before assigning it, so a waiting check sees
		 * either null or the whole content. The IOException is rethrown unchecked because the
		 * listener method cannot declare it.
		 */
		@Override
		public void onBaseFileReceived(File file) {
			try {
				baseFile = Files.readAllBytes(file.toPath());
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the main looper (where the client starts its tasks) until done, for at most 10 s */
	private static void await(String what, BooleanSupplier done) throws InterruptedException {
		// The deadline is fixed once, so the total wait is capped at 10 s however many polls run;
		// if done is already true, the loop never idles at all.
		long end = System.currentTimeMillis() + 10000;
		while(!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// Without idling the main looper, tasks the client posts there never start and every
			// wait would time out.
			shadowOf(Looper.getMainLooper()).idle();
			// Sleeps between polls so background threads can make progress.
			Thread.sleep(20);
		}
	}

	private static CollabrifyClient client(String name) {
		// The gmail address built here, name plus "@mail.example", is what the join test later
		// reads back through getGmail().
		return CollabrifyClient.newClient(RuntimeEnvironment.getApplication(), name + "@mail.example", name, name + "@mail.example", "token", false);
	}

	/** a creates a session with BASE_FILE, password "pw" and the tags; b finds it by the tags */
	private static CollabrifySession createAndFind(CollabrifyClient a, Heard ah, CollabrifyClient b, String name, List<String> tags) throws Exception {
		// The same Heard serves as create listener and, from the next line on, as session
		// listener, so later joins and events for ann land in ah too.
		a.createSessionWithBase(name, tags, "pw", 0, new ByteArrayInputStream(BASE_FILE), ah);
		a.setSessionListener(ah);
		// Stops on an error as well as on success, so a refused create fails at the next assert,
		// which shows the error, rather than as a timeout.
		await("base file upload", () -> ah.uploaded >= 0 || !ah.errors.isEmpty());
		// Comparing the list's toString with "[]" puts any received errors into the failure
		// message.
		assertEquals("[]", ah.errors.toString());
		assertEquals(BASE_FILE.length, ah.uploaded);

		// A fresh Heard per request, because its sessions field stays null until this request's
		// answer arrives.
		Heard list = new Heard();
		b.requestSessionList(tags, list);
		await("session list", () -> list.sessions != null);
		// A tag query may return several sessions, so the one with this run's name is picked out.
		for(CollabrifySession s : list.sessions) {
			if(s.name().equals(name))
				return s;
		}
		throw new AssertionError(name + " not listed in " + list.sessions);
	}

	private static void join(CollabrifyClient b, Heard bh, long sessionId) throws Exception {
		// Uses the password "pw" that createAndFind gave the session; bh receives both the join
		// callbacks and the session events.
		b.joinSession(sessionId, "pw", false, bh, bh);
		// The base file arriving is taken as the sign that the join finished.
		await("join and base file", () -> bh.baseFile != null || !bh.errors.isEmpty());
		assertEquals("[]", bh.errors.toString());
		assertArrayEquals(BASE_FILE, bh.baseFile);
	}

	@Test
	public void createListJoinWithBaseFileAndRefusals() throws Exception {
		CollabrifyClient a = client("ann"), b = client("bob");
		Heard ah = new Heard(), bh = new Heard();
		// The RUN-suffixed teacher tag keeps this run's sessions apart from those of earlier runs
		// on the same server.
		List<String> tags = Arrays.asList("__HIDDEN__PREFIX__WeMap", "teacher1-" + RUN);
		String name = "group1-" + RUN;
		CollabrifySession found = createAndFind(a, ah, b, name, tags);
		assertEquals(tags, found.sessionTags());
		assertTrue(found.isPasswordProtected());
		Heard none = new Heard(); // a session is listed only when it carries every tag asked for
		// This session carries teacher1 but not teacher2, and the other test's session carries
		// teacher2 but not teacher1, so neither matches, whichever test ran first.
		b.requestSessionList(Arrays.asList("teacher1-" + RUN, "teacher2-" + RUN), none);
		await("session list", () -> none.sessions != null);
		assertEquals(0, none.sessions.size());

		// the name is taken (with these tags) while the session goes on
		Heard taken = new Heard();
		// Same name and tags while ann's session is still live, so the server refuses with
		// SESSION_ALREADY_EXISTS.
		b.createSession(name, tags, "", 0, taken);
		await("refusal", () -> !taken.errors.isEmpty());
		assertEquals(CollabrifyExceptionType_PB.SESSION_ALREADY_EXISTS, taken.errors.get(0).exceptionType());

		Heard wrong = new Heard();
		b.joinSession(found.id(), "nope", false, wrong, wrong);
		await("refusal", () -> !wrong.errors.isEmpty());
		assertEquals(CollabrifyExceptionType_PB.INVALID_SESSION_PASSWORD, wrong.errors.get(0).exceptionType());
		// After the refused join, bob is still outside any session, so the real join below starts
		// from a clean state.
		assertFalse(b.inSession());

		join(b, bh, found.id());
		// Two participants: ann, who created the session, and bob.
		assertEquals(2, bh.session.participantCount());
		// Ann hears of bob through the session listener that createAndFind set.
		await("ann hears bob", () -> !ah.joined.isEmpty());
		assertEquals("bob@mail.example", ah.joined.get(0).getGmail());
		assertEquals(b.currentSessionParticipantId(), ah.joined.get(0).getId());
	}

	@Test
	public void eventsLeaveAndEnd() throws Exception {
		CollabrifyClient a = client("ann"), b = client("bob");
		Heard ah = new Heard(), bh = new Heard();
		List<String> tags = Arrays.asList("__HIDDEN__PREFIX__WeMap", "teacher2-" + RUN);
		CollabrifySession found = createAndFind(a, ah, b, "group2-" + RUN, tags);
		join(b, bh, found.id());

		// The author also receives its own broadcast through onReceiveEvent; the first event in
		// the session gets order id 0.
		a.broadcast("hello".getBytes("UTF-8"), "add", ah);
		await("the event at both", () -> ah.events.size() == 1 && bh.events.size() == 1);
		CollabrifyEvent got = bh.events.get(0);
		assertEquals("hello", new String(got.data(), "UTF-8"));
		assertEquals("add", got.type());
		assertEquals(0, got.orderId());
		assertEquals(a.currentSessionParticipantId(), got.author().getId());
		assertEquals(0, ah.events.get(0).orderId());
		// Bob's event follows ann's, so it gets order id 1 at ann.
		b.broadcast("bye".getBytes("UTF-8"), "move", bh);
		await("bob's event at ann", () -> ah.events.size() == 2);
		assertEquals("bye", new String(ah.events.get(1).data(), "UTF-8"));
		assertEquals(1, ah.events.get(1).orderId());

		// Bob's participant id is read while he is still in the session; after leaving,
		// currentSession() is null.
		long bob = b.currentSessionParticipantId();
		// Passing false leaves without ending the session, unlike ann's call with true below.
		b.leaveSession(false, bh);
		await("bob leaves", () -> bh.disconnected && !ah.left.isEmpty());
		assertEquals(bob, ah.left.get(0).getId());
		assertNull(b.currentSession());

		// joining again, bob gets the base file and the events so far
		Heard again = new Heard();
		// A new Heard starts with an empty event list, so the wait for two events shows that both
		// earlier events are replayed to the rejoining client.
		join(b, again, found.id());
		await("earlier events", () -> again.events.size() == 2);
		assertEquals("bye", new String(again.events.get(1).data(), "UTF-8"));

		// Passing true ends the session: bob's listener hears onSessionEnd with the session's id.
		a.leaveSession(true, ah);
		await("the end", () -> ah.disconnected && again.ended == found.id());
		Heard list = new Heard();
		// An ended session is no longer listed under its tags.
		a.requestSessionList(tags, list);
		await("session list", () -> list.sessions != null);
		assertTrue(list.sessions.isEmpty());
		// Leaving a session that has already ended must finish without reporting an error.
		b.leaveSession(false, again);
		await("bob leaves the ended session", () -> again.disconnected || !again.errors.isEmpty());
		assertEquals("[]", again.errors.toString());
	}
}
