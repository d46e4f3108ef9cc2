package main.support;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import selbeMex.hub.TCTTSHub;

public class SClockProcessor {

  // the singleton instance
  private static SClockProcessor fClockControl = null;
  
  /**
   *  Private constructor
   */
  private SClockProcessor() {
  }

  /**
   *  Returns the singleton object
   */
  public static synchronized SClockProcessor getInstance() {
    if (fClockControl == null)
      fClockControl = new SClockProcessor();
    return fClockControl;
  }

  /**
   *  Gets the current time and speaks it
   */
  public void infoTime() {
    Date time = new Date();
    // English is fixed so the spoken text ignores the default locale; SHORT gives a form like
    // "3:05 PM".
    DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.ENGLISH);
    String message = timeFormatter.format(time);
    TCTTSHub.speakAlways(message);
  }
  
  /**
   *  Gets the current date and speaks it
   */
  public void infoDate() {
    Date today = new Date();
    // FULL spells out weekday, month, day and year.
    DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.FULL, Locale.ENGLISH);
    String message = dateFormatter.format(today);
    TCTTSHub.speakAlways(message);
  }
  
}
