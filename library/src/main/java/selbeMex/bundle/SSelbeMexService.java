package selbeMex.bundle;

import core.bundle.service.TCCoreLibraryServiceInterface;
import core.common.TCConfig;
import core.support.TCBundleConfig;
import core.support.TCBundleConfigException;
import core.utilities.StackTrace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import log.common.CascadingLoggerInterface;
import log.common.LinkLogger;
import log.tc.TCBundleLogger;

import org.apache.felix.ipojo.ComponentInstance;
import org.apache.felix.ipojo.InstanceManager;
import org.apache.felix.ipojo.Pojo;
import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.Instantiate;
import org.apache.felix.ipojo.annotations.Invalidate;
import org.apache.felix.ipojo.annotations.Provides;
import org.apache.felix.ipojo.annotations.Requires;
import org.apache.felix.ipojo.annotations.Validate;
import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogService;

import sh.common.SHCustomeHandlersGlobal;
import sh.connections.SHClientEngineVoiceSelectorHandlerInterface;
import sh.connections.SHEngineInterface;
import sh.connections.SHModuleInterface;
import sh.connections.SHTTSInterface;
import sh.services.SHTTSModuleServiceInterface;
import sh.tc.SHConfigServerTC;
import sh.tts.SHTTSModuleAdaptor;

import selbeMex.bundle.service.TCTTSServiceInterface;
import selbeMex.tts.TCTextProcessing;

/**
 * The iPOJO annotations declare this class as a component, create one instance of it, and publish
 * the interfaces it implements as OSGi services. The same instance is also registered in
 * initializeSystem as the global client engine-voice selector handler, which is how
 * selectClientEngineVoice can be called from outside.
 */
@Component
@Instantiate
@Provides
public class SSelbeMexService
implements TCTTSServiceInterface, SHClientEngineVoiceSelectorHandlerInterface, Pojo {

	/**
	 * OSGi speech controller service. It obtains TTS modules from the injected TTS module services,
	 * selects one of them, and provides the speak, select and speech parameter functions.
	 */
	
	//local constants
													
	private	static	final	String			DEFAULT_CLIENT_IDENTIFIER		= "SpeakOnClient";
	/**
	 * Applied by selectTTS to every newly selected TTS through setLanguage. filterVoiceIdentifiers
	 * matches its own literal " en " and does not use this constant, so changing one leaves the
	 * other as it is.
	 */
	private static	final	String			ENGLISH_LANGUAGE_CODE			= "en";
	private	static	final	boolean			USE_EXTERNAL_SPEECH_AUDIO_PLAYER = false;
	
// -- Fields injections ---

  private boolean __Flog;
  /**
   * Logger assigned in start. Every error path in this class writes through it, so any method that
   * can log depends on start having already run.
   */
  private CascadingLoggerInterface log;
  /**
   * Reads the plain field unless _setInstanceManager found "log" among the registered fields; in
   * that case the value comes from __IM.onGet. Every other __get accessor in this class follows
   * the same rule for its own field name.
   */
  CascadingLoggerInterface __getlog() {
    if (!__Flog) { return log; }
    return (CascadingLoggerInterface) __IM.onGet(this, "log");
  }
  /**
   * For a registered field only __IM.onSet is called and the plain field is not touched, so after
   * registration the manager holds the value. Every __set accessor below follows the same rule.
   */
  void __setlog(CascadingLoggerInterface p) {
    if (!__Flog) { log = p; }
    else {  __IM.onSet(this, "log", p); 
            } }
  private boolean __FfBundleContext;
  /**
   * Bundle context given to the constructor. start uses it to build the bundle logger and the
   * TCBundleConfig, and initializeSystem passes it to the watchdog record.
   */
  private BundleContext fBundleContext;
  BundleContext __getfBundleContext() {
    if (!__FfBundleContext) { return fBundleContext; }
    return (BundleContext) __IM.onGet(this, "fBundleContext");
  }
  void __setfBundleContext(BundleContext p) {
    if (!__FfBundleContext) { fBundleContext = p; }
    else {  __IM.onSet(this, "fBundleContext", p); 
            } }
  private boolean __FfSpeakFlag;
  /**
   * When false, speak, speakAsync and speakSpell do nothing. It starts true and is changed by
   * setSpeak, muteFutureSpeak and both disableSetSpeakAndCancel overloads.
   */
  private boolean fSpeakFlag;
  boolean __getfSpeakFlag() {
    if (!__FfSpeakFlag) { return fSpeakFlag; }
    // For a registered primitive field the manager hands back a boxed Boolean, which is unboxed
    // here. The manager must therefore never return null for this name, or the unboxing throws.
    return  ((Boolean) __IM.onGet(this, "fSpeakFlag")).booleanValue(); 
  }
  void __setfSpeakFlag(boolean p) { 
    if (!__FfSpeakFlag) { fSpeakFlag = p; }
    else {  Boolean __fSpeakFlag = new Boolean(p);
            __IM.onSet(this, "fSpeakFlag", __fSpeakFlag); 
            } }
  private boolean __FfAutoSpeakFlag;
  /**
   * Gates autoSetSpeak. It starts true and only enableAutoSpeak changes it, so automatic muting
   * can be turned off without touching the speak flag itself.
   */
  private boolean fAutoSpeakFlag;
  boolean __getfAutoSpeakFlag() {
    if (!__FfAutoSpeakFlag) { return fAutoSpeakFlag; }
    return  ((Boolean) __IM.onGet(this, "fAutoSpeakFlag")).booleanValue(); 
  }
  void __setfAutoSpeakFlag(boolean p) { 
    if (!__FfAutoSpeakFlag) { fAutoSpeakFlag = p; }
    else {  Boolean __fAutoSpeakFlag = new Boolean(p);
            __IM.onSet(this, "fAutoSpeakFlag", __fAutoSpeakFlag); 
            } }
  private boolean __FfSpeakCancelledFlag;
  /**
   * Set true by cancel once the TTS has accepted a cancel, and cleared when any speak call starts.
   * Because cancel returns early while this is true, a second cancel is ignored until speech is
   * requested again.
   */
  private boolean fSpeakCancelledFlag;
  boolean __getfSpeakCancelledFlag() {
    if (!__FfSpeakCancelledFlag) { return fSpeakCancelledFlag; }
    return  ((Boolean) __IM.onGet(this, "fSpeakCancelledFlag")).booleanValue(); 
  }
  void __setfSpeakCancelledFlag(boolean p) { 
    if (!__FfSpeakCancelledFlag) { fSpeakCancelledFlag = p; }
    else {  Boolean __fSpeakCancelledFlag = new Boolean(p);
            __IM.onSet(this, "fSpeakCancelledFlag", __fSpeakCancelledFlag); 
            } }
  private boolean __FfEnableSetSpeakAndCancelFlag;
  /**
   * While false, setSpeak and cancel return without doing anything. disableSetSpeakAndCancel
   * stores the negation of its action argument here, and speakShutdownAndMute clears it for good.
   */
  private boolean fEnableSetSpeakAndCancelFlag;
  boolean __getfEnableSetSpeakAndCancelFlag() {
    if (!__FfEnableSetSpeakAndCancelFlag) { return fEnableSetSpeakAndCancelFlag; }
    return  ((Boolean) __IM.onGet(this, "fEnableSetSpeakAndCancelFlag")).booleanValue(); 
  }
  void __setfEnableSetSpeakAndCancelFlag(boolean p) { 
    if (!__FfEnableSetSpeakAndCancelFlag) { fEnableSetSpeakAndCancelFlag = p; }
    else {  Boolean __fEnableSetSpeakAndCancelFlag = new Boolean(p);
            __IM.onSet(this, "fEnableSetSpeakAndCancelFlag", __fEnableSetSpeakAndCancelFlag); 
            } }
  private boolean __FfShutdownMuteFlag;
  /**
   * Once speakShutdownAndMute sets this, the two-argument disableSetSpeakAndCancel returns at
   * once, so the speak lock can no longer be lifted. Nothing in this class clears it again.
   */
  private boolean fShutdownMuteFlag;
  boolean __getfShutdownMuteFlag() {
    if (!__FfShutdownMuteFlag) { return fShutdownMuteFlag; }
    return  ((Boolean) __IM.onGet(this, "fShutdownMuteFlag")).booleanValue(); 
  }
  void __setfShutdownMuteFlag(boolean p) { 
    if (!__FfShutdownMuteFlag) { fShutdownMuteFlag = p; }
    else {  Boolean __fShutdownMuteFlag = new Boolean(p);
            __IM.onSet(this, "fShutdownMuteFlag", __fShutdownMuteFlag); 
            } }
  private boolean __FfSelectedTTS;
  /**
   * Target of all speech and parameter calls; null until selectTTS succeeds. Selection getters and
   * setters check it for null and return false or null, whereas the initialize, close, speak,
   * setVolume, setRate and setPitch paths call it directly.
   */
  private SHTTSInterface fSelectedTTS;
  SHTTSInterface __getfSelectedTTS() {
    if (!__FfSelectedTTS) { return fSelectedTTS; }
    return (SHTTSInterface) __IM.onGet(this, "fSelectedTTS");
  }
  void __setfSelectedTTS(SHTTSInterface p) {
    if (!__FfSelectedTTS) { fSelectedTTS = p; }
    else {  __IM.onSet(this, "fSelectedTTS", p); 
            } }
  private boolean __FfSelectedEngineIdentifier;
  /**
   * Recorded by selectTTS only after the TTS has accepted the engine. It starts as "undefined", is
   * compared against the "milavia-" prefix by getServerEngineFactoryProperty, and is written out
   * by saveSpeechParameters.
   */
  private String fSelectedEngineIdentifier;
  String __getfSelectedEngineIdentifier() {
    if (!__FfSelectedEngineIdentifier) { return fSelectedEngineIdentifier; }
    return (String) __IM.onGet(this, "fSelectedEngineIdentifier");
  }
  void __setfSelectedEngineIdentifier(String p) {
    if (!__FfSelectedEngineIdentifier) { fSelectedEngineIdentifier = p; }
    else {  __IM.onSet(this, "fSelectedEngineIdentifier", p); 
            } }
  private boolean __FfSelectedVoiceIdentifier;
  /**
   * Reset to "undefined" by every successful selectTTS, and set by selectVoice only after the TTS
   * has accepted the new voice.
   */
  private String fSelectedVoiceIdentifier;
  String __getfSelectedVoiceIdentifier() {
    if (!__FfSelectedVoiceIdentifier) { return fSelectedVoiceIdentifier; }
    return (String) __IM.onGet(this, "fSelectedVoiceIdentifier");
  }
  void __setfSelectedVoiceIdentifier(String p) {
    if (!__FfSelectedVoiceIdentifier) { fSelectedVoiceIdentifier = p; }
    else {  __IM.onSet(this, "fSelectedVoiceIdentifier", p); 
            } }
  private boolean __FfSelectedVariantIdentifier;
  /**
   * Follows the same rule as the voice field: reset by selectTTS and set by selectVariant only
   * after the TTS has accepted the variant.
   */
  private String fSelectedVariantIdentifier;
  String __getfSelectedVariantIdentifier() {
    if (!__FfSelectedVariantIdentifier) { return fSelectedVariantIdentifier; }
    return (String) __IM.onGet(this, "fSelectedVariantIdentifier");
  }
  void __setfSelectedVariantIdentifier(String p) {
    if (!__FfSelectedVariantIdentifier) { fSelectedVariantIdentifier = p; }
    else {  __IM.onSet(this, "fSelectedVariantIdentifier", p); 
            } }
  private boolean __FfSetVolume;
  /**
   * Last volume recorded by the controller. setVolume updates it only when the TTS accepts the
   * value, but increaseVolume and reduceVolume write it before they call setVolume.
   */
  private float fSetVolume;
  float __getfSetVolume() {
    if (!__FfSetVolume) { return fSetVolume; }
    return  ((Float) __IM.onGet(this, "fSetVolume")).floatValue(); 
  }
  void __setfSetVolume(float p) { 
    if (!__FfSetVolume) { fSetVolume = p; }
    else {  Float __fSetVolume = new Float(p);
            __IM.onSet(this, "fSetVolume", __fSetVolume); 
            } }
  private boolean __FfSetRate;
  /**
   * Follows the volume pattern: setRate writes it on success, and increaseRate and reduceRate
   * write it before calling setRate. The rate steps keep it between -100 and 100.
   */
  private float fSetRate;
  float __getfSetRate() {
    if (!__FfSetRate) { return fSetRate; }
    return  ((Float) __IM.onGet(this, "fSetRate")).floatValue(); 
  }
  void __setfSetRate(float p) { 
    if (!__FfSetRate) { fSetRate = p; }
    else {  Float __fSetRate = new Float(p);
            __IM.onSet(this, "fSetRate", __fSetRate); 
            } }
  private boolean __FfSetRateBoostMode;
  /**
   * Written by setRateBoostMode only after the TTS accepts the mode. saveSpeechParameters saves it
   * as the text "true" or "false".
   */
  private boolean fSetRateBoostMode;
  boolean __getfSetRateBoostMode() {
    if (!__FfSetRateBoostMode) { return fSetRateBoostMode; }
    return  ((Boolean) __IM.onGet(this, "fSetRateBoostMode")).booleanValue(); 
  }
  void __setfSetRateBoostMode(boolean p) { 
    if (!__FfSetRateBoostMode) { fSetRateBoostMode = p; }
    else {  Boolean __fSetRateBoostMode = new Boolean(p);
            __IM.onSet(this, "fSetRateBoostMode", __fSetRateBoostMode); 
            } }
  private boolean __FfSetPitch;
  /**
   * Written by setPitch only when the TTS accepts the value. No method in this class steps or
   * clamps the pitch.
   */
  private float fSetPitch;
  float __getfSetPitch() {
    if (!__FfSetPitch) { return fSetPitch; }
    return  ((Float) __IM.onGet(this, "fSetPitch")).floatValue(); 
  }
  void __setfSetPitch(float p) { 
    if (!__FfSetPitch) { fSetPitch = p; }
    else {  Float __fSetPitch = new Float(p);
            __IM.onSet(this, "fSetPitch", __fSetPitch); 
            } }
  private boolean __FfSetPunctuationLevel;
  /**
   * Returned by getPunctuationLevel and saved by saveSpeechParameters. It keeps its old value when
   * the TTS rejects a new level.
   */
  private String fSetPunctuationLevel;
  String __getfSetPunctuationLevel() {
    if (!__FfSetPunctuationLevel) { return fSetPunctuationLevel; }
    return (String) __IM.onGet(this, "fSetPunctuationLevel");
  }
  void __setfSetPunctuationLevel(String p) {
    if (!__FfSetPunctuationLevel) { fSetPunctuationLevel = p; }
    else {  __IM.onSet(this, "fSetPunctuationLevel", p); 
            } }
  private boolean __FfSetCharCapitalIndicator;
  /**
   * Sent again by setCharCapitalIndicatorPitchLevel, because the TTS takes the indicator and its
   * pitch level together in one call.
   */
  private String fSetCharCapitalIndicator;
  String __getfSetCharCapitalIndicator() {
    if (!__FfSetCharCapitalIndicator) { return fSetCharCapitalIndicator; }
    return (String) __IM.onGet(this, "fSetCharCapitalIndicator");
  }
  void __setfSetCharCapitalIndicator(String p) {
    if (!__FfSetCharCapitalIndicator) { fSetCharCapitalIndicator = p; }
    else {  __IM.onSet(this, "fSetCharCapitalIndicator", p); 
            } }
  private boolean __FfSetCharCapitalIndicatorPitchLevel;
  /**
   * Reaches the TTS as text produced by Float.toString, so a stored 30 is sent as "30.0". It is
   * saved truncated to an int.
   */
  private float fSetCharCapitalIndicatorPitchLevel;
  float __getfSetCharCapitalIndicatorPitchLevel() {
    if (!__FfSetCharCapitalIndicatorPitchLevel) { return fSetCharCapitalIndicatorPitchLevel; }
    return  ((Float) __IM.onGet(this, "fSetCharCapitalIndicatorPitchLevel")).floatValue(); 
  }
  void __setfSetCharCapitalIndicatorPitchLevel(float p) { 
    if (!__FfSetCharCapitalIndicatorPitchLevel) { fSetCharCapitalIndicatorPitchLevel = p; }
    else {  Float __fSetCharCapitalIndicatorPitchLevel = new Float(p);
            __IM.onSet(this, "fSetCharCapitalIndicatorPitchLevel", __fSetCharCapitalIndicatorPitchLevel); 
            } }
  private boolean __FfSavedEngineIdentifier;
  /**
   * The Saved fields hold what loadSpeechParameters reads from SConfig, and loadSavedSpeech tries
   * to apply them. The constructor gives them the same values loadSpeechParameters uses for a
   * missing property: "default" identifiers, volume 100, rate 0, no boost, pitch 0, "some",
   * "pitch" and 30.
   */
  private String fSavedEngineIdentifier;
  String __getfSavedEngineIdentifier() {
    if (!__FfSavedEngineIdentifier) { return fSavedEngineIdentifier; }
    return (String) __IM.onGet(this, "fSavedEngineIdentifier");
  }
  void __setfSavedEngineIdentifier(String p) {
    if (!__FfSavedEngineIdentifier) { fSavedEngineIdentifier = p; }
    else {  __IM.onSet(this, "fSavedEngineIdentifier", p); 
            } }
  private boolean __FfSavedVoiceIdentifier;
  /**
   * Checked by isVoiceAvailable against the filtered, shortened voice identifiers, unless it is
   * "default".
   */
  private String fSavedVoiceIdentifier;
  String __getfSavedVoiceIdentifier() {
    if (!__FfSavedVoiceIdentifier) { return fSavedVoiceIdentifier; }
    return (String) __IM.onGet(this, "fSavedVoiceIdentifier");
  }
  void __setfSavedVoiceIdentifier(String p) {
    if (!__FfSavedVoiceIdentifier) { fSavedVoiceIdentifier = p; }
    else {  __IM.onSet(this, "fSavedVoiceIdentifier", p); 
            } }
  private boolean __FfSavedVariantIdentifier;
  /**
   * Applied only if isVariantAvailable finds it. Failing to select it is logged, but
   * loadSavedSpeech still succeeds.
   */
  private String fSavedVariantIdentifier;
  String __getfSavedVariantIdentifier() {
    if (!__FfSavedVariantIdentifier) { return fSavedVariantIdentifier; }
    return (String) __IM.onGet(this, "fSavedVariantIdentifier");
  }
  void __setfSavedVariantIdentifier(String p) {
    if (!__FfSavedVariantIdentifier) { fSavedVariantIdentifier = p; }
    else {  __IM.onSet(this, "fSavedVariantIdentifier", p); 
            } }
  private boolean __FfSavedVolume;
  /**
   * loadSpeechParameters lowers any configured value below 50 to 25 before it is stored here.
   */
  private float fSavedVolume;
  float __getfSavedVolume() {
    if (!__FfSavedVolume) { return fSavedVolume; }
    return  ((Float) __IM.onGet(this, "fSavedVolume")).floatValue(); 
  }
  void __setfSavedVolume(float p) { 
    if (!__FfSavedVolume) { fSavedVolume = p; }
    else {  Float __fSavedVolume = new Float(p);
            __IM.onSet(this, "fSavedVolume", __fSavedVolume); 
            } }
  private boolean __FfSavedRate;
  /**
   * Parsed from SConfig with Integer.parseInt, so only whole numbers are accepted in
   * configuration.
   */
  private float fSavedRate;
  float __getfSavedRate() {
    if (!__FfSavedRate) { return fSavedRate; }
    return  ((Float) __IM.onGet(this, "fSavedRate")).floatValue(); 
  }
  void __setfSavedRate(float p) { 
    if (!__FfSavedRate) { fSavedRate = p; }
    else {  Float __fSavedRate = new Float(p);
            __IM.onSet(this, "fSavedRate", __fSavedRate); 
            } }
  private boolean __FfSavedRateBoostMode;
  /**
   * loadSavedSpeech applies this only when the selected engine's factory property
   * "engine.supports.audio.data" equals "true".
   */
  private boolean fSavedRateBoostMode;
  boolean __getfSavedRateBoostMode() {
    if (!__FfSavedRateBoostMode) { return fSavedRateBoostMode; }
    return  ((Boolean) __IM.onGet(this, "fSavedRateBoostMode")).booleanValue(); 
  }
  void __setfSavedRateBoostMode(boolean p) { 
    if (!__FfSavedRateBoostMode) { fSavedRateBoostMode = p; }
    else {  Boolean __fSavedRateBoostMode = new Boolean(p);
            __IM.onSet(this, "fSavedRateBoostMode", __fSavedRateBoostMode); 
            } }
  private boolean __FfSavedPitch;
  /**
   * Passed to setPitch as is; when the TTS rejects it, the failure is only logged.
   */
  private float fSavedPitch;
  float __getfSavedPitch() {
    if (!__FfSavedPitch) { return fSavedPitch; }
    return  ((Float) __IM.onGet(this, "fSavedPitch")).floatValue(); 
  }
  void __setfSavedPitch(float p) { 
    if (!__FfSavedPitch) { fSavedPitch = p; }
    else {  Float __fSavedPitch = new Float(p);
            __IM.onSet(this, "fSavedPitch", __fSavedPitch); 
            } }
  private boolean __FfSavedPunctuationLevel;
  /**
   * Passed to setPunctuationLevel during loadSavedSpeech; its default is "some".
   */
  private String fSavedPunctuationLevel;
  String __getfSavedPunctuationLevel() {
    if (!__FfSavedPunctuationLevel) { return fSavedPunctuationLevel; }
    return (String) __IM.onGet(this, "fSavedPunctuationLevel");
  }
  void __setfSavedPunctuationLevel(String p) {
    if (!__FfSavedPunctuationLevel) { fSavedPunctuationLevel = p; }
    else {  __IM.onSet(this, "fSavedPunctuationLevel", p); 
            } }
  private boolean __FfSavedCharCapitalIndicator;
  /**
   * Applied before the saved pitch level, because each of the two setters sends both indicator
   * values to the TTS.
   */
  private String fSavedCharCapitalIndicator;
  String __getfSavedCharCapitalIndicator() {
    if (!__FfSavedCharCapitalIndicator) { return fSavedCharCapitalIndicator; }
    return (String) __IM.onGet(this, "fSavedCharCapitalIndicator");
  }
  void __setfSavedCharCapitalIndicator(String p) {
    if (!__FfSavedCharCapitalIndicator) { fSavedCharCapitalIndicator = p; }
    else {  __IM.onSet(this, "fSavedCharCapitalIndicator", p); 
            } }
  private boolean __FfSavedCharCapitalIndicatorPitchLevel;
  /**
   * Parsed as an integer from configuration and later passed to the TTS as a float string, for
   * example 30 as "30.0".
   */
  private float fSavedCharCapitalIndicatorPitchLevel;
  float __getfSavedCharCapitalIndicatorPitchLevel() {
    if (!__FfSavedCharCapitalIndicatorPitchLevel) { return fSavedCharCapitalIndicatorPitchLevel; }
    return  ((Float) __IM.onGet(this, "fSavedCharCapitalIndicatorPitchLevel")).floatValue(); 
  }
  void __setfSavedCharCapitalIndicatorPitchLevel(float p) { 
    if (!__FfSavedCharCapitalIndicatorPitchLevel) { fSavedCharCapitalIndicatorPitchLevel = p; }
    else {  Float __fSavedCharCapitalIndicatorPitchLevel = new Float(p);
            __IM.onSet(this, "fSavedCharCapitalIndicatorPitchLevel", __fSavedCharCapitalIndicatorPitchLevel); 
            } }
  private boolean __FfLogService;
	@Requires private LogService fLogService;
  LogService __getfLogService() {
    if (!__FfLogService) { return fLogService; }
    return (LogService) __IM.onGet(this, "fLogService");
  }
  void __setfLogService(LogService p) {
    if (!__FfLogService) { fLogService = p; }
    else {  __IM.onSet(this, "fLogService", p); 
            } }
  private boolean __FfCoreLibraryService;
	/**
	 * Used only by initializeSystem: it supplies the framework shutdown for the no-voice case and
	 * the watchdog record.
	 */
	@Requires private TCCoreLibraryServiceInterface fCoreLibraryService;
  TCCoreLibraryServiceInterface __getfCoreLibraryService() {
    if (!__FfCoreLibraryService) { return fCoreLibraryService; }
    return (TCCoreLibraryServiceInterface) __IM.onGet(this, "fCoreLibraryService");
  }
  void __setfCoreLibraryService(TCCoreLibraryServiceInterface p) {
    if (!__FfCoreLibraryService) { fCoreLibraryService = p; }
    else {  __IM.onSet(this, "fCoreLibraryService", p); 
            } }
  private boolean __FfTTSModuleService;
	/**
	 * Aggregate dependency: an array of all matching TTS module services. The loops below read it
	 * through the accessor on every access instead of keeping a local copy, and the service
	 * indexes they pass around refer to positions in this array.
	 */
	@Requires
	private SHTTSModuleServiceInterface[] fTTSModuleService;
  SHTTSModuleServiceInterface[] __getfTTSModuleService() {
    if (!__FfTTSModuleService) { return fTTSModuleService; }
    return (SHTTSModuleServiceInterface []) __IM.onGet(this, "fTTSModuleService");
  }
  void __setfTTSModuleService(SHTTSModuleServiceInterface [] p) {
    if (!__FfTTSModuleService) { fTTSModuleService = p; }
    else {  __IM.onSet(this, "fTTSModuleService", p); 
            } }

// --- Methods injections ---
// --- initialize() injection --
/**
	 * Initializes the selected TTS.
	 */
  private boolean __Minitialize;
  /**
   * Any exception, including the one from calling with no TTS selected, is logged and not passed
   * to the caller.
   */
  private void __M_initialize() {
		try {
			__getfSelectedTTS().initialize();
		} catch (Exception ex) {
			__getlog().error("initialize method error:\n" + ex.toString());
		}
	}
  /**
   * Wrapper pattern used by every method in this class: when the manager registered the method
   * key, the body is enclosed by onEntry and onExit, and any Throwable is reported to onError and
   * then rethrown. Otherwise the body runs directly with no manager calls.
   */
  public void initialize() {
    if (!__Minitialize) {
      __M_initialize();
    } else {
    try { __IM.onEntry(this, "initialize", new Object[] {}); 
      __M_initialize();
      __IM.onExit(this, "initialize", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "initialize", t); 
      throw t; 
    } } }
// --- close() injection --
/**
	 * Closes the selected TTS.
	 */	
  private boolean __Mclose;
  /**
   * Follows initialize: the selected TTS is closed and any exception is only logged.
   */
  private void __M_close() {
		try {
			__getfSelectedTTS().close();
		} catch (Exception ex) {
			__getlog().error("close method error:\n" + ex.toString());
		}
	}
  public void close() {
    if (!__Mclose) {
      __M_close();
    } else {
    try { __IM.onEntry(this, "close", new Object[] {}); 
      __M_close();
      __IM.onExit(this, "close", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "close", t); 
      throw t; 
    } } }
// --- setLanguage(java.lang.String) injection --
/**
	 * Sets the language of the selected TTS.
	 * @param languageCode - Letter code representing the language, e.g. "en" (English).
	 */
  private boolean __MsetLanguage$java_lang_String;
  /**
   * selectTTS calls this right after storing the new TTS, so the language applies to the newly
   * selected engine. A failure here is logged but does not undo the selection.
   */
  private void __M_setLanguage(String languageCode) {
		try {			
			__getfSelectedTTS().selectLanguage(languageCode);
			
		} catch (Exception ex)
		{
			__getlog().error("setLanguage method error:\n" + ex);
		}		
	}
  public void setLanguage(String languageCode) {
    if (!__MsetLanguage$java_lang_String) {
      __M_setLanguage(languageCode);
    } else {
    // The key passed to the manager has the parameter types appended, for example
    // "setLanguage$java_lang_String", and must match the name _setInstanceManager checks.
    try { __IM.onEntry(this, "setLanguage$java_lang_String", new Object[] {languageCode}); 
      __M_setLanguage(languageCode);
      __IM.onExit(this, "setLanguage$java_lang_String", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "setLanguage$java_lang_String", t); 
      throw t; 
    } } }
// --- getTTSFromService(int, java.lang.String) injection --
/**
	 * Returns TTS at a specific service index if its engine identifier match given engine identifier.
	 * @param serviceIndex - int representing the index of the service.
	 * @param engineIdentifier - String representing the identifier of the engine.
	 * @return TTS of the service, or null if the engine is not found.
	 */
  private boolean __MgetTTSFromService$int$java_lang_String;
  /**
   * Returns this service's TTS only when its engine lists engineIdentifier. For example, with
   * engine identifiers {"a", "b"} and "b" requested, the loop matches at j = 1 and calls
   * getTTS(serviceIndex), which may create, initialize and cache the module.
   */
  private SHTTSInterface __M_getTTSFromService(int serviceIndex,String engineIdentifier) {
		
		// check if the service provides an engine
		SHEngineInterface engine = __getfTTSModuleService()[serviceIndex].getTTSEngine();
		// A service without an engine cannot offer any identifier, so null is returned before any
		// module is built.
		if (engine == null) return null;
		
		String[] availableEngineIdentifiers = engine.getEngineIdentifiers();
		for (int j = 0; j < availableEngineIdentifiers.length; j++) {
			// The match is exact and case-sensitive; identifiers that differ only in letter case
			// are treated as different engines.
			if (availableEngineIdentifiers[j].equals(engineIdentifier)) {
				SHTTSInterface tts = getTTS(serviceIndex);
				// A null from getTTS lets the loop go on, which only matters if the same
				// identifier appears again later in the list. Otherwise the method ends with null.
				if (tts != null) return tts;
			}
		}
		
		return null;		
	}
  /**
   * Private helpers use the same wrapper, so calls made inside this class are also reported when
   * the manager has registered them.
   */
  private SHTTSInterface getTTSFromService(int serviceIndex,String engineIdentifier) {
    if (!__MgetTTSFromService$int$java_lang_String) {
      return __M_getTTSFromService(serviceIndex,engineIdentifier);
    } else {
    // The int index is boxed into an Integer so it fits the Object array handed to onEntry.
    try { __IM.onEntry(this, "getTTSFromService$int$java_lang_String", new Object[] {new Integer(serviceIndex),engineIdentifier}); 
      SHTTSInterface __result = __M_getTTSFromService(serviceIndex,engineIdentifier);
      __IM.onExit(this, "getTTSFromService$int$java_lang_String", __result); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "getTTSFromService$int$java_lang_String", t);
      throw t; 
    } } }
// --- getEngineIdentifiers() injection --
/**
	 * Returns the list of available engine identifiers.
	 * @return String array of available engine identifiers.
	 */	
  private boolean __MgetEngineIdentifiers;
  /**
   * Local identifiers come first and server identifiers follow. Duplicates across the two groups
   * are kept, and neither helper returns null in the code shown.
   */
  private String[] __M_getEngineIdentifiers() {
		List<String> engineIdentifierList = new ArrayList<String>();
		
		List<String> localEngineIdentifierList = getLocalEngineIdentifiers();
		if (localEngineIdentifierList != null) engineIdentifierList.addAll(localEngineIdentifierList);
		List<String> serverEngineIdentifierList = getServerEngineIdentifiers();
		if (serverEngineIdentifierList != null) engineIdentifierList.addAll(serverEngineIdentifierList);
		
		// An empty list gives an empty array, not null, so callers can always loop over the
		// result.
		return engineIdentifierList.toArray(new String[0]);
	}
  /**
   * onExit receives the array being returned, so a registered handler sees the full engine list.
   */
  public String[] getEngineIdentifiers() {
    if (!__MgetEngineIdentifiers) {
      return __M_getEngineIdentifiers();
    } else {
    try { __IM.onEntry(this, "getEngineIdentifiers", new Object[] {}); 
      String[] __result = __M_getEngineIdentifiers();
      __IM.onExit(this, "getEngineIdentifiers", __result); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "getEngineIdentifiers", t);
      throw t; 
    } } }
// --- getLocalEngineIdentifiers() injection --
/**
	 * Returns a string list of all identifiers of engines that are available in the local computer.
	 * @return string list of local engine identifiers.
	 */
  private boolean __MgetLocalEngineIdentifiers;
  /**
   * Collects identifiers from every service that is available, does not use the "tc-ssip-client"
   * connector, and declares a "service.tts.use" value other than "server". Services are visited in
   * array order.
   */
  private List<String> __M_getLocalEngineIdentifiers() {
		List<String> engineIdentifierList = new ArrayList<String>();
		
		for (int index = 0; index < __getfTTSModuleService().length; index++) {
			
			// Services that report themselves unavailable contribute nothing.
			if (!__getfTTSModuleService()[index].isAvailable()) continue;
			
			String engineConnectorIdentifier = __getfTTSModuleService()[index].getTTSEngineConnectorIdentifier();
			// Services with the "tc-ssip-client" connector are left out here and are the only ones
			// getServerEngineIdentifiers collects, so an available service appears in at most one
			// of the two lists.
			if (engineConnectorIdentifier.equals("tc-ssip-client")) continue;
			
			String serviceUse = __getfTTSModuleService()[index].getProperty("service.tts.use");
			
			// The property must be present and must not equal "server" in any letter case. A value
			// of "Server", or no value at all, excludes the service, while any other value such as
			// "client" includes it.
			if ((serviceUse != null) && (!serviceUse.equalsIgnoreCase("server"))) {	
				String[] engineIdentifierArray = getEngineIdentifiersFromService(index);
				// Arrays.asList only wraps the engine's array; addAll copies its entries into the
				// result list.
				if (engineIdentifierArray != null) engineIdentifierList.addAll(Arrays.asList(engineIdentifierArray));
			}
		}		
		
		return engineIdentifierList;
	}
  private List<String> getLocalEngineIdentifiers() {
    if (!__MgetLocalEngineIdentifiers) {
      return __M_getLocalEngineIdentifiers();
    } else {
    try { __IM.onEntry(this, "getLocalEngineIdentifiers", new Object[] {}); 
      List<String> __result = __M_getLocalEngineIdentifiers();
      __IM.onExit(this, "getLocalEngineIdentifiers", __result); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "getLocalEngineIdentifiers", t);
      throw t; 
    } } }
// --- getServerEngineIdentifiers() injection --
/**
	 * Returns a string list of all identifiers of engines that are available in a remote server.
	 * @return string list of remote server engine identifiers.
	 */
  private boolean __MgetServerEngineIdentifiers;
  /**
   * Collects identifiers only from available services with the "tc-ssip-client" connector; the
   * "service.tts.use" property is not consulted on this side.
   */
  private List<String> __M_getServerEngineIdentifiers() {
		List<String> engineIdentifierList = new ArrayList<String>();
		
		for (int index = 0; index < __getfTTSModuleService().length; index++) {
			
			if (!__getfTTSModuleService()[index].isAvailable()) continue;
			
			String engineConnectorIdentifier = __getfTTSModuleService()[index].getTTSEngineConnectorIdentifier();
			// Exactly the opposite connector test to getLocalEngineIdentifiers.
			if (!engineConnectorIdentifier.equals("tc-ssip-client")) continue;
			
			// TODO - check if active server connection at the moment?
			
			String[] engineIdentifierArray = getEngineIdentifiersFromService(index);
			// A service without an engine gives null here and is skipped rather than ending the
			// scan.
			if (engineIdentifierArray != null) engineIdentifierList.addAll(Arrays.asList(engineIdentifierArray));
		}		
		
		return engineIdentifierList;		
	}
  private List<String> getServerEngineIdentifiers() {
    if (!__MgetServerEngineIdentifiers) {
      return __M_getServerEngineIdentifiers();
    } else {
    try { __IM.onEntry(this, "getServerEngineIdentifiers", new Object[] {}); 
      List<String> __result = __M_getServerEngineIdentifiers();
      __IM.onExit(this, "getServerEngineIdentifiers", __result); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "getServerEngineIdentifiers", t);
      throw t; 
    } } }
// --- getEngineIdentifiersFromService(int) injection --
/**
	 * Returns engine identifiers at a specific service index.
	 * @param index - int representing the index of the service.
	 * @return String list of engine identifiers from the service.
	 */
  private boolean __MgetEngineIdentifiersFromService$int;
  /**
   * Returns null, not an empty array, when the service has no engine, and both collecting loops
   * check for that before adding.
   */
  private String[] __M_getEngineIdentifiersFromService(int index) {
		
		// check if the service provides an engine
		SHEngineInterface engine = __getfTTSModuleService()[index].getTTSEngine();
		if (engine == null) return null;
		
		return engine.getEngineIdentifiers();
	}
  private String[] getEngineIdentifiersFromService(int index) {
    if (!__MgetEngineIdentifiersFromService$int) {
      return __M_getEngineIdentifiersFromService(index);
    } else {
    try { __IM.onEntry(this, "getEngineIdentifiersFromService$int", new Object[] {new Integer(index)}); 
      String[] __result = __M_getEngineIdentifiersFromService(index);
      __IM.onExit(this, "getEngineIdentifiersFromService$int", __result); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "getEngineIdentifiersFromService$int", t);
      throw t; 
    } } }
// --- isEngineAvailable(java.lang.String) injection --
/**
	 * Returns true if the engine identifier is found in the available engine list.
	 * @param engineIdentifier - String representing the identifier of the engine.
	 * @return boolean value if the engine is available 
	 */
  private boolean __MisEngineAvailable$java_lang_String;
  /**
   * Decides which list to search with the same "milavia-" prefix rule that selectTTS uses, so a
   * true result here means selectTTS will look in the same group of services.
   */
  private boolean __M_isEngineAvailable(String engineIdentifier) {

		if (engineIdentifier == null) return false;
		// "default" is accepted without asking any service. loadSavedSpeech then hands it to
		// selectTTS, which looks it up like any other local identifier.
		if (engineIdentifier.equals("default")) return true;
		
		// For example, "milavia-x" is searched among the server identifiers, and "espeak" among
		// the local ones.
		if (engineIdentifier.startsWith("milavia-"))
		{
			// remote server
			List<String> engineIdentifierList = getServerEngineIdentifiers();
			for (int index = 0; index < engineIdentifierList.size(); index++)
				if (engineIdentifierList.get(index).equals(engineIdentifier)) return true;
		}
		else {
			// local
			List<String> engineIdentifierList = getLocalEngineIdentifiers();
			for (int index = 0; index < engineIdentifierList.size(); index++)
				if (engineIdentifierList.get(index).equals(engineIdentifier)) return true;
		}
		
		// Reached only when the chosen list does not contain the identifier. The miss is logged as
		// an error as well as returned as false.
		__getlog().error("Error in isEngineAvailable method: engine identifier " + engineIdentifier + " not found");
		return false;
	}
  private boolean isEngineAvailable(String engineIdentifier) {
    if (!__MisEngineAvailable$java_lang_String) {
      return __M_isEngineAvailable(engineIdentifier);
    } else {
    try { __IM.onEntry(this, "isEngineAvailable$java_lang_String", new Object[] {engineIdentifier}); 
      boolean __result = __M_isEngineAvailable(engineIdentifier);
      // The primitive result is boxed into a Boolean because onExit takes an Object.
      __IM.onExit(this, "isEngineAvailable$java_lang_String", new Boolean(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "isEngineAvailable$java_lang_String", t);
      throw t; 
    } } }
// --- selectTTS(java.lang.String) injection --
/**
	 * Selects text processing module and engine given its identifier.
	 * @param engineIdentifier - String representing the identifier of the engine.
	 * @return if the text processing module and engine is selected.
	 */
  private boolean __MselectTTS$java_lang_String;
  /**
   * Returns false for a null identifier, for an identifier that no eligible service offers, or
   * when the TTS refuses the engine. Only on success does any controller state change.
   */
  private boolean __M_selectTTS(String engineIdentifier) {

		if (engineIdentifier == null) return false;
		
		SHTTSInterface tts;
		
		// Uses the same prefix rule as isEngineAvailable to choose the group of services that
		// supplies the TTS.
		if (engineIdentifier.startsWith("milavia-"))
		{
			// remote server
			tts = getServerTTS(engineIdentifier);		
			if (tts == null) return false;
			
			// The engine is selected on the candidate before it becomes fSelectedTTS, so a refusal
			// leaves the previous TTS, engine identifier and voice unchanged.
			if (!tts.selectEngine(engineIdentifier)) return false;
			
			// From this point setLanguage and every later call go to the new TTS, which is why the
			// language is set after this assignment.
			__setfSelectedTTS(tts);
			setLanguage(ENGLISH_LANGUAGE_CODE);
			__setfSelectedEngineIdentifier(engineIdentifier); 

			// The voice and variant are reset because they belonged to the previous selection.
			// Callers such as loadSavedSpeech and selectClientEngineVoice select a voice next.
			__setfSelectedVoiceIdentifier("undefined");
			__setfSelectedVariantIdentifier("undefined");
		}
		else
		{
			tts = getLocalTTS(engineIdentifier);			
			if (tts == null) return false;
			
			if (!tts.selectEngine(engineIdentifier)) return false;
			
			__setfSelectedTTS(tts);
			setLanguage(ENGLISH_LANGUAGE_CODE);
			__setfSelectedEngineIdentifier(engineIdentifier); 

			__setfSelectedVoiceIdentifier("undefined");
			__setfSelectedVariantIdentifier("undefined");
		}

		// Both branches end the same way; only the lookup method differs.
		return true;
	}
  public boolean selectTTS(String engineIdentifier) {
    if (!__MselectTTS$java_lang_String) {
      return __M_selectTTS(engineIdentifier);
    } else {
    try { __IM.onEntry(this, "selectTTS$java_lang_String", new Object[] {engineIdentifier}); 
      boolean __result = __M_selectTTS(engineIdentifier);
      __IM.onExit(this, "selectTTS$java_lang_String", new Boolean(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "selectTTS$java_lang_String", t);
      throw t; 
    } } }
// --- getSelectedEngineIdentifier() injection --
/**
	 * Returns the identifier of the selected engine.
	 * @return String representing the id of selected engine.
	 */	
  private boolean __MgetSelectedEngineIdentifier;
  /**
   * Returns the controller's record, which is "undefined" before the first successful selectTTS,
   * not a value read back from the TTS.
   */
  private String __M_getSelectedEngineIdentifier() {
		return __getfSelectedEngineIdentifier();
	}
  public String getSelectedEngineIdentifier() {
    if (!__MgetSelectedEngineIdentifier) {
      return __M_getSelectedEngineIdentifier();
    } else {
    try { __IM.onEntry(this, "getSelectedEngineIdentifier", new Object[] {}); 
      String __result = __M_getSelectedEngineIdentifier();
      __IM.onExit(this, "getSelectedEngineIdentifier", __result); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "getSelectedEngineIdentifier", t);
      throw t; 
    } } }
// --- getLocalTTS(java.lang.String) injection --
/**
	 * Returns TTS selected from local engine TTS modules.
	 * @param engineIdentifier - String representing the identifier of the engine.
	 * @return TTS that can be accessed by the service id.
	 */
  private boolean __MgetLocalTTS$java_lang_String;
  /**
   * Visits services in array order with the same eligibility rules as getLocalEngineIdentifiers
   * and returns the first TTS whose engine lists the identifier. When two local services offer the
   * same identifier, the lower index wins.
   */
  private SHTTSInterface __M_getLocalTTS(String engineIdentifier) {
		
		SHTTSInterface tts;
		
		for (int index = 0; index < __getfTTSModuleService().length; index++) {
			
			if (!__getfTTSModuleService()[index].isAvailable()) continue;
			
			String engineConnectorIdentifier = __getfTTSModuleService()[index].getTTSEngineConnectorIdentifier();
			if (engineConnectorIdentifier.equals("tc-ssip-client")) continue;
			
			String serviceUse = __getfTTSModuleService()[index].getProperty("service.tts.use");
			
			if ((serviceUse != null) && (!serviceUse.equalsIgnoreCase("server"))) {	
				tts = getTTSFromService(index, engineIdentifier);
				if (tts != null) {
					return tts;
				}
			}
		}
		
		return null;
	}
  private SHTTSInterface getLocalTTS(String engineIdentifier) {
    if (!__MgetLocalTTS$java_lang_String) {
      return __M_getLocalTTS(engineIdentifier);
    } else {
    try { __IM.onEntry(this, "getLocalTTS$java_lang_String", new Object[] {engineIdentifier}); 
      SHTTSInterface __result = __M_getLocalTTS(engineIdentifier);
      __IM.onExit(this, "getLocalTTS$java_lang_String", __result); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "getLocalTTS$java_lang_String", t);
      throw t; 
    } } }
// --- getServerTTS(java.lang.String) injection --
/**
	 * Returns TTS selected from the first available server TTS module.
	 * @param engineIdentifier - String representing the identifier of the engine.
	 * @return TTS that can be accessed by the service id.
	 */
  private boolean __MgetServerTTS$java_lang_String;
  /**
   * Only the first available "tc-ssip-client" service is consulted. Its getTTSFromService result
   * is returned at once, even when null, without trying later services.
   */
  private SHTTSInterface __M_getServerTTS(String engineIdentifier) {
		
		for (int index = 0; index < __getfTTSModuleService().length; index++) {
			
			if (!__getfTTSModuleService()[index].isAvailable()) continue;
			
			String engineConnectorIdentifier = __getfTTSModuleService()[index].getTTSEngineConnectorIdentifier();
			if (!engineConnectorIdentifier.equals("tc-ssip-client")) continue;
			
			// TODO - check if active server connection at the moment?

			return getTTSFromService(index, engineIdentifier);

		}		
		
		return null;		
	}
  private SHTTSInterface getServerTTS(String engineIdentifier) {
    if (!__MgetServerTTS$java_lang_String) {
      return __M_getServerTTS(engineIdentifier);
    } else {
    try { __IM.onEntry(this, "getServerTTS$java_lang_String", new Object[] {engineIdentifier}); 
      SHTTSInterface __result = __M_getServerTTS(engineIdentifier);
      __IM.onExit(this, "getServerTTS$java_lang_String", __result); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "getServerTTS$java_lang_String", t);
      throw t; 
    } } }
// --- getVoiceIdentifiers() injection --
/**
	 * Returns identifiers of available engine voices.
	 * @return String array of voice identifiers.
	 */
  private boolean __MgetVoiceIdentifiers;
  /**
   * Returns null when no TTS is selected or when the TTS call throws; otherwise it returns the
   * filtered array, which may be empty.
   */
  private String[] __M_getVoiceIdentifiers() {
		try
		{
			if (__getfSelectedTTS() == null) return null;
			// The raw identifiers are filtered before they leave this class, so callers and
			// isVoiceAvailable only ever see the shortened English forms.
			return filterVoiceIdentifiers(__getfSelectedTTS().getVoiceIdentifiers());
			
		} catch (Exception ex)
		{
			__getlog().error("Error in getVoiceIdentifiers method:\n" + ex);
			return null;
		}
	}
  public String[] getVoiceIdentifiers() {
    if (!__MgetVoiceIdentifiers) {
      return __M_getVoiceIdentifiers();
    } else {
    try { __IM.onEntry(this, "getVoiceIdentifiers", new Object[] {}); 
      String[] __result = __M_getVoiceIdentifiers();
      __IM.onExit(this, "getVoiceIdentifiers", __result); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "getVoiceIdentifiers", t);
      throw t; 
    } } }
// --- filterVoiceIdentifiers(java.lang.String[]) injection --
/**
	 * Filter idenitifers for only English voices and removes the last two words of each identifier
	 * @param voiceIdentifierArray - String array of voice identifiers.
	 * @return String array of voice identifiers.
	 */
  private boolean __MfilterVoiceIdentifiers$java_lang_String__;
  /**
   * Keeps only identifiers that contain " en ", and shortens each kept one by removing a trailing
   * pair of words. The order of the input is preserved.
   */
  private String[] __M_filterVoiceIdentifiers(String[] voiceIdentifierArray) {

		// Spaces are needed on both sides, so "en" must be a whole word inside the identifier. An
		// identifier ending in " en", or containing "english", does not match.
		String englishCodePattern = " en ";
		List<String> voiceIdentifierList = new ArrayList<String>();
			
		for (int i = 0; i < voiceIdentifierArray.length; i++) {
			String voiceIdentifier = voiceIdentifierArray[i];
			// For "voice1 en us female" the test passes, and the regex, which wants a space,
			// letters, a space and word characters at the very end, removes " us female" and
			// leaves "voice1 en". "voice1 en female" loses " en female" and becomes "voice1".
			if (voiceIdentifier.contains(englishCodePattern)) {			
				//remove 2 last words
				voiceIdentifier = voiceIdentifier.replaceAll(" [a-zA-Z]+ \\w+$", "");
				voiceIdentifierList.add(voiceIdentifier);
			}
		}

		// Returns an empty array, not null, when nothing matches.
		return voiceIdentifierList.toArray(new String[0]);
	}
  private String[] filterVoiceIdentifiers(String[] voiceIdentifierArray) {
    if (!__MfilterVoiceIdentifiers$java_lang_String__) {
      return __M_filterVoiceIdentifiers(voiceIdentifierArray);
    } else {
    try { __IM.onEntry(this, "filterVoiceIdentifiers$java_lang_String__", new Object[] {voiceIdentifierArray}); 
      String[] __result = __M_filterVoiceIdentifiers(voiceIdentifierArray);
      __IM.onExit(this, "filterVoiceIdentifiers$java_lang_String__", __result); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "filterVoiceIdentifiers$java_lang_String__", t);
      throw t; 
    } } }
// --- isVoiceAvailable(java.lang.String) injection --
/**
	 * Returns boolean value if the voice is available.
	 * @param voiceIdentifier - String representing the id of the voice.
	 * @return boolean value if the voice is available.
	 */
  private boolean __MisVoiceAvailable$java_lang_String;
  /**
   * Accepts "default" without any lookup; any other identifier must equal one of the filtered
   * identifiers exactly.
   */
  private boolean __M_isVoiceAvailable(String voiceIdentifier) {
		if (voiceIdentifier == null) return false;
		// "default" passes without a check, matching how loadDefaultSpeech selects the voice
		// "default".
		if (voiceIdentifier.equals("default")) return true;
		
		// The comparison is against the filtered identifiers, so a saved voice must be stored in
		// its shortened form, for example "voice1 en", to be found.
		String[] voiceIdentifiers = getVoiceIdentifiers();
		
		for (int index = 0; index < voiceIdentifiers.length; index++)
			if (voiceIdentifiers[index].equals(voiceIdentifier)) return true;
		
		// The miss is logged as an error as well as returned as false.
		__getlog().error("Error in isVoiceAvailable method: voiceIdentifier " + voiceIdentifier + " not found");
		return false;
	}
  private boolean isVoiceAvailable(String voiceIdentifier) {
    if (!__MisVoiceAvailable$java_lang_String) {
      return __M_isVoiceAvailable(voiceIdentifier);
    } else {
    try { __IM.onEntry(this, "isVoiceAvailable$java_lang_String", new Object[] {voiceIdentifier}); 
      boolean __result = __M_isVoiceAvailable(voiceIdentifier);
      __IM.onExit(this, "isVoiceAvailable$java_lang_String", new Boolean(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "isVoiceAvailable$java_lang_String", t);
      throw t; 
    } } }
// --- selectVoice(java.lang.String) injection --
/**
	 * Selects a voice of the selected TTS given its identifier.
	 * @param voiceIdentifier - String representing the id of the voice.
	 * @return voice of text processing module and engine is selected.
	 */
  private boolean __MselectVoice$java_lang_String;
  /**
   * The identifier is passed to the TTS as given and recorded only after the TTS accepts it. With
   * no TTS selected the result is false and nothing is recorded.
   */
  private boolean __M_selectVoice(String voiceIdentifier) {
		try
		{
			if (__getfSelectedTTS() == null) return false;
			if (!__getfSelectedTTS().selectVoice(voiceIdentifier)) return false;
			__setfSelectedVoiceIdentifier(voiceIdentifier);
			return true;
			
		} catch (Exception ex)
		{
			__getlog().error("Error in selectVoice method:\n" + ex);
			return false;
		}
	}
  public boolean selectVoice(String voiceIdentifier) {
    if (!__MselectVoice$java_lang_String) {
      return __M_selectVoice(voiceIdentifier);
    } else {
    try { __IM.onEntry(this, "selectVoice$java_lang_String", new Object[] {voiceIdentifier}); 
      boolean __result = __M_selectVoice(voiceIdentifier);
      __IM.onExit(this, "selectVoice$java_lang_String", new Boolean(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "selectVoice$java_lang_String", t);
      throw t; 
    } } }
// --- getSelectedVoiceIdentifier() injection --
/**
	 * Returns the idenitifer of the selected voice.
	 * @return Stirng representing the id of selected voice id.
	 */
  private boolean __MgetSelectedVoiceIdentifier;
  private String __M_getSelectedVoiceIdentifier() {
		return __getfSelectedVoiceIdentifier();
	}
  public String getSelectedVoiceIdentifier() {
    if (!__MgetSelectedVoiceIdentifier) {
      return __M_getSelectedVoiceIdentifier();
    } else {
    try { __IM.onEntry(this, "getSelectedVoiceIdentifier", new Object[] {}); 
      String __result = __M_getSelectedVoiceIdentifier();
      __IM.onExit(this, "getSelectedVoiceIdentifier", __result); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "getSelectedVoiceIdentifier", t);
      throw t; 
    } } }
// --- getVariantIdentifiers() injection --
/**
	 * Returns identifiers of available engine voice variants.
	 * @return String array of voice variant identifiers.
	 */
  private boolean __MgetVariantIdentifiers;
  /**
   * Unlike voices, variant identifiers are returned unfiltered, exactly as the TTS reports them.
   * The result is null when no TTS is selected or the call throws.
   */
  private String[] __M_getVariantIdentifiers() {
		try
		{
			if (__getfSelectedTTS() == null) return null;
			return __getfSelectedTTS().getVariantIdentifiers();
			
		} catch (Exception ex) {
			__getlog().error("Error in getVariantIdentifiers method:\n" + ex);
			return null;
		}
	}
  public String[] getVariantIdentifiers() {
    if (!__MgetVariantIdentifiers) {
      return __M_getVariantIdentifiers();
    } else {
    try { __IM.onEntry(this, "getVariantIdentifiers", new Object[] {}); 
      String[] __result = __M_getVariantIdentifiers();
      __IM.onExit(this, "getVariantIdentifiers", __result); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "getVariantIdentifiers", t);
      throw t; 
    } } }
// --- isVariantAvailable(java.lang.String) injection --
/**
	 * Returns boolean value if the variant is available.
	 * @param variantIdentifier - String representing the id of the voice variant.
	 * @return boolean value if the voice variant is available.
	 */
  private boolean __MisVariantAvailable$java_lang_String;
  /**
   * Accepts "default" without a lookup; any other identifier must match an entry in the TTS's
   * variant list exactly.
   */
  private boolean __M_isVariantAvailable(String variantIdentifier) {
		if (variantIdentifier == null) return false;
		if (variantIdentifier.equals("default")) return true;
		
		String[] variantIdentifiers = getVariantIdentifiers();
		
		for (int index = 0; index < variantIdentifiers.length; index++)
			if (variantIdentifiers[index].equals(variantIdentifier)) return true;
		
		// When the engine has no variants at all, every identifier other than "default" is
		// unavailable without any log entry, so loadSavedSpeech skips a saved variant quietly on
		// such engines.
		if (variantIdentifiers.length > 0)
			__getlog().error("Error in isVariantAvailable method: variantIdentifier " + variantIdentifier + " not found");
		return false;
	}
  private boolean isVariantAvailable(String variantIdentifier) {
    if (!__MisVariantAvailable$java_lang_String) {
      return __M_isVariantAvailable(variantIdentifier);
    } else {
    try { __IM.onEntry(this, "isVariantAvailable$java_lang_String", new Object[] {variantIdentifier}); 
      boolean __result = __M_isVariantAvailable(variantIdentifier);
      __IM.onExit(this, "isVariantAvailable$java_lang_String", new Boolean(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "isVariantAvailable$java_lang_String", t);
      throw t; 
    } } }
// --- selectVariant(java.lang.String) injection --
/**
	 * Sets the voice variant of the selected engine and module.
	 * @param variantIdentifier - String representing the id of voice variant.
	 * @return boolean value to indicate if the voice variant is selected.
	 */	
  private boolean __MselectVariant$java_lang_String;
  /**
   * Records the variant only after the TTS accepts it; with no TTS selected the result is false.
   */
  private boolean __M_selectVariant(String variantIdentifier) {
		try
		{
			if (__getfSelectedTTS() == null) return false;
			if (!__getfSelectedTTS().selectVariant(variantIdentifier)) return false;
			__setfSelectedVariantIdentifier(variantIdentifier);
			return true;
			
		} catch (Exception ex)
		{
			__getlog().error("Error in selectVariant method:\n" + ex);
			return false;
		}
	}
  public boolean selectVariant(String variantIdentifier) {
    if (!__MselectVariant$java_lang_String) {
      return __M_selectVariant(variantIdentifier);
    } else {
    try { __IM.onEntry(this, "selectVariant$java_lang_String", new Object[] {variantIdentifier}); 
      boolean __result = __M_selectVariant(variantIdentifier);
      __IM.onExit(this, "selectVariant$java_lang_String", new Boolean(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "selectVariant$java_lang_String", t);
      throw t; 
    } } }
// --- getSelectedVariantIdentifier() injection --
/**
	 * Returns the id of the selected voice variant
	 * @return Stirng representing the id of the selected voice variant
	 */
  private boolean __MgetSelectedVariantIdentifier;
  private String __M_getSelectedVariantIdentifier() {
		return __getfSelectedVariantIdentifier();
	}
  public String getSelectedVariantIdentifier() {
    if (!__MgetSelectedVariantIdentifier) {
      return __M_getSelectedVariantIdentifier();
    } else {
    try { __IM.onEntry(this, "getSelectedVariantIdentifier", new Object[] {}); 
      String __result = __M_getSelectedVariantIdentifier();
      __IM.onExit(this, "getSelectedVariantIdentifier", __result); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "getSelectedVariantIdentifier", t);
      throw t; 
    } } }
// --- getPunctuationLevel() injection --
/**
	 * Returns the punctuation level.
	 * @return string of the punctuation level.
	 */	
  private boolean __MgetPunctuationLevel;
  /**
   * Returns the value last accepted by the TTS, or "undefined" before any successful
   * setPunctuationLevel.
   */
  private String __M_getPunctuationLevel() {
		return __getfSetPunctuationLevel();
	}
  public String getPunctuationLevel() {
    if (!__MgetPunctuationLevel) {
      return __M_getPunctuationLevel();
    } else {
    try { __IM.onEntry(this, "getPunctuationLevel", new Object[] {}); 
      String __result = __M_getPunctuationLevel();
      __IM.onExit(this, "getPunctuationLevel", __result); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "getPunctuationLevel", t);
      throw t; 
    } } }
// --- setPunctuationLevel(java.lang.String) injection --
/**
	 * Sets the level of punctuation.
	 * @param punctuationLevel string representing the level of punctuation.
	 * @return boolean value to indicate if the punctuation level is set.
	 */	
  private boolean __MsetPunctuationLevel$java_lang_String;
  /**
   * A null level is rejected before the TTS is asked, and the stored level changes only when the
   * TTS reports success.
   */
  private boolean __M_setPunctuationLevel(String punctuationLevel) {
		try
		{
			if (punctuationLevel == null) return false;
			if (__getfSelectedTTS() == null) return false;
			if (!__getfSelectedTTS().setPunctuationLevel(punctuationLevel)) return false;
			__setfSetPunctuationLevel(punctuationLevel);
			return true;
			
		} catch (Exception ex)
		{
			__getlog().error("Error in setPunctuationLevel method:\n" + ex);
			return false;
		}
	}
  public boolean setPunctuationLevel(String punctuationLevel) {
    if (!__MsetPunctuationLevel$java_lang_String) {
      return __M_setPunctuationLevel(punctuationLevel);
    } else {
    try { __IM.onEntry(this, "setPunctuationLevel$java_lang_String", new Object[] {punctuationLevel}); 
      boolean __result = __M_setPunctuationLevel(punctuationLevel);
      __IM.onExit(this, "setPunctuationLevel$java_lang_String", new Boolean(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "setPunctuationLevel$java_lang_String", t);
      throw t; 
    } } }
// --- getCharCapitalIndicator() injection --
/**
	 * Returns the char capital indicator.
	 * @return string of char capital indicator.
	 */	
  private boolean __MgetCharCapitalIndicator;
  /**
   * Returns the stored indicator, which is "undefined" until a setCharCapitalIndicator call
   * succeeds.
   */
  private String __M_getCharCapitalIndicator() {
		return __getfSetCharCapitalIndicator();
	}
  public String getCharCapitalIndicator() {
    if (!__MgetCharCapitalIndicator) {
      return __M_getCharCapitalIndicator();
    } else {
    try { __IM.onEntry(this, "getCharCapitalIndicator", new Object[] {}); 
      String __result = __M_getCharCapitalIndicator();
      __IM.onExit(this, "getCharCapitalIndicator", __result); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "getCharCapitalIndicator", t);
      throw t; 
    } } }
// --- setCharCapitalIndicator(java.lang.String) injection --
/**
	 * Sets the char capital indicator.
	 * @param charCapitalIndicator string representing the char capital indicator.
	 * @return boolean value to indicate if the char capital indicator is set.
	 */	
  private boolean __MsetCharCapitalIndicator$java_lang_String;
  /**
   * Rejects null and a missing TTS before asking the TTS; the stored indicator changes only on
   * success.
   */
  private boolean __M_setCharCapitalIndicator(String charCapitalIndicator) {
		try
		{
			if (charCapitalIndicator == null) return false;
			if (__getfSelectedTTS() == null) return false;
			// The TTS takes the indicator and the pitch level together, so the stored pitch level
			// is sent again as text. With 30 stored, the call becomes
			// setCharCapitalIndicator(value, "30.0").
			if (!__getfSelectedTTS().setCharCapitalIndicator(charCapitalIndicator, 
					Float.toString(__getfSetCharCapitalIndicatorPitchLevel()))) return false;
			__setfSetCharCapitalIndicator(charCapitalIndicator);
			return true;
			
		} catch (Exception ex)
		{
			__getlog().error("Error in setCharCapitalIndicator method:\n" + ex);
			return false;
		}
	}
  public boolean setCharCapitalIndicator(String charCapitalIndicator) {
    if (!__MsetCharCapitalIndicator$java_lang_String) {
      return __M_setCharCapitalIndicator(charCapitalIndicator);
    } else {
    try { __IM.onEntry(this, "setCharCapitalIndicator$java_lang_String", new Object[] {charCapitalIndicator}); 
      boolean __result = __M_setCharCapitalIndicator(charCapitalIndicator);
      __IM.onExit(this, "setCharCapitalIndicator$java_lang_String", new Boolean(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "setCharCapitalIndicator$java_lang_String", t);
      throw t; 
    } } }
// --- getCharCapitalIndicatorPitchLevel() injection --
/**
	 * Returns the char capital indicator pitch level.
	 * @return float value of the char capital indicator pitch level.
	 */	
  private boolean __MgetCharCapitalIndicatorPitchLevel;
  /**
   * Returns the stored float; its text form is what the TTS receives.
   */
  private float __M_getCharCapitalIndicatorPitchLevel() {
		return __getfSetCharCapitalIndicatorPitchLevel();
	}
  public float getCharCapitalIndicatorPitchLevel() {
    if (!__MgetCharCapitalIndicatorPitchLevel) {
      return __M_getCharCapitalIndicatorPitchLevel();
    } else {
    try { __IM.onEntry(this, "getCharCapitalIndicatorPitchLevel", new Object[] {}); 
      float __result = __M_getCharCapitalIndicatorPitchLevel();
      // The float result is boxed into a Float for onExit.
      __IM.onExit(this, "getCharCapitalIndicatorPitchLevel", new Float(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "getCharCapitalIndicatorPitchLevel", t);
      throw t; 
    } } }
// --- setCharCapitalIndicatorPitchLevel(float) injection --
/**
	 * Sets the char capital indicator pitch level.
	 * @param charCapitalIndicatorPitchLevel float value of the char capital indicator pitch level to be set.
	 * @return boolean value to indicate if the char capital indicator pitch level is set.
	 */	
  private boolean __MsetCharCapitalIndicatorPitchLevel$float;
  /**
   * The stored indicator goes with the new level. loadSavedSpeech and loadDefaultSpeech therefore
   * set the indicator first and the level second, so that the second call sends both final values.
   */
  private boolean __M_setCharCapitalIndicatorPitchLevel(float charCapitalIndicatorPitchLevel) {
		try
		{
			if (__getfSelectedTTS() == null) return false;
			if (!__getfSelectedTTS().setCharCapitalIndicator(__getfSetCharCapitalIndicator(), 
					Float.toString(charCapitalIndicatorPitchLevel))) return false;
			__setfSetCharCapitalIndicatorPitchLevel(charCapitalIndicatorPitchLevel);
			return true;
			
		} catch (Exception ex)
		{
			__getlog().error("Error in setCharCapitalIndicatorPitchLevel method:\n" + ex);
			return false;
		}
	}
  public boolean setCharCapitalIndicatorPitchLevel(float charCapitalIndicatorPitchLevel) {
    if (!__MsetCharCapitalIndicatorPitchLevel$float) {
      return __M_setCharCapitalIndicatorPitchLevel(charCapitalIndicatorPitchLevel);
    } else {
    // The float argument is boxed into a Float for onEntry.
    try { __IM.onEntry(this, "setCharCapitalIndicatorPitchLevel$float", new Object[] {new Float(charCapitalIndicatorPitchLevel)}); 
      boolean __result = __M_setCharCapitalIndicatorPitchLevel(charCapitalIndicatorPitchLevel);
      __IM.onExit(this, "setCharCapitalIndicatorPitchLevel$float", new Boolean(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "setCharCapitalIndicatorPitchLevel$float", t);
      throw t; 
    } } }
// --- setSilenceBeforeMessage(int) injection --
/**
	 * Sets the the duration of silence to be inserted into the speech buffer before starting a new test message
	 * @param silenceMilliseconds int value of the silence duration in milliseconds.
	 * @return boolean value to indicate if the silence before a new test message is set.
	 */	
  private boolean __MsetSilenceBeforeMessage$int;
  /**
   * Returns the TTS's own answer. No field keeps the value, so saveSpeechParameters does not
   * persist it, and loadSavedSpeech does not restore it.
   */
  private boolean __M_setSilenceBeforeMessage(int silenceMilliseconds) {
		try
		{
			if (__getfSelectedTTS() == null) return false;
			return __getfSelectedTTS().setSilenceBeforeMessage(silenceMilliseconds);
			
		} catch (Exception ex)
		{
			__getlog().error("Error in setPunctuationLevel method:\n" + ex);
			return false;
		}
	}
  public boolean setSilenceBeforeMessage(int silenceMilliseconds) {
    if (!__MsetSilenceBeforeMessage$int) {
      return __M_setSilenceBeforeMessage(silenceMilliseconds);
    } else {
    try { __IM.onEntry(this, "setSilenceBeforeMessage$int", new Object[] {new Integer(silenceMilliseconds)}); 
      boolean __result = __M_setSilenceBeforeMessage(silenceMilliseconds);
      __IM.onExit(this, "setSilenceBeforeMessage$int", new Boolean(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "setSilenceBeforeMessage$int", t);
      throw t; 
    } } }
// --- getEngineFactoryProperty(java.lang.String, java.lang.String) injection --
/**
	 * Returns a TTS engine factory property with the current identifier.
	 * @param engineIdentifier - String representing the identifier of the engine.
	 * @param key - String representing the key to search property.
	 * @return property as a string that matches the input key and engine identifier.
	 */
  private boolean __MgetEngineFactoryProperty$java_lang_String$java_lang_String;
  /**
   * Builds one compound key out of the engine identifier and the key, and sends it to the server
   * or the local lookup. A null identifier or key gives null without any lookup.
   */
  private String __M_getEngineFactoryProperty(String engineIdentifier,String key) {
		if ((engineIdentifier == null) || (key == null)) return null;
		
		// For engine "espeak" and key "engine.supports.audio.data", the compound key is
		// "engine.factory::espeak::engine.supports.audio.data".
		String compoundKey = "engine.factory::" + engineIdentifier + "::" + key;
		
		// The whole compound key is searched for "::milavia-". For an identifier starting with
		// "milavia-", this always matches right after "engine.factory".
		if (compoundKey.contains("::milavia-")) // TODO - add additional servers here
			return getServerEngineFactoryProperty(compoundKey);
		else
			return getLocalEngineFactoryProperty(compoundKey);
	}
  public String getEngineFactoryProperty(String engineIdentifier,String key) {
    if (!__MgetEngineFactoryProperty$java_lang_String$java_lang_String) {
      return __M_getEngineFactoryProperty(engineIdentifier,key);
    } else {
    try { __IM.onEntry(this, "getEngineFactoryProperty$java_lang_String$java_lang_String", new Object[] {engineIdentifier,key}); 
      String __result = __M_getEngineFactoryProperty(engineIdentifier,key);
      __IM.onExit(this, "getEngineFactoryProperty$java_lang_String$java_lang_String", __result); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "getEngineFactoryProperty$java_lang_String$java_lang_String", t);
      throw t; 
    } } }
// --- getLocalEngineFactoryProperty(java.lang.String) injection --
/**
	 * Returns a local TTS engine factory property with the current identifier.
	 * @param compoundKey - String representing the key to search property.
	 * @return property as a string that matches the input key and engine identifier.
	 */
  private boolean __MgetLocalEngineFactoryProperty$java_lang_String;
  /**
   * Asks the selected TTS, whichever engine the key names. With no TTS selected, the resulting
   * exception is logged and null is returned.
   */
  private String __M_getLocalEngineFactoryProperty(String compoundKey) {
		try
		{
			return __getfSelectedTTS().getProperty(compoundKey);
			
		} catch (Exception ex)
		{
			__getlog().error("Error in getLocalEngineFactoryProperty method:\n" + ex);
			return null;
		}		
	}
  private String getLocalEngineFactoryProperty(String compoundKey) {
    if (!__MgetLocalEngineFactoryProperty$java_lang_String) {
      return __M_getLocalEngineFactoryProperty(compoundKey);
    } else {
    try { __IM.onEntry(this, "getLocalEngineFactoryProperty$java_lang_String", new Object[] {compoundKey}); 
      String __result = __M_getLocalEngineFactoryProperty(compoundKey);
      __IM.onExit(this, "getLocalEngineFactoryProperty$java_lang_String", __result); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "getLocalEngineFactoryProperty$java_lang_String", t);
      throw t; 
    } } }
// --- getServerEngineFactoryProperty(java.lang.String) injection --
/**
	 * Returns a server TTS engine factory property with the current identifier.
	 * @param compoundKey - String representing the key to search property.
	 * @return property as a string that matches the input key and engine identifier.
	 */
  private boolean __MgetServerEngineFactoryProperty$java_lang_String;
  /**
   * If the selected engine is itself a "milavia-" engine, the selected TTS answers. Otherwise the
   * engine of the first available "tc-ssip-client" service answers, which lets a server engine's
   * properties be read before it is selected.
   */
  private String __M_getServerEngineFactoryProperty(String compoundKey) {
		try
		{
			// check if current - may be different selected server from property 		
			if (__getfSelectedEngineIdentifier().startsWith("milavia-"))
				return __getfSelectedTTS().getProperty(compoundKey);
			
			// otherwise use the engine of the first available server service
			for (int index = 0; index < __getfTTSModuleService().length; index++) {

				if (!__getfTTSModuleService()[index].isAvailable()) continue;

				String engineConnectorIdentifier = __getfTTSModuleService()[index].getTTSEngineConnectorIdentifier();
				if (!engineConnectorIdentifier.equals("tc-ssip-client")) continue;

				SHEngineInterface engine = __getfTTSModuleService()[index].getTTSEngine();
				// A missing engine on that first server service ends the search with null; later
				// services are not tried.
				if (engine == null) return null;

				return engine.getProperty(compoundKey);
			}

			return null;

		} catch (Exception ex)
		{
			__getlog().error("Error in getServerEngineFactoryProperty method:\n" + ex);
			return null;
		}
	}
  private String getServerEngineFactoryProperty(String compoundKey) {
    if (!__MgetServerEngineFactoryProperty$java_lang_String) {
      return __M_getServerEngineFactoryProperty(compoundKey);
    } else {
    try { __IM.onEntry(this, "getServerEngineFactoryProperty$java_lang_String", new Object[] {compoundKey}); 
      String __result = __M_getServerEngineFactoryProperty(compoundKey);
      __IM.onExit(this, "getServerEngineFactoryProperty$java_lang_String", __result); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "getServerEngineFactoryProperty$java_lang_String", t);
      throw t; 
    } } }
// --- speak(java.lang.String) injection --
/**
	 * Speaks a text block. The speech engine must be initialized and the speech must be enabled by using the setSpeak function.
	 * @param string - String to be spoken.
	 */		
  private boolean __Mspeak$java_lang_String;
  /**
   * Blocking speak path: it filters the text, picks speak or speakChar, and clears the cancelled
   * flag both before and after the call. Any exception, including the one from having no TTS
   * selected, is only logged.
   */
  private void __M_speak(String string) {
		
		try
		{
			// A null text is spoken as the word "null" instead of being skipped.
			if (string == null) string = "null";
			// The length is measured before filtering, so the choice between speak and speakChar
			// depends on the text as given, not on what filterSpeech returns.
			int stringLength = string.length();
			
			// Empty text, or a cleared speak flag, makes the call a silent no-op that leaves the
			// cancelled flag as it was.
			if ((stringLength > 0) && __getfSpeakFlag())
			{
				// reset speak cancelled flag
				__setfSpeakCancelledFlag(false);
				
				// filter the text before speaking
				string = TCTextProcessing.filterSpeech(string);
				// A single character, for example "a", goes to speakChar; two or more, for example
				// "ab", go to speak. The third argument true is the blocking form, in contrast to
				// false in speakAsync.
				if (stringLength > 1) 
					__getfSelectedTTS().speak(0, string, true);
				else
					__getfSelectedTTS().speakChar(0, string, true); // the speak function does not speak one letter
				
				// reset speak cancelled flag
				__setfSpeakCancelledFlag(false);
			}
		} catch (Exception ex) {
			// Errors from filtering or from the TTS end here; the caller gets no sign that nothing
			// was spoken.
			__getlog().error("speak method error:\n" + ex.toString());
		}
	}
  public void speak(String string) {
    if (!__Mspeak$java_lang_String) {
      __M_speak(string);
    } else {
    try { __IM.onEntry(this, "speak$java_lang_String", new Object[] {string}); 
      __M_speak(string);
      __IM.onExit(this, "speak$java_lang_String", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "speak$java_lang_String", t); 
      throw t; 
    } } }
// --- speakAlways(java.lang.String) injection --
/**
	 * Sets the speech flag to true and speaks a text block.
	 * @param string - String to be spoken.
	 */
  private boolean __MspeakAlways$java_lang_String;
  /**
   * Turns the speak flag on for good, not only for this text. If setSpeak is locked, the flag
   * stays as it was and speak may still be silent.
   */
  private void __M_speakAlways(String string) {
		try {
			setSpeak(true);
			speak(string);
			
		} catch (Exception ex) {
			__getlog().error("speakAlways method error:\n" + ex.toString());
		}
	}
  public void speakAlways(String string) {
    if (!__MspeakAlways$java_lang_String) {
      __M_speakAlways(string);
    } else {
    try { __IM.onEntry(this, "speakAlways$java_lang_String", new Object[] {string}); 
      __M_speakAlways(string);
      __IM.onExit(this, "speakAlways$java_lang_String", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "speakAlways$java_lang_String", t); 
      throw t; 
    } } }
// --- speakAsync(java.lang.String) injection --
/**
	 * Speaks a text block asynchronously. The speech engine must be initialized and the speech must be enabled by using the setSpeak() function.
	 * @param string - String to be spoken.
	 */	
  private boolean __MspeakAsync$java_lang_String;
  /**
   * Same gating and length rule as speak, but the cancelled flag is cleared only before speaking,
   * since the call returns before the speech ends.
   */
  private void __M_speakAsync(String string) {
		
		try
		{
			if (string == null) string = "null";
			int stringLength = string.length();
			
			if ((stringLength > 0) && __getfSpeakFlag())
			{
				// reset speak cancelled flag
				__setfSpeakCancelledFlag(false);
				
				// The text is filtered here just as in speak; the length test on the next line
				// still uses the length measured before filtering.
				string = TCTextProcessing.filterSpeech(string);
				if (stringLength > 1) 
					__getfSelectedTTS().speak(0, string, false);
				else
					__getfSelectedTTS().speakChar(0, string, false); // the speak function does not speak one letter
			}
		} catch (Exception ex) {
			__getlog().error("speakAsync method error:\n" + ex.toString());
		}
	}
  public void speakAsync(String string) {
    if (!__MspeakAsync$java_lang_String) {
      __M_speakAsync(string);
    } else {
    try { __IM.onEntry(this, "speakAsync$java_lang_String", new Object[] {string}); 
      __M_speakAsync(string);
      __IM.onExit(this, "speakAsync$java_lang_String", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "speakAsync$java_lang_String", t); 
      throw t; 
    } } }
// --- speakAsyncAlways(java.lang.String) injection --
/**
	 * Sets the speech flag to true and speaks a text block asynchronously.
	 * @param string - String to be spoken.
	 */
  private boolean __MspeakAsyncAlways$java_lang_String;
  /**
   * Like speakAlways, it leaves the speak flag switched on after this call, unless setSpeak is
   * locked.
   */
  private void __M_speakAsyncAlways(String string) {
		try {
			setSpeak(true);
			speakAsync(string);
			
		} catch (Exception ex) {
			__getlog().error("speakAsyncAlways method error:\n" + ex.toString());
		}
	}
  public void speakAsyncAlways(String string) {
    if (!__MspeakAsyncAlways$java_lang_String) {
      __M_speakAsyncAlways(string);
    } else {
    try { __IM.onEntry(this, "speakAsyncAlways$java_lang_String", new Object[] {string}); 
      __M_speakAsyncAlways(string);
      __IM.onExit(this, "speakAsyncAlways$java_lang_String", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "speakAsyncAlways$java_lang_String", t); 
      throw t; 
    } } }
// --- waitForSpeech() injection --
/**
	 * Waits for pending speech by speaking a short utterance synchronously.
	 */	
  private boolean __MwaitForSpeech;
  /**
   * Works by sending a two-character utterance through the blocking speak path, so it blocks just
   * as speak does. Through speakAlways it also switches the speak flag on.
   */
  private void __M_waitForSpeech() {
		try {
			//send an utterance that has a period
			speakAlways(" .");
			
		} catch (Exception ex) {
			__getlog().error("waitForSpeakAsync method error:\n" + ex.toString());
		}
	}
  public void waitForSpeech() {
    if (!__MwaitForSpeech) {
      __M_waitForSpeech();
    } else {
    try { __IM.onEntry(this, "waitForSpeech", new Object[] {}); 
      __M_waitForSpeech();
      __IM.onExit(this, "waitForSpeech", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "waitForSpeech", t); 
      throw t; 
    } } }
// --- speakSpell(java.lang.String) injection --
/**
	 * Spells out a text block. The speech engine must be initialized and the speech must be enabled by using the setSpeak function.
	 * @param string - String to be spoken.
	 */
  private boolean __MspeakSpell$java_lang_String;
  /**
   * Neither filterSpeech nor the single-character branch is used: the text goes to speakSpell
   * unchanged, in blocking mode, with the same null and empty rules as speak.
   */
  private void __M_speakSpell(String string) {
		try {
			if (string == null) string = "null";

			if ((string.length() > 0) && __getfSpeakFlag()) {
				// reset speak cancelled flag
				__setfSpeakCancelledFlag(false);

				__getfSelectedTTS().speakSpell(0, string, true);

				// reset speak cancelled flag
				__setfSpeakCancelledFlag(false);
			}
		} catch (Exception ex) {
			__getlog().error("Error in speakSpell method:\n" + ex.toString());
		}
	}
  public void speakSpell(String string) {
    if (!__MspeakSpell$java_lang_String) {
      __M_speakSpell(string);
    } else {
    try { __IM.onEntry(this, "speakSpell$java_lang_String", new Object[] {string}); 
      __M_speakSpell(string);
      __IM.onExit(this, "speakSpell$java_lang_String", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "speakSpell$java_lang_String", t); 
      throw t; 
    } } }
// --- cancel() injection --
/**
	 * Cancels the current utterance.
	 */	
  private boolean __Mcancel;
  /**
   * Sends at most one cancel to the TTS per speaking session, and only while setSpeak and cancel
   * are unlocked.
   */
  private void __M_cancel() {
		try {
			// Does nothing while disableSetSpeakAndCancel has the lock in force.
			if (!__getfEnableSetSpeakAndCancelFlag()) return;

			// check if already cancelled
			if (__getfSpeakCancelledFlag()) return;

			__getfSelectedTTS().cancel();

			// Set only after the TTS call returns normally. If the call throws, the flag stays
			// false and a later cancel will try again.
			__setfSpeakCancelledFlag(true);
			
		} catch (Exception ex) {
			__getlog().error("cancel method error:\n" + ex.toString());
		}
	}
  public void cancel() {
    if (!__Mcancel) {
      __M_cancel();
    } else {
    try { __IM.onEntry(this, "cancel", new Object[] {}); 
      __M_cancel();
      __IM.onExit(this, "cancel", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "cancel", t); 
      throw t; 
    } } }
// --- isCancelled() injection --
/**
	 * Returns a boolean to indicate if a text block in speaking process is cancelled.
	 * @return cancelled status as boolean.
	 */
  private boolean __MisCancelled;
  /**
   * Reports the flag alone; it turns false again as soon as the next speak, speakAsync or
   * speakSpell starts.
   */
  private boolean __M_isCancelled() {
		return __getfSpeakCancelledFlag(); 
	}
  public boolean isCancelled() {
    if (!__MisCancelled) {
      return __M_isCancelled();
    } else {
    try { __IM.onEntry(this, "isCancelled", new Object[] {}); 
      boolean __result = __M_isCancelled();
      __IM.onExit(this, "isCancelled", new Boolean(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "isCancelled", t);
      throw t; 
    } } }
// --- getSpeak() injection --
/**
	 * Returns the flag to indicate if the speak on/off.
	 * @return boolean value of speak flag.
	 */
  private boolean __MgetSpeak;
  /**
   * Returns the flag without checking the lock, so it can be false while setSpeak is locked.
   */
  private boolean __M_getSpeak() {
		return __getfSpeakFlag();
	}
  public boolean getSpeak() {
    if (!__MgetSpeak) {
      return __M_getSpeak();
    } else {
    try { __IM.onEntry(this, "getSpeak", new Object[] {}); 
      boolean __result = __M_getSpeak();
      __IM.onExit(this, "getSpeak", new Boolean(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "getSpeak", t);
      throw t; 
    } } }
// --- setSpeak(boolean) injection --
/**
	 * Sets the speak flag to indicate if the speak is on/off.
	 * @param action boolean to on/off the speak flag.
	 */
  private boolean __MsetSpeak$boolean;
  /**
   * While locked, the whole call is ignored, including the cancel that turning speech off would
   * otherwise trigger.
   */
  private void __M_setSpeak(boolean action) {		
		try {
			if (!__getfEnableSetSpeakAndCancelFlag()) return;
			
			// Turning speech off also cancels current speech through cancel, which itself does
			// nothing if the cancelled flag is already set.
			__setfSpeakFlag(action);
			// if deactivate speech, cancel any active speech
			if (!action) cancel();
			
		} catch (Exception ex) {
			__getlog().error("setSpeak method error:\n" + ex.toString());
		}
	}
  public void setSpeak(boolean action) {
    if (!__MsetSpeak$boolean) {
      __M_setSpeak(action);
    } else {
    try { __IM.onEntry(this, "setSpeak$boolean", new Object[] {new Boolean(action)}); 
      __M_setSpeak(action);
      __IM.onExit(this, "setSpeak$boolean", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "setSpeak$boolean", t); 
      throw t; 
    } } }
// --- disableSetSpeakAndCancel(boolean) injection --
/**
	 * Disables setSpeak and cancel functions. It can be used to get or maintain mute status in critical operations.
	 * @param action boolean to enable/disable speak and cancel functions.
	 */
  private boolean __MdisableSetSpeakAndCancel$boolean;
  /**
   * Passes the current speak flag as speakMode, so only the lock changes. For example, action true
   * keeps fSpeakFlag and sets fEnableSetSpeakAndCancelFlag to false.
   */
  private void __M_disableSetSpeakAndCancel(boolean action) {
		disableSetSpeakAndCancel(action, __getfSpeakFlag());
	}
  public void disableSetSpeakAndCancel(boolean action) {
    if (!__MdisableSetSpeakAndCancel$boolean) {
      __M_disableSetSpeakAndCancel(action);
    } else {
    try { __IM.onEntry(this, "disableSetSpeakAndCancel$boolean", new Object[] {new Boolean(action)}); 
      __M_disableSetSpeakAndCancel(action);
      __IM.onExit(this, "disableSetSpeakAndCancel$boolean", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "disableSetSpeakAndCancel$boolean", t); 
      throw t; 
    } } }
// --- disableSetSpeakAndCancel(boolean, boolean) injection --
/**
	 * Disables setSpeak and cancel functions. It can be used to get or maintain mute status in critical operations.
	 * @param action boolean to enable/disable speak and cancel functions.
	 * @param speakMode boolean to enable/disable the speaking mode.
	 */
  private boolean __MdisableSetSpeakAndCancel$boolean$boolean;
  /**
   * After speakShutdownAndMute, both arguments are ignored and neither flag changes.
   */
  private void __M_disableSetSpeakAndCancel(boolean action,boolean speakMode) {
		// shutdown mute activated
		if (__getfShutdownMuteFlag()) return;
		
		// The speak flag is written directly rather than through setSpeak, so no cancel happens
		// and the current lock does not apply.
		__setfSpeakFlag(speakMode);
		
		// action true locks setSpeak and cancel; action false unlocks them.
		__setfEnableSetSpeakAndCancelFlag(!action);
	}
  public void disableSetSpeakAndCancel(boolean action,boolean speakMode) {
    if (!__MdisableSetSpeakAndCancel$boolean$boolean) {
      __M_disableSetSpeakAndCancel(action,speakMode);
    } else {
    try { __IM.onEntry(this, "disableSetSpeakAndCancel$boolean$boolean", new Object[] {new Boolean(action),new Boolean(speakMode)}); 
      __M_disableSetSpeakAndCancel(action,speakMode);
      __IM.onExit(this, "disableSetSpeakAndCancel$boolean$boolean", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "disableSetSpeakAndCancel$boolean$boolean", t); 
      throw t; 
    } } }
// --- speakShutdownAndMute(java.lang.String) injection --
/**
	 * Generates high priority speech and mute all future utterances. The speech engine must be initialized and enabled.
	 * This function is used mainly to generate final speech at system shutdown, while all other speech generation is discarded.
	 * @param string - String to be spoken.
	 */
  private boolean __MspeakShutdownAndMute$java_lang_String;
  /**
   * The order of the four flag steps matters: speech is stopped first, then locked for good, and
   * only then is the final text spoken.
   */
  private void __M_speakShutdownAndMute(String string) {
		try {
			// The lock is lifted for a moment so that setSpeak(false) really clears the flag and
			// cancels current speech.
			__setfEnableSetSpeakAndCancelFlag(true);
			setSpeak(false);
			// Locking again and setting the shutdown flag means that no later setSpeak, cancel or
			// disableSetSpeakAndCancel call can turn speech back on.
			__setfEnableSetSpeakAndCancelFlag(false);
			__setfShutdownMuteFlag(true);
			
			// This text bypasses the speak flag and filterSpeech and goes straight to the TTS,
			// using the same one-character rule as speak. A null string throws inside the try and
			// is only logged.
			if (string.length() > 1) 
				__getfSelectedTTS().speak(0, string, true);
			else
				__getfSelectedTTS().speakChar(0, string, true); // the speak function does not speak a single letter, use speakChar
			
		} catch (Exception ex) {
			__getlog().error("speakShutdownAndMute method error:\n" + ex.toString());
		}
	}
  public void speakShutdownAndMute(String string) {
    if (!__MspeakShutdownAndMute$java_lang_String) {
      __M_speakShutdownAndMute(string);
    } else {
    try { __IM.onEntry(this, "speakShutdownAndMute$java_lang_String", new Object[] {string}); 
      __M_speakShutdownAndMute(string);
      __IM.onExit(this, "speakShutdownAndMute$java_lang_String", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "speakShutdownAndMute$java_lang_String", t); 
      throw t; 
    } } }
// --- muteFutureSpeak() injection --
/**
	 * Mute all future utterances, without canceling current utterances. The speech engine must be active.
	 */
  private boolean __MmuteFutureSpeak;
  /**
   * Clears the flag even while setSpeak is locked and, unlike setSpeak(false), does not cancel
   * speech already in progress.
   */
  private void __M_muteFutureSpeak() {
		try {
			
			__setfSpeakFlag(false);
			
		} catch (Exception ex) {
			__getlog().error("muteFutureSpeak method error:\n" + ex.toString());
		}
	}
  public void muteFutureSpeak() {
    if (!__MmuteFutureSpeak) {
      __M_muteFutureSpeak();
    } else {
    try { __IM.onEntry(this, "muteFutureSpeak", new Object[] {}); 
      __M_muteFutureSpeak();
      __IM.onExit(this, "muteFutureSpeak", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "muteFutureSpeak", t); 
      throw t; 
    } } }
// --- autoSetSpeak(boolean) injection --
/**
	 * Temporary speak on/off switch in a critical operation, such as listening in the client audio..
	 * To avoid sound mixing. Must be followed by calling autoSetSpeak(true).
	 * @param action boolean to enable/disable speak.
	 */
  private boolean __MautoSetSpeak$boolean;
  /**
   * Does nothing while auto speak is disabled. Otherwise it is an ordinary setSpeak call and so
   * still yields to the lock.
   */
  private void __M_autoSetSpeak(boolean action) {		
		try {
			if (__getfAutoSpeakFlag())
				setSpeak(action);
			
		} catch (Exception ex) {
			__getlog().error("autoSetSpeak method error:\n" + ex.toString());
		}
	}
  public void autoSetSpeak(boolean action) {
    if (!__MautoSetSpeak$boolean) {
      __M_autoSetSpeak(action);
    } else {
    try { __IM.onEntry(this, "autoSetSpeak$boolean", new Object[] {new Boolean(action)}); 
      __M_autoSetSpeak(action);
      __IM.onExit(this, "autoSetSpeak$boolean", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "autoSetSpeak$boolean", t); 
      throw t; 
    } } }
// --- enableAutoSpeak(boolean) injection --
/**
	 * Enables/disabled the autoSetSpeak function.
	 * Use to prevent changing speak/mute setting automatically, for example when listening in the client audio.
	 * @param action boolean to enable/disable speak.
	 */
  private boolean __MenableAutoSpeak$boolean;
  /**
   * Only the auto flag changes; the current speak flag is left as it is.
   */
  private void __M_enableAutoSpeak(boolean action) {
		__setfAutoSpeakFlag(action);
	}
  public void enableAutoSpeak(boolean action) {
    if (!__MenableAutoSpeak$boolean) {
      __M_enableAutoSpeak(action);
    } else {
    try { __IM.onEntry(this, "enableAutoSpeak$boolean", new Object[] {new Boolean(action)}); 
      __M_enableAutoSpeak(action);
      __IM.onExit(this, "enableAutoSpeak$boolean", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "enableAutoSpeak$boolean", t); 
      throw t; 
    } } }
// --- isAutoSpeakEnabled() injection --
/**
	 * Returns boolean value to indicate if the auto speak is enabled.
	 * @return if the auto speak is enabled.
	 */
  private boolean __MisAutoSpeakEnabled;
  private boolean __M_isAutoSpeakEnabled() {return __getfAutoSpeakFlag();}
  public boolean isAutoSpeakEnabled() {
    if (!__MisAutoSpeakEnabled) {
      return __M_isAutoSpeakEnabled();
    } else {
    try { __IM.onEntry(this, "isAutoSpeakEnabled", new Object[] {}); 
      boolean __result = __M_isAutoSpeakEnabled();
      __IM.onExit(this, "isAutoSpeakEnabled", new Boolean(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "isAutoSpeakEnabled", t);
      throw t; 
    } } }
// --- getVolume() injection --
/**
	 * Returns the volume in percentage value.
	 * @return float value of the volume in percentage.
	 */	
  private boolean __MgetVolume;
  /**
   * Returns the stored value, which is the constructor's -997 until a volume is recorded.
   */
  private float __M_getVolume() { return __getfSetVolume(); }
  public float getVolume() {
    if (!__MgetVolume) {
      return __M_getVolume();
    } else {
    try { __IM.onEntry(this, "getVolume", new Object[] {}); 
      float __result = __M_getVolume();
      __IM.onExit(this, "getVolume", new Float(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "getVolume", t);
      throw t; 
    } } }
// --- setVolume(float) injection --
/**
	 * Sets the volume of the speech controller.
	 * @param volume float value of the volume between zero and one hundred percent.
	 * @return boolean value to indicate is the volume is changed.
	 */	
  private boolean __MsetVolume$float;
  /**
   * Needs a selected TTS: there is no null check or catch here, so an exception from the TTS
   * reaches the caller. The stored volume changes only when the TTS accepts the new value.
   */
  private boolean __M_setVolume(float volume) { 

		if (__getfSelectedTTS().setVolume(volume)) {
			__setfSetVolume(volume);
			return true;
		}
		else
			return false;
	}
  public boolean setVolume(float volume) {
    if (!__MsetVolume$float) {
      return __M_setVolume(volume);
    } else {
    try { __IM.onEntry(this, "setVolume$float", new Object[] {new Float(volume)}); 
      boolean __result = __M_setVolume(volume);
      __IM.onExit(this, "setVolume$float", new Boolean(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "setVolume$float", t);
      throw t; 
    } } }
// --- increaseVolume() injection --
/**
	 * Increases the volume of the speech controller.
	 */	
  private boolean __MincreaseVolume;
  /**
   * Steps up by 5 and caps at 100, so 97 becomes 100 and 100 stays 100. The stored value is
   * changed before setVolume runs, so it keeps the new number even if the TTS rejects it.
   */
  private void __M_increaseVolume() {
		__setfSetVolume(__getfSetVolume() + 5);
		if (__getfSetVolume() > 100) __setfSetVolume(100);
		setVolume(__getfSetVolume());
	}
  public void increaseVolume() {
    if (!__MincreaseVolume) {
      __M_increaseVolume();
    } else {
    try { __IM.onEntry(this, "increaseVolume", new Object[] {}); 
      __M_increaseVolume();
      __IM.onExit(this, "increaseVolume", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "increaseVolume", t); 
      throw t; 
    } } }
// --- reduceVolume() injection --
/**
	 * Reduces the volume of the speech controller.
	 */	
  private boolean __MreduceVolume;
  /**
   * Steps down by 5 with a floor of 10: 12 becomes 10, and 10 stays 10. The stored value is
   * updated first, as in increaseVolume.
   */
  private void __M_reduceVolume() {
		__setfSetVolume(__getfSetVolume() - 5);
		if (__getfSetVolume() < 10) __setfSetVolume(10);
		setVolume(__getfSetVolume());
	}
  public void reduceVolume() {
    if (!__MreduceVolume) {
      __M_reduceVolume();
    } else {
    try { __IM.onEntry(this, "reduceVolume", new Object[] {}); 
      __M_reduceVolume();
      __IM.onExit(this, "reduceVolume", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "reduceVolume", t); 
      throw t; 
    } } }
// --- getRate() injection --
/**
	 * Returns the speech rate in percentage value.
	 * @return float value of speech rate.
	 */	
  private boolean __MgetRate;
  /**
   * Returns the stored rate, not a value read from the TTS.
   */
  private float __M_getRate() { return __getfSetRate(); }
  public float getRate() {
    if (!__MgetRate) {
      return __M_getRate();
    } else {
    try { __IM.onEntry(this, "getRate", new Object[] {}); 
      float __result = __M_getRate();
      __IM.onExit(this, "getRate", new Float(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "getRate", t);
      throw t; 
    } } }
// --- setRate(float) injection --
/**
	 * Sets the speech rate of the selected TTS.
	 * @param rate float value of speech rate.
	 * @return boolean value to indicate if rate is changed or note.
	 */	
  private boolean __MsetRate$float;
  /**
   * Same rule as setVolume: a selected TTS is required, exceptions are not caught, and the stored
   * rate changes only on success.
   */
  private boolean __M_setRate(float rate) { 
		
		if (__getfSelectedTTS().setRate(rate)) {
			__setfSetRate(rate);
			return true;
		}
		else
			return false;
	}
  public boolean setRate(float rate) {
    if (!__MsetRate$float) {
      return __M_setRate(rate);
    } else {
    try { __IM.onEntry(this, "setRate$float", new Object[] {new Float(rate)}); 
      boolean __result = __M_setRate(rate);
      __IM.onExit(this, "setRate$float", new Boolean(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "setRate$float", t);
      throw t; 
    } } }
// --- increaseRate() injection --
/**
	 * Increases the rate of the selected TTS.
	 */	
  private boolean __MincreaseRate;
  /**
   * Rates move in steps of 5 within -100 to 100; 98 becomes 103 and is capped to 100 before
   * setRate is called.
   */
  private void __M_increaseRate() {
		__setfSetRate(__getfSetRate() + 5);
		if (__getfSetRate() > 100) __setfSetRate(100);
		setRate(__getfSetRate());
	}
  public void increaseRate() {
    if (!__MincreaseRate) {
      __M_increaseRate();
    } else {
    try { __IM.onEntry(this, "increaseRate", new Object[] {}); 
      __M_increaseRate();
      __IM.onExit(this, "increaseRate", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "increaseRate", t); 
      throw t; 
    } } }
// --- reduceRate() injection --
/**
	 * Reduces the rate of the selected TTS.
	 */	
  private boolean __MreduceRate;
  /**
   * -97 becomes -102 and is raised to the floor of -100 before setRate is called.
   */
  private void __M_reduceRate() {
		__setfSetRate(__getfSetRate() - 5);
		if (__getfSetRate() < -100) __setfSetRate(-100);
		setRate(__getfSetRate());
	}
  public void reduceRate() {
    if (!__MreduceRate) {
      __M_reduceRate();
    } else {
    try { __IM.onEntry(this, "reduceRate", new Object[] {}); 
      __M_reduceRate();
      __IM.onExit(this, "reduceRate", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "reduceRate", t); 
      throw t; 
    } } }
// --- getRateBoost() injection --
/**
	 * Returns the rate boost mode of the selected TTS.
	 * @return boolean value of the rate boost mode.
	 */	
  private boolean __MgetRateBoost;
  /**
   * Returns the stored mode, which is false until setRateBoostMode succeeds.
   */
  private boolean __M_getRateBoost() { return __getfSetRateBoostMode(); }
  public boolean getRateBoost() {
    if (!__MgetRateBoost) {
      return __M_getRateBoost();
    } else {
    try { __IM.onEntry(this, "getRateBoost", new Object[] {}); 
      boolean __result = __M_getRateBoost();
      __IM.onExit(this, "getRateBoost", new Boolean(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "getRateBoost", t);
      throw t; 
    } } }
// --- setRateBoostMode(boolean) injection --
/**
	 * Sets the rate boost of the selected TTS.
	 * @param mode boolean value to boost the rate.
	 * @return boolean value to indicate if rate is boosted or note.
	 */	
  private boolean __MsetRateBoostMode$boolean;
  /**
   * Unlike setRate, this checks for a missing TTS and catches exceptions, returning false in both
   * cases.
   */
  private boolean __M_setRateBoostMode(boolean mode) {
		try
		{
			if (__getfSelectedTTS() == null) return false;
			if (!__getfSelectedTTS().setRateBoostMode(mode)) return false;
			__setfSetRateBoostMode(mode);
			
			return true;
		} catch (Exception ex)
		{
			__getlog().error("Error in setRateBoost method:\n" + ex);
			return false;
		}
	}
  public boolean setRateBoostMode(boolean mode) {
    if (!__MsetRateBoostMode$boolean) {
      return __M_setRateBoostMode(mode);
    } else {
    try { __IM.onEntry(this, "setRateBoostMode$boolean", new Object[] {new Boolean(mode)}); 
      boolean __result = __M_setRateBoostMode(mode);
      __IM.onExit(this, "setRateBoostMode$boolean", new Boolean(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "setRateBoostMode$boolean", t);
      throw t; 
    } } }
// --- getPitch() injection --
/**
	 * Returns the pitch value of the selected TTS.
	 * @return float value of pitch.
	 */	
  private boolean __MgetPitch;
  /**
   * Returns the stored pitch, which starts at -997 like the other set values.
   */
  private float __M_getPitch() { return __getfSetPitch(); }
  public float getPitch() {
    if (!__MgetPitch) {
      return __M_getPitch();
    } else {
    try { __IM.onEntry(this, "getPitch", new Object[] {}); 
      float __result = __M_getPitch();
      __IM.onExit(this, "getPitch", new Float(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "getPitch", t);
      throw t; 
    } } }
// --- setPitch(float) injection --
/**
	 * Sets the pitch of the selected TTS.
	 * @param pitch float value of pitch.
	 * @return boolean value to indicate if pitch is changed or note.
	 */	
  private boolean __MsetPitch$float;
  /**
   * Same rule as setVolume and setRate: no null check or catch, and the stored pitch changes only
   * when the TTS accepts it.
   */
  private boolean __M_setPitch(float pitch) { 

		if (__getfSelectedTTS().setPitch(pitch)) {
			__setfSetPitch(pitch);
			return true;
		}
		else
			return false;
	}
  public boolean setPitch(float pitch) {
    if (!__MsetPitch$float) {
      return __M_setPitch(pitch);
    } else {
    try { __IM.onEntry(this, "setPitch$float", new Object[] {new Float(pitch)}); 
      boolean __result = __M_setPitch(pitch);
      __IM.onExit(this, "setPitch$float", new Boolean(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "setPitch$float", t);
      throw t; 
    } } }
// --- getTTS(int) injection --
/**
	 * Returns Text to Speech instance of a TTS module service, creating and caching it if needed.
	 * @param index - int representing the index of the TTS module service.
	 * @return instance of the Text to Speech module
	 */
  private boolean __MgetTTS$int;
  /**
   * Returns the cached TTS module of the service or builds one. Only a module that initializes
   * successfully is stored back on the service, so at most one module per service and client
   * module type is kept.
   */
  private SHTTSInterface __M_getTTS(int index) {
		
		SHTTSInterface	tts;
		
		// The "service.tts.client.module.type" property decides both the cache slot and how a new
		// module is built.
		String clientModuleType = __getfTTSModuleService()[index].getProperty("service.tts.client.module.type");

		// check if module already cached
		tts = (SHTTSInterface) __getfTTSModuleService()[index].getTTSModule(clientModuleType);
		// A cached module is returned as it is, without checking availability or initializing it
		// again.
		if (tts != null) {
			return tts;
		}

		// get engine from engine definition service
		SHEngineInterface engine = __getfTTSModuleService()[index].getTTSEngine(); 

		// A service without an engine, or one that is no longer available, gives null and nothing
		// is cached.
		if (engine == null)
			return null;

		// check and fail silently in case service is stopped
		if (!__getfTTSModuleService()[index].isAvailable())
			return null;

		String engineConnectorIdentifier = __getfTTSModuleService()[index].getTTSEngineConnectorIdentifier();

		try {
			// "complete" wraps the engine in an SHTTSModuleAdaptor under the client name
			// "SpeakOnClient". Any other type uses the engine object itself as the TTS, which must
			// then implement SHTTSInterface.
			if (clientModuleType.equals("complete")) {
				tts = new SHTTSModuleAdaptor(engine, DEFAULT_CLIENT_IDENTIFIER, __getlog());  
			} 
			else
				//TODO - if engine within module, create the engine with new feature of its host module, 
				tts = (SHTTSInterface)engine; 

		} catch (Exception ex) {
			// Failures while building or casting the module are logged with their stack trace, and
			// the result is null.
			__getlog().error(	"Error, cannot create TTS " + engineConnectorIdentifier + ":\n" +
					StackTrace.stackToString(ex));
			return null;
		}

		// A module whose initialize returns false is not cached, so the next call builds and
		// initializes a fresh one.
		if (!tts.initialize()) return null;

		// cache the module in the service
		__getfTTSModuleService()[index].setTTSModule(clientModuleType, (SHModuleInterface) tts);

		// This module is also what later getTTS calls for the same type return from the cache.
		return	tts;
	}
  private SHTTSInterface getTTS(int index) {
    if (!__MgetTTS$int) {
      return __M_getTTS(index);
    } else {
    try { __IM.onEntry(this, "getTTS$int", new Object[] {new Integer(index)}); 
      SHTTSInterface __result = __M_getTTS(index);
      __IM.onExit(this, "getTTS$int", __result); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "getTTS$int", t);
      throw t; 
    } } }
// --- start() injection --
/**
     * This service is starting process and injected during starting activity.
     */
  private boolean __Mstart;
	/**
	 * Runs when iPOJO validates the instance, after the required services are bound. The logger
	 * must be assigned first because the configuration failure path logs through it. A
	 * configuration error is logged and does not stop validation.
	 */
	@Validate private void __M_start() {		
		
		// log service
		__setlog(new LinkLogger(new TCBundleLogger(__getfBundleContext(), __getfLogService()), SSelbeMexService.class));
		
		// obtain configuration
		try {
			// SConfig, which loadSpeechParameters and saveSpeechParameters use, is backed by the
			// bundle's configuration from here on.
			SConfig.setConfiguration(new TCBundleConfig(__getfBundleContext()));
		} catch (TCBundleConfigException ex) {
			__getlog().error("Error in start method:\n" + ex);
		}
	}
  public void start() {
    if (!__Mstart) {
      __M_start();
    } else {
    try { __IM.onEntry(this, "start", new Object[] {}); 
      __M_start();
      __IM.onExit(this, "start", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "start", t); 
      throw t; 
    } } }
// --- stop() injection --
/**
     * Called when the service is invalidated; logs the stop.
     */
  private boolean __Mstop;
	/**
	 * Only logs; the selected TTS is not closed here.
	 */
	@Invalidate private void __M_stop() {
		__getlog().info("Service stopped");
	}
  public void stop() {
    if (!__Mstop) {
      __M_stop();
    } else {
    try { __IM.onEntry(this, "stop", new Object[] {}); 
      __M_stop();
      __IM.onExit(this, "stop", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "stop", t); 
      throw t; 
    } } }
// --- initializeSystem() injection --
/**
	 * This method is using published configuration parameters to initialize voices.
	 */
  private boolean __MinitializeSystem;
  /**
   * Configures shared locations, registers this instance as the engine-voice selector handler,
   * then restores the saved speech setup or falls back to the defaults. Its logging and the core
   * library calls depend on start having run.
   */
  private void __M_initializeSystem() {
		
		// SH sharable resource locations
		String shParentDirectoryRead = TCConfig.getConfigurationProperty("tc.sh.dir");
		// Both directory properties are passed on, with the read-only directory given in both the
		// first and third positions.
		String shParentDirectoryReadWrite = TCConfig.getConfigurationProperty("tc.sh.dir.read.write");
        SHConfigServerTC.configureLocations(shParentDirectoryRead, shParentDirectoryReadWrite, shParentDirectoryRead, __getlog());
        
        // SH define client to select speaker
		SHCustomeHandlersGlobal.getInstance().setClientEngineVoiceSelectorHandler(this);
		
		// The saved values must be loaded before loadSavedSpeech applies them.
		loadSpeechParameters();
		
		String notifyMessage = "";
		// Failing to restore the saved engine and voice triggers the fallback to the default
		// engines, followed by a notice and a spoken message.
		if (!loadSavedSpeech()) {
			notifyMessage = "Required voice not found, trying to find an alternative voice...\n";
			
			// If no default engine works either, the framework is asked to shut down, and this
			// method then carries on with the code below.
			if (!loadDefaultSpeech())
			{
				__getlog().error(notifyMessage + "Alternative voice not found in any engines, framework terminated");

				// stop service, close osgi
				__getfCoreLibraryService().getFrameworkShutdown().emergencyShutdown(false);
			}

			__getlog().notify(notifyMessage + "Alternative voice found");
		
			//TODO remove this line and call another utility 
			speakAlways("Required voice error,  Alternative voice found");

		}
		
		// The watchdog record and the "Service started" log run on every path, including after the
		// fallback.
		__getfCoreLibraryService().getWatchdog().record(__getfBundleContext(), "Service started");

		__getlog().info("Service started");
	}
  public void initializeSystem() {
    if (!__MinitializeSystem) {
      __M_initializeSystem();
    } else {
    try { __IM.onEntry(this, "initializeSystem", new Object[] {}); 
      __M_initializeSystem();
      __IM.onExit(this, "initializeSystem", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "initializeSystem", t); 
      throw t; 
    } } }
// --- loadSavedSpeech() injection --
/**
	 * This method loads the saved speech parameters.
	 */
  private boolean __MloadSavedSpeech;
  /**
   * Applies the saved settings in a fixed order: engine, voice, variant, then the tuning values.
   * Each tuning setter is followed by a check of its result.
   */
  private boolean __M_loadSavedSpeech() {
		try {
			
			// Engine and voice are hard requirements: any failure up to the voice selection
			// returns false and lets initializeSystem fall back to the defaults.
			if (!isEngineAvailable(__getfSavedEngineIdentifier()))
			{
				__getlog().error("Error in loadSavedSpeech method: " + __getfSavedEngineIdentifier() + " not available");
				return false;
			}
			
			if (!selectTTS(__getfSavedEngineIdentifier())) {
				__getlog().error("Error in loadSavedSpeech method: can't select engine " + __getfSavedEngineIdentifier());
				return false;
			}

			if (!isVoiceAvailable(__getfSavedVoiceIdentifier()))
			{
				__getlog().error("Error in loadSavedSpeech method: " + __getfSavedVoiceIdentifier() + " not available");
				return false;
			}
			
			if (!selectVoice(__getfSavedVoiceIdentifier())) {
				__getlog().error("Error in loadSavedSpeech method: can't select voice " + __getfSavedVoiceIdentifier());
				return false;
			}
			
			
			// From the variant on, failures are only logged, and the method still returns true.
			if (isVariantAvailable(__getfSavedVariantIdentifier()))
			{
				if (!selectVariant(__getfSavedVariantIdentifier())) 
					__getlog().error("Error in loadSavedSpeech method: can't select variant " + __getfSavedVariantIdentifier());
			}

			if (!setVolume(__getfSavedVolume())) 
				__getlog().error("Error in loadSavedSpeech method: can't set volume " + __getfSavedVolume());

			if (!setRate(__getfSavedRate())) 
				__getlog().error("Error in loadSavedSpeech method: can't set rate " + __getfSavedRate());
			
			// Rate boost is applied only when the engine factory reports
			// "engine.supports.audio.data" as exactly "true".
			String supportsAudioData = getEngineFactoryProperty(__getfSelectedEngineIdentifier(), "engine.supports.audio.data");
			if ((supportsAudioData != null) && (supportsAudioData.equals("true")))
				if (!setRateBoostMode(__getfSavedRateBoostMode())) 
					__getlog().error("Error in loadSavedSpeech method: can't set rateBoost " + __getfSavedRateBoostMode());

			if (!setPitch(__getfSavedPitch())) 
				__getlog().error("Error in loadSavedSpeech method: can't set pitch " + __getfSavedPitch());
			
			if (!setPunctuationLevel(__getfSavedPunctuationLevel())) 
				__getlog().error("Error in loadSavedSpeech method: can't set punctuation level " + __getfSavedPunctuationLevel());
			
			// The indicator is set before its pitch level because each call sends both values to
			// the TTS, and the second call completes the pair.
			if (!setCharCapitalIndicator(__getfSavedCharCapitalIndicator())) 
				__getlog().error("Error in loadSavedSpeech method: can't set char capital indicator " + __getfSavedCharCapitalIndicator());
			
			if (!setCharCapitalIndicatorPitchLevel(__getfSavedCharCapitalIndicatorPitchLevel())) 
				__getlog().error("Error in loadSavedSpeech method: can't set char capital indicatorPitchLevel " + __getfSavedCharCapitalIndicatorPitchLevel());
			
			// speak a blank utterance with the loaded parameters
			speakAlways("  ");
			
			// Reaching this point means the saved engine and voice are active, and the blank
			// two-space utterance sent through speakAlways has switched the speak flag on.
			return true;
			
		} catch (Exception ex) {
			// Any exception, including one from setVolume, setRate or setPitch, makes the whole
			// restore count as failed.
			__getlog().error("Error in loadSavedSpeech method:\n" + ex);
			return false;
		}
	}
  private boolean loadSavedSpeech() {
    if (!__MloadSavedSpeech) {
      return __M_loadSavedSpeech();
    } else {
    try { __IM.onEntry(this, "loadSavedSpeech", new Object[] {}); 
      boolean __result = __M_loadSavedSpeech();
      __IM.onExit(this, "loadSavedSpeech", new Boolean(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "loadSavedSpeech", t);
      throw t; 
    } } }
// --- loadDefaultSpeech() injection --
/**
	 * This method loads the default speech parameters.
	 */
  private boolean __MloadDefaultSpeech;
  /**
   * Tries a fixed list of engines and then applies built-in values, ignoring whether each setter
   * succeeds.
   */
  private boolean __M_loadDefaultSpeech() {
		
		try {
			// Engines are tried in the fixed order espeak, sapi5, sapi5c, msp, and the first one
			// selectTTS accepts is kept.
			if (!selectTTS("espeak"))
				if (!selectTTS("sapi5"))
					if (!selectTTS("sapi5c"))
						if (!selectTTS("msp")) {
							__getlog().error("Error in loadDefaultSpeech method: can't select from default engines");
							return false;
						}
			
			// The voice "default" is passed straight to the TTS; after engine selection this is
			// the only step that can still make the fallback fail.
			if (!selectVoice("default")) {
				__getlog().error("Error in loadDefaultSpeech method: can't select default voice");
				return false;
			}
			
			// Setter results are not checked from here on, so each value is applied as far as the
			// engine accepts it.
			setVolume(100);

			setRate(0);
			
			setRateBoostMode(false);

			setPitch(0);
			
			setPunctuationLevel("some");

			setCharCapitalIndicator("pitch");

			setCharCapitalIndicatorPitchLevel(30);

			return true;
			
		} catch (Exception ex) {
			__getlog().error("Error in loadDefaultSpeech method:\n" + ex);
			return false;
		}
	}
  private boolean loadDefaultSpeech() {
    if (!__MloadDefaultSpeech) {
      return __M_loadDefaultSpeech();
    } else {
    try { __IM.onEntry(this, "loadDefaultSpeech", new Object[] {}); 
      boolean __result = __M_loadDefaultSpeech();
      __IM.onExit(this, "loadDefaultSpeech", new Boolean(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "loadDefaultSpeech", t);
      throw t; 
    } } }
// --- loadSpeechParameters() injection --
/**
	 * This method loads the speech parameters.
	 */
  private boolean __MloadSpeechParameters;
  /**
   * Fills the Saved fields from SConfig. Each property is trimmed, and a missing or blank value
   * gets the same default the constructor stored. The one difference is volume, where a blank
   * value keeps the current saved volume.
   */
  private void __M_loadSpeechParameters() {
			
		//engine identifier
		String engineIdentifier = SConfig.getProperty("speechEngineIdentifier");
 		
		// For example, "  espeak " is stored as "espeak", while "   " or a missing property gives
		// "default".
		if (engineIdentifier != null) {
				engineIdentifier = engineIdentifier.trim();
				if (engineIdentifier.equals("") == false)
					__setfSavedEngineIdentifier(engineIdentifier);
				else
					__setfSavedEngineIdentifier("default");
			} else {
				__setfSavedEngineIdentifier("default");
			}

	    //voice identifier
	    String voiceIdentifier = SConfig.getProperty("speechVoiceIdentifier");
	    
	    // The voice is stored as written; to pass isVoiceAvailable it must be in the shortened
	    // form filterVoiceIdentifiers produces.
	    if (voiceIdentifier != null) {
				voiceIdentifier = voiceIdentifier.trim();
				if (voiceIdentifier.equals("") == false)
					__setfSavedVoiceIdentifier(voiceIdentifier);
				else
					__setfSavedVoiceIdentifier("default");
	    } else {
	    	__setfSavedVoiceIdentifier("default");
	    	}

		//variant identifier
		String variantIdentifier = SConfig.getProperty("speechVariantIdentifier");
		
		// A variant that isVariantAvailable later rejects is simply skipped by loadSavedSpeech.
		if (variantIdentifier != null) {
				variantIdentifier = variantIdentifier.trim();
				if (variantIdentifier.equals("") == false)
					__setfSavedVariantIdentifier(variantIdentifier);
				else
					__setfSavedVariantIdentifier("default");
			} else {
				__setfSavedVariantIdentifier("default");
			}

		// volume
		String volume = SConfig.getProperty("speechVolume");
		
		 // Any value under 50 becomes 25: "40" gives 25, "60" gives 60. A blank value skips
		 // parsing, and the floor is then applied to the current saved volume.
		 if (volume != null) {
			 volume = volume.trim();
			 // Integer.parseInt throws NumberFormatException for values that are not whole
			 // numbers, such as "75.5". Nothing here catches it, so it propagates out of this
			 // method and out of initializeSystem.
			 if (volume.equals("") == false)
				 __setfSavedVolume(Integer.parseInt(volume));

			 if (__getfSavedVolume() < 50) __setfSavedVolume(25);
		 }
		 else
			 __setfSavedVolume(100);
		
		// rate
		String rate = SConfig.getProperty("speechRate");
		
		if (rate != null) {
			rate = rate.trim();
			// Same parsing rule as volume, but there is no floor, and a blank value gives 0.
			if (rate.equals("") == false)
				__setfSavedRate(Integer.parseInt(rate));
			else
				__setfSavedRate(0);
		}
		else
			__setfSavedRate(0);
		
		// rate boost
		String rateBoost = SConfig.getProperty("speechRateBoostMode");
		
		if (rateBoost != null) {
			rateBoost = rateBoost.trim();
			// Any value other than exactly "true" after trimming, including "TRUE", gives false.
			__setfSavedRateBoostMode(rateBoost.equals("true"));
		}
		else
			__setfSavedRateBoostMode(false);
		
		// pitch
		String pitch = SConfig.getProperty("speechPitch");
		
		if (pitch != null) {
			pitch = pitch.trim();
			// Parsed as an integer like the rate; a blank value gives 0.
			if (pitch.equals("") == false)
				__setfSavedPitch(Integer.parseInt(pitch));
			else
				__setfSavedPitch(0);
		}
		else
			__setfSavedPitch(0);
		
		// punctuation level
		String punctuationLevel = SConfig.getProperty("speechPunctuationLevel");
		
		if (punctuationLevel != null) {
			punctuationLevel = punctuationLevel.trim();
			// The level is stored as text without checking whether the engine knows it;
			// setPunctuationLevel decides later.
			if (punctuationLevel.equals("") == false)
				__setfSavedPunctuationLevel(punctuationLevel);
			else
				__setfSavedPunctuationLevel("some");
		}
		else
			__setfSavedPunctuationLevel("some");
		
		// char capital indicator
		String charCapitalIndicator = SConfig.getProperty("speechCharCapitalIndicator");
		
		if (charCapitalIndicator != null) {
			charCapitalIndicator = charCapitalIndicator.trim();
			// A blank or missing value gives "pitch", the same indicator loadDefaultSpeech uses.
			if (charCapitalIndicator.equals("") == false)
				__setfSavedCharCapitalIndicator(charCapitalIndicator);
			else
				__setfSavedCharCapitalIndicator("pitch");
		}
		else
			__setfSavedCharCapitalIndicator("pitch");

		// char capital indicator pitch level
		String charCapitalIndicatorPitchLevelString = SConfig.getProperty("speechCharCapitalIndicatorPitchLevel");
		
		if (charCapitalIndicatorPitchLevelString != null) {
			charCapitalIndicatorPitchLevelString = charCapitalIndicatorPitchLevelString.trim();
			// Parsed as an integer and stored as a float, so "30" becomes 30.0.
			if (charCapitalIndicatorPitchLevelString.equals("") == false)
				__setfSavedCharCapitalIndicatorPitchLevel(Integer.parseInt(charCapitalIndicatorPitchLevelString));
			else
				__setfSavedCharCapitalIndicatorPitchLevel(30);
		}
		else
			__setfSavedCharCapitalIndicatorPitchLevel(30);
		
	}
  private void loadSpeechParameters() {
    if (!__MloadSpeechParameters) {
      __M_loadSpeechParameters();
    } else {
    try { __IM.onEntry(this, "loadSpeechParameters", new Object[] {}); 
      __M_loadSpeechParameters();
      __IM.onExit(this, "loadSpeechParameters", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "loadSpeechParameters", t); 
      throw t; 
    } } }
// --- saveSpeechParameters() injection --
/**
	 * This method saves the speech parameters.
	 * @return boolean to indicate of speech parameters are stored or not.
	 */
  private boolean __MsaveSpeechParameters;
  /**
   * Saves the current selection and the set values, not the Saved fields, and then writes them out
   * through SConfig.saveTC. Any exception makes the method return false.
   */
  private boolean __M_saveSpeechParameters() {
		
		try {
			// A selectTTS with no later selectVoice leaves the voice and variant at "undefined",
			// and that text is saved like any other identifier.
			if (__getfSelectedEngineIdentifier() != null)
				SConfig.setTCProperty("speechEngineIdentifier", __getfSelectedEngineIdentifier());

			if (__getfSelectedVoiceIdentifier() != null)
				SConfig.setTCProperty("speechVoiceIdentifier", __getfSelectedVoiceIdentifier());

			if (__getfSelectedVariantIdentifier() != null)
				SConfig.setTCProperty("speechVariantIdentifier", __getfSelectedVariantIdentifier());

			// The int cast truncates floats: 37.8 is saved as "37", and -4.5 as "-4".
			SConfig.setTCProperty("speechVolume", String.valueOf((int)__getfSetVolume()));
			
			SConfig.setTCProperty("speechRate", String.valueOf((int)__getfSetRate()));

			// Saved as the exact text "true" or "false", which is the form loadSpeechParameters
			// recognises.
			SConfig.setTCProperty("speechRateBoostMode", __getfSetRateBoostMode() ? "true" : "false");

			SConfig.setTCProperty("speechPitch", String.valueOf((int)__getfSetPitch()));

			if (__getfSetPunctuationLevel() != null)
				SConfig.setTCProperty("speechPunctuationLevel", __getfSetPunctuationLevel());

			if (__getfSetCharCapitalIndicator() != null)
				SConfig.setTCProperty("speechCharCapitalIndicator", __getfSetCharCapitalIndicator());

			// Saved as an integer string, so a level of 30.0 becomes "30", which Integer.parseInt
			// can read back.
			SConfig.setTCProperty("speechCharCapitalIndicatorPitchLevel", Integer.toString((int)__getfSetCharCapitalIndicatorPitchLevel()));

			// save configuration
			SConfig.saveTC();
			
			return true;
			
		} catch (Exception ex) {
			__getlog().error("Error in saveSpeechParameters method:\n" + ex);
			return false;
		}
	}
  public boolean saveSpeechParameters() {
    if (!__MsaveSpeechParameters) {
      return __M_saveSpeechParameters();
    } else {
    try { __IM.onEntry(this, "saveSpeechParameters", new Object[] {}); 
      boolean __result = __M_saveSpeechParameters();
      __IM.onExit(this, "saveSpeechParameters", new Boolean(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "saveSpeechParameters", t);
      throw t; 
    } } }
// --- selectClientEngineVoice(java.lang.String, java.lang.String, java.lang.String) injection --
/**
	 * Selects the given client engine and voice on request and announces the switch.
	 * @param clientIdentifier - String representing client identifier, that the server used to contact with client.
	 * @param engineIdentifier - String representing the id of the voice engine.
	 * @param voiceIdentifier - Stirng representing the id of voice.
	 * @return true if both the engine and the voice are selected.
	 */
  private boolean __MselectClientEngineVoice$java_lang_String$java_lang_String$java_lang_String;
  /**
   * Selects the engine and then the voice, and announces the switch only when both succeed.
   */
  private boolean __M_selectClientEngineVoice(String clientIdentifier,String engineIdentifier,String voiceIdentifier) {
		
	    // Because of &&, the voice is tried only after the engine has been selected. If the voice
	    // fails, the new engine stays selected with the voice "undefined".
	    if (selectTTS(engineIdentifier) && selectVoice(voiceIdentifier)) {
	    	// The announcement goes through speakAlways, which also switches the speak flag on.
	    	speakAlways("Synthesizer error detected, switched to default voice, if the problem persist, select  another synthesizer or voice");
	    	return true;
	    }
	    else
	    	return false;
	}
  public boolean selectClientEngineVoice(String clientIdentifier,String engineIdentifier,String voiceIdentifier) {
    if (!__MselectClientEngineVoice$java_lang_String$java_lang_String$java_lang_String) {
      return __M_selectClientEngineVoice(clientIdentifier,engineIdentifier,voiceIdentifier);
    } else {
    try { __IM.onEntry(this, "selectClientEngineVoice$java_lang_String$java_lang_String$java_lang_String", new Object[] {clientIdentifier,engineIdentifier,voiceIdentifier}); 
      boolean __result = __M_selectClientEngineVoice(clientIdentifier,engineIdentifier,voiceIdentifier);
      __IM.onExit(this, "selectClientEngineVoice$java_lang_String$java_lang_String$java_lang_String", new Boolean(__result)); 
      return __result; 
    } catch (Throwable t) { 
      __IM.onError(this, "selectClientEngineVoice$java_lang_String$java_lang_String$java_lang_String", t); 
      throw t; 
    } } }
// --- testParameters() injection --
/**
	 * Test function to display all parameters
	 */
  private boolean __MtestParameters;
  /**
   * Logs each setting twice, first the controller's stored value and then what the selected TTS
   * reports, so the two can be compared side by side. It needs a selected TTS.
   */
  private void __M_testParameters() {
		__getlog().notify("\nSpeech controller and engine parameters after select or set\n");
		
		__getlog().notify("sc: fSelectEngineIdentifier: " + __getfSelectedEngineIdentifier());
		__getlog().notify("e: fSelectedEngineIdentifier: " + __getfSelectedTTS().getSelectedEngineIdentifier());
		
		__getlog().notify("sc: fSelectVoiceIdentifier: " + __getfSelectedVoiceIdentifier());
		__getlog().notify("e: fSelectedVoiceIdentifier: " + __getfSelectedTTS().getSelectedVoiceIdentifier());

		__getlog().notify("sc: fSelectVariantIdentifier: " + __getfSelectedVariantIdentifier());
		__getlog().notify("e: fSelectedVariantIdentifier: " + __getfSelectedTTS().getSelectedVariantIdentifier());
		
		__getlog().notify("sc: fSetVolume: " + __getfSetVolume());
		__getlog().notify("e: fSetVolume: " + __getfSelectedTTS().getVolume());
		
		__getlog().notify("sc: fSetRate: " + __getfSetRate());
		__getlog().notify("e: fSetRate: " + __getfSelectedTTS().getRate());

		__getlog().notify("sc: fSetRateBoost: " + __getfSetRateBoostMode());
		// Rate boost is read back through the engine property "engine.use.sonic", and the
		// punctuation and capital settings through "module." properties.
		__getlog().notify("e: fSetRateBoost: " + __getfSelectedTTS().getProperty("engine.use.sonic"));

		__getlog().notify("sc: fSetPitch: " + __getfSetPitch());
		__getlog().notify("e: fSetPitch: " + __getfSelectedTTS().getPitch());

		__getlog().notify("sc: fSetPunctuationLevel: " + __getfSetPunctuationLevel());
		__getlog().notify("e: fSetPunctuationLevel: " + __getfSelectedTTS().getProperty("module.punctuation.level"));

		__getlog().notify("sc: fSetCharCapitalIndicator: " + __getfSetCharCapitalIndicator());
		__getlog().notify("e: fSetCharCapitalIndicator: " + __getfSelectedTTS().getProperty("module.char.capital.indicator"));
		
		__getlog().notify("sc: fSetCharCapitalIndicatorPitchLevel: " + __getfSetCharCapitalIndicatorPitchLevel());
		__getlog().notify("e: fSetCharCapitalIndicatorPitchLevel: " + __getfSelectedTTS().getProperty("module.char.capital.indicator.pitch.level"));
		
		__getlog().notify("");
	}
  private void testParameters() {
    if (!__MtestParameters) {
      __M_testParameters();
    } else {
    try { __IM.onEntry(this, "testParameters", new Object[] {}); 
      __M_testParameters();
      __IM.onExit(this, "testParameters", null); 
    } catch (Throwable t) { 
      __IM.onError(this, "testParameters", t); 
      throw t; 
    } } }
// --- Constructor, fields and methods injection ---
  private  SSelbeMexService(InstanceManager __manager, BundleContext bundleContext) { 
    // The manager is attached first so that every __set call below already knows which fields to
    // route to it.
    _setInstanceManager(__manager);
    __setfSpeakFlag(true);
    __setfAutoSpeakFlag(true);
    __setfSpeakCancelledFlag(false);
    __setfEnableSetSpeakAndCancelFlag(true);
    __setfShutdownMuteFlag(false);
    __setfSelectedEngineIdentifier("undefined");
    __setfSelectedVoiceIdentifier("undefined");
    __setfSelectedVariantIdentifier("undefined");
    // The Set fields start at -997, and the Saved fields start at the defaults that
    // loadSpeechParameters also uses.
    __setfSetVolume(-997);
    __setfSetRate(-997);
    __setfSetRateBoostMode(false);
    __setfSetPitch(-997);
    __setfSetPunctuationLevel("undefined");
    __setfSetCharCapitalIndicator("undefined");
    __setfSetCharCapitalIndicatorPitchLevel(-997);
    __setfSavedEngineIdentifier("default");
    __setfSavedVoiceIdentifier("default");
    __setfSavedVariantIdentifier("default");
    __setfSavedVolume(100);
    __setfSavedRate(00);
    __setfSavedRateBoostMode(false);
    __setfSavedPitch(00);
    __setfSavedPunctuationLevel("some");
    __setfSavedCharCapitalIndicator("pitch");
    __setfSavedCharCapitalIndicatorPitchLevel(30);
    // Stored last; start and initializeSystem read it through the accessor.
    __setfBundleContext(bundleContext); 
  }
  /**
   * When built without a manager, every __F and __M flag stays false, so fields are plain, methods
   * run without onEntry or onExit, and getComponentInstance returns null.
   */
  public SSelbeMexService(BundleContext bundleContext) { this(null, bundleContext); }
  private void _setInstanceManager(InstanceManager manager) {
    // A null manager leaves __IM unset and every routing flag false.
    if (manager == null) { return;  }
    __IM = manager;
    // Each registered field name switches its accessor pair over to __IM.onGet and __IM.onSet.
    Set __fieldNames = __IM.getRegistredFields();
    if (__fieldNames != null) {
      if (__fieldNames.contains("log")) { __Flog = true; }
      if (__fieldNames.contains("fBundleContext")) { __FfBundleContext = true; }
      if (__fieldNames.contains("fSpeakFlag")) { __FfSpeakFlag = true; }
      if (__fieldNames.contains("fAutoSpeakFlag")) { __FfAutoSpeakFlag = true; }
      if (__fieldNames.contains("fSpeakCancelledFlag")) { __FfSpeakCancelledFlag = true; }
      if (__fieldNames.contains("fEnableSetSpeakAndCancelFlag")) { __FfEnableSetSpeakAndCancelFlag = true; }
      if (__fieldNames.contains("fShutdownMuteFlag")) { __FfShutdownMuteFlag = true; }
      if (__fieldNames.contains("fSelectedTTS")) { __FfSelectedTTS = true; }
      if (__fieldNames.contains("fSelectedEngineIdentifier")) { __FfSelectedEngineIdentifier = true; }
      if (__fieldNames.contains("fSelectedVoiceIdentifier")) { __FfSelectedVoiceIdentifier = true; }
      if (__fieldNames.contains("fSelectedVariantIdentifier")) { __FfSelectedVariantIdentifier = true; }
      if (__fieldNames.contains("fSetVolume")) { __FfSetVolume = true; }
      if (__fieldNames.contains("fSetRate")) { __FfSetRate = true; }
      if (__fieldNames.contains("fSetRateBoostMode")) { __FfSetRateBoostMode = true; }
      if (__fieldNames.contains("fSetPitch")) { __FfSetPitch = true; }
      if (__fieldNames.contains("fSetPunctuationLevel")) { __FfSetPunctuationLevel = true; }
      if (__fieldNames.contains("fSetCharCapitalIndicator")) { __FfSetCharCapitalIndicator = true; }
      if (__fieldNames.contains("fSetCharCapitalIndicatorPitchLevel")) { __FfSetCharCapitalIndicatorPitchLevel = true; }
      if (__fieldNames.contains("fSavedEngineIdentifier")) { __FfSavedEngineIdentifier = true; }
      if (__fieldNames.contains("fSavedVoiceIdentifier")) { __FfSavedVoiceIdentifier = true; }
      if (__fieldNames.contains("fSavedVariantIdentifier")) { __FfSavedVariantIdentifier = true; }
      if (__fieldNames.contains("fSavedVolume")) { __FfSavedVolume = true; }
      if (__fieldNames.contains("fSavedRate")) { __FfSavedRate = true; }
      if (__fieldNames.contains("fSavedRateBoostMode")) { __FfSavedRateBoostMode = true; }
      if (__fieldNames.contains("fSavedPitch")) { __FfSavedPitch = true; }
      if (__fieldNames.contains("fSavedPunctuationLevel")) { __FfSavedPunctuationLevel = true; }
      if (__fieldNames.contains("fSavedCharCapitalIndicator")) { __FfSavedCharCapitalIndicator = true; }
      if (__fieldNames.contains("fSavedCharCapitalIndicatorPitchLevel")) { __FfSavedCharCapitalIndicatorPitchLevel = true; }
      if (__fieldNames.contains("fLogService")) { __FfLogService = true; }
      if (__fieldNames.contains("fCoreLibraryService")) { __FfCoreLibraryService = true; }
      if (__fieldNames.contains("fTTSModuleService")) { __FfTTSModuleService = true; }
    }
    // Registered method keys, such as "speak$java_lang_String" with the parameter types appended,
    // switch the matching wrapper to report entry, exit and errors.
    Set __methodNames = __IM.getRegistredMethods();
    if (__methodNames != null) {
      if (__methodNames.contains("initialize")) { 
          __Minitialize = true;  
      }
      if (__methodNames.contains("close")) { 
          __Mclose = true;  
      }
      if (__methodNames.contains("setLanguage$java_lang_String")) { 
          __MsetLanguage$java_lang_String = true;  
      }
      if (__methodNames.contains("getTTSFromService$int$java_lang_String")) { 
          __MgetTTSFromService$int$java_lang_String = true;  
      }
      if (__methodNames.contains("getEngineIdentifiers")) { 
          __MgetEngineIdentifiers = true;  
      }
      if (__methodNames.contains("getLocalEngineIdentifiers")) { 
          __MgetLocalEngineIdentifiers = true;  
      }
      if (__methodNames.contains("getServerEngineIdentifiers")) { 
          __MgetServerEngineIdentifiers = true;  
      }
      if (__methodNames.contains("getEngineIdentifiersFromService$int")) { 
          __MgetEngineIdentifiersFromService$int = true;  
      }
      if (__methodNames.contains("isEngineAvailable$java_lang_String")) { 
          __MisEngineAvailable$java_lang_String = true;  
      }
      if (__methodNames.contains("selectTTS$java_lang_String")) { 
          __MselectTTS$java_lang_String = true;  
      }
      if (__methodNames.contains("getSelectedEngineIdentifier")) { 
          __MgetSelectedEngineIdentifier = true;  
      }
      if (__methodNames.contains("getLocalTTS$java_lang_String")) { 
          __MgetLocalTTS$java_lang_String = true;  
      }
      if (__methodNames.contains("getServerTTS$java_lang_String")) { 
          __MgetServerTTS$java_lang_String = true;  
      }
      if (__methodNames.contains("getVoiceIdentifiers")) { 
          __MgetVoiceIdentifiers = true;  
      }
      if (__methodNames.contains("filterVoiceIdentifiers$java_lang_String__")) { 
          __MfilterVoiceIdentifiers$java_lang_String__ = true;  
      }
      if (__methodNames.contains("isVoiceAvailable$java_lang_String")) { 
          __MisVoiceAvailable$java_lang_String = true;  
      }
      if (__methodNames.contains("selectVoice$java_lang_String")) { 
          __MselectVoice$java_lang_String = true;  
      }
      if (__methodNames.contains("getSelectedVoiceIdentifier")) { 
          __MgetSelectedVoiceIdentifier = true;  
      }
      if (__methodNames.contains("getVariantIdentifiers")) { 
          __MgetVariantIdentifiers = true;  
      }
      if (__methodNames.contains("isVariantAvailable$java_lang_String")) { 
          __MisVariantAvailable$java_lang_String = true;  
      }
      if (__methodNames.contains("selectVariant$java_lang_String")) { 
          __MselectVariant$java_lang_String = true;  
      }
      if (__methodNames.contains("getSelectedVariantIdentifier")) { 
          __MgetSelectedVariantIdentifier = true;  
      }
      if (__methodNames.contains("getPunctuationLevel")) { 
          __MgetPunctuationLevel = true;  
      }
      if (__methodNames.contains("setPunctuationLevel$java_lang_String")) { 
          __MsetPunctuationLevel$java_lang_String = true;  
      }
      if (__methodNames.contains("getCharCapitalIndicator")) { 
          __MgetCharCapitalIndicator = true;  
      }
      if (__methodNames.contains("setCharCapitalIndicator$java_lang_String")) { 
          __MsetCharCapitalIndicator$java_lang_String = true;  
      }
      if (__methodNames.contains("getCharCapitalIndicatorPitchLevel")) { 
          __MgetCharCapitalIndicatorPitchLevel = true;  
      }
      if (__methodNames.contains("setCharCapitalIndicatorPitchLevel$float")) { 
          __MsetCharCapitalIndicatorPitchLevel$float = true;  
      }
      if (__methodNames.contains("setSilenceBeforeMessage$int")) { 
          __MsetSilenceBeforeMessage$int = true;  
      }
      if (__methodNames.contains("getEngineFactoryProperty$java_lang_String$java_lang_String")) { 
          __MgetEngineFactoryProperty$java_lang_String$java_lang_String = true;  
      }
      if (__methodNames.contains("getLocalEngineFactoryProperty$java_lang_String")) { 
          __MgetLocalEngineFactoryProperty$java_lang_String = true;  
      }
      if (__methodNames.contains("getServerEngineFactoryProperty$java_lang_String")) { 
          __MgetServerEngineFactoryProperty$java_lang_String = true;  
      }
      if (__methodNames.contains("speak$java_lang_String")) { 
          __Mspeak$java_lang_String = true;  
      }
      if (__methodNames.contains("speakAlways$java_lang_String")) { 
          __MspeakAlways$java_lang_String = true;  
      }
      if (__methodNames.contains("speakAsync$java_lang_String")) { 
          __MspeakAsync$java_lang_String = true;  
      }
      if (__methodNames.contains("speakAsyncAlways$java_lang_String")) { 
          __MspeakAsyncAlways$java_lang_String = true;  
      }
      if (__methodNames.contains("waitForSpeech")) { 
          __MwaitForSpeech = true;  
      }
      if (__methodNames.contains("speakSpell$java_lang_String")) { 
          __MspeakSpell$java_lang_String = true;  
      }
      if (__methodNames.contains("cancel")) { 
          __Mcancel = true;  
      }
      if (__methodNames.contains("isCancelled")) { 
          __MisCancelled = true;  
      }
      if (__methodNames.contains("getSpeak")) { 
          __MgetSpeak = true;  
      }
      if (__methodNames.contains("setSpeak$boolean")) { 
          __MsetSpeak$boolean = true;  
      }
      if (__methodNames.contains("disableSetSpeakAndCancel$boolean")) { 
          __MdisableSetSpeakAndCancel$boolean = true;  
      }
      if (__methodNames.contains("disableSetSpeakAndCancel$boolean$boolean")) { 
          __MdisableSetSpeakAndCancel$boolean$boolean = true;  
      }
      if (__methodNames.contains("speakShutdownAndMute$java_lang_String")) { 
          __MspeakShutdownAndMute$java_lang_String = true;  
      }
      if (__methodNames.contains("muteFutureSpeak")) { 
          __MmuteFutureSpeak = true;  
      }
      if (__methodNames.contains("autoSetSpeak$boolean")) { 
          __MautoSetSpeak$boolean = true;  
      }
      if (__methodNames.contains("enableAutoSpeak$boolean")) { 
          __MenableAutoSpeak$boolean = true;  
      }
      if (__methodNames.contains("isAutoSpeakEnabled")) { 
          __MisAutoSpeakEnabled = true;  
      }
      if (__methodNames.contains("getVolume")) { 
          __MgetVolume = true;  
      }
      if (__methodNames.contains("setVolume$float")) { 
          __MsetVolume$float = true;  
      }
      if (__methodNames.contains("increaseVolume")) { 
          __MincreaseVolume = true;  
      }
      if (__methodNames.contains("reduceVolume")) { 
          __MreduceVolume = true;  
      }
      if (__methodNames.contains("getRate")) { 
          __MgetRate = true;  
      }
      if (__methodNames.contains("setRate$float")) { 
          __MsetRate$float = true;  
      }
      if (__methodNames.contains("increaseRate")) { 
          __MincreaseRate = true;  
      }
      if (__methodNames.contains("reduceRate")) { 
          __MreduceRate = true;  
      }
      if (__methodNames.contains("getRateBoost")) { 
          __MgetRateBoost = true;  
      }
      if (__methodNames.contains("setRateBoostMode$boolean")) { 
          __MsetRateBoostMode$boolean = true;  
      }
      if (__methodNames.contains("getPitch")) { 
          __MgetPitch = true;  
      }
      if (__methodNames.contains("setPitch$float")) { 
          __MsetPitch$float = true;  
      }
      if (__methodNames.contains("getTTS$int")) { 
          __MgetTTS$int = true;  
      }
      if (__methodNames.contains("start")) { 
          __Mstart = true;  
      }
      if (__methodNames.contains("stop")) { 
          __Mstop = true;  
      }
      if (__methodNames.contains("initializeSystem")) { 
          __MinitializeSystem = true;  
      }
      if (__methodNames.contains("loadSavedSpeech")) { 
          __MloadSavedSpeech = true;  
      }
      if (__methodNames.contains("loadDefaultSpeech")) { 
          __MloadDefaultSpeech = true;  
      }
      if (__methodNames.contains("loadSpeechParameters")) { 
          __MloadSpeechParameters = true;  
      }
      if (__methodNames.contains("saveSpeechParameters")) { 
          __MsaveSpeechParameters = true;  
      }
      if (__methodNames.contains("selectClientEngineVoice$java_lang_String$java_lang_String$java_lang_String")) { 
          __MselectClientEngineVoice$java_lang_String$java_lang_String$java_lang_String = true;  
      }
      if (__methodNames.contains("testParameters")) { 
          __MtestParameters = true;  
      }
    }
  }
  /**
   * Assigned once by _setInstanceManager; it stays null when the public constructor is used.
   */
  private InstanceManager __IM;
  /**
   * Returns the manager as the ComponentInstance that the Pojo interface requires.
   */
  public ComponentInstance getComponentInstance() { return __IM; }
// -- end Methods and fields injections ---
}
