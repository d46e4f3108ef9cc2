package main.sit.tasks.ui;

import core.TCFrameworkShutdownInterface;
import core.TCOperationInterface;
import core.common.TCConfigProduct;
import core.utilities.OS;
import core.utilities.StackTrace;

import java.util.ArrayList;
import java.util.List;

import log.tc.TCBasicLogger;

import main.bundle.SMainLibraryService;
import main.common.SGlobalInfo;
import main.hub.SCommandFilterHub;
import main.sit.SComponent;
import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.SCommandKeyConverter;
import main.sit.tasks.app.SInterface;
import main.support.SPlatform;

import selbeMex.hub.TCTTSHub;

/**
 * Object to maintain the main STask menu list.
 * 
 * 
 */
public class SMenu {

	public enum ExitType {
		SYSTEM,
		APPLICATION,
		TASK,
		CUSTOM
	}
	
	/**
	 * Static, so the mode is shared by every SMenu and read at each rebuild.
	 */
	private static boolean fContextMenuMode = false; // Normally false.  True to provide an SMenu without menu inheritance
	
	private STask fTask;
	private ExitType fExitType;
	
	private SMenuList fmnlMain; // The final combined menu.

	// Menu sources
	private SMenuList fmnlContext; // Context specific menu
	private SMenuList fmnlApplicationSettings;
	private SMenuList fmnlGlobalSettings;
	private SMenuList fmnlGlobalTools;
	private SMenuList fmnlGlobalHelp;
	
	private SMenuList fmnlCustomExit; // Menu items to go above the main exit menu items.
	private static boolean fOSShutdownFlag = false;
	
	private int fInitialIndexOffsetFromEnd = 0; // Often the basis for focus of the menu is [- 1] 'finish' or [-2] 'cancel' or no change.  Define "end" as the last item of the incoming menu list.
											// index + this value.	
	
	private TCFrameworkShutdownInterface fFrameworkShutdown;
	
    /**
     * @param sInterface Interface to tasks. Not used in this instantiation of the menu class.
     * @param task Parent task.
     * @param exitType The type of exit this menu will have.
     */
	public SMenu(SInterface sInterface, STask task, ExitType exitType) {
		fTask = task;
		fExitType = exitType;
		fFrameworkShutdown = SMainLibraryService.getInstance().getFrameworkShutdown();
		
		// The framework shutdown calls back into initialShutdown of this instance.
		fFrameworkShutdown.setInitialFrameworkShutdownListener(new FrameworkShutdown());
	}
	
	/**
	 * @return Return the context menu mode.
	 */
	public static boolean getContextMenuMode() {
	    
	    return fContextMenuMode;
	}
	
	/**
	 * @param value Set the context menu mode.
	 */
    public static void setContextMenuMode(boolean value) {
        
        fContextMenuMode = value;
    }
	
	/**
	 * @param exitType The type of exit this menu will have.
	 */
	public void setMenuExitType(ExitType exitType) {
		fExitType = exitType;
	}

    /**
     * @param indexOffsetFromEnd Location to start in menu from end when menu is activated.
     */
	public void setInitialIndexOffsetFromEnd(int indexOffsetFromEnd) {
		fInitialIndexOffsetFromEnd = indexOffsetFromEnd;
	}
	
	/**
	 * @param mnlContext The menu object for context menu.
	 */
	public void setContextMenuList(SMenuList mnlContext) {
		fmnlContext = mnlContext;	
	}

	/**
	 * @param mnlApplication The menu object for application settings menu.
	 */
	public void setApplicationSettingsMenuList(SMenuList mnlApplication) {
		fmnlApplicationSettings = mnlApplication;
	}
	
	/**
	 * @param mnlGlobalTools The menu object for global tools menu.
	 */
	public void setGlobalToolsMenuList(SMenuList mnlGlobalTools) {
		fmnlGlobalTools = mnlGlobalTools;	
	}
	
	/**
	 * @param mnlGlobalSettings The menu object for global settings menu.
	 */
	public void setGlobalSettingsMenuList(SMenuList mnlGlobalSettings) {
		fmnlGlobalSettings = mnlGlobalSettings;	
	}
	
	/**
	 * @param mnlGlobalHelp The menu object global help related items.
	 */
	public void setGlobalHelpMenuList(SMenuList mnlGlobalHelp) {
		fmnlGlobalHelp = mnlGlobalHelp;
	}
	
	/**
	 * @param mnlCustomExit Custom menu list of items for bottom of the list that require further context.
	 */
	public void setCustomExitMenuList(SMenuList mnlCustomExit) {
		
		fmnlCustomExit = mnlCustomExit;
	}
	
	/**
	 * @return Return the initial index to this menu, or -1 if there is no main menu.
	 */
	public int getInitialIndex() {
				
	    if (fContextMenuMode == false) {
    		if (fmnlMain != null) {
    			// The offset counts back from the last item and is added unchecked: with 10 items
    			// and an offset of -1 the result is 8. The value always reflects the list from the
    			// last getMainMenuList call, and is -1 before any build.
    			return fmnlMain.getSize() - 1 + fInitialIndexOffsetFromEnd;
    		}
	    }
	    else { // Context menu mode
            if (fmnlMain != null) {
                return 0;  // Always the first item in context menu
            }
	    }
		
		return -1;
	}
	
	/**
	 * Construct the main menu from the other menu lists.
	 * @return Returns a SMenuList object that represents the main SMenu
	 */
	public SMenuList getMainMenuList() {
		// Every call rebuilds the main list from the current sources, so changes to any source
		// list or to the context menu mode only appear after the next call.
		configureMainMenuList();
		
		return (fmnlMain);
	}
	
	/**
	 * Build the main list from the menu sources.
	 */
	private void configureMainMenuList() {

		List<SComponent> tempList = new ArrayList<SComponent>();
			
		boolean menuRequiredFlag = false; // True if main menu is to be constructed
		
		fmnlMain = new SMenuList(fTask); // Construct higher priority items first.
		
		if (fmnlContext != null) {
			tempList.addAll(fmnlContext.getList());
			menuRequiredFlag = true;
		}		
			
		// Context menu mode keeps only the context, tools and help sources and adds no exit items.
		if (fmnlApplicationSettings != null && fContextMenuMode == false) {
			tempList.addAll(fmnlApplicationSettings.getList());
			menuRequiredFlag = true;
		}
		
		if (fmnlGlobalSettings != null && fContextMenuMode == false) {
			tempList.addAll(fmnlGlobalSettings.getList());
			menuRequiredFlag = true;
		}
		
		if (fmnlGlobalTools != null) {
			tempList.addAll(fmnlGlobalTools.getList());
			menuRequiredFlag = true;
		}
		
		if (fmnlGlobalHelp != null) {
			tempList.addAll(fmnlGlobalHelp.getList());
			menuRequiredFlag = true;
		}
			
		if (fmnlCustomExit != null && fContextMenuMode == false) {
			tempList.addAll(fmnlCustomExit.getList());
			menuRequiredFlag = true;
		}
		
		// Items are added one by one to the main list.
		for (int n = 0; n < tempList.size(); n++) {
			// Order is context, application settings, global settings, tools, help, custom exit,
			// then the exit items, which keeps the exit items last as the offset from the end
			// expects.
			fmnlMain.add(tempList.get(n));
		}

		// The exit type must not be null here. CUSTOM adds no exit item, so a menu then exists
		// only if some source list was set.
		if (fExitType.equals(ExitType.TASK)) {
			if (fContextMenuMode == false) {
            	constructEndTask();
            	menuRequiredFlag = true;
			}
		}
		else if (fExitType.equals(ExitType.APPLICATION)) {
			if (fContextMenuMode == false) {
            	constructEndApplication();
            	menuRequiredFlag = true;
			}
		}
    	else if (fExitType.equals(ExitType.SYSTEM)) {
			if (fContextMenuMode == false) {
            	constructShutdownSystem();
            	menuRequiredFlag = true;
			}
    	}
		
		// Callers get null when no source was set and no exit item was added.
		if (menuRequiredFlag == false) {
			fmnlMain = null;
		}

	}
	
	/**
	 * Construct main menu exit item.
	 */
	private void constructEndTask() {
	
		SMenuItem mniEndTask = new SMenuItem();
		mniEndTask.setCaption("End Task");
		mniEndTask.addEventListener(new SEventListenerAdapter(mniEndTask) {
			public void activate(SKeyEvent event) {
				fTask.close();
			}
		});
		fmnlMain.add(mniEndTask);
	}
	
	private void constructEndApplication() {

		SMenuItem mniEndApplication = new SMenuItem();
		String keyFunction = "E_Navigation";
		String physicalKey = SCommandKeyConverter.getInteractionKeyGesture(keyFunction);
		mniEndApplication.setCaption("End task, return to manager.  " + physicalKey);
		mniEndApplication.addEventListener(new SEventListenerAdapter(mniEndApplication) {
			public void activate(SKeyEvent event) {
				// Pending speech is cancelled before the application is closed.
				TCTTSHub.cancel();
				fTask.closeApplication();
			}
		});
		fmnlMain.add(mniEndApplication);
	}
	
    /**
     * Construct the shutdown menu items.
     */
    private void constructShutdownSystem() {

        if (OS.isShutdownSupported()) {
            // Where the OS supports it, an additional system shutdown menu item is provided.
            SMenuItem mniShutdownOS = new SMenuItem();

            // On any other OS the item keeps no caption.
            if (OS.isWindows()) {
                mniShutdownOS.setCaption("Shutdown Windows");
            }
            else if (OS.isMac()) {
                mniShutdownOS.setCaption("Shutdown the Mac");
            }
            else if (OS.isLinux()) {
                mniShutdownOS.setCaption("Shutdown Linux");
            }
            
            mniShutdownOS.addEventListener(new SEventListenerAdapter(mniShutdownOS) {
                public void activate(SKeyEvent event) {
                TCBasicLogger.notify("User shutdown from menu");
                    // Set before shutting down so initialShutdown adds the OS message and asks the
                    // platform to shut down. It is static and is never cleared here.
                    fOSShutdownFlag = true;
                    fFrameworkShutdown.shutdown();
                }
            });
            fmnlMain.add(mniShutdownOS);
        }

        SMenuItem mniShutdownTC = new SMenuItem();

        String physicalKey = "";
        // The Alt + F4 hint is shown only for the "standard" command source.
        if (SCommandFilterHub.getCommandSource().equals("standard")) {
            physicalKey = ".  Alt + F4";
        }
        
        mniShutdownTC.setCaption("Shutdown " +
                                 TCConfigProduct.getTCBrandCaption() +
                                 " " +
                                 TCConfigProduct.getTCProfileCaption() +
                                 physicalKey);

        mniShutdownTC.addEventListener(new SEventListenerAdapter(mniShutdownTC) {
            public void activate(SKeyEvent event) {
            TCBasicLogger.notify("User shutdown from menu");
                fFrameworkShutdown.shutdown();
            }
        });
        
        fmnlMain.add(mniShutdownTC);
    }

	/**
	 * On the very first emergency shutdown, speak and mute.
	 */
    private boolean initialShutdown() {

        boolean status = true;

        // Emergency shutdown is flagged before speaking, and speech and OS shutdown run in
        // separate try blocks so a speech failure still lets the OS shutdown run. Any failure
        // gives false.
        fFrameworkShutdown.emergencyShutdown(true);
        
        String message = SGlobalInfo.getProductShutdownMessage();
        
        if (fOSShutdownFlag == true) {
            message += "  " + SGlobalInfo.getShutdownOSMessage();
        }
        
        try {
            
            TCTTSHub.speakShutdownAndMute(message);
        }
        catch (Exception ex) {
            
            status = false;
        }
        
        try {
            
            if (fOSShutdownFlag == true) {
                
                if (SPlatform.shutdown() == false) {
                
                    status = false;
                }
            }
        }
        catch (Exception ex) {
            
            status = false;
            
            TCBasicLogger.error("SMenu", "Exception caught in SPlatform.shutdown");
            TCBasicLogger.error("SMenu", StackTrace.stackToString(ex));
        }
        
        return status;
    }

    private class FrameworkShutdown implements TCOperationInterface {

        @Override
        public boolean action() {
            
            return initialShutdown();
        }
    }
}
