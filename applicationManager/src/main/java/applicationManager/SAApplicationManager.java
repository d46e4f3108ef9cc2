package applicationManager;

import applicationManager.bundle.SApplicationManagerController;

import core.TCOperationInterface;
import core.common.TCConfig;
import core.common.TCConfigProduct;
import core.support.TCBundleConfig;

import global.bundle.service.SGlobalServiceInterface;

import log.common.CascadingLoggerInterface;

import main.common.SGlobalInfo;
import main.common.TCExtendedConfigProduct;
import main.hub.SCommandFilterHub;
import main.hub.SDelayedOperationHub;
import main.kernal.SCommand;
import main.sit.tasks.STasksInfo;
import main.sit.tasks.app.SApplication;
import main.sit.tasks.app.SApplicationControlInterface;
import main.sit.tasks.app.SApplicationParametersTransfer;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCList;
import main.sit.tasks.ui.SContextMenuGeneratorInterface;
import main.sit.tasks.ui.SControl;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;

import org.osgi.framework.BundleContext;

import selbeMex.hub.TCTTSHub;
import selbeMex.tts.TCTextProcessing;

/**
 * Implementation of the Application Manager Task.
 */
public class SAApplicationManager extends SApplication implements SContextMenuGeneratorInterface
{
   private CascadingLoggerInterface log;
   private TCBundleConfig fBundleConfig;
   private SGlobalServiceInterface fGlobalService;
   private SApplicationCollector fApplicationCollector;
   private SCList flstAvailableTasks;
   private TCOperationInterface fStartApplicationOperation;
   private String fApplicationTask;
   private SApplicationLauncherTimer fApplicationLauncherTimer;

   public SAApplicationManager(SApplicationControlInterface applicationControl, BundleContext bundleContext, TCBundleConfig bundleConfig, CascadingLoggerInterface logger)
   {
      super(applicationControl, bundleContext);
      log = logger.clone(SAApplicationManager.class);
      fBundleContext = bundleContext;
      fBundleConfig = bundleConfig;
      fInterface = new SInterface(this);
      setIdentifier(SApplicationParametersTransfer.getApplicationIdentifier());
      setCaption(SApplicationParametersTransfer.getApplicationName());
      TCTextProcessing.setSpeechFilter(new SSpeechFilterMediaSuite());
      fGlobalService = SApplicationManagerController.getInstance().getGlobalService();
      fApplicationTask = TCConfig.getArgProperty("tc.launch.application.param.task");
      // hold back the manager's speech when an application task is started at startup
      if((fApplicationTask != null) && !fApplicationTask.equals("none")) {
         TCTTSHub.waitForSpeech();
         TCTTSHub.disableSetSpeakAndCancel(true, false);
      }
      STasksInfo.newApplication(this);
      fApplicationCollector = new SApplicationCollector(bundleContext, fBundleConfig, fInterface, log);
      flstAvailableTasks = new SCList();
      STStarter tStarter = new STStarter(fInterface, fApplicationCollector, flstAvailableTasks);
      configureMainMenu(tStarter);
      tStarter.showQuiet();
      fInterface.start();
      fApplicationLauncherTimer = SApplicationLauncherTimer.getInstance(fApplicationCollector, log);
      fApplicationLauncherTimer.startTimer();
      if ((fApplicationTask != null) && !fApplicationTask.equals("none")) {
         fStartApplicationOperation = new StartApplicationOperation();
         // start the requested application task after a short delay
         SDelayedOperationHub.action(250, fStartApplicationOperation, '\u0001', '\u0001', "internal", true);
      }
   }

   public void onAfterFocusGained(SCommand command)
   {
      String infoLevelString;
      int infoLevel;
      // set the info level if it is specified in the bundle config
      infoLevelString = fBundleConfig.getProperty("infoLevel");
      if(infoLevelString != null) {
         infoLevelString = infoLevelString.trim();
         if(!infoLevelString.equals("")) {
            try {
               infoLevel = Integer.parseInt(infoLevelString);
               SGlobalInfo.setInfoLevel(infoLevel);
            }
            catch (NumberFormatException ex) {
               log.error("infoLevel formatting error! \n" + ex);
            }
         }
      }
   }

   @Override
   public void onStop()
   {
      fApplicationCollector.managerListToTaskOrderFile();
   }

   @Override
   public void sleepTimerAction(boolean sleep)
   {
      fApplicationCollector.managerListToTaskOrderFile();
      super.sleepTimerAction(sleep);
   }

   public void errorMessage(String message)
   {
      log.error("Indirect Error Message from SApplication:\n" + message);
   }

   public SMenuList getMediaGroupContextMenuList(String mediaGroupIdentifier, SControl control, String sourceType)
   {
      return null;
   }

   public boolean isGlobalMenuRequired()
   {
      return fGlobalService.isGlobalMenuRequired(fBundleContext);
   }

   private void configureMainMenu(STask task)
   {
      SMenu menu = null;
      SMenuList mnlGlobalSettings;
      SMenuList mnlGlobalTools;
      SMenuList mnlGlobalHelp;

      menu = new SMenu(fInterface, task, SMenu.ExitType.SYSTEM);
      mnlGlobalSettings = getGlobalSettingsContextMenuList(task);
      if(mnlGlobalSettings != null) menu.setGlobalSettingsMenuList(mnlGlobalSettings);
      mnlGlobalTools = getGlobalToolsMenuList(task);
      if(mnlGlobalTools != null) menu.setGlobalToolsMenuList(mnlGlobalTools);
      mnlGlobalHelp = getGlobalHelpContextMenuList(task);
      if(mnlGlobalHelp != null) menu.setGlobalHelpMenuList(mnlGlobalHelp);
      task.setMenu(menu);
   }

   /** Main menu's SMenuList of settings. */
   public SMenuList getGlobalSettingsContextMenuList(STask task)
   {
      return fGlobalService.getGlobalSettingsContextMenuList(fBundleConfig, task);
   }

   private SMenuList getGlobalToolsMenuList(STask task)
   {
      return fGlobalService.getGlobalToolsMenuList(fBundleConfig, task);
   }

   public SMenuList getGlobalHelpContextMenuList(STask task)
   {
      return fGlobalService.getGlobalHelpContextMenuList(fBundleConfig, task);
   }

   public SMenuList getApplicationSettingsContextMenuList(STask task)
   {
      return null;
   }

   public void navigationFirst()
   {
      try {
         String listEmptyMessage;

         if(flstAvailableTasks.getSize() == 0) {
            listEmptyMessage = "List empty, no tasks available, you need to add at least one PlugIn to enable functionality";
            TCTTSHub.speakAlways(listEmptyMessage);
         }
         else {
            fApplicationCollector.startApplication(flstAvailableTasks.getItemCaption(), TCExtendedConfigProduct.getManagerApplicationStartModeActivateA(), null);
            // move the started task to the top of the list
            flstAvailableTasks.moveCurrentItemToFirst();
         }
      }
      catch (Exception e) {
         // errors are ignored
      }
   }

   public void navigationThird()
   {
      String commandSource = SCommandFilterHub.getCommandSource();
      String physicalKey = "";
      
      if(commandSource.equals("standard")) {
         physicalKey = " Use Alt + F4";
      }
      else if(commandSource.equals("numpad")) {
         physicalKey = "Use the Main menu instead";
      }
      else if(commandSource.equals("touch")) {
         physicalKey = "Use the Gesture Right then Down instead";
      }      
      TCTTSHub.speakAlways("You can not end the manager task.  To shutdown " + TCConfigProduct.getTCBrandCaption() + ". " + physicalKey);
   }

   private class StartApplicationOperation implements TCOperationInterface
   {
      public boolean action()
      {
         String startMode = TCConfig.getArgProperty("tc.launch.application.param.startMode");
         String sourcePath = TCConfig.getArgProperty("tc.launch.application.param.sourcePath");

         fApplicationCollector.startApplication(fApplicationTask, startMode, sourcePath);
         return true;  
      }      
   }
}
