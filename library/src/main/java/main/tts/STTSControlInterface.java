package main.tts;

import main.kernal.SCommand;

/**
 * The TTS control: handles the speech keys and keeps the text echo mode and the last
 * spoken message.
 */
public interface STTSControlInterface
{
    /**
     * A command is received from the system.
     * @param command The command information.
     * @return True if the command is a speech key and was processed; otherwise, false.
     */
    public boolean process(SCommand command);

    /**
     * Getter and setter pairs for the state kept by the control: text echo mode and last spoken
     * message.
     */
    public boolean getTextEchoMode();

    public void setTextEchoMode(boolean mode);

    public String getLastMessage();

    public void setLastMessage(String message);
}
