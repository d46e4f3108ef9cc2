package main.sit.tasks;

import main.common.SGlobalInfo;
import main.hub.SCommandFilterHub;
import main.hub.STTSControlHub;
import main.sit.tasks.app.SApplication;
import main.sit.tasks.app.SApplicationParametersTransfer;
import main.sit.tasks.ui.SControl;
import main.sit.tasks.ui.SControlList;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.STask;

import selbeMex.hub.TCTTSHub;

/**
 * The Class STasksInfo supports providing information on tasks, controls
 * and provides a suite of context/tip/menu methods.
 *
 */
public class STasksInfo {

  // class fields
  private static String fPreviousTaskCaption = "";
  private static String fMenuMessage = null;
  private static boolean fSpeakLeaveMenu = true;
  
  
  /**
   * newApplication
   *
   */
  public synchronized static void newApplication(SApplication application){
    // Clearing the last spoken caption lets the first task of the application speak its caption
    // even if it matches the previous application's.
    fPreviousTaskCaption = "";
  }
  
  
  /**
   * Resets the previous task caption.
   * @param application
   */  
  public synchronized static void application(SApplication application){
    fPreviousTaskCaption = "";
  }
  
  
  /**
   * switchApplication
   *
   */
  public synchronized static void switchApplication(SApplication application){
    fPreviousTaskCaption = "";
  }
  
  
  /**
   * closeApplication
   *
   */
  public synchronized static void closeApplication(SApplication application){
    
  }
  

  /**
   * Task speaks the task caption first, then information.  
   */
  public synchronized static void task(STask task){                // executed at task switching or task start
    // Silent mode returns before the caption is recorded, so the next spoken call is not
    // suppressed as a duplicate.
    if (SGlobalInfo.getSilentTaskSpeechMode() == true){
      return;
    }
    String taskCaption = getTaskCaption(task);                       // will be a virtual task info string, default or alternate
    // getTaskCaption never returns null, so this comparison cannot fail on a null caption.
    if (taskCaption.equals(fPreviousTaskCaption) == true){        // duplicate task names are not spoken
      return;
    }
    // While speech is off the caption is not recorded, so the same caption is not treated as a
    // duplicate on the next call.
    if (TCTTSHub.getSpeak() == true){                               // speech is enabled, update immediately fPreviousTaskCaption
      fPreviousTaskCaption = taskCaption;
    }
    // Info level 0 or 1 speaks only the caption, unless the task always requires its information.
    if (SGlobalInfo.getInfoLevel() <= 1 && task.getInformationAlwaysRequired() == false){
      TCTTSHub.speakAsync(taskCaption);                             // beginner output format, speak the caption only
    }
    else{
      TCTTSHub.speakAsync(taskCaption + " Task");                   // middle or expert output format
      String information = task.getInformation();
      // An empty information string adds nothing after the caption.
      if (information.length() > 0){
        TCTTSHub.speakAsync(information);
      }
    }
  }
  
  
  /**
   * getTaskCaption
   * 
   * For a virtual task the application task name (or the application name) is returned,
   * otherwise the task caption.
   * 
   * @param task
   * @return taskName
   */
  public static String getTaskCaption(STask task){
    String mainTaskName = null;
    mainTaskName = SApplicationParametersTransfer.getApplicationTaskName();
    if (mainTaskName == null){
      mainTaskName = SApplicationParametersTransfer.getApplicationName();
    }
    String taskCaption = task.getCaption();
    taskCaption = task.getVirtualCaption();
    // A non-null virtual caption is replaced by the application task name, or the application name
    // if that is null. Otherwise the task's own caption is used.
    if (taskCaption != null){
      taskCaption = mainTaskName;
    }
    else{
      taskCaption = task.getCaption();
    }
    if (taskCaption != null){
      return taskCaption;
    }
    return "Task name not defined";
  }
  
  
  /**
   * taskAlways
   * 
   * By setting the previous task caption empty, task() will always speak its caption.
   *
   */
  public synchronized static void taskAlways(STask task){
    // Clearing the previous caption stops task() from skipping a caption it just spoke.
    fPreviousTaskCaption = "";             // reset and updated by task()
    task(task);
  }
  
  
  /**
   * taskTip
   *
   * @param task
   */
  public synchronized static void taskTip(STask task){
    String commandSource = SCommandFilterHub.getCommandSource();
    SHelpConfigApplication fHelpConfigApplication = task.getInterface().getApplication().getHelpConfig();
    if (fHelpConfigApplication == null){
      return;
    }
    String tip = fHelpConfigApplication.getHelpTip(task, null, commandSource);
    if (tip == null){
      return;
    }
    TCTTSHub.speakAsync("Tip.  " + tip);
  }
  
  
  /**
   * switchTask
   *
   */
  public synchronized static void switchTask(STask task){
    task(task);
  }
  
  
  /**
   * closeTask
   *
   */
  public synchronized static void closeTask(){
    TCTTSHub.speakAsync("Ending Task");
  }
  
  
  /**
   * controlShort
   *
   */
  public synchronized static void controlShort(SControl control){
    TCTTSHub.speak(control.getInfoShort());
  }
  
  
  /**
   * control
   *
   * @param control
   */
  public synchronized static void control(SControl control){
    if (SGlobalInfo.getSilentTaskSpeechMode() == true){
      return;
    }
    if (control == null){                                         // probably not needed
      return;
    }
    String information = control.getInformation();
    if (information == null){                                     // probably not needed
      return;
    }
    String message = "";
    // With caption "Name", type "Edit" and information "empty", level 1 speaks "Name, empty" and
    // higher levels speak "Name Edit, empty".
    if (SGlobalInfo.getInfoLevel() <= 1){
      if (information.equals("")){
        message = control.getCaption();
      }
      else{
        message = control.getCaption() + ", " + information;
      }
    }
    else{
      if (information.equals("")){
        message = control.getCaption() + " " + control.getType();
      }
      else{
        message = control.getCaption() + " " + control.getType() + ", " + information;
      }
    }
    TCTTSHub.speakAsync(message);
    // The exact spoken message is stored as the last message.
    STTSControlHub.setLastMessage(message);
  }
  
  
  /**
   * isControlTip
   *
   * @param control
   * @return boolean
   */
  private static boolean isControlTip(SControl control){
    // A control at "none" or a global level of "none" blocks tips. A global "some" allows only
    // controls at "some". Any other global level allows all.
    if (control.getTipLevel().equals("none")){
      return false;
    }
    if (SGlobalInfo.getTipLevel().equals("none")){
      return false;
    }
    if (SGlobalInfo.getTipLevel().equals("some") && control.getTipLevel().equals("some") == false){
      return false;
    }
    return true;
  }
  
  
  /**
   * controlTip
   *
   * @param control
   */
  public synchronized static void controlTip(SControl control){
    String commandSource = SCommandFilterHub.getCommandSource();
    SHelpConfigApplication fHelpConfigApplication = control.getParentTask().getInterface().getApplication().getHelpConfig();
    if (fHelpConfigApplication == null){
      return;
    }
    String tip = fHelpConfigApplication.getHelpTip(control.getParentTask(), control, commandSource);
    if (tip == null){
      return;
    }
    TCTTSHub.speakAsync("Tip.  " + tip);
  }
  
  
  /**
   * conditionalControlTip
   * 
   * Allows both an application and control to turn tips off.
   *
   * @param control
   */
  public static void conditionalControlTip(SControl control){
    if (isControlTip(control) == true){                                        
      controlTip(control);
    }
  }
  
  
  /**
   * switchControl
   *
   * @param control
   */
  public synchronized static void switchControl(SControl control){
    try{
      SControlList controlList = control.getParentTask().getInterface().getCurrentTaskControlList();
      if (controlList == null){
        return;
      }
      STask task = control.getParentTask();
      // The message is spoken only for a single control in a task that is not a virtual task with
      // more than one base task.
      if (controlList.getSize() == 1 && task.getInterface().getTaskList().getNumberOfTasksInVirtualTask(task) <= 1){
        TCTTSHub.speakAsync("Only one control is available in this task, you are in");
      }
    }
    catch (Exception e){
      return;                                         // errors are ignored
    }
  }
  
  
  /**
   * location
   *
   * @param application
   * @param task
   * @param control
   */
  public static void location(SApplication application, STask task, SControl control){
    TCTTSHub.speakAsync("You are in:");
    // This clears the previous caption, so task() repeats the caption even if it was just spoken.
    application(application);
    task(task);
    if (control != null){
      control.info();
    }
  }
  
  
  /**
   * menu
   *
   * @param caption
   */
  public synchronized static void menu(String caption){
    // The message is held and spoken once, before the first menu item announced after it.
    fMenuMessage = caption + " Menu";
  }
  
  
  /**
   * setSpeakLeaveMenu
   * 
   * Default is true.
   *
   * @param status
   */
  public static void setSpeakLeaveMenu(boolean status){
    fSpeakLeaveMenu = status;
  }
  
  
  /**
   * leaveMenu
   *
   */
  public synchronized static void leaveMenu(){
    if (fSpeakLeaveMenu == true){
      TCTTSHub.speakAsync("Leaving Menu");
    }
    // The flag goes back to true, so setSpeakLeaveMenu(false) silences only the next leave.
    fSpeakLeaveMenu = true;
  }
  
  
  /**
   * menuItem
   *
   * @param menuItem
   */
  public synchronized static void menuItem(SMenuItem menuItem){
    if (fMenuMessage != null){
      TCTTSHub.speakAsyncAlways(fMenuMessage);
      fMenuMessage = null;
    }
    // An item with either child list is announced as a sub menu instead of by its type.
    if (menuItem.getChildMenuListDynamic() == null && menuItem.getChildMenuList() == null){
      TCTTSHub.speakAsync(menuItem.getCaption() + ".  " + menuItem.getType());
    }
    else{
      TCTTSHub.speakAsync(menuItem.getCaption() + ".  Sub Menu");
    }
  }
  
  
  /**
   * subMenuSelectError
   *
   */
  public synchronized static void subMenuSelectError(){
    TCTTSHub.speak("You can not select sub menu");
    if (SGlobalInfo.getTipLevel().equals("none") == false){
      TCTTSHub.speak("Tip. Use the Right, Left, Up and Down keys to navigate the menu until you find the menu item to select.");
    }
  }
  
  
  /**
   * helpMenu
   *
   */
  public synchronized static void helpMenu(){
    if (SGlobalInfo.getTipLevel().equals("none") == false){
      TCTTSHub.speakAsync("Use the Help menu F1, for information on this task and controls");
    }
  }

  
}   // end class
