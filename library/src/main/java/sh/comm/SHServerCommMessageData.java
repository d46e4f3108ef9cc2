package sh.comm;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import log.common.CascadingLoggerInterface;

import sh.connections.SHAudioDataHandlerInterface;
import sh.connections.SHConstants;
import sh.connections.SHEventsListenerInterface;
import sh.connections.SHMessageEnvelopeInterface;

import java.util.Base64;

/**
 * This class handles the client audio data emulation for the TTS plugin.
 * Usage of this class requires the use of an SHClientCommMessageData class on
 * the client side, as the data format necessitates decoding by the SHClientCommMessageData class
 * prior to handing the message audio data to the SHAudioDataHandlerInterface implementation.
 */
public class SHServerCommMessageData implements SHAudioDataHandlerInterface {
	private CascadingLoggerInterface log;	
	private static final boolean DEBUG_MODE = false;
	// blocked mode requires multi-threaded environment
	private static boolean GET_MESSAGE_DATA_BLOCKED_MODE = true;
	
	/**
	 * Each 1024-byte chunk encodes to 1368 Base64 characters plus line separators.
	 */
	private static final int BYTES_TRANSFER_SIZE = 1024;

	/**
	 * Unbounded, so put() does not wait for the client.
	 */
	private BlockingQueue<String> fMessageDataBuffer = new LinkedBlockingQueue<String>();
	private Base64.Encoder fBASE64Encoder = Base64.getMimeEncoder();
	private SHMessageEnvelopeInterface fServerMessageEnvelope;
	private boolean fClientRetrievingMessageData = true;
	private SHEventsListenerInterface fEventsListener;
	
	private int fCurrentMessageIdentifier = 0;
	private int fCancelledMessageIdentifier = 0;
	private boolean fCancelPending = false;
		
	public SHServerCommMessageData(SHEventsListenerInterface eventsListener,
			CascadingLoggerInterface logger) {
		log = logger.clone(SHServerCommMessageData.class);
		fEventsListener = eventsListener;
	}
	
	/**
	 * Cancel speaking the current message 
	 * 
	 * @return true if the message cancel request was accepted, false otherwise.
	 */
	public boolean cancel() {
		fCancelledMessageIdentifier = fCurrentMessageIdentifier;
		// Makes processAudio stop queueing audio, and getMessageAudioData replace queued chunks
		// with a cancel status.
		fCancelPending = true;
		
		return true;
	}
	
	/**
	 * Indicate that a speak() method call has been invoked
	 * 
	 * @param messageIdentifier	The unique numeric identifier of the speak request
	 * @param message	The message to be spoken
	 * @param speakSync	true to indicate wait until current speak finished before speaking message,
	 * 					false to indicate cancel current speak and speak message immediately
	 */
	public void indicateSpeak(int messageIdentifier, String message, boolean speakSync) {
		fCurrentMessageIdentifier = messageIdentifier;
	}
		
	private String getMetadataGroupHeader(int messageIdentifier, String message,
			int sampleRate, SHConstants.MessageState messageState) {
		
		// build header(messageIdentifier, audioSampleRate, messageState)
		String metadataGroupHeader = new StringBuilder("m::header::").
									append(getMetadataMessageIdentifier(messageIdentifier)).append("::").
									append(getMetadataAudioSampleRate(sampleRate)).append("::").
									append(getMetadataMessageState(messageState)).toString();
		
		return metadataGroupHeader;
	}
	
	private String getMetadataMessageIdentifier(int messageIdentifier) {
		String metadataMessageIdentifier = Integer.toString(messageIdentifier);
									
		return metadataMessageIdentifier;
	}
	
	private String getMetadataAudioSampleRate(int sampleRate) {
		String metadataAudioSampleRate = Integer.toString(sampleRate);
									
		return metadataAudioSampleRate;
	}

	private String getMetadataMessageState(SHConstants.MessageState messageState) {
		String metadataMessageState = "middle";
		if (messageState.equals(SHConstants.MessageState.SINGLE))
			metadataMessageState = "single";
		else if (messageState.equals(SHConstants.MessageState.BEGIN))
			metadataMessageState = "begin";
		else if (messageState.equals(SHConstants.MessageState.END))
			metadataMessageState = "end";
									
		return metadataMessageState;
	}

	private String getMetadataGroupMessage(String message) {
		// m::message::message
		String metadataGroupStatus = new StringBuilder("m::message::").
									append(getMetadataMessage(message)).toString();
		
		return metadataGroupStatus;
	}
	
	private String getMetadataMessage(String message) {
		// handle the case when the message is a blank
		if (message.length() == 0)
			message = "blank";
		
		return message;
	}

	private String getMetadataGroupStatus(String status) {
		// m::status::single
		String metadataGroupStatus = new StringBuilder("m::status::").
									append(status).toString();
		
		return metadataGroupStatus;
	}
	
	private String getEncodedAudioData(byte[] bytes) throws IOException {
		String encodedString = fBASE64Encoder.encodeToString(bytes);
		
		return encodedString;
	}
	
	private void addToMessageDataBuffer(String messageData)
			throws InterruptedException {
		fMessageDataBuffer.put(messageData);
	}
	
	/**
	 * This method is used by SHClientCommMessageData to retrieve message data
	 * received from the SHServerCommMessageData instance. The data format includes
	 * both metadata and audio data records - these require external decoding by the
	 * SHClientCommMessageData.
	 * 
	 * @param type	The message data type (metadata or audio) to request
	 * @param identifier	The unique string identifier associated with the metadata
	 * record to retrieve
	 * @return	The message data - metadata string, or audio data string
	 */
	public String getMessageData(String type, String identifier) {
		try {
			
			if (type.equalsIgnoreCase("audiodata"))
				return getMessageAudioData();
			else
				return getMessageMetadata(identifier);
			
		} catch (Exception ex) {
			log.error(new StringBuilder("Error in getMessageData method:\n").
					append(ex).toString());
			
			return null;
		}
	}
	
	private String getMessageAudioData() throws InterruptedException {
		// check to ensure data is available
		if (!GET_MESSAGE_DATA_BLOCKED_MODE && fMessageDataBuffer.isEmpty())
			return getMetadataGroupStatus("unavailable");
		
		String messageData = fMessageDataBuffer.take();

		if (messageData.startsWith("m::")) {
			// The end record releases processAudio, which waits for it. Clearing the envelope
			// makes the next metadata request wait for the next message.
			if (messageData.startsWith("m::status::end")) {
				synchronized (this) {
					fClientRetrievingMessageData = false;
					fServerMessageEnvelope = null;
					notifyAll();
				}
			}
		} else {
			// handle case when message is cancelled; allow empty data at end to escape
			// and let client process end state
			if (fCancelPending && !messageData.equals("")) {
				// note: don't check client data buffer; break out once it receives notice to cancel
				return getMetadataGroupStatus("cancel");
			}
		}
	
		return messageData;
	}
	
	private String getMessageMetadata(String metadataGroupIdentifier) {
		
		// await availability of message envelope
		synchronized (this) {
		    // Waits until processAudio sets the envelope and notifies; after an interrupt it waits
		    // again.
		    while (fServerMessageEnvelope == null) {
		    	try {
					wait();
				} catch (InterruptedException ex) {
					log.error(new StringBuilder("Error in getMessageMetadata method:\n").
							append(ex).toString());
					
				}
		    }
		}
		
		if (metadataGroupIdentifier.equals("header")) {
			return getMetadataGroupHeader(fServerMessageEnvelope.getMessageIdentifier(),
					fServerMessageEnvelope.getMessage(),
					fServerMessageEnvelope.getAudioSampleRate(),
					fServerMessageEnvelope.getMessageState());
		} else if (metadataGroupIdentifier.equals("message")) {
			return getMetadataGroupMessage(fServerMessageEnvelope.getMessage());
		}
		
		// Unknown identifiers give null, which the client treats as missing metadata.
		return null;
	}
	
	/**
	 * Accepts a byte array of audio sample data and provides it to the client for processing.
	 * 
	 * Note: This method is not implemented.
	 * 
	 * @param	samples	The audio samples associated with the message
	 * @return	false
	 */
	@Override
	public boolean processAudio(byte[] samples) {	
		return false;
	}
	
	/**
	 * Updates new audio line characteristics.
	 * 
	 * Note: This method is not implemented.
	 * 
	 * @return  false
	 */
	@Override
	public boolean updateAudioLine() {
		return false;
	}

	/**
	 * Accepts the audio of a message envelope and provides it to the client for processing.
	 * 
	 *  Data is buffered, encoded, and made available to the SHClientCommMessageData
	 *  instance using the getMessageData method. The thread does not exit until the end of
	 *  the message data is retrieved by the SHClientCommMessageData instance.
	 * 
	 * @param   messageEnvelope  The message envelope associated with the audio
	 * @return  true if processing was successful, false otherwise
	 */
	@Override
	public boolean processAudio(SHMessageEnvelopeInterface messageEnvelope) {
		try {
			
			// Set before the notify so that waiting metadata requests find it.
			fServerMessageEnvelope = messageEnvelope;
			int messageIdentifier = messageEnvelope.getMessageIdentifier();
			
			// A message newer than the last cancelled one clears a pending cancel.
			if (messageIdentifier > fCancelledMessageIdentifier)
				fCancelPending = false;
			
			byte[] sample;
		    
			// signal identifer and message availability
			synchronized (this) {
				notifyAll();
			}
		    
			fClientRetrievingMessageData = true;
			
			int counter = 0;
			do {
				
				sample = messageEnvelope.takeAudio();			
				
				// write message samples to buffer
				if (!fCancelPending || (sample.length == 0))
					addMessageFragmentsToMessageDataBuffer(sample);
								
				// let listener know message audio has been rendered
				if (++counter == 1) {
					
					// client unavailable via thread; force synchronization with audio callback
					fEventsListener.messageAudioAvailable("unknown client", messageIdentifier);
				}
				
			} while (sample.length != 0);
			
			// write message end
			addToMessageDataBuffer(getMetadataGroupStatus("end"));

			// await message retrieval by client before returning
			synchronized(this) {
				// Returns only after the client has read the end record, so the next message
				// cannot reuse the buffer early.
				while (fClientRetrievingMessageData) {
					try {		
						wait();				
					} catch (InterruptedException ex) {
						log.error(new StringBuilder("Error in processAudio method:\n").
								append(ex).toString());
					}					
				}
			}
						
			fServerMessageEnvelope = null;
			return true;
			
		} catch (Exception ex) {
			log.error(new StringBuilder("Error in processAudio method:\n").
					append(ex).toString());

		}
		
		return false;
	}

	private void addMessageFragmentsToMessageDataBuffer(byte[] sample)
			throws InterruptedException, IOException {
		
		int sampleLength = sample.length;
		
		// if length is zero, this indicates the end of message characters from TTS;
		// enable parsing to conclude
		if (sampleLength == 0) {
			// Zero bytes encode to "", which the client decodes back to the empty end marker.
			addToMessageDataBuffer(getEncodedAudioData(sample));
			
			return;
		}
		
		int sampleFrom = 0;
		int sampleTo = 0;
		
		// 2500 bytes give records for bytes 0-1024, 1024-2048 and 2048-2500.
		do {
			// write full byte array in chunks specified by buffer size
			sampleTo = sampleFrom + BYTES_TRANSFER_SIZE;
			if (sampleTo > sampleLength)
				sampleTo = sampleLength;
			byte[] subSample = Arrays.copyOfRange(sample, sampleFrom, sampleTo);
			String encodedData = getEncodedAudioData(subSample);
			addToMessageDataBuffer(encodedData);
			
			if (DEBUG_MODE)
				log.debug(new StringBuilder("processAudio sampleFrom: ").
						append(sampleFrom).append(" sampleTo: ").append(sampleTo).append(
						" sampleLength: ").append(sampleLength).append(" timestamp: ").
						append(System.currentTimeMillis()).toString());

			if (sampleTo == sampleLength)
				break;
			else
				sampleFrom += BYTES_TRANSFER_SIZE;
			
		} while (true);
	}
	
}
