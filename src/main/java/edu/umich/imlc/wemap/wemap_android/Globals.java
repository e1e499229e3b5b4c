/*
 * Application-wide state for the app. On start it fixes a per-install user id that persists across
 * launches and caches the screen size. It keeps static handles to the current activities and map
 * fragment, so Collabrify callbacks can reach the UI. Each listener field reacts to a Collabrify
 * outcome by updating in_sess or casting one of those handles and calling into it. It also keeps
 * two small recent-name lists, one for teachers and one for groups. Each list is serialized as a
 * LinkedHashMap to its own private file and capped at ten entries.
 */
package edu.umich.imlc.wemap.wemap_android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer;
import edu.umich.imlc.collabrify.client.CollabrifyAdapter;
import edu.umich.imlc.collabrify.client.CollabrifyClient;
import edu.umich.imlc.collabrify.client.CollabrifyEvent;
import edu.umich.imlc.collabrify.client.CollabrifyListener;
import edu.umich.imlc.collabrify.client.CollabrifyParticipant;
import edu.umich.imlc.collabrify.client.CollabrifySession;
import edu.umich.imlc.collabrify.client.exceptions.CollabrifyException;
import edu.umich.imlc.wecollabrify.ui.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Globals extends Application {
	private static final long serialVersionUID = 1L;

	/**
	 * Names starting with this prefix are never recorded in the recent-name lists.
	 */
	public static final String HIDDEN_TAG_PREFIX = MyDeskProtocolBuffer.Constants.getDefaultInstance().getCollabrifyHiddenTagPrefix();
	public static final String GROUP_READABLE_NAME = "Group";
	public static final String TEACHER_READABLE_NAME = "Teacher";
	
	/**
	 * Filled from the display metrics in onCreate and zero until then.
	 */
	public static int screenHeight;
	public static int screenWidth;
	public static MyDatabaseHelper db;
	/**
	 * Set from outside this class. The listeners below cast these to WeMapFragment,
	 * JoinSessionActivity and WeMapFragmentDriver. Each must hold an instance of that class, not
	 * null, by the time its callback fires.
	 */
	public static Fragment we_map_fragment;
	public static MapViewController globalMVC;
	public static Activity join_session_activity;
	public static Activity we_map_fragment_driver;
	
	//Take the preferences
	public final String prefsName = "MyDeskSEPreferences";
	public SharedPreferences pref;
	/**
	 * Read back from the preferences in onCreate, so it stays the same across launches of one
	 * install.
	 */
	public String userId;
	
	private final String TAG = Globals.class.getSimpleName();
	private CollabrifyClient collabrifyClient;
	
	private WifiManager.WifiLock wifiLock;
	/**
	 * Set true once a session is joined or created, and false when either leave listener sees a
	 * disconnect.
	 */
	public boolean in_sess;
	public String displayName = "Jamie Doe";
	public String myDeskEmail;
	
	private final String RECENT_TEACHER_NAMES_LOC = "recentTeacherNames";
	private final String RECENT_GROUP_NAMES_LOC = "recentGroupNames";
	/**
	 * Upper bound on each recent-name list; the oldest entries are dropped first.
	 */
	private final int MAX_RECENT_TAGS = 10;


	
	@Override
	public void onCreate() {
		super.onCreate();
		
		wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL,
				"Globals");
		
		//First time: generate a unique userId.
		pref = getSharedPreferences(prefsName, 0);
		// Only a launch that finds no stored id writes a random UUID. commit writes synchronously,
		// so the read just below sees the new value.
		if(pref.getString("userId", null) == null){
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("userId", UUID.randomUUID().toString());
			editor.commit();
		}
		userId = pref.getString("userId", null);
		
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	    screenHeight = displayMetrics.heightPixels;
	    screenWidth = displayMetrics.widthPixels;
	}
	
	public void addToRecentTeacherNames(String teacherName) {
		addToRecentTags(teacherName, RECENT_TEACHER_NAMES_LOC);
	}
	
	public void addToRecentGroupNames(String groupName) {
		addToRecentTags(groupName, RECENT_GROUP_NAMES_LOC);
	}
	
	/**
	 * Does a read-modify-write of one list. It loads the saved map, moves the name to the newest
	 * end, trims from the oldest end, then rewrites the file. With ten names saved, adding an
	 * eleventh gives size 11 and the loop removes the first, oldest key, leaving ten. The file is
	 * rewritten even when a hidden name changes nothing.
	 */
	private void addToRecentTags(String tagToBeAdded, String location) {
		LinkedHashMap<String, String> recentTags = pullRecentlyUsedTags(location); //try to open
		if (!tagToBeAdded.startsWith(HIDDEN_TAG_PREFIX)){ // hidden tags are not stored
			// Re-adding an existing key would keep its original position in a LinkedHashMap, so a
			// reused name is taken out first and moves to the newest end.
			recentTags.remove(tagToBeAdded);
			recentTags.put(tagToBeAdded, tagToBeAdded); // adds key
		}
	    FileOutputStream fos;
	    ObjectOutputStream oos;
		// make sure max size is never above MAX_RECENT_TAGS
		while (recentTags.size() > MAX_RECENT_TAGS) {
	         // A LinkedHashMap iterates in insertion order, so the first key is the one added
	         // least recently.
	         recentTags.remove(recentTags.entrySet().iterator().next().getKey());
	    }
		try {
			// MODE_PRIVATE replaces the previous file contents, so the whole map is written each
			// time. Failures are only printed and the caller is not told.
			fos = openFileOutput(location, MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(recentTags);
			oos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("unchecked")
	private LinkedHashMap<String, String> pullRecentlyUsedTags(String location) {
		LinkedHashMap<String, String> recentTags  = new LinkedHashMap<String, String>();
		
		try {
			FileInputStream fis = openFileInput(location);
			ObjectInputStream ois = new ObjectInputStream(fis);
			recentTags = (LinkedHashMap<String, String>) ois.readObject();
			ois.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return recentTags;
	}
	
	//Make sure latest tags are at front.
	private ArrayList<String> getRecentlyUsedTags(String location) {
		// Keys come out oldest first. Reversing puts the newest first, so a saved order A, B, C is
		// returned as C, B, A.
		LinkedHashMap<String, String> recentTags = pullRecentlyUsedTags(location);
		ArrayList<String> LRUTags = new ArrayList<String>(recentTags.keySet());
		Collections.reverse(LRUTags);
		// This walks the map itself, so the log shows oldest-first order, not the order returned.
		for (Map.Entry<String,String> entry : recentTags.entrySet()) {
		    Log.v("tags", "LRU ORDER() " + entry.getKey());
		}
		return LRUTags;
	}


	public ArrayList<String> getRecentTeacherNames() {
		return getRecentlyUsedTags(RECENT_TEACHER_NAMES_LOC);
	}
	
	public ArrayList<String> getRecentGroupNames() {
		return getRecentlyUsedTags(RECENT_GROUP_NAMES_LOC);
	}
	
	
	//Access methods for db 
	public MyDatabaseHelper myDB (){
		// Created on first call and kept in the static field, so every later caller shares the
		// same helper.
		if(db == null){
			db = new MyDatabaseHelper(this, this);
		}
		return db;
	}
	
	//Returning callbacks for Collabrify operations
    public CollabrifyListener.CollabrifyJoinSessionListener joinSessionListener = new CollabrifyAdapter.CollabrifyJoinSessionAdapter() {
		
		@Override
		public void onSessionJoined(CollabrifySession session) {
			super.onSessionJoined(session);
			Log.i(TAG, "Successfully Joined Session");
			in_sess = true;
		}
		
		@Override
		public void onError(CollabrifyException e) {
			super.onError(e);
			Log.e(TAG, "Join Session Error");
			e.printStackTrace();
			
			CollabrifyProtocolBuffer.CollabrifyExceptionType_PB t = e.exceptionType();
			
			if(t.name() == "INVALID_SESSION_PASSWORD"){
				((JoinSessionActivity)join_session_activity).invalidPassword();
			}
		}
	};
	
	/**
	 * Handles traffic of an active session. Events go to the map fragment, and a joined session's
	 * base file goes to the join screen. Participant and end notices go to the driver as
	 * showMessage codes 2, 3 and 1. Each carries the participant's display name or an empty
	 * string.
	 */
	public CollabrifyListener.CollabrifySessionListener sessionListener = new CollabrifyAdapter.CollabrifySessionAdapter() {
		@Override
		public void onReceiveEvent(CollabrifyEvent event) {
			super.onReceiveEvent(event);
			Log.i(TAG, "Event received");
			((WeMapFragment)we_map_fragment).onReceiveEventOnUiThread(event);
		}
		
		@Override
		public void onError(CollabrifyException e) {
			super.onError(e);
			Log.e(TAG, "session listener in gv error");
			e.printStackTrace();
		}
		
		@Override
		public void onBaseFileReceived(File baseFile) {
			super.onBaseFileReceived(baseFile);
			((JoinSessionActivity)join_session_activity).startJoinedActivity(baseFile);
		}
		
		@Override
		public void onBaseFileUploadComplete(long baseFileSize) {
			super.onBaseFileUploadComplete(baseFileSize);
		}
		
		@Override
		public void onFurtherJoinsPrevented() {
			super.onFurtherJoinsPrevented();
		}
		
	
		@Override
		public void onParticipantJoined(CollabrifyParticipant participant) {
			super.onParticipantJoined(participant);
			((WeMapFragmentDriver) we_map_fragment_driver).showMessage(2, participant.getDisplayName());
		}
		
		
		@Override
		public void onParticipantLeft(CollabrifyParticipant participant) {
			super.onParticipantLeft(participant);
			((WeMapFragmentDriver) we_map_fragment_driver).showMessage(3, participant.getDisplayName());
		}
		
		
		@Override
		public void onSessionEnd(long sessionId) {
			super.onSessionEnd(sessionId);
			((WeMapFragmentDriver) we_map_fragment_driver).showMessage(1, "");
		}
	};
	
	
	public CollabrifyListener.CollabrifyCreateSessionListener createSessionListener = new CollabrifyAdapter.CollabrifyCreateSessionAdapter() {
		
		@Override
		public void onSessionCreated(CollabrifySession session) {
			// After marking the app as in a session, the driver is asked to join the new session
			// by its id and name.
			super.onSessionCreated(session);
			in_sess = true;
			Utils.print("");
			wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL,
					"Globals");
			((WeMapFragmentDriver) we_map_fragment_driver).joinCreatedSession(session.id(), session.name());
		}
		
		@Override
		public void onError(CollabrifyException e) {
			super.onError(e);
			Log.e(TAG, "Create Session Error");
			Log.e(TAG, e.exceptionType().name());
			e.printStackTrace();
			
			int messageToShow = 0;
			
			// Message code 4 is used only when the exception type is SESSION_ALREADY_EXISTS; every
			// other create error shows code 0. The driver's buttons are refreshed in both cases.
			if(e.exceptionType().name().equals("SESSION_ALREADY_EXISTS")){
				messageToShow = 4;
			}
			
			((WeMapFragmentDriver) we_map_fragment_driver).showMessage(messageToShow, "");
			((WeMapFragmentDriver) we_map_fragment_driver).buttonUI();

		}
	};
	
	
	/**
	 * Passes a received session list to the join screen; errors are only logged and printed.
	 */
	public CollabrifyListener.CollabrifyListSessionsListener listSessionListener = new CollabrifyAdapter.CollabrifyListSessionAdapter() {
		@Override
		public void onReceiveSessionList(List<CollabrifySession> sessionList) {
			((JoinSessionActivity)join_session_activity).onReceiveSessionList(sessionList);
		};
		
		@Override
		public void onError(CollabrifyException e) {
			super.onError(e);
			e.printStackTrace();
			Log.e(TAG, "list session error");
			Utils.print("Error retreiving session list", null);
			e.printStackTrace();
		}
	};
	
	
	/**
	 * Only logs the outcome of a broadcast; no state is changed.
	 */
	public CollabrifyListener.CollabrifyBroadcastListener broadcastListener = new CollabrifyAdapter.CollabrifyBroadcastAdapter() {
		@Override
		public void onBroadcastDone(CollabrifyEvent event) {
			Log.i(TAG, "Broadcast is done");
		}
		
		@Override
		public void onError(CollabrifyException e) {
			Log.e(TAG, "Error in broadcasting");
			e.printStackTrace();
		}
	};
	
	
	
	/**
	 * Built once, on first call, from myDeskEmail and displayName as they are at that moment.
	 * Later changes to those fields do not reach the existing client, so set them before the first
	 * call.
	 */
	public CollabrifyClient myCollabrifyClient() {
		if (collabrifyClient == null) {
			//Create the client
			collabrifyClient = CollabrifyClient.newClient(getApplicationContext(), myDeskEmail, displayName, "wemap-team@mail.example", "YOUR_APPLICATION_KEY", false);
		}
		return collabrifyClient;
		
	}
	
	/**
	 * Delivers lists to the join screen as listSessionListener does, but calls the adapter's own
	 * onReceiveSessionList first.
	 */
	public CollabrifyListener.CollabrifyListSessionsListener DBlistSessionListener = new CollabrifyAdapter.CollabrifyListSessionAdapter() {
		@Override
		public void onError(CollabrifyException e) {
			super.onError(e);
			Log.e(TAG, "error in DBListSessionListener");
			e.printStackTrace();
		}
		
		@Override
		public void onReceiveSessionList(List<CollabrifySession> sessionList) {
			super.onReceiveSessionList(sessionList);
			((JoinSessionActivity) join_session_activity).onReceiveSessionList(sessionList);
		}
		
	};
	
	/**
	 * After disconnecting, this listener clears in_sess and refreshes the driver's buttons.
	 */
	public CollabrifyListener.CollabrifyLeaveSessionListener leaveSessionListener = new CollabrifyAdapter.CollabrifyLeaveSessionAdapter() {
		@Override
		public void onError(CollabrifyException e) {
			super.onError(e);
			Log.e(TAG, "Leave session error");
			e.printStackTrace();
		}
		
		@Override
		public void onDisconnect() {
			super.onDisconnect();
			in_sess = false;

			((WeMapFragmentDriver) we_map_fragment_driver).buttonUI();
		}
	};
	
	/**
	 * Same as leaveSessionListener, except the driver is moved to its disconnected state with
	 * setToDisconnect instead of refreshing buttons.
	 */
	public CollabrifyListener.CollabrifyLeaveSessionListener leaveSessionListenerForced = new CollabrifyAdapter.CollabrifyLeaveSessionAdapter() {
		@Override
		public void onError(CollabrifyException e) {
			super.onError(e);
			Log.e(TAG, "Leave session error");
			e.printStackTrace();
		}
		
		@Override
		public void onDisconnect() {
			super.onDisconnect();
			in_sess = false;
			((WeMapFragmentDriver) we_map_fragment_driver).setToDisconnect();
		}
	};
	
	public CollabrifyListener.CollabrifySessionListener weLearnDBHander1;
	
}
