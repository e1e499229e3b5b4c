/*
 * Checks that CollabrifyEventQueueManager hands events to processEvent in orderId order, with no
 * gaps and no repeats. Each delivered order id is recorded in delivered. The assertions run right
 * after addEvent returns, so delivery is expected within the addEvent call.
 */
package edu.umich.imlc.collabrify.client.util;

import static org.junit.Assert.assertEquals;

import edu.umich.imlc.collabrify.client.CollabrifyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CollabrifyEventQueueManagerTest {

	private final List<Long> delivered = new ArrayList<Long>();
	private final CollabrifyEventQueueManager queue = new CollabrifyEventQueueManager(new CollabrifyEventQueueManager.EventQueueInterface() {
		@Override
		public void processEvent(CollabrifyEvent event) {
			delivered.add(event.orderId());
		}
	});

	private void add(long... orderIds) {
		for(long id : orderIds)
			queue.addEvent(CollabrifyEvent.newBuilder().setOrderId(id).build());
	}

	@Test
	public void outOfOrderEventsAreDeliveredInOrderWithoutGapsOrRepeats() {
		// Trace: 3 sets the starting point and is delivered, 5 is held, then 4 is delivered and
		// releases 5.
		add(3, 5, 4);
		assertEquals("the first sets the start, 5 waits for 4", Arrays.asList(3L, 4L, 5L), delivered);
		// 8 and 7 wait until 6 arrives; 4 lies below the next expected id and is dropped.
		add(8, 7, 4, 6);
		assertEquals("old ones dropped", Arrays.asList(3L, 4L, 5L, 6L, 7L, 8L), delivered);
	}

	@Test
	public void stoppedQueueHoldsEventsUntilResumedAndResetStartsOver() {
		queue.stopProcessingEvents();
		// While stopped, the queue delivers nothing; on resume it delivers 0 then 1, even though 1
		// was added first.
		add(1, 0);
		assertEquals(0, delivered.size());
		queue.resumeProcessingEvents();
		assertEquals(Arrays.asList(0L, 1L), delivered);

		queue.stopProcessingEvents();
		add(2);
		// Reset discards the held 2 and restarts processing, so 10 becomes the new starting point
		// and is delivered at once.
		queue.reset();
		add(10);
		assertEquals("reset drops held events, processes again and takes a new start", Arrays.asList(0L, 1L, 10L), delivered);
	}
}
