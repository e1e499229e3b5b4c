package edu.umich.imlc.collabrify.client.async;

import com.google.protobuf.AbstractMessageLite;

import edu.umich.imlc.android.common.Utils;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer;
import edu.umich.imlc.collabrify.client.CollabrifyListener;
import edu.umich.imlc.collabrify.client.CollabrifySession;
import edu.umich.imlc.collabrify.client.exceptions.CollabrifyException;
import edu.umich.imlc.collabrify.client.exceptions.ConnectException;
import edu.umich.imlc.collabrify.client.util.MainThreadTaskDispatcher;
import edu.umich.imlc.collabrify.http.HttpRequest_BasicCollabrifyPostRequest;

/**
 * Base of the tasks that put the client into a session: creating one (with or without a base
 * file) or joining one. Failures become {@link ConnectException}s.
 */
public abstract class AsyncConnectTask<REQUEST_OBJECT extends HttpRequest_BasicCollabrifyPostRequest<? extends AbstractMessageLite, ? extends AbstractMessageLite>>
		extends AsyncBaseTask<REQUEST_OBJECT> {

	private static final String TAG = AsyncConnectTask.class.getSimpleName();

	/**
	 * Receives the session the client got into.
	 */
	public static interface ConnectInterface extends AsyncBaseTask.BaseTaskInterface {
		void createSessionDone(CollabrifySession session, CollabrifyListener.CollabrifyCreateSessionListener createListener, long participantId,
				String notificationId, String password, boolean startPaused, long timeAdjustmentValue);

		void createSessionWithBaseDone(CollabrifySession session, CollabrifyListener.CollabrifyCreateSessionListener createListener, long participantId,
				String notificationId, String password, byte[] initialChunk, boolean startPaused, long timeAdjustmentValue);

		void joinSessionDone(CollabrifySession session, CollabrifyListener.CollabrifyJoinSessionListener joinListener, long participantId,
				String notificationId, String password, boolean startPaused, long timeAdjustmentValue);
	}

	protected final ConnectInterface ci;

	/** The session password ("" when none) */
	protected final String password;

	/** Hold incoming events once in the session */
	protected final boolean startPaused;

	/**
	 * Package-private, so only the connect tasks in this package extend it.
	 */
	AsyncConnectTask(ConnectInterface ci, CollabrifyListener.CollabrifyErrorListener listener, String password, boolean startPaused, int tries) {
		super(ci, listener, tries);
		Utils.printMethodName(TAG);
		this.ci = ci;
		// null becomes "" so the password can always be set on requests and passed on to the
		// session.
		this.password = password == null ? "" : password;
		this.startPaused = startPaused;
	}

	@Override
	protected CollabrifyException createException(Exception cause, CollabrifyProtocolBuffer.CollabrifyExceptionType_PB exceptionType) {
		Utils.printMethodName(TAG);
		// Every failure of a connect task is reported as a ConnectException, whatever the
		// subclass.
		return new ConnectException(cause, exceptionType);
	}

	@Override
	protected void retry(int retries) {
		Utils.printMethodName(TAG);
		// A fresh copy carrying the remaining tries is run, not this task. There is no
		// shouldRetry() check, because the client is not in a session yet.
		MainThreadTaskDispatcher.dispatchAsync(copy(retries), ci.getExecutor());
	}

	/** The same task with fewer tries, for a retry */
	protected abstract AsyncConnectTask<REQUEST_OBJECT> copy(int tries);

	/** Server time minus device time, from a server timestamp taken now */
	protected static long timeAdjustment(long serverTimestamp) {
		// Example: server 10500 and device 10000 give 500, which CollabrifyEvent.timestamp()
		// subtracts. It is taken when the response is handled, so network delay counts into it.
		return serverTimestamp - System.currentTimeMillis();
	}
}
