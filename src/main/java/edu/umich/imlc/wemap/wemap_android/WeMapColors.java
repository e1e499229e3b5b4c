/*
 * Lists the palette of map colours, each with its place in a colour list, a name string resource
 * and a colour resource. Colours can be looked up by list position or by a resolved colour value,
 * and both lookups return null when nothing matches.
 */
package edu.umich.imlc.wemap.wemap_android;

import android.content.Context;

import edu.umich.imlc.wemap.R;

public enum WeMapColors {
	Black(0, R.string.black, R.color.wemap_black),
	Violet(1, R.string.violet, R.color.wemap_violet),
	Pink(2, R.string.pink, R.color.wemap_pink),
	Lightblue(3, R.string.lightblue, R.color.wemap_lightblue),
	Blue(4, R.string.blue, R.color.wemap_blue),
	Green(5, R.string.green, R.color.wemap_green),
	Yellow(6, R.string.yellow, R.color.wemap_yellow),
	Orange(7, R.string.orange, R.color.wemap_orange),
	Lightred(8, R.string.lightred, R.color.wemap_lightred),
	Red(9, R.string.red, R.color.wemap_red),
	Brown(10, R.string.brown, R.color.wemap_brown),
	Gray(11, R.string.gray, R.color.wemap_gray);
	
	private int listPosition;
	private int stringResource;
	private int colorResource;
	
	WeMapColors(int listPosition, int stringResource, int colorResource) {
		this.listPosition = listPosition;
		this.stringResource = stringResource;
		this.colorResource = colorResource;
	}
	
	public int getListPosition() {
		return listPosition;
	}
	
	/**
	 * Linear search over all constants; positions 0 to 11 each match exactly one colour, and any
	 * other value gives null.
	 */
	public static WeMapColors get(int listPosition) {
		WeMapColors[] colors = values();
		
		for (WeMapColors c:colors) {
			if (c.getListPosition() == listPosition) {
				return c;
			}
		}
		
		return null;
	}
	
	public static WeMapColors get(int selectedColor, Context context) {
		WeMapColors[] colors = values();
		
		for(WeMapColors c:colors) {
			// Compares the resolved colour, so if two resources held the same value, the constant
			// declared first would be returned.
			if(c.getColor(context) == selectedColor)
				return c;
		}
		
		return null;
	}
	
	public String getString(Context c) {
		return c.getResources().getString(stringResource);
	}
	
	public int getColor(Context c) {
		return c.getResources().getColor(colorResource);
	}
}
