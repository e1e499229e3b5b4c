package edu.umich.imlc.collabrify.client;

import edu.umich.imlc.collabrify.client.exceptions.CollabrifyException;

import java.io.File;
import java.util.List;

/**
 * Holds the listener interfaces through which {@link CollabrifyClient} reports back. Every
 * listener gets its errors through {@link CollabrifyErrorListener#onError(CollabrifyException)}.
 * Callbacks come from background threads unless stated otherwise.
 */
public interface CollabrifyListener {

	/** Told about a failed call */
	public interface CollabrifyErrorListener {
		/**
		 * This is the only way failures of each listener below are reported.
		 */
		void onError(CollabrifyException e);
	}

	/** Told about what happens in the session this client is in */
	public interface CollabrifySessionListener extends CollabrifyErrorListener {
		/** An event of the session, in order-id order */
		void onReceiveEvent(CollabrifyEvent event);

		/** A joined session's base file has been downloaded completely */
		void onBaseFileReceived(File baseFile);

		/** A created session's base file has been uploaded completely */
		void onBaseFileUploadComplete(long baseFileSize);

		/** The owner prevented further joins */
		void onFurtherJoinsPrevented();

		/**
		 * CollabrifyParticipant does not override equals, so compare participants by getId().
		 */
		void onParticipantJoined(CollabrifyParticipant participant);

		/**
		 * The same participant may already be gone from the session's own map when this is called.
		 */
		void onParticipantLeft(CollabrifyParticipant participant);

		/** The owner ended the session */
		void onSessionEnd(long sessionId);
	}

	public interface CollabrifyCreateSessionListener extends CollabrifyErrorListener {
		/**
		 * This session object stays live: its participants and current order id keep changing as
		 * updates arrive.
		 */
		void onSessionCreated(CollabrifySession session);
	}

	public interface CollabrifyJoinSessionListener extends CollabrifyErrorListener {
		void onSessionJoined(CollabrifySession session);
	}

	public interface CollabrifyLeaveSessionListener extends CollabrifyErrorListener {
		/** This client has left (or ended) its session */
		void onDisconnect();
	}

	public interface CollabrifyListSessionsListener extends CollabrifyErrorListener {
		/**
		 * Each session in the list is a separate object from the one this client is in.
		 */
		void onReceiveSessionList(List<CollabrifySession> sessionList);
	}

	public interface CollabrifyBroadcastListener extends CollabrifyErrorListener {
		/** The server accepted the event; it carries its order id */
		void onBroadcastDone(CollabrifyEvent event);
	}
}
