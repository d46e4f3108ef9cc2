package garneVik.plugin;

import com.sun.syndication.feed.synd.SyndContent;
import com.sun.syndication.feed.synd.SyndEnclosure;
import com.sun.syndication.feed.synd.SyndEntry;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.io.FeedException;
import com.sun.syndication.io.SyndFeedInput;
import com.sun.syndication.io.XmlReader;

import garneVik.plugin.common.SBaseCollection;
import garneVik.plugin.common.SCombinedCollectionItem;

import core.TCOperationInterface;
import core.support.TCBundleConfig;
import core.utilities.Beep;
import core.utilities.OS;
import core.utilities.StackTrace;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import log.common.CascadingLoggerInterface;
import log.tc.TCBasicLogger;

import main.common.SGlobalInfo;
import main.hub.SCommandFilterHub;
import main.hub.SDelayedOperationHub;
import main.hub.SDelayedMilaVia;
import main.kernal.SCancelListenerInterface;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SOptionsContent;
import main.sit.tasks.ui.STask;
import main.support.SHTTPConnector;
import main.support.SHTTPConnectorException;
import main.support.SLoginException;
import main.support.SLoginManager;

import media.connections.SCombinedCollectionException;
import media.connections.SCombinedCollectionInterface;
import media.connections.SCombinedCollectionItemInterface;
import media.podcast.SPodcastProperties;

import selbeMex.hub.TCTTSHub;

public class SPodcastFeedCollection extends SBaseCollection implements SCombinedCollectionInterface {
    private CascadingLoggerInterface log;
    private static final String DEFAULT_METADATA_MESSAGE = "Additional information is not available for this podcast";
    private TCBundleConfig fBundleConfig;
    private String fStatus;
    private List< SCombinedCollectionItemInterface> fCollectionItemListComplete;
    private List< SCombinedCollectionItemInterface> fCollectionItemList=new ArrayList< SCombinedCollectionItemInterface> ();
    private String fCollectionName="";
    private String fSourcePath="";
    private int fIndex=0;
    private SCancelListenerInterface fCancelListener;
    private boolean fCancelFlag=false;
    private HttpURLConnection fHttpURLConnection;
    private TCOperationInterface fOperation;
    private String fUsername; // See load
    private String fPassword; // See load
    private String fMetadataMessage="";
    private String fWebsiteURLPath;
    
    public SPodcastFeedCollection(TCBundleConfig config, String name, String sourcePath, CascadingLoggerInterface sessionLog) throws SCombinedCollectionException {
        super();
        log=sessionLog.clone(this.getClass());
        fBundleConfig=config;
        fSourcePath=sourcePath;
        
        String mediaGroupDirectory=name.replaceAll(" ","_");
        SLoginManager loginManager=SLoginManager.getInstance();
        try {
            boolean status=loginManager.conditionalLoadLogin(fBundleConfig, mediaGroupDirectory);
            String username=loginManager.getUsername();
            String password=loginManager.getPassword();
            
            if (username != null && password != null) {
                // Placeholder credentials mean none were configured
                if (username.toLowerCase().equals("myusername") || password.toLowerCase().equals("mypassword")) {
                    throw new SCombinedCollectionException("You must specify a username and password to use this media");
                }
                fUsername=username;
                fPassword=password;
                if (status) {
                    loginManager.registerLogin(); 
                }
            }
        }
        catch (SLoginException e) {
            throw new SCombinedCollectionException(e.toString());
        }
        fCancelListener=new CancelListener();
        fOperation=new Operation();
        load(sourcePath);
    }

    public String[] getUnits() {
        String[] units={ "media" };
        return units;
    }
    
    public SOptionsContent getOptionsContent() {
        return null;
    }
    
    // =========================
    // Implement SCombinedCollectionInterface
    
    public void selectFromCollection() {
    }
 
    /**
     * Find is not supported; a circular search request beeps.
     */
    public boolean findItem(String regExp, boolean circularMode) {
        if (circularMode) {
            Beep.beep();
            return false;
        }
        return false;
     }

    
    public void load(String sourcePath) throws SCombinedCollectionException {
        SCommandFilterHub.setIgnoreWaitCommand(true);
        TCTTSHub.setSpeak(true);

        SPodcastProperties podcastProps=null;
        String feedPath=null;
        if (sourcePath.toLowerCase().endsWith(".rls")) {
            try {
                podcastProps=new SPodcastProperties(sourcePath);
                fMetadataMessage=podcastProps.getMetadataMessage();
                feedPath=podcastProps.getRSS();
                if (!podcastProps.isValueValid(feedPath)) {
                     SCommandFilterHub.setIgnoreWaitCommand(false);
                     TCTTSHub.speak("Feed URL not found in Podcast '.rls' file");                         
                     throw new SCombinedCollectionException("Feed URL not found in podcast '.rls' file!");                
                }
            }
            catch (IOException e) {
                SCommandFilterHub.setIgnoreWaitCommand(false);
                TCTTSHub.speak("Can't load podcast '.rls' file!");                         
                throw new SCombinedCollectionException(e.toString());
            }
        }
        else {
            // Remove trailing marker file names
            feedPath=sourcePath.trim().replaceAll("marker\\.feed$","");
            feedPath=feedPath.replaceAll("marker\\.leaf$","");
        }
        
        SyndFeed feed=null;
        List<SyndEntry> episodeList=null;
        try {
            SCommandFilterHub.setCancelListener(fCancelListener);
            SCommandFilterHub.setIgnoreWaitCommand(true);
            SDelayedMilaVia.speak(4000, SGlobalInfo.getConnectionInternetFeedMessage(), '\u0001', '\u0001');
            URL feedURL = new URL(feedPath);
            SHTTPConnector connector=new SHTTPConnector(feedURL);
            fHttpURLConnection=connector.getConnection();
            if (podcastProps!=null) {
                String username=podcastProps.getUsername();
                String password=podcastProps.getPassword();    
                if (podcastProps.isValueValid(username) || podcastProps.isValueValid(password)) {
                    if (podcastProps.isValueValid(username) && podcastProps.isValueValid(password)) {
                        fUsername=username;
                        fPassword=password;
                        SLoginManager.getInstance().registerLogin(username,password);
                    }
                    else {
                        TCTTSHub.speak("Username or password not specified");
                        throw new SLoginException("Username or password not specified");
                    }
                }
            }
 
            InputStream inputStream=connector.getInputStream();
            fCancelFlag=false;
            Thread.currentThread().setContextClassLoader(SyndFeedInput.class.getClassLoader()); // rome reads its properties through it
            SyndFeedInput input=new SyndFeedInput();
            input.setXmlHealerOn(true);       
            feed=input.build(new XmlReader(inputStream));
            fCollectionName=feed.getTitle();
            String description=feed.getDescription();
            if (description !=null) {
                fMetadataMessage+=". Description: "+description;
            }
            fMetadataMessage=fMetadataMessage.trim();
            if (fMetadataMessage.length()==0) {
                fMetadataMessage=DEFAULT_METADATA_MESSAGE;
            }
            fWebsiteURLPath=feed.getLink();
            episodeList=feed.getEntries();
            if (episodeList.size()==0) {
                SCommandFilterHub.setIgnoreWaitCommand(false);
                TCTTSHub.speak("No episodes found in feed!");
                throw new SCombinedCollectionException("No episodes found in feed!");
            }
        }
        catch (MalformedURLException e) {
            SCommandFilterHub.setIgnoreWaitCommand(false);
            TCTTSHub.speak("Malformed feed internet address");                         
            throw new SCombinedCollectionException(e.toString());
        }
        catch (IOException e) {
            SCommandFilterHub.setIgnoreWaitCommand(false);
            TCTTSHub.speak("Feed file not found, you may not be connected to the internet, or the feed server expirience difficulties");
            throw new SCombinedCollectionException(e.toString());
        }
        catch (SHTTPConnectorException e) {
            SCommandFilterHub.setIgnoreWaitCommand(false);
            TCTTSHub.speak("Feed file not found, "+e.toString());
            throw new SCombinedCollectionException("Wrapped from SHTTPException:\n"+e.toString()+"\n"+
                    e.getLogMessage()+"\n"+e.getResponseCodeString());
        }
        catch (SLoginException e) {
            throw new SCombinedCollectionException(e.toString());
        }
        catch (FeedException e) {
            SCommandFilterHub.setIgnoreWaitCommand(false);
            if (!fCancelFlag) {
                TCTTSHub.speak("Feed problem encountered");                         
                TCBasicLogger.error("From  SFeedCollection:\n", StackTrace.stackToString(e));
            }
            throw new SCombinedCollectionException(e.toString());
        }
        catch (Exception e) {
            SCommandFilterHub.setIgnoreWaitCommand(false);
            if (!(e instanceof SCombinedCollectionException)) {
                if (!fCancelFlag) {
                    TCTTSHub.speak("Unspecified feed problem encountered");                         
                    TCBasicLogger.error("From  SFeedCollection:\n", StackTrace.stackToString(e));
                }
            }
            throw new SCombinedCollectionException(e.toString());
        }
        finally {
            SDelayedMilaVia.conditionalCancelAndWait(); // Will cancel, if set
        }

        for (int i=0;i<episodeList.size();i++) {
            SyndEntry entry=episodeList.get(i);
            String entryTitle=entry.getTitle();
            String entryDescription="Episode description not available";

            SyndContent entryDescriptionContent=entry.getDescription();
            if (entryDescriptionContent!=null) {
                entryDescription=entryDescriptionContent.getValue();
                if (entryDescription!=null) {
                    entryDescription=entryDescription.replaceAll("<.+?>"," ").trim();
                    if ( entryDescription.length() > 0 ) {
                        entryDescription="Episode description: "+entryDescription;
                    }
                }
            }
            List<SyndEnclosure> enclosureList=entry.getEnclosures();
            for (int j=0;j<enclosureList.size();j++) {
                SyndEnclosure enclosure=enclosureList.get(j);
                String enclosureType=enclosure.getType();
                if (enclosureType != null) {
                    enclosureType=enclosureType.trim();
                    String enclosureTypeLowerCase=enclosureType.toLowerCase();
                    if (enclosureTypeLowerCase.contains("pdf") || enclosureTypeLowerCase.contains("image")) {
                        continue;
                    }
                    if ((OS.isWindows7() || OS.isWindowsVista()) && enclosureTypeLowerCase.contains("m4a")) {
                        // M4A is skipped on Windows 7 and Vista
                        continue;
                    }
                    if (enclosureTypeLowerCase.contains("m4v")) { // A video format
                        log.notify("Warnning in load method: M4V video format rejected until JFX support investigated");
                        continue;
                    }
                    if (fUsername != null && !enclosureTypeLowerCase.contains("mpeg")) { // Only MPEG for authenticated feeds
                        continue;
                    }
                    if (! (enclosureTypeLowerCase.contains("mpeg") || enclosureTypeLowerCase.contains("m4a") || enclosureTypeLowerCase.contains("mp4"))) { 
                        log.notify("Warning from load method: format not recognized, allowed through:\n"+enclosureType);
                    }
                }
                String enclosureURL=enclosure.getUrl();
                if (fUsername != null) {
                    enclosureURL="np#"+enclosureURL;
                }
                 
                SCombinedCollectionItem collectionItem=new SCombinedCollectionItem(fBundleConfig,"",entryTitle,"audio",enclosureURL);
                collectionItem.setObject(entryDescription);
                fCollectionItemList.add(collectionItem);
            }
        }
        if (fCollectionItemList.size()==0) {
            SCommandFilterHub.setIgnoreWaitCommand(false);
            TCTTSHub.speak("No audio files found in feed!");
            throw new SCombinedCollectionException("No audio entry list found in feed!");            
        }
        SCommandFilterHub.setIgnoreWaitCommand(false);
    }

    public String getName() {
        return fCollectionName;
    }

    public String getIdentifier() {
        return fSourcePath;
    }
    
    public String getSourcePath() {
        return fSourcePath;
    }
    
    public int getSize() {
        return fCollectionItemList.size();
    }

    public SCombinedCollectionItemInterface getSelectedItem() {
        return fCollectionItemList.get(fIndex);
    }
    
    public int getSelectedIndex() {
        return fIndex;
    }

    public void setSelectedIndex( int index) {
        if (index < getSize()) {
            fIndex=index;
        }
        else {
            return;
        }
        determineStatus();
    }

    public void next( String unit, boolean playingRequiredFlag) {
        if (fIndex < getSize()-1) {
            fIndex++;
        }
        else {
            Beep.beep();
        }
        determineStatus();
    }
    
    public void previous( String unit, boolean playingRequiredFlag) {
        if (fIndex > 0) {
            fIndex--;
        }
        else {
            Beep.beep();
        }
        determineStatus();
    }
    
    public String getStatus() {
        return fStatus;
    }

    private void determineStatus() {
        fStatus="";
        if (getSize()==1) {
            fStatus="Only one media in this feed";
        }
        else if (fIndex==0) {
            fStatus="First Media";
        }
        else if (fIndex==getSize()-1) {
            fStatus="Last Media";
        }
    }
    
    public boolean isAutoStartOnMajorUnitChange() {
        return false;
    }

    public List<SCombinedCollectionItemInterface> getCollectionItemList(boolean findSubset) {
        if (fCollectionItemListComplete==null) {
            fCollectionItemListComplete=fCollectionItemList;
        }        
        if (findSubset) {
            return fCollectionItemList;
        }
        else {
            return fCollectionItemListComplete;
        }
    }

    /**
     * Set the collection item list.
     */
    public void setCollectionItemList(List<SCombinedCollectionItemInterface> collectionItemList) {
        fCollectionItemList=collectionItemList;
    }

    public String getProperty(String key) {
        if (key ==null ) {
            return null;
        }
        if (key.equals("downloadSupported")) {
            return "true";
        }
        if  (key.equals("username")) {
            return fUsername;
        }
        if  (key.equals("password")) {
            return fPassword;
        }
        if  (key.equals("findSupported")) {
            return "true";
        }
        if  (key.equals("findType")) {
            return "single";
        }
        if  (key.equals("findItemScope")) {
            return "name,text";
        }
        if  (key.equals("findSkipFirstItem")) {
            return "false";
        }
        if  (key.equals("collectionType")) {
            return "feed";
        }
        if  (key.equals("itemType")) {
            return "episode";
        }
        if  (key.equals("metadataMessage")) {
            return fMetadataMessage;
        }
        if  (key.equals("website")) {
            return fWebsiteURLPath;
        }
        return null;
    }
    
    /**
     * Set the collection property key to value.
     * Not implemented. No effect.
     */
    public boolean setProperty(String key, String value) {
        return false;
    }

    public void freeResources() {
    }

    public class CancelListener implements SCancelListenerInterface {
        public void cancel() {
            fCancelFlag=true;
            if (fHttpURLConnection!=null) fHttpURLConnection.disconnect();
            SDelayedOperationHub.action(150 , fOperation, (char)0, (char)0, "internal", true);
        }
    }

    public class Operation implements TCOperationInterface {
        
        public boolean action() {
                try {
                    TCTTSHub.setSpeak(false);
                    TCTTSHub.disableSetSpeakAndCancel(true, true);
                    TCTTSHub.speak("Cancelling connection");
                    TCTTSHub.disableSetSpeakAndCancel(false, true);
                    SCommandFilterHub.setIgnoreWaitCommand(false);
                    STask task=((SInterface) fBundleConfig.getTempProperty("interface")).getCurrentTask();
                    if  (task.getContext().equals("tListener")) {
                        return true;
                    }
                    ((SInterface) fBundleConfig.getTempProperty("interface")).getCurrentTask().info();
                    ((SInterface) fBundleConfig.getTempProperty("interface")).getCurrentControl().info();
               }
               catch (Exception e) { 
                   // Failures while reporting the cancellation are ignored
                   return true; 
               }
               return true;
            }
    }
}
