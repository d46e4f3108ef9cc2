package downloadManager.downloader;

import core.utilities.Beep;

import main.hub.SDelayedMilaVia;
import main.kernal.SCommand;
import main.kernal.SKeyCommand;
import main.sit.tasks.ui.SControl;
import main.support.SDelayedSearch;
import main.support.SDelayedSearchOperationInterface;
import main.support.SDownload;

import selbeMex.hub.TCTTSHub;
import selbeMex.tts.TCTextProcessing;

public class SCDownloadList extends SControl {
	
	private SDownloadController fDownloadController;
	
	// -1 denotes index is not set (list empty)
	private int fIndex = -1;
	
	//initialize navigation unit
	private int fNavigationUnit = 1;
	
	//initialize navigation unit array
	private int[] fNavigationUnitArray = { 1 };

  //initialize navigation unit array index
	private int fNavigationUnitIndex = 0;
  
  //initialize change flag
	private boolean fChangeFlag = true; 
  
  private boolean fRemoveUnderlines = false;
	
  private SDelayedSearchOperationInterface fSearchOperation; 
  
	public SCDownloadList(SDownloadController downloadController) {
	  //set type
	  setType("List");

	  //set download controller
	  fDownloadController = downloadController;
	  
	  // instantiate search object
	  fSearchOperation = new SearchOperation(); 
	}
	
	@Override
	public boolean processMain(SCommand command) {
	  //if true then return true now
	  if (super.processMain(command)) return true;
		
		if (command.type == '\u0001') {
			if (command.function == '\u00c0') {
				next();
				infoItem(true);
				return false;
			} else if (command.function == '\u00c1') {
				previous();
				infoItem(true);
				return false;
			} else if (command.function == '\u00be') {
				nextNavigationUnit();
				infoNavigation();
				return false;
			} else if (command.function == '\u00bf') {
				previousNavigationUnit();
				infoNavigation();
				return false;
			} else if (command.function == 'V') {
				first();
				infoItem(true);
				return false;
			} else if (command.function == 'Z') {
				last();
				infoItem(true);
				return false;
			} else if (command.function == '\u0013') {
				infoItem(true);
				return false;
			} else if (command.function == 'U') {
				if (command instanceof SKeyCommand) {
					SKeyCommand keyCommand = (SKeyCommand) command;
					String nextCharacter = String.valueOf(keyCommand.character);
					SDelayedSearch.action(fSearchOperation, nextCharacter);
				}
				return false;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public void clear() { fDownloadController.clear(); fIndex = -1; }
	
	public void add(String caption, Object object) {
		
	}
	
	public void remove() { 
		fDownloadController.remove(fIndex); 
		if (fDownloadController.getSize() == 0) {
			fIndex = -1;
		}
	}
	
	public int[] getNavigationUnitArray() {
	  fNavigationUnit = 1;
		int size = fDownloadController.getSize();
		if (size < 1) {
			int[] array = { 1 };
			return array;
		} else if (size > 50) {
			int[] array = { 1, 5, 10, 50 };
			return array;
		} else if (size > 10) {
			int[] array = { 1, 5, 10 };
			return array;
		} else if (size > 5) {
			int[] array = { 1, 5 };
			return array;
		} else {
			int[] array = { 1 };
			return array;
		}
	}
	
	public String getItemCaption() {
	  if (fDownloadController.getSize() == 0) {
	  	fIndex = -1;
	  	return "";
	  }
	  
	  if ((getSize() > 0) && (fIndex == -1)) fIndex = 0;
	  
	  SDownloadItem downloadItem = fDownloadController.getDownloadItem(fIndex);
	  String itemName = downloadItem.getItemName();
	  String status = downloadItem.getStatus();
	  String progress = downloadItem.getProgress();
	  
	  String caption = "";
	  
	  if (status.equals(SDownload.STATUS_NAME_DOWNLOADING)) {
	  	caption = itemName + ".  " + status + ".  " + progress;
	  } else {
	  	caption = itemName + ".  " + status;
	  }
	  
		return caption;
	}
	
	public Object getItemObject() {
	  if (fDownloadController.getSize() == 0) {
	  	return null;
	  }
		
		return null;
	}

	public void next() {
	  fChangeFlag = true;
	  
	  if (fDownloadController.getSize() == 0) {
	  	fIndex = -1;
	  	Beep.beep();
	  	return;
	  }
	  fIndex = fIndex + fNavigationUnit;
	  if (fIndex >= fDownloadController.getSize()) {
	  	fIndex = fDownloadController.getSize() - 1;
	  	Beep.beep();
	  }
	}
	
	public void previous() {
	  fChangeFlag = true;
	  
	  if (fDownloadController.getSize() == 0) {
	  	fIndex = -1;
	  	Beep.beep();
	  	return;
	  }
	  fIndex = fIndex - fNavigationUnit;
	  if (fIndex < 0) {
	  	fIndex = 0;
	  	Beep.beep();
	  }
	}
	
	private void nextNavigationUnit() {
	  if (fChangeFlag) {
	  	fNavigationUnitArray= getNavigationUnitArray();
	  	fChangeFlag = false;
	  }
		fNavigationUnitIndex++;
		if (fNavigationUnitIndex > fNavigationUnitArray.length - 1) {
			fNavigationUnitIndex = fNavigationUnitArray.length - 1;
			Beep.beep();
		}
		fNavigationUnit = fNavigationUnitArray[fNavigationUnitIndex];
	}
  
	private void previousNavigationUnit() {
	  if (fChangeFlag) {
	  	fNavigationUnitArray= getNavigationUnitArray();
	  	fChangeFlag = false;
	  }
	  fNavigationUnitIndex--;
	  if (fNavigationUnitIndex > fNavigationUnitArray.length - 1) {
	  	fNavigationUnitIndex = fNavigationUnitArray.length - 1;
	  }
	  if (fNavigationUnitIndex < 0) {
	  	fNavigationUnitIndex = 0;
	  	Beep.beep();
	  }
	  fNavigationUnit = fNavigationUnitArray[fNavigationUnitIndex];
	}
	
	public void last() {
	  if (fDownloadController.getSize() == 0) {
	  	fIndex = -1;
	  	Beep.beep();
	  	return;
	  }
	  fIndex = fDownloadController.getSize() - 1;
	}
	
	private void first() {
	  if (fDownloadController.getSize() == 0) {
	  	fIndex = -1;
	  	Beep.beep();
	  	return;
	  }
	  fIndex = 0;
	}
	
	public boolean find(String searchString) {
	  searchString = searchString.toLowerCase();
	  fChangeFlag = true;
	  
	  if (fDownloadController.getSize() == 0) {
	  	fIndex = -1;
	  	Beep.beep();
	  	return false;
	  }
	  
	  int currentIndex = fIndex;
	  
	  if (fIndex < fDownloadController.getSize() - 1) {
	  	fIndex++;
	  } else {
	  	fIndex = 0;
	  }
	  
	  while (fIndex < fDownloadController.getSize()) {
	  	String caption = getItemCaption();
	  	if (caption != null) {
	  		if (caption.toLowerCase().startsWith(searchString)) {
	  			return true; 
	  		}
	  	}
	  	fIndex++;
	  }
	  
	  fIndex = 0;
	  while (fIndex <= currentIndex) {
	  	String caption = getItemCaption();
	  	if (caption != null) {
	  		if (caption.toLowerCase().startsWith(searchString)) {
	  			return true; 
	  		}
	  	}
	  	fIndex++;
	  }
	
	  fIndex = currentIndex;
	  Beep.beep();
	  return false;
	}
	
	public int getSize() {
	  return fDownloadController.getSize(); 
	}
	
	public void resetIndex() { fIndex = 0; }
	
	public int getIndex() { return fIndex; }
	
	public void setIndex(int index) {
	  if (fDownloadController.getSize() == 0) {
	  	fIndex = -1;
	  } else if (index >= fDownloadController.getSize()) {
	  	fIndex = fDownloadController.getSize() - 1;
	  } else {
	  	fIndex = index;
	  }
	}
	
	public void setRemoveUnderlines(boolean status) { fRemoveUnderlines = status; }
	
	@Override
	public void info() {
	  //speak help info
	  super.info();
	  
	  if (fDownloadController.getSize() > 0) {
	  	infoItem(false);
	  } else {
	  	TCTTSHub.speakAlways("List empty");
	  }
	}  
	
	public void infoItem(boolean delayedMode) {
		String string = "";
		int listSize = fDownloadController.getSize();
		
		if (listSize > 0) {
  	  // keep the index within the list
			if (fIndex > listSize - 1) fIndex = listSize - 1;
			
			String caption = getItemCaption();
			if (caption == null) return;
			
			if (fRemoveUnderlines) caption = TCTextProcessing.removeUnderlines(caption);
			caption = caption.trim();
			caption = caption.replaceAll("\\.$", "");
			caption = caption + ",";
			
			string = caption + " " + String.valueOf(fIndex + 1) + " of " + String.valueOf(fDownloadController.getSize());
		} else {
			string = "List empty"; 
		}
		if (delayedMode) {
			SDelayedMilaVia.speak(50, string, '\u0001', '\u0001');
		} else {
			TCTTSHub.speak(string);
		}
	}  
	
	private void infoNavigation() {
		String string = "Navigation unit " + String.valueOf(fNavigationUnit);
		SDelayedMilaVia.speak(250, string, '\u0001', '\u0001'); 
	}
	
	private class SearchOperation implements SDelayedSearchOperationInterface {
		@Override
		public void search(String searchString) {
			if (find(searchString)) {
				infoItem(false);
			} else {
				Beep.beep();
			}
		}
	}
}
