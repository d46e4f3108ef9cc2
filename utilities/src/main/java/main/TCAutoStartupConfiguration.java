package main;

import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import utilities.DirFileUtilities;

/**
 * Builds the Felix properties felix.auto.install.1 and felix.auto.start.1 from the bundle jars
 * under the tcf tree or the cluster tree. The state is static (fTCBaseDir, fRejectBundleSet), so
 * only one configuration can be built at a time.
 */
public class TCAutoStartupConfiguration
{
  private static final String CONFIGURATION_TC_FELIX_STARTUP_REJECT_PROPERTIES_FILE_RELATIVE_PATH =
    "/config/tc-felix-startup-reject.properties";

  private static final String INSTALL_BASE_KEY = "felix.auto.install.";
  
  private static final String START_BASE_KEY = "felix.auto.start.";
  
  private static String fTCBaseDir = "";
  
  private static Set<String> fRejectBundleSet;
  
  public static void main( String[] args )
  {
    // Example TEMP
    String profile = "MediaSuite";
    
    // Example TEMP
    String tcfDir = "C:/TC/tcf";

    String tcClusterDir = "C:/TC_System_Data/" + profile + "/cluster";

    boolean tcClustersPrimaryUpdateSupported = true;

    boolean tcClustersProfileUpdateSupported = true;
    
    // Generate the TC felix properties file
    System.err.println( "Starting...\n" );
    String formattedString = generatePropertiesFileFormattedString( tcfDir, tcClusterDir,
      profile, tcClustersPrimaryUpdateSupported, tcClustersProfileUpdateSupported );
    generateStartupPropertiesFile( tcfDir, profile, formattedString );
    System.err.println( formattedString );
    System.err.println( "Complete" );
  }

  /**
   * Returns null if any step throws. The error is printed, not rethrown.
   */
  public static Properties configureRequiredAutoInstallStartProperties( String tcfDir, String tcClusterDir,
    String profile, boolean tcClustersPrimaryUpdateSupported, boolean tcClustersProfileUpdateSupported )
  {
    // The reject set is made anew here, before conditionalSetRejectBundles fills it, so rejects
    // from an earlier call never carry over. It must exist before getStartupPropertyValue reads
    // it.
    try
    {
      // The fRejectBundleSet field is only populated with entries if development rejectStartupConfigurationFile is present
      fRejectBundleSet = new HashSet<String>();

      // Conditionally reject bundles if requested
      conditionalSetRejectBundles( tcfDir, profile );

      Properties startupProperties = new Properties();

      StringBuilder installBuilder = new StringBuilder();

      StringBuilder startBuilder = new StringBuilder();

      // Configure the primary part of tcf tree:
      String tcBaseDir = tcfDir;
      
      // If supporting TC primary cluster update, then override the tcBaseDir if in fact
      // the cluster directory exists
      if ( tcClustersPrimaryUpdateSupported && tcClusterDir != null &&
        ( new File( tcClusterDir ) ).exists() )
      {
        // The cluster directory replaces tcfDir only when it exists. The primary part and the
        // profile part decide this separately, so one may come from the cluster tree and the other
        // from tcfDir.
        tcBaseDir = tcClusterDir;
      }
      
      // Bundles are appended in a fixed order: primary directories first, then the profile's main,
      // lib and app clusters, and finally the main tc-bpt-a jars.
      configurePrimaryClustersAutoStartProperty( tcBaseDir, startBuilder );

      // Configure the profile part of tcf tree:
      tcBaseDir = tcfDir;
      
      // If supporting TC profile clusters update, then override the tcBase directory if in fact
      // the cluster directory exists
      if ( tcClustersProfileUpdateSupported && tcClusterDir != null &&
        ( new File( tcClusterDir ) ).exists() )
      {
        tcBaseDir = tcClusterDir;
      }

      configureProfileClustersAutoInstallStartProperties( tcBaseDir, profile, installBuilder,
        startBuilder );

      // Every entry ends with a space, so trim removes the trailing one. A value can still be
      // empty.
      String installValue = installBuilder.toString().trim();
      String startValue = startBuilder.toString().trim();

      // Both keys are always set, even to "". generateFormattedProperty later leaves out empty
      // ones.
      String key = INSTALL_BASE_KEY + "1";
      startupProperties.setProperty( key, installValue );
      key = START_BASE_KEY + "1";
      startupProperties.setProperty( key, startValue );

      return startupProperties;
    }
    catch ( Exception ex )
    {
      System.err.println( "Error loading OSGi framework startup configuration " +
        "properties from TC directories:\n" + ex );

      return null;
    }
  }

  private static void configurePrimaryClustersAutoStartProperty( String tcBaseDir,
    StringBuilder startBuilder ) throws MalformedURLException
  {
    // Set the base directory to the passed one. This will be used by getStartupPropertyValue()
    fTCBaseDir = tcBaseDir;

    // Each of osgi, system, speech and common is a cluster. All of its jars are taken and none are
    // excluded.
    String relativeDirPath = "osgi";

    // Get value for the primary osgi bundles
    String value = getClusterStartupPropertyValue( relativeDirPath, ".+", null );

    // Append it
    startBuilder.append( value );
    
    relativeDirPath = "system";

    value = getClusterStartupPropertyValue( relativeDirPath, ".+", null );

    startBuilder.append( value );

    relativeDirPath = "speech";

    value = getClusterStartupPropertyValue( relativeDirPath, ".+", null );

    startBuilder.append( value );
    
    relativeDirPath = "common";

    value = getClusterStartupPropertyValue( relativeDirPath, ".+", null );

    startBuilder.append( value );
  }

  private static void configureProfileClustersAutoInstallStartProperties(
    String tcBaseDir, String profile, StringBuilder installBuilder, StringBuilder startBuilder )
      throws MalformedURLException
  {
    // Set the base directory to the passed one. This will be used by getStartupPropertyValue()
    fTCBaseDir = tcBaseDir;
    
    // The relative path is of the main bundle auto start property
    String relativeDirPath = "profile/" + profile + "/main";

    // Get value for the main bundles
    String value = getClusterStartupPropertyValue( relativeDirPath, ".+", "^tc-bpt-a.+" );

    // Append it
    startBuilder.append( value );

    // The relative path is of the profile/lib property
    relativeDirPath = "profile/" + profile + "/lib";
    
    // Iterate over profile/lib cluster entries
    File dirFile = new File( tcBaseDir + "/" + relativeDirPath );
    
    // A missing lib directory adds nothing. Entries starting with "_" are skipped. Clusters come
    // in the order File.list returns them, which is not guaranteed to be sorted.
    if ( dirFile.exists() )
    {
      // Get the directories, which each are a cluster
      String[] clusterIdentifiers = dirFile.list(); 

      // Process each tcf cluster
      for ( int n = 0; n < clusterIdentifiers.length; n++ )
      {
        if ( ! clusterIdentifiers[n].startsWith( "_" ) )
        {
          String relativeClusterDirPath = relativeDirPath + "/" + clusterIdentifiers[n];
          value = getClusterStartupPropertyValue( relativeClusterDirPath, ".+", null );
          startBuilder.append( value );
        }
      }
    }

    // The relative path is of the profile/app property
    relativeDirPath = "profile/" + profile + "/app";

    // Iterate over profile/app cluster entries
    dirFile = new File( tcBaseDir + "/" + relativeDirPath );
    
    if ( dirFile.exists() )
    {
       // Get the directories, which each are a cluster
      String[] clusterIdentifiers = dirFile.list(); 

      // Process each cluster
      for ( int n = 0; n < clusterIdentifiers.length; n++ )
      {
        if ( ! clusterIdentifiers[n].startsWith( "_" ) )
        {
          String relativeClusterDirPath = relativeDirPath + "/" + clusterIdentifiers[n];
          // In an app cluster, tc-bpt-a jars are left out of the start value.
          value = getClusterStartupPropertyValue( relativeClusterDirPath, ".+", "^tc-bpt-a.+" );
          startBuilder.append( value );
          // The same cluster's tc-bpt-a jars go to the install value only, so they are installed
          // but not auto-started.
          value = getClusterStartupPropertyValue( relativeClusterDirPath, "^tc-bpt-a.+", null );
          installBuilder.append( value );
        }
      }
    }
    
    // Get value for the main proprietary bundles, which are put last in the auto-start property
    relativeDirPath = "profile/" + profile + "/main";
    // The main cluster's tc-bpt-a jars were excluded above, so they are started after every other
    // bundle.
    value = getClusterStartupPropertyValue( relativeDirPath, "^tc-bpt-a.+", null );
    startBuilder.append( value );
  }

  private static String getClusterStartupPropertyValue( String relativeDirPath,
    String includeFilterRegex, String excludeSubFilterRegex ) throws MalformedURLException
  {
    // For a cluster, we extend the relative path to file to point to the 'bundle' sub-directory
    relativeDirPath += "/bundle";
    
    // The path gets a "/bundle" suffix first, e.g. "osgi" becomes "osgi/bundle".
    return getStartupPropertyValue( relativeDirPath, includeFilterRegex, excludeSubFilterRegex );
  }

  private static String getStartupPropertyValue( String relativeDirPath, String includeFilterRegex,
    String excludeSubFilterRegex ) throws MalformedURLException
  {
    // Get the names of all files under the directory having a file name extension of '.jar'
    File dirFile = new File( fTCBaseDir + "/" + relativeDirPath );
    
    // A missing directory, or a path that is not a directory, contributes "".
    if ( dirFile.exists() && dirFile.isDirectory() )
    {
      String[] bundles = dirFile.list(); 
      // File.list gives no fixed order, so sorting keeps the order within a directory stable.
      java.util.Arrays.sort( bundles );

      // Both regexes must match the whole name (String.matches). The ".jar" test ignores case, but
      // the filters do not.
      StringBuilder stringBuilder = new StringBuilder( "" );
  
      // Iterate over bundles matching specified filters
      for ( int n = 0; n < bundles.length; n++ )
      {
        // Test file matches the include filter, but not the exclude filter
        if ( bundles[n].toLowerCase().endsWith( ".jar" ) &&
            bundles[n].matches( includeFilterRegex ) &&
            ( excludeSubFilterRegex == null || ! bundles[n].matches( excludeSubFilterRegex ) ) )
        {
          // Get the full path to the file
          String bundlePath = fTCBaseDir + "/" + relativeDirPath + "/" + bundles[n];
  
          // Create a File with it, and convert into a URL 
          bundlePath = ( new File( bundlePath ) ).toURI().toURL().toString();
  
          // Check whether we need to reject this bundle
          if ( ! fRejectBundleSet.contains( relativeDirPath + "/" + bundles[n] ) )
          {
            // The reject key is the path relative to the base directory, not the URL. Example:
            // base C:/TC/tcf with osgi/bundle/a.jar gives the URL
            // file:/C:/TC/tcf/osgi/bundle/a.jar and the key osgi/bundle/a.jar. The same reject
            // entry therefore applies in both the tcf and the cluster tree.
            stringBuilder.append( bundlePath + " " );
          }
        }
      }
  
      return stringBuilder.toString();
    }
    
    return "";
  }

  /**
   * A missing or empty value gives "", so the key is left out of the file entirely.
   */
  private static String generateFormattedProperty( Properties startupProperties, String key )
  {
    String value = startupProperties.getProperty( key );
    
    if ( value == null || value.equals( "" ) )
    {
      return "";
    }

    StringBuilder formattedPropertyBuilder = new StringBuilder( "" );

    // Example: "a b" gives "key= \" then "a \" then "b", one per line. Every line but the last
    // ends with a continuation backslash.
    formattedPropertyBuilder.append( key + "= \\\n" );

    // URLs from File.toURI encode spaces as %20, so splitting at spaces never breaks a path apart.
    String[] bundlesPath = value.split( "[ ]+" ); 
    for ( int n = 0; n < bundlesPath.length; n++ )
    {
      formattedPropertyBuilder.append( bundlesPath[n] );
      if ( n < bundlesPath.length - 1 )
      {
        formattedPropertyBuilder.append( " \\" );
      }
      formattedPropertyBuilder.append( "\n" );
    }
    
    return  (formattedPropertyBuilder.toString());
  }

  public static void generateStartupPropertiesFile( String tcfDir, String profile,
    String formattedString )
  {
    try
    {
      // The file is always written under tcfDir, even when the bundles were found in the cluster
      // directory.
      String saveDirPath = tcfDir + "/profile/" + profile + "/config";
      
      DirFileUtilities.stringToFile( saveDirPath + "/tc-felix-startup.properties",
        formattedString );
    }
    catch ( Exception ex )
    {
      System.err.println( "Error saving OSGi framework startup configuration " +
        "properties to TC directories:\n" + ex );

      return;
    }
  }

  private static String generatePropertiesFileFormattedString( String tcfDir, String tcClusterDir,
    String profile, boolean tcClustersPrimaryUpdateSupported, boolean tcClustersProfileUpdateSupported )
  {
    Properties startupProperties =
      configureRequiredAutoInstallStartProperties( tcfDir, tcClusterDir,
        profile, tcClustersPrimaryUpdateSupported, tcClustersProfileUpdateSupported );

    StringBuilder formattedStringBuilder = new StringBuilder( "" );

    formattedStringBuilder.append( "# TC OSGi Felix bundle startup configuration \n" );
    
    formattedStringBuilder.append( "# Bundle install:\n\n" );

    String key = INSTALL_BASE_KEY + "1";

    String formattedValue = generateFormattedProperty( startupProperties, key );

    formattedStringBuilder.append( formattedValue );

    formattedStringBuilder.append( "\n# Bundle start:\n\n" );
    
    key = START_BASE_KEY + "1";
    
    formattedValue = generateFormattedProperty( startupProperties, key );

    formattedStringBuilder.append( formattedValue );

    return (formattedStringBuilder.toString());
  }
  
  private static void conditionalSetRejectBundles( String tcfDir, String profile )
  {
    // Read the properties file if it exists 
    String rejectStartupConfigurationFilePath =
      tcfDir + "/profile/" + profile + CONFIGURATION_TC_FELIX_STARTUP_REJECT_PROPERTIES_FILE_RELATIVE_PATH;
    
    File rejectStartupConfigurationFile = new File( rejectStartupConfigurationFilePath );
    
    // Without this file nothing is rejected.
    if ( ! rejectStartupConfigurationFile.exists() )
    {
      return;
    }
    
    System.err.println( "Using development rejectStartupConfigurationFile to reject unwanted bundles" );

    Properties properties = new Properties();

    try
    {
      FileInputStream fis = new FileInputStream( rejectStartupConfigurationFile );
      properties.load( fis );
      fis.close();
    }
    catch ( Exception ex )
    {
      System.err.println( "Error loading OSGi framework configuration reject bundle properties " +
        "from " + rejectStartupConfigurationFilePath + ":\n" + ex );

      return;
    }
    
    // Extract the properties value and split it at spaces, if any
    String value = (String) properties.get( "reject.bundle" );
    if ( value == null )
    {
      return;
    }
    // reject.bundle holds space-separated paths relative to the base directory, such as
    // osgi/bundle/a.jar. They are matched exactly as getStartupPropertyValue builds them.
    String[] bundlesPath = value.split( "[ ]+" ); 
    
    // Iterate over the list of bundles to reject
    for ( int n = 0; n < bundlesPath.length; n++ )
    {
      // Add bundle path to the rejected set
      fRejectBundleSet.add( bundlesPath[n] );
    }
  }
}
