package mediaGroup.directories;

import core.utilities.DirFileUtilities;

import java.io.File;
import java.io.IOException;

import main.support.SIndirectProperty;

/**
 * Work out base StiX directories.
 * Copy a media config template to the config folder if it doesn't exist
 * 
 */
public abstract class SBaseMediaGroupDirectories
{
    protected String fSysAppSettingsBaseDirectory;  
    protected String fAppSettingsBaseDirectory;  
    protected String fUserSettingsBaseDirectory;  
    protected String fUserSettingsMediaDirectory; 
    
    /**
     * Get the directory linked by the first finder library directory definition
     * file whose name starts with "DL_" followed by the given file extension.
     * 
     * @param fileExtension - file extension to search finder library directory definition
     * files
     * @param finderDefinitionFiles finder library directory definition files to search
     * @return directory path, or null if no definition file matches
     */
    public String getAddedFolder(String fileExtension, File[] finderDefinitionFiles)
    {
    	String searchFilename = "DL_" + fileExtension;
    	
    	for (File file : finderDefinitionFiles)  
    	{
    		String n = file.getName();
    		if (n.startsWith(searchFilename))
    		{
    			String path = getLinkedDirectory(file);
    			return path;
    		}
    	}
    	return null;
    }
    
    /**
     * Get linked directory path which is the single line local file content. 
     * @param directoryLinkFile link file to directory
     * @return directory
     */
    private String getLinkedDirectory(File directoryLinkFile)
    {
    	try {
    		String directory = DirFileUtilities.fileToString(directoryLinkFile.toString());
    		return directory.trim();
    	} catch (IOException e) {
    		logError(e.toString());
    		return null;
    	}
    }
    
    /**
     * Get property string of a default folder.
     * Property string can be a root relative path, absolute path or http
     * pathname.
     * If the property is a relative path then this relative root is found:
     * 1. Search for arg key property. 
     * 2. System Properties arg key property
     * 3. If property is ***-filename then use a conditional packaged configuration for 
     *        user settings file and override defaults files
     *        fails silently if configuration has been previously copied
     * 4. Return resolved directory path (note directory path may not exist!)
     * If the property is absolute or has http protocol, do 4.
     * 
     * @param propertyString - property to read from overrides of media group components
     * file
     * @return directory path
     */
    protected String getDefaultFolder(String propertyString)
    {
        conditionalInitializeConfiguration(propertyString, fAppSettingsBaseDirectory, fSysAppSettingsBaseDirectory);
        
       	String defaultDirectoryPath = SIndirectProperty.getProperty( propertyString, fSysAppSettingsBaseDirectory);
    	
    	if (defaultDirectoryPath == null)
    		return null;
     	
    	defaultDirectoryPath = defaultDirectoryPath.replaceAll("^file:", "");
    	
    	// Relative paths are taken to be in the application settings
    	// directory and not the user settings directory.

        if (isAbsolutePath(defaultDirectoryPath) == false)
        	if (defaultDirectoryPath.startsWith(".") == false)
        		defaultDirectoryPath = fAppSettingsBaseDirectory + "/" + defaultDirectoryPath;

     	// if path is not http: then make sure directory exists
     	
    	if (!defaultDirectoryPath.toLowerCase().startsWith("http://") )
    	{
      		File defaultDirectoryFile = new File(defaultDirectoryPath);
    		if (defaultDirectoryFile.exists() == false)
    		{
                if (defaultDirectoryFile.mkdirs() == false)
                {
                	logError("Can not mkdirs: " + defaultDirectoryFile.toString());
                	return null;
                }
    		}
    	}
    	
        return defaultDirectoryPath;
    }
    
    /**
     * See if configuration string is of form settings-path::..., if so
     * copy the template file to the settings path IF the settings file is not found.
     * The template file is the settings path with a trailing .txt replaced by .template.
     * This allows easier packaging of example settings.
     *  
     * @param propertyString disposable configuration string
     * @param templateRootDirectory root directory path of source settings template file
     * @param rootDirectory root directory path of target settings file
     * @return true if the settings file already exists or a template was copied to it
     */
    private boolean conditionalInitializeConfiguration(String propertyString, String templateRootDirectory, String rootDirectory)
    {
    	propertyString = propertyString.replaceAll("^\\*\\*\\*", "");
        if (propertyString.matches(".+::.+") == false)
        	return false;
    		
    	String[] split = propertyString.split("::");
    	
    	if (split[0].equals(""))
    		return false;
    	
    	String settingsPath = split[0].trim();
    	settingsPath = settingsPath.replaceAll("^file:", "");
    	String templateFile = "";
    	String settingsFile = "";
    	
    	if (isAbsolutePath(settingsPath) == false)
    	{
        	if (settingsPath.startsWith(".") == false)
        	{
        		templateFile = templateRootDirectory + "/" + settingsPath;
        		settingsFile = rootDirectory + "/" + settingsPath;
        	}
        	else
        	{
        		templateFile = settingsPath;
        		settingsFile = settingsPath;
        	}
    	}
    	else
    	{
    		templateFile = settingsPath;
    		settingsFile = settingsPath;
    	}    	
    	templateFile = templateFile.replaceAll("\\.txt$", "\\.template");
    	
    	File settings = new File(settingsFile);
    	
    	try {
    		if (settings.exists() == true)
    			return true;

    		File template = new File(templateFile);

    		if (template.exists() == false)
    			return false; 

    		// Make sure directories exist
    		if (DirFileUtilities.mkdirsParent(settings) == true)
    		{
    			DirFileUtilities.copyFile(template, settings);
    			return true;
    		}
    		else
    		{
    			logError("Can not mkdirs parent of: " + (settings.toString()));
    			return false;
    		}
    	} catch (Exception e)	{
    		logError("Error copying media template config file! " + templateFile + "\n" + e);
    		return false;
    	}	
    }

    /**
     * Check for absolute path.
     * @param path path to check for absolute path
     * @return true if for example /a/b/c C:\a or http://a/b/c
     */
    private boolean isAbsolutePath(String path)
    {
    	if (path.matches("^[a-zA-Z]:[/\\\\].*") == true)
    		return true;
    	if (path.matches("^[/\\\\].+") == true)
    		return true;
    	if (path.matches("^[a-zA-Z]+:[/\\\\].+") == true)
    		return true;
    	return false;
    }
    
    /**
     * Handle errors!
     * 
     * @param errorMsg error description
     */
    private void logError(String errorMsg)
    {
    	logErrorWrapper("Error in SBaseMediaGroupDirectories:\n" + errorMsg);
    }
    
    protected void logErrorWrapper(String errorMsg)
    {
    }
}
