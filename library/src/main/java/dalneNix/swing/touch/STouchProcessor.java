package dalneNix.swing.touch;

import com.smardec.mousegestures.MouseGestures;
import com.smardec.mousegestures.MouseGesturesListener;

import dalneNix.bundle.SGUIInteractionService;
import dalneNix.swing.SInputPanel;
import dalneNix.swing.TimedOperation;
import dalneNix.swing.keyboard.SGridState;
import dalneNix.swing.keyboard.SKeyboardState;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import log.common.CascadingLoggerInterface;

import main.common.SGlobalInfo;
import main.common.SPlayerState;
import main.kernal.SCommand;

import selbeMex.hub.TCTTSHub;

public class STouchProcessor implements MouseGesturesListener{

    private CascadingLoggerInterface log;
    private static STouchProcessor fTouchProcessor =  null;

    private boolean fKeysDrawEnabled = true; //Options:
    private boolean fGesturesEnabled = true;
    private boolean fAutoGridPosition =  true;
    private boolean fTouchPadMode = true;
    private boolean fActivateKeyOnRelease =  true;

    private static final boolean DEBUG_GESTURES_ENABLED =  false;

    private static final int MINIMUM_GESTURE_GRID =  50;

    //Keys
    private SInputPanel fInputPanel;  //A reference to SInputPanel containing all keys & key panel
    private SVKeyFunction fKeyFunction;
    private SVKeyUp fKeyUp;
    private SVKeyMenu fKeyMenu;
    private SVKeyLeft fKeyLeft;
    private SVKeySelect fKeySelect;
    private SVKeyRight fKeyRight;
    private SVKeyModifier fKeyModifier;
    private SVKeyDown fKeyDown;
    private SVKeyFocus fKeyFocus;

    private SVKey fKeyActive;        //Key mouse is currently over
    private SVKey fPreviousKeyActive;        //Key that was active before the current one
    private String fPreviousKeyActiveMessage = "";
    private String fPreviousGestureKeyActiveMessage = "";
    private SVKey fKeyExplored;      //Key which has most recently been 'explored' (ie put under mouse pointer)
    private boolean fCancelledCommandSent =  false;  //Set true when the Cancel command has been sent

    //Gestures
    private SGestureMouseEventManipulator fGestureMouseEventManipulator; //Listens to the mouse events used for gestures
    private MouseGestures fMouseGestures;  //Recognises gestures from the mouse events

    //For processing gestures within one of key or panel - including swipes as well as any other gesture.
    private GestureWithinLimitOperation fGestureWithinLimitOperation;    //Timed operation - gesture must be completed within time period
    private boolean fGestureWithinLimit =  false;  //Set true when gesture is entered & within time limit and not cancelled
    private String fGestureDetected; //Set to gesture when detected
    private boolean fMousedEnteredKey =  false;
    private boolean fMousedEnteredPanel =  false;
    private String fPreviousPanelMessage =  "";     //The previous 'Panel' message.

    //Gesture selection processor
    private SOtherGestureDetectedProcessor fGestureActionSelector;

    private MouseEvent fPressedMouseEvent;    //Used to draw the screen
    private boolean fDrawScreenRequired =  false;
    private boolean fGestureInProgress =  false;    //If a gesture in being processed then this will be true until the move processing has been completed

    private ActivateOperation fActivateOperation;
    private boolean fGestureProcessed =  false; //Set when a detected gesture has been processed
                                                //This prevents the release from also performing a key action.
    private boolean fContextHelpInputMode = true; //True if Context help input mode (default)
    private STouchAlphanumericInputAdaptor fTouchAlphanumericInputAdaptor;  //Handles gestures and key mouse presses on the Alphanumeric keypad

                                                                                                //  TOUCH PROCESSOR FUNCTIONS
    private STouchProcessor(SInputPanel inputPanel, CascadingLoggerInterface logger){
        log =  logger.clone(getClass());
        fInputPanel = inputPanel;
        SRobotControl.getInstance(log).moveMouseScreenCentre();
        fActivateOperation = new ActivateOperation();
        fGestureActionSelector = new SOtherGestureDetectedProcessor(this,log);

        fGestureWithinLimitOperation =  new GestureWithinLimitOperation();
        fMouseGestures =  new MouseGestures();
        fMouseGestures.addMouseGesturesListener(this);
        fMouseGestures.setGridSize(MINIMUM_GESTURE_GRID);
        fGestureMouseEventManipulator =  new SGestureMouseEventManipulator(this,log);  //Creates required listeners (adds listeners - see class for details)
    }

    public static synchronized STouchProcessor getInstance(SInputPanel inputPanel, CascadingLoggerInterface logger){
        if (fTouchProcessor == null){
            fTouchProcessor = new STouchProcessor(inputPanel,logger);
        }
        return fTouchProcessor;
    }

    public static STouchProcessor getInstance(){
        return fTouchProcessor;  //Should already have been initialised
    }

   //Return various Touchscreen settings
   public boolean getTouchPadMode() {return fTouchPadMode;}
   public boolean getKeysDrawEnabled() {return fKeysDrawEnabled;}
   public boolean getGesturesEnabled() {return fGesturesEnabled;}
   public boolean getActivateKeyOnRelease() {return fActivateKeyOnRelease;}

   //Return details in KeyGrid area:
   public void setKeyFunction(SVKeyFunction keyFunction){fKeyFunction = keyFunction;}
   public SVKeyFunction getKeyFunction(){return fKeyFunction;}

   public void setKeyUp(SVKeyUp keyUp){fKeyUp = keyUp;}
   public SVKeyUp getKeyUp(){return fKeyUp;}

   public void setKeyMenu(SVKeyMenu keyMenu){fKeyMenu = keyMenu;}
   public SVKeyMenu getKeyMenu(){return fKeyMenu;}

   public void setKeyLeft(SVKeyLeft keyLeft){fKeyLeft =  keyLeft;}
   public SVKeyLeft getKeyLeft(){return fKeyLeft;}

   public void setKeySelect(SVKeySelect keySelect){fKeySelect = keySelect;}
   public SVKeySelect getKeySelect(){return fKeySelect;}

   public void setKeyRight(SVKeyRight keyRight){fKeyRight = keyRight;}
   public SVKeyRight getKeyRight(){return fKeyRight;}

   public void setKeyModifier(SVKeyModifier keyModifier){fKeyModifier = keyModifier;}
   public SVKeyModifier getKeyModifier(){return fKeyModifier;}

   public void setKeyDown(SVKeyDown keyDown){
       fKeyDown = keyDown;
       fKeyActive = fKeyDown;  //Default
   }
   public SVKeyDown getKeyDown(){return fKeyDown;}

   public void setKeyFocus(SVKeyFocus keyFocus){fKeyFocus =  keyFocus;}
   public SVKeyFocus getKeyFocus(){return fKeyFocus;}

   //The active key
   public void setKeyActive(SVKey keyActive){
       fKeyActive = keyActive;
       fInputPanel.setColours();
   }
   public SVKey getKeyActive(){return fKeyActive;}
   public void setPreviousKeyActive(SVKey previousKeyActive) {fPreviousKeyActive = previousKeyActive;}
   public SVKey getPreviousKeyActive(){return fPreviousKeyActive;}

//  Key Mouse Event Processing
    public void keyMouseEntered(MouseEvent e, SVKey key) {
        fMousedEnteredPanel =  false;  //Must have moved away from the Panel
        fMousedEnteredKey =  true;     //For gesture processing
        fKeyExplored = key;
        fPreviousKeyActiveMessage = ""; //Ensure the key's message is spoken after entry
    }

    public void keyMouseExited(MouseEvent e, SVKey key) {
        fMousedEnteredKey =  false;  //For gesture processing
    }

    public void keyMouseClicked(MouseEvent e, SVKey key){
        if (fActivateKeyOnRelease == false){  //Process key action
            processKeyAction();
        }
    }

    //-------------------------------------------------------------------------------------------
    //  Touch Alphanumeric Input Adaptor
    //------------------------------------------------------------------------------------------

    public void enableAlphanumericInput(boolean state){
        if (fTouchAlphanumericInputAdaptor == null){
                fTouchAlphanumericInputAdaptor = new STouchAlphanumericInputAdaptor(this,log);
        }
        SKeyboardState.setAlphanumericInputEnabledUser(state);
        customizeAlphanumericInputGrid(state);
    }

    private void customizeAlphanumericInputGrid(boolean state){  //Modify grid according to state
        if (state){
            fKeyMenu.setText("Backspace");
            fKeyFocus.setText("Space");
        } else {
            fKeyMenu.setText("Menu");
            fKeyFocus.setText("Focus");
        }
        setKeyActive(null); //Force selection of the key first
    }

    public void customizeAlphanumericInputVocabularyGrid(boolean state){
        if (state){
            fKeyMenu.setText("Unused");
            setKeyActive(fKeyDown); //Default key for keyboard
        } else {
            fKeyMenu.setText("Backspace");
            setKeyActive(null); //Force selection of the key first
        }
    }

    public STouchAlphanumericInputAdaptor getTouchAlphanumericInputAdaptor() {
        if (fTouchAlphanumericInputAdaptor == null){
                        fTouchAlphanumericInputAdaptor = new STouchAlphanumericInputAdaptor(this,log);
        }
        return fTouchAlphanumericInputAdaptor;
    }


    //-------------------------------------------------------------------------------------------
    //  Touch Alphanumeric Input Adaptor Ends
    //------------------------------------------------------------------------------------------

    private void processKeyAction(){
        if (SKeyboardState.getAlphanumericInputEnabledUser()){
            if (fTouchAlphanumericInputAdaptor == null){
                fTouchAlphanumericInputAdaptor = new STouchAlphanumericInputAdaptor(this,log);
            }
            fTouchAlphanumericInputAdaptor.processAlphanumericInputKeyAction(fKeyActive);
        } else {
            processKeyGridKeyAction();
        }
    }

    //Key command processing if alternate text input mode is not is use
    private void processKeyGridKeyAction(){
        TCTTSHub.cancel();  //Cancel any current speech
        if (fKeyActive == null) {
            TCTTSHub.speakAsyncAlways("No key active");
            return;
        } else if (fKeyActive instanceof SVKeyFunction){  //Cycle through the function
            fKeyModifier.resetModifier();   //Cancelling a modifier is always appropriate
            fKeyFunction.nextFunction(SGridState.getFunction());
            //Note: Only need to change function or modifier, not both.
            TCTTSHub.speakAsyncAlways(fKeyActive.getName() + " " + fKeyFunction.getSpeechText());
            return;
        } else if (fKeyActive instanceof SVKeyModifier) { //Cycle through the modifier
            fKeyFunction.resetFunction();  //Cancel the function
            fKeyModifier.nextModifier(SGridState.getModifier());
            TCTTSHub.speakAsyncAlways(fKeyActive.getName() + " " + fKeyModifier.getSpeechText());
            return;
        }
        //Will only get here if not SVKeyModifier or SVKeyFunction (as will do speaking and return)
        SCommand command = STouchCommandGenerator.keyClickToCommand(fKeyActive,SGridState.getFunction(),SGridState.getModifier());
        if (command != null) {
            SGUIInteractionService.getInstance().process(command);
        }
        //Generally want to unlock the Function and Modifier afterwards (but not the shift focus)
        if ((fKeyActive instanceof SVKeyFocus) && SGridState.getModifier().equals(SGridState.Modifiers.SHIFT)) {
            return;
        } else {
            fKeyModifier.resetModifierConditionally();
        }
    }

    public void keyMousePressed(MouseEvent e, SVKey key) {
        if (fAutoGridPosition ){
            fDrawScreenRequired =  true;
        }
        fKeyExplored =  key;  //May have be started exploring on another key
    }

    public void keyMouseReleased(MouseEvent e, SVKey key) {
        fDrawScreenRequired =  false;
        fCancelledCommandSent =  false;  //Allow another Cancel command to be processed 
        fPreviousKeyActiveMessage = "";
        if (fActivateKeyOnRelease == false){  //Process key action by PRESS
            return;
        }
        if ((fMousedEnteredKey == false) && (fMousedEnteredPanel == false)) {
            return;
        }
        if ((fGestureWithinLimit == false) && (fGestureInProgress == false) && (fGestureProcessed == false)){
            processKeyAction();
        }
    }

    public void keyMouseMoved(MouseEvent e, SVKey key) {
    }

    private boolean isKeyActiveChanged(){
        if (fKeyActive == null) {
            if (fKeyExplored == null) {
                return false;
            } else {
                return true;
            }
        } else {
            //fKeyActive is not null
            if (fKeyExplored == null) {
                return true;
            } else if (fKeyActive.equals(fKeyExplored) == false) {
                return true;
            } else {
                return false;
            }
        }
    }

    //Draws the screen at the current mouse pointer if required, then selects and speaks the active key.
    public void keyMouseDragged(MouseEvent e, SVKey key){
        if (fGestureWithinLimit) {
            return;  //Gestures are happening, then ignore any normal mouse dragged events.
        }
        if (fDrawScreenRequired){
            fPressedMouseEvent =  e;
            drawScreen();
        }
        if (isKeyActiveChanged()){    //Handles "No key active"
            fPreviousKeyActive = fKeyActive;
            setKeyActive(fKeyExplored);
        }
        String keyActiveMessage = "No key active";
        if (fMousedEnteredPanel == false){
            //Note: key may be null if off the key.
            if (fKeyActive != null){
                keyActiveMessage = fKeyActive.getSpeechText();
                if ((fKeyActive instanceof SVKeyModifier)|| (fKeyActive instanceof SVKeyFunction)) {
                    keyActiveMessage = fKeyActive.getName() + " " + keyActiveMessage;
                }
                if (!fPreviousKeyActiveMessage.equals(keyActiveMessage)) {
                    fPreviousKeyActiveMessage = keyActiveMessage;
                    fContextHelpInputMode = SGlobalInfo.getContextHelpInputMode();
                    applyCancelCommand();  //If not context help input mode
                    TCTTSHub.cancel();
                    TCTTSHub.speakAsyncAlways(keyActiveMessage);
                }
                return;
            }
        } else {
            setKeyActive(null);  //Prevent any box cursor remaining on previous key if new position is on Panel
            keyActiveMessage = "Panel";
        }
        //At this point will be keyActiveMessage "No key active" or "Panel"
        if (!fPreviousKeyActiveMessage.equals(keyActiveMessage)) {
            fPreviousKeyActiveMessage = keyActiveMessage;
            TCTTSHub.cancel();
            TCTTSHub.speakAsyncAlways(keyActiveMessage);
        }
    }

    //Sends a single Cancel command until the next release, unless in context help input mode
    public void applyCancelCommand(){
        if (fContextHelpInputMode == true) {
            return;  //Cancel command would have stopped context help if allowed to proceed
        }
        if (!fCancelledCommandSent) {
            SCommand command = STouchCommandGenerator.makeTouchCommand('\u0001');
            if (command != null){SGUIInteractionService.getInstance().process(command);}
            fCancelledCommandSent =  true;

        }
    }
    //------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------------

    //Panel events
    public void panelMouseEntered(MouseEvent e) {
        fMousedEnteredPanel =  true;
        fMousedEnteredKey =  false;  //For gesture processing (entered from another key)
        fPreviousKeyActiveMessage = "";  //Ensure message is spoken after speaking key before.
    }

    public void panelMouseExited(MouseEvent e) {
        fMousedEnteredPanel =  false;  //No longer in panel
        fPreviousKeyActiveMessage = "";  //Ensure that a message will be spoken after mouse returns.
    }

    public void panelMousePressed(MouseEvent e) {
        if (fAutoGridPosition){
            fDrawScreenRequired =  true;
        }
    }

    public void panelMouseReleased(MouseEvent e) {
        fDrawScreenRequired =  false;
        fCancelledCommandSent = false;  //Allow another Cancel to be processed
        fPreviousKeyActiveMessage = "";
        if (fActivateKeyOnRelease == false){  //Process key action by PRESS
            return;
        }
        if ((fMousedEnteredKey == false) && (fMousedEnteredPanel == false)) {
            return;
        }
        //Avoid post processing from gesture
        if ((fGestureWithinLimit == false) && (fGestureInProgress == false) && (fGestureProcessed == false)){ 
            processKeyAction();
        }
    }

    public void panelMouseClicked(MouseEvent e) {
        if (fActivateKeyOnRelease == false){  //Process key action by PRESS
            processKeyAction();
        }
    }

    public void panelMouseMoved(MouseEvent e) {
    }

    public void panelMouseDragged(MouseEvent e) {
        if (fGestureWithinLimit) {
            return;  //Gestures are happening, then ignore any normal mouse dragged events.
        }
        if (fMousedEnteredPanel){
            if (fDrawScreenRequired){
                fPressedMouseEvent =  e;
                drawScreen();
                keyMouseDragged(e, null);  //Will work out the selected key and process it
                return;
            }
            setKeyActive(null);  //Ensure that no key active when on the panel
            String keyActiveMessage = "Panel";
            if (keyActiveMessage.equals(fPreviousPanelMessage) == false){
                fPreviousPanelMessage = keyActiveMessage;
                TCTTSHub.cancel();
                TCTTSHub.speakAsyncAlways(keyActiveMessage);
            }
        } else if (fMousedEnteredKey){
            fPreviousPanelMessage ="";  //Reset for next entry onto the panel
            keyMouseDragged(e, null);
        } else {
            setKeyActive(null);
            String keyActiveMessage = "Outside panel";
            if (keyActiveMessage.equals(fPreviousPanelMessage) == false){
                fPreviousPanelMessage = keyActiveMessage;
                TCTTSHub.cancel();
                TCTTSHub.speakAsyncAlways(keyActiveMessage);
            }
        }
    }

    //The startProcessingGesture method starts processing a gesture sequence
    public void startProcessingGesture( MouseEvent e) {
        debugGestureMessage("startProcessingGesture");
        fGestureWithinLimit =  true;   //Set false by timed operation, gesture is active
        fGestureDetected =  null;
        fGestureInProgress =  true;
        fGestureProcessed =  false;
        fGestureWithinLimitOperation.start(750);
        processGesture(e);  //For first point
    }

    public void completeProcessingGesture(MouseEvent e) {
        debugGestureMessage("completeProcessingGesture");
        fMouseGestures.completeProcessing();
        if (fGestureWithinLimit){
            debugGestureMessage("Gessture within limit");
            if (fGestureDetected != null){
                fGestureProcessed = true;
                processGestureDetected();
            } else {
                debugGestureMessage("Gesture not detected");
            }
        }
        fGestureWithinLimit =  false;
        fGestureDetected =  null;
        fGestureInProgress =  false;
    }

    //The processGesture method is called on mouse move Events when a gesture is being processes - see above.
    public void processGesture(MouseEvent e){
        if (fGestureWithinLimit){
            fMouseGestures.processMouseEvent(e);
        }
    }

    @Override
    public void gestureMovementRecognized(String currentGesture) {
        fGestureWithinLimitOperation.cancel();
        //Restart the time limit for the continuing gesture
        fGestureWithinLimitOperation.start(500);
    }

    @Override
    public void processGesture(String gesture) {
        fGestureDetected = gesture;
    }

    public void drawScreen() {  //Draw Grid
        if (!fKeysDrawEnabled) {
            fDrawScreenRequired =  false;
            return;
        }
        if (fPressedMouseEvent == null) {
            return;
        }
        if (!(fPressedMouseEvent.getSource() instanceof Component)){
            return;
        }
        fDrawScreenRequired =  false;

        int gridCentreWidthOffset;
        int gridCentreHeightOffset;

        Point mouseEventPoint = fPressedMouseEvent.getPoint();  //Relative to the source location  !
        SwingUtilities.convertPointToScreen(mouseEventPoint, (Component )fPressedMouseEvent.getSource());

        gridCentreWidthOffset = mouseEventPoint.x;   //Grid centre offset from Left of Screen
        gridCentreHeightOffset = mouseEventPoint.y;
        fInputPanel.drawScreen(gridCentreWidthOffset,gridCentreHeightOffset);  //Redraw panel to centre on mouse pointer
        //Select the centre key
        fKeyExplored = fKeySelect;
        fPreviousKeyActiveMessage = ""; //Ensure the active key's message is spoken
    }

 //----------------------- Text message utilities  -----------------------------
    public void gestureKeyActiveMessage(String prefixMessage, String suffixMessage, boolean speakAlways, boolean speakActive){
        if (fKeyActive == null) {
            TCTTSHub.cancel();
            TCTTSHub.speakAlways((prefixMessage + " No key active " + suffixMessage).trim());
            fPreviousGestureKeyActiveMessage = "";
            return;  //Will not normally be here
        } else {
            String keyActiveMessage = fKeyActive.getName();
            fPreviousKeyActiveMessage = keyActiveMessage;   //Prevent the mouse from reporting the same key.
            if ((keyActiveMessage.equals(fPreviousGestureKeyActiveMessage) == false) || (speakAlways == true)){
                if (SPlayerState.isPlaying() && (SPlayerState.isAudio() == false)) {
                    SPlayerState.setStateMessage(keyActiveMessage);
                    fPreviousGestureKeyActiveMessage = keyActiveMessage;
                    return;
                }
                TCTTSHub.cancel();
                if (speakActive){
                    TCTTSHub.speakAlways((prefixMessage + " " + keyActiveMessage  + " active" + " " + suffixMessage).trim());
                } else {
                    TCTTSHub.speakAlways((prefixMessage + " " + keyActiveMessage + " " + suffixMessage).trim());
                }
            }
            fPreviousGestureKeyActiveMessage = keyActiveMessage;
        }
    }

    public void gestureHelpMessage(){
        TCTTSHub.cancel();
        if (fKeyActive == null) {
            TCTTSHub.speakAsyncAlways("No key active. With no active key, invoking accidently  keys by tapping is prevented");
            return;  //Will not normally be here
        } else {
            String keyName = fKeyActive.getName();
            TCTTSHub.speakAlways("Invoke the " + keyName + " key and make it active");
        }
    }

//----------------------------  Action processing  -----------------------------
    private void processGestureDetected(){
        if (SKeyboardState.getAlphanumericInputEnabledUser()){
            if (fTouchAlphanumericInputAdaptor == null){
                fTouchAlphanumericInputAdaptor = new STouchAlphanumericInputAdaptor(this,log);
            }
            fTouchAlphanumericInputAdaptor.processAlphanumericInputGesture(fGestureDetected);
        } else {
            processKeyGridGestureDetected();
        }
    }

    //Gesture command processing if alternate text input mode is not is use
    private void processKeyGridGestureDetected(){
        boolean adviceHelpContextMessage = false;  //Also advise on-screen KeyGrid use in context help input mode
        fContextHelpInputMode = SGlobalInfo.getContextHelpInputMode();  //To show if it has changed
        TCTTSHub.cancel();
        applyCancelCommand();  //If Context help input mode is not being used
        if (fGestureDetected.equals("UL")) {  //Cycle through the Function
            setKeyActive(fKeyFunction);
            //For Context help input mode:
            if (!fContextHelpInputMode){
                processKeyAction();
            } else {
                TCTTSHub.cancel();
                TCTTSHub.speakAlways("Invoke the Function key to cycle between Functions. Make the Function key active");
            }
            return;
        } else if (fGestureDetected.equals("U")) {   //Up key
            setKeyActive(fKeyUp);
            adviceHelpContextMessage = true;
        } else if (fGestureDetected.equals("UR")) {  //Menu key
            setKeyActive(fKeyMenu);
        } else if (fGestureDetected.equals("L")) {   //Left key
            setKeyActive(fKeyLeft);
            adviceHelpContextMessage = true;
        } else if (fGestureDetected.equals("UD")) {  //Select key
            setKeyActive(fKeySelect);
            adviceHelpContextMessage = true;
        } else if (fGestureDetected.equals("R")) {   //Right key
            setKeyActive(fKeyRight);
            adviceHelpContextMessage = true;
        } else if (fGestureDetected.equals("DL")) {  //Cycle through the Modifier
            setKeyActive(fKeyModifier);
            if (!fContextHelpInputMode){
                processKeyAction();
            } else {
                TCTTSHub.cancel();
                TCTTSHub.speakAlways("Invoke the Modifier key to cycle between Modifiers. Make the Modifier key active");
            }
            return;
        } else if (fGestureDetected.equals("D")) {
            setKeyActive(fKeyDown);
            adviceHelpContextMessage = true;
        } else if (fGestureDetected.equals("DR")) {
            setKeyActive(fKeyFocus);
        } else {  //Here is nothing that links to a key<s> - processed directly
            if (fGestureDetected.equals("UDU")){
                setKeyActive(fKeySelect);
                TCTTSHub.cancel();
                if (!fContextHelpInputMode){  //Normal mode
                    TCTTSHub.speakAlways("Favourites");
                    SCommand command = STouchCommandGenerator.makeTouchCommand('\u001d');
                    if (command != null){SGUIInteractionService.getInstance().process(command);}
                } else {  //Context help input mode
                    TCTTSHub.speakAsyncAlways("Start a media task if required, move the focus to the "
                            + " Favourites tree node in the library, make the Select key active");
                }
            } else {  // Further gestures recognizeable to be classified here
                if (fGestureActionSelector.processGestureDetected(fGestureDetected, fContextHelpInputMode) == false) {
                    TCTTSHub.speakAlways("Gesture not recognized: " + fGestureDetected);
                }
            }
            return;
        }
        //At this point a key gesture has set the active key
        if (fKeyActive != null) {  //For gesture active
            if (!fContextHelpInputMode){
                gestureKeyActiveMessage("","",false,false);
                processKeyAction();
            } else {  //Context help input mode
                gestureHelpMessage();
                if (adviceHelpContextMessage) {
                    TCTTSHub.speakAsyncAlways("With a TouchScreen, for context key information, use the on-screen KeyGrid interaction");
                }
            }
        }
    }


    //---------------------------------------------------------------------------------------------
    //------  Timed operations
    //------------------------------

    private class GestureWithinLimitOperation extends TimedOperation{
        @Override
        public void action(){
            fGestureWithinLimit =  false;  //Operation timed off
        }
    }

    private class ActivateOperation extends TimedOperation {
        @Override
        public void action(){
            //No action
        }
    }

    //---------------------------------------------------------------------------------------------
    //------  Developer Logging
    //------------------------------
    private void debugGestureMessage(String message) {
    }
}
