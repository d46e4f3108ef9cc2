/*
 * Resolves media group folders. getAddedFolder scans a folder listing for the first "DL_" link
 * file and returns the trimmed path stored inside it. getDefaultFolder first copies a ".template"
 * config into place when the text config is missing. It then reads an indirect property, puts
 * relative results under the app settings base directory, and creates the folder if needed. The
 * log and base directory fields are never assigned here, so they must be set before any method
 * runs.
 */
package mediaGroup.directories;

import core.utilities.DirFileUtilities;

import java.io.File;
import java.io.IOException;

import main.support.SIndirectProperty;

import org.apache.commons.logging.Log;

public class SMediaGroupDirectories {
	   					
	protected Log log;
	
	protected String fSysAppSettingsBaseDirectory;
	protected String fAppSettingsBaseDirectory;
	protected String fUserSettingsBaseDirectory;
	protected String fUserSettingsMediaDirectory;
	
	//------------------------------------------------------------
	public String getAddedFolder(String mediaGroupIdentifier, File[] folderList) {
		
		if (folderList == null) {
			return null;
		}

		String desiredFolder = "DL_" + mediaGroupIdentifier;
		// For identifier "A7" the skipped prefix is "tDL_A7"; any other name beginning "DL_" is
		// returned, even one for a different identifier.
		String desiredFolderTemp = "t" + desiredFolder;
		String folder;
		
		for (File fldFile : folderList) {	
			
			folder = fldFile.getName();
			//First "DL_" entry that is not a temp entry
			if (folder.startsWith(desiredFolderTemp)) {
				continue;
			}
			else if (folder.startsWith("DL_")) {
				// The first match wins, so the order of folderList decides the result.
				return getLinkedDirectory(fldFile);
			}
				
		}	
		return null;
	}

	//--------------------------------------------------
	//The linked directory is the trimmed content of the link file.
	private String getLinkedDirectory(File linkFile) {
		    
		String path;
		try { 
			// A read failure is logged and yields null, which getAddedFolder passes straight back.
			path = DirFileUtilities.fileToString(linkFile.toString());
		} catch (IOException ex) {
			log.error(ex.toString());
			return null;
		}
	
		if (path == null) {
			return null;
		}
		
		return path.trim();
	}
	
	//--------------------------------------------------
	protected String getDefaultFolder(String sourcePath) {
		
		//e.g. ***Podcast/config/config.txt::receivedFiles.directory
		conditionalInitializeConfiguration(sourcePath, fAppSettingsBaseDirectory, 
														fSysAppSettingsBaseDirectory);
		// The lookup comes after the template copy so that the text config it reads from already
		// exists.
		String path = SIndirectProperty.getProperty(sourcePath, fSysAppSettingsBaseDirectory);
		if (path == null) {
			return null;
		}

		// A leading "file:" is stripped, so "file:/data/in" becomes "/data/in".
		path = path.replaceAll("^file:", "");

		//Relative paths not starting with "." are relative to appSettingsBaseDirectory
		if (!isAbsolutePath(path) && !path.startsWith(".")) {
		    // "received" becomes the app base plus "/received", while "./received" stays relative
		    // to the working directory.
		    path = fAppSettingsBaseDirectory + "/" + path;
		}

		//Making the folder is allowed
		if (!path.toLowerCase().startsWith("http://")) {
			File tmpFile = new File(path);
			if (!tmpFile.exists()) {				
				if (!tmpFile.mkdirs()) {
					log.error("Can not mkdirs: " + tmpFile.toString());
					return null;
				}
			}
		}

		return path;
	}
	
	//Copies the template config to the text config location if the text config does not exist yet
	private boolean conditionalInitializeConfiguration(String sourcePath, String templateBaseDirectory,
           												String textBaseDirectory) { 
		    
        String configFilePath;
        // "***Podcast/config/config.txt::receivedFiles.directory" loses the stars and must keep
        // the "path::key" form, giving "Podcast/config/config.txt".
        sourcePath = sourcePath.replaceAll("^\\*\\*\\*", "");
        if (!sourcePath.matches(".+::.+")) {
        	return false;
        }
        else {
        	String[] tmpArray = sourcePath.split("::");
        	if (tmpArray[0].equals("")) {
        		return false;
        	}
        	configFilePath = tmpArray[0].trim();
        }
        configFilePath = configFilePath.replaceAll("^file:", "");

        String sourceConfigFile;
        String targetConfigFile;

        if (!isAbsolutePath(configFilePath)) {
            if (!configFilePath.startsWith(".")) {
            	// The source is the text config under textBaseDirectory, and the target is the
            	// template under templateBaseDirectory; the names read the other way round from
            	// the copy below.
            	sourceConfigFile = textBaseDirectory + "/" + configFilePath;
            	targetConfigFile = templateBaseDirectory + "/" + configFilePath;
            } else {
            	sourceConfigFile = configFilePath;
            	targetConfigFile = configFilePath;
            }
        } else {
        	sourceConfigFile = configFilePath;
        	targetConfigFile = configFilePath;
        }
        
        //Convert the file name from the default config to the template file.
        targetConfigFile = targetConfigFile.replaceAll("\\.txt$", "\\.template");
        
        File srcConfigFile = new File(sourceConfigFile);

        try {
            // An existing text config is never overwritten.
            if (srcConfigFile.exists()) {
            	return true;
            }
        	File pkgConfigFile = new File(targetConfigFile);

        	if (!pkgConfigFile.exists()) {
				return false;
        	}
       	
        	// Parent folders must exist before copyFile runs, and any copy exception is caught
        	// below, logged and turned into false.
        	if (DirFileUtilities.mkdirsParent(srcConfigFile)) {
                DirFileUtilities.copyFile(pkgConfigFile, srcConfigFile);
        	}
        	else {
        		log.error("Can not mkdirs parent of: " + srcConfigFile.toString());
        		return false;
        	}
        } catch (Exception ex) {

            log.error("Error copying media template config file! " + targetConfigFile + "\n" + ex);
            return false;
        }
        
	    return true;

	}	
	
	//--------------------------------------------------------------
	private boolean isAbsolutePath(String path) {
		
		//Drive letter, e.g. C:\ or C:/
		if (path.matches("^[a-zA-Z]:[/\\\\].*")) {
			return true;
		}
		//Leading slash or backslash
		else if (path.matches("^[/\\\\].+")) {
			return true;
		}
		//Scheme prefix, e.g. http:/ or jnlp:/
		else if (path.matches("^[a-zA-Z]+:[/\\\\].+")) {
			return true;
		}
		
		else {
			return false;
		}
	}
}
