package garneVik.bundle.service;

import core.TCFrameworkShutdownInterface;

import main.kernal.SApplicationListInterface;
import main.kernal.SAudioControlInterface;
import main.kernal.SCommandFilterInterface;
import main.kernal.SDelayedOperationInterface;
import main.sit.tasks.app.SApplicationControlInterface;
import main.tts.SDelayedSpeechInterface;
import main.tts.STTSControlInterface;

/**
 * This is the Combined Player Service Interface.
 */
public interface STCServiceInterface
{
  /**
   * Starts the Master Command Thread.
   * @param applicationControl System Application Control Interface.
   */
  void startMasterCommandThread(SApplicationControlInterface applicationControl);
  /**
   * Generates the command identifier.
   * @return Command identifier
   */
  long generateCommandID();
  /**
   * Used by other Bundles to access the Application List Interface.
   * @return Application List Interface.
   */
  SApplicationListInterface getApplicationList();
  /**
   * Used by other Bundles to access the TTS Control Interface.
   * @return TTS Control Interface.
   */
  STTSControlInterface getTTSControl();
  /**
   * Returns a Command Filter Interface.
   * @return Command Filter Interface.
   */
  SCommandFilterInterface getCommandFilter();
  /**
   * Used by other Bundles to access the Audio Control Interface.
   * @return Audio Control Interface.
   */
  SAudioControlInterface getAudioControl();
  /**
   * Allocates a Delayed Operation Interface.
   * @return Delayed Operation Interface.
   */
  SDelayedOperationInterface getNewDelayedOperation();
  /**
   * Allocates a Delayed Speech Interface.
   * @return Delayed Speech Interface.
   */
  SDelayedSpeechInterface getNewDelayedSpeech();
  /**
   * Used by other Bundles to access the Framework Shutdown Interface.
   * @return Framework Shutdown Interface.
   */
  TCFrameworkShutdownInterface getFrameworkShutdown();
}
