/*
 * Builds the list of touch-gesture help entries for the alphanumeric keyboard. Each entry pairs an
 * action message, a spoken description of its swipe sequence and the name of the action method it
 * stands for. loadHelpList empties the list field, creates one SHelpItem per gesture in a fixed
 * order and hands each one to an add helper, which checks SKeyboardState to decide whether the
 * entry belongs in the list. expandGestureSequence turns the gesture letters into words, calling
 * expandGesture for each letter. Each call reuses the list field and rebuilds it from scratch.
 */
package dalneNix.swing.keyboard.alphanumeric.help;

import dalneNix.swing.keyboard.SKeyboardState;

import java.util.ArrayList;
import java.util.List;

public class SHelpTouchList
{
  // Attributes
  private List<SHelpItem> fHelpList = new ArrayList<SHelpItem>();

  
  // Operations
  public List<SHelpItem> loadHelpList()
  {
    // Clearing first means a repeated call rebuilds the list instead of appending a second copy.
    // The same list object is returned each time, so a caller still holding an earlier result sees
    // it emptied and refilled.
    fHelpList.clear();

    SHelpItem lHelpItem;

    // Function UL
    lHelpItem = new SHelpItem();
    // Every entry follows the same pattern: the action message, a label followed by the expanded
    // gestures, and the method name. Here the text becomes "Function Swipe up then left", because
    // the expansion's leading space is trimmed away.
    lHelpItem.actionMessage = SHelpActionMessage.getMessageFunction();
    lHelpItem.interactionMessage = "Function "+expandGestureSequence("UL");
    lHelpItem.actionMethodName   = "actionFunction";
    addAll(lHelpItem);

    // Up U
    lHelpItem = new SHelpItem();
    lHelpItem.actionMessage = SHelpActionMessage.getMessageUp();
    lHelpItem.interactionMessage = "Up "+expandGestureSequence("U");
    lHelpItem.actionMethodName   = "actionUp";
    addAll(lHelpItem);
    
    // Backspace UR
    lHelpItem = new SHelpItem();
    lHelpItem.actionMessage = SHelpActionMessage.getMessageBackspace();
    lHelpItem.interactionMessage = "Backspace "+expandGestureSequence("UR");
    lHelpItem.actionMethodName   = "actionBackspace";
    // Backspace is listed only while vocabulary is off, as is every entry added through
    // addAllExcludeVocabulary below.
    addAllExcludeVocabulary(lHelpItem);
    
    // Left L
    lHelpItem = new SHelpItem();
    lHelpItem.actionMessage = SHelpActionMessage.getMessageLeft();
    lHelpItem.interactionMessage = "Left "+expandGestureSequence("L");
    lHelpItem.actionMethodName   = "actionLeft";
    // Left, and Right further down, are dropped from the list whenever vocabulary spell check is
    // enabled.
    addAllExcludeVocabularySpellCheck(lHelpItem);
      
    // Select UD
    lHelpItem = new SHelpItem();
    lHelpItem.actionMessage = SHelpActionMessage.getMessageSelect();
    lHelpItem.interactionMessage = "Select "+expandGestureSequence("UD");
    lHelpItem.actionMethodName   = "actionSelect";
    addAll(lHelpItem);
    
    // Right R
    lHelpItem = new SHelpItem();
    lHelpItem.actionMessage = SHelpActionMessage.getMessageRight();
    lHelpItem.interactionMessage = "Right "+expandGestureSequence("R");
    lHelpItem.actionMethodName   = "actionRight";
    addAllExcludeVocabularySpellCheck(lHelpItem);
    
    // Modifier DL
    lHelpItem = new SHelpItem();
    lHelpItem.actionMessage = SHelpActionMessage.getMessageModifier();
    lHelpItem.interactionMessage = "Modifier "+expandGestureSequence("DL");
    lHelpItem.actionMethodName   = "actionModifier";
    addAllExcludeVocabulary(lHelpItem);
    
    // Down D
    lHelpItem = new SHelpItem();
    lHelpItem.actionMessage = SHelpActionMessage.getMessageDown();
    lHelpItem.interactionMessage = "Down "+expandGestureSequence("D");
    lHelpItem.actionMethodName   = "actionDown";
    addAll(lHelpItem);
    
    // Space DR
    lHelpItem = new SHelpItem();
    lHelpItem.actionMessage = SHelpActionMessage.getMessageSpace();
    lHelpItem.interactionMessage = "Space "+expandGestureSequence("DR");
    lHelpItem.actionMethodName   = "actionSpace";
    addAll(lHelpItem);
    
    // Function reset LU
    lHelpItem = new SHelpItem();
    lHelpItem.actionMessage = SHelpActionMessage.getMessageFunctionReset();
    lHelpItem.interactionMessage = "Function reset "+expandGestureSequence("LU");
    lHelpItem.actionMethodName   = "actionFunctionReset";
    addAllExcludeVocabulary(lHelpItem);
    
    // Entry type ULD
    lHelpItem = new SHelpItem();
    lHelpItem.actionMessage = SHelpActionMessage.getMessageEntryType();
    // Multi-word labels are wrapped in single quotes, so this entry reads 'Entry type' Swipe up
    // then left then down.
    lHelpItem.interactionMessage = "'Entry type' "+expandGestureSequence("ULD");
    lHelpItem.actionMethodName   = "actionEntryType";
    addAllExcludeVocabulary(lHelpItem);

    // Content URD
    lHelpItem = new SHelpItem();
    lHelpItem.actionMessage = SHelpActionMessage.getMessageContent();
    lHelpItem.interactionMessage = "Content "+expandGestureSequence("URD");
    lHelpItem.actionMethodName   = "actionContent";
    addAll(lHelpItem);
      
    // Auto complete LUR
    lHelpItem = new SHelpItem();
    lHelpItem.actionMessage = SHelpActionMessage.getMessageAutoComplete();
    lHelpItem.interactionMessage = "'Auto complete' "+expandGestureSequence("LUR");
    lHelpItem.actionMethodName   = "actionAutoComplete";
    addAllExcludeVocabulary(lHelpItem);
    
    // Home LDR
    lHelpItem = new SHelpItem();
    lHelpItem.actionMessage = SHelpActionMessage.getMessageHome();
    lHelpItem.interactionMessage = "Home "+expandGestureSequence("LDR");
    lHelpItem.actionMethodName   = "actionHome";
    addAll(lHelpItem);
    
    // Add word to personal dictionary DU
    lHelpItem = new SHelpItem();
    lHelpItem.actionMessage = SHelpActionMessage.getMessageAddWordToPersonalDictionary();
    lHelpItem.interactionMessage = "'Add word to personal dictionary' "+expandGestureSequence("DU");
    lHelpItem.actionMethodName   = "actionAddWordToPersonalDictionary";
    addAllExcludeVocabulary(lHelpItem);
    
    // Spell check RUL
    lHelpItem = new SHelpItem();
    lHelpItem.actionMessage = SHelpActionMessage.getMessageSpellCheck();
    lHelpItem.interactionMessage = "'Spell check' "+expandGestureSequence("RUL");
    lHelpItem.actionMethodName   = "actionSpellCheck";
    addAllExcludeVocabulary(lHelpItem);
      
    // End RDL
    lHelpItem = new SHelpItem();
    lHelpItem.actionMessage = SHelpActionMessage.getMessageEnd();
    lHelpItem.interactionMessage = "End "+expandGestureSequence("RDL");
    lHelpItem.actionMethodName   = "actionEnd";
    addAll(lHelpItem);

    // Help / Modifier lock LD
    lHelpItem = new SHelpItem();
    lHelpItem.actionMessage = SHelpActionMessage.getMessageHelpModifierLock();
    lHelpItem.interactionMessage = "'Help / Modifier lock' "+expandGestureSequence("LD");
    lHelpItem.actionMethodName   = "actionHelpModifierLock";
    addAll(lHelpItem);
    
    // Braille help DLU
    lHelpItem = new SHelpItem();
    lHelpItem.actionMessage = SHelpActionMessage.getMessageBrailleHelp();
    lHelpItem.interactionMessage = "'Braille help' "+expandGestureSequence("DLU");
    lHelpItem.actionMethodName   = "actionBrailleHelp";
    addAllExcludeVocabulary(lHelpItem);
    
    // Where am I DRU
    lHelpItem = new SHelpItem();
    lHelpItem.actionMessage = SHelpActionMessage.getMessageWhereAmI();
    lHelpItem.interactionMessage = "'Where am I' "+expandGestureSequence("DRU");
    lHelpItem.actionMethodName   = "actionWhereAmI";
    addAll(lHelpItem);
    
    // Cancel RL
    lHelpItem = new SHelpItem();
    lHelpItem.actionMessage = SHelpActionMessage.getMessageCancel();
    lHelpItem.interactionMessage = "Cancel "+expandGestureSequence("RL");
    lHelpItem.actionMethodName   = "actionCancel";
    addAll(lHelpItem);
    
    // Escape LR
    lHelpItem = new SHelpItem();
    lHelpItem.actionMessage = SHelpActionMessage.getMessageClose();
    lHelpItem.interactionMessage = "Escape "+expandGestureSequence("LR");
    lHelpItem.actionMethodName   = "actionClose";
    addAll(lHelpItem);
    
    // Back RU
    lHelpItem = new SHelpItem();
    // Back reuses the Close message and the actionClose method name of the Escape entry above, so
    // only the label and the gesture text tell the two apart.
    lHelpItem.actionMessage = SHelpActionMessage.getMessageClose();
    lHelpItem.interactionMessage = "Back "+expandGestureSequence("RU");
    lHelpItem.actionMethodName   = "actionClose";
    addAll(lHelpItem);
    
    // Shutdown RD
    lHelpItem = new SHelpItem();
    lHelpItem.actionMessage = SHelpActionMessage.getMessageShutdown();
    lHelpItem.interactionMessage = "Shutdown "+expandGestureSequence("RD");
    lHelpItem.actionMethodName   = "actionShutdown";
    addAll(lHelpItem);

    // The returned list is the field itself, not a copy. Its order is the order of the add calls
    // above, filtered by the keyboard state during this call.
    return fHelpList; 
  }
    
  /**
   * Adds the entry unconditionally, whatever the keyboard state.
   */
  private void addAll(SHelpItem aHelpItem)
  {
    fHelpList.add(aHelpItem);
  }
    
  /**
   * Adds the entry only while vocabulary is enabled, the reverse of addAllExcludeVocabulary.
   */
  private void addIncludeVocabulary(SHelpItem aHelpItem)
  {
    if (SKeyboardState.isVocabularyEnabled())
      fHelpList.add(aHelpItem);
  }
    
  /**
   * Adds the entry only while vocabulary is disabled; the state is read on each call.
   */
  private void addAllExcludeVocabulary(SHelpItem aHelpItem)
  {
    if (!SKeyboardState.isVocabularyEnabled())
      fHelpList.add(aHelpItem);
  }
  
  /**
   * Adds the entry only while vocabulary spell check is disabled, a condition checked through its
   * own SKeyboardState method.
   */
  private void addAllExcludeVocabularySpellCheck(SHelpItem aHelpItem)
  {
    if (!SKeyboardState.isVocabularySpellCheckEnabled())
      fHelpList.add(aHelpItem);
  }
    
  /**
   * Turns a string of gesture letters into a sentence. The input is trimmed and upper-cased,
   * "Swipe" is written first, each letter is expanded and followed by " then", and the final "
   * then" is cut off. For "ULD" the builder holds " Swipe up then left then down then ", trimming
   * gives "Swipe up then left then down then", and the last step leaves "Swipe up then left then
   * down".
   */
  private String expandGestureSequence(String aGestureSequenceUnexpanded)
  {
    // e.g. UDL expands to "Swipe up then down then left"
    String lGestureSequenceExpanded;
    String lGesture;
    String lGestureExpanded;
    String lGestureSequenceExpandedWithThen;
    
    // trim whitespace
    aGestureSequenceUnexpanded = aGestureSequenceUnexpanded.trim();
    // Upper-casing lets lower-case letters match the upper-case switch cases in expandGesture.
    aGestureSequenceUnexpanded = aGestureSequenceUnexpanded.toUpperCase();
    
    // expand each gesture in the unexpanded sequence
    StringBuilder lGestureSequenceExpandedBuilder = new StringBuilder();
    
    // leading word
    lGestureSequenceExpandedBuilder.append(" Swipe ");
    
    // each gesture followed by " then "
    for (int i=0; i < aGestureSequenceUnexpanded.length(); i++)
    {
      // Each character is one gesture and there is no separator between letters, so "UR" is two
      // gestures, up then right.
      lGesture         = aGestureSequenceUnexpanded.substring(i, i+1);
      lGestureExpanded = expandGesture(lGesture);
      lGestureSequenceExpandedBuilder.append(lGestureExpanded+" then ");
    }   
      
    // trim
    lGestureSequenceExpandedWithThen = lGestureSequenceExpandedBuilder.toString().trim();
    
    // remove trailing word " then" (including leading whitespace) if present
    lGestureSequenceExpanded = lGestureSequenceExpandedWithThen.replaceAll(" then$", "");
    
    // An empty or blank sequence yields just "Swipe", since there is no " then" to remove.
    return lGestureSequenceExpanded;
  }
    
  /**
   * Maps one upper-case gesture letter to its direction word. Any other character yields the
   * phrase "Gesture unrecognized", which then lands inside the sentence, so "X" gives "Swipe
   * Gesture unrecognized".
   */
  private String expandGesture(String aGesture)
  {
    switch(aGesture)
    {
      case "U":
        return "up";
      case "D":
        return "down";
      case "L":
        return "left";
      case "R":
        return "right";
      default:
        return "Gesture unrecognized";
    }
  }
}
