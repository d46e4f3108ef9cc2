/*
 * Declares a speech message that is passed to modules, players and queue handlers. It extends the
 * method envelope with the message and fragment identifiers, client, timestamp, state, type,
 * capital indicator, priority and text. It also adds audio fields: sample rate, trim ratio, amount
 * written, cache use, conversion state and feed state. Audio chunks are stored with putAudio and
 * read with takeAudio, both of which can be interrupted.
 */
package sh.connections;

import java.util.Date;

public interface SHMessageEnvelopeInterface extends SHMethodEnvelopeInterface{
	
	public int getMessageIdentifier();

	public String getClientIdentifier();

	public void setClientIdentifier(String clientIdentifier);

	/**
	 * The message identifier has no setter here, but the fragment identifier can be changed.
	 */
	public int getMessageFragmentIdentifier();

	public void setMessageFragmentIdentifier(int messageFragmentIdentifier);

	public Date getTimestamp();

	public void setTimestamp(Date timestamp);

	public boolean getMessageSynchronized();

	public void setMessageSynchronized(boolean messageSynchronized);

	public SHConstants.MessageState getMessageState();

	public void setMessageState(SHConstants.MessageState messageState);

	public SHConstants.MessageType getMessageType();

	public void setMessageType(SHConstants.MessageType messageType);

	public SHConstants.CapitalIndicator getCapitalIndicator();

	public void setCapitalIndicator(SHConstants.CapitalIndicator capitalIndicator);

	public int getPriorityLevel();

	public void setPriorityLevel(int priorityLevel);

	public boolean getSelfCancel();

	public void setSelfCancel(boolean selfCancel);

	/**
	 * These update parameters travel with the message and are separate from the ones set through
	 * the inherited setUpdateParametersDirectly.
	 */
	public SHUpdateParametersInterface getUpdateParameters();

	public void setUpdateParameters(SHUpdateParametersInterface updateParameters);

	public String getMessage();

	public void setMessage(String message);

	public void setSilenceBeforeMessage(int silenceBeforeMessage);

	public int getSilenceBeforeMessage();

	/**
	 * This redeclares Object.toString. Every class already inherits toString, so the declaration
	 * places no new obligation on implementations.
	 */
	@Override
	public String toString();

	/**
	 * The audio accessors begin here. The feed state can be read but not set through this
	 * interface.
	 */
	public void initializeAudio();

	public int getAudioSampleRate();

	public void setAudioSampleRate(int audioSampleRate);

	public float getTrailingSilenceTrimRatio();

	public void setTrailingSilenceTrimRatio(float trailingSilenceTrimRatio);

	public void setTotalAudioWritten(int totalAudioWiritten);

	public int getTotalAudioWritten();

	public void setAudioCacheUsed(boolean audioCacheUsed);

	public boolean getAudioCacheUsed();

	public void setMessageTextToAudioConversionState(SHConstants.MessageTextToAudioConversionState messageTextToAudioConversionState);

	public SHConstants.MessageTextToAudioConversionState getMessageTextToAudioConversionState();

	public SHConstants.MessageAudioFeedState getMessageAudioFeedState();

	/**
	 * putAudio and takeAudio both declare the checked InterruptedException, so callers must catch
	 * or declare it when they store or read a chunk.
	 */
	public void putAudio(byte[] audioChunk) throws InterruptedException;

	public byte[] takeAudio() throws InterruptedException;

	public void clearAudio();

	public boolean isEmptyAudio();

	/**
	 * This returns a boolean rather than audio, and it can also throw InterruptedException.
	 */
	public boolean waitForMessageAudio() throws InterruptedException;

}
