/*
 * Home screen that lists the map files stored in the application database and lets the user
 * create, open, duplicate or delete them, or go to the join-session screen. The database and user
 * details are shared through the Globals object taken from getApplication() in onCreate. Each
 * create or duplicate path builds file metadata plus a small protocol buffer holding only the id
 * and name, stores both with addFile, and then starts WeMapFragmentDriver with the id, name and
 * session flags as extras. The list adapter is rebuilt from getAllFiles on create, on resume and
 * after a delete. The click handlers find the chosen file by indexing a fresh getAllFiles result
 * by list position.
 */
package edu.umich.imlc.wemap.wemap_android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import edu.umich.imlc.wecollabrify.ui.Fonts;
import edu.umich.imlc.wecollabrify.ui.Utils;
import edu.umich.imlc.wecollabrify.ui.WeCollabrifyAlertDialog;
import edu.umich.imlc.wecollabrify.ui.WeCollabrifyButtonBackground;
import edu.umich.imlc.wemap.R;
import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.WeMapFile_PB;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public class MainActivity extends Activity {
	public Globals gv;
	Context context;
	Button collaborateButton, createButton;
	/**
	 * Name last submitted through the create dialog; it keeps its value after that dialog closes
	 * and is read again when the next dialog decides whether Create starts disabled.
	 */
	String newFilename = "";
	/**
	 * Kept as a field so showCreateNewFileDialog can check whether a dialog is already open before
	 * building another.
	 */
	protected WeCollabrifyAlertDialog createDialog = null;
	ListView wemapFiles;
	private FileListAdapter fListAdapter;
	/**
	 * Id of the most recently created map, written by both create paths just before the new file
	 * is stored.
	 */
	String newMapID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.minilauncher_activity_home);
		gv = (Globals) getApplication();
		context = this;

		populateFileList(gv);
		setEmailAndDisplayName();

		// create button
		createButton = (Button) findViewById(R.id.createButton);
		createButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a three-digit suffix from count and advances it until the name is free:
				// count 1 gives WeMap001; if that exists, count 2 gives WeMap002, and count 12
				// gives ones 2, tens 1, hundreds 0, so WeMap012. Each digit is taken mod 10, so
				// count 1000 gives WeMap000 again.
				int count = 1;
				int addedOnes = 1, addedTens = 0, addedHunds = 0;
				String newFname = "WeMap" + addedHunds + addedTens + addedOnes;
				while (gv.myDB().filenameExists(newFname)) {
					count++;
					addedOnes = count % 10;
					addedTens = (count / 10) % 10;
					addedHunds = (count / 100) % 10;
					newFname = "WeMap" + addedHunds + addedTens + addedOnes;
				}
				// A random UUID identifies the file, so the id stays distinct even when names
				// repeat.
				newMapID = UUID.randomUUID().toString();

				InternalFileMetaData metaData = new InternalFileMetaData(
						newMapID, newFname, "WeMap", true);
				metaData.setAppSpecificMetaData(null);

				WeMapProtocolBuffer.WeMapFile_PB.Builder mapFile = WeMapFile_PB
						.newBuilder();
				mapFile.setFileId(metaData.getId());
				mapFile.setFileName(metaData.getName());

				// These serialized bytes, holding only the id and name, are the file's initial
				// stored content.
				byte[] fileData = mapFile.build().toByteArray();

				gv.myDB().addFile(metaData, fileData);

				InternalFileMetaData fileMetaData = gv.myDB().getFileMeta(
						newMapID);

				// firstTime true and joiningSession false describe a freshly created local map;
				// openFile sends the same keys with firstTime false.
				Intent i = new Intent(context, WeMapFragmentDriver.class);
				i.putExtra("id", newMapID);
				i.putExtra("name", newFname);
				i.putExtra("joiningSession", false);
				i.putExtra("firstTime", true);
				startActivity(i);
				overridePendingTransition(
						R.anim.wecollabrify_slide_in_right,
						R.anim.wecollabrify_slide_out_left);

			}
		});

		// create opening for all the files in My Desk
		ListView fileLV = (ListView) findViewById(R.id.home_list);
		// The adapter was built from getAllFiles, so the position is used to index a fresh
		// getAllFiles call; this relies on the database returning files in the same order both
		// times.
		fileLV.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				ArrayList<InternalFileMetaData> filesList = new ArrayList<InternalFileMetaData>();
				filesList = gv.myDB().getAllFiles();
				InternalFileMetaData selectedFile = filesList.get(position);
				showFileOptionsDialog(selectedFile.getId(),
						selectedFile.getName());
				return true;
			}

		});

		fileLV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every list entry is opened as the WeMap type, whatever type its metadata
				// records.
				MyDeskFileTypes fileType = MyDeskFileTypes.get("WeMap");
				ArrayList<InternalFileMetaData> filesList = new ArrayList<InternalFileMetaData>();
				filesList = gv.myDB().getAllFiles();
				InternalFileMetaData selectedFile = filesList.get(position);
				openFile(fileType, selectedFile.getId(), selectedFile.getName());
			}

		});

		// Don't timeout!
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Set up collaborate button
		Button collaborateButton = (Button) findViewById(R.id.collaborateButton);
		// The orange background drawable is built once and given a black border before it is
		// attached below.
		WeCollabrifyButtonBackground collabButtonBackground = new WeCollabrifyButtonBackground(
				context, this.getResources().getColor(
						R.color.wecollabrify_logo_orange), true);
		collabButtonBackground.setBorderColor(Color.BLACK);
		// View.setBackground exists only from API 16 (Jelly Bean); older devices fall back to
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			collaborateButton.setBackground(collabButtonBackground
					.getDrawable());
		else
			collaborateButton
					.setBackgroundDrawable(collabButtonBackground.getDrawable());
		collaborateButton.setTypeface(Fonts.ChalkboardSE(context),
				Typeface.BOLD);
		collaborateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, JoinSessionActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.wecollabrify_slide_in_right,
						R.anim.wecollabrify_slide_out_left);
			}
		});
	}

	/**
	 * Binds the list to a FileListAdapter over a database cursor, with a white cache color hint,
	 * instead of the plain string adapter used by populateFileList.
	 */
	private void populateFileListFromCursor(Globals globals) {
		wemapFiles = (ListView) findViewById(R.id.home_list);
		List<String> fileTitles = new ArrayList<String>();
		List<InternalFileMetaData> filesList = globals.myDB().getAllFiles();
		for (int i = 0; i < filesList.size(); i++) {
			fileTitles.add(filesList.get(i).getName());
		}

		Cursor c = gv.myDB().getAllFilesCursor();
		fListAdapter = new FileListAdapter(context, c, 0, gv);
		wemapFiles.setCacheColorHint(Color.WHITE);
		wemapFiles.setAdapter(fListAdapter);
	}

	/**
	 * Replaces the list's adapter with one holding only file names, in getAllFiles order; an empty
	 * database gives an empty list. Called from onCreate, onResume and after a delete, so
	 * positions keep matching the database.
	 */
	private void populateFileList(Globals globals) {
		wemapFiles = (ListView) findViewById(R.id.home_list);
		ArrayList<String> fileTitles = new ArrayList<String>();
		ArrayList<InternalFileMetaData> filesList = globals.myDB()
				.getAllFiles();
		for (int i = 0; i < filesList.size(); i++) {
			fileTitles.add(filesList.get(i).getName());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.minilauncher_file_list_item_three, fileTitles);
		wemapFiles.setAdapter(adapter);
	}

	/**
	 * Builds the options dialog for one file, with Duplicate, Delete and Cancel buttons that each
	 * work on the given id and name captured in the listeners.
	 */
	public void showFileOptionsDialog(final String fileId, final String filename) {
		// "this" refers to this activity to be used for Dialog
		final MyDeskOptionsDialog optionsDialog = new MyDeskOptionsDialog(
				MainActivity.this, getResources().getColor(
						R.color.wecollabrify_logo_orange));
		optionsDialog.setContent(R.layout.minilauncher_dialog_file_options);
		optionsDialog.setTitle("Edit File");

		// File Info in dialog
		TextView fileNameTV = (TextView) optionsDialog.getContentView()
				.findViewById(R.id.fileName);
		// The name is passed to Utils.trimText with a limit of 15 before display.
		fileNameTV.setText(Utils.trimText(filename, 15));

		LinearLayout fileColorLL = (LinearLayout) optionsDialog
				.getContentView().findViewById(R.id.fileColor);
		fileColorLL.setBackgroundColor(MyDeskFileTypes.get("WeMap")
				.getAppThemeColor(context));

		TextView fileTypeTV = (TextView) optionsDialog.getContentView()
				.findViewById(R.id.fileType);
		fileTypeTV.setText("WeMap");

		// Duplicate File Button
		optionsDialog.addButtonOption(getResources().getColor(
				R.color.wecollabrify_dialog_positive_button_background),
				"Duplicate", getResources().getColor(R.color.kwl_white),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// create new metadata file and new protocol buffer
						// file
						String newFileId = UUID.randomUUID().toString();
						// Appends -Dup, then a counter only on conflict: Trip becomes Trip-Dup; if
						// that exists, Trip-Dup(1), then Trip-Dup(2), since toAdd starts at 1 and
						// grows after each use.
						String newFilename = filename + "-Dup";

						// Check for name conflict
						String addedOnFilename = newFilename;
						int toAdd = 1;
						while (gv.myDB().filenameExists(addedOnFilename)) {
							addedOnFilename = newFilename + "(" + toAdd + ")";
							toAdd++;
						}

						// The copy gets a new UUID, so it is stored as a separate file rather than
						// sharing the source's id.
						InternalFileMetaData newFileMeta = new InternalFileMetaData(
								newFileId, addedOnFilename, "WeMap", false);

						newFileMeta.setAppSpecificMetaData(null);

						WeMapProtocolBuffer.WeMapFile_PB.Builder mapFile = WeMapFile_PB
								.newBuilder();
						mapFile.setFileId(newFileMeta.getId());
						mapFile.setFileName(newFileMeta.getName());

						// Create the protocol buffer byte array
						byte[] fileData = mapFile.build().toByteArray();
						// Adding file to database
						gv.myDB().addFile(newFileMeta, fileData);

						// Now add all current map content to this file
						ArrayList<MapObject> objectsToAdd = gv.myDB().getMap(
								fileId);
						for (int i = 0; i < objectsToAdd.size(); i++) {
							if ("Node".equals(objectsToAdd.get(i).getType()))
								gv.myDB().addNode(newFileMeta.getId(),
										(Node) objectsToAdd.get(i));
							else
								gv.myDB().addEdge(newFileMeta.getId(),
										(Edge) objectsToAdd.get(i));
						}

						// Go into new map
						Intent i = new Intent(context,
								WeMapFragmentDriver.class);
						i.putExtra("id", newFileMeta.getId());
						i.putExtra("name", addedOnFilename);
						i.putExtra("joiningSession", false);
						i.putExtra("firstTime", true);
						startActivity(i);
						overridePendingTransition(
								R.anim.wecollabrify_slide_in_right,
								R.anim.wecollabrify_slide_out_left);
						// The options dialog is closed only after the new activity has been
						// started.
						optionsDialog.dismiss();
					}
				});

		// Delete File Button
		optionsDialog.addButtonOption(
				getResources().getColor(
						R.color.wecollabrify_dialog_negative_button_background),
				"Delete", getResources().getColor(R.color.kwl_white),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A second dialog asks for confirmation before deleting, and
						// setCancelable(false) means only its two buttons close it.
						final WeCollabrifyAlertDialog confirmDeleteDialog = new WeCollabrifyAlertDialog(
								context);
						confirmDeleteDialog.setTitle("Confirm Delete");
						confirmDeleteDialog.setMessage("Are you sure you want to delete '"
								+ filename + "'?");
						confirmDeleteDialog.setPositiveButton("Delete",
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										// delete the file from db
										gv.myDB().deleteMapFile(fileId);

										optionsDialog.dismiss();
										confirmDeleteDialog.dismiss();
										// The list is rebuilt after the delete so later positions
										// no longer include the removed file.
										populateFileList(gv);
									}
								});
						confirmDeleteDialog.setNeutralButton("Cancel",
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										confirmDeleteDialog.dismiss();
									}
								});
						confirmDeleteDialog.setCancelable(false);
						confirmDeleteDialog.show();
					}
				});

		// Cancel Button
		optionsDialog.addButtonOption(getResources().getColor(
				R.color.wecollabrify_dialog_neutral_button_background),
				"Cancel", getResources().getColor(R.color.kwl_white),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						optionsDialog.dismiss();
					}
				});

		optionsDialog.show();
	}

	/**
	 * Both buttons only dismiss the dialog; the Log in button starts no login step.
	 */
	public void showNotLoggedInDialog() {
		final WeCollabrifyAlertDialog dialog = new WeCollabrifyAlertDialog(
				context);
		dialog.setMessage("You must log in to do that!");
		dialog.setTitle("Error!");
		dialog.setPositiveButton("Log in", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setNeutralButton("Cancel", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * The activity to start comes from the file type. The extras match those of the create paths,
	 * except firstTime is false because the file already exists.
	 */
	public void openFile(MyDeskFileTypes fileType, String fileId, String filename) {
		Intent i = new Intent(context, fileType.getMainActivity());
		i.putExtra("id", fileId);
		i.putExtra("name", filename);
		i.putExtra("joiningSession", false);
		i.putExtra("firstTime", false);
		startActivity(i);
		overridePendingTransition(R.anim.wecollabrify_slide_in_right,
				R.anim.wecollabrify_slide_out_left);
	}

	/**
	 * Scans every account on the device and keeps the last name that matches the e-mail pattern,
	 * or an empty string if none match. The result is shown on screen and stored in Globals as
	 * both the e-mail and the display name.
	 */
	public void setEmailAndDisplayName() {
		String possibleEmail = "";
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		AccountManager manager = AccountManager.get(context);
		Account[] accounts = manager.getAccounts();
		for (Account account : accounts) {
			// The last account whose name looks like an e-mail address wins
			if (emailPattern.matcher(account.name).matches()) {
				possibleEmail = account.name;
			}

		}
		TextView email = (TextView) findViewById(R.id.myDeskEmail);
		email.setText(possibleEmail);
		gv.myDeskEmail = possibleEmail;
		gv.displayName = possibleEmail;
	}

	/** Show a dialog that allows creating a new file */
	private void showCreateNewFileDialog() {
		// A new dialog is built only when none exists or the previous one is no longer showing, so
		// repeated calls cannot stack dialogs.
		if (createDialog == null || !createDialog.isShowing()) {
			createDialog = new WeCollabrifyAlertDialog(context);
			createDialog.setContent(R.layout.minilauncher_dialog_create_file);
			createDialog.setTitle("Create New WeMap");

			final EditText filenameET = (EditText) createDialog
					.getContentView().findViewById(R.id.fileNameET);
			createDialog.setNeutralButton("Cancel", new OnClickListener() {
				@Override
				public void onClick(View v) {
					createDialog.dismiss();
				}
			});
			createDialog.setPositiveButton("Create", new OnClickListener() {
				@Override
				public void onClick(View v) {
					newFilename = filenameET.getText().toString();
					// An empty name is ignored here as well, since the Create button is not
					// disabled when the dialog opens after an earlier name was entered.
					if (newFilename.length() != 0) {
						// Check to make sure the filename is unique
						if (gv.myDB().filenameExists(newFilename)) {
							Utils.showToast(
									"Filename already exists, please choose another",
									MainActivity.this, Toast.LENGTH_SHORT);
						} else {

							// Generate a random string for the fileId
							newMapID = UUID.randomUUID().toString();

							InternalFileMetaData metaData = new InternalFileMetaData(
									newMapID, newFilename, "WeMap", true);
							metaData.setAppSpecificMetaData(null);

							WeMapProtocolBuffer.WeMapFile_PB.Builder mapFile = WeMapFile_PB
									.newBuilder();
							mapFile.setFileId(metaData.getId());
							mapFile.setFileName(metaData.getName());

							// Create the protocol buffer byte array
							byte[] fileData = mapFile.build().toByteArray();
							// Adding file to database
							gv.myDB().addFile(metaData, fileData);

							InternalFileMetaData fileMetaData = gv.myDB()
									.getFileMeta(newMapID);

							Intent i = new Intent(context,
									WeMapFragmentDriver.class);
							i.putExtra("id", newMapID);
							i.putExtra("name", newFilename);
							i.putExtra("joiningSession", false);
							i.putExtra("firstTime", true);
							startActivity(i);
							overridePendingTransition(
									R.anim.wecollabrify_slide_in_right,
									R.anim.wecollabrify_slide_out_left);

							createDialog.dismiss();
						}
					}
				}
			});

			// This check reads the field, not the text box: Create starts greyed and unclickable
			// only while no name has been submitted before.
			if (newFilename.equals("")) {
				createDialog.getPositiveButton().setClickable(false);
				createDialog.getPositiveButton().setTextColor(
						getResources().getColor(R.color.kwl_dgrey));
			}

			// Whenever the text changes, Create is enabled with white text if the box holds any
			// characters and disabled with grey text when it is empty.
			filenameET.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (s.length() == 0) {
						createDialog.getPositiveButton().setClickable(false);
						createDialog.getPositiveButton().setTextColor(
								Color.GRAY);
					} else {
						createDialog.getPositiveButton().setClickable(true);
						createDialog.getPositiveButton().setTextColor(
								Color.WHITE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}
			});

			createDialog.show();
		}
	}

	/**
	 * Only defers to the default behavior, which finishes this activity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		// Rebuilding the list on resume shows files added, duplicated or changed in other
		// activities once the user returns here.
		super.onResume();
		populateFileList(gv);
	}

}
