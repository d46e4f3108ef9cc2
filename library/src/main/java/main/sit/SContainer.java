package main.sit;

import main.kernal.SCommand;

public abstract class SContainer extends SComponent {

	public boolean processBefore(SCommand command) {
	
		if (super.processBefore(command)) {
			return true;
		}
	
		return false;
	}
	
	public boolean processMain(SCommand command) {

		if (super.processMain(command)) {
			return true;
		}

		if (command.type == '\u0001') {
			
			// Check if we have a shortcut 
			if (command.function >= 190 && command.function <= 249) {
				return activateShortcut(command);
			}
		}
		
		return false;
	}

	protected abstract boolean activateShortcut(SCommand command);

	public abstract void initialFocus(boolean issueInfo);

}
