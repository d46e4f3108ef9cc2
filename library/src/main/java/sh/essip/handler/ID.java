package sh.essip.handler;

/**
 * Identifier handed out by the SSIP server (message id, client id).
 */
public class ID {
	private final String fValue;

	public ID(String value) {
		// Trimmed so an id that came with spaces or line ends around it equals one without them.
		this.fValue = value.trim();
	}

	public String getValue() {
		return this.fValue;
	}

	@Override
	public boolean equals(Object other) {
		return (other instanceof ID) && ((ID) other).fValue.equals(this.fValue);
	}

	@Override
	public int hashCode() {
		return this.fValue.hashCode();
	}

	@Override
	public String toString() {
		return this.fValue;
	}
}
