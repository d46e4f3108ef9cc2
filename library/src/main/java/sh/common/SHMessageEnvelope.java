/*
 * Carries one message through queueing and speech: identifiers, timing, priority and cancel flags,
 * voice settings and the text. It also holds a queue of audio chunks that a producer fills and a
 * consumer drains. initializeAudio must run before putAudio, takeAudio or clearAudio, because the
 * audio queue is created only there. putAudio records whether the feed has started or ended and
 * wakes any thread blocked in waitForMessageAudio, which waits on this object's monitor. The
 * command, listener and handler slots come from SHMethodEnvelope.
 */
package sh.common;

import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;

import sh.connections.SHConstants;
import sh.connections.SHMessageEnvelopeInterface;
import sh.connections.SHUpdateParametersInterface;

public class SHMessageEnvelope extends SHMethodEnvelope implements SHMessageEnvelopeInterface {
	
	private String fClientIdentifier;
	/**
	 * Set only by the constructor; fragment numbering is kept separately in the next field.
	 */
	private int fMessageIdentifier = 0;
	private int fMessageFragmentIdentifier = 0;
	private Date fTimestamp;
	private boolean fMessageSynchronized = true;
	private SHConstants.MessageState fMessageState = SHConstants.MessageState.SINGLE;
	private SHConstants.MessageType fMessageType = SHConstants.MessageType.STANDARD;
	private SHConstants.MessageTextToAudioConversionState fMessageTextToAudioConversionState = 
			SHConstants.MessageTextToAudioConversionState.UNKNOWN;
	/**
	 * Stays NONE until the first putAudio call, and waitForMessageAudio keeps waiting while it is
	 * NONE.
	 */
	private SHConstants.MessageAudioFeedState fMessageAudioFeedState = SHConstants.MessageAudioFeedState.NONE;
	private SHConstants.CapitalIndicator fCapitalIndicator = SHConstants.CapitalIndicator.NONE;
	/**
	 * SHMessageQueue treats higher numbers as outranking lower ones, and it also starts its
	 * current level at 4.
	 */
	private int fPriorityLevel = 4;
	/**
	 * When true, SHMessageQueue drops queued messages from the same client at the same priority
	 * before adding this one.
	 */
	private boolean fSelfCancel = false;
	private SHUpdateParametersInterface fUpdateParameters;
	
	private String fMessage;
	/**
	 * Null until initializeAudio runs; each chunk is a raw byte array, and an empty array ends the
	 * feed.
	 */
	private LinkedBlockingQueue<byte[]> fAudioBuffer;
	/**
	 * Holds -1 until a rate is set.
	 */
	private int fAudioSampleRate = -1;
	private float fTrailingSilenceTrimRatio = 1.0f;
	private int fTotalAudioWritten = 0;
	
	private boolean fAudioCacheUsed = false;
	private int fSilenceBeforeMessage = 0;
	
	
	public SHMessageEnvelope(int messageIdentifier, String message) {
		fMessageIdentifier = messageIdentifier;
		fMessage = message;
	}
	
	
	public String getClientIdentifier() {
		return fClientIdentifier;
	}
	public void setClientIdentifier(String clientIdentifier) {
		fClientIdentifier = clientIdentifier;
	}
	
	public int getMessageIdentifier() {
		return fMessageIdentifier;
	}
	public int getMessageFragmentIdentifier() {
		return fMessageFragmentIdentifier;
	}
	public void setMessageFragmentIdentifier(int messageFragmentIdentifier) {
		fMessageFragmentIdentifier = messageFragmentIdentifier;
	}
	
	public Date getTimestamp() {
		return fTimestamp;
	}
	public void setTimestamp(Date timestamp) {
		fTimestamp = timestamp;		
	}
	
	public boolean getMessageSynchronized() {
		return fMessageSynchronized;
	}
	public void setMessageSynchronized(boolean messageSynchronized) {
		fMessageSynchronized = messageSynchronized;
	}
	
	public SHConstants.MessageState getMessageState() {
		return fMessageState;
	}
	public void setMessageState(SHConstants.MessageState messageState) {
		fMessageState = messageState;
	}
	
	public SHConstants.MessageType getMessageType() {
		return fMessageType;
	}
	public void setMessageType(SHConstants.MessageType messageType) {
		fMessageType = messageType;
	}
	
	public SHConstants.CapitalIndicator getCapitalIndicator() {
		return fCapitalIndicator;
	}
	public void setCapitalIndicator(SHConstants.CapitalIndicator capitalIndicator) {
		fCapitalIndicator = capitalIndicator;
	}
	
	public int getPriorityLevel() {
		return fPriorityLevel;
	}
	public void setPriorityLevel(int priorityLevel) {
		fPriorityLevel = priorityLevel;
	}
	
	public boolean getSelfCancel() {
		return fSelfCancel;
	}
	public void setSelfCancel(boolean selfCancel) {
		fSelfCancel = selfCancel;
	}
	
	public SHUpdateParametersInterface getUpdateParameters() {
		return fUpdateParameters;
	}
	public void setUpdateParameters(SHUpdateParametersInterface updateParameters) {
		fUpdateParameters = updateParameters;
	}
	
	
	public String getMessage() {
		return fMessage;
	}
	public void setMessage(String message) {
		fMessage = message;
	}
	
	public void setSilenceBeforeMessage(int silenceMilliseconds) {
		fSilenceBeforeMessage = silenceMilliseconds;
	}
	public int getSilenceBeforeMessage() {
		return fSilenceBeforeMessage;
	}
	
	public String toString() {
		// A null client identifier prints as the text null; client a with message 12 and text
		// Hello gives a 12, then Hello on the next line.
		return fClientIdentifier + " " + Integer.toString(fMessageIdentifier) + "\n" + fMessage;
	}
	
	
	public void initializeAudio() {
		// Replaces any earlier buffer, so chunks still queued in it are dropped.
		fAudioBuffer = new LinkedBlockingQueue<byte[]>();
	}
	
	public int getAudioSampleRate() {
		return fAudioSampleRate;	
	}
	public void setAudioSampleRate(int audioSampleRate) {
		fAudioSampleRate = audioSampleRate;
	}
	
	public float getTrailingSilenceTrimRatio() {
		return fTrailingSilenceTrimRatio;
	}
	public void setTrailingSilenceTrimRatio(float trailingSilenceTrimRatio) {
		fTrailingSilenceTrimRatio = trailingSilenceTrimRatio;
	}
	
	public void setTotalAudioWritten(int totalWritten) {
		fTotalAudioWritten = totalWritten;
	}
	public int getTotalAudioWritten() {
		return fTotalAudioWritten;
	}
	
	public void setAudioCacheUsed(boolean audioCacheUsed) {
		fAudioCacheUsed = audioCacheUsed;
	}
	public boolean getAudioCacheUsed() {
		return fAudioCacheUsed;
	}
	
	public void setMessageTextToAudioConversionState(SHConstants.MessageTextToAudioConversionState messageTextToAudioConversionState) {
		fMessageTextToAudioConversionState = messageTextToAudioConversionState;
	}
	public SHConstants.MessageTextToAudioConversionState getMessageTextToAudioConversionState() {
		return fMessageTextToAudioConversionState;
	}
	
	public SHConstants.MessageAudioFeedState getMessageAudioFeedState() {
		return fMessageAudioFeedState;
	}
	
	// An empty chunk marks the end of the audio feed
	@Override
	public void putAudio(byte[] bytes) throws InterruptedException {
		if (bytes.length > 0) {
			// The state is set before the chunk is queued, so a waiter woken below already sees
			// STARTED or ENDED.
			fMessageAudioFeedState = SHConstants.MessageAudioFeedState.STARTED;
		} else {
			fMessageAudioFeedState = SHConstants.MessageAudioFeedState.ENDED;
		}
		// The queue is unbounded, so put does not wait for space here, though it still declares
		// InterruptedException.
		fAudioBuffer.put(bytes);
		// notifyAll must hold this object's monitor; it wakes threads parked in
		// waitForMessageAudio.
		synchronized(this) {
			notifyAll();
		}
	}

	@Override
	public byte[] takeAudio() throws InterruptedException {
		// Blocks until a chunk is available; a consumer should stop after taking an empty array.
		return fAudioBuffer.take();
	}

	@Override
	public void clearAudio() {
		fAudioBuffer.clear();
	}

	@Override
	public boolean isEmptyAudio() {
		// A buffer that was never initialized counts as empty.
		if (fAudioBuffer != null && fAudioBuffer.isEmpty() == false) return false;
		return true;
	}
	
	@Override
	public boolean waitForMessageAudio() throws InterruptedException {
		synchronized(this) {
			// wait releases the monitor so putAudio can notify, and the 50 ms timeout re-checks
			// the state even if a notify is missed; an interrupt ends the wait with
			// InterruptedException.
			while(fMessageAudioFeedState.equals(SHConstants.MessageAudioFeedState.NONE)) {
				wait(50);
			}
			if (fMessageAudioFeedState.equals(SHConstants.MessageAudioFeedState.NONE)) return false;
			return true;
		}
	}
	

}
