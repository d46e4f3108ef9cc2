package main.support;

import core.utilities.DirFileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Class for traversing the standard configuration entries
 *
 */
public class SStandardConfig {
	
	/** Configuration properties **/
	private Properties fConfigProperties;
	
	/**
	 * Constructor
	 */
	public SStandardConfig() {}
	
	/**
	 * Method to create text file under a path based on contents of the template unless the text file exists
	 * <p>
	 * @param templateConfigPath - the path of the template config file
	 * @param textConfigPath - the path of the text config file
	 * @throws SStandardConfigException
	 */
	public void conditionalTemplateToText(String templateConfigPath, String textConfigPath) throws SStandardConfigException {
		// Configuration text file
		File textFile = new File(textConfigPath);
		
		// If already exists, continue
		if(textFile.exists()) return;
		
		try {	
			// Get template file
			File templateFile = new File(templateConfigPath);
			// Reached only when the text file is absent, so an existing text file is never
			// overwritten and the template is then not needed.
			if(! templateFile.exists()) throw new SStandardConfigException(new StringBuilder("Configuration template file not found:\n").append(templateConfigPath).toString());
			
			// Parent directories are created first so that copying into a new directory does not
			// fail.
			DirFileUtilities.mkdirsParent(textFile);
			DirFileUtilities.copyFile(templateFile, textFile);
		} catch(FileNotFoundException ex) {throw new SStandardConfigException(ex.toString());}
		  catch(IOException ex) {throw new SStandardConfigException(ex.toString());}
	}
	
	/**
	 * Method to load configuration properties from a path
	 * <p>
	 * @param textConfigPath - the path to the config text file
	 * @throws - SStandardConfigException
	 */
	public void loadConfigProperties(String textConfigPath) throws SStandardConfigException {
		FileInputStream fis = null;
		// Cleared before loading so a failed load leaves no earlier properties behind. getProperty
		// then returns null for every key.
		fConfigProperties = null;
		
		try {
			fis = new FileInputStream(textConfigPath);
			fConfigProperties = new SPropertiesWithVariables().load(fis);
			
		} catch (FileNotFoundException ex) {throw new SStandardConfigException(ex.toString());}
		 catch (IOException ex) {throw new SStandardConfigException(ex.toString());}
		finally {
			// Close failures are ignored so they cannot replace a loading exception or fail a load
			// that succeeded.
			try {if(fis != null) fis.close();} catch (IOException ex) {}}
	}
	   
	/**
     * Method to return configuration property by calling the properties method of the same name
     * <p>
     * @param key - property key
     * @return - property value, null if not loaded or not found
	 */
	public String getProperty(String key) {
		// Null means no load has been done or the last one failed.
		if(fConfigProperties == null) return null;	// Config properties not loaded
		
		return fConfigProperties.getProperty(key);
	}
}
