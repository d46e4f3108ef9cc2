/*
 * Holds a single shared instance that prepares a read-write settings directory by copying a
 * read-only source tree into it, then copying each available engine's replacement directory into
 * an engine subfolder. Copies never overwrite files that already exist in the target, so files
 * already present there survive repeated runs.
 */
package sh.settings;

import core.utilities.DirFileUtilities;

import java.io.File;
import java.io.IOException;

import log.common.CascadingLoggerInterface;

import sh.common.SHConfig;

public class SHSettingsDirectoriesHandler
	{

	private static SHSettingsDirectoriesHandler	fHandler	= null;

	private CascadingLoggerInterface			log;
	private SHEngineParameters					fEngineParameters;

	private SHSettingsDirectoriesHandler(CascadingLoggerInterface logger)
		{
		this.log = logger.clone(SHSettingsDirectoriesHandler.class);
		this.fEngineParameters = SHEngineParameters.getInstance(logger);
		}

	/**
	 * The logger passed on the first call is the one kept; later arguments are ignored once the
	 * instance exists.
	 */
	public static synchronized SHSettingsDirectoriesHandler getInstance(CascadingLoggerInterface logger)
		{
		if (fHandler == null)
			{
			fHandler = new SHSettingsDirectoriesHandler(logger);
			}
		return fHandler;
		}

	public synchronized boolean verifySettingsDirectories(String settingsDirReadPath, String settingsDirReadWritePath)
		{
		// Test source directory exists			
		if (settingsDirReadPath == null)
			{
			this.log.error("Error in verifySettingsDirectories method: source directory null");
			return false;
			}
		File settingsDirReadFile = new File(settingsDirReadPath);
		if (!settingsDirReadFile.exists())
			{
			this.log.error("Error in verifySettingsDirectories method:\n source directory " + settingsDirReadPath + " not found");
			return false;
			}

		// Copy read directory to read write directory
		if (!copyDirectory(settingsDirReadFile, new File(settingsDirReadWritePath)))
			{
			this.log.error("Error in verifySettingsDirectories method: can't copy to:\n" + settingsDirReadWritePath);
			return false;
			}

		// Copy engine-specific replacement files
		String[] engineIdentifiers = SHEngineParameters.getInstance(this.log).getAvailableEngineIdentifiers();
		// Engine copy failures are logged but do not change the true result; only a null, missing
		// or uncopyable source tree returns false.
		for (int n = 0; n < engineIdentifiers.length; n++)
			{
			// Read paths
			String replacementDirReadPath = SHConfig.getEnginesBaseDirectory() + "/engine/" + this.fEngineParameters.getEngineDirectory(
					engineIdentifiers[n]) + "/sh/replacement";
			File replacementDirReadFile = new File(replacementDirReadPath);
			if (!replacementDirReadFile.exists())
				{
				continue; // Not an error!
				}
			// The target is keyed by engine identifier, while the source path is keyed by the
			// engine's directory name from the engine parameters.
			String replacementDirReadWritePath = settingsDirReadWritePath + "/engine/" + engineIdentifiers[n] +
					"/replacement";
			File replacementDirReadWriteFile = new File(replacementDirReadWritePath);
			if (!copyDirectory(replacementDirReadFile, replacementDirReadWriteFile))
				{
				this.log.error("Error in verifySettingsDirectories method:\n could not copy " + engineIdentifiers[n] +
						" replacement directory to settings read write directory");
				}
			}
		return true;
		}

	/**
	 * Recurses through directories, creating target directories as needed. Exceptions at this
	 * level are logged and turned into false, but a nested call's false result is not passed up,
	 * so a failure deep in the tree still lets the top call return true.
	 */
	private boolean copyDirectory(File sourceFile, File targetFile)
		{
		try
			{
			// If source item is a directory
			if (sourceFile.isDirectory())
				{
				// Verify target directory exists
				if (!targetFile.exists())
					{
					targetFile.mkdirs();
					}
				// Iterate files in directory and recursively copy
				String[] files = sourceFile.list();
				for (String file : files)
					{
					// Construct the file structure
					File sourceChildFile = new File(sourceFile, file);
					File targetChildFile = new File(targetFile, file);
					copyDirectory(sourceChildFile, targetChildFile);
					}
				} else
				{
				// Do a conditional copy of the file.
				conditionalCopyFile(sourceFile, targetFile);
				}
			return true;
			}
		catch (Exception ex)
			{
			this.log.error("Error in copyDirectory method:\n" + ex);
			return false;
			}
		}

	/**
	 * An existing target file is left untouched, even if the source file differs.
	 */
	private void conditionalCopyFile(File sourceFile, File targetFile) throws IOException
		{
		if (!targetFile.exists())
			{
			DirFileUtilities.copyFile(sourceFile, targetFile);
			}
		}

	}
