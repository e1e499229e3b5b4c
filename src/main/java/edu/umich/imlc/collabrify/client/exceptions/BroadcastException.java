package edu.umich.imlc.collabrify.client.exceptions;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.CollabrifyExceptionType_PB;
import edu.umich.imlc.collabrify.client.CollabrifySession;

/**
 * Broadcasting an event failed; the fields name the submission so that it can be sent again.
 * Recoverable unless the session is gone.
 */
public class BroadcastException extends CollabrifySessionException {

	private static final long serialVersionUID = 1L;

	/** The event's data, or null if the broadcast was refused before sending */
	public byte[] event;
	public String eventType;
	/** The submission registration id broadcast returned for it, -1 if none */
	public int submissionRegistrationId = -1;

	public BroadcastException(String message, CollabrifySession session) {
		// A refusal before sending is a client-side error and is always recoverable.
		super(message, null, CollabrifyExceptionType_PB.CLIENT_SIDE_ERROR, true, session);
	}

	public BroadcastException(Exception cause, CollabrifyExceptionType_PB exceptionType, CollabrifySession session) {
		// Recoverable unless the type is NO_SUCH_SESSION, SESSION_ENDED or NOT_IN_SESSION.
		super(cause, exceptionType, session);
	}
}
