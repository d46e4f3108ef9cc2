/*
 * Gives the program one static access point to a bundle configuration, forwarding each read,
 * write, removal and save to the object last passed to setConfiguration.
 */
package garneVik.bundle;

import core.support.TCBundleConfig;
import core.support.TCBundleConfigException;

import java.util.Properties;

public class SConfig
{

	/**
	 * Shared by all callers and null until setConfiguration runs, so any forwarding method called
	 * earlier throws NullPointerException.
	 */
	private static TCBundleConfig fBundleConfig;

	public static TCBundleConfig getConfiguration()
	{
		return fBundleConfig;
	}

	/**
	 * Replaces the shared configuration for every caller; later calls reach the new object.
	 */
	public static void setConfiguration(TCBundleConfig bundleConfig)
	{
		fBundleConfig = bundleConfig;
	}
	
	public static void saveTC() 
	throws TCBundleConfigException
	{
		fBundleConfig.saveTC();
	}

	public static void save() 
	throws TCBundleConfigException
	{
		fBundleConfig.save();
	}

	public static String getProperty(String key) 
	{
		return fBundleConfig.getProperty(key);
	}

	public static boolean isProperty(String key, String value) 
	{
		return fBundleConfig.isProperty(key,value);
	}
	
	public static void setTCProperty(String key, String value) 
	{
		fBundleConfig.setTCProperty(key,value);
	}
	
	public static void setProperty(String key, String value) 
	{
		fBundleConfig.setProperty(key,value);
	}
	
	public static void removeTCProperty(String key) 
	{
		fBundleConfig.removeTCProperty(key);
	}
	
	public static void removeProperty(String key) 
	{
		fBundleConfig.removeProperty(key);
	}
	
	/**
	 * Returns the configuration's result directly, without copying it.
	 */
	public static Properties getProperties()
	{
		return fBundleConfig.getProperties();
	}
	
}
