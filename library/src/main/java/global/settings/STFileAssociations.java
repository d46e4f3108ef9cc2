package global.settings;

import core.support.TCBundleConfig;
import core.utilities.OS;

import global.windowsRegistry.SFileAssociations;

import java.io.File;

import log.common.CascadingLoggerInterface;

import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.STasksInfo;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCCheckList;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;

import selbeMex.hub.TCTTSHub;

/**
 * This task lists audio file extensions, checks those already associated, and writes registry
 * associations for the rows chosen when OK is selected with changes.
 */
public class STFileAssociations extends STask{
	private CascadingLoggerInterface log;
	private TCBundleConfig fBundleConfig;
	private SCCheckList fclstCheckList;
	private boolean fCheckChangeFlag=false;
	private SFileAssociations fFileAssociations;
	/**
	 * This is true once the pnm and rtsp protocol commands have been written during the current
	 * apply pass.
	 */
	private boolean fProtocolsAssociationsPerformed=false;

	/** Creates a new instance of STFileAssociations */
	public STFileAssociations(SInterface sInterface,TCBundleConfig bundleConfig,String itemCaptionMode,CascadingLoggerInterface logger){
		super(sInterface);
		log=logger.clone(STFileAssociations.class);
		fBundleConfig=bundleConfig;
		//Start the task
		start();}

	/** Performs initialization of the task controls and menu. */
	protected void initialize(){
		//Create the SFileAssociations object
		fFileAssociations=new SFileAssociations();
		//Set a help menu in place
		STasksInfo.helpMenu();
		setCaption("Select and Confirm");
		setContext("tSelectConfirm");
		fclstCheckList=new SCCheckList();
		fclstCheckList.setCaption("Available File Associations");
		fclstCheckList.setContext("clstCheckList");
		fclstCheckList.addEventListener(new SEventListenerAdapter(fclstCheckList){
			public void keyBefore(SKeyEvent keyEvent){
				//Flag the checklist as changed for this key function
				if(keyEvent==null){
					return;}//No key event passed
				if(keyEvent.function=='Â'){
					fCheckChangeFlag=true;}}});
		addControl(fclstCheckList);
		//Create a menu
		SMenuList mnlCustom=new SMenuList(this);
		SMenuItem mniOK=new SMenuItem();
		mniOK.setCaption("O K - end  task");
		mniOK.addEventListener(new SEventListenerAdapter(mniOK){
			public void activate(SKeyEvent sKeyEvent){
				try{
					//Check if the checklist was changed				
					if(fCheckChangeFlag==true){
						//Associations have been changed
						applyAssociations();
						TCTTSHub.speakAlways("File associations applied");}
				}catch(Exception ex){
					//Error
					log.error(ex.toString());
					// Any failure ends the task without a return value, and associations applied
					// before the failure remain.
					TCTTSHub.speak("Error, cannot apply one or more file associations");
					close();
					return;}
				setReturnValue(true);
				TCTTSHub.setSpeak(true);
				close();}});
		mnlCustom.add(mniOK);
		//Create a menu item for cancel
		SMenuItem mniCancel=new SMenuItem();
		mniCancel.setCaption("Cancel - end task");
		//Add an event listener for the cancel menu item
		mniCancel.addEventListener(new SEventListenerAdapter(mniCancel){
			public void activate(SKeyEvent sKeyEvent){
				setReturnValue(false);
				//End the task here
				close();}});
		mnlCustom.add(mniCancel);
		SMenuItem mniCheckAll=new SMenuItem();
		mniCheckAll.setCaption("Check all");
		mniCheckAll.addEventListener(new SEventListenerAdapter(mniCheckAll){
			public void activate(SKeyEvent sKeyEvent){
				try{
					for(int n=0;n<fclstCheckList.getSize();n++){
						fclstCheckList.setIndex(n);
						fclstCheckList.setItemChecked(true);}
					// After every row is changed the cursor returns to the first item, and the
					// change flag makes OK apply the result.
					fclstCheckList.setIndex(0);
					fCheckChangeFlag=true;
					TCTTSHub.speakAlways("All available file associations checked.  Select OK from the main menu to  confirm your changes");
				}catch(Exception ex){
					log.error(ex);
					TCTTSHub.speakAlways("Checklist error");}}});
		mnlCustom.add(mniCheckAll);
		SMenuItem mniUncheckAll=new SMenuItem();
		mniUncheckAll.setCaption("Uncheck all");
		mniUncheckAll.addEventListener(new SEventListenerAdapter(mniUncheckAll){
			public void activate(SKeyEvent sKeyEvent){
				try{
					for(int n=0;n<fclstCheckList.getSize();n++){
						fclstCheckList.setIndex(n);
						fclstCheckList.setItemChecked(false);}
					fclstCheckList.setIndex(0);
					fCheckChangeFlag=true;
					TCTTSHub.speakAlways("All available file associations unchecked.  Select OK from the main menu to  confirm your changes");
				}catch(Exception ex){
					log.error(ex);
					TCTTSHub.speakAlways("Checklist error");}}});
		mnlCustom.add(mniUncheckAll);
		//Create a SMenu object with the custom exit menu list
		SMenu menu=new SMenu(fInterface,this,SMenu.ExitType.CUSTOM);
		menu.setCustomExitMenuList(mnlCustom);
		//Set the default index to -3
		menu.setInitialIndexOffsetFromEnd(-3);
		//Set the menu
		setMenu(menu);
		//Register the cancel menu item as the default escape component
		registerDefaultEscapeComponent(mniCancel);}

	/** Load the checklist data from the bundle configuration.  Returns only true if there were no errors during the load. */
	public boolean loadCheckList(){
		try{
			// This is reset on every load so that applyAssociations registers the pnm and rtsp
			// protocols at most once per loaded list.
			fProtocolsAssociationsPerformed=false;
			//Create the string to hold extensions
			String extensionsString="";
			//Add the mpeg audio extensions
			extensionsString="mp3,m3u,pls";
			addFileExtensions(extensionsString);
			//Add the windows media audio extensions
			extensionsString="wma,wpl,asx";
			addFileExtensions(extensionsString);
			//Add the aac extensions
			//Add for windows 7 or higher by default or because audio format aac enabled
			if(OS.isWindows7AndHigher()||fBundleConfig.isProperty("audio.format.aac","true")){
				extensionsString="m4a";
				addFileExtensions(extensionsString);}
			//Add the ogg audio extension
			if(fBundleConfig.isProperty("audio.format.ogg","true")){
				extensionsString="ogg";
				addFileExtensions(extensionsString);}
			//Add the real audio format
			if(fBundleConfig.isProperty("audio.format.real","true")){
				extensionsString="ram,rm,ra,smil";
				addFileExtensions(extensionsString);}
			//Add the wave extension
			extensionsString="wav";
			addFileExtensions(extensionsString);
			//Add the flac audio format
			if(fBundleConfig.isProperty("audio.format.flac","true")){
				extensionsString="flac";
				addFileExtensions(extensionsString);}
			//Add the speex audio format
			if(fBundleConfig.isProperty("audio.format.spx","true")){
				extensionsString="spx";
				addFileExtensions(extensionsString);}}
		catch(Exception ex){
			log.error(ex.toString());
			return false;}
		return true;}

	/** Adds to the checklist the provided list of file extensions. */
	private void addFileExtensions(String extensionsString)throws Exception{
		String caption="";
		String tag="";
		boolean check;
		String value=null;
		// Splitting on commas turns "mp3,m3u,pls" into three rows, ".mp3", ".m3u" and ".pls", each
		// using the dotted extension as both caption and tag.
		String[] extensions=extensionsString.split(",");
		for(int n=0;n<extensions.length;n++){
			caption="."+extensions[n];
			tag="."+extensions[n];
			check=false;
			value=null;
			//Determine if it is associated with mediasuite
			//If it is Vista onward check the UserChoice Key
			if(OS.isWindowsVistaAndHigher()){
				value=fFileAssociations.readExplorerUserChoiceKeyProgidValue("."+extensions[n]);
				if((value!=null)&&(value.equals("SpeakOnMS.AssocAudio"))){
					//set check list box item to true if the fileextension is associated with mediasuite
					check=true;}}
			else{
				//Windows XP so check the file ext key
				value=fFileAssociations.readExplorerFileExtensionKeyProgidValue("."+extensions[n]);
				if((value!=null)&&(value.equals("SpeakOnMS.AssocAudio"))){
					//set check list box item to true if the fileextension is associated with mediasuite
					check=true;}
				if(check==false){
					//Check the file extension key for an application value
					value=fFileAssociations.readExplorerFileExtensionKeyApplicationValue("."+extensions[n]);
					if((value!=null)&&(value.contains("MediaSuite"))){
						check=true;}}}
			fclstCheckList.add(caption,check,tag,null);}}//end of addFileExtensions

	/** Apply all the checklist values by settings the registry file associations entries. */
	private void applyAssociations()throws SSettingsException{
		String tag=null;
		try{
			for(int n=0;n<fclstCheckList.getSize();n++){
				fclstCheckList.setIndex(n);
				//Get the item tag
				tag=fclstCheckList.getItemTag();
				//If there is no tag skip the item
				if(tag==null){
					continue;}
				//Determine if the item is checked
				if(fclstCheckList.getItemChecked()){
					String value=null;
					//Check for the open with key value
					value=fFileAssociations.readExplorerOpenWithProgidsKeyMediaSuiteValue(tag);
					if((value==null)||(!value.equals(""))){
						fFileAssociations.addExplorerOpenWithProgidsKeyMediaSuiteValue(tag);}
					//If Vista and higher add and read user choices for SpeakOnMS
					if(OS.isWindowsVistaAndHigher()){
						value=fFileAssociations.readExplorerUserChoiceKeyProgidValue(tag);
						//If not equal to SpeakOnMS add it
						if((value==null)||(!value.equals("SpeakOnMS.AssocAudio"))){
							// When the stored choice differs, the existing UserChoice key is
							// removed before the progid is added.
							fFileAssociations.deleteExplorerUserChoiceKey(tag);
							fFileAssociations.addExplorerUserChoiceKeyProgidValue(tag);}}
					else{
						//if XP and lower add and read file extension key
						//Delete the application variable
						//Add and test
						fFileAssociations.deleteExplorerFileExtensionKeyApplicationValue(tag);
						// On XP the application value is always deleted first, so afterwards the
						// progid value alone carries the association.
						value=fFileAssociations.readExplorerFileExtensionKeyProgidValue(tag);
						if((value==null)||(!(value.equals("SpeakOnMS.AssocAudio")))){
							fFileAssociations.deleteExplorerFileExtensionKeyProgidValue(tag);
							fFileAssociations.addExplorerFileExtensionKeyProgidValue(tag);}}
					//Register the pnm and rtsp protocol commands only once for the real audio extensions
					if((fProtocolsAssociationsPerformed==false)&&
								((tag.equals(".ram"))||(tag.equals(".rm"))||(tag.equals(".ra"))||(tag.equals(".smil")))){
							//Get the pwd
							String currentPath=new File(".").getAbsolutePath();
							//Remove the trailing .
							currentPath=currentPath.replaceAll("\\.$","");
							//Add the quotes
							currentPath="\""+currentPath+"MediaSuite.exe"+"\""+" \"%1\"";
							//Enter the protocol command value for pnm
							String protocol="pnm";
							// The command is the working directory with its trailing dot removed,
							// plus the quoted executable and " \"%1\"". For example, C:\App\.
							// gives "C:\App\<exe>" "%1". Each protocol is rewritten only when its
							// stored value differs.
							value=fFileAssociations.readProtocolCommandKeyDefaultValue(protocol);
							if((value==null)||(!value.equals(currentPath))){
								fFileAssociations.addProtocolCommandKeyDefaultValue(protocol,currentPath);}
							//Enter the protocol command value for rtsp
							protocol="rtsp";
							value=fFileAssociations.readProtocolCommandKeyDefaultValue(protocol);
							if((value==null)||(!value.equals(currentPath))){
								fFileAssociations.addProtocolCommandKeyDefaultValue(protocol,currentPath);}
							//Protocols registered so do not repeat
							fProtocolsAssociationsPerformed=true;}}
				else{
					//Not checked so if vista and higher remove from user choice
					if(OS.isWindowsVistaAndHigher()){
						// An unchecked row removes the UserChoice key only when it holds this
						// progid, so choices pointing elsewhere are kept.
						String value=fFileAssociations.readExplorerUserChoiceKeyProgidValue(tag);
						if((value!=null)&&(value.equals("SpeakOnMS.AssocAudio"))){
							fFileAssociations.deleteExplorerUserChoiceKey(tag);}}
					else{
						//XP and lower so remove the user choice key
						fFileAssociations.deleteExplorerUserChoiceKey(tag);
						//Remove the Application value
						String value=fFileAssociations.readExplorerFileExtensionKeyApplicationValue(tag);
						// On XP the application and progid values are removed only when they match
						// the values this class writes.
						if((value!=null)&&(value.contains("MediaSuite"))){
							fFileAssociations.deleteExplorerFileExtensionKeyApplicationValue(tag);}
						//Remove the progid value
						value=fFileAssociations.readExplorerFileExtensionKeyProgidValue(tag);
						if((value!=null)&&(value.equals("SpeakOnMS.AssocAudio"))){
							fFileAssociations.deleteExplorerFileExtensionKeyProgidValue(tag);}}}}}
		catch(Exception ex){
			// The message names the tag being processed. Rows handled before the failure keep
			// their registry changes, and later rows are not touched.
			throw new SSettingsException("Error while processing file extension association:"+tag+"\n"+ex.toString());}}//end of applyAssociation
}//end of class
