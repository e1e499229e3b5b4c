/*
 * Fetches the server's current description of the session the client was in when the task was
 * made, and passes it to getSessionDone. The session and participant id captured at construction
 * fill the request, and the private constructor carries them into retries, so each attempt asks
 * about the same session. Retries are dispatched on the session executor only while the client is
 * still in that session. Failures become CollabrifySessionExceptions that stay recoverable unless
 * the type says the session is gone.
 */
package edu.umich.imlc.collabrify.client.async;

import edu.umich.imlc.android.common.Utils;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer;
import edu.umich.imlc.collabrify.client.CollabrifyListener;
import edu.umich.imlc.collabrify.client.CollabrifySession;
import edu.umich.imlc.collabrify.client.exceptions.CollabrifyException;
import edu.umich.imlc.collabrify.client.exceptions.CollabrifySessionException;
import edu.umich.imlc.collabrify.client.util.MainThreadTaskDispatcher;
import edu.umich.imlc.collabrify.http.HttpRequest_GetSession;

/**
 * Fetches the current session as the server describes it now.
 */
public class AsyncGetSession extends AsyncSessionTask<HttpRequest_GetSession> {

	private static final String TAG = AsyncGetSession.class.getSimpleName();

	public static interface GetSessionInterface extends SessionTaskInterface {
		void getSessionDone(CollabrifyProtocolBuffer.Session_PB session);
	}

	private final GetSessionInterface gsi;
	/**
	 * Kept so it can be handed on to the retry task; the base class receives it too.
	 */
	private final CollabrifyListener.CollabrifyErrorListener listener;

	public AsyncGetSession(GetSessionInterface gsi, CollabrifyListener.CollabrifyErrorListener listener, int tries) {
		super(gsi, listener, tries);
		Utils.printMethodName(TAG);
		this.gsi = gsi;
		this.listener = listener;
	}

	private AsyncGetSession(GetSessionInterface gsi, CollabrifyListener.CollabrifyErrorListener listener, CollabrifySession session, long pid, int tries) {
		super(gsi, listener, session, pid, tries);
		Utils.printMethodName(TAG);
		this.gsi = gsi;
		this.listener = listener;
	}

	@Override
	protected HttpRequest_GetSession getRequest() {
		Utils.printMethodName(TAG);
		CollabrifyProtocolBuffer.Request_GetSession_PB.Builder builder = CollabrifyProtocolBuffer.Request_GetSession_PB.newBuilder();
		// Authenticates with the account details plus the session id, participant id and password
		// fixed for this task.
		builder.setAccessToken(gsi.accessToken()).setAccountGmail(gsi.accountGmail())
		.setSessionId(session.id()).setParticipantId(pid).setSessionPassword(session.password());
		return new HttpRequest_GetSession(gsi.baseURL(), builder.build());
	}

	@Override
	protected void doPostExecute(HttpRequest_GetSession request) {
		Utils.printMethodName(TAG);
		gsi.getSessionDone(request.getResponseObject().getSession());
	}

	@Override
	protected void retry(int retries) {
		Utils.printMethodName(TAG);
		if(super.shouldRetry())
			MainThreadTaskDispatcher.dispatchAsync(new AsyncGetSession(gsi, listener, session, pid, retries), gsi.getSessionExecutor());
	}

	@Override
	protected CollabrifyException createException(Exception cause, CollabrifyProtocolBuffer.CollabrifyExceptionType_PB exceptionType) {
		Utils.printMethodName(TAG);
		// Recoverability comes from the type. NO_SUCH_SESSION, SESSION_ENDED or NOT_IN_SESSION
		// gives false; any other type gives true, including null, which becomes CLIENT_SIDE_ERROR.
		return new CollabrifySessionException(cause, exceptionType, session);
	}
}
