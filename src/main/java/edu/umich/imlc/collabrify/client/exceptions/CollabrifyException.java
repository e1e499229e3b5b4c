package edu.umich.imlc.collabrify.client.exceptions;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.CollabrifyExceptionType_PB;

/**
 * A failed Collabrify call. {@link #exceptionType()} says what went wrong; when the exception is
 * not {@link #isRecoverable() recoverable} the client has left its session state behind.
 */
public class CollabrifyException extends Exception {

	private static final long serialVersionUID = 1L;

	private final CollabrifyExceptionType_PB exceptionType;
	private final boolean recoverable;

	/**
	 * @param message | Text of the failure (may be null)
	 * @param cause | The exception behind it (may be null)
	 * @param exceptionType | What went wrong; null means CLIENT_SIDE_ERROR
	 * @param recoverable | False if the client can not go on with its session
	 */
	public CollabrifyException(String message, Throwable cause, CollabrifyExceptionType_PB exceptionType, boolean recoverable) {
		// Falls back to the cause's message, and is null when both are null.
		super(message != null ? message : (cause != null ? cause.getMessage() : null), cause);
		// Defaulted here, so exceptionType() never returns null.
		this.exceptionType = exceptionType != null ? exceptionType : CollabrifyExceptionType_PB.CLIENT_SIDE_ERROR;
		this.recoverable = recoverable;
	}

	public CollabrifyExceptionType_PB exceptionType() {
		return exceptionType;
	}

	public boolean isRecoverable() {
		return recoverable;
	}

	/**
	 * True if the type says that the session is gone for this client (it does not exist, has ended,
	 * or this participant is no longer in it).
	 */
	protected static boolean sessionLost(CollabrifyExceptionType_PB type) {
		// Every other type, including CLIENT_SIDE_ERROR, counts as the session still being there.
		return type == CollabrifyExceptionType_PB.NO_SUCH_SESSION || type == CollabrifyExceptionType_PB.SESSION_ENDED
				|| type == CollabrifyExceptionType_PB.NOT_IN_SESSION;
	}

	@Override
	public String toString() {
		// For example, "...CollabrifyException: msg [SESSION_ENDED, not recoverable]". A
		// recoverable one ends in just "[TYPE]".
		return super.toString() + " [" + exceptionType + (recoverable ? "" : ", not recoverable") + "]";
	}
}
