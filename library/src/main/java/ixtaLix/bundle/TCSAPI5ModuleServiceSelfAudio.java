/*
 * Provides a text-to-speech module service for the SAPI 5 self-audio connector. It offers an
 * availability check, a lazily built engine, a map of client modules keyed by module type, and a
 * fixed set of properties. Each public operation and each field access is split into a thin
 * wrapper and an implementation: when an InstanceManager supplied at construction registered that
 * name, the wrapper reports entry, exit or error to it, and field reads and writes go through its
 * onGet and onSet. startImpl must run before anything that logs, since it creates the logger the
 * other methods write to. stop calls closeTTS, which releases the engine and empties the module
 * map.
 */
package ixtaLix.bundle;

import core.bundle.service.TCCoreLibraryServiceInterface;
import core.utilities.StackTrace;

import java.util.HashMap;
import java.util.Map;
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
import org.apache.felix.ipojo.annotations.ServiceProperty;
import org.apache.felix.ipojo.annotations.Validate;
import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogService;

import sh.connections.SHEngineInterface;
import sh.connections.SHModuleInterface;
import sh.connector.sapi5Common.SHConnectorSAPI5AdaptorSelfAudio;
import sh.engine.SHEngineFilterAdaptor;
import sh.services.SHTTSModuleServiceInterface;
import sh.settings.SHEngineParameters;

/**
 * The OSGi bundle type SAPI 5  Local SelfAudio  TTS module. 
 */

/* 
 * 	the @Component annotation asks iPojo to make a Component Type, that is tells 
 * 	iPojo to make a bundle management object around this class.
 *  Having a component means that iPojo get to call the constructor 
 *  and importantly the start and stop method implementations
 */
@Component
@Instantiate
@Provides
public class TCSAPI5ModuleServiceSelfAudio implements SHTTSModuleServiceInterface, Pojo {
	/**
	 * Create this single instance of <CODE>SHTTSModuleServiceInterface</CODE> interface implementation.
	 */
	public TCSAPI5ModuleServiceSelfAudio( BundleContext bundleContext ) {
		// The public constructor passes no instance manager, so every interception flag stays
		// false and all accessors below read and write the plain fields.
		this(null, bundleContext);
	}// constructor

	/**
	 * Create the instance, registering the iPojo instance manager if there is one.
	 */
	private TCSAPI5ModuleServiceSelfAudio( InstanceManager _instanceManager, BundleContext bundleContext ) {
		// The manager has to be installed first because it sets the interception flags; the three
		// setters that follow then route their values through onSet for any field it registered,
		// instead of writing the field directly.
		this.setInstanceManager(_instanceManager);
		this.setFServiceType("sapi5c");
		this.setFBundleContext(bundleContext);
		// The map starts empty; setTTSModule fills it and closeTTS clears it.
		this.setFModuleMap(new HashMap<String, SHModuleInterface>());	
	}// constructor

	/** Map (by serviceType) to module implementations	 */
	private Map<String,SHModuleInterface> fModuleMap;
	/** Module engine interface connecting to SAPI */
	private SHEngineInterface             fEngine;
	
	/**
	 * The iPojo instance manager intercepting field and method access, null when the
	 * instance is not managed.
	 */
	private InstanceManager instanceManager;
	private InstanceManager __IM;
	/**
	 * Each flag named after a field stays false unless setInstanceManager found that field
	 * registered, and the matching getter and setter test it on every access.
	 */
	private boolean logIntercepted ;
	/** The unique log for this module  */
	private CascadingLoggerInterface log;

	private boolean fBundleContextIntercepted ;
	/** The local bundle context  */
	private BundleContext fBundleContext;

	private boolean fEngineIntercepted ;

	private boolean fModuleMapIntercepted ;

	private boolean fServiceTypeIntercepted ;
	/**
	 * The universal service name this bundle will provide, represents the TTS service that this module 
	 * provides.
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value="URF_UNREAD_FIELD",justification="Used by iPojo")	
	@ServiceProperty(name="TTS",value="sapi5c")
	private String fServiceType;

	private boolean fLogServiceIntercepted ;

	/** The log Service */
	@Requires
	private LogService fLogService;

	private boolean fCoreLibraryServiceIntercepted ;

	/** Core library services  */
	@Requires
	private TCCoreLibraryServiceInterface fCoreLibraryService;



	/* (non-Javadoc)
	 * @see sh.services.SHTTSModuleServiceInterface#getTTSEngineConnectorIdentifier()
	 */
	@Override
	public String getTTSEngineConnectorIdentifier() {
		// When this method is not registered, the wrapper calls the implementation directly.
		// Otherwise it brackets the call with onEntry and onExit, passing the result to onExit; on
		// any Throwable it calls onError and rethrows the same object, so callers see the original
		// exception. The other public wrappers follow this pattern.
		if( !this.getTTSEngineConnectorIdentifierIntercepted )
			return getTTSEngineConnectorIdentifierImpl();
		
		try {
			this.instanceManager.onEntry(this, "getTTSEngineConnectorIdentifier", new Object[0]);
			String identifier = getTTSEngineConnectorIdentifierImpl();
			this.instanceManager.onExit(this, "getTTSEngineConnectorIdentifier", identifier);
			return identifier;
		}
		catch( Throwable e ) {
			this.instanceManager.onError(this, "getTTSEngineConnectorIdentifier", e);
			throw e;
		}
	}
	
	/** Execution implementation of getTTSEngineConnectorIdentifier */
	private String getTTSEngineConnectorIdentifierImpl() {
		// The identifier is a constant and equals the value the constructor gives fServiceType.
		return "sapi5c";
	}
	
	
	@Override
	public boolean isAvailable() {
		if( !this.isAvailableIntercepted )
			return isAvailableImpl();
		
		try {
			this.instanceManager.onEntry(this, "isAvailable", new Object[0]);
			boolean available = isAvailableImpl();
			// The boolean result is boxed because onExit takes an Object.
			this.instanceManager.onExit(this, "isAvailable", new Boolean(available));
			return available;
		}
		catch( Throwable e ) {
			this.instanceManager.onError(this, "isAvailable", e);
			throw e;
		}
	}
	
	
	/** Execution implementation of isAvailable */
	private boolean isAvailableImpl() {
		// Both checks must pass: the connector must report itself usable, and the shared engine
		// parameters must list an engine for protocol "com.sapi5c" version "1.0". If the connector
		// check fails, the parameters are never consulted.
		if(SHConnectorSAPI5AdaptorSelfAudio.isAvailable(this.getLog())) {
			// 	the engine parameters must also report an engine supporting the protocol
			return SHEngineParameters.getInstance(this.getLog()).areEnginesSupportingProtocolAvailable("com.sapi5c", 
					"1.0" );
	 
		}else{
			return false;
		}
	}
	

	@Override
	public SHEngineInterface getTTSEngine() {
		if( !this.getTTSEngineIntercepted )
			return getTTSEngineImpl();
		
		try {
			this.instanceManager.onEntry(this, "getTTSEngine", new Object[0]);
			SHEngineInterface engine = getTTSEngineImpl();
			this.instanceManager.onExit(this, "getTTSEngine", engine);
			return engine;
		}
		catch( Throwable e ) {
			this.instanceManager.onError(this, "getTTSEngine", e);
			throw e;
		}
	}
	

	/** Execution implementation of getTTSEngine */
	private SHEngineInterface getTTSEngineImpl() {
		// The engine is built once and cached, so repeated calls return the same object until
		// closeTTS sets the field back to null.
		if( this.getFEngine() != null ) {
			return this.getFEngine();
		}
		
		String msg;
		try {
			// The connector is wrapped in a filter adaptor that shares the same logger, and the
			// field is assigned only if both constructors succeed.
			this.setFEngine(new SHEngineFilterAdaptor(new SHConnectorSAPI5AdaptorSelfAudio(getLog()), getLog()));
		} 
		catch( Exception ex ) {
			msg = "Error, cannot create engine connector sapi5c:" + "\n" +StackTrace.stackToString( ex );
			this.getLog().error(msg);
			// On failure the field stays null and the caller gets null, so the next call tries to
			// build the engine again.
			return null; 	
		}
		return getFEngine();
	}
	

	@Override
	public void setTTSModule(String moduleType, SHModuleInterface module) {
		if( !this.setTTSModuleIntercepted ) {
			setTTSModuleImpl(moduleType, module);
			return;
		}
		
		try {
			this.instanceManager.onEntry(this, "setTTSModule$java_lang_String$sh_connections_SHModuleInterface",
					new Object[] { moduleType, module });
			setTTSModuleImpl(moduleType, module);
			this.instanceManager.onExit(this, "setTTSModule$java_lang_String$sh_connections_SHModuleInterface", null);
		}
		catch( Throwable e ) {
			this.instanceManager.onError(this, "setTTSModule$java_lang_String$sh_connections_SHModuleInterface", e);
			throw e;
		}
	}
	

	/** Execution implementation of setTTSModule */
	private void setTTSModuleImpl(String moduleType, SHModuleInterface module) {		
		// A second call with the same module type replaces the earlier module; the HashMap created
		// in the constructor also accepts a null type as a key.
		this.getFModuleMap().put(moduleType, module);
	}
	

	@Override
	public SHModuleInterface getTTSModule(String moduleType) {
		if( !this.getTTSModuleIntercepted )
			return getTTSModuleImpl(moduleType);
		
		try {
			this.instanceManager.onEntry(this, "getTTSModule$java_lang_String", new Object[] { moduleType });
			SHModuleInterface module = getTTSModuleImpl(moduleType);
			this.instanceManager.onExit(this, "getTTSModule$java_lang_String", module);
			return module;
		}
		catch( Throwable e ) {
			this.instanceManager.onError(this, "getTTSModule$java_lang_String", e);
			throw e;
		}
	}
	

	/** Execution implementation of getTTSModule */
	private SHModuleInterface getTTSModuleImpl(String moduleType) {
		// Returns null for a type that was never set, or after closeTTS has cleared the map; the
		// cast is needed because the accessor returns a raw Map.
		return (SHModuleInterface) this.getFModuleMap().get(moduleType);
	}
	

	@Override
	public String getProperty(String key) {
		if( !this.getPropertyIntercepted )
			return getPropertyImpl(key);
		
		try {
			this.instanceManager.onEntry(this, "getProperty$java_lang_String", new Object[] { key });
			String value = getPropertyImpl(key);
			this.instanceManager.onExit(this, "getProperty$java_lang_String", value);
			return value;
		}
		catch( Throwable e ) {
			this.instanceManager.onError(this, "getProperty$java_lang_String", e);
			throw e;
		}
	}
	

	/** Execution implementation of getProperty */
	private String getPropertyImpl(String key) {
		// Only three keys are answered, each with a fixed value; a null or any other key yields
		// null, which the two-argument form turns into its default.
		if (key == null ) {
			return null;
		} else if (key.equals("service.tts.use")) {
			return "universal";
		} else if (key.equals("service.tts.client.module.type")) {
			return "complete";
		} else if (key.equals("engine.connector.supports.multi.engines")) {
			return "false";
		} else {
			//no other properties supported via this mode
			return null;
		}

	}
	

	@Override
	public String getProperty(String key, String defaultValue) {
		if( !this.getPropertyWithDefaultIntercepted )
			return getPropertyWithDefaultImpl(key,defaultValue);
		
		try {
			this.instanceManager.onEntry(this, "getProperty$java_lang_String$java_lang_String",
					new Object[] { key, defaultValue });
			String value = getPropertyWithDefaultImpl(key,defaultValue);
			this.instanceManager.onExit(this, "getProperty$java_lang_String$java_lang_String", value);
			return value;
		}
		catch( Throwable e ) {
			this.instanceManager.onError(this, "getProperty$java_lang_String$java_lang_String", e);
			throw e;
		}
	}
	

	/** Execution implementation of getProperty */
	private String getPropertyWithDefaultImpl(String key, String defaultValue) {
		// Goes through the public single-argument getProperty, so when that method is intercepted
		// the lookup is reported as well. For example, key "service.tts.use" with default "x"
		// gives "universal", while key "foo" or a null key with default "x" gives "x".
		String value = this.getProperty(key);
		if (value != null) {
			return value;
		} else {
			return defaultValue;
		}
	}
	

	@Override
	public void closeTTS() {
		if( !this.closeTTSIntercepted ) {
			closeTTSImpl();
			return;
		}
		
		try {
			this.instanceManager.onEntry(this, "closeTTS", new Object[0]);
			closeTTSImpl();
			this.instanceManager.onExit(this, "closeTTS", null);
		}
		catch( Throwable e ) {
			this.instanceManager.onError(this, "closeTTS", e);
			throw e;
		}
	}
	

	/** Execution implementation of closeTTS */
	private void closeTTSImpl() {
		String msg;		  
		try {
			// Closing the engine and clearing the reference lets a later getTTSEngine build a
			// fresh one.
			if( this.getFEngine() != null ) {
				this.getFEngine().close();
				this.setFEngine(null);
			}
			this.getFModuleMap().clear();
		}
		catch( Exception ex ) {
			// If close throws, the reference is not cleared and the map is not emptied; the error
			// is only logged, never passed to the caller.
			msg = "Error in closeTTS method:" + "\n" +StackTrace.stackToString( ex );
			this.getLog().error(msg);
		}  
	}
	

	/**
	 * Start the Service.
	 */
	public void start() {
		if( !this.startIntercepted ) {
			startImpl();
			return;
		}
		
		try {
			this.instanceManager.onEntry(this, "start", new Object[0]);
			startImpl();
			this.instanceManager.onExit(this, "start", null);
		}
		catch( Throwable e ) {
			this.instanceManager.onError(this, "start", e);
			throw e;
		}
	}

	/**
	 * iPojo invokes this method on `start` (lifecycle)..
	 * 
	 * Start the Service.
	 *
	 * iPojo will call this after all declared dependencies or required services are satisfied,
	 * in the case of this service the log service and the core library service.
	 * 
	 */
	@Validate
	private void startImpl() {
		
		// The logger wraps a bundle logger built from the bundle context and the required log
		// service, tagged with this class, so both must already be set when this runs.
		this.setLog(new LinkLogger(new TCBundleLogger(this.getFBundleContext(), this.getFLogService()),  TCSAPI5ModuleServiceSelfAudio.class));

		//  record the start of this bundle with the watchdog
		this.getFCoreLibraryService().getWatchdog().record(this.getFBundleContext(), "Service started");
				
		//  send out an info message to the log announcing the bundle is running
		this.getLog().info("Service started");
	}// start

	
	/**
	 * Stop the Service.
	 */
	public void stop() {
		if( !this.stopIntercepted ) {
			stopImpl();
			return;
		}
		
		try {
			this.instanceManager.onEntry(this, "stop", new Object[0]);
			stopImpl();
			this.instanceManager.onExit(this, "stop", null);
		}
		catch( Throwable e ) {
			this.instanceManager.onError(this, "stop", e);
			throw e;
		}
	}

	/**
	 * iPojo invokes this service on `stop` (lifecycle)
	 * 
	 * The method to Stop this Service.
	 */
	@Invalidate
	private void stopImpl() {
		// Goes through the public closeTTS so its interception applies; the message afterwards
		// needs the logger created in startImpl.
		this.closeTTS();
		this.getLog().info("Service stopped" );
	}// stop
	


	/**
	 * Set the bundle instance manager so that it can be referred to by utilities in
	 * this service bundle.
	 * 
	 * @param _instanceManager
	 * 		The object, generated by iPojo, managing the instance for this bundle at runtime.
	 */
	private void setInstanceManager( InstanceManager _instanceManager ) {
		// With no manager nothing is recorded and every flag keeps its default of false.
		if( _instanceManager == null ) {
			return;
		}
		
		this.instanceManager = _instanceManager;
		
		// A field's flag becomes true only when its exact name is in the registered set; a null
		// set leaves every field flag false.
		Set _registredFields = this.instanceManager.getRegistredFields();
		if (_registredFields != null) {
			if( _registredFields.contains("fBundleContext") )
				this.fBundleContextIntercepted = true;
			if( _registredFields.contains("fCoreLibraryService") )
				this.fCoreLibraryServiceIntercepted = true;
			if( _registredFields.contains("fEngine") )
				this.fEngineIntercepted = true;
			if( _registredFields.contains("fLogService") )
				this.fLogServiceIntercepted = true;
			if( _registredFields.contains("fModuleMap") )
				this.fModuleMapIntercepted = true;
			if( _registredFields.contains("fServiceType") )
				this.fServiceTypeIntercepted = true;
			if( _registredFields.contains("log") )
				this.logIntercepted = true;
		}
		
		// Method names carry their parameter types after "$" signs, which is how the two
		// getProperty overloads get separate flags. Each wrapper must pass the same string to
		// onEntry, onExit and onError.
		Set _registredMethods = this.instanceManager.getRegistredMethods();
		if( _registredMethods != null ) {
			if( _registredMethods.contains("getTTSEngineConnectorIdentifier") )
				this.getTTSEngineConnectorIdentifierIntercepted = true;
			if( _registredMethods.contains("isAvailable") )
				this.isAvailableIntercepted = true;
			if( _registredMethods.contains("getTTSEngine") )
				this.getTTSEngineIntercepted = true;
			if( _registredMethods.contains("setTTSModule$java_lang_String$sh_connections_SHModuleInterface") )
				this.setTTSModuleIntercepted = true;
			if( _registredMethods.contains("getTTSModule$java_lang_String") )
				this.getTTSModuleIntercepted = true;
			if( _registredMethods.contains("getProperty$java_lang_String") )
				this.getPropertyIntercepted = true;
			if( _registredMethods.contains("getProperty$java_lang_String$java_lang_String") )
				this.getPropertyWithDefaultIntercepted = true;
			if( _registredMethods.contains("closeTTS") )
				this.closeTTSIntercepted = true;
			if( _registredMethods.contains("start") )
				this.startIntercepted = true;
			if( _registredMethods.contains("stop") )
				this.stopIntercepted = true;
		}
	} //  setInstanceManager

	/**
	 * @return
	 * 		the instanceManager associated with this service implementation, or null
	 */
	public ComponentInstance getComponentInstance() {
		// The stored InstanceManager is returned as a ComponentInstance; it is null when the
		// object was built through the public constructor.
		return this.instanceManager;
	}//
	
	/**
	 * Flags for the start and stop wrappers, set when the manager registered "start" or "stop".
	 */
	private boolean startIntercepted ;
	
	private boolean stopIntercepted ;

	/**
	 * Reads and writes of log go through this pair. When the manager registered "log", the value
	 * is held through onGet and onSet and the plain field is not written.
	 */
	CascadingLoggerInterface getLog() {
		if( !this.logIntercepted )
			return this.log;			
		
		return (CascadingLoggerInterface) this.instanceManager.onGet(this, "log");
	} //  getLog


	void setLog( CascadingLoggerInterface _value ) {
		if( !this.logIntercepted ) {
			this.log = _value;			 		
			return;			
		}
		
		this.instanceManager.onSet(this, "log", _value);
	} //  setLog


	BundleContext getFBundleContext() {
		if( !this.fBundleContextIntercepted )
			return this.fBundleContext;			
		
		return (BundleContext) this.instanceManager.onGet(this, "fBundleContext");
	} //  getFBundleContext


	void setFBundleContext( BundleContext _value ) {
		if( !this.fBundleContextIntercepted ) {
			this.fBundleContext = _value;			 		
			return;			
		}
		
		this.instanceManager.onSet(this, "fBundleContext", _value);
	} //  setFBundleContext


	/**
	 * When fEngine is intercepted, both the null check and the cache in getTTSEngineImpl go
	 * through the manager, so the cached engine is whatever onGet returns.
	 */
	SHEngineInterface getFEngine() {
		if( !this.fEngineIntercepted )
			return this.fEngine;			
		
		return (SHEngineInterface) this.instanceManager.onGet(this, "fEngine");
	} //  getFEngine


	void setFEngine( SHEngineInterface _value ) {
		if( !this.fEngineIntercepted ) {
			this.fEngine = _value;			 		
			return;			
		}
		
		this.instanceManager.onSet(this, "fEngine", _value);
	} //  setFEngine


	/**
	 * The raw Map type means callers cast entries themselves, as getTTSModuleImpl does.
	 */
	Map getFModuleMap() {
		if( !this.fModuleMapIntercepted )
			return this.fModuleMap;			
		
		return (Map) this.instanceManager.onGet(this, "fModuleMap");
	} //  getFModuleMap


	void setFModuleMap( Map _value ) {
		if( !this.fModuleMapIntercepted ) {
			this.fModuleMap = _value;			 		
			return;			
		}
		
		this.instanceManager.onSet(this, "fModuleMap", _value);
	} //  setFModuleMap


	String getFServiceType() {
		if( !this.fServiceTypeIntercepted )
			return this.fServiceType;			
		
		return (String) this.instanceManager.onGet(this, "fServiceType");
	} //  getFServiceType


	void setFServiceType( String _value ) {
		if( !this.fServiceTypeIntercepted ) {
			this.fServiceType = _value;			 		
			return;			
		}
		
		this.instanceManager.onSet(this, "fServiceType", _value);
	} //  setFServiceType


	LogService getFLogService() {
		if( !this.fLogServiceIntercepted )
			return this.fLogService;			
		
		return (LogService) this.instanceManager.onGet(this, "fLogService");
	} //  getFLogService


	void setFLogService( LogService _value ) {
		if( !this.fLogServiceIntercepted ) {
			this.fLogService = _value;			 		
			return;			
		}
		
		this.instanceManager.onSet(this, "fLogService", _value);
	} //  setFLogService


	/**
	 * startImpl reads the core library service here to reach the watchdog, so it must be non-null
	 * by then.
	 */
	TCCoreLibraryServiceInterface getFCoreLibraryService() {
		if( !this.fCoreLibraryServiceIntercepted )
			return this.fCoreLibraryService;			
		
		return (TCCoreLibraryServiceInterface) this.instanceManager.onGet(this, "fCoreLibraryService");
	} //  getFCoreLibraryService


	void setFCoreLibraryService( TCCoreLibraryServiceInterface _value ) {
		if( !this.fCoreLibraryServiceIntercepted ) {
			this.fCoreLibraryService = _value;			 		
			return;			
		}
		
		this.instanceManager.onSet(this, "fCoreLibraryService", _value);
	} //  setFCoreLibraryService


	/**
	 * Method flags start false and are set only in setInstanceManager; each public wrapper tests
	 * its own flag on every call.
	 */
	private boolean getTTSEngineConnectorIdentifierIntercepted ;

	private boolean isAvailableIntercepted ;

	private boolean getTTSEngineIntercepted ;

	private boolean setTTSModuleIntercepted ;

	private boolean getTTSModuleIntercepted ;

	private boolean getPropertyIntercepted ;

	private boolean getPropertyWithDefaultIntercepted ;

	private boolean closeTTSIntercepted ;
}
