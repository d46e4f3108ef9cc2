/*
 * Holds a two-level selection model: a list of categories, each holding named options that pair a
 * display name with any object, plus a current index at each level. The outer methods act on
 * whichever category the category index points to and forward the option calls to it, so
 * addCategory must run before any option or category-name call. Adding a category or option moves
 * the matching index onto the new entry, and linear stepping beeps rather than moving past either
 * end.
 */
package main.sit.tasks.ui;

import core.utilities.Beep;

import java.util.ArrayList;
import java.util.List;

public class SOptionsContent {

	public static class Option {
		private String fName = null;
		private Object fObject = null;
		
		public Option(String name, Object object) {
			fName = name;
			fObject = object;
		}
		
		public String getName() {
			return fName;
		}
		
		public Object getObject() {
			return fObject;
		}
	}

	public static class Category {
		private List<Option> fOptionList = null;
		/**
		 * Starts at -1 while the category is empty; each addOption leaves it on the newest entry,
		 * so after three adds it is 2.
		 */
		private int fOptionIndex = -1;
		private String fName = ""; 
		
		public Category() {
			fOptionList = new ArrayList<Option>();
		}
		
		public void setName(String name) {
			fName = name;
		}
		
		public String getName() {
			return fName;
		}

		public int getOptionsSize() {
			return fOptionList.size();
		}
		
		public void addOption(String name, Object object) {
			if(fOptionList == null) {
				return;
			}
			
			fOptionList.add(new Option(name, object));
			
			fOptionIndex = fOptionList.size() - 1;
		}		
		
		public void nextOption() {
			if(fOptionList == null) {
				return;
			}
			
			// On an empty category the index is -1 and size - 1 is also -1, so this test fails and
			// it beeps instead of stepping.
			if(fOptionIndex < fOptionList.size() - 1) {
				fOptionIndex++;
			} else {
				Beep.beep();
			}	
		}
		
		public void previousOption() {
			if(fOptionList == null) {
				return;
			}

			if(fOptionIndex > 0) {
				fOptionIndex--;
			} else {
				Beep.beep();
			}	
		}

		/**
		 * Wraps from the last option back to index 0 instead of beeping; with three options, index
		 * 2 becomes 0.
		 */
		public void nextOptionCircular() {
			if(fOptionList == null) {
				return;
			}
			
			if(fOptionIndex < fOptionList.size() - 1) {
				fOptionIndex++;
			} else {
				fOptionIndex = 0;
			}	
		}

		public void firstOption() {
			if(fOptionList == null) {
				return;
			}
			
			fOptionIndex = 0;
		}
	
		public void lastOption() {
			if(fOptionList == null) {
				return;
			}

			fOptionIndex = fOptionList.size() - 1;
		}	
		
		/**
		 * Accepts only 0 to size - 1; anything else returns false and leaves the current index
		 * unchanged.
		 */
		public boolean setOptionIndex(int optionIndex) {
			if(optionIndex < 0) {
				return false;
			}
			
			if(optionIndex >= fOptionList.size()) {
				return false;
			}
			
			fOptionIndex = optionIndex;
			
			return true;
		}
		
		public int getOptionIndex() {
			return fOptionIndex;
		}

		/**
		 * Reads through the index unchecked, so with no options (index -1) ArrayList.get throws
		 * IndexOutOfBoundsException.
		 */
		public Option getCurrentOption() {
			return fOptionList.get(fOptionIndex);
		}
	}
	
	private List<Category> fCategoryList = null;
	private int fCategoryIndex = -1;

	public SOptionsContent() {
		fCategoryList = new ArrayList<Category>();
	}
	
	public void addCategory() {
		fCategoryList.add(new Category());
		
		fCategoryIndex = fCategoryList.size() - 1;
	}	
	
	public void setCategoryName(String name) {
		getCurrentCategory().setName(name);
	}
	
	/**
	 * Returns a fixed text when no category exists, because getCurrentCategory would then read
	 * index -1.
	 */
	public String getCategoryName() {
		if(fCategoryList.size() > 0) {
			return getCurrentCategory().getName();
		} else {
			return "No selection available";
		}
	}
	
	public void nextCategory() {
		if(fCategoryIndex < fCategoryList.size() - 1) {
			fCategoryIndex++;
		} else {
			Beep.beep();
		}	
	}
	
	public void previousCategory() {
		if(fCategoryIndex > 0) {
			fCategoryIndex--;
		} else {
			Beep.beep();
		}	
	}
	
	public boolean setCategoryIndex(int categoryIndex) {
		if(categoryIndex < 0) {
			return false;
		}
		
		if(categoryIndex >= fCategoryList.size()) {
			return false;
		}
		
		fCategoryIndex = categoryIndex;
		
		return true;
	}
	
	public int getCategoryIndex() {
		return fCategoryIndex;
	}

	public Category getCurrentCategory() {
		return fCategoryList.get(fCategoryIndex);
	}
	
	public void addOption(String name, Object object) {
		getCurrentCategory().addOption(name, object);
	}	
	
	public Option getCurrentOption() {
		return getCurrentCategory().getCurrentOption();
	}
	
	public void nextOption() {
		getCurrentCategory().nextOption();
	}
	
	public void previousOption() {
		getCurrentCategory().previousOption();
	}
	
	public void nextOptionCircular() {
		getCurrentCategory().nextOptionCircular();
	}
	
	public void firstOption() {
		getCurrentCategory().firstOption();
	}
	
	public void lastOption() {
		getCurrentCategory().lastOption();
	}
	
	public boolean setOptionIndex(int optionIndex) {
		return getCurrentCategory().setOptionIndex(optionIndex);
	}

	public int getOptionIndex() {
		return getCurrentCategory().getOptionIndex();
	}

	public int getOptionsSize() {
		return getCurrentCategory().getOptionsSize();
	}
}
