package dalneNix.swing;

import core.TCOperationInterface;

import dalneNix.bundle.SGUIInteractionService;
import dalneNix.swing.keyboard.SKeyCommandGenerator;

import java.awt.event.KeyEvent;

import log.common.CascadingLoggerInterface;

import main.common.SGlobalInfo;
import main.kernal.SCommand;
import main.kernal.SDelayedOperationInterface;

import selbeMex.hub.TCTTSHub;

public class SMainEventHandler {

	// used to print messages
	private CascadingLoggerInterface log;

	// used to get keystrokes and put in a predefined format for action and saving.
	private SKeyCommandGenerator fKeyCommandGenerator;

	/** Used to refer to whether a key event has been initialised, but this flag is not set when
	 *    the frame takes the focus from another frame. */
	private boolean fStarted = false;

	/** Number of key presses the frame has detected that are not yet matched by a release.
	 * It is reset when the frame loses focus. */
	private int fThisWindowKeyPressed = 0;

	/** When set, key events are ignored */
	private boolean fIgnoreKeyEvents = false;

	/** Timer used to delay when Control and Shift (and others that need this) get released so it isn't detected twice. */
	private SDelayedOperationInterface fCtrlShiftTimer;

	/** Used to associate an operation with the timer above. */
	private CtrlShiftOperation fCtrlShiftOperation;

	/** KeyEvent used with the timers.  Only releases of keys can be timed. */
	private KeyEvent fReleaseKeyEvent;

	private SDelayedOperationInterface fAltTimer;
	private AltOperation fAltOperation;
	private KeyEvent fAltKeyEvent;
	private boolean fAltKeyPressed = false;
	private boolean fAltPlusKeyPressed = false;

	//Timer delaying the "lost focus" message so that short focus losses are not announced.
	private SDelayedOperationInterface fDotFocusTimer;
	private FocusOperation fFocusOperation;
	private boolean fLostFocusMessageAnnounced = false;
	private boolean fPreventLostFocusMessage = false;

	/** Timer used to ignore key events. */
	private SDelayedOperationInterface fEnableEventsTimer;

	/** Used to associate an operation with the timer above. */
	private EnableEventsOperation fEnableEventsOperation;

	/** F10 key pressed.  Each F10 event toggles between a press and a release. */
	private boolean fF10Pressed = false;



	public SMainEventHandler(CascadingLoggerInterface logger) {

		log = logger.clone(SMainEventHandler.class);

		fKeyCommandGenerator = new SKeyCommandGenerator(log);

		fCtrlShiftTimer = SGUIInteractionService.getInstance().getNewDelayedOperationTimer();
		fCtrlShiftOperation = new CtrlShiftOperation();

		fAltTimer = SGUIInteractionService.getInstance().getNewDelayedOperationTimer();
		fAltOperation = new AltOperation();


		fDotFocusTimer = SGUIInteractionService.getInstance().getNewDelayedOperationTimer();
		fFocusOperation = new FocusOperation();

		fEnableEventsTimer = SGUIInteractionService.getInstance().getNewDelayedOperationTimer();
		fEnableEventsOperation = new EnableEventsOperation();

	}

	
	public void windowClosing(){
		fIgnoreKeyEvents = true;
		log.notify("User Shutdown by closing window");
		SGUIInteractionService.getInstance().getFrameworkShutdown().shutdown();
	}

	public void focusGained(){
		try {
			// once the shutdown has started, don't process anything more
			if (!SGUIInteractionService.getInstance().getFrameworkShutdown().getShuttingDownStatus())
			{
				if(fStarted){
					// if the lost focus alert was announced after the delay, announce this too.
					if(fLostFocusMessageAnnounced){
						if(SGlobalInfo.isFocusMessageAllowed()){
							SGlobalInfo.focusMessage(true);
						}
					}
					else {
						// no lost focus message allowed
						fPreventLostFocusMessage = true;
					}
				}
				else {
					fStarted = true;
				}
			}
		} catch (Exception e) {
			// errors while gaining focus are ignored
		} finally{
			//Re-enable key events after a delay.
			fEnableEventsTimer.action(500, fEnableEventsOperation, '\u0001', '\u0001', null, false);
		}
	}

	public void focusLost(){
		try {
			// once the shutdown has started, don't process anything more
			if (!SGUIInteractionService.getInstance().getFrameworkShutdown().getShuttingDownStatus())
			{
				fPreventLostFocusMessage = false;

				fLostFocusMessageAnnounced = false;
				fDotFocusTimer.action(1000, fFocusOperation, '\u0001', '\u0001', null, false);

			}
		} catch (Exception e) {
			// errors while losing focus are ignored
		} finally{
			fThisWindowKeyPressed = 0;
			fIgnoreKeyEvents = false;
			fAltKeyPressed = false;
			fAltPlusKeyPressed = false;

			fReleaseKeyEvent = null;
			fAltKeyEvent = null;
			fKeyCommandGenerator.reset();
		}
	}



	public void keyPressed(KeyEvent keyEvent){

		if(fIgnoreKeyEvents){
			return;
		}

		// increase key counter
		fThisWindowKeyPressed++;

		if(keyEvent.getKeyCode() != KeyEvent.VK_NUM_LOCK){
			// convert the event to a command
			 fKeyCommandGenerator.keyPressed(keyEvent);
		}
	}




	public void keyReleased(KeyEvent keyEvent){

		if(fIgnoreKeyEvents){
			return;
		}
		if(keyEvent == null){
			return;
		}

		if(keyEvent.getKeyCode() != KeyEvent.VK_NUM_LOCK){

			// we might have lost the sync of an event by repeating keys
			// we need to ensure that the key presses and releases match up
			if((fThisWindowKeyPressed <= 0) &&
					(keyEvent.getKeyCode() != KeyEvent.VK_SHIFT) && (keyEvent.getKeyCode() != KeyEvent.VK_CONTROL) &&
					(keyEvent.getKeyCode() != KeyEvent.VK_NUMPAD0)){
				return;
			}

			fThisWindowKeyPressed--;
			if(fThisWindowKeyPressed < 0){
				// we lost synchronisation of the keys.
				fThisWindowKeyPressed = 0;
			}


			if(keyEvent.getKeyCode() == KeyEvent.VK_SHIFT || keyEvent.getKeyCode() == KeyEvent.VK_CONTROL || keyEvent.getKeyCode() == KeyEvent.VK_NUMPAD0){
				//Delay this release so it isn't detected twice
				fReleaseKeyEvent = keyEvent;
				fCtrlShiftTimer.action(50,
						fCtrlShiftOperation,
						'\u0001',
						'\u0001', null, false);
				return;
			}


			SCommand command = fKeyCommandGenerator.keyReleasedToCommand(keyEvent);
			if(command != null) {
				SGUIInteractionService.getInstance().process(command);
			}
		}
	}


	//  This method is used to detect and veto all key events.
	//  Only run when dispatchKeyEvent is used in SInputPanel
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {

		fIgnoreKeyEvents = false;
		// each F10 event is alternately treated as a press and a release.

		if(keyEvent.getKeyCode() == KeyEvent.VK_F10){
			fF10Pressed = !fF10Pressed;
			if(fF10Pressed){
				keyPressed(keyEvent);
			}
			else{
				keyReleased(keyEvent);
			}
			//this will return at a release too.

			return true;
		} else{
			fF10Pressed = false;
		}


		//Any key pressed together with Alt: flag it and ignore key events for a while.
		if(keyEvent.getKeyCode() != KeyEvent.VK_ALT && fAltKeyPressed){
			//THrow it away
			fAltPlusKeyPressed = true;

			fIgnoreKeyEvents = true;
			fEnableEventsTimer.action(2000, fEnableEventsOperation, '\u0001', '\u0001', null, false);

			return false;
		}


		if(keyEvent.getKeyCode() == KeyEvent.VK_ALT){
			if(fAltPlusKeyPressed){
				fAltKeyPressed = false;
				fAltPlusKeyPressed = false;
				fIgnoreKeyEvents = true;
				fEnableEventsTimer.action(2000, fEnableEventsOperation, '\u0001', '\u0001', null, false);
				return false;
			} else{
				if(!fAltKeyPressed){
					//First press of alt
					fAltKeyPressed = true;

					// send this event off
					keyPressed(keyEvent);
					return true;
				}
				else{
					//We are in for a release of Alt sequence, handled after a timer.
					fAltKeyEvent = keyEvent;
					fAltTimer.action(200, fAltOperation, '\u0001', '\u0001', null, false);
					return true;
				}

			}
		}else{
			fAltKeyPressed = false;
			fAltPlusKeyPressed = false;
		}


		return false;

	}




	//  These classes are helpers for the delayed handling of key events


	private class EnableEventsOperation implements TCOperationInterface {

		public boolean action() {
			fIgnoreKeyEvents = false;
			fAltKeyPressed = false;
			fAltPlusKeyPressed = false;
			return true;
		}

	}

	/**Alt key release observing helper
	 */
	private class AltOperation implements TCOperationInterface {

		public boolean action() {
			fAltKeyPressed = false;
			fKeyCommandGenerator.setCtrlNumpadKey(false);
			fKeyCommandGenerator.setShiftStandardKey(false);
			fKeyCommandGenerator.setCtrlStandardKey(false);

			keyReleased(fAltKeyEvent);
			return true;
		}

	}


	private class CtrlShiftOperation implements TCOperationInterface {

		public boolean action() {
			if(fReleaseKeyEvent == null){
				return false;
			}
			SCommand command = fKeyCommandGenerator.keyReleasedToCommand(fReleaseKeyEvent);
			// stop speech as soon as possible so that new presses can be heard.
			if(command != null) {
				TCTTSHub.cancel();
				SGUIInteractionService.getInstance().process(command);
			}
			return true;
		}

	}

	/**
	 * Announces the lost focus message when the timer goes off, unless focus was regained before.
	 *
	 */
	private class FocusOperation implements TCOperationInterface {

		public boolean action() {
			if(fPreventLostFocusMessage){
				return true;
			}
			fLostFocusMessageAnnounced = true;
			if(SGlobalInfo.isFocusMessageAllowed()){
				SGlobalInfo.focusMessage(false);
			}
			return true;
		}
	}

}
