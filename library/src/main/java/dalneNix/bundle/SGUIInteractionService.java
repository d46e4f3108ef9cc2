/*
 * iPOJO registers this class as the SCommandServiceInterface provider and creates it as soon as it
 * is valid, injecting the three required services before it calls start(). The constructor
 * publishes the instance in a static field. SKeyCommandGenerator reads that field once in its
 * constructor and uses it for every command ID, so the service must exist before any generator
 * does. Commands reach process(), which forwards them to the listener that setCommandListener last
 * stored.
 */
package dalneNix.bundle;

import core.TCFrameworkShutdownInterface;
import core.bundle.service.TCCoreLibraryServiceInterface;
import core.support.TCBundleConfig;
import core.support.TCBundleConfigException;

import dalneNix.common.SDalneNixConstants;
import dalneNix.swing.SInputPanel;
import dalneNix.swing.keyboard.SKeyboardConstants.BrailleTypes;
import dalneNix.swing.keyboard.SKeyboardState;

import log.common.CascadingLoggerInterface;
import log.common.LinkLogger;
import log.tc.TCBundleLogger;

import main.kernal.SCommand;
import main.kernal.SCommandListenerInterface;
import main.kernal.SDelayedOperationInterface;
import main.kernal.internal.SCommandID;
import main.services.SCommandServiceInterface;
import main.services.SFrameworkServiceInterface;

import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.Instantiate;
import org.apache.felix.ipojo.annotations.Invalidate;
import org.apache.felix.ipojo.annotations.Provides;
import org.apache.felix.ipojo.annotations.Requires;
import org.apache.felix.ipojo.annotations.Validate;
import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogService;

/**
 * The service that opens the program's one window (keys, keypad, touch grid and gestures) and
 * hands each command made there to the command listener registered with it.
 * <p>
 * On start it loads the dalneNix settings ("tc-bst-cmd-dalneNix", written by the global touch
 * and Alphanumeric input settings) into {@link SKeyboardState}, then opens the window.
 */
@Component(immediate = true)
@Instantiate
@Provides(specifications = SCommandServiceInterface.class)
public class SGUIInteractionService implements SCommandServiceInterface {

	public static final String BUNDLE_CONFIG_NAME = "tc-bst-cmd-dalneNix";

	/**
	 * Holds the last constructed instance; it is null until iPOJO has built the component.
	 */
	private static SGUIInteractionService fGUIInteractionService;

	private CascadingLoggerInterface log;

	private BundleContext fBundleContext;

	/**
	 * Null until setCommandListener runs; process() drops commands meanwhile.
	 */
	private SCommandListenerInterface fCommandListener;

	@Requires
	private LogService fLogService;

	@Requires
	private TCCoreLibraryServiceInterface fCoreLibraryService;

	@Requires
	private SFrameworkServiceInterface fFrameworkService;

	/**
	 * iPOJO calls this with the bundle context, which is kept for the logger that start() creates.
	 */
	public SGUIInteractionService(BundleContext bundleContext) {
		fBundleContext = bundleContext;
		fGUIInteractionService = this;
	}

	public static synchronized SGUIInteractionService getInstance() {
		return fGUIInteractionService;
	}

	@Validate
	public void start() {
		log = new LinkLogger(new TCBundleLogger(fBundleContext, fLogService), SGUIInteractionService.class);

		// Stays null if the config cannot be constructed; captureInput below then receives null,
		// and the keyboard state keeps whatever it held.
		TCBundleConfig bundleConfig = null;
		try {
			bundleConfig = new TCBundleConfig(BUNDLE_CONFIG_NAME);
			loadKeyboardSettings(bundleConfig);
		} catch (TCBundleConfigException ex) {
			log.error("Error in start method, dalneNix settings not loaded:\n" + ex);
		}

		// Runs even after a config failure, so the window opens without the saved settings.
		SInputPanel.captureInput(bundleConfig, log);
		log.info("Service started");
	}

	/**
	 * Only logs; log is null if start() never ran.
	 */
	@Invalidate
	public void stop() {
		if (log != null) {
			log.info("Service stopped");
		}
	}

	/**
	 * Loads the touch and Alphanumeric input settings into the keyboard state.
	 */
	static void loadKeyboardSettings(TCBundleConfig bundleConfig) {
		SKeyboardState.setTouchEnabledSettings(isTrue(bundleConfig, SDalneNixConstants.PROP_TOUCH_KEY_ENABLED));
		String keySize = bundleConfig.getProperty(SDalneNixConstants.PROP_TOUCH_KEY_KEY_SIZE);
		// Only plain digits are accepted: " 48 " sets 48, while "48px", "-1" or an absent value
		// leave the key size unchanged.
		if (keySize != null && keySize.trim().matches("\\d+")) {
			SKeyboardState.setTouchKeySizeSettings(Integer.parseInt(keySize.trim()));
		}

		SKeyboardState.setAlphanumericInputEnabledSettings(isTrue(bundleConfig, SDalneNixConstants.PROP_CKB_KEY_ALPHANUMERIC_INPUT_ENABLED));
		SKeyboardState.setTableLetterEnabledSettings(isTrue(bundleConfig, SDalneNixConstants.PROP_CKB_KEY_TABLE_LETTER_ENABLED));
		SKeyboardState.setTableNumberEnabledSettings(isTrue(bundleConfig, SDalneNixConstants.PROP_CKB_KEY_TABLE_NUMBER_ENABLED));
		SKeyboardState.setTablePunctuationEnabledSettings(isTrue(bundleConfig, SDalneNixConstants.PROP_CKB_KEY_TABLE_PUNCTUATION_ENABLED));
		SKeyboardState.setTableSymbolEnabledSettings(isTrue(bundleConfig, SDalneNixConstants.PROP_CKB_KEY_TABLE_SYMBOL_ENABLED));
		SKeyboardState.setWordEntryOnStartModeSettings(isTrue(bundleConfig, SDalneNixConstants.PROP_CKB_KEY_WORD_ENTRY_ON_START));
		SKeyboardState.setBrailleSwapKeysEnabledSettings(isTrue(bundleConfig, SDalneNixConstants.PROP_CKB_KEY_BRAILLE_SWAP_KEYS_ENABLED));
		SKeyboardState.setTableBrailleContractionWordEnabledSettings(isTrue(bundleConfig, SDalneNixConstants.PROP_CKB_KEY_TABLE_BRAILLE_CONTRACTION_WORD_ENABLED));
		SKeyboardState.setTableBrailleContractionFragmentEnabledSettings(isTrue(bundleConfig, SDalneNixConstants.PROP_CKB_KEY_TABLE_BRAILLE_CONTRACTION_FRAGMENT_ENABLED));

		String brailleCode = bundleConfig.getProperty(SDalneNixConstants.PROP_CKB_KEY_BRAILLE_ENABLED_CODE);
		// Grade 1 and grade 2 also set the user's current Braille type. Any other code, null
		// included, sets NONE and leaves the user type as it was.
		if (SDalneNixConstants.PROP_CKB_VAL_BRAILLE_GRADE_1.equals(brailleCode)) {
			SKeyboardState.setBrailleTypeSettings(BrailleTypes.GRADE_1);
			SKeyboardState.setBrailleTypeUserGrade1();
		} else if (SDalneNixConstants.PROP_CKB_VAL_BRAILLE_GRADE_2.equals(brailleCode)) {
			SKeyboardState.setBrailleTypeSettings(BrailleTypes.GRADE_2);
			SKeyboardState.setBrailleTypeUserGrade2();
		} else {
			SKeyboardState.setBrailleTypeSettings(BrailleTypes.NONE);
		}
	}

	/**
	 * True only for the text "true" in any letter case, with surrounding spaces allowed; an absent
	 * value or any other text gives false.
	 */
	private static boolean isTrue(TCBundleConfig bundleConfig, String key) {
		String value = bundleConfig.getProperty(key);
		return value != null && value.trim().equalsIgnoreCase("true");
	}

	@Override
	public void setCommandListener(SCommandListenerInterface commandListener) {
		fCommandListener = commandListener;
	}

	/**
	 * Hands a command to the registered command listener.
	 */
	public void process(SCommand command) {
		// Read once, so the null check and the call use the same listener even if
		// setCommandListener replaces it meanwhile.
		SCommandListenerInterface listener = fCommandListener;
		if (listener == null) {
			if (log != null) {
				// The char function is logged as its numeric code, so 'A' appears as 65.
				log.warn("No command listener, command dropped: " + (int) command.function);
			}
			return;
		}
		if (log != null) {
			log.info("Command " + command.source + " " + (int) command.function + " id " + command.id);
		}
		listener.process(command);
	}

	/**
	 * This method and the next delegate to the injected framework service.
	 */
	public TCFrameworkShutdownInterface getFrameworkShutdown() {
		return fFrameworkService.getFrameworkShutdown();
	}

	public SDelayedOperationInterface getNewDelayedOperationTimer() {
		return fFrameworkService.getNewDelayedOperation();
	}

	/**
	 * makeKeyCommand in SKeyCommandGenerator stamps each key command with this ID.
	 */
	public long generateCommandID() {
		return SCommandID.generateID();
	}
}
