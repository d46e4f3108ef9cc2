/*
 * Declares a speech player. It takes an audio data handler, a set of connector engine names and a
 * queue peek handler, and is initialized with a module and an audio speech cache. It then speaks
 * message envelopes and offers pause, resume, cancel, volume, rate and pitch controls.
 */
package sh.connections;

import java.util.Set;

import sh.audio.SHAudioSpeechCache;

public interface SHAudioSpeechPlayerInterface {
	
	public boolean setAudioDataHandler(SHAudioDataHandlerInterface audioDataHandler);

	public void setConnectorEngineSet(Set<String> connectorEngineSet);

	public void setMessagePeekHandler(SHMessageQueuePeekHandlerInterface messagePeekHandler);

	public boolean initialize(SHModuleInterface module, SHAudioSpeechCache audioSpeechCache);

	public boolean close();

	public boolean notifyEngineChanged(String engineIdentifier);

	public boolean speak(SHMessageEnvelopeInterface messageEnvelope);

	public boolean cancel();

	public boolean pause();

	public boolean resume();

	public boolean setVolume(float volume);

	public boolean isPlayerHandlesRate();

	public boolean setRate(float rate);

	public boolean isPlayerHandlesPitch();

	public boolean setPitch(float pitch);

	public boolean setClientUseSonic(boolean useSonic);

}
