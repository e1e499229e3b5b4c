package edu.umich.imlc.collabrify.client.exceptions;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.CollabrifyExceptionType_PB;
import edu.umich.imlc.collabrify.client.CollabrifySession;

/**
 * A failed call made within a session; it names the session.
 */
public class CollabrifySessionException extends CollabrifyException {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so a serialized and restored exception returns null from session().
	 */
	private final transient CollabrifySession session;

	public CollabrifySessionException(String message, Throwable cause, CollabrifyExceptionType_PB exceptionType, boolean recoverable, CollabrifySession session) {
		super(message, cause, exceptionType, recoverable);
		this.session = session;
	}

	/**
	 * A failed request of the session; recoverable unless the type says the session is gone.
	 */
	public CollabrifySessionException(Exception cause, CollabrifyExceptionType_PB exceptionType, CollabrifySession session) {
		// Example: SESSION_ENDED gives a non-recoverable exception, while CLIENT_SIDE_ERROR gives
		// a recoverable one.
		this(null, cause, exceptionType, !sessionLost(exceptionType), session);
	}

	/** The session of the failed call (may be null) */
	public CollabrifySession session() {
		return session;
	}
}
