package edu.umich.imlc.collabrify.client.util;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Runs its tasks one at a time, in the order they were submitted, on its own (daemon) thread.
 * {@link #pause()} holds the queued tasks (a running one finishes), {@link #resume()} goes on,
 * {@link #reset()} drops what is queued.
 */
public class SerialExecutor implements Executor {

	private final String name;
	private final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
	private boolean paused = false;

	/**
	 * @param name | Name of the executor; its thread is called "SerialExecutor-" + name
	 */
	public SerialExecutor(String name) {
		this.name = name;
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				work();
			}
		}, "SerialExecutor-" + name);
		// Daemon, so the endless worker does not keep the process from exiting.
		worker.setDaemon(true);
		worker.start();
	}

	@Override
	public synchronized void execute(Runnable task) {
		if(task == null)
			throw new NullPointerException("task");
		tasks.add(task);
		// Wakes the worker if it is waiting on an empty queue.
		notifyAll();
	}

	/** Holds the queued tasks until {@link #resume()} */
	public synchronized void pause() {
		paused = true;
	}

	/** Runs the queued tasks again */
	public synchronized void resume() {
		paused = false;
		notifyAll();
	}

	/**
	 * Drops the queued tasks (a running one finishes) and leaves the executor running, not paused.
	 * Dropped tasks that are Futures are cancelled, so nobody waits on them forever.
	 */
	public synchronized void reset() {
		for(Runnable r : tasks) {
			// cancel(false) interrupts nothing; only queued tasks are in this loop.
			if(r instanceof Future)
				((Future<?>) r).cancel(false);
		}
		tasks.clear();
		paused = false;
	}

	public String name() {
		return name;
	}

	private void work() {
		while(true) {
			Runnable next;
			synchronized(this) {
				// A loop rather than an if: wait may wake spuriously or while still paused.
				while(paused || tasks.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						// An interrupt ends the worker for good, and queued tasks then never run.
						return;
					}
				}
				next = tasks.poll();
			}
			try {
				// Run outside the lock so execute, pause and reset do not block on a long task.
				next.run();
			} catch (RuntimeException e) {
				Log.e("SerialExecutor", name + ": task failed", e);
			}
		}
	}
}
