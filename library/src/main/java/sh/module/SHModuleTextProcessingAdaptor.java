/*
 * Wraps another speech module and turns each incoming message envelope into one or more fragment
 * envelopes, which it passes on to that module. speak copies the envelope's properties into
 * fields, sets the language, and then processMessage acts on the message type. Standard text is
 * split into paragraphs and sentences and run through the punctuation and standard replacement
 * tables, and overlong text is first broken into shorter paragraphs. Character and key messages
 * use their own tables, spell messages go out one character at a time, and SSML passes through
 * unchanged. initializeTextProcessing builds the tables from property files chosen by engine,
 * language and punctuation level, and setProperty forwards every non-null setting to the wrapped
 * module.
 */
package sh.module;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import log.common.CascadingLoggerInterface;

import sh.common.SHMessageEnvelope;
import sh.connections.SHConstants;
import sh.connections.SHItemReplacementInterface;
import sh.connections.SHMessageEnvelopeInterface;
import sh.connections.SHModuleInterface;
import sh.connections.SHUpdateParametersInterface;
import sh.settings.SHEnhancedPropertiesList;
import sh.settings.SHPropertiesFileLocations;
import sh.settings.SHReplacement;

/**
 * Per-message values live in fields, not parameters: processSync overwrites them for each
 * envelope, and every fragment of that message reads them back in messageFragmentToQueue.
 */
public class SHModuleTextProcessingAdaptor extends SHModuleBase 
                                  implements SHModuleInterface
{
  
  /**
   * Standard messages longer than this are always split into paragraphs, even when the module does
   * not handle splitting, and ensureMessageLength packs words into pieces sized against it.
   */
  private static final int MAX_MESSAGE_LENGTH = 500;

  // Regex pattern for splitting text into paragraphs
  private static final String PARAGRAPH_SPLIT_PATTERN =
                                           "(?:(?:\r\n|\r|\n)[ \\t]*){2,}";

  // special string ("qQf_") to mark triple dots (ellipsis)
  private static final String ELLIPSIS_INDICATOR = "qQf_"; 

  // Special string ("qQdot") to mark new sentence      
  private static final String SENTENCE_SEPARATOR   = "qQdot"; 

  // Regex pattern to mark the end of sentences;
  // first one is used for preprocessing
  private static final String SENTENCE_PREPROC_PATTERN =
                                         "([a-zA-Z]{4,}[\\.\\?\\!]+)[\\s]+"; 

  /**
   * Keeps the matched word and its end marks and swaps the whitespace after them for the
   * separator, so "Go there. Next" becomes "Go there.qQdotNext". A word must have at least four
   * letters before the mark, so "Mr. Smith" or "ok. Then" is not cut.
   */
  private static final String SENTENCE_PREPROC_REPLACEMENT = 
                                         "$1"+SENTENCE_SEPARATOR;

  // ...second one used for splitting into sentences                                    
  private static final String SENTENCE_SPLIT_PATTERN =
                                         SENTENCE_SEPARATOR;

  /**
   * Copied from the incoming envelope by processSync and stamped onto each fragment of that
   * message.
   */
  private Date fMessageTimestamp;
  private SHConstants.MessageType fMessageType = 
                       SHConstants.MessageType.STANDARD;
  private int fMessageIdentifier = 0;
  private int fMessagePriorityLevel = 4;
  private boolean fMessageSelfCancel = false;
  private SHUpdateParametersInterface fUpdateParameters;
  /**
   * Reset to zero for each message and post-incremented per fragment, so the first fragment gets
   * 0, the next 1, and so on.
   */
  private int fMessageFragmentIdentifierCounter = 0;
  
  /**
   * Matches two or more line breaks, each optionally followed by spaces or tabs, so a blank line,
   * even one holding whitespace, separates paragraphs: "a\n  \nb" splits into "a" and "b".
   */
  private Pattern fParagraphSplitPattern;
  private Pattern fSentencePreprocPattern;
  private Pattern fSentenceSplitPattern;
  
  /**
   * When false, a standard message of 500 characters or fewer is sent as one SINGLE fragment
   * without sentence splitting.
   */
  private boolean fModuleHandlesSplit = true;
  private SHPropertiesFileLocations fPropertiesFileLocations;
  /**
   * Whether punctuation replacement actually runs; it can be forced off when the language has no
   * replacement directory, while the request below keeps what was asked for.
   */
  private boolean fModuleHandlesPunctuation = true;
  /**
   * Kept so that setLanguage can re-send the requested value and the directory check runs again
   * for the new language.
   */
  private boolean fModuleRequestsPunctuation = true;
  private boolean fModuleHandlesReplacement = true;
  /**
   * Null until initializeTextProcessing first runs; the replacement methods check for null and
   * then return their input unchanged.
   */
  private SHReplacement fReplacement;    
   
  /**
   * Empty means no engine chosen yet; setLanguage and a punctuation level change rebuild the
   * tables only once this is set.
   */
  private String fSelectedEngineIdentifier =  "";
		      
  /**
   * The four tables are built by initializeTextProcessing: punctuation and standard ones serve
   * standard text, char ones serve CHAR and SPELL, key ones serve KEY.
   */
  private SHItemReplacementInterface[] fPunctuationReplacementArray;
  private SHItemReplacementInterface[] fStandardReplacementArray;
  private SHItemReplacementInterface[] fCharReplacementArray;
  private SHItemReplacementInterface[] fKeyReplacementArray;
		      
  private String fLanguageCode = "en";
  private SHConstants.PunctuationLevel fModulePunctuationLevel = 
                           SHConstants.PunctuationLevel.NONE;
			   
  /**
   * The capital handling requested by the current envelope.
   */
  private SHConstants.CapitalIndicator fModuleCharCapitalIndicator = 
                           SHConstants.CapitalIndicator.NONE;
  /**
   * What each fragment actually carries; it is set from the requested value only when a single
   * capital letter A to Z is processed, and otherwise stays NONE.
   */
  private SHConstants.CapitalIndicator fCapitalIndicator = 
                           SHConstants.CapitalIndicator.NONE;
      
  /**
   * Copied from the envelope for normal messages; spelling sets it to 1 for each character and
   * resets it to 0 afterwards.
   */
  private int fSilenceBeforeMessage = 0;      
      
  public SHModuleTextProcessingAdaptor(SHModuleInterface module,
                                    CascadingLoggerInterface logger)
  {
    fModule = module;
    // Compiled once here and reused for every message.
    log = logger.clone(SHModuleTextProcessingAdaptor.class);

    fParagraphSplitPattern = 
      Pattern.compile(PARAGRAPH_SPLIT_PATTERN, Pattern.MULTILINE);
    fSentencePreprocPattern = 
      Pattern.compile(SENTENCE_PREPROC_PATTERN, Pattern.MULTILINE);
    fSentenceSplitPattern = 
      Pattern.compile(SENTENCE_SPLIT_PATTERN, Pattern.MULTILINE);

    fPropertiesFileLocations =  
            new SHPropertiesFileLocations(log);		 
  }
  
  /**
   * Builds the four tables in a fixed order, each from the files returned for the current engine,
   * language and, for punctuation, level. If any step throws, the error is logged and the tables
   * after that step keep their earlier value, which is null on the first call.
   */
  private void initializeTextProcessing()
  {
    try
    {
      fReplacement = new SHReplacement();
      SHEnhancedPropertiesList propertiesList = 
                               new SHEnhancedPropertiesList();

      // Punctuation replacement
      String[] propertiesFilePathArray = 
	      fPropertiesFileLocations.
              getPunctuationPropertiesFilesPath(fLanguageCode, 
		                        fModulePunctuationLevel);
      // All files for one table load into the same list, so later files add to what earlier ones
      // put there.
      for (int n=0; n<propertiesFilePathArray.length; n++)
      {
	fReplacement.loadProperties(propertiesList, 
		                    propertiesFilePathArray[n]);
      }	      
      fPunctuationReplacementArray = fReplacement.makeReplacementArray(propertiesList);
      // Cleared so that entries of one table do not carry over into the next one built from the
      // same list.
      propertiesList.clear();
  
      // Text replacement
      propertiesFilePathArray = 
	      fPropertiesFileLocations.
              getStandardPropertiesFilesPath(fSelectedEngineIdentifier, 
		                      fLanguageCode);
      for (int n=0; n<propertiesFilePathArray.length; n++)
      {
	fReplacement.loadProperties(propertiesList, 
		                    propertiesFilePathArray[n]);
      }	      
      fStandardReplacementArray = fReplacement.makeReplacementArray(propertiesList);
      propertiesList.clear();
      
      // Char replacement
      propertiesFilePathArray = 
	      fPropertiesFileLocations.
              getCharPropertiesFilesPath(fSelectedEngineIdentifier, 
		                      fLanguageCode);
      for (int n=0; n<propertiesFilePathArray.length; n++)
      {
	fReplacement.loadProperties(propertiesList, 
		                    propertiesFilePathArray[n]);
      }	      
      fCharReplacementArray = fReplacement.makeReplacementArray(propertiesList);
      propertiesList.clear();

      // Key replacement
      propertiesFilePathArray = 
	      fPropertiesFileLocations.
              getKeyPropertiesFilesPath(fSelectedEngineIdentifier, 
		                      fLanguageCode);
      for (int n=0; n<propertiesFilePathArray.length; n++)
      {
	fReplacement.loadProperties(propertiesList, 
		                    propertiesFilePathArray[n]);
      }	      
      fKeyReplacementArray = fReplacement.makeReplacementArray(propertiesList);
    }
    catch(Exception ex)
    {
      log.error("Error in initialize method:\n"+ex);      
    }  
  }
  
  /**
   * Returns at once when the code is unchanged, so tables are not rebuilt for every message; a
   * null code would throw on the comparison.
   */
  private void setLanguage(String languageCode)
  {
     if (languageCode.equals(fLanguageCode)) return;
     
     languageCode = languageCode.toLowerCase();
     
     fLanguageCode = languageCode;
     // Re-applies the requested punctuation setting, which re-checks the replacement directory for
     // the new language and also forwards the setting to the wrapped module.
     setProperty("module.handles.punctuation",
                 String.valueOf(fModuleRequestsPunctuation));
        
     if (!fSelectedEngineIdentifier.equals(""))
        initializeTextProcessing();
 }          

  @Override
  public boolean speak(SHMessageEnvelopeInterface messageEnvelope)
  {
     // Always reports true; the message is handled synchronously, and all fragments are handed on
     // before this returns.
     return processSync(messageEnvelope);
  }


  /**
   * The envelope's update parameters must be non-null, since their language code is read before
   * any processing.
   */
  private boolean processSync(SHMessageEnvelopeInterface messageEnvelope)
  {
    String message = messageEnvelope.getMessage();

    // Message properties kept for all
    // partial messages
    fMessageType = messageEnvelope.getMessageType();
    // Reset so that a capital flag from the previous message does not stick; only CHAR and SPELL
    // handling set it again.
    fCapitalIndicator = SHConstants.CapitalIndicator.NONE;
    fModuleCharCapitalIndicator = messageEnvelope.getCapitalIndicator();
    fMessageTimestamp = messageEnvelope.getTimestamp();
    fMessageIdentifier = messageEnvelope.getMessageIdentifier();
    fMessagePriorityLevel = messageEnvelope.getPriorityLevel();
    fMessageSelfCancel = messageEnvelope.getSelfCancel();
    fSilenceBeforeMessage = messageEnvelope.getSilenceBeforeMessage();
    fUpdateParameters = messageEnvelope.getUpdateParameters();
    fMessageFragmentIdentifierCounter = 0;
    
    // Set language first (may affect punctuation)
    setLanguage(fUpdateParameters.getLanguageCode());

    processMessage(message);

    return true;
  }

  /**
   * Builds a fragment envelope from the shared per-message fields and hands it to the wrapped
   * module. Each fragment gets the object returned by getClone; forceUpdate, used only by
   * spelling, marks that object as a new update.
   */
  private void messageFragmentToQueue(
                            SHConstants.MessageState messageState, 
                                      String message, boolean forceUpdate)
  {
    SHMessageEnvelopeInterface messageEnvelope = 
                     new SHMessageEnvelope(fMessageIdentifier, message);
    
    messageEnvelope.setTimestamp(fMessageTimestamp);
    messageEnvelope.setMessageState(messageState);
    messageEnvelope.setMessageType(fMessageType);
    messageEnvelope.setCapitalIndicator(fCapitalIndicator);
    messageEnvelope.setSilenceBeforeMessage(fSilenceBeforeMessage);
    // Post-increment: the fragment gets the current number and the counter moves on for the next
    // one.
    messageEnvelope.setMessageFragmentIdentifier(
                               fMessageFragmentIdentifierCounter++);
    messageEnvelope.setPriorityLevel(fMessagePriorityLevel);
    messageEnvelope.setSelfCancel(fMessageSelfCancel);
    
    SHUpdateParametersInterface updateParameters = 
                                 fUpdateParameters.getClone();
    if (forceUpdate)
    {
      updateParameters.markNewUpdate();
    }    
    messageEnvelope.setUpdateParameters(updateParameters);
   
    fModule.speak(messageEnvelope);
  }

  /**
   * A null message, or one the module timestamp reports as cancelled (reenable false, so the check
   * leaves the cancellation in place), is passed on as a single fragment without processing. Types
   * not listed below send nothing.
   */
  private void processMessage(String message)
  {
    if ((message == null) || 
	  fModuleTimestamp.isMessageCancelled(fMessageTimestamp, false))
    {
      messageFragmentToQueue(
             SHConstants.MessageState.SINGLE, message, false);
      return;
    }

    message = message.trim();
    // Empty or whitespace-only text still goes out as one SINGLE fragment, now empty, so the
    // receiver gets an entry for this message.
    if (message.equals(""))
    {
      messageFragmentToQueue(
             SHConstants.MessageState.SINGLE, message, false);
      return;
    }  

    // A 600-character standard message is split into paragraphs here even when fModuleHandlesSplit
    // is false.
    if (fMessageType.equals(SHConstants.MessageType.STANDARD))
    {
       boolean split = false;

       // If message is too long, then ensure splitting into paragraphs
       if (message.length() > MAX_MESSAGE_LENGTH) 
       { 
	 // Force split of message into paragraphs if excessive length 
         split = true;
         log.notify("Message length beyond limit, ensured split to paragraphs");
	 // Inserts blank lines so that no piece of text runs much past the limit before the paragraph
	 // split.
	 message = ensureMessageLength(message);
       }	 

       // Split the message into paragraphs if the module property forces it or if split is enforced
       // (for very long messages) 
       if (fModuleHandlesSplit || split)
       {
         splitMessageToParagraphs(message);
       }
       else
       {	 
         processStandardMessage(SHConstants.MessageState.SINGLE, message);
       }       	   	      
    }
    else if (fMessageType.equals(SHConstants.MessageType.SSML))
    {
      // Passes through unchanged
      messageFragmentToQueue(SHConstants.MessageState.SINGLE, message, false);
      return;
    }	    
    else if (fMessageType.equals(SHConstants.MessageType.CHAR))
    {
      // The char table is applied and the result goes out as one SINGLE fragment.
      message = processCharMessage(message);
      messageFragmentToQueue (
              SHConstants.MessageState.SINGLE, message, false);      
      return;
    }
    else if (fMessageType.equals(SHConstants.MessageType.KEY))
    {
      message = processKeyMessage(message);
      messageFragmentToQueue(
              SHConstants.MessageState.SINGLE, message, false);      
      return;
    }
    else if (fMessageType.equals(SHConstants.MessageType.SPELL))
    {
      // Sends its own fragments, one per character, and changes the message type field to CHAR.
      processSpellMessage(message);
      return;
    }

  }

  private void splitMessageToParagraphs(String message)
  {
    // Limit 0 drops trailing empty strings, and the message was trimmed earlier, so no empty
    // paragraph arises at either end.
    String[] paragraphs = fParagraphSplitPattern.split(message, 0);
    for (int pCounter=0; pCounter<paragraphs.length; pCounter++)
    {
      // The paragraph index and count let the sentence step work out which fragment begins and
      // which ends the whole message.
      splitParagraphToSentences(pCounter, 
                       paragraphs.length, paragraphs[pCounter]);
    }  
  }  

  /**
   * The ellipsis is masked first; otherwise "Wait... then" would match the sentence-end pattern
   * and be cut after the dots. As "WaitqQf_ then" it stays one sentence.
   */
  private void splitParagraphToSentences(int pCounter, 
                     int pLength, String message)
  {
    // Replace ellipsis ("...") by a marker
    if (message.contains("..."))   
    {
      message = message.replaceAll("\\.\\.\\.", 
		                    ELLIPSIS_INDICATOR);
    }	      

    // Split the paragraph to sentences
    Matcher matcher = fSentencePreprocPattern.matcher(message);
    message = matcher.replaceAll(SENTENCE_PREPROC_REPLACEMENT);
    String[] sentences = 
       fSentenceSplitPattern.split(message, 0);

    SHConstants.MessageState messageState;
    String sentence = "";
    // States follow the whole message: SINGLE only for one paragraph with one sentence, BEGIN for
    // the first sentence of the first paragraph, END for the last sentence of the last one, MIDDLE
    // for the rest. Two paragraphs with two and one sentences give BEGIN, MIDDLE, END.
    for (int sCounter=0; sCounter<sentences.length; sCounter++)
    {
      // Figure out message state
      if ((pLength == 1) && (sentences.length == 1))
      {                                   
        messageState = SHConstants.MessageState.SINGLE;
      }
      else if ((pCounter == 0) && (sCounter == 0))
      {
        messageState = SHConstants.MessageState.BEGIN;
      }
      else if ((pCounter == pLength - 1) && 
               (sCounter == sentences.length - 1))
      {
        messageState = SHConstants.MessageState.END;
      }	 	      
      else 
      {
        messageState = SHConstants.MessageState.MIDDLE;
      }

      // Don't speak other sentences if message cancelled 
      if (messageState.equals(SHConstants.MessageState.MIDDLE) &&
	       fModuleTimestamp.isMessageCancelled(fMessageTimestamp, false))
      {
	 continue;
      }	  

      // Process the sentence
      sentence = sentences[sCounter];
      // A cheap check for the marker prefix before running the regex replacement that restores
      // "...".
      if (sentence.contains("qQ"))   
      {
	sentence = sentence.replaceAll(ELLIPSIS_INDICATOR, "...");
      }         
      
      processStandardMessage(messageState, sentence);
    }	      
  }	    
    
  private void processStandardMessage(
               SHConstants.MessageState messageState, 
                              String message)
  {
    message = replaceText(message);
    messageFragmentToQueue(messageState, 
            message, false);     
  }
		     
  /**
   * Punctuation replacement runs before standard replacement, so the standard table sees text the
   * punctuation table has already changed; each step is gated by its own flag.
   */
  private String replaceText(String message)
  {
    if (fReplacement == null)
    {
      log.error("Error in replaceText method, " +
		  "replacement structure null.\n  " +
		  "Probably because the module was not initialized correctly");
      return message;
    }

    if (fModuleHandlesPunctuation)
    {
      message = fReplacement.replaceAll(fPunctuationReplacementArray,
                                              message);
    }	      

    if (fModuleHandlesReplacement)
    {
      message = fReplacement.replaceAll(fStandardReplacementArray,
	                                    message);
    }	      

    return message;
  }	    
  
  // Process message of type CHAR
  public String processCharMessage(String message)
  {
    if (fReplacement == null)
    {
      log.error("Error in processCharMessage method, " +
		  "replacement structure null.\n  " +
		  "Probably because the module was not initialized correctly");
      return message;
    }
	    
    // If message is a single capital letter...
    if (message.matches("[A-Z]"))
    {              
      // prefix it with the capital marker when spelling capitals
      if (fModuleCharCapitalIndicator.equals(
                        SHConstants.CapitalIndicator.SPELL))
      {	      
	message = "CAP_STRING "+message;
      }	      

      fCapitalIndicator = fModuleCharCapitalIndicator;
    }
    
    message = fReplacement.replaceAll(fCharReplacementArray,
	                                    message);

    return message;
  }	      

  /**
   * Applies only the key table; no capital handling is done for keys.
   */
  public String processKeyMessage(String message)
  {
    if (fReplacement == null)
    {
      log.error("Error in processKeyMessage method, " +
		  "replacement structure null.\n  " +
		  "Probably because the module was not initialized correctly");
      return message;
    }
	    
    message = fReplacement.replaceAll(fKeyReplacementArray,
	                                    message);

    return message;
  }	      
  
  /**
   * Sends one fragment per character, with the message type set to CHAR; that type stays in the
   * field until the next message overwrites it. "Ab" gives BEGIN for "A" and END for "b", and a
   * one-character message gives SINGLE.
   */
  private void processSpellMessage(String message)
  {
    // Sends each char by char
    try
    {        	  
      // The message type is converted to CHAR for each
      // character
      fMessageType = SHConstants.MessageType.CHAR;

      char ch;
      int messageLength = message.length();
      for (int n=0; n<messageLength; n++)
      {
        ch = message.charAt(n);

        // Process character replacement
        String charString = processCharMessage(String.valueOf(ch));

        // Figure what message state it is...
        SHConstants.MessageState messageState;
        if (n == 0)
        {
          if (messageLength > 1)
          {
            messageState = SHConstants.MessageState.BEGIN;
          }
          else
          {
            messageState = SHConstants.MessageState.SINGLE;
          }
        }
        else if (n == messageLength - 1)
        {
          messageState = SHConstants.MessageState.END;
        }
        else
        {
          messageState = SHConstants.MessageState.MIDDLE;
        }	      

	// Reset for each character, so a capital flag set for "A" does not carry over to a following
	// "b".
	fCapitalIndicator = SHConstants.CapitalIndicator.NONE;
        if (String.valueOf(ch).matches("[A-Z]")) 
        {
	  fCapitalIndicator = fModuleCharCapitalIndicator;
	}	
	
	// Silence between each char
	fSilenceBeforeMessage = 1;

        // Submit message
        messageFragmentToQueue(messageState, charString, true);
      }
    }
    catch (Exception ex)
    {
      log.error("Error in processSpellMessage:\n"+ex); 
    }
    // Set back properties that shouldn't "stick"
    // for next message (even if the message is of another type!)
    finally
    {
      // Runs even after an error, so the next message, whatever its type, starts without capital
      // marking or extra silence.
      fCapitalIndicator = SHConstants.CapitalIndicator.NONE;
      fSilenceBeforeMessage = 0;
    }	    
  }
  
  /**
   * Null key or value returns false without forwarding. Recognised keys update local state first,
   * then every pair is passed to the wrapped module and its result is returned, and unknown keys
   * are only forwarded.
   */
  @Override
  public boolean setProperty(String key, String value)
  {
    if ((key == null) || (value == null)) return false;
      
    if (key.equals("module.engine.identifier"))       
    {
      // Load replacement files...      
      if (!value.equals(fSelectedEngineIdentifier))
      {
        // Tables are rebuilt only when the engine actually changes, since loading reads every
        // property file again.
        fSelectedEngineIdentifier = value;
        initializeTextProcessing();
      }
    }	  
    else if (key.equals("module.handles.split"))       
    {
      fModuleHandlesSplit = value.equalsIgnoreCase("true");
    }	  
    else if (key.equals("module.handles.punctuation"))       
    {
      fModuleHandlesPunctuation = value.equalsIgnoreCase("true");
      fModuleRequestsPunctuation = fModuleHandlesPunctuation;
      // For example, asking for punctuation with a language that has no replacement directory
      // leaves local handling off but keeps the request for a later language change.
      if (fModuleHandlesPunctuation && 
             !fPropertiesFileLocations.
                isLanguageReplacementDirectoryAvailable(fLanguageCode))
      {
        fModuleHandlesPunctuation = false;
	// Forwarded as "false" so the wrapped module is told that punctuation is not handled here.
	value = "false";
      }  	
    }	  
    else if (key.equals("module.punctuation.level"))       
    {
      if (value.equalsIgnoreCase("some"))
      {
        fModulePunctuationLevel = SHConstants.PunctuationLevel.SOME;
      }	      
      else if (value.equalsIgnoreCase("most"))
      {
        fModulePunctuationLevel = SHConstants.PunctuationLevel.MOST;
      }	      
      else if (value.equalsIgnoreCase("all"))
      {
        fModulePunctuationLevel = SHConstants.PunctuationLevel.ALL;
      }	      
      else
      {
        // Any value other than some, most or all, in any case, means NONE.
        fModulePunctuationLevel = SHConstants.PunctuationLevel.NONE;
      }	       
      // The punctuation files depend on the level, so the tables are rebuilt, but only once an
      // engine is chosen.
      if (!fSelectedEngineIdentifier.equals(""))
        initializeTextProcessing();
    }	    
    else if (key.equals("module.handles.replacement"))       
    {
      fModuleHandlesReplacement = value.equalsIgnoreCase("true");
    }	 

    return fModule.setProperty(key, value);
  }
  
  // Message shouldn't be more than 500 characters
  // Breaks the message into smaller paragraphs less
  // than 500 characters long.
  //
  private String ensureMessageLength(String message)
  {
    StringBuilder messageBuilder = new StringBuilder();

    List<String> messageList = 
       new ArrayList<String>();

    String[] paragraphs = 
       fParagraphSplitPattern.split(message, 0);

    for (int p=0; p<paragraphs.length; p++)
    {
      String paragraph = paragraphs[p];
      // A paragraph of exactly 500 characters is not under the limit, so it goes through word
      // packing.
      if (paragraph.length() < MAX_MESSAGE_LENGTH)
      {
        messageList.add(paragraph+"\n\n");
        continue;
      }	

      String[] fragments = paragraphs[p].split("[ \n]+");
      StringBuilder paraBuilder = new StringBuilder();
      for (int f=0; f<fragments.length; f++)
      {
	// A piece is closed before a word that would push it past 498 characters, so with the trailing
	// space it stays at most 499. A single word longer than that is never broken.
	if (paraBuilder.length() + 
               fragments[f].length() > MAX_MESSAGE_LENGTH - 2)
	{
          messageList.add(paraBuilder.toString()+"\n\n");
          paraBuilder.setLength(0);
        }

	paraBuilder.append(fragments[f]+" ");
      }	      

      // Adds the last partly filled piece, which the loop does not flush.
      if (paraBuilder.length() > 0)
      {
        messageList.add(paraBuilder.toString()+"\n\n");
        paraBuilder.setLength(0);
      }	
    }

    log.notify("Number of paragraphs generated: "+
	    messageList.size());


    for (int m=0; m<messageList.size(); m++)
    {
      messageBuilder.append(messageList.get(m));
    }
  
    return messageBuilder.toString();
  }        
  
}  // End class SHModuleTextProcessingAdaptor
