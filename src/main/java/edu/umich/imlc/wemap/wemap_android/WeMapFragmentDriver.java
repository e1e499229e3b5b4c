/*
 * Drives the screen that holds the map fragments and its title bar. The title bar has a file-name
 * label that opens a rename dialog, a back button, and a connection-status button whose look
 * follows network state and whether the shared client is in a session. Startup reads the map id,
 * name and two flags from the launching intent, stores the activity in a static field of Globals,
 * and loads the file's metadata from the app database. Each dialog lives in a field and is rebuilt
 * on every open unless that same dialog is still showing, so repeated taps never stack copies.
 * Leaving goes through onBackPressed, which chooses between ending a created session, offering to
 * save a local copy, or finishing at once. joinCreatedSession, buttonUI and setToDisconnect post
 * their button updates with runOnUiThread, so callers on other threads can use them.
 */
package edu.umich.imlc.wemap.wemap_android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import edu.umich.imlc.collabrify.client.CollabrifyParticipant;
import edu.umich.imlc.wecollabrify.ui.Fonts;
import edu.umich.imlc.wecollabrify.ui.Utils;
import edu.umich.imlc.wecollabrify.ui.WeCollabrifyAlertDialog;
import edu.umich.imlc.wecollabrify.ui.WeCollabrifyButtonBackground;
import edu.umich.imlc.wemap.R;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The DefaultLocale suppression covers the toLowerCase calls without a locale in the
 * create-session dialog.
 */
@SuppressLint("DefaultLocale")
public class WeMapFragmentDriver extends FragmentActivity {

	/**
	 * Both point at this activity once onCreate runs; the anonymous listeners below use them where
	 * this would mean the listener itself.
	 */
	Activity activity;
	Context context;
	/**
	 * Supplies the stored file behind fileMeta, which is streamed as the session's base when a
	 * group is created.
	 */
	protected InternalFileStorageHelper storageHelper;
	/**
	 * Set to true once createSessionWithBase returns without throwing; showMessage clears it for
	 * codes 0 and 4, and onBackPressed checks it before anything else.
	 */
	public boolean createdSession;
	/**
	 * Rebuilt each time the create-session dialog opens and shown only while the create call runs.
	 */
	private ProgressDialog pDialog;
	public Globals gv;
	/**
	 * Taken from the "name" and "id" extras; filename also tracks the title bar text and changes
	 * whenever a save or rename dialog accepts a new name.
	 */
	String filename, mapID;
	/**
	 * Taken from the "joiningSession" and "firstTime" extras; onCreate uses the pair to decide
	 * whether to prompt for a new file name.
	 */
	boolean joinSession, firstTime;
	/**
	 * Holds the last name submitted in the create dialog; it stays blank until the first Create
	 * click, so that dialog's button starts disabled.
	 */
	private String newFname = "";
	/**
	 * Reloaded from the database after every write in this class (create, rename), so it matches
	 * the stored row that storageHelper reads.
	 */
	public InternalFileMetaData fileMeta;

	String TAG = "WeMapFragmentDriver";

	TextView titleBarFileNameTV;
	Button connectionStatusButton;

	/**
	 * The three button looks that updateButtonStatus chooses between.
	 */
	private enum ConnectionStatus {
		WORKING_OFFLINE, IN_SESSION, DISCONNECTED
	}

	/**
	 * Each dialog is kept in a field so its show method can check whether the previous instance is
	 * still on screen.
	 */
	protected WeCollabrifyAlertDialog saveExitDialog = null;
	protected WeCollabrifyAlertDialog nameDialog = null;
	protected WeCollabrifyAlertDialog beforeContinuingDialog = null;
	protected WeCollabrifyAlertDialog createSessDialog = null;
	protected WeCollabrifyAlertDialog showSessDialog = null;
	protected WeCollabrifyAlertDialog exitDialog = null;
	protected WeCollabrifyAlertDialog exitEndDialog = null;
	protected WeCollabrifyAlertDialog createDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mapID = extras.getString("id");
			filename = extras.getString("name");
			joinSession = extras.getBoolean("joiningSession");
			firstTime = extras.getBoolean("firstTime");
		}
		createdSession = false;

		gv = (Globals) getApplication();
		// Stores this activity in a static field of Globals, through which other code can reach
		// it.
		Globals.we_map_fragment_driver = this;
		storageHelper = InternalFileStorageHelper.get("WeMap", gv, context);
		fileMeta = gv.myDB().getFileMeta(mapID);

		// Only a brand-new map that is not being joined asks for a name; the dialog is built
		// before setContentView and is shown on top of the layout.
		if (firstTime && !joinSession) {
			showCreateNewFileDialog();
		} 

		// Must come before configureTitleBar, which finds the title bar views by id in this
		// layout.
		setContentView(R.layout.fragment_holder);

		configureTitleBar();
	}

	/**
	 * Called again after each name change to refresh the label; every call reassigns the click
	 * listeners and reruns updateButtonStatus.
	 */
	public void configureTitleBar() {

		ViewGroup titleBarRL = (ViewGroup) findViewById(R.id.wecollabrify_apps_titlebar_root_ll);
		titleBarRL.setBackgroundColor(getResources().getColor(
				R.color.wemap_blue));

		titleBarFileNameTV = (TextView) findViewById(R.id.wecollabrify_apps_titlebar_file_title_textview);
		titleBarFileNameTV.setText(filename);
		titleBarFileNameTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNameFileDialog();
			}
		});

		// Taps anywhere on the bar, not just on the label, open the rename dialog.
		titleBarRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNameFileDialog();
			}
		});

		connectionStatusButton = (Button) findViewById(R.id.wecollabrify_apps_titlebar_connection_status_button);
		connectionStatusButton.setTypeface(Fonts.ChalkboardSE(context),
				Typeface.BOLD);

		// back button is similar, more similar to status button
		Button backButton = (Button) findViewById(R.id.wecollabrify_apps_titlebar_back_button);
		backButton.setTypeface(Fonts.ChalkboardSE(context), Typeface.BOLD);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The button is styled for the current state before its click listener is attached.
		updateButtonStatus();

		connectionStatusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showConnectionStatusDialog();
			}
		});
	}

	// Dialogs and actions for when the user clicks the connection status
	// button.
	private void showConnectionStatusDialog() {
		// Three-way choice: in a session shows the status dialog, a locally saved map goes
		// straight to creating a session, and anything else must be saved first, because creating
		// a session streams the stored file.
		if (inSession()) {
			showSessionStatusDialog();
		} else if (inDB(mapID)) {
			showCreateSessionDialog();
		} else if (beforeContinuingDialog == null
				|| !beforeContinuingDialog.isShowing()) {
			beforeContinuingDialog = new WeCollabrifyAlertDialog(this);
			beforeContinuingDialog
					.setContent(R.layout.minilauncher_dialog_create_file);
			beforeContinuingDialog.setTitle("Save Local Copy");
			beforeContinuingDialog
					.setMessage("You must save a local copy before continuing");
			final EditText filenameET = (EditText) beforeContinuingDialog
					.getContentView().findViewById(R.id.fileNameET);
			filenameET.setText(filename);
			// Puts the cursor at the end of the prefilled name.
			filenameET.setSelection(filename.length());

			beforeContinuingDialog.setPositiveButton("Save",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Order matters: the title bar is refreshed, the file is written, and
							// only then does the create-session dialog open, so its later read of
							// the stored file finds the new row.
							filename = filenameET.getText().toString();
							configureTitleBar();
							createNewFile(filename);
							beforeContinuingDialog.dismiss();
							showCreateSessionDialog();
						}
					});

			beforeContinuingDialog.setNeutralButton("Cancel",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							beforeContinuingDialog.dismiss();
						}
					});

			beforeContinuingDialog.show();
		}
	}

	public boolean inSession() {
		return gv.myCollabrifyClient().inSession();
	}

	// Styles the connection status button for the given status
	private void updateConnectionStatusButton(ConnectionStatus status) {
		// Each case below builds its own background; the chosen drawable is applied after the
		// switch.
		Drawable background = null;
		Resources resources = context.getResources();

		switch (status) {
		case WORKING_OFFLINE:
			WeCollabrifyButtonBackground collaborate_button = new WeCollabrifyButtonBackground(
					context,
					resources.getColor(R.color.collabrify_colaborate_button), true);
			collaborate_button.setBorderColor(Color.BLACK);
			background = collaborate_button.getDrawable();
			connectionStatusButton.setText("Create Group Session");
			connectionStatusButton.setEnabled(true);
			break;
		case IN_SESSION:
			WeCollabrifyButtonBackground in_session_button = new WeCollabrifyButtonBackground(
					context,
					resources
							.getColor(R.color.collabrify_in_session_button),
					true);
			in_session_button.setBorderColor(Color.BLACK);
			background = in_session_button.getDrawable();
			connectionStatusButton.setText("In Session");
			connectionStatusButton.setEnabled(true);
			break;
		case DISCONNECTED:
			WeCollabrifyButtonBackground disconnected_button = new WeCollabrifyButtonBackground(
					context,
					resources
							.getColor(R.color.collabrify_disconnected_button),
					true);
			disconnected_button.setBorderColor(Color.BLACK);
			background = disconnected_button.getDrawable();
			connectionStatusButton.setText("Disconnected");
			// Disconnected is the only state that disables the button, so no session dialog can be
			// opened without a network.
			connectionStatusButton.setEnabled(false);
			break;
		default:
			connectionStatusButton.setEnabled(true);
		}

		// setBackground exists from API 16 (Jelly Bean) on; older devices fall back to
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			connectionStatusButton.setBackground(background);
		} else {
			// noinspection deprecation
			connectionStatusButton.setBackgroundDrawable(background);
		}
	}

	// Displays the dialog that allows the user to create a session.
	public void showCreateSessionDialog() {
		// If we are already creating a session, don't do anything.
		if (createSessDialog != null && createSessDialog.isShowing()) { return; }
		// A fresh dialog is built for each open, with new adapters and listeners.
		createSessDialog = new WeCollabrifyAlertDialog(this);
		createSessDialog
				.setContent(R.layout.collabrify_dialog_create_session);

		pDialog = new ProgressDialog(this);
		// Filled only by a click that passes validation; the dialog is dismissed after that click,
		// so each open adds the two tags once.
		final List<String> hashtags = new ArrayList<String>();

		createSessDialog.setTitle("Create Group Session");

		// Grab our components and add autocomplete data
		final AutoCompleteTextView teacherNameACTV = (AutoCompleteTextView) createSessDialog
				.getContentView().findViewById(R.id.classACTV);
		teacherNameACTV.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_dropdown_item_1line, gv
						.getRecentTeacherNames()));
		final AutoCompleteTextView groupNameACTV = (AutoCompleteTextView) createSessDialog
				.getContentView().findViewById(R.id.teamACTV);
		groupNameACTV.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_dropdown_item_1line, gv
						.getRecentGroupNames()));
		final EditText passwordET = (EditText) createSessDialog
				.getContentView().findViewById(R.id.passwordEditText);
		final CheckBox passwordCB = (CheckBox) createSessDialog
				.getContentView().findViewById(R.id.passwordCheckBox);

		passwordCB
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// INVISIBLE, not GONE, so the field keeps its space in the layout when
						// hidden.
						passwordET.setVisibility(isChecked ? EditText.VISIBLE
								: EditText.INVISIBLE);
						// The label gains a colon while the field is shown, for example "Password:
						// " when checked and "Password" when not.
						passwordCB.setText(isChecked ? "Password: "
								: "Password");
						passwordET.setHint("Type password here");
					}

				});

		createSessDialog.setPositiveButton("Create",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Check for the text contents of each of the
						// fields.
						String teacherName = teacherNameACTV.getText()
								.toString().toLowerCase();
						String groupName = groupNameACTV.getText().toString()
								.toLowerCase();
						// Null means no password was asked for; a checked box with an empty field
						// is rejected below.
						String password = null;
						if (passwordCB.isChecked()) {
							password = passwordET.getText().toString()
									.toLowerCase();
						}

						// If any one is blank, report an error.
						if (teacherName.equals("")) {
							Utils.showToast("You must enter your "
									+ Globals.TEACHER_READABLE_NAME.toLowerCase() + "'s name!",
									activity, Toast.LENGTH_LONG);
						} else if (groupName.equals("")) {
							Utils.showToast("You must enter your "
									+ Globals.GROUP_READABLE_NAME.toLowerCase() + "!", activity,
									Toast.LENGTH_LONG);
						} else if (password != null && password.equals("")) {
							Utils.showToast("You must enter a valid password!",
									activity, Toast.LENGTH_LONG);
						} else {
							// Start spinner, let the user know that it's being
							// created
							pDialog.setCancelable(false);
							pDialog.setMessage("Creating Group...");
							pDialog.show();

							try {
								// Gives the tag list [hidden prefix + "WeMap", teacher name];
								// getClassName skips prefixed tags, so for this list it returns
								// the teacher name, such as "mr smith".
								hashtags.add(Globals.HIDDEN_TAG_PREFIX
										+ "WeMap");
								hashtags.add(teacherName);

								// The session listener is set before the create call so that
								// session events reach the handler held by Globals.
								gv.myCollabrifyClient().setSessionListener(
										gv.sessionListener);
								// The stored map file is opened as a stream and sent as the
								// session's base; a missing file or a client failure lands in the
								// catch below, and the result of the request is reported later
								// through gv.createSessionListener.
								gv.myCollabrifyClient().createSessionWithBase(
										groupName,
										hashtags,
										password,
										0,
										new FileInputStream(storageHelper.get(
												fileMeta, context)),
										gv.createSessionListener);
								// Set as soon as the request goes out, before the listener reports
								// back; a failure reported through showMessage code 0 or 4 clears
								// it again.
								createdSession = true;
								pDialog.dismiss();
							} catch (Exception e) {
								Utils.showToast(
										"Failed creating Group: " + groupName
												+ ". Check your internet connection.",
										activity, Toast.LENGTH_LONG);
								pDialog.dismiss();
								e.printStackTrace();
							}
							// Reached on success and on failure alike, so the dialog closes and
							// both names go into the recent lists either way.
							createSessDialog.dismiss();

							gv.addToRecentTeacherNames(teacherName);
							gv.addToRecentGroupNames(groupName);
						}
					}
				});

		createSessDialog.setNeutralButton("Cancel",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						createSessDialog.dismiss();
					}
				});

		createSessDialog.show();
	}

	// Shows the dialog that tells you info about the session
	public void showSessionStatusDialog() {

		if (showSessDialog != null && showSessDialog.isShowing()) { return; }
		// Reads the client's current session, so it needs one; showConnectionStatusDialog calls it
		// only when inSession is true.
		showSessDialog = new WeCollabrifyAlertDialog(this);
		showSessDialog.setContent(R.layout.minilauncher_collabrify_dialog_session_status);
		showSessDialog.setTitle("Connected!");

		TextView classNameTV = (TextView) showSessDialog.getContentView().findViewById(R.id.className);
		classNameTV.setText(getClassName());

		TextView sessionNameTV = (TextView) showSessDialog.getContentView().findViewById(R.id.teamName);
		sessionNameTV.setText(getSessionName());

		// Participant list dialog elements and its background linear layout
		TextView numSessionParts = (TextView) showSessDialog.getContentView().findViewById(R.id.numSessionParticipants);
		LinearLayout sessionMembersLinLay = (LinearLayout) showSessDialog.getContentView().findViewById(R.id.sessionPartsBorderLinLay);
		ListView sessionMembersLV = (ListView) showSessDialog.getContentView().findViewById(R.id.statusSessionParticipants);

		// set the adapter to an ArrayList with the names of each participant
		ArrayList<CollabrifyParticipant> participants = new ArrayList<CollabrifyParticipant>(gv.myCollabrifyClient().currentSession().participants());

		ArrayList<String> userGmails = new ArrayList<String>();
		for (CollabrifyParticipant cp : participants)
			userGmails.add(cp.getGmail());

		// set up and display participant list
		int pc = gv.myCollabrifyClient().currentSession().participantCount();

		numSessionParts.setText(Integer.toString(pc));
		sessionMembersLV.setAdapter(new ArrayAdapter<String>(context,
				R.layout.general_centered_list_item, R.id.listItemText,
				userGmails));
		sessionMembersLinLay.setVisibility(LinearLayout.VISIBLE);

		// finish setup
		showSessDialog.setNeutralButton("Ok", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSessDialog.dismiss();
			}
		});

		showSessDialog.show();
	}
	
	/**
	 * Returns the first session tag without the hidden prefix, or "" when every tag has it; with
	 * the tags from the create dialog this is the teacher name.
	 */
	public String getClassName() {
		ArrayList<String> tags = new ArrayList<String>(gv.myCollabrifyClient()
				.currentSession().sessionTags());
		for (String t : tags) {
			if (!t.startsWith(Globals.HIDDEN_TAG_PREFIX)) { return t; }
		}
		return "";
	}

	/**
	 * Reads the name of the client's current session, so it also needs a session.
	 */
	public String getSessionName() {
		return gv.myCollabrifyClient().currentSession().name();
	}

	// Determines the connection status, and displays the button based on that.
	// A dropped connection disables the button.
	private void updateButtonStatus() {
		Log.i(TAG, "Updating collab button status");
		if (!connectedToInternet()) {

			updateConnectionStatusButton(ConnectionStatus.DISCONNECTED);
		} else if (!inSession() && connectedToInternet()) {

			updateConnectionStatusButton(ConnectionStatus.WORKING_OFFLINE);
		} else if (inSession()) {

			updateConnectionStatusButton(ConnectionStatus.IN_SESSION);
		}
	}

	private boolean connectedToInternet() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected.
		return info != null && info.isConnected();
	}

	@Override
	public void onBackPressed() {
		Log.v(TAG, "Back pressed");
		if (createdSession) {
			showExitAndEndSessionDialog();
		}
		else if (gv.myCollabrifyClient().inSession()) {
			saveLocalCopyDialog();
		} else if (!inDB(mapID)) {
			saveLocalCopyDialog();
		} else {
			activity.finish();
			// Set right after finish so that the exit uses the slide animation.
			overridePendingTransition(R.anim.wecollabrify_slide_in_left,
					R.anim.wecollabrify_slide_out_right);
		}
	}

	// Asks whether to save a local copy before leaving.
	private void saveLocalCopyDialog() {
		if (exitDialog != null && exitDialog.isShowing()) { return; }
		exitDialog = new WeCollabrifyAlertDialog(this);

		exitDialog.setTitle("Leaving Session");
		exitDialog.setMessage("Would you like to save a local copy?");

		exitDialog.setPositiveButton("Yes", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the save dialog first, then closes this one.
				showSaveDialog();
				exitDialog.dismiss();
			}
		});

		exitDialog.setNegativeButton("No", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gv.myCollabrifyClient().inSession()) {
					// Passes false, like the No branch of the end-session dialog, where Yes passes
					// true; the user leaves without saving.
					gv.myCollabrifyClient().leaveSession(false, gv.leaveSessionListener);
				}
				exitDialog.dismiss();
				activity.finish();
				overridePendingTransition(
						R.anim.wecollabrify_slide_in_left,
						R.anim.wecollabrify_slide_out_right);
			}
		});

		exitDialog.setNeutralButton("Cancel", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});

		exitDialog.show();
	}

	/**
	 * Saving leaves any session, writes the map under mapID with the typed name, then finishes the
	 * activity.
	 */
	private void showSaveDialog() {
		if (saveExitDialog != null && saveExitDialog.isShowing()) { return; }
		saveExitDialog = new WeCollabrifyAlertDialog(this);
		saveExitDialog.setContent(R.layout.minilauncher_dialog_create_file);
		saveExitDialog.setTitle("Save Local Copy");
		((TextView) saveExitDialog.getContentView().findViewById(
				R.id.create_file_filename_prompt)).setText("Enter copy name:");
		final EditText filenameET = (EditText) saveExitDialog.getContentView()
				.findViewById(R.id.fileNameET);
		filenameET.setText(filename);
		filenameET.setSelection(filename.length());

		saveExitDialog.setNeutralButton("Cancel", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveExitDialog.dismiss();
			}
		});

		saveExitDialog.setPositiveButton("Save", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The session is left before the file is written; createNewFile then stores a row
				// under mapID and reloads fileMeta.
				if (gv.myCollabrifyClient().inSession()) {
					gv.myCollabrifyClient().leaveSession(false, gv.leaveSessionListener);
				}
				filename = filenameET.getText().toString();
				createNewFile(filename);
				saveExitDialog.dismiss();
				activity.finish();
				overridePendingTransition(
						R.anim.wecollabrify_slide_in_left,
						R.anim.wecollabrify_slide_out_right);
			}
		});

		saveExitDialog.show();
	}

	// Dialog to ask if you would like to end the session.
	public void showExitAndEndSessionDialog() {
		if (exitEndDialog != null && exitEndDialog.isShowing()) { return; }
		exitEndDialog = new WeCollabrifyAlertDialog(this);

		exitEndDialog.setTitle("Leaving session");
		exitEndDialog.setMessage("Would you like to end this session?");

		exitEndDialog.setPositiveButton("Yes", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gv.myCollabrifyClient().leaveSession(true, gv.leaveSessionListener);
				exitEndDialog.dismiss();
				activity.finish();
				overridePendingTransition(
						R.anim.wecollabrify_slide_in_left,
						R.anim.wecollabrify_slide_out_right);
			}
		});

		exitEndDialog.setNegativeButton("No", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gv.myCollabrifyClient().leaveSession(false, gv.leaveSessionListener);
				exitEndDialog.dismiss();
				activity.finish();
				overridePendingTransition(
						R.anim.wecollabrify_slide_in_left,
						R.anim.wecollabrify_slide_out_right);
			}
		});

		exitEndDialog.setNeutralButton("Cancel", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitEndDialog.dismiss();
			}
		});

		exitEndDialog.show();
	}

	// Refreshes the connection status button once the created session is
	// joined.
	public void joinCreatedSession(long sessionID, String group) {
		Log.i("Timing", "joinCreatedSession ran");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateButtonStatus();
			}
		});
	}

	/**
	 * Codes map to toasts: 0 creation failed, 1 owner ended the session (this device then leaves
	 * through the forced listener), 2 user joined, 3 user left, 4 name in use; codes 0 and 4 also
	 * clear createdSession, and other codes do nothing.
	 */
	public void showMessage(int code, String user) {
		switch (code) {
		case 0:
			Utils.showToast("Session could not be created", this,
					Toast.LENGTH_LONG);
			createdSession = false;
			break;
		case 1:
			Utils.showToast("Session owner has ended session", this,
					Toast.LENGTH_LONG);
			gv.myCollabrifyClient().leaveSession(false, gv.leaveSessionListenerForced);
			break;
		case 2:
			Utils.showToast(user + " has joined the session", this,
					Toast.LENGTH_SHORT);
			break;
		case 3:
			Utils.showToast(user + " has left the session", this,
					Toast.LENGTH_SHORT);
			break;
		case 4:
			Utils.showToast("Session name already in use", this,
					Toast.LENGTH_SHORT);
			createdSession = false;
			break;
		}
	}

	/**
	 * True when the database holds a row for this id; several dialogs use it to decide whether a
	 * local copy must be saved first.
	 */
	public boolean inDB(String fileId) {
		return gv.myDB().inDB(fileId);
	}

	/**
	 * Names a new map by updating the name stored for mapID, reloading fileMeta and refreshing the
	 * title bar.
	 */
	private void showCreateNewFileDialog() {
		if (createDialog != null && createDialog.isShowing()) { return; }
		createDialog = new WeCollabrifyAlertDialog(context);
		createDialog.setContent(R.layout.minilauncher_dialog_create_file);
		createDialog.setTitle("Create New WeMap");

		final EditText filenameET = (EditText) createDialog.getContentView()
				.findViewById(R.id.fileNameET);

		createDialog.setNeutralButton("Cancel", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createDialog.dismiss();
			}
		});

		createDialog.setPositiveButton("Create", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newFname = filenameET.getText().toString();

				// A name already used by any file keeps the dialog open with a toast.
				if (gv.myDB().filenameExists(newFname)) {
					Utils.showToast(
							"Filename already exists, please choose another",
							WeMapFragmentDriver.this, Toast.LENGTH_SHORT);
				} else {
					gv.myDB().updateFileName(mapID, newFname);
					fileMeta = gv.myDB().getFileMeta(mapID);
					filename = newFname;
					configureTitleBar();
					createDialog.dismiss();
				}
			}
		});

		// With newFname still blank the Create button starts unclickable and dark grey; the
		// watcher below then makes it white and clickable once any text is typed, and gray and
		// unclickable again when the field is cleared.
		if (newFname.equals("")) {
			createDialog.getPositiveButton().setClickable(false);
			createDialog.getPositiveButton().setTextColor(
					getResources().getColor(R.color.kwl_dgrey));
		}

		filenameET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					createDialog.getPositiveButton().setClickable(false);
					createDialog.getPositiveButton().setTextColor(Color.GRAY);
				} else {
					createDialog.getPositiveButton().setClickable(true);
					createDialog.getPositiveButton().setTextColor(Color.WHITE);
				}
			}
		});

		createDialog.show();
	}

	/**
	 * Renames the map in place; the database is updated only when the map already has a stored
	 * row, otherwise just the title bar and filename change.
	 */
	private void showNameFileDialog() {
		if (nameDialog != null && nameDialog.isShowing()) { return; }
		nameDialog = new WeCollabrifyAlertDialog(context);
		nameDialog.setContent(R.layout.minilauncher_dialog_create_file);
		nameDialog.setTitle("Rename WeMap");

		final EditText filenameET = (EditText) nameDialog.getContentView()
				.findViewById(R.id.fileNameET);
		filenameET.setText(filename);

		nameDialog.setNeutralButton("Cancel", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nameDialog.dismiss();
			}
		});

		nameDialog.setPositiveButton("Save", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newName = filenameET.getText().toString();
				// Blank names are ignored and the dialog stays open; filename keeps the name in
				// use until a new one is taken.
				if (newName == null || newName.compareTo("") == 0
						|| newName.length() == 0)
					return;

				// The map's own name is no clash.
				if (!newName.equals(filename) && gv.myDB().filenameExists(newName)) {
					Utils.showToast(
							"Filename already exists, please choose another",
							WeMapFragmentDriver.this, Toast.LENGTH_SHORT);
				} else {
					filename = newName;
					titleBarFileNameTV.setText(filename);
					if (inDB(mapID)) { // only change file name in database if
										// it is already saved locally
						gv.myDB().updateFileName(mapID, filename);
						fileMeta = gv.myDB().getFileMeta(mapID);
					}
					nameDialog.dismiss();

					// If a rename is accepted while the save-copy dialog is open, that dialog also
					// closes and the activity finishes.
					if (saveExitDialog != null && saveExitDialog.isShowing()) {
						saveExitDialog.dismiss();
						activity.finish();
						overridePendingTransition(
								R.anim.wecollabrify_slide_in_left,
								R.anim.wecollabrify_slide_out_right);
					}
				}

			}

		});

		// An empty current name starts the Save button disabled; the watcher below toggles it as
		// text changes, just like the create dialog.
		if (filename.equals("")) {
			nameDialog.getPositiveButton().setClickable(false);
			nameDialog.getPositiveButton().setTextColor(
					getResources().getColor(R.color.kwl_dgrey));
		}

		filenameET.setSelection(filename.length());

		filenameET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					nameDialog.getPositiveButton().setClickable(false);
					nameDialog.getPositiveButton()
							.setTextColor(Color.GRAY);
				} else {
					nameDialog.getPositiveButton().setClickable(true);
					nameDialog.getPositiveButton()
							.setTextColor(Color.WHITE);
				}
			}
		});

		nameDialog.show();
	}

	/**
	 * The parameter and the local fileMeta shadow the fields of the same names, so the field is
	 * assigned through this.fileMeta at the end.
	 */
	private void createNewFile(String filename) {
		// New metadata pairs mapID with the given name under the "WeMap" type, with no
		// app-specific metadata.
		InternalFileMetaData fileMeta = new InternalFileMetaData(mapID, filename, "WeMap", true);
		fileMeta.setAppSpecificMetaData(null);

		// The stored bytes are a protocol buffer holding only the file id and name, so the saved
		// copy starts as an empty map.
		WeMapProtocolBuffer.WeMapFile_PB.Builder mapFile = WeMapProtocolBuffer.WeMapFile_PB.newBuilder();
		mapFile.setFileId(fileMeta.getId());
		mapFile.setFileName(fileMeta.getName());

		byte[] fileData = mapFile.build().toByteArray();
		gv.myDB().addFile(fileMeta, fileData);
		this.fileMeta = gv.myDB().getFileMeta(mapID);
	}

	/**
	 * Refreshes the status button from the UI thread, so it can be called from other threads.
	 */
	public void buttonUI() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateButtonStatus();
			}
		});
	}

	/**
	 * Forces the disconnected look without checking the network; a later updateButtonStatus, such
	 * as the one in onResume, recomputes the state.
	 */
	public void setToDisconnect() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateConnectionStatusButton(ConnectionStatus.DISCONNECTED);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Network or session state may have changed while the activity was paused, so the button
		// is restyled on every resume.
		updateButtonStatus();
	}
}
