package edu.umich.imlc.android.common;

import android.util.Log;

import edu.umich.imlc.util.Util_IMLC;

/**
 * Small helpers shared by the Android libraries.
 */
public class Utils {

	private Utils() {
	}

	/**
	 * Logs the calling method ("Class.method()") under the given tag at verbose level, when
	 * {@link Util_IMLC#getDebugMode()} is on.
	 * @param tag | The log tag
	 */
	public static void printMethodName(String tag) {
		// Returns before the Throwable is created, so the stack walk costs nothing when debug mode
		// is off.
		if(!Util_IMLC.getDebugMode())
			return;
		// Element 0 is this method, so element 1 is the caller.
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		String className = caller.getClassName();
		// Keeps only the simple class name: for a.b.Foo, the text after the last dot gives "Foo".
		Log.v(tag, className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName() + "()");
	}
}
