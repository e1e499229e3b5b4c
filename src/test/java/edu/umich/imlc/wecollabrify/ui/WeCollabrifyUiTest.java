/*
 * Checks WeCollabrifyAlertDialog and Utils.showToast in Robolectric on a plain Activity. The
 * dialog tests set a title, a message and three buttons, then call show(). They fetch the shown
 * Dialog from Robolectric and look up its views by id. A listener per button records click order.
 */
package edu.umich.imlc.wecollabrify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeCollabrifyUiTest {

	private Activity activity;
	/**
	 * Records the names of the button listeners in the order they ran.
	 */
	private final List<String> clicked = new ArrayList<String>();

	@Before
	public void setUp() {
		// setup() moves the Activity through creation to the resumed state, so it can host dialogs
		// and toasts.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private View.OnClickListener record(final String name) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked.add(name);
			}
		};
	}

	private Dialog showFullDialog() {
		WeCollabrifyAlertDialog dialog = new WeCollabrifyAlertDialog(activity);
		dialog.setTitle("Confirm Delete");
		dialog.setMessage("Delete 'Map'?");
		dialog.setPositiveButton("Delete", record("positive"));
		dialog.setNegativeButton("Keep", record("negative"));
		dialog.setNeutralButton("Cancel", record("neutral"));
		dialog.show();
		// Returns the Dialog that Robolectric recorded as shown most recently, which is the one
		// show() just displayed.
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The view must be visible and show exactly the given text.
	 */
	private void assertShown(Dialog dialog, int id, String text) {
		TextView view = (TextView) dialog.findViewById(id);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(text, view.getText().toString());
	}

	@Test
	public void alertDialogShowsTitleMessageAndButtons() {
		Dialog dialog = showFullDialog();
		assertTrue(dialog.isShowing());
		assertShown(dialog, R.id.wecollabrify_alert_dialog_header_title_tv, "Confirm Delete");
		assertShown(dialog, R.id.messageTV, "Delete 'Map'?");
		assertShown(dialog, R.id.wecollabrify_alert_dialog_positive_button, "Delete");
		assertShown(dialog, R.id.wecollabrify_alert_dialog_negative_button, "Keep");
		assertShown(dialog, R.id.wecollabrify_alert_dialog_neutral_button, "Cancel");
	}

	@Test
	public void alertDialogButtonsRunTheirListeners() {
		Dialog dialog = showFullDialog();
		((Button) dialog.findViewById(R.id.wecollabrify_alert_dialog_neutral_button)).performClick();
		((Button) dialog.findViewById(R.id.wecollabrify_alert_dialog_positive_button)).performClick();
		((Button) dialog.findViewById(R.id.wecollabrify_alert_dialog_negative_button)).performClick();
		// The order matches the click order, not the order in which the buttons were set.
		assertEquals("[neutral, positive, negative]", clicked.toString());
	}

	@Test
	public void setContentInflatesTheLayoutIntoTheContentView() {
		WeCollabrifyAlertDialog dialog = new WeCollabrifyAlertDialog(activity);
		// The layout comes from the wemap package's R, not from this package's.
		dialog.setContent(edu.umich.imlc.wemap.R.layout.minilauncher_dialog_create_file);
		View field = dialog.getContentView().findViewById(edu.umich.imlc.wemap.R.id.fileNameET);
		assertTrue(field instanceof EditText);
	}

	@Test
	public void showToastShowsTheCustomToastWithItsText() {
		Utils.showToast("Invalid password", activity, Toast.LENGTH_SHORT);
		// The toast is shown through the main looper, so it is idled before the latest toast is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Toast toast = ShadowToast.getLatestToast();
		TextView text = (TextView) toast.getView().findViewById(R.id.customToastTV);
		assertEquals("Invalid password", text.getText().toString());
		// Checks that the custom view's customToastTV holds the text.
		assertTrue(ShadowToast.showedCustomToast("Invalid password", R.id.customToastTV));
	}
}
