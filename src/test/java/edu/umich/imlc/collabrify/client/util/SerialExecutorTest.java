/*
 * Checks that SerialExecutor runs submitted Runnables one at a time, in submission order, on its
 * own named thread. Pause holds queued tasks, resume releases them, and reset drops them. drain
 * relies on that ordering: the latch task it queues last can run only after everything queued
 * before it.
 */
package edu.umich.imlc.collabrify.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SerialExecutorTest {

	/**
	 * The name "test" yields the worker thread name "SerialExecutor-test" that the first test
	 * asserts.
	 */
	private final SerialExecutor executor = new SerialExecutor("test");
	private final List<Integer> ran = new CopyOnWriteArrayList<Integer>();

	private void submit(final int n) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				ran.add(n);
			}
		});
	}

	/** Waits until everything submitted before has run */
	private void drain() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		// Bounded at 5 s, so a stalled executor fails the test instead of hanging it.
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void runsTasksOneAtATimeInSubmissionOrderOnItsThread() throws InterruptedException {
		final List<String> threads = new CopyOnWriteArrayList<String>();
		// Counting tasks and thread-name tasks alternate, so ran holds 0 to 49 only if every task
		// ran in the order it was submitted.
		for(int i = 0; i < 50; i++) {
			submit(i);
			executor.execute(new Runnable() {
				@Override
				public void run() {
					threads.add(Thread.currentThread().getName());
				}
			});
		}
		drain();
		for(int i = 0; i < 50; i++)
			assertEquals(i, (int) ran.get(i));
		assertEquals("SerialExecutor-test", threads.get(0));
	}

	@Test
	public void pauseHoldsQueuedTasksAndResetDropsThem() throws InterruptedException {
		executor.pause();
		submit(1);
		submit(2);
		// Gives a task that ran despite the pause time to show up in ran.
		Thread.sleep(100);
		assertEquals(0, ran.size());
		// Reset drops 1 and 2 and also resumes, so 3 runs without a call to resume.
		executor.reset();
		submit(3);
		drain();
		assertEquals("dropped 1 and 2; reset also resumes", Arrays.asList(3), ran);

		executor.pause();
		submit(4);
		executor.resume();
		drain();
		assertEquals(Arrays.asList(3, 4), ran);
	}
}
