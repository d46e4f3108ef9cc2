package main.sit.tasks.ui;

import core.TCOperationInterface;

import main.hub.SDelayedOperationHub;
import main.kernal.SCommand;
import main.sit.SComponent;
import main.sit.SComponentList;
import main.sit.SContainerList;

import selbeMex.hub.TCTTSHub;

/**
 * Task container.
 */
public class STaskList extends SContainerList {

  //Delayed operation interface. 
  @edu.umd.cs.findbugs.annotations.SuppressWarnings(value="URF_UNREAD_FIELD", justification="FindBug false detection")
  private TCOperationInterface fOperation;
  //Virtual delayed operation interface. 
  private TCOperationInterface fVirtualOperation;
  
  /**
   * Constructs task container.
   */
  public STaskList() {
    setType("Task List");
    fOperation = new Operation();
    fVirtualOperation = new VirtualOperation();
  }
  
  /**
   * Returns number of tasks in this virtual context.
   * @param task Current task.
   * @return Number of tasks in the same virtual context as task passed in 
   * argument. Returns one if this context is not specified, zero if no
   * task is given.
   */
  public int getNumberOfTasksInVirtualTask(STask task) {
    if(task == null) {
      return 0;
    }
    //Quickly process case where only one task is present
    if(getSize() == 1) {
      return 1;
    }
    
    String virtualHelpContext = task.getVirtualContext();
    if(virtualHelpContext == null) {
      return 1;
    }

    int counter = 0;
    for(SComponent component : getList()) {
      String foundVirtualHelpContext = ((STask)component).getVirtualContext();
      if(foundVirtualHelpContext == null) {
        continue;
      }
      if(virtualHelpContext.equals(foundVirtualHelpContext)) {
        counter ++;
      }
    }

    return counter;
  }
  
  /**
   * Processes events. First pases event to the 
   * current task. 
   */
  public boolean process(SCommand command) {
    if(getSize() == 0) {
      return false;
    }
    
    if(command.type == '\u0001') {
      //Switch between tasks functionality is removed
      if(command.function == '<' || command.function == '=') {
        TCTTSHub.setSpeak(true);
        TCTTSHub.speakAsync(
            "Switching between tasks is not required anymore." +
            "  Simply use the tab key to move the focus to the control" +
            " you need.");
        return true;
      }
      //Switch between virtual controls if more than one related        
      //to the same selected context
      else if(command.function == '?') {
        SComponentList componentList = ((STask)get()).getComponentList();
        int index = componentList.getIndex();
        //Move to the previous task when at the first control
        if(index <= 0) {
          //Notify components current task/control loosing focus
          componentList.get().onBeforeFocusLost();
          get().onBeforeFocusLost();
          //Switch
          previous();
          componentList = ((STask)get()).getComponentList();
          int size = componentList.getSize();
          componentList.setIndex(size - 1);
          //Delay speaking to make screen reader to respond at first
          SDelayedOperationHub.action(250, fVirtualOperation, 
              '\u0001',
              '\u0001', 
              "internal",
              true);
          //Notify new task/control about gaining focus
          componentList.get().onAfterFocusGained();
          get().onAfterFocusGained();
          return true;
        }        
      }
      else if(command.function == '>'){
        SComponentList componentList = ((STask)get()).getComponentList();
        int index = componentList.getIndex();
        int size = componentList.getSize();
        //Move to the next task when at the last control
        if(index >= size - 1) {
          //Notify components current task/control loosing focus
          componentList.get().onBeforeFocusLost();
          get().onBeforeFocusLost();
          //Switch
          next();
          componentList = ((STask)get()).getComponentList();
          componentList.setIndex(0);
          //Delay speaking to make screen reader to respond at first
          SDelayedOperationHub.action(250, fVirtualOperation, 
              '\u0001',
              '\u0001', 
              "internal",
              true);
          //Notify new task/control about gaining focus
          componentList.get().onAfterFocusGained();
          get().onAfterFocusGained();
          return true;
        }       
      }
    }    
    
    return get().process(command);
  }

  //Class used to process task switch by using delayed action  
  private class Operation implements TCOperationInterface {
    public boolean action() {
      get().infoSwitch();
      ((STask)get()).initialFocus(true);
      return true;
    }
  }

  //Class used to process task switch by using delayed action  
  private class VirtualOperation implements TCOperationInterface {
    public boolean action() {
      get().infoSwitch();
      ((STask)get()).initialFocus(false);
      //Notify about current control contet
      ((STask)get()).getInterface().getCurrentControl().infoSwitch();
      return true;
    }
  }
}
