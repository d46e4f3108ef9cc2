/*
 * Builds a task that copies the product's installed folder and the Java folder from the
 * ProgramFiles location onto a writable drive. The drive list holds a "No selection" entry
 * followed by the writable file system roots. The list's selected item object is read by both copy
 * operations when their buttons launch them modally. CopyTCOperation copies the installation into
 * Applications/<brand>-<profile>/ on that drive, skipping filtered names, then copies two resource
 * files separately and deletes the target's settings cache and cluster folders. CopyJavaOperation
 * requires that copy to exist first, then copies the Java folder into Applications/Java and
 * renames its first "jre1.8" child to "jre8".
 */
package global.tools;

import core.common.TCConfig;
import core.common.TCConfigProduct;
import core.utilities.DirFileUtilities;
import core.utilities.FileListFilter;
import core.utilities.OS;

import java.io.File;
import java.io.IOException;

import log.common.CascadingLoggerInterface;

import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCButton;
import main.sit.tasks.ui.SCList;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;
import main.sit.tasks.ui.STaskModalLauncher;
import main.sit.tasks.ui.STaskOperation;

import selbeMex.hub.TCTTSHub;

/**
 * TC task for creating portable installation copies.
 */
public final class STPortableInstallation extends STask  { 
    private CascadingLoggerInterface log;
	private SCList              flstAvailableDrives;
	private SCButton            fbtnCopyTC;
	private SCButton            fbtnCopyJava;
	/**
	 * This is null until CopyTCOperation assigns a new filter, which must happen before
	 * setRejectDirectoriesFiles is called.
	 */
	private FileListFilter      fFileListFilter;
	/**
	 * Read in initialize. It forms the rejected executable name and the start batch file name.
	 */
	private String              fProfile;

	/**
	 * Constructor.
	 *
	 * @param framework Task interface
	 * @param log Log for logging.
	 */
	public STPortableInstallation(SInterface framework, CascadingLoggerInterface log){
		super(framework);
		this.log = log.clone(this.getClass());
		this.start();
	}

	/**
	 * Initialize the current instance. Create controls and the menu list anticipated.
	 */
	protected void initialize()	{
   		fProfile = TCConfig.getTCProfile();
		
   		this.setCaption("Portable Installation");
		this.setContext("tPortableInstallation");

		flstAvailableDrives = new SCList();
		flstAvailableDrives.setCaption("Available drives");
		flstAvailableDrives.setContext("lstAvailableDrives");
		File[]   rootsFile = File.listRoots();

		//add none option
		flstAvailableDrives.add("No selection","No selection");
		//add available drives 
		for(File rootFile : rootsFile){
			// Only roots the process can write to are offered as targets.
			if(rootFile.canWrite()){
				String rootPath = rootFile.getPath();
				String rootName = rootPath;
				//remove extra slash
				if(OS.isWindows()){
					// On Windows this strips one trailing backslash from the caption only; for
					// example, "E:\" is shown as "E:". The item object keeps "E:\", so later
					// concatenations give paths such as "E:\Applications/...".
					rootName = rootName.replaceAll("\\\\$","");
				}
				flstAvailableDrives.add(rootName,rootPath);
			}
			// The index is reset to 0 on every pass, so "No selection" is what starts out
			// selected.
			flstAvailableDrives.setIndex(0);
		}
		// give note
		flstAvailableDrives.addEventListener(new SEventListenerAdapter(flstAvailableDrives){
			public void activate(SKeyEvent sKeyEvent)	{
				TCTTSHub.speakAlways("Once you selected a drive for the installation, use the next control to copy the installation files");
			}
		});

		fbtnCopyTC = new SCButton();
		fbtnCopyTC.setCaption("Copy "+TCConfigProduct.getTCBrandCaption()+" "+TCConfigProduct.getTCProfileCaption()+" installation file");
		fbtnCopyTC.setContext("btnCopySpeakOn");
		fbtnCopyTC.setTipLevel("some");
        fbtnCopyTC.addEventListener(new SEventListenerAdapter(fbtnCopyTC){
            public void activate(SKeyEvent sKeyEvent)	{
            	new STaskModalLauncher(new CopyTCOperation());
            }
        });

        fbtnCopyJava = new SCButton();
        fbtnCopyJava.setCaption("Copy Java installation");
        fbtnCopyJava.setContext("btnCopyJava");
        fbtnCopyJava.setTipLevel("some");
        fbtnCopyJava.addEventListener(new SEventListenerAdapter(fbtnCopyJava) {
            public void activate(SKeyEvent sKeyEvent) {
            	new STaskModalLauncher(new CopyJavaOperation());
            }
        });


		this.addControl(flstAvailableDrives);
		this.addControl(fbtnCopyTC);
		this.addControl(fbtnCopyJava);
		
		SMenuList mnlCustom = new SMenuList(this);
    	SMenuItem mniEnd = new SMenuItem();
		mniEnd.setCaption("end task");
		mniEnd.addEventListener(new SEventListenerAdapter(mniEnd){
			public void activate(SKeyEvent sKeyEvent)	{
				setReturnValue(false);
				close();
			}
		});
		mnlCustom.add(mniEnd);

		SMenu menu = new SMenu(fInterface, this, SMenu.ExitType.CUSTOM);
		menu.setCustomExitMenuList(mnlCustom);

		this.setMenu(menu);	
		this.thisTask().registerDefaultEscapeComponent(mniEnd);
	}

	/**
	 * Set list of dirs and files that should not be copied to the portable location
	 */
	public void setRejectDirectoriesFiles() {
		// Registers names on the filter that CopyTCOperation passes to copyDirectory. The two
		// files the portable copy needs from resources are copied separately by copyResourceFiles.
		fFileListFilter.addRejectDirectoryName("resources");
		fFileListFilter.addRejectDirectoryName("none");
		// For example, a profile "demo" rejects "demo.exe".
		fFileListFilter.addRejectFileName(fProfile+".exe");
		fFileListFilter.addRejectFileName("Uninstall.exe");
    }

	/**
	 * Copy resource files, as well as bat files to the file root of the drive selected  
	 * @param sourceDirectory Directory where files are stored.
	 * @param destinationDrive Drive selected for the portable installation.
     * @throws IOException 
	 */
	private void copyResourceFiles(String sourceDirectory, String destinationDrive) throws IOException{
		//copy profile file
		DirFileUtilities.copyFile(new File(sourceDirectory+"resources/tc_portable.properties"), 
				new File(destinationDrive+"Applications/"+TCConfigProduct.getTCBrand()+"-"+TCConfigProduct.getTCProfile()+"/tcf/profile/"+TCConfigProduct.getTCProfile()+"/config/tc.properties"));
		// The properties file above becomes tc.properties under the copied installation's profile
		// config folder. The batch file goes to the drive root; for example, "E:\" plus
		// "/Start_SpeakOn_demo.bat".
		DirFileUtilities.copyFile(new File(sourceDirectory+"resources/Start_SpeakOn_"+fProfile+".bat"), 
				new File(destinationDrive+"/Start_SpeakOn_"+fProfile+".bat"));
	}

	/**
	 *   Modal task for creating a portable installation of TC
	 *   
	 */
	private class CopyTCOperation extends STaskOperation {
        public void handleTask() {
            try {
                // Installation directory below the ProgramFiles location
            	String sourceDir = TCConfig.getEnvironmentVariable("ProgramFiles");
            	String tcDirName = TCConfigProduct.getTCBrand()+"-"+TCConfigProduct.getTCProfile();
                sourceDir = sourceDir + "/" + tcDirName + "/";
                File sourceDirFile = new File(sourceDir);

                if (!sourceDirFile.exists()) {
                    log.error("Error in fbtnCopyTC  activate method: Can't find installation source Directory:\n" + sourceDir);
                    TCTTSHub.speakAlways("Error, cannot find installation files location");
                    return;
                }

                // Holds either a root path such as "E:\" or the "No selection" sentinel.
                String destinationDrive = (String) flstAvailableDrives.getItemObject();
                if(destinationDrive.equals("No selection")){
                	TCTTSHub.speakAlways("No drive selected, select a drive in the previous control");
                	return;
                }

                //Check if portable TC installation already exists
                //Create installation directory on selected drive     
                String destinationDir = destinationDrive+"Applications/" + tcDirName + "/";
            	File destinationDirFile = new File(destinationDir);

               	boolean status = false;
            	// An existing copy is replaced only after confirmation. Declining returns with
            	// nothing changed, and accepting deletes the whole folder before the free-space
            	// check.
            	if(destinationDirFile.exists()){
            		String message = "Portable installation files already exists on the drive you selected.  Do you want to replace them? Your settings and your media should not be affected";
            		status = STPortableInstallation.this.fInterface.getTemplates().confirmMessage(thisTask(), message, false);
                	if(!status) return;
                	TCTTSHub.setSpeak(false);
                	DirFileUtilities.deleteDirectory(destinationDirFile);
                }

                // Free space is measured after any deletion, so space freed by the old copy
                // counts. It is compared with the full source size, including files the filter
                // will skip.
                long   driveFreeSpace = new File(destinationDrive).getUsableSpace();
                long   sourceDirSize = DirFileUtilities.getDirectorySize(sourceDirFile);
                if (sourceDirSize > driveFreeSpace) {
                    TCTTSHub.speakAlways("No sufficient free space on drive to continue installation.  Free space and try again");
                    log.error("No available space on target drive for TC installation");
                    return;
                }

                // A new filter on each run keeps reject names from piling up across repeated
                // copies.
                fFileListFilter = new FileListFilter();
                setRejectDirectoriesFiles();

                if (!destinationDirFile.exists()) {
                    if (!destinationDirFile.mkdirs()) {
                        TCTTSHub.speakAlways("Error, cannot create directory, operation aborted");
                        log.error("Error in fbtnCopyTC  activate method: can't create directory " + destinationDirFile.getPath());
                        return;
                    }
                }
                TCTTSHub.speakAlways("Copying files, please wait, this may take a few minutes");
                DirFileUtilities.copyDirectory(new File(sourceDir), destinationDirFile, fFileListFilter);

                // This runs after copyDirectory, so the installation folder tree already exists on
                // the target.
                copyResourceFiles(sourceDir,destinationDrive);

                //Removes .cache on possible target directory
                String cacheDir = destinationDrive+"Applications/"+TCConfigProduct.getTCBrand()+"-Settings/"+TCConfigProduct.getTCProfile()+"/.cache";
                File cacheDirFile = new File(cacheDir);
                // The settings folder sits beside the installation folder, for example
                // "E:\Applications/<brand>-Settings/<profile>/.cache".
                if ((cacheDirFile.exists())) DirFileUtilities.deleteDirectory(cacheDirFile);

                //Removes cluster on possible target directory
                String clusterDir = destinationDrive+"Applications/"+TCConfigProduct.getTCBrand()+"-Settings/"+TCConfigProduct.getTCProfile()+"/cluster";
                File clusterDirFile = new File(clusterDir);
                // Deletes a cluster folder already in that settings folder on the target drive.
                if ((clusterDirFile.exists())) DirFileUtilities.deleteDirectory(clusterDirFile);

                TCTTSHub.speakAlways("Installation files copied successfully");
                TCTTSHub.speakAlways("Use the next control to optionally copy  Java installation for maximum portability");
            }catch(Exception ex){
                TCTTSHub.speakAlways("Files copy error");
                log.error("Error in fbtnCopyTC  activate method:\n " + ex);
            }
        }
	}

	/**
	 *   Modal task for copying the Java installation to the portable drive
	 *   
	 */
	private class CopyJavaOperation extends STaskOperation {
		  public void handleTask() {
	           try {
	                String javaSourceDirectory = TCConfig.getEnvironmentVariable("ProgramFiles");
	                String javaDirectoryName  = "Java";

                    // For example, "C:\Program Files" becomes "C:\Program Files/Java/".
                    javaSourceDirectory  = javaSourceDirectory+"/"+javaDirectoryName+"/";
                    File   javaSourceDirectoryFile = new File(javaSourceDirectory);
                    if (!javaSourceDirectoryFile.exists())   {
                        log.error("Error in fbtnCopyJava activate method: Can't find Java source Directory:\n" + javaSourceDirectory);
                        TCTTSHub.speakAlways("Error, cannot find Java source files location");
                        return;
                    }

                    String destinationDrive = (String) flstAvailableDrives.getItemObject();
                    if(destinationDrive.equals("No selection")){
                    	TCTTSHub.speakAlways("No drive selected, select a drive in the previous control");
                    	return;
                    }
                    //pick up the portable installation directory first created in copy of TC files task
	                String tcDirectoryName = TCConfigProduct.getTCBrand()+"-"+TCConfigProduct.getTCProfile();
	                String tcDestinationDirectory = destinationDrive+"Applications/"+tcDirectoryName+"/";
	            	File tcDestinationDirectoryFile = new File(tcDestinationDirectory);

	            	boolean status = false;
	            	// Java is copied only beside an existing installation copy made by the second
	            	// control.
	            	if(!tcDestinationDirectoryFile.exists()){
	            		TCTTSHub.speakAlways("Cannot detect installation files, copy these files first using the  second control");
                    	return;
	    			}
	            	
                    String javaDestinationDirectory = destinationDrive+"Applications/"+javaDirectoryName;
                    File   javaDestinationDirectoryFile = new File(javaDestinationDirectory);   

                    status = false;
                    // Replacing needs confirmation. A failed delete gets its own message and stops
                    // the operation before any copy.
                    if(javaDestinationDirectoryFile.exists()){
                		String message = "Java already exists, do you want to replace it?";
	            		status = STPortableInstallation.this.fInterface.getTemplates().confirmMessage(thisTask(), message, false);
	                	if(!status) return;
                    	TCTTSHub.setSpeak(false);
	                    TCTTSHub.speakAlways("Removing old version of Java, please wait, this may take some time.");
	                    try{
	                    	DirFileUtilities.deleteDirectory(javaDestinationDirectoryFile);
	                    }catch(Exception ex){
		                    TCTTSHub.speakAlways("Error, cannot delete old Java installation, delete the Java folder on your destination portable drive manually");
	                        log.error("Error in fbtnCopyJava activate method:\n" + ex);
	                        return;
	                    }	                 
                    } 	                

                    // Free space is measured after the old Java folder was removed, so its space
                    // counts.
                    long   driveFreeSpace = new File(destinationDrive).getUsableSpace();
	                long   javaDirectorySize = DirFileUtilities.getDirectorySize(javaSourceDirectoryFile);
	                if (javaDirectorySize > driveFreeSpace) {
	                    TCTTSHub.speakAlways("No sufficient free space on drive to continue installation.  Free space and try again");
	                    log.error("No available space on target drive for Java installation");
	                    return;
	                }
                     
	                TCTTSHub.speakAlways("Copying Java files, please wait, this may take five minutes or more");
                   	// The folder was deleted or never existed at this point, so a false result
                   	// from mkdirs means creation failed.
                   	if(!javaDestinationDirectoryFile.mkdirs()){
                   		TCTTSHub.speakAlways("Error, cannot create Java installation folder on the portable media");
                    	log.error("Error in fbtnCopyJava activate method: Can't mkdirs java destination file:\n" + javaDestinationDirectory);
                    	return;
                    }

                	// No names are registered on this filter.
                	DirFileUtilities.copyDirectory(javaSourceDirectoryFile, javaDestinationDirectoryFile, new FileListFilter());	                    	

                	//rename directory to jre8
					String[] children = javaDestinationDirectoryFile.list();
					for (int n=0; n < children.length; n++) {
						// Only the first child whose name starts with "jre1.8" is renamed, for
						// example "jre1.8.0_x" to "jre8", and the loop then stops. Only an
						// exception thrown here reaches the catch below.
						if(children[n].startsWith("jre1.8")){
							String javaDestinationDirectoryPath = javaDestinationDirectoryFile.getAbsolutePath();
							String javaVersionDirectorySourcePath = javaDestinationDirectoryPath+"/"+children[n];
						    String javaVersionDirectoryDestinationPath = javaDestinationDirectoryPath+"/jre8";
						    try{
						        new File(javaVersionDirectorySourcePath).renameTo(new File(javaVersionDirectoryDestinationPath));
	                    	}catch(Exception ex){
	                    		TCTTSHub.speakAlways("Error, cannot rename Java folder on the portable media");
	                    		log.error("Error in fbtnCopyJava activate  method in  rename Java directory to 'jre8':\n" + ex);
	                    		return;
	                    	}
						    break;
						}                    	  
					}	        		
                    // This is spoken even when no "jre1.8" folder was found to rename.
                    TCTTSHub.speakAlways("Java files copied successfully");
	            }catch(Exception ex){
	            	TCTTSHub.speakAlways("Files copy error");
                    log.error("Error in fbtnCopyJava activate method:\n" + ex);
                    return;
	            }
		}
	}
}
