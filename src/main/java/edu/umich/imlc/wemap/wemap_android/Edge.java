/*
 * Map object for a connection between two nodes, holding a direction, an endpoint, a title and a
 * note for each direction, and the two node ids. The base id, color and location belong to
 * MapObject, which the protocol buffer constructor fills from the Edge_PB base and toPB serializes
 * through getBasePB. The two constructors build an edge from plain values or from an Edge_PB, and
 * toPB turns it back into an Edge_PB with every field except isDrawn.
 */
package edu.umich.imlc.wemap.wemap_android;

import android.graphics.Point;

import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.Direction_PB;
import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.Edge_PB;
import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.Point_PB;

public class Edge extends MapObject {
    private Direction_PB direction;
    private Point endpoint;
    private String forwardTitle;
    private String reverseTitle;
    private String forwardNote;
    private String reverseNote;
    private String nodeAId;
    private String nodeBId;
    /**
     * Display-only flag: toPB does not serialize it and the constructors do not set it, so it
     * starts false.
     */
    public boolean isDrawn;

    // constructor
    public Edge(String id_, int color_, Point location_, Direction_PB direction_, Point endpoint_,
                String forwardTitle_, String reverseTitle_, String forwardNote_, String reverseNote_, String nodeAId_, String nodeBId_) {
        super(id_, color_, location_);
        direction = direction_;
        endpoint = endpoint_;
        forwardTitle = forwardTitle_;
        reverseTitle = reverseTitle_;
        forwardNote = forwardNote_;
        reverseNote = reverseNote_;
        nodeAId = nodeAId_;
        nodeBId = nodeBId_;
    }

    // constructor from protocol buffer representation
    public Edge(Edge_PB edgePB) {
        super(edgePB.getBase());
        direction = edgePB.getDirection();
        // An Edge_PB without an endpoint returns the default Point_PB, so the edge gets Point(0,
        // 0); a null endpoint written by toPB therefore reads back as (0, 0).
        endpoint = new Point(edgePB.getEndpoint().getX(), edgePB.getEndpoint().getY());
        forwardTitle = edgePB.getForwardTitle();
        reverseTitle = edgePB.getReverseTitle();
        forwardNote = edgePB.getForwardNote();
        reverseNote = edgePB.getReverseNote();
        nodeAId = edgePB.getNodeAID();
        nodeBId = edgePB.getNodeBID();
    }

    public Direction_PB getDirection() {
        return direction;
    }

    public void setDirection(Direction_PB direction) {
        this.direction = direction;
    }

    public Point getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(Point endpoint) {
        this.endpoint = endpoint;
    }

    public String getForwardTitle() {
        return forwardTitle;
    }

    public void setForwardTitle(String forwardTitle) {
        this.forwardTitle = forwardTitle;
    }

    public String getReverseTitle() {
        return reverseTitle;
    }

    public void setReverseTitle(String reverseTitle) {
        this.reverseTitle = reverseTitle;
    }

    public String getForwardNote() {
        return forwardNote;
    }

    public void setForwardNote(String forwardNote) {
        this.forwardNote = forwardNote;
    }

    public String getReverseNote() {
        return reverseNote;
    }

    public void setReverseNote(String reverseNote) {
        this.reverseNote = reverseNote;
    }

    public String getNodeAId() {
        return nodeAId;
    }

    public void setNodeAId(String nodeAId) {
        this.nodeAId = nodeAId;
    }

    public String getNodeBId() {
        return nodeBId;
    }

    public void setNodeBId(String nodeBId) {
        this.nodeBId = nodeBId;
    }

    // create protocol buffer from this object
    public Edge_PB toPB() {

        Edge_PB.Builder edge = Edge_PB.newBuilder();
        edge.setBase(getBasePB());
        edge.setDirection(direction);
        // Only the endpoint is null-checked; the generated protocol buffer setters below throw
        // NullPointerException when given a null string.
        if (endpoint != null)
            edge.setEndpoint(Point_PB.newBuilder().setX(endpoint.x).setY(endpoint.y));
        edge.setForwardTitle(forwardTitle);
        edge.setReverseTitle(reverseTitle);
        edge.setForwardNote(forwardNote);
        edge.setReverseNote(reverseNote);
        edge.setNodeAID(nodeAId);
        edge.setNodeBID(nodeBId);
        return edge.build();
    }

    @Override
    public String getType() {
        // Fixed type label for this subclass.
        return "Edge";
    }
}
