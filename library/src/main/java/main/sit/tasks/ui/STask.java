package main.sit.tasks.ui;

import java.util.HashMap;
import java.util.Map;

import main.kernal.SCommand;
import main.kernal.SKeyCommand;
import main.sit.SComponent;
import main.sit.SComponentList;
import main.sit.SContainer;
import main.sit.SContainerList;
import main.sit.SKeyEvent;
import main.sit.tasks.SMenuException;
import main.sit.tasks.SMenuHelp;
import main.sit.tasks.SMenuKeys;
import main.sit.tasks.STasksInfo;
import main.sit.tasks.app.SInterface;

import selbeMex.hub.TCTTSHub;

/**
 * Application task class.
 */
public abstract class STask extends SContainer {
    
  //Virtual task name used to group different tasks into one set, if required
  private String fVirtualContext;
  private String fVirtualCaption;
  
  //Parent task
  private STask fParentTask;
 
  //Reference to the component list (control/menu) enter key commands reach 
  private SComponentList fComponentList;
  //Container containing application task controls
  private SControlList fControlList;
 
  //Return value
  private boolean fReturnValue = false;
  
  //Map used for menu items shortcuts
  private Map<Integer, SMenuItem> fMenuItemShortcuts = new HashMap<Integer, SMenuItem>();
  
  //Task closed flag
  private boolean fClosedFlag = true;
  
  //Default component for Enter key
  private SComponent fDefaultActivateComponent;
  //Default component for Escape key
  private SComponent fDefaultEscapeComponent;
  
  //Modal task flag
  private boolean fModalFlag = false;
  
  //Flag indicating if parent task info has to be spoken
  //on close in case it's a modal task. True by default.
  private boolean fSpeakParentInfoOnModalClose = true;
  //Flag indicating close message has to be spoken, true by default 
  private boolean fSpeakCloseMessage = true;

  //Task menu
  protected SMenu fMenu;
  //Reference to the interface
  protected SInterface fInterface;

  /*
   * Indicates if menu selection is enabled.
   */
  private boolean fMenuSelectionEnabledFlag = true;
  
  
  /**
   * Constructs application task over given interface. Sets basic parameters 
   * for this application task.
   *  @param sInterface Attached application interface.
   */
  public STask(SInterface sInterface) {
    setType("Task");
    fInterface = sInterface;
    fControlList = new SControlList(this);
  }
  
  /**
   * Initializes application task.
   * @return If initialized successfully return true, false otherwise.
   */
  public boolean start() {
    try {
      //Disable menu selection while the task is initialized
      enableMenuSelection(false);
      initialize();
    }
    catch(Exception ex) {
      fInterface.getApplication().errorMessage(
          "Task start error:\n" + ex.toString());
      return false;
    }
    finally {
      //Restore menu selection
      enableMenuSelection(true);
    }
    return true;
  }
  
  //Task event methods
  /**
   * Task initialization.
   */
  protected void initialize() {
  }
  
  //Basic setters and getters
  /**
   * Gets attached interface.
   * @return Attached interface.  
   */
  public SInterface getInterface() {
    return fInterface;
  }
  /**
   * Gets task menu.
   * @return Task menu.
   */
  public SMenu getMenu() {
    return fMenu;
  }
  /**
   * Sets task menu.
   * @param menu Task menu.
   */
  public void setMenu(SMenu menu) {
    fMenu = menu;
  }
  /**
   * Gets current control.
   * @return Reference.
   */
  public SControl getCurrentControl() {
    return (SControl)fControlList.get();
  }

  /**
   * Gets reference to the component list. Enter events reach this 
   * component list.
   * @return Reference to the component list. 
   */
  public SComponentList getComponentList() {
    return fComponentList;
  }
  /**
   * Sets reference to the component list (control/menu).  Enter events 
   * reach this component.
   * @param componentList Reference to the component list (control/menu).
   */
  public void setComponentList(SComponentList componentList) {
    fComponentList = componentList;
  }
  
  /**
   * Sets task focus to the initial control or menu depending if the 
   * associated interface has controls. This method can be used after 
   * task has been created to place the focus on the initial control 
   * or menu.
   */
  public void initialFocus(boolean speak) {
    fComponentList = fControlList;
    SMenuList menuList = null;
    if(fMenu != null) {
      menuList = fMenu.getMainMenuList();
    }
    //Choose task menu if no controls available
    if(fControlList.getSize() == 0 && menuList != null) {
      fComponentList = menuList;
    }
    if(fComponentList != null) {
      SComponent component = fComponentList.get();
      if(component == null) {
        return;
      }
      if(speak) {
        component.info();
      }
      component.onAfterFocusGained();
    }
  }
  
  /**
   * Processes program event before the main processing. Leaves the 
   * menu silently on the '>' control function.
   *  @param command Key event.
   *  @return True if event is processed otherwise false.
   */
  public boolean processBefore(SCommand command) {
    if(super.processBefore(command)) {
      return true;
    }
    
    if(command.type == '\u0001') {
      if(command.function == '>') {
        //Close menu and switch back to controls
        leaveMenu(false);
      }
    }
    return false;
  }

  /**
   * Processes program event by passing it to the current component 
   * list (controls or menu).
   *  @param command Key event.
   *  @return True if event is processed otherwise false.
   */
  public boolean processMain(SCommand command) {
    if(super.processMain(command)) {
      return true;
    }
    
    if(fComponentList != null) {
      return fComponentList.process(command);
    }
    return false;
  }

  /**
   * Processes program event after the main processing. Handles switching 
   * between controls and menus; unhandled events are passed to the 
   * default components.
   *  @param command Key event.
   *  @return True if event is processed otherwise false.
   */
  public boolean processAfter(SCommand command) {
    if(super.processAfter(command)) {
      return true;
    }
    
    if(command.type == '\u0001') {
      //Switch between menu and controls
      if(command.function == '\u0002') {
        if(fMenu != null && fComponentList.getType().equals("Menu") && fControlList.getSize() > 0) {
          //Notify old component it's losing focus
          fComponentList.get().onBeforeFocusLost();
          //Switch
          fComponentList = fControlList;
          STasksInfo.leaveMenu();
          fComponentList.get().info();
          //Notify new component it's gaining focus
          fComponentList.get().onAfterFocusGained();
          return true;
        }
      }
      //Switch to menu
      else if(command.function == 'K' || command.function == 'L') {
        SMenuList menuList = null;
        if(fMenu != null) {
          menuList = fMenu.getMainMenuList();
        }
        //Main menu mode is requested
        if(fMenu != null && fComponentList == fControlList && menuList != null) {
          if(!fMenuSelectionEnabledFlag) {
            return true;
          }
          //Notify old component it's losing focus
          fComponentList.get().onBeforeFocusLost();
          //Switch
          fComponentList = menuList;
          fComponentList.setIndex(fMenu.getInitialIndex());
          if(!SMenu.getContextMenuMode()) {
            STasksInfo.menu("Main");
          }
          else {
            STasksInfo.menu("Context");
          }
          fComponentList.get().info();
          //Notify new component it's gaining focus
          fComponentList.get().onAfterFocusGained();
          //Mute all speech below while in main menu mode is active
          TCTTSHub.muteFutureSpeak();
          return true;
        }
        //Switch back from menu to controls
        else if(fMenu != null && fComponentList.getType().equals("Menu") && fControlList.getSize() > 0) {
          //Notify old component it's losing focus
          fComponentList.get().onBeforeFocusLost();
          //Switch
          fComponentList = fControlList;
          STasksInfo.leaveMenu();
          TCTTSHub.setSpeak(true);
          fComponentList.get().info();
          //Notify new component it's gaining focus
          fComponentList.get().onAfterFocusGained();
          return true;
        }
        //Main/context menu not available either for controls or
        //from controls menu
        else if(fComponentList == fControlList && 
            (fMenu == null || menuList == null)) {
          if(!SMenu.getContextMenuMode()) {
            TCTTSHub.speakAlways(
                "There is no Main menu available in this Task!");
            return true;
          }
          else {
            TCTTSHub.speakAlways(
                "There is no Context menu available in this Task!");
            return true;
          }
        }
        //Controls not available from the main menu
        else if(fMenu != null && fComponentList.getType().equals("Menu") && fControlList.getSize() == 0) {
          TCTTSHub.setSpeak(true);
          TCTTSHub.speak("There are no controls available in this Task!");
          return true;
        }
      }
      //Switch to help menu or back to controls
      else if(command.function == 'M') {
        try {
          if(!fComponentList.getType().equals("Menu")) {
            if(!fMenuSelectionEnabledFlag) {
              return true;
            }
            SMenuHelp menuHelp = new SMenuHelp(this);
            SCMenuControl menuHelpControl = menuHelp.getMenuHelpControl();
            //Notify old component it's losing focus
            fComponentList.get().onBeforeFocusLost();
            //Switch
            menuHelpControl.getMenuList().setIndex(0);
            fComponentList = menuHelpControl.getMenuList();
            menuHelpControl.info();
            fComponentList.get().info();
            //Notify new component it's gaining focus
            fComponentList.get().onAfterFocusGained();
            TCTTSHub.muteFutureSpeak();
            return true;
          }
          //Switch back from menu to controls
          fComponentList.get().onBeforeFocusLost();
          fComponentList = fControlList;
          STasksInfo.leaveMenu();
          fComponentList.get().info();
          fComponentList.get().onAfterFocusGained();
          return true;
        }
        catch(SMenuException ex) {
          getInterface().getApplication().errorMessage(ex.toString());
          return true;
        }
      }
      //Switch to main keys menu or back to controls
      else if(command.function == 'N') {
        try {
          if(!fComponentList.getType().equals("Menu")) {
            if(!fMenuSelectionEnabledFlag) {
              return true;
            }
            SMenuKeys menuKeys = new SMenuKeys(this);
            SCMenuControl menuMainKeysControl = menuKeys.getMenuMainKeysControl();
            //Notify old component it's losing focus
            fComponentList.get().onBeforeFocusLost();
            //Switch
            menuMainKeysControl.getMenuList().setIndex(0);
            fComponentList = menuMainKeysControl.getMenuList();
            menuMainKeysControl.info();
            fComponentList.get().info();
            //Notify new component it's gaining focus
            fComponentList.get().onAfterFocusGained();
            TCTTSHub.muteFutureSpeak();
            return true;
          }
          //Switch back from menu to controls
          fComponentList.get().onBeforeFocusLost();
          fComponentList = fControlList;
          STasksInfo.leaveMenu();
          fComponentList.get().info();
          fComponentList.get().onAfterFocusGained();
          return true;
        }
        catch(SMenuException ex) {
          getInterface().getApplication().errorMessage(ex.toString());
          return true;
        }
      }
      //Switch to current control keys menu or back to controls
      else if(command.function == 'O') {
        try {
          if(!fComponentList.getType().equals("Menu")) {
            if(!fMenuSelectionEnabledFlag) {
              return true;
            }
            SControl currentControl = fInterface.getCurrentControl();
            if(currentControl != null) {
              TCTTSHub.speak("The current control is the " + 
                  currentControl.getCaption() + " " + currentControl.getType());
            }
            SMenuKeys menuKeys = new SMenuKeys(this);
            SCMenuControl menuContextKeysControl = menuKeys.getMenuControlKeysControl();
            if(menuContextKeysControl.getMenuList().getSize() == 0) {
              TCTTSHub.setSpeak(true);
              TCTTSHub.speak(
                  "No keys are associated with the current control, can not display Context menu");
              return true;
            }
            //Notify old component it's losing focus
            fComponentList.get().onBeforeFocusLost();
            //Switch
            menuContextKeysControl.getMenuList().setIndex(0);
            fComponentList = menuContextKeysControl.getMenuList();
            menuContextKeysControl.info();
            fComponentList.get().info();
            //Notify new component it's gaining focus
            fComponentList.get().onAfterFocusGained();
            return true;
          }
          //Switch back from menu to controls
          fComponentList.get().onBeforeFocusLost();
          fComponentList = fControlList;
          STasksInfo.leaveMenu();
          fComponentList.get().info();
          fComponentList.get().onAfterFocusGained();
          return true;
        }
        catch(SMenuException ex) {
          getInterface().getApplication().errorMessage(ex.toString());
          return true;
        }
      }
    }
    
    //If focus didn't change, pass key to default components
    return processDefaultComponents(command);
  }
  
  /**
   * Sets focus to the specified child. Base class just sets 
   * component list. Specialised task may allow transferring focus
   * to other then controls or main menu lists. If component list
   * is not a part of a task then this task has to be set using 
   * this function. Task has to deicded whether information about
   * given component should be spoken or not. Return value indicates
   * if focus was changed or not. Focus may not change if specified
   * as a parameter component list is not an acceptable list.
   * 
   * @param componentList Child component list.
   * @return True - if focus has been set, false - otherwise.
   */
  public boolean setFocusToChild(SComponentList componentList) {
    if(componentList == fControlList || (fMenu != null && componentList == fMenu.getMainMenuList())) {
      fComponentList = componentList;
      return true;
    }
    return false;
  }
  
  /**
   * Shows task. Sets focus to this task with initial component 
   * focus and updates focus for the interface. 
   */
  public void show() {
    show(true);
  }
  
  /**
   * Shows task silently no matter what is the position 
   * of this task in the task list. Sets focus to this 
   * task with initial component focus and updates focus 
   * for the interface.
   */
  public void showQuiet() {
    show(false);
  }
  
  /**
   * Shows task. Sets focus to this task with initial component 
   * focus and updates focus for the interface.
   * @param speak Speak information about task if true.
   */
  public void show(boolean speak) {
    SContainerList containerList = fInterface.getTaskList(); 
    if(containerList.setFocusToChild(this, speak) == false) {
      fInterface.addTask(this);
      fClosedFlag = false;
      containerList.setFocusToChild(this, speak);
    }

    initialFocus(speak);
    fInterface.updateFocus();
  }
  
  /**
   * Enables or disables speaking close message.
   * @param status Enables speaking close message if true.
   */
  public void setSpeakCloseMessage(boolean status) {
    fSpeakCloseMessage = status;
  }
  
  /**
   * Enables or disables automatic speaking parent information in
   * case where it's a modal task on close (form controls). 
   * @param status Speaks parent info if true.
   */
  public void setSpeakParentInfoOnModalClose(boolean status) {
    fSpeakParentInfoOnModalClose = status;
  }
  /**
   * Closes task.
   */
  public synchronized void close() {
    fClosedFlag = true;
    if(fSpeakCloseMessage) {
      STasksInfo.closeTask();
    }
    if(!fModalFlag) {
      fInterface.removeTask(this);
    }
    else {
      fInterface.popModalTask();
      notifyAll();
      if(fSpeakParentInfoOnModalClose) {
        if(fParentTask != null) {
          STasksInfo.task(fParentTask);
        }
        SControl currentControl = fInterface.getCurrentControl();
        if(currentControl != null) {
          STasksInfo.controlShort(currentControl);
        }
      }
    }
  }
  
  /**
   * Returns true if task is closed.
   * @return True if task is closed otherwise false.
   */
  public boolean isClosed() {
    return fClosedFlag;
  }
  
  /**
   * Closes task and corresponding application.
   */
  public void closeApplication() {
    fClosedFlag = true;
    STasksInfo.closeApplication(fInterface.getApplication());
    fInterface.getApplication().close();
  }
  
  /**
   * Adds control to control list.
   * @param component Control to add.
   */
  protected void addControl(SComponent component) {
    fControlList.add(component);
  }
  
  /**
   * Removes control from control list.
   * @param component Control to remove.
   */
  protected void removeControl(SComponent component) {
    fControlList.remove(component);
  }
  
  /**
   * Sets control index in control list.
   * @param index Control index.
   */
  protected void setControlIndex(int index) {
    fControlList.setIndex(index);
  }
  
  /**
   * Sets context menu list for the current task.
   * @param contextMenuList Context menu list.
   */
  public void setContextMenuList(SMenuList contextMenuList) {
    if(fMenu != null) {
      fMenu.setContextMenuList(contextMenuList);
    }
  }
  
  /**
   * Displays task returning when it's closed. It's equivalent to running
   * task modally in some graphical systems. it's synchronized - calling thread
   * will wait for task to finish.
   */
  public synchronized void showModal() {
    //Sets focus to the first control or menu item
    initialFocus(false);
    //Updates interface focus for this task  
    fModalFlag = true;
    fInterface.pushModalTask(this);
    fClosedFlag = false;
    fInterface.updateFocus();
    info();
    SControl currentControl = getCurrentControl();
    if(currentControl != null) {
      currentControl.info();
    }
    try {
      while(!fClosedFlag) {
        wait();
      }
    }
    catch(InterruptedException ex) {
    }
  }

  /**
   * Displays task returning when it's closed. It's equivalent to running
   * task modally in some graphical systems. it's synchronized - calling thread
   * will wait for task to finish.  Also saves reference to the
   * parent task to use when speaking parent information. 
   * @param parentTask Parent task.
   * @return Task return value.
   */
  public synchronized boolean showModal(final STask parentTask){
    fParentTask = parentTask;
    showModal();
    if(parentTask != null) {
      TCTTSHub.setSpeak(true);
    }
    return fReturnValue;
  }  
  
  /**
   * Pronounces general task info.
   */
  public void info() {
    STasksInfo.task(this);
  }
  
  /**
   * Pronounces switch task info.
   */
  public void infoSwitch() {
    STasksInfo.switchTask(this);
  }
  /**
   * Sets task return value.  If task is shown as modal task this is the value
   * returned back to the caller. Default value is false.  
   * @param value Return value.
   */
  public void setReturnValue(boolean value) {
    fReturnValue = value;
  }
  /**
   * Adds menu item to the menu item shortcut map.
   * @param shortcut Menu item shortcut.
   * @param menuItem Menu item.
   */
  public void registerMenuItemShortcut(char shortcut, SMenuItem menuItem) {
    fMenuItemShortcuts.put((int)shortcut, menuItem);
  }

  /**
   * Activates menu item based on the registered shortcut key.
   *  @param command Command carrying the shortcut.
   *  @return True if a menu item was activated otherwise false.
   */
  public boolean activateShortcut(SCommand command) {
    //No menu available for this task
    if(fMenu == null) {
      return false;
    }
    //Task does not have a current component
    if(fComponentList == null) {
      return false;
    }
    //Menu is active 
    if(fComponentList instanceof SMenuList) {
      return false;
    }
    
    SMenuItem menuItem = fMenuItemShortcuts.get((int)command.function);
    if(menuItem != null && command instanceof SKeyCommand) {
      SKeyCommand keyCommand = (SKeyCommand)command;
      SKeyEvent sKeyEvent = new SKeyEvent(menuItem);
      sKeyEvent.character = keyCommand.character;
      
      //Speak menu item caption before activating it
      TCTTSHub.speak(menuItem.getCaption());
      menuItem.onActivate(sKeyEvent);
      return true;
    }
    
    return false;
  }

  /**
   * Processes default components (currently Enter and Escape). These
   * are the components assiogned to the task escape and activate 
   * methods. In case current control or menu want to use enter or
   * escape for themselves they can declare it with the getHandledMarker
   * SComponent method returning the escape or activate marker, 
   * respectivly. By marking those keys as handled by themselves such 
   * key events won't be passed to the default components. Important,
   * always indicate in SComponent isEventListener which key event are
   * actually handled by this component.
   * 
   * @param command Command.
   * @return True if event was handled by default control otherwise false.
   */
  private boolean processDefaultComponents(SCommand command) {
    if(command.type == '\u0001') {
      if(command.function == '\u0002') {
        if(fComponentList.get().getHandledMarker() != '\u0002' ||
            !fComponentList.get().isEventListener()) {
          if(fDefaultEscapeComponent != null) {
            SKeyEvent keyEvent = new SKeyEvent(fDefaultEscapeComponent);
            keyEvent.character = ((SKeyCommand)command).character;
            fDefaultEscapeComponent.onActivate(keyEvent);
            return true;
          }
        }
      }
      else if(command.function == '\u00c2') {
        if(fComponentList.get().getHandledMarker() != '\u00c2' ||
            !fComponentList.get().isEventListener()) {
          if(fDefaultActivateComponent != null) {
            SKeyEvent keyEvent = new SKeyEvent(fDefaultActivateComponent);
            keyEvent.character = ((SKeyCommand)command).character;
            fDefaultActivateComponent.onActivate(keyEvent);
            return true;
          }
        }
      }
    }
    return false;
  }
  
  /**
   * Registers default control. This control receives activate
   * method events in all cases when no one in the hierarchy
   * declares acceprance of the event by returning true event.
   * @param component Default control.
   */
  public void registerDefaultActivateComponent(SComponent component) {
    fDefaultActivateComponent = component;
  }
  
  /**
   * Registers default escape component. This component receives 
   * escape method events in all cases when no one in the hierarchy
   * declares acceprance of the event by returning true event.
   * @param component Default escape component.
   */
  public void registerDefaultEscapeComponent(SComponent component) {
    fDefaultEscapeComponent = component;
  }
  
  /**
   * Closes menu and switches focus back to the controls.
   * @param speakFlag Speak leave menu and control info if true.
   * @return True if menu was actually closed otherwise false.
   * If true is returned focus was switched to other list. 
   */
  public boolean leaveMenu(boolean speakFlag) {
    //Nothing to switch if the task is closed
    if(fClosedFlag) {
      return false;
    }
    if(fComponentList.getType().equals("Menu") && fControlList.getSize() > 0) {
      //Notify old component it's losing focus
      fComponentList.get().onBeforeFocusLost();
      //Switch
      fComponentList = fControlList;
      if(speakFlag) {
        STasksInfo.leaveMenu();
        fComponentList.get().info();
      }
      //Notify new component it's gaining focus
      fComponentList.get().onAfterFocusGained();
      return true;    
    }
    return false;
  }

  /**
   * Returns current task reference.
   * @return This task reference.
   */
  public STask thisTask() {
    return this;
  }

  /**
   * Enables or disables menu selection. While disabled, requests to
   * switch to the menus are ignored. By default menu selection is enabled.
   * @param mode Menu selection mode.
   */
  public void enableMenuSelection(boolean mode) {
    fMenuSelectionEnabledFlag = mode;
  }
  
  /**
   * Returns true if current task is modal.
   * @return True if task is modal.
   */
  public boolean isModal() {
    return fModalFlag;
  }

  /**
   * Returns virtual context name for this task.
   * @return Virtul context name.
   */
  public String getVirtualContext() {
    return fVirtualContext;
  }

  /**
   * Sets virtual context name for this task. Tasks sharing
   * the same virtual context are tuned as virtual tasks so 
   * only one common identity can be spoken. All others tasks
   * will be spoken by providing single task info.
   * @param virtualHelpContext Virtual context name.
   */
  public void setVirtualContext(String virtualHelpContext) {
    this.fVirtualContext = virtualHelpContext;
  }

  /**
   * Returns virtual caption for this task. Virtual caption
   * is supposed to be used for task groups sharing the same
   * virtual context.
   * @return Virtual caption.
   */
  public String getVirtualCaption() {
    return fVirtualCaption;
  }

  /**
   * Sets caption for this task. Caption is supposed to be 
   * used and spoken only with virtual tasks.
   * @param virtualCaption Virtal task caption.
   */
  public void setVirtualCaption(String virtualCaption) {
    this.fVirtualCaption = virtualCaption;
  }
}
