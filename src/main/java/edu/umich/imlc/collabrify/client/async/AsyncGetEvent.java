package edu.umich.imlc.collabrify.client.async;

import edu.umich.imlc.android.common.Utils;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer;
import edu.umich.imlc.collabrify.client.CollabrifyClient;
import edu.umich.imlc.collabrify.client.CollabrifySession;
import edu.umich.imlc.collabrify.client.exceptions.CollabrifyException;
import edu.umich.imlc.collabrify.client.exceptions.CollabrifySessionException;
import edu.umich.imlc.collabrify.client.util.MainThreadTaskDispatcher;
import edu.umich.imlc.collabrify.http.HttpRequest_GetEvent;

import java.util.concurrent.Executor;

/**
 * Fetches the event after the last one fetched (or, with getLatest and nothing fetched yet, the
 * newest one), then goes on with the next while the session has newer events.
 */
public class AsyncGetEvent extends AsyncSessionTask<HttpRequest_GetEvent> {

	private static final String TAG = AsyncGetEvent.class.getSimpleName();

	public static interface GetEventInterface extends SessionTaskInterface {
		void getEventDone(CollabrifyProtocolBuffer.CollabrifyEvent_PB eventPB, long sessionId);

		/** The executor the event fetches run on */
		Executor getGetEventExecutor();

		/** True if a client new to a session starts from its newest event */
		boolean onlyGettingLatestEvent();
	}

	private final GetEventInterface gei;
	private final boolean getLatest;

	/**
	 * @param getLatest | When no event has been fetched yet, fetch the newest instead of the first
	 */
	public AsyncGetEvent(GetEventInterface gei, boolean getLatest, int tries) {
		// No listener is passed in: events go back through gei and failures through
		// createException.
		super(gei, null, tries);
		Utils.printMethodName(TAG);
		this.gei = gei;
		this.getLatest = getLatest;
	}

	/**
	 * Used for follow-up fetches and retries: keeps the session and participant id of the first
	 * fetch.
	 */
	private AsyncGetEvent(GetEventInterface gei, boolean getLatest, CollabrifySession session, long pid, int tries) {
		super(gei, null, session, pid, tries);
		Utils.printMethodName(TAG);
		this.gei = gei;
		this.getLatest = getLatest;
	}

	@Override
	protected HttpRequest_GetEvent getRequest() {
		Utils.printMethodName(TAG);
		// Read when the request is built, so a retry or follow-up asks for the event after
		// whatever has been handled by then.
		long last = gei.lastOrderId();
		CollabrifyProtocolBuffer.Request_GetEvent_PB.Builder builder = CollabrifyProtocolBuffer.Request_GetEvent_PB.newBuilder();
		builder.setAccessToken(gei.accessToken()).setAccountGmail(gei.accountGmail())
		.setSessionId(session.id()).setParticipantId(pid).setSessionPassword(session.password())
		.setOrderId(last + 1).setGetLatest(getLatest && last < 0);
		return new HttpRequest_GetEvent(gei.baseURL(), builder.build());
	}

	@Override
	protected void doPostExecute(HttpRequest_GetEvent request) {
		Utils.printMethodName(TAG);
		CollabrifyProtocolBuffer.Response_GetEvent_PB res = request.getResponseObject();
		// Raised before the event is handed on, so the check below sees the newest count from this
		// response.
		session.updateCurrentOrderId(res.getCurrentOrderId());
		// The event is handed on even when the fetch loop stops after it.
		gei.getEventDone(res.getEvent(), session.id());
		// the session has newer events: fetch the next one
		if(super.shouldRetry() && res.getEvent().getOrderId() < session.currentOrderId()) {
			// A follow-up fetch starts with the full REQUEST_RETRIES, not the tries left to this
			// one.
			MainThreadTaskDispatcher.dispatchAsync(new AsyncGetEvent(gei, getLatest, session, pid, CollabrifyClient.REQUEST_RETRIES), gei.getGetEventExecutor());
		}
	}

	@Override
	protected void retry(int retries) {
		Utils.printMethodName(TAG);
		if(super.shouldRetry())
			MainThreadTaskDispatcher.dispatchAsync(new AsyncGetEvent(gei, getLatest, session, pid, retries), gei.getGetEventExecutor());
	}

	@Override
	protected CollabrifyException createException(Exception cause, CollabrifyProtocolBuffer.CollabrifyExceptionType_PB exceptionType) {
		Utils.printMethodName(TAG);
		// Recoverable even when the session is gone: a background fetch does not end the session;
		// the channel's end notice does, and tells the session listener.
		return new CollabrifySessionException(null, cause, exceptionType, true, session);
	}
}
