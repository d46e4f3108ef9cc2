package main.installation.cluster;

import core.common.TCConfig;
import core.utilities.DirFileUtilities;
import core.utilities.StackTrace;
import core.utilities.Stopwatch;
import core.utilities.VersionComparator;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import log.common.CascadingLoggerInterface;
import log.common.SimpleLogger;

import main.common.TCExtendedConfigProduct;

/**
 * An object for handling cluster updating.
 */
public class TCClusterUpdateHandler
{
  private CascadingLoggerInterface log;

  private static final boolean DEBUG_MODE = false;

  private TCClusterCopyRemote fClusterCopy;
  private TCClusterDelete fClusterDelete;
  private TCClusterPropertiesRemote fClusterProperties;

  private String fTCFDir;
  private String fRemoteVersionURLPath;  
  private String fRemoteClusterURLPath;
  private String fTCDownloadClusterDir;
  private String fTCClusterDir;
  private String fTCUserDir;
  private String fTCUpdateDir;
  private String fProfile;

  /**
   * Holds the directory names found under the installed app directory. It is rebuilt on each
   * getProfileUninstalledAppClusterIdentifiers call.
   */
  private Set<String> fAppClusterInstalledSet;  
  
  
  /**
   * This method is provided only to make testing this object easer!
   * 
   * @param args
   */
  public static void main(String[] args)
  {
    CascadingLoggerInterface logger = new SimpleLogger(TCClusterUpdateHandler.class, 2);
    
    String profile = "CalcPad";

    String tcfDir = "C:/TC/tcf";
    String remoteVersionURLPath = "http://www.updates.example/SpeakOn/" + profile + "/alpha/version";
    String remoteClusterURLPath = "http://www.updates.example/SpeakOn/" + profile + "/alpha/cluster";
    String tcDownloadClusterDir = "C:/Windows/temp/SpeakOn/" + profile + "/download/cluster";
    String tcClusterDir = "C:/TC_System_Data/" + profile + "/cluster";
    String tcUserDir = System.getenv("APPDATA") + "/SpeakOn/" + profile + "/user";
    String tcUpdateDir = "C:/TC_System_Data/" + profile;
    
    
    TCClusterUpdateHandler clusterUpdateHandler = new TCClusterUpdateHandler(
        tcfDir,
        remoteVersionURLPath,
        remoteClusterURLPath,
        tcDownloadClusterDir,
        tcClusterDir,
        tcUserDir,
        tcUpdateDir,
        profile,
        logger);    
    
    logger.notify("Starting...\n");
    
    Stopwatch stopwatch = new Stopwatch();
    stopwatch.start();
    
    boolean status = false;
    // Runs a full clean reinstall: delete everything, then the primary clusters, then the profile
    // clusters. Each step runs only if the previous one succeeded.
    if (clusterUpdateHandler.deleteAllClusters())
    {
      if (clusterUpdateHandler.updatePrimaryClusters(true))
      {
        status = clusterUpdateHandler.updateProfileUsedClusters(true);
      }
    }
    
    stopwatch.stop();
    
    logger.notify(String.valueOf(status));
    
    logger.notify(stopwatch.toString());
        
    logger.notify("Complete");
  }
  
  
  /**
   * Constructor with cluster parameters for testing purposes
   * 
   * @param tcfDir
   * @param remoteVersionURLPath
   * @param remoteClusterURLPath
   * @param tcDownloadClusterDir
   * @param tcClusterDir
   * @param tcUserDir
   * @param tcUpdateDir
   * @param profile
   * @param logger
   */
  public TCClusterUpdateHandler(
      String tcfDir,
      String remoteVersionURLPath,
      String remoteClusterURLPath,
      String tcDownloadClusterDir,
      String tcClusterDir,
      String tcUserDir,
      String tcUpdateDir,
      String profile,      
      CascadingLoggerInterface logger)
  {
    log = logger.clone(this.getClass());
    
    fTCFDir = tcfDir;
    fRemoteVersionURLPath = remoteVersionURLPath;
    fRemoteClusterURLPath = remoteClusterURLPath;
    fTCDownloadClusterDir = tcDownloadClusterDir;
    fTCClusterDir =tcClusterDir;
    fTCUserDir = tcUserDir;
    fTCUpdateDir = tcUpdateDir;
    fProfile = profile;
    
    fClusterCopy = new TCClusterCopyRemote(
        fTCFDir,
        fRemoteVersionURLPath,
        fRemoteClusterURLPath,
        fTCDownloadClusterDir,
        fTCClusterDir,
        fTCUserDir,
        log);
    
    fClusterDelete = new TCClusterDelete(
        fTCClusterDir,
        log);
    
    fClusterProperties = TCClusterPropertiesRemote.getInstance(
        fTCFDir,
        fRemoteVersionURLPath,
        fTCClusterDir,
        log);

    fAppClusterInstalledSet = new HashSet<String>();
  }
  
  
  /**
   * Constructor using official cluster parameters
   * 
   * @param logger
   */
  public TCClusterUpdateHandler(CascadingLoggerInterface logger)
  {
    log = logger.clone(this.getClass());
    
    // The TCF directory is taken from the process working directory.
    fTCFDir = TCConfig.getSystemProperty("user.dir");
    fRemoteVersionURLPath = TCExtendedConfigProduct.getRemoteVersionURL();
    fRemoteClusterURLPath = TCExtendedConfigProduct.getRemoteClusterURL();
    fTCDownloadClusterDir = TCExtendedConfigProduct.getTempDirectory() + "/download/cluster";
    fTCClusterDir = TCConfig.getClusterDirectory();
    fTCUserDir = TCConfig.getUserSettingsDirectory();
    fTCUpdateDir = TCConfig.getUpdateDirectory();
    fProfile = TCConfig.getTCProfile();
    
    fClusterCopy = new TCClusterCopyRemote(
        fTCFDir,
        fRemoteVersionURLPath,
        fRemoteClusterURLPath,
        fTCDownloadClusterDir,
        fTCClusterDir,
        fTCUserDir,
        log);    
    
    fClusterDelete = new TCClusterDelete(
        fTCClusterDir,
        log);
    
    fClusterProperties = TCClusterPropertiesRemote.getInstance(
        fTCFDir,
        fRemoteVersionURLPath,
        fTCClusterDir,
        log);
    
    fAppClusterInstalledSet = new HashSet<String>();
  }  
  
  
  /**
   * Public method to determine the identifiers of the profile's installed application clusters
   * 
   * @return an array of Strings representing profile's used application clusters
   */
  public String[] getProfileInstalledAppClusterIdentifiers()
  {
    try
    {
      String appDir = fTCClusterDir + "/profile/" + fProfile + "/app";
      File appDirFile = new File(appDir);
      if (!appDirFile.exists())
      {
        // A missing app directory means no app clusters are installed.
        return new String[0];
      }
      // Files and directories are both listed; only names starting with "_" are dropped.
      String[] clusterIdentifiers = appDirFile.list(new ClusterFilter());
      return clusterIdentifiers;
    }
    catch (Exception ex)
    {
      log.error("Error in getUsedProfileAppClusterIdentifiers method:\n" + StackTrace.stackToString(ex));
    }
    return new String[0];
  } 
  
  
  /**
   * Public method to determine the identifiers of the profile's uninstalled application clusters
   * 
   * @return an array of Strings representing profile's unused application clusters
   */
  public String[] getProfileUninstalledAppClusterIdentifiers()
  {
    try
    {
      String appDir = fTCClusterDir + "/profile/" + fProfile + "/app";
      File appDirFile = new File(appDir);
      // Cleared before refilling so clusters removed since the last call are not still counted as
      // installed.
      fAppClusterInstalledSet.clear();
      if (appDirFile.exists())
      {
        String[] clusterIdentifiers = appDirFile.list(new ClusterFilter());
        for (int n = 0; n < clusterIdentifiers.length; n++)
        {
          fAppClusterInstalledSet.add(clusterIdentifiers[n]);
        }
      }      
        
      Properties inventoryProps = fClusterProperties.getProfileInventoryProperties(fProfile);
      // A missing key defaults to "false". Only the exact string "true" enables the app list, so
      // "TRUE" does not.
      String clusterProfileAppRequired = inventoryProps.getProperty("cluster.inventory.profile.app.required", "false");
      if (!clusterProfileAppRequired.equals("true"))
      {
        log.error("Error in getProfileUninstalledAppClusterIdentifiers method: apps not listed in inventory");
        return new String[0];
      }
      
      int n = 1;
      List<String> clusterIdentifierList = new ArrayList<String>(); 
      // Up to 100 entries are read here, unlike the 15 in the archive and inventory generators.
      // The first missing or empty entry ends the list.
      while (n <= 100)
      {
        String key = "cluster.inventory.profile.app." + String.valueOf(n);
        String clusterIdentifier = inventoryProps.getProperty(key);
        if ((clusterIdentifier == null) || (clusterIdentifier.equals("")))
        {
          break;
        }
        // Inventory order is kept, and identifiers already present in the installed app directory
        // are skipped.
        if (!fAppClusterInstalledSet.contains(clusterIdentifier))
        {
          clusterIdentifierList.add(clusterIdentifier);
        }
        n++;
      }     
      return clusterIdentifierList.toArray(new String[0]);
    }
    catch (Exception ex)
    {
      log.error("Error in getUnusedProfileAppClusterIdentifiers method:\n" + StackTrace.stackToString(ex));
    }
    return new String[0];
  }  
  
  

  /**
   * Private method to determine the identifiers of the profile's installed library clusters
   * 
   * @return an array of Strings representing profile's installed library clusters
   */
  private String[] getProfileInstalledLibClusterIdentifiers()
  {
    try
    {
      String libDir = fTCClusterDir + "/profile/" + fProfile + "/lib";
      File libDirFile = new File(libDir);
      if (libDirFile.exists())
      {
        return libDirFile.list(new ClusterFilter());
      }
    }
    catch (Exception ex)
    {
      log.error("Error in getProfileLibClusterIdentifiers method:\n" + StackTrace.stackToString(ex));
    }
    return new String[0];
  }  

  
  /**
   * Private method to install the primary clusters
   * 
   * @param installClusterAlways if true always install, if false install ONLY if remote is newer than local
   * @return true if successful, false if not
   */
  private boolean installPrimaryClusters(boolean installClusterAlways)
  {
    try
    {
      Properties inventoryProps = fClusterProperties.getProfileInventoryProperties(fProfile);
      
      for (int n = 1; n <= 100; n++)
      {
        String keyPrimary = "cluster.inventory.primary." + String.valueOf(n);
        String clusterIdentifierPrimary = inventoryProps.getProperty(keyPrimary);
        if ((clusterIdentifierPrimary == null) || (clusterIdentifierPrimary.equals("")))
        {
          // Reaching the end of the list is success, including an inventory that lists no primary
          // clusters.
          return true; // ok if reach end of list!
        }        
        
        // The cluster is copied unconditionally when forced or not yet present. Otherwise the
        // versions are compared.
        if ((installClusterAlways) || (!fClusterCopy.primaryClusterExists(clusterIdentifierPrimary)))
        {
          if (!fClusterCopy.copyPrimaryCluster(fProfile, clusterIdentifierPrimary))
          {
            return false;
          } 
        }
        else
        {
          // Following the variable names, false reads the source copy and true reads the installed
          // copy.
          Properties sourceProps = fClusterProperties.getPrimaryClusterProperties(fProfile, clusterIdentifierPrimary, false);
          String sourceVersion = sourceProps.getProperty("cluster.version");
          
          Properties targetProps = fClusterProperties.getPrimaryClusterProperties(fProfile, clusterIdentifierPrimary, true);
          String targetVersion = targetProps.getProperty("cluster.version");
          
          // Copies only when the source version is strictly newer. For example, installed 1.2.3
          // and source 1.2.4 triggers a copy, while equal versions do not.
          if (VersionComparator.isSecondVersionGreater(targetVersion, sourceVersion))
          {
            if (!fClusterCopy.copyPrimaryCluster(fProfile, clusterIdentifierPrimary))
            {
              return false;
            }
          }
        }
      }    
         
    }
    catch (Exception ex)
    {
      log.error("Error in installPrimaryClusters method:\n" + StackTrace.stackToString(ex));
      return false;
    }
    // Reached only when all 100 primary entries are populated.
    return true;
  }  

  
  /**
   * Private method to install the profile main cluster
   * 
   * @param installClusterAlways if true always install, if false install ONLY if remote is newer than local
   * @return true if successful, false if not
   */
  private boolean installProfileMainCluster(boolean installClusterAlways)
  {
    if ((installClusterAlways) || (!fClusterCopy.profileMainClusterExists(fProfile)))
    {
      if (!fClusterCopy.copyProfileMainCluster(fProfile))
      {
        return false;
      } 
    }
    else
    {
      Properties sourceProps = fClusterProperties.getProfileMainClusterProperties(fProfile, false);
      String sourceVersion = sourceProps.getProperty("cluster.version");
      
      Properties targetProps = fClusterProperties.getProfileMainClusterProperties(fProfile, true);
      String targetVersion = targetProps.getProperty("cluster.version");
      
      if (VersionComparator.isSecondVersionGreater(targetVersion, sourceVersion))
      {
        if (!fClusterCopy.copyProfileMainCluster(fProfile))
        {
          return false;
        }
      }
      else
      {
        // An up-to-date cluster also skips the profile data copy below.
        return true;
      }
    }
    // Profile data is copied after every cluster copy, whether forced, first-time or
    // version-driven.
    if (!fClusterCopy.copyProfileMainClusterDataToProfileData(fProfile))
    {
      return false;
    }
    return true;
  }

  /**
   * Public method to install the profile app cluster
   * 
   * @param clusterIdentifier the cluster identifier
   * @param installClusterAlways if true always install the cluster, if false install cluster ONLY if remote is newer than local
   * @return true if successful, false if not
   */
  public boolean installProfileAppCluster(String clusterIdentifier, boolean installClusterAlways)
  {
    if ((installClusterAlways) || (!fClusterCopy.profileAppClusterExists(fProfile, clusterIdentifier)))
    {
      if (!fClusterCopy.copyProfileAppCluster(fProfile, clusterIdentifier))
      {
        return false;
      }
    }
    else
    {
      Properties sourceProps = fClusterProperties.getProfileAppClusterProperties(fProfile, clusterIdentifier, false);
      String sourceVersion = sourceProps.getProperty("cluster.version");
      
      Properties targetProps = fClusterProperties.getProfileAppClusterProperties(fProfile, clusterIdentifier, true);
      String targetVersion = targetProps.getProperty("cluster.version");
      
      if (VersionComparator.isSecondVersionGreater(targetVersion, sourceVersion))
      {
        if (!fClusterCopy.copyProfileAppCluster(fProfile, clusterIdentifier))
        {
          return false;
        } 
      }
      else
      {
        return true;
      }      
    }

    // Profile data is copied after every app cluster copy, whether forced, first-time or
    // version-driven.
    if (!fClusterCopy.copyProfileAppClusterDataToProfileData(fProfile, clusterIdentifier))
    {
      return false;
    }    
    return true;
  }  
  
  
  /**
   * Private method to install the application profile library cluster
   * 
   * @param clusterIdentifier the cluster identifier
   * @param installClusterAlways if true always install the cluster, if false install cluster ONLY if remote is newer than local
   * @return true if successful, false if not
   */
  private boolean installProfileLibCluster(String clusterIdentifier, boolean installClusterAlways)
  {
    if ((installClusterAlways) || (!fClusterCopy.profileLibClusterExists(fProfile, clusterIdentifier)))
    {
      if (!fClusterCopy.copyProfileLibCluster(fProfile, clusterIdentifier))
      {
        return false;
      }
    }
    else
    {
      Properties sourceProps = fClusterProperties.getProfileLibClusterProperties(fProfile, clusterIdentifier, false);
      String sourceVersion = sourceProps.getProperty("cluster.version");
      
      Properties targetProps = fClusterProperties.getProfileLibClusterProperties(fProfile, clusterIdentifier, true);
      String targetVersion = targetProps.getProperty("cluster.version");
      
      if (VersionComparator.isSecondVersionGreater(targetVersion, sourceVersion))
      {
        if (!fClusterCopy.copyProfileLibCluster(fProfile, clusterIdentifier))
        {
          return false;
        } 
      }  
      else
      {
        return true;
      }
    }

    // Profile data is copied after every lib cluster copy, whether forced, first-time or
    // version-driven.
    if (!fClusterCopy.copyProfileLibClusterDataToProfileData(fProfile, clusterIdentifier))
    {
      return false;
    }    
    return true;
  }      
  
  
  /**
   * Public method to delete all clusters.
   * 
   * @return true if successful, false if not.
   */
  public boolean deleteAllClusters()
  {
    return fClusterDelete.deleteAllClusters();
  }  


  /**
   * Public method to restore clusters to installation defaults.
   * 
   * @return true if successful, false if not.
   */
  public boolean restoreClustersToInstallationDefault()
  {
    try
    {
      boolean status = deleteAllClusters();
    
      if (status)
      {
        // User list files are removed only after all clusters were deleted successfully. Files
        // that don't exist are ignored.
        String appUsedUserDir = fTCUserDir + "/Application_Manager/_General";
        
        String appUsedUserPath = appUsedUserDir + "/" + "app_used" + ".txt";
        File appUsedUserFile = new File(appUsedUserPath);
        if(appUsedUserFile.exists())
        {
          appUsedUserFile.delete();
        }      
        
        String taskOrderUserPath = appUsedUserDir + "/" + "task_order" + ".txt";
        File taskOrderUserFile = new File(taskOrderUserPath);
        if(taskOrderUserFile.exists())
        {
          taskOrderUserFile.delete();
        }
      }
      return status;
    }
    catch (Exception ex)
    {
      log.error("Error in restoreClustersToInstallationDefault method:\n" + StackTrace.stackToString(ex));
    }
    return false;
  }


  /**
   * Public method to get the application cluster properties.
   * 
   * The located cluster directory normally contains the full installed cluster with the cluster source directory only containing the build files.
   * However if an application has been uninstalled either of these directories can be used. The user directory however should never be used.
   * 
   * @param clusterIdentifier the cluster identifier
   * @param locatedClusterDir if true service from located cluster directory, if false service from cluster source directory
   * @return the cluster application properties
   */
  public Properties getProfileAppClusterProperties(String clusterIdentifier, boolean locatedClusterDir)
  {
    return fClusterProperties.getProfileAppClusterProperties(fProfile, clusterIdentifier, locatedClusterDir);
  }

  /**
   * Public method to generate a new app used file from the installed cluster
   * 
   * @return true if successful, false if not
   */
  public boolean generateAppUsedFile()
  {
    try
    {
      StringBuilder stringBuilder = new StringBuilder();
      
      stringBuilder.append("# app used list" + "\n");
      stringBuilder.append("# Put a '*' (without the apostrophes) at the beginning of the line of the item you want to disable" + "\n");
      
      // File.list gives no guaranteed order, so the line order of the generated file may differ
      // between runs.
      String[] clusterIdentifiers = getProfileInstalledAppClusterIdentifiers();
      for (int n = 0; n < clusterIdentifiers.length; n++)
      {
        stringBuilder.append(clusterIdentifiers[n] + "\n");
      }
        
      // create the required used application directory to save the new app used file into
      String appUsedUserDir = fTCUserDir + "/Application_Manager/_General";
      File appUsedUserDirFile = new File(appUsedUserDir);      
      if (!appUsedUserDirFile.exists())
      {
        appUsedUserDirFile.mkdirs();
      }        
              
      String appUsedUserPath = appUsedUserDir + "/" + "app_used" + ".txt";
      DirFileUtilities.stringToFile(appUsedUserPath, stringBuilder.toString());
      
      return true;
    }
    catch (Exception ex)
    {
      log.error("Error in generateAppUsedFile method:\n" + StackTrace.stackToString(ex));
      return false;
    }    
  }

  /**
   * Public method to mark an update is now required.
   * At present marking an update as required is to tell the launcher to remove the OSGi Felix cache to make sure all clusters are updated
   * @return true if successful, false if not
   */
  public boolean markUpdateRequired()
  {
    try
    {
      StringBuilder stringBuilder = new StringBuilder();
      // Only the file's existence matters; its content is just this comment line.
      stringBuilder.append("# The existance of this file indicates the the OSGi Felix cache should be removed by the launcher to ensure clusters update");
      String updatePath = fTCUpdateDir + "/" + "update.properties";
      DirFileUtilities.stringToFile(updatePath, stringBuilder.toString());
      return true;
    }
    catch (Exception ex)
    {
      log.error("Error in markUpdateRequired method:\n" + StackTrace.stackToString(ex));
      return false;
    }    
  }  
  
    
  /**
   * Private method to determine the list of libraries required by a cluster identifier
   * 
   * @param clusterAppProps the cluster application spec properties
   * @return an array of Strings representing the library identifiers required from the profile library directory
   */
  private String[] getProfileLibDependencies(Properties clusterAppProps)
  {
    try
    {
      List<String> clusterDependencyList = new ArrayList<String>();
      // Dependencies 1 to 100 are read. Only a missing key ends the list, so an empty value is
      // still added as an identifier.
      for (int n = 1; n <= 100; n++)
      {
        String dependencyProfileLib = clusterAppProps.getProperty("cluster.dependency.profile.lib." + Integer.toString(n));
        if (dependencyProfileLib == null)
        {
          break;
        }
        clusterDependencyList.add(dependencyProfileLib);
      }
      return clusterDependencyList.toArray(new String[0]);
        
    }
    catch (Exception ex)
    {
      log.error("Error in getProfileLib method:\n" + StackTrace.stackToString(ex));
    }
    return new String[0];
  }  
  
  
  /**
   * Public method to install the library cluster if required by cluster application
   * 
   * @param clusterAppIdentifier the application cluster identifier
   * @param installClusterAlways if true always install the cluster, if false install cluster ONLY if remote is newer than local
   * @return true if successful, false if not
   */
  public boolean installProfileLibClusterIfRequiredByApp(String clusterAppIdentifier, boolean installClusterAlways)
  {    
    try
    {  
      // Reads the installed copy, so the app cluster must be installed before this call, as
      // updateProfileUsedClusters does.
      Properties props = getProfileAppClusterProperties(clusterAppIdentifier, true);
      
      if (props == null)
      {
        log.error("Error in installProfileLibClusterIfRequiredByApp method: cluster app properties null");
        return false;
      }      
      
      String dependencyProfileLibRequired = props.getProperty("cluster.dependency.profile.lib.required");
      
      // A missing flag is treated as an error, not as "false".
      if (dependencyProfileLibRequired == null)
      {
        log.error("Error in installProfileLibClusterIfRequiredByApp method: cluster app property dependencyProfileLibRequired null");
        return false;
      }
      
      if (dependencyProfileLibRequired.equals("true"))
      {
        // get the application's cluster library dependencies
        String[] clusterDependencies = getProfileLibDependencies(props);
        for (int n = 0; n < clusterDependencies.length; n++)
        {            
          // get the library cluster identifier from the array
          String clusterLibDependencyIdentifier = clusterDependencies[n];              
          
          String installedClusterLibDependencyPath = fTCClusterDir + "/profile/" + fProfile + "/lib/" + clusterLibDependencyIdentifier;
          
          // install the required cluster library
          if (!installProfileLibCluster(clusterLibDependencyIdentifier, installClusterAlways))
          {
            return false;
          }              
          
          // install the library cluster if required by this library
          if (!installProfileLibClusterIfRequiredByLib(clusterLibDependencyIdentifier, installClusterAlways))
          {
            return false;
          }
        }
      }
      return true;
    }
    catch (Exception ex)
    {
      log.error("Error in installProfileLibClusterIfRequiredByApp method:\n" + StackTrace.stackToString(ex));
    }
    return false;
  }  
  
  
  
  /**
   * Private method to install the library cluster if required by cluster library
   * 
   * @param clusterLibIdentifier the library cluster identifier
   * @param installClusterAlways if true always install the cluster, if false install cluster ONLY if remote is newer than local
   * @return true if successful, false if not
   */
  private boolean installProfileLibClusterIfRequiredByLib(String clusterLibIdentifier, boolean installClusterAlways)
  {
    try
    {      
      // Reads the installed copy, so it must follow installProfileLibCluster for the same
      // identifier.
      Properties props = fClusterProperties.getProfileLibClusterProperties(fProfile, clusterLibIdentifier, true);
      
      if (props == null)
      {
        log.error("Error in installProfileLibClusterIfRequiredByLib method: cluster lib properties " + clusterLibIdentifier + " null");
        return false;
      }     
      
      String dependencyProfileLibRequired = props.getProperty("cluster.dependency.profile.lib.required");
      
      if (dependencyProfileLibRequired == null)
      {
        log.error("Error in installProfileLibClusterIfRequiredByLib method: cluster lib property dependencyProfileLibRequired null in: " 
        + clusterLibIdentifier);
        return false;
      }
      
      if (dependencyProfileLibRequired.equals("true"))
      {
        // get the library's cluster library dependencies
        String[] clusterDependencies = getProfileLibDependencies(props);
        for (int n = 0; n < clusterDependencies.length; n++)
        {            
          // get the library cluster identifier from the array
          String clusterLibDependencyIdentifier = clusterDependencies[n];            
          
          String installedClusterLibDependencyPath = fTCClusterDir + "/profile/" + fProfile + "/lib/" + clusterLibDependencyIdentifier;
          
          // install the required cluster library
          if (!installProfileLibCluster(clusterLibDependencyIdentifier, installClusterAlways))
          {
            return false;
          }
          
          // install the library cluster if required by this library
          if (!installProfileLibClusterIfRequiredByLib(clusterLibDependencyIdentifier, installClusterAlways))
          {
            return false;
          }
        }
      }
      return true;
    }
    catch (Exception ex)
    {
      log.error("Error in installProfileLibClusterIfRequiredByLib method:\n" + StackTrace.stackToString(ex));
    }
    return false;
  }  

  /**
   * Public method to delete application profile application cluster
   * 
   * @param clusterIdentifier the cluster identifier
   * @return true if deleted, false if not
   */
  public boolean deleteProfileAppCluster(String clusterIdentifier)
  {
    return fClusterDelete.deleteProfileAppCluster(fProfile, clusterIdentifier);
  }  
  
  /**
   * Public method to remove any profile library cluster that is no longer required.
   * The cluster library is STILL required if it is used by any of the following:
   *   The profile main cluster
   *   The profile application cluster
   *   The profile library cluster
   * This method scans for all installed libraries, checks the dependency settings
   * and removes any cluster libraries that no longer have any dependencies.
   * 
   * @return true if no problems encountered, even if no clusters were removed, otherwise false if any error encountered.
   */
  public boolean removeProfileLibClustersIfNotRequired()
  {
    try
    {
      // Starts from every installed library. Each one referenced by the main cluster, any
      // installed app or any installed library is then removed from the set, and whatever remains
      // gets deleted.
      Set<String> removeLibClusterSet = new HashSet<String>();
      
      String[] installedLibClusterIdentifiers = getProfileInstalledLibClusterIdentifiers();
      for (int n = 0; n < installedLibClusterIdentifiers.length; n++)
      {
        removeLibClusterSet.add(installedLibClusterIdentifiers[n]);        
      }
      
      Properties mainProps = fClusterProperties.getProfileMainClusterProperties(fProfile, true);
      if (mainProps == null)
      {
        log.error("Error in removeProfileLibClustersIfNotRequired method: cluster main properties null");
        return false;
      } 
      
      String dependencyProfileLibRequired = mainProps.getProperty("cluster.dependency.profile.lib.required");
      
      if (dependencyProfileLibRequired == null)
      {
        log.error("Error in removeProfileLibClustersIfNotRequired method: cluster main property dependencyProfileLibRequired null");
        return false;
      }
      
      // A missing flag aborts the whole removal before anything is deleted, as with the app and
      // lib checks below.
      if (dependencyProfileLibRequired.equals("true"))
      {
        String[] clusterDependencies = getProfileLibDependencies(mainProps);
        for (int i = 0; i < clusterDependencies.length; i++)
        {
          removeLibClusterSet.remove(clusterDependencies[i]);
        }
      }
      
      String[] installedAppClusterIdentifiers = getProfileInstalledAppClusterIdentifiers();
      for (int n = 0; n < installedAppClusterIdentifiers.length; n++)
      {
        String installedAppClusterIdentifier = installedAppClusterIdentifiers[n];
      
        Properties appProps = fClusterProperties.getProfileAppClusterProperties(fProfile, installedAppClusterIdentifier, true);
        
        if (appProps == null)
        {
          log.error("Error in removeProfileLibClustersIfNotRequired method: cluster app properties " + installedAppClusterIdentifier + " null");
          return false;
        }     
        
        dependencyProfileLibRequired = appProps.getProperty("cluster.dependency.profile.lib.required");
        
        if (dependencyProfileLibRequired == null)
        {
          log.error("Error in removeProfileLibClustersIfNotRequired method: cluster app property dependencyProfileLibRequired null in: " 
          + installedAppClusterIdentifier);
          return false;
        }
        
        if (dependencyProfileLibRequired.equals("true"))
        {
          String[] clusterDependencies = getProfileLibDependencies(appProps);
          for (int i = 0; i < clusterDependencies.length; i++)
          {
            removeLibClusterSet.remove(clusterDependencies[i]);
          }
        }
      }     
      
      // References from every installed library count, including libraries that are themselves in
      // the removal set.
      installedLibClusterIdentifiers = getProfileInstalledLibClusterIdentifiers();
      for (int n = 0; n < installedLibClusterIdentifiers.length; n++)
      {
        String installedLibClusterIdentifier = installedLibClusterIdentifiers[n];
      
        Properties props = fClusterProperties.getProfileLibClusterProperties(fProfile, installedLibClusterIdentifier, true);
        
        if (props == null)
        {
          log.error("Error in removeProfileLibClustersIfNotRequired method: cluster lib properties " + installedLibClusterIdentifier + " null");
          return false;
        }     
        
        dependencyProfileLibRequired = props.getProperty("cluster.dependency.profile.lib.required");
        
        if (dependencyProfileLibRequired == null)
        {
          log.error("Error in removeProfileLibClustersIfNotRequired method: cluster lib property dependencyProfileLibRequired null in: " 
          + installedLibClusterIdentifier);
          return false;
        }
        
        if (dependencyProfileLibRequired.equals("true"))
        {
          String[] clusterDependencies = getProfileLibDependencies(props);
          for (int i = 0; i < clusterDependencies.length; i++)
          {
            removeLibClusterSet.remove(clusterDependencies[i]);
          }
        }
      }
      
      
      String[] removeLibClusterArray = removeLibClusterSet.toArray(new String[0]);
      
      for (int n = 0; n < removeLibClusterArray.length; n++)
      {
        // Set iteration order is unspecified, so libraries are deleted in no particular order.
        fClusterDelete.deleteProfileLibCluster(fProfile, removeLibClusterArray[n]);
      }
      
      return true;
    }
    catch (Exception ex)
    {
      log.error("Error in removeProfileLibClustersIfNotRequired method:\n" + StackTrace.stackToString(ex));
      return false;
    } 
  }

  
  /**
   * Public method to update the primary clusters
   * 
   * @param installClusterAlways if true always install, if false install only if remote version is newer than local version
   * @return true if successful, false if not
   */
  public boolean updatePrimaryClusters(boolean installClusterAlways)
  {
    // install all primary clusters
    return installPrimaryClusters(installClusterAlways);
  }
  
  /**
   * Public method to update the profile used clusters
   * 
   * @param installClusterAlways if true always install, if false install only if remote version is newer than local version
   * @return true if successful, false if not
   */
  public boolean updateProfileUsedClusters(boolean installClusterAlways)
  {
    try
    {
      // install profile main cluster
      if (!installProfileMainCluster(installClusterAlways))
      {
        return false;
      }          
    
      // check to ensure that application identifiers have been set in the inventory
      // if profile application list is not required then job done!
      Properties inventoryProps = fClusterProperties.getProfileInventoryProperties(fProfile);
      // Without an app list, only the main cluster is installed.
      String clusterProfileAppRequired = inventoryProps.getProperty("cluster.inventory.profile.app.required", "false");
      if (!clusterProfileAppRequired.equals("true"))
      {
        return true;
      }     
  
      // get the identifiers of the used profile applications
      String[] clusterIdentifiers = fClusterCopy.getProfileUsedAppClusterIdentifiers(fProfile);
      for (int n = 0; n < clusterIdentifiers.length; n++)
      {      
        // install the application profile app cluster with the full installed contents
        if (!installProfileAppCluster(clusterIdentifiers[n], installClusterAlways))
        {
          return false;
        }
        
        // install the library cluster if required by the application
        if (!installProfileLibClusterIfRequiredByApp(clusterIdentifiers[n], installClusterAlways))
        {
          return false;
        }
      }    
      
      // if ok return true
      return true;
    } 
    catch (Exception ex)
    {
      log.error("Error in updateProfileUsedClusters method:\n" + StackTrace.stackToString(ex));
      return false;
    }    
  }  

  /**
   * Object to filter out entries whose names begin with an underscore.
   */
  private static class ClusterFilter implements FilenameFilter 
  {
    @Override
    public boolean accept(File dirFile, String fileName)
    { 
      // Entries beginning with an underscore are excluded from every cluster listing, e.g. "_x".
      if (fileName.startsWith("_"))
      {
        return false; 
      }
      return true;
    }  
  }  
}
