/*
 * Builds the Global Settings submenu, where each item opens a modal settings task when activated.
 * getSettingsMenuList always adds the synthesizer, voice, messages and touch items. It adds the
 * alphanumeric input item only when its feature flag allows it, the audio format and file
 * association items only when the platform and installation checks pass, and the task order item
 * only when the task order file exists. Activating an item hands a new inner operation object to
 * STaskModalLauncher, whose handleTask enables speech, builds the settings task from the stored
 * task's interface and shows it modally over that task. The inner operations are non-static and
 * read the logger, task and bundle configuration fields that the constructor sets.
 */
package global.settings;

import core.common.TCConfig;
import core.support.TCBundleConfig;
import core.utilities.OS;

import dalneNix.common.SDalneNixConstants;

import log.common.CascadingLoggerInterface;

import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;
import main.sit.tasks.ui.STaskModalLauncher;
import main.sit.tasks.ui.STaskOperation;

import selbeMex.hub.TCTTSHub;

/**
 * Menu needed by the Global Settings context menu.
 * 
 *
 */
public class SMenuGlobalSettings
{
  // private subclass for SynthesizerSettingsOperation
  private class SynthesizerSettingsOperation
      extends STaskOperation
  {
    /**
     * Runs when the launcher executes this operation; the new synthesizer task takes the stored
     * task's interface and the logger, and showModal uses the stored task as its parent.
     */
    public void handleTask()
    {
      // Speech output is enabled before the task is created; every operation in this class starts
      // the same way.
      TCTTSHub.setSpeak(true);
      SInterface sInterface = fTask.getInterface();
      STSynthesizerSettings synthesizerSettings = new STSynthesizerSettings(sInterface, log);
      synthesizerSettings.showModal(fTask);
    }
  } // class SynthesizerSettingsOperation

  // private subclass for VoiceSettingsOperation
  private class VoiceSettingsOperation
      extends STaskOperation
  {
    public void handleTask()
    {
      TCTTSHub.setSpeak(true);
      SInterface sInterface = fTask.getInterface();
      STVoiceSettings voiceSettings = new STVoiceSettings(sInterface, log);
      voiceSettings.showModal(fTask);
    }
  } // class VoiceSettingsOperation

  // private subclass for MessagesSettingsOperation
  private class MessagesSettingsOperation
      extends STaskOperation
  {
    public void handleTask()
    {
      TCTTSHub.setSpeak(true);
      SInterface sInterface = fTask.getInterface();
      // Unlike the synthesizer and voice tasks, the messages task also receives the bundle
      // configuration held by the enclosing object.
      STMessagesSettings messagesSettings = new STMessagesSettings(sInterface, fBundleConfig,log);
      messagesSettings.showModal(fTask);
    }
  } // class MessagesSettingsOperation

  // private subclass for TouchSettingsOperation
  private class TouchSettingsOperation
      extends STaskOperation
  {
    public void handleTask()
    {
      // Any exception from building or showing the touch task is logged and not rethrown, so the
      // menu action ends without propagating it; the synthesizer, voice and messages operations
      // have no such guard.
      try
      {
        TCTTSHub.setSpeak(true);
        SInterface sInterface = fTask.getInterface();
        STTouchSettings touchSettings = new STTouchSettings(sInterface,log);
        touchSettings.showModal(fTask);
      }
      catch (Exception ex)
      {
        log.error("Error in handleTask method in private class TouchSettingsOperation:\n" + ex);
      }
    }
  } // class TouchSettingsOperation

  // private subclass for AlphanumericInputSettingsOperation
  private class AlphanumericInputSettingsOperation
      extends STaskOperation
  {
    public void handleTask()
    {
      // Same guard as the touch operation: failures are logged with this inner class's name and
      // swallowed.
      try
      {
        TCTTSHub.setSpeak(true);
        SInterface sInterface = fTask.getInterface();
        STAlphanumericInputSettings alphanumericInputSettings = new STAlphanumericInputSettings(sInterface,log);
        alphanumericInputSettings.showModal(fTask);
      }
      catch (Exception ex)
      {
        log.error("Error in handleTask method in private class AlphanumericInputSettingsOperation:\n" + ex);
      }
    }
  } // class AlphanumericInputSettingsOperation

  // private subclass for AdditionalAudioFormatsSettingsOperation
  private class AdditionalAudioFormatsSettingsOperation
      extends STaskOperation
  {
    public void handleTask()
    {
      TCTTSHub.setSpeak(true);
      boolean status = false;
      SInterface sInterface = fTask.getInterface();
      // The task receives the bundle configuration, the literal "all" and the logger.
      STAdditionalAudioFormats selectConfirm = new STAdditionalAudioFormats(sInterface, fBundleConfig, "all", log);
      // The task is shown only when loadCheckList returns true; on false it is created but never
      // displayed, and nothing is spoken or logged here.
      status = selectConfirm.loadCheckList();
      if (status)
      {
        selectConfirm.showModal(fTask);
      }
    }
  } // class AdditionalAudioFormatsSettingsOperation

  // private subclass for FileAssociationsSettingsOperation
  private class FileAssociationsSettingsOperation
      extends STaskOperation
  {
    public void handleTask()
    {
      TCTTSHub.setSpeak(true);
      boolean status = false;
      SInterface sInterface = fTask.getInterface();
      STFileAssociations selectConfirm = new STFileAssociations(sInterface, fBundleConfig, "all", log);
      // Same gating as the audio formats operation: the file associations task is shown only when
      // its check list loads.
      status = selectConfirm.loadCheckList();
      if (status)
      {
        selectConfirm.showModal(fTask);
      }
    }
  } // class FileAssociationsSettingsOperation

  private CascadingLoggerInterface log;
  /**
   * Base name of the task order file, used to build
   * <userSettingsBaseDirectory>/_General/task_order.txt both when deciding whether to offer the
   * menu item and when loading the list.
   */
  private static final String TASK_ORDER_NAME = "task_order";

  private TCBundleConfig fBundleConfig;
  private STask fTask;

  /**
   * Public constructor.
   * 
   * @param bundleConfig TCBundleConfig reference
   * @param task SITA task. The task that should be connected with this object.
   * @param logger reference to the upper CascadingLogger
   */
  public SMenuGlobalSettings(TCBundleConfig bundleConfig, STask task, CascadingLoggerInterface logger)
  {
    // A child logger for this class is cloned from the caller's logger, and the inner operations
    // log through it.
    log = logger.clone(SMenuGlobalSettings.class);
    fBundleConfig = bundleConfig;
    fTask = task;
  }

  /**
   * Gets a menu list that contains the menu items needed by the Settings context menu.
   * 
   * @return SITA menu list. Menu list that contains the menu items needed by the Settings context menu.
   */
  public SMenuList getSettingsMenuList()
  {

    // Items are appended in a fixed order, which is the order they appear in the submenu; the list
    // is bound to the stored task.
    SMenuList mnlSettings = new SMenuList(fTask);

    SMenuItem mniSynthesizer = new SMenuItem();
    mniSynthesizer.setCaption("Synthesizer settings");
    mniSynthesizer.addEventListener( new SEventListenerAdapter( mniSynthesizer )
    {
      public void activate(SKeyEvent sKeyEvent)
      {
        // A fresh operation object is created on each activation, so no operation state carries
        // over between openings of the task.
        new STaskModalLauncher(new SynthesizerSettingsOperation());
      }
    });
    mnlSettings.add(mniSynthesizer);

    SMenuItem mniVoice = new SMenuItem();
    mniVoice.setCaption("Voice settings");
    mniVoice.addEventListener( new SEventListenerAdapter( mniVoice )
    {
      public void activate(SKeyEvent sKeyEvent)
      {
        new STaskModalLauncher(new VoiceSettingsOperation());
      }
    });
    mnlSettings.add(mniVoice);

    SMenuItem mniMessages = new SMenuItem();
    mniMessages.setCaption("Messages settings");
    mniMessages.addEventListener( new SEventListenerAdapter( mniMessages )
    {
      public void activate(SKeyEvent sKeyEvent)
      {
        new STaskModalLauncher(new MessagesSettingsOperation());
      }
    });
    mnlSettings.add(mniMessages);

    SMenuItem mniTouch = new SMenuItem();
    mniTouch.setCaption("Touch settings");
    mniTouch.addEventListener( new SEventListenerAdapter( mniTouch )
    {
      public void activate(SKeyEvent sKeyEvent)
      {
        new STaskModalLauncher(new TouchSettingsOperation());
      }
    });
    mnlSettings.add(mniTouch);

    // When this constant is false, the alphanumeric input item is left out entirely.
    if (SDalneNixConstants.ALPHANUMERIC_INPUT_FEATURE_AVAILABLE)
    {
      SMenuItem mniAlphanumericInput = new SMenuItem();
      mniAlphanumericInput.setCaption("Alphanumeric input settings");
      mniAlphanumericInput.addEventListener( new SEventListenerAdapter( mniAlphanumericInput )
      {
        public void activate(SKeyEvent sKeyEvent)
        {
          new STaskModalLauncher(new AlphanumericInputSettingsOperation());
        }
      });
      mnlSettings.add(mniAlphanumericInput);
    }
    // The audio formats and file associations items are added together, and only when all three
    // checks hold: Windows, audio supported by some application, and a standard installation.
    if (OS.isWindows() && TCConfig.isAudioSupportedByAnyApplication() && TCConfig.isStandardInstallation())
    {
      SMenuItem mniAdditionalAudioFormats = new SMenuItem();
      mniAdditionalAudioFormats.setCaption("Additional Audio Formats settings");
      mniAdditionalAudioFormats.addEventListener( new SEventListenerAdapter( mniAdditionalAudioFormats )
      {
        public void activate(SKeyEvent sKeyEvent)
        {
          new STaskModalLauncher(new AdditionalAudioFormatsSettingsOperation());
        }
      });
      mnlSettings.add(mniAdditionalAudioFormats);

      SMenuItem mniFileAssociations = new SMenuItem();
      mniFileAssociations.setCaption("File Associations settings");
      mniFileAssociations.addEventListener( new SEventListenerAdapter( mniFileAssociations )
      {
        public void activate(SKeyEvent sKeyEvent)
        {
          new STaskModalLauncher(new FileAssociationsSettingsOperation());
        }
      });
      mnlSettings.add(mniFileAssociations);
    }
    // the Starter's task order file: only the start application's settings hold it
    if (new java.io.File(fBundleConfig.getTempProperty("userSettingsBaseDirectory") + "/_General/" + TASK_ORDER_NAME + ".txt").exists())
    {
      // Reached only when the task order file exists at menu build time; the file's existence is
      // not checked again when the item is chosen.
      SMenuItem mniMediaCustomization = new SMenuItem();
      mniMediaCustomization.setCaption("Select and change order of tasks");
      mniMediaCustomization.addEventListener( new SEventListenerAdapter( mniMediaCustomization )
      {
        public void activate(SKeyEvent sKeyEvent)
        {
          new STaskModalLauncher(new MediaCustomizationOperation());
        }
      });
      mnlSettings.add(mniMediaCustomization);
    }
    // Never null, and always holds at least the four unconditional items, so a caller's null check
    // on this result never fires.
    return mnlSettings;
  }

  // private subclass for MediaCustomizationOperation
  private class MediaCustomizationOperation
      extends STaskOperation
  {
    public void handleTask()
    {
      TCTTSHub.setSpeak(true);
      SInterface sInterface = fTask.getInterface();
      boolean status = false;
      STMediaCustomization mediaCustomization = new STMediaCustomization(sInterface, log);
      // This reads the same temporary property that the existence check used, so the loaded path
      // matches the one tested when the menu was built, provided the property is unchanged.
      String userSettingsBaseDirectory = (String)fBundleConfig.getTempProperty("userSettingsBaseDirectory");
      // As with the other check list tasks, the task is shown only if loading the order file
      // succeeds.
      status = mediaCustomization.loadCheckList(userSettingsBaseDirectory + "/_General/" + TASK_ORDER_NAME + ".txt");
      if (status)
      {
        mediaCustomization.showModal(fTask);
      }
    }
  } // class MediaCustomizationOperation

}
