/*
 * Locates the spell-check and auto-complete user dictionary files and the profile's dictionary
 * folder, and reads or writes word lists one entry per line. Both directory paths are built on
 * first use and kept in static fields, so later changes to the profile settings are not seen. The
 * user path getters create the directory and an empty file when they are missing, so callers can
 * open the returned path directly. The list helpers trim each line and drop blank ones.
 */
package dalneNix.common;

import core.common.TCConfig;
import core.utilities.DirFileUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * File and directory helpers for the vocabulary dictionaries.
 *
 */
public class SVocabularyDirFileUtilities {

	private final static String SPELL_CHECK_DICTIONARY_USER_FILE_NAME = "user_sp.txt"; 
	private final static String AUTO_COMPLETE_DICTIONARY_USER_FILE_NAME = "user_ac.txt";
	
	private static String fTCFDictDir = null;
	private static String fUserDictDir = null;	

	
	
	/**
	 * Returns the path to the Text Correction Framework Dict folder.
	 *   <user.dir>/profile/<profile>/main/data/dict
	 *   @return < String > The path
	 */
	public static String getTCFDictionaryDir()    {
		
		// Built once; for example, user.dir /opt/app with profile en gives
		// /opt/app/profile/en/main/data/dict.
		if(fTCFDictDir == null) {
			String tcfDir = TCConfig.getSystemProperty("user.dir");   		
			String profile = TCConfig.getTCProfile();
			fTCFDictDir = tcfDir +"/profile/" +   profile + "/main/data/dict"; 
		}
		return fTCFDictDir; 		
	}
	
	/**
	 * Must run before fUserDictDir is read: the first call fills the field and creates the
	 * directory tree, throwing IOException if that fails.
	 */
	private static void obtainUserDictionaryDir() throws IOException {
		if(fUserDictDir == null) {
			String tcProfileSettingsDir = TCConfig.getSystemProfileDataDirectory();
			fUserDictDir = tcProfileSettingsDir + "/dict" ;
			File userDictFile = new File(fUserDictDir );
			if(!userDictFile.exists()){
				if(!userDictFile.mkdirs()) {
					throw new IOException("Can't create Dict Directory:\n" +
							fUserDictDir);
				}
			}
		}
	}
	public static String getAutoCompleteDictionaryUserPath() throws IOException {
		obtainUserDictionaryDir();
		String dictionaryUserPath = fUserDictDir  +"/" + AUTO_COMPLETE_DICTIONARY_USER_FILE_NAME;
		File dictionaryUserFile = new File(dictionaryUserPath);
		// An empty file is written when missing, so the returned path names an existing file.
		if(!dictionaryUserFile.exists()) {
			
			DirFileUtilities.stringToFile(dictionaryUserPath, "");
		}
		return dictionaryUserPath;
	}
	
	public static String getSpellCheckDictionaryUserPath() throws IOException {
		obtainUserDictionaryDir();
		String dictionaryUserPath = fUserDictDir  +"/" + SPELL_CHECK_DICTIONARY_USER_FILE_NAME;
		File dictionaryUserFile = new File(dictionaryUserPath);
		if(!dictionaryUserFile.exists()) {
			
			DirFileUtilities.stringToFile(dictionaryUserPath, "");
		}
		return dictionaryUserPath;
	}

	

	/**
	 * Read a File and places non blank trimmed lines in a list.  
	 * @param filePath String
	 * @return List < String >
	 * @throws IOException
	 */
	public static List<String> fileToList(String filePath ) throws IOException {
		List< String> fileAsList = new ArrayList<String>();
		BufferedReader bufferedReader = null;

		try {
			bufferedReader = new BufferedReader(new FileReader(filePath));
			String line;
			
			while ((line = bufferedReader.readLine()) != null) {
				line = line.trim();
				// Blank lines are dropped, so an empty file yields an empty list, not null.
				if (line.length() > 0){
					fileAsList.add(line);
				}
			}
		}
		finally {
			// Errors on close are swallowed so they cannot hide an exception thrown while reading.
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (IOException e) {
			}
		}

		return fileAsList;
	}

	/**
	 * Take the contents of a list of strings and write them to a File.  Trim the lines and do not
	 *   add blank length lines.
	 *   
	 * @param filePath String
	 * @param list List < String >
	 * @param startIndex int
	 * @throws IOException
	 */
	public static void listToFile(String filePath, List< String> list, int startIndex) throws IOException {
		BufferedWriter bufferedWriter = null;
		try {
			bufferedWriter = new BufferedWriter(new FileWriter(filePath));

			// Entries before startIndex are skipped; a startIndex at or past the list size leaves
			// an empty file, since FileWriter truncates it.
			for(int n = startIndex; n < list.size(); n++) {
				String line = list.get(n);
				if(line != null){
					line = line.trim();
					if(line.length() != 0){
						bufferedWriter.write(line);
						bufferedWriter.write("\n");
					}
				}
			}
		}
		finally {
			try {
				if (bufferedWriter != null) {
					bufferedWriter.close();
				}
			}
			catch (IOException e) {
			}
		}
	}

	public static void appendLineToFile(String filePath, String line) throws IOException{

		if(line == null) {
			return;
		}
		line = line.trim();
		if(line.length() == 0){
			return;
		}
		FileWriter fileWriter = null;

		try {
			// Opened in append mode, so existing entries are kept; null or blank lines returned
			// earlier without touching the file.
			fileWriter = new FileWriter(filePath, true);
			fileWriter.write(line);
			fileWriter.write("\n");
		}
		finally {
			try {
				if (fileWriter != null) {
					fileWriter.close();
				}
			}
			catch (IOException e) {
			}
		} 
	}
	
	
	
}
