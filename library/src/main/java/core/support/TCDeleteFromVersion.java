/*
 * Deletes a file or a whole directory once per upgrade, using TCVersion marks stored in the
 * affected directory to decide whether the upgrade from a given version still has to run. Each
 * method returns true when no work is needed or when the work and marking succeeded. It returns
 * false after logging any failure, including exceptions, which are never rethrown.
 */
package core.support;

import core.utilities.DirFileUtilities;

import java.io.File;

import log.common.CascadingLoggerInterface;

public class TCDeleteFromVersion {

  private CascadingLoggerInterface log;


  public TCDeleteFromVersion(CascadingLoggerInterface log) {
    this.log = log.clone(getClass());
  }


  /**
   * The mark lives in the file's parent directory. A missing parent is created and marked without
   * an upgrade check, since there is nothing to delete; a path with no parent makes new File(null)
   * throw, which ends in false.
   */
  public boolean deleteFileFromVersion(String fromVersion, String deleteFilePath) {
    try {
      TCVersion version = TCVersion.getInstance();
      File deleteFile = new File(deleteFilePath);
      String parentDirPath = deleteFile.getParent();
      File parentDirFile = new File(parentDirPath);
      if (!parentDirFile.exists()) {
        // data directory does not exist
        if (parentDirFile.mkdirs()) {
          version.markUpgrade(parentDirPath);
          return true; // --- VERSION MARKED
        } else {
          // failed to create directory
          log.error("Error in deleteFileFromVersion method, Can't mkdirs:\n" + parentDirPath);
          return false;
        }
      } else {
        // data directory exists
        if (!version.isUpgradeRequired(fromVersion, parentDirPath)) {
          // upgrade not required
          return true;
        }
        // upgrade is required
        if (!deleteFile.exists()) {
          // file does not exist
          version.markUpgrade(parentDirPath);
          return true; // --- VERSION MARKED
        } else {
          // file exists
          if (deleteFile.delete()) {
            log.notify("From deleteFileFromVersion method, file deleted:\n" + deleteFilePath);
            version.markUpgrade(parentDirPath);
            return true; // --- VERSION MARKED  
          } else {
            // fail to delete file
            log.error("Error in deleteFileFromVersion method, Can't delete:\n" + deleteFilePath);
            return false;
          }
        }
      }
    } catch (Exception ex) {
      log.error("Error in deleteFileFromVersion method:\n" + ex);
      return false;
    }
  }


  /**
   * The guard refuses any path that does not contain safetyString, e.g. "/cache/" rejects
   * "/home/user", which limits what the recursive delete can reach.
   */
  public boolean deleteDirFromVersion(String fromVersion, String deleteDirPath, String safetyString) {
    try {
      if (!deleteDirPath.contains(safetyString)) {
        log.error("Error in deleteDirFromVersion method, deleteDirPath must contain safetyString: " + safetyString + "\n" + deleteDirPath);
        return false;
      }
      TCVersion version = TCVersion.getInstance();
      File deleteDirFile = new File(deleteDirPath);
      if (!deleteDirFile.exists()) {
        // data directory does not exist
        if (deleteDirFile.mkdirs()) {
          version.markUpgrade(deleteDirPath);
          return true; // --- VERSION MARKED
        } else {
          // failed to create directory
          log.error("Error in deleteDirFromVersion method, Can't mkdirs:\n" + deleteDirPath);
          return false;
        }
      } else {
        // data directory exists
        if (!version.isUpgradeRequired(fromVersion, deleteDirPath)) {
          // upgrade not required
          return true;
        }
        // upgrade is required
        if (DirFileUtilities.deleteDirectory(deleteDirFile)) {
          log.notify("From deleteDirFromVersion method, directory deleted:\n" + deleteDirPath);
          if (deleteDirFile.mkdirs()) {
            version.markUpgrade(deleteDirPath);
            return true; // --- VERSION MARKED  
          } else {
            // failed to create directory
            log.error("Error in deleteDirFromVersion method, Can't mkdirs:\n" + deleteDirPath);
            return false;
          }
        } else {
          // fail to delete directory
          log.error("Error in deleteDirFromVersion method, Can't delete:\n" + deleteDirPath);
          return false;
        }
      }
    } catch (Exception ex) {
      log.error("Error in deleteDirFromVersion method:\n" + ex);
      return false;
    }
  }


}
