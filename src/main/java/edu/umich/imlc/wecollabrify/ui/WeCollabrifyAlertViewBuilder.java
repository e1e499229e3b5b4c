/*
 * Common setters for configuring a WeCollabrify alert: WeCollabrifyAlertView implements them
 * directly, and WeCollabrifyAlertDialog forwards each call to its view.
 */
package edu.umich.imlc.wecollabrify.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public interface WeCollabrifyAlertViewBuilder
{
	void setHeaderColor(int color);

	void setHeaderColorByResource(int colorResourceId);

	void setBorderColorByResource(int colorResourceId);

	void setBorderColor(int color);

	/**
	 * In both implementations, content is appended rather than replaced.
	 */
	void setContent(int contentResourceId);

	void setContent(View contentView);

	void setMessage(CharSequence message);

	void setMessage(int messageResourceId);

	/**
	 * The int overloads resolve text from resources and then use the CharSequence versions.
	 */
	void setPositiveButton(CharSequence text, OnClickListener listener);

	void setPositiveButton(int textResourceId, OnClickListener listener);

	Button getPositiveButton();

	void setTitle(CharSequence title);

	void setTitle(int titleResourceId);

	void setNegativeButton(CharSequence text, OnClickListener listener);

	void setNegativeButton(int textResourceId, OnClickListener listener);

	void setNeutralButton(CharSequence text, OnClickListener listener);

	void setNeutralButton(int textResourceId, OnClickListener listener);

	View getContentView();

	void setContentPadding(int left, int top, int right, int bottom);
}
