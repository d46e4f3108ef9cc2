/*
 * Exposes a delayed-speech object through static methods, so callers without a component reference
 * can speak after a delay or cancel pending speech. Starting the component fetches that object
 * from the framework service into a static field shared by every instance, stores the bundle's
 * symbolic name, and records the start in the main library's watchdog and the log. Stopping clears
 * the field, after which the static calls do nothing. Field reads and writes, and the start and
 * stop calls, go through the instance manager only for the names that the manager registered.
 */
package main.hub;

import java.util.Set;

import log.tc.TCBasicLogger;

import main.bundle.service.SMainLibraryServiceInterface;
import main.services.SFrameworkServiceInterface;
import main.tts.SDelayedSpeechInterface;

import org.apache.felix.ipojo.ComponentInstance;
import org.apache.felix.ipojo.InstanceManager;
import org.apache.felix.ipojo.Pojo;
import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.Instantiate;
import org.apache.felix.ipojo.annotations.Invalidate;
import org.apache.felix.ipojo.annotations.Requires;
import org.apache.felix.ipojo.annotations.Validate;
import org.osgi.framework.BundleContext;

@Component
@Instantiate
public class SDelayedMilaVia implements Pojo  {

	/**
	 * Set only by the constructor that takes a manager; after the public constructor it stays
	 * null, so every managed flag stays false and the accessors use the plain fields.
	 */
	private InstanceManager instanceManager;

	private InstanceManager __IM;

	/**
	 * Static so the static client methods can reach it; it is null before start and after stop,
	 * and the client methods then do nothing.
	 */
	private static SDelayedSpeechInterface fDS = null;

	private BundleContext fBundleContext;

	private String						fBundleSymbolicName;		/** Symbolic name of the bundle using this hub */

	/**
	 * Injected requirement; doStart reaches the watchdog through it via
	 * getMainLibraryServiceField.
	 */
	@Requires
	private SMainLibraryServiceInterface fMainLibraryService;
	/**
	 * Injected requirement that supplies the delayed-speech object fetched in doStart.
	 */
	@Requires
	private SFrameworkServiceInterface 	fTCService;
	
	/***** Constructor *****/
	
	public SDelayedMilaVia(BundleContext bundleContext) {
		super();
		fBundleContext=bundleContext;
	}

	/**
	 * _setInstanceManager runs first so the managed flags are known before the context is stored;
	 * in the other order a managed context would be written to the plain field and never reach
	 * onSet.
	 */
	private SDelayedMilaVia(InstanceManager manager, BundleContext bundleContext) {
		_setInstanceManager(manager);
		setBundleContextField(bundleContext);
	}
	
	/***** Public static client access methods *****/
	
	public static void speak(final int milisec, final String speakString, final char startInternalCommandIdentifier,
			final char endInternalCommandIdentifier) {
		// The null check means a request made before start or after stop is dropped silently
		// instead of throwing.
		if (fDS != null) {
			fDS.speak(milisec, speakString, startInternalCommandIdentifier, endInternalCommandIdentifier);			
		}
	}

	public static void speak(final int milisec, final String speakString) {
		if (fDS != null) {
			fDS.speak(milisec, speakString);
		}
	}

	public static void conditionalCancelAndWait() {
		if (fDS != null) {
			fDS.conditionalCancelAndWait();
		}
	}

	/***** Managing (start/stop) life-cycle methods *****/
	
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "Required for hub implementation")
	@Validate
	private void doStart() {
		// The speech object is assigned first, so it is already reachable even if the watchdog or
		// logging steps below throw.
		fDS = getTCServiceField().getNewDelayedSpeech();
		// The name must be stored before the two calls below, which build their tag from it; for a
		// bundle named x the tag is "x: delayedSpeech".
		setBundleSymbolicNameField(getBundleContextField().getBundle().getSymbolicName());
		// Record the start in the bundle watchdog
		getMainLibraryServiceField().getWatchdog().record(getBundleSymbolicNameField() + ": delayedSpeech", "Hub started"); 
		TCBasicLogger.info(getBundleSymbolicNameField() + ": delayedSpeech", "Hub started");
	}
	
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "Required for hub implementation")
	@Invalidate
	private void doStop() {
		// Clearing the static reference disables the client methods; the tag below reuses the name
		// stored by doStart and reads "null: delayedSpeech" if start never ran.
		fDS = null;
		TCBasicLogger.info(getBundleSymbolicNameField() + ": delayedSpeech", "Hub stopped");
	}
	
	private void _setInstanceManager(InstanceManager manager) {
		// With a null manager every flag stays false, so the object keeps direct field access.
		if(manager == null){
			return;
		}
		instanceManager = manager;
		// Parse the dependency
		final Set<String> fields = instanceManager.getRegistredFields();
		 // Each flag is set only if the manager lists that exact field name; a field whose name is
		 // absent keeps direct access.
		 if (fields != null) {
             if (fields.contains("fBundleContext")) {
                 bundleContextManaged = true;
             }
             if (fields.contains("fBundleSymbolicName")) {
                 bundleSymbolicNameManaged = true;
             }
             if (fields.contains("fMainLibraryService")) {
                 mainLibraryServiceManaged = true;
             }
             if (fields.contains("fTCService")) {
                 tcServiceManaged = true;
             }
		 }
		 // parse the callbacks
		final Set<String> methods = instanceManager.getRegistredMethods();
		 if (methods != null) {
             // These flags decide whether start and stop report entry, exit and errors to the
             // manager.
             if (methods.contains("start")) {
                 startManaged = true;
             }
             if (methods.contains("stop")) {
                 stopManaged = true;
             }
		 }
	}
	
	/**
	 * Without a registered start callback doStart runs directly; otherwise the manager is told of
	 * entry and exit around it.
	 */
	public void start() {
		if (!startManaged) {
			doStart();
			return;
		}
		try {
			instanceManager.onEntry(this, "start", new Object[0]);
			doStart();
			instanceManager.onExit(this, "start", null);
		} catch (final Throwable t) {
			instanceManager.onError(this, "start", t);
			throw t;
		}
	}
	
	public void stop() {
		if (!stopManaged) {
			doStop();
			return;
		}
		try {
			instanceManager.onEntry(this, "stop", new Object[0]);
			doStop();
			instanceManager.onExit(this, "stop", null);
		} catch (final Throwable t) {
			instanceManager.onError(this, "stop", t);
			throw t;
		}
	}	
	

	@Override
	public ComponentInstance getComponentInstance() {
		// Null when no manager was supplied.
		return instanceManager;
	}


	/**
	 * Every accessor below follows this pattern: read the plain field unless its flag is set, then
	 * ask the manager through onGet with the field name and cast the result.
	 */
	BundleContext getBundleContextField() {
		if (!bundleContextManaged) {
			return fBundleContext;
		}
		return (BundleContext) instanceManager.onGet(this, "fBundleContext");
	}
	

	/**
	 * When the field is managed, the value goes to the manager through onSet and the plain field
	 * is left untouched.
	 */
	void setBundleContextField(BundleContext aFBundleContext) {
		if (!bundleContextManaged) {
			fBundleContext = aFBundleContext;
		} else {
			instanceManager.onSet(this, "fBundleContext", aFBundleContext);
		}
	}

	private boolean bundleContextManaged = false;

	String getBundleSymbolicNameField() {
		if (!bundleSymbolicNameManaged) {
			return fBundleSymbolicName;
		}
		return (String) instanceManager.onGet(this, "fBundleSymbolicName");
	}

	void setBundleSymbolicNameField(String aFBundleSymbolicName) {
		if (!bundleSymbolicNameManaged) {
			fBundleSymbolicName = aFBundleSymbolicName;
		} else {
			instanceManager.onSet(this, "fBundleSymbolicName", aFBundleSymbolicName);
		}
	}

	private boolean bundleSymbolicNameManaged = false;

	SMainLibraryServiceInterface getMainLibraryServiceField() {
		if (!mainLibraryServiceManaged) {
			return fMainLibraryService;
		}
		return (SMainLibraryServiceInterface) instanceManager.onGet(this, "fMainLibraryService");
	}

	void setMainLibraryServiceField(SMainLibraryServiceInterface aFMainLibraryService) {
		if (!mainLibraryServiceManaged) {
			fMainLibraryService = aFMainLibraryService;
		} else {
			instanceManager.onSet(this, "fMainLibraryService", aFMainLibraryService);
		}
	}

	private boolean mainLibraryServiceManaged = false;

	SFrameworkServiceInterface getTCServiceField() {
		if (!tcServiceManaged) {
			return fTCService;
		}
		return (SFrameworkServiceInterface) instanceManager.onGet(this, "fTCService");
	}

	void setTCServiceField(SFrameworkServiceInterface aFTCService) {
		if (!tcServiceManaged) {
			fTCService = aFTCService;
		} else {
			instanceManager.onSet(this, "fTCService", aFTCService);
		}
	}

	private boolean tcServiceManaged = false;

	private boolean startManaged = false;

	private boolean stopManaged = false;

}
