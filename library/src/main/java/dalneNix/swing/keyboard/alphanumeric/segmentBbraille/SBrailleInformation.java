/*
 * Speaks Braille information for the selected key through TCTTSHub. obtainTableHelp picks a lookup
 * from the current SGridState keyboard function, while obtainContractionFragmentHelp and
 * obtainContractionWordHelp go straight to the contraction lookups. Each lookup reads a singleton
 * UEB table or contraction list, turns the cell identifier into speakable text and joins extra
 * remarks with INFO_SEPARATOR; a failed lookup returns the text " not implemented". infoMessage
 * then speaks a prefix, the key, and each separated part as its own utterance.
 */
package dalneNix.swing.keyboard.alphanumeric.segmentBbraille;

import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb.SUEBContractionAdditionalList;
import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb.SUEBContractionItem;
import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb.SUEBContractionPrimaryList;
import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb.SUEBContractionTable;
import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb.SUEBLetterTable;
import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb.SUEBNumberTable;
import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb.SUEBPunctuationTable;
import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb.SUEBSymbolTable;

import java.util.List;

import selbeMex.hub.TCTTSHub;

public class SBrailleInformation
{
  /**
   * Joins parts of the Braille text that infoMessage speaks as separate utterances; String.split
   * reads the value as a regular expression.
   */
  private static final String INFO_SEPARATOR     = "qQq";
  /**
   * Marks brace boundaries inside processCharContractionMix. The split and the rejoin there remove
   * every marker, so the marker never reaches the spoken text even though it has the same value as
   * INFO_SEPARATOR.
   */
  private static final String BRL_SPLIT_MARKER   = "qQq";

  
  /**
   * Chooses the lookup from the keyboard function: letter, number, punctuation, symbol,
   * contraction fragment or contraction word. Inside a matching branch, isKeyIdentifierNull
   * reports a null key and the call ends. Any other function speaks which functions are supported
   * and returns without a lookup. The branch's prefix is passed to infoMessage together with the
   * lookup result.
   */
  public void obtainTableHelp(String aKeyIdentifier)
  {
    String lBrailleInfo = null;
    String lPrefixMessage = "";
    
    if (dalneNix.swing.keyboard.SGridState.getKeyboardFunction().equals(dalneNix.swing.keyboard.SGridState.AlphanumericInputFunctions.LETTER))
    {
      lPrefixMessage = "Braille sign for letter ";
      if (isKeyIdentifierNull(aKeyIdentifier))
        return;
      lBrailleInfo = getLetterInfo(aKeyIdentifier);
    }
    else if (dalneNix.swing.keyboard.SGridState.getKeyboardFunction().equals(dalneNix.swing.keyboard.SGridState.AlphanumericInputFunctions.NUMBER))
    {
      lPrefixMessage = "Braille sign for number ";
      if (isKeyIdentifierNull(aKeyIdentifier))
        return;
      lBrailleInfo = getNumberInfo(aKeyIdentifier);
    }
    else if (dalneNix.swing.keyboard.SGridState.getKeyboardFunction().equals(dalneNix.swing.keyboard.SGridState.AlphanumericInputFunctions.PUNCTUATION))
    {
      lPrefixMessage = "Braille sign for punctuation ";
      if (isKeyIdentifierNull(aKeyIdentifier))
        return;
      lBrailleInfo = getPunctuationInfo(aKeyIdentifier);
    }
    else if (dalneNix.swing.keyboard.SGridState.getKeyboardFunction().equals(dalneNix.swing.keyboard.SGridState.AlphanumericInputFunctions.SYMBOL))
    {
      lPrefixMessage = "Braille sign for symbol ";
      if (isKeyIdentifierNull(aKeyIdentifier))
        return;
      lBrailleInfo = getSymbolInfo(aKeyIdentifier);
    }
    else if (dalneNix.swing.keyboard.SGridState.getKeyboardFunction().equals(dalneNix.swing.keyboard.SGridState.AlphanumericInputFunctions.CONTRACTION_FRAGMENT))
    {
      lPrefixMessage = "Braille sign for contraction fragment ";
      if (isKeyIdentifierNull(aKeyIdentifier))
        return;
      lBrailleInfo = getContractionFragmentInfo(aKeyIdentifier);
    }
    else if (dalneNix.swing.keyboard.SGridState.getKeyboardFunction().equals(dalneNix.swing.keyboard.SGridState.AlphanumericInputFunctions.CONTRACTION_WORD))
    {
      lPrefixMessage = "Braille sign for contraction word ";
      if (isKeyIdentifierNull(aKeyIdentifier))
        return;
      lBrailleInfo = getContractionWordInfo(aKeyIdentifier);
    }
    else
    {
      TCTTSHub.speakAsyncAlways("Braille help is only available when using the Letters, Numbers, Punctuation, Symbols and Contractions functions. It is also available for Auto complete of contractions");
      return;
    }
    
    infoMessage(aKeyIdentifier, lPrefixMessage, lBrailleInfo);
  }  // obtainTableHelp
  
  
  /**
   * Unlike obtainTableHelp, ignores the keyboard function and reports a null key with its own
   * message through speakAlways rather than speakAsyncAlways.
   */
  public void obtainContractionFragmentHelp(String aKeyIdentifier)
  {
    String lBrailleInfo = null;
    String lPrefixMessage = "Braille sign for contraction fragment ";
    
    if (aKeyIdentifier == null)
    {
      TCTTSHub.speakAlways("Error, Contraction fragment not found");
      return;
    }
    
    lBrailleInfo = getContractionFragmentInfo(aKeyIdentifier);
    infoMessage(aKeyIdentifier, lPrefixMessage, lBrailleInfo);
  }  // obtainContractionFragmentHelp
  
  
  /**
   * Word counterpart of obtainContractionFragmentHelp, looking the key up as a whole word.
   */
  public void obtainContractionWordHelp(String aKeyIdentifier)
  {
    String lBrailleInfo = null;
    String lPrefixMessage = "Braille sign for contraction word ";
    
    if (aKeyIdentifier == null)
    {
      TCTTSHub.speakAlways("Error, Contraction word not found");
      return;
    }
    
    lBrailleInfo = getContractionWordInfo(aKeyIdentifier);
    infoMessage(aKeyIdentifier, lPrefixMessage, lBrailleInfo);
  }  // obtainContractionWordHelp
  
  
  private void infoMessage(String aKeyIdentifier, String aPrefixMessage, String aBrailleInfo)
  {
    if (aBrailleInfo == null)
    {
      TCTTSHub.speakAsyncAlways("Braille code not implemented for the "+aKeyIdentifier);
      return;
    }
    
    TCTTSHub.speakAsyncAlways(aPrefixMessage);
    // Keys longer than two characters are spoken as they are; shorter ones are spelt, so "ch" is
    // spoken as "c h".
    if (aKeyIdentifier.length() > 2)    // no need to spell words
      TCTTSHub.speakAsyncAlways(aKeyIdentifier);
    else
      TCTTSHub.speakAsyncAlways(spellText(aKeyIdentifier));

    // Each part split on INFO_SEPARATOR is queued as a separate utterance in order. For a
    // multi-cell punctuation sign this speaks the cells first, then "This is a multi cell sign".
    String[] lInfoArray = aBrailleInfo.split(INFO_SEPARATOR);
    
    for (int i = 0; i < lInfoArray.length; i++)
      TCTTSHub.speakAsyncAlways(lInfoArray[i]);
  }


  /**
   * Speaks a prompt and returns true for a null key so the caller can stop; otherwise returns
   * false without speaking.
   */
  private boolean isKeyIdentifierNull(String aKeyIdentifier)
  {
    if (aKeyIdentifier == null)
    {
      TCTTSHub.speakAsyncAlways("Key not found, select a key first before getting Braille information");
      return true;
    }
    return false;
  }
  
  
  /**
   * Looks the key up in the letter table and turns each hyphen of the cell identifier into a space
   * so its parts are spoken apart. A missing entry gives " not implemented", which infoMessage
   * speaks after the prefix and the key.
   */
  private String getLetterInfo(String aKeyIdentifier)
  {
    SUEBLetterTable lBrailleLetterTable = SUEBLetterTable.getInstance();
    
    String lCellIdentifier = lBrailleLetterTable.getCellIdentifier(aKeyIdentifier);
    
    if (lCellIdentifier == null)
      return " not implemented";
    
    String lBrailleInfo = lCellIdentifier.replaceAll("-", " ");
    
    return lBrailleInfo;
  }
  
  
  private String getNumberInfo(String aKeyIdentifier)
  {
    SUEBNumberTable lBrailleNumberTable = SUEBNumberTable.getInstance();
    
    String lCellIdentifier = lBrailleNumberTable.getCellIdentifier(aKeyIdentifier);
    
    if (lCellIdentifier == null)
      return " not implemented";
    
    String lBrailleInfo = lCellIdentifier.replaceAll("-", " ");
    
    // The explanation is appended without INFO_SEPARATOR, so it is spoken in the same utterance as
    // the cell identifier.
    lBrailleInfo = lBrailleInfo + ". Number signs are the same as letters A through j. " +
                                  "Numbers can be entered using only Top and Middle segments " +
                                  "with Numbers lock either Off or On.";
      
    return lBrailleInfo;
  }
  
  
  private String getPunctuationInfo(String aKeyIdentifier)
  {
    SUEBPunctuationTable lBraillePunctuationTable = SUEBPunctuationTable.getInstance();
    
    String lCellIdentifier = lBraillePunctuationTable.getCellIdentifier(aKeyIdentifier);
    
    if (lCellIdentifier == null)
      return " not implemented";
    
    String lBrailleInfo = lCellIdentifier.replaceAll("-", " ");
    
    // multi-cell symbol
    if (lBrailleInfo.contains(">"))
    {
      // A ">" joins the cells of a multi-cell sign, so "a-b>c" becomes "a b followed by c", and
      // the multi-cell remark is added as a separate part.
      lBrailleInfo = lBrailleInfo.replaceAll("\\>", " followed by ");
      lBrailleInfo = lBrailleInfo + INFO_SEPARATOR + "This is a multi cell sign";
    }
      
    return lBrailleInfo;
  }
  
  
  /**
   * Same steps as getPunctuationInfo, applied to the symbol table.
   */
  private String getSymbolInfo(String aKeyIdentifier)
  {
    SUEBSymbolTable lBrailleSymbolTable = SUEBSymbolTable.getInstance();
    
    String lCellIdentifier = lBrailleSymbolTable.getCellIdentifier(aKeyIdentifier);
    
    if (lCellIdentifier == null)
      return " not implemented";
    
    String lBrailleInfo = lCellIdentifier.replaceAll("-", " ");
    
    // multi-cell symbol
    if (lBrailleInfo.contains(">"))
    {
      lBrailleInfo = lBrailleInfo.replaceAll("\\>", " followed by ");
      lBrailleInfo = lBrailleInfo + INFO_SEPARATOR + "This is a multi cell sign";
    }
      
    return lBrailleInfo;
  }
  
  
  /**
   * Tries four sources in order and returns the first match. First the contraction table with the
   * key as given, then the same table with the key wrapped in braces, then the additional list
   * matched on fragment, and last the primary list matched on fragmentStart or fragmentMiddle.
   * When nothing matches, " not implemented" is returned.
   */
  private String getContractionFragmentInfo(String aKeyIdentifier)
  {
    SUEBContractionTable lBrailleContractionTable = SUEBContractionTable.getInstance();
    
    String lCellIdentifier = lBrailleContractionTable.getCellIdentifier(aKeyIdentifier);
    
    if (lCellIdentifier != null)   // input contraction
      return processContractionInfo(lCellIdentifier, "");
    
    // Look for character contraction match
    lCellIdentifier = lBrailleContractionTable.getCellIdentifier("{"+aKeyIdentifier+"}");
    // The braced form is tried second, so an entry stored under the bare key always wins over one
    // stored under "{key}".
    if (lCellIdentifier != null)   // input contraction
      return processContractionInfo(lCellIdentifier, "");
    
    SUEBContractionAdditionalList lUEBContractionAdditionalList = SUEBContractionAdditionalList.getInstance();
    
    List<SUEBContractionItem> lContractionAdditionalList = lUEBContractionAdditionalList.getContractionAdditionalList();
    SUEBContractionItem  lContractionItem = null;
    for (int i=0; i < lContractionAdditionalList.size(); i++)
    {
      lContractionItem = lContractionAdditionalList.get(i);
      if (aKeyIdentifier.equals(lContractionItem.fragment))
        return processContractionInfo(lContractionItem.identifier, "");
    }
    
    SUEBContractionPrimaryList lUEBContractionPrimaryList = SUEBContractionPrimaryList.getInstance();
    
    List<SUEBContractionItem> lContractionPrimaryList = lUEBContractionPrimaryList.getContractionPrimaryList();
    lContractionItem  = null;
    for (int i=0; i < lContractionPrimaryList.size(); i++)
    {
      lContractionItem = lContractionPrimaryList.get(i);
      // For each primary item the start fragment is checked before the middle fragment, and items
      // are checked in list order, so the first item to match decides which position remark is
      // added.
      if (aKeyIdentifier.equals(lContractionItem.fragmentStart))
      {
        String lPositionMessage = "Contraction at start of word";
        return processContractionInfo(lContractionItem.identifier, lPositionMessage);
      }
      else if (aKeyIdentifier.equals(lContractionItem.fragmentMiddle))
      {
        String lPositionMessage = "Contraction at middle of word";
        return processContractionInfo(lContractionItem.identifier, lPositionMessage);
      }
    }
    return " not implemented";
  }
  
  
  /**
   * Same four-step search as getContractionFragmentInfo, but the lists are matched on word. A
   * primary-list match always adds the remark that the contraction stands surrounded by spaces.
   */
  private String getContractionWordInfo(String aKeyIdentifier)
  {
    SUEBContractionTable uebContractionTable = SUEBContractionTable.getInstance();
    
    String lCellIdentifier = uebContractionTable.getCellIdentifier(aKeyIdentifier);
    
    if (lCellIdentifier != null)   // input contraction
      return processContractionInfo(lCellIdentifier, "");
    
    // Look for character contraction match
    lCellIdentifier = uebContractionTable.getCellIdentifier("{"+aKeyIdentifier+"}");
    if (lCellIdentifier != null)   // input contraction
      return processContractionInfo(lCellIdentifier, "");
    
    SUEBContractionAdditionalList lUEBContractionAdditionalList = SUEBContractionAdditionalList.getInstance();
    
    List<SUEBContractionItem> lContractionAdditionalList = lUEBContractionAdditionalList.getContractionAdditionalList();
    SUEBContractionItem lContractionItem = null;
    for (int i=0; i < lContractionAdditionalList.size(); i++)
    {
      lContractionItem = lContractionAdditionalList.get(i);
      if (aKeyIdentifier.equals(lContractionItem.word))
        return processContractionInfo(lContractionItem.identifier, "");
    }
    
    SUEBContractionPrimaryList uebContractionPrimaryList = SUEBContractionPrimaryList.getInstance();
    
    List<SUEBContractionItem> lContractionPrimaryList = uebContractionPrimaryList.getContractionPrimaryList();
    lContractionItem = null;
    for (int i=0; i < lContractionPrimaryList.size(); i++)
    {
      lContractionItem = lContractionPrimaryList.get(i);
      if (aKeyIdentifier.equals(lContractionItem.word))
      {
        String lPositionMessage = "";
        lPositionMessage = "Contraction surrounded by spaces";
        return processContractionInfo(lContractionItem.identifier, lPositionMessage);
      }
    }
    return " not implemented";
  }
  
  
  /**
   * Builds the spoken form of a contraction cell identifier. Braces or short identifiers are first
   * rewritten for speech. Then hyphens become spaces, ">" becomes " followed by " with the
   * multi-cell remark, and a non-empty position message is added as the last separate part.
   * Spelling runs before the hyphen step, so "a-b" becomes "a - b" and then "a   b".
   */
  private String processContractionInfo(String aCellIdentifier, String aPositionMessage)
  {
    String lBrailleInfo;
    String lCellIdentifier = aCellIdentifier;
    
    lCellIdentifier = processContractionForSpeech(lCellIdentifier);
    
    lBrailleInfo = lCellIdentifier.replaceAll("-", " ");
    
    // multi-cell symbol
    if (lBrailleInfo.contains(">"))
    {
      lBrailleInfo = lBrailleInfo.replaceAll("\\>", " followed by ");
      lBrailleInfo = lBrailleInfo + INFO_SEPARATOR + "This is a multi cell sign";
    }
    
    // position information
    if (aPositionMessage.length() > 0)
      lBrailleInfo = lBrailleInfo + INFO_SEPARATOR + aPositionMessage;
      
    return lBrailleInfo;
  }  // processContractionInfo
  
  
  /**
   * Identifiers containing a brace have their braced contents spelt and the braces spoken as
   * words. They return early, so the four-character spelling rule below never applies to them.
   */
  private String processContractionForSpeech(String aCellIdentifier)
  {
    String lCellIdentifier = aCellIdentifier;
    
    if (lCellIdentifier.contains("{"))
    {
      lCellIdentifier = processCharContractionMix(lCellIdentifier);
      lCellIdentifier = lCellIdentifier.replaceAll("\\{", " left parent ");
      lCellIdentifier = lCellIdentifier.replaceAll("\\}", " right parent ");
      return lCellIdentifier;
    }
    
    // short identifiers are spelt out
    if (lCellIdentifier.length() <= 4)
      lCellIdentifier = spellText(lCellIdentifier);
    return lCellIdentifier;
  }
  

  /**
   * Marks the edges of every braced group, splits there and spells only the pieces that start with
   * a brace. "x{ab}y" becomes "xqQq{ab}qQqy", splits into "x", "{ab}" and "y", and rejoins as "x{a
   * b}y". The caller then turns that into "x left parent a b right parent y".
   */
  private String processCharContractionMix(String aText)
  {
    String lText  = aText;
    
    lText = lText.replaceAll("\\{", BRL_SPLIT_MARKER+"{");
    lText = lText.replaceAll("\\}", "}"+BRL_SPLIT_MARKER);
    String[] lSplitTextArray = lText.split(BRL_SPLIT_MARKER);
    
    for (int i = 0; i < lSplitTextArray.length; i++)
    {
      if (lSplitTextArray[i].startsWith("{"))
        lSplitTextArray[i] = processCellContraction(lSplitTextArray[i]);
    }
    
    // combine the separated strings
    StringBuilder lSB = new StringBuilder();
    for (int i = 0; i < lSplitTextArray.length; i++)
    {
      lSB.append(lSplitTextArray[i]);
    }
    
    lText = lSB.toString();
    
    return lText;
  }
  
  
  /**
   * Spells the characters between the first and last ones and puts braces back around them, so
   * "{ab}" becomes "{a b}". It expects at least two characters, the outer ones being the braces; a
   * one-character input makes substring throw.
   */
  public String processCellContraction(String aText)
  {
    String lText = aText;
    
    lText = spellText(lText.substring(1,lText.length()-1));
    lText = "{" + lText + "}";
    
    return lText;
  }
  
  
  /**
   * Spell the text
   * ie. abz  ->  a b z
   * @param aText - the text to be spelt
   */
  private String spellText(String aText)
  {
    // An empty input gives an empty string; the final trim removes only the space added after the
    // last character.
    StringBuilder lStringBuilder = new StringBuilder();

    for (int i = 0; i < aText.length(); i++)
    {
      String lSubstr = aText.substring(i, i + 1);
      lStringBuilder.append(lSubstr);
      lStringBuilder.append(" ");  // space
    }
    return lStringBuilder.toString().trim();
  }  // spellText


} // dalneNix.swing.keyboard.alphanumeric.segmentBbraille.SBrailleInformation
