/*
 * Wraps another speech module, routing speech, cancel, pause and resume through a parallel audio
 * player backed by a speech audio cache. initialize must come first: it starts the wrapped module,
 * records its engine identifiers, sets up the player with the module and cache, and installs the
 * player as the module's audio data handler, passing on any handlers stored earlier. Parameter
 * updates keep the current client, engine, voice, variant, volume, rate and pitch. A change of
 * engine, voice or variant clears the cache, and the player applies volume, rate and pitch. A set
 * of client identifiers records which clients use sonic mode, so each client's mode is restored
 * when clients switch.
 */
package sh.module;

import core.utilities.StackTrace;

import java.util.HashSet;
import java.util.Set;

import log.common.CascadingLoggerInterface;

import sh.audio.SHAudioSpeechCache;
import sh.audio.SHAudioSpeechPlayerParallel;
import sh.common.SHUpdateParameters;
import sh.connections.SHAudioDataHandlerInterface;
import sh.connections.SHConstants;
import sh.connections.SHCustomeHandlersInterface;
import sh.connections.SHEventsListenerInterface;
import sh.connections.SHMessageEnvelopeInterface;
import sh.connections.SHMessageQueuePeekHandlerInterface;
import sh.connections.SHModuleInterface;
import sh.connections.SHUpdateParametersHandlerInterface;
import sh.connections.SHUpdateParametersInterface;

public class SHModuleAudioSpeechPlayerAdaptor extends SHModuleBase  implements SHModuleInterface, SHUpdateParametersHandlerInterface { 
	
	private SHAudioSpeechPlayerParallel fPlayer;
	private SHAudioSpeechCache fAudioSpeechCache;
	private SHAudioDataHandlerInterface fAudioDataHandler;

	/**
	 * Created lazily and filled from the first non-empty engine list.
	 */
	private Set<String> fConnectorEngineSet;
	/**
	 * Holds the identifiers of the clients whose sonic mode is on.
	 */
	private Set<String> fClientUseSonicSet;

	private SHMessageQueuePeekHandlerInterface fMessagePeekHandler;
	
	private String fCurrentClientIdentifier;
	private String fCurrentEngineIdentifier;
	private String fCurrentVoiceIdentifier;
	private String fCurrentVariantIdentifier;
	private float fCurrentVolume;
	private float fCurrentRate;
	private boolean fCurrentClientUseSonic;

	private float fCurrentPitch;
	private float fCharCapitalIndicatorPitchOffset;
	/**
	 * Counts the pitch-only insert updates still pending after a capital-letter pitch change.
	 */
	private int fInsertUpdates;
	
	public SHModuleAudioSpeechPlayerAdaptor(SHModuleInterface module, CascadingLoggerInterface logger) {
		
		log = logger.clone(SHModuleAudioSpeechPlayerAdaptor.class);

		fCurrentClientIdentifier = "unknown";
		fCurrentEngineIdentifier = "";
		fCurrentVoiceIdentifier = "";
		fCurrentVariantIdentifier = "";
		// Volume, rate and pitch start at -998, the same value the update code writes to blank a
		// parameter.
		fCurrentVolume = -998.0F;
		fCurrentRate = -998.0F;
		fCurrentClientUseSonic = false;

		fCurrentPitch = -998.0F;
		// Added to the pitch of a capital character when the capital indicator is pitch, for
		// example 50 becomes 80.
		fCharCapitalIndicatorPitchOffset = 30.0F;
		fInsertUpdates = 0;

		fModule = module; 
		
		fAudioSpeechCache = new SHAudioSpeechCache(log);
		
		// The player receives this adaptor as well as the logger.
		fPlayer = new SHAudioSpeechPlayerParallel(this, log);
		
		fClientUseSonicSet = new HashSet<String>();
	}
	
	@Override
	public boolean initialize() {
		
		try {
			
			if ( !fModule.initialize() )
				return false;
			
			// Called for its side effect of filling the connector engine set before the player is
			// given that set.
			getEngineIdentifiers();
			
			fPlayer.initialize(fModule, fAudioSpeechCache);
			fModule.setAudioDataHandler(fPlayer);
			
			if ( fAudioDataHandler != null )
				fPlayer.setAudioDataHandler(fAudioDataHandler);
			
			if ( fMessagePeekHandler != null )
				fPlayer.setMessagePeekHandler(fMessagePeekHandler);
			
			fPlayer.setConnectorEngineSet(fConnectorEngineSet);

			return true;
		}
		catch (Exception ex) {
			
			log.error("Error in initialize method:\n" + ex);
			return false;
		}
	}
	
	@Override
	public boolean close() {
		
		try {
			
			if ( !fModule.close() )
				return false;
			
			return fPlayer.close();
		}
		catch (Exception ex) {
			
			log.error("Error in close method:\n" + ex);
			return false;
		}
	}

	@Override
	public String[] getEngineIdentifiers() {
		
		try {
			
			String[] engineArray = fModule.getEngineIdentifiers();
			
			// Any later call, once the set has entries, returns the module's list without changing
			// the set; an empty list leaves the set empty, so a later call fills it.
			if ( fConnectorEngineSet == null )
				fConnectorEngineSet = new HashSet<String>();
			
			//fill the connector engine set only once
			if ( fConnectorEngineSet.isEmpty() ) {
				
				for (int n = 0; n < engineArray.length; n++) 
					fConnectorEngineSet.add(engineArray[n]);
				
				return engineArray;
			}
			
			return engineArray;
		}
		catch (Exception ex) {
			
			log.error("Error in getEngineIdentifiers method:\n" + ex);
			// A failure gives an empty array rather than null.
			return new String[0];
		}
	}
	
	@Override
	public boolean speak (SHMessageEnvelopeInterface messageEnvelope) {
		
		try {
			
			return fPlayer.speak (messageEnvelope);
		}
		catch (Exception ex) {
			
			log.error("Error in speak method:\n" + StackTrace.stackToString(ex) );

			return false;
		}
	}
	
	@Override
	public boolean cancel() {
		
		try {
			
			return fPlayer.cancel();
		}
		catch (Exception ex) {
			
			log.error("Error in cancel method:\n" + ex);
			return false;
		}
	}

	@Override
	public boolean pause() {
		
		try {

			return fPlayer.pause();
		}
		catch (Exception ex) {
			
			log.error("Error in pause method:\n" + ex);
			return false;
		}
	}
	
	@Override
	public boolean resume() {
		
		try {
			
			return fPlayer.resume();
		}
		catch (Exception ex) {
			
			log.error("Error in resume method:\n" + ex);
			return false;
		}
	}
	
	@Override
	public boolean setAudioDataHandler(SHAudioDataHandlerInterface audioDataHandler) {
		
		// Stored so that initialize can hand it to the player again; it is also passed to the
		// player at once.
		fAudioDataHandler = audioDataHandler;
		return fPlayer.setAudioDataHandler(fAudioDataHandler);
	}

	@Override
	public boolean setCustomeHandlers(SHCustomeHandlersInterface customeHandlers) {
		
		try {
			
			if ( customeHandlers == null ) {
				log.error("Error in setCustomeHandlers method: customHandlers null");
				return false;
			}
			
			fMessagePeekHandler = customeHandlers.getMessageQueuePeekHandler();
			// Handlers without a queue peek handler are refused, and the player keeps its previous
			// one.
			if ( fMessagePeekHandler == null ) {
				log.error("Error in setCustomeHandlers method: messagePeekHandler null");
				return false;
			}
			
			fPlayer.setMessagePeekHandler(fMessagePeekHandler);
			return true;
		}
		catch (Exception ex) {
			
			log.error("Error in setCustomeHandlers method:\n" + ex);
			return false;
		}
	}
	
	@Override
	public boolean setEventsListener(SHEventsListenerInterface eventsListener) {
		
		// No listener is stored; the call reports failure.
		return false;
	}
	
	private boolean configureSonic(boolean mode) {
		
		try {
			
			if ( mode ) {
				
				// Enabling sets the engine's rate to 0.0 through a direct update and has the
				// player apply the current rate instead.
				SHUpdateParametersInterface engineUpdateParameters =  SHUpdateParameters.getNewDisabledUpdateParameters(fCurrentClientIdentifier);
				engineUpdateParameters.setRate(0.0F);
				if ( !fModule.updateParametersDirectly(engineUpdateParameters) ) 
					return false;
				
				if ( !fPlayer.setClientUseSonic(true) )
					return false;
				
				if ( !fPlayer.setRate(fCurrentRate) )
					return false;
			}
			else {
				
				// Disabling reverses the order: the player stops sonic first, then the engine gets
				// the current rate back.
				if ( !fPlayer.setClientUseSonic(false) )
					return false;
				
				SHUpdateParametersInterface engineUpdateParameters =  SHUpdateParameters.getNewDisabledUpdateParameters(fCurrentClientIdentifier);
				engineUpdateParameters.setRate(fCurrentRate);
				if ( !fModule.updateParametersDirectly(engineUpdateParameters) ) 
					return false;
			}
			
			// Reached only when every step succeeded; a failure leaves the mode flag and the
			// client set unchanged.
			fCurrentClientUseSonic = mode;
			
			if ( fCurrentClientUseSonic ) {
				fClientUseSonicSet.add(fCurrentClientIdentifier);
			}
			else {
				fClientUseSonicSet.remove(fCurrentClientIdentifier);
			}
			
			return true;
		}
		catch (Exception ex) {
			
			log.error("Error in configureSonic method:\n" + ex);
			return false;
		}
	}

	@Override
	public boolean setProperty(String key, String value) {
		
		try {
			
			if ( key == null || value == null )
				return false;

			if ( key.equals("module.char.capital.indicator.pitch.level") ) {
				
				// The offset is kept here and, by falling through, also forwarded to the wrapped
				// module.
				fCharCapitalIndicatorPitchOffset = Float.parseFloat(value);
			}
			else if ( key.equals("engine.use.sonic") ) {
				
				String engineUseSonic = fModule.getProperty("engine.use.sonic"); 
				
				// Sonic is on if either the new value or the module's own property is "true", so
				// "false" cannot turn it off while the module says "true"; this key is not
				// forwarded to the module.
				boolean mode = value.equals("true") || (engineUseSonic != null && engineUseSonic.equals("true"));
				
				return configureSonic(mode);
			}

			return fModule.setProperty(key, value);
		}
		catch (Exception ex) {
			
			log.error("Error in setProperty method" + " at key = " + key + " value = " + value + "\n" + ex);
			return false;
		}
	}

	@Override
	public boolean updateParameters(SHMessageEnvelopeInterface messageEnvelope) {
		
		try {
			
			SHUpdateParametersInterface updateParameters = messageEnvelope.getUpdateParameters();
			
			if ( messageEnvelope.getMessageType().equals(SHConstants.MessageType.CHAR) && messageEnvelope.getCapitalIndicator().equals(SHConstants.CapitalIndicator.PITCH) ) {
				
				float updatePitch = updateParameters.getPitch();
				if ( fCurrentPitch != -998.0F  && updatePitch != -998.0F ) {
					
					updateParameters.setPitch( updatePitch + fCharCapitalIndicatorPitchOffset );
					
					// Set to two so the pitch-only insert is sent for this update and at least the
					// following one.
					fInsertUpdates = 2;
				}
			}
			
			//while insert updates are pending only the pitch is passed on
			if ( fInsertUpdates > 0 ) {
				
				updateParameters.setEngineIdentifier("");
				updateParameters.setVoiceIdentifier("");
				updateParameters.setVariantIdentifier("");
				updateParameters.setVolume(-998.0F);
				updateParameters.setRate(-998.0F);
				
				updateParameters.markInsertUpdate();
				
				// The count drops only when the pitch is known to be applied, either by the player
				// or because the module already holds that pitch; otherwise the insert repeats.
				if ( fPlayer.isPlayerHandlesPitch()  ) {
					fInsertUpdates--; //no point to continually insert 
				}				
				else if ( fModule.getPitch() == updateParameters.getPitch() ) {
					fInsertUpdates--; //no point to continually insert 
				}
			}
			
			return updateParameters(updateParameters);
		}
		catch (Exception ex) {
			
			log.error("Error in updateParameters method:\n" + StackTrace.stackToString(ex) );
			return false;
		}
	}
	
	private boolean updateParameters(SHUpdateParametersInterface updateParameters) {
		
		try {

			String clientIdentifier = updateParameters.getClientIdentifier(); 
			if ( !fCurrentClientIdentifier.equals(clientIdentifier) ) {
				
				// A message from a different client than the current one is marked as a reset
				// update.
				updateParameters.markResetUpdate();
			}
	
			int updateIdentifier = updateParameters.getUpdateIdentifier();
			// Updates the module does not accept are dropped, but still report success.
			if ( !fModule.isUpdateAccepted(updateIdentifier) )
				return true;
			
			// ENGINE
			String engineIdentifier = updateParameters.getEngineIdentifier();  
			if ( SHUpdateParameters.isUpdateRequired(updateIdentifier, engineIdentifier, fCurrentEngineIdentifier) ) {
				
				SHUpdateParametersInterface engineUpdateParameters =  SHUpdateParameters.getNewDisabledUpdateParameters(clientIdentifier);
				engineUpdateParameters.setEngineIdentifier(engineIdentifier);
				
				// The adaptor's engine state changes only when the module accepts the direct
				// engine update; the player is then told and the cache is cleared if the
				// identifier changed.
				if ( fModule.updateParametersDirectly(engineUpdateParameters) ) {
				
					if ( !fPlayer.notifyEngineChanged(engineIdentifier) )
						return false;
					
					//clear cache if engine changed
					if ( !fCurrentEngineIdentifier.equals(engineIdentifier) ) {
						
						fAudioSpeechCache.clearCache();
					}
					fCurrentEngineIdentifier = engineIdentifier;
				}
			}
			
			// VOICE
			String voiceIdentifier = updateParameters.getVoiceIdentifier(); 
			if ( SHUpdateParameters.isUpdateRequired(updateIdentifier, voiceIdentifier, fCurrentVoiceIdentifier) ) {
	
				//clear Audio Stream Cache if voices changed
				if ( !fCurrentVoiceIdentifier.equals(voiceIdentifier) ) {

					fAudioSpeechCache.clearCache();
				}
				fCurrentVoiceIdentifier = voiceIdentifier;
			}
			
			// VARIANT
			String variantIdentifier = updateParameters.getVariantIdentifier(); 
			if ( SHUpdateParameters.isUpdateRequired(updateIdentifier, variantIdentifier, fCurrentVariantIdentifier) ) {
	
				//clear Audio Stream Cache if variants changed
				if ( !fCurrentVariantIdentifier.equals(variantIdentifier) ) {
					fAudioSpeechCache.clearCache();
				}
				fCurrentVariantIdentifier = variantIdentifier;
			}
			
			// VOLUME
			float volume = updateParameters.getVolume(); 
			if ( SHUpdateParameters.isUpdateRequired(updateIdentifier, volume, fCurrentVolume) ) {
				
				fPlayer.setVolume(volume);
				fCurrentVolume = volume;
			}

			// RATE
			float rate = updateParameters.getRate(); 
			if ( SHUpdateParameters.isUpdateRequired(updateIdentifier, rate, fCurrentRate) ) {
				
				fPlayer.setRate(rate);
				fCurrentRate = rate;
			}
			
			//PITCH
			float pitch = updateParameters.getPitch();
			if ( SHUpdateParameters.isUpdateRequired(updateIdentifier, pitch, fCurrentPitch) ) {
				
				fPlayer.setPitch(pitch);
				fCurrentPitch = pitch;
			}
			
			//disable the parameters the player handles itself before they reach the engine
			updateParameters.setVolume(-998.0F);
			
			if ( fPlayer.isPlayerHandlesRate() )
				updateParameters.setRate(-998.0F);
			
			if ( fPlayer.isPlayerHandlesPitch() )
				updateParameters.setPitch(-998.0F);
			
			// The cache receives the pitch after blanking, so it gets -998 when the player handles
			// pitch.
			fAudioSpeechCache.setPitch(updateParameters.getPitch());
			
			//restore the sonic mode of the new client
			if ( !fCurrentClientIdentifier.equals(clientIdentifier) ) {
				
				// The current client must be updated before configureSonic, which builds its
				// engine update for fCurrentClientIdentifier.
				fCurrentClientIdentifier = clientIdentifier;
				boolean clientUseSonic = fClientUseSonicSet.contains(clientIdentifier);
				if ( fCurrentClientUseSonic != clientUseSonic ) {
					
					configureSonic(clientUseSonic);
				}
			}
			
			fCurrentClientIdentifier = clientIdentifier;
			
			return true;
		}
		catch (Exception ex) {
			
			log.error("Error in updateParameters method:\n" + StackTrace.stackToString(ex) );
			return false;
		}
	}
	
	@Override
	public boolean updateParametersDirectly(SHUpdateParametersInterface updateParameters) {
		
		//update local state first, then pass through to the module
		this.updateParameters(updateParameters);
		
		return fModule.updateParametersDirectly(updateParameters);
	}
}
