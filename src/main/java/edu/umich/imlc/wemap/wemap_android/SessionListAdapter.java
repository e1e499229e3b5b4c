/*
 * Feeds a list view with one row per collaboration session, taking the count, names and items
 * straight from the session list given at construction rather than from the ArrayAdapter's own
 * storage. Each row shows the session name and a button labelled with the file type found in the
 * session's tags. The button gets a rounded, bordered background in that type's label colour.
 */
package edu.umich.imlc.wemap.wemap_android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import edu.umich.imlc.collabrify.client.CollabrifySession;
import edu.umich.imlc.wecollabrify.ui.WeCollabrifyButtonBackground;
import edu.umich.imlc.wemap.R;

import java.util.Arrays;
import java.util.List;

public class SessionListAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final List<CollabrifySession> sessionList;
	private LayoutInflater mInflater;

	private int borderCornerRadius;
	private int borderEdgeThickness;
	private float[] cornerRadii;

	public SessionListAdapter(Context context,
			List<CollabrifySession> sessionList) {
		super(context, R.id.label);
		this.context = context;
		this.sessionList = sessionList;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Load the icon rounded corners and edge thickness
		Resources r = context.getResources();

		// The dimension read by getDimension is already in pixels.
		borderCornerRadius = (int) r.getDimension(R.dimen.filelistroundedButtonCornerRadius);
		borderEdgeThickness = (int) r.getDimension(R.dimen.filelistroundedButtonBorderThickness);

		cornerRadii = new float[8];
		Arrays.fill(cornerRadii, borderCornerRadius);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		// Recycled rows are reused as they are; every field is set again below, so nothing from an
		// earlier session stays visible.
		if (convertView == null) {
			view = mInflater.inflate(
					R.layout.collabrify_session_list_item_two, null);
		} else {
			view = convertView;
		}

		CollabrifySession session = sessionList.get(position);
		List<String> sessionTags = session.sessionTags();

		MyDeskFileTypes fileType = MyDeskFileTypes.get(sessionTags);

		TextView text = (TextView) view.findViewById(R.id.sessionNameTV);

		text.setText(session.name());

		Button sessionTypeButton = (Button) view.findViewById(R.id.sessionType);
		// Shows the enum constant's name, so a session with no recognised type tag reads Unknown.
		sessionTypeButton.setText(fileType.name());

		WeCollabrifyButtonBackground background = new WeCollabrifyButtonBackground(
				context, fileType.getAppLabelColor(context), false);
		// Alpha 201 out of 255 makes the background about 79% opaque.
		background.setAlpha(201);
		background.setBorderColor(Color.BLACK);
		background.setCornerRadius(borderCornerRadius);
		background.setBorderThickness(borderEdgeThickness);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			sessionTypeButton.setBackground(background.getDrawable());
		} else {
			sessionTypeButton.setBackgroundDrawable(background.getDrawable());
		}

		return view;
	}

	@Override
	public int getCount() {
		return sessionList.size();
	}

	@Override
	public String getItem(int position) {
		return sessionList.get(position).name();
	}

	@Override
	public long getItemId(int position) {
		// Ids follow list positions, so a session gets a different id if entries before it are
		// removed.
		return position;
	}
}
