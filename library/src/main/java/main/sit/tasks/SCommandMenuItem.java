package main.sit.tasks;

import core.TCOperationInterface;

import main.hub.SDelayedOperationHub;
import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.ui.SControl;
import main.sit.tasks.ui.SMenuItem;

import selbeMex.hub.TCTTSHub;

public class SCommandMenuItem {

	private Operation fOperation = new Operation();
	
	public SMenuItem getMainMenuItem(String description, String key, SControl control) {
		return getMainMenuItem(description, key, control.getInfoShort());
	}
	
	/**
	 * get menu item for the main menu. Note that we need to put a key gesture
	 * after the description.
	 */
	public SMenuItem getMainMenuItem(String description, String keyFunction, String leaveMenuMessage) {
		
		String physicalKey = SCommandKeyConverter.getInteractionKeyGesture(keyFunction);
		String caption = description + ".  " + physicalKey;
		
		return getMenuItem(caption, keyFunction, leaveMenuMessage);
	}
	
	public SMenuItem getMenuItem(String caption, final String key, final String leaveMenuMessage) {
		
		SMenuItem mniKey = new SMenuItem();
		
		mniKey.setCaption(caption);
		
		mniKey.addEventListener(
			new SEventListenerAdapter (mniKey) {
				public void activate(SKeyEvent sKeyEvent) {
					TCTTSHub.setSpeak(true);
					if (leaveMenuMessage != null) {
						TCTTSHub.speak(leaveMenuMessage);
					}
					SDelayedOperationHub.action(500, fOperation, SCommandKeyConverter.functionStringToChar(key), '\u0001', "external", true);  
				}
			}
		);

		return mniKey;
	}
	
	public static class Operation implements TCOperationInterface {
		
		public Operation() {
		}

		public boolean action() {
			TCTTSHub.setSpeak(true);
			return true;
		}
	}
	
}
