package main.sit.tasks;

import core.TCOperationInterface;
import core.common.TCConfig;
import core.support.TCVersion;
import core.support.TCVersionException;
import core.utilities.DirFileUtilities;

import java.io.File;

import main.common.TCExtendedConfigProduct;
import main.hub.SDelayedOperationHub;
import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.ui.SCMenuControl;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;
import main.support.SInternetBrowser;
import main.support.SInternetCheck;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import selbeMex.hub.TCTTSHub;
import selbeMex.tts.TCTextProcessing;

/**
 * The Class SMenuManual supports updating a menu list with context manual information.
 */
public class SMenuManual {
  
  // fields
  private static boolean fManualCheckedAlready = false;
  private STask fTask;
  private BundleContext fBundleContext;
  private String fBundleSymbolicName;
  private String fRootApplicationDataDirectory; 
  private String fApplicationHelpManualDirectory;
  private SCMenuControl fMenuManualControl;
  private SpeechEnableOperation fSpeechEnableOperation;
  
 
  /**
   * Instantiates a new SMenuManual
   *
   */
  public SMenuManual(STask task) throws SMenuException {
    fTask = task;
    fBundleContext = fTask.getInterface().getApplication().getBundleContext(); 
    String rootBundleDataDirectory = TCConfig.getBundleDataDirectory();
    if (rootBundleDataDirectory == null){ throw new SMenuException("rootBundleDataDirectory null");}
    rootBundleDataDirectory = rootBundleDataDirectory.trim();
    Bundle bundle = fBundleContext.getBundle();
    fBundleSymbolicName = bundle.getSymbolicName();                                                   
    if (fBundleSymbolicName == null){
      throw new SMenuException("Not Talking Computer Bundle - bundle code not supported!");
    }
    fBundleSymbolicName = fBundleSymbolicName.trim();
    fRootApplicationDataDirectory = rootBundleDataDirectory + "/" + fBundleSymbolicName;
    fApplicationHelpManualDirectory = fRootApplicationDataDirectory + "/help/man";
    fSpeechEnableOperation = new SpeechEnableOperation();
    initialize();
  }
  
  
  /**
   * Gets the menu manual control.
   *
   */
  public SCMenuControl getMenuManualControl() throws SMenuException {
    String applicationManualPath = determineApplicationManualSourcePath();
    SMenuList menuManualControl = new SMenuList(fTask);
    loadManualBookmarks(applicationManualPath, menuManualControl);
    fMenuManualControl.setMenuList(menuManualControl);
    return fMenuManualControl;
  }
  
  
  /**
   * Determines application bookmarks source file path,
   * 
   *   "<bundle data directory>/<bundle symbolic name>/help/man/bookmarks.properties"
   * 
   * @return applicationManualBookmarksPath
   */
  private String determineApplicationManualSourcePath() {
    String applicationManualPath = fApplicationHelpManualDirectory + "/bookmarks.properties";
    return applicationManualPath;
  }
  
  
  private void loadManualBookmarks(String sourcePath, SMenuList mnlManual) throws SMenuException {
    try {
      File sourcePathFile = new File(sourcePath);
      if (sourcePathFile.exists() == false){
        return;
      }
      String string = DirFileUtilities.fileToString(sourcePath);                                
      String[] lines = string.split("[\\s]*[\n]+[\\s]*");    // splits on \n with leading and trailing white maybe
      SMenuItem manualBookmarkMenuItem;
      String bookmarkCaption, relativeURLPath; 
      for (int n = 0; n < lines.length; n++){
        lines[n] = lines[n].trim();
        if (lines[n].length() == 0){
          continue;
        }
        if (lines[n].startsWith("#")){
          continue;
        }
        String[] parts = lines[n].split("=");
        if (parts.length < 2){                                                                //  no "caption=path" pair
          continue;
        }
        bookmarkCaption = parts[0].trim();                                                    //  remove any spaces
        if (bookmarkCaption == null){
          continue;
        }
        relativeURLPath = parts[1].trim();
        if (relativeURLPath == null){
          continue;
        }
        // add the new bookmark
        manualBookmarkMenuItem = getManualBookmarkMenuItem(bookmarkCaption, relativeURLPath);
        if (manualBookmarkMenuItem != null){
          mnlManual.add(manualBookmarkMenuItem);
        }
      }
    }
    catch (Exception ex){
      throw new SMenuException("Error in loadManualBookmarks method: loading bookmarks.properties file failed:\n" + sourcePath);
    }
  }
  
  
  
  private void initialize() throws SMenuException {
    fMenuManualControl = new SCMenuControl();                 // new SCMenuControl
    fMenuManualControl.setCaption("Manual Context Information");
  }


  /**
   * Gets the manual bookmark menu item.
   *
   * @param bookmarkCaption caption of the menu item
   * @param relativeURLPath path appended to the product manual URL
   * @return the manual bookmark menu item
   */
  private SMenuItem getManualBookmarkMenuItem(final String bookmarkCaption, final String relativeURLPath) {
    SMenuItem mniManualBookmark = new SMenuItem();         
    mniManualBookmark.setCaption(bookmarkCaption);                             
    mniManualBookmark.addEventListener(new SEventListenerAdapter(mniManualBookmark){      //  activate event
      @Override
      public void activate(SKeyEvent sKeyEvent){
        if (fManualCheckedAlready == false){
          TCTTSHub.speak("Checking online Manual version please wait.");
        }
        if (SInternetCheck.getInstance().isConnected() == false){
          TCTTSHub.speak("You are not connected to the internet, operation cancelled");
          return;
        }
        TCVersion version = TCVersion.getInstance();
        boolean result = false;   // by default not up to date
        try {
          result = version.isManualUpToDate(TCExtendedConfigProduct.getRemoteVersionURL());
        }
        catch (TCVersionException ex) {
          if (fTask != null){
            fTask.getInterface().getApplication().errorMessage(ex.toString());
          }
          TCTTSHub.speak("Version error, operation aborted");
          return;
        }
        if (result == false){
          TCTTSHub.speak(TCTextProcessing.version(version.getUpdateMessage()));
          return;
        }
        fManualCheckedAlready = true;
        String urlPath = TCExtendedConfigProduct.getProductManualURL() + relativeURLPath;
        if (SInternetBrowser.startBrowser(urlPath) == false){                  // start the web browser
          if (fTask != null){
            fTask.getInterface().getApplication().errorMessage(SInternetBrowser.getErrorMessage());
          }
          SDelayedOperationHub.action(500, fSpeechEnableOperation, '\u0001', '\u0001', "external", true);
          return;
        }
        SDelayedOperationHub.action(500, fSpeechEnableOperation, '\u0001', '\u0001', "external", true);
      }
    });
    return mniManualBookmark;
  }
  
  
  private static class SpeechEnableOperation implements TCOperationInterface {
    @Override
    public boolean action(){
      TCTTSHub.setSpeak(true);     // re-enable speech
      return true;
    }
  }

  
}   // end class
