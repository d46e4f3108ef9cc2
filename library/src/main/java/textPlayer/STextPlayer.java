package textPlayer;

import core.common.TCConfigProduct;

import main.utilities.ClipboardUtilities;

import media.connections.SCombinedCollectionItemInterface;
import media.connections.SGarneVikInterface;
import media.connections.STextPlayerInterface;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;

import textPlayer.textReader.STextBlockReader;
import textPlayer.textReader.STextBlockReaderCallbackInterface;
import textPlayer.textReader.STextReaderThread;

/**
 * Construct a Text player to play text files
 * @class STextPlayer
 * @category framework
 */
public class STextPlayer implements STextBlockReaderCallbackInterface, STextPlayerInterface{
  
  private Log log;
  private SGarneVikInterface fGarneVik;
  private STextBlockReader fTextBlockReader;
  private STextReaderThread fTextReaderThread;
  private SCombinedCollectionItemInterface fSelectedItem;
  
  private String          fContentString = null;      // Content in String format.
  private int             fFinalCharIndex = 0;        // Last known position in text. Returned by getCharIndex after the player is unloaded.
  private String          fPreviousUnit = "";         // Previous user selected navigation unit like paragraph, sentence...
  private boolean         fSynchronizeRequiredFlag = false;
  
  private String          fSegmentType = "media";
  private ClipboardUtilities fClipboard;
  private int fMarkBegin = 0;
  private int fMarkEnd = 0;
  

  //----------------------------------------------------------------------------
  // STextPlayer
  //----------------------------------------------------------------------------
  /**
   * @constructor Creates a text player connected to the combined player.
   * @param garneVik
   */
  public STextPlayer(SGarneVikInterface garneVik){
    log = LogFactory.getLog(STextPlayer.class);
    fGarneVik = garneVik;
  }
  
  @Override
  public boolean loadItem(long position, boolean start){
    
    // Marks are reset on every call, even when the item is already loaded and nothing below
    // reloads it.
    fMarkBegin = 0;
    fMarkEnd = 0;
    
    // Loading happens only when no item is held, and a loaded item stays until unloadItem. Every
    // failure below clears fSelectedItem so the next call retries from the collection.
    if (fSelectedItem == null){
      fSelectedItem = fGarneVik.getCombinedCollection().getSelectedItem();
      if(fSelectedItem == null){
        return false;
      }
      try{
        String mediaType = fSelectedItem.getMediaType();
        if((mediaType.equalsIgnoreCase("Text") == false)){
          log.error("Wrong media type for textReader!");
          fSelectedItem = null;
          return false;
        }
       
        fSegmentType = fSelectedItem.getType();
        
        fContentString = fSelectedItem.getText();
        
        if(fContentString == null){
          fSelectedItem = null;
          return false;
        }
        
        // An empty text becomes a single space so the size checks and tokenizer see non-empty
        // content.
        if(fContentString.length() == 0){
          fContentString = " ";
        }
        
        // Texts larger than 1240000 characters are rejected.
        if(fContentString.length() > 1240000){
          TCTTSHub.speakAlways("Text file size too large for " + TCConfigProduct.getTCBrandCaption() + " to handle. Can't load file");
          TCTTSHub.speak("Current file size limit is 1.4 Mega bytes. This restriction will be removed in the future");
          fSelectedItem = null;
          return false;
        }

        fTextBlockReader = new STextBlockReader(fSegmentType);
        fTextBlockReader.setTextBlockReaderCallback(this);
        
        // Append a terminating sentence so the text block is never empty.
        fContentString += ".\n\n";
        
        boolean messageFlag = false;
        
        // Only texts over 100000 characters get spoken messages before and after tokenizing.
        if(fContentString.length() > 100000){
          messageFlag = true;
          
          TCTTSHub.setSpeak(true);
          TCTTSHub.speak("Processing text, please wait");
        }
        
        fTextBlockReader.tokenize(fContentString);
        
        if(messageFlag == true){
          TCTTSHub.speak("ready");
        }
        
        // Narrowed to int. start and edit call loadItem with -1, which is passed through here.
        fTextBlockReader.setCharIndex((int)position);
      }
      catch(Exception ex){
        log.error(ex.toString());
        fSelectedItem = null;
        return false;
      }
      // Reached only after a successful load. An already loaded item skips this and goes straight
      // to the start check.
      fGarneVik.setItemLoaded(true);
    }
    
    if(start == true){
      start();
    }
    
    return true;
  }
  
  /**
   * speak whatever is in buffer.
   * This method is used with dynamically buffered text plugins
   * @method speakBuffer
   */
  @Override
  public void speakBuffer(){
    if(fTextBlockReader != null){
      fTextBlockReader.speakBuffer();
    }
  }
  

  //----------------------------------------------------------------------------
  // setCharIndex
  //----------------------------------------------------------------------------
  /**
   * Sets the reading position to the given character index, so that text
   * can be spoken from any location instead of the beginning of a sentence or word.
   * @param index Character position in the text.
   */
  @Override
  public void setCharIndex(int index){
    if(fTextBlockReader != null){
      fTextBlockReader.setCharIndex(index);
    }
  }
  
  @Override
  public int getCharIndex(){
    // After unloadItem this returns the position saved there rather than 0.
    if(fTextBlockReader==null){
      return fFinalCharIndex;
    }
    else{
      return fTextBlockReader.getCharIndex();
    }
  }
  
  /**
   * This is relevant for restoring editing status.
   * @return Number of lines in the text, 0 if no text is loaded.
   */
  @Override
  public int getSizeInLines(){
    if(fTextBlockReader != null){
      return fTextBlockReader.getSizeInLines();
    }
    return 0;
  }
  
  /**
   * Returns percentage progression as a value between 0 and 100.
   * Negative values indicate there is no text available to get percentage
   * @method getLengthPercentage
   * @return int
   *      -1 Text reader not instanciated
   *      -2 Size or index not available
   */
  private int getLengthPercentage(){
    if(fTextBlockReader == null){
      return -1;
    }
    
    // Obtain size 
    int size = fTextBlockReader.getBlockSize();
    if(size <=0){
      log.error("Size not available");
      return -2;
    }
    
    // Get current location index. 
    int index = fTextBlockReader.getCharIndex();
    if(index <=-1){
      log.error("Index not available");
      return -2;
    }
    
    // Float division keeps the fraction before the cast: index 250 of size 1000 gives 25.
    int percentage = (int)(((float)index/size)*100.0);
    return percentage;
  }
  
  @Override
  public String getInfo(String messageIdentifier){
    // messageIdentifier must be non-null. Only "timing" and "format" are recognized.
    if(messageIdentifier.equals("timing")){
      int percentage = getLengthPercentage();
      // A null reply means no text is loaded, and callers must handle it.
      if(percentage == -1){
        return null;  // No information to give. Reject.
      }
      if(percentage == -2){
        return "Information error";
      }
      return "Current position " + Integer.toString(percentage) + "%";
    }
    if(messageIdentifier.equals("format")){
      return "Plain text";
    }
    return "Unrecognized message identifier";
  }
  
  
  //----------------------------------------------------------------------------
  // stop
  //      Function is called when the media player stops->
  //----------------------------------------------------------------------------
  /**
   * Stop will ask the STextBlock reader to stop reading.
   * @method stop
   */
  @Override
  public boolean stop(){
    try{
      if (fTextBlockReader != null){
        fTextBlockReader.stopReading();
      }
    }catch ( Exception ex ){
      log.error(ex.toString());
      return false;
    }
    fGarneVik.setPlaying(false);
    return true;
  }
  
  //----------------------------------------------------------------------------
  // start
  //      Function is called when the media player starts->
  //----------------------------------------------------------------------------
  /**
   * startText will make the STextBlock reader start reading.
   * @method start
   */
  @Override
  public boolean start(){
    
    // Loads on demand so start works without a prior loadItem call. loadItem(-1, false) does not
    // call start, so there is no recursion.
    if (fSelectedItem == null){
      if (loadItem(-1, false) == false){
        return false;
      }
    }
    
    if(fGarneVik.getCombinedCollection().getSelectedItem() == null){
      return false;
    }
    
    try{
      // The reader thread is created once per loaded item. unloadItem terminates it and clears the
      // reference.
      if(fTextReaderThread == null){
        TCTTSHub.setSpeak(false);
        fTextReaderThread = new STextReaderThread(this, fTextBlockReader);
        fTextReaderThread.start();
      }
      
      synchronizeNavigationUnit("sentence");
      fTextBlockReader.wakeUp();

      // Set after the sentence synchronize above, so the next nextSegment or previousSegment
      // resynchronizes to its unit even when the unit has not changed.
      fSynchronizeRequiredFlag = true;
    }
    catch(Exception ex){
      log.error(ex.toString());
      return false;
    }
    fGarneVik.setPlaying(true);
    fGarneVik.setPlayingRequired(true);
    return true;
  }
  
  //----------------------------------------------------------------------------
  // unloadItem
  //----------------------------------------------------------------------------
  /**
   * unloadItem will dispose resources held by STextBlock reader.
   * It assumed you already invoked stop() method before unloading.
   * @method unloadItem
   */
  @Override
  public boolean unloadItem(){
    
    // With nothing loaded only the content is dropped. fFinalCharIndex keeps the position saved by
    // the last real unload.
    if (fSelectedItem == null){
      fContentString = null;
      fGarneVik.setItemLoaded(false);
      return true;
    }
    
    if(fTextReaderThread != null){
      fTextBlockReader.terminateReadingThread();
      fTextReaderThread = null;
    }
    
    // Save current cursor/reading position before disposing reader.
    fFinalCharIndex = fTextBlockReader.getCharIndex();
    
    // Cleared only after the index is saved, so getCharIndex falls back to fFinalCharIndex from
    // here on.
    fTextBlockReader = null;
    fSelectedItem = null;
    fGarneVik.setItemLoaded(false);
    return true;
  }
  
  

  //----------------------------------------------------------------------------
  // currentSegment
  //----------------------------------------------------------------------------
  /**
   * @method currentSegment
   * Speak the current paragraph, sentence, line, word or character according to
   * the unit given.
   * For an unknown unit the speak buffer is cleared if not playing.
   * 
   * @return void
   */
  @Override
  public void currentSegment(String unit){
    if (fTextBlockReader == null){
      return;
    }

    // Unlike next and previous, this uses a local flag, so the synchronize flag set by start is
    // left for the next navigation call.
    boolean synchronizeFlag = false;
    if ( unit.equals( fPreviousUnit ) == false ){
      synchronizeFlag = true;
      fPreviousUnit = unit;
    }

    // Both line counts synchronize lines and then sentences, leaving sentence as the active unit,
    // and speak the current sentence.
    if( unit.equalsIgnoreCase("500 lines")){
      if ( synchronizeFlag == true ){
        synchronizeNavigationUnit("line");
        synchronizeNavigationUnit("sentence");
      }
      fTextBlockReader.currentSentence();
    }
    else if( unit.equalsIgnoreCase("50 lines")){
      if ( synchronizeFlag == true ){
        synchronizeNavigationUnit("line");
        synchronizeNavigationUnit("sentence");
      }
      fTextBlockReader.currentSentence();
    }
    else if( unit.equalsIgnoreCase("paragraph")){
      if ( synchronizeFlag == true ){
        synchronizeNavigationUnit("paragraph");
      }
      fTextBlockReader.currentParagraph();
    }
    else if( unit.equalsIgnoreCase("sentence")){
      if ( synchronizeFlag == true ){
        synchronizeNavigationUnit("sentence");
      }
      fTextBlockReader.currentSentence();
    }
    else if( unit.equalsIgnoreCase("line")){
      if ( synchronizeFlag == true ){
        synchronizeNavigationUnit("line");
      }
      fTextBlockReader.currentLine();
    }
    else if( unit.equalsIgnoreCase("word")){
      fTextBlockReader.currentWord();
    }
    else if( unit.equalsIgnoreCase("character")){
      fTextBlockReader.currentCharacter();
    }
    else{
      // An unrecognized unit only clears the speak buffer, and only while not playing.
      if(fGarneVik.isPlaying() == false){
        fTextBlockReader.clearSpeakBuffer();
      }
    }
  }
  
  //----------------------------------------------------------------------------
  // nextSegment
  //----------------------------------------------------------------------------
  /**
   * @method nextSegment
   * Speak the next paragraph, sentence, line or word according to
   * the segment given.
   * @param unit - The type of segment. Paragraph, Sentence, Line or Word.
   * @return void
   */
  @Override
  public void nextSegment(String unit){
    if (fTextBlockReader == null){
      return;
    }
    
    // fPreviousUnit is shared with currentSegment and previousSegment, so a unit change already
    // seen by one of them does not set the flag here.
    if ( unit.equals( fPreviousUnit ) == false ){
      fSynchronizeRequiredFlag = true;
      fPreviousUnit = unit;
    }

    // unit must be non-null. Words and characters never synchronize, and an unknown unit does
    // nothing.
    if ( unit.equalsIgnoreCase("500 lines") == true ){
      if ( fSynchronizeRequiredFlag == true ){
        synchronizeNavigationUnit("line");
      }
      fTextBlockReader.forwardLines(500);
    }
    else if ( unit.equalsIgnoreCase("50 lines") == true ){
      if ( fSynchronizeRequiredFlag == true ){
        synchronizeNavigationUnit("line");
      }
      fTextBlockReader.forwardLines(50);
    }
    else if ( unit.equalsIgnoreCase("paragraph") == true ){
      if ( fSynchronizeRequiredFlag == true ){
        synchronizeNavigationUnit("paragraph");
      }
      fTextBlockReader.nextParagraph();
    }
    else if( unit.equalsIgnoreCase("sentence") == true ){
      if ( fSynchronizeRequiredFlag == true ){
        synchronizeNavigationUnit("sentence");
      }
      fTextBlockReader.nextSentence();
    }
    else if( unit.equalsIgnoreCase("line") == true ){
      if ( fSynchronizeRequiredFlag == true ){
        synchronizeNavigationUnit("line");
      }
      fTextBlockReader.nextLine();
    }
    else if( unit.equalsIgnoreCase("word") == true ){
      fTextBlockReader.nextWord();
    }
    else if( unit.equalsIgnoreCase("character") == true ){
      fTextBlockReader.nextCharacter();
    }
  }
  
  //----------------------------------------------------------------------------
  // previousSegment
  //----------------------------------------------------------------------------
  /**
   * @method previousSegment
   * Speak the previous paragraph, sentence, line or word according to
   * the segment given.
   * @param unit - The type of segment. Paragraph, Sentence, Line or Word.
   * @return void
   */
  @Override
  public void previousSegment(String unit){
    if ( fTextBlockReader == null ){
      return;
    }

    if ( unit.equals( fPreviousUnit ) == false ){
      fSynchronizeRequiredFlag = true;
      fPreviousUnit = unit;
    }

    // Line counts synchronize on lines only, unlike currentSegment which ends on sentences.
    if( unit.equalsIgnoreCase("500 lines") == true ){
      if ( fSynchronizeRequiredFlag == true ){
        synchronizeNavigationUnit("line");
      }
      fTextBlockReader.backwardLines(500);
    }
    else if( unit.equalsIgnoreCase("50 lines") == true ){
      if ( fSynchronizeRequiredFlag == true ){
        synchronizeNavigationUnit("line");
      }
      fTextBlockReader.backwardLines(50);
    }
    else if( unit.equalsIgnoreCase("paragraph") == true ){
      if ( fSynchronizeRequiredFlag == true ){
        synchronizeNavigationUnit("paragraph");
      }
      fTextBlockReader.previousParagraph();
    }
    else if( unit.equalsIgnoreCase("sentence") == true ){
      if ( fSynchronizeRequiredFlag == true ){
        synchronizeNavigationUnit("sentence");
      }
      fTextBlockReader.previousSentence();
    }
    else if( unit.equalsIgnoreCase("line") == true ){
      if ( fSynchronizeRequiredFlag == true ){
        synchronizeNavigationUnit("line");
      }
      fTextBlockReader.previousLine();
    }
    else if(unit.equalsIgnoreCase("word") == true ){
      fTextBlockReader.previousWord();
    }
    else if(unit.equalsIgnoreCase("character") == true ){
      fTextBlockReader.previousCharacter();
    }
  }
    
  //----------------------------------------------------------------------------
  // synchronizeNavigationUnit
  //    This function will synchronize all text containers using a common
  //    navigation unit.
  //----------------------------------------------------------------------------
  @Override
  public void synchronizeNavigationUnit(String unit){
    // Requires a loaded reader; with fTextBlockReader null this throws.
    fTextBlockReader.synchronizeNavigationUnit(unit);
    fSynchronizeRequiredFlag = false;  // Synchronize was done. Dont do it again.
  }
  
  //----------------------------------------------------------------------------
  // endOfBlock
  //----------------------------------------------------------------------------
  /**
   * Called when the end of the text block is reached. Moves on to the next item.
   * @method endOfBlock
   */
  @Override
  public void endOfBlock(){
    // Invoked by the reader at the end of the text. The spoken pause comes before moving to the
    // next item.
    TCTTSHub.speakAlways(" .");
    fGarneVik.nextPlay();
  }
  
  /**
   * @method edit
   * @param commandFunction 'j' selects all, 'k' marks the beginning, 'l' marks the end,
   *        'e' copies the selection to clipboard, 'f' copies the item name to clipboard.
   * @return true if the command completed a selection or copy, false otherwise.
   */
  @Override
  public boolean edit(char commandFunction){
    
    // The clipboard is created on first use and reused for later commands.
    if(fClipboard == null){
      fClipboard = new ClipboardUtilities();
      if(fClipboard == null){
        log.error("Can't instanciate clipboard");
        return false;
      }
    }
    
    TCTTSHub.setSpeak(true);
    
    // Without an item, edit attempts a load but returns false either way, so the command has to be
    // repeated once the item is loaded.
    if (fSelectedItem == null){
      if (loadItem(-1, false) == false){
        log.error("Can't load item in edit method");
      }
      return false;
    }
    
    if(commandFunction == 'j'){
      fMarkBegin = 0;
      // fContentString includes the period and two newlines appended in loadItem, so select all
      // and its copy include those three characters.
      fMarkEnd = fContentString.length() -1;
      TCTTSHub.speak("All characters selected");
      return true;
    }
    else if(commandFunction == 'k'){
      // Clamped into 0 to length-1 so the substring taken by 'e' stays within the text.
      fMarkBegin = getCharIndex();
      if(fMarkBegin  > fContentString.length() -1){
        fMarkBegin  = fContentString.length() -1;
      }
      if(fMarkBegin  < 0 ){
        fMarkBegin  = 0;
      }
      TCTTSHub.speak("Beginning of selection marked");
    }
    else if(commandFunction == 'l'){
      fMarkEnd = getCharIndex();
      if(fMarkEnd  > fContentString.length() -1){
        fMarkEnd  = fContentString.length() -1;
      }
      if(fMarkEnd  < 0 ){
        fMarkEnd = 0;
      }

      TCTTSHub.speak("End of selection marked");
    }
    else if(commandFunction == 'e'){
      // Both marks at 0 reads as no selection. loadItem resets the marks to this state on every
      // call.
      if((fMarkBegin == 0) && (fMarkEnd == 0)){
        TCTTSHub.speak("No text selected");
        return false;
      }
      
      if((fMarkBegin == 0) && (fMarkEnd == fContentString.length() -1)){
        // All has been selected. Copy the whole content.
        fClipboard.setContent(fContentString);
      }
      else{
        if(fMarkBegin > fMarkEnd){
          TCTTSHub.speak("Beginning of selection is greater than end of selection, operation aborted");
          return false;
        }
        // Copy only selected parts to clipboard.
        String subString = fContentString.substring(fMarkBegin, fMarkEnd + 1);
        fClipboard.setContent(subString);
      }
      TCTTSHub.speak("Selection copied to clipboard");
      return true;
    }
    else if(commandFunction == 'f'){
      String itemName = fSelectedItem.getName();
      fClipboard.setContent(itemName);
      TCTTSHub.speak("Name copied to clipboard");
      return true;
    }
    
    // 'k' and 'l' fall through to here, so marking returns false like an unknown command.
    return false;
  }
}
