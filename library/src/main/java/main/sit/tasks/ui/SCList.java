package main.sit.tasks.ui;

import core.utilities.Beep;

import java.util.ArrayList;
import java.util.List;

import main.common.SGlobalInfo;
import main.hub.SDelayedMilaVia;
import main.hub.STTSControlHub;
import main.kernal.SCommand;
import main.kernal.SKeyCommand;
import main.support.SDelayedSearchOperationInterface;
import main.tts.STTSFormatInterface;

import selbeMex.hub.TCTTSHub;
import selbeMex.tts.TCTextProcessing;

/**
SCList.java

Record information for a list control.
*/
public class SCList extends SControl
{
	/** record item list */
	private List<Item> fItemList = new ArrayList<Item>();

	/** array index */
	private int fIndex = -1;

	/** navigation unit size */
	private int fNavigationUnit = 1;

	/** available navigation unit sizes */
	private int fNavigationUnitArray[] = {1};

	/** navigation array unit index */
	private int fNavigationUnitIndex = 0;

	/** enable navigation unit change */
	private boolean fNavigationUnitChangeEnabled = false;

	/** change flag */
	private boolean fChangeFlag = true;

	/** remove underlines */
	private boolean fRemoveUnderlines = false;

	/** search operation */
	private SDelayedSearchOperationInterface fSearchOperation;

	/** empty message */
	private String fListEmptyMessage = "List empty";

	/** numerical position information mode */
	private boolean fNumericalPositionInfoMode = true;

	/** TTS formatter */
	private STTSFormatInterface fTTSFormat;

	/**
	Constructor.
	*/
  public SCList()
  {
    setType( "List");
		fSearchOperation = new SearchOperation();
	} // constructor

	/**
	@param Command command
	@return true if command procesed
	*/
	public boolean processMain( SCommand Command)
	{
		if ( super.processMain( Command))
    {
			return( true);
    }
		else if ( Command.type == '\u0001')
		{
      if ( Command.function == '\u00c0')
      {
        next();
        infoItem( true);
      } // Next
      else if ( Command.function == '\u00c1')
      {
        previous();
        infoItem( true);
      } // previous
      else if ( Command.function == '\u00be')
      {
        nextNavigationUnit();
        infoNavigation();
      } // Next Navigation
      else if ( Command.function == '\u00bf')
      {
        previousNavigationUnit();
        infoNavigation();
      } // previous Navigation
      else if ( Command.function == 'V')
      {
        first();
        infoItem( true);
      } // first
      else if ( Command.function == 'Z')
      {
        last();
        infoItem( true);
      } // last
      else if ( Command.function == '\u0013')
      {
        infoItem( true);
      } // current item info
      else if ( Command.function == 'U')
      {
        if ( Command instanceof SKeyCommand)
        {
          SKeyCommand CommandKey = ( SKeyCommand) Command;
          String KeyString = String.valueOf( CommandKey.character);
          boolean SearchFoundFlag = find( KeyString);

          if ( SearchFoundFlag == true)
          {
            infoItem( true);
          } // search was done and successful
        } // there is a key press
      } // character entering
      else
      {
      } // ignore other key functions
		} // keyboard command
    else
    {
    } // ignore other just in case
		return( false);
	} // processMain()

	/**
	Free the array.
	*/
	public void clear()
	{
    fItemList.clear();
    fIndex = -1;
	} // clear()

	/**
	Add an item for selection.

	@param Caption string associated with object
	@param Object object associated with caption
	*/
	public void add( String Caption, Object Object)
	{
		// create a new object
		Item NewItem = new Item();
    NewItem.caption = Caption;
    NewItem.object = Object;

    // add the new record
    fItemList.add( NewItem);

    if ( fIndex == -1)
    {
      fIndex = 0;
    } // new entry is first
	} // add()

	/**
	Remove an item for selection.
	*/
	public void remove()
	{
    fItemList.remove( fIndex);

    if ( fIndex > fItemList.size() - 1)
    {
      fIndex = fItemList.size() - 1;
    } // keep index within the list
	} // remove()

	/**
	@return the navigation array
	*/
	private int[] getNavigationUnitArray()
  {
		int[] Result;
    int Size;

    fNavigationUnit = 1;
		Size = fItemList.size();

    if ( Size < 1)
    {
			Result = new int[ 1];
			Result[ 0] = 1;
    } // nothing in our array
    else if ( Size > 50)
    {
			Result = new int[ 4];
			Result[ 0] = 1;
			Result[ 1] = 5;
			Result[ 2] = 10;
			Result[ 3] = 50;
    } // list is more than 50 items
    else if ( Size > 10)
    {
			Result = new int[ 3];
			Result[ 0] = 1;
			Result[ 1] = 5;
			Result[ 2] = 10;
    } // list is more than 10 items
    else if ( Size > 5)
    {
			Result = new int[ 2];
			Result[ 0] = 1;
			Result[ 1] = 5;
    } // list is more than 5 items
    else
    {
			Result = new int[ 1];
			Result[ 0] = 1;
    } // list not more than 5 items

    return( Result);
	} // getNavigationUnitArray()

	/**
	@return the caption of the current item
	*/
	public String getItemCaption()
  {
		String Result = "";

		if ( fItemList.size() == 0)
    {
      return( Result);
    } // nothing in our list

    // collect item
    return( fItemList.get( fIndex).caption);
	} // getItemCaption()

	/**
	@param Caption caption of the current item
	@return true if succesful
	*/
	public boolean setItemCaption( String Caption)
  {
		boolean Result = true;

		if ( fItemList.size() == 0)
    {
      return( false);
    } // nothing in our list

    // collect item
    fItemList.get( fIndex).caption = Caption;

    return( Result);
	} // setItemCaption()

	/**
	@return the object of the current item
	*/
	public Object getItemObject()
  {
		Object Result = null;

		if ( fItemList.size() == 0)
    {
      return( Result);
    } // nothing in our list

    // collect item
    return( fItemList.get( fIndex).object);
	} // getItemObject()

	/**
	@param Object object associated with the caption 
	@return true if succesful
	*/
	public boolean setItemObject( Object Object)
  {
		boolean Result = true;

		if ( fItemList.size() == 0)
    {
      return( false);
    } // nothing in our list

    // collect item
    fItemList.get( fIndex).object = Object;

    return( Result);
	} // setItemObject()

	/**
	Move to the next item in the list.
	*/
	public void next()
  {
    fChangeFlag = true;

		if ( fItemList.size() == 0)
    {
      fIndex = -1;
      Beep.beep();
      return;
    } // nothing to navigate

    fIndex = fIndex + fNavigationUnit;

    if ( fIndex >= fItemList.size())
    {
      fIndex = fItemList.size() - 1;
      Beep.beep();
      return;
    } // move exceed end
	} // next

	/**
	Move to the previous item in the list.
	*/
	public void previous()
  {
    fChangeFlag = true;

		if ( fItemList.size() == 0)
    {
      fIndex = -1;
      Beep.beep();
      return;
    } // nothing to navigate

    fIndex = fIndex - fNavigationUnit;

    if ( fIndex < 0)
    {
      fIndex = 0;
      Beep.beep();
      return;
    } // move exceed start
	} // previous

	/**
	Move to the next larger navigation unit size.
	*/
	private void nextNavigationUnit()
  {
		if ( fNavigationUnitChangeEnabled == false)
    {
      Beep.beep();
      return;
    } // no change reset

    if ( fChangeFlag == true)
    {
      fNavigationUnitArray = getNavigationUnitArray();
      fChangeFlag = false;
    } // initialise array

    fNavigationUnitIndex++;

		if ( fNavigationUnitIndex > fNavigationUnitArray.length - 1)
    {
      fNavigationUnitIndex = fNavigationUnitArray.length - 1;
      Beep.beep();
    } // at the end of array

    fNavigationUnit = fNavigationUnitArray[ fNavigationUnitIndex];
	} // nextNavigationUnit()

	/**
	Move to the next smaller navigation unit size.
	*/
	private void previousNavigationUnit()
  {
		if ( fNavigationUnitChangeEnabled == false)
    {
      Beep.beep();
      return;
    } // no change reset

    if ( fChangeFlag == true)
    {
      fNavigationUnitArray = getNavigationUnitArray();
      fNavigationUnitIndex = Math.min( fNavigationUnitIndex, fNavigationUnitArray.length);
      fChangeFlag = false;
    } // initialise array

    fNavigationUnitIndex--;

		if ( fNavigationUnitIndex < 0)
    {
      fNavigationUnitIndex = 0;
      Beep.beep();
    } // at start of array

    fNavigationUnit = fNavigationUnitArray[ fNavigationUnitIndex];
	} // previousNavigationUnit()

	/**
	Set the last item.
	*/
	public void last()
  {
		if ( fItemList.size() == 0)
    {
      fIndex = -1;
      Beep.beep();
      return;
    } // nothing to go last

    // goto last
    fIndex = fItemList.size() - 1;
  } // last()

	/**
	Set the first item.
	*/
	public void first()
  {
		if ( fItemList.size() == 0)
    {
      fIndex = -1;
      Beep.beep();
      return;
    } // nothing to go first

    // goto first
    fIndex = 0;
  } // first()

	/**
	Find the first item starting with a certain string.

	@param Characters search characters
	@return true if search found
	*/
	public boolean find( String Characters)
  {
		if ( Characters == null)
    {
      return( false);
    } // nothing to search for

    Characters = Characters.toLowerCase();
    fChangeFlag = true;

		if ( fItemList.size() == 0)
    {
      fIndex = -1;
      Beep.beep();
      return( false);
    } // nothing to navigate

    // start search
    int Temp = fIndex;

    if ( fIndex < fItemList.size() - 1)
    {
      fIndex = fIndex + 1;
    } // can increase index
    else
    {
      fIndex = 0;
    } // go to first

		while( fIndex < fItemList.size())
    {
      String TempText = getItemCaption();

      if ( TempText == null)
      {
      } // no text to match
      else if ( TempText.toLowerCase().startsWith( Characters) == true)
      {
        return( true);
      } // caption starts with the search characters
      else
      {
      } // ignore non matches

      fIndex++;
    } // search to end

    fIndex = 0;

		while( fIndex <= Temp)
    {
      String TempText = getItemCaption();

      if ( TempText == null)
      {
      } // no text to match
      else if ( TempText.toLowerCase().startsWith( Characters) == true)
      {
        return( true);
      } // caption starts with the search characters
      else
      {
      } // ignore non matches

      fIndex++;
    } // search up to the starting item

    fIndex = Temp;
    Beep.beep();
    return( false);
  } // find()

	/**
	@return size of the list
	*/
	public int getSize()
  {
    return( fItemList.size());
  } // getSize()

	/**
	Reset the index to the first item.
	*/
	public void resetIndex()
  {
    fIndex = 0;
	} // resetIndex()

	/**
	@return current index
	*/
	public int getIndex()
  {
    return( fIndex);
  } // getIndex()

	/**
	@param Index new index
	*/
	public void setIndex( int Index)
  {
		if ( fItemList.size() == 0)
    {
      fIndex = -1;
    } // empty list
    else if ( Index >= fItemList.size())
    {
      fIndex = fItemList.size() - 1;
    } // at the end
    else
    {
      fIndex = Index;
    } // index valid
	} // setIndex()

	/**
	Move the current item to the start of the list.
	*/
	public void moveCurrentItemToFirst()
  {
		if ( fItemList.size() == 0)
    {
      Beep.beep();
      return;
    } // empty list

		if ( fItemList.size() < 2)
    {
      return;
    } // moving not possible

    // item already first
    if ( fIndex == 0)
    {
      return;
    } // moving not possible

    Item CurrentItem = fItemList.get( fIndex);
    fItemList.remove( fIndex);
    fItemList.add( 0, CurrentItem);
    fIndex = 0;
    fChangeFlag = true;
	} // moveCurrentItemToFirst()

	/**
	Enable or disable navigation unit change.
	
	@param Status true indicates navigation unit change enabled
	*/
  public void setNavigationUnitChangeEnabled( boolean Status)
  {
    fNavigationUnitChangeEnabled = Status;
  } // setNavigationUnitChangeEnabled()

	/**
	Indicate underlines must be removed.
	
	@param Status select true underlines are to be removed
	*/
  public void setRemoveUnderlines( boolean Status)
  {
    fRemoveUnderlines = Status;
  } // setRemoveUnderlines()

	/**
	@param Message message indicated by empty list
	*/
  public void setListEmptyMessage( String Message)
  {
    fListEmptyMessage = Message;
  } // setListEmptyMessage()

	/**
	@param Mode numerical position information mode, true to speak the item position
	*/
  public void setNumericalPositionInfoMode( boolean Mode)
  {
    fNumericalPositionInfoMode = Mode;
  } // setNumericalPositionInfoMode()

	/**
	@param ForMatter text to speech formatter
	*/
  public void setTTSFormat( STTSFormatInterface ForMatter)
  {
    fTTSFormat = ForMatter;
  } // setTTSFormat()

	/**
	Indicate control information.
	*/
	public void info()
	{
		super.info();

    if ( fItemList.size() > 0)
    {
			infoItem( false);
      conditionalInfoTip();
    } // there are components in the list
    else
    {
      // indicate list is empty
      TCTTSHub.speak( fListEmptyMessage);
    } // list is empty
  } // info()

	/**
	@param DelayedMode delayed mode
	*/
	public void infoItem( boolean DelayedMode)
  {
		if ( SGlobalInfo.getSilentTaskSpeechMode() == true)
    {
      return;
    } // silent mode

		String SpeechText = "";

		if ( fItemList.size() > 0)
    {
			// display the value
			SpeechText = getItemCaption();

      if ( SpeechText == null)
      {
        return;
      } // nothing to speak

      if ( fRemoveUnderlines == true)
      {
        SpeechText = TCTextProcessing.removeUnderlines( SpeechText);
      } // strip all underlines

      if ( fTTSFormat != null)
      {
        SpeechText = fTTSFormat.formatTextForSpeech( SpeechText);
      } // use the formatter

      // update the last speech
      STTSControlHub.setLastMessage( SpeechText);

			// take trailing full stop off
			SpeechText = SpeechText.trim().replaceAll( "\\.$", "") + ",";

			// indicate the position of caption
      if ( fNumericalPositionInfoMode == true)
      {
				SpeechText = SpeechText + " " + String.valueOf( fIndex + 1) +
					" of " + fItemList.size();
      } // position of select indicator message
    } // there are components in the list
    else
    {
      // indicate list is empty
      SpeechText = fListEmptyMessage;
    } // list is empty

    if ( DelayedMode == true)
    {
      SDelayedMilaVia.speak( 50, SpeechText, '\u0001', '\u0001');
    } // delayed mode
    else
    {
      TCTTSHub.speak( SpeechText);
    } // direct mode
  } // infoItem()

	/**
	Speak the navigation unit size.
	*/
  private void infoNavigation()
  {
		String SpeechText = "Navigation " + String.valueOf( fNavigationUnit);
    SDelayedMilaVia.speak( 250, SpeechText, '\u0001', '\u0001');
  } // infoNavigation()

	/**
	Store a item object and caption
	*/
  private static class Item
  {
    /** caption */
    public String caption;

    /** associated object */
    public Object object;
  } // Item

	/**
	Search operation.
	*/
  private class SearchOperation implements SDelayedSearchOperationInterface 
	{
		/**
		Perform the search.

		@param Criteria search criteria
		*/
    public void search( String Criteria)
    {
      boolean SearchFoundFlag = find( Criteria);

			if ( SearchFoundFlag == true)
      {
				System.err.println( "from list search: " + fIndex);
        infoItem( false);
      } // search was done and successful
    } // search()
  } // SearchOperation
} // SCList
