/*
 * Holds static state shared across the bundle: one bundle configuration, which the controller sets
 * when it starts and saves when it stops, and a string-keyed map of any objects.
 */
package belvaTix.bundle;

import core.support.TCBundleConfig;

import java.util.HashMap;
import java.util.Map;

// Application references stored in this class
public class SRef {
  private static Map<String, Object> fMap =
      new HashMap<String, Object>();
  
  private static TCBundleConfig fBundleConfig =
      null;
 
  // Bundle configuration
  public static void setBundleConfig(TCBundleConfig bundleConfig) {
    SRef.fBundleConfig = bundleConfig;
  }
  
  public static TCBundleConfig getBundleConfig() {
    return fBundleConfig;
  } 

  // Get
  public static Object get(String key) {
    return fMap.get(key);
  }
  
  // Put
  public static void put(String key, Object object) {
    fMap.put(key, object);
  }

  //Remove references
  public static void removeReferences() {
    // The map is not recreated afterwards, so later get or put calls throw NullPointerException.
    fMap = null;
    fBundleConfig = null;
  }
}
