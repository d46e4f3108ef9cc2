package main.sit.tasks.ui;

import core.utilities.Beep;

import java.util.ArrayList;
import java.util.List;

import main.hub.SDelayedMilaVia;
import main.hub.STTSControlHub;
import main.kernal.SCommand;
import main.kernal.SKeyCommand;
import main.support.SDelayedSearch;
import main.support.SDelayedSearchOperationInterface;

import selbeMex.hub.TCTTSHub;
import selbeMex.tts.TCTextProcessing;

public class SCCheckList extends SControl 
{
  private List<Item> fItemList = new ArrayList<Item>();
  private Item fInternalClipboard; //used to hold a cut item waiting for paste operation
  private int fIndex = -1;
  private int fNavigationUnit = 1;
  private boolean fNavigationUnitChangeEnabled = false;
  private int[] fNavigationUnitArray =
  {
    1
  }; //array of navigation units, depends on size of list
  private int fNavigationUnitIndex = 0; //index into navigation unit array
  private boolean fScrollChangeFlag = true; //set whenever the list scrolls, resets navigation unit array
  private boolean fRemoveUnderlines = false;
  private SDelayedSearchOperationInterface fSearchOperation;
  private String fListEmptyMessage = "List empty";

  public static class Item implements Cloneable
  {
    public String caption;
    public boolean check = false;
    public boolean deleteMarker = false;
    public String tag;
    public Object object;

    @Override
    public Object clone()
    {
      try
      {
        return super.clone();
      }
      catch(CloneNotSupportedException ex)
      {
        return null;
      }
    }
  } //end of nested class Item

  private class SearchOperation implements SDelayedSearchOperationInterface
  {
    @Override
    public void search(String s)
    {
      if (find(s))
        infoItem(false);
    }
  } //end of class SearchOperation

  public SCCheckList()
  {
    super();
    setType("Check List");
    fSearchOperation = new SearchOperation();
  }

  @Override
  public boolean processMain(SCommand c)
  {
    if (super.processMain(c))
      return true;
    if (c.type == '\u0001')
    {
      if (c.function == '\u00c2') //toggle check status
      {
        if (fItemList.size() == 0)
          return false;
        boolean status = getItemChecked();
        setItemChecked(!status);
        infoItem(true);
      }
      else if (c.function == '\u00c0')
      {
        next();
        infoItem(true);
      }
      else if (c.function == '\u00c1')
      {
        previous();
        infoItem(true);
      }
      else if (c.function == '\u00be')
      {
        nextNavigationUnit();
        infoNavigationUnit();
      }
      else if (c.function == '\u00bf')
      {
        previousNavigationUnit();
        infoNavigationUnit();
      }
      else if (c.function == 'V')
      {
        first();
        infoItem(true);
      }
      else if (c.function == 'Z')
      {
        last();
        infoItem(true);
      }
      else if (c.function == 'U') //typed character starts a delayed search
      {
        if (c instanceof SKeyCommand)
        {
          String next = Character.valueOf(((SKeyCommand) c).character).toString();
          SDelayedSearch.action(fSearchOperation,next);
        }
      }
    }
    return false;
  } //end of processMain method

  public void clear()
  {
    fItemList.clear();
    fIndex = -1;
  }

  public void add(String caption, boolean check, String tag, Object object)
  {
    Item item = new Item();
    item.caption = caption;
    item.check = check;
    item.tag = tag;
    item.object = object;
    fItemList.add(item);
    if (fIndex == -1)
      fIndex = 0;
  } //end of add method

  public void remove()
  {
    fItemList.remove(fIndex);
    if (fItemList.size() == 0)
      fIndex = -1;
    else
    if (fIndex > fItemList.size() - 1)
      fIndex = fItemList.size() - 1;
  }

  public int[] getNavigationUnitArray()
  {
    fNavigationUnit = 1;
    int size = fItemList.size();
    if (size < 1)
    {
      int[] array =
      {
        1
      };
      return array;
    }
    if (size > 50)
    {
      int[] array =
      {
        1, 5, 10, 50
      };
      return array;
    }
    if (size > 10)
    {
      int[] array =
      {
        1, 5, 10
      };
      return array;
    }
    if (size > 5)
    {
      int[] array =
      {
        1, 5
      };
      return array;
    }
    else
    {
      int[] array =
      {
        1
      };
      return array;
    }
  }

  public String getItemCaption()
  {
    if (fItemList.size() == 0)
      return "";
    return (String) fItemList.get(fIndex).caption;
  }

  //returns true on success
  public boolean setItemCaption(String caption)
  {
    if (fItemList.size() == 0)
      return false;
    fItemList.get(fIndex).caption = caption;
    return true;
  } //end of setItemCaption method

  public boolean getItemChecked()
  {
    if (fItemList.size() == 0)
      return false;
    return fItemList.get(fIndex).check;
  }

  public void setItemChecked(boolean check)
  {
    if (fItemList.size() == 0)
      return;
    fItemList.get(fIndex).check = check;
  }

  public Object getItemObject()
  {
    if (fItemList.size() == 0)
      return null;
    return fItemList.get(fIndex).object;
  }

  //returns true on success
  public boolean setItemObject(Object object)
  {
    if (fItemList.size() == 0)
      return false;
    fItemList.get(fIndex).object = object;
    return true;
  } //end of setItemObject method

  public String getItemTag()
  {
    if (fItemList.size() == 0)
      return null;
    return fItemList.get(fIndex).tag;
  }

  public void setTag(String tag)
  {
    if (fItemList.size() == 0)
      return;
    fItemList.get(fIndex).tag = tag;
  }

  public void next()
  {
    fScrollChangeFlag = true;
    if (fItemList.size() == 0)
    {
      fIndex = -1;
      Beep.beep();
      return;
    }
    fIndex = fIndex + fNavigationUnit;
    if (fIndex >= fItemList.size())
    {
      fIndex = fItemList.size() - 1;
      Beep.beep();
    }
  }

  public void previous()
  {
    fScrollChangeFlag = true;
    if (fItemList.size() == 0)
    {
      fIndex = -1;
      Beep.beep();
      return;
    }
    fIndex = fIndex - fNavigationUnit;
    if (fIndex < 0)
    {
      fIndex = 0;
      Beep.beep();
    }
  }

  private void nextNavigationUnit()
  {
    if (!fNavigationUnitChangeEnabled)
    {
      Beep.beep();
      return;
    }
    if (fScrollChangeFlag)
    {
      fNavigationUnitArray = getNavigationUnitArray();
      fScrollChangeFlag = false;
    }
    fNavigationUnitIndex++;
    if (fNavigationUnitIndex > fNavigationUnitArray.length - 1)
    {
      fNavigationUnitIndex = fNavigationUnitArray.length - 1;
      Beep.beep();
    }
    fNavigationUnit = fNavigationUnitArray[fNavigationUnitIndex];
  } //end of nextNavigationUnit

  private void previousNavigationUnit()
  {
    if (!fNavigationUnitChangeEnabled)
    {
      Beep.beep();
      return;
    }
    if (fScrollChangeFlag)
    {
      fNavigationUnitArray = getNavigationUnitArray();
      fScrollChangeFlag = false;
      fNavigationUnitIndex = Math.min(fNavigationUnitIndex, fNavigationUnitArray.length);
    }
    fNavigationUnitIndex--;
    if (fNavigationUnitIndex < 0)
    {
      fNavigationUnitIndex = 0;
      Beep.beep();
    }
    fNavigationUnit = fNavigationUnitArray[fNavigationUnitIndex];
  }

  public void last()
  {
    if (fItemList.size() == 0)
    {
      fIndex = -1;
      Beep.beep();
      return;
    }
    fIndex = fItemList.size() - 1;
  }

  private void first()
  {
    if (fItemList.size() == 0)
    {
      fIndex = -1;
      Beep.beep();
      return;
    }
    fIndex = 0;
  }

  //finds the index of the next entry with a label which starts with the passed search string
  public boolean find(String searchString)
  {
    if (searchString == null)
      return false;
    searchString = searchString.toLowerCase();
    fScrollChangeFlag = true;
    if (fItemList.size() == 0)
    {
      fIndex = -1;
      Beep.beep();
      return false;
    }
    int savedIndex = fIndex;
    if (fIndex < fItemList.size() - 1)
      ++fIndex;
    else
      fIndex = 0;
    while (fIndex < fItemList.size())
    {
      String caption = getItemCaption();
      if (caption != null && caption.toLowerCase().startsWith(searchString))
        return true;
      ++fIndex;
    }
    fIndex = 0;
    while (fIndex <= savedIndex)
    {
      String caption = getItemCaption();
      if (caption != null && caption.toLowerCase().startsWith(searchString))
        return true;
      ++fIndex;
    }
    fIndex = savedIndex;
    Beep.beep();
    return false;
  } //end of find

  public int getSize()
  {
    return fItemList.size();
  }

  public void resetIndex()
  {
    fIndex = 0;
  }

  public int getIndex()
  {
    return fIndex;
  }

  public void setIndex(int index)
  {
    if (fItemList.size() == 0)
      fIndex = -1;
    else
    if (index >= fItemList.size())
      fIndex = fItemList.size() - 1;
    else
      fIndex = index;
  }

  public void setNavigationUnitChangeEnabled(boolean status)
  {
    fNavigationUnitChangeEnabled = status;
  }

  public void setRemoveUnderlines(boolean status)
  {
    fRemoveUnderlines = status;
  }

  public void setListEmptyMessage(String message)
  {
    fListEmptyMessage = message;
  }

  @Override
  public void info()
  {
    super.info();
    if (fItemList.size() > 0)
    {
      infoItem(false);
      conditionalInfoTip();
    }
    else
      TCTTSHub.speak(fListEmptyMessage);
  }

  public void infoItem(boolean delayedMode)
  {
    String msg = "";
    if (fItemList.size() > 0)
    {
      if (getItemChecked())
        msg = "Checked. ";
      else
        msg = "Unchecked. ";
    }
    if (fItemList.size() > 0)
    {
      String caption = getItemCaption();
      if (caption == null)
        return;
      if (fRemoveUnderlines)
        caption = TCTextProcessing.removeUnderlines(caption);
      //speak the entry and its index
      STTSControlHub.setLastMessage(caption);
      caption = caption.trim().replaceAll("\\.$",""); //remove possible trailing period
      caption += ",";
      msg += caption + " " + (fIndex + 1) + " of " + fItemList.size();
    }
    else
      msg = fListEmptyMessage;
    if (delayedMode)
      SDelayedMilaVia.speak(250, msg, '\u0001', '\u0001');
    else
      TCTTSHub.speak(msg);
  }

  private void infoNavigationUnit()
  {
    String message = "Navigation " + fNavigationUnit;
    SDelayedMilaVia.speak(250, message, '\u0001', '\u0001');
  }

  public boolean cut()
  {
    if (fItemList.size() == 0)
      return false;
    //first ensure no other items marked for deletion
    for (int n = 0; n < fItemList.size(); n++)
      if ((fItemList.get(n)).deleteMarker)
        (fItemList.get(n)).deleteMarker = false;
    fInternalClipboard = (Item) (fItemList.get(fIndex)).clone();
    if (fInternalClipboard == null)
      return false;
    fItemList.get(fIndex).deleteMarker = true;
    return true;
  } //end of cut method

  public boolean paste()
  {
    if (fInternalClipboard == null)
      return false;
    fItemList.add(fIndex, fInternalClipboard);
    fInternalClipboard = null;
    for (int n = 0; n < fItemList.size(); n++)
      if ((fItemList.get(n)).deleteMarker)
      {
        fItemList.remove(n);
        if (n < fIndex)
          fIndex--;
        break;
      }
    return true;
  } //end of paste method
} //end of class SCCheckList
