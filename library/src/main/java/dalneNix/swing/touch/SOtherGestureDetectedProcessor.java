package dalneNix.swing.touch;

import core.common.TCConfigProduct;

import dalneNix.bundle.SGUIInteractionService;
import dalneNix.common.SDalneNixConstants;
import dalneNix.swing.keyboard.SKeyboardState;

import log.common.CascadingLoggerInterface;

import main.kernal.SCommand;

import selbeMex.hub.TCTTSHub;

/**
 * This processor handles "Other Gesture Detected" events through
 *  processGestureDetected(String gestureCode, boolean contextHelpInputMode).
 *  Provides Help Mode gesture descriptins.
 */
public class SOtherGestureDetectedProcessor {

	private CascadingLoggerInterface log;
	private STouchProcessor fTouchProcessor;

	/**
	 * Constructor
	 * @param touchProcessor
	 * @param logger
	 */
	public SOtherGestureDetectedProcessor(STouchProcessor touchProcessor, CascadingLoggerInterface logger) {
		this.log = logger.clone(getClass());
		this.fTouchProcessor = touchProcessor;
	}

	/**
	 * Empty hook for reporting a recognized gesture.
	 * @param gestureDescription
	 */
	public void gestureDetectedMessage(String gestureDescription) {
	}

	/**
	 * Processes and announces "Other Gesture Detected" events.
	 * @param gestureCode
	 * @param contextHelpInputMode if true it is provides gesture description otherwise it processes actual command
	 * @return true if the gesture code was recognized
	 */
	public boolean processGestureDetected(String gestureCode, boolean contextHelpInputMode) {
		SCommand cmd;

		// Interrupt any ongoing speech before handling the gesture.
		TCTTSHub.cancel();

		if (gestureCode.equals("URD")) {

			if (!contextHelpInputMode) {

				// announce last message
				gestureDetectedMessage("Gesture recognized: last content message");
				cmd = STouchCommandGenerator.makeTouchCommand('m');

				if (cmd != null) {
                    SGUIInteractionService.getInstance().process(cmd);
				}

			} else {
				// The gesture code description
				TCTTSHub.speakAsyncAlways("Repeats the last message content and spells it if no longer than 20 characters");
			}

			return true;

		} else if (gestureCode.equals("LU")) {

			if (!contextHelpInputMode) {
				gestureDetectedMessage("Gesture recognized: Return to Function None");
				final SVKeyModifier modifier = this.fTouchProcessor.getKeyModifier();

				// reset mod and function
				modifier.resetModifier();
				final SVKeyFunction keyFunction = this.fTouchProcessor.getKeyFunction();
				keyFunction.resetFunction();
				TCTTSHub.speakAlways(keyFunction.getName() + " " + keyFunction.getSpeechText());

				// make select key active
				final SVKeySelect selectKey = this.fTouchProcessor.getKeySelect();
				fTouchProcessor.setKeyActive(selectKey);
				fTouchProcessor.gestureKeyActiveMessage("", "", true, true);

			} else {

				TCTTSHub.speakAsyncAlways("Sets Function to None (no function) and make the Select key active");
			}

			return true;

		} else if (gestureCode.equals("LR")) {

			if (!contextHelpInputMode) {
				final SVKeyModifier modifier = this.fTouchProcessor.getKeyModifier();
				// Modifier none
				modifier.resetModifier();
				gestureDetectedMessage("Gesture recognized: Escape");
				TCTTSHub.speakAlways("Escape");
				TCTTSHub.speakAlways(modifier.getName() + " " + modifier.getText());
				// No active key
				fTouchProcessor.setKeyActive(null);
				TCTTSHub.cancel();
				TCTTSHub.speakAlways("No key active");
				cmd = STouchCommandGenerator.makeTouchCommand('\u0002');
				if (cmd != null) {
                    SGUIInteractionService.getInstance().process(cmd);
				}

			} else {

				// No active key
				fTouchProcessor.setKeyActive(null);
				TCTTSHub.speakAsyncAlways("Escapes to abort and close Tasks. "
						+ "Sets the Modifier to None. "
						+ "Sets the active key to None. " + "With no active key, invoking accidently  keys by tapping is prevented");

				// Escape
				cmd = STouchCommandGenerator.makeTouchCommand('R');
				if (cmd != null) {
                    SGUIInteractionService.getInstance().process(cmd);
				}
			}

			return true;

		} else if (gestureCode.equals("RU")) {

			if (!contextHelpInputMode) {
				gestureDetectedMessage("Gesture recognized: Close task");
				final SVKeyModifier modifier = this.fTouchProcessor.getKeyModifier();
				modifier.resetModifier();
				final SVKeyFunction keyFunction = this.fTouchProcessor.getKeyFunction();
				keyFunction.resetFunction();

				// No active key
				fTouchProcessor.setKeyActive(null);

				TCTTSHub.speakAlways("Ending Task");

				// close task
				cmd = STouchCommandGenerator.makeTouchCommand('\u001f');
				if (cmd != null) {
                    SGUIInteractionService.getInstance().process(cmd);
				}

			} else {

				TCTTSHub.speakAsyncAlways("Ends task");
			}

			return true;

		} else if (gestureCode.equals("RD")) {

			if (!contextHelpInputMode) {
				// Shutdown
				gestureDetectedMessage("Gesture recognized: Shut down SpeakOn");
				this.log.notify("User Shutdown by gesture");
				SGUIInteractionService.getInstance().getFrameworkShutdown().shutdown();
			} else {
				TCTTSHub.speakAsyncAlways("Shuts down " + TCConfigProduct.getTCBrandCaption());
			}

			return true;

		} else if (gestureCode.equals("DRU")) {

			if (!contextHelpInputMode) {

				// where am I
				gestureDetectedMessage("Gesture recognized: Where am I?");

				final SVKeyFocus focuskey = this.fTouchProcessor.getKeyFocus();
				focuskey.currentLocation();

			} else {

				TCTTSHub.speakAsyncAlways("Where am I? Cycles between item, Control and Task in focus");
			}

			return true;

		} else if (gestureCode.equals("RL")) {

			if (!contextHelpInputMode) {

				// Cancel
				gestureDetectedMessage("Gesture recognized: Cancel");
				final SVKeyModifier modifier = this.fTouchProcessor.getKeyModifier();

				modifier.resetModifier();

				// cancel
				fTouchProcessor.applyCancelCommand();

				fTouchProcessor.gestureKeyActiveMessage("Cancel,", "", true, true);

			} else {

				TCTTSHub.speakAsyncAlways("Cancels speech or Internet connection. Announces the active key");
			}

			return true;

		} else if (gestureCode.equals("LDR")) {

			gestureDetectedMessage("Gesture recognized: Home");

			if (!contextHelpInputMode) {

				TCTTSHub.speakAlways("Home");
				cmd = STouchCommandGenerator.makeTouchCommand('V');
				if (cmd != null) {
                    SGUIInteractionService.getInstance().process(cmd);
				}

			} else {

				TCTTSHub.speakAsyncAlways("Home action in relevant controls");
			}

			return true;

		} else if (gestureCode.equals("RDL")) {

			gestureDetectedMessage("Gesture recognized: End");

			if (!contextHelpInputMode) {
				TCTTSHub.speakAlways("End");

				cmd = STouchCommandGenerator.makeTouchCommand('Z');
				if (cmd != null) {
                    SGUIInteractionService.getInstance().process(cmd);
				}
			} else {

				TCTTSHub.speakAsyncAlways("End action in relevant controls");
			}

			return true;

		} else if (gestureCode.equals("DLU")) {

			if (!SDalneNixConstants.ALPHANUMERIC_INPUT_FEATURE_AVAILABLE) {
				TCTTSHub.speakAsyncAlways("Gesture reserved for future use");
				return true;
			}

			gestureDetectedMessage("Gesture recognized: Enable Alphanumeric input");

			if (!contextHelpInputMode) {
				if (!SKeyboardState.getAlphanumericInputEnabledSettings()) {
					TCTTSHub.speakAsyncAlways("Alphanumeric input disabled.  "
							+ "The Alphanumeric input can be enabled in Global settings > Alphanumeric input settings");

				} else {
					// enable alphanumeric input
					this.fTouchProcessor.enableAlphanumericInput(true);
					this.fTouchProcessor.getTouchAlphanumericInputAdaptor().initialize();
				}

			} else {

				TCTTSHub.speakAsyncAlways("Switches to Alphanumeric input mode");
			}

			return true;

		} else if (gestureCode.equals("LD")) {

			gestureDetectedMessage("Gesture recognized: Help menu");

			cmd = STouchCommandGenerator.makeTouchCommand('M');
			if (cmd != null) {
                SGUIInteractionService.getInstance().process(cmd);
			}


			return true;

		} else if (gestureCode.equals("LDL")) {

			gestureDetectedMessage("Gesture recognized: Clock - time");

			if (!contextHelpInputMode) {
				// time
				cmd = STouchCommandGenerator.makeTouchCommand('%');
				if (cmd != null) {
                    SGUIInteractionService.getInstance().process(cmd);
				}

			} else {
				TCTTSHub.speakAsyncAlways("Announces the time");
			}

			return true;

		} else if (gestureCode.equals("DU")) {

			gestureDetectedMessage("Gesture recognized: Clock - sleep timer");

			if (!contextHelpInputMode) {
				// sleep timer
				cmd = STouchCommandGenerator.makeTouchCommand('&');
				if (cmd != null) {
                    SGUIInteractionService.getInstance().process(cmd);
				}

			} else {
				TCTTSHub.speakAsyncAlways("Announces Sleep timer operation and state");
			}

			return true;

		} else if (gestureCode.equals("DLD")) {

			gestureDetectedMessage("Gesture recognized: Info - battery indicator");

			if (!contextHelpInputMode) {

				// Battery indicator
				cmd = STouchCommandGenerator.makeTouchCommand(')');
				if (cmd != null) {
                    SGUIInteractionService.getInstance().process(cmd);
				}

			} else {
				TCTTSHub.speakAsyncAlways("Announces the Battery indicator status");
			}

			return true;
		}

		return false;
	}
}
