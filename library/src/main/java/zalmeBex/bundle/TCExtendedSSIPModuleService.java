/*
 * Provides text-to-speech engines to other bundles by connecting to a speech server over an SSIP
 * client connector, and publishes itself as a TTS module service under the property value
 * "tc-ssip-client". The first call to getTTSEngine builds the engine once: getESSIPConnector reads
 * the server settings, or setMilaViaServerParameters finds a local server install, and then it
 * connects or spawns a server. The engine is kept until closeTTS or the invalidate callback clears
 * it. Every field read or write and every method call goes through an accessor or wrapper, which
 * defers to the InstanceManager when that member is registered with it.
 */
package zalmeBex.bundle;

import core.bundle.service.TCCoreLibraryServiceInterface;
import core.common.TCConfig;
import core.utilities.StackTrace;

import hrpc.common.HRTransportInterface;
import hrpc.transport.TransportException;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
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
import sh.connector.essip.SHConnectorExtendedSSIPClient;
import sh.connector.essip.SHTransportClient;
import sh.services.SHTTSModuleServiceInterface;
import sh.tts.essip.SHTTSExtendedSSIPClientAdaptor;

@Component
@Provides
public class TCExtendedSSIPModuleService implements SHTTSModuleServiceInterface, Pojo {

	/**
	 * Stays null until start$Impl runs, so any path that logs before the component is validated
	 * has no logger.
	 */
	private CascadingLoggerInterface log;
	/**
	 * Default TCP port used when no port is configured; it is also the port passed to every server
	 * this class spawns.
	 */
	private static final int SPEECH_SERVER_PORT = 6564;
	/**
	 * Fallback Unix socket path used when no socket is configured, and the path passed when
	 * spawning a Unix-socket server.
	 */
	private static final String SPEECH_SERVER_SOCKET_PATH = "undefined";
	private BundleContext fBundleContext;
	private SHEngineInterface fEngine;
	private SHModuleInterface fModule;
	/**
	 * Set only by setMilaViaServerParameters and read when building the spawn command and its
	 * working directory.
	 */
	private String fServerDirectory;
	private String fServerExecutable;
	/**
	 * Published as the service property "TTS"; the constructor also writes the same value through
	 * setServiceTypeField.
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "URF_UNREAD_FIELD", justification = "Used in iPojo")
	@ServiceProperty(name="TTS", value="tc-ssip-client")
	private String fServiceType;
	/**
	 * Both services are required dependencies; start$Impl uses them to build the logger and record
	 * the start with the watchdog.
	 */
	@Requires private LogService fLogService;
	@Requires private TCCoreLibraryServiceInterface fCoreLibraryService;
	
	/**
	 * Returns the ESSIP engine connector identifier
	 */
	private String getTTSEngineConnectorIdentifier$Impl() {
		// Same text as the published service property value, so consumers can match the identifier
		// to the property.
		return "tc-ssip-client";
	}

	
	/**
	 * Returns true without checking whether a server can be reached; getTTSEngine may still return
	 * null.
	 */
	private boolean isAvailable$Impl() {
		// return true if ESSIP offers service
		return true;
	}

	/**
	 *  starts driver if not started
	 */
	
	private SHEngineInterface getTTSEngine$Impl() {
		// Lazy creation: a null result from getESSIPConnector is not stored, so each later call
		// repeats the whole discovery, connect and spawn sequence.
		if (getEngineField() == null) {
			try {
				SHConnectorExtendedSSIPClient essip = getESSIPConnector();
				if (essip == null) {return null;} //happens when milavia is not installed or the server cannot be reached
				// The adaptor wraps the connector and shares this component's logger; the result
				// is cached as the engine.
				setEngineField(new SHTTSExtendedSSIPClientAdaptor(essip, getLogField()));
			} catch (Exception ex) {
				// Any exception from the connector path ends up here, including
				// UnknownHostException for a bad host and NumberFormatException from
				// Integer.parseInt for a port setting such as "abc"; the caller gets null.
				getLogField().error("Error in getTTSEngine method:\n" + StackTrace.stackToString(ex));
				return null;
			}
		}
		return getEngineField();
	}
	
	/**
	 * Sets the TTS module to be used for subsequent speak commands
	 */
	private void setTTSModule$Impl(String serviceIdentifier, SHModuleInterface module) {
		// serviceIdentifier is ignored, so there is one module slot; the last call wins for every
		// identifier.
		setModuleField(module);
	}
	
	/**
	 * Returns currently used TTS module 
	 */
	private SHModuleInterface getTTSModule$Impl(String serviceIdentifier) {
		return getModuleField();
	}

	/**
	 * Returns an optional property value or null if unavailable 
	 */
	private String getProperty$Impl(String key) {
		// A fixed table of three keys; for example "service.tts.use" gives "client", and any other
		// key, or null, gives null.
		if (key == null) {
			return null;
		} else if (key.equals("service.tts.use")) {
			return "client";
		} else if (key.equals("service.tts.client.module.type")) {
			return "bypass";
		} else if (key.equals("engine.connector.supports.multi.engines")) {
			return "true";
		}
		return null;
	}
	
	/**
	 * As getProperty(key), but returns defaultValue if value is null
	 */
	private String getProperty$Impl(String key, String defaultValue) {
		// Calls the public getProperty so the instance manager hooks also apply here. For example
		// ("service.tts.use", "x") gives "client" and ("other", "x") gives "x".
		String value = getProperty(key);
		if (value != null) {
			return value;
		}
		return defaultValue;
	}
	
	/**
	 * Closes the engine if one is open
	 */
	private void closeTTS$Impl() {
			// The engine is cleared only after close returns normally; if close throws, the field
			// keeps the old engine and getTTSEngine will return it again.
			try {
				if (getEngineField() != null) {
					getEngineField().close();
					setEngineField(null);
				}
			} catch (Exception ex) {
				getLogField().error("Error in closeTTS method:\n" + StackTrace.stackToString(ex));
			}
	}
	
	//--------------------------------------------------------------------------------
	//  ipojo lifecycle
	//--------------------------------------------------------------------------------
	
	/**
	 * Starts component
	 */
	@Validate
	private void start$Impl() {
		// Builds the logger from the bundle context and the injected LogService; it must run
		// before any method that logs.
		setLogField(new LinkLogger(new TCBundleLogger(getBundleContextField(),getLogServiceField()), TCExtendedSSIPModuleService.class));
		getCoreLibraryServiceField().getWatchdog().record(getBundleContextField(),"Service started");
		getLogField().info("Service started");
	}
	
	/**
	 * Stops component
	 */
	@Invalidate
	private void stop$Impl() {
		// Releases the cached engine on invalidation so that a later validation starts from no
		// engine.
		closeTTS();
		getLogField().info("Service stopped");
	}

	//--------------------------------------------------------------------------------
	// Essip connector 
	//--------------------------------------------------------------------------------
	
	private boolean setMilaViaServerParameters$Impl() throws UnknownHostException, IOException, TransportException {
		// Non-standard installation: the relative directory is resolved against the JVM working
		// directory and made absolute, so the spawned server's working directory does not depend
		// on later changes to it.
		if (!TCConfig.isStandardInstallation()) {
			setServerExecutableField("SpeechServer_i.bat");
			setServerDirectoryField("../../MilaVia/SpeechServer");
			setServerDirectoryField(new File(getServerDirectoryField()).getAbsolutePath());
			// Only the directory is checked here, not the executable inside it.
			if (new File(getServerDirectoryField()).exists()) {
				return true;
			}
			getLogField().error("Error in setMilaViaServerParameters method: Porrtable installation not found");
			return false;
		}
		// Standard installation: tries the fixed directory first, then falls back to the Program
		// Files locations below.
		setServerDirectoryField("C:/TC/tcf");
		setServerExecutableField("SpeechServer_t.exe");
		
	
		if (new File(getServerDirectoryField() + "/" + getServerExecutableField()).exists()) {
			return true;
		}
		// A missing environment variable ends the search with false, and the caller then returns
		// null.
		String programFilesDirectory = TCConfig.getEnvironmentVariable("ProgramFiles");				// retrieve Program Files minus (x86) directory
		if (programFilesDirectory == null) {
			getLogField().notify("Program Files directory detected null");
			return false;
		}
		// The executable name changes before both Program Files locations are probed, so these
		// probes look for a different file than the fixed-directory probe.
		setServerExecutableField("SpeechServer_i.exe");
		setServerDirectoryField(programFilesDirectory + "/MilaVia/SpeechServer");				// add MilaVia location
		if (new File(getServerDirectoryField() + "/" + getServerExecutableField()).exists()) {	// check for 64 or 32 bit installation
			return true;
		}
		// Second location: the same path with " (x86)" appended to the Program Files directory.
		// For example "C:\Program Files" becomes "C:\Program Files (x86)/…/SpeechServer".
		setServerDirectoryField(programFilesDirectory + " (x86)" + "/MilaVia/SpeechServer");
		if (new File(getServerDirectoryField() + "/" + getServerExecutableField()).exists()) {	// check for 64 or 32 bit installation
			return true;
		}
		// The fields keep the last probed values even on failure; the caller does not use them
		// after a false result.
		return false;
	}
	
	private SHConnectorExtendedSSIPClient getESSIPConnector$Impl() throws UnknownHostException, IOException, TransportException {
			// a running SSIP server named by the settings (speech-dispatcher), else the MilaVia server
			String serverHost = TCConfig.getConfigurationProperty("tc.speech.server.host");
			// A server counts as configured only if a port or a socket is set; a host alone does
			// not, and then the local-install search still runs.
			String serverPort = TCConfig.getConfigurationProperty("tc.speech.server.port");
			String serverSocket = TCConfig.getConfigurationProperty("tc.speech.server.socket");
			boolean serverSet = (serverPort != null || serverSocket != null);
			// Surrounding spaces are trimmed, so a setting of " 7000 " gives port 7000.
			int port = (serverPort != null) ? Integer.parseInt(serverPort.trim()) : SPEECH_SERVER_PORT;
			String socketPath = (serverSocket != null) ? serverSocket.trim() : SPEECH_SERVER_SOCKET_PATH;
			// Short-circuit: the local install is searched only when no server is configured. When
			// a server is configured, the directory fields stay unset, but the configured branches
			// below return before they reach any spawn code.
			if (!serverSet && !setMilaViaServerParameters()) {
				getLogField().notify("MilaVia server not found, using internal engine drivers");
				return null;
			}
			String tcProfile = TCConfig.getTCProfile();
			String user = "unknown";
			// The application name sent with the connector is built from the current profile.
			String applicationName = "SpeakOn-" + tcProfile;
			HRTransportInterface transportClient;
			
			//set transport type
			//-------------------------------------------------------------------------------------------------------------
			String transportType = (serverSocket != null) ? "MultiClientSocketUnix" : "MultiClientSocketInet"; 
			
			if (transportType.equals("MultiClientSocketInet")) {
				try {
				// connect to a running server (which manages multiple clients)
					transportClient = (serverHost != null)
						? SHTransportClient.getMultiClientSocketInet(InetAddress.getByName(serverHost.trim()), port, "UTF-8")
						: SHTransportClient.getMultiClientSocketInet(port);
					return new SHConnectorExtendedSSIPClient(transportClient, user, applicationName, getLogField());
				} catch (Exception ex) {
					// A configured server that cannot be reached is reported and not replaced by a
					// spawned one.
					if (serverSet) {
						getLogField().error("Error in getESSIPConnector method: no SSIP server at port " + port + ":\n" + ex);
						return null;
					}
					getLogField().notify("SSIP client cannot establish connection , trying to start server");
					String command = null;
					// The command is directory + "/" + executable, for example
					// "C:/TC/tcf/SpeechServer_t.exe".
					command = getServerDirectoryField() + "/" + getServerExecutableField();
					// start new server and get MultiClient transport instance
					String[] commandArray = new String[]{command};
					try {
						// Passing SPEECH_SERVER_PORT matches port here, because this branch runs
						// only when no port is configured.
						transportClient = SHTransportClient.getMultiClientSocketInetSpawnServer(commandArray, getServerDirectoryField(),
							"SH server (MultiClientSocketInet)", SPEECH_SERVER_PORT, "UTF-8", getLogField());
					} catch (Exception e) {
						getLogField().error("Error in getESSIPConnector method, First attempt to start server failed:\n" + e);
						getLogField().notify("Attempting to start server again");
						try {
							// Waits five seconds before the single retry of the spawn; if the
							// retry also fails, the caller gets null.
							Thread.sleep(5000);
							transportClient = SHTransportClient.getMultiClientSocketInetSpawnServer(commandArray, getServerDirectoryField(),
									"SH server (MultiClientSocketInet)", SPEECH_SERVER_PORT, "UTF-8", getLogField());
						} catch (Exception ex2) {
							getLogField().error("Error in getESSIPConnector method:\n" + ex2);
							getLogField().notify("Second attempt to start server failed:\n");
							return null;
						}
					}
					SHConnectorExtendedSSIPClient connector = null;
					try {
						// The connector is built on the transport that was just spawned; its
						// construction is retried once on the same transport.
						connector = new SHConnectorExtendedSSIPClient(transportClient, user, applicationName, getLogField());
					} catch (Exception ex3) {
						getLogField().notify("Error in getSSIPConnector method:\n" + ex3);
						getLogField().notify("Failed to connect to server, trying again...");
						try {
							connector = new SHConnectorExtendedSSIPClient(transportClient, user, applicationName, getLogField());
						} catch (Exception ex4) {
							getLogField().error("Error in getSSIPConnectorMethod:\n" + ex4);
							getLogField().notify("Failed in second attempt to connect to server");
						}
					}
					if (connector != null) {
						getLogField().notify("Server started successfully");
					}
					// Null when both connector attempts failed; both failures have already been
					// logged.
					return connector;
				}
			} else if (transportType.equals("MultiClientSocketUnix")) {
				try {
					// connect to a running server (which manages multiple clients)
					transportClient = SHTransportClient.getMultiClientSocketUnix(socketPath);
					return new SHConnectorExtendedSSIPClient(transportClient, user, applicationName, getLogField());
				} catch (Exception ex) {
					if (serverSet) {
						getLogField().error("Error in getESSIPConnector method: no SSIP server at socket " + socketPath + ":\n" + ex);
						return null;
					}
					getLogField().notify("SSIP client cannot establish connection , trying to start server");
					String command = null;
					command = getServerDirectoryField() + "/" + getServerExecutableField();
					// start new server and get MultiClient transport instance
					String[] commandArray = new String[]{command, "-trt", "MultiClientSocketUnix"};
					transportClient = SHTransportClient.getMultiClientSocketUnixSpawnServer(commandArray, getServerDirectoryField(),
							"SH server (MultiClientSocketUnix)", SPEECH_SERVER_SOCKET_PATH, "UTF-8", getLogField());
					SHConnectorExtendedSSIPClient connector = 
							new SHConnectorExtendedSSIPClient(transportClient, user, applicationName, getLogField());
					getLogField().notify("Server started successfully");
					return connector;
				}
			} else if (transportType.equals("SingleClientSocketInet")) {
				// run server on dedicated socket 
				String command = null;
				command = getServerDirectoryField() + "/" + getServerExecutableField();
				// This command line makes the server listen on its own socket at the default port,
				// passed as text.
				String[] commandArray = new String[]{command, "-lfo", "sio", "-trt", "SingleClientSocketInet", "-sip", 
						Integer.toString(SPEECH_SERVER_PORT)};
				transportClient = SHTransportClient.getSingleClientSocketInet(commandArray, getServerDirectoryField(), 
						"SH server (SingleClientSocketInet)", SPEECH_SERVER_PORT, "UTF-8", getLogField());
				return new SHConnectorExtendedSSIPClient(transportClient, user, applicationName, getLogField()); 
			} else if (transportType.equals("Stdio")) {
				// use standard-in/out of managed server
				String command = null;
				command = getServerDirectoryField() + "/" + getServerExecutableField();
				// The server is spawned and spoken to over its standard input and output instead
				// of a socket.
				String[] commandArray = new String[]{command, "-lfo", "-sio", "-trt", "Stdio"};
				transportClient = SHTransportClient.getStdio(commandArray, getServerDirectoryField(), "SH server (Stdio)", "UTF-8", getLogField());
				return new SHConnectorExtendedSSIPClient(transportClient, user, applicationName, getLogField()); 
			} else {
				// Any other transport name is reported as a TransportException, which getTTSEngine
				// catches.
				throw new TransportException("Error in getSSIPConnector method, transportType " + transportType + " not recognized");
			}
		}

	//variables---------------------------------------------------------------------
	private InstanceManager instanceManager;
	private InstanceManager __IM;
	private boolean logManaged;
	/**
	 * Each accessor pair works the same way: when the field is registered with the instance
	 * manager, reads and writes go through onGet and onSet, so the manager holds the value, as it
	 * does for injected dependencies. Otherwise the plain field is used.
	 */
	CascadingLoggerInterface getLogField() {if (!logManaged) {return log;} return (CascadingLoggerInterface) instanceManager.onGet(this, "log");}
	void setLogField(CascadingLoggerInterface log) {if (!logManaged) {this.log = log;} else {instanceManager.onSet(this, "log", log);}}
	private boolean bundleContextManaged;
	BundleContext getBundleContextField() {if (!bundleContextManaged) {return fBundleContext;} return (BundleContext) instanceManager.onGet(this, "fBundleContext");}
	void setBundleContextField(BundleContext fBundleContext) {if (!bundleContextManaged) {this.fBundleContext = fBundleContext;} else {instanceManager.onSet(this, "fBundleContext", fBundleContext);}}
	private boolean engineManaged;
	SHEngineInterface getEngineField() {if (!engineManaged) {return fEngine;} return (SHEngineInterface) instanceManager.onGet(this, "fEngine");}
	void setEngineField(SHEngineInterface fEngine) {if (!engineManaged) {this.fEngine = fEngine;} else {instanceManager.onSet(this, "fEngine", fEngine);}}
	private boolean moduleManaged;
	SHModuleInterface getModuleField() {if (!moduleManaged) {return fModule;} return (SHModuleInterface) instanceManager.onGet(this, "fModule");}
	void setModuleField(SHModuleInterface fModule) {if (!moduleManaged) {this.fModule = fModule;} else {instanceManager.onSet(this, "fModule", fModule);}}
	private boolean serverDirectoryManaged;
	String getServerDirectoryField() {if (!serverDirectoryManaged) {return fServerDirectory;} return (String) instanceManager.onGet(this, "fServerDirectory");}
	void setServerDirectoryField(String fServerDirectory) {if (!serverDirectoryManaged) {this.fServerDirectory = fServerDirectory;} else {instanceManager.onSet(this, "fServerDirectory", fServerDirectory);}}
	private boolean serverExecutableManaged;
	String getServerExecutableField() {if (!serverExecutableManaged) {return fServerExecutable;} return (String) instanceManager.onGet(this, "fServerExecutable");}
	void setServerExecutableField(String fServerExecutable) {if (!serverExecutableManaged) {this.fServerExecutable = fServerExecutable;} else {instanceManager.onSet(this, "fServerExecutable", fServerExecutable);}}
	private boolean serviceTypeManaged;
	String getServiceTypeField() {if (!serviceTypeManaged) {return fServiceType;} return (String) instanceManager.onGet(this, "fServiceType");}
	void setServiceTypeField(String fServiceType) {if (!serviceTypeManaged) {this.fServiceType = fServiceType;} else {instanceManager.onSet(this, "fServiceType", fServiceType);}}
	private boolean logServiceManaged;
	LogService getLogServiceField() {if (!logServiceManaged) {return fLogService;} return (LogService) instanceManager.onGet(this, "fLogService");}
	void setLogServiceField(LogService fLogService) {if (!logServiceManaged) {this.fLogService = fLogService;} else {instanceManager.onSet(this, "fLogService", fLogService);}}
	private boolean coreLibraryServiceManaged;
	TCCoreLibraryServiceInterface getCoreLibraryServiceField() {if (!coreLibraryServiceManaged) {return fCoreLibraryService;} return (TCCoreLibraryServiceInterface) instanceManager.onGet(this, "fCoreLibraryService");}
	void setCoreLibraryServiceField(TCCoreLibraryServiceInterface fCoreLibraryService) {if (!coreLibraryServiceManaged) {this.fCoreLibraryService = fCoreLibraryService;} else {instanceManager.onSet(this, "fCoreLibraryService", fCoreLibraryService);}}

	
	// Constructor without instance manager
	public TCExtendedSSIPModuleService(BundleContext context) {this(null, context);}
	
	// Constructor with instance manager
	private TCExtendedSSIPModuleService(InstanceManager manager,  BundleContext context) {
		
			// Must run first so the Managed flags are already set when the next two setters choose
			// between the field and the manager.
			setInstanceManager(manager);
		setServiceTypeField("tc-ssip-client");
		setBundleContextField(context);
	}

	//methods--
	private boolean getTTSEngineConnectorIdentifierManaged;
	/**
	 * Every public and private wrapper follows this pattern. An unregistered method calls its
	 * $Impl directly. A registered one brackets the call with onEntry and onExit, passing the
	 * result; on any throwable it calls onError and rethrows the same throwable.
	 */
	public String getTTSEngineConnectorIdentifier() {
		if (!getTTSEngineConnectorIdentifierManaged) {
			return getTTSEngineConnectorIdentifier$Impl();
		}
		try {
			instanceManager.onEntry(this, "getTTSEngineConnectorIdentifier", new Object [] {});
			String res = getTTSEngineConnectorIdentifier$Impl();
			instanceManager.onExit(this, "getTTSEngineConnectorIdentifier", res);
			return res;
		} catch (Throwable throwable) {
			instanceManager.onError(this, "getTTSEngineConnectorIdentifier", throwable);
			throw throwable;
		}
	}
	private boolean isAvailableManaged;
	public boolean isAvailable() {
		if (!isAvailableManaged) {
			return isAvailable$Impl();
		}
		try {
			instanceManager.onEntry(this, "isAvailable", new Object [] {});
			boolean res = isAvailable$Impl();
			// The primitive result is boxed because onExit takes an Object.
			instanceManager.onExit(this, "isAvailable", new Boolean(res));
			return res;
		} catch (Throwable throwable) {
			instanceManager.onError(this, "isAvailable", throwable);
			throw throwable;
		}
	}
	private boolean getTTSEngineManaged;
	public SHEngineInterface getTTSEngine() {
		if (!getTTSEngineManaged) {
			return getTTSEngine$Impl();
		}
		try {
			instanceManager.onEntry(this, "getTTSEngine", new Object [] {});
			SHEngineInterface res = getTTSEngine$Impl();
			instanceManager.onExit(this, "getTTSEngine", res);
			return res;
		} catch (Throwable throwable) {
			instanceManager.onError(this, "getTTSEngine", throwable);
			throw throwable;
		}
	}
	private boolean setTTSModuleManaged;
	public void setTTSModule(String serviceIdentifier, SHModuleInterface module) {
		if (!setTTSModuleManaged) {
			setTTSModule$Impl( serviceIdentifier,  module);
			return;
		}
		try {
			// Identifiers of methods with parameters add the parameter type names; they must match
			// the strings checked in setInstanceManager, or the method is never treated as
			// registered.
			instanceManager.onEntry(this, "setTTSModule$java_lang_String$sh_connections_SHModuleInterface", new Object [] {serviceIdentifier, module});
			setTTSModule$Impl( serviceIdentifier,  module);
			instanceManager.onExit(this, "setTTSModule$java_lang_String$sh_connections_SHModuleInterface", null);
			return;
		} catch (Throwable throwable) {
			instanceManager.onError(this, "setTTSModule$java_lang_String$sh_connections_SHModuleInterface", throwable);
			throw throwable;
		}
	}
	private boolean getTTSModuleManaged;
	public SHModuleInterface getTTSModule(String serviceIdentifier) {
		if (!getTTSModuleManaged) {
			return getTTSModule$Impl(serviceIdentifier);
		}
		try {
			instanceManager.onEntry(this, "getTTSModule$java_lang_String", new Object [] {serviceIdentifier});
			SHModuleInterface res = getTTSModule$Impl( serviceIdentifier);
			instanceManager.onExit(this, "getTTSModule$java_lang_String", res);
			return res;
		} catch (Throwable throwable) {
			instanceManager.onError(this, "getTTSModule$java_lang_String", throwable);
			throw throwable;
		}
	}
	private boolean getPropertyManaged;
	public String getProperty(String key) {
		if (!getPropertyManaged) {
			return getProperty$Impl(key);
		}
		try {
			instanceManager.onEntry(this, "getProperty$java_lang_String", new Object [] {key});
			String res = getProperty$Impl( key);
			instanceManager.onExit(this, "getProperty$java_lang_String", res);
			return res;
		} catch (Throwable throwable) {
			instanceManager.onError(this, "getProperty$java_lang_String", throwable);
			throw throwable;
		}
	}
	private boolean getPropertyWithDefaultManaged;
	public String getProperty(String key, String defaultValue) {
		if (!getPropertyWithDefaultManaged) {
			return getProperty$Impl(key, defaultValue);
		}
		try {
			instanceManager.onEntry(this, "getProperty$java_lang_String$java_lang_String", new Object [] {key, defaultValue});
			String res = getProperty$Impl( key,  defaultValue);
			instanceManager.onExit(this, "getProperty$java_lang_String$java_lang_String", res);
			return res;
		} catch (Throwable throwable) {
			instanceManager.onError(this, "getProperty$java_lang_String$java_lang_String", throwable);
			throw throwable;
		}
	}
	private boolean closeTTSManaged;
	public void closeTTS() {
		if (!closeTTSManaged) {
			closeTTS$Impl();
			return;
		}
		try {
			instanceManager.onEntry(this, "closeTTS", new Object [] {});
			closeTTS$Impl();
			instanceManager.onExit(this, "closeTTS", null);
			return;
		} catch (Throwable throwable) {
			instanceManager.onError(this, "closeTTS", throwable);
			throw throwable;
		}
	}
	private boolean startManaged;
	public void start() {
		if (!startManaged) {
			start$Impl();
			return;
		}
		try {
			instanceManager.onEntry(this, "start", new Object [] {});
			start$Impl();
			instanceManager.onExit(this, "start", null);
			return;
		} catch (Throwable throwable) {
			instanceManager.onError(this, "start", throwable);
			throw throwable;
		}
	}
	private boolean stopManaged;
	public void stop() {
		if (!stopManaged) {
			stop$Impl();
			return;
		}
		try {
			instanceManager.onEntry(this, "stop", new Object [] {});
			stop$Impl();
			instanceManager.onExit(this, "stop", null);
			return;
		} catch (Throwable throwable) {
			instanceManager.onError(this, "stop", throwable);
			throw throwable;
		}
	}
	private boolean setMilaViaServerParametersManaged;
	/**
	 * Private methods get the same wrapper, so internal calls from getESSIPConnector also pass
	 * through the manager hooks.
	 */
	private boolean setMilaViaServerParameters() throws UnknownHostException, IOException, TransportException {
		if (!setMilaViaServerParametersManaged) {
			return setMilaViaServerParameters$Impl();
		}
		try {
			instanceManager.onEntry(this, "setMilaViaServerParameters", new Object [] {});
			boolean res = setMilaViaServerParameters$Impl();
			instanceManager.onExit(this, "setMilaViaServerParameters", new Boolean(res));
			return res;
		} catch (Throwable throwable) {
			instanceManager.onError(this, "setMilaViaServerParameters", throwable);
			throw throwable;
		}
	}
	private boolean getESSIPConnectorManaged;
	private SHConnectorExtendedSSIPClient getESSIPConnector() throws UnknownHostException, IOException, TransportException {
		if (!getESSIPConnectorManaged) {
			return getESSIPConnector$Impl();
		}
		try {
			instanceManager.onEntry(this, "getESSIPConnector", new Object [] {});
			SHConnectorExtendedSSIPClient res = getESSIPConnector$Impl();
			instanceManager.onExit(this, "getESSIPConnector", res);
			return res;
		} catch (Throwable throwable) {
			instanceManager.onError(this, "getESSIPConnector", throwable);
			throw throwable;
		}
	}
	private void setInstanceManager(InstanceManager manager) {
		// A null manager leaves every flag false.
		if (manager == null) {
			return;
		}
		this.instanceManager = manager;
		// Flags are only ever switched on, and only for exact registered names; a null set leaves
		// that whole group unmanaged.
		Set fields = instanceManager.getRegistredFields();
		if (fields != null) {
			if (fields.contains("fBundleContext")) {
				bundleContextManaged = true;
			}
			if (fields.contains("fCoreLibraryService")) {
				coreLibraryServiceManaged = true;
			}
			if (fields.contains("fEngine")) {
				engineManaged = true;
			}
			if (fields.contains("fLogService")) {
				logServiceManaged = true;
			}
			if (fields.contains("fModule")) {
				moduleManaged = true;
			}
			if (fields.contains("fServerDirectory")) {
				serverDirectoryManaged = true;
			}
			if (fields.contains("fServerExecutable")) {
				serverExecutableManaged = true;
			}
			if (fields.contains("fServiceType")) {
				serviceTypeManaged = true;
			}
			if (fields.contains("log")) {
				logManaged = true;
			}
		}
		// Method names registered here decide which wrappers use the onEntry, onExit and onError
		// hooks.
		Set methods = instanceManager.getRegistredMethods();
		if (methods != null) {
			if (methods.contains("getTTSEngineConnectorIdentifier")) {
				getTTSEngineConnectorIdentifierManaged = true;
			}
			if (methods.contains("isAvailable")) {
				isAvailableManaged = true;
			}
			if (methods.contains("getTTSEngine")) {
				getTTSEngineManaged = true;
			}
			if (methods.contains("setTTSModule$java_lang_String$sh_connections_SHModuleInterface")) {
				setTTSModuleManaged = true;
			}
			if (methods.contains("getTTSModule$java_lang_String")) {
				getTTSModuleManaged = true;
			}
			if (methods.contains("getProperty$java_lang_String")) {
				getPropertyManaged = true;
			}
			if (methods.contains("getProperty$java_lang_String$java_lang_String")) {
				getPropertyWithDefaultManaged = true;
			}
			if (methods.contains("closeTTS")) {
				closeTTSManaged = true;
			}
			if (methods.contains("start")) {
				startManaged = true;
			}
			if (methods.contains("stop")) {
				stopManaged = true;
			}
			if (methods.contains("setMilaViaServerParameters")) {
				setMilaViaServerParametersManaged = true;
			}
			if (methods.contains("getESSIPConnector")) {
				getESSIPConnectorManaged = true;
			}
		}
	}
	public ComponentInstance getComponentInstance() {
		// Returns the same manager passed to the constructor, or null for an unmanaged instance.
		return this.instanceManager;
	}
}
