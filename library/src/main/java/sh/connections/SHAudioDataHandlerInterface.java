/*
 * Declares a receiver of audio, given either as raw bytes or as a whole message envelope.
 */
package sh.connections;

public interface SHAudioDataHandlerInterface {
	
	public boolean processAudio(byte[] audioData);

	public boolean processAudio(SHMessageEnvelopeInterface messageEnvelope);

	public boolean updateAudioLine();
	
}
