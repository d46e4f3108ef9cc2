/*
 * Declares an audio output that is fed whole message envelopes through playAudioData rather than
 * raw bytes, with lifecycle calls, flush, drain, cancel, mute, gain and a catch-up mode that can
 * be read and switched off.
 */
package sh.audio;

import sh.connections.SHMessageEnvelopeInterface;

public interface SHAudioDeliveryParallelInterface {
	public void close() throws SHAudioDeliveryException;
	public void start() throws SHAudioDeliveryException;
	public void stop() throws SHAudioDeliveryException;
	public void flush() throws SHAudioDeliveryException;
	public void drain() throws SHAudioDeliveryException;
	public void disableCatchupMode();
	public boolean getCatchupMode();
	public boolean playAudioData(SHMessageEnvelopeInterface messageEnvelope);
	public void cancel();
	public void setMute(boolean status);
	public void setGain(float gain);
}
