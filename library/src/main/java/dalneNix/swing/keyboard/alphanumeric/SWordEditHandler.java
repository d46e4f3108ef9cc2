package dalneNix.swing.keyboard.alphanumeric;

import core.utilities.StackTrace;

import dalneNix.swing.keyboard.SGridState;
import dalneNix.swing.keyboard.SKeyboardState;
import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb.SUEBContractionProcessor;

import log.common.CascadingLoggerInterface;

import selbeMex.hub.TCTTSHub;

/**
 * Routes key, control and edit actions to one edit component. Before text leaves the word through
 * navigation, copy or cut, it expands any Grade 2 contractions typed since the last expansion.
 */
public class SWordEditHandler
{
  //Performs logging for this class
  private CascadingLoggerInterface log;

  private static SWordEditHandler fWordEditHandler = null;
  
  private SIndependentEdit fWordEdit;
  private SUEBContractionProcessor fContractionProcessor;
  private SAlphanumericInputModifierManager fModifierManager;
  
  /**
   * Set whenever text may have arrived unexpanded, by typing or pasting. It is cleared only after
   * a Grade 2 expansion. Outside Grade 2 it stays set, so each later call to expandAsRequired
   * compares the text again and finds it unchanged.
   */
  private boolean fTextAddedSinceLastExpansion = false;

  private SWordEditHandler( CascadingLoggerInterface logger)
  {
    //Clone the logger for this class
    log = logger.clone( this.getClass() );
    
    // Get a new word edit component
    fWordEdit = new SIndependentEdit();
    
    //Create a contraction processor
    fContractionProcessor = new SUEBContractionProcessor();
    
  //Get a reference to the modifier manager
    fModifierManager = SAlphanumericInputModifierManager.getInstance();

  }

  /**
   * Get an instance of the word edit handler.
   * 
   * @return The single instance of this WordEditHandler.
   */
  public static synchronized SWordEditHandler getInstance( CascadingLoggerInterface logger )
  {
    // Only the first caller's logger is used. Later calls get the existing instance, and the
    // logger they pass is ignored.
    if( fWordEditHandler == null )
    {
      fWordEditHandler = new SWordEditHandler( logger );
    }
  
    return fWordEditHandler;
  
  }

  /**
   * The key text goes straight to the edit component without expansion. Only the flag records that
   * expansion is now pending.
   */
  public void keyAction( String keyIdentifier )
  {
    // Set the text to the message edit box
    fWordEdit.processSetText( keyIdentifier );
    
    // Note that text has been added
    fTextAddedSinceLastExpansion = true;

  }
  
  public void ctrlAction( String keyIdentifier )
  {
    //Handle control+key actions
    try
    {
      switch( keyIdentifier )
      {
        // Select all
        case "a":
          fWordEdit.processSelectAll();
          return;
    
        // Copy to clipboard
        case "c":
          
          //Expand any contracted text
          expandAsRequired();
          
          // Expanding first means the clipboard receives the expanded word rather than the
          // contracted chords.
          fWordEdit.processCopy();
          return;
    
        // Paste from clipboard
        case "v":
          // Pasted text is marked as added, so the next navigation or copy also runs expansion
          // over it.
          fWordEdit.processPaste();
          
        //Note that text has been added
          fTextAddedSinceLastExpansion = true;
          return;
    
        // Cut to clipboard
        case "x":
          //Expand any contracted text
          expandAsRequired();
          
          fWordEdit.processCut();
          return;
       
          // Handle an unrecognised keystroke
        default:
        {
          // Unrecognised Ctrl keys are announced by speech rather than raising an error, so the
          // user hears that nothing happened.
          TCTTSHub.speakAsyncAlways( "Ctrl plus " + keyIdentifier + "Keystroke not recognized" );
          break;
        }
      }
    }
    catch( Exception ex )
    {
      log.error( "Error in ctrlAction method:\n" + StackTrace.stackToString(ex));
    }
  
  }
  
  public void shiftPlusCtrlAction( String keyIdentifier )
  {
    // Handle an unrecognised keystroke
    TCTTSHub.speakAsyncAlways( "Ctrl plus Shift plus " + keyIdentifier + "Keystroke not recognized" );
  }
  
  public void editAction( String keyIdentifier, SGridState.Modifiers modifier )
  {
    // Handle edit key actions
    try
    {
      switch( keyIdentifier )
      {
        // backspace
        case "Backspace":
          // Backspace does not set the pending-expansion flag, because it removes text rather than
          // adding unexpanded text.
          fWordEdit.processBackspace();
          return;
    
        // delete; with a modifier it toggles insert mode
        case "Delete":
          // A null modifier throws here, and the catch below logs it instead of propagating.
          if( modifier.equals( SGridState.Modifiers.NONE ) )
          {
            fWordEdit.processDelete();
          }
          else
          {
            fWordEdit.processInsert();
          }
          return;
    
        // home key
        case "Home":
          //Expand any contracted text
          expandAsRequired();
          
          fWordEdit.processHome();
          return;
    
        // end key
        case "End":
          //Expand any contracted text
          expandAsRequired();
          
          fWordEdit.processEnd();
          return;
    
        // left arrow key
        case "Left":
          //Expand any contracted text
          expandAsRequired();
          
          // Moving the cursor ends the current word, so pending contractions are expanded before
          // the cursor leaves it.
          fWordEdit.processLeft();
          return;
    
        // right arrow key
        case "Right":
          //Expand any contracted text
          expandAsRequired();
          
          fWordEdit.processRight();
          return;
    
        // clear message box
        case "Clear":
          fWordEdit.processClear();
          return;
    
        // insert key
        case "Insert":
          fWordEdit.processInsert();
          return;
    
        // select all
        case "Select all":
          fWordEdit.processSelectAll();
          return;
    
        // paste from clipboard
        case "Paste":
          fWordEdit.processPaste();
          
        //Note that text has been added
          fTextAddedSinceLastExpansion = true;
          return;
    
        // Copy text to clipboard
        case "Copy":
          //Expand any contracted text
          expandAsRequired();
          
          fWordEdit.processCopy();
          return;
    
        // Cut text
        case "Cut":
          //Expand any contracted text
          expandAsRequired();
               
          fWordEdit.processCut();
          return;
          
          // Handle an unrecognised keystroke
        default:
        {
          TCTTSHub.speakAsyncAlways( "Edit plus " + keyIdentifier + "Keystroke not recognized" );
          break;
        }
      }
    }
    catch( Exception ex )
    {
      log.error( "Error in editAction method:\n" + StackTrace.stackToString(ex));
    }
  
  }

  public String getText()
  {
    return fWordEdit.getText();
  }

  public void deleteAll()
  {
    fWordEdit.deleteAll();
  }

  /**
   * Process a word editing request. This expands the current
   * contracted word.
   */
  public void processWordEdit()
  {
    // Are we dealing with a Grade 2 Braille contraction?
    if( SKeyboardState.isBrailleTypeUserGrade2() )
    {
      // Expand the current word and exit from word edit
      processWordEditContracted();
    }
  }
  
  /**
   * Process a word editing request using UEB Grade 2
   * contractions. Expand the current word and exit word edit
   */
  private void processWordEditContracted()
  {
    //Get the corresponding expanded text
    String text = fContractionProcessor.processContractedWord( fWordEdit.getText() );
 
    //Remove old contracted text
    fWordEdit.deleteAll();
    
    //The Braille contraction should retain any uppercase lettering (as the shift keys presumably should still be used before Braille chords for uppercase words)
    //To this end, action any shift modifiers before leaving the block element
    if( SGridState.getModifier().equals( SGridState.Modifiers.SHIFT ) )
    {
      //Check whether the keyboard locked into modifier shift mode
      if( fModifierManager.getModifierLock() )
      {
        //For modifier lock, uppercase the whole word
        text = text.toUpperCase();
      }
      else
      {
        //Is the first character a letter?
        if (fModifierManager.isFirstCharLetter( text ) )
        {
          //Yes, so uppercase the first letter exclusively for the word (unless locked into shift mode!)
          String firstCharString = text.substring( 0, 1 );
          // Only the first character is uppercased, for example "word" becomes "Word". A locked
          // shift uppercases the whole word instead.
          firstCharString = firstCharString.toUpperCase();
          text = firstCharString + text.substring( 1 );
          
          //Also reset the modifier after a shifted character select, so that an uppercase
          //character changes the shift mode back to none
          fModifierManager.resetModifierConditionally();
        }
      }
    }

    //Set the edit component
    fWordEdit.setText( text );

    //Move cursor to end of text
    fWordEdit.setIndex( text.length() );
    
    //Reset the additional text flag
    fTextAddedSinceLastExpansion = false;
  }
  
  /**
   * Expands the current contracted word.
   * 
   * @return True - the word was expanded.<br>
   *         False - the word was NOT expanded.
   */
  public boolean expandAsRequired()
  {
    //Check whether the user has added any text since last being expanded
    if( fTextAddedSinceLastExpansion == false  )
    {
      //Text has not been added, so there is nothing to select or expand
      return false;
    }
    
    //Get the current, contracted word
    String contractedText = getText();
    
    // Process the contraction
    processWordEdit();
    
    // Check if the text changed
    String expandedText = getText();
    // The comparison ignores case, so a word that only gained capitals from the shift handling is
    // not announced as expanded. For example, "the" becoming "The" returns false.
    if( !contractedText.toLowerCase().equals( expandedText.toLowerCase() ) )
    {
      // The word was changed
      TCTTSHub.speakAsyncAlways( "Word expanded to " + expandedText );
      return true;
    }
    else
    {
      // The word was not changed
      return false;
    }
  }
}
