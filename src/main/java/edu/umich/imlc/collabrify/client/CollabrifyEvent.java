package edu.umich.imlc.collabrify.client;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.CollabrifyEvent_PB;

/**
 * An event of a session: the data one participant broadcast, with its type, its order id and its
 * author. Immutable; made with a {@link Builder}.
 */
public class CollabrifyEvent {

	private final byte[] data;
	private final String type;
	private final long orderId;
	private final int srid;
	private final long serverTimestamp;
	private final long timeAdjustmentValue;
	private final CollabrifyParticipant author;

	/**
	 * The data array is kept by reference, so changes made to the builder's array after build()
	 * also show in the event.
	 */
	private CollabrifyEvent(Builder b) {
		this.data = b.data;
		this.type = b.type;
		this.orderId = b.orderId;
		this.srid = b.srid;
		this.serverTimestamp = b.serverTimestamp;
		this.timeAdjustmentValue = b.timeAdjustmentValue;
		this.author = b.author;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * A builder filled from the event's protocol buffer; the author and the time adjustment are left
	 * to the caller.
	 */
	public static Builder fromPB(CollabrifyEvent_PB pb) {
		// toByteArray copies the buffer's bytes. The author stays null and the time adjustment
		// stays 0, so timestamp() equals serverTimestamp() until the caller sets the adjustment.
		return newBuilder().setData(pb.getEventData().toByteArray()).setType(pb.getEventType())
				.setOrderId(pb.getOrderId()).setSrid(pb.getSubmissionRegistrationId())
				.setServerTimestamp(pb.getTimestamp());
	}

	/** The event's data (not copied: do not modify) */
	public byte[] data() {
		return data;
	}

	public String type() {
		return type;
	}

	/** Place of the event in its session: 0, 1, 2, ... */
	public long orderId() {
		return orderId;
	}

	/** The submission registration id its author gave it */
	public int srid() {
		return srid;
	}

	/** The author, or null when its details are not known here */
	public CollabrifyParticipant author() {
		return author;
	}

	/** When the server accepted the event, in server time (ms) */
	public long serverTimestamp() {
		return serverTimestamp;
	}

	/** When the server accepted the event, in this device's time (ms) */
	public long timestamp() {
		// Example: a server timestamp of 10500 with an adjustment of 500 (server 500 ms ahead)
		// gives a device time of 10000.
		return serverTimestamp - timeAdjustmentValue;
	}

	public static class Builder {
		/**
		 * Defaults for fields never set: empty data, empty type, and -1 for the order id and srid
		 * to mark them as unset.
		 */
		private byte[] data = new byte[0];
		private String type = "";
		private long orderId = -1;
		private int srid = -1;
		private long serverTimestamp;
		private long timeAdjustmentValue;
		private CollabrifyParticipant author;

		/**
		 * Builders are made only through newBuilder() or fromPB().
		 */
		private Builder() {
		}

		public Builder setData(byte[] data) {
			this.data = data;
			return this;
		}

		public Builder setType(String type) {
			this.type = type;
			return this;
		}

		public Builder setOrderId(long orderId) {
			this.orderId = orderId;
			return this;
		}

		public Builder setSrid(int srid) {
			this.srid = srid;
			return this;
		}

		public Builder setServerTimestamp(long serverTimestamp) {
			this.serverTimestamp = serverTimestamp;
			return this;
		}

		/** Server time minus device time (ms) */
		public Builder setTimeAdjustmentValue(long timeAdjustmentValue) {
			this.timeAdjustmentValue = timeAdjustmentValue;
			return this;
		}

		public Builder setAuthor(CollabrifyParticipant author) {
			this.author = author;
			return this;
		}

		/**
		 * Each build() takes the current values. Events built from the same builder share its data
		 * array.
		 */
		public CollabrifyEvent build() {
			return new CollabrifyEvent(this);
		}
	}
}
