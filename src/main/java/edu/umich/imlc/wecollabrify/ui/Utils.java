/*
 * Static UI helpers: debug logging tagged with the caller's class and method, a custom toast shown
 * on the main thread, a caller-name lookup, and text shortening with an ellipsis. The last toast
 * shown is kept in a static field that all calls share.
 */
package edu.umich.imlc.wecollabrify.ui;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;

public class Utils 
{
	public static final boolean DEBUG_MODE = true;
	public static SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yy");
	
	public static void print(String format, Object... args)
	{
		if(DEBUG_MODE)
		{
			final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
			
			// Frame 3 is taken as the caller of print; its class name is cut after the last dot,
			// so a.b.Foo becomes the log tag Foo.
			String className = ste[3].getClassName();
			className = className.substring(className.lastIndexOf(".")+1, className.length());
			String methodName = ste[3].getMethodName() + "() ";
			String message = String.format(format, args);
			Log.v(className, methodName + message);
		}
	}

	private static Toast toast;

	public static void showToast(final String message, final Context context, final int duration)
	{

		// Posting to the context's main looper lets this be called from any thread, while the view
		// and the toast are built on the main thread.
		new Handler(context.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (toast != null && toast.getView().getWindowToken() == null)
				{
					toast.cancel();
				}
				// Inflate the custom toast layout
				View layout = LayoutInflater.from(context).inflate(
						R.layout.mydesk_apps_custom_toast, null);
				TextView text = (TextView) layout.findViewById(R.id.customToastTV);

				text.setTextColor(android.graphics.Color.WHITE);
				text.setText(message);

				toast = new Toast(context);
				toast.setGravity(Gravity.CENTER, 0, 100);
				toast.setDuration(duration);
				toast.setView(layout);
				toast.show();
			}
		});
	}
	
	public static String getMethodName()
	{
		String methodName = new Throwable("dummy").getStackTrace()[1].toString();
		
		//Strip the package name from the front.
		int token = methodName.indexOf("(");
		// For a frame like a.b.Foo.bar(Foo.java:12), the inner lastIndexOf finds the dot before
		// bar and the outer one finds the dot before Foo, so the result is Foo.bar().
		int token2 = methodName.lastIndexOf(".", methodName.lastIndexOf(".", token)-1) + 1;
		methodName = methodName.substring(token2, token);
		methodName += "()";
		return methodName;
	}
	
	/**
	 * For adding elipses to long texts.
	 */
	public static String trimText(String textToBeTrimmed, int maxLength) 
	{
		// A null text throws here; empty text or a non-positive limit gives an empty string.
		if(textToBeTrimmed.isEmpty() || maxLength <= 0)
		{
			return "";
		}
		else
		{
			String trimmedText = new String(textToBeTrimmed);
			//TODO: Switch to textWidth computations instead of charLengths.
			if(textToBeTrimmed.length() > maxLength)
			{
				// E.g. "abcdefgh" with limit 6 becomes "abc...", which is six chars; with limit 2
				// it is cut to "ab", because there is no room for the dots.
				if(maxLength > 3)
				{
					trimmedText = trimmedText.substring(0, maxLength - 3);
					trimmedText += "...";
				}
				else
				{
					trimmedText = trimmedText.substring(0, maxLength);
				}
				
			}
			return trimmedText;
		}
	}		
}
