package edu.umich.imlc.collabrify.client.exceptions;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.CollabrifyExceptionType_PB;

/**
 * Creating or joining a session failed. Always recoverable: the client is still out of any
 * session and may try again.
 */
public class ConnectException extends CollabrifyException {

	private static final long serialVersionUID = 1L;

	public ConnectException(String message) {
		super(message, null, CollabrifyExceptionType_PB.CLIENT_SIDE_ERROR, true);
	}

	public ConnectException(String message, Exception cause) {
		super(message, cause, CollabrifyExceptionType_PB.CLIENT_SIDE_ERROR, true);
	}

	public ConnectException(Exception cause, CollabrifyExceptionType_PB exceptionType) {
		// Recoverable whatever the type, even for the types that mean a session was lost.
		super(null, cause, exceptionType, true);
	}
}
