package main.services;

import core.TCFrameworkShutdownInterface;

import main.kernal.SApplicationListInterface;
import main.kernal.SAudioControlInterface;
import main.kernal.SCommandFilterInterface;
import main.kernal.SDelayedOperationInterface;
import main.sit.tasks.app.SApplicationControlInterface;
import main.tts.SDelayedSpeechInterface;
import main.tts.STTSControlInterface;

/**
 * The framework service: the command path (command filter, command FIFO and the master
 * command thread), the application list, audio and TTS control, delayed operations and
 * delayed speech shared by all bundles.
 * <p>
 * garneVik.bundle.service.STCServiceInterface is the same interface under another name.
 */
public interface SFrameworkServiceInterface
{
    /**
     * Starts the master command thread: every command taken from the command FIFO buffer is
     * handed to the application control.
     * @param applicationControl System application control.
     */
    public void startMasterCommandThread(SApplicationControlInterface applicationControl);

    /**
     * Generates a new command identifier.
     * @return The command identifier.
     */
    public long generateCommandID();

    /**
     * @return The application list.
     */
    public SApplicationListInterface getApplicationList();

    /**
     * @return The TTS control.
     */
    public STTSControlInterface getTTSControl();

    /**
     * @return The command filter.
     */
    public SCommandFilterInterface getCommandFilter();

    /**
     * @return The audio control.
     */
    public SAudioControlInterface getAudioControl();

    /**
     * @return A new delayed operation.
     */
    public SDelayedOperationInterface getNewDelayedOperation();

    /**
     * @return A new delayed speech.
     */
    public SDelayedSpeechInterface getNewDelayedSpeech();

    /**
     * @return The framework shutdown.
     */
    public TCFrameworkShutdownInterface getFrameworkShutdown();
}
