/*
 * Exposes the text-to-speech service to callers through static methods by keeping the service
 * bound to one component instance in a static field. The start step copies the injected service
 * into that static field and records the start with the watchdog and the logger; the stop step
 * clears it. Between those steps each static method forwards its arguments to the service and
 * returns its result; outside them it does nothing or returns a fixed fallback. Field access and
 * the start and stop methods go through an instance manager when one is supplied and has
 * registered that field or method; otherwise they use the plain fields directly.
 */
package selbeMex.hub;

import core.bundle.service.TCCoreLibraryServiceInterface;

import java.util.Set;

import log.tc.TCBasicLogger;

import org.apache.felix.ipojo.ComponentInstance;
import org.apache.felix.ipojo.InstanceManager;
import org.apache.felix.ipojo.Pojo;
import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.Instantiate;
import org.apache.felix.ipojo.annotations.Invalidate;
import org.apache.felix.ipojo.annotations.Requires;
import org.apache.felix.ipojo.annotations.Validate;
import org.osgi.framework.BundleContext;

import selbeMex.bundle.service.TCTTSServiceInterface;

/**
 * Defines a hub for the TTS bundle. The static methods delegate to the bound
 * TTS service; without one they do nothing or return a default value.
 */
@Component
public class TCTTSHub implements Pojo {

	/**
	 * The Speech controller bundle context.
	 */
	private BundleContext fBundleContext;

	/**
	 * The Speech controller bundle symbolic name.
	 */
	private String fBundleSymbolicName;

	/**
	 * Any core library service provider instance.
	 */
	@Requires
	private TCCoreLibraryServiceInterface fCoreLibraryService;
	
	/**
	 * Any TCTTS service provider instance.
	 */
	@Requires
	private TCTTSServiceInterface fTTSService;

	/**
	 * TTS service.
	 */
	private static TCTTSServiceInterface fTTS = null;

	/**
	 * The instance manager.
	 */
	private InstanceManager instanceManager;
	private InstanceManager __IM;

	/**
	 * Creates the hub without an instance manager, so setInstanceManager returns early, every
	 * managed flag stays false, and all accessors read and write the plain fields.
	 */
	public TCTTSHub(BundleContext aBundleContext) {
		this(null, aBundleContext);
	}

	/**
	 * The instance manager is set before the bundle context so that, when the manager has
	 * registered fBundleContext, the flag is already true and the context goes to the manager's
	 * onSet rather than the plain field.
	 */
	private TCTTSHub(InstanceManager aManager, BundleContext aBundleContext) {
		super();
		setInstanceManager(aManager);
		setBundleContextField(aBundleContext);
	}

	/**
	 * Each managed flag defaults to false and becomes true only in setInstanceManager, when the
	 * manager lists the matching field name.
	 */
	private boolean bundleContextManaged;

	private boolean bundleSymbolicNameManaged;

	private boolean coreLibraryServiceManaged;

	private boolean ttsServiceManaged;

	/**
	 * Reads the plain field unless the manager has registered it, in which case the manager's
	 * onGet supplies the value; the other three accessor pairs below follow the same pattern.
	 */
	BundleContext getBundleContextField() {
		if (!bundleContextManaged)
			return fBundleContext;
		else
			return (BundleContext) instanceManager.onGet(this, "fBundleContext");
	}

	/**
	 * When the field is managed, the value is handed to onSet and the plain field here is left
	 * unchanged.
	 */
	void setBundleContextField(BundleContext aBundleContext) {
		if (!bundleContextManaged)
			fBundleContext = aBundleContext;
		else
			instanceManager.onSet(this, "fBundleContext", aBundleContext);
	}

	String getBundleSymbolicNameField() {
		if (!bundleSymbolicNameManaged)
			return fBundleSymbolicName;
		else
			return (String) instanceManager.onGet(this, "fBundleSymbolicName");
	}

	void setBundleSymbolicNameField(String aBundleSymbolicName) {
		if (!bundleSymbolicNameManaged)
			fBundleSymbolicName = aBundleSymbolicName;
		else
			instanceManager.onSet(this, "fBundleSymbolicName", aBundleSymbolicName);
	}

	TCCoreLibraryServiceInterface getCoreLibraryServiceField() {
		if (!coreLibraryServiceManaged)
			return fCoreLibraryService;
		else
			return (TCCoreLibraryServiceInterface) instanceManager.onGet(this, "fCoreLibraryService");
	}

	void setCoreLibraryServiceField(TCCoreLibraryServiceInterface aCoreLibraryService) {
		if (!coreLibraryServiceManaged)
			fCoreLibraryService = aCoreLibraryService;
		else
			instanceManager.onSet(this, "fCoreLibraryService", aCoreLibraryService);
	}

	/**
	 * The injected service read here is what doStart copies into the static fTTS used by every
	 * static delegate.
	 */
	TCTTSServiceInterface getTTSServiceField() {
		if (!ttsServiceManaged)
			return fTTSService;
		else
			return (TCTTSServiceInterface) instanceManager.onGet(this, "fTTSService");
	}

	void setTTSServiceField(TCTTSServiceInterface aTTSService) {
		if (!ttsServiceManaged)
			fTTSService = aTTSService;
		else
			instanceManager.onSet(this, "fTTSService", aTTSService);
	}

	/**
	 * Initialize the TTS.
	 */
	public static void initialize() {

		// Every static delegate guards on fTTS, which is null before doStart and after doStop; in
		// that window calls are ignored.
		if (fTTS != null) {
			fTTS.initialize();
		}
	}

	/**
	 * Close the TTS.
	 */
	public static void close() {

		if (fTTS != null) {
			fTTS.close();
		}
	}

	public static void setLanguage(String aLanguage) {

		if (fTTS != null) {
			fTTS.setLanguage(aLanguage);
		}
	}

	public static String[] getEngineIdentifiers() {

		if (fTTS != null) {
			// Without a bound service this returns null rather than an empty array, so callers
			// must check for null before iterating.
			return fTTS.getEngineIdentifiers();
		} else
			return null;
	}

	public static boolean selectTTS(String aTTSIdentifier) {

		if (fTTS != null) {
			return fTTS.selectTTS(aTTSIdentifier);
		} else
			return false;
	}

	public static String getSelectedEngineIdentifier() {

		if (fTTS != null) {
			return fTTS.getSelectedEngineIdentifier();
		} else
			return null;
	}

	public static String[] getVoiceIdentifiers() {

		if (fTTS != null) {
			return fTTS.getVoiceIdentifiers();
		} else
			return null;
	}

	public static boolean selectVoice(String aVoiceIdentifier) {

		if (fTTS != null) {
			return fTTS.selectVoice(aVoiceIdentifier);
		} else
			return false;
	}

	public static String getSelectedVoiceIdentifier() {

		if (fTTS != null) {
			return fTTS.getSelectedVoiceIdentifier();
		} else
			return null;
	}

	public static String[] getVariantIdentifiers() {

		if (fTTS != null) {
			return fTTS.getVariantIdentifiers();
		} else
			return null;
	}

	public static boolean selectVariant(String aVariantIdentifier) {

		if (fTTS != null) {
			return fTTS.selectVariant(aVariantIdentifier);
		} else
			return false;
	}

	public static String getSelectedVariantIdentifier() {

		if (fTTS != null) {
			return fTTS.getSelectedVariantIdentifier();
		} else
			return null;
	}

	public static String getPunctuationLevel() {

		if (fTTS != null) {
			return fTTS.getPunctuationLevel();
		} else
			return null;
	}

	public static boolean setPunctuationLevel(String aPunctuationLevel) {

		if (fTTS != null) {
			return fTTS.setPunctuationLevel(aPunctuationLevel);
		} else
			return false;
	}

	public static String getCharCapitalIndicator() {

		if (fTTS != null) {
			return fTTS.getCharCapitalIndicator();
		} else
			return null;
	}

	public static boolean setCharCapitalIndicator(String aCharCapitalIndicator) {

		if (fTTS != null) {
			return fTTS.setCharCapitalIndicator(aCharCapitalIndicator);
		} else
			return false;
	}

	public static float getCharCapitalIndicatorPitchLevel() {

		// Falls back to 30.0 when unbound; a caller cannot tell this from a real pitch level of
		// 30.
		if (fTTS != null) {
			return fTTS.getCharCapitalIndicatorPitchLevel();
		} else
			return 30.0f;
	}

	public static boolean setCharCapitalIndicatorPitchLevel(float aCharCapitalIndicatorPitchLevel) {

		if (fTTS != null) {
			return fTTS.setCharCapitalIndicatorPitchLevel(aCharCapitalIndicatorPitchLevel);
		} else
			return false;
	}

	public static boolean setSilenceBeforeMessage(int aTime) {

		if (fTTS != null) {
			return fTTS.setSilenceBeforeMessage(aTime);
		} else
			return false;
	}

	public static String getEngineFactoryProperty(String aTTSIdentifier, String aProperty) {

		if (fTTS != null) {
			return fTTS.getEngineFactoryProperty(aTTSIdentifier, aProperty);
		} else
			return null;
	}

	public static boolean saveSpeechParameters() {

		// Reports false when unbound, so nothing is saved.
		if (fTTS != null) {
			return fTTS.saveSpeechParameters();
		} else
			return false;
	}

	public static void speak(String aMessage) {

		if (fTTS != null) {
			// With no bound service the message is dropped silently.
			fTTS.speak(aMessage);
		}
	}

	public static void speakAlways(String aMessage) {

		if (fTTS != null) {
			fTTS.speakAlways(aMessage);
		}
	}

	public static void speakAsync(String aMessage) {
		
		if (fTTS != null) {
			fTTS.speakAsync(aMessage);
		}
	}

	public static void speakAsyncAlways(String aMessage) {
		
		if (fTTS != null) {
			fTTS.speakAsyncAlways(aMessage);
		}
	}
	
	public static void waitForSpeech() {
		
		if (fTTS != null) {
			// Returns at once when unbound, since nothing was queued through a service.
			fTTS.waitForSpeech();
		}
	}
	
	public static void speakSpell(String aToSpell) {

		if (fTTS != null) {
			fTTS.speakSpell(aToSpell);
		}
	}

	public static void cancel() {

		if (fTTS != null) {
			fTTS.cancel();
		}
	}

	public static boolean isCancelled() {

		if (fTTS != null) {
			// Reports false when unbound, the same answer as a service that was never cancelled.
			return fTTS.isCancelled();
		} else
			return false;
	}

	public static boolean getSpeak() {

		if (fTTS != null) {
			return fTTS.getSpeak();
		} else
			return false;
	}

	public static void setSpeak(boolean aValue) {

		if (fTTS != null) {
			fTTS.setSpeak(aValue);
		}
	}

	public static void disableSetSpeakAndCancel(boolean aShouldBeLasting) {

		if (fTTS != null) {
			fTTS.disableSetSpeakAndCancel(aShouldBeLasting);
		}
	}

	public static void disableSetSpeakAndCancel(boolean aShouldBeLasting, boolean aShouldSave) {

		if (fTTS != null) {
			fTTS.disableSetSpeakAndCancel(aShouldBeLasting, aShouldSave);
		}
	}

	public static void speakShutdownAndMute(String aMessage) {

		if (fTTS != null) {
			fTTS.speakShutdownAndMute(aMessage);
		}
	}

	public static void muteFutureSpeak() {

		if (fTTS != null) {
			fTTS.muteFutureSpeak();
		}
	}

	public static void autoSetSpeak(boolean aValue) {

		if (fTTS != null) {
			fTTS.autoSetSpeak(aValue);
		}
	}

	public static void enableAutoSpeak(boolean aToggle) {

		if (fTTS != null) {
			fTTS.enableAutoSpeak(aToggle);
		}
	}

	public static boolean isAutoSpeakEnabled() {

		if (fTTS != null) {
			return fTTS.isAutoSpeakEnabled();
		} else
			return false;
	}

	public static float getVolume() {

		if (fTTS != null) {
			// Falls back to 100.0, the top of the 0 to 100 volume range.
			return fTTS.getVolume();
		} else
			return 100.0f;
	}

	public static boolean setVolume(float aVolume) {

		if (fTTS != null) {
			return fTTS.setVolume(aVolume);
		} else
			return false;
	}

	public static void increaseVolume() {

		if (fTTS != null) {
			fTTS.increaseVolume();
		}
	}

	public static void reduceVolume() {

		if (fTTS != null) {
			fTTS.reduceVolume();
		}
	}

	public static float getRate() {

		if (fTTS != null) {
			// Falls back to 0.0 when unbound.
			return fTTS.getRate();
		} else
			return 0.0f;
	}

	public static boolean setRate(float aNewRate) {

		if (fTTS != null) {
			return fTTS.setRate(aNewRate);
		} else
			return false;
	}

	public static void increaseRate() {

		if (fTTS != null) {
			fTTS.increaseRate();
		}
	}

	public static void reduceRate() {

		if (fTTS != null) {
			fTTS.reduceRate();
		}
	}

	public static boolean getRateBoost() {

		if (fTTS != null) {
			return fTTS.getRateBoost();
		} else
			return false;
	}

	public static boolean setRateBoostMode(boolean aNewRateBoostMode) {

		if (fTTS != null) {
			return fTTS.setRateBoostMode(aNewRateBoostMode);
		} else
			return false;
	}

	public static float getPitch() {

		if (fTTS != null) {
			// Falls back to 0.0 when unbound.
			return fTTS.getPitch();
		} else
			return 0.0f;
	}

	public static boolean setPitch(float aTryPitch) {

		if (fTTS != null) {
			return fTTS.setPitch(aTryPitch);
		} else
			return false;
	}

	/**
	 * Start the service.
	 */
	@Validate
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "Required for hub implementation")
	private void doStart() {
		// The service is published to the static field first, so the static delegates start
		// forwarding even if one of the logging steps below throws.
		fTTS = getTTSServiceField();
		// The symbolic name is stored before the next two lines because both build their tag from
		// it; a bundle named X yields the tag "X: tts".
		setBundleSymbolicNameField(this.getBundleContextField().getBundle().getSymbolicName());
		// Needs both the bundle context and the core library service to be non-null here; either
		// being null throws a NullPointerException out of doStart.
		getCoreLibraryServiceField().getWatchdog().record(getBundleSymbolicNameField() + ": tts",
				"Hub started");
		TCBasicLogger.info(getBundleSymbolicNameField() + ": tts", "Hub started");
	}

	/**
	 * @see org.apache.felix.ipojo.Pojo#getComponentInstance()
	 */
	@Override
	public ComponentInstance getComponentInstance() {
		// Returns null for a hub built through the public constructor, because setInstanceManager
		// never assigns the field then.
		return instanceManager;
	}

	/**
	 * Stop the service.
	 */
	@Invalidate
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "Required for hub implementation")
	private void doStop() {
		// Clearing the static reference sends every static delegate to its fallback; the log tag
		// reuses the symbolic name stored by doStart.
		fTTS = null;
		TCBasicLogger.info(getBundleSymbolicNameField() + ": tts", "Hub stopped");
	}

	/**
	 * True if the instance manager intercepts the 'start' method.
	 */
	private boolean startManaged;

	/**
	 * Without interception start simply runs doStart; with it, the manager is told on entry, on
	 * exit, and on any error before that error is rethrown.
	 */
	public void start() {
		if (!startManaged) {
			doStart();
			return;
		}
		try {
			// The argument array is empty because start takes no parameters.
			instanceManager.onEntry(this, "start", new Object[] {});
			doStart();
			instanceManager.onExit(this, "start", null);
		}
		 catch (Throwable throwable) {
			instanceManager.onError(this, "start", throwable);
			// The original throwable is rethrown after notifying the manager so the caller still
			// sees the failure.
			throw throwable;
		}

	}

	/**
	 * True if the instance manager intercepts the 'stop' method.
	 */
	private boolean stopManaged;

	/**
	 * Mirrors start: doStop runs directly unless the manager intercepts stop.
	 */
	public void stop() {

		if (!stopManaged) {
			doStop();
			return;
		}

		try {
			instanceManager.onEntry(this, "stop", new Object[] {});
			doStop();
			instanceManager.onExit(this, "stop", null);
		}
		 catch (Throwable throwable) {
			instanceManager.onError(this, "stop", throwable);
			throw throwable;
		}

	}

	/**
	 * Set the new instance manager to the pojo.
	 * 
	 * @param aInstanceManager
	 *            The new instance manager.
	 */
	private void setInstanceManager(InstanceManager aInstanceManager) {

		// A null manager leaves instanceManager unset and every flag false, the path the public
		// constructor takes.
		if (aInstanceManager == null) {
			return;
		}
		instanceManager = aInstanceManager;

		// Managed fields
		// --------------
		Set registredFields = instanceManager.getRegistredFields();
		// A null set of registered fields leaves all four field flags false, so every accessor
		// keeps using the plain fields.
		if (registredFields != null) {
			if (registredFields.contains("fBundleContext")) {
				bundleContextManaged = true;
			}
			if (registredFields.contains("fBundleSymbolicName")) {
				bundleSymbolicNameManaged = true;
			}
			if (registredFields.contains("fCoreLibraryService")) {
				coreLibraryServiceManaged = true;
			}
			if (registredFields.contains("fTTSService")) {
				ttsServiceManaged = true;
			}
		}

		// Managed methods
		// ---------------
		Set registredMethods = instanceManager.getRegistredMethods();
		// Only "start" and "stop" are checked, so no other method is wrapped with onEntry and
		// onExit here.
		if (registredMethods != null) {
			if (registredMethods.contains("start")) {
				startManaged = true;
			}
			if (registredMethods.contains("stop")) {
				stopManaged = true;
			}
		}

	}

}
