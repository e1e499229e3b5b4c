package edu.umich.imlc.wecollabrify.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A rounded rectangle in one color with a border. As a button it is a state list that draws the
 * pressed state darker and the disabled state greyed, and pads the text left and right; otherwise
 * it is one plain shape. Setters apply to the next getDrawable.
 */
public class WeCollabrifyButtonBackground
{
	private int color;
	private boolean isButton;

	private int borderColor;
	private boolean showBorder = true;
	private int alpha = 255;
	private int cornerRadius;
	private int borderThickness;
	private int paddingLeftRight;

	// Corner flags: top-left, top-right, bottom-right, bottom-left.
	private boolean[] roundedCorners = { true, true, true, true };

	public WeCollabrifyButtonBackground(Context context, int color_, boolean isButton_)
	{
		Resources r = context.getResources();
		color = color_;
		isButton = isButton_;
		borderColor = r.getColor(R.color.wecollabrify_dialog_border);
		cornerRadius = r.getDimensionPixelSize(R.dimen.wecollabrify_button_corner_radius);
		borderThickness = r.getDimensionPixelSize(R.dimen.wecollabrify_button_border_thickness);
		paddingLeftRight = r.getDimensionPixelSize(R.dimen.wecollabrify_button_padding_leftright);
	}

	public void setBorderColor(int color_)
	{
		borderColor = color_;
	}

	public void hideBorder()
	{
		showBorder = false;
	}

	public void setCornerShapes(boolean topLeft, boolean topRight, boolean bottomRight,
			boolean bottomLeft)
	{
		// Same order as roundedCorners and as the radius pairs in makeShape.
		roundedCorners = new boolean[] { topLeft, topRight, bottomRight, bottomLeft };
	}

	/** 0 is transparent, 255 opaque. */
	public void setAlpha(int alpha_)
	{
		alpha = alpha_;
	}

	/** In pixels. */
	public void setCornerRadius(int radius)
	{
		cornerRadius = radius;
	}

	/** In pixels. */
	public void setBorderThickness(int thickness)
	{
		borderThickness = thickness;
	}

	/**
	 * Builds a new drawable on each call, so one background can be given to several views.
	 */
	public Drawable getDrawable()
	{
		if (!isButton)
		{
			return makeShape(color);
		}
		StateListDrawable states = new StateListDrawable()
		{
			@Override
			public boolean getPadding(Rect padding)
			{
				// Padding on the left and right only; top and bottom stay 0.
				padding.set(paddingLeftRight, 0, paddingLeftRight, 0);
				return true;
			}
		};
		// States match in the order added, so disabled wins over pressed, and the empty set, which
		// matches any state, has to come last.
		states.addState(new int[] { -android.R.attr.state_enabled }, makeShape(greyed(color)));
		states.addState(new int[] { android.R.attr.state_pressed }, makeShape(darker(color)));
		states.addState(new int[0], makeShape(color));
		return states;
	}

	private GradientDrawable makeShape(int fillColor)
	{
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		shape.setColor(fillColor);
		if (showBorder)
		{
			shape.setStroke(borderThickness, borderColor);
		}
		// x/y radius pairs in the order top-left, top-right, bottom-right, bottom-left.
		float[] radii = new float[8];
		for (int i = 0; i < 4; i++)
		{
			if (roundedCorners[i])
			{
				// Corners left false keep radius 0 and stay square.
				radii[2 * i] = cornerRadius;
				radii[2 * i + 1] = cornerRadius;
			}
		}
		shape.setCornerRadii(radii);
		// Set on every shape, so fill and border fade together.
		shape.setAlpha(alpha);
		return shape;
	}

	private static int darker(int c)
	{
		// Each color channel is scaled by 3/4, e.g. red 200 becomes 150; alpha is kept.
		return Color.argb(Color.alpha(c), Color.red(c) * 3 / 4, Color.green(c) * 3 / 4,
				Color.blue(c) * 3 / 4);
	}

	/** A light grey as bright as the color. */
	private static int greyed(int c)
	{
		int grey = (Color.red(c) + Color.green(c) + Color.blue(c)) / 3;
		// Halfway toward white, e.g. an average of 100 gives (100 + 255) / 2 = 177.
		grey = (grey + 255) / 2;
		return Color.argb(Color.alpha(c), grey, grey, grey);
	}
}
