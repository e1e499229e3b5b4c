/*
 * Asks the server to stop accepting joins to the session the client was in when the task was made,
 * and passes the session id from the server's response to preventFurtherJoinDone. Like the other
 * session tasks, it fixes session, participant id and password at construction. Retries happen
 * only while the client still holds that same session. Failures are wrapped as
 * PreventFurtherJoinException, which is recoverable unless the type means the session is gone.
 */
package edu.umich.imlc.collabrify.client.async;

import edu.umich.imlc.android.common.Utils;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer;
import edu.umich.imlc.collabrify.client.CollabrifyListener;
import edu.umich.imlc.collabrify.client.CollabrifySession;
import edu.umich.imlc.collabrify.client.exceptions.CollabrifyException;
import edu.umich.imlc.collabrify.client.exceptions.PreventFurtherJoinException;
import edu.umich.imlc.collabrify.client.util.MainThreadTaskDispatcher;
import edu.umich.imlc.collabrify.http.HttpRequest_PreventFurtherJoins;

/**
 * Closes the current session to new participants (owner only).
 */
public class AsyncPreventFurtherJoin extends AsyncSessionTask<HttpRequest_PreventFurtherJoins> {

	private static final String TAG = AsyncPreventFurtherJoin.class.getSimpleName();

	public static interface PreventFurtherJoinInterface extends SessionTaskInterface {
		void preventFurtherJoinDone(long sessionId);
	}

	private final PreventFurtherJoinInterface pfji;
	private final CollabrifyListener.CollabrifyErrorListener listener;

	public AsyncPreventFurtherJoin(PreventFurtherJoinInterface pfji, CollabrifyListener.CollabrifyErrorListener listener, int tries) {
		super(pfji, listener, tries);
		Utils.printMethodName(TAG);
		this.pfji = pfji;
		this.listener = listener;
	}

	/**
	 * Retry constructor: keeps the original session and pid rather than reading the client's
	 * current ones.
	 */
	private AsyncPreventFurtherJoin(PreventFurtherJoinInterface pfji, CollabrifyListener.CollabrifyErrorListener listener, CollabrifySession session, long pid, int tries) {
		super(pfji, listener, session, pid, tries);
		Utils.printMethodName(TAG);
		this.pfji = pfji;
		this.listener = listener;
	}

	@Override
	protected HttpRequest_PreventFurtherJoins getRequest() {
		Utils.printMethodName(TAG);
		CollabrifyProtocolBuffer.Request_PreventFurtherJoins_PB.Builder builder = CollabrifyProtocolBuffer.Request_PreventFurtherJoins_PB.newBuilder();
		builder.setAccessToken(pfji.accessToken()).setAccountGmail(pfji.accountGmail())
		.setSessionId(session.id()).setParticipantId(pid).setSessionPassword(session.password());
		return new HttpRequest_PreventFurtherJoins(pfji.baseURL(), builder.build());
	}

	@Override
	protected void doPostExecute(HttpRequest_PreventFurtherJoins request) {
		Utils.printMethodName(TAG);
		// Uses the id the server sent back rather than session.id().
		pfji.preventFurtherJoinDone(request.getResponseObject().getSessionId());
	}

	@Override
	protected void retry(int retries) {
		Utils.printMethodName(TAG);
		// A retry is skipped once the client has left or replaced this session.
		if(super.shouldRetry())
			MainThreadTaskDispatcher.dispatchAsync(new AsyncPreventFurtherJoin(pfji, listener, session, pid, retries), pfji.getSessionExecutor());
	}

	@Override
	protected CollabrifyException createException(Exception cause, CollabrifyProtocolBuffer.CollabrifyExceptionType_PB exceptionType) {
		Utils.printMethodName(TAG);
		// Goes through the three-argument constructor, so SESSION_ENDED yields an unrecoverable
		// exception while CLIENT_SIDE_ERROR yields a recoverable one.
		return new PreventFurtherJoinException(cause, exceptionType, session);
	}
}
