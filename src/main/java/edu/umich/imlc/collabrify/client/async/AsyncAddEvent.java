/*
 * Sends one broadcast event to the server as an AddEvent request. getRequest builds a protocol
 * buffer header holding the credentials, the session and participant ids and the event length,
 * then streams the raw event bytes after it. On success the parsed response goes to addEventDone
 * along with the original event. On failure createException wraps the cause in a
 * BroadcastException that carries the event, its type and its registration id. A retry dispatches
 * a new task on the session executor that keeps the same session and participant id.
 */
package edu.umich.imlc.collabrify.client.async;

import edu.umich.imlc.android.common.Utils;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer;
import edu.umich.imlc.collabrify.client.CollabrifyListener;
import edu.umich.imlc.collabrify.client.CollabrifySession;
import edu.umich.imlc.collabrify.client.exceptions.BroadcastException;
import edu.umich.imlc.collabrify.client.exceptions.CollabrifyException;
import edu.umich.imlc.collabrify.client.util.MainThreadTaskDispatcher;
import edu.umich.imlc.collabrify.http.HttpRequest_AddEvent;
import edu.umich.imlc.http.TrailingDataWriteCallback;

import java.io.OutputStream;

public class AsyncAddEvent extends AsyncSessionTask<HttpRequest_AddEvent>  {
	
	private static final String TAG = AsyncAddEvent.class.getSimpleName();
	
	/**
	 * Callback supplied by the owner; addEventDone receives the response together with the
	 * listener, original bytes, event type and session id, so the response can be matched to the
	 * event that was sent.
	 */
	public static interface AddEventInterface extends SessionTaskInterface {
		void addEventDone(CollabrifyProtocolBuffer.Response_AddEvent_PB res, CollabrifyListener.CollabrifyBroadcastListener listener, byte[] event, String eventType, long sessionId);
	}
	
	private final AddEventInterface aei;
	private final byte[] event;
	private final String eventType;
	/**
	 * Sent as submissionRegistrationId and also copied into BroadcastException, so a failed
	 * submission can be identified by the same id.
	 */
	private final int regId;
	private final CollabrifyListener.CollabrifyBroadcastListener listener;
	
	public AsyncAddEvent(AddEventInterface aei, CollabrifyListener.CollabrifyBroadcastListener listener, byte[] event, String eventType, int registrationId, int tries) {
		super(aei, listener, tries);
		Utils.printMethodName(TAG);
		this.aei = aei;
		this.event = event;
		this.eventType = eventType;
		this.regId = registrationId;
		this.listener = listener;
	}
	
	/**
	 * Used only by retry: it passes the session and participant id already held, so the resent
	 * request carries the same session and participant as the failed one.
	 */
	private AsyncAddEvent(AddEventInterface aei, CollabrifyListener.CollabrifyBroadcastListener listener, byte[] event, String eventType, int registrationId, CollabrifySession session, long pid, int tries) {
		super(aei, listener, session, pid, tries);
		Utils.printMethodName(TAG);
		this.aei = aei;
		this.event = event;
		this.eventType = eventType;
		this.regId = registrationId;
		this.listener = listener;
	}
	
	@Override
	protected CollabrifyException createException(Exception cause, CollabrifyProtocolBuffer.CollabrifyExceptionType_PB exceptionType) {
		Utils.printMethodName(TAG);
		// The exception carries the payload, so whoever handles it has the event bytes, type and
		// registration id of the event that failed.
		BroadcastException ex = new BroadcastException(cause, exceptionType, session);
		ex.event = event;
		ex.eventType = eventType;
		ex.submissionRegistrationId = regId;
		return ex;
	}

	@Override
	protected void doPostExecute(HttpRequest_AddEvent request) {
		Utils.printMethodName(TAG);
		CollabrifyProtocolBuffer.Response_AddEvent_PB res = request.getResponseObject();
		// The response is passed on unchanged; interpreting it is left to the interface
		// implementation.
		aei.addEventDone(res, listener, event, eventType, session.id());
	}

	@Override
	protected void retry(int retries) {
		Utils.printMethodName(TAG);
		// When shouldRetry is false no new task is created and this method does nothing.
		if (super.shouldRetry()) {
			// retries becomes the new task's tries count, and the task is dispatched through
			// MainThreadTaskDispatcher onto the session executor.
			MainThreadTaskDispatcher.dispatchAsync(new AsyncAddEvent(aei, listener, event, eventType, regId, session, pid, retries), aei.getSessionExecutor());
		}
	}

	@Override
	protected HttpRequest_AddEvent getRequest() {
		Utils.printMethodName(TAG);
		CollabrifyProtocolBuffer.Request_AddEvent_PB.Builder builder = CollabrifyProtocolBuffer.Request_AddEvent_PB.newBuilder();
				
		// NumberOfBytesToFollow is the length of the bytes the callback below writes, so header
		// and trailing body agree; for example, a 12-byte event declares 12 and writes 12.
		builder.setAccessToken(aei.accessToken()).setAccountGmail(aei.accountGmail())
		.setParticipantId(pid).setSessionId(session.id()).setSessionPassword(session.password()).setEventType(this.eventType)
		.setNumberOfBytesToFollow(this.event.length).setSubmissionRegistrationId(this.regId);
		
		// the event bytes are streamed after the request message
		return new HttpRequest_AddEvent(aei.baseURL(), builder.build(), true, new TrailingDataWriteCallback() {
			@Override
			public void write(OutputStream out) throws Exception {
				// The whole array is written in one call and then flushed, so the bytes leave the
				// stream's buffer.
				out.write(event);
				out.flush();
			}
		});
	}

}
