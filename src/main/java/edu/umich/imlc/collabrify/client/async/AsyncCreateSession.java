/*
 * Builds a create-session request from the account details the connect interface holds and the
 * caller's name, password, limit and tags. On success it wraps the returned session and hands it
 * to the interface, together with the participant id, the notification id and a clock offset.
 * Retries go through copy, which the base connect task dispatches again.
 */
package edu.umich.imlc.collabrify.client.async;

import edu.umich.imlc.android.common.Utils;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer;
import edu.umich.imlc.collabrify.client.CollabrifyListener;
import edu.umich.imlc.collabrify.client.CollabrifySession;
import edu.umich.imlc.collabrify.http.HttpRequest_CreateSession;

import java.util.List;

/**
 * Creates a session owned by this client and puts the client in it.
 */
public class AsyncCreateSession extends AsyncConnectTask<HttpRequest_CreateSession> {

	private static final String TAG = AsyncCreateSession.class.getSimpleName();

	private final CollabrifyListener.CollabrifyCreateSessionListener listener;
	private final String sessionName;
	private final int participantLimit;
	private final List<String> tags;

	public AsyncCreateSession(ConnectInterface ci, CollabrifyListener.CollabrifyCreateSessionListener listener, String sessionName, String password,
			int participantLimit, List<String> tags, boolean startPaused, int tries) {
		super(ci, listener, password, startPaused, tries);
		Utils.printMethodName(TAG);
		this.listener = listener;
		this.sessionName = sessionName;
		this.participantLimit = participantLimit;
		this.tags = tags;
	}

	@Override
	protected HttpRequest_CreateSession getRequest() {
		Utils.printMethodName(TAG);
		CollabrifyProtocolBuffer.Request_CreateSession_PB.Builder builder = CollabrifyProtocolBuffer.Request_CreateSession_PB.newBuilder();
		builder.setAccessToken(ci.accessToken()).setAccountGmail(ci.accountGmail()).setGmail(ci.gmail()).setDisplayName(ci.displayName())
		.setSessionName(sessionName).setSessionPassword(password).setParticipantLimit(participantLimit);
		// A null tag list is skipped, so the request then carries no tags.
		if(tags != null)
			builder.addAllSessionTag(tags);
		return new HttpRequest_CreateSession(ci.baseURL(), builder.build());
	}

	@Override
	protected void doPostExecute(HttpRequest_CreateSession request) {
		Utils.printMethodName(TAG);
		CollabrifyProtocolBuffer.Response_CreateSession_PB res = request.getResponseObject();
		// The offset is taken when the response is handled. A server timestamp of 10,000 ms read
		// at device time 9,400 gives 600, the value later subtracted from server timestamps to get
		// device time. The password is the one the base constructor normalized to "".
		ci.createSessionDone(new CollabrifySession(res.getSession(), password), listener, res.getParticipantId(), res.getNotificationId(),
				password, startPaused, timeAdjustment(res.getTimestamp()));
	}

	@Override
	protected AsyncCreateSession copy(int tries) {
		return new AsyncCreateSession(ci, listener, sessionName, password, participantLimit, tags, startPaused, tries);
	}
}
