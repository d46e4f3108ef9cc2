package main.sit.tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import main.sit.tasks.ui.SControl;
import main.sit.tasks.ui.STAcknowledge;
import main.sit.tasks.ui.STConfirm;
import main.sit.tasks.ui.STask;

import org.osgi.framework.BundleContext;

/**
 * 
 * Description
 * 
 * This class exposes a service used to get task and control tips.
 * 
 * Tips are defined as key value pairs in per task properties files, read from the application help tip
 * directory or, for confirm and acknowledge tasks, from the TC help tip directory. Loaded files are cached per task context.
 * 
 *
 */
public class SHelpConfigTip {

	private String fApplicationHelpTipDirectory;
	private String fTCHelpTipDirectory;
	/**
	 * Path of the last file loaded; a request for the same path returns early and keeps the
	 * current fHelpTipProperties.
	 */
	private String fPreviousHelpTipPath;
	/**
	 * Cache of loaded tip properties keyed by help context. Entries are never removed, so a
	 * context's file is read once and later edits to it are not seen.
	 */
	private Map <String, Properties> fTasksPropertiesHolder;
	private Properties fHelpTipProperties;
	
	public SHelpConfigTip (BundleContext bundleContext, String rootTCDataDirectory, String rootApplicationDataDirectory) {
		
		fTasksPropertiesHolder = new HashMap <String, Properties> ();
		
		fApplicationHelpTipDirectory = rootApplicationDataDirectory + "/" + "help" + "/" + "tip";
		
		fTCHelpTipDirectory = rootTCDataDirectory + "/" + "help" + "/" + "tip";
		
	}
	
	/* 
	 * Private method which loads the tips properties data for the application.
	 */
	private void loadTipProperties (String taskHelpContext, STask task) throws SHelpConfigException {
		
		String helpTipPath = "";
		
		//Confirm and acknowledge tasks take their tips from the TC help tip directory.
		if (task instanceof STConfirm || task instanceof STAcknowledge) {
			helpTipPath = fTCHelpTipDirectory + "/" +
					      taskHelpContext + ".properties";
		} else {
			//Other tasks take their tips from the application help tip directory.
			helpTipPath = fApplicationHelpTipDirectory + "/" +
						  taskHelpContext + ".properties";
		}
		
		
		//Check whether you are using the same properties file from the previous load.
		if (helpTipPath.equals (fPreviousHelpTipPath))
			return;
		
		fPreviousHelpTipPath = helpTipPath;
		// A fresh object per load keeps keys from the previous file out of this context; a missing
		// file leaves it empty.
		fHelpTipProperties = new Properties();
				
		boolean rc = new File (helpTipPath).exists();
		if (rc) {
			FileInputStream in = null;
			try {
				in = new FileInputStream (helpTipPath); 
				fHelpTipProperties.load (in);
			}
			catch (IOException ex) {
				// getHelpTip swallows this and does not cache the context.
				throw new SHelpConfigException (ex.toString());
			}
			finally {
				try {
					if (in != null) in.close();
				}
				catch (IOException ex) {};
			}
		}

	}
	
	/**
	 * Gets the tip for the current control, or for the task when no control is given.
	 * 
	 * @param task @link{STask} from which the request was initiated
	 * @param control @link{SControl} from which the request was initiated
	 * @param commandSource Indicates the command filter from which the tip request was generated
	 * 
	 * @return Returns the tip for the current control or task.
	 */
	public String getHelpTip (STask task, SControl control, String commandSource) {
		
		if (task == null)
			return null;
		
		// The virtual context, when set, names the tip file and the task-level key instead of the
		// task context.
		String taskHelpContext = task.getVirtualContext();
		if (taskHelpContext == null)
			taskHelpContext = task.getContext();
		
		//Check if we need to reload.
		if ( !fTasksPropertiesHolder.containsKey (taskHelpContext)) {
			//Call private method that load the help properties data for the application.
			try {
				this.loadTipProperties (taskHelpContext, task);
				fTasksPropertiesHolder.put (taskHelpContext, fHelpTipProperties);
			}
			catch (SHelpConfigException ex) {
			}
		} else {
			//Get task properties
			fHelpTipProperties = fTasksPropertiesHolder. get (taskHelpContext);
		}
		
		String helpKey = "";
		if (control != null) {
			String controlHelpContext = control.getContext();
			// Keys are context.commandSource, e.g. control context "list" with source "touch"
			// gives "list.touch"; control keys are looked up in the task's file.
			helpKey = controlHelpContext + "." + commandSource;
		} else {
			helpKey = taskHelpContext + "." + commandSource;
		}
					
		Object tip = fHelpTipProperties.get (helpKey);
		if ( tip != null ) {
			return (String)tip;
		} else {
			// A missing key yields this fixed text, never null; only a null task returns null.
			return "Tip not found in help file";
		}
		
	}
	
	
	
	
	
	
}
