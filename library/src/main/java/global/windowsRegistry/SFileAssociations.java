package global.windowsRegistry;

import core.windows.registry.WinRegistry;

/**
 * Writes registry entries that tie audio file extensions to the ProgID TC_PROFILE_ASSOC_AUDIO,
 * machine-wide under HKEY_CLASSES_ROOT and per user under HKEY_CURRENT_USER.
 */
public class SFileAssociations {

	public static final String BRAND = "ZpeakOn";
	public static final String TC_PROFILE = "MediaSuite";
	public static final String TC_PROFILE_EXE = TC_PROFILE + ".exe";
	public static final String TC_PROFILE_ASSOC_AUDIO = "SpeakOnMS.AssocAudio";
	
	public void createMediaSuiteProdId(String progPath) throws Exception {
		String progidKey = TC_PROFILE_ASSOC_AUDIO;
		String openKey = TC_PROFILE_ASSOC_AUDIO + "\\shell\\open";
		String commandKey = TC_PROFILE_ASSOC_AUDIO + "\\shell\\open\\command";
		// The deepest key is created first. The two writes below then target its parent keys,
		// progidKey and openKey.
		WinRegistry.createKey(WinRegistry.HKEY_CLASSES_ROOT, commandKey);
		//does not check if this key exists or not
		WinRegistry.writeStringValue(WinRegistry.HKEY_CLASSES_ROOT, progidKey, "", "Audio");
		//does not check if this key exists or not
		WinRegistry.writeStringValue(WinRegistry.HKEY_CLASSES_ROOT, openKey, "", "&Play with ZpeakOn MediaSuite");
		//does not check if this key exists or not
		String valueData = "\"" + progPath + "\" \"%1\"";
        // With a progPath of C:\Apps\MediaSuite.exe, the data becomes "C:\Apps\MediaSuite.exe"
        // "%1". The quotes keep paths with spaces whole, and %1 receives the opened file.
        WinRegistry.writeStringValue(WinRegistry.HKEY_CLASSES_ROOT, commandKey, "", valueData);
	}

	public void configureFileExtensions() throws Exception {
		String supportedFileExtensionsString="mp3,wav,wma";
        // The extension list is fixed, giving ".mp3", ".wav" and ".wma". Each extension gets the
        // leading dot added before the key is built.
        String[] fileExtensions = supportedFileExtensionsString.split(",");
        int n;
        for (n = 0; n < fileExtensions.length; n++) {
        	addOpenWithProgids("." + fileExtensions[n]);
        }
	}
	
	private void addOpenWithProgids(String fileExtension) throws Exception {
		String openWithProgidsKey = fileExtension + "\\OpenWithProgids"; //does not check if this key exists or not 
		// The value name is the ProgID and the data is empty. Listing under OpenWithProgids
		// depends on the name alone.
		WinRegistry.writeStringValue(WinRegistry.HKEY_CLASSES_ROOT, openWithProgidsKey, TC_PROFILE_ASSOC_AUDIO, "");
	}

	// handles the 'Open With' dialog for the given extension. If exists, deletes the UserChoice subkey
	public void deleteExplorerUserChoiceKey(String fileExtension) throws Exception { // e.g. ".mp3"
		// check existence
		if (readExplorerUserChoiceKeyProgidValue(fileExtension) == null) return;
		String userChoiceKey = "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\FileExts\\" + fileExtension + "\\UserChoice";
	    // The whole UserChoice key is deleted only when its Progid value reads non-null. A
	    // UserChoice key without a Progid value is left in place.
	    WinRegistry.deleteKey(WinRegistry.HKEY_CURRENT_USER, userChoiceKey);
	}
    // creates Progid=SpeakOnMS.AssocAudio for the corresponding UserChoice key and extension		
	public void addExplorerUserChoiceKeyProgidValue(String fileExtension) throws Exception { // e.g. ".mp3"
		String userChoiceKey = "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\FileExts\\" + fileExtension + "\\UserChoice";
		WinRegistry.createKey(WinRegistry.HKEY_CURRENT_USER, userChoiceKey);
		//does not check if this key exists or not
		WinRegistry.writeStringValue(WinRegistry.HKEY_CURRENT_USER, userChoiceKey, "Progid", TC_PROFILE_ASSOC_AUDIO);
	}	
	// returns value or null if value is missing		
	public String readExplorerUserChoiceKeyProgidValue(String fileExtension) throws Exception { // e.g. ".mp3"
		String userChoiceKey = "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\FileExts\\" + fileExtension + "\\UserChoice";
	    String value;
		value = WinRegistry.readString(WinRegistry.HKEY_CURRENT_USER, userChoiceKey, "Progid");
		return value;
	}	

    // creates SpeakOnMS.AssocAudio=(missing) for the corresponding OpenWithProgids key and extension		
	public void addExplorerOpenWithProgidsKeyMediaSuiteValue(String fileExtension) throws Exception { // e.g. ".mp3"
		String openWithProgidsKey = "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\FileExts\\" + fileExtension + "\\OpenWithProgids";
		WinRegistry.createKey(WinRegistry.HKEY_CURRENT_USER, openWithProgidsKey);
		//does not check if this key exists or not
		WinRegistry.writeStringValue(WinRegistry.HKEY_CURRENT_USER, openWithProgidsKey, TC_PROFILE_ASSOC_AUDIO, "");
	}	
	// returns value or null if value is missing		
	public String readExplorerOpenWithProgidsKeyMediaSuiteValue(String fileExtension) throws Exception { // e.g. ".mp3"
		String openWithProgidsKey = "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\FileExts\\" + fileExtension + "\\OpenWithProgids";
	    String value;
		value = WinRegistry.readString(WinRegistry.HKEY_CURRENT_USER, openWithProgidsKey, TC_PROFILE_ASSOC_AUDIO);
		return value;
	}	
    // handles the 'Application' line of the fileExtension key. If exists, deletes it
	public void deleteExplorerFileExtensionKeyApplicationValue(String fileExtension) throws Exception {
		// check existence
		if (readExplorerFileExtensionKeyApplicationValue(fileExtension) == null) return;
		String fileExtensionKey = "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\FileExts\\" + fileExtension;
	    WinRegistry.deleteValue(WinRegistry.HKEY_CURRENT_USER, fileExtensionKey, "Application");
	}	
	// returns value or null if value is missing		
	public String readExplorerFileExtensionKeyApplicationValue(String fileExtension) throws Exception { // e.g. ".mp3"
		String fileExtensionKey = "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\FileExts\\" + fileExtension;
	    String value;
		value = WinRegistry.readString(WinRegistry.HKEY_CURRENT_USER, fileExtensionKey, "Application");
		return value;
	}	
    // handles the 'Progid' line of the fileExtension key. If exists, deletes it
	public void deleteExplorerFileExtensionKeyProgidValue(String fileExtension) throws Exception {
		// check existence
		if (readExplorerFileExtensionKeyProgidValue(fileExtension) == null) return;
		String fileExtensionKey = "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\FileExts\\" + fileExtension;
	    WinRegistry.deleteValue(WinRegistry.HKEY_CURRENT_USER, fileExtensionKey, "Progid");
	}	
	public void addExplorerFileExtensionKeyProgidValue(String fileExtension) throws Exception { // e.g. ".mp3"
		String fileExtensionKey = "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\FileExts\\" + fileExtension;
		WinRegistry.createKey(WinRegistry.HKEY_CURRENT_USER, fileExtensionKey);
		//does not check if this key exists or not
		WinRegistry.writeStringValue(WinRegistry.HKEY_CURRENT_USER, fileExtensionKey, "Progid", TC_PROFILE_ASSOC_AUDIO);
	}
	// returns value or null if value is missing		
	public String readExplorerFileExtensionKeyProgidValue(String fileExtension) throws Exception { // e.g. ".mp3"
		String fileExtensionKey = "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\FileExts\\" + fileExtension;
	    String value;
		value = WinRegistry.readString(WinRegistry.HKEY_CURRENT_USER, fileExtensionKey, "Progid");
		return value;
	}	
    // sets the Default value of the key Software\Classes\<protocol>\shell\open\command
	public void addProtocolCommandKeyDefaultValue(String protocol, String applicationPath) throws Exception {
		// For a protocol of "foo", the key is
		// HKEY_CURRENT_USER\Software\Classes\foo\shell\open\command. applicationPath is stored
		// verbatim, so any quotes or arguments must already be in it.
		String commandKey = "Software\\Classes\\" + protocol + "\\shell\\open\\command";
		//does not check if these keys exists or not
		WinRegistry.createKey(WinRegistry.HKEY_CURRENT_USER, commandKey);
		//does not check if the value exists or not
		WinRegistry.writeStringValue(WinRegistry.HKEY_CURRENT_USER, commandKey, "", applicationPath);
	}
	// returns the Default value of the key or null if value is missing
	public String readProtocolCommandKeyDefaultValue(String protocol) throws Exception {
		String commandKey = "Software\\Classes\\" + protocol + "\\shell\\open\\command";
	    String value;
		// The empty value name reads the key's default value.
		value = WinRegistry.readString(WinRegistry.HKEY_CURRENT_USER, commandKey, "");
		return value;
	}	
	
}
