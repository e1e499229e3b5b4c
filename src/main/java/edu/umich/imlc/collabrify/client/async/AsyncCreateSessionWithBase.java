/*
 * Sends a create-session request whose message states how many bytes follow, then writes the first
 * base-file chunk right after it on the same request. On success the session, ids, clock offset
 * and that same chunk go to the connect interface's createSessionWithBaseDone. On failure the base
 * task can rebuild this task through copy.
 */
package edu.umich.imlc.collabrify.client.async;

import edu.umich.imlc.android.common.Utils;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer;
import edu.umich.imlc.collabrify.client.CollabrifyListener;
import edu.umich.imlc.collabrify.client.CollabrifySession;
import edu.umich.imlc.collabrify.http.HttpRequest_CreateSessionWithBase;
import edu.umich.imlc.http.TrailingDataWriteCallback;

import java.io.OutputStream;
import java.util.List;

/**
 * Creates a session with a base file, sending its first chunk after the request message; the
 * client uploads the rest with {@link AsyncAddToBaseFile}.
 */
public class AsyncCreateSessionWithBase extends AsyncConnectTask<HttpRequest_CreateSessionWithBase> {

	private static final String TAG = AsyncCreateSessionWithBase.class.getSimpleName();

	private final CollabrifyListener.CollabrifyCreateSessionListener listener;
	private final String sessionName;
	private final int participantLimit;
	private final byte[] initialChunk;
	private final List<String> tags;

	/**
	 * @param initialChunk | The first chunk of the base file (null: an empty base file)
	 */
	public AsyncCreateSessionWithBase(ConnectInterface ci, CollabrifyListener.CollabrifyCreateSessionListener listener, String sessionName, String password,
			int participantLimit, byte[] initialChunk, List<String> tags, boolean startPaused, int tries) {
		super(ci, listener, password, startPaused, tries);
		Utils.printMethodName(TAG);
		this.listener = listener;
		this.sessionName = sessionName;
		this.participantLimit = participantLimit;
		// Turning null into an empty array keeps the announced byte count and the trailing write
		// consistent: both become zero.
		this.initialChunk = initialChunk == null ? new byte[0] : initialChunk;
		this.tags = tags;
	}

	@Override
	protected HttpRequest_CreateSessionWithBase getRequest() {
		Utils.printMethodName(TAG);
		CollabrifyProtocolBuffer.Request_CreateSessionWithBase_PB.Builder builder = CollabrifyProtocolBuffer.Request_CreateSessionWithBase_PB.newBuilder();
		// NumberOfBytesToFollow must match the bytes the callback below writes. Both are taken
		// from the same array, so they cannot drift apart.
		builder.setAccessToken(ci.accessToken()).setAccountGmail(ci.accountGmail()).setGmail(ci.gmail()).setDisplayName(ci.displayName())
		.setSessionName(sessionName).setSessionPassword(password).setParticipantLimit(participantLimit)
		.setNumberOfBytesToFollow(initialChunk.length);
		if(tags != null)
			builder.addAllSessionTag(tags);
		return new HttpRequest_CreateSessionWithBase(ci.baseURL(), builder.build(), true, new TrailingDataWriteCallback() {
			@Override
			public void write(OutputStream out) throws Exception {
				out.write(initialChunk);
			}
		});
	}

	@Override
	protected void doPostExecute(HttpRequest_CreateSessionWithBase request) {
		Utils.printMethodName(TAG);
		CollabrifyProtocolBuffer.Response_CreateSessionWithBase_PB res = request.getResponseObject();
		// The chunk already sent is handed back along with the session, so the receiver has the
		// bytes the server got with the create request.
		ci.createSessionWithBaseDone(new CollabrifySession(res.getSession(), password), listener, res.getParticipantId(), res.getNotificationId(),
				password, initialChunk, startPaused, timeAdjustment(res.getTimestamp()));
	}

	@Override
	protected AsyncCreateSessionWithBase copy(int tries) {
		// Reuses the normalized chunk and all the other arguments, changing only the tries count.
		return new AsyncCreateSessionWithBase(ci, listener, sessionName, password, participantLimit, initialChunk, tags, startPaused, tries);
	}
}
