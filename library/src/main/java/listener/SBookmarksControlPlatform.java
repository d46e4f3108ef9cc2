/*
 * Builds the "Bookmarks" list control and connects its focus and key events to the listener task,
 * its garneVik player and the bookmark store. When the list gains focus, it calls
 * indicesToBookmarks if an item is loaded. It then selects the last entry, stamps it with the
 * store's current segment and inner index, and turns autospeak off until focus is lost. Activating
 * an entry moves the store to that bookmark, reloads or seeks the player, and then toggles start
 * and stop. The K and L keys build a media-group context menu. Callers reach the list through
 * getBookmarksControl.
 */
package listener;

import main.hub.SAudioControlHub;
import main.kernal.SEventObject;
import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.ui.SCList;
import main.sit.tasks.ui.SContextMenuGeneratorInterface;
import main.sit.tasks.ui.SMenuList;

import media.connections.SBookmarkItemInterface;
import media.connections.SBookmarksInterface;
import media.connections.SGarneVikInterface;

import selbeMex.hub.TCTTSHub;

public class SBookmarksControlPlatform
{
  private STListener ftListener;
  private SCList flstBookmarks;
  private SBookmarksInterface fBookmarks;
  private SContextMenuGeneratorInterface fContextMenuGenerator;

  public SBookmarksControlPlatform(STListener tListener, SContextMenuGeneratorInterface contextMenuGenerator, SBookmarksInterface bookmarks)
  {
    super();
    ftListener = tListener;
    fContextMenuGenerator = contextMenuGenerator;
    fBookmarks = bookmarks;
    initialize();
  }//SBookmarksControlPlatform

  private void initialize()
  {
    // The list is created once, and getBookmarksControl returns this same instance.
    flstBookmarks = new SCList();
    flstBookmarks.setCaption("Bookmarks");
    flstBookmarks.setContext("lstBookmarks");

    flstBookmarks.addEventListener(new SEventListenerAdapter(flstBookmarks)
    {
      @Override
      public void afterFocusGained(SEventObject eventObject)
      {
        SGarneVikInterface garneVik = ftListener.getGarneVik();
        // With no player, focus gain changes nothing, and autospeak is left as it was.
        if (garneVik == null) return; //Just a code shortcut

        //If an item is loaded, store the bookmarks.
        if (garneVik.isItemLoaded())
        {
          ftListener.indicesToBookmarks();
        }

        //Now initialize the list stuff.

        flstBookmarks.setIndex(flstBookmarks.getSize()-1); //Select the last bookmark
        // The cast expects every list item to be an SBookmarkItemInterface; the last entry is
        // overwritten so it holds the current position.
        SBookmarkItemInterface bookmarkItem = (SBookmarkItemInterface)flstBookmarks.getItemObject();
        bookmarkItem.setSegmentIndex(fBookmarks.getCurrentSegmentIndex());
        bookmarkItem.setSegmentInnerIndex(fBookmarks.getCurrentSegmentInnerIndex());

        //Deactivate autospeak while the bookmarks list has the focus.
        TCTTSHub.enableAutoSpeak(false);

      }//afterFocusGained

      /////////////////////////////////////////////////////////////////////////////////

      @Override
      public void beforeFocusLost(SEventObject eventObject)
      {
        //Activate autospeak again when the bookmarks list loses the focus.
        TCTTSHub.enableAutoSpeak(true);
        // Leaving the list turns autospeak back on and also forces setSpeak(true).
        TCTTSHub.setSpeak(true);
      }//beforeFocusLost

      /////////////////////////////////////////////////////////////////////////////////

      @Override
      public void activate(SKeyEvent keyEvent)
      {
        //Start or restart the playing with the bookmark information from the selected list index.

        SGarneVikInterface garneVik = ftListener.getGarneVik();
        // With no player, audio control is disabled and a spoken notice replaces playback.
        if (garneVik == null)
        {
          SAudioControlHub.disable();
          TCTTSHub.speakAsync("Nothing to play!");
          return;
        }

        // The position is moved only while not playing; otherwise only the toggle at the end runs.
        if (!garneVik.isPlaying())
        {
          SBookmarkItemInterface bookmarkItem = (SBookmarkItemInterface)flstBookmarks.getItemObject();
          // The old segment is saved before it is overwritten, so the check below can compare
          // against it.
          int previousSegmentIndex = fBookmarks.getCurrentSegmentIndex();
          fBookmarks.setCurrentSegmentIndex(bookmarkItem.getSegmentIndex());
          fBookmarks.setCurrentSegmentInnerIndex(bookmarkItem.getSegmentInnerIndex());

          // For example, if the old segment is 3 and the bookmark's segment is 5, the item is
          // unloaded so the new segment must load; if both are 3, the loaded item only seeks to
          // the inner index.
          if (fBookmarks.getCurrentSegmentIndex() != previousSegmentIndex)
          {
            garneVik.unloadItem();
          }
          else
          {
            garneVik.setSegmentInnerIndex(fBookmarks.getCurrentSegmentInnerIndex());
          }

          ftListener.conditionalLoadPlayerSegment(1);
          try
          {
            // Pauses 100 ms between the load and the stop; an interrupt just ends the pause and is
            // discarded.
            Thread.sleep(100);
          }
          catch (InterruptedException ex)
          {
          }

          // Stops with the "nospeech" option, and then the toggle below runs on the player.
          ftListener.stopPlaying("nospeech");
        }
        garneVik.toggleStartStop();
      }//activate

      /////////////////////////////////////////////////////////////////////////////////

      @Override
      public void keyBefore(SKeyEvent keyEvent)
      {
        // For these four function codes, playback is stopped with speech before the list handles
        // the key.
        if (keyEvent.function == '\u00c1' || keyEvent.function == '\u00c0' || keyEvent.function == '\u00be'
            || keyEvent.function == '\u00bf')
        {
          ftListener.stopPlaying("speak");
        }
      }//keyBefore

      /////////////////////////////////////////////////////////////////////////////////

      @Override
      public void keyAfter(SKeyEvent keyEvent)
      {
        // A null event means the call came from the program and not from a key press.
        if (keyEvent == null)
        {
          return; //Ignore programmatic firing of this event
        }

        SGarneVikInterface garneVik = ftListener.getGarneVik();

        //K or L pops up the context menu of the current media group
        if (keyEvent.function == 'K' || keyEvent.function == 'L')
        {
          // Playback is stopped only when a player exists, since stopping needs one.
          if (garneVik != null)
          {
            ftListener.stopPlaying("speak");
          }

          if (garneVik == null)
          {
            // Without a player, any earlier menu is cleared and no new one is built.
            ftListener.setContextMenuList(null); //Clear the current item's menu but do not show anything.
            return;
          }

          // The menu is built for the store's current media group and source type, with this list
          // passed along.
          SMenuList mnsContext = fContextMenuGenerator.getMediaGroupContextMenuList(fBookmarks.getCurrentMediaGroupIdentifier(), flstBookmarks, fBookmarks.getCurrentSourceType());
          ftListener.setContextMenuList(mnsContext);
        }
      }//keyAfter event

      /////////////////////////////////////////////////////////////////////////////////
    });//lstBookmarks.AddEventListener
  }//initialize

  /////////////////////////////////////////////////////////////////////////////////

  public SCList getBookmarksControl()
  {
    return flstBookmarks;
  }
}//SBookmarksControlPlatform class
