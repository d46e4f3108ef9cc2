package garneVik.plugin.cd;

import audioPlayer.support.SAudioSupport;

import core.support.TCBundleConfig;
import core.utilities.OS;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import main.support.SPlatformDrives;
import main.support.SPropertiesWithVariables;

import media.connections.SCombinedCollectionException;

/*
 * Class containing static methods for finding the format or DAISY structure of files on a CD.
 */
public class SFindFormat {

  private static final String CD_DIRECTORY_LABEL = "CD";

  /*
   * Finds if the CD uses the DAISY format
   * Looks for DiscInfo or NCC html file; if found, returns the path.
   * 
   */
  public static String getDaisyBookPath(TCBundleConfig bundleConfig) throws SCombinedCollectionException {
    
    /*
     * Get file drives to be examined
     */
    final String[] drives = getCDDrives(bundleConfig);
    
    /*
     * Examine each file drive
     */
    for (int driveIndex = 0; driveIndex < drives.length; driveIndex++) {
      // Only files directly in the drive root are checked; subdirectories are not searched.
      File directoryFile = new File(drives[driveIndex]);
      final String[] list = directoryFile.list();
      if (list != null) {
        for (int i = 0; i < list.length; i++) {
          final File file = new File(directoryFile + File.separator + list[i]);
          if (!file.isDirectory()) {
            final String lowerCaseName = list[i].toLowerCase();
            // Matching is case-insensitive, so "NCC.HTML" is found. Whichever of the two names
            // File.list returns first wins, and that order is not specified.
            if (lowerCaseName.equals("discinfo.html")
                    || lowerCaseName.equals("ncc.html")) {
              return file.getPath();
            }
          }
        }
      }
    }
    
    // Null when no drive has either file, or when no drive is readable.
    return null;
  }

  /**
   * Finds directory containing audio files.
   * Looks in each drive for audio file type; if found, returns the path.
   * 
   * @param fileExtension to search for, or "any" for any supported audio format
   */
  public static String getAudioFileDirectoryPath(TCBundleConfig bundleConfig, 
          String fileExtension) throws SCombinedCollectionException {
    
    /*
     * Get file drives to be examined
     */
    final String[] drives = getCDDrives(bundleConfig);
    
    /*
     * Examine each file drive
     */
    for (int driveIndex = 0; driveIndex < drives.length; driveIndex++) {
      // Returns the drive root itself, since only its top-level files are examined. Drives are
      // tried in order and the first match wins.
      final File directoryFile = new File(drives[driveIndex]);
      if (isFileTypeIncluded(bundleConfig, directoryFile, fileExtension)) {
        return directoryFile.getPath();
      }
    }
    
    return null;
  }

  /*
   * Finds the CD drives.
   * If the directory is defined through the configuration file, then it is used.
   */
  private static String[] getCDDrives(TCBundleConfig bundleConfig) throws SCombinedCollectionException {
    try {
      final String directory = loadDefinedDirectory(bundleConfig, "directory");
      // Any value ending in "none", in any case, counts as undefined, for example "/media/NONE".
      if (directory != null && !directory.toLowerCase().endsWith("none")) {
        return new String[]{directory};
      }
 
      /*
       * If no directory or 'none' is defined through the configuration file
       * and Windows OS is used, find all possible CD drives
       */
      if (OS.isWindows()) {
        return SPlatformDrives.getAvailableCDDrives();
      }

      /*
       * If non-Windows OS is used, find the drives under the defined parent directory
       */
      final String parentDirectory = loadDefinedDirectory(bundleConfig, "parentDirectory");
      if (parentDirectory == null) {
        // This exception is caught by the handler below and wrapped again with its text.
        throw new SCombinedCollectionException("From getDefinedDirectory method: CD drives parentDirectory null");
      }
      return SPlatformDrives.getAvailableCDDrives(parentDirectory);
      
    } catch (Exception ex) {
      throw new SCombinedCollectionException("From getDefinedDirectory method:\n" + ex.toString());
    }
  }

  /*
   * Examines a set of files to identify whether a specific audio format is included.
   */
  private static boolean isFileTypeIncluded(TCBundleConfig bundleConfig, 
          File directory, String fileExtension) {
    
    if (directory == null) {
      return false;
    }
    
    final String[] list = directory.list();
    if (list == null) {
      return false;
    }
    
    // A new SAudioSupport is created on every call.
    final SAudioSupport audioSupport = new SAudioSupport(bundleConfig);
    
    for (int i = 0; i < list.length; i++) {
      final File file = new File(directory + File.separator + list[i]);
      if (!file.isDirectory()) {
        // String.matches treats "any" as a regex over the whole string, so only the exact,
        // case-sensitive "any" qualifies.
        if (fileExtension.matches("any") && audioSupport.isAudioFormatSupported(list[i])) {
          return true;
        }
        // Only the file name is lowercased, so fileExtension must be given in lowercase and
        // without the dot, for example "mp3".
        if (list[i].toLowerCase().endsWith("." + fileExtension)) {
          return true;
        }
      }
    }
    
    return false;
  }

  /**
   * Loads the directory defined under the given key in the config file
   * of the CD settings directory ("sysAppSettingsBaseDirectory/CD/config/config.txt").
   * 
   * @param directoryKey either "directory" or "parentDirectory"
   * 
   * @return String directory The defined directory, or null if the key is not defined.
   */
  private static String loadDefinedDirectory(TCBundleConfig bundleConfig, String directoryKey) 
    throws SCombinedCollectionException {

    // If the property is absent, string concatenation produces the path
    // "null/CD/config/config.txt", and opening that file fails.
    final String sysAppSettingsBaseDirectory = (String)bundleConfig.getTempProperty("sysAppSettingsBaseDirectory");

    final String sysAppSettingsCDDirectory = sysAppSettingsBaseDirectory + "/" + CD_DIRECTORY_LABEL + "/config";
    final String sourcePath = sysAppSettingsCDDirectory + "/config.txt";
    Properties configProperties = null;
    FileInputStream inputStream = null;
    try {
      inputStream = new FileInputStream(sourcePath);
      // The config file is read again on every call, so getCDDrives may read it twice.
      configProperties = new SPropertiesWithVariables().load(inputStream);
    } catch (IOException ex) {
      throw new SCombinedCollectionException(ex.toString());
    } finally {
      try {
        if (inputStream != null) {
          inputStream.close();
        }
      } catch (IOException ex) {
      }
    }

    // Null when the key is not defined in the file.
    return configProperties.getProperty(directoryKey);
  }
}
