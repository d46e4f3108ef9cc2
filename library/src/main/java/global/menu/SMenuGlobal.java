package global.menu;

import core.TCOperationInterface;
import core.common.TCConfigProduct;
import core.support.TCBundleConfig;
import core.support.TCVersion;
import core.support.TCVersionException;
import core.utilities.OS;

import global.installation.SMenuInstallation;
import global.settings.SMenuGlobalSettings;
import global.tools.SMenuGlobalTools;

import log.common.CascadingLoggerInterface;

import main.common.TCExtendedConfigProduct;
import main.hub.SDelayedOperationHub;
import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;
import main.sit.tasks.ui.STaskModalLauncher;
import main.sit.tasks.ui.STaskOperation;
import main.support.SInternetBrowser;
import main.support.SInternetCheck;

import selbeMex.hub.TCTTSHub;
import selbeMex.tts.TCTextProcessing;

/**
 * Global menu for the application consisting of Global Settings context menu and Help context menu.
 *
 */

public class SMenuGlobal
{

  // private subclass of STaskOperation used internally in class SMenuGlobal.
  // It starts up the QuickTipsView task
  //
  private class QuickTipsViewOperation
      extends STaskOperation
  {
    public void handleTask()
    {
      TCTTSHub.setSpeak(true);
      SInterface sInterface = fTask.getInterface();
      STQuickTipsView tipsView = new STQuickTipsView(sInterface, log);
      tipsView.showModal(fTask);
    }
  } // class QuickTipsViewOperation

  private static class SpeechEnableOperation
      implements TCOperationInterface
  {

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean action()
    {
      TCTTSHub.setSpeak(true);
      return true;
    }
  }

  private CascadingLoggerInterface log;

  private static boolean fManualCheckedAlready = false; // set once the online manual was found up to date;
  // afterwards the "please wait" message is no longer spoken.

  private TCBundleConfig fBundleConfig;
  private STask fTask;
  private SpeechEnableOperation fSpeechEnableOperation;

  /**
   * Constructs a <code>SMenuGlobal</code> object with given bundle configuration and a SITA task as parameter.
   * 
   * @param bundleConfig Reference to TCBundleConfig object.
   * @param task SITA task. The task that should be connected with this object.
   * @param logger the log of the controlling class
   */
  public SMenuGlobal(TCBundleConfig bundleConfig, STask task, CascadingLoggerInterface logger)
  {
    log = logger.clone(SMenuGlobal.class);
    fBundleConfig = bundleConfig;
    fTask = task;
    fSpeechEnableOperation = new SpeechEnableOperation();
  }

  /**
   * Gets a menu list that contains the menu items needed by the Global Settings context menu.
   * 
   * @return SITA menu list. Menu list that contains the menu items needed by the Global Settings context menu.
   */
  public SMenuList getGlobalSettingsContextMenuList()
  {

    SMenuList mnlContext = new SMenuList(fTask);

    // 'Global Settings' context menu
    SMenuGlobalSettings globalSettingsMenu = new SMenuGlobalSettings(fBundleConfig, fTask, log);
    SMenuList mnlGlobalSettings = globalSettingsMenu.getSettingsMenuList();
    if (mnlGlobalSettings != null)
    {
      SMenuItem mniGlobalSettings = new SMenuItem();
      mniGlobalSettings.setCaption("Global Settings");
      mnlContext.add(mniGlobalSettings);
      mniGlobalSettings.setChildMenuList(mnlGlobalSettings);
    }

    if (mnlContext.getSize() == 0)
    {
      return null;
    }
    else
    {
      return mnlContext;
    }
  }

  public SMenuList getGlobalToolsMenuList()
  {
    SMenuList mnlContext = new SMenuList(fTask);

    // 'Tools' context menu
    SMenuGlobalTools globalToolsMenu = new SMenuGlobalTools(fBundleConfig, fTask, log);
    SMenuList mnlGlobalTools = globalToolsMenu.getToolsMenuList();
    if (mnlGlobalTools != null && mnlGlobalTools.getSize() > 0)
    {
      SMenuItem mniGlobalTools = new SMenuItem();
      mniGlobalTools.setCaption("Tools");
      mnlContext.add(mniGlobalTools);
      mniGlobalTools.setChildMenuList(mnlGlobalTools);
    }

    if (mnlContext.getSize() == 0)
    {
      return null;
    }
    else
    {
      return mnlContext;
    }
  }

  /**
   * Gets a menu list that contains the menu items needed by the Help context menu.
   * 
   * @return SITA menu list. Menu list that contains the menu items needed by the Help context menu.
   */
  public SMenuList getGlobalHelpContextMenuList()
  {
    SMenuList mnlContext = new SMenuList(fTask);

    // 'Help' context menu
    SMenuList mnlHelp = new SMenuList(fTask); // context menu

    SMenuItem mniTipsView = new SMenuItem();
    mniTipsView.setCaption("Quick tips view");
    mniTipsView.addEventListener( new SEventListenerAdapter( mniTipsView )
    {
      public void activate(SKeyEvent sKeyEvent)
      {
        new STaskModalLauncher(new QuickTipsViewOperation());
      }
    });
    mnlHelp.add(mniTipsView);

    SMenuItem mniManual = getManualMenuItem();
    if (mniManual != null)
    {
      mnlHelp.add(mniManual);
    }

    SMenuItem mniTCHomePage = getTCHomePageMenuItem();
    if (mniTCHomePage != null)
    {
      mnlHelp.add(mniTCHomePage);
    }

    // 'Installation' context menu
    SMenuInstallation menuInstallation = new SMenuInstallation(fTask, log);
    SMenuList mnlInstallation = menuInstallation.getInstallationMenuList();
    if (mnlInstallation != null)
    {
      mnlHelp.addAll(mnlHelp.getSize(), mnlInstallation);
    }

    if (mnlHelp.getSize() > 0)
    {
      // the "Help" context menu will not be added if there is no help to access.
      SMenuItem mniHelp = new SMenuItem();
      mniHelp.setCaption("Help");
      mnlContext.add(mniHelp);
      mniHelp.setChildMenuList(mnlHelp);
    }

    if (mnlContext.getSize() == 0)
    {
      return null;
    }
    else
    {
      return mnlContext;
    }
  } // getGlobalHelpContextMenuList()

  // private method displays the online manual
  // of course,,there won't be any sense of this if there is no internet
  private SMenuItem getManualMenuItem()
  {
    if (OS.isWindows())
    {
      SMenuItem mniManual = new SMenuItem();
      mniManual.setCaption("Online " + TCConfigProduct.getTCBrandCaption() + " complete manual");
      mniManual.addEventListener(new SEventListenerAdapter(mniManual)
      {

        @Override
        public void activate(SKeyEvent sKeyEvent)
        {
          // first check for updates
          if (!fManualCheckedAlready)
          {
            TCTTSHub.speakAlways("Checking online Manual version please wait.");
          }
          boolean result = false;
          if (!SInternetCheck.getInstance().isConnected())
          {
            TCTTSHub.speakAlways("You are not connected to the internet, operation cancelled");
            return;
          }

          TCVersion version = TCVersion.getInstance();
          try
          {
            result = version.isManualUpToDate(TCExtendedConfigProduct.getRemoteVersionURL());
          }
          catch (TCVersionException ex)
          {
            if (fTask != null)
            {
              fTask.getInterface().getApplication().errorMessage(ex.toString());
            }

            TCTTSHub.speak("Version error, operation aborted");
            return;
          }
          if (!result)
          {
            TCTTSHub.speakAlways(TCTextProcessing.version(version.getUpdateMessage()));
            return;
          }

          fManualCheckedAlready = true;
          if (!SInternetBrowser.startBrowser(TCExtendedConfigProduct.getProductManualURL()))
          {
            if (fTask != null)
            {
              fTask.getInterface().getApplication().errorMessage(SInternetBrowser.getErrorMessage());
            }
            SDelayedOperationHub.action(500, fSpeechEnableOperation, '\u0001', '\u0001', "external",
                true);
            return;
          }
          SDelayedOperationHub.action(500, fSpeechEnableOperation, '\u0001', '\u0001', "external",
              true);
        }
      });

      return mniManual;
    }
    return null;
  } // getManualMenuItem

  // private method displays the home page of the TC brand\product
  // of course,,there won't be any sense of this if there is no internet and the is not installed.
  private SMenuItem getTCHomePageMenuItem()
  {
    if (OS.isWindows())
    {
      SMenuItem mniTCHomePage = new SMenuItem();
      mniTCHomePage.setCaption(TCConfigProduct.getTCBrandCaption() + " home page");

      mniTCHomePage.addEventListener(new SEventListenerAdapter(mniTCHomePage)
      {
        @Override
        public void activate(SKeyEvent keyEvent)
        {

          if (!SInternetBrowser.startBrowser(TCExtendedConfigProduct.getProductHomeURL()))
          {
            log.error(SInternetBrowser.getErrorMessage());
            TCTTSHub.speakAlways("Error, can not start internet browser");

          }
          SDelayedOperationHub.action(500, fSpeechEnableOperation, '\u0001', '\u0001', "external",
              true);
        }
      });

      return mniTCHomePage;
    }
    return null;

  } // getTCHomePageMenuItem

}
