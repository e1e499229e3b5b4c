package edu.umich.imlc.collabrify.client;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Participant_PB;

/**
 * A participant of a session. Immutable.
 */
public class CollabrifyParticipant {

	private final long id;
	private final String gmail;
	private final String displayName;

	/**
	 * Takes the fields as the server sent them. Protocol buffer getters return defaults ("" or 0)
	 * for fields that are not set, never null.
	 */
	public CollabrifyParticipant(Participant_PB participant) {
		this.id = participant.getParticipantId();
		this.gmail = participant.getGmail();
		this.displayName = participant.getDisplayName();
	}

	/** The participant id the server gave on joining */
	public long getId() {
		return id;
	}

	public String getGmail() {
		return gmail;
	}

	/** The name other participants see */
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public String toString() {
		// Example: name Ann, gmail a, id 7 gives "Ann <a> #7".
		return displayName + " <" + gmail + "> #" + id;
	}
}
