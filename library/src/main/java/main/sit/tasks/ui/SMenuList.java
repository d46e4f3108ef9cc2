package main.sit.tasks.ui;

import core.utilities.Beep;

import main.kernal.SCommand;
import main.kernal.SKeyCommand;
import main.sit.SComponentList;
import main.support.SDelayedSearch;
import main.support.SDelayedSearchOperationInterface;

public class SMenuList extends SComponentList {
	private STask fParentTask = null;
	private SCMenuControl fParentMenuControl = null;
	private SMenuItem fParentMenuItem = null;
	
	private SDelayedSearchOperationInterface fSearchOperation = null;
	
	public SMenuList(STask parentTask) {
		setType("Menu");
		
		fParentTask = parentTask;
		
		fSearchOperation = new SearchOperation();
	}
	
	public SMenuList(SCMenuControl menuControl) {
		setType("Menu");
		
		fParentMenuControl = menuControl;
		
		fSearchOperation = new SearchOperation();
	}
		
	public STask getParentTask() {
		return fParentTask;
	}
	
	public SCMenuControl getParentMenuControl() {
		return fParentMenuControl;
	}
	
	public boolean process(SCommand command) {
		if(getSize()==0) {
			return false;
		}
		
		// Only action commands are handled by the menu list
		if(command.type == '\u0001') {
			if(command.function == '\u00c1') {
				// Move to previous item
				get().onBeforeFocusLost();
				
				previous();
				
				get().info();
				
				get().onAfterFocusGained();
				
				return true;
			} else if(command.function == '\u00c0') {
				// Move to next item
				get().onBeforeFocusLost();
				
				next();
				
				get().info();
				
				get().onAfterFocusGained();
				
				return true;
			} else if(command.function == '\u00be') {
				// Enter child menu list
				if(((SMenuItem)get()).getChildMenuList() != null) {
					if(fParentTask != null) {
						fParentTask.getComponentList().get().onBeforeFocusLost();
						fParentTask.setComponentList(((SMenuItem)get()).getChildMenuList());

						fParentTask.getComponentList().resetIndex();
						fParentTask.getComponentList().get().info();
						fParentTask.getComponentList().get().onAfterFocusGained();
					} else {
						fParentMenuControl.getMenuList().get().onBeforeFocusLost();
						fParentMenuControl.setMenuList(((SMenuItem)get()).getChildMenuList());

						fParentMenuControl.getMenuList().resetIndex();
						fParentMenuControl.getMenuList().get().info();
						fParentMenuControl.getMenuList().get().onAfterFocusGained();
					}				
				} else {
					Beep.beep();
				}
				
				return true;
			} else if(command.function == '\u00bf') {
				// Return to parent menu list
				if(fParentMenuItem == null) {
					Beep.beep();
					
					return false;
				}
				
				if(fParentMenuItem.getParentMenuList() == null) {
					Beep.beep();
				
					return false;
				}
				
				fParentMenuItem.getParentMenuList().setFocusToChild(fParentMenuItem, true);
				
				if(fParentTask != null) {
					fParentTask.setComponentList(fParentMenuItem.getParentMenuList());
				} else {
					fParentMenuControl.setMenuList(fParentMenuItem.getParentMenuList());
				}
								
				return true;
			} else if(command.function == 'V') {
				// Move to first item
				get().onBeforeFocusLost();
				
				first();
				
				get().info();
				
				get().onAfterFocusGained();
				
				return true;
			} else if(command.function == 'Z') {
				// Move to last item
				get().onBeforeFocusLost();
				
				last();
				
				get().info();
				
				get().onAfterFocusGained();
				
				return true;
			} else if(command.function == 'U') {
				// Typed character starts a delayed caption search
				get().onBeforeFocusLost();
				
				if(command instanceof SKeyCommand) {
					String nextCharacter = String.valueOf(((SKeyCommand)command).character);
					
					SDelayedSearch.action(fSearchOperation, nextCharacter);
				}
				
				return true;
			} else if(command.function == 'A' || command.function == '@' || command.function == 'D') {
				Beep.beep();
				
				return false;
			} else {
				return get().process(command);
			}
		}
		
		return false;
	}
	
	public void add(SMenuItem menuItem) {
		super.add(menuItem);
	}
	
	public void addAll(int index, SMenuList menuList) {
		super.addAll(index, menuList);
	}
	
	public void setParentMenuItem(SMenuItem menuItem) {
		fParentMenuItem = menuItem;
	}
	
	public boolean setFocus() {
		if(fParentTask != null) {
			if(!fParentTask.setFocus()) {
				return false;
			}
			
			if(fParentTask.setFocusToChild(this)) {
				return true;
			} else {
				return false;
			}
		} else {
			if(!fParentMenuControl.setFocus()) {
				return false;
			}
			
			return true;
		}
	}

	private boolean find(String searchString) {
		searchString = searchString.toLowerCase();
		
		int currentIndex = getIndex();
		
		next();
		
		for(int n=0; n<getSize(); n++) {
			String caption = get().getCaption();
	
			if(caption != null) {
				if(caption.toLowerCase().startsWith(searchString)) {
					return true;
				}
				
				int index = getIndex();
				
				if(index == currentIndex) {
					Beep.beep();
					
					return false;
				}

				next();
			}
		}
			
		return false;
	}

	private class SearchOperation implements SDelayedSearchOperationInterface {
		public void search(String searchString) {
			if(find(searchString)) {
				get().info();
				get().onAfterFocusGained();
			} else {
				Beep.beep();
			}
		}
	}	
}
