/*
 * Asks the server for details of a set of participants in the session the client was in when the
 * task was made, and hands the participant list to getParticipantDone. AsyncSessionTask fixes the
 * session and participant id at construction, so the request, the reported session id and any
 * retry all refer to that session even if the client has moved on. A retry is dispatched only
 * while the client still holds that same session. An empty id list sends no request at all.
 */
package edu.umich.imlc.collabrify.client.async;

import edu.umich.imlc.android.common.Utils;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer;
import edu.umich.imlc.collabrify.client.CollabrifySession;
import edu.umich.imlc.collabrify.client.exceptions.CollabrifyException;
import edu.umich.imlc.collabrify.client.exceptions.CollabrifySessionException;
import edu.umich.imlc.collabrify.client.util.MainThreadTaskDispatcher;
import edu.umich.imlc.collabrify.http.HttpRequest_GetParticipant;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the details of some participants of the current session. Does nothing for no ids.
 */
public class AsyncGetParticipant extends AsyncSessionTask<HttpRequest_GetParticipant> {

	private static final String TAG = AsyncGetParticipant.class.getSimpleName();

	public static interface GetParticipantInterface extends SessionTaskInterface {
		void getParticipantDone(List<CollabrifyProtocolBuffer.Participant_PB> participantList, long sessionId);
	}

	private final GetParticipantInterface gpi;
	private final List<Long> participantIds;

	public AsyncGetParticipant(GetParticipantInterface gpi, List<Long> participantIds, int tries) {
		super(gpi, null, tries);
		Utils.printMethodName(TAG);
		this.gpi = gpi;
		// Copies the ids, so later changes to the caller's list do not alter this request or its
		// retries.
		this.participantIds = new ArrayList<Long>(participantIds);
	}

	private AsyncGetParticipant(GetParticipantInterface gpi, List<Long> participantIds, CollabrifySession session, long pid, int tries) {
		super(gpi, null, session, pid, tries);
		Utils.printMethodName(TAG);
		this.gpi = gpi;
		// Retries share the list of the task they replace; nothing here changes it after
		// construction.
		this.participantIds = participantIds;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if(participantIds.isEmpty())
			return null; // nothing to ask for
		return super.doInBackground(params);
	}

	@Override
	protected HttpRequest_GetParticipant getRequest() {
		Utils.printMethodName(TAG);
		CollabrifyProtocolBuffer.Request_GetParticipant_PB.Builder builder = CollabrifyProtocolBuffer.Request_GetParticipant_PB.newBuilder();
		builder.setAccessToken(gpi.accessToken()).setAccountGmail(gpi.accountGmail())
		.setSessionId(session.id()).setParticipantId(pid).setSessionPassword(session.password())
		.addAllRequestedParticipantId(participantIds);
		return new HttpRequest_GetParticipant(gpi.baseURL(), builder.build());
	}

	@Override
	protected void doPostExecute(HttpRequest_GetParticipant request) {
		Utils.printMethodName(TAG);
		// Reports the task's own session id, not the client's current one, so the caller can tell
		// which session the list belongs to.
		gpi.getParticipantDone(request.getResponseObject().getParticipantList(), session.id());
	}

	@Override
	protected void retry(int retries) {
		Utils.printMethodName(TAG);
		// Skipped once the client has left or replaced this session; the new task keeps this
		// task's session and pid.
		if(super.shouldRetry())
			MainThreadTaskDispatcher.dispatchAsync(new AsyncGetParticipant(gpi, participantIds, session, pid, retries), gpi.getSessionExecutor());
	}

	@Override
	protected CollabrifyException createException(Exception cause, CollabrifyProtocolBuffer.CollabrifyExceptionType_PB exceptionType) {
		Utils.printMethodName(TAG);
		// Recoverable even when the session is gone: a background fetch does not end the session;
		// the channel's end notice does, and tells the session listener.
		return new CollabrifySessionException(null, cause, exceptionType, true, session);
	}
}
