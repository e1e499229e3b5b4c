/*
 * Lets the user type a teacher name, asks the Collabrify client for sessions tagged with that
 * name, lists them, and joins the one the user picks. Results come back through listeners kept in
 * Globals: onReceiveSessionList fills sessionList and the list adapter, and item clicks index into
 * that same list. joinSess records the chosen session in reqJoinSession, which startJoinedActivity
 * later reads for the session id and password, so startJoinedActivity depends on joinSess having
 * run. startJoinedActivity copies the received map file into the database under a new id and opens
 * it in WeMapFragmentDriver.
 */
package edu.umich.imlc.wemap.wemap_android;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import edu.umich.imlc.collabrify.client.CollabrifyAdapter;
import edu.umich.imlc.collabrify.client.CollabrifyListener;
import edu.umich.imlc.collabrify.client.CollabrifySession;
import edu.umich.imlc.wecollabrify.ui.Utils;
import edu.umich.imlc.wecollabrify.ui.WeCollabrifyAlertDialog;
import edu.umich.imlc.wecollabrify.ui.WeCollabrifyAlertView;
import edu.umich.imlc.wemap.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Handles searching Collabrify "groups" and joining Collabrify "groups" 
 * in WeMap.
 * 
 */

public class JoinSessionActivity extends Activity
		implements CollabrifyListener {
	String TAG = "JoinSessionActivity";
	private Context context = this;
	/**
	 * Stays null until the first session list arrives, and is replaced by every later response.
	 */
	private ArrayList<CollabrifySession> sessionList = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Still null when onCreate hands it to the list view; onReceiveSessionList builds and sets the
	 * real adapter.
	 */
	private ArrayAdapter<String> adapter;
	private ListView sessionLV;
	protected InternalFileStorageHelper storageHelper;
	public InternalFileMetaData fileMeta;
	private AutoCompleteTextView teacherNameACTV;
	private ArrayList<String> recentTeacherNames;
	private LinearLayout collabrifySessionSearchResultsLL;
	private WeCollabrifyAlertDialog dialog = null;
	/**
	 * Set by joinSess and read by startJoinedActivity, which takes the session id and password
	 * from it.
	 */
	private CollabrifySession reqJoinSession;
	private Globals globals;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.minilauncher_collabrify_activity_join_session);
		globals = (Globals)getApplication();
		// Stores this activity in a static field of Globals, so it stays reachable outside this
		// class until it is overwritten.
		Globals.join_session_activity = this;
		storageHelper = InternalFileStorageHelper
				.get("WeMap", globals, context);
		ViewGroup root = (ViewGroup) findViewById(R.id.joinSessionActivityRootLL);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Animate state changes on API 16 or later
			LayoutTransition transition = new LayoutTransition();
			transition.enableTransitionType(LayoutTransition.CHANGING);
			root.setLayoutTransition(transition);
		}
		recentTeacherNames = globals.getRecentTeacherNames();
		collabrifySessionSearchResultsLL = (LinearLayout) findViewById(R.id.collabrifySessionSearchResultsLL);
		// Stays hidden until a non-empty session list arrives.
		collabrifySessionSearchResultsLL.setVisibility(View.GONE);
		
		// Build the search results panel with the alert view builder.
		WeCollabrifyAlertView alertView = new WeCollabrifyAlertView(context, 
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 
						LinearLayout.LayoutParams.MATCH_PARENT));
		alertView.setTitle("Active Groups");
		alertView.setNeutralButton("Refresh", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshList();
			}
		});
		alertView.setContent(R.layout.collabrify_session_list_layout);
		alertView.setContentPadding(0, 0, 0, 0);
		alertView.setBorderColor(Color.BLACK);
		// The column title and session list are looked up with findViewById only after this
		// addView, so the lookups also reach views inside the added panel.
		collabrifySessionSearchResultsLL.addView(alertView.build());
		
		TextView columnTitleSessionNameTV = (TextView)findViewById(R.id.columnTitleSessionNameTV);
		columnTitleSessionNameTV.setText("Group Name");
				
		teacherNameACTV = (AutoCompleteTextView) findViewById(R.id.groupACTV);
		teacherNameACTV.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_dropdown_item_1line, recentTeacherNames));
		
		// Search for a set of sessions when the search button on the 
		// soft keyboard is tapped.
		teacherNameACTV.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is handled; returning false for other actions leaves them
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                	refreshList();
                	hideKeyboard(teacherNameACTV);
                    handled = true;
                }
                return handled;
            }
        });
		
		// Hide the search results whenever the entered name changes.
		teacherNameACTV.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Hiding the results on every edit stops the panel from showing sessions for a
				// name that is no longer entered.
				collabrifySessionSearchResultsLL.setVisibility(View.GONE);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});

		teacherNameACTV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				refreshList();
				hideKeyboard(teacherNameACTV);
			}
		});
		
		ImageButton searchButton =(ImageButton)findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshList();
				hideKeyboard(teacherNameACTV);
			}
		});
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		
		sessionLV = (ListView) findViewById(R.id.sessionList);
		sessionLV.setAdapter(adapter);
		sessionLV.setCacheColorHint(Color.WHITE);
		sessionLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes sessionList, which is the list the current adapter was built
				// from, so rows and sessions line up.
				CollabrifySession session = sessionList.get(position);
				MyDeskFileTypes fileType = 
						MyDeskFileTypes.get(session.sessionTags());
				// A session whose tags map to no known file type is refused before any join
				// request is sent.
				if (fileType == MyDeskFileTypes.Unknown) {
					Utils.showToast("Unsupported file type", JoinSessionActivity.this, Toast.LENGTH_LONG);
					return;
				}
				if (session.isPasswordProtected()) {
					showProvidePasswordDialog(session);
				} else {
					joinSess(session, null);
				}
			}
		});
	}
	
	/**
	 * Starts the join and returns without waiting; the outcome is delivered to
	 * globals.joinSessionListener and globals.sessionListener. password is null for sessions
	 * without protection.
	 */
	protected void joinSess(CollabrifySession session, String password) {
		reqJoinSession = session;
		globals.myCollabrifyClient().joinSession(session.id(), password, false, 
				globals.joinSessionListener, globals.sessionListener);
		// The teacher name and group name are saved to the recent lists as soon as the request is
		// sent, before its outcome is known.
		globals.addToRecentTeacherNames(teacherNameACTV.getText().toString());
		globals.addToRecentGroupNames(session.name());	
	}
	
	public void startJoinedActivity(File f) {
		// A fresh random id is used on every join, so the received map is stored alongside
		// existing maps rather than over them.
		String newMapId = UUID.randomUUID().toString();
		
		WeMapProtocolBuffer.WeMapFile_PB file = null;
		FileInputStream in;
		try {
			in = new FileInputStream(f);
			// parseDelimitedFrom expects the file to start with a length prefix followed by one
			// WeMapFile_PB message.
			file = WeMapProtocolBuffer.WeMapFile_PB.parseDelimitedFrom(in);
			in.close();
			
			for (WeMapProtocolBuffer.Node_PB n : file.getNodeList()) {
				globals.myDB().addNode(newMapId, new Node(n));
			}
			
			for (WeMapProtocolBuffer.Edge_PB e : file.getEdgeList()) {
				globals.myDB().addEdge(newMapId, new Edge(e));
			}
		} catch (IOException e) {
			Log.e(TAG, "startJoinedActivity error");
			e.printStackTrace();
			// The group's map can't be opened: the user is told and leaves the group again.
			Utils.showToast("Could not open the group's map", this, Toast.LENGTH_LONG);
			globals.myCollabrifyClient().leaveSession(false, new CollabrifyAdapter.CollabrifyLeaveSessionAdapter());
			return;
		}
		
		// Read after all nodes and edges have been stored under newMapId.
		fileMeta = globals.myDB().getFileMeta(newMapId);
		
		int copyNumber = 1;
		String newFilename = file.getFileName();
		// The counter is appended to the base name each time, not to the previous attempt. For
		// example, if "Map" and "Map(1)" exist, the loop tries "Map(1)" and then settles on
		// "Map(2)".
		while (globals.myDB().filenameExists(newFilename)) {
			newFilename = file.getFileName() + "(" + copyNumber + ")";
			copyNumber++;
		}
		Intent i = new Intent(context, WeMapFragmentDriver.class);
		i.putExtra("id", newMapId);
		i.putExtra("name", newFilename);
		
		// reqJoinSession supplies the id and password, so it must hold the session passed to
		// joinSess.
		i.putExtra("sessionId", reqJoinSession.id());
		
		i.putExtra("joiningSession", true);
		i.putExtra("password", reqJoinSession.password());
		i.putExtra("firstTime", true);
		
		startActivity(i);
		overridePendingTransition(R.anim.wecollabrify_slide_in_right, R.anim.wecollabrify_slide_out_left);
		// finish removes this activity, so pressing back from the map does not return here.
		finish();
	}

	// Show the dialog for providing a password needed
	// to join the session.
	protected void showProvidePasswordDialog(final CollabrifySession session) {
		dialog = new WeCollabrifyAlertDialog(this);
		dialog.setContent(R.layout.collabrify_dialog_join_session_wpassword);
		dialog.setTitle("Enter Password");
		final EditText passwordET = (EditText) dialog.getContentView().findViewById(R.id.sessionNameEditText);
		dialog.setPositiveButton("Join", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entry is lowercased before use, so passwords are sent in lowercase form. An
				// empty entry only shows a toast and leaves the dialog open.
				String password = passwordET.getText().toString().toLowerCase();
				if (password.equals("")) {
					Utils.showToast("You must enter a valid password!", JoinSessionActivity.this, Toast.LENGTH_LONG);
				} else {
					// The dialog is not dismissed here.
					joinSess(session, password);
					hideKeyboard(passwordET);
				}
			}
		});
		dialog.setNeutralButton("Cancel", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				hideKeyboard(passwordET);
			}
		});
		dialog.show();
	}
	
	// Show a toast for invalid password.
	public void invalidPassword() {
		Utils.showToast("Invalid password", this, Toast.LENGTH_SHORT);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the list is requested again whenever the user returns to this
		// screen.
		refreshList();
	}
	
	@Override
	public void onBackPressed() {
		// Back always opens MainActivity explicitly and closes this screen, rather than relying on
		// the back stack.
		Intent i = new Intent(context, MainActivity.class);
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.wecollabrify_slide_in_left, R.anim.wecollabrify_slide_out_right);
	}

	protected void refreshList() {
		// The lowercased name is the search tag. An empty name hides the list and sends no
		// request.
		String className = teacherNameACTV.getText().toString().toLowerCase();
		if (className.isEmpty()) {
			sessionLV.setVisibility(View.GONE);
		} else {
			progressDialog.setMessage("Retrieving " + Globals.GROUP_READABLE_NAME.toLowerCase() + " list");
			progressDialog.show();
			sessionLV.setVisibility(View.VISIBLE);
			List<String> tags = new ArrayList<String>();
			tags.add(className);			
			// Every request sends two tags: the entered name and this fixed WeMap tag.
			tags.add("__HIDDEN__PREFIX__WeMap");
			
			globals.myCollabrifyClient().requestSessionList(tags, globals.listSessionListener);
			// The progress dialog is dismissed as soon as the request call returns, and
			// onReceiveSessionList dismisses it again when results arrive.
			progressDialog.dismiss();
		}
	}
	
	// Forces the soft keyboard to show.
	public void showKeyboard() {
		// Toggling with SHOW_FORCED shows the keyboard even though no field asked for it.
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	// Hides the soft keyboard, typically after a search has been
	// started and the user wants to act upon the search results.
	public void hideKeyboard(View editTextView) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of the given view, so the view must be attached to a window.
		inputMethodManager.hideSoftInputFromWindow(editTextView.getWindowToken(), 0);
	}
	
	public void onReceiveSessionList(final List<CollabrifySession> sessions) {
		// The view and adapter updates are posted to the UI thread because the session list
		// arrives through a listener callback.
		runOnUiThread(new Runnable() {
			public void run() {
				progressDialog.dismiss();
				// The cast requires the client to deliver an ArrayList; any other List type throws
				// ClassCastException here.
				sessionList = (ArrayList<CollabrifySession>) sessions;
				int numSessions = sessionList.size();
				// With zero sessions, sessionList still becomes the empty list, and the results
				// panel is hidden.
				if (numSessions == 0) {
					Utils.showToast("There are currently no " + 
							Globals.GROUP_READABLE_NAME.toLowerCase() + "s in this " + 
							Globals.TEACHER_READABLE_NAME.toLowerCase() + 
							"'s class!", JoinSessionActivity.this, Toast.LENGTH_LONG);
					collabrifySessionSearchResultsLL.setVisibility(View.GONE);
				} else {
					teacherNameACTV.clearFocus();
					
					// A new adapter is created for each response instead of updating the old one.
					adapter = new SessionListAdapter(context, sessionList);
					sessionLV.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					collabrifySessionSearchResultsLL.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
