package edu.umich.imlc.collabrify.client;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Participant_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Session_PB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A Collabrify session as this client knows it: what the server described, plus the participants
 * and the current order id kept up to date from the channel. Thread-safe.
 */
public class CollabrifySession {

	private final long id;
	private final String name;
	private final List<String> tags;
	private final String password;
	private final boolean passwordProtected;
	private final CollabrifyParticipant owner;
	private final boolean hasBaseFile;
	private final int baseFileSize;

	/** Participants by id, in the order they became known */
	private final Map<Long, CollabrifyParticipant> participants = new LinkedHashMap<Long, CollabrifyParticipant>();
	/**
	 * Atomic so that updateCurrentOrderId can raise it from several threads without a lock. After
	 * construction it never goes down.
	 */
	private final AtomicLong currentOrderId;
	/**
	 * volatile so that a flag set on one thread is seen by readers on other threads, which read it
	 * without a lock.
	 */
	private volatile boolean ended = false;

	/**
	 * @param session | The session as the server described it
	 * @param password | The password used to get into it ("" or null when none)
	 */
	public CollabrifySession(Session_PB session, String password) {
		this.id = session.getSessionId();
		this.name = session.getSessionName();
		// Copied and then wrapped, so neither the protocol buffer's list nor callers can change
		// the tags.
		this.tags = Collections.unmodifiableList(new ArrayList<String>(session.getSessionTagList()));
		// null becomes "" so that password() never returns null and requests can always set it.
		this.password = password == null ? "" : password;
		this.passwordProtected = session.getPasswordProtected();
		this.owner = new CollabrifyParticipant(session.getOwner());
		// Depends on whether the key is present, not on the size, so a base file of 0 bytes still
		// counts.
		this.hasBaseFile = session.hasBaseFileKey();
		this.baseFileSize = session.getBaseFileSize();
		this.currentOrderId = new AtomicLong(session.getCurrentOrderId());
		for(Participant_PB p : session.getParticipantList()) {
			participants.put(p.getParticipantId(), new CollabrifyParticipant(p));
		}
	}

	public long id() {
		return id;
	}

	public String name() {
		return name;
	}

	/** The session's tags (read only) */
	public List<String> sessionTags() {
		return tags;
	}

	/** The password this client uses for the session, "" when none */
	public String password() {
		return password;
	}

	public boolean isPasswordProtected() {
		return passwordProtected;
	}

	public CollabrifyParticipant owner() {
		return owner;
	}

	/** True if the session was created with a base file */
	public boolean hasBaseFile() {
		return hasBaseFile;
	}

	/** Size in bytes of the base file when the server described the session */
	public int baseFileSize() {
		return baseFileSize;
	}

	/** The participant with this id, or null if not known */
	public CollabrifyParticipant participant(long participantId) {
		// Every access to participants locks the map itself, because LinkedHashMap is not
		// thread-safe.
		synchronized(participants) {
			return participants.get(participantId);
		}
	}

	/** A copy of the known participants */
	public List<CollabrifyParticipant> participants() {
		synchronized(participants) {
			// The copy is taken under the lock, so callers can iterate it while other threads
			// change the map.
			return new ArrayList<CollabrifyParticipant>(participants.values());
		}
	}

	public int participantCount() {
		synchronized(participants) {
			return participants.size();
		}
	}

	/** Adds the participant, replacing one with the same id */
	public void addParticipant(CollabrifyParticipant p) {
		synchronized(participants) {
			// Re-putting an existing id keeps its original place in the order, because
			// LinkedHashMap insertion order ignores re-puts.
			participants.put(p.getId(), p);
		}
	}

	/** @return the removed participant, or null if none had this id */
	public CollabrifyParticipant removeParticipant(long participantId) {
		synchronized(participants) {
			return participants.remove(participantId);
		}
	}

	/** Adds or replaces the participants described */
	public void updateParticipantInfo(List<Participant_PB> participantList) {
		synchronized(participants) {
			for(Participant_PB p : participantList) {
				participants.put(p.getParticipantId(), new CollabrifyParticipant(p));
			}
		}
	}

	/**
	 * Brings the participants in line with the server's list of participant ids: known participants
	 * not in it are dropped.
	 * @return the ids in the list that are not known here, whose details must be fetched
	 */
	public List<Long> onChannelConnectSynchronization(Set<Long> participantIds) {
		// One lock covers both passes, so no add or remove can slip in between pruning and
		// building the unknown list. Example: known {1,2,3} and server {2,3,4} drops 1 and returns
		// [4].
		synchronized(participants) {
			Iterator<Long> known = participants.keySet().iterator();
			while(known.hasNext()) {
				// Removal goes through the iterator. Removing from the map directly here would
				// throw ConcurrentModificationException.
				if(!participantIds.contains(known.next()))
					known.remove();
			}
			List<Long> unknown = new ArrayList<Long>();
			for(Long pid : participantIds) {
				if(!participants.containsKey(pid))
					unknown.add(pid);
			}
			return unknown;
		}
	}

	/** Order id of the newest event known to exist in the session, -1 if none */
	public long currentOrderId() {
		return currentOrderId.get();
	}

	/** Raises the current order id to orderId if that is newer */
	public void updateCurrentOrderId(long orderId) {
		long old;
		// The loop repeats the compare-and-set when another thread changes the value in between.
		do {
			old = currentOrderId.get();
			// Stopping here means an older or duplicate order id never lowers the value.
			if(old >= orderId)
				return;
		} while(!currentOrderId.compareAndSet(old, orderId));
	}

	/** Marks the session as ended by its owner */
	public void endSession() {
		ended = true;
	}

	public boolean sessionEnded() {
		return ended;
	}

	@Override
	public String toString() {
		return "CollabrifySession " + id + " \"" + name + "\" " + tags;
	}
}
