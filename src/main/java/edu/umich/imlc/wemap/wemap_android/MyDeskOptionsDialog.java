/*
 * Builds a non-cancelable, rounded dialog from a layout, with an optional title header, a middle
 * content area and two columns of buttons. The constructor already shows the dialog and styles its
 * views; setTitle, setContent and addButtonOption then fill in the visible dialog, and dismiss
 * closes it. Buttons alternate between the two columns according to how many have been added so
 * far.
 */
package edu.umich.imlc.wemap.wemap_android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import edu.umich.imlc.wecollabrify.ui.Fonts;
import edu.umich.imlc.wemap.R;

import java.util.Arrays;

public class MyDeskOptionsDialog {
	private ViewGroup buttonColumn0;
	private ViewGroup buttonColumn1;
	
	private ViewGroup content;
	
	private TextView title;
	private LinearLayout header;
	
	private int numButtons;
	
	private Context context;
	private AlertDialog dialog;

	/**
	 * Pixel sizes read once from dimension resources; they shape the dialog's outer background,
	 * not the buttons.
	 */
	private int borderCornerRadius;
	private int borderEdgeThickness;
	/**
	 * Shared by every button background; filled with BUTTON_CORNER_RADIUS at the end of the
	 * constructor.
	 */
	private float[] cornerRadii;
	
	private final int BUTTON_CORNER_RADIUS = 15;
	
	public MyDeskOptionsDialog(Context context, int themeColor) {
		cornerRadii = new float[8];
		numButtons = 0;
		
		this.context = context;
		
		Resources r = context.getResources();
		
		borderCornerRadius = r.getDimensionPixelSize(R.dimen.wecollabrify_button_corner_radius);
		borderEdgeThickness = r.getDimensionPixelSize(R.dimen.wecollabrify_button_border_thickness);

		dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		// The dialog is shown here, before its content view is set and its child views are looked
		// up, so callers always receive an already visible dialog.
		dialog.show();
		dialog.setContentView(R.layout.mydesk_apps_options_dialog);

		// Needed to get focus in EditText
		dialog.getWindow()
				.clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
								| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		
		header = (LinearLayout) dialog.findViewById(R.id.headerLL);
		// The header stays hidden until setTitle makes it visible.
		header.setVisibility(View.INVISIBLE);
		
		title = (TextView) dialog.findViewById(R.id.dialogTitleTV);
		title.setTypeface(Fonts.ChalkboardSE(context), Typeface.BOLD);
		
		buttonColumn0 = (ViewGroup) dialog.findViewById(R.id.optionsColumnOneButtons);
		buttonColumn1 = (ViewGroup) dialog.findViewById(R.id.optionsColumnTwoButtons);

		// Set the background
		LinearLayout rootLayout = (LinearLayout) dialog
				.findViewById(R.id.optionsDialogLL);
		GradientDrawable roundedBackground = new GradientDrawable();
		roundedBackground.setShape(GradientDrawable.RECTANGLE);
		roundedBackground.setColor(themeColor);
		roundedBackground.setStroke(borderEdgeThickness, context.getResources().getColor(R.color.wecollabrify_dialog_border));

		// This local array shadows the field: the outer background uses the dimension-based
		// radius, while the field keeps the button radius.
		float[] cornerRadii = new float[8];
		Arrays.fill(cornerRadii, borderCornerRadius);
		roundedBackground.setCornerRadii(cornerRadii);

		// Set the ScrollView's background
		ScrollView buttonSV = (ScrollView) dialog.findViewById(R.id.buttonSV);
		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.RECTANGLE);
		background.setColor(context.getResources().getColor(R.color.kwl_white));
		// Only the bottom two corners are rounded; the eight values are x/y radius pairs for
		// top-left, top-right, bottom-right and bottom-left.
		background.setCornerRadii(new float[] { 0, 0, 0, 0, 13, 13, 13, 13 });

		// setBackground exists only from API 16 on, so older versions fall back to
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			rootLayout.setBackground(roundedBackground);
			buttonSV.setBackground(background);
		} else {
			rootLayout.setBackgroundDrawable(roundedBackground);
			buttonSV.setBackgroundDrawable(background);
		}
		
		Arrays.fill(this.cornerRadii, BUTTON_CORNER_RADIUS);
	}
	
	/**
	 * Returns null until one of the setContent methods has been called.
	 */
	public View getContentView() {
		return content;
	}

	/** Adds a layout to the middle of the dialog. */
	public void setContent(int contentResourceId) {
		// Each call adds to the same container, so calling setContent twice keeps the earlier
		// content and appends the new one.
		content = (ViewGroup) dialog.findViewById(R.id.contentLL);
		ViewGroup.inflate(context, contentResourceId, content);
	}

	/** Adds a view to the middle of the dialog. */
	public void setContent(View contentView) {
		content = (ViewGroup) dialog.findViewById(R.id.contentLL);
		content.addView(contentView);
	}
	
	public void setTitle(String text) {
		header.setVisibility(View.VISIBLE);
		title.setText(text);
	}
	
	public void show() {
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void addButtonOption(int buttonColor, String buttonText,
			int textColor, View.OnClickListener ocl) {
		// Options button
		Button button = new Button(context);
		button.setText(buttonText);
		button.setTypeface(Fonts.ChalkboardSE(context), Typeface.BOLD);
		button.setOnClickListener(ocl);
		button.setTextAppearance(context, android.R.attr.textAppearanceLarge);
		button.setTextAppearance(context, android.R.style.TextAppearance_Large);
		// Set after the text appearance, which would otherwise reset it to the theme's colour.
		button.setTextColor(textColor);

		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.RECTANGLE);
		background.setColor(buttonColor);
		background.setCornerRadii(cornerRadii);
		background.setStroke(2, context.getResources().getColor(R.color.wecollabrify_dialog_border));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// 20 pixels of top margin separate stacked buttons within a column.
		params.setMargins(0, 20, 0, 0);

		button.setLayoutParams(params);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			button.setBackground(background);
		} else {
			button.setBackgroundDrawable(background);
		}
		
		// Even counts go to the first column and odd counts to the second: the first, third and
		// fifth buttons (counts 0, 2, 4) land in column 0.
		if (numButtons % 2 == 0) {
			buttonColumn0.addView(button, params);
		} else {
			buttonColumn1.addView(button, params);
		}
		
		numButtons++;
	}
	
	public boolean isShowing() {
		return dialog.isShowing();
	}
}
