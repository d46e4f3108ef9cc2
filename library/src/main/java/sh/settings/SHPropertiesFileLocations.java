/*
 * Builds lists of replacement and configuration file paths under the settings base directory,
 * returning only files that exist on disk. Replacement lookups resolve a language directory from a
 * language code, falling back from a region-suffixed code to its base code; the engine-side
 * lookups fall back further to an en or all directory. For standard, char and key files the common
 * replacement directory is searched first and the engine's replacement directory second, so each
 * returned array lists the common file before the engine file. All base paths are fixed at
 * construction from SHConfig.
 */
package sh.settings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import log.common.CascadingLoggerInterface;

import sh.common.SHConfig;
import sh.connections.SHConstants;

public class SHPropertiesFileLocations
	{

	private CascadingLoggerInterface	log;
	private String						fCommonReplacementBaseDirectory;
	private String						fEngineReplacementBaseDirectory;
	private String						fCommonConfigurationBaseDirectory;

	/**
	 * The settings base directory is read once here, so later changes to SHConfig are not seen by
	 * this instance.
	 */
	public SHPropertiesFileLocations(CascadingLoggerInterface logger)
		{

		// Clone a logger with own class name
		this.log = logger.clone(SHPropertiesFileLocations.class);

		// Get base settings directory
		String settingsBaseDirectory = SHConfig.getSettingsBaseDirectory();

		// Set replacements file locations
		this.fCommonReplacementBaseDirectory = settingsBaseDirectory + "/common/replacement";
		// Engine replacement paths are completed per call as
		// <base>/engine/<engineIdentifier>/replacement.
		this.fEngineReplacementBaseDirectory = settingsBaseDirectory + "/engine";

		// Set config file locations
		this.fCommonConfigurationBaseDirectory = settingsBaseDirectory + "/common/configuration";
		}

	/**
	 * Only the common replacement directory is checked, using the same full-code then
	 * region-stripped lookup as the file getters; for example 'pt-BR' counts as available if
	 * either pt-BR or pt exists there.
	 */
	public boolean isLanguageReplacementDirectoryAvailable(String languageCode)
		{
		// Check for existence of any language directory
		if (getReplacementLanguagePropertiesDirectory(fCommonReplacementBaseDirectory, languageCode) == null)
			{
			this.log.notify("Warning, language code '" + languageCode + "' replacements directory not found.\n Language specific replacements such as punctuation, char and key where applicable delegated to engines\n");
			return false;
			}
		return true;
		}

	/**
	 * Returns an empty array when no language directory is found or the level's file is absent; at
	 * most one path is returned because only the common directory is searched.
	 */
	public String[] getPunctuationPropertiesFilesPath(String languageCode, SHConstants.PunctuationLevel punctuation)
		{
		List<String> filePathList = new ArrayList<String>();
		String baseDirectory = this.fCommonReplacementBaseDirectory;
		getPunctuationPropertiesFilesPath(filePathList, baseDirectory, languageCode, punctuation);
		return filePathList.toArray(new String[0]);
		}

	private void getPunctuationPropertiesFilesPath(List<String> filePathList, String baseDirectory, String languageCode, SHConstants.PunctuationLevel punctuation)
		{
		// Get language directory
		String languageDirectory = getReplacementLanguagePropertiesDirectory(baseDirectory, languageCode);

		// Check directory
		if (languageDirectory == null)
			{
			if (languageCode == null)
				{
				languageCode = "null";
				}
			return;
			}

		// Create
		String filePath = null;

		// Each of SOME, MOST and ALL maps to its own file; any other level adds nothing to the
		// list.
		if (punctuation.equals(SHConstants.PunctuationLevel.SOME))
			{
			filePath = languageDirectory + "/punctuation-some.txt";
			if (new File(filePath).exists())
				{
				filePathList.add(filePath);
				}
			} else if (punctuation.equals(SHConstants.PunctuationLevel.MOST))
			{
			filePath = languageDirectory + "/punctuation-most.txt";
			if (new File(filePath).exists())
				{
				filePathList.add(filePath);
				}
			} else if (punctuation.equals(SHConstants.PunctuationLevel.ALL))
			{
			filePath = languageDirectory + "/punctuation-all.txt";
			if (new File(filePath).exists())
				{
				filePathList.add(filePath);
				}
			}
		}

	/**
	 * For example, with code 'de-AT' the result can hold the common general.txt from de-AT or de,
	 * followed by the engine's general.txt from de-AT, de or en; either entry is left out when its
	 * file does not exist.
	 */
	public String[] getStandardPropertiesFilesPath(String engineIdentifier, String languageCode)
		{
		// Init result list
		List<String> filePathList = new ArrayList<String>();

		// Add common folder replacements
		String baseDirectory = this.fCommonReplacementBaseDirectory;
		getStandardPropertiesFilesPath(filePathList, baseDirectory, languageCode, true);

		// Add engine language replacements
		baseDirectory = this.fEngineReplacementBaseDirectory + "/" + engineIdentifier + "/replacement";
		// reportError is false here, so a missing engine language directory contributes nothing
		// and is not reported.
		getStandardPropertiesFilesPathAllDefault(filePathList, baseDirectory, languageCode, false);

		// Return result
		return filePathList.toArray(new String[0]);
		}

	/**
	 * Adds general.txt from the resolved common language directory if it exists; when no directory
	 * is resolved the list is left unchanged.
	 */
	private void getStandardPropertiesFilesPath(List<String> filePathList, String baseDirectory, String languageCode, boolean reportError)
		{
		// Get language properties directory
		String languageDirectory = getReplacementLanguagePropertiesDirectory(baseDirectory, languageCode);

		// Check directory
		if (languageDirectory == null)
			{
			if (reportError)
				{
				if (languageCode == null)
					{
					languageCode = "null";
					}
				}
			return;
			}

		// Create
		String filePath = languageDirectory + "/general.txt";
		if (new File(filePath).exists())
			{
			filePathList.add(filePath);
			}
		}

	/**
	 * Same as the method above but resolves the directory with the en/all fallback, so an engine
	 * without a language-specific directory can still contribute its default general.txt.
	 */
	private void getStandardPropertiesFilesPathAllDefault(List<String> filePathList, String baseDirectory, String languageCode, boolean reportError)
		{
		// Get language properties directory
		String languageDirectory = getReplacementLanguagePropertiesDirectoryAllDefault(baseDirectory, languageCode);

		// Check directory
		if (languageDirectory == null)
			{
			if (reportError)
				{
				if (languageCode == null)
					{
					languageCode = "null";
					}
				}
			return;
			}

		// Create
		String filePath = languageDirectory + "/general.txt";
		if (new File(filePath).exists())
			{
			filePathList.add(filePath);
			}
		}

	/**
	 * Same two-stage order as the standard files: common char.txt first, then the engine's
	 * char.txt resolved with the en/all fallback.
	 */
	public String[] getCharPropertiesFilesPath(String engineIdentifier, String languageCode)
		{
		// Init result list
		List<String> filePathList = new ArrayList<String>();

		// Add common folder replacements
		String baseDirectory = this.fCommonReplacementBaseDirectory;
		getCharPropertiesFilesPath(filePathList, baseDirectory, languageCode);

		// Add engine language replacements
		baseDirectory = this.fEngineReplacementBaseDirectory + "/" + engineIdentifier + "/replacement";
		getCharPropertiesFilesPathAllDefault(filePathList, baseDirectory, languageCode, false);
		return filePathList.toArray(new String[0]);
		}

	private void getCharPropertiesFilesPath(List<String> filePathList, String baseDirectory, String languageCode)
		{
		// Get language properties directory
		String languageDirectory = getReplacementLanguagePropertiesDirectory(baseDirectory, languageCode);

		// Check directory
		if (languageDirectory == null)
			{
			if (languageCode == null)
				{
				languageCode = "null";
				}
			return;
			}

		// Create
		String filePath = null;
		filePath = languageDirectory + "/char.txt";
		if (new File(filePath).exists())
			{
			filePathList.add(filePath);
			}
		}

	/**
	 * Of the directory-missing branches in this class, this is the one that logs, and only when
	 * reportError is true; the public caller passes false.
	 */
	private void getCharPropertiesFilesPathAllDefault(List<String> filePathList, String baseDirectory, String languageCode, boolean reportError)
		{
		// Get language properties directory
		String languageDirectory = getReplacementLanguagePropertiesDirectoryAllDefault(baseDirectory, languageCode);

		// Check directory
		if (languageDirectory == null)
			{
			if (reportError)
				{
				if (languageCode == null)
					{
					languageCode = "null";
					}
				this.log.notify("Error in getCharPropertiesFilesPathAllDefault method: language directory for language code: " + languageCode + " not found, properties skipped!");
				}
			return;
			}

		// Create
		String filePath = languageDirectory + "/char.txt";
		if (new File(filePath).exists())
			{
			filePathList.add(filePath);
			}
		}

	/**
	 * Same two-stage order as the char files, for key.txt: common directory first, then the engine
	 * directory with the en/all fallback.
	 */
	public String[] getKeyPropertiesFilesPath(String engineIdentifier, String languageCode)
		{
		// Init result list
		List<String> filePathList = new ArrayList<String>();

		// Add common folder replacements
		String baseDirectory = this.fCommonReplacementBaseDirectory;
		getKeyPropertiesFilesPath(filePathList, baseDirectory, languageCode);

		// Add engine language replacements
		baseDirectory = this.fEngineReplacementBaseDirectory + "/" + engineIdentifier + "/replacement";
		getKeyPropertiesFilesPathAllDefault(filePathList, baseDirectory, languageCode, false);
		return filePathList.toArray(new String[0]);
		}

	private void getKeyPropertiesFilesPath(List<String> filePathList, String baseDirectory, String languageCode)
		{
		// Get language properties directory
		String languageDirectory = getReplacementLanguagePropertiesDirectory(baseDirectory, languageCode);

		// Check directory
		if (languageDirectory == null)
			{
			if (languageCode == null)
				{
				languageCode = "null";
				}
			return;
			}

		// Create
		String filePath = null;
		filePath = languageDirectory + "/key.txt";
		if (new File(filePath).exists())
			{
			filePathList.add(filePath);
			}
		}

	private void getKeyPropertiesFilesPathAllDefault(List<String> filePathList, String baseDirectory, String languageCode, boolean reportError)
		{
		// Get language properties directory
		String languageDirectory = getReplacementLanguagePropertiesDirectoryAllDefault(baseDirectory, languageCode);

		// Check directory
		if (languageDirectory == null)
			{
			if (reportError)
				{
				if (languageCode == null)
					{
					languageCode = "null";
					}
				}
			return;
			}

		// Create
		String filePath = languageDirectory + "/key.txt";
		if (new File(filePath).exists())
			{
			filePathList.add(filePath);
			}
		}

	/**
	 * Returns base/code if it exists, otherwise base/code with a trailing -letters suffix removed
	 * if that exists, otherwise null. For 'en-US' it tries en-US then en; for 'fr' with no
	 * directory it returns null at once. Only the last suffix is removed, so 'zh-Hant-TW' falls
	 * back to zh-Hant, not zh.
	 */
	private String getReplacementLanguagePropertiesDirectory(String baseDirectory, String languageCode)
		{
		// Try full language code
		String languageDirectory = baseDirectory + "/" + languageCode;
		if (!new File(languageDirectory).exists())
			{
			// Didn't work, try the code without its region suffix
			if (languageDirectory.contains("-"))
				{
				languageDirectory = languageDirectory.replaceAll("-[a-zA-Z]+$", "");
				if (!new File(languageDirectory).exists())
					{
					return null;
					}
				} else
				{
				return null;
				}
			}
		return languageDirectory;
		}

	/**
	 * Unlike the common lookup, a missing directory falls back to defaults: a code with a trailing
	 * -letters suffix tries the stripped code then en, while a code without a suffix goes straight
	 * to all. For example 'fr-CA' tries fr-CA, fr, en; 'fr' tries fr, all. Returns null only when
	 * the chosen fallback is also missing.
	 */
	private String getReplacementLanguagePropertiesDirectoryAllDefault(String baseDirectory, String languageCode)
		{
		// Try full language code
		String languageDirectory = baseDirectory + "/" + languageCode;
		if (!new File(languageDirectory).exists())
			{
			// Didn't work, try the code without its region suffix
			if (languageDirectory.matches(".*-[a-zA-Z]+$"))
				{
				languageDirectory = languageDirectory.replaceAll("-[a-zA-Z]+$", "");
				if (!new File(languageDirectory).exists())
					{
					// Didn't work, use replacements/en
					languageDirectory = baseDirectory + "/en";
					if (!new File(languageDirectory).exists())
						{
						return null;
						}
					}
				} else
				{
				// Didn't work, use replacements/all
				languageDirectory = baseDirectory + "/all";
				if (!new File(languageDirectory).exists())
					{
					return null;
					}
				}
			}
		return languageDirectory;
		}

	/**
	 * Returns an empty array or a one-element array, depending on whether module-config.txt exists
	 * in the common configuration directory.
	 */
	public String[] getConfigurationModuleCommonPropertiesFilesPath()
		{
		List<String> filePathList = new ArrayList<String>();
		String baseDirectory = this.fCommonConfigurationBaseDirectory;
		String fileName = "module-config.txt";
		getPropertiesFilesPath(filePathList, baseDirectory, fileName);
		return filePathList.toArray(new String[0]);
		}

	public String[] getConfigurationEngineCommonPropertiesFilesPath()
		{
		List<String> filePathList = new ArrayList<String>();
		String baseDirectory = this.fCommonConfigurationBaseDirectory;
		String fileName = "engine-config.txt";
		getPropertiesFilesPath(filePathList, baseDirectory, fileName);
		return filePathList.toArray(new String[0]);
		}

	/**
	 * Unlike the array getters, this returns the server-config.txt path without checking that the
	 * file exists.
	 */
	public String getConfigurationServerPropertiesFilesPath()
		{
		String baseDirectory = this.fCommonConfigurationBaseDirectory;
		String fileName = "server-config.txt";
		return baseDirectory + "/" + fileName;
		}

	/**
	 * Shared existence filter: the path is appended only when something exists there, which is
	 * what lets the callers return an empty array.
	 */
	private void getPropertiesFilesPath(List<String> filePathList, String baseDirectory, String fileName)
		{
		// Create
		String filePath = baseDirectory + "/" + fileName;

		// Check existence
		if (new File(filePath).exists())
			{
			filePathList.add(filePath);
			}
		}

	}
