package main.tts;

/**
 * Speaks a message after a delay; a new message cancels the pending one.
 */
public interface SDelayedSpeechInterface
{
    /**
     * Speaks the message after the delay. Before speaking an internal command with the start
     * identifier is queued, after speaking one with the end identifier ((char) 1 or (char) 0: none).
     * @param milisec The delay in ms.
     * @param speakString The message.
     * @param startInternalCommandIdentifier Internal command queued before speaking.
     * @param endInternalCommandIdentifier Internal command queued after speaking.
     */
    public void speak(int milisec, String speakString, char startInternalCommandIdentifier, char endInternalCommandIdentifier);

    /**
     * Speaks the message after the delay.
     * @param milisec The delay in ms.
     * @param speakString The message.
     */
    public void speak(int milisec, String speakString);

    /**
     * Cancels the pending message, if any, and waits until a message being spoken is done.
     */
    public void conditionalCancelAndWait();
}
