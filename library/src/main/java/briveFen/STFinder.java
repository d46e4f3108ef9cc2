/*
 * A task that hosts a media library tree control and turns activation and key events on it into
 * player loads, collection additions, download requests, context menus and edits. The constructor
 * stores the config, listener and service, then calls start(). initialize() builds and filters the
 * tree control and registers an adapter whose callbacks route into loadPlayer and addToCollection.
 * Both of those read the current node and media group and resolve a source path. Directories, and
 * for additions unsupported single files, become a temporary playlist under "<settings
 * base>/<library root>/temp", and the results are handed to the listener. The remaining public
 * methods delegate to the tree control.
 */
package briveFen;

import core.support.TCBundleConfig;
import core.utilities.Beep;

import extra.model.tree.STreeException;
import extra.model.tree.STreeNodeModelInterface;

import briveFen.common.SCTreeLibraryMediaControl;

import java.io.File;

import main.common.SGlobalInfo;
import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;

import media.connections.SCTreeLibraryMediaControlInterface;
import media.connections.SMediaGroupInterface;
import media.connections.STFinderInterface;
import media.connections.STListenerInterface;
import media.services.SGarneVikServiceInterface;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;

public class STFinder extends STask implements STFinderInterface
{
    /**
     * Assigned only in initialize(), so it is null until then.
     */
    private Log log;
    
    private TCBundleConfig fBundleConfig;
    private STListenerInterface ftListener;
    private SCTreeLibraryMediaControl ftrcLibraryMedia;

    /**
     * Read from the bundle's temp properties and used as the prefix of every temporary playlist
     * directory path.
     */
    private String fSysAppSettingsBaseDirectory;
    private SGarneVikServiceInterface fGarneVikService;

    public STFinder(SInterface sInterface, TCBundleConfig bundleConfig,  STListenerInterface tListener, SGarneVikServiceInterface garneVikService)
    {
        super(sInterface);
        fBundleConfig = bundleConfig;
        ftListener = tListener;
        fGarneVikService = garneVikService;
        // Called last, after all fields are assigned, so anything start() triggers can already use
        // the config, listener and service.
        start();
    }

    protected void initialize() 
    {
    	log =  LogFactory.getLog(STFinder.class);
		
        // The property must hold a String, or this cast throws ClassCastException.
        fSysAppSettingsBaseDirectory = (String)fBundleConfig.getTempProperty("sysAppSettingsBaseDirectory");
        
        setCaption("Finder");
        setContext("tFinder");
        setVirtualCaption("Main");
        setVirtualContext("tMain");
        
        try {
			// If construction throws, the exception is only logged and execution continues to the
			// calls below.
			ftrcLibraryMedia = new SCTreeLibraryMediaControl(fBundleConfig, "allRoots", false, false);
		} 
        catch (STreeException ex) 
		{
        	log.error(ex);
		}

        // Sets the control's filter to the extensions jpg and ini in "reject" mode.
        ftrcLibraryMedia.configureFilter("jpg,ini", "reject");

        ftrcLibraryMedia.setCaption("Library - Media");
        ftrcLibraryMedia.setContext("trcLibrary");

        // activate plays the current item at once. keyAfter dispatches on the event's function
        // character, and each handled character returns before later checks.
        ftrcLibraryMedia.addEventListener(new SEventListenerAdapter(ftrcLibraryMedia) 
        {
        	@Override
            public void activate(SKeyEvent sKeyEvent)
            {
                loadPlayer(true, true);
            }
        	
        	@Override
            public void keyAfter(SKeyEvent keyEvent)
        	{
        		
                // Null events are ignored.
                if (keyEvent==null) return;
                // 'I' loads into the player without starting: loadPlayer(true, false) gives speak
                // mode "player".
                if (keyEvent.function=='I')
                {
                    loadPlayer(true, false);
                    return;
                }
                // 'D' adds to the collection with both transfer and start false.
                if (keyEvent.function=='D')
                {
                    addToCollection(false,false);
                    return;
                }
                // 'J' queues a download only when the group has a source path. Otherwise it beeps
                // and speaks an error, plus a tip unless the tip level is "none".
                if (keyEvent.function=='J')
                {
                	String sourcePath = null;	
            		SMediaGroupInterface mediaGroup = ftrcLibraryMedia.getMediaGroup();
                    if (mediaGroup == null) return;    //cancel
                	sourcePath = mediaGroup.getSourcePath();
                	if(sourcePath == null )
                	{
        				Beep.beep();
        				TCTTSHub.speak(mediaGroup.getErrorMessage("directoryDownload"));
        				if (!SGlobalInfo.getTipLevel().equals("none"))
        				{
				        	TCTTSHub.speak(mediaGroup.getErrorMessage("directoryTipDownload"));
        				}
        				return;
                	}
                	
                	// The task itself is queued, not the path.
                	fInterface.getApplication().addDownloadToQueue(thisTask());
                	return;
                }
                
                
                // 'K' or 'L' rebuild the context menu from the current group. With no group the
                // menu is cleared instead.
                if ((keyEvent.function=='K')||(keyEvent.function=='L'))
                {
                    SMediaGroupInterface mediaGroup = ftrcLibraryMedia.getMediaGroup();
                    if (mediaGroup == null)
                    {
                    	thisTask().setContextMenuList(null);
                    	return;          //cancel
                    }
                    SMenuList mnsContext = mediaGroup.getContextMenuList(ftrcLibraryMedia, null);
                    thisTask().setContextMenuList(mnsContext);
                    return;
                }
                
                // Editing runs only when the group's "editSupported" property is exactly "true". A
                // missing or any other value just beeps.
                if (keyEvent.function=='e')
                {
                    SMediaGroupInterface mediaGroup = ftrcLibraryMedia.getMediaGroup();
                    if (mediaGroup == null) return;

                    
                    //test if edit supported
                    String editSupported = mediaGroup.getProperty("editSupported");
                    if (editSupported != null && editSupported.equals("true")) 
                    	mediaGroup.edit(keyEvent.function);
                    else
                		Beep.beep();
                    return;
               }
                // '_' only speaks a hint and performs no action.
                if (keyEvent.function=='_')
                {
						TCTTSHub.speakAsyncAlways("Some media can be deleted.  You will find this option if available, under the File sub menu in the menu");
                }
 
            }

        });

        // The control is added after its listener is registered.
        addControl(ftrcLibraryMedia);
        
    }

    /**
     * Adds the selected item to a collection. Only the "Music" root is accepted. Example: a
     * directory "/x/Album" under Music goes through makeDirectoryPlaylist in mode "add" into base
     * + "/Music/temp", its name becomes "Mixed.m3u", and oJustConstructed is true.
     */
    public void addToCollection(boolean transfer, boolean start)
    {
        boolean oJustConstructed = false;
        STreeNodeModelInterface node = ftrcLibraryMedia.getCurrentNode();

    	String sourcePath = null;	
		SMediaGroupInterface	mediaGroup = ftrcLibraryMedia.getMediaGroup();
        if (mediaGroup == null) return;    //cancel
        
        // equals is called on this below, so the identifier must not be null.
        String libraryRoot = ftrcLibraryMedia.getMediaGroupIdentifier();
        
        // Any other root beeps and speaks an error, even when a source path exists.
        if(!libraryRoot.equals("Music"))
        {
			Beep.beep();
			TCTTSHub.speakAlways(mediaGroup.getErrorMessage("directoryAddNoMusic"));
			return;
        }

		sourcePath = mediaGroup.getSourcePath();
        if (sourcePath == null) 
        {
			Beep.beep();
			TCTTSHub.speakAlways(mediaGroup.getErrorMessage("directoryAdd"));
			if (!SGlobalInfo.getTipLevel().equals("none"))
			{
	        	TCTTSHub.speakAlways(mediaGroup.getErrorMessage("directoryTipAdd"));
			}
            return;
        } 

        File file = new File(sourcePath);

        String tempDirectoryPath = fSysAppSettingsBaseDirectory + "/" + libraryRoot+"/temp";
        
        String p = null;

        // A directory cannot be added directly, so the service builds a playlist from it. A null
        // result aborts with a spoken error and tip.
        if (file.isDirectory())  //make a playlist
        {
        	p = sourcePath;
        	TCTTSHub.speakAlways("Searching directory...");
            sourcePath = fGarneVikService.makeDirectoryPlaylist(fBundleConfig, sourcePath, tempDirectoryPath, "add", true);
            if (sourcePath == null) 
            {
            	log.error("Error: can't make playlist from directory " + p);
    			TCTTSHub.speak(mediaGroup.getErrorMessage("directoryPlayable"));
    			if (!SGlobalInfo.getTipLevel().equals("none"))
    			{
    	        	TCTTSHub.speak(mediaGroup.getErrorMessage("directoryTipPlayable"));
    			}
           	    return;
            } 
            // Only a playlist built from a directory sets this flag. The single-file playlist
            // below leaves it false.
            oJustConstructed = true;
        }
        else
        {
        	// A fully supported playlist file is used as is. Otherwise the file must be a
        	// supported audio format and is wrapped in a single-file playlist.
        	if (!fGarneVikService.isPlaylistFullySupported(fBundleConfig, sourcePath))
        	{
	        	if (!fGarneVikService.isAudioFormatSupported(fBundleConfig,sourcePath))//test for unknown or unsupported file
	            {
	            	TCTTSHub.speakAlways("file format not supported");
	            	return;
	            }
        		p = sourcePath;
                sourcePath = fGarneVikService.makeFilePlaylist(fBundleConfig, sourcePath, tempDirectoryPath, "add");
               if (sourcePath == null) 
               {
            	   log.error("Error: can't make playlist from file " + p);
               		TCTTSHub.speakAlways("Error, can not create playlist from file");
               		return;
               }             		
        	}
        } 

        String type = null;
        String name = null;
        String mediaTypeIdentifier = null;
        // With no current node, type, name and mediaTypeIdentifier stay null and the listener is
        // still called.
        if (node != null)
        {
            try
            {
                type = (String)node.getAttribute("type");
                
                // Inside a directory, non-CD roots use the fixed name "Mixed.m3u" to match the
                // generated playlist. Otherwise the node's own name is used.
                if ((file.isDirectory())&&(libraryRoot.equals("CD")))
                	name = (String)node.getAttribute("name");
                else if ((file.isDirectory())&&(!libraryRoot.equals("CD")))
                    name = "Mixed.m3u";
                else
                	name = (String)node.getAttribute("name");

                mediaTypeIdentifier = (String)node.getAttribute("mediaTypeIdentifier");
            }
            catch (STreeException ex)
            {
                log.error(ex);
                return;
            }
        }
        
        // Looked up on the final path, which may be the generated playlist rather than the
        // selected item.
        String bookmarksMode = mediaGroup.getBookmarksMode(sourcePath);
        
        ftListener.addToCollection(libraryRoot, mediaTypeIdentifier, type, sourcePath, name, transfer, start, null, bookmarksMode, oJustConstructed);
    }
    
    /**
     * Sends the selected item to the player. start chooses between play and load wording in the
     * error messages and, together with oAccessed, the speak mode.
     */
    private void loadPlayer(boolean oAccessed, boolean start)
    {
        boolean oJustConstructed = false;

        STreeNodeModelInterface node = ftrcLibraryMedia.getCurrentNode();
        
    	String sourcePath = null;	
		SMediaGroupInterface	mediaGroup = ftrcLibraryMedia.getMediaGroup();
        if (mediaGroup == null) return;    //cancel
        sourcePath = mediaGroup.getSourcePath();

        
        if (sourcePath == null) 
        {
			Beep.beep();
			
			if (start)
				TCTTSHub.speak(mediaGroup.getErrorMessage("directoryPlay"));
			else 
				TCTTSHub.speak(mediaGroup.getErrorMessage("directoryLoad"));
			if (!SGlobalInfo.getTipLevel().equals("none"))
			{
				if (start)
		        	TCTTSHub.speak(mediaGroup.getErrorMessage("directoryTipPlay"));
				else 
				    TCTTSHub.speak(mediaGroup.getErrorMessage("directoryTipLoad"));
			}
			
            return;
        } 

        File file = new File(sourcePath);
        String libraryRoot = ftrcLibraryMedia.getMediaGroupIdentifier();
        // CD directories are passed through unchanged. Other directories are turned into a
        // playlist in mode "directory".
        if (file.isDirectory() && (!libraryRoot.equals("CD")))//make a playlist  except for a CD which is handled differently
        {
        	String tempDirectoryPath = fSysAppSettingsBaseDirectory + "/" + libraryRoot+"/temp";
        	String p = sourcePath;
        	TCTTSHub.speakAlways("Searching directory...");
            sourcePath = fGarneVikService.makeDirectoryPlaylist(fBundleConfig, sourcePath, tempDirectoryPath, "directory", true);
            if (sourcePath == null) 
            {
            	log.error("Error: can't make playlist from directory " + p);
    			TCTTSHub.speak(mediaGroup.getErrorMessage("directoryPlayable"));
    			if (!SGlobalInfo.getTipLevel().equals("none"))
    			{
    	        	TCTTSHub.speak(mediaGroup.getErrorMessage("directoryTipPlayable"));
    			}
           	    return;
            } 
            // Tells the listener the playlist was just generated.
            oJustConstructed = true;
            
   
        }

        String type = null;
        String name = null;
        String mediaTypeIdentifier = null;
        if (node != null)
        {
            try
            {
                type = (String)node.getAttribute("type");
                name = (String)node.getAttribute("name");
                mediaTypeIdentifier = (String)node.getAttribute("mediaTypeIdentifier");
            }
            catch (STreeException ex)
            {
                log.error(ex);
                return;
            }
            
        }
            
        String speakMode;
        
		// Only when both flags are true is the speak mode taken from the group's "tcLoad"
		// property. Example: activate (true, true) uses "tcLoad", while key 'I' (true, false) uses
		// "player".
		if (oAccessed && start)
		{
            speakMode = mediaGroup.getProperty("tcLoad");
		}
        else 
            speakMode = "player";

        String bookmarksMode = mediaGroup.getBookmarksMode(sourcePath);
        
        ftListener.loadPlayer(libraryRoot, mediaTypeIdentifier, type, sourcePath, name, oAccessed, start, speakMode, null, bookmarksMode, oJustConstructed, true);

    }

    /**
     * Returns the live control, so callers act on the same instance this task uses.
     */
    @Override
    public SCTreeLibraryMediaControlInterface getLibraryControl()
    {
        return ftrcLibraryMedia;
    }
    
	public SMediaGroupInterface getMediaGroup() {
		return ftrcLibraryMedia.getMediaGroup();
	}
	
	public String getMediaGroupIdentifier() {
		return ftrcLibraryMedia.getMediaGroupIdentifier();
	}

	public int getLevel() {
		return ftrcLibraryMedia.getLevel();
	}
	
	public void infoNode()
	{
		ftrcLibraryMedia.infoNode();
	}
	
	/**
	 * Moves up only while the level is above 0, so the top level is never left.
	 */
	public void upTreeLevel()
	{
		if (ftrcLibraryMedia.getLevel() > 0 ) ftrcLibraryMedia.upLevel();
        
	}
}
