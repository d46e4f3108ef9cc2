package main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.felix.framework.util.Util;
import org.apache.felix.main.AutoProcessor;
import org.apache.felix.main.Main;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

import utilities.DirFileUtilities;
import utilities.InstanceHandler;
import utilities.PlatformDirectories;

/**
 * 
 * Launches a TC profile on an embedded Felix OSGi framework.
 * 
 */
public class TCLauncher {

  // Hardcoded default profile
  //
  private static String fProfile = "MediaSuite";

  // Various consts
  //
  private static final String CONFIGURATION_PARENT_DIRECTORY = "system";
  /**
   * Each path starts with a separator because it is appended directly to a directory prefix
   * without one.
   */
  private static final String CONFIGURATION_SYSTEM_PROPERTIES_FILE_PATH = "/config/system.properties";
  private static final String CONFIGURATION_FELIX_PROPERTIES_FILE_PATH = "/config/felix.properties";
  private static final String CONFIGURATION_TC_FELIX_STARTUP_PROPERTIES_FILE_PATH = "/config/tc-felix-startup.properties";
  private static final String CONFIGURATION_TC_LOG_PROPERTIES_FILE_PATH = "/config/tc-log.properties";
  private static final String CONFIGURATION_TC_PROPERTIES_FILE_PATH = "/config/tc.properties";

  // Log file for TC instance session
  private static final String LOG_FILE = "log.txt";

  // Log file for errors occurring while trying to instantiate the new instance of TC
  private static final String LOG_NEW_INSTANCE_FILE = "log_new_instance.txt";

  // Lock file prevents multiple instances of a profile
  private static final String LOCK_FILE = "instance.lock";

  // Args file, communicate command line args to currently running instance
  private static final String ARGS_FILE = "args.txt";
  
  // Update file, its presence signals a pending update
  private static final String UPDATE_FILE = "update.properties";

  // Current directory
  private static String fCurrentDir = "";

  // Various statics used by and shared between methods
  //
  private static Properties fConfigurationProperties = null;
  private static FileOutputStream fFileOutputStream = null;
  private static PrintStream fPrintStream = null;
  private static boolean fLogFileOff = false;
  private static boolean fSingleInstanceOff = false;
  private static Framework fFramework = null;

  // Default stdout and stderr
  private static PrintStream fDefaultStdout = System.out;
  /**
   * Captured when the class loads, before any redirection, so the console streams can be restored
   * when -lfo turns the session log off.
   */
  private static PrintStream FDefaultStderr = System.err;

  // Launcher entry point
  //
  public static void main(String[] args) throws Exception {

    // Get current directory
    fCurrentDir = System.getProperty("user.dir");

    // Push args into system properties
    argsToSystemProperties(args);

    // Load and process system properties
    if (!loadProcessSystemProperties(CONFIGURATION_PARENT_DIRECTORY + CONFIGURATION_SYSTEM_PROPERTIES_FILE_PATH)) {

      // Exit if unable to load and process system properties
      return;
    }

    // Create properties object to hold felix, tc-log and tc properties
    fConfigurationProperties = new Properties();
    // Reused for each file. A failed load has already been reported to stderr by
    // loadConfigurationProperties.
    Properties tempProperties;

    // Load felix properties
    tempProperties = loadConfigurationProperties(CONFIGURATION_PARENT_DIRECTORY + CONFIGURATION_FELIX_PROPERTIES_FILE_PATH);
    if (tempProperties == null) {

      // Exit from launching if unable to load felix properties
      return;
    }

    // Add felix properties to configuration properties
    if (addPropertiesToConfigurationProperties(tempProperties) == false) {

      // Exit from launching if unable to add felix properties to configuration properties
      return;
    }

    // Load tc-log properties
    tempProperties = loadConfigurationProperties(CONFIGURATION_PARENT_DIRECTORY + CONFIGURATION_TC_LOG_PROPERTIES_FILE_PATH);
    if (tempProperties == null) {

      // Exit from launching if unable to load tc-log properties
      return;
    }

    // Add tc-log properties to configuration properties
    if (addPropertiesToConfigurationProperties(tempProperties) == false) {

      // Exit from launching if unable to add tc-log properties to configuration properties
      return;
    }

    // Load tc properties
    tempProperties = loadConfigurationProperties("profile/" + fProfile + CONFIGURATION_TC_PROPERTIES_FILE_PATH);
    // The profile is read from -prf by argsToSystemProperties, so that call must run before this
    // path is built.
    if (tempProperties == null) {

      // Exit from launching if unable to load tc properties
      return;
    }

    // Add tc properties to configuration properties
    if (addPropertiesToConfigurationProperties(tempProperties) == false) {

      // Exit from launching if unable to add tc properties to configuration properties
      return;
    }

    // Determine TC directories 
    determineTCDirectories();

    // Process configuration properties
    if (!processConfigurationProperties()) {

      // Exit from launching if unable to process  configuration properties
      return;
    }
    
    // Get system profile data directory from configuration properties
    String systemProfileDataDirectory = fConfigurationProperties.getProperty("tc.sys.profile.data.dir");
    if (systemProfileDataDirectory != null) {
      systemProfileDataDirectory = systemProfileDataDirectory.trim();
      File systemProfileDataDirectoryFile = new File(systemProfileDataDirectory);
      if (!systemProfileDataDirectoryFile.exists()) {
        systemProfileDataDirectoryFile.mkdirs();
      }
    } else {
      // If system profile data directory not specified in configuration, 
      // system profile data directory is the current directory
      systemProfileDataDirectory = fCurrentDir;
    }

    // Open a new instance log file and redirect stderr to new instance log file
    String logNewInstanceFilePath = systemProfileDataDirectory + "/" + LOG_NEW_INSTANCE_FILE;
    File logNewInstanceFile = new File(logNewInstanceFilePath);
    if (logNewInstanceFile.exists()) {
      logNewInstanceFile.delete();
    }
    // Stderr goes to this file before the lock attempt, so errors from handing args to a running
    // instance are kept. The file is only removed on the path that starts a session.
    FileOutputStream fileOutputStream = new FileOutputStream(logNewInstanceFilePath);
    PrintStream printStream = new PrintStream(fileOutputStream);
    System.setErr(printStream);    

    // If single instance mode on, ensure that a lock can be obtained
    String lockPath = systemProfileDataDirectory + "/" + LOCK_FILE;
    // With -sio no lock is attempted. Without the lock, the args are left for the running instance
    // and this process returns without starting the framework.
    if (!fSingleInstanceOff && !InstanceHandler.lockInstance(lockPath)) {

      // If unable to lock pass arguments to the instance that holds the lock
      argsToFile(systemProfileDataDirectory, args);
      // And exit
      return;
    } else {

      // If log file is not off, write the session log file into given directory
      if (fLogFileOff == false) {

        // Delete log.txt file if it exists
        String logFilePath = systemProfileDataDirectory + "/" + LOG_FILE;
        File logFile = new File(logFilePath);
        if (logFile.exists()) {
          logFile.delete();
        }

        // Open log file and redirect stdout and stderr to log file
        fFileOutputStream = new FileOutputStream(logFilePath);
        fPrintStream = new PrintStream(fFileOutputStream);
        System.setOut(fPrintStream);
        System.setErr(fPrintStream);
      } else {
        // Stderr still points at the new-instance log here, so both streams are reset to the
        // console explicitly.
        System.setOut(fDefaultStdout);
        System.setErr(FDefaultStderr);
      }

      // Write session header
      System.err.println("SpeakOn " + fProfile + " Session Log");
      System.err.println("=================\n");

      // Now that we are sure that an instance of TC can start, delete the new instance log file
      try {
        // System.err has already been reassigned, so closing this stream no longer affects
        // logging. Closing it first lets the file be deleted on platforms that refuse to delete
        // open files.
        fileOutputStream.close();
        if (logNewInstanceFile.exists()) {
          logNewInstanceFile.delete();
        }
      } catch (Exception ex) {
        System.err.println("Error in deleting new instance log file:\n" + ex);
      }
      
      // Cache management - remove cache if an update is pending
      handleCache();

      // Copy TC clusters to user settings directory taking in account clusters in cache
      // Check and retrieve property informing whether updates of primary clusters are supported
      String tcClustersPrimaryUpdateSupportedValue = fConfigurationProperties.getProperty("tc.clusters.primary.update.supported");
      boolean tcClustersPrimaryUpdateSupported = false;
      if (tcClustersPrimaryUpdateSupportedValue != null) {
        // Only the exact, case-sensitive string "true" enables updates. Any other value, including
        // " true", leaves them off.
        if (tcClustersPrimaryUpdateSupportedValue.equals("true")) {
          tcClustersPrimaryUpdateSupported = true;
        }
      }

      // Check and retrieve property informing whether updates of profile clusters are supported
      String tcClustersProfileUpdateSupportedValue = fConfigurationProperties.getProperty("tc.clusters.profile.update.supported");
      boolean tcClustersProfileUpdateSupported = false;
      if (tcClustersProfileUpdateSupportedValue != null) {
        if (tcClustersProfileUpdateSupportedValue.equals("true")) {
          tcClustersProfileUpdateSupported = true;
        }
      }

      // Clusters directory
      String tcClusterDir = fConfigurationProperties.getProperty("tc.cluster.dir");

      // User settings directory
      String tcUserDir = fConfigurationProperties.getProperty("tc.user.settings.dir");

      // Do copy
      if (TCClusterHandler.copyRequiredClusters(fCurrentDir, tcClusterDir, tcUserDir, fProfile, tcClustersPrimaryUpdateSupported, tcClustersProfileUpdateSupported) == false) {
        System.err.println("Cluster copy failed, launcher aborted");
        System.exit(-1);
      }

      // Load TC Felix startup configuration file if exists, if doesnt exist create configuration automatically
      String startupConfigurationFilePath = "profile/" + fProfile + CONFIGURATION_TC_FELIX_STARTUP_PROPERTIES_FILE_PATH;
      File startupConfigurationFile = new File(startupConfigurationFilePath);
      // An existing startup file takes precedence over the generated configuration.
      if (startupConfigurationFile.exists()) {

        // Load TC Felix Startup properties
        tempProperties = loadConfigurationProperties(startupConfigurationFilePath);
      } else {
        // Determine auto start properties 
        tempProperties = TCAutoStartupConfiguration.configureRequiredAutoInstallStartProperties(fCurrentDir, tcClusterDir, fProfile, tcClustersPrimaryUpdateSupported, tcClustersProfileUpdateSupported);
      }
      if (tempProperties == null) {
        //  Exit from launching if unable to load auto start properties
        return;
      }

      // This must be in order of felix, tc.log, tc, startup
      // tc can override felix and tc.log
      // startup can override tc
      if (addPropertiesToConfigurationProperties(tempProperties) == false) {

        // Exit from launching if unable to add tc-felix-startup properties to configuration properties
        return;
      }

      // Create an instance of the framework
      fFramework = getFrameworkFactory().newFramework(propertiesToMap(fConfigurationProperties));
      fFramework.init();
      // Bundles are installed and started from the auto properties between init and start.
      AutoProcessor.process(fConfigurationProperties, fFramework.getBundleContext());
      fFramework.start();
      // A timeout of 0 blocks until the framework stops.
      fFramework.waitForStop(0);

      // Bye
      System.exit(0);
    }
  }

  // Load and process system properties file 
  //
  private static boolean loadProcessSystemProperties(String filePath) {
    // Build abstract file object from file name and current directory
    File propertiesFile = new File(fCurrentDir + "/" + filePath);
    Properties properties = new Properties();
    try {
      FileInputStream fis = new FileInputStream(propertiesFile);
      properties.load(fis);
      fis.close();
    } catch (Exception ex) {
      System.err.println("Error loading system properties from " + filePath + ": " + ex);
      return false;
    }
    for (Enumeration<?> e = properties.propertyNames(); e.hasMoreElements();) {
      String name = (String) e.nextElement();
      // Each value is substituted against the properties of this same file, then set as a JVM
      // system property. This happens before any configuration file is loaded.
      System.setProperty(name, Util.substVars(properties.getProperty(name), name, null, properties));
    }
    return true;
  }

  // Add properties to configuration object
  //
  private static boolean addPropertiesToConfigurationProperties(Properties additionalProperties) {
    try {
      for (Enumeration<?> e = additionalProperties.propertyNames(); e.hasMoreElements();) {
        String name = (String) e.nextElement();
        // Existing keys are overwritten, so later sources win: felix, then tc-log, then tc, then
        // startup.
        fConfigurationProperties.setProperty(name, additionalProperties.getProperty(name));
      }
    } catch (Exception ex) {
      System.err.println("Error in adding properties to OSGi framework configuration properties:\n" + ex);
      return false;
    }
    return true;
  }

  // Load properties from configuration file
  //
  private static Properties loadConfigurationProperties(String filePath) {
    // Build abstract file object from file name and current directory
    File propertiesFile = new File(fCurrentDir + "/" + filePath);
    try {
      FileInputStream fis = new FileInputStream(propertiesFile);
      Properties properties = new Properties();
      properties.load(fis);
      fis.close();
      return properties;
    } catch (Exception ex) {
      System.err.println("Error loading OSGi framework configuration properties from " + filePath + ": " + ex);
      return null;
    }
  }

  // Determine TC directories
  private static void determineTCDirectories() {
    String key = null;
    
    String settingsDirectory = PlatformDirectories.getSettingsDirectory();
    if (settingsDirectory != null) {
      key = "tc.system.data.read.write";
      determineTCDirectory(key, settingsDirectory);
      key = "tc.user.settings.dir";
      determineTCDirectory(key, settingsDirectory);
    }
  }
  
  // If the directory property is missing or "none", build it from the base directory and the ".rel" property
  private static void determineTCDirectory(String propertyKey, String baseDirectoryPath) {
    String directoryPath = fConfigurationProperties.getProperty(propertyKey);
    // "none" is matched regardless of case and is treated the same as a missing property.
    if (directoryPath == null || directoryPath.equalsIgnoreCase("none")) {
      String relativePath = fConfigurationProperties.getProperty(propertyKey + ".rel");
      if (relativePath != null) {
        // No separator is inserted. For example, base "/home/u/.cfg" plus ".rel" value "/tc" gives
        // "/home/u/.cfg/tc".
        directoryPath = baseDirectoryPath + relativePath;
        fConfigurationProperties.setProperty(propertyKey, directoryPath);
      }
    }
  }



  // Process configuration properties, apply variable substitution and set org.osgi.framework.storage
  //
  private static boolean processConfigurationProperties() {
    try {
      // Process variable substitution
      for (Enumeration<?> e = fConfigurationProperties.propertyNames(); e.hasMoreElements();) {
        String name = (String) e.nextElement();
        // Only values are replaced and the key set is unchanged, so the enumeration stays valid.
        fConfigurationProperties.setProperty(name, Util.substVars(fConfigurationProperties.getProperty(name), name, null, fConfigurationProperties));
      }

      // Set Felix property org.osgi.framework.storage to tc.cache.dir
      String cacheDirectory = fConfigurationProperties.getProperty("tc.cache.dir");
      // If tc.cache.dir is missing, setProperty throws on the null value. That exception is caught
      // below and the launch stops.
      fConfigurationProperties.setProperty("org.osgi.framework.storage", cacheDirectory);
    } catch (Exception ex) {
      System.err.println("Error processing OSGi framework configuration properties:\n" + ex);
      return false;
    }
    return true;
  }
  // Handle cache, if an update is pending
  // Remove cache and remove update.properties
  // Without a pending update, return whether the cache exists
  private static boolean handleCache() {

    // Get cache dir from configuration properties
    String cacheDir = fConfigurationProperties.getProperty("tc.cache.dir");
    if (cacheDir != null) {
      cacheDir = cacheDir.trim();
    } else {
      System.err.println("Can't start Felix, property tc.cache.dir not specified");
      System.exit(-1);
    }

    File cacheDirFile = new File(cacheDir);
    boolean cacheExists = cacheDirFile.exists();
    
    // Get update dir from configuration properties
    String updateDir = fConfigurationProperties.getProperty("tc.update.dir");
    if (updateDir != null) {
      updateDir = updateDir.trim();
    } 
    
    // Check if update is required
    File updatePropertiesFile = new File(updateDir + "/" + UPDATE_FILE);
    if (!updatePropertiesFile.exists()) {
      // With no pending update, the result is whether the cache exists. After an update has been
      // handled, it is always false.
      return cacheExists;
    }

    // Process update if cache exists, i.e. this is not a first install
    // Note if this is a reinstall cache will be re-created by virtue of OSGI framework storage setting
    if (cacheExists) {

      System.err.println("removing cache...");
      // update.properties is only deleted once the cache directory is fully gone. If it is not
      // gone, the process exits and the update stays pending for the next launch.
      DirFileUtilities.deleteDirectory(cacheDirFile);
      // Check that cache directory has been removed - if not, quit
      if (!cacheDirFile.exists()) {
        // Everything has been removed, remove update.properties
        if (updatePropertiesFile.exists()) {
          updatePropertiesFile.delete();
        }

        System.err.print("Cache removed successfully\n");
        return false;
      }
      System.err.println("Can't remove cache, update failed!");
      System.exit(-1);
      return true;
    }

    // No cache to remove, just remove update.properties
    if (updatePropertiesFile.exists()) {
      updatePropertiesFile.delete();
    }
    
    return false;
  }

  // Push launch args, except those starting with -prf, into system properties as tc.argX properties
  //
  public static void secondaryMain(String[] args) throws Exception {
    try {
      int count = 0;
      // Stops at the first null element. Numbering is contiguous over the kept args only.
      for (int n = 0; n < args.length && args[n] != null; n++) {
        if (!args[n].startsWith("-prf")) {
          String key = "tc.arg" + Integer.toString(count);
          System.setProperty(key, args[n]);
          count++;
        }
      }
    } catch (Exception ex) {
      System.err.println(ex.toString());
    }
  }

  // Write the non-launch args to the args file for the running instance
  //
  private static void argsToFile(String systemProfileDataDirectory, String[] args) {
    StringBuilder stringBuilder = new StringBuilder("");
    try {
      int i = 0;;
      // args has already been rewritten by argsToSystemProperties, so launch options arrive here
      // as "-" placeholders. The scan covers leading dash arguments only.
      while ((i < args.length) && (args[i].startsWith("-"))) {
        String arg = args[i++];
        if (arg.equals("-prf")) {
          if ((i < args.length)) {
            args[i - 1] = "-";
            args[i - 2] = "-";
          } else {
            usage("Expected profile after -prf parameter\n");
          }
        } else if (arg.equals("-lfo")) {
          // Log file off flag
          args[i - 1] = "-";
        } else if (arg.equals("-sio")) {
          // Single instance off flag
          args[i - 1] = "-";
        }
      }
      for (int n = 0; n < args.length && args[n] != null; n++) {
        // Every "-" is skipped, including one the user passed literally.
        if (!args[n].equals("-")) {
          stringBuilder.append(args[n] + "\n");
        }
      }
      String string = stringBuilder.toString().trim();
      // With no profile arguments, no args file is written, so the running instance is not
      // disturbed.
      if (string.equals("")) {
        return;
      }
      String argsPath = systemProfileDataDirectory + "/" + ARGS_FILE;
      DirFileUtilities.stringToFileLocked(argsPath, string);
    } catch (Exception ex) {
      System.err.println("Error in SLauncher argsToFile method:\n" + ex);
    }
  }

  /**
   * Prints the message and usage to stderr, then exits with status 1. This happens before any
   * stream redirection when called from argsToSystemProperties.
   */
  private static void usage(String format, Object... args) {
    System.err.printf(format, args);
    System.err.println("Usage: Java classpath SLauncher [parameters]... \nParameters are divided into two groups, launch parameters and profile parameters.\n" + "Profile parameters are passed and handled by the profile - see profile documentation for details\n" + "Launch parameter are handled by the launcher and can be:\n" + "-prf profile:  Select TC profile, value depends on the profiles installed\n" + "-lfo log file off flag, prevents default diversion of stdout and stderr to the profile session log file" + "-sio single instance off flag, allows multiple instances of a profile prevents default diversion of stdout and stderr to the profile session log file");
    System.exit(1);
    System.exit(1);
  };

  // Push launch args into system properties as tc.argX properties
  //
  private static void argsToSystemProperties(String[] args) {

    try {
      int i = 0;;
      // Only leading arguments starting with "-" are launch options. The first one that does not
      // start with "-" ends the scan, and unknown dash options pass through as profile arguments.
      while ((i < args.length) && (args[i].startsWith("-"))) {
        String arg = args[i++];
        if (arg.equals("-prf")) {
          if ((i < args.length)) {
            // -prf consumes the next argument as the profile name. Both are replaced with "-" so
            // they are not forwarded. For example, ["-prf","X","-lfo","a.txt"] selects profile X,
            // turns the log off and sets tc.arg0=a.txt.
            fProfile = args[i++];
            args[i - 1] = "-";
            args[i - 2] = "-";
          } else {
            // A trailing -prf with no value ends the process through usage.
            usage("Expected profile after -prf parameter\n");
          }
        } else if (arg.equals("-lfo")) {
          // Log file off flag
          fLogFileOff = true;
          args[i - 1] = "-";
        } else if (arg.equals("-sio")) {
          // Single instance off flag
          fSingleInstanceOff = true;
          args[i - 1] = "-";
        }
      }
      int count = 0;
      for (int n = 0; n < args.length && args[n] != null; n++) {
        if (!args[n].equals("-")) {
          String key = "tc.arg" + Integer.toString(count);
          System.setProperty(key, args[n]);
          count++;
        }
      }
    } catch (Exception ex) {
      System.err.println(ex.toString());
    }
  }

  // Get framework factory factory method
  private static FrameworkFactory getFrameworkFactory() throws Exception {
    // Reads the standard service file through the class loader of Felix Main.
    URL url = Main.class.getClassLoader().getResource("META-INF/services/org.osgi.framework.launch.FrameworkFactory");
    if (url != null) {
      BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
      try {
        for (String s = br.readLine(); s != null; s = br.readLine()) {
          s = s.trim();
          // Try to load first non-empty, non-commented line.
          if ((s.length() > 0) && (s.charAt(0) != '#')) {
            // The first non-empty, non-comment line names the factory class. It is loaded with the
            // class loader of TCLauncher.
            return (FrameworkFactory) Class.forName(s).newInstance();
          }
        }
      } finally {
        if (br != null)
          br.close();
      }
    }

    // Reached when the service file is absent or holds only blank or comment lines.
    throw new Exception("Could not find framework factory.");
  }

  private static Map<String, String> propertiesToMap(Properties properties) {
    HashMap<String, String> map = new HashMap<String, String>();
    // keys() returns only direct entries, not defaults. The cast assumes every key is a String.
    for (Enumeration<Object> e = properties.keys(); e.hasMoreElements();) {
      String key = (String) e.nextElement();
      map.put(key, properties.getProperty(key));
    }
    return map;
  }
}
