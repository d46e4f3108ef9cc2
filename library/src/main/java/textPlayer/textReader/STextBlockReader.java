package textPlayer.textReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import main.hub.SCommandFilterHub;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;

/**
 * Navigates one tokenized text block by character, word, line, sentence or paragraph and queues
 * what to say in a buffer. readContinuousley runs on its own thread, and fReadingFlag decides
 * whether other commands act now or wait.
 */
public class STextBlockReader {
    private Log log;

	private TextTokenizer fTextTokenizer;
// block index pointers
// -- index within the block correcsponding
// to the beginningof the current block entitiy
	private int fCharIndex = 0;
	private int fLineListIndex = 0;
	private int fSentenceListIndex = 0;
	private int fParagraphListIndex = 0;
// on hold variables
	private int fHoldCharIndex = 0;
	private int fHoldLineListIndex = 0;
	private int fHoldSentenceListIndex = 0;
	private int fHoldParagraphListIndex = 0;

	private String fBlockType;
	private String fBlockString = "";

	// used in speak queue
	private String fBeginningBlockMessage = "Beginning of ";
	private String fEndBlockMessage = "End of ";
	
	private String fCurrentUnit = "";
	
	private boolean fReadingFlag = false;
	
	// checks for asynchronous commands during readContinuousley()
	private int fNextSentenceCounter = 0;
	private int fPreviousSentenceCounter = 0;
	private int fNextParagraphCounter = 0;
	private int fPreviousParagraphCounter = 0;
	
	private STextBlockReaderCallbackInterface fTextBlockReaderCallback; 
	
	// thread can be terminated
	private boolean fTerminateReadingThreadFlag = false;
	private boolean fStoppingReading = false;
	
	// speak buffer filled by the segment commands
	private ArrayList<String> fSpeakArrayList = new ArrayList<String>();

	public STextBlockReader(String blockType) {
		fBlockType = blockType;
        log = LogFactory.getLog(STextBlockReader.class);				
						
		// init block messages 
		fBeginningBlockMessage = "";
		// For example, block type "chapter" gives "End of chapter".
		fEndBlockMessage += blockType;
			
		fTextTokenizer = new TextTokenizer();
		
	}

	// ************ SPEAK BUFFER ****************

	// the speak buffer is used by readContinuousley()
	// for temporarly holding speak commands - avoids
	// having other threads insert new speak commands
	// into TTS engine
	private void speakToBuffer(String speakText){
		fSpeakArrayList.add(speakText);
	}
	
	public void clearSpeakBuffer(){
		fSpeakArrayList.clear();
	}
	
	/**
	 * An entry that is only "." after trimming is skipped, so a lone period is never sent to the
	 * TTS engine.
	 */
	public void speakBuffer(){
		for (int n = 0; n < fSpeakArrayList.size(); n++){
			
			String speakText = (String)fSpeakArrayList.get(n);
			if (!speakText.trim().equals("."))
			TCTTSHub.speak(speakText);
		}
	}
	
	// ************ PREPROCESS BLOCK ****************
	public void tokenize(String inString) {
		// Must run before any navigation: every map below is keyed by character offsets into this
		// string.
		fBlockString = inString;
		fTextTokenizer.tokenizeParagraphs(inString);
		fTextTokenizer.tokenizeSentences(inString);
		fTextTokenizer.tokenizeLines(inString);
		fTextTokenizer.tokenizeWords(inString);
	}

	// ***********   GETTERS AND SETTERS  **************
	public void setCharIndex(int charIndex) {
		// Clamps to 0..length-1; on an empty block the upper bound wins and the index becomes -1.
		if (charIndex < 0)
			charIndex = 0;
		else if (charIndex > fBlockString.length() - 1)
			charIndex = fBlockString.length() - 1;
		fCharIndex = charIndex;
	}

    public int getCharIndex() {
        return fCharIndex;
    }

    public int getBlockSize() {
        // Only null if tokenize was given null, since the field starts as "".
        if (fBlockString == null) {
            return -1;
        }
        return fBlockString.length();
    }

	public int getSizeInLines() {
		return fTextTokenizer.fLineList.size();	
	}

	
	// **************  COMMANDS FOR CURRENT SEGMENT ***********************

	public void currentCharacter() {
		clearSpeakBuffer();		
			if (fReadingFlag)
				return;

		String outString = Character.valueOf(fBlockString.charAt(fCharIndex)).toString();

		// Order matters: space and tab say "space", and only the remaining whitespace, such as a
		// newline, says "blank", because \s also matches space and tab.
		if (outString.matches("[ \\t]+")) {
			outString = "space";
		} else if (outString.matches("[\\s]+")) {
			outString = "blank"; 
		}

		speakToBuffer(outString);
	
		// set read pointer at end of block
		if (fCharIndex >= fBlockString.length() - 1) {
			fCharIndex = fBlockString.length() - 1;
			if (!fBlockType.equals(""))
				speakToBuffer(fEndBlockMessage);
		}
	}

	public void currentWord() {
			if (fReadingFlag)
				return;

		clearSpeakBuffer();
		// The word map is keyed by word start offsets, so this only hits when the index sits on a
		// word start.
		Object segmentObject = (Object) fTextTokenizer.fWordMap.get(fCharIndex);
		if (segmentObject == null) { // error in program - word not found in block
			log.error("Segment not found in block!");
			return;
		}		
		speakToBuffer(segmentObject.toString());
	}
	
	public void currentLine() {
		if (fReadingFlag)
			return;
		fLineListIndex = currentSegmentList(fTextTokenizer.fLineMap,fTextTokenizer.fLineList,fLineListIndex, false);
	}
	
	public void currentSentence() {
		// While reading, noSpeak is true, so this only resolves the sentence index and queues
		// nothing.
		fSentenceListIndex = currentSegmentList(fTextTokenizer.fSentenceMap,fTextTokenizer.fSentenceList,fSentenceListIndex,fReadingFlag);
	}
	
	public void currentParagraph() {
			if (fReadingFlag)
				return;
				
		fParagraphListIndex = currentSegmentList(fTextTokenizer.fParagraphMap,fTextTokenizer.fParagraphList,fParagraphListIndex,fReadingFlag);
		
	}

	// ************* COMMANDS FOR NEXT SEGMENT ***********
	
	public void nextCharacter() {
		clearSpeakBuffer();		
				
		if (fReadingFlag)
			return;
		
		if (fCharIndex < fBlockString.length() - 1)
			fCharIndex++;

    String outString = Character.valueOf(fBlockString.charAt(fCharIndex)).toString();

		if (outString.matches("[ \\t]+")) {
			outString = "space";
		} else if (outString.matches("[\\s]+")) {
			outString = "blank"; // speak blank for whitespace
		}
		speakToBuffer(outString);

		// set read pointer at end of block
		if (fCharIndex >= fBlockString.length() - 1) {
			fCharIndex = fBlockString.length() - 1;
			if (!fBlockType.equals(""))
				speakToBuffer(fEndBlockMessage);
		}
	}

	
	public void nextWord() {
			if (fReadingFlag)
				return;
		nextSegmentSequential(fTextTokenizer.fWordMap);
	}
	
	public void nextLine() {
			if (fReadingFlag)
				return;
		fLineListIndex = nextSegmentList(fTextTokenizer.fLineMap,fTextTokenizer.fLineList,fLineListIndex, false);
	}

	public void forwardLines(int numLinesToForward) {
			if (fReadingFlag)
				return;
				
		fLineListIndex = forwardSegmentList(fTextTokenizer.fLineMap,fTextTokenizer.fLineList,fLineListIndex,numLinesToForward, false);		
	}
	
	public void nextSentence() {
		
		if (fReadingFlag) {
			// While reading, moves are only counted; moveDuringReading applies them after the
			// current utterance.
			fNextSentenceCounter++;
		} else
		fSentenceListIndex = nextSegmentList(fTextTokenizer.fSentenceMap,fTextTokenizer.fSentenceList,fSentenceListIndex,fReadingFlag);
		
	}

	public void nextParagraph() {
		if (fReadingFlag) {
			fNextParagraphCounter++;
		} else
		fParagraphListIndex = nextSegmentList(fTextTokenizer.fParagraphMap,fTextTokenizer.fParagraphList,fParagraphListIndex,fReadingFlag);
		
	}

	// INTERNAL METHODS FOR NEXT SEGMENT
	private void nextSegmentSequential(Map<?, ?> segmentMap) {
		clearSpeakBuffer();		
		// Non-null placeholder; the scan below overwrites it.
		Object segmentObject = new Object();
		boolean segmentFound = false;
		int tempCharIndex;
		
		// look ahead for segment
		for (tempCharIndex = fCharIndex + 1; tempCharIndex < fBlockString
				.length(); tempCharIndex++) {
			segmentObject = (Object) segmentMap.get(tempCharIndex);
			if (segmentObject != null) {
				segmentFound = true;
				break;
			}
		}
		// if not found get last segment we were on
		if (!segmentFound) {
			// No later segment: stay on the current one; if none starts here, nothing is spoken
			// and the index is unchanged.
			tempCharIndex = fCharIndex;
			segmentObject = (Object) segmentMap.get(tempCharIndex);
		}
		if (segmentObject == null) { // error in program - segment not found in block
			log.error("Segment not found in block!");
			return;
		}
		speakToBuffer(segmentObject.toString());

		// check for end of segments - look ahead one more segment
		segmentFound = false;
		// A second scan only decides whether this was the last segment and the end message is due.
		for (int n = tempCharIndex + 1; n < fBlockString.length(); n++) {
			Object nextSegmentObject = (Object) segmentMap.get(n);
			if (nextSegmentObject != null) {
				segmentFound = true;
				break;
			}
		}
		if (!segmentFound && !fBlockType.equals("")) {
			speakToBuffer(fEndBlockMessage);
		}


			fCharIndex = tempCharIndex;

	}

	// wrapper for one step use of forward segment list
	private int nextSegmentList(Map<?, ?> segmentMap, List<?> segmentList, int segmentListIndex, boolean noSpeak) {
		return forwardSegmentList(segmentMap, segmentList, segmentListIndex, 1, noSpeak);
	}
	
	private int forwardSegmentList(Map<?, ?> segmentMap, List<?> segmentList, int segmentListIndex, int numForward, boolean noSpeak) {
		clearSpeakBuffer();		// get listIndex for next segment
		
		// Clamp to the last element; e.g. size 10, index 8, step 3 gives 9. An empty list gives
		// -1, and get then throws IndexOutOfBoundsException.
		if (segmentListIndex + numForward < segmentList.size() - 1) {
			segmentListIndex += numForward;
		} else { // at end of list so make index at end of list
			segmentListIndex = segmentList.size() - 1;
		}

		// now get segment object at that index and speak it
		int segmentCharIndex = ((Integer) segmentList
				.get(segmentListIndex)).intValue();
		// The character index moves even when noSpeak is set, so reading and manual navigation
		// share one position.
		fCharIndex = segmentCharIndex;
		Object segmentObject = (Object) segmentMap.get(fCharIndex);
		if (segmentObject != null) {
			if (!noSpeak)
			speakSegment(segmentObject, segmentList, segmentListIndex);
			return segmentListIndex;
		} else { // error in program - segment not found in block
			log.error("nextSegmentList: Segment not defined in ArrayList!");
			// Callers store this result, so -1 becomes the list index.
			return -1;
		}
	}

	
	// ************* COMMANDS FOR PREVIOUS SEGMENT ***********
	
	public void previousCharacter() {
		clearSpeakBuffer();
		// move backward to previous character and speak it
		if (fReadingFlag)
			return;

		if (fCharIndex > 0)
			fCharIndex--;

    String outString = Character.valueOf(fBlockString.charAt(fCharIndex)).toString();

    if (outString.matches("[ \\t]+")) {
			outString = "space";
		} else if (outString.matches("[\\s]+")) {
			outString = "blank"; // speak blank for whitespace
		}
		
		// set read pointer at beginning of block
		if (fCharIndex <= 0) {
			fCharIndex = 0;
			if (!fBlockType.equals(""))
				speakToBuffer(fBeginningBlockMessage);
		}
		speakToBuffer(outString);
	}

		
	public void previousWord() {
			if (fReadingFlag)
				return;
		previousSegmentSequential(fTextTokenizer.fWordMap);
	}
	
	public void previousLine() {
			if (fReadingFlag)
				return;
		fLineListIndex = previousSegmentList(fTextTokenizer.fLineMap,fTextTokenizer.fLineList,fLineListIndex, false);
	}
	
	public void backwardLines(int numLinesToBackward) {
			if (fReadingFlag)
				return;
				
		fLineListIndex = backwardSegmentList(fTextTokenizer.fLineMap,fTextTokenizer.fLineList,fLineListIndex,numLinesToBackward, false);
	}

	public void previousSentence() {
		
		if (fReadingFlag) {
			fPreviousSentenceCounter++;
		} else
		fSentenceListIndex = previousSegmentList(fTextTokenizer.fSentenceMap,fTextTokenizer.fSentenceList,fSentenceListIndex,fReadingFlag);
		
	}
	
	public void previousParagraph() {
		if (fReadingFlag) {
			fPreviousParagraphCounter++;
		} else
		fParagraphListIndex = previousSegmentList(fTextTokenizer.fParagraphMap,fTextTokenizer.fParagraphList,fParagraphListIndex,fReadingFlag);
	}
	
	// privates do not use sync commands
	private void previousSegmentSequential(Map<?, ?> segmentMap) {
		clearSpeakBuffer();		
		Object segmentObject = new Object();
		boolean segmentFound = false;
		int tempCharIndex;
		
		// look behind for segment
		for (tempCharIndex = fCharIndex - 1; tempCharIndex >= 0; tempCharIndex--) {
			segmentObject = (Object) segmentMap.get(tempCharIndex);
			if (segmentObject != null) {
				segmentFound = true;
				break;
			}
		}
		// if not found get last segment we were on
		if (!segmentFound) {
			// No earlier segment: stay on the current one, which then counts as the first.
			tempCharIndex = fCharIndex;
			segmentObject = (Object) segmentMap.get(tempCharIndex);
			if (segmentObject == null) { // error in program - segment not found in block
				log.error("Segment not found in block!");
				return;
			}		
		}

		// check for beginning of segments - look behind one more segment
		segmentFound = false;
		for (int n = tempCharIndex - 1; n >= 0; n--) {
			Object previousSegmentObject = (Object) segmentMap.get(n);
			if (previousSegmentObject != null) {
				segmentFound = true;
				break;
			}
		}
		if (!segmentFound && !fBlockType.equals("")) {
			speakToBuffer(fBeginningBlockMessage);
		}
		if (segmentObject != null)
			speakToBuffer( segmentObject.toString());

	
			fCharIndex = tempCharIndex;
	}
	
	// wrapper for one step use of backward segment list
	private int previousSegmentList(Map<?, ?> segmentMap, List<?> segmentList, int segmentListIndex, boolean noSpeak) {
		return backwardSegmentList(segmentMap, segmentList, segmentListIndex, 1, noSpeak);
	}

	private int backwardSegmentList(Map<?, ?> segmentMap, List<?> segmentList, int segmentListIndex, int numBackward, boolean noSpeak) {
			clearSpeakBuffer();		
		// get listIndex for previous segment
		if (segmentListIndex - numBackward > 0) {
			segmentListIndex -= numBackward;
		} else { // at beginning of list so make index at beginning of list
			segmentListIndex = 0;
		}

		// now get segment object at that index and speak it
		int segmentCharIndex = ((Integer) segmentList.get(segmentListIndex)).intValue();
		
		fCharIndex = segmentCharIndex;
		Object segmentObject = (Object) segmentMap.get(fCharIndex);
		if (segmentObject != null) {
			if (!noSpeak)
			speakSegment(segmentObject, segmentList, segmentListIndex);
			return segmentListIndex;
		} else { // error in program - segment not found in block
			log.error("previousSegmentList: Segment not defined in ArrayList!");
			return -1;
		}
	}

	// returns the segment at the list index itself
	private int currentSegmentList(Map<?, ?> segmentMap, List<?> segmentList, int segmentListIndex, boolean noSpeak) {
		clearSpeakBuffer();

		// No bounds check: the list index must already be valid.
		int segmentCharIndex = ((Integer) segmentList.get(segmentListIndex)).intValue();
		Object segmentObject = (Object) segmentMap.get(segmentCharIndex);
		if (segmentObject != null) {
			if (!noSpeak)
			speakSegment(segmentObject, segmentList, segmentListIndex);
			// Unlike the forward and backward moves, the character index changes only when the
			// segment exists.
			fCharIndex = segmentCharIndex;
			return segmentListIndex;
		} else { // error in program - segment not found in block
			log.error("currentSegmentList: Segment not defined in ArrayList!");
			return -1;
		}
	}

	
	private void speakSegment(Object segmentObject, List<?> segmentList, int segmentListIndex) {
		// The first segment gets the beginning message before its text.
		if (segmentListIndex <= 0) {
			segmentListIndex = 0;
			if (!fBlockType.equals(""))
				speakToBuffer(fBeginningBlockMessage);
		}
		// speak "blank" for empty segment
		String speakString = segmentObject.toString();
		// An empty segment says "blank" when navigating, but becomes a pause of two newlines while
		// reading.
		if (speakString.length() == 0){
			if (!fReadingFlag)
				speakToBuffer("blank");
			else 
				speakToBuffer("\n\n");
		}
		else {
			speakToBuffer(speakString);
		}
		
		// if last  segment in block speak end of block
		if (segmentListIndex >= segmentList.size() - 1) 
		{
			if (!fBlockType.equals("")) 
				speakToBuffer(fEndBlockMessage);
		}
	}

	
	/**
	 * Returns the index of the last segment whose start offset is <= fCharIndex, assuming starts
	 * ascend. E.g. starts [0, 40, 95] with fCharIndex 50: the forward pass stops at 2, the back
	 * pass steps to 1.
	 */
	private int synchronizeSegmentList(List<?> segmentList, int segmentListIndex) {
		
		//go forward
		for (; segmentListIndex < segmentList.size() - 1; segmentListIndex++){
			int segmentCharIndex = ((Integer) segmentList.get(segmentListIndex)).intValue();
			if (segmentCharIndex > fCharIndex){
				break;
			}
		}
		// go back
		for (; segmentListIndex > 0 ;segmentListIndex--){
			int segmentCharIndex = ((Integer) segmentList.get(segmentListIndex)).intValue();
			if (segmentCharIndex <= fCharIndex){
				break;
			}
			
		}
		return segmentListIndex;
	}	
   
	
	public void synchronizeNavigationUnit(String speakNavigationUnit) {
		
		// Stored so readContinuousley can resync this unit when it finishes; an unknown unit is
		// stored but moves nothing.
		fCurrentUnit = speakNavigationUnit;
		
		if (speakNavigationUnit.equalsIgnoreCase("line"))
			fLineListIndex = synchronizeSegmentList(fTextTokenizer.fLineList,fLineListIndex);
		else if (speakNavigationUnit.equalsIgnoreCase("sentence"))
			fSentenceListIndex = synchronizeSegmentList(fTextTokenizer.fSentenceList,fSentenceListIndex);
		else if (speakNavigationUnit.equalsIgnoreCase("paragraph"))
			fParagraphListIndex = synchronizeSegmentList(fTextTokenizer.fParagraphList,fParagraphListIndex);
	
	}
	
	// *****************  READ CONTINUOUSLEY **********
	
	public void readContinuousley() {
				
		// Stops once the sentence index reaches the last list element.
		while (fSentenceListIndex  < fTextTokenizer.fSentenceList.size() - 1) {
			if (fTerminateReadingThreadFlag)
				return; //end thread
			// Polls every 50 ms; after any command, the command is reset and the loop waits a
			// further 200 ms before speaking again.
			try {Thread.sleep(50);
            // delay for stop
            if (SCommandFilterHub.getLastCommand() != null){
				SCommandFilterHub.resetLastCommand();
                Thread.sleep(200);    // sleep after a command (wait before restart)
            }
			} catch (InterruptedException e) {}

			// if we haven't just restarted but are reading
			// then sentence speaks next sentence

			if (fReadingFlag) {
					fSentenceListIndex = currentSegmentList(fTextTokenizer.fSentenceMap,fTextTokenizer.fSentenceList,fSentenceListIndex,false);
				TCTTSHub.setSpeak(true);
				speakBuffer();
			}
			//check if need to stop reading thread
			if (fTerminateReadingThreadFlag) 
				return;
            // While paused this blocks; on resume it skips advancing so the same sentence is
            // spoken again.
            if (conditionalStop())
				continue; // do not advannce

			// move index according to navigation commands
			// during this time since last TTS utterance was spoke
			// 	- not if we have just restarted counters will be zero

			// sync current reading unit pointer
			if (fReadingFlag) {
				// With no user moves pending and speech enabled, advance one sentence; pending
				// user moves replace this automatic step.
				if (((fNextSentenceCounter == 0)&&(fPreviousSentenceCounter == 0)) &&
				    ((fNextParagraphCounter == 0)&&(fPreviousParagraphCounter == 0)) &&
				    (TCTTSHub.getSpeak())){// on first pass or if have not restarted
					fNextSentenceCounter++;
				}
				moveDuringReading();
			}
		}
		// finished
		synchronizeNavigationUnit(fCurrentUnit);
		//set end of media (flag and pointers)
		fReadingFlag = false;
        // waits before fire call back
        new EndOfBlockCallback(200); //wait 200 ms 
	}	// end readContinuousley
	

	
	// called when reader is paused 
	private synchronized boolean conditionalStop() {
		// When reading was cleared: cancel TTS, release stopReading or terminateReadingThread from
		// its wait, then block until wakeUp. It returns false if interrupted.
		if (!fReadingFlag) {
			try {
                TCTTSHub.cancel(); // stop the TTS voice
				notifyAll();
				wait(); 
			} catch (InterruptedException ex) {
				return false;
			}
			return true;
		}
		return false;
	}

// 	control reading
	public synchronized void wakeUp(){
		// During stopReading's wait window a wake-up is ignored, so the reader stays paused.
		if (fStoppingReading) 
			return; // reading tells us stopping - leave reader asleep

		fReadingFlag = true;
		notifyAll();
	}

	private void moveDuringReading() {
		// apply the sentence and paragraph moves the user
		// requested while the last utterance was spoken

		// move sentence pointer accordingly
		while (fNextSentenceCounter > 0) {
			fSentenceListIndex = nextSegmentList(fTextTokenizer.fSentenceMap,fTextTokenizer.fSentenceList,fSentenceListIndex,true);
			fNextSentenceCounter--;
		}
		while (fPreviousSentenceCounter > 0) {
			fSentenceListIndex = previousSegmentList(fTextTokenizer.fSentenceMap,fTextTokenizer.fSentenceList,fSentenceListIndex,true);
			fPreviousSentenceCounter--;
		}
		// move paragraph pointer text up or down accordingly
		boolean paragraphMoveFlag = false;
		while (fNextParagraphCounter > 0) {
			fParagraphListIndex = nextSegmentList(fTextTokenizer.fParagraphMap,fTextTokenizer.fParagraphList,fParagraphListIndex,true);
			paragraphMoveFlag = true;
			fNextParagraphCounter--;
		}
		while (fPreviousParagraphCounter > 0) {
			fParagraphListIndex = previousSegmentList(fTextTokenizer.fParagraphMap,fTextTokenizer.fParagraphList,fParagraphListIndex,true);
			paragraphMoveFlag = true;
			fPreviousParagraphCounter--;
		}
		if (paragraphMoveFlag) {
			synchronizeNavigationUnit("sentence");
		}
	}


	 public boolean isReading() {
		 return fReadingFlag;
	 }
	 
	 /**
	  * Indices are held, then the monitor is released for up to 500 ms so the reader thread can
	  * reach conditionalStop. Restoring afterwards undoes any move the reader made in that window.
	  */
	 public synchronized void stopReading(){	 
		 if (!fReadingFlag)
			 return; //already stopped

		 fReadingFlag = false; //need to stop this thread 
		 fStoppingReading = true;
		 // current reading can be restarted simply by setting fReadingFlag to true again
		 TCTTSHub.setSpeak(false);

		 //hold indexes
		 holdCurrentReading();

		  try {
			wait(500);
	      } catch (InterruptedException e) {
	    	   }
	    restoreCurrentReading();
	    fStoppingReading = false; // ok everythings stopped - it cannot be waking up now

   }

	
	 public synchronized void terminateReadingThread(){	
			 if (fTerminateReadingThreadFlag)
				 return; //already terminating
			 // will be terminated in readContinuousley
					 
			 fTerminateReadingThreadFlag = true; //need to stop this thread 
			 TCTTSHub.setSpeak(false);
			 // Releases a paused reader thread so it can see the terminate flag and return.
			 wakeUp();
			
			  try {
					// Gives the reader thread up to 200 ms to exit; the monitor is released while
					// waiting.
					wait(200);	
		      } catch (InterruptedException e) {
		    	   }
      }
	 
	 
  public void holdCurrentReading() {
      // save location -- save indices 
      fHoldCharIndex = fCharIndex;
      fHoldLineListIndex = fLineListIndex;
      fHoldSentenceListIndex = fSentenceListIndex;
      fHoldParagraphListIndex = fParagraphListIndex;
  }

  private void restoreCurrentReading() {
      // restore location -- restore indices 
      fCharIndex = fHoldCharIndex;
      fLineListIndex = fHoldLineListIndex;
      fSentenceListIndex = fHoldSentenceListIndex;
      fParagraphListIndex = fHoldParagraphListIndex;
  }


	public void setTextBlockReaderCallback(STextBlockReaderCallbackInterface textBlockReaderCallback){ 
		fTextBlockReaderCallback = textBlockReaderCallback;
	}

	
	// internal timer class - for callbacks
	private class EndOfBlockCallback {
		public EndOfBlockCallback(int milisec) {
			// Each end of block creates its own Timer.
			Timer EndOfBlockCallbackTimer = new Timer();
			EndOfBlockCallbackTimer.schedule(new EndOfBlockCallbackTask(), milisec);
		}

	}

	//TimerTask is an abstract class--implement an actual task
	private class EndOfBlockCallbackTask extends TimerTask {
		public void run() {
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);		//get highest priority
			if (fTextBlockReaderCallback != null)
			   fTextBlockReaderCallback.endOfBlock(); 	
		}
	}
	
  
	
} // end class STextBlockReader
