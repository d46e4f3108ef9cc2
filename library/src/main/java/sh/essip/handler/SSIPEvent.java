/*
 * Turns one SSIP reply into an event: the code on the reply's last line picks the type through
 * toType, and the data lines before it supply the speech and client identifiers, in that order.
 */
package sh.essip.handler;

import java.util.List;

/**
 * An SSIP event (7xx): message id, client id, [index mark], type.
 */
public class SSIPEvent {

	public enum SSIPEventType {INDEX_MARK, BEGIN, END, CANCEL, PAUSE, RESUME, AUDIO_AVAILABLE, UNKNOWN}

	private final SSIPEventType fType;
	private final ID fSpeechID;
	private final ID fClientID;

	public SSIPEvent(JSSIPResponse response) {
		this.fType = toType(response.getCode());
		List<String> data = response.getData();
		// A reply with fewer than two data lines leaves the missing identifiers null, so callers
		// of the getters must allow for null.
		this.fSpeechID = data.size() > 0 ? new ID(data.get(0)) : null;
		this.fClientID = data.size() > 1 ? new ID(data.get(1)) : null;
	}

	private static SSIPEventType toType(int code) {
		switch (code) {
		case 700: return SSIPEventType.INDEX_MARK;
		case 701: return SSIPEventType.BEGIN;
		case 702: return SSIPEventType.END;
		case 703: return SSIPEventType.CANCEL;
		case 704: return SSIPEventType.PAUSE;
		case 705: return SSIPEventType.RESUME;
		case 706: return SSIPEventType.AUDIO_AVAILABLE;
		default: return SSIPEventType.UNKNOWN;
		}
	}

	public SSIPEventType getType() {
		return this.fType;
	}

	public ID getSpeechID() {
		return this.fSpeechID;
	}

	public ID getClientID() {
		return this.fClientID;
	}
}
