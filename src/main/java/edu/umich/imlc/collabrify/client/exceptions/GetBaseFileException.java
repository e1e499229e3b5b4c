package edu.umich.imlc.collabrify.client.exceptions;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.CollabrifyExceptionType_PB;
import edu.umich.imlc.collabrify.client.CollabrifySession;

/**
 * Downloading a joined session's base file failed. Not recoverable: the session can not be shown
 * without it.
 */
public class GetBaseFileException extends CollabrifySessionException {

	private static final long serialVersionUID = 1L;

	/** Start position of the chunk asked for */
	public final int start;
	/** Position after the last byte asked for */
	public final int end;
	/** Size of the whole base file */
	public final int maxSize;
	public final boolean startPaused;
	/** The bytes received for the chunk, or null */
	public final byte[] chunk;

	public GetBaseFileException(String message, Exception cause, CollabrifySession session, int start, int end, int maxSize, boolean startPaused, byte[] chunk) {
		// The message form always uses CLIENT_SIDE_ERROR.
		this(message, cause, CollabrifyExceptionType_PB.CLIENT_SIDE_ERROR, session, start, end, maxSize, startPaused, chunk);
	}

	public GetBaseFileException(Exception cause, CollabrifyExceptionType_PB exceptionType, CollabrifySession session, int start, int end, int maxSize, boolean startPaused, byte[] chunk) {
		this(null, cause, exceptionType, session, start, end, maxSize, startPaused, chunk);
	}

	private GetBaseFileException(String message, Exception cause, CollabrifyExceptionType_PB exceptionType, CollabrifySession session, int start, int end, int maxSize, boolean startPaused, byte[] chunk) {
		// Never recoverable, whatever the type.
		super(message, cause, exceptionType, false, session);
		this.start = start;
		this.end = end;
		this.maxSize = maxSize;
		this.startPaused = startPaused;
		// Example: start 1024 and end 2048 of maxSize 3000 name a 1024-byte chunk.
		this.chunk = chunk;
	}
}
