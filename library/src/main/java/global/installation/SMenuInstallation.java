package global.installation;

import core.common.TCConfig;
import core.common.TCConfigProduct;
import core.support.TCVersion;
import core.support.TCVersionException;

import global.bundle.SGlobalService;

import log.common.CascadingLoggerInterface;

import main.common.TCExtendedConfigProduct;
import main.installation.cluster.TCClusterUpdateHandler;
import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.STasksInfo;
import main.sit.tasks.app.SApplicationParametersTransfer;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;
import main.sit.tasks.ui.STaskModalLauncher;
import main.sit.tasks.ui.STaskOperation;
import main.support.SInternetCheck;

import selbeMex.hub.TCTTSHub;
import selbeMex.tts.TCTextProcessing;

public class SMenuInstallation {

  private CascadingLoggerInterface log;
  private STask fTask;

  /**
   * Created lazily by UpdateOperation and reused across launches, so the installer task and its
   * download state survive between update attempts.
   */
  private STInstallerUpdate ftInstallerUpdate = null;

  /**
   * The logger is cloned and scoped to this class, and the task becomes the parent of the menu
   * list, the dialogs and the installer task.
   */
  public SMenuInstallation( STask newTask,CascadingLoggerInterface logger) {
    log = logger.clone(SMenuInstallation.class);
    fTask = newTask;
  }

  /**
   * Builds a new list on each call; the listeners reach fTask and log through the enclosing
   * instance.
   */
  public SMenuList getInstallationMenuList() {
    SMenuList mnlInstallation = new SMenuList(fTask);
    SMenuItem mniAbout = new SMenuItem();
    mniAbout.setCaption("About");
    mniAbout.addEventListener(
      new SEventListenerAdapter(mniAbout) { // mniAbout is the EventSource
        public void activate(SKeyEvent sKeyEvent) {
          String  version = null;
                  // The release mode only changes the middle words: ALPHA gives "<brand> <profile>
                  // alpha version <v>", BETA gives "beta version", and any other mode gives plain
                  // "version".
                  TCConfigProduct.Release releaseMode = TCConfigProduct.getProductReleaseMode();
                  if ( releaseMode.equals(TCConfigProduct.Release.ALPHA) ) {
                    version = new StringBuilder(64).append(TCConfigProduct.getTCBrandCaption()).append(" ").append(TCConfigProduct.getTCProfileCaption())
                            .append(" alpha version ").append(TCConfigProduct.getProductVersion()).toString();
                  } else if ( releaseMode.equals(TCConfigProduct.Release.BETA) ) {
                    version = new StringBuilder(64).append(TCConfigProduct.getTCBrandCaption()).append(" ").append(TCConfigProduct.getTCProfileCaption())
                            .append(" beta version ").append(TCConfigProduct.getProductVersion()).toString();
                  } else {
                    version = new StringBuilder(64).append(TCConfigProduct.getTCBrandCaption()).append(" ").append(TCConfigProduct.getTCProfileCaption())
                            .append(" version ").append(TCConfigProduct.getProductVersion()).toString();
                  }
          String  date = TCConfigProduct.getProductVersionDate();
          String  copyright = TCConfigProduct.getProductCopyright();
          version = TCTextProcessing.version( version );
          TCTTSHub.speak( new StringBuilder(128).append(version).append(", ")
                  .append(date).append(", ").append(" - ").append(copyright).toString() );
        }
      }
    );
    mnlInstallation.add(mniAbout);
    SMenuItem mniUpdate = new SMenuItem();
    mniUpdate.setCaption("Check for update");
    mniUpdate.addEventListener(
      new SEventListenerAdapter(mniUpdate) {
        public void activate(SKeyEvent sKeyEvent) {
          new STaskModalLauncher(new UpdateTCOperation());
        }
      }
    );
    mnlInstallation.add(mniUpdate);
    return mnlInstallation;
  }

  /**
   * Shows the installer task modally over fTask; it is launched from UpdateTCOperation when the
   * update needs a Windows installer.
   */
  public class UpdateOperation
          extends STaskOperation {

    public void handleTask() {
      TCTTSHub.setSpeak(true);
      if (ftInstallerUpdate == null) {
        // The STInstallerUpdate constructor reads the remote install URL, starts the task and
        // re-enables start in a finally block; later runs skip this and only show the task again.
        ftInstallerUpdate = new STInstallerUpdate(fTask.getInterface(),log);
      }
      ftInstallerUpdate.showModal(fTask);
    }
  }

  /**
   * Decides between an in-place cluster update and the Windows installer, asking the user for
   * confirmation at each branch.
   */
  private class UpdateTCOperation
          extends STaskOperation {

    public UpdateTCOperation() {
      super();
    }

    public void handleTask() {
      // Start stays disabled for the whole check; each early return below turns it back on.
      SApplicationParametersTransfer.setStartEnabled(false);
      if (!SInternetCheck.getInstance().isConnected()) {
        TCTTSHub.speakAlways("You are not connected to the internet, operation cancelled");
        SApplicationParametersTransfer.setStartEnabled(true);
        return;
      }
      TCTTSHub.speakAlways("Looking for source on the internet please wait");
      String updateMessage = null;
      TCVersion version = TCVersion.getInstance();
      boolean result = false;
      try {
        // A TCVersionException here aborts the whole operation. The same exception from
        // isNewInstallationRequired below only leaves the installer path selected.
        result = version.isUpdateAvailable(TCExtendedConfigProduct.getRemoteVersionURL());
      } catch (TCVersionException ex) {
        log.error(ex);
        TCTTSHub.speakAlways("Version error, operation aborted");
        SApplicationParametersTransfer.setStartEnabled(true);
        return;
      }
      // The update message is spoken whether or not an update exists, so the user hears the
      // outcome before the early return.
      updateMessage = TCTextProcessing.version(version.getUpdateMessage());
      TCTTSHub.speakAlways(updateMessage);
      if (!result) {
        SApplicationParametersTransfer.setStartEnabled(true);
        return;
      }
      TCTTSHub.speakAlways(version.getProductNews());
      // Lets the news finish before the confirmation dialog starts speaking.
      TCTTSHub.waitForSpeech();
      // Assume a new installer is needed unless the clusters can be updated in place
      boolean newInstallationRequired = true;
      String message = new StringBuilder("This update requires new Windows ").append(TCConfigProduct.getTCBrandCaption()).append(" ").append(TCConfigProduct.getTCProfileCaption())
            .append(" installation. Would you like to start the Update task to download and install the new version?").toString();
      boolean tcClustersPrimaryUpdateSupported = TCConfig.isClustersPrimaryUpdateSupported();
      boolean tcClustersProfileUpdateSupported = TCConfig.isClustersProfileUpdateSupported();
      try {
        // An in-place update needs at least one supported cluster kind and no required new
        // installation. For example, with primary unsupported, profile supported and no new
        // installation required, the flow goes in place and only profile clusters are updated
        // below.
        if ( (tcClustersPrimaryUpdateSupported || tcClustersProfileUpdateSupported) && !version.isNewInstallationRequired() ) {
          newInstallationRequired = false;
          message = new StringBuilder("This update is handled by ").append(TCConfigProduct.getTCBrandCaption()).append(" ").append(TCConfigProduct.getTCProfileCaption())
            .append(" without the need for a Windows installer.  Would you like to download and install the new version?").toString();
        }
      } catch (TCVersionException ex) {
        // The error is logged, and the installer message and path stay in effect.
        log.error(ex);
      }
      // The default answer is false; declining turns off the leave-menu speech and re-enables
      // start.
      if (!fTask.getInterface().getTemplates().confirmMessage(fTask, message, false)) {
        STasksInfo.setSpeakLeaveMenu(false);
        SApplicationParametersTransfer.setStartEnabled(true);
        return;
      }
      if ( newInstallationRequired ) {
        //if the update requires a new installation then the installation has to be standard
        if ( !TCConfig.isStandardInstallation() ) {
          TCTTSHub.speakAlways(new StringBuilder(128).append("The upgrade required cannot be done directly in this ").append("Portable installation. Generate a new portable installation from within a ").append( TCConfigProduct.getTCBrandCaption() )
                  .append(" ").append( TCConfigProduct.getTCProfileCaption() ).append(" standard installation").toString() );
          SApplicationParametersTransfer.setStartEnabled(true);
          return;
        }
        // Start is not re-enabled here; the STInstallerUpdate constructor does it the first time
        // the task is created.
        new STaskModalLauncher(new UpdateOperation());
        return;
      }
      // Asynchronous speech lets the cluster work begin while the message is still playing.
      TCTTSHub.speakAsyncAlways(new StringBuilder(128).append("Updating ").append(TCConfigProduct.getTCBrandCaption()).append(" " ).append(TCConfigProduct.getTCProfileCaption()).append(" from the internet, please wait...").toString());
      TCClusterUpdateHandler clusterUpdateHandler =  new TCClusterUpdateHandler( log );
      // When the remote version has API changes, all clusters are deleted first and both update
      // calls are told to install unconditionally; a failed delete sets status false and skips
      // both updates.
      boolean installClusterAlways = version.isRemoteAPIChangesVersion();
      // Each step runs only if every earlier step succeeded. For example, a failed primary update
      // skips the profile update and falls through to the failure handling.
      boolean status = true;
      if ( installClusterAlways ) {
        status = clusterUpdateHandler.deleteAllClusters();
      }
      if ( status && tcClustersPrimaryUpdateSupported ) {
        TCTTSHub.speakAsyncAlways( "Updating libraries..." );
        status = clusterUpdateHandler.updatePrimaryClusters(installClusterAlways);
      }
      if ( status && tcClustersProfileUpdateSupported ) {
        TCTTSHub.speakAsyncAlways( "Updating PlugIns..." );
        status = clusterUpdateHandler.updateProfileUsedClusters(installClusterAlways);
      }
      if ( status ) {
        // The update is marked before shutdown, matching the spoken instruction to start again to
        // complete the installation.
        clusterUpdateHandler.markUpdateRequired();
        TCTTSHub.waitForSpeech();
        TCTTSHub.speakAlways(new StringBuilder(128).append("Update completed successfully . ").append(TCConfigProduct.getTCBrandCaption())
          .append(" ").append(TCConfigProduct.getTCProfileCaption()).append(" will shutdown, Start it again to complete the installation").toString());
        SApplicationParametersTransfer.setStartEnabled(true);
        SGlobalService.getInstance().getFrameworkShutdown().shutdown();
        return;
      }
      //Internal update failed, the installation has to be standard to run the installer, prompt the user
      if ( !TCConfig.isStandardInstallation() ) {
        TCTTSHub.speakAlways( new StringBuilder(128).append("Problem encountered, Internal update failed. The upgrade required cannot be done directly in this ").append("Portable installation. Generate a new portable installation from within a ").append( TCConfigProduct.getTCBrandCaption() )
                  .append(" ").append( TCConfigProduct.getTCProfileCaption() ).append(" standard installation").toString() );
        SApplicationParametersTransfer.setStartEnabled(true);
        return;
      }
      message = new StringBuilder("Problem encountered, Internal update failed. Would you like to use the Update task to install ").append(TCConfigProduct.getTCBrandCaption()).append(" ").append(TCConfigProduct.getTCProfileCaption())
            .append(" using its Windows installer instead?").toString();
      // Waits for the queued asynchronous progress messages before the dialog speaks.
      TCTTSHub.waitForSpeech();
      if (!fTask.getInterface().getTemplates().confirmMessage(fTask, message, false)) {
        STasksInfo.setSpeakLeaveMenu(false);
        SApplicationParametersTransfer.setStartEnabled(true);
        return;
      }
      new STaskModalLauncher(new UpdateOperation());
    }
  }
}
