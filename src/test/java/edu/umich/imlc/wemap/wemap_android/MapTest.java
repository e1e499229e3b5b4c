/*
 * Tests the Map model directly: adding, moving, editing and deleting nodes and links while its
 * object list and its id lookup agree, then finding which node lies under a point.
 */
package edu.umich.imlc.wemap.wemap_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.Direction_PB;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@Test
	public void addMoveEditAndDeleteKeepListAndIndexInStep() {
		Map map = new Map();
		Node a = map.addNode("a", "A", 1, "", new Point(200, 300));
		Node b = map.addNode("b", "B", 2, "n", new Point(800, 300));
		// An id already in use returns null and leaves the existing node as it was.
		assertNull("an id in use is refused", map.addNode("a", "X", 3, "", new Point(0, 0)));

		Edge e = map.addEdge("e", "a", "b", "link", "notes", Direction_PB.FORWARD, 4);
		assertNull("an edge needs both nodes", map.addEdge("a", "missing", "x", "", Direction_PB.FORWARD, 0));
		// A link is found from either end: the pair (b, a) finds the link added from a to b.
		assertTrue(map.isEdge("b", "a"));
		assertSame(e, map.getEdge("b", "a"));

		// a second link between the same pair replaces the first
		Edge e2 = map.addEdge("e2", "b", "a", "other", "", Direction_PB.REVERSE, 5);
		assertEquals(1, map.getEdges().size());
		assertSame(e2, map.getEdge("a", "b"));
		// The replaced link's id no longer resolves.
		assertNull(map.getObjectById("e"));

		assertSame(a, map.moveNode("a", new Point(10, 20)));
		assertEquals(new Point(10, 20), a.getLocation());
		List<Node> nodes = map.getNodes();
		// A moved node goes to the end of the node list, so it is drawn last, on top.
		assertSame("a moved node is drawn on top", a, nodes.get(nodes.size() - 1));

		map.editNode("b", "B2", 7, "note");
		assertEquals("B2", b.getTitle());
		assertEquals(7, b.getColor());
		map.editEdge("a", "b", "t", "n", Direction_PB.BIDIRECTIONAL, 9);
		assertEquals(Direction_PB.BIDIRECTIONAL, e2.getDirection());
		assertEquals("t", e2.getForwardTitle());

		List<MapObject> deleted = map.deleteNode("a");
		assertSame(a, deleted.get(0));
		assertSame("the node's links go with it", e2, deleted.get(1));
		assertTrue(map.getEdges().isEmpty());
		assertFalse(map.doesObjectExist("a"));
		// The object list and the id lookup have the same size after the deletion.
		assertEquals(map.getMapObjects().size(), map.getMap().size());
		// Deleting an unknown id returns null, not an empty list.
		assertNull(map.deleteNode("a"));

		// a link from a node to itself, added and edited, keeps the node in the list once
		map.addEdge("self", "b", "b", "", "", Direction_PB.FORWARD, 0);
		map.editEdge("b", "b", "again", "", Direction_PB.FORWARD, 0);
		// Node b plus its self link make two objects, so b was not listed twice.
		assertEquals(2, map.getMapObjects().size());
		map.deleteNode("b");
		assertTrue(map.getMapObjects().isEmpty());
	}

	@Test
	public void hitTestingFindsTheTopmostNodeAndWidensWithTheHitBox() {
		Map map = new Map();
		map.addNode("low", "", 0, "", new Point(200, 300));
		map.addNode("top", "", 0, "", new Point(210, 300));
		// a node is 120 wide and 94 high around its centre
		assertEquals("top", map.getNodeIDFromPt(new Point(205, 300), false));
		assertEquals("low", map.getNodeIDFromPt(new Point(145, 300), false));
		// x 115 is 25 left of "low"'s edge: missed without the hit box, found with it.
		assertEquals("", map.getNodeIDFromPt(new Point(115, 300), false));
		assertEquals("low", map.getNodeIDFromPt(new Point(115, 300), true));
		// Half-height 47: y 380 is 80 below the centre, a miss; with the hit box y 360 (60 below)
		// is found but y 370 (70 below) is not.
		assertEquals("", map.getNodeIDFromPt(new Point(200, 380), false));
		assertEquals("top", map.getNodeIDFromPt(new Point(200, 360), true));
		assertEquals("", map.getNodeIDFromPt(new Point(200, 370), true));
	}
}
