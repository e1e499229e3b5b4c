package edu.umich.imlc.collabrify.client.util;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.CollabrifyEvent_PB;

import java.io.File;

/**
 * Records what happens in a session.
 */
public interface CollabrifySessionLogger {

	/**
	 * A failure during the session.
	 */
	void logSessionError(Exception e);

	/** This client left the session; nothing more is logged after it */
	void logLeaveSession();

	/**
	 * One session event, as a protocol buffer message.
	 */
	void logEvent(CollabrifyEvent_PB eventPB);

	/** The session's complete base file */
	void logBaseFile(File baseFile);

	/** Releases what the logger holds */
	void cleanup();
}
