package main.sit.tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import main.hub.SDelayedMilaVia;
import main.kernal.SCommand;
import main.sit.tasks.ui.SControl;
import main.sit.tasks.ui.STAcknowledge;
import main.sit.tasks.ui.STConfirm;
import main.sit.tasks.ui.STask;

import org.osgi.framework.BundleContext;

public class SHelpConfigControlKeys {

	private SHelpConfigMainKeys fHelpConfigMainKeys;
	
	private String fRootApplicationDataDirectory;
	private String fTCHelpKeyDirectory;
	private String fApplicationHelpKeyDirectory;

	private String fPreviousApplicationHelpKeyPath;
	private Map<String, Properties> fTasksPropertiesHolder = new HashMap<String, Properties>();
	private Properties fApplicationHelpKeyProperties;

	public SHelpConfigControlKeys(BundleContext bundleContext, 
			String rootTCDataDirectory, 
			String rootApplicationDataDirectory) 
			throws SHelpConfigException {
		
		fTCHelpKeyDirectory =  rootTCDataDirectory + "/" + "help/key";
		
		fRootApplicationDataDirectory = rootApplicationDataDirectory;
		fApplicationHelpKeyDirectory =  fRootApplicationDataDirectory + "/" + "help/key";

		fHelpConfigMainKeys = SHelpConfigMainKeys.getInstance();
		if (fHelpConfigMainKeys == null)
			throw new SHelpConfigException("Can't create SHelpConfigMainKeys object");
	
	}
	
	private void loadKeyProperties(STask task, String taskHelpContext) throws SHelpConfigException {

		String helpKeyPath = "";

		if ((task instanceof STConfirm) ||
			(task instanceof STAcknowledge)) {
			helpKeyPath = fTCHelpKeyDirectory + "/" + taskHelpContext + ".properties" ; 
		} else {
			helpKeyPath = fApplicationHelpKeyDirectory + "/" + taskHelpContext + ".properties"; 
		}
		if (helpKeyPath.equals(fPreviousApplicationHelpKeyPath)) return;

		fPreviousApplicationHelpKeyPath = helpKeyPath;
		fApplicationHelpKeyProperties = new Properties();

		if (new File(helpKeyPath).exists()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(helpKeyPath);
				fApplicationHelpKeyProperties.load(in);
			} catch (IOException ex) {
				throw new SHelpConfigException(ex.toString()); 
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
		
	}
	

	public void handleApplicationControlHelpKey(SCommand command, STask task, SControl control) {
		
		if (task == null) return;

		if (command.function == 0) {
			SDelayedMilaVia.speak(250, "Key unused", '\u0001', '\u0001');
			return;
		}		
		
		String taskHelpContext = task.getContext();
		if (!fTasksPropertiesHolder.containsKey(taskHelpContext)) {	
			try {
				loadKeyProperties(task, taskHelpContext);
				fTasksPropertiesHolder.put(taskHelpContext, fApplicationHelpKeyProperties);
			} catch (SHelpConfigException e) {
			}
		} else {
			fApplicationHelpKeyProperties = fTasksPropertiesHolder.get(taskHelpContext);
		}
		
		if (control == null) return;

		String controlHelpContext = control.getContext();
		
		String keyFunction = SCommandKeyConverter.functionCharToString(command.function);
		if (keyFunction == null) return;
		
		String physicalKey = SCommandKeyConverter.getInteractionKeyGesture(keyFunction);
		if (physicalKey == null) return;
		
		if (keyFunction != null) {
			String helpKey = controlHelpContext + "." + keyFunction;
			String helpMessage  = (String) fApplicationHelpKeyProperties.get(helpKey);
			if (helpMessage != null) {  
				helpMessage = physicalKey + ", " + helpMessage;
				SDelayedMilaVia.speak(250, helpMessage, '\u0001', '\u0001');
			} else {	
				SDelayedMilaVia.speak(250, "Key unused", '\u0001', '\u0001');		
			}
		}
	}

	public boolean isKeyUnused(SCommand command, STask task, SControl control) throws SHelpConfigException  {
		
		if (task == null) return false;
		
		if (command.function == 0) {
			return true;
		}		
		
		// the special main toggle keys are never reported as unused
		if (command.function == 'N' || 
				command.function == 'O') return false;
		
		String taskHelpContext = task.getContext();
		if (!fTasksPropertiesHolder.containsKey(taskHelpContext)) {	
			loadKeyProperties(task, taskHelpContext);
			fTasksPropertiesHolder.put(taskHelpContext, fApplicationHelpKeyProperties);
		} else {
			fApplicationHelpKeyProperties = fTasksPropertiesHolder.get(taskHelpContext);
		}

		
		String keyFunction = SCommandKeyConverter.functionCharToString(command.function);
		if (keyFunction != null) {
			
			// test on main key first; main keys are not overridden in the local key set
			String helpMessage = fHelpConfigMainKeys.getMainKeyMessage(keyFunction);
			if (helpMessage != null) return false;
			
			if (control == null) return false;
			
			String controlHelpContext = control.getContext();
			
			// check if a local key is defined
			String helpKey = controlHelpContext + "." + keyFunction;
			helpMessage  = (String) fApplicationHelpKeyProperties.get(helpKey);
			if (helpMessage == null) { // at this point the function key is defined nowhere
				return true;			
			}
		}

		
		return false;
	
	}
}
