/*
 * Checks that the desk options dialog places added buttons in alternating columns and that each
 * button runs its own listener with the text colour it was given. The test runs under a plain
 * Application, so the app's own Application class is not started.
 */
package edu.umich.imlc.wemap.wemap_android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import edu.umich.imlc.wemap.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyDeskOptionsDialogTest {

	@Test
	public void addedButtonsRunTheirListeners() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> clicked = new ArrayList<String>();
		MyDeskOptionsDialog options = new MyDeskOptionsDialog(activity, Color.YELLOW);
		// Added in order: the first and third buttons go to column one, the second to column two.
		for (final String name : new String[] { "Duplicate", "Delete", "Cancel" }) {
			options.addButtonOption(Color.GREEN, name, Color.RED, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clicked.add(name);
				}
			});
		}
		// The dialog is already showing, although no show() call is made here.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup left = (ViewGroup) dialog.findViewById(R.id.optionsColumnOneButtons);
		ViewGroup right = (ViewGroup) dialog.findViewById(R.id.optionsColumnTwoButtons);
		assertEquals(2, left.getChildCount());
		assertEquals(1, right.getChildCount());

		right.getChildAt(0).performClick();
		left.getChildAt(1).performClick();
		left.getChildAt(0).performClick();
		// Clicking right then left gives Delete, Cancel, Duplicate, so each button kept its own
		// listener.
		assertEquals("[Delete, Cancel, Duplicate]", clicked.toString());
		assertEquals("the text colour asked for", Color.RED, ((Button) right.getChildAt(0)).getCurrentTextColor());
	}
}
