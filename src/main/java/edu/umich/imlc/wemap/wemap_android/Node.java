/*
 * A map node that adds a title, a note and a display width to the shared MapObject fields, and
 * converts to and from its protocol buffer form. toPB writes only the base, title and note, so a
 * node rebuilt from its protobuf starts again at INIT_WIDTH.
 */
package edu.umich.imlc.wemap.wemap_android;

import android.graphics.Point;

public class Node extends MapObject {
	public static final int INIT_WIDTH = 120;
	public static final int HEIGHT = 75;
	private String title;
	private String note;
	private int width = INIT_WIDTH;
	
	public Node(WeMapProtocolBuffer.Node_PB proto) {
		super(proto.getBase());
		this.title = proto.getTitle();
		this.note = proto.getNote();
	}
	
	public Node(String uuid, int color, Point loc, String title, String note) {
		super(uuid, color, loc);
		this.title = title;
		this.note = note;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public WeMapProtocolBuffer.Node_PB toPB() {
		WeMapProtocolBuffer.Node_PB.Builder builder = WeMapProtocolBuffer.Node_PB.newBuilder();
		builder.setBase(getBasePB());
		builder.setTitle(title);
		builder.setNote(note);
		return builder.build();
	}

	public void setWidth(int val) {
		width = val;
	}

	public int getWidth() {
		return width;
	}

	@Override
	public String getType() {
		return "Node";
	}

}
