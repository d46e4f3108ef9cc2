package main.sit.tasks.ui;

import core.utilities.Beep;

import java.util.ArrayList;
import java.util.List;

import main.hub.STTSControlHub;
import main.kernal.SCommand;
import main.kernal.SKeyCommand;
import main.support.SStringBufferProcessing;
import main.tts.STTSFormatInterface;
import main.utilities.ClipboardUtilities;
import main.utilities.ClipboardUtilitiesException;

import selbeMex.hub.TCTTSHub;

/**
Edit combo control.
*/
public class SCEditCombo extends SControl
{
	/** string buffer processor */
	private SStringBufferProcessing fSBP;

	/** clipboard object */
	private ClipboardUtilities fClipboard;

	/** true if edit box in insert mode false if edit box in replace mode */
	private boolean fInsertMode = true;

	/** true if edit box in password mode */
	private boolean fPasswordMode = false;

	/** true if edit box in read only mode */
	private boolean fReadOnly = false;

	/** combo readonly edit message */
	private String fReadOnlyMessage = "Cannot edit, read only";

	/*** combo item list */
	private List<Item> fItemList = new ArrayList<Item>();

	/** item index */
	private int fIndexList = -1;

	/** TTS formatter */
	private STTSFormatInterface fTTSFormat;

	/**
	Constructor.
	*/
  public SCEditCombo()
  {
    setType( "Edit Combo");
		fSBP = new SStringBufferProcessing();
		fClipboard = new ClipboardUtilities();
		fItemList = new ArrayList<Item>();
	} // constructor

	/**
	@return text
	*/
	public String getText() 
  {
    return fSBP.getText();
  } // getText() 

	/**
	@param text
	*/
	public void setText( String text)
  {
    fSBP.setText( text);
  } // setText()

	/**
	@return true if there was text to select
	*/
	public boolean selectAll()
  {
    return fSBP.selectAll();
  } // selectAll()

	/**
	@param Mode true if in password mode
	*/
	public void setPasswordMode( boolean Mode)
  {
    fPasswordMode = Mode;
	} // setPasswordMode()

	/**
	@param Status true if read only
	*/
	public void setReadOnly( boolean Status) 
	{
    fReadOnly = Status;
	} // setReadOnly()

	/**
	@return true if command procesed
	*/
	public boolean processMain( SCommand Command)
	{
		if ( super.processMain( Command))
    {
			return true;
    }
		else if ( Command.type == '\u0001')
		{
      if ( Command.function == '\0')
      {
        Beep.beep();
      }
      else if ( Command.function == '\u00c2')
      {
      } // ignored
      else if ( Command.function == '\u00c0')
      {
        nextItem();
      } // next item
      else if ( Command.function == '\u00c1')
      {
        previousItem();
      } // previous item
      else if ( Command.function == '\u0013')
      {
        clearSelection();
        infoText();
      } // info text
      else if ( Command.function == '\u00be')
      {
        clearSelection();
        nextChar();
        infoTextItem( true);
      } // next char
      else if ( Command.function == '\u00bf')
      {
        clearSelection();
        previousChar();
        infoTextItem( true);
      } // previous char
      else if ( Command.function == 'd')
      {
        if ( fReadOnly == true)
        {
          infoReadOnly();
        } // control is read only
        else
        {
          toggleInsertMode();
        } // control is not read only
      } // InsertMode toggle
      else if ( Command.function == '_')
      {
        if ( fReadOnly == true)
        {
          infoReadOnly();
        } // control is read only
        else
        {
          if ( fSBP.delete() == false)
          {
            Beep.beep();
          } // nothing to delete

          infoTextItem( true);
        } // control is not read only
      } // delete current character
      else if ( Command.function == '`')
      {
      } // ignored
      else if ( Command.function == 'a')
      {
      } // ignored
      else if ( Command.function == 'b')
      {
      } // ignored
      else if ( Command.function == 'c')
      {
        if ( fReadOnly == true)
        {
          infoReadOnly();
          return( false);
        } // control is read only

        if ( deleteSelection() == true)
        {
          infoTextItem( true);
          return( true);
        } // selection deleted

        if ( fSBP.getIndex() == 0)
        {
          Beep.beep();
        } // at start of text
        else
        {
          // speak the character before it is deleted
          previousChar();
          infoTextItem( true);
          fSBP.delete();
        } // there is a previous character
      } // delete previous character
      else if ( Command.function == 'V')
      {
        clearSelection();
        first();
        infoTextItem( true);
      } // goto first character
      else if ( Command.function == 'X')
      {
        firstItem();
      } // goto first item
      else if ( Command.function == 'Z')
      {
        clearSelection();
        last();
        infoTextItem( true);
      } // goto last character
      else if ( Command.function == '\\')
      {
        lastItem();
      } // goto last item
      else if ( Command.function == 'I')
      {
      } // ignored
      else if ( Command.function == 'D')
      {
      } // ignored
      else if ( Command.function == 'J')
      {
      } // ignored
      else if ( Command.function == 'E')
      {
        clearSelection();
        String String = fSBP.getNextBlock();

        if ( String == null)
        {
          String = fSBP.getCurrentBlock();
          Beep.beep();
          
          if ( String != null)
          {
            infoText( String);
          } // end of text
        } // end of text
        else
        {
          infoText( String);
        } // there is another word
      } // next word
      else if ( Command.function == 'F')
      {
        clearSelection();
        String String = fSBP.getPreviousBlock();

        if ( String == null)
        {
          String = fSBP.getCurrentBlock();
          Beep.beep();
          
          if ( String != null)
          {
            infoText( String);
          } // start of text
        } // start of text
        else
        {
          infoText( String);
        } // there is another word
      } // previous word
      else if ( Command.function == 'e')
      {
        String Content = fSBP.copy();

        if ( Content == null)
        {
          TCTTSHub.speak( "No selection to copy to clipboard");
        } // nothing to copy
        else
        {
          fClipboard.setContent( Content);
          TCTTSHub.speak( "Selection copied to clipboard");
        } // something to copy
      } // copy
      else if ( Command.function == 'h')
      {
        if ( fReadOnly == true)
        {
          infoReadOnly();
        } // control is read only
        else
        {
          String Content = fSBP.copy();

          if ( Content == null)
          {
            TCTTSHub.speak( "No selection to cut to clipboard");
          } // nothing to copy
          else
          {
            fClipboard.setContent( Content);
            fSBP.delete();
            TCTTSHub.speak( "Selection cut to clipboard");
          } // something to copy
        } // control is not read only
      } // cut
      else if ( Command.function == 'i')
      {
        if ( fReadOnly == true)
        {
          infoReadOnly();
        } // control is read only
        else
        {
          clearSelection();

          String Content = "";

          try
          {
            Content = fClipboard.getContent();
          } // what is on the clippboard
          catch ( ClipboardUtilitiesException Ex)
          {
            getParentTask().getInterface().getApplication().
              errorMessage( "Clipboard error\n" + Ex.toString());
            TCTTSHub.speak( "Clipboard error");
            return( false);
          } // problem with clipboard

          if ( Content.equals( ""))
          {
            TCTTSHub.speak( "Nothing to paste from clipboard");
            return( false);
          } // nothing on clipboard to paste

          char Characters[] = Content.toCharArray();

          if ( fInsertMode == true)
          {
            insert( Characters);
          } // in insert mode
          else
          {
            replace( Characters);
          } // in replace mode

          fSBP.setIndex( fSBP.getIndex() + Content.length());

          TCTTSHub.speak( "Text copied from clipboard");
        } // control is not read only
      } // paste
      else if ( Command.function == 'j')
      {
        if ( fSBP.selectAll() == true)
        {
          TCTTSHub.speak( "All characters selected");
        } // there is text to select
        else
        {
          TCTTSHub.speak( "Nothing to select");
        } // there is no text
        
      } // select all
      else if ( Command.function == '\u000f')
      {
        if ( STTSControlHub.getTextEchoMode() == true)
        {
          STTSControlHub.setTextEchoMode( false);
          String Message = "Text echo, Off"; 
          TCTTSHub.speak( Message);
        }
        else
        {
          STTSControlHub.setTextEchoMode( true);
          String Message = "Text echo, On"; 
          TCTTSHub.speak( Message);
        } // toggled to disabled
      } // toggle text echo status
      else if ( Command.function == 'U')
      {
        if ( fReadOnly == true)
        {
          infoReadOnly();
        } // control is read only
        else if ( Command instanceof SKeyCommand)
        {
          SKeyCommand CommandKey = ( SKeyCommand) Command;
          deleteSelection();
          char Characters[] = new char[ 1];
          Characters[ 0] = CommandKey.character;

          if ( fInsertMode == true)
          {
            insert( Characters);
          } // in insert mode
          else
          {
            replace( Characters);
          } // in replace mode

          if ( STTSControlHub.getTextEchoMode() == true)
          {
            infoTextItem( true);
          } // echo desired after insertion

          nextChar();
        } // there is a key press
      } // character entry
      else
      {
      } // ignore other function commands
		} // process key commands
		else
		{
		} // process non-key commands

		return( false);
	} // processMain()

	/**
	Delete all text.
	*/
	public void deleteAll()
  {
    fSBP.deleteAll();
	} // deleteAll()

	/**
	@return true is delete done
	*/
	private boolean deleteSelection()
  {
    boolean Status = false;
    if ( fSBP.isTextSelected() == true)
    {
      fSBP.delete();
      Status = true;
    } // need to delete selection
    return( Status);
	} // deleteSelection()

	/**
	Go to next character in the edit control.
	*/
	public void nextChar()
  {
    if ( fSBP.nextChar() == false)
    {
      Beep.beep();
    } // at end of string
  } // nextChar()

	/**
	Go to previous character in the edit control.
	*/
	public void previousChar()
  {
    if ( fSBP.previousChar() == false)
    {
      Beep.beep();
    } // at start of string
  } // previousChar()

	/**
	Go to first character in the edit control.
	*/
	public void first()
  {
    fSBP.firstChar();
  } // first()

	/**
	Go to last character in the edit control.
	*/
	public void last()
  {
    fSBP.lastChar();
  } // last()

	/**
	Toggle insert mode
	*/
	public void toggleInsertMode()
  {
    if ( fInsertMode == true)
    {
      fInsertMode = false;
      TCTTSHub.speak( "Insert mode, off");
    } // insert mode now off
    else
    {
      fInsertMode = true;
      TCTTSHub.speak( "Insert mode, on");
    } // insert mode now on
  } // toggleInsertMode()

	/**
	Insert in edit buffer at index

	@param Characters character array to insert
	*/
	public void insert( char Characters[])
  {
    fSBP.insert( Characters);
  } // insert()

	/**
  Replace characters into edit buffer from index

	@param Characters character array to replace
	*/
	public void replace( char Characters[])
  {
    fSBP.replace( Characters);
  } // replace()

	/**
	@return current character index
	*/
	public int getIndex()
  {
    return( fSBP.getIndex());
  } // getIndex()

	/**
	@param Index new character index
	*/
	public void setIndex( int Index)
  {
    fSBP.setIndex( Index);
  } // setIndex()

	/**
	Clear selection, speaking if one was cleared.
	*/
	private void clearSelection()
  {
    if ( fSBP.resetSelectionMarkers() == true)
    {
      TCTTSHub.speak( "Selection cleared");
    } // Selection was cleared
  } // clearSelection()

	/**
	Indicate control information.
	*/
	public void info()
	{
		super.info();
		infoText();
    conditionalInfoTip();
  } // info()

	/**
	Speak the whole text.
	*/
	public void infoText()
	{
		String Text = fSBP.getText();

    infoText( Text);
  } // infoText()

	/**
	Get edit control to speak a string of characters.

	@param Text String to speak
	*/
	public void infoText( String Text)
  {
    if ( ( Text == null) || ( Text.equals( "")))
    {
      TCTTSHub.speak( "blank");
    } // String is blank or empty
    else
    {
      if ( Text.matches( "[ ]+"))
      {
        TCTTSHub.speak( "space");
      } // there is only white space
      else
      {
        if ( fTTSFormat != null)
        {
          Text = fTTSFormat.formatTextForSpeech( Text);
        } // reformat the text

        if ( fPasswordMode == true)
        {
          Text = "*****";
        } // password mode

        TCTTSHub.speak( Text);
      } // there are other characters besides spaces
    } // String is not empty
  } // infoText()

	/**
	Get edit control to speak current character.
	*/
  public void infoTextItem( boolean DelayedMode)
  {
    String SayString = null;

    if ( fSBP.getBufferLength() == 0)
    {
      SayString = "No text";
    } // no text in buffer
    else
    {
      if ( fSBP.getIndex() == fSBP.getBufferLength())
      {
        SayString = "blank";
      } // at the end of text
      else
      {
        char Value = fSBP.getCurrentChar();

        if ( Value == '\u0000')
        {
          SayString = "No text";
        } // no text in buffer
        else
        {
          SayString = String.valueOf( Value);
        } // some text in buffer

        if ( SayString.equals( " ") == true)
        {
          SayString = "space";
        } // is a space

        if ( fPasswordMode == true)
        {
          SayString = "*";
        } // password mode
      } // there is some text
    } // there is text in the buffer

    TCTTSHub.setSpeak( false);
    TCTTSHub.setSpeak( true);
    TCTTSHub.speakAsync( SayString);
  } // infoTextItem()

	/**
	@param Message the read only message
	*/
  public void setReadOnlyMessage( String Message)
  {
    fReadOnlyMessage = Message;
  } // setReadOnlyMessage()

	/**
	Speak the read only message.
	*/
  private void infoReadOnly()
  {
    TCTTSHub.speakAlways( fReadOnlyMessage);
    Beep.beep();
  } // infoReadOnly()

	/**
	@param Formatter text to speech formatter
	*/
  public void setTTSFormat( STTSFormatInterface Formatter)
  {
    fTTSFormat = Formatter;
  } // setTTSFormat()

	/**
	Speak the caption of the current item.
	*/
  public void infoItem()
  {
    if ( fIndexList > -1)
    {
      String SpeechText = getItemCaption();

      if ( fTTSFormat != null)
      {
        SpeechText = fTTSFormat.formatTextForSpeech( SpeechText);
      } // use the formatter

      TCTTSHub.speakAlways( SpeechText);
    } // valid index
  } // infoItem()

	/**
	Clear all items
	*/
  public void clearList()
  {
    fItemList.clear();
    fIndexList = -1;
  } // clearList()

	/**
	Add an item.

	@param Caption item caption
	@param Text item text
	@param Object associated object
	*/
  public void addItem( String Caption, String Text, Object Object)
  {
    Item NewItem = new Item();
    NewItem.caption = Caption;
    NewItem.text = Text;
    NewItem.object = Object;

    fItemList.add( NewItem);

    if ( fIndexList == -1)
    {
      fIndexList = 0;
    } // maked first entry, the current entry
  } // addItem()

	/**
	Remove current item.
	*/
  public void removeItem()
  {
    fItemList.remove( fIndexList);

    if ( fIndexList > fItemList.size() - 1)
    {
      fIndexList = fItemList.size() - 1;
    } // keep index within the list
  } // removeItem()

	/**
	@return item caption
	*/
  public String getItemCaption()
  {
    String Result = "";

    if ( fItemList.size() == 0)
    {
      return( Result);
    } // no entries

    return( fItemList.get( fIndexList).caption);
  } // getItemCaption()

	/**
	@param Caption item caption
	@return true if list was not empty
	*/
  public boolean setItemCaption( String Caption)
  {
    boolean Result = true;

    if ( fItemList.size() == 0)
    {
      return( false);
    } // no entries

    fItemList.get( fIndexList).caption = Caption;

    return( Result);
  } // setItemCaption()

	/**
	@return item text
	*/
  public String getItemText()
  {
    String Result = "";

    if ( fItemList.size() == 0)
    {
      return( Result);
    } // no entries

    return( fItemList.get( fIndexList).text);
  } // getItemText()

	/**
	@param Text item text
	@return true if list was not empty
	*/
  public boolean setItemText( String Text)
  {
    boolean Result = true;

    if ( fItemList.size() == 0)
    {
      return( false);
    } // no entries

    fItemList.get( fIndexList).text = Text;

    return( Result);
  } // setItemText()

	/**
	@return item object
	*/
  public Object getItemObject()
  {
    Object Result = null;

    if ( fItemList.size() == 0)
    {
      return( Result);
    } // no entries

    return( fItemList.get( fIndexList).object);
  } // getItemObject()

	/**
	@param Object item object
	@return true if list was not empty
	*/
  public boolean setItemObject( Object Object)
  {
    boolean Result = true;

    if ( fItemList.size() == 0)
    {
      return( false);
    } // no entries

    fItemList.get( fIndexList).object = Object;

    return( Result);
  } // setItemObject()

	/**
	@return size of item list
	*/
  public int getSizeList()
  {
    return( fItemList.size());
  } // getSizeList();

	/**
	@param Index new item index
	*/
  public void setIndexList( int Index)
  {
    int SizeList = getSizeList();

    if ( SizeList == 0)
    {
      fIndexList = -1;
    } // no entries
    else if ( Index > SizeList - 1)
    {
      fIndexList = SizeList - 1;
    } // beyond the end of list
    else
    {
      fIndexList = Index;
    } // index accepted
  } // setIndexList()

	/**
	@return current selected item
	*/
  public int getIndexList()
  {
    return( fIndexList);
  } // getIndexList();

	/**
	Goto the next item.
	*/
  public void nextItem()
  {
    if ( fItemList.size() == 0)
    {
      fIndexList = -1;
      Beep.beep();
      infoText();
    } // no entries
    else
    {
      if ( getText().equals( getItemText()) == false)
      {
        setText( getItemText());
        infoItem();
      } // current not same as item, so move to current
      else
      {
        fIndexList++;

        if ( fIndexList > fItemList.size() - 1)
        {
          fIndexList = fItemList.size() - 1;
          Beep.beep();
          infoItem();
        } // at the end of list
        else
        {
          setText( getItemText());
          infoItem();
        } // move to next item
      } // current same as item, so move on
    } // there are entries
  } // nextItem
  
	/**
	Goto the previous item in the list.
	*/
  public void previousItem()
  {
    if ( fItemList.size() == 0)
    {
      fIndexList = -1;
      Beep.beep();
      infoText();
    } // no entries
    else
    {
      if ( getText().equals( getItemText()) == false)
      {
        setText( getItemText());
        infoItem();
      } // current not same as item, so move to current
      else
      {
        fIndexList--;

        if ( fIndexList < 0)
        {
          fIndexList = 0;
          Beep.beep();
          infoItem();
        } // at the start of list
        else
        {
          setText( getItemText());
          infoItem();
        } // move to previous item
      } // current same as item, so move back
    } // there are entries
  } // previousItem

	/**
	Goto the last item in the list.
	*/
  public void lastItem()
  {
    if ( fItemList.size() == 0)
    {
      fIndexList = -1;
      Beep.beep();
      infoText();
    } // no entries
    else
    {
      fIndexList = fItemList.size() - 1;
      setText( getItemText());
      infoItem();
    } // there are entries
  } // lastItem()

	/**
	Goto the first item in the list.
	*/
  public void firstItem()
  {
    if ( fItemList.size() == 0)
    {
      fIndexList = -1;
      Beep.beep();
      infoText();
    } // no entries
    else
    {
      fIndexList = 0;
      setText( getItemText());
      infoItem();
    } // there are entries
  } // firstItem()

	/**
	Combo list entry
	*/
  private static class Item
  {
    public String caption;
    public String text;
    public Object object;
  } // Item
} // SCEditCombo
