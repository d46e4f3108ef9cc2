/*
 * Wraps another SHModuleInterface held in fModule and forwards each interface call to it inside a
 * try/catch, so an exception from the wrapped module is logged through log and turned into a
 * failure result instead of propagating. The failure result is false for boolean methods, null for
 * String and String[] methods, and -999 for the volume, rate and pitch getters. Neither log nor
 * fModule is assigned in this class, so a subclass sets both before any call. configureTiming also
 * records its arguments locally before forwarding them. Subclasses supply
 * speak(SHMessageEnvelopeInterface), while the three int/String speak variants answer false
 * without reaching fModule.
 */
package sh.module;

import core.utilities.StackTrace;

import log.common.CascadingLoggerInterface;

import sh.connections.SHAudioDataHandlerInterface;
import sh.connections.SHCustomeHandlersInterface;
import sh.connections.SHEventsListenerInterface;
import sh.connections.SHMessageEnvelopeInterface;
import sh.connections.SHModuleInterface;
import sh.connections.SHModuleTimestampInterface;
import sh.connections.SHUpdateParametersInterface;

public abstract class SHModuleBase implements SHModuleInterface {

	/**
	 * Logger used by every catch block; it is not created here, so if it is still null when a
	 * delegate throws, the catch itself throws NullPointerException.
	 */
	protected CascadingLoggerInterface	log;
	/**
	 * Delegate that receives every forwarded call; when it is null, each forwarding call throws
	 * NullPointerException inside its try, which is logged and answered with that method's failure
	 * value.
	 */
	protected SHModuleInterface			fModule;
	/**
	 * Timestamp source last passed to configureTiming, kept here as well as handed to fModule; it
	 * stays null until configureTiming runs.
	 */
	protected SHModuleTimestampInterface fModuleTimestamp;

	/**
	 * Starts true and keeps that value until configureTiming stores the caller's choice.
	 */
	protected boolean fMasterCancel = true;

	@Override
	public boolean configureTiming(SHModuleTimestampInterface moduleTimestamp, boolean masterCancel) {
		try {
			// Both fields are stored before forwarding, so they keep the new values even when
			// fModule.configureTiming throws or returns false.
			fModuleTimestamp = moduleTimestamp;
			fMasterCancel = masterCancel;
			return fModule.configureTiming(moduleTimestamp, masterCancel);
		}
		catch (Exception ex) {
			log.error("Error in configure method:\n" + ex);
		}
		return false;
	} // configureTiming
 	      
	@Override
	public boolean initialize(){
		try {
			// The result comes straight from fModule; only a thrown exception is converted, and a
			// false return passes through unchanged.
			return fModule.initialize();
		}
		catch (Exception ex) {
			log.error("Error in initialize method:\n" + ex);
		}
		return false;
	} // initialize
	
	@Override
	public boolean close(){
		try {
			return fModule.close();
		}
		catch (Exception ex) {
			log.error("Error in close method:\n" + ex);
		}
		return false;
	} // close
 	      
	@Override
	public boolean setPriority(int priorityLevel, boolean selfCancel){
		try {
			return fModule.setPriority(priorityLevel, selfCancel);
		}
		catch (Exception ex) {
			log.error("Error in setPriority method:\n" + ex);
		}
		return false;
	} // setPriority
	
//////////////////////////////////// Engine Specifications

	@Override
	public String[] getEngineIdentifiers(){
		try {
			return fModule.getEngineIdentifiers();
		}
		catch (Exception ex) {
			log.error("Error in getEngineIdentifiers method:\n" + ex);
		}
		// Null here means the delegate threw, but a null returned by fModule itself passes through
		// the same way, so callers see the two cases alike.
		return null;
	} // getEngineIdentifiers
	
	@Override
	public String getSelectedEngineIdentifier() {
		try {
			return fModule.getSelectedEngineIdentifier();
		}
		catch (Exception ex) {
			log.error("Error in getSelectedEngineIdentifier Priority method:\n" + ex);
		}
		return null;
	} // getSelectedEngineIdentifier
	
	@Override	
	public String getSelectedLanguageCode() {
		try {
			return fModule.getSelectedLanguageCode();
		}
		catch (Exception ex) {
			log.error("Error in getLanguage method:\n" + ex);
		}
		return null;
	} // getSelectedLanguageCode
	
///////////////////////////////////////// Voice Specifications 
	
	@Override
	public String[] getVoiceIdentifiers() {
		try {
			return fModule.getVoiceIdentifiers();
		}
		catch (Exception ex) {
			log.error("Error in getVoiceIdentifiers method:\n" + ex);
		}
		return null;
	} // getVoiceIdentifiers
    
 	@Override
 	public String getSelectedVoiceIdentifier(){
 		try {
 			return fModule.getSelectedVoiceIdentifier();
 		}
 		catch (Exception ex) {
 			log.error("Error in selectVoiceIdentifier method:\n" + ex);
 		}
 		return null;
	} // getSelectedVoiceIdentifier
	
	//////////////////////////////////// Variant Specifications
	
 	@Override
 	public String[] getVariantIdentifiers(){
		try {
			return fModule.getVariantIdentifiers();
		}
		catch (Exception ex) {
			log.error("Error in getVariantIdentifiers method:\n" + ex);
		}
		return null;
	} // getVariantIdentifiers 
	
	@Override
	public String getSelectedVariantIdentifier(){
		try {
			return fModule.getSelectedVariantIdentifier();
		}
		catch (Exception ex) {
			log.error("Error in getSelectedVariantIdentifier method:\n" + ex);
		}
		return null;
	} // getSelectedVariantIdentifier
	
	//////////////////////////////////// Control
	
	@Override
	public abstract boolean speak(SHMessageEnvelopeInterface messageEnvelope);

	/**
	 * Not forwarded: this method and the speakChar and speakKey variants return false on every
	 * call unless a subclass overrides them, so text reaches fModule only through the envelope
	 * form of speak.
	 */
	@Override
	public boolean speak(int messageIdentifier, String outText, boolean blSync) {
		return false;
	} // speak 
	
	@Override
	public boolean speakChar(int messageIdentifier, String outText, boolean blSync) {
		return false;
	} // speakChar 
	
	@Override
	public boolean speakKey(int messageIdentifier, String outText, boolean blSync) {
		return false;
	} // speakKey
	
	@Override	
	public boolean pause() {
		try {
			// Pause, resume, stop and cancel each report only fModule's result; this class keeps
			// no playback state of its own.
			return fModule.pause();
		}
		catch (Exception ex) {
			log.error("Error in pause method:\n" + ex);
		}
		return false;
	} // pause
	
	@Override
	public boolean resume() {
		try {
			return fModule.resume();
		}
		catch (Exception ex) {
			log.error("Error in resume method:\n" + ex);
		}
		return false;
	} // resume
	
	@Override
	public boolean stop() {
		try {
			return fModule.stop();
		}
		catch (Exception ex) {
			log.error("Error in stop method:\n" + ex);
		}
		return false;
	} // stop
	
	@Override
	public boolean cancel() {
		try {
			return fModule.cancel();
		}
		catch (Exception ex) {
			log.error("Error in cancel method:\n" + ex);
		}
		return false;
	} // cancel
	
	//////////////////////////////////// Engine Parameters
	
	@Override
	public float getVolume(){
		try {
			return fModule.getVolume();
		}
		catch (Exception ex) {
			log.error("Error in getVolume method:\n" + ex);
		}
		// -999 is returned only when fModule.getVolume throws; getRate and getPitch use the same
		// value in the same case.
		return -999;
	} // return the volume
	
	@Override
	public float getRate(){
		try {
			return fModule.getRate();
		}
		catch (Exception ex) {
			log.error("Error in getRate method:\n" + ex);
		}
		return -999;
	} // return the rate
	
	@Override
	public float getPitch(){
		try {
			return fModule.getPitch();
		}
		catch (Exception ex) {
			log.error("Error in getPitch method:\n" + ex);
		}
		return -999;
	} // return the pitch
	
	@Override
	public boolean setProperty(String property, String value){
		try {
			// Property names and values are passed unchanged; this class adds no filtering or
			// defaults.
			return fModule.setProperty(property, value);
		}
		catch (Exception ex) {
			log.error("Error in setProperty method:\n" + ex);
		}
		return false;
	} // setProperty
	
	@Override
	public String getProperty(String property){
		try {
			return fModule.getProperty(property);
		}
		catch (Exception ex) {
			log.error("Error in getProperty method:\n" + ex);
		}
		return null;
	} // getProperty
	
	@Override	
	public boolean setEventsListener(SHEventsListenerInterface eventsListener) {
		try {
			return fModule.setEventsListener(eventsListener);
		}
		catch (Exception ex) {
			log.error("Error in setEventsListener method:\n" + ex);
		}
		return false;
	} // setEventsListener
	
	@Override	
	public boolean setAudioDataHandler(SHAudioDataHandlerInterface audioDataHandler) {
		try {
			return fModule.setAudioDataHandler(audioDataHandler);
		}
		catch (Exception ex) {
			log.error("Error in setAudioDataHandler method:\n" + ex);
		}
		return false;
	} // setAudioDataHandler
	
	@Override
	public boolean setCustomeHandlers(SHCustomeHandlersInterface customeHandlers){
		try {
			return fModule.setCustomeHandlers(customeHandlers);
		}
		catch (Exception ex) {
			log.error("Error in setAudioDataHandler method:\n" + ex);
		}
		return false;
	} // setCustomeHandlers
	
	@Override
	public boolean updateParametersDirectly(SHUpdateParametersInterface updateParameters) {
		try {
			return fModule.updateParametersDirectly(updateParameters);

		}
		catch (Exception ex) {
			// Unlike the other catch blocks, which log only ex.toString() through string
			// concatenation, this one logs the full stack trace text from
			// StackTrace.stackToString.
			log.error("Error in updateParametersDirectly method:\n" + StackTrace.stackToString(ex));
		}
		return false;
	} // updateParametersDirectly 

	@Override
	public boolean setUpdateIdentifier(int updateIdentifier) {
		try {
			return fModule.setUpdateIdentifier(updateIdentifier);
		}
		catch (Exception ex) {
			log.error("Error in setUpdateIdentifier method:\n" + ex);
		}
		return false;
	} // setUpdateIdentifier 

	@Override
	public boolean isUpdateAccepted(int updateIdentifier) {
		try {
			// A false result covers both a rejection by fModule and an exception, so callers treat
			// a thrown error the same as a rejected update.
			return fModule.isUpdateAccepted(updateIdentifier);
		}
		catch (Exception ex) {
			log.error("Error in isUpdateAccepted method:\n" + ex);
		}
		return false;
	} // isUpdateAccepted 

} // SHModuleBase
