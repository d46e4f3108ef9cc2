package mediaGroup.manager;

import core.support.TCBundleConfig;

import briveFen.bundle.SBriveFenService;

import media.connections.SMediaGroupInterface;
import media.connections.STFinderInterface;
import media.connections.STListenerInterface;

/**
 * This is the STiX media groups manager class.
 * 
 */
public class SMediaGroupPlugInManager
{
    /**
     * Support maintenance singleton object of this type.
     */
    private static SMediaGroupPlugInManager fMediaGroupPlugInManager = null;
	
    /**
     * Configuration to be used when creating media groups.
     */
    private TCBundleConfig fBundleConfig;
    
    /**
     * Listener available to media groups to chain listeners.
     */
    private STListenerInterface ftListener;
    
    /**
     * Finder media groups should use to update finder directory.
     */
    private STFinderInterface ftFinder;

    /**
     * Support all media groups methods.
     */
    private SMediaGroupInterface fCDMediaGroup;
    private SMediaGroupInterface fMusicMediaGroup;
    private SMediaGroupInterface fPodcastMediaGroup;
    private SMediaGroupInterface fRadioMediaGroup;
    private SMediaGroupInterface fRNIBNETextMediaGroup;
    private SMediaGroupInterface fRNIBNAudioMediaGroup;
    private SMediaGroupInterface fRNIBTalkingBooksMediaGroup;
    private SMediaGroupInterface fAudioBooksMediaGroup;
    private SMediaGroupInterface fEvsaTecMediaGroup;
    private SMediaGroupInterface fOtherMediaMediaGroup;
    private SMediaGroupInterface fTheSeeingEarMediaGroup;
    
    
    /**
     * Private constructor. Use createInstance to construct singleton. Use
     * getInstance to reference singleton.
     * 
     * @param bundleConfig bundle properties deriving from start up properties
     * @param tListener STListener to slot in media group implementation listeners
     * @param tFinder STFinder to insert or remove finder items
     */
    private SMediaGroupPlugInManager(
    		TCBundleConfig bundleConfig, STListenerInterface tListener,
            STFinderInterface tFinder) 
    {
    	fBundleConfig = bundleConfig;
    	ftListener = tListener;
    	ftFinder = tFinder;
    }
	 
    /**
     * Create singleton instance of this class, replacing any existing instance.
     * 
     * @param bundleConfig bundle properties deriving from start up properties
     * @param tListener STListener to slot in media group implementation listeners
     * @param tFinder STFinder to insert or remove finder items
     */
    public static void createInstance(
    		TCBundleConfig bundleConfig, STListenerInterface tListener,
            STFinderInterface tFinder)
    {
        // Replacing the instance also drops every cached media group, because the cache lives in
        // the old instance.
        fMediaGroupPlugInManager = new SMediaGroupPlugInManager(
        		bundleConfig, tListener, tFinder);
    }
    
    /**
     * Get singleton instance of this class.
     * 
     * @return media group manager
     */
    public synchronized static SMediaGroupPlugInManager getInstance()
    {
    	// This is null until createInstance has been called.
    	return fMediaGroupPlugInManager;
    }
    
    /**
     * Get media group for entity type, creating it on first request.
     * 
     * @param mediaGroupEntityType entity to manage media for
     * @return media group specific to entity type specified, or null if unknown
     */
    public SMediaGroupInterface getMediaGroup(String mediaGroupEntityType)
    {
		// A null entity type gives null without touching the cache.
		if (mediaGroupEntityType == null)
			return null;
		
		// Treat underscores as spaces
		mediaGroupEntityType = mediaGroupEntityType.replaceAll("_", " ");

    	// Matching is exact and case-sensitive after the underscore replacement. For example,
    	// "RNIB_Talking_Books" matches "RNIB Talking Books", but "cd" matches nothing.
    	if (mediaGroupEntityType.equals("CD"))
    	{
    		// Each group is created at most once per manager instance, using the config, listener
    		// and finder given to createInstance. If the service returns null, nothing is cached
    		// and the next request asks the service again.
    		if (fCDMediaGroup == null)
        		fCDMediaGroup = SBriveFenService.getInstance().getMediaGroup(
        				"CD", fBundleConfig, ftListener,ftFinder);
    		return fCDMediaGroup;
    	}
    	
    	if (mediaGroupEntityType.equals("Music"))
    	{
    		if (fMusicMediaGroup == null)
        		fMusicMediaGroup = SBriveFenService.getInstance().getMediaGroup(
        				"Music", fBundleConfig, ftListener,ftFinder);
    		return fMusicMediaGroup;
    	}
    	
    	if (mediaGroupEntityType.equals("Podcast"))
    	{
    		if (fPodcastMediaGroup == null)
        		fPodcastMediaGroup = SBriveFenService.getInstance().getMediaGroup(
        				"Podcast", fBundleConfig, ftListener,ftFinder);
    		return fPodcastMediaGroup;
    	}
    	
    	if (mediaGroupEntityType.equals("Radio"))
    	{
    		if (fRadioMediaGroup == null)
        		fRadioMediaGroup = SBriveFenService.getInstance().getMediaGroup(
        				"Radio", fBundleConfig, ftListener,ftFinder);
    		return fRadioMediaGroup;
    	}
 
    	if (mediaGroupEntityType.equals("The Seeing Ear"))
    	{
    		if (fTheSeeingEarMediaGroup == null)
    			fTheSeeingEarMediaGroup = SBriveFenService.getInstance().getMediaGroup(
        				"The Seeing Ear", fBundleConfig, ftListener,ftFinder);
    		return fTheSeeingEarMediaGroup;
    	}
    	
    	if (mediaGroupEntityType.equals("RNIB Newsagent eText"))
    	{
    		if (fRNIBNETextMediaGroup == null)
        		fRNIBNETextMediaGroup = SBriveFenService.getInstance().getMediaGroup(
        				"RNIB Newsagent eText", fBundleConfig, ftListener,ftFinder);
    		return fRNIBNETextMediaGroup;
    	}
    	
    	if (mediaGroupEntityType.equals("RNIB Newsagent Audio"))
    	{
    		if (fRNIBNAudioMediaGroup == null)
        		fRNIBNAudioMediaGroup = SBriveFenService.getInstance().getMediaGroup(
        				"RNIB Newsagent Audio", fBundleConfig, ftListener,ftFinder);
    		return fRNIBNAudioMediaGroup;
    	}
    	
    	if (mediaGroupEntityType.equals("RNIB Talking Books"))
    	{
    		if (fRNIBTalkingBooksMediaGroup == null)
        		fRNIBTalkingBooksMediaGroup = SBriveFenService.getInstance().getMediaGroup(
        				"RNIB Talking Books", fBundleConfig, ftListener,ftFinder);
    		return fRNIBTalkingBooksMediaGroup;
    	}
    	
    	if (mediaGroupEntityType.equals("Audio Books"))
    	{
    		if (fAudioBooksMediaGroup == null)
        		fAudioBooksMediaGroup = SBriveFenService.getInstance().getMediaGroup(
        				"Audio Books", fBundleConfig, ftListener,ftFinder);
    		return fAudioBooksMediaGroup;
    	}
    
    	// The "Text Publications" group is cached in fEvsaTecMediaGroup.
    	if (mediaGroupEntityType.equals("Text Publications"))
    	{
    		if (fEvsaTecMediaGroup == null)
        		fEvsaTecMediaGroup = SBriveFenService.getInstance().getMediaGroup(
        				"Text Publications", fBundleConfig, ftListener,ftFinder);
    		return fEvsaTecMediaGroup;
    	}
    	
    	if (mediaGroupEntityType.equals("Other Media"))
    	{
    		if (fOtherMediaMediaGroup == null)
        		fOtherMediaMediaGroup = SBriveFenService.getInstance().getMediaGroup(
        				"Other Media", fBundleConfig, ftListener,ftFinder);
    		return fOtherMediaMediaGroup;
    	}
		
    	// Unknown entity types return null, and nothing is created or cached for them.
    	return null;
    }
}
