package edu.umich.imlc.collabrify.client.async;

import com.google.protobuf.AbstractMessageLite;

import edu.umich.imlc.android.common.Utils;
import edu.umich.imlc.collabrify.client.CollabrifyListener;
import edu.umich.imlc.collabrify.client.CollabrifySession;
import edu.umich.imlc.collabrify.http.HttpRequest_BasicCollabrifyPostRequest;

import java.util.concurrent.Executor;

/**
 * Base of the tasks that act within a session. The session and participant id are fixed when the
 * task is made, so that a retry goes to the same session as the first attempt.
 */
public abstract class AsyncSessionTask<REQUEST_OBJECT extends HttpRequest_BasicCollabrifyPostRequest<? extends AbstractMessageLite, ? extends AbstractMessageLite>>
		extends AsyncBaseTask<REQUEST_OBJECT> {

	private static final String TAG = AsyncSessionTask.class.getSimpleName();

	/**
	 * What session tasks need from the client besides {@link AsyncBaseTask.BaseTaskInterface}.
	 */
	public static interface SessionTaskInterface extends AsyncBaseTask.BaseTaskInterface {
		/** The session the client is in now (null if none) */
		CollabrifySession currentSession();

		/** The client's participant id in the current session */
		long participantId();

		/** Order id of the last event fetched from the server, -1 if none */
		long lastOrderId();

		/** The executor for session calls (broadcasts, base file chunks, leaving) */
		Executor getSessionExecutor();
	}

	/** The session this task acts in */
	protected final CollabrifySession session;

	/** The client's participant id in that session */
	protected final long pid;

	private final SessionTaskInterface sti;

	/**
	 * Takes the client's current session and participant id.
	 */
	AsyncSessionTask(SessionTaskInterface sti, CollabrifyListener.CollabrifyErrorListener listener, int tries) {
		// Reads the current session and participant id once, here. The session is null if the
		// client is in none, and then shouldRetry() is always false.
		this(sti, listener, sti.currentSession(), sti.participantId(), tries);
	}

	/**
	 * For retries: acts in the given session as the given participant.
	 */
	AsyncSessionTask(SessionTaskInterface sti, CollabrifyListener.CollabrifyErrorListener listener, CollabrifySession session, long pid, int tries) {
		super(sti, listener, tries);
		Utils.printMethodName(TAG);
		this.sti = sti;
		this.session = session;
		// Fixed for the task's life, so every retry uses these same values.
		this.pid = pid;
	}

	/**
	 * A retry only makes sense while the client is still in this task's session.
	 */
	protected boolean shouldRetry() {
		// This compares references. A session object made for a later join does not count, even
		// when it has the same id.
		return session != null && sti.currentSession() == session;
	}
}
