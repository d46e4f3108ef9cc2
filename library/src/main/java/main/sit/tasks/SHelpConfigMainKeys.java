package main.sit.tasks;

import core.common.TCConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import main.hub.SDelayedMilaVia;
import main.kernal.SCommand;

/**
 * 
 * Gives access to the main keys help messages, read from the global help key properties file.
 * 
 */

//This class is a Singleton, so a single instance serves all tasks and controls that need help on main keys.

public class SHelpConfigMainKeys {

	private static SHelpConfigMainKeys fHelpConfigMainKeys = null;
	private String fMainHelpKeyDirectory;
	private Properties fMainHelpKeyProperties;

	
	private SHelpConfigMainKeys () {
		
		//Global (main keys) start. These keys are application independent.
		
		String rootTCDataDirectory = TCConfig.getTCDataDirectory();
		if (rootTCDataDirectory != null) {
			rootTCDataDirectory = rootTCDataDirectory.trim();
			fMainHelpKeyDirectory = rootTCDataDirectory + "/" + "help" + "/" + "key";
		} else {
			return;
		}
		
		try {
			this.loadMainKeyProperties ();
		}
		catch (SHelpConfigException ex) {
			return;
		}

	}
	
	/*
	 * Singleton Design pattern used in order to guarantee that only a single global 
	 * instance of this class gets created in the JVM.  
	 */
	
	public static synchronized SHelpConfigMainKeys getInstance() {
		
		if (fHelpConfigMainKeys == null) {
			fHelpConfigMainKeys = new SHelpConfigMainKeys ();
		}
		return fHelpConfigMainKeys;
	}

	/* 
	 * Private method that loads the main key properties data.
	 */
	private void loadMainKeyProperties () throws SHelpConfigException {
		
		fMainHelpKeyProperties = new Properties();
		
		//Load global main key properties file.
		String globalHelpKeyPath = fMainHelpKeyDirectory + "/" + "global.properties";
		
		boolean rc = new File (globalHelpKeyPath).exists();
		if (rc) {
			FileInputStream in = null;
			try {
				in = new FileInputStream (globalHelpKeyPath); 
				fMainHelpKeyProperties.load (in);
			}
			catch (IOException ex) {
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
	
	/* 
	 * This method intercepts and handles Help menu interactions.
	 */
	public synchronized boolean handleMainHelpKey (SCommand command) {

		//In this case we ignore null commands.
		if (command == null)
			return true;

		//We handle function commands only
		if (command.type != '\u0001')
			return false;
		
		//Get key function
		String keyFunction = SCommandKeyConverter.functionCharToString (command.function);
		
		//For non mapped function return
		if (keyFunction == null)
			return false;
		
		//Get key assigned message from command key map file.
		String helpMessage = (String)fMainHelpKeyProperties.get (keyFunction);
		
		//For null message return
		if (helpMessage == null)
			return false;
		
		//Get key physical key touch gesture and prepend to help message
		String physicalKey = SCommandKeyConverter.getInteractionKeyGesture (keyFunction);
		if (physicalKey == null) {
			return true;
		} else {
			helpMessage = physicalKey + ", " + helpMessage;
			
			//Speak the help message after a short delay.
			SDelayedMilaVia.speak (250, helpMessage, '\u0001', '\u0001');
			return true;
		}
		
	}
	
	/**
	 * Gets the main key message for a given key function.
	 * 
	 * @param function Main key function which message needs to be retrieved.
	 * 
	 * @return Returns Main Key message.
	 */
	public String getMainKeyMessage (String function) throws SHelpConfigException {
		
		try {
			
			return (String)fMainHelpKeyProperties.get (function);
			
		}
		catch (Exception ex) {
			
			throw new SHelpConfigException (ex.toString());
			
		}
		
	}
	
}
