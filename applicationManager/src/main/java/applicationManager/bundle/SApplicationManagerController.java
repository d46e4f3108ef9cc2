/*
 * Runs the application manager as an iPOJO component: when validated it builds a bundle logger and
 * configuration, turns launch arguments into launch properties, publishes the bundle and
 * application names, creates an SAApplicationManager and registers it with the application control
 * under the bundle symbolic name. When invalidated it stops and unregisters that application. Each
 * field is reached through a getter and setter pair that goes to the InstanceManager only when
 * that field is registered with it. Each public entry point wraps a do* method with onEntry,
 * onExit and onError callbacks only when that method is registered. The last constructed instance
 * is kept in a static field for getInstance.
 */
package applicationManager.bundle;

import applicationManager.SAApplicationManager;

import core.common.TCConfig;
import core.support.TCBundleConfig;
import core.support.TCBundleConfigDirectories;
import core.support.TCBundleConfigException;

import global.bundle.service.SGlobalServiceInterface;

import java.util.Dictionary;
import java.util.Set;

import log.common.CascadingLoggerInterface;
import log.common.LinkLogger;
import log.tc.TCBundleLogger;

import main.bundle.service.SMainLibraryServiceInterface;
import main.sit.tasks.app.SApplication;
import main.sit.tasks.app.SApplicationControlInterface;
import main.sit.tasks.app.SApplicationParametersTransfer;

import media.bundle.service.SMediaLibraryServiceInterface;

import org.apache.felix.ipojo.ComponentInstance;
import org.apache.felix.ipojo.InstanceManager;
import org.apache.felix.ipojo.Pojo;
import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.Instantiate;
import org.apache.felix.ipojo.annotations.Invalidate;
import org.apache.felix.ipojo.annotations.Requires;
import org.apache.felix.ipojo.annotations.Validate;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.service.log.LogService;

import brireRel.bundle.service.BrireRelServiceInterface;

import selbeMex.hub.TCTTSHub;

/**
Application Manager OSGi class
*/
@Component
@Instantiate
public class SApplicationManagerController implements Pojo {
    
    /**
     * Stays null when built through the single-argument constructor, because setInstanceManager
     * returns early on null; the accessors below then never touch it, since every injected and
     * intercepted flag stays false.
     */
    private InstanceManager instanceManager;
    
    private InstanceManager __IM;
    
	/**
	 * Every field below follows this pattern: the flag is set in setInstanceManager when the field
	 * name is registered, and from then on reads and writes go through onGet and onSet so the
	 * container can supply or observe the value.
	 */
	private boolean logInjected = false;
	private CascadingLoggerInterface log;
	/**
	 * Used by every error path in start, stop and argument parsing, so doStart sets the logger
	 * before anything that can fail.
	 */
	CascadingLoggerInterface getLog(){if(!(logInjected))return log;return (CascadingLoggerInterface)instanceManager.onGet(this,"log");}
	void setLog(CascadingLoggerInterface newLog)	{if(!(logInjected)){log=newLog;return;}instanceManager.onSet(this,"log",newLog);}

	/** Instance kept for static access. */
	private static SApplicationManagerController fApplicationManagerController;

	private boolean bundleContextInjected = false;
	private BundleContext fBundleContext;
	BundleContext getBundleContext(){if(!(bundleContextInjected))return fBundleContext;return (BundleContext)instanceManager.onGet(this,"fBundleContext");}
	void setBundleContext(BundleContext fBundleContext){if(!(bundleContextInjected)){this.fBundleContext=fBundleContext;return;}instanceManager.onSet(this,"fBundleContext",fBundleContext);}
    
	private boolean bundleSymbolicNameInjected = false;
	private String fBundleSymbolicName;
	String getBundleSymbolicName(){if(!(bundleSymbolicNameInjected))return fBundleSymbolicName;return (String)instanceManager.onGet(this,"fBundleSymbolicName");}
	void setBundleSymbolicName(String fBundleSymbolicName){if(!(bundleSymbolicNameInjected)){this.fBundleSymbolicName=fBundleSymbolicName;return;}instanceManager.onSet(this,"fBundleSymbolicName",fBundleSymbolicName);}

	private boolean bundleConfigInjected = false;
	private TCBundleConfig fBundleConfig;
	TCBundleConfig getBundleConfig(){if(!(bundleConfigInjected))return fBundleConfig;return (TCBundleConfig)instanceManager.onGet(this,"fBundleConfig");}
	void setBundleConfig(TCBundleConfig fBundleConfig){if(!(bundleConfigInjected)){this.fBundleConfig=fBundleConfig;return;}instanceManager.onSet(this,"fBundleConfig",fBundleConfig);}

	private boolean applicationInjected = false;
	private SApplication fApplication;
	SApplication getApplication(){if(!(applicationInjected))return fApplication;return (SApplication)instanceManager.onGet(this,"fApplication");}
	void setApplication(SApplication fApplication){if(!(applicationInjected)){this.fApplication=fApplication;return;}instanceManager.onSet(this,"fApplication",fApplication);}

	private boolean logServiceInjected = false;
	@Requires private LogService fLogService;
	LogService getLogService(){if(!(logServiceInjected))return fLogService;return (LogService)instanceManager.onGet(this,"fLogService");}
	void setLogService(LogService fLogService){if(!(logServiceInjected)){this.fLogService=fLogService;return;}instanceManager.onSet(this,"fLogService",fLogService);}
	
	private boolean mainLibraryServiceInjected = false;
	@Requires private SMainLibraryServiceInterface fMainLibraryService;
	SMainLibraryServiceInterface getMainLibraryService(){if(!(mainLibraryServiceInjected))return fMainLibraryService;return (SMainLibraryServiceInterface)instanceManager.onGet(this,"fMainLibraryService");}
	void setMainLibraryService(SMainLibraryServiceInterface fMainLibraryService){if(!(mainLibraryServiceInjected)){this.fMainLibraryService=fMainLibraryService;return;}instanceManager.onSet(this,"fMainLibraryService",fMainLibraryService);}
	
	private boolean globalServiceInjected = false;
	/**
	 * Package-private, unlike the other service fields; read through getGlobalServiceField, which
	 * the public getGlobalService reaches by way of doGetGlobalService.
	 */
	@Requires 
	SGlobalServiceInterface fGlobalService;
	SGlobalServiceInterface getGlobalServiceField(){if(!(globalServiceInjected))return fGlobalService;return (SGlobalServiceInterface)instanceManager.onGet(this,"fGlobalService");}
	void setGlobalServiceField(SGlobalServiceInterface fGlobalService){if(!(globalServiceInjected)){this.fGlobalService=fGlobalService;return;}instanceManager.onSet(this,"fGlobalService",fGlobalService);}

	private boolean mediaLibraryServiceInjected = false;
	@Requires private SMediaLibraryServiceInterface fMediaLibraryService;
	SMediaLibraryServiceInterface getMediaLibraryService(){if(!(mediaLibraryServiceInjected))return fMediaLibraryService;return (SMediaLibraryServiceInterface)instanceManager.onGet(this,"fMediaLibraryService");}
	void setMediaLibraryService(SMediaLibraryServiceInterface fMediaLibraryService){if(!(mediaLibraryServiceInjected)){this.fMediaLibraryService=fMediaLibraryService;return;}instanceManager.onSet(this,"fMediaLibraryService",fMediaLibraryService);}
	
	private boolean brireRelServiceInjected = false;
	@Requires private BrireRelServiceInterface fBrireRelService;
	BrireRelServiceInterface getBrireRelService(){if(!(brireRelServiceInjected))return fBrireRelService;return (BrireRelServiceInterface)instanceManager.onGet(this,"fBrireRelService");}
	void setBrireRelService(BrireRelServiceInterface fBrireRelService){if(!(brireRelServiceInjected)){this.fBrireRelService=fBrireRelService;return;}instanceManager.onSet(this,"fBrireRelService",fBrireRelService);}
	
	/**
	 * Set in setInstanceManager when the method name is registered; when false, the public wrapper
	 * calls its do* method directly with no callbacks.
	 */
	private boolean getGlobalServiceIntercepted = false;
	private boolean startIntercepted = false;
	private boolean stopIntercepted = false;
	private boolean argsToPropertiesIntercepted = false;
	
    /**
     * Constructor for Felix framework instance mode.
     * @param context
     */
    public SApplicationManagerController(BundleContext context) {
        // Passing a null manager leaves every flag false, so fields are read and written directly.
        this(null, context);
    }

    /**
     * Constructor for iPOJO framework instance mode.
     * @param manager
     * @param context
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(
        value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD",
        justification = "Required for iPojo component access")
    private SApplicationManagerController(InstanceManager manager, BundleContext bundleContext) {
    	// Must run before setBundleContext: the injected flag it sets decides whether the context
    	// is stored in the field or handed to onSet.
    	setInstanceManager(manager);
    	setBundleContext(bundleContext);

        // Save for static access.
        fApplicationManagerController = this;
    }

    /**
     * Gives access to the last created instance.
     * @return already created instance, unless null.
     */
    public synchronized static SApplicationManagerController getInstance() {
        // Returns null before any construction and again after doStop clears the static field.
        return (fApplicationManagerController);
    }


    /**
    * Get the global service injection.
    * @return the loaded global service object.
    */
    public SGlobalServiceInterface getGlobalService() {
    	// With interception on, the result is passed to onExit, and any throwable is reported to
    	// onError and then rethrown unchanged.
    	if(!getGlobalServiceIntercepted)
    		return doGetGlobalService();
    	try{
            instanceManager.onEntry(this,"getGlobalService",new Object[]{});
            SGlobalServiceInterface sgsi=doGetGlobalService();
            instanceManager.onExit(this,"getGlobalService", sgsi);
            return(sgsi);
    	}catch(Throwable throwable){
            instanceManager.onError(this,"getGlobalService",throwable);
            throw throwable;
    	}
    }
	
	private SGlobalServiceInterface doGetGlobalService() {
	    return (getGlobalServiceField());
	}
    
	/**
	 * Same wrapping as getGlobalService, with onExit given null because there is no result.
	 */
	public void start() throws BundleException {
    	if(!startIntercepted)
    		doStart();
    	else try{
            instanceManager.onEntry(this,"start",new Object[]{});
            doStart();
            instanceManager.onExit(this,"start",null);
    	}catch(Throwable throwable){
            instanceManager.onError(this,"start",throwable);
            throw throwable;
    	}
    }

    /**
     * Start of the bundle.
     * This method run the controller and put TTS enabled ready to run the application.
     * @throws BundleException if the bundle not start successfully.
     */
    @Validate
    private void doStart() throws BundleException {
    	// The bundle logger is wrapped in LinkLogger for this class; it also goes to
    	// SAApplicationManager, so both write through one logger.
    	setLog(new LinkLogger(new TCBundleLogger(getBundleContext(), getLogService()),SApplicationManagerController.class));
    	
    	try {
			// A configuration or directory failure is logged and turned into a BundleException, so
			// none of the later steps run and the component does not start.
			setBundleConfig(new TCBundleConfig(getBundleContext()));
			TCBundleConfigDirectories.generateApplicationDirectories(getBundleConfig(),"Application_Manager");
		} catch (TCBundleConfigException ex) {
			getLog().error("Can't start Application Manager\n" + ex.toString());
			throw new BundleException(ex.toString());
		}
    	
        try {
        	// Runs first so the tc.launch.application.param.* properties are in place before the
        	// names are published and the application is built.
        	argsToProperties();
        	
        	// Kept in the field because doStop needs the same key to unregister the application;
        	// also published statically through SApplicationParametersTransfer.
        	setBundleSymbolicName(getBundleContext().getBundle().getSymbolicName());
        	SApplicationParametersTransfer.setBundleSymbolicName(getBundleSymbolicName());
        	
        	// Set the application name
			Bundle bundle = getBundleContext().getBundle();
			Dictionary<?,?> manifestEntries = bundle.getHeaders();
			// The Bundle-Name manifest header, trimmed, serves as both the application name and
			// the task name.
			String bundleName=((String )manifestEntries.get(Constants.BUNDLE_NAME)).trim();
			SApplicationParametersTransfer.setApplicationName(bundleName);
			SApplicationParametersTransfer.setApplicationTaskName(bundleName);
			SApplicationParametersTransfer.setDefaultResetParameters();

        	// Create the application and register it with the application control
        	SApplicationControlInterface applicationControl = getBrireRelService().getApplicationControl();
        	setApplication(new SAApplicationManager(applicationControl, getBundleContext(), getBundleConfig(), getLog()));

        	applicationControl.addApplication(getBundleSymbolicName(), getApplication());
        	
        	TCTTSHub.setSpeak(true);
        	
       		getApplication().infoDownstreamToFocus();
       		
       		// Waits 250 ms after informing the application; "Ready" is then spoken only when
       		// TCConfig says the launch was not started with a resource.
       		Thread.sleep(250);

       		if (!TCConfig.isStartedWithResource())
       			TCTTSHub.speakAlways("Ready");
			
       	} catch (Exception ex) {
       		getLog().error("Error in start method:\n" + ex);
       	} finally {
       		//Re-enable set speak
       		TCTTSHub.disableSetSpeakAndCancel(false);
       	}
        // Records the start against this bundle context, then cancels the watchdog.
        getMainLibraryService().getWatchdog().record(getBundleContext(), "Controller started");
        
       	getMainLibraryService().getWatchdog().cancel();
        
     	getLog().info("Controller started");
    }

	public void stop() {
    	if(!stopIntercepted)
    		doStop();
    	else try{
            instanceManager.onEntry(this,"stop",new Object[]{});
            doStop();
            instanceManager.onExit(this,"stop",null);
    	}catch(Throwable throwable){
            instanceManager.onError(this,"stop",throwable);
            throw throwable;
    	}
    }
    
    @Invalidate
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(
    value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD",
    justification = "Required for iPojo component access")
    private void doStop() {
        // The application is told to stop before it is unregistered; unregistering is skipped when
        // the BrireRel service returns no application control.
        getApplication().onStop();

        // Unregister the application from the application control
        SApplicationControlInterface applicationControl = getBrireRelService().getApplicationControl();
        if (applicationControl != null) {
        	applicationControl.removeApplication(getBundleSymbolicName());
        }

        // Release the application
        setApplication(null);
        // Clears the static handle so getInstance returns null once the component is invalidated.
        fApplicationManagerController = null;
        getLog().info("Controller stopped");
    }
    
	/**
	 * Same wrapping pattern as start, applied to the private argument parser.
	 */
	private void argsToProperties(){
    	if(!argsToPropertiesIntercepted)
    		doArgsToProperties();
    	else try{
            instanceManager.onEntry(this,"argsToProperties",new Object[]{});
            doArgsToProperties();
            instanceManager.onExit(this,"argsToProperties",null);
    	}catch(Throwable throwable){
            instanceManager.onError(this,"argsToProperties",throwable);
            throw throwable;
    	}
    }  
    
    /**
     * Moves the launch arguments tc.arg0..tc.arg9 into the application launch properties.
     */
    private void doArgsToProperties() {
    	try{
			// Reads exactly tc.arg0 to tc.arg9; absent keys are skipped, and each key is removed
			// after reading, so a second pass finds nothing. Later arguments overwrite earlier
			// ones.
			for(int n=0;n<10;n++){
				String key="tc.arg"+Integer.toString(n);
				String value=TCConfig.getArgProperty(key);
				TCConfig.getArgProperties().remove(key);
				
				if(value!=null){
					// "-m" sets the task to the rest of the text; "-mfoo" gives task "foo". Only
					// the leading prefix is removed.
					if(value.startsWith("-m")){
						value=value.replaceAll("^-m", "");
						TCConfig.setArgProperty("tc.launch.application.param.task", value);
					}else if(value.startsWith("-s")){
						value=value.replaceAll("^-s", "");
						String startMode="library";
						if(value.equals("")||value.equals("l"))
							startMode="library";
						else if(value.equals("lu"))
							startMode="library-user";
						else if(value.equals("p"))
							startMode="player-load";
						else if(value.equals("pa"))
							startMode="player-add";
						TCConfig.setArgProperty("tc.launch.application.param.startMode", startMode);
					}else{
						TCConfig.setArgProperty("tc.launch.application.param.sourcePath", value);
						String task="other_media";
						TCConfig.setArgProperty("tc.launch.application.param.task", task);
						
						String startMode=TCConfig.getArgProperty("tc.launch.application.param.startMode");
						if(startMode==null||
						(!startMode.equals("player-load")&&
						!startMode.equals("player-add"))){
							startMode="player-load";
							TCConfig.setArgProperty("tc.launch.application.param.startMode", startMode);
						}
					}
				}
			}
				
		} catch (Exception ex) {
			// A failure here is logged and start continues; keys already processed stay removed.
			getLog().error(" error in argsToProperties method:\n" + ex);
		}
    }

	private void setInstanceManager(InstanceManager manager){
		// A null manager keeps all flags false, giving direct field access.
		if(manager==null)return;
        instanceManager=manager;
    	// Marks each field the manager manages, so its accessors go through onGet and onSet; an
    	// unregistered field keeps its plain value.
    	@SuppressWarnings("unchecked") Set<String> registredFields = instanceManager.getRegistredFields();
    	if(registredFields!=null){
    	    if(registredFields.contains("fApplication"))applicationInjected=true;
    	    if(registredFields.contains("fBundleConfig"))bundleConfigInjected=true;
    	    if(registredFields.contains("fBundleContext"))bundleContextInjected=true;
    	    if(registredFields.contains("fBundleSymbolicName"))bundleSymbolicNameInjected=true;
    	    if(registredFields.contains("fGlobalService"))globalServiceInjected=true;
    	    if(registredFields.contains("fLogService"))logServiceInjected=true;
    	    if(registredFields.contains("fMainLibraryService"))mainLibraryServiceInjected=true;
    	    if(registredFields.contains("fMediaLibraryService"))mediaLibraryServiceInjected=true;
    	    if(registredFields.contains("fBrireRelService"))brireRelServiceInjected=true;
    	    if(registredFields.contains("log"))logInjected=true;
    	}
    	// Marks which public methods report entry, exit and errors to the manager.
    	@SuppressWarnings("unchecked") Set<String> registredMethods = instanceManager.getRegistredMethods();
    	if(registredMethods!=null){
    	    if(registredMethods.contains("getGlobalService"))getGlobalServiceIntercepted=true;
    	    if(registredMethods.contains("start"))startIntercepted=true;
    	    if(registredMethods.contains("stop"))stopIntercepted=true;
    	    if(registredMethods.contains("argsToProperties"))argsToPropertiesIntercepted=true;
    	}
    }
    
    /**
     * Returns null when built without a manager.
     */
    public ComponentInstance getComponentInstance() {
    	return instanceManager;
    }
}
