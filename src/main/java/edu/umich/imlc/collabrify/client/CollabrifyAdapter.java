/*
 * Supplies one do-nothing implementation for each listener interface in CollabrifyListener, so a
 * caller can subclass it and override only the callbacks it needs. Every method body is empty, so
 * any callback that is not overridden, errors included, is silently dropped.
 */
package edu.umich.imlc.collabrify.client;

import edu.umich.imlc.collabrify.client.CollabrifyListener.CollabrifyBroadcastListener;
import edu.umich.imlc.collabrify.client.CollabrifyListener.CollabrifyCreateSessionListener;
import edu.umich.imlc.collabrify.client.CollabrifyListener.CollabrifyJoinSessionListener;
import edu.umich.imlc.collabrify.client.CollabrifyListener.CollabrifyLeaveSessionListener;
import edu.umich.imlc.collabrify.client.CollabrifyListener.CollabrifyListSessionsListener;
import edu.umich.imlc.collabrify.client.CollabrifyListener.CollabrifySessionListener;
import edu.umich.imlc.collabrify.client.exceptions.CollabrifyException;

import java.io.File;
import java.util.List;

/**
 * Listeners of {@link CollabrifyListener} that do nothing, to extend when only some callbacks
 * matter.
 */
public class CollabrifyAdapter {

	/**
	 * Private because the outer class only groups the adapters and is not meant to be
	 * instantiated.
	 */
	private CollabrifyAdapter() {
	}

	/**
	 * Covers all eight session callbacks; overriding onReceiveEvent alone still leaves errors,
	 * joins, leaves and the session's end unhandled.
	 */
	public static class CollabrifySessionAdapter implements CollabrifySessionListener {
		@Override public void onError(CollabrifyException e) {}
		@Override public void onReceiveEvent(CollabrifyEvent event) {}
		@Override public void onBaseFileReceived(File baseFile) {}
		@Override public void onBaseFileUploadComplete(long baseFileSize) {}
		@Override public void onFurtherJoinsPrevented() {}
		@Override public void onParticipantJoined(CollabrifyParticipant participant) {}
		@Override public void onParticipantLeft(CollabrifyParticipant participant) {}
		@Override public void onSessionEnd(long sessionId) {}
	}

	/**
	 * With onError left empty, a failed create gives no sign at all unless it is overridden.
	 */
	public static class CollabrifyCreateSessionAdapter implements CollabrifyCreateSessionListener {
		@Override public void onError(CollabrifyException e) {}
		@Override public void onSessionCreated(CollabrifySession session) {}
	}

	public static class CollabrifyJoinSessionAdapter implements CollabrifyJoinSessionListener {
		@Override public void onError(CollabrifyException e) {}
		@Override public void onSessionJoined(CollabrifySession session) {}
	}

	public static class CollabrifyLeaveSessionAdapter implements CollabrifyLeaveSessionListener {
		@Override public void onError(CollabrifyException e) {}
		@Override public void onDisconnect() {}
	}

	public static class CollabrifyListSessionAdapter implements CollabrifyListSessionsListener {
		@Override public void onError(CollabrifyException e) {}
		@Override public void onReceiveSessionList(List<CollabrifySession> sessionList) {}
	}

	/**
	 * By default the accepted event, with the order id it carries, is discarded.
	 */
	public static class CollabrifyBroadcastAdapter implements CollabrifyBroadcastListener {
		@Override public void onError(CollabrifyException e) {}
		@Override public void onBroadcastDone(CollabrifyEvent event) {}
	}
}
