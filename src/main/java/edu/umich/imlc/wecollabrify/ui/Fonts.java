/*
 * Builds typefaces from font files bundled in the app's assets; each call creates a new Typeface
 * from the file.
 */
package edu.umich.imlc.wecollabrify.ui;

import android.content.Context;
import android.graphics.Typeface;

public class Fonts 
{
	public static Typeface Digital(Context c)
	{
		return Typeface.createFromAsset(c.getAssets(), "fonts/DS-DIGIT.TTF");
	}
	
	public static Typeface ChalkboardSE(Context c)
	{
		return Typeface.createFromAsset(c.getAssets(),  "fonts/ChalkboardSE.ttc");
	}
}
