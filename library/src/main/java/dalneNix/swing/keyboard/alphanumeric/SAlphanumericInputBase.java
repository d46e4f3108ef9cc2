package dalneNix.swing.keyboard.alphanumeric;

import dalneNix.swing.keyboard.SGridState;
import dalneNix.swing.keyboard.SKeyboardConstants;
import dalneNix.swing.keyboard.SKeyboardState;
import dalneNix.swing.keyboard.alphanumeric.help.SAlphanumericInputHelpManager;
import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.SBrailleInformation;
import dalneNix.swing.keyboard.alphanumeric.vocabulary.SVocabularyRouter;

import java.io.IOException;

import javax.naming.OperationNotSupportedException;

import log.common.CascadingLoggerInterface;

import main.hub.SITStateHub;
import main.hub.STTSControlHub;
import main.kernal.SCommand;

import selbeMex.hub.TCTTSHub;

/**
 * Base for alphanumeric keyboard input. It maps each key action onto the current input function,
 * the modifier, word entry and Braille state. While vocabulary is enabled, most actions go to
 * fVocabularyRouter instead. Subclasses supply select, down, shutdown, key and string sending, and
 * grid state changes.
 */
public abstract class SAlphanumericInputBase
{
	// Integration
	protected CascadingLoggerInterface log;
	
	// Alphanumeric data 
	protected SAlphanumericInputInterface fAlphanumericInput;
	// Province for transient and static alphanumric input parameters
	protected SAlphanumericInputFunctionManager fFunctionManager;	
	protected SAlphanumericInputModifierManager fModifierManager;
	
	// Vocabulary
	protected SVocabularyRouter fVocabularyRouter;
		
	// Word edit
	protected SWordEditHandler fWordEditHandler;
	
	// Help
	protected SAlphanumericInputHelpManager fHelpManager;
	
	// Braille
	protected SBrailleInformation fBrailleInformation;
	
	// Transient 
	protected String fKeyIdentifier;	
	/**
	 * Set by initialize; the Key entry announcements read it to say "edit".
	 */
	protected boolean fCurrentControlTypeEdit = false;      
	
	// Initialise
	protected void initialize() throws IOException
	{
		// Have needed state
		String currentControlType = SITStateHub.getCurrentControlType();
		
		// Check edit type
		fCurrentControlTypeEdit = false;

		// A null control type counts as not edit. The match is a case-sensitive substring test for
		// "Edit".
		if ((currentControlType != null) && (currentControlType.contains("Edit"))) fCurrentControlTypeEdit = true;
				
		// Get word entry user on start status
		if (SKeyboardState.getWordEntryOnStartSettings() && fCurrentControlTypeEdit)
		{
			// Word entry is on at start only when the setting is on and the control is an edit. If
			// neither grade setting holds, the user Braille grade is left as it was.
			SKeyboardState.setWordEntryUser(true);
			
			if (SKeyboardState.isBrailleTypeSettingsGrade1()) SKeyboardState.setBrailleTypeUserGrade1();
			else if (SKeyboardState.isBrailleTypeSettingsGrade2()) SKeyboardState.setBrailleTypeUserGrade2();		
		}
		else
		{
			SKeyboardState.setWordEntryUser(false);
			// Every other start is key entry in grade 1.
			SKeyboardState.setBrailleTypeUserGrade1(); // Default is grade 1
		}
			
		// Setup default function
		fFunctionManager.setPrimary();
		
		// Enable alphanumeric input
		fAlphanumericInput = fFunctionManager.getAlphanumericInput();	
		
		// Get key identifier
		fKeyIdentifier = fAlphanumericInput.getKeyIdentifier();		
			
		// fFunctionManager must be set before initialize runs. The announcement reads the input
		// and key identifier assigned just above.
		actionWhereAmI();
	}
	
	/*
	 * 
	 * Alphanumeric keyboard action hub
	 * 
	 */ 
	
	// Command list
	// Basic Function 
	protected void actionFunction() throws IOException
	{
		// Special case for vocabulary
		if (SKeyboardState.isVocabularyEnabled())
		{
			// In vocabulary mode the Function key toggles the dictionary and does not cycle
			// functions.
			fVocabularyRouter.toggleDictionary();
			return;
		}
		
		// Move to next function
		fFunctionManager.nextFunction(SGridState.getKeyboardFunction());
		
		// Re-enable new alphanumeric input function
		fAlphanumericInput = fFunctionManager.getAlphanumericInput();
		
		// Tell user
		TCTTSHub.speakAsyncAlways(fFunctionManager.getSpeechText());
		
		// Print status
		fAlphanumericInput.infoStatus();
		
		// Update key identifier
		fKeyIdentifier = fAlphanumericInput.getKeyIdentifier();
	}
	
	/**
	 * The key identifier is refreshed before processCommand, which reads fKeyIdentifier.
	 * actionLeft and actionRight follow the same order.
	 */
	protected void actionUp() throws IOException
	{
		// Special case for vocabulary
		if (SKeyboardState.isVocabularyEnabled())
		{
			fVocabularyRouter.up();
			return;
		}
		
		// Do it
		fAlphanumericInput.up();

		// Update key identifier
		fKeyIdentifier = fAlphanumericInput.getKeyIdentifier();
		
		// Check if automatically submits on move
		if (fAlphanumericInput.submitAutomatically()) processCommand(false);	
	}
	
	protected void actionBackspace()
	{		
		// Special case for vocabulary
		if (SKeyboardState.isVocabularyEnabled())
		{
			fVocabularyRouter.infoUnused();
			return;			
		}
		
		// Expand word, if required. Returns true if expanded
		// Word text and key entry
		String contractedText = fWordEditHandler.getText();		
		// The && stops early, so a text of 0 or 1 characters never calls expandAsRequired. When
		// expansion happens, only the Braille state is reset and no Backspace is sent.
		if ((contractedText.length() > 1) && (fWordEditHandler.expandAsRequired()))
		{
			// Return and expand mode 
			fAlphanumericInput.reset(SKeyboardConstants.ResetIndicators.BRL_SEGMENTS, 
									 SKeyboardConstants.ResetIndicators.BRL_KEY_IDENTIFIER_UNDEFINED,			 
			                         SKeyboardConstants.ResetIndicators.BRL_MULTI_CELLS);
			
			// Update key identifier
			fKeyIdentifier = fAlphanumericInput.getKeyIdentifier();
			
			return;
		} 			
		
		// Clear everything
		fAlphanumericInput.reset(SKeyboardConstants.ResetIndicators.BRL_SEGMENTS, 
				 				 SKeyboardConstants.ResetIndicators.BRL_KEY_IDENTIFIER_UNDEFINED,			 
				                 SKeyboardConstants.ResetIndicators.BRL_MULTI_CELLS);
		
		// Update key identifier
		fKeyIdentifier = fAlphanumericInput.getKeyIdentifier();
				
		// Handle backspace in text
		processEditCommand("Backspace", SGridState.Modifiers.NONE);		
	}
	
	protected void actionLeft() throws IOException
	{		
		// Special case for vocabulary
		if (SKeyboardState.isVocabularyEnabled())
		{
			fVocabularyRouter.left();
			return;			
		}
		
		// Do it
		fAlphanumericInput.left();
		
		// Update key identifier
		fKeyIdentifier = fAlphanumericInput.getKeyIdentifier();
		
		// Check if automatically submits on move
		if (fAlphanumericInput.submitAutomatically()) processCommand(false);
	}
	
	protected abstract void actionSelect() throws IOException, OperationNotSupportedException;
		
	protected void actionRight() throws IOException
	{			
		// Special case for vocabulary
		if (SKeyboardState.isVocabularyEnabled())
		{
			fVocabularyRouter.right();
			return;			
		}
		
		// Do it
		fAlphanumericInput.right();
		
		// Update key identifier
		fKeyIdentifier = fAlphanumericInput.getKeyIdentifier();
		
		// Check if automatically submits on move
		if (fAlphanumericInput.submitAutomatically()) processCommand(false);
	}
	
	/**
	 * The cycle starts from the current modifier. The reset below drops any partial Braille entry
	 * made under the old modifier.
	 */
	protected void actionModifier()
	{	
		// Special case for vocabulary
		if (SKeyboardState.isVocabularyEnabled())
		{
			fVocabularyRouter.infoUnused();
			return;			
		}
		
		// Move to next basic modifier
		fModifierManager.nextModifier(SGridState.getModifier());
		
		// Clear everything
		fAlphanumericInput.reset(SKeyboardConstants.ResetIndicators.BRL_SEGMENTS, 
				 				 SKeyboardConstants.ResetIndicators.BRL_KEY_IDENTIFIER_UNDEFINED,			 
				                 SKeyboardConstants.ResetIndicators.BRL_MULTI_CELLS);
		
		// Update key identifier
		fKeyIdentifier = fAlphanumericInput.getKeyIdentifier();
							
		// Tell user modifier change
		TCTTSHub.speakAsyncAlways("Modifier " + fModifierManager.getModifierSpeechText());		
	}
			
	protected abstract void actionDown() throws IOException, OperationNotSupportedException;
	
	/**
	 * fKeyIdentifier is set to " " first, so that processKeyCommand in key entry sends a space.
	 */
	protected void actionSpace()
	{
		// Special value
		fKeyIdentifier = " "; 
				
		// Process
		if (SKeyboardState.isVocabularyEnabled())	
		{
			// Perform vocabulary select action
			fVocabularyRouter.select();
			
			// Disable vocabulary completely
			fVocabularyRouter.disableVocabulary();
			// Vocabulary select and disable run before the word edit is processed and read.
			setVocabularyGridState(false);
			
			// Table space
			fWordEditHandler.processWordEdit();
			// The text is read before deleteAll, so this is the only copy submitted. A trailing
			// space is added below.
			String text = fWordEditHandler.getText();		
			fWordEditHandler.deleteAll();
			
			// Provide audible feedback
			TCTTSHub.speakAsyncAlways("space");
			TCTTSHub.speakAsyncAlways("Submitted, New word");
			
			// Do it
			processStringCommand(text + " ");
			
			// Reset
			fAlphanumericInput.reset(SKeyboardConstants.ResetIndicators.BRL_SEGMENTS, 
					 				 SKeyboardConstants.ResetIndicators.BRL_NUMBERS, 
					                 SKeyboardConstants.ResetIndicators.BRL_MULTI_CELLS);
			
			// This returns after its own reset, so the shared reset below is not run twice.
			return;
		}
		else if (SKeyboardState.getWordEntryUser())
		{
			fWordEditHandler.processWordEdit();
			String text = fWordEditHandler.getText();		
			fWordEditHandler.deleteAll();
			
			// Provide audible feedback
			TCTTSHub.speakAsyncAlways(text);
			TCTTSHub.speakAsyncAlways("space");
			
			// Do it
			processStringCommand(text + " ");
		}
		else
		{
			// Key entry sends the " " key identifier set above.
			processKeyCommand();
		}
			
		// Reset
		fAlphanumericInput.reset(SKeyboardConstants.ResetIndicators.BRL_SEGMENTS, 
				 				 SKeyboardConstants.ResetIndicators.BRL_NUMBERS, 
				                 SKeyboardConstants.ResetIndicators.BRL_MULTI_CELLS);
	}
	
	/**
	 * In vocabulary mode, Cancel only stops speech; input state is left untouched.
	 */
	protected void actionCancel()
	{
		// Cancel speech
		if (SKeyboardState.isVocabularyEnabled()) TCTTSHub.cancel();
		else
		{
			// Update status
			fAlphanumericInput.cancel();
			
			// Update key identifier
			fKeyIdentifier = fAlphanumericInput.getKeyIdentifier();
		}
	}
	
	/**
	 * Goes straight to the edit function with no cycling. Refreshing the input, speaking, status
	 * and key identifier follow the same order as actionFunction.
	 */
	protected void actionFunctionReset()
	{	
		// Special case for vocabulary
		if (SKeyboardState.isVocabularyEnabled())
		{
			fVocabularyRouter.infoUnused();
			return;			
		}
		
		// Do it
		fFunctionManager.setEdit();
		
		// Re-enable new alphanumeric input function
		fAlphanumericInput = fFunctionManager.getAlphanumericInput();
		
		// Tell user
		TCTTSHub.speakAsyncAlways(fFunctionManager.getSpeechText());
		
		// Print status
		fAlphanumericInput.infoStatus();
		
		// Update key identifier
		fKeyIdentifier = fAlphanumericInput.getKeyIdentifier();
	}
	
	protected void actionContent()
	{
		// Special case for vocabulary
		if (SKeyboardState.isVocabularyEnabled() || (SKeyboardState.isHelpListEnabled()))
		{
			// Read last opened message if available
			String lastContent = STTSControlHub.getLastMessage();
			
			// A null message or one of only whitespace counts as no content.
			if ((lastContent == null) || (lastContent.trim().length() == 0))  TCTTSHub.speakAsyncAlways("No content found");
			else
			{
				TCTTSHub.speakAsyncAlways(lastContent);
				
				// Spelling is added only for short messages: 20 characters are spelled, 21 are
				// not.
				if (lastContent.length() <= 20) TCTTSHub.speakSpell(lastContent);
			}
						
			return;			
		}
		
		// In word entry the word text is read out instead of sending the content command. When
		// expandAsRequired returns true, nothing is spoken here.
		if (SKeyboardState.getWordEntryUser())
		{
			// Check text
			if (fWordEditHandler.getText().trim().length() == 0)
			{
				TCTTSHub.speakAsyncAlways("No text"); // Nothing to do
				return;
			}
			
			// Expand word, if required. Returns true if expanded
			if (! fWordEditHandler.expandAsRequired())
			{
				// Read contents
				String content = fWordEditHandler.getText();
				
				// Save
				STTSControlHub.setLastMessage(content);
				
				// Speak and spell
				TCTTSHub.speakAsyncAlways(content);
				TCTTSHub.speakSpell(content);
			}
			
			return;
		}
				
		// Send content command
		sendCommand('\u0013');
	}
			
	/**
	 * Toggles between word entry and key entry. Both directions then reset the modifier and go
	 * back to the primary function, unless the function is BRAILLE.
	 */
	protected void actionEntryType()
	{
		// Special case for vocabulary
		if (SKeyboardState.isVocabularyEnabled())
		{
			fVocabularyRouter.infoUnused();
			return;			
		}
		
		// Special value
		fKeyIdentifier = " ";
			
		// Process
		if (SKeyboardState.getWordEntryUser())
		{
			String text = fWordEditHandler.getText();
			
			// Empty text is not submitted, but the mode still switches.
			if (text.length() > 0)
			{						
				// Table and exit word entry edit
				fWordEditHandler.processWordEdit();
				text = fWordEditHandler.getText();		
				fWordEditHandler.deleteAll();
				
				// Provide audible  feedback
				TCTTSHub.speakAsyncAlways(text);
				TCTTSHub.speakAsyncAlways("space");
				
				// Do it
				processStringCommand(text + " ");
			}
						
			// Switch mode
			SKeyboardState.setWordEntryUser(false);
			
			// Reset Braille type to handle settings change
			if (! SKeyboardState.isBrailleEnabled()) 
				if (fCurrentControlTypeEdit)
					TCTTSHub.speakAsyncAlways("Key entry edit");
				else
					TCTTSHub.speakAsyncAlways("Key entry");
			else 
			{
				// Key entry always runs in grade 1; processBrailleOptions refuses grade 2 there.
				SKeyboardState.setBrailleTypeUserGrade1();
				
				if (fCurrentControlTypeEdit)
					TCTTSHub.speakAsyncAlways("Braille grade 1, Key entry edit");
				else
					TCTTSHub.speakAsyncAlways("Braille grade 1, Key entry");
			}
		}
		else
		{							
			// Switch mode
			SKeyboardState.setWordEntryUser(true);
		
			if (! SKeyboardState.isBrailleEnabled()) TCTTSHub.speakAsyncAlways("New word entry edit");
			else if (SKeyboardState.isBrailleTypeSettingsGrade1())
			{
				SKeyboardState.setBrailleTypeUserGrade1();
				TCTTSHub.speakAsyncAlways("Braille grade 1, new word entry edit");
			}
			else
			{
				// Any grade setting other than grade 1 gives grade 2 here.
				SKeyboardState.setBrailleTypeUserGrade2();
				TCTTSHub.speakAsyncAlways("Braille grade 2, new word entry edit");
			}
		}
		
		// Reset modifier
		fModifierManager.resetModifier();
		
		// Reset to default function unless on braille. Note: If default function is edit it will stay on edit
		if (! SGridState.getKeyboardFunction().equals(SGridState.AlphanumericInputFunctions.BRAILLE)) 
		{
			// Reset to primary function
			fFunctionManager.setPrimary();
			
			// Refresh alphanumeric input method
			fAlphanumericInput = fFunctionManager.getAlphanumericInput();	
			
			// Tell user of function change
			TCTTSHub.speakAsyncAlways("Function " + fFunctionManager.getSpeechText());
		}
		
		// Reset
		fAlphanumericInput.reset(SKeyboardConstants.ResetIndicators.BRL_NUMBERS, 
				 				 SKeyboardConstants.ResetIndicators.BRL_MULTI_CELLS);							
	}
		
	/**
	 * The boolean returned by load becomes the vocabulary grid state, so a failed load leaves
	 * vocabulary off.
	 */
	protected void actionAutoComplete() throws IOException
	{
		// Action only in word mode
		if (! SKeyboardState.getWordEntryUser())
		{
			TCTTSHub.speakAsyncAlways("Auto complete is only available in Word entry edit");
			return;
		}
		
		if (! SKeyboardState.isVocabularyEnabled())
		{
			// Vocabulary is off, turn on
			setVocabularyGridState(fVocabularyRouter.load(SKeyboardConstants.VocabularyTypes.AUTO_COMPLETE_WORD));
			
			// Refresh
			fAlphanumericInput.reset(SKeyboardConstants.ResetIndicators.BRL_SEGMENTS, 
					 				 SKeyboardConstants.ResetIndicators.BRL_NUMBERS, 
					                 SKeyboardConstants.ResetIndicators.BRL_MULTI_CELLS);
		}
		else fVocabularyRouter.infoUnused();
	}
	
	protected void actionHome() throws IOException
	{
		// Special case for vocabulary
		if (SKeyboardState.isVocabularyEnabled()) 
		{
			fVocabularyRouter.home();
			return;
		}
		
		// Clear everything
		fAlphanumericInput.reset(SKeyboardConstants.ResetIndicators.BRL_SEGMENTS, 
				 				 SKeyboardConstants.ResetIndicators.BRL_KEY_IDENTIFIER_UNDEFINED,			 
				                 SKeyboardConstants.ResetIndicators.BRL_MULTI_CELLS);
		
		// Update key identifier
		fKeyIdentifier = fAlphanumericInput.getKeyIdentifier();
				
		processEditCommand("Home", SGridState.Modifiers.NONE);
	}
	
	/**
	 * fKeyIdentifier becomes " " even on the early returns below.
	 */
	protected void actionAddWordToPersonalDictionary() throws IOException
	{
		// Special value
		fKeyIdentifier = " "; 
		
		// Special case for vocabulary
		if (SKeyboardState.isVocabularyEnabled())
		{
			fVocabularyRouter.infoUnused();// Not supported in vocabulary mode
			return;			
		}		
				
		// Check if in word mode
		if (! SKeyboardState.getWordEntryUser())
		{
			TCTTSHub.speakAsyncAlways("Adding a word to personal dictionary is only available in word entry edit");
			return;
		}
		
		// Add to user dictionary
		fVocabularyRouter.addWordToSpellCheckDictionaryUser();
		
		// Reset
		fAlphanumericInput.reset(SKeyboardConstants.ResetIndicators.BRL_SEGMENTS, 
				 				 SKeyboardConstants.ResetIndicators.BRL_NUMBERS, 
				                 SKeyboardConstants.ResetIndicators.BRL_MULTI_CELLS);
	}
	
	protected void actionSpellCheck() throws IOException
	{
		// Action only in word mode
		if (! SKeyboardState.getWordEntryUser())
		{
			TCTTSHub.speakAsyncAlways("Spell check is only available in Word entry edit");
			return;
		}
		
		if (!SKeyboardState.isVocabularyEnabled())
		{
			// Vocabulary is off, turn on
			setVocabularyGridState(fVocabularyRouter.load(SKeyboardConstants.VocabularyTypes.SPELL_CHECK));	
			
			// Refresh
			fAlphanumericInput.reset(SKeyboardConstants.ResetIndicators.BRL_SEGMENTS, 
					 				 SKeyboardConstants.ResetIndicators.BRL_NUMBERS, 
					                 SKeyboardConstants.ResetIndicators.BRL_MULTI_CELLS);
			
		}
		else fVocabularyRouter.infoUnused();
	}
	
	protected void actionEnd() throws IOException
	{
		// Special case for vocabulary
		if (SKeyboardState.isVocabularyEnabled()) 
		{
			fVocabularyRouter.end();
			return;
		}
		
		// Clear everything
		fAlphanumericInput.reset(SKeyboardConstants.ResetIndicators.BRL_SEGMENTS, 
				 				 SKeyboardConstants.ResetIndicators.BRL_KEY_IDENTIFIER_UNDEFINED,			 
				                 SKeyboardConstants.ResetIndicators.BRL_MULTI_CELLS);
		
		// Update key identifier
		fKeyIdentifier = fAlphanumericInput.getKeyIdentifier();
			
		processEditCommand("End", SGridState.Modifiers.NONE);
	}
		
	/**
	 * With no modifier active, this key steps the help mode; with a modifier active, it locks or
	 * unlocks that modifier.
	 */
	protected void actionHelpModifierLock() throws IOException
	{
		String message = null;
		
		if (SGridState.getModifier().equals(SGridState.Modifiers.NONE))
		{
			// fHelpManager is created only here, and the else branch relies on it having been set
			// when help was turned on.
			if (! SKeyboardState.isHelpEnabled())
			{
				// Create help
				fHelpManager = SAlphanumericInputHelpManager.getInstance(log);
				
				// Turn on
				SKeyboardState.setHelpType(SKeyboardConstants.HelpTypes.LIST);
				
				// Set the message
				message = "Help list On for";
			}
			else
			{
				// Get next type
				fHelpManager.nextType();
				
				// Set the message
				if (SKeyboardState.isHelpInputEnabled()) message = "Help input On for";
				else message = "Help list On for";
			}
			
			TCTTSHub.speakAsyncAlways(message);
			fHelpManager.helpLocationMessage();
			
			// Load list
			if (SKeyboardState.isHelpListEnabled()) fHelpManager.loadList();
		}
		else
		{
			// Process modifers
			
			if (! fModifierManager.getModifierLock())
			{
				// Lock
				fModifierManager.setModifierLock(true);
					
				// Tell user
				message = "Modifier " + fModifierManager.getModifierSpeechText() + " locked";
			}
			else
			{
				// Unlock
				message = "Modifier " + fModifierManager.getModifierSpeechText() + " unlocked and set to None";
				// The message is built before the reset, so it names the modifier being unlocked,
				// not None.
				fModifierManager.resetModifier();
			}
			
			TCTTSHub.speakAsyncAlways(message);			
		}		
	}
		
	protected void actionBrailleHelp()
	{
		if (! SKeyboardState.isBrailleEnabled())
		{
			TCTTSHub.speakAsyncAlways("Braille sign help is only available when Braille  is enabled in Alphanumeric input settings");
			return;
		}
		
		if (! SKeyboardState.isVocabularyEnabled())
		{
			if (SGridState.getKeyboardFunction().equals(SGridState.AlphanumericInputFunctions.BRAILLE))
			{
				TCTTSHub.speakAsyncAlways("Braille sign help is only available when using the Letters, Numbers, Punctuation, Symbols and Contractions functions. It is also available for Auto complete of contractions");
				return;
			}
			
			// Help is looked up for the last key identifier, which may be " " after space or entry
			// type actions.
			fBrailleInformation.obtainTableHelp(fKeyIdentifier);
			return;
		}
		
		// Process vocabulary
		
		// Get vocabulary type
		SKeyboardConstants.VocabularyTypes vocabularyType = SKeyboardState.getVocabularyType();
	
		if ((vocabularyType.equals(SKeyboardConstants.VocabularyTypes.AUTO_COMPLETE_CONTRACTION_FRAGMENT)))
		{
			String keyIdentifier = fVocabularyRouter.getEntityInFocus(); // Fragment
			fBrailleInformation.obtainContractionFragmentHelp(keyIdentifier);
		}
		else if ((vocabularyType.equals(SKeyboardConstants.VocabularyTypes.AUTO_COMPLETE_CONTRACTION_WORD)))
		{
			String keyIdentifier = fVocabularyRouter.getEntityInFocus(); // Word
			fBrailleInformation.obtainContractionWordHelp(keyIdentifier);
		}
		else TCTTSHub.speakAsyncAlways("Braille help is only available when using the Letters, Numbers, Punctuation, Symbols and Contractions functions. It is also available for Auto complete of contractions");
	}
	
	/**
	 * Also run at the end of initialize, so every field it reads must already be set.
	 */
	protected void actionWhereAmI() throws IOException
	{
		TCTTSHub.speakAsyncAlways("Alphanumeric input");
		
		if (SKeyboardState.getWordEntryUser())
		{
			if (!SKeyboardState.isVocabularyEnabled())
			{
				if (! SKeyboardState.isBrailleEnabled()) TCTTSHub.speakAsyncAlways("Word entry edit");
				else if (SKeyboardState.isBrailleTypeUserGrade1()) TCTTSHub.speakAsyncAlways("Braille grade 1, Word entry edit");
				else TCTTSHub.speakAsyncAlways("Braille grade 2, Word entry edit");
			}
		}
		else
		{
			if (! SKeyboardState.isBrailleEnabled()) 
				if (fCurrentControlTypeEdit)
					TCTTSHub.speakAsyncAlways("Key entry edit");
				else
					TCTTSHub.speakAsyncAlways("Key entry");
			else
			{
				// Key entry is always announced as grade 1, matching actionEntryType.
				if (fCurrentControlTypeEdit)
					TCTTSHub.speakAsyncAlways("Braille grade 1, Key entry edit");
				else
					TCTTSHub.speakAsyncAlways("Braille grade 1, Key entry");
			}
		}
		
		if (!SKeyboardState.isVocabularyEnabled())
		{			
			TCTTSHub.speakAsyncAlways("Function " + fFunctionManager.getSpeechText());
		
			fAlphanumericInput.infoStatus();
		}
		else fVocabularyRouter.infoLocation();
	}
	
	/**
	 * Each Close press removes one layer: help first, then vocabulary, and only then leaves
	 * alphanumeric input.
	 */
	protected void actionClose() throws IOException
	{	
		// Turn help off
		if (SKeyboardState.isHelpEnabled())
		{
			if (SKeyboardState.isHelpInputEnabled()) TCTTSHub.speakAsyncAlways("Help input off");
			else TCTTSHub.speakAsyncAlways("Help list Off");
			fHelpManager.helpLocationMessage();
			
			SKeyboardState.setHelpType(SKeyboardConstants.HelpTypes.NONE);
			
			return;
		}
		
		if (SKeyboardState.isVocabularyEnabled()) 
		{
			fVocabularyRouter.disableVocabulary();
			setVocabularyGridState(false);
			
			TCTTSHub.speakAsyncAlways("Word entry edit");
		}
		else
		{
			// Reset modifier
			fModifierManager.resetModifier();					
			
			// Update state machine and keyboard
			disableAlphanumericInputState();
			
			// Make sure vocabulary is diabled
			fVocabularyRouter.close();
						
			TCTTSHub.speakAlways("Default input");		
			
			// The return value is ignored; the text is read after any expansion.
			fWordEditHandler.expandAsRequired();		
			
			String text = fWordEditHandler.getText();		
			fWordEditHandler.deleteAll();
			
			// On leaving, the text is submitted with no trailing space, unlike space and entry
			// type.
			processStringCommand(text);					
			
			// Send content command
			sendCommand('\u0013');
		}
		
		// Reset
		fAlphanumericInput.reset(SKeyboardConstants.ResetIndicators.BRL_SEGMENTS, 
				 				 SKeyboardConstants.ResetIndicators.BRL_NUMBERS, 
				                 SKeyboardConstants.ResetIndicators.BRL_MULTI_CELLS);
	}
	
	protected abstract void actionShutdown();
	
	/*
	 * 
	 * Command Handlers
	 * 
	 */ 
	
	protected void processBrailleOptions() throws IOException, OperationNotSupportedException
	{
		// Do only in braille enabled mode
		if (! SKeyboardState.isBrailleEnabled()) throw new OperationNotSupportedException("Error in processBrailleOptions method: Must not reach this method with Braille disabled");			 
		
		// Check the arrow used
		SKeyboardConstants.ArrowTypes lastArrowAction = fAlphanumericInput.getLastArrowAction();
		
		// The last arrow picks the option: up toggles numbers mode, down toggles the Braille
		// grade, left loads contraction word auto complete, and right loads contraction fragment
		// auto complete. The early return on left skips the reset at the end.
		if (lastArrowAction.equals(SKeyboardConstants.ArrowTypes.UP))
		{
			if (! fAlphanumericInput.toggleBrailleNumbersMode()) TCTTSHub.speakAsyncAlways("Numbers mode is only used in Braille Alphanumeric input");
		}		
		else if (lastArrowAction.equals(SKeyboardConstants.ArrowTypes.DOWN))
		{
			// Braille type grade 1
			if (SKeyboardState.isBrailleTypeSettingsGrade1())
			{
				// Grade 2 is not offered when settings allow only grade 1.
				TCTTSHub.speakAsyncAlways("Braille grade 1. Only Braille grade 1 is enabled in settings");
			}
			else
			{
				if (SKeyboardState.isBrailleTypeUserGrade1())
				{
					// Switch braille type
					if (SKeyboardState.getWordEntryUser())
					{
						SKeyboardState.setBrailleTypeUserGrade2();
						TCTTSHub.speakAsyncAlways("Braille grade 2");
					}
					else TCTTSHub.speakAsyncAlways("Braille grade 1. Cannot switch to Braille grade 2 in Key entry");
				}
				else
				{
					// Word text and key entry
					String contractedText = fWordEditHandler.getText();		
					// The text is expanded only when it is longer than one character, and before
					// the switch to grade 1.
					if (contractedText.length() > 1) fWordEditHandler.expandAsRequired();
							
					// Now switch braille type
					SKeyboardState.setBrailleTypeUserGrade1();
					TCTTSHub.speakAsyncAlways("Braille grade 1");
				}
			}
		}
		else if (lastArrowAction.equals(SKeyboardConstants.ArrowTypes.LEFT))
		{
			// Action only in word mode
			if (! SKeyboardState.getWordEntryUser())
			{
				TCTTSHub.speakAsyncAlways("Auto complete is only available in Word entry edit");
				return;
			}
			
			// Auto complete contraction word
			if (!SKeyboardState.isVocabularyEnabled())
			{
				// Vocabulary is off, turn on
				setVocabularyGridState(fVocabularyRouter.load(SKeyboardConstants.VocabularyTypes.AUTO_COMPLETE_CONTRACTION_WORD));
				
				// Refresh
				fAlphanumericInput.reset(SKeyboardConstants.ResetIndicators.BRL_SEGMENTS, 
										 SKeyboardConstants.ResetIndicators.BRL_NUMBERS, 
										 SKeyboardConstants.ResetIndicators.BRL_MULTI_CELLS);
			}
			else fVocabularyRouter.infoUnused();
		}
		else if (lastArrowAction.equals(SKeyboardConstants.ArrowTypes.RIGHT))
		{
			// Action only in word mode
			if (! SKeyboardState.getWordEntryUser())
			{
				TCTTSHub.speakAsyncAlways("Auto complete is only available in Word entry edit");
				
				// Reset table
				fAlphanumericInput.reset(SKeyboardConstants.ResetIndicators.BRL_SEGMENTS,  
										 SKeyboardConstants.ResetIndicators.BRL_MULTI_CELLS);
				
				return;
			}
			
			// Auto complete contraction word fragment
			if (!SKeyboardState.isVocabularyEnabled())
			{
				// Vocabulary is off, turn on
				setVocabularyGridState(fVocabularyRouter.load(SKeyboardConstants.VocabularyTypes.AUTO_COMPLETE_CONTRACTION_FRAGMENT));
				
				// Refresh
				fAlphanumericInput.reset(SKeyboardConstants.ResetIndicators.BRL_SEGMENTS, 
										 SKeyboardConstants.ResetIndicators.BRL_NUMBERS, 
										 SKeyboardConstants.ResetIndicators.BRL_MULTI_CELLS);
			}
			else fVocabularyRouter.infoUnused();
		}
		
		// Reset table only, but not text
		fAlphanumericInput.reset(SKeyboardConstants.ResetIndicators.BRL_SEGMENTS, 
								 SKeyboardConstants.ResetIndicators.BRL_MULTI_CELLS);
	}
	
	/**
	 * Numbers mode is on only for one down and process step. Braille must be enabled or this
	 * throws.
	 */
	protected void processBrailleNumber() throws OperationNotSupportedException
	{		
		// Do only in braille enabled mode
		if (! SKeyboardState.isBrailleEnabled()) throw new OperationNotSupportedException("Error in processBrailleNumber method: Must not reach this method with Braille disabled");

		// Process number
		
		// Number setup
		fAlphanumericInput.setBrailleNumbersMode(true);
		
		// Process like a down
		fAlphanumericInput.down();
		
		// Update key identifier
		fKeyIdentifier = fAlphanumericInput.getKeyIdentifier();
		
		// Process like select
		processCommand(false);
		
		// Number tear down
		fAlphanumericInput.setBrailleNumbersMode(false);
	}	
	
	/**
	 * Checks run in this order: null identifier, special identifiers, edit function, translation,
	 * then modifiers. keySelect is false when called from arrow moves and number entry.
	 */
	protected void processCommand(boolean keySelect)
	{
		// Null case
		if (fKeyIdentifier == null)
		{
			fAlphanumericInput.process(SKeyboardConstants.ProcessOptions.BRL_USER_SEGMENTS);
			return;
		}
		
		// Other cases
		
		// Check for special characters
		if (fKeyIdentifier.equals("\n"))
		{
			TCTTSHub.speakAsyncAlways("New line, not implemented and not required in SpeakOn, reserved for future use");
			return;
		}
		else if (fKeyIdentifier.equals("BKIU"))
		{
			TCTTSHub.speakAsyncAlways("Brail code not entered");
			return;	
		}
		else if (fKeyIdentifier.equals("BIP"))
		{
			// A move (keySelect false) on this identifier does nothing.
			if (keySelect) fAlphanumericInput.process(SKeyboardConstants.ProcessOptions.BRL_PREVIOUS_SEGMENTS);
			return;
		}
		
		// Other keys
		
		// Get modifier
		SGridState.Modifiers modifier = SGridState.getModifier();
		
		// Get keyboard function
		SGridState.AlphanumericInputFunctions function = SGridState.getKeyboardFunction();
		
		// Execute edit functions
		if (function.equals(SGridState.AlphanumericInputFunctions.EDIT))
		{
			// Under the edit function, the key identifier is used as the edit command name, and
			// the modifier is passed on but not reset here.
			processEditCommand(fKeyIdentifier, modifier);
			return;
		}
		
		// Translate key identifier if not in Braille mode
		if (! function.equals(SGridState.AlphanumericInputFunctions.BRAILLE))
			fKeyIdentifier = fAlphanumericInput.translateNameToKeyIdentifier(fKeyIdentifier);
		
		// Handle any modifiers
		if (modifier.equals(SGridState.Modifiers.CTRL))
		{
			// Ctrl modifiers apply to one command, then go back to None.
			processCtrlCommand(fKeyIdentifier); 
			fModifierManager.resetModifierConditionally();
			return;			
		}
		
		if (modifier.equals(SGridState.Modifiers.SHIFT_PLUS_CTRL))
		{
			processShiftPlusCtrlCommand(fKeyIdentifier);
			fModifierManager.resetModifierConditionally();
			return;			
		}
		
		// In grade 2 a Shift modifier leaves the key unchanged and stays set. Otherwise Shift is
		// reset, even when the first character is not a letter.
		if (modifier.equals(SGridState.Modifiers.SHIFT) && ! SKeyboardState.isBrailleTypeUserGrade2())
		{
			// Check if character
			if (fModifierManager.isFirstCharLetter(fKeyIdentifier)) fKeyIdentifier = fKeyIdentifier.toUpperCase();
			
			// Reset shift modifier
			fModifierManager.resetModifierConditionally();			
		}
		
		// Secondary mods added above. Rest default to key command
		processKeyCommand();		
	}
	
	/**
	 * In word entry, every Ctrl key goes to the word edit handler. Otherwise only the lowercase
	 * letters listed are matched.
	 */
	protected void processCtrlCommand(String keyIdentifier)
	{	
		// Handle ctrl plus command, will trigger special settings
		if (SKeyboardState.getWordEntryUser()) 
		{
			fWordEditHandler.ctrlAction(keyIdentifier);
			
			return;
		}
		
		switch (keyIdentifier)
		{
		case "a":
			// Select all
			sendCommand('j');
			return;
			
		case "b":		
			sendCommand('k');
			return;
			
		case "c":
			// Copy
			sendCommand('e');
			return;
			
		case "d":
			sendCommand('a');
			return;
			
		case "e":
			sendCommand('l');	
			return;
			
		case "f":
			sendCommand('\u001b');	
			return;
			
		case "v":
			// Paste
			sendCommand('i');
			return;
			
		case "x":
			// Cut
			sendCommand('h');
			return;
			
		default:
			TCTTSHub.speakAsyncAlways("Ctrl plus " + keyIdentifier + "Keystroke not recognized");
		}
	}
	
	/**
	 * Same routing as processCtrlCommand: word entry first, then only the listed lowercase
	 * letters.
	 */
	protected void processShiftPlusCtrlCommand(String keyIdentifier)
	{
		// Handle shift plus ctrl plus command, will trigger special settings
		if (SKeyboardState.getWordEntryUser()) 
		{
			fWordEditHandler.shiftPlusCtrlAction(keyIdentifier);
			
			return;
		}
		
		switch (keyIdentifier)
		{
		case "c":
			sendCommand('g');
			return;
			
		case "d":
			sendCommand('b');
			return;
			
		case "m":
			sendCommand('m');
			return;
			
		default:
			TCTTSHub.speakAsyncAlways("Ctrl plus Shift plus " + keyIdentifier + "Keystroke not recognized");
		}
	}
	
	/**
	 * In word entry, edit commands and their modifier go to the word edit handler.
	 */
	protected void processEditCommand(String keyCommand, SGridState.Modifiers modifier)
	{
		if (SKeyboardState.getWordEntryUser()) 
		{
			fWordEditHandler.editAction(keyCommand, modifier);
			
			return;
		}
		
		switch (keyCommand)
		{
		case "Backspace":
			sendCommand('c');
			return;
			
		case "Delete":
			// Each modifier sends its own command; a modifier matching none of these sends
			// nothing.
			if (modifier.equals(SGridState.Modifiers.NONE))  sendCommand('_');
			if (modifier.equals(SGridState.Modifiers.SHIFT)) sendCommand('`');
			if (modifier.equals(SGridState.Modifiers.CTRL)) sendCommand('a');
			if (modifier.equals(SGridState.Modifiers.SHIFT_PLUS_CTRL)) sendCommand('b');
			
			return;			
					
		case "Cut":
			sendCommand('h');
			return;
			
		case "Copy":
			sendCommand('e');
			return;
			
		case "Paste":
			sendCommand('i');
			return;
		
		case "Insert":
			sendCommand('d');
			return;
			
		case "Select all":
			sendCommand('j');
			return;
			
		case "Home":
			sendCommand('V');
			return;			
			
		case "End":
			sendCommand('Z');
			return;	
			
		case "Clear":
			// Select all, then delete
			sendCommand('j');
			sendCommand('_');
			return;
			
		case "Left":
			sendCommand('\u00bf');
			return;
			
		case "Right":
			sendCommand('\u00be');
			return;
			
		default:
			TCTTSHub.speakAsyncAlways("Edit plus " + keyCommand + "Keystroke not recognized");
		}
	}
	
	/**
	 * Callers set fKeyIdentifier before calling this.
	 */
	protected abstract void processKeyCommand();
	
	protected abstract void processStringCommand(String text); 
	
	/*
	 * 
	 * Focused Integration Methods 
	 * 
	 */
	protected abstract void sendCommand(char key);
	protected abstract void sendCommand(SCommand command);
		
	protected abstract void disableAlphanumericInputState();
	
	/**
	 * Receives the result of a vocabulary load, or false when vocabulary is closed.
	 */
	protected abstract void setVocabularyGridState(boolean vocabularyEnabled);		
}
