package briveFen.plugin.cd;

import core.support.TCBundleConfig;
import core.utilities.OS;

import extra.model.tree.STreeException;

import valnoZa.bundle.SValnoZaService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import main.support.SPlatformDrives;
import main.support.SPropertiesWithVariables;

import media.connections.SCombinedCollectionException;
import media.services.SGarneVikServiceInterface;

/**
 * SFindFormat - Calculate or find format (CD or audio file) related properties and parameters.
 *
 */

public class SFindFormat {

   private static final String CD_DIRECTORY_LABEL = "CD";


   /**
    * Search through mounted or available CD drive directories to find the Daisy boot file.
    */
   public static String getDaisyBookPath(TCBundleConfig bundleConfig, String directory) throws STreeException {
      
      String[] drives = getCDDrives (bundleConfig, directory);

      for (int n = 0;  n < drives.length;  n++) {
         File directoryFile = new File(drives[n]);
         String[] list = directoryFile.list();
         if (list != null) {
            for (int i = 0; i < list.length; i++) {
               File file = new File(directoryFile + File.separator + list[i]);
               if (!file.isDirectory()) {
                  // Only the drive root is scanned, names compared ignoring case; subdirectories
                  // are never entered.
                  if (list[i].toLowerCase().equals("discinfo.html") || list[i].toLowerCase().equals("ncc.html")) {
                     // The boot-file is the first file that matches one of the names listed above
                     return file.getPath ();
                  }
               }
            }
         }
      }
      
      // Nothing found
      return null;
   }

   
   /**
    * Search through mounted or available CD drive directories to find an audio file directory.
    */
   public static String getAudioFileDirectoryPath(TCBundleConfig bundleConfig, String directory, String fileExtension) throws STreeException {

      String[] drives = getCDDrives (bundleConfig, directory);
      
      for (int n = 0;  n < drives.length;  n++) {
         File file = new File(drives[n]);
         // Only files directly in the drive root count, and the first qualifying drive wins.
         if (isFileTypeIncluded(bundleConfig, file, fileExtension)) {
           return file.getPath();
         }
      }
      // Nothing found
      return null;
   }

   
   /**
    * Return the CD drives to search
    * 
    */
   private static String[] getCDDrives(TCBundleConfig bundleConfig, String directory) throws STreeException {
      try {
         // Any directory ending in "none", in any case, switches to autosearch; a null directory
         // fails here and is rewrapped below as an STreeException.
         if (!directory.toLowerCase().endsWith("none")) {
            // A drive directory is defined
            return new String[] {directory};
         } else {
            // Autosearch for CD directory(ies)
            if (OS.isWindows()) {
               return SPlatformDrives.getAvailableCDDrives();
            } else {
               String parentDirectory = loadDefinedDirectory(bundleConfig, "parentDirectory");
               if (parentDirectory == null) {
                  throw new STreeException("From getDefinedDirectory method: CD drives parentDirectory null");                  
               }
               return SPlatformDrives.getAvailableCDDrives(parentDirectory);
            }
         }
      } catch (Exception ex) {
         // Every failure, including the null parentDirectory check above, leaves this method only
         // as an STreeException.
         throw new STreeException("From getDefinedDirectory method:\n" + ex.toString());
      }
   }
   
   /**
    * Check if a directory contains the required audio file format
    */
   private static boolean isFileTypeIncluded(TCBundleConfig bundleConfig, File directory, String fileExtension) {

      if (directory == null) {
         return false;
      }
      String[] list = directory.list();
      if (list == null) {
         return false;
      }

      SGarneVikServiceInterface garneVikService = SValnoZaService.getInstance().getGarneVikService();

      for (int i = 0;  i < list.length;   i++) {
         File file = new File(directory + File.separator + list[i]);
         if (!file.isDirectory()) {
            // matches() needs a whole-string match, so only exactly "any" accepts every audio
            // format the service supports; otherwise only the extension test below applies.
            if (fileExtension.matches("any") && garneVikService.isAudioFormatSupported(bundleConfig, list[i])) {
                return true;
            }
            // The extension comparison ignores case, e.g. "mp3" matches "TRACK.MP3".
            if (list[i].toLowerCase().endsWith("." + fileExtension)) {
               return true;
            }
         }
      }
      return false;
   }

   
   /**
    * Get a directory property from the config file
    * 
    * @param directoryKey  The name of a property in a config file
    * 
    * @return  The directory in the property
    * @throws SCombinedCollectionException 
    */
   private static String loadDefinedDirectory(TCBundleConfig bundleConfig, String directoryKey) throws SCombinedCollectionException {

      String sysAppSettingsBaseDirectory = (String) bundleConfig.getTempProperty("sysAppSettingsBaseDirectory");
      // Forward slashes are used; this path is only built on the non-Windows branch.
      String sysAppSettingsCDDirectory = sysAppSettingsBaseDirectory + "/" + CD_DIRECTORY_LABEL + "/config";
      String sourcePath = sysAppSettingsCDDirectory + "/config.txt";

      Properties configProperties = null;
      FileInputStream inputStream = null;
      try {
          inputStream = new FileInputStream(sourcePath);
          configProperties = (new SPropertiesWithVariables()).load(inputStream);
      } 
      catch (IOException ex) {
         throw new SCombinedCollectionException(ex.toString());
      }
      finally {   
          // A failed close is ignored because the properties are already loaded.
          try {
            if (inputStream != null) {
             inputStream.close();
            }
          }
          catch (IOException ex) {
         }   
      }
      // Returns null when the key is absent, which getCDDrives turns into an error.
      return ((String) configProperties.getProperty(directoryKey));
   }
}
