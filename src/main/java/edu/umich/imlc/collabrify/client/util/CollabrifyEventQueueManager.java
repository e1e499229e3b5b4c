package edu.umich.imlc.collabrify.client.util;

import edu.umich.imlc.collabrify.client.CollabrifyEvent;

import java.util.TreeMap;

/**
 * Hands events to {@link EventQueueInterface#processEvent(CollabrifyEvent)} in order-id order
 * without gaps: the first event delivered sets the start, then only the order id after the last
 * delivered one may go next; later ones wait for it, older ones and repeats are dropped. While
 * stopped, events are held. Delivery happens on the thread that adds (or resumes), one at a time.
 */
public class CollabrifyEventQueueManager {

	/** Where the events go */
	public interface EventQueueInterface {
		void processEvent(CollabrifyEvent event);
	}

	private final EventQueueInterface eqi;
	private final TreeMap<Long, CollabrifyEvent> waiting = new TreeMap<Long, CollabrifyEvent>();
	/** Order id to deliver next, -1 before the first delivery */
	private long nextOrderId = -1;
	private boolean stopped = false;

	public CollabrifyEventQueueManager(EventQueueInterface eqi) {
		this.eqi = eqi;
	}

	/** Queues the event and delivers whatever is next in line */
	public synchronized void addEvent(CollabrifyEvent event) {
		// Before the first delivery any order id is accepted; afterwards an id below nextOrderId
		// has already been delivered.
		if(nextOrderId >= 0 && event.orderId() < nextOrderId)
			return; // already delivered
		// A repeat of an order id that is still waiting keeps the first copy.
		if(!waiting.containsKey(event.orderId()))
			waiting.put(event.orderId(), event);
		deliver();
	}

	/** Holds events until {@link #resumeProcessingEvents()} */
	public synchronized void stopProcessingEvents() {
		stopped = true;
	}

	/** Delivers what was held and goes on delivering */
	public synchronized void resumeProcessingEvents() {
		stopped = false;
		deliver();
	}

	/** Forgets every event and the order, and processes again */
	public synchronized void reset() {
		waiting.clear();
		nextOrderId = -1;
		stopped = false;
	}

	private void deliver() {
		while(!stopped && !waiting.isEmpty()) {
			long first = waiting.firstKey();
			// Before the first delivery the lowest waiting id becomes the start, e.g. 7, then only
			// 8, 9 and so on.
			if(nextOrderId >= 0 && first != nextOrderId)
				return; // a gap: wait for the missing event
			CollabrifyEvent e = waiting.remove(first);
			// Advanced before processEvent, so an addEvent from inside it (the lock is reentrant)
			// sees the new order, and an event whose processing throws is not retried.
			nextOrderId = first + 1;
			eqi.processEvent(e);
		}
	}
}
