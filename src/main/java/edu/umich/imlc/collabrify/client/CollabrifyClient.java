package edu.umich.imlc.collabrify.client;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Strings.isNullOrEmpty;
import static edu.umich.imlc.android.common.Utils.printMethodName;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import com.google.common.collect.ImmutableSet;
import com.google.protobuf.InvalidProtocolBufferException;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.CollabrifyEvent_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.CollabrifyNotification_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Notification_AddEvent_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Notification_AddParticipant_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Notification_EndSession_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Notification_OnChannelConnected_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Notification_RemoveParticipant_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Participant_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Response_AddEvent_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Response_AddToBaseFile_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Response_GetFromBaseFile_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Response_ListSessions_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Session_PB;
import edu.umich.imlc.collabrify.client.CollabrifyListener.CollabrifyBroadcastListener;
import edu.umich.imlc.collabrify.client.CollabrifyListener.CollabrifyCreateSessionListener;
import edu.umich.imlc.collabrify.client.CollabrifyListener.CollabrifyErrorListener;
import edu.umich.imlc.collabrify.client.CollabrifyListener.CollabrifyJoinSessionListener;
import edu.umich.imlc.collabrify.client.CollabrifyListener.CollabrifyLeaveSessionListener;
import edu.umich.imlc.collabrify.client.CollabrifyListener.CollabrifyListSessionsListener;
import edu.umich.imlc.collabrify.client.CollabrifyListener.CollabrifySessionListener;
import edu.umich.imlc.collabrify.client.async.AsyncAddEvent;
import edu.umich.imlc.collabrify.client.async.AsyncAddToBaseFile;
import edu.umich.imlc.collabrify.client.async.AsyncBaseTask;
import edu.umich.imlc.collabrify.client.async.AsyncConnectTask;
import edu.umich.imlc.collabrify.client.async.AsyncCreateSession;
import edu.umich.imlc.collabrify.client.async.AsyncCreateSessionWithBase;
import edu.umich.imlc.collabrify.client.async.AsyncEndSession;
import edu.umich.imlc.collabrify.client.async.AsyncGetBaseFileChunk;
import edu.umich.imlc.collabrify.client.async.AsyncGetEvent;
import edu.umich.imlc.collabrify.client.async.AsyncGetParticipant;
import edu.umich.imlc.collabrify.client.async.AsyncGetSession;
import edu.umich.imlc.collabrify.client.async.AsyncGetSessionList;
import edu.umich.imlc.collabrify.client.async.AsyncJoinSession;
import edu.umich.imlc.collabrify.client.async.AsyncLeaveSession;
import edu.umich.imlc.collabrify.client.async.AsyncPreventFurtherJoin;
import edu.umich.imlc.collabrify.client.async.AsyncWarmup;
import edu.umich.imlc.collabrify.client.exceptions.AddToBaseFileException;
import edu.umich.imlc.collabrify.client.exceptions.BroadcastException;
import edu.umich.imlc.collabrify.client.exceptions.CollabrifyException;
import edu.umich.imlc.collabrify.client.exceptions.ConnectException;
import edu.umich.imlc.collabrify.client.exceptions.GetBaseFileException;
import edu.umich.imlc.collabrify.client.exceptions.LeaveException;
import edu.umich.imlc.collabrify.client.exceptions.PreventFurtherJoinException;
import edu.umich.imlc.collabrify.client.util.ChannelAPI;
import edu.umich.imlc.collabrify.client.util.ChannelAPI.ChannelAPIEventListener;
import edu.umich.imlc.collabrify.client.util.ChannelAPI.NewChannelInstanceListener;
import edu.umich.imlc.collabrify.client.util.CollabrifyEventQueueManager;
import edu.umich.imlc.collabrify.client.util.CollabrifySessionLogger;
import edu.umich.imlc.collabrify.client.util.CollabrifySessionLoggerImpl;
import edu.umich.imlc.collabrify.client.util.MainThreadTaskDispatcher;
import edu.umich.imlc.collabrify.client.util.SerialExecutor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 
 * Client for interacting with a Collabrify session.
 *
 */
public class CollabrifyClient {

	
	/****************************************************/
	/***********************Constants********************/
	/****************************************************/

	/** Base URL for our Collabrify server, eg https://SERVER_APP_ID.appspot.com */
	public static final String BASE_URL = System.getProperty("collabrify.base_url", "https://sync-backend.example");

	/** Number of times we retry failed requests */
	public static final int REQUEST_RETRIES = 2;
	
	/** Tag made out of the class name for prints and logs */
	static final String TAG = CollabrifyClient.class.getSimpleName();
	
	/** Max chunk of basefile our client can send or receive
	 * <br>Currently is 2 MB</br> */
	public static final int MAX_BASE_FILE_CHUNK_SIZE = 2048 * 1024;


	/***************************************************/
	
	/** SERIAL EXECUTOR -- Event broadcasting, basefile chunks and leaving/ending of session done on here */
	private final SerialExecutor sessionExecutor = new SerialExecutor("Session");
	
	/** SERIAL EXECUTOR -- Creating, joining, listing sessions and warmup dispatched on here */
	private final SerialExecutor collabrifyExecutor = new SerialExecutor("Collabrify");

	/** SERIAL EXECUTOR -- All tasks to get events handled after receiving the channelUpdate */
	private final SerialExecutor eventsExecutor = new SerialExecutor("GetEvent");

	/****************************************************/
	/***************Session specific Variables ***********/
	/****************************************************/
	/** Our current Session **/
	private volatile CollabrifySession currentSession;

	/** Our current participant id */
	private volatile long participantId;

	/** Token used to connect the channel for the current session */
	private volatile String notificationId;

	/** The channel api. Channel api is initialized asynchronously. */
	private ChannelAPI channelApi;

	/** The lock we wait on while initialization of channel api happens */
	private final CountDownLatch channelReadyLock = new CountDownLatch(1);

	/** Sets if we are already part of a session or not */
	private final AtomicBoolean joined = new AtomicBoolean(false);

	/** Only set if we are in the process of connecting to a session, but have not yet connected */
	private final AtomicBoolean pendingConnect = new AtomicBoolean(false);

	/** Only set if we are in the process of disconnecting to a current active session */
	private final AtomicBoolean pendingLeave = new AtomicBoolean(false);

	/** The last order id of the last event we received on the device.
	 * <br>Set to -1</br> until we get an event. Used to point to the event we
	 * should get from the Collabrify Server</br>*/
	private final AtomicLong lastOrderId = new AtomicLong(-1);

	/** The basefilereader backing object */
	private BufferedInputStream baseFileInputStream;

	/** The basefilewriter backing object */
	private BufferedOutputStream baseFileOutputStream;

	/** Generate submission registration ids. 
	 * <br>Used to track which events are currently waiting for broadcasting</br>*/
	private final AtomicInteger sridGenerator = new AtomicInteger(1);

	/** Used to keep track of the submission registration ids (srids). */
	private final Set<Integer> sridSet = new HashSet<Integer>();

	/** Difference in Collabrify server time and client time */
	private long timeAdjustmentValue = 0;

	/** Temporary local copy of the base file */
	private File tempBaseFile;

	/** Logging enabled */
	private boolean logEnabled = false;

	/** Session logger for logging if enabled */
	private CollabrifySessionLogger sessionLogger;
	
	private final CollabrifyEventQueueManager eventQueue;

	/****************************************************/
	/*******************User specific Variables ***********/
	/****************************************************/
	/** Context for all tasks */
	private final Context mContext;

	/** The account associated to a device */
	private final String gmail;

	/** Name assigned to a the device within a collabrifySession */
	private final String displayName;

	/** The name associated with the account on a device */
	private final String accountGmail;

	/** OauthToken associated with a user account and client */
	private final String accessToken;


	/****************************************************/
	/***********Callback Listeners for client************/
	/****************************************************/
	/** Listener to handle new session events */
	private CollabrifySessionListener sessionListener = null;

	/** Lock for the above listener */
	private final Object lock_sessionListener = new Object();

	
	private final boolean getLatest;


	/** ChannelAPI Listener
	 * <br>Handles the notifications pushed over the channel<br/> */
	private final ChannelAPIEventListener channelListener = new ChannelAPIEventListener() {

		@Override
		public void onChannelAPIClosed() {
			printMethodName(TAG);
		}

		@Override
		public void onChannelAPIError(String errorCode, String errorDescription) {
			printMethodName(TAG);
			Log.e(TAG, "Channel API error code [" + errorCode + "]: " + errorDescription);
		}

		@Override
		public void onChannelAPIOpen() {
			printMethodName(TAG);
		}

		@Override
		public void onChannelAPIUpdateEvent(String message) {
			printMethodName(TAG);
			try {
				// Every channel message is a Base64-encoded CollabrifyNotification_PB. Its payload
				// is parsed again according to the notification type.
				CollabrifyNotification_PB pb = CollabrifyNotification_PB.parseFrom(Base64.decode(message, Base64.DEFAULT));
				switch(pb.getNotificationMessageType()) {
					case ADD_EVENT_NOTIFICATION: {
						Notification_AddEvent_PB addEvent = CollabrifyProtocolBuffer.Notification_AddEvent_PB.parseFrom(pb.getPayload());

						currentSession.updateCurrentOrderId(addEvent.getOrderId());

						if(addEvent.hasEvent()) {
							// most likely the server to device connection is much faster than device to server connection
							// very often we get the message that we added an event before we get the Response.
							// Optimization: to reduce the number of network calls, we piggyback the AddEvent confirmations onto the
							// AddEvent channel api push
							// --> only care about it if we did not submit it (we always add our own anyway if we got a
							//  Response_AddEvent_PB, so acting on our own messages only happens when we time out
							//  and therefore never get wither the Response or the Notification)
							if(addEvent.getAuthorParticipantId() != participantId) { 
								CollabrifyEvent.Builder b = CollabrifyEvent.fromPB(addEvent.getEvent());
								b.setAuthor(currentSession.participant(addEvent.getAuthorParticipantId()));
								b.setTimeAdjustmentValue(timeAdjustmentValue);

								eventQueue.addEvent(b.build());
							}
						} else {
							// The push carried no event body, so the event is fetched from the
							// server instead.
							getEvent();
						}
						break;
					}

					case ADD_PARTICIPANT_NOTIFICATION: {
						Notification_AddParticipant_PB addPart = Notification_AddParticipant_PB.parseFrom(pb.getPayload());
						
						CollabrifyParticipant p = new CollabrifyParticipant(addPart.getParticipant());
						currentSession.addParticipant(p);
						
						synchronized(lock_sessionListener) {
							if(sessionListener != null)
								sessionListener.onParticipantJoined(p);
						}
						break;
					}


					case REMOVE_PARTICIPANT_NOTIFICATION: {
						Notification_RemoveParticipant_PB remPart = Notification_RemoveParticipant_PB.parseFrom(pb.getPayload());
						
						CollabrifyParticipant removed = currentSession.removeParticipant(remPart.getParticpant().getParticipantId());
						if(removed != null) {
							synchronized(lock_sessionListener) {
								if(sessionListener != null) {
									sessionListener.onParticipantLeft(removed);
								}
							}
						}
						break;
					} 
					case END_SESSION_NOTIFICATION: {
						Notification_EndSession_PB notification = Notification_EndSession_PB.parseFrom(pb.getPayload());

						// The notification is acted on only if it names the session we are in, so
						// a late end notice for an earlier session is ignored.
						if(currentSession != null && notification.getSessionId() == currentSession.id()) {
							currentSession.endSession();

							synchronized(lock_sessionListener) {
								if(sessionListener != null) {
									sessionListener.onSessionEnd(currentSession.id());
								}
							}
						}
						break;
					}
					
					case ON_CHANNEL_CONNECTED_NOTIFICATION:
					{
						Notification_OnChannelConnected_PB channelConnected = CollabrifyProtocolBuffer.Notification_OnChannelConnected_PB.parseFrom(pb.getPayload());
						// The server's participant id list is compared with our local one. The ids
						// returned are then fetched on the session executor to refresh their
						// details.
						List<Long> toUpdate = currentSession.onChannelConnectSynchronization(ImmutableSet.copyOf(channelConnected.getSession().getParticipantIdList()));
						MainThreadTaskDispatcher.dispatchAsync(new AsyncGetParticipant(cci, toUpdate, REQUEST_RETRIES), sessionExecutor);
						break;
					}
					
					case PREVENT_FURTHER_JOINS_NOTIFICATION:
					{
						synchronized(lock_sessionListener) {
							if(sessionListener != null) {
								sessionListener.onFurtherJoinsPrevented();
							}
						}
						break;
					}
				}
			} catch (InvalidProtocolBufferException e) {
				Log.e(TAG, "channelUpdate", e);
			}
		}
	};

	private final CollabrifyClientInterface cci = new CollabrifyClientInterface() {

		@Override
		public long lastOrderId() {
			return lastOrderId.get();
		}

		@Override
		public CollabrifySession currentSession() {
			return currentSession;
		}

		@Override
		public long participantId() {
			return participantId;
		}

		@Override
		public void createSessionDone(CollabrifySession session, CollabrifyCreateSessionListener createListener, long participantId,
				String notificationId, String password, boolean startPaused, long timeAdjustmentValue) {
			currentSession = session;
			CollabrifyClient.this.participantId = participantId;
			CollabrifyClient.this.notificationId = notificationId;
			CollabrifyClient.this.timeAdjustmentValue = timeAdjustmentValue;

			// The queue is reset before the channel connects so no event from an earlier session
			// can be delivered into this one.
			eventQueue.reset();
			// With startPaused, events are held in the queue until resumeEvents() is called.
			if(startPaused) {
				eventQueue.stopProcessingEvents(); // if stopped here, will be put into the Queue state until a resume call happens.
			}

			try {
				connectChannel();
			} catch (InterruptedException e) {
				onError(new ConnectException("Channel connection attempt interrupted", e), createListener);
				// joined stays false and pendingConnect stays cleared, which onError does for a
				// ConnectException, so the client can try again.
				return; // do not mark us as being in a session
			}

			// joined is set before pendingConnect is cleared. That way preConnectCheck never sees
			// both flags false while a session is being established.
			joined.set(true);
			pendingConnect.set(false);
			sessionLogger = instantiateSessionLogger();
			if(createListener != null) createListener.onSessionCreated(currentSession);
		}

		@Override
		public void createSessionWithBaseDone(CollabrifySession session, CollabrifyCreateSessionListener createListener, long participantId,
				String notificationId, String password, byte[] initialChunk, boolean startPaused, long timeAdjustmentValue) {
			currentSession = session;
			CollabrifyClient.this.participantId = participantId;
			CollabrifyClient.this.notificationId = notificationId;
			CollabrifyClient.this.timeAdjustmentValue = timeAdjustmentValue;

			eventQueue.reset();
			if(startPaused) {
				eventQueue.stopProcessingEvents(); // if stopped here, will be put into the Queue state until a resume call happens.
			}

			try {
				connectChannel();
			} catch (InterruptedException e) {
				onError(new ConnectException("Channel connection attempt interrupted", e), createListener);
				return; // do not mark us as being in a session
			}

			joined.set(true);
			pendingConnect.set(false);
			sessionLogger = instantiateSessionLogger();
			if(createListener != null) createListener.onSessionCreated(currentSession);

			// keep a local copy of the base file while uploading the remaining chunks
			try {
				// The temp file is named after the session id with a .cbf suffix, in the app cache
				// dir. reset() deletes it.
				tempBaseFile = File.createTempFile("session" + currentSession.id(), ".cbf", mContext.getCacheDir());
				baseFileOutputStream = new BufferedOutputStream(new FileOutputStream(tempBaseFile));
				if(initialChunk.length > 0) {
					baseFileOutputStream.write(initialChunk);
				}
				// The first chunk was read before the stream was wrapped. From here on, chunks
				// come from the buffered wrapper baseFileInputStream, and each upload response
				// triggers the next read.
				byte[] chunk = readBaseFileChunk(baseFileInputStream);
				MainThreadTaskDispatcher.dispatchAsync(new AsyncAddToBaseFile(this, chunk, REQUEST_RETRIES), sessionExecutor);
			} catch (IOException e) {
				onError(new AddToBaseFileException("Error reading basefile", e, currentSession, initialChunk), null);
			}
		}

		@Override
		public String baseURL() {
			return BASE_URL;
		}

		@Override
		public void onError(CollabrifyException e, CollabrifyErrorListener l) {
			if(sessionLogger != null) {
				sessionLogger.logSessionError(e);
			}

			if(e instanceof ConnectException)
				pendingConnect.set(false);

			if(e instanceof BroadcastException) {
				BroadcastException be = (BroadcastException)e;
				// The failed submission id is removed so hasPendingEvents() no longer counts it.
				sridSet.remove(be.submissionRegistrationId);
			}

			// An unrecoverable error tears down the whole session state before the listener is
			// told.
			if(!e.isRecoverable()) {
				reset();
			}

			// The per-call listener takes priority. The session listener is only the fallback when
			// none was passed.
			if(l != null) {
				l.onError(e);  
			} else {
				synchronized(lock_sessionListener) {
					if(sessionListener != null)
						sessionListener.onError(e);
				}
			}
		}

		@Override
		public String accountGmail() {
			return accountGmail;
		}

		@Override
		public String accessToken() {
			return accessToken;
		}

		@Override
		public void processEvent(CollabrifyEvent event) {
			printMethodName(TAG);
			if(inSession()) 
			{
				// The event's srid is no longer pending once it reaches the listener.
				sridSet.remove(event.srid());
				synchronized(lock_sessionListener) {
					if(sessionListener != null) {
						sessionListener.onReceiveEvent(event);
					}
				}
			}
		}

		@Override
		public void addEventDone(Response_AddEvent_PB addResponse, CollabrifyBroadcastListener listener, byte[] data, String type, long sid) {
			// Responses that arrive after leaving, or that belong to another session id, are
			// dropped.
			if(inSession() && currentSession.id() == sid) {
				currentSession.updateCurrentOrderId(addResponse.getCurrentOrderId());
				CollabrifyEvent.Builder b = CollabrifyEvent.newBuilder();
				b.setData(data)
				.setOrderId(addResponse.getNewEventOrderId())
				.setServerTimestamp(addResponse.getTimestamp())
				.setSrid(addResponse.getSubmissionRegistrationId())
				.setTimeAdjustmentValue(timeAdjustmentValue)
				.setType(type)
				.setAuthor(currentSession.participant(participantId)); 

				CollabrifyEvent event = b.build();
				if(listener != null) listener.onBroadcastDone(event);
				eventQueue.addEvent(event);
			}
		}

		@Override
		public void addToBaseFileDone(Response_AddToBaseFile_PB response, byte[] baseFileChunk, long sid) {
			if(inSession() && currentSession.id() == sid) {
				// write the chunk to the file
				try {
					// A null chunk means readBaseFileChunk hit end of stream, so the upload is
					// finished and the local copy gets closed.
					if(baseFileChunk != null) {
						baseFileOutputStream.write(baseFileChunk);
						MainThreadTaskDispatcher.dispatchAsync(new AsyncAddToBaseFile(this, readBaseFileChunk(baseFileInputStream), REQUEST_RETRIES), sessionExecutor);
					}
					else {
						baseFileOutputStream.flush();
						baseFileOutputStream.close();
						sessionLogger.logBaseFile(tempBaseFile); 
						synchronized(lock_sessionListener) {
							if(sessionListener != null)
								sessionListener.onBaseFileUploadComplete(response.getBaseFileSize());
						}
					}
				} catch (IOException e) {
					onError(new AddToBaseFileException("Error reading basefile", e, currentSession, baseFileChunk), null);
				}
			}
		}

		@Override
		public void leaveSessionDone(CollabrifyLeaveSessionListener l) {
			sessionLogger.logLeaveSession();
			reset();
			if(l != null) l.onDisconnect();
		}

		@Override
		public void getEventDone(CollabrifyEvent_PB eventPB, long sid) {
			printMethodName(TAG);
			if(inSession() && sid == currentSession.id())
			{
				CollabrifyEvent.Builder b;
				long oldLastOrderId;
				// Update lastOrderId to contain latest value
				do {
					oldLastOrderId = lastOrderId.get();
					if(oldLastOrderId >= eventPB.getOrderId())
						break;
				} while (!lastOrderId.compareAndSet(oldLastOrderId, eventPB.getOrderId()));

				b = CollabrifyEvent.fromPB(eventPB);
				b.setAuthor(currentSession.participant(eventPB.getAuthorParticipantId())).setTimeAdjustmentValue(timeAdjustmentValue);
				
				eventQueue.addEvent(b.build());

				sessionLogger.logEvent(eventPB);
			}
		}

		@Override
		public void getBaseFileChunkDone(Response_GetFromBaseFile_PB response, int maxSize, boolean startPaused, long sid) {
			if(inSession() && currentSession.id() == sid) {
				try {
					baseFileOutputStream.write(response.getBaseFileChunk().toByteArray());
					if(response.getMoreDataFlag()) {
						// The next request starts right after the bytes just returned. For
						// example, start 0 with length 2097152 gives a next start of 2097152.
						int nextStart = response.getReturnedStartPosition() + response.getReturnedLength();

						MainThreadTaskDispatcher.dispatchAsync(new AsyncGetBaseFileChunk(this, nextStart, maxSize, startPaused, REQUEST_RETRIES), sessionExecutor);
					} else {
						baseFileOutputStream.flush();
						baseFileOutputStream.close();
						sessionLogger.logBaseFile(tempBaseFile); 

						// Pausing is applied only now, once the base file has been received and
						// before the channel connects.
						if(startPaused) eventQueue.stopProcessingEvents();
						synchronized(lock_sessionListener) {
							if(sessionListener != null) {
								sessionListener.onBaseFileReceived(tempBaseFile);
							}
						}

						// The channel connects only after the whole base file is written. Pushes
						// therefore cannot arrive for a session whose base state is still missing.
						connectChannel();

						// An order id above -1 means the session already holds events, so they are
						// fetched.
						if(currentSession.currentOrderId() > -1)
							getEvent();
					}
				} catch (IOException e) {
					onError(new GetBaseFileException("Error when writing base file  chunk", e, currentSession, maxSize, maxSize, maxSize, startPaused, null), null);
				} catch (InterruptedException e) {
					onError(new GetBaseFileException("Channel connection attempt interrupted", e, currentSession, maxSize, maxSize, maxSize, startPaused, null), null);
				}
			}
		}

		@Override
		public void getSessionListDone(Response_ListSessions_PB listResponse, CollabrifyListSessionsListener l) {
			List<CollabrifySession> sessionList = new ArrayList<CollabrifySession>();
			Log.v(TAG, "SessionList has " + listResponse.getSessionCount() + " sessions");
			for(Session_PB sessionPB : listResponse.getSessionList()) {
				// Sessions whose base file upload is still in progress are left out of the list.
				if(sessionPB.hasBaseFileKey() && !sessionPB.getBaseFileComplete())
					continue; // session still in the process of creating

				sessionList.add(new CollabrifySession(sessionPB, ""));
			}
			if(l != null) l.onReceiveSessionList(sessionList);
		}

		@Override
		public void joinSessionDone(CollabrifySession session, CollabrifyJoinSessionListener joinListener, long participantId,
				String notificationId, String password, boolean startPaused, long timeAdjustmentValue) {
			currentSession = session;
			CollabrifyClient.this.participantId = participantId;
			CollabrifyClient.this.notificationId = notificationId;
			CollabrifyClient.this.timeAdjustmentValue = timeAdjustmentValue;
			
			joined.set(true);
			pendingConnect.set(false);
			sessionLogger = instantiateSessionLogger();

			// With a base file, the channel connect and event fetch are deferred to
			// getBaseFileChunkDone after the last chunk is written.
			if(currentSession.hasBaseFile()) {
				// download the base file first; the channel is connected once it is complete
				try {
					tempBaseFile = File.createTempFile("session" + currentSession.id(), ".cbf", mContext.getCacheDir());
					baseFileOutputStream = new BufferedOutputStream(new FileOutputStream(tempBaseFile));
					// The download starts at position 0, with the session's base file size as the
					// size argument.
					MainThreadTaskDispatcher.dispatchAsync(new AsyncGetBaseFileChunk(this, 0, session.baseFileSize(), startPaused, REQUEST_RETRIES), collabrifyExecutor);
				} catch (IOException e) {
					onError(new GetBaseFileException("Unable to create base file", e, session, 0 /* start */, 0/* end */, 0/* maxSize*/, startPaused, null), sessionListener);
					return;
				}
			} else {
				eventQueue.reset();
				if(startPaused) eventQueue.stopProcessingEvents(); // if stopped here, will be put into the Queue state until a resume call happens.

				try {
					connectChannel();
				} catch (InterruptedException e) {
					onError(new ConnectException("Channel connection attempt interrupted", e), joinListener);
					return;
				}

				// Events are fetched only when the session already has some. A currentOrderId of
				// -1 means it has none.
				if(currentSession.currentOrderId() > -1) {
					getEvent();
				}
			}

			if(joinListener != null) joinListener.onSessionJoined(currentSession);
		}

		@Override
		public String displayName() {
			return displayName;
		}

		@Override
		public String gmail() {
			return gmail;
		}

		@Override
		public Executor getExecutor() {
			return collabrifyExecutor;
		}

		@Override
		public Executor getSessionExecutor() {
			return sessionExecutor;
		}

		@Override
		public Executor getGetEventExecutor() {
			return eventsExecutor;
		}
		
		@Override
		public boolean onlyGettingLatestEvent() {
			return getLatest;
		}

		@Override
		public void getSessionDone(Session_PB session) {
			//No need to do anything here since we are storing alterations directly into the session object when the parse the channel message
		}

		@Override
		public void getParticipantDone(List<Participant_PB> participantList, long sid) {
			if(inSession() && currentSession.id() == sid) {
				currentSession.updateParticipantInfo(participantList);
			}
		}
	};

	private interface CollabrifyClientInterface extends AsyncBaseTask.BaseTaskInterface, AsyncAddEvent.AddEventInterface,
	AsyncAddToBaseFile.AddToBaseFileInterface, AsyncConnectTask.ConnectInterface, AsyncLeaveSession.LeaveInterface,
	AsyncGetBaseFileChunk.GetBaseFileChunkInterface, AsyncGetEvent.GetEventInterface, AsyncGetSessionList.GetSessionListInterface,
	CollabrifyEventQueueManager.EventQueueInterface, AsyncGetSession.GetSessionInterface, AsyncGetParticipant.GetParticipantInterface {}

	/**
	 * The constructor is private. Instances come from newClient, which also starts the channel
	 * setup and the warmup.
	 */
	private CollabrifyClient(Context c, String gmail, String displayName, String accountGmail, String accessToken, boolean getLatest) {
		printMethodName(TAG);

		this.mContext = c;
		this.gmail = gmail;
		this.displayName = displayName;
		this.accountGmail = accountGmail;
		this.accessToken = accessToken;
		this.getLatest = getLatest;
		this.eventQueue = new CollabrifyEventQueueManager(cci);
	}

	/**
	 * Instantiates a new instance of a Collabrify Client
	 * <br>PUBLIC API METHOD</br> 
	 * @param gmail | The gmail  account associated with this client on this device
	 * @param displayName | The display name of this client, this is seen by all other participants in a session
	 * @param accountGmail | The logged in accounts email, eg the Google account the user string into their Google app
	 * @param accessToken | The OauthToken associated with the Google account setting up this client
	 * @param c | Context
	 * @param getLatest | If true, only the latest event is retrieved
	 * @return A fully instantiated Collabrify Client
	 */
	public static final CollabrifyClient newClient(Context c, String gmail, String displayName, String accountGmail, String accessToken, boolean getLatest) {
		checkArgument(!isNullOrEmpty(gmail), "%s can't be null or empty", "Gmail");
		checkArgument(!isNullOrEmpty(displayName), "%s can't be null or empty", "Display name");
		checkArgument(!isNullOrEmpty(accountGmail), "%s can't be null or empty", "Account Gmail");
		checkArgument(!isNullOrEmpty(accessToken), "%s can't be null or empty", "Access Token");
		checkNotNull(c, "%s can't be null", "Context");

		// The application context is kept instead of the passed one, so the client does not hold
		// on to an activity.
		final CollabrifyClient result = new CollabrifyClient(c.getApplicationContext(), gmail, displayName, accountGmail, accessToken, getLatest);

		// The channel is created asynchronously. Until the callback fires, channelApi is null and
		// connectChannel blocks on the latch.
		ChannelAPI.newInstance(c.getApplicationContext(), 
				new NewChannelInstanceListener() {

			@Override
			public void onNewChannelInstance(ChannelAPI channelApiInstance) {
				result.setChannel(channelApiInstance);
				result.channelReadyLock.countDown();
			}
		});
		
		// warm up the network endpoint
		result.doWarmup();

		return result;
	}

	/**
	 * Gets the accessToken set as a Client initialization parameter
	 * <br>PUBLIC API METHOD</br>
	 * @return
	 */
	public String accessToken() {
		return accessToken;
	}
	
	/**
	 * Gets the accountGmail set as a Client initialization parameter
	 * <br>PUBLIC API METHOD</br>
	 * @return
	 */
	public String accountGmail() {
		return accountGmail;
	}

	/**
	 * Broadcast an event to the existing session this client is attached to
	 * <br>PUBLIC API METHOD</br> 
	 * @param eventData | The event data you want to share with other clients
	 * @param eventType | The event type that other clients can use to determine how
	 * to handle the event data
	 * @param l | Listener informed once the event is broadcasted or on error
	 * @return The submission registration id that will show up on the CollabrifyEvent once it is broadcasted
	 * to all clients, or -1 on error.
	 */
	public int broadcast(byte[] eventData, String eventType, CollabrifyBroadcastListener l) {
		printMethodName(TAG);

		// The method returns -1 whenever a check fails, and the error then goes to l.
		int regId = -1;
		try {
			connectivityCheck();
			
			if(!inSession()) {
				throw new BroadcastException("not in a session", currentSession);
			}
			
			if(currentSession.sessionEnded()) {
				throw new BroadcastException("Session already ended", currentSession);
			}


			// The submission registration id stays pending until the event comes back to processEvent
			regId = sridGenerator.getAndIncrement();
			sridSet.add(regId);

			MainThreadTaskDispatcher.dispatchAsync(new AsyncAddEvent(cci, l, eventData, eventType, regId, REQUEST_RETRIES), sessionExecutor);

		} catch (CollabrifyException e) {
			l.onError(e);
		}
		
		return regId;
	}

	/**
	 * Sets the listener for session events
	 * <br>PUBLIC API METHOD</br>
	 * @param listener | The listener to receive session events
	 */
	public void setSessionListener(CollabrifySessionListener listener) {
		synchronized(lock_sessionListener) {
			sessionListener = listener;
		}
	}

	/**
	 * Creates a session using {@link #createSession(String, List, String, int, boolean, CollabrifyCreateSessionListener)}
	 */
	public void createSession(String sessionName, List<String> tags, String password, int participantLimit, CollabrifyCreateSessionListener l) {
		createSession(sessionName, tags, password, participantLimit, false, l);
	}

	/**
	 * Creates a session 
	 * <br>PUBLIC API METHOD</br>  
	 * @param sessionName | Name for the session
	 * @param tags | The categories you want to tag this session with
	 * @param password | Password for limiting entry through users who know the password
	 * @param participantLimit | Number of people that can join the session
	 * @param startPaused | Tells us if when we join the session, if we want to pause the incoming events. 
	 * <br>Useful if the user has not set up their screen</br>
	 * @param l | Session creation listener. returns a CollabrifySession down if creation successful
	 */
	public void createSession(String sessionName, List<String> tags, String password, int participantLimit, boolean startPaused, CollabrifyCreateSessionListener l) {
		printMethodName(TAG);

		// A limit of 0 passes the check. Only negative limits are rejected.
		boolean validLimit = participantLimit >= 0;
		try {
			checkArgument(validLimit, "invalid participant limit");

			// This claims pendingConnect. Every later failure path must clear it again, which
			// onError does for a ConnectException.
			preConnectCheck();

			MainThreadTaskDispatcher.dispatchAsync(new AsyncCreateSession(cci, l, sessionName, password, participantLimit, tags, startPaused, REQUEST_RETRIES), collabrifyExecutor);
		}  catch (CollabrifyException e) {
			l.onError(e);
		}
	}

	/**
	 * Creates a session with a base file associated to it using {@link #createSessionWithBase(String, List, String, int, InputStream, boolean, CollabrifyCreateSessionListener)}
	 */
	public void createSessionWithBase(String sessionName, List<String> tags, String password, int participantLimit,  InputStream baseFileStream, CollabrifyCreateSessionListener l) {
		printMethodName(TAG);
		createSessionWithBase(sessionName, tags, password, participantLimit, baseFileStream, false, l);
	}

	/**
	 * Creates a session with a base file associated to it
	 * <br>PUBLIC API METHOD</br> 
	 * @param sessionName | Name for the session
	 * @param tags | The categories you want to tag this session with
	 * @param password | Password for limiting entry through users who know the password
	 * @param participantLimit | Number of people that can join the session. 
	 * @param baseFileStream | The base file you want to initialize the session with
	 * @param startPaused | Tells us if when we join the session, if we want to pause the incoming events. 
	 * <br>Useful if the user has not set up their screen</br>
	 * @param l | Session creation listener. returns a CollabrifySession down if creation successful
	 */
	public void createSessionWithBase(String sessionName, List<String> tags, String password, int participantLimit,  InputStream baseFileStream, boolean startPaused, CollabrifyCreateSessionListener l) {
		printMethodName(TAG);
		boolean validLimit = participantLimit >= 0;
		try {
			checkArgument(validLimit, "invalid participant limit");

			preConnectCheck();

			// The buffered wrapper is stored for later chunks, but the first chunk is read
			// directly from the raw stream.
			baseFileInputStream = new BufferedInputStream(baseFileStream);
			MainThreadTaskDispatcher.dispatchAsync(new AsyncCreateSessionWithBase(cci, l, sessionName, password, participantLimit, readBaseFileChunk(baseFileStream), tags, startPaused, REQUEST_RETRIES), collabrifyExecutor);
		} catch (IOException e) {
			// An IOException here is not a ConnectException, so the flag that preConnectCheck set
			// is cleared by hand.
			pendingConnect.set(false);
			l.onError(new ConnectException("Error reading initial basefile chunk", e));
		} catch (ConnectException e) {
			l.onError(e);
		}
	}
	
	/**
	 * The order id of the last event retrieved from the server
	 * <br>PUBLIC API METHOD</br> 
	 * @return the order id
	 */
	public long currentSessionLastRetrievedOrderId() {
		return lastOrderId.get();
	}

	/**
	 * Gives the participant id obtained when you joined the current session.
	 * <br>PUBLIC API METHOD</br> 
	 * @return
	 */
	public long currentSessionParticipantId() {
		return participantId;
	}

	/**
	 * Gets the name assigned to this client
	 * <br>PUBLIC API METHOD</br> 
	 * @return
	 */
	public String displayName() {
		return displayName;
	}

	/**
	 * Gets the gmail currently associated to this client
	 * <br>PUBLIC API METHOD</br> 
	 * @return
	 */
	public String gmail() {
		return gmail;
	}

	/**
	 * Check if we are waiting on any events that ware broadcasted by this client
	 * <br>PUBLIC API METHOD</br> 
	 * <br>returns true if does, false if not, and false if not in a session</br> 
	 */
	public boolean hasPendingEvents() {
		return inSession() && (sridSet != null && !sridSet.isEmpty());
	}

	/**
	 * Check if we this client belongs to a session
	 * <br>PUBLIC API METHOD</br>
	 * @return true if does, false if not
	 */
	public boolean inSession() {
		printMethodName(TAG);
		return joined.get();
	}

	/**
	 * Checks if this client is in the process of connecting to a session.
	 * <br>PUBLIC API METHOD</br> 
	 * @return true if is currently connecting to a session , false if not trying to connect
	 */
	public boolean isConnecting() {
		return pendingConnect.get();
	}

	/**
	 * Checks if this client is in the process of leaving a session.
	 * <br>PUBLIC API METHOD</br> 
	 * @return true if is currently leaving a session , false if not trying to leave
	 */
	public boolean isLeaving() {
		return pendingLeave.get();
	}

	/**
	 * Joins the session using {@link #joinSession(long, String, boolean, CollabrifyJoinSessionListener, CollabrifySessionListener)}
	 * <br>PUBLIC API METHOD</br>
	 * @param sessionId | The id you want to join
	 * @param password | The password of the session
	 * @param l | Listener informs you how join went
	 */
	public void joinSession(long sessionId, String password, CollabrifyJoinSessionListener l) {
		printMethodName(TAG);
		joinSession(sessionId, password, false, l, sessionListener);
	}

	/**
	 * Joins the session with somecustomization
	 * <br>PUBLIC API METHOD</br>
	 * @param sessionId | The id you want to join
	 * @param password | The password of the session
	 * @param startPaused | If true, incoming events are paused until {@link #resumeEvents()} is called
	 * @param l | Listener informs you how join went
	 * @param sessionListener | Listener for the events of the joined session
	 */
	public void joinSession(long sessionId, String password, boolean startPaused, CollabrifyJoinSessionListener l, CollabrifySessionListener sessionListener) {
		printMethodName(TAG);
		try {
			preConnectCheck();

			// This is assigned without taking lock_sessionListener, unlike setSessionListener.
			this.sessionListener = sessionListener;

			MainThreadTaskDispatcher.dispatchAsync(new AsyncJoinSession(cci, l, sessionId, password, startPaused, REQUEST_RETRIES), collabrifyExecutor);
		} catch (CollabrifyException e) {
			l.onError(e);
		}
	}

	/**
	 * Leaves the current session, whether you are the owner or a normal participant
	 * <br>PUBLIC API METHOD</br>
	 * <br>Unless you want to end the session (which removes all participants), pass false for deleteSession.
	 * @param deleteSession | The flag to tell us to remove the session all together
	 * @param l | The Listener using passed by the user
	 */
	public void leaveSession(boolean deleteSession, CollabrifyLeaveSessionListener l) {
		printMethodName(TAG);
		try {
			// When not in a session, the call does nothing and the listener is not called.
			if(joined.get()) {
				if(!isOnline()) {
					throw new LeaveException("No internet connection", currentSession);
				}

				if(deleteSession && currentSession.owner().getId() != participantId) {
						throw new LeaveException("Cannot delete session if you're not the owner", currentSession);
				}
				// The same atomic claim for leaving keeps two concurrent leave calls from both
				// dispatching a leave or end task. reset() clears the flag once the leave
				// finishes.
				if(!pendingLeave.compareAndSet(false, true))
				{ // must check to make sure that two threads in unison did not set back to false 
					// by sneaking in a complete leave before we get to the next step
					throw new LeaveException("Already in the process of leaving a session.", currentSession);
				}
				
				if(deleteSession) {
					MainThreadTaskDispatcher.dispatchAsync(new AsyncEndSession(cci, l, REQUEST_RETRIES), sessionExecutor);
				} else {
					MainThreadTaskDispatcher.dispatchAsync(new AsyncLeaveSession(cci, l, REQUEST_RETRIES), sessionExecutor);
				}
			}
		} catch (CollabrifyException e) {
			l.onError(e);
		}
	}

	/**
	 * The flag that says if we should process only the latest event or all events from where this
	 * client left
	 * <br>PUBLIC API METHOD</br> 
	 * @return True if yes, false if no
	 */
	public boolean onlyGetLatestEvent() {
		return getLatest;
	}

	/**
	 * Pauses events from being processed
	 * <br>PUBLIC API METHOD</br> 	 
	 * <br>You MUST call resumeEvents() in order to continue processing of events</br>
	 */
	public void pauseEvents() {
		printMethodName(TAG);
		// The queue stops delivering and the executor stops running fetch tasks. resumeEvents()
		// undoes both, in the same order.
		eventQueue.stopProcessingEvents();
		eventsExecutor.pause();
	}
	
	/**
	 * Prevent further joins to the session.
	 * <br>PUBLIC API METHOD</br>
	 * <br>Caller must be the owner of the session</br> 
	 * @throws PreventFurtherJoinException 
	 * @throws ExecutionException 
	 * @throws InterruptedException 
	 */
	public void preventFurtherJoins() throws PreventFurtherJoinException, InterruptedException, ExecutionException  {
		printMethodName(TAG);
		
		if(!inSession()) {
			throw new PreventFurtherJoinException("not in session", currentSession);
		}
		
		if(currentSession().owner().getId() != currentSessionParticipantId()) {
			throw new PreventFurtherJoinException("Not Owner", currentSession);
		}
		
		// The holder lets the anonymous interface hand an error back to this thread through a
		// final reference.
		final class CollabrifyExceptionHolder {
			public CollabrifyException e = null;
		} // need this to be final since it is used inside the anonymous class we create
		final CollabrifyExceptionHolder holder = new CollabrifyExceptionHolder();
		
		//wrap our cci inside the interface expected by AsyncPreventFurtherJoin
		AsyncPreventFurtherJoin apfj = new AsyncPreventFurtherJoin(new AsyncPreventFurtherJoin.PreventFurtherJoinInterface() {
			
			@Override
			public long participantId() {
				return cci.participantId();
			}
			
			@Override
			public String gmail() {
				return cci.gmail();
			}
			
			@Override
			public String displayName() {
				return cci.displayName();
			}
			
			@Override
			public void preventFurtherJoinDone(long sessionId) {
			}
			
			@Override
			public String baseURL() {
				return cci.baseURL();
			}
			
			@Override
			public String accountGmail() {
				return cci.accountGmail();
			}
			
			@Override
			public String accessToken() {
				return cci.accessToken();
			}
			
			@Override
			public long lastOrderId() {
				return cci.lastOrderId();
			}
			
			@Override
			public CollabrifySession currentSession() {
				return cci.currentSession();
			}
			
			@Override
			public void onError(CollabrifyException e, CollabrifyErrorListener l) { 
				//This gets called if request fails
				holder.e = e;
			}
			
			@Override
			public Executor getExecutor() {
				return cci.getExecutor();
			}

			@Override
			public Executor getSessionExecutor() {
				return cci.getSessionExecutor();
			}
		}, sessionListener, REQUEST_RETRIES);
		MainThreadTaskDispatcher.dispatchAsync(apfj, sessionExecutor);
		
		// This blocks the calling thread until the task finishes. holder.e is only read after
		// that.
		apfj.get(); // force current thread to wait until AsyncPreventFurtherJoin is done 
		
		//now check if there was an error
		if(holder.e != null)
			throw new PreventFurtherJoinException(holder.e, currentSession);
	}

	/**
	 * Request a list of all available Sessions
	 * <br>PUBLIC API METHOD</br>
	 * @param tags Tags to filter by
	 * @param l Listener to pass back the list to
	 */
	public void requestSessionList(List<String> tags, CollabrifyListSessionsListener l) {
		printMethodName(TAG);

		try {
			connectivityCheck();

			MainThreadTaskDispatcher.dispatchAsync(new AsyncGetSessionList(cci, l, tags, REQUEST_RETRIES), collabrifyExecutor);
		} catch (CollabrifyException e) {
			l.onError(e);
		}
	}

	/**
	 * Resumes event processing if paused
	 * <br>PUBLIC API METHOD</br> 	 
	 */
	public void resumeEvents() {
		printMethodName(TAG);
		eventQueue.resumeProcessingEvents();
		eventsExecutor.resume();
	}

	/**
	 * Enables logging
	 * <br>PUBLIC API METHOD</br>
	 * @param logEnabled | If true will enable the logging of all events to a file, otherwise will not log events
	 */
	public void setLogEnabled(boolean logEnabled) {
		this.logEnabled = logEnabled;
	}

	/**
	 * Gets a reference to the current session
	 * <br>DO NOT MODIFY THE SESSION, READ ONLY</br> 
	 * <br>PUBLIC API METHOD</br>
	 * @return The current session or null if not in a session
	 */
	public CollabrifySession currentSession() {
		// This returns null whenever joined is false, even though the currentSession field may
		// still hold a value.
		return inSession() ? currentSession : null;
	}

	/**
	 * Requests events from the Collabrify servers
	 */
	private synchronized void getEvent() {
		printMethodName(TAG);
		// After a leave, no fetch is dispatched.
		if(joined.get())
			MainThreadTaskDispatcher.dispatchAsync(new AsyncGetEvent(cci, getLatest, REQUEST_RETRIES), eventsExecutor);
	}	

	/**
	 * Handles the connecting of channel
	 */
	private void connectChannel() throws InterruptedException {
		// This blocks until ChannelAPI.newInstance has delivered the channel through setChannel.
		// Without the wait, channelApi could still be null here. The latch counts down once and
		// never resets, so after the first time this returns at once.
		channelReadyLock.await();

		channelApi.setToken(notificationId);
		channelApi.connect();
	}

	private void connectivityCheck() throws ConnectException {
		printMethodName(TAG);
		if(!isOnline()) {
			throw new ConnectException("No internet connection");
		}
	}

	/**
	 * Checks that we may start joining or creating a session
	 */
	private void preConnectCheck() throws ConnectException {
		printMethodName(TAG);

		connectivityCheck();

		if (joined.get()) {
			throw new ConnectException("Already in a session");
		} 

		// The compare-and-set makes the pending check and the claim one atomic step. Of two
		// threads calling at once, exactly one passes; the other gets "already joining/creating"
		// until the callback or an error clears the flag.
		if(!pendingConnect.compareAndSet(false, true)) { // must check to make sure that two threads in unison did not set back to true
			// by sneaking in a complete join before we get to the next step
			throw new ConnectException("Already in the process of joining/creating a session.");
		}
	}

	/**
	 * is our client online
	 */
	private boolean isOnline() {
		printMethodName(TAG);
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return (netInfo != null && netInfo.isConnected());
	}

	/**
	 * generate session logger
	 */
	private CollabrifySessionLogger instantiateSessionLogger() {
		// If the file logger cannot be created, or logging is off, a no-op logger is returned.
		// Callers can therefore use sessionLogger without a null check while in a session.
		if(logEnabled) {
			try {
				return new CollabrifySessionLoggerImpl(currentSession, cci, mContext);
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}

		return new CollabrifySessionLogger() {
			@Override
			public void logSessionError(Exception e) {
				// no logging enabled 
			}

			@Override
			public void logLeaveSession() {
				// no logging enabled 
			}

			@Override
			public void logEvent(CollabrifyEvent_PB eventPB) {
				// no logging enabled 
			}

			@Override
			public void logBaseFile(File baseFile) {
				// no logging enabled 
			}

			@Override
			public void cleanup() {
				// no logging enabled 
			}};
	}

	/**
	 * Read the next chunk from the base file
	 */
	private byte[] readBaseFileChunk(InputStream baseFile) throws IOException {
		// Each call allocates a full 2 MB buffer, 2048 × 1024 = 2097152 bytes.
		byte[] baseFileChunk = new byte[MAX_BASE_FILE_CHUNK_SIZE];

		int readSize = baseFile.read(baseFileChunk, 0, MAX_BASE_FILE_CHUNK_SIZE);
		
		// A return of -1 means end of stream, signalled as null. A short read is trimmed to its
		// length; for example, a read of 1000 bytes gives a 1000-byte array. The read may return
		// fewer bytes than are left in the stream.
		if(readSize == -1)
			baseFileChunk = null;
		else if(readSize < MAX_BASE_FILE_CHUNK_SIZE)
			baseFileChunk = Arrays.copyOf(baseFileChunk, readSize);

		return baseFileChunk;
	}

	/**
	 * Resets everything in preparation for a new session
	 */
	private synchronized void reset() {
		printMethodName(TAG);
		// The channel is closed first, so no push for the old session can be handled while the
		// rest is cleared.
		channelApi.close();

		eventQueue.reset();
		// The session and event executors are reset so tasks queued for the old session are
		// dropped.
		eventsExecutor.reset();
		sessionExecutor.reset();
		
		lastOrderId.set(-1);
		sridGenerator.set(1);
		sridSet.clear();
		currentSession = null;
		timeAdjustmentValue = 0;

		// The base file streams can still be open (the upload's input stream is never closed, and a
		// transfer may still be running), so they are closed before they are dropped.
		try {
			if(baseFileInputStream != null) baseFileInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if(baseFileOutputStream != null) baseFileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		baseFileInputStream = null;
		baseFileOutputStream = null;
		if(tempBaseFile != null && tempBaseFile.exists()) { 
			// clear the base file
			tempBaseFile.delete();
		} 
		tempBaseFile = null;

		sessionLogger = null;

		// joined is cleared only after every other session field is back to its initial value, so
		// a caller that sees inSession() false and starts a new session never meets leftover state
		// from the old one.
		joined.set(false); // cleared only after the rest of the old session state
		pendingConnect.set(false);
		pendingLeave.set(false);
	}
	
	/**
	 * Sets the Channel Api object and attaches our listener to it
	 */
	private void setChannel(ChannelAPI channel) {
		channelApi = channel;

		// ATTACH LISTENERS -- this is 1 listener which handles all cases
		channelApi.addListener(channelListener);
	}

	private void doWarmup() {
		MainThreadTaskDispatcher.dispatchAsync(new AsyncWarmup(cci, null, REQUEST_RETRIES), collabrifyExecutor);
	}
}
