package main.sit.tasks;

import core.common.TCConfig;
import core.utilities.DirFileUtilities;

import main.sit.tasks.ui.SCMenuControl;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STAcknowledge;
import main.sit.tasks.ui.STConfirm;
import main.sit.tasks.ui.STask;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * This class prepares the menus listing the main keys and the keys of the current control.
 * 
 * The key info files are parsed line by line as key=value entries. The key side gives the key function,
 * the value side its description; each entry is shown with the physical key or gesture assigned to the function.
 * 
 *
 */

public class SMenuKeys {

	private STask fTask;
	private BundleContext fBundleContext;
	private String fApplicationHelpKeyDirectory;
	private String fMainHelpKeyDirectory;
	private String fBundleSymbolicName;
	private String fRootApplicationDataDirectory;
	private SCommandMenuItem fCMI;
	private SCMenuControl fMenuMainKeysControl;
	private SCMenuControl fMenuControlKeysControl;

	
	/**
	 * Class constructor.
	 * 
	 * @param task
	 *            task for which this menu section is being made
	 */
	public SMenuKeys (STask task) throws SMenuException {

		fTask = task;
		fBundleContext = fTask.getInterface().getApplication().getBundleContext ();
		
		String rootTCDataDirectory = TCConfig.getTCDataDirectory();
		if (rootTCDataDirectory != null) {
			rootTCDataDirectory = rootTCDataDirectory.trim();
			fMainHelpKeyDirectory = rootTCDataDirectory + "/" + "help" + "/" + "key";
		} else {
			// Missing data roots or bundle name abort construction; SMenuHelp catches
			// SMenuException and reports it instead of adding key menus.
			throw new SMenuException ("rootTCDataDirectory null");
		}
		
		String rootBundleDataDirectory = TCConfig.getBundleDataDirectory();
		if (rootBundleDataDirectory != null) {
			rootBundleDataDirectory = rootBundleDataDirectory.trim();
		} else {
			throw new SMenuException ("rootBundleDataDirectory null");
		}
		
		Bundle bundle = fBundleContext.getBundle();
		
		fBundleSymbolicName = bundle.getSymbolicName();
		if (fBundleSymbolicName == null) {
			throw new SMenuException ("Not Talking Computer Bundle - bundle code not supported!");
		}
		
		fBundleSymbolicName = fBundleSymbolicName.trim();
		
		// Example: bundle root "/data" and name "app" give "/data/app", so application key files
		// live in "/data/app/help/key".
		fRootApplicationDataDirectory = rootBundleDataDirectory + "/" + fBundleSymbolicName;
		
		fApplicationHelpKeyDirectory = fRootApplicationDataDirectory + "/" + "help" + "/" + "key";
		
		//Create a new command menu item management object
		fCMI = new SCommandMenuItem ();
		// Must run last, because it reads fMainHelpKeyDirectory and uses fCMI.
		initialize();

	}

	/**
	 * Returns a menu control corresponding to the menu definition for the
	 * main keys.
	 * 
	 * @return Returns the menu definition for the Help context section in the main menu.
	 * 
	 */
	public SCMenuControl getMenuMainKeysControl () {

		return fMenuMainKeysControl;

	}
	
	/**
	 * Returns a menu control corresponding to the menu definition for the
	 * control context keys.
	 * 
	 * @return Returns the menu definition for the Help context section in the main menu.
	 * 
	 */
	public SCMenuControl getMenuControlKeysControl () throws SMenuException {

		//Get key info path
		String applicationInfoKeyPath = determineApplicationKeysInfoSourcePath ();
		
		//Load keys to a SMenuList object.
		SMenuList mnlControlKeysInfo = new SMenuList (fTask);
		// Needs a current control, which SMenuHelp checks first. Each call rereads the file and
		// replaces the menu list.
		this.loadKeysInfo (applicationInfoKeyPath, mnlControlKeysInfo, fTask.getInterface().getCurrentControl().getContext());
		
		//Assign menu list to SCMenuControl object.
		fMenuControlKeysControl.setMenuList (mnlControlKeysInfo);
		
		return fMenuControlKeysControl;

	}
	
	/*
	 * This method selects the source for the application keys information 
	 * 
	 */
	private String determineApplicationKeysInfoSourcePath () {

		String applicationInfoKeyPath = "";
		
		//Check if a request is for a predefined set of TC running tasks, then handle these cases first.
		if (fTask instanceof STConfirm || fTask instanceof STAcknowledge) {
			// Confirm and acknowledge tasks read keys from the TC main key directory, as
			// SHelpConfigTip does for their tips.
			applicationInfoKeyPath = fMainHelpKeyDirectory + "/" + fTask.getContext() + ".properties";
		} else {
			//Proceed with Application key info load processing.
			applicationInfoKeyPath = fApplicationHelpKeyDirectory + "/" + fTask.getContext() + ".properties"; 
		}
		return applicationInfoKeyPath;
		
	}
	
	/*
	 * This is the method that actually does the load processing of key information and writing into
	 * the menu list.
	 * 
	 */
	private void loadKeysInfo (String sourcePath, SMenuList mnlKeysInfo, String controlHelpContext) throws SMenuException {

		// Any failure drops the whole list and is rethrown with the path. A missing file fails,
		// and so does an entry like "a=" with nothing after '=', because parts[1] does not exist.
		// With "a=b=c" only "b" is kept.
		try {
			
			//Get key info file content
			String fileContent = DirFileUtilities.fileToString (sourcePath);
			
			//Split contents into separate lines
			String lines[] = fileContent.split ("[\\s]*[\n]+[\\s]*");
			
			//Process lines one by one.
			for (int n = 0; n < lines.length; n++) {
				
				//Trim line
				lines[n] = lines[n].trim();
				
				//Skip empty lines
				if (lines[n].length() == 0)
					continue;
				
				//Skip comment lines
				if (lines[n].startsWith("#"))
					continue;
				
				//Split line
				String parts[] = lines[n].split ("=");
				
				//Get command key instance from entry (first part)
				String keyFunction = parts[0].trim();
				if (keyFunction == null)
					continue;
				
				//Get key description (second part of key entry)
				String description = parts[1].trim();
				if (description == null)
					continue; // Notice continue not break!
				
				//Skip keys described as unused.
				if (description.toLowerCase().contains("unused"))
					continue;
				
				//Skip keys not belonging to the control context and strip the context prefix.
				if (controlHelpContext != null) {
					// Example: context "list" turns "list.Up" into "Up". "listbox.Up" passes
					// startsWith but keeps its full name, since the strip needs the dot.
					if (keyFunction.startsWith (controlHelpContext)) {
						keyFunction = keyFunction.replaceAll ("^"+controlHelpContext+"\\.", "");
					} else {
						continue;
					}
				}
				
				//Get key physical key touch gesture
				String physicalKey = SCommandKeyConverter.getInteractionKeyGesture (keyFunction);
				// Functions with no assigned key or gesture are not listed.
				if (physicalKey == null) {
					continue;
				} else {
					
					//Do not list unused keys.
					if (physicalKey.toLowerCase().contains("unused"))
						continue;
					
					// Key "F1" and description "Help" give the caption "F1 - Help".
					String caption = physicalKey + " - " + description;
					//Add to mnlHelp list
					mnlKeysInfo.add (fCMI.getMenuItem (caption, keyFunction, ""));
				}
				
			}
			
		} catch (Exception ex) {
			throw new SMenuException ("Error in loadKeysInfo method: loading key info file failed:\n" + sourcePath);
		}
		
	}
	

	/*
	 * This method prepares the menu control for the given task. Pretty simple in this implementation.
	 * 
	 */
	private void initialize () throws SMenuException {

		//Create and initialize main keys menu object.
		fMenuMainKeysControl = new SCMenuControl ();
		fMenuMainKeysControl.setCaption ("Main Keys");
		
		//Get main key info path
		String mainKeysInfoPath = fMainHelpKeyDirectory + "/" + "global.properties";
		
		//Load keys to a SMenuList object.
		SMenuList mnlMainKeysInfo = new SMenuList (fTask);
		// A null context lists every global entry with its key unchanged.
		this.loadKeysInfo (mainKeysInfoPath, mnlMainKeysInfo, null);
		
		//Assign menu list to SCMenuControl object.
		fMenuMainKeysControl.setMenuList (mnlMainKeysInfo);
		
		//Create and initialize control keys menu object.
		fMenuControlKeysControl = new SCMenuControl ();
		// Created empty; its list is filled only by getMenuControlKeysControl.
		fMenuControlKeysControl.setCaption ("Control Context Keys");
		
	}

	
}
