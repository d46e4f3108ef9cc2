/*
 * Provides a plugin service, published with the property garneVikPlugin=peldaDor, that builds a
 * collection object for a given collection identifier. On validation it installs the shared
 * backend of SLogOSGiTC from the bundle context and the required LogService, obtains a Commons
 * Logging Log, and records the start with the main library service's watchdog; on invalidation it
 * logs the stop. Every field is read and written through an accessor pair that uses the plain
 * field unless the InstanceManager registered that field, in which case onGet and onSet handle it.
 * Each public method likewise runs its Impl directly or between onEntry and onExit, with onError
 * on failure. Which path is taken is fixed by flags set once in setInstanceManager.
 */
package peldaDor.bundle;

import garneVik.bundle.service.SGarneVikLibraryServiceInterface;
import garneVik.plugin.SDaisyCollection;
import garneVik.plugin.SIndirectSingleCollection;
import garneVik.plugin.SSingleCollection;
import garneVik.plugin.SUniversalCollection;

import commons.logging.SLogOSGiTC;

import core.support.TCBundleConfig;

import extra.bundle.service.SExtraLibraryServiceInterface;

import java.util.Set;

import log.tc.TCBundleLogger;

import main.bundle.service.SMainLibraryServiceInterface;

import media.bundle.service.SMediaLibraryServiceInterface;
import media.connections.SCombinedCollectionException;
import media.connections.SCombinedCollectionInterface;
import media.services.SGarneVikPluginServiceInterface;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.felix.ipojo.ComponentInstance;
import org.apache.felix.ipojo.InstanceManager;
import org.apache.felix.ipojo.Pojo;
import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.Instantiate;
import org.apache.felix.ipojo.annotations.Invalidate;
import org.apache.felix.ipojo.annotations.Provides;
import org.apache.felix.ipojo.annotations.Requires;
import org.apache.felix.ipojo.annotations.ServiceProperty;
import org.apache.felix.ipojo.annotations.Validate;
import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogService;

@Component
@Instantiate
@Provides
public class SPeldaDorService implements SGarneVikPluginServiceInterface, Pojo {
	/**
	 * Null when the instance is built through the public constructor; then every interception flag
	 * stays false and all fields and methods use the direct path.
	 */
	private InstanceManager instanceManager;
	private InstanceManager __IM;
	/**
	 * Pattern shared by all accessors below: the Intercepted flag chooses between the plain field
	 * and the InstanceManager, which supplies or stores the value under the field's name given as
	 * a string; that string must match the name checked in setInstanceManager.
	 */
	BundleContext getBundleContext() {
		BundleContext _result = null;
		if (! bundleContextIntercepted) {
			 _result = fBundleContext; }
		else {
			_result = (BundleContext) instanceManager.onGet(this, "fBundleContext");
		}
		return _result;
	}
	
	void setBundleContext(BundleContext fBundleContext) {
		if (! bundleContextIntercepted) {
			this.fBundleContext = fBundleContext; }
		else {
			instanceManager.onSet(this, "fBundleContext", fBundleContext);
		}
	}
	
	private boolean bundleContextIntercepted;
	private BundleContext fBundleContext;
	
	Log getLog() {
		Log _result = null;
		if (! logIntercepted) {
			 _result = log; }
		else {
			_result = (Log) instanceManager.onGet(this, "log");
		}
		return _result;
	}
	
	void setLog(Log newLog) {
		if (! logIntercepted) {
			this.log = newLog; }
		else {
			instanceManager.onSet(this, "log", newLog);
		}
	}
	
	private boolean logIntercepted;
	private Log log;
	
	String getServiceType() {
		String _result = null;
		if (! serviceTypeIntercepted) {
			 _result = fServiceType; }
		else {
			_result = (String) instanceManager.onGet(this, "fServiceType");
		}
		return _result;
	}
	
	void setServiceType(String fServiceType) {
		if (! serviceTypeIntercepted) {
			this.fServiceType = fServiceType; }
		else {
			instanceManager.onSet(this, "fServiceType", fServiceType);
		}
	}
	
	private boolean serviceTypeIntercepted;
	/**
	 * The constructor also writes "peldaDor" into this field, the same value the annotation
	 * publishes.
	 */
	@ServiceProperty(name = "garneVikPlugin", value = "peldaDor")
	private String fServiceType;
	
	LogService getLogService() {
		LogService _result = null;
		if (! logServiceIntercepted) {
			 _result = fLogService; }
		else {
			_result = (LogService) instanceManager.onGet(this, "fLogService");
		}
		return _result;
	}
	
	void setLogService(LogService fLogService) {
		if (! logServiceIntercepted) {
			this.fLogService = fLogService; }
		else {
			instanceManager.onSet(this, "fLogService", fLogService);
		}
	}
	
	private boolean logServiceIntercepted;
	@Requires
	private LogService fLogService;
	
	SMainLibraryServiceInterface getMainLibraryService() {
		SMainLibraryServiceInterface _result = null;
		if (! mainLibraryServiceIntercepted) {
			 _result = fMainLibraryService; }
		else {
			_result = (SMainLibraryServiceInterface) instanceManager.onGet(this, "fMainLibraryService");
		}
		return _result;
	}
	
	void setMainLibraryService(SMainLibraryServiceInterface fMainLibraryService) {
		if (! mainLibraryServiceIntercepted) {
			this.fMainLibraryService = fMainLibraryService; }
		else {
			instanceManager.onSet(this, "fMainLibraryService", fMainLibraryService);
		}
	}
	
	private boolean mainLibraryServiceIntercepted;
	@Requires
	private SMainLibraryServiceInterface fMainLibraryService;
	
	SExtraLibraryServiceInterface getExtraLibraryService() {
		SExtraLibraryServiceInterface _result = null;
		if (! extraLibraryServiceIntercepted) {
			 _result = fExtraLibraryService; }
		else {
			_result = (SExtraLibraryServiceInterface) instanceManager.onGet(this, "fExtraLibraryService");
		}
		return _result;
	}
	
	void setExtraLibraryService(SExtraLibraryServiceInterface fExtraLibraryService) {
		if (! extraLibraryServiceIntercepted) {
			this.fExtraLibraryService = fExtraLibraryService; }
		else {
			instanceManager.onSet(this, "fExtraLibraryService", fExtraLibraryService);
		}
	}
	
	private boolean extraLibraryServiceIntercepted;
	@Requires
	private SExtraLibraryServiceInterface fExtraLibraryService;
	
	SMediaLibraryServiceInterface getMediaLibraryService() {
		SMediaLibraryServiceInterface _result = null;
		if (! mediaLibraryServiceIntercepted) {
			 _result = fMediaLibraryService; }
		else {
			_result = (SMediaLibraryServiceInterface) instanceManager.onGet(this, "fMediaLibraryService");
		}
		return _result;
	}
	
	void setMediaLibraryService(SMediaLibraryServiceInterface fMediaLibraryService) {
		if (! mediaLibraryServiceIntercepted) {
			this.fMediaLibraryService = fMediaLibraryService; }
		else {
			instanceManager.onSet(this, "fMediaLibraryService", fMediaLibraryService);
		}
	}
	
	private boolean mediaLibraryServiceIntercepted;
	@Requires
	private SMediaLibraryServiceInterface fMediaLibraryService;
	
	SGarneVikLibraryServiceInterface getGarneVikLibraryService() {
		SGarneVikLibraryServiceInterface _result = null;
		if (! garneVikLibraryServiceIntercepted) {
			 _result = fGarneVikLibraryService; }
		else {
			_result = (SGarneVikLibraryServiceInterface) instanceManager.onGet(this, "fGarneVikLibraryService");
		}
		return _result;
	}
	
	void setGarneVikLibraryService(SGarneVikLibraryServiceInterface fGarneVikLibraryService) {
		if (! garneVikLibraryServiceIntercepted) {
			this.fGarneVikLibraryService = fGarneVikLibraryService; }
		else {
			instanceManager.onSet(this, "fGarneVikLibraryService", fGarneVikLibraryService);
		}
	}
	
	private boolean garneVikLibraryServiceIntercepted;
	@Requires
	private SGarneVikLibraryServiceInterface fGarneVikLibraryService;
	
	/**
	 * Passing a null manager leaves all interception off, so this instance reads and writes its
	 * fields directly and getComponentInstance returns null.
	 */
	public SPeldaDorService(BundleContext context) {
		this(null, context);
	}
	
	private SPeldaDorService(InstanceManager manager, BundleContext context) {
		// Runs first so the interception flags are already set when the two setters below choose
		// their path.
		setInstanceManager(manager);
		setServiceType("peldaDor");
		setBundleContext(context);
	}
	
	public SCombinedCollectionInterface getCombinedCollection(String collectionIdentifier, TCBundleConfig bundleConfig, String mediaGroupIdentifier, String mediaTypeIdentifier, String mediaIdentifier, String sourcePath, String name, boolean justConstructed) throws SCombinedCollectionException {
		if (! getCombinedCollectionIntercepted) {
			return getCombinedCollectionImpl(collectionIdentifier, bundleConfig, mediaGroupIdentifier, mediaTypeIdentifier, mediaIdentifier, sourcePath, name, justConstructed);
		} else {
			try {
				// The key lists the method name and each parameter type, with dots replaced by
				// underscores and joined with $; it must equal the key tested in
				// setInstanceManager. The boolean is boxed because the arguments travel as an
				// Object array.
				instanceManager.onEntry(this, "getCombinedCollection$java_lang_String$core_support_TCBundleConfig$java_lang_String$java_lang_String$java_lang_String$java_lang_String$java_lang_String$boolean", new Object[] { collectionIdentifier,  bundleConfig,  mediaGroupIdentifier,  mediaTypeIdentifier,  mediaIdentifier,  sourcePath,  name,  new Boolean(justConstructed)});
				SCombinedCollectionInterface _result = getCombinedCollectionImpl(collectionIdentifier, bundleConfig, mediaGroupIdentifier, mediaTypeIdentifier, mediaIdentifier, sourcePath, name, justConstructed);
				instanceManager.onExit(this, "getCombinedCollection$java_lang_String$core_support_TCBundleConfig$java_lang_String$java_lang_String$java_lang_String$java_lang_String$java_lang_String$boolean",_result);
				return _result;
			} catch (Throwable e) {
				instanceManager.onError(this, "getCombinedCollection$java_lang_String$core_support_TCBundleConfig$java_lang_String$java_lang_String$java_lang_String$java_lang_String$java_lang_String$boolean",e);
				// onError sees the failure first, then the same throwable is rethrown unchanged to
				// the caller.
				throw e;
			}
		}
	}
	private boolean getCombinedCollectionIntercepted;
	
	private SCombinedCollectionInterface getCombinedCollectionImpl(
			String collectionIdentifier, 
			TCBundleConfig bundleConfig,
			String mediaGroupIdentifier, String mediaTypeIdentifier, String mediaIdentifier, 
			String sourcePath, String name, boolean justConstructed) 
		throws SCombinedCollectionException 
	{
		SCombinedCollectionInterface collection = null;

		try{
			// Identifiers are matched exactly and case-sensitively; any other identifier leaves
			// collection null and null is returned without logging. A null identifier throws
			// NullPointerException here, which the catch below turns into a logged error and a
			// null result.
			if (collectionIdentifier.equals("Daisy_1")) {
				collection = new SDaisyCollection(sourcePath, bundleConfig);
			} else if (collectionIdentifier.equals("Daisy_2")) {
				// Only the Daisy_2 form passes the media type and media identifiers; every other
				// branch uses just sourcePath and bundleConfig.
				collection = new SDaisyCollection(mediaTypeIdentifier, mediaIdentifier, sourcePath, bundleConfig);
			} else if (collectionIdentifier.equals("Single")) {
				collection = new SSingleCollection(sourcePath, bundleConfig);
			} else if (collectionIdentifier.equals("IndirectSingle")) {
				collection = new SIndirectSingleCollection(sourcePath, bundleConfig);
			} else if (collectionIdentifier.equals("Universal")) {
				collection = new SUniversalCollection(sourcePath, bundleConfig);
			}
		} catch (Exception ex){
			// Construction failures are not propagated: the error text goes to the Log obtained in
			// startImpl and the method returns null, so callers must check for null rather than
			// rely on SCombinedCollectionException.
			getLog().error("From getCombinedCollection method, can't create object:\n" +ex.toString());
		}
		return collection;
	}
	
	public void start() {
		if (! startIntercepted) {
			 startImpl(); }
		else {
			try {
				instanceManager.onEntry(this, "start", new Object[] { });
				startImpl();
				instanceManager.onExit(this, "start",null);
			} catch (Throwable e) {
				instanceManager.onError(this, "start",e);
				throw e;
			}
		}
	}
	private boolean startIntercepted;
	
	@Validate
	private void startImpl() {
		// Installed first because SLogOSGiTC methods dereference this shared backend; it is built
		// from the bundle context passed to the constructor and the required LogService.
		SLogOSGiTC.setLogger(new TCBundleLogger(getBundleContext(), getLogService()));
		setLog(LogFactory.getLog(SPeldaDorService.class));
		// Records the start with the main library service's watchdog under the same plugin name
		// used for the service property.
		getMainLibraryService().getWatchdog().record(getBundleContext(), "peldaDor", "Service started");
		getLog().info("Service started");
	}
	
	public void stop() {
		if (! stopIntercepted) {
			 stopImpl(); }
		else {
			try {
				instanceManager.onEntry(this, "stop", new Object[] { });
				stopImpl();
				instanceManager.onExit(this, "stop",null);
			} catch (Throwable e) {
				instanceManager.onError(this, "stop",e);
				throw e;
			}
		}
	}
	private boolean stopIntercepted;
	
	@Invalidate
	private void stopImpl() {
		// Relies on the Log obtained in startImpl, so it assumes validation ran first.
		getLog().info("Service stopped");
	}
	
	private void setInstanceManager(InstanceManager manager) {
		// A null manager returns at once, leaving every flag false and instanceManager null.
		if (manager == null) { return; }
		instanceManager = manager;
		// Each field the manager registered switches that field's accessors to onGet and onSet; a
		// null set leaves all fields direct. The names must match the strings used in the
		// accessors.
		Set registredFields = instanceManager.getRegistredFields();
		if (registredFields != null) {
			if (registredFields.contains("fBundleContext")) {
				bundleContextIntercepted = true;
			}
			if (registredFields.contains("fGarneVikLibraryService")) {
				garneVikLibraryServiceIntercepted = true;
			}
			if (registredFields.contains("fExtraLibraryService")) {
				extraLibraryServiceIntercepted = true;
			}
			if (registredFields.contains("fLogService")) {
				logServiceIntercepted = true;
			}
			if (registredFields.contains("fMainLibraryService")) {
				mainLibraryServiceIntercepted = true;
			}
			if (registredFields.contains("fMediaLibraryService")) {
				mediaLibraryServiceIntercepted = true;
			}
			if (registredFields.contains("fServiceType")) {
				serviceTypeIntercepted = true;
			}
			if (registredFields.contains("log")) {
				logIntercepted = true;
			}
		}
		// Registered method keys switch the matching public method to the onEntry, onExit and
		// onError wrapper; a null set leaves all methods direct.
		Set registredMethods = instanceManager.getRegistredMethods();
		if (registredMethods != null) {
			if (registredMethods.contains("getCombinedCollection$java_lang_String$core_support_TCBundleConfig$java_lang_String$java_lang_String$java_lang_String$java_lang_String$java_lang_String$boolean")) {
				getCombinedCollectionIntercepted = true;
			}
			if (registredMethods.contains("start")) {
				startIntercepted = true;
			}
			if (registredMethods.contains("stop")) {
				stopIntercepted = true;
			}
		}
	}
	
	/**
	 * Returns the manager given at construction, or null when the public constructor was used.
	 */
	public ComponentInstance getComponentInstance() { return instanceManager; }
}
