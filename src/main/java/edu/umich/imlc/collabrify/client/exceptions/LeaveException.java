package edu.umich.imlc.collabrify.client.exceptions;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.CollabrifyExceptionType_PB;
import edu.umich.imlc.collabrify.client.CollabrifySession;

/**
 * Leaving or ending the session failed. Not recoverable: the client drops the session anyway.
 */
public class LeaveException extends CollabrifySessionException {

	private static final long serialVersionUID = 1L;

	public LeaveException(String message, CollabrifySession session) {
		super(message, null, CollabrifyExceptionType_PB.CLIENT_SIDE_ERROR, false, session);
	}

	public LeaveException(Exception cause, CollabrifyExceptionType_PB exceptionType, CollabrifySession session) {
		// Not recoverable, even for types that would count as recoverable elsewhere.
		super(null, cause, exceptionType, false, session);
	}
}
