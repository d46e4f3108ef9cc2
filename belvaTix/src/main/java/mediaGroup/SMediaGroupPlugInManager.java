/*
 * Holds one process-wide manager that hands out media group instances by identifier.
 * createInstance must be called first, because getInstance returns null before that and again
 * after destroyInstance. Calling createInstance again replaces the manager and drops any cached
 * group. getMediaGroup recognises only "TuneIn Radio" and builds that group on first request from
 * the stored config, listener and finder, then returns the same object each time.
 */
package mediaGroup;

import core.support.TCBundleConfig;

import briveFen.connections.STFinderUniqueInterface;

import media.connections.SMediaGroupInterface;
import media.connections.STListenerInterface;

public class SMediaGroupPlugInManager {

	private static final String MEDIA_GROUP_IDENTIFIER = "TuneIn Radio";

	private static SMediaGroupPlugInManager fMediaGroupPlugInManager = null;
	
	private TCBundleConfig fBundleConfig;
	private STListenerInterface ftListener;
	private STFinderUniqueInterface ftFinder;

	//Created only when first requested
	private SMediaGroupInterface fTuneInMediaGroup;    

	//--------------------------------------------------------------------------------
	private SMediaGroupPlugInManager(TCBundleConfig bundleConfig, STListenerInterface tListener, 
									STFinderUniqueInterface tFinder) {

		fBundleConfig = bundleConfig;
		ftListener = tListener;
		ftFinder = tFinder;
	}

	public static synchronized void createInstance(TCBundleConfig bundleConfig, STListenerInterface tListener, 
									STFinderUniqueInterface tFinder) {
		
		fMediaGroupPlugInManager = new SMediaGroupPlugInManager(bundleConfig, tListener, tFinder);
	}

	//--------------------------------------------------------------------------------
	public static synchronized void destroyInstance() {
		
		fMediaGroupPlugInManager = null;
	}

	//--------------------------------------------------------------------------------
	public static synchronized SMediaGroupPlugInManager getInstance() {
		
		
		return fMediaGroupPlugInManager;
	}

	//--------------------------------------------------------------------------------
	public SMediaGroupInterface getMediaGroup(String mediaGroupIdentifier) {
		
		// A null identifier gives null rather than an exception, the same result as an unknown
		// identifier.
		if (mediaGroupIdentifier == null) {
			return null;
		}
		
		if (mediaGroupIdentifier.equals(MEDIA_GROUP_IDENTIFIER)) {
			if (fTuneInMediaGroup == null) {
				// Built once per manager instance and reused. A new manager from createInstance
				// starts without it.
				fTuneInMediaGroup = new STuneInMediaGroup(fBundleConfig, ftListener, ftFinder);
			}
			return fTuneInMediaGroup;
		}
		else {
			return null;
		}
		
	}
	
}
