/*
 * Round-trips a Node and an Edge through protocol buffer bytes and checks that every field comes
 * back, including how a node's colour is laid out on the wire.
 */
package edu.umich.imlc.wemap.wemap_android;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.Point;

import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.Direction_PB;
import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.Edge_PB;
import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.Node_PB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapObjectProtoTest {

	@Test
	public void aNodeSurvivesItsProtocolBufferWithTheColourInWireOrder() throws Exception {
		// In Android's ARGB int this colour is 0x80102030.
		int color = Color.argb(0x80, 0x10, 0x20, 0x30);
		Node node = new Node("n1", color, new Point(40, 50), "Title", "Notes");

		Node_PB pb = Node_PB.parseFrom(node.toPB().toByteArray());
		// On the wire the alpha byte moves to the end: ARGB 0x80102030 becomes 0x10203080.
		assertEquals("the wire holds red, green, blue, then alpha", 0x10203080, pb.getBase().getObjectColor());

		Node back = new Node(pb);
		assertEquals("n1", back.getId());
		// Converting back restores the original ARGB int.
		assertEquals(color, back.getColor());
		assertEquals(new Point(40, 50), back.getLocation());
		assertEquals("Title", back.getTitle());
		assertEquals("Notes", back.getNote());
	}

	@Test
	public void anEdgeSurvivesItsProtocolBuffer() throws Exception {
		Edge edge = new Edge("e1", Color.RED, null, Direction_PB.BIDIRECTIONAL, new Point(1, 2),
				"forward", "reverse", "fnote", "rnote", "a", "b");

		// Each field set on the edge, the direction and endpoint included, must come back
		// unchanged.
		Edge back = new Edge(Edge_PB.parseFrom(edge.toPB().toByteArray()));
		assertEquals("e1", back.getId());
		assertEquals(Color.RED, back.getColor());
		assertEquals(Direction_PB.BIDIRECTIONAL, back.getDirection());
		assertEquals(new Point(1, 2), back.getEndpoint());
		assertEquals("forward", back.getForwardTitle());
		assertEquals("reverse", back.getReverseTitle());
		assertEquals("fnote", back.getForwardNote());
		assertEquals("rnote", back.getReverseNote());
		assertEquals("a", back.getNodeAId());
		assertEquals("b", back.getNodeBId());
	}
}
