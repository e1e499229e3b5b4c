/*
 * Asks the server to add this client to an existing session, by id and password. On success it
 * passes the joined session, the new participant and notification ids, and the time adjustment to
 * joinSessionDone. The shared connect fields ci, password and startPaused come from
 * AsyncConnectTask; this class adds only the listener and the target session id.
 */
package edu.umich.imlc.collabrify.client.async;

import edu.umich.imlc.android.common.Utils;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer;
import edu.umich.imlc.collabrify.client.CollabrifyListener;
import edu.umich.imlc.collabrify.client.CollabrifySession;
import edu.umich.imlc.collabrify.http.HttpRequest_JoinSession;

/**
 * Joins an existing session as a new participant.
 */
public class AsyncJoinSession extends AsyncConnectTask<HttpRequest_JoinSession> {

	private static final String TAG = AsyncJoinSession.class.getSimpleName();

	private final CollabrifyListener.CollabrifyJoinSessionListener listener;
	private final long sessionId;

	public AsyncJoinSession(ConnectInterface ci, CollabrifyListener.CollabrifyJoinSessionListener listener, long sessionId, String password,
			boolean startPaused, int tries) {
		super(ci, listener, password, startPaused, tries);
		Utils.printMethodName(TAG);
		this.listener = listener;
		this.sessionId = sessionId;
	}

	@Override
	protected HttpRequest_JoinSession getRequest() {
		Utils.printMethodName(TAG);
		CollabrifyProtocolBuffer.Request_JoinSession_PB.Builder builder = CollabrifyProtocolBuffer.Request_JoinSession_PB.newBuilder();
		builder.setAccessToken(ci.accessToken()).setAccountGmail(ci.accountGmail()).setGmail(ci.gmail()).setDisplayName(ci.displayName())
		.setSessionId(sessionId).setSessionPassword(password);
		return new HttpRequest_JoinSession(ci.baseURL(), builder.build());
	}

	@Override
	protected void doPostExecute(HttpRequest_JoinSession request) {
		Utils.printMethodName(TAG);
		CollabrifyProtocolBuffer.Response_JoinSession_PB res = request.getResponseObject();
		// Pairs the session from the response with the password this task sent; later session
		// requests read it back through session.password().
		ci.joinSessionDone(new CollabrifySession(res.getSession(), password), listener, res.getParticipantId(), res.getNotificationId(),
				password, startPaused, timeAdjustment(res.getTimestamp()));
	}

	@Override
	protected AsyncJoinSession copy(int tries) {
		return new AsyncJoinSession(ci, listener, sessionId, password, startPaused, tries);
	}
}
