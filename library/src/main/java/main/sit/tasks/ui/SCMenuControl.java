package main.sit.tasks.ui;

import main.kernal.SCommand;
import main.sit.tasks.STasksInfo;

/**
SCMenuControl
*/
public class SCMenuControl extends SControl
{
	/** menu list */
	private SMenuList fmnlMenuList;

  /**
  Constructor
  */
  public SCMenuControl()
  {
    setType( "Menu");
  } // SCMenuControl()

	/**
	@return menu list
	*/
	public SMenuList getMenuList()
  {
    return( fmnlMenuList);
  } // getMenuList()

	/**
	@param MenuList menu list
	*/
	public void setMenuList( SMenuList MenuList)
  {
    fmnlMenuList = MenuList;
  } // setMenuList()

	/**
	@param Command command
	@return true if command procesed
	*/
	public boolean processMain( SCommand Command)
	{
		// The base control handles a command first, and the menu list only sees commands it leaves
		// unhandled.
		if ( super.processMain( Command))
    {
			return( true);
    }
		else if ( fmnlMenuList != null)
		{
			return( fmnlMenuList.process( Command));
		} // pass command to the menu list

		// With no menu list set, any command the base ignores reports as not processed.
		return( false);
	} // processMain()

	/**
	Indicate menu information.
	*/
	public void info()
	{
		STasksInfo.menu( getCaption());
  } // info()
} // SCMenuControl
