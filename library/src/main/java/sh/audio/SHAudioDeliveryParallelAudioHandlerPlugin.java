/*
 * Implements the parallel delivery interface by handing each message envelope to the audio data
 * handler given at construction. Every lifecycle and control method is empty, and catch-up mode is
 * always reported as off, so the handler alone decides what happens to the audio.
 */
package sh.audio;

import log.common.CascadingLoggerInterface;

import sh.connections.SHAudioDataHandlerInterface;
import sh.connections.SHMessageEnvelopeInterface;

public class SHAudioDeliveryParallelAudioHandlerPlugin implements SHAudioDeliveryParallelInterface {
	private CascadingLoggerInterface log;
	private SHAudioDataHandlerInterface fAudioDataHandler;
	
	public SHAudioDeliveryParallelAudioHandlerPlugin(SHAudioDataHandlerInterface audioDataHandler, CascadingLoggerInterface logger) {
		// The logger is cloned per class so its output is tagged with this class.
		this.log = logger.clone(SHAudioDeliveryParallelAudioHandlerPlugin.class);
		fAudioDataHandler = audioDataHandler;
	}

	public void close() throws SHAudioDeliveryException {
	}

	public void start() throws SHAudioDeliveryException {
	}

	public void stop() throws SHAudioDeliveryException {
	}

	public void flush() {
	}

	public void disableCatchupMode() {		
	}

	public boolean getCatchupMode() {
		return false;
	}

	/**
	 * Any exception from the handler is logged and turned into false, so callers see a failed play
	 * instead of an exception.
	 */
	public boolean playAudioData(SHMessageEnvelopeInterface messageEnvelope) {
		try {
			return fAudioDataHandler.processAudio(messageEnvelope);
		} catch (Exception ex) {
			log.error("Error in playAudioData method:\n" + ex);
			return false;
		}
	}

	public void cancel() {
	}

	public void drain() {
	}

	public void setMute(boolean status) {
	}

	public void setGain(float gain) {
	}

}
