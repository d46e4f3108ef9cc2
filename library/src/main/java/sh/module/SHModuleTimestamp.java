package sh.module;

import java.util.Calendar;
import java.util.Date;

import sh.connections.SHModuleTimestampInterface;

public class SHModuleTimestamp 
       implements SHModuleTimestampInterface
{
  private Date fCancelTimestamp;

  public SHModuleTimestamp()
  {
    // Empty
  }

  /**
   * Returns the timestamp with the current time. This is intended to measure message times in the
   * speech hub.
   *
   * @return the timestamp with the current time.
   */
  @Override
  public Date getTimestamp()
  {
    return Calendar.getInstance().getTime();
  }

  /**
   * Sets the cancellation timestamp one millisecond after the given timestamp,
   * so that messages up to and including it are considered cancelled.
   *
   * @param timestamp the timestamp of the last message to cancel.
   */
  @Override
  public void setCancelTimestampJustAfter(Date timestamp)
  {
    // Adding one millisecond makes a message stamped exactly at the given time count as cancelled:
    // 1000 ms gives a cancel time of 1001 ms.
    long timeJustBefore = timestamp.getTime() + 1;     

    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timeJustBefore);
    fCancelTimestamp = calendar.getTime();
  }  
  
  @Override
  public void setCancelTimestampToNow()
  {
    // A message stamped within this same millisecond is not cancelled.
    fCancelTimestamp = getTimestamp();
  }  
  
  /**
   * Checks whether the message timestamp lies before the stored cancellation
   * timestamp, if any.
   *
   * @param timestamp the timestamp of the message to be checked.
   * @param reenable if true and the timestamp is not cancelled, the
   * cancellation timestamp is cleared.
   *
   * @return true if the timestamp has been cancelled.
   */
  @Override
  public boolean isMessageCancelled(Date timestamp, 
                                   boolean reenable)
  {
    if (fCancelTimestamp == null) return false;

    // Only timestamps strictly earlier than the cancel time are cancelled; equal or later ones
    // pass.
    if (timestamp.equals(fCancelTimestamp) ||
          timestamp.after(fCancelTimestamp)) 
    {
      // Once cleared, every later check returns false until a cancel time is set again.
      if (reenable)
      {
	// Clear the cancellation
	fCancelTimestamp = null;
      }	

      return false;
    }	    

    return true;
  }	  
  
  
} // End class SHModuleTimestamp
