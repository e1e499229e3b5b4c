/*
 * Stand-in for android.util.FloatMath, which MapViewController calls and which Android removed in
 * API 23, so the SDK 35 platform jar no longer holds it. Float versions of java.lang.Math.
 */
package android.util;

/**
 * Only sqrt is here. Android's FloatMath also had floor, ceil, sin, cos and others.
 */
public final class FloatMath {

	private FloatMath() {
	}

	public static float sqrt(float value) {
		return (float) Math.sqrt(value);
	}
}
