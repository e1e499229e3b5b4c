package edu.umich.imlc.collabrify.client.exceptions;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.CollabrifyExceptionType_PB;
import edu.umich.imlc.collabrify.client.CollabrifySession;

/**
 * Uploading the created session's base file failed. Not recoverable: nobody can join a session
 * whose base file is incomplete.
 */
public class AddToBaseFileException extends CollabrifySessionException {

	private static final long serialVersionUID = 1L;

	/** The chunk that could not be sent (null for the completion request) */
	public final byte[] baseFileChunk;

	public AddToBaseFileException(String message, Exception cause, CollabrifySession session, byte[] baseFileChunk) {
		// Always CLIENT_SIDE_ERROR and never recoverable.
		super(message, cause, CollabrifyExceptionType_PB.CLIENT_SIDE_ERROR, false, session);
		this.baseFileChunk = baseFileChunk;
	}

	public AddToBaseFileException(Exception cause, CollabrifyExceptionType_PB exceptionType, CollabrifySession session, byte[] baseFileChunk) {
		// Not recoverable, even when the type is not one of the session-lost types.
		super(null, cause, exceptionType, false, session);
		this.baseFileChunk = baseFileChunk;
	}
}
