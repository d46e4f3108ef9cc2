/*
 * Keeps per-bundle settings as layered Java Properties files under a user data root and a system
 * data root, each extended with the bundle's symbolic name. Construction works out both config
 * directories and creates any that are missing. load then makes sure a defaults file exists in the
 * system config directory, reads it as the fallback layer and lays the usage file over it.
 * setProperty and removeProperty change both the merged view and a usage-only copy, so save writes
 * back only the overrides. load must run before the property accessors or save, because the fields
 * they use stay null until then.
 */
package core.support;

import core.common.TCConfig;
import core.utilities.DirFileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class TCBundleConfigCustom {

  private static final String FILE_NAME_DEFAULT = "_default.txt";
  private static final String FILE_NAME_USAGE = "_usage.txt";

  /**
   * Each root becomes "<root>/<symbolicName>" and each config directory adds "/config"; for
   * example, root "/data" and name "a.b" give "/data/a.b/config".
   */
  private String fRootBundleDataDirectory;
  private String fRootSysBundleDataDirectory;
  private String fBundleConfigDirectory;
  private String fSysBundleConfigDirectory;

  /**
   * Merged view whose defaults are the contents of the _default.txt file, so a key missing from
   * the usage layer falls back to the default value.
   */
  private Properties fBundleProperties;
  /**
   * Holds only the usage-file entries plus later edits; this is the set that save writes, so the
   * defaults are never copied into the usage file.
   */
  private Properties fUsageBundleProperties;

  /**
   * Lives only in memory: save does not write it and load does not reset it.
   */
  private Map<String, Object> fTempProperties;

  /**
   * Null when there is no version to upgrade from, in which case copyTemplateFiles skips the
   * upgrade check.
   */
  private String fBundleFromVersion;

  /**
   * Set by load; for example, the prefix "x" gives "x_default.txt" and "x_usage.txt".
   */
  private String fFileNameDefault;
  private String fFileNameUsage;


  public TCBundleConfigCustom(BundleContext bundleContext, String bundleFromVersion) throws TCBundleConfigException {
    fBundleFromVersion = bundleFromVersion;
    Bundle bundle = bundleContext.getBundle();
    String bundleSymbolicName = bundle.getSymbolicName();
    // A bundle with no symbolic name is rejected, since the name becomes part of every directory
    // path.
    if (bundleSymbolicName == null) {
      throw new TCBundleConfigException("Not Talking Computer Bundle - bundle code not supported!");
    }
    bundleSymbolicName = bundleSymbolicName.trim();
    initialize(bundleSymbolicName);
  }

  public TCBundleConfigCustom(BundleContext bundleContext) throws TCBundleConfigException {
    this(bundleContext, null);
  }

  /**
   * The name is used as given and is not trimmed, unlike the BundleContext path;
   * fBundleFromVersion stays null here.
   */
  public TCBundleConfigCustom(String bundleSymbolicName) throws TCBundleConfigException {
    initialize(bundleSymbolicName);
  }

  private void initialize(String bundleSymbolicName) throws TCBundleConfigException {
    fTempProperties = new HashMap<String, Object>();
    fRootBundleDataDirectory = TCConfig.getBundleDataDirectory();
    if (fRootBundleDataDirectory == null) {
      throw new TCBundleConfigException("rootBundleDataDirectory null");
    }
    fRootBundleDataDirectory = fRootBundleDataDirectory.trim();
    fRootSysBundleDataDirectory = TCConfig.getSystemBundleDataDirectory();
    if (fRootSysBundleDataDirectory == null) {
      throw new TCBundleConfigException("RootSysBundleDataDirectory null");
    }
    fRootSysBundleDataDirectory = fRootSysBundleDataDirectory.trim();
    // The name is appended only after the roots are trimmed, so stray spaces from the
    // configuration do not end up inside the path.
    fRootBundleDataDirectory += "/" + bundleSymbolicName;
    fRootSysBundleDataDirectory += "/" + bundleSymbolicName;
    fBundleConfigDirectory = fRootBundleDataDirectory + "/config";
    File bundleConfigDirectoryFile = new File(fBundleConfigDirectory);
    // mkdirs runs only when the directory is missing, and a failed create stops construction.
    if (!bundleConfigDirectoryFile.exists()) {
      // bundle data directory does not exist
      if (!bundleConfigDirectoryFile.mkdirs()) {
        // failed to create bundle data directory
        throw new TCBundleConfigException("Can't create bundle config directory:\n" + fBundleConfigDirectory);
      }
    }
    fSysBundleConfigDirectory = fRootSysBundleDataDirectory + "/config";
    File sysBundleConfigDirectoryFile = new File(fSysBundleConfigDirectory);
    if (!sysBundleConfigDirectoryFile.exists()) {
      // system bundle data directory does not exist
      if (!sysBundleConfigDirectoryFile.mkdirs()) {
        // failed to create system bundle data directory
        throw new TCBundleConfigException("Can't create system bundle config directory:\n" + fSysBundleConfigDirectory);
      }
    }
  }

  /**
   * The defaults file is written to the system config directory, but its template is read from the
   * user config directory.
   */
  private void copyTemplateFiles() throws TCBundleConfigException {
    // --- default bundle properties template file ---
    File bundleDefaultTextFile = new File(fSysBundleConfigDirectory + "/" + fFileNameDefault);

    if (fBundleFromVersion != null) {
      // upgrade
      TCVersion version = TCVersion.getInstance();
      if (version != null) {
        try {
          // When an upgrade is needed, the old defaults file is deleted so that the template copy
          // below creates it again, and then the version mark is written.
          if (version.isUpgradeRequired(fBundleFromVersion, fSysBundleConfigDirectory)) {
            // delete for re-generation
            if (bundleDefaultTextFile.exists()) {
              if (!bundleDefaultTextFile.delete()) {
                throw new TCBundleConfigException("Can't upgrade bundle default config file");
              }
              // The mark is written only after the delete succeeds; if the delete fails, the
              // exception leaves the directory unmarked.
              version.markUpgrade(fSysBundleConfigDirectory);
            } else {
              // create version mark
              version.markUpgrade(fSysBundleConfigDirectory);
            }
          }
        } catch (TCVersionException ex) {
          throw new TCBundleConfigException(ex.toString());
        }
      }
    }

    // If neither the defaults file nor the template exists, nothing is created and the defaults
    // layer loads empty.
    if (!bundleDefaultTextFile.exists()) {
      // default bundle properties file does not exist
      File bundleDefaultTemplateFile = new File(fBundleConfigDirectory + "/default.template");
      if (bundleDefaultTemplateFile.exists()) {
        try {
          DirFileUtilities.copyFile(bundleDefaultTemplateFile, bundleDefaultTextFile);
        } catch (FileNotFoundException ex) {
          throw new TCBundleConfigException(ex.toString());
        } catch (IOException ex) {
          throw new TCBundleConfigException(ex.toString());
        }
      }
    }

  }

  public Object getTempProperty(String key) {
    return fTempProperties.get(key);
  }

  public boolean isTempProperty(String key, String value) {
    Object property = getTempProperty(key);
    // A key that is absent or stored as null gives false, as does a stored value that is not equal
    // to the string.
    if ((property != null) && property.equals(value)) {
      return true;
    } else {
      return false;
    }
  }

  public void setTempProperty(String key, Object value) {
    fTempProperties.put(key, value);
  }

  public void removeTempProperty(String key) {
    fTempProperties.remove(key);
  }

  /**
   * Reads the usage file twice: once into the merged view and once into the usage-only copy.
   */
  public void load(String fileNamePrefix) throws TCBundleConfigException {
    fFileNameDefault = fileNamePrefix + FILE_NAME_DEFAULT;
    fFileNameUsage = fileNamePrefix + FILE_NAME_USAGE;
    copyTemplateFiles();

    Properties bundleDefaultProperties = new Properties();
    if (new File(fSysBundleConfigDirectory + "/" + fFileNameDefault).exists()) {
      FileInputStream inputStream = null;
      try {
        inputStream = new FileInputStream(fSysBundleConfigDirectory + "/" + fFileNameDefault);
        bundleDefaultProperties.load(inputStream);
      } catch (IOException ex) {
        throw new TCBundleConfigException(ex.toString());
      } finally {
        try {
          if (inputStream != null) {
            inputStream.close();
          }
        } catch (IOException ex) {
        }
      }
    }
    // Properties built with defaults look up a key in its own entries first and then in
    // bundleDefaultProperties.
    fBundleProperties = new Properties(bundleDefaultProperties);
    if (new File(fSysBundleConfigDirectory + "/" + fFileNameUsage).exists()) {
      FileInputStream inputStream = null;
      try {
        inputStream = new FileInputStream(fSysBundleConfigDirectory + "/" + fFileNameUsage);
        fBundleProperties.load(inputStream);
      } catch (IOException ex) {
        throw new TCBundleConfigException(ex.toString());
      } finally {
        try {
          if (inputStream != null) {
            inputStream.close();
          }
        } catch (IOException ex) {
        }
      }
    }
    // A separate copy of the usage entries, so that save stores overrides without the inherited
    // defaults.
    fUsageBundleProperties = new Properties();
    if (new File(fSysBundleConfigDirectory + "/" + fFileNameUsage).exists()) {
      FileInputStream inputStream = null;
      try {
        inputStream = new FileInputStream(fSysBundleConfigDirectory + "/" + fFileNameUsage);
        fUsageBundleProperties.load(inputStream);
      } catch (IOException ex) {
        throw new TCBundleConfigException(ex.toString());
      } finally {
        try {
          if (inputStream != null) {
            inputStream.close();
          }
        } catch (IOException ex) {
        }
      }
    }

  }

  /**
   * Overwrites the usage file in full with fUsageBundleProperties, and any error while closing the
   * stream is ignored.
   */
  public void save() throws TCBundleConfigException {
    FileOutputStream outputStream = null;
    try {
      outputStream = new FileOutputStream(fSysBundleConfigDirectory + "/" + fFileNameUsage);
      fUsageBundleProperties.store(outputStream, "--- Usage Bundle Properties ---");
    } catch (IOException ex) {
      throw new TCBundleConfigException("Can't save " + fFileNameUsage + " file!");
    } finally {
      try {
        if (outputStream != null) {
          outputStream.close();
        }
      } catch (IOException ex) {
      }
    }
  }

  /**
   * Returns the usage value if one is set, otherwise the default value, otherwise null.
   */
  public String getProperty(String key) {
    return fBundleProperties.getProperty(key);
  }

  public boolean isProperty(String key, String value) {
    String property = getProperty(key);
    if ((property != null) && property.equals(value)) {
      return true;
    } else {
      return false;
    }
  }

  public void setProperty(String key, String value) {
    fBundleProperties.setProperty(key, value);
    fUsageBundleProperties.setProperty(key, value);
  }

  /**
   * Properties.remove does not touch the defaults layer, so after removal getProperty returns the
   * default value for that key, if there is one.
   */
  public void removeProperty(String key) {
    fBundleProperties.remove(key);
    fUsageBundleProperties.remove(key);
  }

  /**
   * Returns the live merged object, so any changes made through it skip fUsageBundleProperties and
   * are not saved.
   */
  public Properties getProperties() {
    return fBundleProperties;
  }

}
