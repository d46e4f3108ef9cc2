package main.support;

/**
 * Called on a timer thread with the characters collected since the last search.
 */
public interface SDelayedSearchOperationInterface {
  
  /**
   * Runs an operation based on a given search string at timed delay
   */
  public abstract void search(String searchString);

}
