package main.sit.tasks.ui;

import main.hub.STTSControlHub;

/**
Message control.
*/
public class SCMessage extends SControl
{
	/**
	Constructor.
	*/
  public SCMessage()
  {
    setType( "Message");
	} // constructor

	/**
	Indicate control information.
	*/
	public void info()
	{
		super.info();
    conditionalInfoTip();
    // Records the caption as the hub's last message after the info and tip calls.
    STTSControlHub.setLastMessage( getCaption());
  } // info()
} // SCMessage
