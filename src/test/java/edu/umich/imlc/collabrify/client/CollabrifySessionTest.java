/*
 * Checks CollabrifySession's participant bookkeeping when it is built from a Session_PB. The test
 * covers adding and removing one participant, reconciling with the set of ids the server reports,
 * and refreshing participants from fetched Participant_PB info.
 */
package edu.umich.imlc.collabrify.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.common.collect.ImmutableSet;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Participant_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Session_PB;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CollabrifySessionTest {

	/**
	 * Builds a participant whose gmail and display name both come from name.
	 */
	private static Participant_PB participant(long id, String name) {
		return Participant_PB.newBuilder().setParticipantId(id).setGmail(name + "@mail.example").setDisplayName(name).build();
	}

	@Test
	public void participantBookkeeping() {
		// Session 7 lists ann (1) and bob (2) both as participant ids and as full participants.
		Session_PB pb = Session_PB.newBuilder().setSessionId(7).setSessionName("g").setOwner(participant(1, "ann"))
				.addParticipantId(1).addParticipantId(2).addParticipant(participant(1, "ann")).addParticipant(participant(2, "bob")).build();
		CollabrifySession session = new CollabrifySession(pb, null);
		assertEquals(2, session.participantCount());

		session.addParticipant(new CollabrifyParticipant(participant(3, "cy")));
		assertEquals("cy", session.removeParticipant(3).getDisplayName());
		// A second removal of the same id finds nothing and returns null.
		assertNull(session.removeParticipant(3));

		// the server now has 1, 4 and 5: bob is dropped, 4 and 5 must be fetched
		assertEquals(Arrays.asList(4L, 5L), session.onChannelConnectSynchronization(ImmutableSet.of(1L, 4L, 5L)));
		// The call returns the ids the server has that the session lacks, 4 and 5 in that order,
		// and drops bob, who is local only; that leaves ann alone.
		assertNull(session.participant(2));
		assertEquals(1, session.participantCount());

		// Adds 4 and 5 and replaces ann's stored info, so her display name becomes "ann2" and the
		// count becomes 3.
		session.updateParticipantInfo(Arrays.asList(participant(4, "dee"), participant(5, "eve"), participant(1, "ann2")));
		assertEquals(3, session.participantCount());
		assertEquals("ann2", session.participant(1).getDisplayName());
		assertEquals("eve", session.participant(5).getDisplayName());
		// Once every server id is known, reconciliation has nothing left to fetch.
		assertEquals(Collections.emptyList(), session.onChannelConnectSynchronization(ImmutableSet.of(1L, 4L, 5L)));
	}
}
