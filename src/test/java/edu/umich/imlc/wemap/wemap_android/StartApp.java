package edu.umich.imlc.wemap.wemap_android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: runs the app on Robolectric's phone, which has one account (-Dwemap.account), and
 * keeps the phone's storage in target/phone (-Dwemap.storage) between runs, its external storage
 * in the folder external there. It prints what the screen shows and writes it to
 * target/start/NN.png (-Dwemap.screens), at launch and after each step of -Dwemap.steps, which are
 * what a person does, separated by ';': tap:TEXT, press:VIEW_ID (a control with no text),
 * longpress:TEXT, type:FIELD_ID=TEXT, stroke:X1,Y1,X2,Y2 and pan:X,Y,DX,DY on the map (view
 * pixels), wait:TEXT (until the printout shows it, up to two minutes), back. What the app hands to
 * another app in a step is printed after its screen.
 * Not a test: the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private static final File STORAGE = new File(System.getProperty("wemap.storage", "target/phone"));
	private static final File SCREENS = new File(System.getProperty("wemap.screens", "target/start"));

	@Test
	public void start() throws IOException {
		Phone phone = new Phone(System.getProperty("wemap.account", "student@example.edu"));
		// Restores the last run's databases and files into the new data folder before launch, so
		// the app starts with them.
		copy(STORAGE, dataDir(phone.app));
		new File(STORAGE, "external").mkdirs();
		// This is set before launch, so the app sees the kept external folder from its first use.
		ShadowEnvironment.setExternalStorageDirectory(new File(STORAGE, "external").getAbsoluteFile().toPath());
		try {
			phone.launch();
			show(phone, 0, "launch", "");
			String steps = System.getProperty("wemap.steps", "").trim();
			int number = 0;
			// An empty property must give no steps: "".split(";") would give one empty step, which
			// run rejects as unknown.
			for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
				// The count is taken before the step, so only the intents this step hands on are
				// printed after its screen.
				int handedOn = phone.otherApps.size();
				run(phone, step.trim());
				String handed = "";
				for (Intent intent : phone.otherApps.subList(handedOn, phone.otherApps.size())) handed += toAnotherApp(intent);
				show(phone, ++number, step.trim(), handed);
			}
		} finally {
			// This runs in finally, so the state is kept even when a step throws.
			copy(dataDir(phone.app), STORAGE);
		}
	}

	private static void run(Phone phone, String step) {
		// For "back" there is no ':', indexOf gives -1 and the argument is the whole step. The
		// comma split is used only by stroke and pan.
		String argument = step.substring(step.indexOf(':') + 1);
		String[] numbers = argument.split(",");
		if (step.startsWith("tap:")) {
			phone.tap(argument);
		} else if (step.startsWith("press:")) {
			phone.tap(id(phone, argument));
		} else if (step.startsWith("longpress:")) {
			phone.longPress(argument);
		} else if (step.startsWith("type:")) {
			// The split is at the first '=', so the typed text may itself hold '='. A step with no
			// '=' throws StringIndexOutOfBoundsException.
			String field = argument.substring(0, argument.indexOf('='));
			phone.type(id(phone, field), argument.substring(field.length() + 1));
		} else if (step.startsWith("stroke:")) {
			phone.stroke(Integer.parseInt(numbers[0]), Integer.parseInt(numbers[1]), Integer.parseInt(numbers[2]), Integer.parseInt(numbers[3]));
		} else if (step.startsWith("pan:")) {
			phone.pan(Integer.parseInt(numbers[0]), Integer.parseInt(numbers[1]), Integer.parseInt(numbers[2]), Integer.parseInt(numbers[3]));
		} else if (step.startsWith("wait:")) {
			// 120000 ms is the two minutes the step allows.
			phone.waitFor(argument, () -> phone.screen().contains(argument), 120000);
		} else if (step.equals("back")) {
			phone.back();
		} else {
			throw new IllegalArgumentException("unknown step: " + step);
		}
	}

	private static int id(Phone phone, String name) {
		// getIdentifier gives 0 for a name that is not a view id.
		return phone.app.getResources().getIdentifier(name, "id", phone.app.getPackageName());
	}

	private static void show(Phone phone, int number, String step, String handed) throws IOException {
		// The launch screen is 00.png and the third step's is 03.png. From step 100 on, the names
		// have three digits.
		File png = new File(SCREENS, String.format("%02d.png", number));
		phone.screenshot(png);
		System.out.println("== " + step + " (" + png + ")\n" + phone.screen() + handed);
	}

	/** One line for an intent to another app: a chooser's title, else the action, with the type and the file's name. */
	private static String toAnotherApp(Intent intent) {
		// A chooser wraps the real intent in EXTRA_INTENT. The title comes from the chooser, the
		// action, type and file from the wrapped intent.
		Intent target = intent.hasExtra(Intent.EXTRA_INTENT) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
		CharSequence title = intent.getCharSequenceExtra(Intent.EXTRA_TITLE);
		Uri file = target.getParcelableExtra(Intent.EXTRA_STREAM);
		return "-- to another app: " + (title != null ? title : target.getAction()) + " (" + target.getType() + (file != null ? ", " + file.getLastPathSegment() : "") + ")\n";
	}

	private static File dataDir(Context app) {
		// The parent of the files folder is the app's data folder, which also holds databases.
		return app.getFilesDir().getParentFile();
	}

	/** Copies the databases and files folders of one data folder into another. */
	private static void copy(File from, File to) throws IOException {
		for (String folder : new String[] { "databases", "files" }) {
			File[] files = new File(from, folder).listFiles();
			// listFiles gives null when the folder does not exist, as on the first run.
			if (files == null) continue;
			new File(to, folder).mkdirs();
			for (File file : files) {
				// Only plain files are copied; subfolders are skipped and existing files replaced.
				if (file.isFile()) Files.copy(file.toPath(), new File(new File(to, folder), file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
