/*
 * Provides a task with one button that downloads the Windows installer from the remote install URL
 * into a temp directory and speaks the progress. When the download completes, it runs the
 * installer and shuts the framework down. The button first checks for an update unless that check
 * was already done, then starts an SDownloadObservable with this task as its observer. While a
 * download is held, the button cancels it instead. update() receives the download callbacks: it
 * throttles progress speech and handles completion, error and cancellation, clearing fDownload on
 * error or cancel so a new download can start.
 */
package global.installation;

import core.common.TCConfigProduct;
import core.support.TCVersion;
import core.support.TCVersionException;

import global.bundle.SGlobalService;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

import log.common.CascadingLoggerInterface;

import main.common.TCExtendedConfigProduct;
import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SApplicationParametersTransfer;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCButton;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.STask;
import main.support.SDownloadObservable;

import selbeMex.hub.TCTTSHub;
import selbeMex.tts.TCTextProcessing;

public final class STInstallerUpdate extends STask implements Observer {

  private CascadingLoggerInterface log;
  /**
   * Read once in the constructor; it is the base of the download URL.
   */
  private String                   fRemoteInstallURLPath   = null;
  private String                   fTCDownloadInstallDir;
  private SCButton                 fbtnDownloadInstall;
  /**
   * Set when a download starts and cleared by update() on error or cancel; while it is set,
   * pressing the button cancels instead of starting a download.
   */
  private SDownloadObservable      fDownload = null;
  /**
   * Holds the last spoken percentage and throttles the progress announcements.
   */
  private float                    fProgress = 0f;

  public STInstallerUpdate(SInterface sInterface, CascadingLoggerInterface logger) {
    super(sInterface);
    log = logger.clone(STInstallerUpdate.class);
    // The finally block re-enables start even if reading the URL or starting the task throws.
    try {
      fRemoteInstallURLPath = TCExtendedConfigProduct.getRemoteInstallURL();
      start();
    } finally {
        SApplicationParametersTransfer.setStartEnabled(true);
    }
  }

  protected void initialize() {
    setCaption("Update");
    setContext("tInstallerUpdate");
    fbtnDownloadInstall = new SCButton();
    fbtnDownloadInstall.setCaption("Download and Install");
    fbtnDownloadInstall.setContext("btnDownloadInstall");
    fbtnDownloadInstall.setTipLevel("some");
    fbtnDownloadInstall.addEventListener(
            new SEventListenerAdapter(fbtnDownloadInstall) {

              @edu.umd.cs.findbugs.annotations.SuppressWarnings(
                      value = "DMI_HARDCODED_ABSOLUTE_FILENAME",
                      justification = "Approach preferred here"
              )
              public void activate(SKeyEvent keyEvent) {
                TCVersion   version = TCVersion.getInstance();
                // The check is skipped when TCVersion has already been checked, for example by the
                // menu's update flow; if the check runs here and finds no update, the press does
                // nothing more.
                if (!version.isUpdateChecked()) {
                  boolean     result = false;
                  try {
                    result = version.isUpdateAvailable(TCExtendedConfigProduct.getRemoteVersionURL());
                  } catch ( TCVersionException ex ) {
                    log.error( ex.toString() );
                    TCTTSHub.speak("Version error, operation aborted");
                    return;
                  }
                  TCTTSHub.speak(TCTextProcessing.version(version.getUpdateMessage()));
                  if (!result) {
                    return;
                  }
                }
                try {
                  // A second press while downloading cancels the download
                  if ( fDownload != null ) {
                    fDownload.cancel();
                    return;
                  }
                  // The target is "<temp>/download/install". A failed mkdirs is only logged, and
                  // the download is still attempted.
                  fTCDownloadInstallDir = new StringBuilder(String.valueOf(TCExtendedConfigProduct.getTempDirectory()))
                            .append("/download/install").toString();
                  File tcDownloadInstallDirFile = new File(fTCDownloadInstallDir);
                  if (!tcDownloadInstallDirFile.exists()) {
                    if (!tcDownloadInstallDirFile.mkdirs() ) {
                      log.error(new StringBuilder(256).append("Error deleteing local file:\n").append(tcDownloadInstallDirFile.getPath()).toString() );
                    }
                  }

                  // The download URL is the install base plus "/" plus the install file name.
                  String   downloadURLString = new StringBuilder(String.valueOf(fRemoteInstallURLPath))
                          .append("/").append( TCExtendedConfigProduct.getInstallFileName() ).toString();
                  fDownload = new SDownloadObservable(new URL(downloadURLString),fTCDownloadInstallDir, null, log);
                  // Registers this task as the observer, so the download's callbacks arrive in
                  // update().
                  fDownload.addObserver((Observer)thisTask());
                  TCTTSHub.speak("Downloading please wait");
                  fbtnDownloadInstall.setCaption("Cancel download");
                  fDownload.start();
                } catch ( Exception ex ) {
                  log.error(ex);
                }
              }
            }
    );
    addControl(fbtnDownloadInstall);
    setMenu(new SMenu(fInterface, this, SMenu.ExitType.TASK));
  }

  @Override
  public void update(Observable o, Object arg) {
      float temp = fDownload.getProgress();
      // Progress is spoken only after it advances 5 points. For example, with 10.0 last spoken,
      // 14.9 stays silent, while 15.2 says "15%" and stores 15.2.
      if (temp - fProgress >= 5) {
          int round = (int) Math.round(temp);
          fProgress = temp;
          TCTTSHub.speak(new StringBuilder(8).append(round).append("%").toString());
      }
      // Status 3: complete, 5: error, 4: cancelled
      if ( fDownload.getStatus() == 3 ) {
        TCTTSHub.speak( "Download complete" );
        // On completion, only the progress is reset; fDownload stays set and keeps its observer.
        fProgress = 0;
      } else if ( fDownload.getStatus() == 5 ) {
        log.error( fDownload.getError() );
        // Observers are removed before fDownload is cleared, because update() dereferences
        // fDownload on every call.
        fDownload.deleteObservers();
        TCTTSHub.speak( "DownloadError" );
        fDownload = null;
        fProgress = 0;
        return;
      } else if ( fDownload.getStatus() == 4 ) {
        fDownload.deleteObservers();
        TCTTSHub.speak( "Downloading cancelled" );
        fDownload = null;
        fProgress = 0;
        fbtnDownloadInstall.setCaption("Download and Update");
        return;
      }
      // Reached only on completion, since the error and cancel branches return.
      if ( fDownload.getStatus() == 3 ) {
        TCTTSHub.speak( new StringBuilder(128).append("Starting ").append(TCConfigProduct.getTCBrandCaption()).append(" ").append(TCConfigProduct.getTCProfileCaption())
                  .append(" installer, make sure that your screen reader or magnifier is running.").toString() );
        try {
            // A one-element array runs the downloaded file's path directly, with no argument
            // splitting.
            Runtime.getRuntime().exec( new String[] { new StringBuilder(256).append(fTCDownloadInstallDir).append("/")
                    .append(TCExtendedConfigProduct.getInstallFileName()).toString() } );
        }catch(IOException ex) {
            log.error(new StringBuilder(256).append("Error in update method:\n")
          		.append(ex).toString());
            TCTTSHub.speak( new StringBuilder(128).append("Error starting ").append(TCConfigProduct.getTCBrandCaption()).append(" ").append(TCConfigProduct.getTCProfileCaption())
                  .append(" installer").toString() );
            return;
        }
        //Shutdown
        SGlobalService.getInstance().getFrameworkShutdown().shutdown();
      }
  }

}
