/*
 * Builds a custom alert layout with an optional title header, a content area and up to three
 * footer buttons. The constructor inflates the layout, and init hides the header, the buttons and
 * their dividers; setTitle and the button setters make those parts visible again. build() then
 * reads these visibility states to pick which button corners are rounded and which dividers show,
 * so it must run after all setters. The root's rounded background is rebuilt from headerColor and
 * borderColor whenever either of them changes.
 */
package edu.umich.imlc.wecollabrify.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

public class WeCollabrifyAlertView implements WeCollabrifyAlertViewBuilder
{
	
	private LinearLayout root;
	private View alertView;
	private Context context;
	private Resources r;

	private ViewGroup header;
	private TextView titleTV;

	private ViewGroup content;
	private ViewGroup footer;
	private Button positiveButton;
	private Button negativeButton;
	private Button neutralButton;

	private View posNegDivider;
	private View negNeutralDivider;
	private View headerContentDivider;
	private View contentFooterDivider;

	/**
	 * Colors for the root background; every change to either one rebuilds it through
	 * updateRootBackground.
	 */
	private int headerColor;
	private int borderColor;
	/**
	 * Pixel sizes read from dimension resources: the radius feeds getCornerRadiiArray, and the
	 * thickness becomes the content margin when there is no header.
	 */
	private int curvedCornersRadius;
	private int borderEdgeThickness;


	public WeCollabrifyAlertView(Context context_, LinearLayout.LayoutParams lp)
	{
		context = context_;
		r = context.getResources();
		// Colors and sizes are read before inflating because init calls updateRootBackground,
		// which uses them.
		borderColor = r.getColor(R.color.wecollabrify_dialog_border);
		headerColor = r.getColor(R.color.wecollabrify_dialog_titlebar_background);
		curvedCornersRadius = r.getDimensionPixelSize(R.dimen.wecollabrify_button_corner_radius);
		borderEdgeThickness = r.getDimensionPixelSize(R.dimen.wecollabrify_button_border_thickness);
		alertView = LayoutInflater.from(context).inflate(R.layout.wecollabrify_alert_view, null);
		alertView.setLayoutParams(lp);
		init();
	}

	private void init()
	{
		// Init View
		this.root = (LinearLayout) alertView.findViewById(R.id.wecollabrify_alert_dialog_root_ll);
		// This must come after root is looked up, since the background is set on root.
		updateRootBackground();
		/*
		 * Header Setup
		 */
		this.header = (ViewGroup) alertView
				.findViewById(R.id.wecollabrify_alert_dialog_header_ll);
		// Hidden until setTitle is called; setContentShape checks this state to decide whether
		// content gets rounded top corners.
		this.header.setVisibility(View.GONE);
		this.titleTV = (TextView) alertView
				.findViewById(R.id.wecollabrify_alert_dialog_header_title_tv);
		this.titleTV.setTypeface(Fonts.ChalkboardSE(context), Typeface.BOLD);
		/*
		 * Footer Setup
		 */
		this.positiveButton = (Button) alertView
				.findViewById(R.id.wecollabrify_alert_dialog_positive_button);
		this.positiveButton.setTypeface(Fonts.ChalkboardSE(context), Typeface.BOLD);
		this.positiveButton.setVisibility(View.GONE);
		this.negativeButton = (Button) alertView
				.findViewById(R.id.wecollabrify_alert_dialog_negative_button);
		this.negativeButton.setTypeface(Fonts.ChalkboardSE(context), Typeface.BOLD);
		this.negativeButton.setVisibility(View.GONE);

		this.neutralButton = (Button) alertView
				.findViewById(R.id.wecollabrify_alert_dialog_neutral_button);
		this.neutralButton.setTypeface(Fonts.ChalkboardSE(context), Typeface.BOLD);
		this.neutralButton.setVisibility(View.GONE);

		this.posNegDivider = alertView
				.findViewById(R.id.wecollabrify_alert_dialog_positive_negative_divider_v);
		this.posNegDivider.setVisibility(View.GONE);
		this.posNegDivider.setBackgroundColor(Color.BLACK);

		this.negNeutralDivider = alertView
				.findViewById(R.id.wecollabrify_alert_dialog_negative_neutral_divider_v);
		this.negNeutralDivider.setVisibility(View.GONE);
		this.negNeutralDivider.setBackgroundColor(Color.BLACK);
		/*
		 * Content Setup
		 */
		this.content = (ViewGroup) alertView
				.findViewById(R.id.wecollabrify_alert_dialog_content_ll);
		this.headerContentDivider = alertView
				.findViewById(R.id.wecollabrify_alert_dialog_header_content_divider_v);
		this.headerContentDivider.setVisibility(View.GONE);
		this.headerContentDivider.setBackgroundColor(Color.BLACK);
		this.contentFooterDivider = alertView
				.findViewById(R.id.wecollabrify_alert_dialog_content_footer_divider_v);
		// Unlike the other dividers, this one is not hidden, so it shows whether or not any button
		// is set.
		this.contentFooterDivider.setBackgroundColor(Color.BLACK);
		this.footer = (ViewGroup) alertView.findViewById(R.id.wecollabrify_alert_dialog_footer_ll);
	}

	private void updateRootBackground()
	{
		WeCollabrifyButtonBackground roundedCornersBackground = new WeCollabrifyButtonBackground(
				context, headerColor, false);
		roundedCornersBackground.setBorderColor(borderColor);
		// setBackground exists only from API 16 on; older versions use the deprecated
		// setBackgroundDrawable. Each background below follows the same pattern.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			this.root.setBackground(roundedCornersBackground.getDrawable());
		}
		else
		{
			this.root.setBackgroundDrawable(roundedCornersBackground.getDrawable());
		}
	}

	public void setHeaderColor(int color)
	{
		this.headerColor = color;
		updateRootBackground();
	}

	public void setHeaderColorByResource(int colorResourceId)
	{
		this.headerColor = r.getColor(colorResourceId);
		updateRootBackground();
	}

	public void setBorderColorByResource(int colorResourceId)
	{
		this.borderColor = r.getColor(colorResourceId);
		updateRootBackground();
	}

	public void setBorderColor(int color)
	{
		this.borderColor = color;
		updateRootBackground();
	}

	public void setContent(int contentResourceId)
	{
		// Inflates into content and appends to what is already there, so repeated calls add more
		// children.
		ViewGroup.inflate(context, contentResourceId, content);
	}

	public void setContent(View contentView)
	{
		content.addView(contentView);
	}

	public void setMessage(CharSequence message)
	{
		// Adds the shared message layout to content, then fills in its TextView.
		setContent(R.layout.mydesk_apps_dialog_content_message);
		TextView messageTV = (TextView) content.findViewById(R.id.messageTV);
		messageTV.setText(message);
	}

	public void setMessage(int messageResourceId)
	{
		setMessage(r.getText(messageResourceId));
	}

	public void setPositiveButton(CharSequence text, OnClickListener listener)
	{
		// Making the button visible is what lets build give it a shape and a divider.
		positiveButton.setVisibility(View.VISIBLE);
		positiveButton.setText(text);
		positiveButton.setOnClickListener(listener);
	}

	public void setPositiveButton(int textResourceId, OnClickListener listener)
	{
		setPositiveButton(r.getText(textResourceId), listener);
	}

	public Button getPositiveButton()
	{
		return positiveButton;
	}

	public void setTitle(CharSequence title_)
	{
		// A title also reveals the header-to-content divider; nothing in this class hides either
		// one again.
		header.setVisibility(View.VISIBLE);
		headerContentDivider.setVisibility(View.VISIBLE);
		titleTV.setText(title_);
	}

	public void setTitle(int titleResourceId)
	{
		setTitle(r.getText(titleResourceId));
	}

	public void setNegativeButton(CharSequence text, OnClickListener listener)
	{
		negativeButton.setVisibility(View.VISIBLE);
		negativeButton.setText(text);
		negativeButton.setOnClickListener(listener);
	}

	public void setNegativeButton(int textResourceId, OnClickListener listener)
	{
		setNegativeButton(r.getText(textResourceId), listener);
	}

	public void setNeutralButton(CharSequence text, OnClickListener listener)
	{
		neutralButton.setVisibility(View.VISIBLE);
		neutralButton.setText(text);
		neutralButton.setOnClickListener(listener);
	}

	public void setNeutralButton(int textResourceId, OnClickListener listener)
	{
		setNeutralButton(r.getText(textResourceId), listener);
	}

	/**
	 * Gives each visible button its own background color and rounds only bottom corners.
	 * setCornerShapes takes the two top flags first, as setContentShape passes true, true for
	 * rounded top corners. Positive always rounds the fourth flag and neutral always the third,
	 * while negative rounds each one only when no button on that side is visible.
	 */
	private void setButtonShapes()
	{
		// Determine which are currently visible
		boolean posButtonIsVisible = (positiveButton.getVisibility() == View.VISIBLE) ? true
				: false;
		boolean negButtonIsVisible = (negativeButton.getVisibility() == View.VISIBLE) ? true
				: false;
		boolean neutButtonIsVisible = (neutralButton.getVisibility() == View.VISIBLE) ? true
				: false;

		/*
		 * TODO: Perform Caching on backgrounds.
		 */

		// Determine positive buttons apperance
		if (posButtonIsVisible)
		{
			WeCollabrifyButtonBackground posBackground = new WeCollabrifyButtonBackground(context,
					r.getColor(R.color.wecollabrify_dialog_positive_button_background), false);
			// E.g. with only positive and neutral visible, positive gets (false, false, false,
			// true) and neutral gets (false, false, true, false).
			posBackground.setCornerShapes(false, false, ((!negButtonIsVisible && !neutButtonIsVisible) ? true
					: false), true);
			posBackground.hideBorder();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				positiveButton.setBackground(posBackground.getDrawable());
			}
			else
			{
				positiveButton.setBackgroundDrawable(posBackground.getDrawable());
			}
		}

		// Determine negative buttons appearance
		if (negButtonIsVisible)
		{
			WeCollabrifyButtonBackground negBackground = new WeCollabrifyButtonBackground(context,
					r.getColor(R.color.wecollabrify_dialog_negative_button_background), false);
			negBackground.setCornerShapes(false, false, ((!neutButtonIsVisible) ? true : false),
					((!posButtonIsVisible) ? true : false));
			negBackground.hideBorder();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				negativeButton.setBackground(negBackground.getDrawable());
			}
			else
			{
				negativeButton.setBackgroundDrawable(negBackground.getDrawable());
			}

		}

		// Determine neutral button appearance
		if (neutButtonIsVisible)
		{
			WeCollabrifyButtonBackground neutBackground = new WeCollabrifyButtonBackground(context,
					r.getColor(R.color.wecollabrify_dialog_neutral_button_background), false);
			neutBackground.setCornerShapes(false, false, true, ((!posButtonIsVisible && !negButtonIsVisible) ? true
					: false));
			neutBackground.hideBorder();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				neutralButton.setBackground(neutBackground.getDrawable());
			}
			else
			{
				neutralButton.setBackgroundDrawable(neutBackground.getDrawable());
			}
		}
	}

	private void setContentShape()
	{
		// Only the headerless case is reshaped. Content gets a white background with rounded top
		// corners, plus margins of the border thickness on the left, top and right so the root
		// background stays visible around it. With a header, this method leaves content as it is.
		if (header.getVisibility() == View.GONE)
		{
			// Case where there is no header. Therefore rounded top corners
			WeCollabrifyButtonBackground roundedCornersBackground = new WeCollabrifyButtonBackground(
					context, Color.WHITE, false);
			roundedCornersBackground.setCornerShapes(true, true, false, false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				content.setBackground(roundedCornersBackground.getDrawable());
			}
			else
			{
				content.setBackgroundDrawable(roundedCornersBackground.getDrawable());
			}

			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.setMargins(borderEdgeThickness, borderEdgeThickness, borderEdgeThickness, 0);
			content.setLayoutParams(params);

		}
	}

	/**
	 * Returns the 8-value x/y radius array in the order top-left, top-right, bottom-right,
	 * bottom-left, as Android round-rect drawables expect. E.g. (true, false, false, true) with a
	 * radius of 8 gives [8,8,0,0,0,0,8,8].
	 */
	private float[] getCornerRadiiArray(boolean roundTopLeft, boolean roundTopRight,
			boolean roundBottomRight, boolean roundBottomLeft)
	{
		float[] cornerRadii = new float[8];

		if (roundTopLeft)
		{
			cornerRadii[0] = curvedCornersRadius;
			cornerRadii[1] = curvedCornersRadius;
		}
		if (roundTopRight)
		{
			cornerRadii[2] = curvedCornersRadius;
			cornerRadii[3] = curvedCornersRadius;
		}
		if (roundBottomRight)
		{
			cornerRadii[4] = curvedCornersRadius;
			cornerRadii[5] = curvedCornersRadius;
		}
		if (roundBottomLeft)
		{
			cornerRadii[6] = curvedCornersRadius;
			cornerRadii[7] = curvedCornersRadius;
		}

		return cornerRadii;
	}

	/**
	 * Only ever makes dividers visible, never hides them. E.g. with positive and neutral set,
	 * posNeg shows because another button is present, while negNeutral stays hidden because
	 * negative is gone.
	 */
	private void setButtonDividersVisibility()
	{
		// Determine which are currently visible
		boolean posButtonIsVisible = (positiveButton.getVisibility() == View.VISIBLE) ? true
				: false;
		boolean negButtonIsVisible = (negativeButton.getVisibility() == View.VISIBLE) ? true
				: false;
		boolean neutButtonIsVisible = (neutralButton.getVisibility() == View.VISIBLE) ? true
				: false;

		if (posButtonIsVisible && (negButtonIsVisible || neutButtonIsVisible))
		{
			posNegDivider.setVisibility(View.VISIBLE);
		}

		if (negButtonIsVisible && neutButtonIsVisible)
		{
			negNeutralDivider.setVisibility(View.VISIBLE);
		}

	}

	public void setContentPadding(int left, int top, int right, int bottom)
	{
		content.setPadding(left, top, right, bottom);
	}

	/**
	 * All three steps read visibility set by earlier setters. The same alertView is returned on
	 * each call, so calling build twice reshapes and returns one view.
	 */
	public View build()
	{
		setContentShape();
		setButtonShapes();
		setButtonDividersVisibility();
		return alertView;
	}

	/**
	 * Returns the content container, which holds the views added by setContent and setMessage.
	 */
	public View getContentView()
	{
		return content;
	}
}
