package main.sit.tasks.ui;

import core.TCOperationInterface;

/**
 * Operation which handles a task when its action is invoked.
 */
public abstract class STaskOperation implements TCOperationInterface {
  
  /**
   * Final so subclasses only supply handleTask; action always reports success.
   */
  @Override
  public final boolean action() {
    handleTask();
    return true;
  }

  /**
   * Actual task handling method.
   */
  protected abstract void handleTask();
}
