package edu.umich.imlc.collabrify.client.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Starts AsyncTasks from the main thread, as Android requires.
 */
public final class MainThreadTaskDispatcher {

	private MainThreadTaskDispatcher() {
	}

	/**
	 * Runs task.executeOnExecutor(executor) now when called on the main thread, else posts it to the
	 * main looper.
	 */
	public static void dispatchAsync(final AsyncTask<Void, ?, ?> task, final Executor executor) {
		Looper main = Looper.getMainLooper();
		// On the main thread the task starts at once, not after the messages already queued.
		if(Looper.myLooper() == main) {
			task.executeOnExecutor(executor);
		} else {
			// From any other thread the start is deferred until the main looper runs this.
			new Handler(main).post(new Runnable() {
				@Override
				public void run() {
					task.executeOnExecutor(executor);
				}
			});
		}
	}
}
