package sh.comm;

import java.util.Base64;

import log.common.CascadingLoggerInterface;

import sh.common.SHMessageEnvelope;
import sh.connections.SHAudioDataHandlerInterface;
import sh.connections.SHConstants;
import sh.connections.SHEventsListenerInterface;
import sh.connections.SHMessageEnvelopeInterface;

/**
 * Client side of SHServerCommMessageData. When the server tells that the audio of a message
 * is available, the metadata (header, message) and the Base64 audio chunks are pulled through
 * the message data handler, decoded into a client message envelope and handed to the audio
 * data handler, until the server sends m::status::end.
 */
public class SHClientCommMessageData implements SHEventsListenerInterface {
	private CascadingLoggerInterface log;
	private SHCommMessageDataHandlerInterface fMessageDataHandler;
	private SHAudioDataHandlerInterface fAudioDataHandler;
	private Base64.Decoder fBase64Decoder = Base64.getMimeDecoder();

	/**
	 * Volatile because the caller, the event source and the retrieval threads run on different
	 * threads.
	 */
	private volatile int fCurrentMessageIdentifier = 0;
	private volatile int fCancelledMessageIdentifier = 0;

	public SHClientCommMessageData(SHCommMessageDataHandlerInterface messageDataHandler,
			SHAudioDataHandlerInterface audioDataHandler, CascadingLoggerInterface logger) {
		log = logger.clone(SHClientCommMessageData.class);
		fMessageDataHandler = messageDataHandler;
		fAudioDataHandler = audioDataHandler;
	}

	/**
	 * Indicate that a speak() method call has been invoked
	 *
	 * @param messageIdentifier	The unique numeric identifier of the speak request
	 * @param message	The message to be spoken
	 * @param speakSync	true to wait until the current speak finished before speaking message
	 */
	public void indicateSpeak(int messageIdentifier, String message, boolean speakSync) {
		fCurrentMessageIdentifier = messageIdentifier;
	}

	/**
	 * Cancel the audio of the current message: chunks still arriving for it are dropped.
	 *
	 * @return true
	 */
	public boolean cancel() {
		// Chunks of messages whose identifier is not above this one are dropped.
		fCancelledMessageIdentifier = fCurrentMessageIdentifier;
		return true;
	}

	/**
	 * The audio of a message is available on the server: retrieve it on its own thread.
	 */
	@Override
	public void messageAudioAvailable(String clientIdentifier, final int messageIdentifier) {
		// The server calls this from inside its processAudio loop and queues the end record only
		// after that loop. Retrieving on the calling thread would never reach that record.
		Thread retrieval = new Thread(new Runnable() {
			@Override
			public void run() {
				retrieveMessage(messageIdentifier);
			}
		}, "SH message data " + messageIdentifier);
		retrieval.setDaemon(true);
		retrieval.start();
	}

	// the other events carry no audio
	@Override
	public void messageBegin(String clientIdentifier, int messageIdentifier) {}

	@Override
	public void messageEnd(String clientIdentifier, int messageIdentifier) {}

	@Override
	public void messagePause(String clientIdentifier, int messageIdentifier) {}

	@Override
	public void messageResume(String clientIdentifier, int messageIdentifier) {}

	@Override
	public void messageCancel(String clientIdentifier, int messageIdentifier) {
		// Only raises the cancelled identifier, never lowers it.
		if (messageIdentifier > fCancelledMessageIdentifier) {
			fCancelledMessageIdentifier = messageIdentifier;
		}
	}

	private void retrieveMessage(int availableIdentifier) {
		SHMessageEnvelopeInterface playerEnvelope = null;
		boolean endOfAudioPut = false;
		try {
			// m::header::<messageIdentifier>::<sampleRate>::<state>
			String header = fMessageDataHandler.getMessageData("metadata", "header");
			// m::message::<message>
			String message = fMessageDataHandler.getMessageData("metadata", "message");
			if (header == null || message == null) {
				log.error("Error in retrieveMessage method: no metadata for message " + availableIdentifier);
				return;
			}
			// "m::header::7::16000::single" splits into m, header, 7, 16000, single, hence indices
			// 2 to 4.
			String[] headerFields = header.split("::");
			int messageIdentifier = Integer.parseInt(headerFields[2]);
			final SHMessageEnvelopeInterface envelope = new SHMessageEnvelope(messageIdentifier,
					message.substring("m::message::".length()));
			envelope.setAudioSampleRate(Integer.parseInt(headerFields[3]));
			envelope.setMessageState(toMessageState(headerFields[4]));
			envelope.initializeAudio();

			// the audio data handler plays while the chunks are pulled
			Thread player = new Thread(new Runnable() {
				@Override
				public void run() {
					fAudioDataHandler.processAudio(envelope);
				}
			}, "SH message audio " + messageIdentifier);
			player.setDaemon(true);
			player.start();
			// Set only once the player runs, so the catch sends an end marker only to a started
			// player.
			playerEnvelope = envelope;

			while (true) {
				String data = fMessageDataHandler.getMessageData("audiodata", Integer.toString(messageIdentifier));
				// Null comes from a failed getMessageData.
				if (data == null || data.startsWith("m::status::end")) {
					break;
				}
				// other status records (cancel: the chunk was dropped by the server) carry no audio;
				// the retrieval goes on to the end record, which releases the server
				if (data.startsWith("m::")) {
					continue;
				}
				// The MIME decoder skips the line separators that the server's MIME encoder puts
				// into the 1024-byte chunks.
				byte[] bytes = fBase64Decoder.decode(data);
				// An empty chunk is the end of the audio and is passed even for a cancelled
				// message, so the player can finish.
				if (bytes.length == 0) {
					endOfAudioPut = true;
					envelope.putAudio(bytes);
				} else if (messageIdentifier > fCancelledMessageIdentifier) {
					envelope.putAudio(bytes);
				}
			}
			// an empty chunk ends the message audio for the player
			if (!endOfAudioPut) {
				envelope.putAudio(new byte[0]);
			}
		} catch (Exception ex) {
			log.error("Error in retrieveMessage method:\n" + ex);
			if (playerEnvelope != null && !endOfAudioPut) {
				try {
					playerEnvelope.putAudio(new byte[0]);
				} catch (Exception endEx) {
					log.error("Error in retrieveMessage method:\n" + endEx);
				}
			}
		}
	}

	private static SHConstants.MessageState toMessageState(String state) {
		if (state.equals("single"))
			return SHConstants.MessageState.SINGLE;
		if (state.equals("begin"))
			return SHConstants.MessageState.BEGIN;
		if (state.equals("end"))
			return SHConstants.MessageState.END;
		// Unknown states map to MIDDLE, as the server maps them to "middle".
		return SHConstants.MessageState.MIDDLE;
	}
}
