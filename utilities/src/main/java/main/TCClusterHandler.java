/*
 * Builds a per-profile cluster directory by copying chosen subfolders from a source tree, as
 * listed in the profile's inventory properties. copyRequiredClusters loads those properties first.
 * If the cluster directory already has entries, nothing is copied and only its top-level folder
 * names are checked. Otherwise it copies the primary clusters, then the profile's main, lib and
 * app clusters, merging each one's data folder into a shared profile data folder. Every step
 * reports errors to stderr and returns false instead of throwing. On failure the cluster directory
 * is emptied so that the next call finds it empty and copies again.
 */
package main;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import utilities.DirFileUtilities;
import utilities.FileListFilter;
import utilities.PlatformDirectories;

public class TCClusterHandler
{
    private static final boolean DEBUG_MODE = false;
    
    /**
     * Base name of the user's app list: ".txt" is appended for the user copy and ".template" for
     * the profile template that seeds it.
     */
    private static final String APP_USED_FILE_NAME = "app_used";
    
    // Populates the cluster directory with child directories - each child directory being a cluster - as listed in the profile's inventory_base.properties.
    // If copyRequiredClusters returns false the Felix framework should not be created.
    //
    public static void main( String[] args ) {
        // Fixed example values: the cluster and user directories sit side by side under the
        // settings directory's SpeakOn/<profile> folder, the same prefix deleteCacheDir uses for
        // ".cache".
        String profile = "MediaSuite";
        String tcfDir = "C:/TC/tcf";
        String tcClusterDir = PlatformDirectories.getSettingsDirectory() + "/SpeakOn/" + profile + "/cluster";
        String tcUserDir = PlatformDirectories.getSettingsDirectory() + "/SpeakOn/" + profile + "/user";
        
        boolean tcClustersPrimaryUpdateSupported = true;
        boolean tcClustersProfileUpdateSupported = true;
        
        System.err.println( "Starting...\n" );
        
        // The boolean result is ignored here, so "Complete" is printed whether or not the clusters
        // were prepared.
        copyRequiredClusters( tcfDir, tcClusterDir, tcUserDir, profile, tcClustersPrimaryUpdateSupported, tcClustersProfileUpdateSupported );
        
        System.err.println( "Complete" );
    }
    
    
    /**
     * Returns true when the cluster directory is ready to use and false when it is not, in which
     * case it has already tried to empty the directory. Parameters are only checked for null where
     * the code below tests them.
     */
    public static boolean copyRequiredClusters( String tcfDir, String tcClusterDir, String tcUserDir, String profile, boolean tcClustersPrimaryUpdateSupported, boolean tcClustersProfileUpdateSupported ) {
        
        // With both flags false nothing is read, copied or checked, so this returns true even when
        // the directory arguments are null.
        if ( !( tcClustersPrimaryUpdateSupported ) && !( tcClustersProfileUpdateSupported ) ) return( true );  // A rare case where this cluster handler is not required - just carry on with creating the Felix framework
        
        if ( tcClusterDir == null ) {
            System.err.println( "Error in copyRequiredClusters method: tcClusterDir null" );
            return( false );
        }
        
        // Loaded before the cluster directory is touched, so a missing inventory file returns
        // false and leaves any existing clusters untouched.
        Properties inventoryProps = getProfileInventoryBaseProperties( tcfDir, profile );
                
        if ( inventoryProps == null ) {
            System.err.println( "Error in copyRequiredClusters method: inventoryProps null" );
            return( false );
        }
        
        // A directory that exists and has at least one entry counts as populated by an earlier
        // run, so it is not copied over again; only the expected top-level names are verified.
        if ( !isClusterCopyRequired( tcClusterDir ) ) {
            if ( !checkClusterDirIntegrity( tcClusterDir, tcClustersPrimaryUpdateSupported, tcClustersProfileUpdateSupported, inventoryProps ) ) {  // this integrity check does not scan the contents of each child directory a further level deeper
                // The cache is deleted both here and after a failed copy below, but not when the
                // post-copy integrity check fails.
                deleteCacheDir( profile );                                                                                                          // delete the Felix cache directory
                emptyClusterDirectory( tcClusterDir );                                                                                              // something is wrong... help fix it by clearing out the cluster directory 
                return( false );
            }
            return( true );
        }
        
        // Delegates to the private overload, passing the properties already loaded so the file is
        // read only once per call.
        boolean status = copyRequiredClusters( tcfDir, tcClusterDir, tcUserDir, profile, tcClustersPrimaryUpdateSupported, tcClustersProfileUpdateSupported, inventoryProps );
        
        if( !status ) {
            deleteCacheDir( profile );              // delete the Felix cache directory
            emptyClusterDirectory( tcClusterDir );  // something is wrong... help fix it by clearing out the cluster directory
            return( false );
        }
        
        // Re-checks the freshly copied tree using the same rules as the already-populated case, so
        // a copy that silently produced no primary folder is still caught.
        if ( !checkClusterDirIntegrity( tcClusterDir, tcClustersPrimaryUpdateSupported, tcClustersProfileUpdateSupported, inventoryProps ) ) {  // this integrity check does not scan the contents of each child directory a further level deeper
            emptyClusterDirectory( tcClusterDir );  // something is wrong... help fix it by clearing out the cluster directory
            return( false );
        }
        
        return( true );
    }
    
    
    /**
     * Order matters: each data merge reads from the copy already placed in the cluster directory,
     * so main, lib and app folders must be copied before their data is merged. Primary and
     * main/lib failures abort; app results never do.
     */
    private static boolean copyRequiredClusters( String tcfDir, String tcClusterDir, String tcUserDir, String profile, boolean tcClustersPrimaryUpdateSupported, boolean tcClustersProfileUpdateSupported, Properties inventoryProps ) {
        
        // The && short-circuits, so primary clusters are only copied when primary updates are
        // enabled.
        if ( tcClustersPrimaryUpdateSupported && !copyPrimaryInventoryClusters( tcfDir, tcClusterDir, inventoryProps ) ) return( false );
        
        if ( tcClustersProfileUpdateSupported ) {
            if( !copyProfileMainCluster( tcfDir, tcClusterDir, profile ) ) return( false );
            
            if( !copyProfileMainClusterDataToProfileData( tcfDir, tcClusterDir, profile ) ) return( false );  // will be no data copied if none exists to copy
            
            if( !copyProfileInventoryLibClusters( tcfDir, tcClusterDir, profile, inventoryProps ) ) return( false );
            
            copyProfileUsedAppClusters( tcfDir, tcClusterDir, tcUserDir, profile, inventoryProps );  // app clusters are optional - the result is ignored
        }
        
        return( true );
    }
    
    
    /**
     * Reads cluster.inventory.primary.1, .2, … in order and stops at the first missing or empty
     * key, with at most 100 entries. With keys 1, 2 and 4 only 1 and 2 are copied. The first
     * failed copy stops the loop and leaves earlier copies in place for the caller to clear.
     */
    private static boolean copyPrimaryInventoryClusters( String tcfDir, String tcClusterDir, Properties inventoryProps ) {
        
        boolean status;
        String clusterIdentifier;
        
        try {
            for ( int n = 1; n <= 100; n++ ) {  // Max of 100 primary inventory components currently supported
                
                clusterIdentifier = inventoryProps.getProperty( "cluster.inventory.primary." + String.valueOf( n ) );
                
                if ( ( clusterIdentifier == null ) || clusterIdentifier.equals( "" ) ) break;
                
                status = copyPrimaryCluster( tcfDir, tcClusterDir, clusterIdentifier );
                                
                if ( !status ) return( false );
            }
            return( true );
        } catch ( Exception ex ) {
            System.err.println( "Error in copyPrimaryInventoryClusters method:\n" + ex );
            return( false );
        }
    }
    
    
    private static boolean copyPrimaryCluster( String tcfDir, String tcClusterDir, String clusterIdentifier ) {
        try {
            // Source and target share the same relative name, so identifier "core" copies
            // tcfDir/core to tcClusterDir/core, skipping files with the three rejected names.
            String sourceDir = tcfDir + "/" + clusterIdentifier;
            String targetDir = tcClusterDir + "/" + clusterIdentifier;
            FileListFilter fileFilter = new FileListFilter();
            fileFilter.addRejectFileName( "felix.properties" );
            fileFilter.addRejectFileName( "system.properties" );
            fileFilter.addRejectFileName( "tc-log.properties" );
            DirFileUtilities.copyDirectory( new File( sourceDir ), new File( targetDir ), fileFilter );
            return( true );
        } catch ( Exception ex ) {
            System.err.println( "Error in copyPrimaryCluster method:\n" + ex );
           return( false );
        }
    }
    
    
    /**
     * Copies the app clusters the user has listed, when the inventory asks for them. A failure of
     * one app only skips that app. The caller ignores the returned value.
     */
    private static boolean copyProfileUsedAppClusters( String tcfDir, String tcClusterDir, String tcUserDir, String profile, Properties inventoryProps ) {
        
        boolean status;
        String clusterUsedIdentifier;
        
        try {
            
            // Only the exact string "true" enables app clusters; a missing key defaults to
            // "false", and values such as "TRUE" or "yes" also skip them.
            String profileAppRequired = inventoryProps.getProperty( "cluster.inventory.profile.app.required", "false" );
            
            if ( !profileAppRequired.equals( "true" ) ) return( true );
            
            // Load the app_used file from the user directory, creating it from the profile template if it does not exist yet
            if ( tcUserDir == null ) {
                System.err.println( "Error in copyProfileUsedAppClusters method: tcUserDir null" );
                return( false );
            }            
            // The user's app list lives at <tcUserDir>/Application_Manager/_General/app_used.txt.
            String appUsedUserDir = tcUserDir + "/Application_Manager/_General";
            File appUsedUserDirFile = new File( appUsedUserDir );
            
            // The mkdirs result is not checked; if the folder cannot be made, the later file
            // operations fail and the exception is caught below, returning false.
            if ( !appUsedUserDirFile.exists() ) appUsedUserDirFile.mkdirs();
            
            String appUsedUserPath = appUsedUserDir + "/" + APP_USED_FILE_NAME + ".txt";
            File appUsedUserFile = new File( appUsedUserPath );
            
            // The template is copied only when the user file is absent, so an existing user list,
            // with its edits, is never overwritten.
            if ( !appUsedUserFile.exists() ) {
                
                String appUsedTemplatePath = tcfDir + "/profile/" + profile + "/main/data/app/Application_Manager/_General/config/" + APP_USED_FILE_NAME + ".template";
                File appUsedTemplateFile = new File( appUsedTemplatePath );
                
                if ( !appUsedTemplateFile.exists() ) {
                    System.err.println( "Error in copyProfileUsedAppClusters method: app_used.template not found\n" + appUsedTemplatePath );
                    return( false );
                }
                
                DirFileUtilities.copyFile( appUsedTemplateFile, appUsedUserFile );
            }            
            String appUsedContent = DirFileUtilities.fileToString( appUsedUserPath );
            // Splits on runs of '\n', so blank lines collapse; a trailing '\r' from Windows line
            // endings stays on each line until trim removes it. For example, "a\n\n#b\nc" gives
            // ["a", "#b", "c"].
            String[] lines = appUsedContent.split( "[\n]+" );
            
            for ( int n = 0; n < lines.length; n++ ) {
 
                clusterUsedIdentifier = lines[ n ].trim();
                
                // Empty lines and lines starting with '#' or '*' are skipped and not treated as
                // app identifiers.
                if ( clusterUsedIdentifier.equals( "" ) || clusterUsedIdentifier.startsWith( "#" ) || clusterUsedIdentifier.startsWith( "*" ) ) continue;
                
                status = copyProfileAppCluster( tcfDir, tcClusterDir, profile, clusterUsedIdentifier );
                
                // An app that fails to copy is skipped, and its data is not merged, so one bad
                // entry does not block the others.
                if ( !status ) continue;  // not essential just carry on
                
                // Reads the app's data folder from the cluster copy just made, which is why it
                // must follow copyProfileAppCluster.
                status = copyProfileAppClusterDataToProfileData( tcfDir, tcClusterDir, profile, clusterUsedIdentifier );  // must be executed after the app cluster has been copied
                
                if ( !status ) continue;  // not essential just carry on
            }
            return( true );
        } catch ( Exception ex ) {
            System.err.println( "Error in copyProfileUsedAppClusters method:\n" + ex );
            return( false );
        }
    }
    
    
    private static boolean copyProfileMainCluster( String tcfDir, String tcClusterDir, String profile ) {
        try {
            // The whole main folder is copied without a file filter, unlike primary clusters.
            String sourceDir = tcfDir + "/profile/" + profile + "/main";
            String targetDir = tcClusterDir + "/profile/" + profile + "/main";
            DirFileUtilities.copyDirectory( new File( sourceDir ), new File( targetDir ) );
            return( true );
        } catch ( Exception ex ) {
           System.err.println( "Error in copyProfileMainCluster method:\n" + ex );
            return( false );
        }
    }

    
    private static boolean copyProfileMainClusterDataToProfileData( String tcfDir, String tcClusterDir, String profile ) {
        try {
            // The source is the copy inside the cluster directory, not tcfDir, so this only works
            // after copyProfileMainCluster has succeeded.
            String sourceDir = tcClusterDir + "/profile/" + profile + "/main/data";
            
            File sourceDirFile = new File( sourceDir );
            
            if ( !sourceDirFile.exists() ) return( true );  // no main data dir - no problem / carry on
            
            // profile/<profile>/data is the shared target that the main, lib and app data merges
            // all write into, in that order during one copy run.
            String targetDir = tcClusterDir + "/profile/" + profile + "/data";
            
            DirFileUtilities.copyDirectory( sourceDirFile, new File( targetDir ) );  // merge main data into profile data
            
            return( true );
        } catch ( Exception ex ) {
            System.err.println( "Error in copyProfileMainClusterDataToProfileData method:\n" + ex );
            return( false );
        }
    }
    
    
    private static boolean copyProfileAppCluster( String tcfDir, String tcClusterDir, String profile, String clusterIdentifier ) {
        try {
            String sourceDir = tcfDir + "/profile/" + profile + "/app/" + clusterIdentifier;
            String targetDir = tcClusterDir + "/profile/" + profile + "/app/" + clusterIdentifier;
            DirFileUtilities.copyDirectory( new File( sourceDir ), new File( targetDir ) );
            return( true );
        } catch ( Exception ex ) {
            System.err.println( "Error in copyProfileAppCluster method:\n" + ex );
            return( false );
        }
    }
    
    
    private static boolean copyProfileAppClusterDataToProfileData( String tcfDir, String tcClusterDir, String profile, String clusterIdentifier ) {
        try {
            String sourceDir = tcClusterDir + "/profile/" + profile + "/app/" + clusterIdentifier + "/data";
            
            File sourceDirFile = new File( sourceDir );
            
            if ( !sourceDirFile.exists() ) return( true );  // no app data dir - no problem / carry on
            
            String targetDir = tcClusterDir + "/profile/" + profile + "/data";
            
            DirFileUtilities.copyDirectory( sourceDirFile, new File( targetDir ) );  // merge app data into profile data
            
            return( true );
        } catch ( Exception ex ) {
            System.err.println( "Error in copyProfileAppClusterDataToProfileData method:\n" + ex );
            return( false );
        }
    }
    
    
    /**
     * Copies the profile's lib clusters listed under cluster.inventory.profile.lib.1, .2, … while
     * the required flag is exactly "true". It stops at the first missing or empty key, with at
     * most 100 entries. Unlike apps, any failed copy or data merge aborts and fails the whole run.
     */
    private static boolean copyProfileInventoryLibClusters( String tcfDir, String tcClusterDir, String profile, Properties inventoryProps ) {
        
        boolean status;
        String clusterIdentifier;
        
        try {      
            String profileLibRequired = inventoryProps.getProperty( "cluster.inventory.profile.lib.required", "false" );
            
            if ( !profileLibRequired.equals( "true" ) ) return( true );
            
            for ( int n = 1; n <= 100; n++ ) {  // Max of 100 profile lib inventory components currently supported
                
                clusterIdentifier = inventoryProps.getProperty( "cluster.inventory.profile.lib." + String.valueOf( n ) );
                
                if ( ( clusterIdentifier == null ) || clusterIdentifier.equals( "" ) ) break;
                
                status = copyProfileLibCluster( tcfDir, tcClusterDir, profile, clusterIdentifier );
                
                if ( !status ) return( false );
                
                // Copy cluster data directory (if present) to profile data
                status = copyProfileLibClusterDataToProfileData( tcfDir, tcClusterDir, profile, clusterIdentifier );
                
                if ( !status ) return( false );
            }
            
            return( true );
        } catch ( Exception ex ) {
            System.err.println( "Error in copyProfileInventoryLibClusters method:\n" + ex );
           return( false );
        }
    }
    
    
    private static boolean copyProfileLibCluster( String tcfDir, String tcClusterDir, String profile, String clusterIdentifier ) {
        try {
            String sourceDir = tcfDir + "/profile/" + profile + "/lib/" + clusterIdentifier;
            // Mirrors the source layout, so lib "x" goes to
            // <tcClusterDir>/profile/<profile>/lib/x.
            String targetDir = tcClusterDir + "/profile/" + profile + "/lib/" + clusterIdentifier;
            DirFileUtilities.copyDirectory( new File( sourceDir ), new File( targetDir ) );
            return( true );
        } catch ( Exception ex ) {
            System.err.println( "Error in copyProfileLibCluster method:\n" + ex );
            return( false );
        }
    }
    
    
    private static boolean copyProfileLibClusterDataToProfileData( String tcfDir, String tcClusterDir, String profile, String clusterIdentifier ) {
        try {
            // Reads from the lib copy just made in the cluster directory; a lib without a data
            // folder is not an error.
            String sourceDir = tcClusterDir + "/profile/" + profile + "/lib/" + clusterIdentifier + "/data";
            
            File sourceDirFile = new File( sourceDir );
            
            if ( !sourceDirFile.exists() ) return( true );  // no lib data dir - no problem / carry on
            
            String targetDir = tcClusterDir + "/profile/" + profile + "/data";
            
            DirFileUtilities.copyDirectory( sourceDirFile, new File( targetDir ) );  // merge lib data into profile data
            
            return( true );
        } catch ( Exception ex ) {
           System.err.println( "Error in copyProfileLibClusterDataToProfileData method:\n" + ex );
            return( false );
        }
    }

    // Loads the profile's config/inventory_base.properties
    private static Properties getProfileInventoryBaseProperties( String tcfDir, String profile )
    {
        // Returns null on any failure, such as a missing file or an I/O error, after printing it.
        // Callers treat null as a hard failure.
        try {            
            String tcBaseDir = tcfDir;
            String profileDir = tcBaseDir + "/profile/" + profile;
            File propertiesFile = new File( profileDir + "/config/inventory_base.properties" );
            // The path is <tcfDir>/profile/<profile>/config/inventory_base.properties; the cluster
            // and user directories play no part in finding it.
            FileInputStream fis = new FileInputStream( propertiesFile );
            Properties properties = new Properties();
            properties.load( fis );
            fis.close();
            return( properties );
        } catch ( Exception ex ) {
            System.err.println( "Error in getProfileInventoryProperties method:\n" + ex );
            return( null );
        }
    }
    
    
    private static boolean isClusterCopyRequired( String tcClusterDir ) {
        
        // Returns true when the directory is missing or has no entries. Any entry, even one
        // unrelated file, makes it count as populated.
        File clusterDirFile = new File( tcClusterDir );  // Check if the cluster directory needs to be populated. Conditions are: no directory, or empty directory.
        
        if ( !( clusterDirFile.exists() ) ) return( true );
        
        String[] children = clusterDirFile.list();
        
        if ( children.length == 0 ) return( true );
        
        return( false );
    }
    
    
    /**
     * Checks only top-level folder names, not their contents. Each listed primary identifier must
     * exist by name, and the profile side only requires a "profile" entry. An exception, for
     * example when the directory cannot be listed, counts as a failed check.
     */
    private static boolean checkClusterDirIntegrity( String tcClusterDir, boolean tcClustersPrimaryUpdateSupported, boolean tcClustersProfileUpdateSupported, Properties inventoryProps ) {
        try {
            File clusterDirFile = new File( tcClusterDir );
            
            List<String> childrenList = Arrays.asList( clusterDirFile.list() );
            
            if ( tcClustersPrimaryUpdateSupported ) {
                
                String clusterIdentifier;
                
                for ( int n = 1; n <= 100; n++ ) {  // Max of 100 primary inventory components currently supported
                    
                    clusterIdentifier = inventoryProps.getProperty( "cluster.inventory.primary." + String.valueOf( n ) );
                    
                    if ( clusterIdentifier == null || clusterIdentifier.equals( "" ) ) break;
                    
                    // Identifiers are trimmed before comparing, so "core " in the properties
                    // matches a folder named "core". A missing one fails at once without checking
                    // later entries.
                    if ( !( childrenList.contains( clusterIdentifier.trim() ) ) ) {
                        System.err.println( "Integrity problem found in checkClusterDirIntegrity method: clusterIdentifier folder not found: " + clusterIdentifier );
                        return( false );
                    }
                }
            } else System.err.println( "checkClusterDirIntegrity method:  tcClustersPrimaryUpdateSupported = false integrity check ignored" );
            
            if ( tcClustersProfileUpdateSupported ) {
                // Only the presence of "profile" is checked, so a profile folder missing its main,
                // lib or app parts still passes.
                if ( !( childrenList.contains( "profile" ) ) ) {
                    System.err.println( "Integrity problem found in checkClusterDirIntegrity method: clusterIdentifier folder not found: profile" );
                    return( false );
                }
            } else System.err.println( "checkClusterDirIntegrity method: tcClustersProfileUpdateSupported = false integrity check ignored" );
            
            return( true );
            
        } catch ( Exception ex ) {
            System.err.println( "Error in checkClusterDirIntegrity method: " + ex );
           return( false );
        }
    }
    
    
    /**
     * Converts any exception into false. Callers ignore the result, so a failed emptying goes
     * unnoticed apart from the stderr message.
     */
    private static boolean emptyClusterDirectory( String tcClusterDir ) {
        try {
            return( DirFileUtilities.emptyDirectory( new File( tcClusterDir ) ) );
        } catch ( Exception ex ) {
            System.err.println( "Error in emptyClusterDirectory method: " + ex );
            return( false );
        }
    }
    
    
    private static boolean deleteCacheDir( String profile ) {
        try {
            // Built from the same settings directory and SpeakOn/<profile> prefix as the cluster
            // and user directories in main.
            String cacheDir = PlatformDirectories.getSettingsDirectory() + "/SpeakOn/" + profile + "/.cache";
            File cacheDirFile = new File( cacheDir );
            // A missing cache directory is not an error; the method still returns true.
            if ( cacheDirFile.exists() ) DirFileUtilities.deleteDirectory( cacheDirFile );
            return( true );
        } catch ( Exception ex ) {
            System.err.println( "Error in deleteCacheDir method:\n" + ex );
            return( false );
        }
    }
}
