// A stand-in for the collaboration server, which can't be had here. Written from what the
// client library (edu.umich.imlc.collabrify) sends and expects, following the wire protocol written at
// the top of src/main/proto/collabrify/CollabrifyProtocolBuffer.proto. It keeps everything in memory
// (sessions, participants, events, base files, channel notifications) and listens on 127.0.0.1 only:
// it is for running and testing the app on this machine, not a server to deploy.
//   Start alone: CollabrifyServerStub <port>   (0: a free port); see README.md.
package edu.umich.imlc.collabrify.stub;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.*;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.CollabrifyNotification_PB.NotificationMessageType_PB;
import edu.umich.imlc.protocolbuffer.IMLCProtocolBuffer.Exception_PB;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server stand-in: one HTTP POST servlet path per client call and the long-polled push channel.
 * All state is guarded by this object's monitor; a waiting poll releases it.
 */
public class CollabrifyServerStub {

	/** How long the channel holds a poll that has nothing to answer */
	static final long POLL_HOLD_MS = 20000;

	/** A call that fails: answered with success_flag false and this type */
	private static final class Failure extends Exception {
		private static final long serialVersionUID = 1L;
		final CollabrifyExceptionType_PB type;

		Failure(CollabrifyExceptionType_PB type, String message) {
			super(message);
			this.type = type;
		}
	}

	/** One call: reads its request (and trailing data) and gives its response message */
	private interface Call {
		Message answer(DataInputStream in) throws Exception;
	}

	private static final class Session {
		long id;
		String name;
		List<String> tags;
		String password;
		int limit;
		Participant_PB owner;
		final Map<Long, Participant_PB> participants = new LinkedHashMap<>();
		/** The participants' notification queues */
		final Map<Long, Channel> channels = new HashMap<>();
		/** Event i has order id i */
		final List<CollabrifyEvent_PB> events = new ArrayList<>();
		/** null: created without a base file */
		ByteArrayOutputStream baseFile;
		boolean baseFileComplete, ended, joinsPrevented;
	}

	/** One participant's notification queue, named by its token (the notification id) */
	private static final class Channel {
		final String token = UUID.randomUUID().toString();
		long sessionId;
		/** Base64 of each notification, oldest first */
		final List<String> lines = new ArrayList<>();
		/** ON_CHANNEL_CONNECTED has been appended */
		boolean polled;
		/** The session ended: the token goes once everything queued has been fetched */
		boolean closing;
	}

	private final Map<Long, Session> sessions = new LinkedHashMap<>();
	private final Map<String, Channel> tokens = new HashMap<>();
	/**
	 * Session and participant ids (any positive number will do), counted from 1.
	 */
	private long nextId = 1;
	private boolean stopped = false;
	private final HttpServer server;
	private final ExecutorService executor;

	/** Starts serving on 127.0.0.1:port (0: a free port) */
	public CollabrifyServerStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "CollabrifyServerStub");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor); // long polls block: answer requests concurrently
		on("/warmup", in -> {
			Request_Warmup_PB.parseDelimitedFrom(in);
			return Response_Warmup_PB.newBuilder().setTimestamp(System.currentTimeMillis()).build();
		});
		on("/listSessions", this::listSessions);
		on("/createSession", in -> {
			Request_CreateSession_PB r = Request_CreateSession_PB.parseDelimitedFrom(in);
			Session s = create(r.getGmail(), r.getDisplayName(), r.getSessionName(), r.getSessionTagList(), r.getSessionPassword(), r.getParticipantLimit());
			return Response_CreateSession_PB.newBuilder().setSession(describe(s)).setParticipantId(s.owner.getParticipantId())
					.setNotificationId(s.channels.get(s.owner.getParticipantId()).token).setTimestamp(System.currentTimeMillis()).build();
		});
		on("/createSessionWithBase", in -> {
			Request_CreateSessionWithBase_PB r = Request_CreateSessionWithBase_PB.parseDelimitedFrom(in);
			byte[] chunk = trailing(in, r.getNumberOfBytesToFollow());
			Session s = create(r.getGmail(), r.getDisplayName(), r.getSessionName(), r.getSessionTagList(), r.getSessionPassword(), r.getParticipantLimit());
			s.baseFile = new ByteArrayOutputStream();
			s.baseFile.write(chunk);
			return Response_CreateSessionWithBase_PB.newBuilder().setSession(describe(s)).setParticipantId(s.owner.getParticipantId())
					.setNotificationId(s.channels.get(s.owner.getParticipantId()).token).setTimestamp(System.currentTimeMillis()).build();
		});
		on("/addToBaseFile", in -> {
			Request_AddToBaseFile_PB r = Request_AddToBaseFile_PB.parseDelimitedFrom(in);
			byte[] chunk = trailing(in, r.getNumberOfBytesToFollow());
			Session s = ownedSession(r.getSessionId(), r.getParticipantId(), r.getSessionPassword());
			if(s.baseFile == null)
				throw new Failure(CollabrifyExceptionType_PB.GENERAL_ERROR, "the session has no base file");
			s.baseFile.write(chunk);
			if(r.getFlagBaseFileComplete())
				s.baseFileComplete = true;
			return Response_AddToBaseFile_PB.newBuilder().setBaseFileSize(s.baseFile.size()).build();
		});
		on("/joinSession", this::join);
		on("/getFromBaseFile", in -> {
			Request_GetFromBaseFile_PB r = Request_GetFromBaseFile_PB.parseDelimitedFrom(in);
			Session s = session(r.getSessionId(), r.getParticipantId(), r.getSessionPassword(), false);
			if(s.baseFile == null || !s.baseFileComplete)
				throw new Failure(CollabrifyExceptionType_PB.GENERAL_ERROR, "the session has no complete base file");
			byte[] all = s.baseFile.toByteArray();
			int start = r.getStartPosition();
			int length = Math.max(0, Math.min(r.getLength(), all.length - start));
			return Response_GetFromBaseFile_PB.newBuilder().setBaseFileChunk(ByteString.copyFrom(all, start, length))
					.setReturnedStartPosition(start).setReturnedLength(length).setMoreDataFlag(start + length < all.length).build();
		});
		on("/addEvent", in -> {
			Request_AddEvent_PB r = Request_AddEvent_PB.parseDelimitedFrom(in);
			byte[] data = trailing(in, r.getNumberOfBytesToFollow());
			Session s = session(r.getSessionId(), r.getParticipantId(), r.getSessionPassword(), false);
			long now = System.currentTimeMillis();
			CollabrifyEvent_PB event = CollabrifyEvent_PB.newBuilder().setOrderId(s.events.size()).setAuthorParticipantId(r.getParticipantId())
					.setEventType(r.getEventType()).setEventData(ByteString.copyFrom(data))
					.setSubmissionRegistrationId(r.getSubmissionRegistrationId()).setTimestamp(now).build();
			s.events.add(event);
			push(s, NotificationMessageType_PB.ADD_EVENT_NOTIFICATION, Notification_AddEvent_PB.newBuilder().setOrderId(event.getOrderId())
					.setAuthorParticipantId(event.getAuthorParticipantId()).setEvent(event).build(), 0);
			return Response_AddEvent_PB.newBuilder().setNewEventOrderId(event.getOrderId()).setCurrentOrderId(s.events.size() - 1)
					.setTimestamp(now).setSubmissionRegistrationId(r.getSubmissionRegistrationId()).build();
		});
		on("/getEvent", in -> {
			Request_GetEvent_PB r = Request_GetEvent_PB.parseDelimitedFrom(in);
			Session s = session(r.getSessionId(), r.getParticipantId(), r.getSessionPassword(), false);
			long orderId = r.getGetLatest() ? s.events.size() - 1 : r.getOrderId();
			if(orderId < 0 || orderId >= s.events.size())
				throw new Failure(CollabrifyExceptionType_PB.NO_EVENT_WITH_ORDER_ID, "no event with order id " + orderId);
			return Response_GetEvent_PB.newBuilder().setEvent(s.events.get((int) orderId)).setCurrentOrderId(s.events.size() - 1).build();
		});
		on("/getSession", in -> {
			Request_GetSession_PB r = Request_GetSession_PB.parseDelimitedFrom(in);
			return Response_GetSession_PB.newBuilder().setSession(describe(session(r.getSessionId(), r.getParticipantId(), r.getSessionPassword(), false))).build();
		});
		on("/getParticipant", in -> {
			Request_GetParticipant_PB r = Request_GetParticipant_PB.parseDelimitedFrom(in);
			Session s = session(r.getSessionId(), r.getParticipantId(), r.getSessionPassword(), false);
			Response_GetParticipant_PB.Builder b = Response_GetParticipant_PB.newBuilder();
			for(long id : r.getRequestedParticipantIdList()) {
				if(s.participants.containsKey(id))
					b.addParticipant(s.participants.get(id));
			}
			return b.build();
		});
		on("/preventFurtherJoins", in -> {
			Request_PreventFurtherJoins_PB r = Request_PreventFurtherJoins_PB.parseDelimitedFrom(in);
			Session s = ownedSession(r.getSessionId(), r.getParticipantId(), r.getSessionPassword());
			s.joinsPrevented = true;
			push(s, NotificationMessageType_PB.PREVENT_FURTHER_JOINS_NOTIFICATION, Notification_PreventFurtherJoins_PB.newBuilder().setSessionId(s.id).build(), 0);
			return Response_PreventFurtherJoins_PB.newBuilder().setSessionId(s.id).build();
		});
		on("/leaveSession", in -> {
			Request_LeaveSession_PB r = Request_LeaveSession_PB.parseDelimitedFrom(in);
			Session s = session(r.getSessionId(), r.getParticipantId(), r.getSessionPassword(), true);
			Participant_PB gone = s.participants.remove(r.getParticipantId());
			tokens.remove(s.channels.remove(r.getParticipantId()).token);
			push(s, NotificationMessageType_PB.REMOVE_PARTICIPANT_NOTIFICATION, Notification_RemoveParticipant_PB.newBuilder().setParticpant(gone).build(), 0);
			return Response_LeaveSession_PB.newBuilder().setSessionId(s.id).build();
		});
		on("/endSession", in -> {
			Request_EndSession_PB r = Request_EndSession_PB.parseDelimitedFrom(in);
			Session s = ownedSession(r.getSessionId(), r.getParticipantId(), r.getSessionPassword());
			push(s, NotificationMessageType_PB.END_SESSION_NOTIFICATION, Notification_EndSession_PB.newBuilder().setSessionId(s.id).build(), r.getParticipantId());
			s.ended = true;
			for(Channel c : s.channels.values())
				c.closing = true;
			return Response_EndSession_PB.newBuilder().setSessionId(s.id).build();
		});
		server.createContext("/channel", this::poll);
		server.start();
	}

	/** The port it listens on */
	public int port() {
		return server.getAddress().getPort();
	}

	/** Stops serving; polls being held are answered (empty) first */
	public void stop() {
		synchronized(this) {
			stopped = true;
			notifyAll();
		}
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		CollabrifyServerStub stub = new CollabrifyServerStub(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Collaboration server stand-in listening on http://127.0.0.1:" + stub.port());
		synchronized(stub) {
			while(!stub.stopped)
				stub.wait();
		}
	}

	private Message listSessions(DataInputStream in) throws IOException {
		Request_ListSessions_PB r = Request_ListSessions_PB.parseDelimitedFrom(in);
		Response_ListSessions_PB.Builder b = Response_ListSessions_PB.newBuilder();
		for(Session s : sessions.values()) {
			if(!s.ended && s.tags.containsAll(r.getSessionTagList()))
				b.addSession(describe(s));
		}
		return b.build();
	}

	/** A new session whose owner and first participant is the caller */
	private Session create(String gmail, String displayName, String name, List<String> tags, String password, int limit) throws Failure {
		for(Session s : sessions.values()) {
			if(!s.ended && s.name.equals(name))
				throw new Failure(CollabrifyExceptionType_PB.SESSION_ALREADY_EXISTS, "a session named " + name + " already exists");
		}
		Session s = new Session();
		s.id = nextId++;
		s.name = name;
		s.tags = new ArrayList<>(tags);
		s.password = password;
		s.limit = limit;
		s.owner = addParticipant(s, gmail, displayName);
		sessions.put(s.id, s);
		return s;
	}

	private Message join(DataInputStream in) throws Exception {
		Request_JoinSession_PB r = Request_JoinSession_PB.parseDelimitedFrom(in);
		Session s = sessions.get(r.getSessionId());
		if(s == null)
			throw new Failure(CollabrifyExceptionType_PB.NO_SUCH_SESSION, "no session " + r.getSessionId());
		if(s.ended)
			throw new Failure(CollabrifyExceptionType_PB.SESSION_ENDED, "the session has ended");
		checkPassword(s, r.getSessionPassword());
		if(s.joinsPrevented)
			throw new Failure(CollabrifyExceptionType_PB.SESSION_CLOSED, "the session takes no more participants");
		if(s.limit > 0 && s.participants.size() >= s.limit)
			throw new Failure(CollabrifyExceptionType_PB.SESSION_FULL, "the session is full");
		Participant_PB p = addParticipant(s, r.getGmail(), r.getDisplayName());
		push(s, NotificationMessageType_PB.ADD_PARTICIPANT_NOTIFICATION, Notification_AddParticipant_PB.newBuilder().setParticipant(p).build(), p.getParticipantId());
		return Response_JoinSession_PB.newBuilder().setSession(describe(s)).setParticipantId(p.getParticipantId())
				.setNotificationId(s.channels.get(p.getParticipantId()).token).setTimestamp(System.currentTimeMillis()).build();
	}

	/** Adds a participant with a new id and its notification queue */
	private Participant_PB addParticipant(Session s, String gmail, String displayName) {
		Participant_PB p = Participant_PB.newBuilder().setParticipantId(nextId++).setGmail(gmail).setDisplayName(displayName).build();
		Channel c = new Channel();
		c.sessionId = s.id;
		s.participants.put(p.getParticipantId(), p);
		s.channels.put(p.getParticipantId(), c);
		tokens.put(c.token, c);
		return p;
	}

	/** The session a call names, checked as the protocol says (mayBeEnded: /leaveSession) */
	private Session session(long sessionId, long participantId, String password, boolean mayBeEnded) throws Failure {
		Session s = sessions.get(sessionId);
		if(s == null)
			throw new Failure(CollabrifyExceptionType_PB.NO_SUCH_SESSION, "no session " + sessionId);
		if(s.ended && !mayBeEnded)
			throw new Failure(CollabrifyExceptionType_PB.SESSION_ENDED, "the session has ended");
		if(!s.participants.containsKey(participantId))
			throw new Failure(CollabrifyExceptionType_PB.NOT_IN_SESSION, "not in the session");
		checkPassword(s, password);
		return s;
	}

	/** As {@link #session}, for calls of the owner only */
	private Session ownedSession(long sessionId, long participantId, String password) throws Failure {
		Session s = session(sessionId, participantId, password, false);
		if(s.owner.getParticipantId() != participantId)
			throw new Failure(CollabrifyExceptionType_PB.NOT_SESSION_OWNER, "only the owner may do this");
		return s;
	}

	private static void checkPassword(Session s, String password) throws Failure {
		if(!s.password.isEmpty() && !s.password.equals(password))
			throw new Failure(CollabrifyExceptionType_PB.INVALID_SESSION_PASSWORD, "wrong password");
	}

	/** The session as the protocol describes it; never the password itself */
	private static Session_PB describe(Session s) {
		Session_PB.Builder b = Session_PB.newBuilder().setSessionId(s.id).setSessionName(s.name).addAllSessionTag(s.tags)
				.setPasswordProtected(!s.password.isEmpty()).setOwner(s.owner).addAllParticipantId(s.participants.keySet())
				.addAllParticipant(s.participants.values()).setParticipantLimit(s.limit).setCurrentOrderId(s.events.size() - 1);
		if(s.baseFile != null)
			b.setBaseFileKey("base-" + s.id).setBaseFileSize(s.baseFile.size()).setBaseFileComplete(s.baseFileComplete);
		return b.build();
	}

	/** Queues a notification for every participant of s but except (0: nobody) and wakes the polls */
	private void push(Session s, NotificationMessageType_PB type, Message payload, long except) {
		String line = notification(type, payload);
		for(Map.Entry<Long, Channel> e : s.channels.entrySet()) {
			if(e.getKey() != except && !e.getValue().closing)
				e.getValue().lines.add(line);
		}
		notifyAll();
	}

	private static String notification(NotificationMessageType_PB type, Message payload) {
		return Base64.getEncoder().encodeToString(CollabrifyNotification_PB.newBuilder().setNotificationMessageType(type)
				.setPayload(payload.toByteString()).build().toByteArray());
	}

	private static byte[] trailing(DataInputStream in, int n) throws IOException {
		byte[] bytes = new byte[n];
		in.readFully(bytes);
		return bytes;
	}

	/** Serves a call's path: header, then the response message, or the failure in the header */
	private void on(String path, Call call) {
		server.createContext(path, exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
				Message response;
				synchronized(this) {
					response = call.answer(in);
				}
				ResponseHeader_PB.newBuilder().setSuccessFlag(true).build().writeDelimitedTo(body);
				response.writeDelimitedTo(body);
			} catch (Failure f) {
				failure(body, f.type, f.getMessage());
			} catch (Exception e) {
				failure(body, CollabrifyExceptionType_PB.GENERAL_ERROR, e.toString());
			}
			send(exchange, 200, body.toByteArray());
		});
	}

	private static void failure(ByteArrayOutputStream body, CollabrifyExceptionType_PB type, String message) throws IOException {
		body.reset();
		ResponseHeader_PB.newBuilder().setSuccessFlag(false).setExceptionType(type)
				.setException(Exception_PB.newBuilder().setExceptionType(type.name()).setMessage(message)).build().writeDelimitedTo(body);
	}

	/** GET /channel?token=T&since=N: the notifications of T past N, one Base64 line each, held up to POLL_HOLD_MS */
	private void poll(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for(String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if(eq > 0)
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String token = query.getOrDefault("token", "");
		int since = Integer.parseInt(query.getOrDefault("since", "0"));
		StringBuilder text = null;
		synchronized(this) {
			long deadline = System.currentTimeMillis() + POLL_HOLD_MS;
			Channel c;
			while(true) {
				c = tokens.get(token);
				if(c != null && c.closing && since >= c.lines.size()) {
					tokens.remove(token); // everything fetched after the session ended
					c = null;
				}
				if(c == null)
					break;
				if(!c.polled) {
					c.polled = true;
					c.lines.add(notification(NotificationMessageType_PB.ON_CHANNEL_CONNECTED_NOTIFICATION,
							Notification_OnChannelConnected_PB.newBuilder().setSession(describe(sessions.get(c.sessionId))).build()));
				}
				long left = deadline - System.currentTimeMillis();
				if(since < c.lines.size() || left <= 0 || stopped)
					break;
				try {
					wait(left);
				} catch (InterruptedException e) {
					break;
				}
			}
			if(c != null) {
				text = new StringBuilder();
				for(int i = since; i < c.lines.size(); i++)
					text.append(c.lines.get(i)).append('\n');
			}
		}
		if(text == null) { // unknown token: the client stops polling
			send(exchange, 404, new byte[0]);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		send(exchange, 200, text.toString().getBytes(StandardCharsets.US_ASCII));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
