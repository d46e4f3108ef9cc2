package main.sit.tasks.ui;

import core.utilities.Beep;

import main.hub.STTSControlHub;
import main.kernal.SCommand;
import main.kernal.SKeyCommand;
import main.support.SDelayedSearch;
import main.support.SDelayedSearchOperationInterface;

import selbeMex.hub.TCTTSHub;

/**
 * Option Control
 *  
 */
public class SCOptions extends SControl {

	private SOptionsContent fContent;
	private SDelayedSearchOperationInterface	fSearchOperation;
	
	/**
	 * Set type for context.
	 */
	public SCOptions() {
		super();

		setType("Options");

		fSearchOperation = new SearchOperation();
	}

	/**
	 * @param value
	 *            Content object.
	 */
	public void setContent(SOptionsContent value) {
		fContent = value;
	}

	/**
	 * Send key or command.
	 * 
	 * @param aCommand
	 *            Command to process
	 */
	public boolean processMain(SCommand aCommand) {
		
		// Get common command
		if (super.processMain(aCommand) == true) {
			return true;
		}

		if (aCommand.type == '\u0001') {
			if (aCommand.function == '\u00be') { // Next category
				nextCategory();
				infoCategory(); // Custom info
				return false;
			}
			else if (aCommand.function == '\u00bf') { // Previous category
				previousCategory();
				infoCategory(); // Custom info
				return false;
			}
			else if (aCommand.function == '\u00c1') { // Previous option
				previousOption();
				infoOption(); // Custom info
				return false;
			}
			else if (aCommand.function == '\u00c0') { // Next option
				nextOption();
				infoOption(); // Custom info
				return false;
			}
			else if (aCommand.function == 'V') { // First option
				firstOption();
				infoOption();  // Custom info
				return false;
			}
			else if (aCommand.function == 'Z') { // Last option
				lastOption();
				infoOption();
				return false;
			}
			else if (aCommand.function == 'U') { // Local option search
				
				if (aCommand instanceof SKeyCommand) {
					String characters = String.valueOf(((SKeyCommand) aCommand).character);
					SDelayedSearch.action(fSearchOperation, characters);
				}

				return false;
			}

			return false;
		}

		return false;
	}

	/**
	 * Next category in list.
	 */
	public void nextCategory() {
		if (fContent == null) {
			return;
		}
		fContent.nextCategory();
	}

	/**
	 * Previous category in the list.
	 */
	public void previousCategory() {
		if (fContent == null) {
			return;
		}
		fContent.previousCategory();
	}

	/**
	 * Next Option in current category.
	 */
	public void nextOption() {
		if (fContent == null) {
			return;
		}
		fContent.nextOption();
	}

	/**
	 * Previous option in category.
	 */
	public void previousOption() {
		if (fContent == null) {
			return;
		}
		fContent.previousOption();
	}

	/**
	 * First option in category.
	 */
	public void firstOption() {
		if (fContent == null) {
			return;
		}
		fContent.firstOption();
	}

	/**
	 * Last option in category.
	 */
	public void lastOption() {
		if (fContent == null) {
			return;
		}
		fContent.lastOption();
	}

	/**
	 * @param searchString
	 *            Find an option for a given search string.
	 */
	public boolean findOption(String searchString) {
		searchString = searchString.toLowerCase();

		if (fContent == null) {
			Beep.beep();
			return false;
		}

		int currentOptionIndex = fContent.getOptionIndex();

		fContent.nextOptionCircular(); // First

		String caption;

		for (int n = 0; n < fContent.getOptionsSize(); n++) {
			caption = fContent.getCurrentOption().getName();

			if (caption != null) { // Ignore blanks

				if (caption.toLowerCase().startsWith(searchString)) {
					return true;
				}
			}

			int optionIndex = fContent.getOptionIndex();
			if (optionIndex == currentOptionIndex) {
				Beep.beep();
				return false;
			}

			fContent.nextOptionCircular();
		}

		return false;
	}
	
	/**
	 * Info current category.
	 */
	public void info() {

		super.info();

		infoCategory();
		
		conditionalInfoTip();
	}

	/**
	 * Info current category.
	 */
	public void infoCategory() {
		
		String info = null;

		if (fContent != null) {

			info = fContent.getCurrentOption().getName() + "option, " + "Category " + fContent.getCategoryName();
			
			STTSControlHub.setLastMessage(info);
		}
		else {
			info = "No selection available";
		}
		
		TCTTSHub.speak(info);
	}

	/**
	 * Info current option.
	 */
	public void infoOption() {		
		
		String info = null;

		if (fContent != null) {
			info = fContent.getCurrentOption().getName();
			
			STTSControlHub.setLastMessage(info);
		}
		else {
			info = "No selection available";
		}
		
		TCTTSHub.speak(info);
	}
	
	private class SearchOperation implements SDelayedSearchOperationInterface {
		
		public void search(String searchString) {
			
			if (findOption(searchString) == true) {
				
				infoOption();
			}
			else {
				Beep.beep();
			}
		}

	}
}
