package sh.comm;

/**
 * Source of the message data (metadata records and Base64 audio chunks) that an
 * SHServerCommMessageData provides to its SHClientCommMessageData.
 */
public interface SHCommMessageDataHandlerInterface {

	/**
	 * type is "audiodata" or "metadata"; for metadata, identifier is "header" or "message". Null
	 * is returned on failure.
	 */
	public String getMessageData(String type, String identifier);

}
