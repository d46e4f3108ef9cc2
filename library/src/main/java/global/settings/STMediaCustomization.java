package global.settings;

import core.common.TCConfig;
import core.utilities.DirFileUtilities;

import log.common.CascadingLoggerInterface;

import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SApplicationParametersTransfer;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCCheckList;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;

import selbeMex.hub.TCTTSHub;
import selbeMex.tts.TCTextProcessing;

/**
 * Sight Markup Language media customization task
 */
public class STMediaCustomization extends STask {
	private CascadingLoggerInterface log;

	private SCCheckList fclstCheckList;
	
	//Used to store the original file to be customized
	private String fTextSourcePath; 
	private boolean fCheckChangeFlag = false; //set to true if a change happen on the list selection

	/**
	 * Create the menu
	 * @param sInterface Sight Mark-up Language interface
	 * @param logger logger reference
	 */
	public STMediaCustomization (SInterface sInterface,  CascadingLoggerInterface logger) {
		super(sInterface);
		log = logger.clone(STMediaCustomization.class);
		start();
	}

	/**
	 * Get called on start()
	 */
	@Override
	protected void initialize(){
		setCaption("Select and  Change Order");
		setContext("tSelectOrderConfirm");
		//add the list to disable and reorder
		fclstCheckList = new SCCheckList();
		fclstCheckList.setCaption("Available media");
		fclstCheckList.setContext("clstCheckList");
		fclstCheckList.setTipLevel("some");
		fclstCheckList.addEventListener(new SEventListenerAdapter(fclstCheckList){
			/**
			 * Get called after a key has been pressed and before the control handles it.
			 * May be used to permit or disallow the event handling.
			 * @see main.sit.SEventListenerInterface#keyBefore(main.sit.SKeyEvent)
			 */
			@Override
			public void keyBefore(SKeyEvent keyEvent){
				if(keyEvent == null) return;
				//check state of an item toggled
				if(keyEvent.function == 194){				
					fCheckChangeFlag = true;
				}						
			}

			/**
			* Get called after a key has been pressed and after the control handles it.
			* @see main.sit.SEventListenerInterface#keyAfter(main.sit.SKeyEvent)
			*/
			@Override
			public void keyAfter(SKeyEvent keyEvent){
				if(keyEvent == null) return;
				// Only a successful paste sets the change flag. A cut on its own leaves the flag
				// as it is.
				if(keyEvent.function == 'h'){
					//remove the selected item
					if(!fclstCheckList.cut()){						
						TCTTSHub.speak("Cut error");
						return;
					}
					TCTTSHub.speak("Cut");				
				}else if(keyEvent.function == 'i'){
					//paste the previously cut item in the selected index location
					if(!fclstCheckList.paste()){
						TCTTSHub.speak("Nothing to paste");
						return;
					}
					fCheckChangeFlag=true;
					TCTTSHub.speak("Paste");				
					fclstCheckList.infoItem(true);
				}						
			}
		});	
		addControl(fclstCheckList);
		//build menu for custom confirmation
		SMenuList mnlCustom = new SMenuList(this);		
		SMenuItem mniOK = new SMenuItem();	
		mniOK.setCaption("O K - end  task");
		mniOK.addEventListener(new SEventListenerAdapter(mniOK) {
			/**
			 * Get called when a control is activated by a click or by a key
			 * @see main.sit.SEventListenerInterface#activate(main.sit.SKeyEvent)
			 */
			@Override
			public void activate(SKeyEvent sKeyEvent){										
				try{
					// The file is rewritten only when the flag is set. The task list is reloaded
					// on every OK.
					if(fCheckChangeFlag) {				
						saveParameters();
					}				
					//reload the application task list in the manager
					SApplicationParametersTransfer.listApplicationTasksInManager();				
				}catch (SSettingsException ex) {			
					// On failure the task closes without setting the return value to true and
					// without the setSpeak call below.
					log.error(ex.toString());
					TCTTSHub.speak("Error, cannot save media customization");
					close();				
					return;
				}
				setReturnValue(true);
				TCTTSHub.setSpeak(true);
				close();							
			}
		});
		mnlCustom.add(mniOK);
		//built menu for no configuration
		SMenuItem mniCancel = new SMenuItem();	
		mniCancel.setCaption("Cancel - end task");
		mniCancel.addEventListener(new SEventListenerAdapter(mniCancel){
			@Override
			public void activate(SKeyEvent sKeyEvent){
				setReturnValue(false);
				close();							
			}
		});
		mnlCustom.add(mniCancel);	
		SMenu menu = new SMenu(fInterface, this, SMenu.ExitType.CUSTOM);
		menu.setCustomExitMenuList(mnlCustom);
		menu.setInitialIndexOffsetFromEnd(-1);
		this.setMenu(menu);
		//register the cancel component as default escape component
		registerDefaultEscapeComponent(mniCancel);
	}

	/**
	 * Try to load the text file contained in textSourcePath into the check list
	 * @param textSourcePath file name path to be loaded
	 * @return true on success, false on error
	 */
	public boolean loadCheckList(String textSourcePath){
		// This must run before OK can save, because it sets the path that saveParameters writes
		// to. Comment lines and blank lines are dropped, so they are not kept when the file is
		// saved.
		boolean check; //false for disabled items
		fTextSourcePath = textSourcePath;
		try{
			String fileText = DirFileUtilities.fileToString(fTextSourcePath);
			// The pattern splits on runs of newlines plus the whitespace around them, so blank
			// lines collapse. For example "a \n\n  b" gives "a" and "b". Leading whitespace on the
			// first line is removed later by trim.
			String lines[] = fileText.split("[\\s]*[\n]+[\\s]*");
			for(int n=0; n<lines.length; n++){
				String line = lines[n];
				if(line == null) continue;
				line = line.trim();
				//skip any comments here
				if(line.equals("") || line.startsWith("#")) continue;
				check = true;
				// Only one leading '*' is removed. For example "**x" loads as the disabled item
				// "*x".
				if(line.startsWith("*")){
					//remove the disabled indicator
					line = line.replaceAll("^\\*", "");
					check = false;
				}		
				String itemCaption = line;
				itemCaption = TCTextProcessing.removeUnderlines(itemCaption);
				// The caption is for display only. The item object keeps the line without the '*',
				// so saving writes the original text back.
				fclstCheckList.add(itemCaption, check, null, line);					
			}
		}catch(Exception ex){
			log.error("Error in loadCheckList method:\n" + ex);
			return false;
		}
		return true;
	}

	/**
	 * Save  the file contained in the check parameters
	 */
	private void saveParameters() throws SSettingsException{
		String ls = TCConfig.getLineSeparator();
		try{
			boolean noItemCheckedFlag = true;
			//verify if no item checked in the check list
			for (int n=0; n< fclstCheckList.getSize(); n++){
				fclstCheckList.setIndex(n);
				if(fclstCheckList.getItemChecked()){
					noItemCheckedFlag = false;
					break;
				}
			}
			//if no items checked check the first one, use the first item
			if(noItemCheckedFlag){
				fclstCheckList.setIndex(0);
				fclstCheckList.setItemChecked(true);
			}
			StringBuilder stringBuilder = new StringBuilder();
			// The header lines start with '#', so loadCheckList skips them when the file is read
			// again.
			stringBuilder.append("# User customized available Media" + ls);
			stringBuilder.append("# Put a '*' (without the apostrophes) at the beginning of the line of the item you want to disable" + ls);
			for (int n=0; n< fclstCheckList.getSize(); n++){
				fclstCheckList.setIndex(n);
				String line = fclstCheckList.getItemObject() + ls;
				//add disabled
				if(!fclstCheckList.getItemChecked()) line = "*" + line;
				stringBuilder.append(line);
			}
			DirFileUtilities.stringToFile(fTextSourcePath, stringBuilder.toString());
		}catch (Exception ex){
			// Any failure, including an I/O error, reaches the caller as SSettingsException.
			throw new	SSettingsException("Error in saveParameters method:\n"  +  ex);
		}
	}	
}
