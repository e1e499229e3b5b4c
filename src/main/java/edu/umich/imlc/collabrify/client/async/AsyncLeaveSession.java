/*
 * Tells the server that this participant leaves the session it was in when the task was made, then
 * calls leaveSessionDone with the caller's listener. Session, participant id and password are
 * fixed at construction and reused by retries. Retries are dispatched on the session executor only
 * while the client still holds that same session object. Every failure becomes a LeaveException,
 * which is never recoverable.
 */
package edu.umich.imlc.collabrify.client.async;

import edu.umich.imlc.android.common.Utils;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer;
import edu.umich.imlc.collabrify.client.CollabrifyListener;
import edu.umich.imlc.collabrify.client.CollabrifySession;
import edu.umich.imlc.collabrify.client.exceptions.CollabrifyException;
import edu.umich.imlc.collabrify.client.exceptions.LeaveException;
import edu.umich.imlc.collabrify.client.util.MainThreadTaskDispatcher;
import edu.umich.imlc.collabrify.http.HttpRequest_LeaveSession;

/**
 * Takes this client out of its session; the session goes on without it.
 */
public class AsyncLeaveSession extends AsyncSessionTask<HttpRequest_LeaveSession> {

	private static final String TAG = AsyncLeaveSession.class.getSimpleName();

	/**
	 * Told once the client is out of the session (by leaving or ending it).
	 */
	public static interface LeaveInterface extends SessionTaskInterface {
		void leaveSessionDone(CollabrifyListener.CollabrifyLeaveSessionListener l);
	}

	private final LeaveInterface li;
	private final CollabrifyListener.CollabrifyLeaveSessionListener listener;

	public AsyncLeaveSession(LeaveInterface li, CollabrifyListener.CollabrifyLeaveSessionListener listener, int tries) {
		super(li, listener, tries);
		Utils.printMethodName(TAG);
		this.li = li;
		this.listener = listener;
	}

	/**
	 * Used only by retry, to carry the original session and pid into the next attempt.
	 */
	private AsyncLeaveSession(LeaveInterface li, CollabrifyListener.CollabrifyLeaveSessionListener listener, CollabrifySession session, long pid, int tries) {
		super(li, listener, session, pid, tries);
		Utils.printMethodName(TAG);
		this.li = li;
		this.listener = listener;
	}

	@Override
	protected HttpRequest_LeaveSession getRequest() {
		Utils.printMethodName(TAG);
		CollabrifyProtocolBuffer.Request_LeaveSession_PB.Builder builder = CollabrifyProtocolBuffer.Request_LeaveSession_PB.newBuilder();
		builder.setAccessToken(li.accessToken()).setAccountGmail(li.accountGmail())
		.setSessionId(session.id()).setParticipantId(pid).setSessionPassword(session.password());
		return new HttpRequest_LeaveSession(li.baseURL(), builder.build());
	}

	@Override
	protected void doPostExecute(HttpRequest_LeaveSession request) {
		Utils.printMethodName(TAG);
		// Nothing from the response is used here; success alone completes the leave.
		li.leaveSessionDone(listener);
	}

	@Override
	protected void retry(int retries) {
		Utils.printMethodName(TAG);
		// If the client has already dropped the session, so that currentSession is no longer the
		// same object, the retry is skipped.
		if(super.shouldRetry())
			MainThreadTaskDispatcher.dispatchAsync(new AsyncLeaveSession(li, listener, session, pid, retries), li.getSessionExecutor());
	}

	@Override
	protected CollabrifyException createException(Exception cause, CollabrifyProtocolBuffer.CollabrifyExceptionType_PB exceptionType) {
		Utils.printMethodName(TAG);
		// LeaveException always passes recoverable false, so even a network error here is reported
		// as not recoverable.
		return new LeaveException(cause, exceptionType, session);
	}
}
