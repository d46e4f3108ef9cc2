package main.sit.tasks.ui;

import main.kernal.SDelayedOperationInterface;
import main.kernal.internal.SDelayedOperation;

/**
 * Launches a task operation through a delayed operation.
 */
public class STaskModalLauncher {
  //Reference to the real object doing the work
  private SDelayedOperationInterface fDO;
    
  /**
   * Launches given task operation after a short delay.
   * @param taskOperation Task operation.
   */
  public STaskModalLauncher(STaskOperation taskOperation) {
    fDO = new SDelayedOperation();
    fDO.action(250, taskOperation, '\u0001', '\u0001', null, true);
  }
}
