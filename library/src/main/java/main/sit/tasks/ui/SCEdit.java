package main.sit.tasks.ui;

import core.utilities.Beep;

import main.hub.STTSControlHub;
import main.kernal.SCommand;
import main.kernal.SKeyCommand;
import main.support.SStringBufferProcessing;
import main.utilities.ClipboardUtilities;
import main.utilities.ClipboardUtilitiesException;

import selbeMex.hub.TCTTSHub;

//simple edit control scontrol (one line only)
public class SCEdit extends SControl 
{
  private SStringBufferProcessing fSBP;
  private ClipboardUtilities fClipboard;
  private boolean fInsertMode = true;
  private boolean fPasswordMode = false;
  private boolean fReadOnly = false;
  private String fReadOnlyMessage = "Cannot edit, read only";

  public SCEdit()
  {
    super();
    setType("Edit");
    fSBP = new SStringBufferProcessing();
    fClipboard = new ClipboardUtilities();
  }

  public String getText()
  {
    return fSBP.getText();
  }

  public void setText(String text)
  {
    fSBP.setText(text);
  }

  //returns true if text was or currently is selected
  public boolean selectAll()
  {
    return fSBP.selectAll();
  } //end of selectAll method

  public void setPasswordMode(boolean status)
  {
    fPasswordMode = status;
  }

  public void setReadOnly(boolean status)
  {
    fReadOnly = status;
  } //end of setReadOnly method

  @Override
  public boolean processMain(SCommand c)
  {
    if (super.processMain(c))
      return true;
    if (c.type == '\u0001')
    {
      if (c.function == '\0')
      {
        Beep.beep();
      }
      else if (c.function == '\u00c2')
      {
        //do nothing
      }
      else if (c.function == '\u00c0')
      {
        clearSelection();
        infoText();
      }
      else if (c.function == '\u00c1')
      {
        clearSelection();
        infoText();
      }
      else if (c.function == '\u0013')
      {
        clearSelection();
        infoText();
      }
      else if (c.function == '\u00be')
      {
        clearSelection();
        nextChar();
        infoItem(true);
      }
      else if (c.function == '\u00bf')
      {
        clearSelection();
        previousChar();
        infoItem(true);
      }
      else if(c.function == 'd') //toggle insert/overtype mode
      {
        if (fReadOnly)
          {infoReadOnly(); return false;}
        toggleInsertMode();
      }
      else if(c.function == '_') //delete current character
      {
        if (fReadOnly)
          {infoReadOnly(); return false;}
        if(!fSBP.delete())
          Beep.beep();
        infoItem(true);
      }
      else if (c.function == 'U') //typed character
      {
        if (fReadOnly)
          {infoReadOnly(); return false;}
        if(c instanceof SKeyCommand)
        {
          deleteSelection();
          char[] b = new char[1];
          b[0] = ((SKeyCommand) c).character;
          if(fInsertMode)
            insert(b);
          else
            replace(b);
          if (STTSControlHub.getTextEchoMode())
          {
            infoItem(true);
          }
          nextChar();
        }
      }
      else if (c.function == 'c') //delete previous character
      {
        if (fReadOnly)
          {infoReadOnly(); return false;}
        if(deleteSelection())
        {
          infoItem(true);
          return true;
        }
        if (fSBP.getIndex() == 0)
        {
          Beep.beep();
          return false;
        }
        previousChar();
        infoItem(true);
        fSBP.delete();
      }
      else if (c.function == 'V')
      {
        clearSelection();
        first();
        infoItem(true);
      }
      else if (c.function == 'Z')
      {
        clearSelection();
        last();
        infoItem(true);
      }
      else if (c.function == 'I') //info current block
      {
        clearSelection();
        String text = fSBP.getCurrentBlock();
        infoText(text);
      }
      else if(c.function == 'D')
      {
      }
      else if(c.function == 'J')
      {
      }
      else if(c.function == 'E') //info next block
      {
        clearSelection();
        String text = fSBP.getNextBlock();
        if (text == null)
        {
          text = fSBP.getCurrentBlock();
          Beep.beep();
          if (text == null)
            return false;
        }
        infoText(text);
      }
      else if (c.function == 'F') //info previous block
      {
        clearSelection();
        String text = fSBP.getPreviousBlock();
        if(text == null)
        {
          text = fSBP.getCurrentBlock();
          Beep.beep();
          if (text == null)
            return false;
        }
        infoText(text);
      }
      else if (c.function == 'e') //copy selected (or only) to clipboard
      {
        String text = fSBP.copy();
        if (text == null)
          TCTTSHub.speak("No selection to copy to clipboard");
        else
        {
          fClipboard.setContent(text);
          TCTTSHub.speak("Selection copied to clipboard");
        }
      }
      else if (c.function == 'h') //cut selected (or only) to clipboard
      {
        if (fReadOnly)
          {infoReadOnly(); return false;}
        String text = fSBP.copy();
        if (text == null)
          TCTTSHub.speak("No selection to cut to clipboard");
        else
        {
          fClipboard.setContent(text);
          fSBP.delete();
          TCTTSHub.speak("Selection cut to clipboard");
        }
      }
      else if (c.function == 'i') //insert text from clipboard
      {
        if (fReadOnly)
          {infoReadOnly(); return false;}
        clearSelection();
        String text;
        try
        {
          text = fClipboard.getContent();
        }
        catch(ClipboardUtilitiesException ex)
        {
          getParentTask().getInterface().getApplication().errorMessage("Clipboard error\n" + ex.toString());
          TCTTSHub.speak("Clipboard error");
          return false;
        }
        if (text.equals(""))
        {
          TCTTSHub.speak("Nothing to paste from clipboard");
          return false;
        }
        char[] b = text.toCharArray();
        if(fInsertMode)
          insert(b);
        else
          replace(b);
        fSBP.setIndex(fSBP.getIndex() + text.length());
        TCTTSHub.speak("Text copied from clipboard");
      }
      else if (c.function == 'j') //select all
      {
        if (fSBP.selectAll())
          TCTTSHub.speak("All characters selected");
        else
          TCTTSHub.speak("Nothing to select");
      }
      else if (c.function == '\u000f') //toggle text echo mode
      {
        if (STTSControlHub.getTextEchoMode())
        {
          STTSControlHub.setTextEchoMode(false);
          TCTTSHub.speak("Text echo, Off");
        }
        else
        {
          STTSControlHub.setTextEchoMode(true);
          TCTTSHub.speak("Text echo, On");
        }
      }
    } //end of key pressed test
    return false;
  } //end of processMain method

  public void deleteAll()
  {
    fSBP.deleteAll();
  }

  private boolean deleteSelection()
  {
    if (fSBP.isTextSelected())
    {
      fSBP.delete();
      return true;
    }
    return false;
  }

  public void nextChar()
  {
    if (fSBP.nextChar() == false)
      Beep.beep();
  }

  public void previousChar()
  {
    if (fSBP.previousChar() == false)
      Beep.beep();
  }

  public void first()
  {
    fSBP.firstChar();
  }

  public void last()
  {
    fSBP.lastChar();
  }

  /** Toggles insert mode and speaks the new state
  */
  public void toggleInsertMode()
  {
    if(fInsertMode)
    {
      fInsertMode = false;
      TCTTSHub.speak("Insert mode, off");
    }
    else
    {
      fInsertMode = true;
      TCTTSHub.speak("Insert mode, on");
    }
  }

	public void insert(char[] s)
  {
    fSBP.insert(s);
  }

	public void replace(char[] s)
  {
    fSBP.replace(s);
  }

  public int getIndex()
  {
    return fSBP.getIndex();
  }

  public void setIndex(int index)
  {
    fSBP.setIndex(index);
  }

  private void clearSelection()
  {
    if (fSBP.resetSelectionMarkers())
      TCTTSHub.speak("Selection cleared");
  }

  @Override
  public void info()
  {
    super.info();
    infoText();
    conditionalInfoTip();
  }

  public void infoText()
  {
    String text = fSBP.getText();
    infoText(text);
  }

  public void infoText(String text)
  {
    if (text == null || text.equals(""))
    {
      TCTTSHub.speak("blank");
    }
    else if (text.matches("[ ]+"))
    {
      TCTTSHub.speak("space");
    }
    else
    {
      if (fPasswordMode)
        text = "*****";
      TCTTSHub.speak(text);
    }
  }

  public void infoItem(boolean delayedMode)
  {
    String text = null;
    if (fSBP.getBufferLength() == 0)
      text = "No text";
    else if (fSBP.getIndex() == fSBP.getBufferLength())
      text = "blank";
    else
    {
      char c = fSBP.getCurrentChar();
      if (c == '\000')
        text = "No text";
      else
        text = String.valueOf(c);
      if (text.equals(" "))
        text = "space";
      if (fPasswordMode)
        text = "*";
    }
    TCTTSHub.setSpeak(false);
    TCTTSHub.setSpeak(true);
    TCTTSHub.speakAsync(text);
  }

  public void setReadOnlyMessage(String message)
  {
    fReadOnlyMessage = message;
  }

  private void infoReadOnly()
  {
    TCTTSHub.speakAlways(fReadOnlyMessage);
    Beep.beep();
  } //end of infoReadOnly method
} //end of class SCEdit
