/*
 * Exception for a failed attempt to close a session to new joins, with constructors for a local
 * refusal, for rewrapping another CollabrifyException, and for a failed request.
 */
package edu.umich.imlc.collabrify.client.exceptions;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.CollabrifyExceptionType_PB;
import edu.umich.imlc.collabrify.client.CollabrifySession;

/**
 * Preventing further joins failed. Recoverable unless the session is gone.
 */
public class PreventFurtherJoinException extends CollabrifySessionException {

	private static final long serialVersionUID = 1L;

	public PreventFurtherJoinException(String message, CollabrifySession session) {
		// A local failure: typed CLIENT_SIDE_ERROR and always recoverable.
		super(message, null, CollabrifyExceptionType_PB.CLIENT_SIDE_ERROR, true, session);
	}

	/** Wraps the error the request reported */
	public PreventFurtherJoinException(CollabrifyException cause, CollabrifySession session) {
		// Copies message, type and recoverability from cause, which must not be null.
		super(cause.getMessage(), cause, cause.exceptionType(), cause.isRecoverable(), session);
	}

	public PreventFurtherJoinException(Exception cause, CollabrifyExceptionType_PB exceptionType, CollabrifySession session) {
		// Recoverability follows the type: NOT_IN_SESSION gives false, and a null type becomes
		// CLIENT_SIDE_ERROR and gives true.
		super(cause, exceptionType, session);
	}
}
