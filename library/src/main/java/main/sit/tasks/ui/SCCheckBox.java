/*
 * Check box control holding a checked flag; info speaks it between the base announcement and the
 * conditional tip.
 */
package main.sit.tasks.ui;

import selbeMex.hub.TCTTSHub;

public class SCCheckBox extends SControl 
{
  private boolean fChecked = false;
  
  public SCCheckBox()
  {
    super();
    setType("CheckBox");
  }

  public boolean getChecked()
  {
    return fChecked;
  }

  public void setChecked(boolean status)
  {
    fChecked = status;
  } //end of setChecked

  @Override
  public void info()
  {
    super.info();
    infoStatus();
    conditionalInfoTip();
  }
  
  public void infoStatus()
  {
    // The flag starts false, so a new box says Unchecked until setChecked(true).
    if (fChecked)
      TCTTSHub.speak("Checked");
    else
      TCTTSHub.speak("Unchecked");    
  } //end of infoStatus
} //end of class SCCheckBox
