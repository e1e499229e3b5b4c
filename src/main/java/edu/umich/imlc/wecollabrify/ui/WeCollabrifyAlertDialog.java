/*
 * Wraps a platform AlertDialog around a WeCollabrifyAlertView. Every builder setter is forwarded
 * to the view, while show, dismiss, cancel and listener calls go to the dialog. The view is only
 * built and set as the dialog's content inside show(), so it should be configured before showing.
 */
package edu.umich.imlc.wecollabrify.ui;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

public class WeCollabrifyAlertDialog implements WeCollabrifyAlertViewBuilder
{
	/**
	 * Holds all header, content and button state; the dialog itself only supplies the window.
	 */
	private WeCollabrifyAlertView alertView;
	private Context context;
	private AlertDialog dialog;

	public WeCollabrifyAlertDialog(Context context_)
	{
		context = context_;
		alertView = new WeCollabrifyAlertView(context, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog = new Builder(context).create();
		// The dialog is not cancelable by default; callers must opt in with setCancelable(true).
		dialog.setCancelable(false);
	}

	public void dismiss()
	{
		dialog.dismiss();
	}

	public boolean isShowing()
	{
		return dialog.isShowing();
	}

	public void setCancelable(boolean cancelable_)
	{
		dialog.setCancelable(cancelable_);
	}

	public void setOnCancelListener(OnCancelListener onCancelListener)
	{
		dialog.setOnCancelListener(onCancelListener);
	}

	public void setOnDismissListener(OnDismissListener onDismissListener)
	{
		dialog.setOnDismissListener(onDismissListener);
	}

	public void show()
	{
		dialog.show();
		// Clearing these window flags lets the dialog window take focus and show the soft keyboard
		// for text fields placed in the content.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// build() runs on every show, so button shapes and dividers follow the setters called
		// before this show. Setter calls made afterwards change the live views, but those views
		// are not reshaped until the next show().
		dialog.setContentView(this.alertView.build(), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				
	}

	@Override
	public void setHeaderColor(int color)
	{
		alertView.setHeaderColor(color);
	}

	@Override
	public void setHeaderColorByResource(int colorResourceId)
	{
		alertView.setHeaderColorByResource(colorResourceId);
	}

	@Override
	public void setBorderColorByResource(int colorResourceId)
	{
		alertView.setBorderColorByResource(colorResourceId);
	}

	@Override
	public void setBorderColor(int color)
	{
		alertView.setBorderColor(color);
	}

	@Override
	public void setContent(int contentResourceId)
	{
		alertView.setContent(contentResourceId);
	}

	@Override
	public void setContent(View contentView)
	{
		alertView.setContent(contentView);
	}

	@Override
	public void setMessage(CharSequence message)
	{
		alertView.setMessage(message);
	}

	@Override
	public void setMessage(int messageResourceId)
	{
		alertView.setMessage(messageResourceId);
	}

	@Override
	public void setPositiveButton(CharSequence text, OnClickListener listener)
	{
		alertView.setPositiveButton(text, listener);
	}

	@Override
	public void setPositiveButton(int textResourceId, OnClickListener listener)
	{
		alertView.setPositiveButton(textResourceId, listener);
	}

	/**
	 * Returns the view's own button, so changes to it act directly on the shown dialog.
	 */
	@Override
	public Button getPositiveButton()
	{
		return alertView.getPositiveButton();
	}

	@Override
	public void setTitle(CharSequence title_)
	{
		alertView.setTitle(title_);
	}

	@Override
	public void setTitle(int titleResourceId)
	{
		alertView.setTitle(titleResourceId);
	}

	@Override
	public void setNegativeButton(CharSequence text, OnClickListener listener)
	{
		alertView.setNegativeButton(text, listener);
	}

	@Override
	public void setNegativeButton(int textResourceId, OnClickListener listener)
	{
		alertView.setNegativeButton(textResourceId, listener);
	}

	@Override
	public void setNeutralButton(CharSequence text, OnClickListener listener)
	{
		alertView.setNeutralButton(text, listener);
	}

	@Override
	public void setNeutralButton(int textResourceId, OnClickListener listener)
	{
		alertView.setNeutralButton(textResourceId, listener);
	}

	/**
	 * Gives the content container rather than the whole alert, so callers can add or find child
	 * views.
	 */
	@Override
	public View getContentView()
	{
		return alertView.getContentView();
	}

	@Override
	public void setContentPadding(int left, int top, int right, int bottom)
	{
		alertView.setContentPadding(left, top, right, bottom);
	}
}
