package global.settings;

import core.support.TCBundleConfig;

import log.common.CascadingLoggerInterface;

import main.common.SGlobalInfo;
import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCList;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;

import selbeMex.hub.TCTTSHub;

/*******************************************************************************
 * <h1>STMessagesSettings.</h1>
 * <p>
 * Task to change the information level and the control tip level.
 ******************************************************************************/
public final class STMessagesSettings extends STask {

	private CascadingLoggerInterface log;

	private TCBundleConfig fBundleConfig;
	// Information levels list
	private SCList flstInformationLevels;
	// Control tip levels list
	private SCList flstControlTipLevels;

	// Current information levels caption
	private String fInformationLevelsCaption;
	// Current control tip levels caption
	private String fControlTipLevelsCaption;

	// -------------------------------------------------------------------------
	// CONSTRUCTOR
	// -------------------------------------------------------------------------

	/**
	 * Constructs a STMessagesSettings task
	 * <P>
	 * <UL>
	 * Class' private fields are initialized <UL>
	 * 
	 * @param sInterface the Sight User Interface
	 * 
	 * @param bundleConfig the bundle configuration file
	 * 
	 * @param logger logger reference
	 */
	public STMessagesSettings(SInterface sInterface, TCBundleConfig bundleConfig,
		CascadingLoggerInterface logger) {
		super(sInterface);
		log = logger.clone(STMessagesSettings.class);
		fBundleConfig = bundleConfig;
		start();
	}

	// -------------------------------------------------------------------------
	// TASK INITIALIZATION
	// -------------------------------------------------------------------------

	/** Get called on start() */
	@Override
	protected void initialize() {
		setCaption("Messages settings");
		setContext("tMessagesSettings");

		// -- information levels list
		flstInformationLevels = new SCList();
		flstInformationLevels.setCaption("Information Levels");
		flstInformationLevels.setContext("lstInformationLevels");
		flstInformationLevels.setTipLevel("some");
		flstInformationLevels.addEventListener(new SEventListenerAdapter(flstInformationLevels) {
			@Override
			public void activate(SKeyEvent keyEvent) {
				TCTTSHub.speakAlways("Select OK from the main menu to apply your selection, select Cancel to cancel operation");
			}
		});
		addControl(flstInformationLevels);
		// add items
		flstInformationLevels.add("Maximum information", Integer.toString(3));
		flstInformationLevels.add("Medium information", Integer.toString(2));
		flstInformationLevels.add("Minimum information", Integer.toString(1));
		// get info level configuration data
		String infoLevel = fBundleConfig.getProperty("infoLevel");
		// find information level list item corresponding to parameter and set selected index
		for(int n = 0; n < flstInformationLevels.getSize(); n++) {
			flstInformationLevels.setIndex(n);
			if(infoLevel != null && infoLevel.equals(flstInformationLevels.getItemObject())) {
				flstInformationLevels.setIndex(n);
				break;
			}
		}
		// These starting captions are the baseline. Both OK and Cancel compare the current caption
		// with them to detect a change.
		fInformationLevelsCaption = flstInformationLevels.getItemCaption();

		// -- control tip levels list
		flstControlTipLevels = new SCList();
		flstControlTipLevels.setCaption("Control tip Levels");
		flstControlTipLevels.setContext("lstControlTipLevels");
		flstControlTipLevels.setTipLevel("some");
		flstControlTipLevels.addEventListener(new SEventListenerAdapter(flstControlTipLevels) {
			@Override
			public void activate(SKeyEvent keyEvent) {
				TCTTSHub.speakAlways("Select OK from the main menu to apply your selection, select Cancel to cancel operation");
			}
		});
		addControl(flstControlTipLevels);
		// add items
		flstControlTipLevels.add("All controls", "all");
		flstControlTipLevels.add("Some controls", "some");
		flstControlTipLevels.add("Never", "none");
		// get control tip level configuration data
		String tipLevel = fBundleConfig.getProperty("tipLevel");
		// set current selection of control tip levels list
		if(tipLevel == null) flstControlTipLevels.setIndex(1);
		else if(tipLevel.equals("all")) flstControlTipLevels.setIndex(0);
		else if(tipLevel.equals("some")) flstControlTipLevels.setIndex(1);
		else if(tipLevel.equals("none")) flstControlTipLevels.setIndex(2);
		else flstControlTipLevels.setIndex(1);
		fControlTipLevelsCaption = flstControlTipLevels.getItemCaption();

		// build menu for custom confirmation
		SMenuList mnlCustom = new SMenuList(this);
		SMenuItem mniOK = new SMenuItem();
		mniOK.setCaption("OK - end task");
		mniOK.addEventListener(new SEventListenerAdapter(mniOK) {
			@Override
			public void activate(SKeyEvent sKeyEvent) {
				boolean messagesSettingsModified = false;
				// unconditional speak set to true
				TCTTSHub.setSpeak(true);
				// information levels list check
				if(flstInformationLevels.getSize() == 0) {
					log.error("Information levels list empty");
					TCTTSHub.speak("Information levels list empty");
					setReturnValue(false);
					close();
					return;
				}
				// information level
				try {
					String informationLevelsCaption = flstInformationLevels.getItemCaption();
					// The check compares captions, not values. An unchanged selection skips the
					// global update and the save.
					if(!fInformationLevelsCaption.equals(informationLevelsCaption)) {
						// The global level is set before the bundle is saved. If saveTC throws,
						// the in-memory level has already changed while the task closes with
						// false.
						SGlobalInfo.setInfoLevel(Integer.parseInt((String)flstInformationLevels.getItemObject()));
						// update the related parameter in the bundle configuration and save it
						fBundleConfig.setTCProperty("infoLevel", (String)flstInformationLevels.getItemObject());
						fBundleConfig.saveTC();
						messagesSettingsModified = true;
					}
				}
				catch(Exception ex) {
					log.error("Error in menu activate method: info level error:\n" + ex);
					TCTTSHub.speak("Error in information levels");
					setReturnValue(false);
					close();
					return;
				}

				// control tip levels list check
				if(flstControlTipLevels.getSize() == 0) {
					log.error("Control tip levels list empty");
					TCTTSHub.speak("Control tip levels list empty");
					setReturnValue(false);
					close();
					return;
				}
				// control tip level
				try {
					// The information level has already been applied and saved at this point. A
					// failure in this block returns false, but that change stays in effect.
					String controlTipLevelsCaption = flstControlTipLevels.getItemCaption();
					if(!fControlTipLevelsCaption.equals(controlTipLevelsCaption)) {
						SGlobalInfo.setTipLevel((String)flstControlTipLevels.getItemObject());
						// update the related parameter in the bundle configuration and save it
						fBundleConfig.setTCProperty("tipLevel", (String)flstControlTipLevels.getItemObject());
						fBundleConfig.saveTC();
						messagesSettingsModified = true;
					}
				}
				catch(Exception ex) {
					log.error("Error in activate method: tip level error:\n" + ex);
					TCTTSHub.speak("Error in Control tip  levels");
					setReturnValue(false);
					close();
					return;
				}

				// information to be given if messages settings modified
				if(messagesSettingsModified) TCTTSHub.speak("Messages setting changes applied and saved");

				setReturnValue(true);
				close();
			}
		});
		mnlCustom.add(mniOK);

		// build menu for no configuration
		SMenuItem mniCancel = new SMenuItem();
		mniCancel.setCaption("Cancel - end task");
		mniCancel.addEventListener(new SEventListenerAdapter(mniCancel) {
			@Override
			public void activate(SKeyEvent sKeyEvent) {
				// unconditional speak set to true
				TCTTSHub.setSpeak(true);
				boolean messagesSettingsModified = false;
				// check changes in configuration
				String informationLevelsCaption = flstInformationLevels.getItemCaption();
				// Nothing is reverted here, because changes are applied only by OK. This block
				// only decides whether to announce the cancel.
				if(!fInformationLevelsCaption.equals(informationLevelsCaption)) messagesSettingsModified = true;
				String controlTipLevelsCaption = flstControlTipLevels.getItemCaption();
				if(!fControlTipLevelsCaption.equals(controlTipLevelsCaption)) messagesSettingsModified = true;
				// information to be given if messages settings modified
				if(messagesSettingsModified) TCTTSHub.speak("Messages setting changes canceled");
				
				setReturnValue(false);
				close();
			}
		});
		mnlCustom.add(mniCancel);

		SMenu menu = new SMenu(fInterface, this, SMenu.ExitType.CUSTOM);
		menu.setCustomExitMenuList(mnlCustom);
		menu.setInitialIndexOffsetFromEnd(-1);
		setMenu(menu);
		// register the cancel component as default escape component
		registerDefaultEscapeComponent(mniCancel);
	}
}
