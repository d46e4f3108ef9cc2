package dalneNix.swing.keyboard.alphanumeric;

import core.utilities.Beep;

import main.hub.STTSControlHub;
import main.support.SStringBufferProcessing;
import main.utilities.ClipboardUtilities;
import main.utilities.ClipboardUtilitiesException;

import selbeMex.hub.TCTTSHub;

/**
 * This class provides independent editing functionality for one
 * block of characters. An instance of SIndependentEdit provides methods for editing text
 * independently of HBCOptionPane and HBCInternalFrame. The main purpose for this class is to
 * allow the Braille grid manager to edit one word at a time.
 *
 */
public class SIndependentEdit
{
  /**
   * Holds the text, cursor index and selection; every edit and cursor move in this class goes
   * through it.
   */
  private SStringBufferProcessing fSBP;           // A block of text to be edited
  private ClipboardUtilities fClipboard;       
  /**
   * Chooses between insert and replace for both typed characters and pasted text.
   */
  private boolean fInsertMode = true; // True for insert mode, false for
                                      // replace mode
  private boolean fPasswordMode = false; // Speak characters as asterisks
  
  // Read-only mode to prevent write actions
  private boolean fReadOnly = false;
  /**
   * Spoken by infoReadOnly whenever an edit is refused; setReadOnlyMessage replaces it.
   */
  private String fReadOnlyMessage = "Cannot edit, read only";

  /**
   * Constructor
   */
  public SIndependentEdit()
  {
    // Initialise text buffer
    fSBP = new SStringBufferProcessing();
    
    // Get clipboard utilities
    fClipboard = new ClipboardUtilities();
  }

  /**
   * Return the text in the edit window, as a string
   * @return The text from the edit window
   */
  public String getText()
  {
    return fSBP.getText();
  }

  /**
   * Set the text in the edit window and text element index to the end
   * @param text text to set in the text buffer
   */
  public void setText( String text )
  {
    fSBP.setText( text );
  }  

  /**
   * Turn password mode on or off. When on, characters are spoken as "star".
   * @param mode If true, characters are spoken as "star", if false, they are
   *             spoken normally.
   */
  public void setPasswordMode(boolean mode)
  {
    fPasswordMode = mode;
  }
  
  /**
   * Set read-only status for the edit window. When set, the window
   * cannot be edited
   * @param status If true read only mode is turned on
   */
  public void setReadOnly( boolean status )
  {
    fReadOnly = status;
  }

  /**
   * Process a Ctrl+A action. This selects all the text in the buffer.
   */
  public void processSelectAll()
  {
    // Select the text
    if (fSBP.selectAll())
    {
    	TCTTSHub.speak("All characters selected"); 
    }
    else
    {
    	// A false result from selectAll is reported as having nothing to select.
    	TCTTSHub.speak("Nothing to select");
    }
  }

  /**
   * Process a Ctrl+C action. This copies the selected text to the clipboard.
   */
  public void processCopy()
  {
    // Copy the selected text to clipboard
    String text = fSBP.copy();
    // copy returns null when nothing is selected; the clipboard is then left unchanged.
    if (text == null)
    {
    	TCTTSHub.speak("No selection to copy to clipboard");
    }
    else
    {
      // Place the text in the clipboard
      fClipboard.setContent(text);
      TCTTSHub.speak("Selection copied to clipboard");
    }
  }
  /**
   * Process a Ctrl+V action. This pastes the clipboard to the text at the
   * current buffer position. Any selection is cleared first, and the clipboard
   * text is inserted or overtyped depending on the insert mode.
   */
  public void processPaste()
  {
    // Make sure that the text is editable
    if( fReadOnly )
    {
      // Checked before the selection is cleared, so a refused paste leaves the selection and
      // buffer as they were.
      infoReadOnly();
      return;
    }

    // Get the text from the clipboard
    String text;

    // Clear any selection
    clearSelection();
    // The selection is only cleared, not deleted, so pasted text goes in at the cursor instead of
    // replacing it. It stays cleared even if reading the clipboard fails. After insert or replace,
    // the cursor is advanced by the pasted length, e.g. 3 characters pasted at index 2 leave it at
    // 5.
    try
    {
      // Get the clipboard contents
      text = fClipboard.getContent();
    }
    catch (ClipboardUtilitiesException e)
    {
    	// Nothing is inserted and the cursor stays where it was.
    	TCTTSHub.speak("Clipboard error");
      return;
    }

    // Is there text to paste?
    if (text.equals(""))
    {
    	// An empty clipboard leaves the buffer and cursor unchanged.
    	TCTTSHub.speak("Nothing to paste from clipboard");
      return;
    }

    // Convert the results to a char array
    char[] chars = text.toCharArray();

    // Execute the paste action
    if (fInsertMode)
    {
      // Insert the text
      insert( chars );
    }
    else
    {
      // Overtype the text
      replace( chars );
    }

    // Advance the cursor position
    fSBP.setIndex( fSBP.getIndex() + text.length() );

    // Provide feedback on the paste action
    TCTTSHub.speak("Text copied from clipboard");
  }

  /**
   * Process a Ctrl+X action. This cuts the selected text to the clipboard.
   */
  public void processCut()
  {
    // Make sure the item is editable
    if( fReadOnly )
    {
      infoReadOnly();
      return;
    }

    // Copy the selected text to clipboard
    String text = fSBP.copy();
    // With no selection, neither the clipboard nor the buffer changes.
    if (text == null)
    {
    	TCTTSHub.speak("No selection to cut to clipboard");
    }
    else
    {
      // Place the text in the clipboard
      fClipboard.setContent( text );

      // Delete the selection
      fSBP.delete();

      // Spoken only after the text is in the clipboard and the selection is deleted. Copying must
      // come first, because delete removes the selected text.
      TCTTSHub.speak("Selection cut to clipboard");
    }
  }

  /**
   * Process a backspace action. This may be deleting selected text, or deleting
   * the character to the left of the text cursor.
   */
  public void processBackspace()
  {
    // Make sure that the text is editable
    if( fReadOnly )
    {
      infoReadOnly();
      return;
    }

    // If text is selected, remove it
    if (deleteSelection())
    {
    	// Removing a selection counts as the whole backspace; the character to the left of it is
    	// kept.
    	infoItem(true); 
    }
    else
    {
      // For empty text or first character, beep.
      if (fSBP.getIndex() == 0)
      {
        // At index 0 there is nothing to the left, so the buffer is untouched. Otherwise the
        // cursor steps left, the character under it is spoken, and then it is deleted. Speaking
        // before deleting is what makes the speech name the removed character.
        Beep.beep();
        return;
      }

      // Move to previous char
      previousChar();

      // Provide feedback on the character
      infoItem(true);

      // Delete the character
      fSBP.delete();
    }
  }

  /**
   * Process a request to clear the text.
   */
  public void processClear()
  {
    // Make sure that the text is editable
    if( fReadOnly )
    {
      infoReadOnly();
      return;
    }

    // Highlight all of the text
    fSBP.selectAll();

    // Try to delete the text
    if (!fSBP.delete())
    {
      // A failed delete only beeps. Feedback still follows so the user hears the resulting state.
      Beep.beep();
    }

    // Provide feedback on the result
    infoItem(true);
  }

  /**
   * Process a delete action. Delete the character after the text cursor.
   */
  public void processDelete()
  {
    // Make sure that the text is editable
    if( fReadOnly )
    {
      infoReadOnly();
      return;
    }

    // Try to delete text
    if (!fSBP.delete())
    {
      Beep.beep();
    }

    // Provide feedback on the result
    infoItem(true);
  }

  /**
   * Toggles insert/overtype mode. It is refused in read-only mode even though it changes no text.
   */
  public void processInsert()
  {
    // Make sure that the text is editable
    if( fReadOnly )
    {
      infoReadOnly();
      return;
    }

    // Toggle the insert mode
    toggleInsertMode();
  }

  /**
   * Process a key action for the 'home' key. This moves the cursor to the start
   * of the text
   */
  public void processHome()
  {
    // Clear any selection
    clearSelection();

    // Move to the start of the text
    first();

    infoItem(true);
  }

  /**
   * Process a key action for the 'end' key. This moves the cursor to the end of
   * the text
   */
  public void processEnd()
  {
    // Clear any selection
    clearSelection();

    // Move to the end of the text
    last();

    infoItem(true);
  }

  /**
   * Process a key action for the left arrow key. This moves the cursor
   * to the previous character.
   */
  public void processLeft()
  {
    // Clear any selection
    clearSelection();

    // Move to the previous character
    previousChar();
    // previousChar beeps at the start of the text, but the character under the cursor is still
    // spoken.
    infoItem(true);
  }

  /**
   * Process a key action for the right arrow key. This moves the cursor
   * to the next character.
   */
  public void processRight()
  {
    // Clear any selection
    clearSelection();

    // Move to the next character
    nextChar();

    infoItem(true);
  }

  /**
   * Process a key action for the up arrow key. This clears any selection
   * and speaks the whole text.
   */
  public void processUp()
  {
    // Clear any selection
    clearSelection();

    // Speak the whole text
    infoText();
  }

  /**
   * Process a key action for the down arrow key. This clears any selection
   * and speaks the whole text.
   */
  public void processDown()
  {
    // Clear any selection
    clearSelection();

    // Speak the whole text
    infoText();
  }

  /**
   * Process a request to provide information about the current
   * block element and select the block.
   */
  public void processCurrentBlock()
  {
    // Clear any selection
    clearSelection();

    // Select the current word
    String text = fSBP.getCurrentBlock();

    // Provide feedback on the block
    infoText(text);
  }

  /**
   * Process a request to provide information about the next
   * block element, select the block and move the cursor to
   * that block.
   */
  public void processNextBlock()
  {
    // Clear any selection
    clearSelection();

    // Select the next block of text
    String text = fSBP.getNextBlock();

    // Any word to provide feedback for?
    if (text == null)
    {
      // Just get the current word
      text = fSBP.getCurrentBlock();
      // The beep signals that there is no further block; the current block is spoken instead.
      Beep.beep();

      // If there is no current word, return
      if (text == null)
      {
        // With no current block either, only the beep is given.
        return;
      }
    }

    // Provide feedback on the newly selected block
    infoText(text);
  }

  /**
   * Process a request to provide information about the previous
   * block element, select the block and move the cursor to
   * that block.
   */
  public void processPreviousBlock()
  {
    // Clear any selection
    clearSelection();

    // Select the previous block of text
    String text = fSBP.getPreviousBlock();

    // Any word to provide feedback for?
    if (text == null)
    {
      // Just get the current word
      text = fSBP.getCurrentBlock();
      // The beep signals that there is no earlier block; the current block is spoken instead.
      Beep.beep();

      // If there is no current word, return
      if (text == null)
      {
        return;
      }
    }

    // Provide feedback on the newly selected block
    infoText(text);
  }

  /**
   * Process a request to toggle echo mode.
   */
  public void processEchoMode()
  {
    // Toggle text echo mode
    if (STTSControlHub.getTextEchoMode() ) 
    {
      // Turn text echo off
      STTSControlHub.setTextEchoMode( false );
      // Echo mode is held by STTSControlHub, not by this instance; processChar reads it from
      // there.
      TCTTSHub.speak("Text echo, Off");
    }
    else
    {
      // Turn text echo on
      STTSControlHub.setTextEchoMode( true );
      TCTTSHub.speak("Text echo, On");
    }
  }

  /**
   * Process SUEBKeyboardListener generated key action which does not have an 'actionListener'
   * associated with it.
   * @param character character that was typed
   */
  public void processChar( char character )
  {
    // Make sure that the text is editable
    if( fReadOnly )
    {
      infoReadOnly();
      return;
    }

    // Delete any selected text
    deleteSelection();

    //create new array for replace or insert character method
    char [] c = new char[1];
    // A one-element array lets typing share the insert/replace path with paste.
    c[0] = character;

    // Execute rest of action
    if (fInsertMode)
    {
      // Insert the char 
      insert(c);
    }
    else
    {
      // Overtype the char 
      replace(c);
    }

    // Echo speaks the character under the cursor before nextChar moves past it, so the user hears
    // the character just typed.
    if( STTSControlHub.getTextEchoMode() )
    {
      // We are in echo mode, so echo the typed char
      infoItem(true);
    }
    // Moves the cursor past the typed character. nextChar may step past the end of the text so the
    // next character is appended.
    nextChar();
  }
  
  /**
   * Process a text set action. The given text is added at the current
   * cursor position and the cursor is moved past it.
   * 
   * @param text the string to set
   */
  public void processSetText(String text)
  {
    // Make sure that the text is editable
    if( fReadOnly )
    {
      infoReadOnly();
      return;
    }

    // Remember the current text and cursor position
    String previousText = getText();
    // Text and index are captured first because deleteAll empties the buffer.
    int previousTextIndex = getIndex();
    
    // We delete all of the text because it has already been "typed" 
    // however this method does not take into account text selection at all
    deleteAll();
    
    int previousTextLength = previousText.length();
    // For empty text, or a cursor at the end, the new text is simply appended.
    if (previousTextLength == 0 || previousTextIndex == previousTextLength)
    {
      //if no text in box or we are at the end then simplify 
      // the setting of the text
      setText(previousText + text);
      setIndex(getText().length());
    }
    else
    {
      // split at index
      String startText = previousText.substring(0, previousTextIndex);
      // Example: "hello" with the cursor at 2 and text "XY" gives "heXYllo" with the cursor at 4.
      String endText = previousText.substring(previousTextIndex);
      
      setText(startText + text + endText);
      setIndex(previousTextIndex + text.length());
    }
    
    // speak character/text just entered
    if (text.equals(" "))
    {
      // A single space is spoken as the word "space".
      TCTTSHub.speakAsyncAlways("space");
    }
    else
    {
      // Strip any contraction markers
      boolean contractionMarked = false;
      // Braces mark contractions. They are removed only from the spoken copy; the buffer keeps
      // them.
      if (text.contains("{"))
      {
        contractionMarked = true;
        text = text.replaceAll("\\{", "");
        text = text.replaceAll("\\}", "");
      }
      // Unmarked text longer than 2 characters is spoken as a word. Shorter, contraction-marked or
      // password text is spelled out.
      if (text.length() > 2 && !contractionMarked && !fPasswordMode)
      { 
      	TCTTSHub.speakAsync(text);
      }
      else
      {
        // Speak the characters one by one
        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < text.length(); n++)
        {
          // Characters are separated by spaces so each is spoken on its own, e.g. "ab" becomes "a
          // b". In password mode each becomes "*", so only the count is heard.
          sb.append((fPasswordMode ? "*" : text.substring(n, n + 1)) + " ");
        }
      	TCTTSHub.speakAsync(sb.toString().trim());
      }
      
    }
  }
  
  /**
   * Delete all the text in the text buffer.
   */
  public void deleteAll()
  {
    fSBP.deleteAll();
  }
  
  /**
   * If there is selected text, delete it.
   * If there was nothing to delete, return false, otherwise return true.
   */
  private boolean deleteSelection()
  {
    // Delete any selected text
    if( fSBP.isTextSelected() )
    {
      // Delete the selected text
      fSBP.delete();
      // true tells callers the selection removal was the whole action.
      return true;
	}
	return false;
  }
  
  /**
   * Move to the next character. This will move past the end of the text so that
   * a character may be appended. Beeps if unable to move.
   */
  public void nextChar()
  {
    if( !fSBP.nextChar() )
    {
      Beep.beep();
    }
  }

  /**
   * Move to the previous character. Beeps if at the start of the text and
   * unable to move.
   */
  public void previousChar()
  {
    if (!fSBP.previousChar())
    {
      Beep.beep();
    }
  }

  /**
   * Unlike nextChar and previousChar, this and last never beep.
   */
  public void first()
  {
    // Move to the start of the text
    fSBP.firstChar();
  }

  public void last()
  {
    // Move to the end of the text
    fSBP.lastChar();
  }

  /**
   * Toggle between insert and overtype mode
   */
  public void toggleInsertMode()
  {
    if (fInsertMode)
    {
      // Turn insert mode off
      fInsertMode = false;
      TCTTSHub.speak("Insert mode, off");
    }
    else
    {
      // Turn insert mode on
      fInsertMode = true;
      TCTTSHub.speak("Insert mode, on");
    }
  }

  /**
   * Insert a string of chars at the current text position.
   * @param chars The chars to insert in the edit buffer
   */
  public void insert(char [] chars)
  {
    fSBP.insert(chars);
  }

  /**
   * Write a set of chars at the current text position, replacing existing chars.
   * @param chars The chars to append to the edit buffer
   */
  public void replace(char [] chars)
  {
    fSBP.replace(chars);
  }

  /**
   * Return the position of the current text cursor in the edit buffer
   * @return Position in buffer
   */
  public int getIndex()
  {
    return fSBP.getIndex();
  }
  /**
   * Set a position in the edit buffer to position the current text cursor
   * @param index Position in buffer
   */
  public void setIndex( int index )
  {
    fSBP.setIndex( index );
  }

  /**
   * If there is text selected, remove highlighting. Also provide feedback to say
   * that there is no longer text selected.
   */
  private void clearSelection()
  {
    // Clear any selection
    if( fSBP.resetSelectionMarkers() )
    {
      // Provide feedback that there is no longer a selection
    	TCTTSHub.speak("Selection cleared");
    }
  }

  /**
   * Speak the text in the buffer with character feedback
   */
  public void infoText()
  {
	//Get the text to be spoken
    String text = fSBP.getText();
    infoText(text);
  }
  
  /**
   * Speak the text with character feedback
   */
  public void infoText( String text )
  {
    // Cancel any speaking in progress
	  TCTTSHub.cancel();

	  //Make sure there is text to speak
    if ((text == null) || (text.equals("")))
    {
    	// null and empty text are both spoken as "blank".
    	TCTTSHub.speakAsyncAlways("blank");
        return;
    }

    // Speak a space character
    if( text.matches("[ ]+") )
    {
    	// Text made only of spaces is spoken as a single "space", whatever the count.
    	TCTTSHub.speakAsyncAlways("space");
      return;
    }
    
    // A fixed five stars is spoken, so the spoken length does not depend on the text.
    if( fPasswordMode )
    {
      // Replace the text with a string of 'stars'
      text = "*****";
    }
    
    //Speak the text
    TCTTSHub.speakAsyncAlways(text);
  }
  
  
  /**
   * Speak the selected character and give character feedback, ie
   * Say character if a letter, or name of character if not a letter,
   * or do something appropriate for an empty text field
   */
  public void infoItem(boolean delayedMode)
  {
	  // Cancel any speaking in progress
	  TCTTSHub.cancel();

    // Initialise feedback
    String charString = null;

    // If there are no characters, or
    // the cursor is at the end of the text, speak a blank
    if (fSBP.getBufferLength() == 0)
    {
      // An empty buffer gives "No text"; a cursor just past the last character gives "blank".
      charString = "No text";
    }
    else if (fSBP.getIndex() == fSBP.getBufferLength() )
    {
      charString = "blank";
    }
    else
    {
      // Get the next char
      char value = fSBP.getCurrentChar();

      // Was there a character to read
      if (value == '\0')
      {
        // A '\0' from getCurrentChar is treated as no character.
        charString = "No text";
      }
      else
      {
        // Get a string representation of the character
        charString = String.valueOf(value);
      }
      // The space check runs before the password check, so password mode overrides it with "*".
      if( charString.equals(" ") )
      {
        charString = "space";
      }
      if( fPasswordMode )
      {
        // We are in password mode, so speak a star
        charString = "*";
      }
    }

    // Speak the character
    TCTTSHub.speakAsyncAlways(charString);
  }

  /**
   * Set an alternative message to speak when in read-only mode
   * @param message Message to speak
   */
  public void setReadOnlyMessage( String message )
  {
    fReadOnlyMessage = message;
  }
  
  /**
   * If the read-only edit mode is set, prevent editing and provide feedback
   */
  private void infoReadOnly()
  {
    // Cancel any speaking in progress
	TCTTSHub.cancel();

    // Speak the edit component read-only message
	TCTTSHub.speakAsyncAlways(fReadOnlyMessage);

    // Indicate an invalid action with a beep
    Beep.beep();
  }
}
