package listener;

import core.utilities.Beep;

import java.util.ArrayList;

import main.common.SGlobalInfo;
import main.hub.STTSControlHub;
import main.kernal.SCommand;
import main.sit.tasks.ui.SControl;

import media.connections.SCGarneVikControlInterface;
import media.connections.SCombinedCollectionInterface;
import media.connections.SGarneVikInterface;

import selbeMex.hub.TCTTSHub;
import selbeMex.tts.TCTextProcessing;

public class SCGarneVikControl extends SControl implements SCGarneVikControlInterface
{
  private ArrayList<NavigationUnitItem> fNavigationUnitArray;
  private int fNavigationUnitIndex; //The array index in fNavigationUnitArray.
  private String fMediaGroupIdentifier;
  private boolean fShuffleFlag;
  private boolean fSortFlag;
  private boolean fRepeatFlag; //Repeat the set once it is done.

  public SCGarneVikControl()
  {
    super();
    fNavigationUnitArray = new ArrayList<NavigationUnitItem>();
    fNavigationUnitIndex = -1;
    fMediaGroupIdentifier = "";
    fShuffleFlag = false;
    fSortFlag = false;
    fRepeatFlag = false;

    setType("Player");
  }//SCGarneVikControl

  /////////////////////////////////////////////////////////////////////////////////

  public String getMediaGroupIdentifier()
  {
    return fMediaGroupIdentifier;
  }//getMediaGroupIdentifier

  /////////////////////////////////////////////////////////////////////////////////

  public void setMediaGroupIdentifier(String mediaGroupIdentifier)
  {
    fMediaGroupIdentifier = mediaGroupIdentifier;
  }//setMediaGroupIdentifier

  /////////////////////////////////////////////////////////////////////////////////

  protected boolean processMain(SCommand command)
  {
    if (super.processMain(command)) return true;

    if (command.type == '\u0001') //Type 1 is key event
    {
      if (command.function == '\u00c0')
      {
        return false;//Propagate key to child controls
      }
      if (command.function == '\u00c1')
      {
        return false;//Propagate key to child controls
      }
      if (command.function == '\u00be')
      {
        return false;//Propagate key to child controls
      }
      if (command.function == '\u00bf')
      {
        return false;//Propagate key to child controls
      }
      if (command.function == '\u00c2')
      {
        return false;//Propagate key to child controls
      }

      if (command.function == 'K' || command.function == 'L' || command.function == 'N' || command.function == 'O' || command.function == 'M'
          || command.function == 'S' || command.function == 'T' || command.function == '\u0002' || command.function == '\u00c3' || command.function == '\u0001'
          || command.function == '\u0002' || command.function == 'D' || command.function == 'G'
          || command.function == 'H' || command.function == 'I' || command.function == 'J'
          || command.function == 'U' || command.function == 'V' || command.function == 'Z'
          || command.function == '\u0013' || command.function == '^'
          || command.function == 'e' || command.function == 'h' || command.function == 'i' || command.function == 'k' || command.function == 'l'
          || command.function == 'j'
          ) return false;
      //Propagate tool keys.

      TCTTSHub.cancel();
      return true;
    }//Type key
    else if (command.type == '\u0002')
    {
      return false;
    }
    else return false;
  }//processMain

  /////////////////////////////////////////////////////////////////////////////////

  public void addNavigationUnit(String unit, String regexp)
  {
    NavigationUnitItem navigationItem = new NavigationUnitItem(unit, regexp);
    fNavigationUnitArray.add(navigationItem);
    if (fNavigationUnitIndex == -1)
    {
      fNavigationUnitIndex = 0;
    }
  }//addNavigationUnit

  /////////////////////////////////////////////////////////////////////////////////

  public void clearNavigationUnits()
  {
    fNavigationUnitArray.clear();
    fNavigationUnitIndex = -1;
  }//clearNavigationUnits

  /////////////////////////////////////////////////////////////////////////////////

  public int locateNavigationUnitName(String name)
  {
    for (int n = 0; n < fNavigationUnitArray.size(); n++)
    {
      if (fNavigationUnitArray.get(n).getUnitName().equals(name)) return n;
    }//n
    return -1;
  }//locateNavigationUnitName

  /////////////////////////////////////////////////////////////////////////////////

  public int getNavigationUnitIndex()
  {
    return fNavigationUnitIndex;
  }//getNavigationUnitIndex

  /////////////////////////////////////////////////////////////////////////////////

  public void setNavigationUnitIndex(int unitIndex)
  {
    if (fNavigationUnitArray.size() == 0)
    {
      fNavigationUnitIndex = -1;
      return;
    }

    if (unitIndex < 0)
    {
      unitIndex = 0;
    }
    else if (unitIndex > fNavigationUnitArray.size() - 1)
    {
      unitIndex = fNavigationUnitArray.size() - 1;
    }
    fNavigationUnitIndex = unitIndex;
  }//setNavigationUnitIndex
  /////////////////////////////////////////////////////////////////////////////////

  public void nextNavigationUnit()
  {
    if (fNavigationUnitArray.size() == 0)
    {
      SGarneVikInterface garneVik = ((STListener)getParentTask()).getGarneVik();
      if (garneVik != null && garneVik.isItemLoaded())
      {
        TCTTSHub.speakAsyncAlways("Only one media in this list and navigation is not available in this media");
      }
      else
      {
        TCTTSHub.speakAsyncAlways("Only one media in this list and navigation may be available after starting to play the media");
      }
      fNavigationUnitIndex = -1;
    }
    fNavigationUnitIndex++;
    if (fNavigationUnitIndex >= fNavigationUnitArray.size())
    {
      fNavigationUnitIndex = fNavigationUnitArray.size() - 1;
      if (fNavigationUnitArray.size() > 0) Beep.beep();
    }
  }//nextNavigationUnit

  /////////////////////////////////////////////////////////////////////////////////

  public void previousNavigationUnit()
  {
    if (fNavigationUnitArray.size() == 0)
    {
      TCTTSHub.speakAsyncAlways("Only one media in this collection and navigation is not available in this media");
      fNavigationUnitIndex = -1;
    }
    fNavigationUnitIndex--;
    if (fNavigationUnitIndex < 0)
    {
      fNavigationUnitIndex = 0;
      if (fNavigationUnitArray.size() > 0) Beep.beep();
    }
  }//previousNavigationUnit

  /////////////////////////////////////////////////////////////////////////////////

  public void info()
  {
    //Override the default information provider.
    //This allows for the player to show information from the item
    //instead of the control itself.
    setCaption("");

    String information = getInformation();

    if (information != null && !information.equals("") && !information.toLowerCase().equals("nothing to play"))
    {
      //Replace the information with the name of the loaded collection, if any.
      SCombinedCollectionInterface combinedCollection = ((STListener)getParentTask()).getCombinedCollection();

      if (combinedCollection != null)
      {
        setInformation(TCTextProcessing.file(combinedCollection.getName()));
      }
    }

    super.info();

    infoItem(false); //Speak the text of the current item.

    conditionalInfoTip();
  }//info

  /////////////////////////////////////////////////////////////////////////////////

  public void infoItem(boolean speakAlways)
  {
    if (SGlobalInfo.getSilentTaskSpeechMode()) return;

    STListener tListener = (STListener)getParentTask();
    SCombinedCollectionInterface combinedCollection = tListener.getCombinedCollection();

    if (combinedCollection != null)
    {
      if (combinedCollection.getSize() < 2)
      {
        String speakSingleItemCaption = combinedCollection.getProperty("speakSingleItemCaption");
        if (!speakAlways && (speakSingleItemCaption == null || speakSingleItemCaption.equals("false")))
        {
          //There is only one item, so we don't need to say anything; only wait for any earlier speech.
          TCTTSHub.waitForSpeech();
          return; //==================>
        }
      }//has 1 or less items
      String message = getInfoItem(combinedCollection);
      TCTTSHub.speak(message);
    }//combinedCollection!=null
  }//infoItem

  /////////////////////////////////////////////////////////////////////////////////

  public String getInfoItem(SCombinedCollectionInterface combinedCollection)
  {
    String segmentCaption = "";

    String status = combinedCollection.getStatus();
    if (status != null && status.trim().length() > 0)
    {
      segmentCaption += status + ".  ";
    }
    String segmentName = combinedCollection.getSelectedItem().getName();
    if (segmentName == null) return "";

    STTSControlHub.setLastMessage(segmentName);
    segmentName = segmentName.trim().replaceAll("\\.$", "") + "."; //End with exactly one trailing period
    segmentCaption += segmentName;

    if (!combinedCollection.isAutoStartOnMajorUnitChange())
    {
      String property = combinedCollection.getProperty("muteItemNumber");
      if (property == null || property.equals("false"))
      {
        int currentIndex = combinedCollection.getSelectedIndex() + 1;
        segmentCaption += " " + currentIndex + " of " + combinedCollection.getSize();
      }
    }
    return segmentCaption;
  }//getInfoItem

  /////////////////////////////////////////////////////////////////////////////////

  public void infoNavigationUnit()
  {
    //Explicitly speak this information
    TCTTSHub.setSpeak(true);
    if (fNavigationUnitArray.size() > 0)
    {
      TCTTSHub.speak(fNavigationUnitArray.get(fNavigationUnitIndex).getUnitName());
    }
  }//infoNavigationUnit

  /////////////////////////////////////////////////////////////////////////////////

  public String getCurrentNavigationUnitName()
  {
    if (fNavigationUnitArray.size() > 0 && fNavigationUnitIndex < fNavigationUnitArray.size() && fNavigationUnitIndex > -1)
    {
      return fNavigationUnitArray.get(fNavigationUnitIndex).getUnitName();
    }
    return "";
  }//getCurrentNavigationUnitName

  /////////////////////////////////////////////////////////////////////////////////

  public String getCurrentNavigationUnitMark()
  {
    if (fNavigationUnitArray.size() > 0 && fNavigationUnitIndex < fNavigationUnitArray.size() && fNavigationUnitIndex > -1)
    {
      return fNavigationUnitArray.get(fNavigationUnitIndex).getUnitMark();
    }
    return "";
  }//getCurrentNavigationUnitMark

  /////////////////////////////////////////////////////////////////////////////////

  public boolean getShuffleMode()
  {
    return fShuffleFlag;
  }//getShuffleMode

  public void setShuffleMode(boolean mode)
  {
    fShuffleFlag = mode;
  }//setShuffleMode

  /////////////////////////////////////////////////////////////////////////////////

  public boolean getSortMode()
  {
    return fSortFlag;
  }//getSortMode

  public void setSortMode(boolean mode)
  {
    fSortFlag = mode;
  }//setSortMode

  /////////////////////////////////////////////////////////////////////////////////

  public boolean getRepeatMode()
  {
    return fRepeatFlag;
  }//getRepeatMode

  public void setRepeatMode(boolean mode)
  {
    fRepeatFlag = mode;
  }//setRepeatMode

  /////////////////////////////////////////////////////////////////////////////////

  public String getCaption()
  {
    //At informational level 1 or below, return "Player" instead of a blank caption.
    String caption = super.getCaption();
    if (SGlobalInfo.getInfoLevel() < 2 && (caption == null || caption.equals("")))
    {
      caption = "Player";
    }
    return caption;
  }//getCaption

  /////////////////////////////////////////////////////////////////////////////////

  private static class NavigationUnitItem
  {
    private String fUnitName;
    private String fUnitMark; //For example, regular expression mark or offset mark.

    public NavigationUnitItem(String unitName, String unitMark)
    {
      fUnitName = unitName;
      fUnitMark = unitMark;
    }//NavigationUnitItem

    /////////////////////////////////////////////////////////////////////////////////

    public String getUnitName()
    {
      return fUnitName;
    }//getUnitName

    /////////////////////////////////////////////////////////////////////////////////

    public String getUnitMark()
    {
      return fUnitMark;
    }//getUnitMark

    /////////////////////////////////////////////////////////////////////////////////
  }//NavigationUnitItem class
}//SCGarneVikControl class
