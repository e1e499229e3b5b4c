/*
 * Runs a collaborative map editor screen. It takes its map id and Globals from the hosting
 * WeMapFragmentDriver, loads that map into a MapViewController, and adds buttons that center the
 * map or export the screen as a PDF. Local edits go out through sendData, which encodes one map
 * object as a protobuf event and broadcasts it only while the Collabrify client is in a session.
 * Incoming event bytes are parsed and handed to mvc.parsePacket, either on the caller's thread or
 * posted to the UI thread. db is assigned in onResume, so initFromDB and onReceiveSessionBaseFile
 * need the fragment to have resumed first.
 */
package edu.umich.imlc.wemap.wemap_android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.Page;
import android.graphics.pdf.PdfDocument.PageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;

import edu.umich.imlc.collabrify.client.CollabrifyClient;
import edu.umich.imlc.collabrify.client.CollabrifyEvent;
import edu.umich.imlc.wecollabrify.ui.Fonts;
import edu.umich.imlc.wecollabrify.ui.Utils;
import edu.umich.imlc.wecollabrify.ui.WeCollabrifyButtonBackground;
import edu.umich.imlc.wemap.R;
import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.WeMapBaseEvent_PB;
import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.WeMapEventType_PB;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class WeMapFragment extends Fragment {

	private final String TAG = "WeMapFragment";

	/**
	 * Shared with the host driver, not created here; it supplies the local map database, the
	 * Collabrify client and the broadcast listener.
	 */
	public Globals gv;
	private Context aContext;
	public MapViewController mvc;
	
	public String mapID;
	protected WeMapDatabaseHelper db;
	public WeMapFragmentDriver wmfd;
	/**
	 * Null until initFromDB runs; getSessionBaseFile needs it set, while onPause and
	 * getDisplayNameOverride check for null.
	 */
	protected TempFileMetaData tempFileMeta;
	public ProgressDialog connecting = null;

	boolean sessionInit = false;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		View view = inflater.inflate(R.layout.wemap_activity_editmap, container,false);
		aContext = getActivity();
		// The host activity must be a WeMapFragmentDriver, or this cast throws a
		// ClassCastException.
		wmfd = (WeMapFragmentDriver) getActivity();
		mapID = wmfd.mapID;
		gv = wmfd.gv;
		// Stores this fragment in a static Globals field, replacing any fragment stored there
		// before.
		Globals.we_map_fragment = this;

		// Initializing the MapViewController

		mvc = (MapViewController) view.findViewById(R.id.wemap_activity_editmap_mvc);
		// The controller is initialized before initMap, which writes into mvc.map and then redraws
		// it.
		mvc.init(getActivity(), this, gv);
		
		initMap();
		
		// Center map button
		Button centeringButton = (Button) view.findViewById(R.id.wemap_activity_editmap_center_button);
		WeCollabrifyButtonBackground centerButtonBackground = new WeCollabrifyButtonBackground(aContext, aContext.getResources().getColor(R.color.wemap_center_button), true);
		centerButtonBackground.setBorderColor(Color.BLACK);
		// setBackground exists only from API 16, so older devices fall back to
		// setBackgroundDrawable, which is why deprecation warnings are suppressed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			centeringButton.setBackground(centerButtonBackground.getDrawable());
		else 
		centeringButton.setBackgroundDrawable(centerButtonBackground.getDrawable());
		centeringButton.setTypeface(Fonts.ChalkboardSE(aContext));
		centeringButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mvc.centerMap();
			}
			
		});
		
		// Save as PDF button
		Button saveButton = (Button) view.findViewById(R.id.wemap_pdf_save_button);
		WeCollabrifyButtonBackground saveButtonBackground = new WeCollabrifyButtonBackground(aContext, aContext.getResources().getColor(R.color.wemap_center_button), true);
		saveButtonBackground.setBorderColor(Color.BLACK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			saveButton.setBackground(centerButtonBackground.getDrawable());
		else 
		saveButton.setBackgroundDrawable(centerButtonBackground.getDrawable());
		saveButton.setTypeface(Fonts.ChalkboardSE(aContext));
		saveButton.setOnClickListener(new OnClickListener() {
 
			@Override
			public void onClick(View v) {
				// PdfDocument is available only from API 19, so older devices get a toast instead
				// of an export.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					createPDF(v);
				else Utils.showToast("You must update your Android version to use this feature", aContext, Toast.LENGTH_LONG);
			}
			
		});

		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetched again from the DatabaseHelper singleton on every resume.
		db = DatabaseHelper.getInstance(getActivity()).mapDBH;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (tempFileMeta != null) {
			db.getFileDBHelper().getFileMetaData(
					tempFileMeta.getId());
		}
	}
	
	/**
	 * Loads the objects of map mapID from gv's database into the view, then redraws on the UI
	 * thread; runOnUiThread runs the redraw at once if already on that thread.
	 */
	private void initMap() {
		mvc.map.setObjs(gv.myDB().getMap(mapID));
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mvc.invalidate();
			}
		});
	}

	public CollabrifyClient getClient() {
		return gv.myCollabrifyClient();
	}

	/**
	 * Returns true in every case, so the result does not show whether anything was broadcast.
	 * Outside a session the event is not queued and is simply dropped.
	 */
	boolean sendData(WeMapProtocolBuffer.WeMapEventType_PB eventType,
			MapObject object) {

		if (gv.myCollabrifyClient().inSession()) { // Checking if you're in a
													// session

			byte[] payload = toProtoEventPacket(eventType, object)
					.toByteArray(); // Creating the mapObject/Event byte array
									// which is our object

			// Sending the packet to all devices in current session
			gv.myCollabrifyClient().broadcast(payload, eventType.toString(),
					gv.broadcastListener);

		}
		return true;
	}

	/**
	 * Sets the event type, then fills the single sub-event matching it. ADD_NODE, MOVE and
	 * EDIT_NODE cast the object to Node, ADD_EDGE and EDIT_EDGE to Edge, and a mismatched object
	 * throws a ClassCastException. REMOVE sends only the id. Any other type yields a packet
	 * carrying just the type. Example: MOVE for a node at (40, 75) gives a MoveEvent with that
	 * node's id and the point x=40, y=75.
	 */
	public static WeMapBaseEvent_PB toProtoEventPacket(WeMapEventType_PB eventType,
			MapObject object) {
		WeMapBaseEvent_PB.Builder b = WeMapBaseEvent_PB.newBuilder();
		b.setEventType(eventType);
		switch (eventType) {
		case ADD_NODE:
			Node n = (Node) object;
			WeMapProtocolBuffer.AddNodeEvent_PB.Builder addNode = WeMapProtocolBuffer.AddNodeEvent_PB
					.newBuilder();
			addNode.setNode(n.toPB());
			b.setAddNodeEvent(addNode);
			break;
		case ADD_EDGE:
			Edge e = (Edge) object;
			WeMapProtocolBuffer.AddEdgeEvent_PB.Builder addEdge = WeMapProtocolBuffer.AddEdgeEvent_PB
					.newBuilder();
			addEdge.setEdge(e.toPB());
			b.setAddEdgeEvent(addEdge);

			break;
		case MOVE:
			Node nodeBeingMoved = (Node) object;
			WeMapProtocolBuffer.MoveEvent_PB.Builder moveEvent = WeMapProtocolBuffer.MoveEvent_PB
					.newBuilder();
			moveEvent.setObjectID(nodeBeingMoved.getId());
			moveEvent.setNewReferencePoint(WeMapProtocolBuffer.Point_PB
					.newBuilder().setX(nodeBeingMoved.getLocation().x)
					.setY(nodeBeingMoved.getLocation().y));
			b.setMoveEvent(moveEvent);

			break;
		case REMOVE:
			WeMapProtocolBuffer.RemoveEvent_PB.Builder removeEvent = WeMapProtocolBuffer.RemoveEvent_PB
					.newBuilder();
			removeEvent.setObjectID(object.getId());
			b.setRemoveEvent(removeEvent);

			break;
		case EDIT_NODE:
			Node nodeEdited = (Node) object;
			Utils.print("Sending Edit_NODE with location: "
					+ nodeEdited.getLocation().toString() + " color: "
					+ nodeEdited.getColor());
			WeMapProtocolBuffer.EditNodeEvent_PB.Builder editNodeEvent = WeMapProtocolBuffer.EditNodeEvent_PB
					.newBuilder();
			editNodeEvent.setNode(nodeEdited.toPB());
			b.setEditNodeEvent(editNodeEvent);

			break;
		case EDIT_EDGE:
			Edge edgeEdited = (Edge) object;
			WeMapProtocolBuffer.EditEdgeEvent_PB.Builder editEdgeEvent = WeMapProtocolBuffer.EditEdgeEvent_PB
					.newBuilder();
			editEdgeEvent.setEdge(edgeEdited.toPB());
			b.setEditEdgeEvent(editEdgeEvent);

			break;
		default:
			break;
		}
		return b.build();
	}

	/**
	 * Replaces the whole view model with the map stored under fileId and keeps its metadata for
	 * naming and for the base file. onReceiveSessionBaseFile passes false, so nothing is redrawn
	 * here, and onSessionInitComplete invalidates the view separately.
	 */
	public void initFromDB(String fileId, boolean updateScreen) {
		Log.v(TAG, "init ran");
		tempFileMeta = db.getFileDBHelper().getFileMetaData(fileId);
		mvc.map.setObjs(db.getMap(fileId));
		if (updateScreen) {
			mvc.invalidate();
		}
	}

	/**
	 * Only data is used; the order ids, flags and timing are ignored. Bytes that fail to parse are
	 * logged and dropped, so that event is never applied.
	 */
	public void onReceiveEvent(long orderId, int submissionRegistrationId,
			String eventType, final byte[] data, boolean isCreatedByMe,
			long maxOrderIdOnSessionJoined, long timeElapsed) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Utils.print("Parsing packet");
					WeMapBaseEvent_PB pp = WeMapBaseEvent_PB.parseFrom(data);
					mvc.parsePacket(pp);

				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * A late joiner's copy of the base file is saved under a fresh random id, so it never
	 * overwrites a local file. If the save fails, nothing is loaded.
	 */
	public void onReceiveSessionBaseFile(InputStream in) {
		Log.v(TAG, "onReceiveSessionBaseFile()");
		String newFileId = UUID.randomUUID().toString();
		try {
			db.save(newFileId, null, in);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		initFromDB(newFileId, false);
	}

	public void onSessionInitComplete() {
		Log.v(TAG, "onSessionInitComplete()");
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mvc.invalidate();
			}
		});
	}

	/**
	 * Serializes the current in-memory map, not the stored file, under tempFileMeta's name and id,
	 * as one length-delimited protobuf message. On an IOException the stream holds only what was
	 * written before the failure and may be empty.
	 */
	public InputStream getSessionBaseFile() {
		Utils.print("");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		WeMapFile toSend;
		try {
			toSend = new WeMapFile(tempFileMeta.getName(), tempFileMeta.getId(), mvc.map.getMapObjects());
			toSend.toPB().writeDelimitedTo(out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new ByteArrayInputStream(out.toByteArray());
	}

	/**
	 * Applies the event on the caller's thread, unlike onReceiveEventOnUiThread, which posts to the
	 * UI thread.
	 */
	public void onReceiveEventOverride(CollabrifyEvent event) {
		try {
			Utils.print("Parsing packet");
			WeMapBaseEvent_PB pp = WeMapBaseEvent_PB.parseFrom(event.data());
			mvc.parsePacket(pp);

		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used when the event arrives off the UI thread and must mutate the view model there.
	 */
	public void onReceiveEventOnUiThread(final CollabrifyEvent event) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Utils.print("Parsing packet");
					WeMapBaseEvent_PB pp = WeMapBaseEvent_PB.parseFrom(event
							.data());
					mvc.parsePacket(pp);

				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * No state is kept across instances: the map is rebuilt from the database instead.
	 */
	public Bundle saveState() {
		return null;
	}

	public void restoreState(Bundle state) {
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);

	    // Redraws after rotation or another config change so the map fits the new size.
	    mvc.invalidate();
	}

	public String getDisplayNameOverride() {
		// An empty name is shown when no file metadata has been loaded yet.
		return tempFileMeta != null ? tempFileMeta.getName() : "";
	}

	public boolean allowsLateJoiners() {
		return true;
	}

	public Drawable getModuleLogoDrawable(Activity activity) {
		return activity.getResources().getDrawable(R.drawable.wemap_logo);
	}

	/**
	 * Nothing is done when a broadcast completes.
	 */
	public void onBroadcastDone(byte[] event, long orderId, long srid) {

	}

	// Renders the header and map into a one-page PDF and offers it for sharing
	@SuppressLint("NewApi")
	public void createPDF(View v) {


		PdfDocument document = new PdfDocument();
		// The page is the display's width by the height of the header-plus-fragment view, numbered
		// 1. Example: a 1080-pixel-wide screen with a 1700-pixel-tall view yields one 1080×1700
		// page.
		View fullPage = getActivity().findViewById(R.id.header_plus_full_fragment);

		WindowManager wm = (WindowManager) aContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int pageWidth = size.x;
		int totalHeight = fullPage.getHeight();
		 PageInfo pageInfo0 = new PageInfo.Builder(pageWidth, totalHeight,1).create();
		 Page page0 = document.startPage(pageInfo0);
		 // Draws the view as currently laid out onto the page canvas.
		 fullPage.draw(page0.getCanvas());
		 document.finishPage(page0);

		// Exports go to a WeMapPDFs folder on external storage, created on first use.
		String PDFpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WeMapPDFs";
		File dir = new File(PDFpath);
		if (!dir.exists()) // when intending to create the directory
			dir.mkdirs();
		// Named from the driver's filename; an existing PDF of the same name is overwritten by the
		// FileOutputStream.
		String PDFFilename = wmfd.filename + ".pdf";
		File file = new File(dir, PDFFilename);
		Uri uri = Uri.fromFile(file);
		FileOutputStream fOut;
		try {
			fOut = new FileOutputStream(file);
		} catch (FileNotFoundException e2) {
			Log.e(TAG, "fOut error");
			e2.printStackTrace();
			Toast.makeText(aContext, "Error: File not found", Toast.LENGTH_LONG).show();
			// The document is closed before returning so its native resources are freed even when
			// no file could be opened.
			document.close();
			return;
		}
		// Set to false if either writing or closing the stream fails; either failure blocks
		// sharing.
		boolean written = true;
		try {
			document.writeTo(fOut);
		} catch (IOException e) {
			Log.e(TAG, "writeTo error");
			e.printStackTrace();
			written = false;
		}

		// Closed even when writeTo failed; the share sheet opens only for a PDF written whole.
		document.close();
		try {
			fOut.close();
		} catch (IOException e) {
			Log.e(TAG, "fOut close error");
			e.printStackTrace();
			written = false;
		}
		if (!written) {
			Toast.makeText(aContext, "Error: PDF not written", Toast.LENGTH_LONG).show();
			return;
		}
		
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.setType("application/pdf");
		startActivity(Intent.createChooser(shareIntent, "Share PDF"));
	}
}
