/*
 * Builds an end-session request from the account details, the session's id and password and this
 * client's participant id. Once the server accepts it, success is reported through the leave
 * interface's leaveSessionDone. It uses AsyncLeaveSession's LeaveInterface; failures become
 * LeaveExceptions carrying the session, and retries run on the session executor.
 */
package edu.umich.imlc.collabrify.client.async;

import edu.umich.imlc.android.common.Utils;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer;
import edu.umich.imlc.collabrify.client.CollabrifyListener;
import edu.umich.imlc.collabrify.client.CollabrifySession;
import edu.umich.imlc.collabrify.client.exceptions.CollabrifyException;
import edu.umich.imlc.collabrify.client.exceptions.LeaveException;
import edu.umich.imlc.collabrify.client.util.MainThreadTaskDispatcher;
import edu.umich.imlc.collabrify.http.HttpRequest_EndSession;

/**
 * Ends this client's session for everybody (owner only) and takes the client out of it.
 */
public class AsyncEndSession extends AsyncSessionTask<HttpRequest_EndSession> {

	private static final String TAG = AsyncEndSession.class.getSimpleName();

	private final AsyncLeaveSession.LeaveInterface li;
	private final CollabrifyListener.CollabrifyLeaveSessionListener listener;

	public AsyncEndSession(AsyncLeaveSession.LeaveInterface li, CollabrifyListener.CollabrifyLeaveSessionListener listener, int tries) {
		super(li, listener, tries);
		Utils.printMethodName(TAG);
		this.li = li;
		this.listener = listener;
	}

	/**
	 * Used only by retry. Unlike the public constructor, it passes on the session and participant
	 * id of the attempt that failed, so the retried request targets the same session.
	 */
	private AsyncEndSession(AsyncLeaveSession.LeaveInterface li, CollabrifyListener.CollabrifyLeaveSessionListener listener, CollabrifySession session, long pid, int tries) {
		super(li, listener, session, pid, tries);
		Utils.printMethodName(TAG);
		this.li = li;
		this.listener = listener;
	}

	@Override
	protected HttpRequest_EndSession getRequest() {
		Utils.printMethodName(TAG);
		CollabrifyProtocolBuffer.Request_EndSession_PB.Builder builder = CollabrifyProtocolBuffer.Request_EndSession_PB.newBuilder();
		builder.setAccessToken(li.accessToken()).setAccountGmail(li.accountGmail())
		.setSessionId(session.id()).setParticipantId(pid).setSessionPassword(session.password());
		return new HttpRequest_EndSession(li.baseURL(), builder.build());
	}

	@Override
	protected void doPostExecute(HttpRequest_EndSession request) {
		Utils.printMethodName(TAG);
		// Success has no end-specific callback: it goes to the leave interface's leaveSessionDone
		// with the caller's leave listener.
		li.leaveSessionDone(listener);
	}

	@Override
	protected void retry(int retries) {
		Utils.printMethodName(TAG);
		// A retry is scheduled only when the base task's shouldRetry allows it; otherwise nothing
		// further is dispatched from here.
		if(super.shouldRetry())
			MainThreadTaskDispatcher.dispatchAsync(new AsyncEndSession(li, listener, session, pid, retries), li.getSessionExecutor());
	}

	@Override
	protected CollabrifyException createException(Exception cause, CollabrifyProtocolBuffer.CollabrifyExceptionType_PB exceptionType) {
		Utils.printMethodName(TAG);
		return new LeaveException(cause, exceptionType, session);
	}
}
