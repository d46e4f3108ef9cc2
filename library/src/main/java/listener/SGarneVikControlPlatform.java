package listener;

import main.hub.SAudioControlHub;
import main.kernal.SEventObject;
import main.sit.SEventListenerAdapter;
import main.sit.SInternalEvent;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SContextMenuGeneratorInterface;
import main.sit.tasks.ui.SMenuList;
import main.support.SDelayedSearch;
import main.support.SDelayedSearchOperationInterface;

import media.connections.SBookmarksInterface;
import media.connections.SCombinedCollectionInterface;
import media.connections.SCombinedCollectionItemInterface;
import media.connections.SGarneVikInterface;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;

public class SGarneVikControlPlatform {
    private Log log;
    private SInterface fInterface;
    private STListener ftListener;
    private SCGarneVikControl fcpcPlayer;
    private SBookmarksInterface fBookmarks;
    private SContextMenuGeneratorInterface fContextMenuGenerator;
    private boolean fPlayInterruptedFlag = false;
    private SDelayedSearchOperationInterface fSearchOperation;

    public SGarneVikControlPlatform(SInterface sInterface, STListener tListener, SContextMenuGeneratorInterface contextMenuGenerator, SBookmarksInterface bookmarks) {
        fInterface = sInterface;
        ftListener = tListener;
        fContextMenuGenerator = contextMenuGenerator;
        fBookmarks = bookmarks;
        fSearchOperation = new SearchOperation();
        initialize();
    }

    private void initialize() {
	    log = LogFactory.getLog(SGarneVikControlPlatform.class);

        fcpcPlayer = new SCGarneVikControl();
        fcpcPlayer.setInformation("");
        fcpcPlayer.setContext("cpcPlayer");
        fcpcPlayer.setTipLevel("none");
        fcpcPlayer.setMediaGroupIdentifier("");

        fcpcPlayer.addEventListener(new SEventListenerAdapter(fcpcPlayer) {
            public void activate(SKeyEvent keyEvent) {
                SGarneVikInterface garneVik = ftListener.getGarneVik();
                if(garneVik == null) {
                    SAudioControlHub.disable();
                    TCTTSHub.speakAsync("Nothing to play!");
                    return;
                }

                SCombinedCollectionInterface combinedCollection = garneVik.getCombinedCollection();
                if(combinedCollection != null) {
                    SCombinedCollectionItemInterface combinedCollectionItem = combinedCollection.getSelectedItem();
                    if(combinedCollectionItem != null && combinedCollectionItem.getDisabled()) {
                        TCTTSHub.speakAsyncAlways("Can not play disabled item");
                        return;
                    }
                }

                if(!garneVik.isItemLoaded()) {
                    if(!ftListener.conditionalLoadPlayerSegment(1))
                        return;
                }
                else {
                    garneVik.toggleStartStop();
                }
            }

            public void keyBefore(SKeyEvent keyEvent) {
                if(keyEvent == null)
                    return;

                SGarneVikInterface garneVik = ftListener.getGarneVik();
                if(garneVik == null)
                    return;

                if((keyEvent.function == '\u0011'
                ||  keyEvent.function == 'N'
                ||  keyEvent.function == 'O'
                ||  keyEvent.function == 'M'
                ||  keyEvent.function == 'S'
                ||  keyEvent.function == 'T')
                &&  garneVik.isPlaying()) {
                    ftListener.stopPlaying("speak");
                }
            }

            public void keyAfter(SKeyEvent keyEvent) {
                if(keyEvent == null)
                    return;

                SGarneVikInterface garneVik = ftListener.getGarneVik();

                if(keyEvent.function == '\u0002'
                ||  keyEvent.function == '\u00c3') {
                    if(garneVik == null) {
                        SAudioControlHub.disable();
                        TCTTSHub.speak("Nothing to play!");
                        return;
                    }
                    // remember that playback was interrupted so it can resume later
                    if(garneVik.isPlaying())
                        fPlayInterruptedFlag = true;
                    ftListener.stopPlaying("silent");
                }
                else if(keyEvent.function == 'K'
                ||      keyEvent.function == 'L') {
                    if(garneVik != null) {
                        // turn player off but ensure autospeak as we come back down the stack ...
                        ftListener.stopPlaying("speak");
                        SMenuList mnlContext = fContextMenuGenerator.getMediaGroupContextMenuList(fBookmarks.getCurrentMediaGroupIdentifier(), fcpcPlayer, fBookmarks.getCurrentSourceType());
                        ftListener.setContextMenuList(mnlContext);
                    }
                    else {
                        ftListener.setContextMenuList(null);
                    }
                }
                else if(keyEvent.function == '\u00c0') {
                    if(garneVik == null) {
                        SAudioControlHub.disable();
                        TCTTSHub.speak("Nothing to play!");
                        return;
                    }
                    if(!garneVik.isItemLoaded()) {
                        if(!ftListener.conditionalLoadPlayerSegment(2))
                            return;
                    }

                    boolean mediaChangeRequired = ftListener.isMediaChangeRequired(fcpcPlayer.getCurrentNavigationUnitMark());
                    if(!mediaChangeRequired) {
                        TCTTSHub.speakAsyncAlways("Navigation may be available after starting to play the media");
                        return;
                    }

                    garneVik.nextSegment(fcpcPlayer.getCurrentNavigationUnitName(), fcpcPlayer.getCurrentNavigationUnitMark());
                    if(fcpcPlayer.getNavigationUnitIndex() == -1)
                        TCTTSHub.speakAsyncAlways("Only one media in this collection and navigation is not available in this media");
                }
                else if(keyEvent.function == '\u00c1') {
                    if(garneVik == null) {
                        SAudioControlHub.disable();
                        TCTTSHub.speak("Nothing to play!");
                        return;
                    }
                    if(!garneVik.isItemLoaded()) {
                        if(!ftListener.conditionalLoadPlayerSegment(2))
                            return;
                    }

                    boolean mediaChangeRequired = ftListener.isMediaChangeRequired(fcpcPlayer.getCurrentNavigationUnitMark());
                    if(!mediaChangeRequired) {
                        TCTTSHub.speakAsyncAlways("Navigation may be available after starting to play the media");
                        return;
                    }

                    garneVik.previousSegment(fcpcPlayer.getCurrentNavigationUnitName(), fcpcPlayer.getCurrentNavigationUnitMark());
                    if(fcpcPlayer.getNavigationUnitIndex() == -1)
                        TCTTSHub.speakAsyncAlways("Only one media in this collection and navigation is not available in this media");
                }
                else if(keyEvent.function == '¿') { // code 191
                    if(garneVik == null) {
                        SAudioControlHub.disable();
                        TCTTSHub.speak("Nothing to play!");
                        return;
                    }
                    garneVik.synchronizeNavigationUnit("previous");
                }
                else if(keyEvent.function == '¾') { // code 190
                    if(garneVik == null) {
                        SAudioControlHub.disable();
                        TCTTSHub.speak("Nothing to play!");
                        return;
                    }
                    if(!garneVik.isItemLoaded()) {
                        if(!ftListener.conditionalLoadPlayerSegment(3)) {
                            if(fBookmarks.getCurrentSourcePath() != null) {
                                log.warn("Unable to load media!");
                            }
                            SAudioControlHub.disable();
                            TCTTSHub.speak("Nothing to play!");
                            return;
                        }
                        if(garneVik.isPlaying()) {
                            garneVik.toggleStartStop();
                        }
                    }
                    garneVik.synchronizeNavigationUnit("next");
                }
                else if(keyEvent.function == 'V') {
                    ftListener.moveToFirstMedia();
                }
                else if(keyEvent.function == 'D') {
                    if(garneVik == null)
                        return;
                    SCombinedCollectionInterface combinedCollection = garneVik.getCombinedCollection();
                    if(combinedCollection == null)
                        return;
                    SCombinedCollectionItemInterface combinedCollectionItem = combinedCollection.getSelectedItem();

                    if(combinedCollectionItem != null && combinedCollectionItem.getDisabled()) {
                        TCTTSHub.speakAsyncAlways("Can not play disabled item");
                        return;
                    }

                    garneVik.setItem(combinedCollection.getSelectedIndex());
                    ftListener.startPlaying();
                }
                else if(keyEvent.function == 'J') {
                    fInterface.getApplication().addDownloadToQueue(ftListener);
                }
                else if(keyEvent.function == 'Z') {
                    ftListener.moveToLastMedia();
                }
                else if(keyEvent.function == '\u0013') {
                    if(garneVik == null) {
                        SAudioControlHub.disable();
                        TCTTSHub.speak("Nothing to play!");
                        return;
                    }
                    if(!garneVik.isItemLoaded()) {
                        if(!ftListener.conditionalLoadPlayerSegment(2))
                            return;
                    }
                    garneVik.currentSegment("", "segment");
                }
                else if(keyEvent.function == 'U') {
                    // find the next item starting with the typed characters
                    String nextCharacter = String.valueOf(keyEvent.character);
                    SDelayedSearch.action(fSearchOperation, nextCharacter);
                }
                else if(keyEvent.function == 'e'
                ||  keyEvent.function == 'h'
                ||  keyEvent.function == 'i'
                ||  keyEvent.function == 'k'
                ||  keyEvent.function == 'l'
                ||  keyEvent.function == 'j') {
                    if(garneVik == null) {
                        SAudioControlHub.disable();
                        TCTTSHub.speak("Nothing to play!");
                        return;
                    }
                    if(!garneVik.isItemLoaded()) {
                        if(!ftListener.conditionalLoadPlayerSegment(1))
                            return;
                    }
                    if(garneVik.isPlaying())
                        garneVik.toggleStartStop();
                    garneVik.edit(keyEvent.function);
                }
            }

            public void internalAfter(SInternalEvent internalEvent) {
                SGarneVikInterface garneVik = ftListener.getGarneVik();

                if(internalEvent.function == '\u0001') {
                    if(garneVik == null)
                        return;
                    if(garneVik.isPlaying())
                        fPlayInterruptedFlag = true;
                    ftListener.stopPlaying("silent");
                }
                else if(internalEvent.function == '\u0002') {
                    if(garneVik == null) {
                        fPlayInterruptedFlag = false;
                        return;
                    }
                    // resume playback that was interrupted earlier
                    if(fPlayInterruptedFlag) {
                        ftListener.startPlaying();
                        fPlayInterruptedFlag = false;
                    }
                }
            }

            public void afterFocusGained(SEventObject eventObject) {
                TCTTSHub.enableAutoSpeak(false);
            }

            public void beforeFocusLost(SEventObject eventObject) {
                TCTTSHub.enableAutoSpeak(true);
                TCTTSHub.setSpeak(true);
            }
        });
    }

    private class SearchOperation implements SDelayedSearchOperationInterface {
        public void search(String searchString) {
            SGarneVikInterface garneVik = ftListener.getGarneVik();
            if(garneVik == null)
                return;
            searchString = "^" + searchString + ".+";
            garneVik.findItem(searchString);
        }
    }

    public SCGarneVikControl getGarneVikControl() {
        return fcpcPlayer;
    }
}
