/*
 * Offers a checkbox that turns touch interaction on or off and a list of virtual key sizes, both
 * read from the "tc-bst-cmd-dalneNix" bundle configuration. initialize loads the stored values
 * into fTouchEnabled and fTouchKeySize. OK and Cancel compare the controls against these values.
 * OK writes the enabled flag through setTCProperty and saveTC and the key size through setProperty
 * and save, then shuts the framework down so the values apply at the next start. Cancel writes
 * nothing.
 */
package global.settings;

import core.common.TCConfigProduct;
import core.support.TCBundleConfig;
import core.support.TCBundleConfigException;

import global.bundle.SGlobalService;

import dalneNix.common.SDalneNixConstants;

import log.common.CascadingLoggerInterface;

import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCCheckBox;
import main.sit.tasks.ui.SCList;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;

import selbeMex.hub.TCTTSHub;

/**
 *   task for touch interaction settings
 */
public final class STTouchSettings extends STask {

    /**
     *   log facility
     */
    private CascadingLoggerInterface log;

    /**
     *   touch enabled bundle config
     */
    private TCBundleConfig fBundleConfigDalneNix;


    /**
     * touch enabled check box
     */
    private SCCheckBox fchbTouchEnabled;

    /**
     *  touch enabled flag
     */
    private boolean fTouchEnabled = false;


    /**
     *  scalable select list
     */
    private SCList flstTouchKeySize;

    /**
     *  touch key size
     */
    private int fTouchKeySize = SDalneNixConstants.PROP_TOUCH_VAL_KEY_SIZE_DEFAULT;

  /**
	 * Constructor
	 */
	public STTouchSettings(final SInterface aTaskInterface,
            final CascadingLoggerInterface logger) throws TCBundleConfigException {

		// base class constructor
		super(aTaskInterface);

        // The bundle config is created before start() because initialize reads it. If creating it
        // throws TCBundleConfigException, the constructor fails.
        log = logger.clone(STTouchSettings.class);

        /**
         *   touch bundle config
         */
        fBundleConfigDalneNix = new TCBundleConfig("tc-bst-cmd-dalneNix");

		/**
		 *   start initializing
		 */
		start();
	}

    /**
	 * Initialize method
	 */
	protected void initialize() {

		/**
		 *   set title and context
		 */
		setCaption("Touch settings");
		setContext("tTouchSettings");

        /**
		 * the touch check box
		 */
		fchbTouchEnabled = new SCCheckBox();
		fchbTouchEnabled.setCaption("Touch screen or Touch pad interaction enabled");
		fchbTouchEnabled.setContext("chbTouchEnabled");
		fchbTouchEnabled.addEventListener(new SEventListenerAdapter(fchbTouchEnabled) {

			@Override
			public void activate(SKeyEvent sKeyEvent) {

                // Activation toggles the box by hand and speaks the new state with speakAlways.
                if (fchbTouchEnabled.getChecked()) {
					fchbTouchEnabled.setChecked(false);
					TCTTSHub.speakAlways("unchecked");
				} else {
					fchbTouchEnabled.setChecked(true);
					TCTTSHub.speakAlways("checked");
				}

			}
		});
		addControl(fchbTouchEnabled);

        /**
         *   set the checkbox and flag
         */
        String touchEnabled = fBundleConfigDalneNix.getProperty(SDalneNixConstants.PROP_TOUCH_KEY_ENABLED);
        // Only the text "true", in any letter case, checks the box. A missing property or any
        // other value leaves it unchecked.
        if ((touchEnabled != null) && (touchEnabled.toLowerCase().equals("true"))) {
            fchbTouchEnabled.setChecked(true);
        }
        else {
            fchbTouchEnabled.setChecked(false);
        }
        // This stored state is the baseline that OK and Cancel compare with the checkbox.
        fTouchEnabled = fchbTouchEnabled.getChecked();

        /**
		 *  the touch key size list
		 */
        flstTouchKeySize = new SCList();
        flstTouchKeySize.setCaption("Virtual key width and height size in pixels");
		flstTouchKeySize.setContext("lstTouchKeySize");
		flstTouchKeySize.addEventListener(new SEventListenerAdapter(flstTouchKeySize) {
			@Override
			public void activate(SKeyEvent keyEvent) {
                TCTTSHub.speakAlways("Select OK from the main menu to apply your selection, select Cancel to cancel operation");
			}
		});
		addControl(flstTouchKeySize);

        /**
        *   populate list
        */
        String keySizeString = "50";
        // Each item shows its size as text and stores it as an Integer. The selection loop and
        // both menu handlers cast the item object back to Integer.
        flstTouchKeySize.add(keySizeString, new Integer(keySizeString));
        keySizeString = "75";
        flstTouchKeySize.add(keySizeString, new Integer(keySizeString));
        keySizeString = "100";
        flstTouchKeySize.add(keySizeString, new Integer(keySizeString));
        keySizeString = "125";
        flstTouchKeySize.add(keySizeString, new Integer(keySizeString));
        keySizeString = "150";
        flstTouchKeySize.add(keySizeString, new Integer(keySizeString));

        /**
         *   get the key size
         */
        try {
            String touchKeySize = fBundleConfigDalneNix.getProperty(SDalneNixConstants.PROP_TOUCH_KEY_KEY_SIZE);
            if (touchKeySize != null) {
                // A non-numeric stored value makes parseInt throw. The error is logged and
                // fTouchKeySize keeps its default constant.
                fTouchKeySize = Integer.parseInt(touchKeySize);
            }
        }
        catch (Exception ex) {
            log.error("Error in initialize method:\n" + ex);
        }


        /**
         *   select the list item matching the key size, third item if none matches
         */
        int index = 2;
        // The loop moves the selection through each item to read its object. For example, a stored
        // size of 125 matches index 3. A stored 80 matches nothing, so index stays 2 (the "100"
        // item). OK and Cancel then treat the size as changed even if the user never touched the
        // list.
        for (int n = 0; n < flstTouchKeySize.getSize(); n++){

            flstTouchKeySize.setIndex(n);
            int itemKeySize = ((Integer) flstTouchKeySize.getItemObject()).intValue();
            if (itemKeySize == fTouchKeySize) {
                index = n;
                break;
            }
        }
        // This call is needed because, when nothing matches, the loop leaves the selection on the
        // last item it tried.
        flstTouchKeySize.setIndex(index);

   		/**
		 *   custom menu
		 */
		SMenuList mnlCustom = new SMenuList(this);

		SMenuItem mniOK = new SMenuItem();
		mniOK.setCaption("O K, save settings - end task");
		mniOK.addEventListener(new SEventListenerAdapter(mniOK) {
			@Override
			public void activate(SKeyEvent sKeyEvent) {

				try {

                    /**
                     *   flags indicating that settings changed
                     */
                    boolean tcSettingsChanged = false;
                    // Two flags are kept because the enabled flag is saved with saveTC and the key
                    // size with save. Each save runs only if its own value changed.
                    boolean settingsChanged = false;

                    /**
                     *   check changes
                     */
                    boolean touchEnabled = fchbTouchEnabled.getChecked();
                    if (fTouchEnabled != touchEnabled) {
                        fBundleConfigDalneNix.setTCProperty(SDalneNixConstants.PROP_TOUCH_KEY_ENABLED, touchEnabled?"true":"false");
                        tcSettingsChanged = true;
                    }

                    // Compares the selected item's Integer with the size read at startup.
                    if (((Integer) flstTouchKeySize.getItemObject()).intValue() != fTouchKeySize) {
                        fBundleConfigDalneNix.setProperty(SDalneNixConstants.PROP_TOUCH_KEY_KEY_SIZE, ((Integer) flstTouchKeySize.getItemObject()).toString());
                        settingsChanged = true;
                    }

                    /**
                     *   if no touch changes
                     */
                    if (!tcSettingsChanged && !settingsChanged) {

                        /**
                         *   return with no value
                         */
                        setReturnValue(false);

                        /**
                         *   close task
                         */
                        close();
                        // When nothing changed, the task closes with false and the framework keeps
                        // running.
                        return;
                    }

                    /**
                     *   if TC changes, save TC
                     */
                    if (tcSettingsChanged) {
                        fBundleConfigDalneNix.saveTC();
                    }

                    /**
                     *   if other gui interaction settings changed
                     */
                    if (settingsChanged) {
                        // On success the task does not close itself. It announces the restart and
                        // calls the framework shutdown.
                        fBundleConfigDalneNix.save();
                    }

                    /**
                     *   tell user
                     */
                    TCTTSHub.speakAlways("Touch setting changes saved. " + TCConfigProduct.getTCBrandCaption() + " " +
                            TCConfigProduct.getTCProfileCaption() + " will shutdown. Start it again for these changes to take effect");

                    /**
                     *   shutdown
                     */
                    SGlobalService.getInstance().getFrameworkShutdown().shutdown();

				} catch (Exception ae1) {
					// On any exception the task speaks an error and closes with false. A saveTC
					// that finished before a later failure stays saved.
					log.error("Error in mniOk activate method:\n" + ae1);
					TCTTSHub.speakAlways("Error in saving touch enabled status, operation aborted");

                    /**
                     *   return with no value
                     */
                    setReturnValue(false);

                    /**
                     *   close task
                     */
                    close();

				}
			}
		});
		mnlCustom.add(mniOK);

		SMenuItem mniCancel = new SMenuItem();
		mniCancel.setCaption("Cancel - end task");
		mniCancel.addEventListener(new SEventListenerAdapter(mniCancel) {
			@Override
			public void activate(SKeyEvent sKeyEvent) {

                    // Cancel writes nothing. It checks the same baseline only to decide whether to
                    // say "Touch settings cancelled".
                    boolean changed = false;
                    if (fTouchEnabled != fchbTouchEnabled.getChecked()) {
                        changed = true;
                    }


                    if (((Integer) flstTouchKeySize.getItemObject()).intValue() != fTouchKeySize) {
                        changed = true;
                    }

                    if (changed) {
                        TCTTSHub.speakAlways("Touch settings cancelled");
                    }

                /**
                *   return with no value
                */
                setReturnValue(false);

                /**
                *   close task
                */
                close();

			}
		});
		// Cancel is also registered below as the default escape component, so escaping takes the
		// same no-save path.
		mnlCustom.add(mniCancel);

        /**
		 *  create menu
		 */
		SMenu menu = new SMenu(fInterface, this, SMenu.ExitType.CUSTOM);

		/**
		 *  set menu to custom exit menu list
		 */
		menu.setCustomExitMenuList(mnlCustom);

		/**
		 *   initial index
		 */
		menu.setInitialIndexOffsetFromEnd(-1);

		/**
		 *   add menu
		 */
		setMenu(menu);

		/**
		 *  register cancel as default escape component
		 */
		registerDefaultEscapeComponent(mniCancel);
	}
}
