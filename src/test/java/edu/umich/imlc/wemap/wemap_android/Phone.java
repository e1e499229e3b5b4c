package edu.umich.imlc.wemap.wemap_android;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import edu.umich.imlc.wemap.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's phone, used as a person uses it: it launches the manifest's launcher activity,
 * taps, types and touches what the screen shows, and runs the activities the app starts (the
 * ones it finishes close and uncover the one below). Intents for other apps are kept in
 * {@link #otherApps}.
 */
public final class Phone {
	public final Application app;
	public final List<Intent> otherApps = new ArrayList<Intent>();
	/**
	 * The back stack, with the top activity at the head.
	 */
	private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<ActivityController<? extends Activity>>();

	/** A phone whose account manager holds one account, as a phone has. */
	public Phone(String email) {
		this(RuntimeEnvironment.getApplication());
		// A single account, the one the app shows as the user's email.
		shadowOf(AccountManager.get(app)).addAccount(new Account(email, "com.google"));
	}

	private Phone(Application app) {
		this.app = app;
		// a new process: the app's statics hold no database of an earlier one
		Globals.db = null;
		// The helper keeps its own static instance, which is cleared as well.
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
	}

	/** The app started again on this phone: its activities closed, a new Globals on the same storage. */
	public Phone restart() {
		while (!activities.isEmpty()) close(activities.pop());
		// Attached to the old base context, so files, preferences and the database are the same
		// storage.
		Globals again = new Globals();
		ReflectionHelpers.callInstanceMethod(ContextWrapper.class, again, "attachBaseContext",
				ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
		// Points Robolectric's application at the new Globals for code that asks for it.
		RuntimeEnvironment.application = again;
		// Called by hand, as the system would call it on start.
		again.onCreate();
		return new Phone(again);
	}

	public Activity launch() {
		// The manifest's launcher activity, as a home-screen tap starts it.
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle();
		return activity();
	}

	public Activity activity() {
		return activities.isEmpty() ? null : activities.peek().get();
	}

	/** Runs what the app posted to its main thread, following activity starts and finishes. */
	public void settle() {
		// Capped at 20 rounds so an app that keeps starting or finishing activities cannot loop
		// forever; returns once nothing changes.
		for (int round = 0; round < 20; round++) {
			// Runs whatever was posted for the next 50 ms, including short delays.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				open(next);
				// A newly opened activity may post more work, so the loop runs again.
				continue;
			}
			ActivityController<? extends Activity> finished = null;
			// Iteration goes from top to bottom, so this picks the lowest finishing activity, and
			// only one is handled per round.
			for (ActivityController<? extends Activity> controller : activities) {
				if (controller.get().isFinishing()) finished = controller;
			}
			if (finished == null) return;
			boolean onTop = finished == activities.peek();
			activities.remove(finished);
			close(finished);
			// The activity below comes back only when the top one finished; one finished beneath
			// it is dropped quietly.
			if (onTop && !activities.isEmpty()) activities.peek().restart().resume().visible();
		}
	}

	/** Settles until the condition holds; the collaboration client answers from other threads. */
	public void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, condition, 15000);
	}

	public void waitFor(String what, BooleanSupplier condition, long millis) {
		// Wall-clock time, because the client's threads run in real time and not on the main
		// looper's clock.
		long end = System.currentTimeMillis() + millis;
		settle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + "\n" + screen());
			try {
				// Gives the client's threads time to answer between settles.
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			settle();
		}
	}

	/** Starts an activity as the app starts one. */
	public Activity start(Intent intent) {
		open(intent);
		settle();
		return activity();
	}

	private void open(Intent intent) {
		Class<? extends Activity> type = null;
		if (intent.getComponent() != null) {
			try {
				// A class this test cannot load is treated as another app's activity.
				type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				// not one of this app's activities
			}
		}
		if (type == null) {
			otherApps.add(intent);
			return;
		}
		// The current top is paused and stopped before the new activity is built above it.
		if (!activities.isEmpty()) activities.peek().pause().stop();
		activities.push(Robolectric.buildActivity(type, intent).setup().visible());
	}

	/** Closes an activity and, as the window manager does, the dialogs it left open. */
	private static void close(ActivityController<? extends Activity> controller) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			Context owner = dialog.getContext();
			while (owner instanceof ContextWrapper && owner != controller.get()) owner = ((ContextWrapper) owner).getBaseContext();
			if (owner == controller.get()) dialog.dismiss();
		}
		controller.pause().stop().destroy();
	}

	private Dialog dialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Searched newest first, so a dialog on top of another one wins.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) return dialogs.get(i);
		}
		return null;
	}

	/** The window on top: the last dialog still showing, else the activity's. */
	public View window() {
		Dialog dialog = dialog();
		return dialog != null ? dialog.getWindow().getDecorView() : activity().getWindow().getDecorView();
	}

	public View find(String text) {
		View view = find(window(), text);
		if (view == null) throw new AssertionError("no \"" + text + "\" on the screen:\n" + screen());
		return view;
	}

	public boolean shows(String text) {
		return find(window(), text) != null;
	}

	private static View find(View view, String text) {
		// Hidden views and their children are skipped, so only what the screen shows can match.
		if (!view.isShown()) return null;
		// Fields are excluded so typed text is never mistaken for a label; the whole text must
		// match.
		if (view instanceof TextView && !(view instanceof EditText) && text.contentEquals(((TextView) view).getText())) return view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Taps the text: a list row, or a view that takes taps (a disabled one does nothing). */
	public void tap(String text) {
		View view = find(text);
		// A row's text does not take clicks itself, so the click goes to the list for that row.
		AdapterView<?> list = listOf(view);
		if (list != null) {
			View row = rowOf(view, list);
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		} else {
			while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
			if (view.isEnabled()) view.performClick();
		}
		settle();
	}

	/** Taps the view with this id in the window on top, for controls that show no text. */
	public void tap(int id) {
		window().findViewById(id).performClick();
		settle();
	}

	/** Taps the item at this position of the list or grid with this id. */
	public void tapItem(int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) window().findViewById(listId);
		// Builds a new view for the row from the adapter, not the one on screen.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		settle();
	}

	public void longPress(String text) {
		View view = find(text);
		AdapterView<?> list = listOf(view);
		View row = rowOf(view, list);
		int position = list.getPositionForView(row);
		// The long-press listener is called directly; the text must lie in a list that has one.
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
		settle();
	}

	private static AdapterView<?> listOf(View view) {
		for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
			if (parent instanceof AdapterView) return (AdapterView<?>) parent;
		}
		return null;
	}

	private static View rowOf(View view, AdapterView<?> list) {
		while (view.getParent() != list) view = (View) view.getParent();
		return view;
	}

	/**
	 * Types into the field with this id in the window on top, replacing its text; an autocomplete
	 * field's adapter then holds what it offers for the text.
	 */
	public void type(int fieldId, String text) {
		EditText field = (EditText) window().findViewById(fieldId);
		// Focused first, so an autocomplete field treats the text as typed.
		field.requestFocus();
		field.setText(text);
		settle();
		ListAdapter offers = field instanceof AutoCompleteTextView ? ((AutoCompleteTextView) field).getAdapter() : null;
		// Filtering runs off the main thread, so the test waits for its callback; below the
		// threshold nothing is filtered.
		if (offers instanceof Filterable && ((AutoCompleteTextView) field).enoughToFilter()) {
			// An array, so the lambda can set it.
			boolean[] filtered = { false };
			((Filterable) offers).getFilter().filter(text, count -> filtered[0] = true);
			waitFor("the field's offers", () -> filtered[0]);
		}
	}

	/** The back key, which goes to the window on top. */
	public void back() {
		// A showing dialog gets the key before the activity does.
		if (dialog() != null) {
			dialog().onBackPressed();
		} else {
			activity().onBackPressed();
		}
		settle();
	}

	public MapViewController map() {
		return (MapViewController) activity().findViewById(R.id.wemap_activity_editmap_mvc);
	}

	/** One finger drawn over the map view from the first point to the second, in view pixels. */
	public void stroke(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int step = 1; step <= 10; step++) {
			// Ten moves in integer steps: from (80, 140) to (120, 160), step 5 is (100, 150).
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 10, y1 + (y2 - y1) * step / 10);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		settle();
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		map().dispatchTouchEvent(event);
		event.recycle();
	}

	/** Two fingers, 100 px apart, moved together by (dx, dy) over the map view. */
	public void pan(int x, int y, int dx, int dy) {
		long now = SystemClock.uptimeMillis();
		twoFingers(now, MotionEvent.ACTION_DOWN, x, y, 100, 1);
		// The second finger goes down as pointer index 1, shifted into the action's index bits.
		twoFingers(now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 100, 2);
		for (int step = 1; step <= 10; step++) {
			// Both fingers move together and keep their 100 px gap.
			twoFingers(now, MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10, 100, 2);
		}
		twoFingers(now, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x + dx, y + dy, 100, 2);
		twoFingers(now, MotionEvent.ACTION_UP, x + dx, y + dy, 100, 1);
		settle();
	}

	/** Two fingers on a line centred on (x, y), their gap changed from one width to the other. */
	public void pinch(int x, int y, int fromGap, int toGap) {
		long now = SystemClock.uptimeMillis();
		// The first finger sits at x - gap/2 and the second a gap further on: x 500 with a gap of
		// 200 puts them at 400 and 600.
		twoFingers(now, MotionEvent.ACTION_DOWN, x - fromGap / 2, y, fromGap, 1);
		twoFingers(now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - fromGap / 2, y, fromGap, 2);
		for (int step = 1; step <= 10; step++) {
			// The gap is interpolated: from 100 to 300, step 5 gives 200.
			int gap = fromGap + (toGap - fromGap) * step / 10;
			twoFingers(now, MotionEvent.ACTION_MOVE, x - gap / 2, y, gap, 2);
		}
		twoFingers(now, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - toGap / 2, y, toGap, 2);
		twoFingers(now, MotionEvent.ACTION_UP, x - toGap / 2, y, toGap, 1);
		settle();
	}

	/**
	 * Pointer i sits at x + gap * i on the same y, with ids 0 to count - 1.
	 */
	private void twoFingers(long downTime, int action, float x, float y, int gap, int count) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = x + gap * i;
			coords[i].y = y;
		}
		// Every event of one gesture shares the same down time.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		map().dispatchTouchEvent(event);
		event.recycle();
	}

	/** The text of the last toast, which the app builds from its own layout. */
	public String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// The app's toasts use its own layout, so the text is read from that layout's view and not
		// from the Toast.
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.customToastTV)).getText().toString();
	}

	/** What the screen shows, a line a view: texts, fields, and the map's nodes and links. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		if (activity() != null) describe(activity().getWindow().getDecorView(), out);
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (Dialog dialog : dialogs) {
			if (!dialog.isShowing()) continue;
			out.append("-- dialog --\n");
			describe(dialog.getWindow().getDecorView(), out);
		}
		String toast = toast();
		if (toast != null) out.append("-- last toast: ").append(toast).append('\n');
		return out.toString();
	}

	private static void describe(View view, StringBuilder out) {
		if (!view.isShown()) return;
		if (view instanceof MapViewController) {
			for (Node node : ((MapViewController) view).map.getNodes()) {
				out.append("[node] ").append(node.getTitle()).append(" at ").append(node.getLocation().x).append(',').append(node.getLocation().y).append('\n');
			}
			for (Edge edge : ((MapViewController) view).map.getEdges()) {
				out.append("[link] ").append(edge.getForwardTitle()).append(' ').append(edge.getDirection()).append('\n');
			}
		} else if (view instanceof EditText) {
			out.append("[field] ").append(((EditText) view).getText()).append('\n');
			// Offers are listed only for the focused field, the one whose drop-down would be open.
			if (view instanceof AutoCompleteTextView && view.isFocused() && ((AutoCompleteTextView) view).enoughToFilter()) offers((AutoCompleteTextView) view, out);
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Clickable text is marked as a button.
			out.append(view.isClickable() ? "[button] " : "").append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), out);
		}
	}

	/** What a focused autocomplete field's drop-down shows, which Robolectric's window never opens. */
	private static void offers(AutoCompleteTextView field, StringBuilder out) {
		ListAdapter adapter = field.getAdapter();
		if (adapter == null || adapter.isEmpty()) return;
		out.append("[offers] ");
		for (int i = 0; i < adapter.getCount(); i++) out.append(i > 0 ? " | " : "").append(adapter.getItem(i));
		out.append('\n');
	}

	/** Draws the activity and the dialogs on top of it into a PNG file. */
	public void screenshot(File png) throws IOException {
		View root = activity().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!dialog.isShowing()) continue;
			View window = dialog.getWindow().getDecorView();
			canvas.save();
			// Each showing dialog is drawn centred over the activity, as the window manager places
			// it.
			canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
			canvas.restore();
		}
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
