/*
 * Serializable holder for a quadratic curve with control point (mx, my) and end point (f, g).
 * toPath builds a new Path, so the curve starts at that Path's origin (0, 0).
 */
package edu.umich.imlc.wemap.wemap_android;

import android.graphics.Path;

import java.io.Serializable;

public class Path_t implements Serializable {
	private static final long serialVersionUID = -784301755952590425L;
	// Field names are part of the serialized form
	float mx, my, f, g;

	public Path_t(float mx, float my, float endX, float endY) {
		this.mx = mx;
		this.my = my;
		this.f = endX;
		this.g = endY;
	}
	
	public Path toPath() {
		Path ret = new Path();
		ret.quadTo(mx, my, f, g);
		return ret;
	}
}
