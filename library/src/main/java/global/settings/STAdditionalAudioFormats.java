package global.settings;

import core.TCOperationInterface;
import core.common.TCConfigProduct;
import core.support.TCBundleConfig;
import core.support.TCBundleConfigException;
import core.utilities.OS;

import log.common.CascadingLoggerInterface;

import main.hub.SDelayedOperationHub;
import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCCheckList;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;
import main.support.SInternetBrowser;

import selbeMex.hub.TCTTSHub;

/**
*Provides a task that allows the user to select which additional audio formats are enabled.
*/
public class STAdditionalAudioFormats extends STask{
	private CascadingLoggerInterface log;
	private TCBundleConfig fBundleConfig;
	private SCCheckList fclstCheckList;
	/**
	 * This is set only by the checklist key handler, and OK saves only when it is true.
	 */
	private boolean fCheckChangeFlag=false;
	private SpeechEnableOperation fSpeechEnableOperation;

	/** Creates a new instance of STAdditionalAudioFormats  */
	public STAdditionalAudioFormats(SInterface sInterface,TCBundleConfig bundleConfig,String itemCaptionMode,CascadingLoggerInterface logger){
		super(sInterface);
		log=logger.clone(STAdditionalAudioFormats.class);
		fBundleConfig=bundleConfig;
		fSpeechEnableOperation=new SpeechEnableOperation();
		// start() comes last, after every field is assigned, so anything it triggers can already
		// use fBundleConfig and fSpeechEnableOperation.
		start();
	}//end of constructor

	/** Performs initialisation of the task controls and menu. */
	protected void initialize(){
		TCTTSHub.speakAlways("Note, a menu item  is provided to download and install the required filters and plug-ins using your default Internet Browser");
		setCaption("Select and Confirm");
		setContext("tSelectConfirm");
		fclstCheckList=new SCCheckList();
		fclstCheckList.setCaption("Available Formats");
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
		mniOK.setCaption("OK - end task");
		mniOK.addEventListener(new SEventListenerAdapter(mniOK){
			public void activate(SKeyEvent sKeyEvent){
				try{
					//Check if the checklist was changed				
					if(fCheckChangeFlag==true){
						//Settings have been changed
						saveSettings();
						TCTTSHub.speakAlways("Audio format settings saved.  You need to shutdown "+TCConfigProduct.getTCBrandCaption()+" and start it again for some of these settings to take effect");}
				}catch(SSettingsException ex){
					//Error
					log.error(ex.toString());
					// On a save failure the task closes without setting a return value and without
					// calling setSpeak(true).
					TCTTSHub.speak("Error, cannot save format settings");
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
		//Create a menu item for a download and install option
		SMenuItem mniAudioPlugIns=new SMenuItem();
		mniAudioPlugIns.setCaption("Download and install the required filters and plug-ins using your default Internet Browser");
		mniAudioPlugIns.addEventListener(new SEventListenerAdapter(mniAudioPlugIns){
			public void activate(SKeyEvent keyEvent){
				String urlString="http://www.audioplayer.example/docs/Tutorial/TheManager/MenuGlobalSettings/Adding_audio_formats_support.html";
				if(!SInternetBrowser.startBrowser(urlString)){
					log.error(SInternetBrowser.getErrorMessage());
					TCTTSHub.speakAlways("Error, can not start internet browser");}
				//Re-enable speech after a short period
				SDelayedOperationHub.action(500,fSpeechEnableOperation,(char)1,(char)1,"external",true);}});//end of addEventListener
		mnlCustom.add(mniAudioPlugIns);
		//Create a SMenu object with the custom exit menu list
		SMenu menu=new SMenu(fInterface,this,SMenu.ExitType.CUSTOM);
		menu.setCustomExitMenuList(mnlCustom);
		//Set the default index to -2
		menu.setInitialIndexOffsetFromEnd(-2);
		//Set the menu
		setMenu(menu);
		//Register the cancel menu item as the default escape component
		registerDefaultEscapeComponent(mniCancel);}

	/** Load the checklist data from the bundle configuration.  Returns only true if there were no errors during the load. */
	public boolean loadCheckList(){
		try{
			String caption="";
			String tag;
			boolean check;
			//Add the real audio format
			caption="Real format, Real player installed";
			tag="real";
			check=fBundleConfig.isProperty("audio.format.real","true");
			fclstCheckList.add(caption,check,tag,null);
			//Add the ogg audio format
			caption="Ogg format, Xiph or equivalent Direct Show  filter installed";
			tag="ogg";
			check=fBundleConfig.isProperty("audio.format.ogg","true");
			fclstCheckList.add(caption,check,tag,null);
			//Add the flac audio format
			caption="Flac format, Xiph or equivalent Direct Show  filter installed";
			tag="flac";
			check=fBundleConfig.isProperty("audio.format.flac","true");
			fclstCheckList.add(caption,check,tag,null);
			//Add the speex audio format
			caption="Speex format, Xiph or equivalent Direct Show  filter installed";
			tag="spx";
			check=fBundleConfig.isProperty("audio.format.spx","true");
			fclstCheckList.add(caption,check,tag,null);
			//Only for Windows XP, Vista or 7
			if(OS.isWindowsXP()||OS.isWindowsVista()||OS.isWindows7()){
				//Add the aac audio format
				if(OS.isWindowsXP()||OS.isWindowsVista()){
					caption="AAC format, Windows Media Player Orban plug in installed";}
				else{
					caption="AAC format, partial support for streams";}
				tag="aac";
				check=fBundleConfig.isProperty("audio.format.aac","true");
				fclstCheckList.add(caption,check,tag,null);}}
		catch(Exception ex){
			// Any failure stops the load; rows already added stay in the checklist and the caller
			// gets false.
			log.error(ex.toString());
			return false;}
		return true;}

	/** Save the audio format checklist values to the bundle configuration.*/
	private void saveSettings()throws SSettingsException{
		try{
			for(int n=0;n<fclstCheckList.getSize();n++){
				fclstCheckList.setIndex(n);
				String status="false";
				if(fclstCheckList.getItemChecked()){
					status="true";}
				// The property key is built from the item tag, so each tag must equal the key
				// suffix read in loadCheckList; for example, tag "ogg" writes "audio.format.ogg".
				fBundleConfig.setTCProperty("audio.format."+fclstCheckList.getItemTag(),status);}
			// This is written once, after every row has been set.
			fBundleConfig.saveTC();}
		catch(TCBundleConfigException ex){
			throw new SSettingsException(ex.toString());}}//end of save settings

	//Inner classes
	/** Provide an operation to re-enable speech. */
	private static class SpeechEnableOperation implements TCOperationInterface{
		public boolean action(){
			TCTTSHub.setSpeak(true);
			return true;}}}//end of inner class speech enable operation
