package main.support;

import java.util.Timer;
import java.util.TimerTask;

import selbeMex.hub.TCTTSHub;

/**
 * Collects typed characters and runs one search once typing pauses; the state is static and shared
 * by all callers.
 */
public class SDelayedSearch {

  private static Timer fOperationTimer;
  private static String fSearchString = "";

  /**
   * Runs the given operation at timed delay
   */
  public static void action(SDelayedSearchOperationInterface operation, String character) {
    int milisec = 350;
    if (fSearchString.length() > 0) {
      // The first character waits 350 ms, later ones 700 ms, and each call restarts the wait.
      // Example: "a" then "b" 200 ms apart give one search for "ab" 700 ms after "b".
      milisec = 700;
    }
    fSearchString = fSearchString + character;
    if (fOperationTimer != null) {
      fOperationTimer.cancel();
    }
    new TimedOperation (milisec, operation);
  }
  
  /**
   * Private class that schedules the delayed call to the given operation
   */
  private static class TimedOperation  {
    
    public TimedOperation (int milisec, SDelayedSearchOperationInterface operation) {
      fOperationTimer = new Timer();
      fOperationTimer.schedule(new OperationTask(operation), milisec);
    }
    
  }
  
  /**
   * Private class that runs the operation's search method with the collected search string
   */
  private static class OperationTask extends TimerTask {
    
    private SDelayedSearchOperationInterface fOperation;
   
    public OperationTask (SDelayedSearchOperationInterface operation) {
      fOperation = operation;
    }
        
    public void run() {
      Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
      TCTTSHub.setSpeak(true);
          fOperation.search(SDelayedSearch.fSearchString);
          // Cleared so the next character starts a new string.
          fSearchString = "";
     }
    
  }
  
}
