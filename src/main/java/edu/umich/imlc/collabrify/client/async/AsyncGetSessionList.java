/*
 * Asks the server for the list of sessions, optionally filtered by tags, and hands the whole
 * response, together with the caller's listener, to getSessionListDone. It works outside any
 * session, so it needs only the base task's account details and executor. Retries are always
 * dispatched with the same tags and listener. Every failure is reported as a recoverable
 * CollabrifyException.
 */
package edu.umich.imlc.collabrify.client.async;

import edu.umich.imlc.android.common.Utils;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer;
import edu.umich.imlc.collabrify.client.CollabrifyListener;
import edu.umich.imlc.collabrify.client.exceptions.CollabrifyException;
import edu.umich.imlc.collabrify.client.util.MainThreadTaskDispatcher;
import edu.umich.imlc.collabrify.http.HttpRequest_ListSessions;

import java.util.List;

/**
 * Lists the sessions carrying all the given tags.
 */
public class AsyncGetSessionList extends AsyncBaseTask<HttpRequest_ListSessions> {

	private static final String TAG = AsyncGetSessionList.class.getSimpleName();

	public static interface GetSessionListInterface extends AsyncBaseTask.BaseTaskInterface {
		void getSessionListDone(CollabrifyProtocolBuffer.Response_ListSessions_PB listResponse, CollabrifyListener.CollabrifyListSessionsListener l);
	}

	private final GetSessionListInterface gsli;
	private final CollabrifyListener.CollabrifyListSessionsListener listener;
	/**
	 * Stored as given, not copied; null means no tag is added to the request.
	 */
	private final List<String> tags;

	public AsyncGetSessionList(GetSessionListInterface gsli, CollabrifyListener.CollabrifyListSessionsListener listener, List<String> tags, int tries) {
		super(gsli, listener, tries);
		Utils.printMethodName(TAG);
		this.gsli = gsli;
		this.listener = listener;
		this.tags = tags;
	}

	@Override
	protected HttpRequest_ListSessions getRequest() {
		Utils.printMethodName(TAG);
		CollabrifyProtocolBuffer.Request_ListSessions_PB.Builder builder = CollabrifyProtocolBuffer.Request_ListSessions_PB.newBuilder();
		builder.setAccessToken(gsli.accessToken()).setAccountGmail(gsli.accountGmail());
		if(tags != null)
			builder.addAllSessionTag(tags);
		return new HttpRequest_ListSessions(gsli.baseURL(), builder.build());
	}

	@Override
	protected void doPostExecute(HttpRequest_ListSessions request) {
		Utils.printMethodName(TAG);
		// Passes the full response rather than just its session list, along with the listener
		// given at construction.
		gsli.getSessionListDone(request.getResponseObject(), listener);
	}

	@Override
	protected void retry(int retries) {
		Utils.printMethodName(TAG);
		// There is no session check here: unlike the session tasks, a retry always goes ahead, on
		// the general executor rather than the session executor.
		MainThreadTaskDispatcher.dispatchAsync(new AsyncGetSessionList(gsli, listener, tags, retries), gsli.getExecutor());
	}

	@Override
	protected CollabrifyException createException(Exception cause, CollabrifyProtocolBuffer.CollabrifyExceptionType_PB exceptionType) {
		Utils.printMethodName(TAG);
		// With no message of its own, the base takes the cause's message; the exception is
		// recoverable whatever the type.
		return new CollabrifyException(null, cause, exceptionType, true);
	}
}
