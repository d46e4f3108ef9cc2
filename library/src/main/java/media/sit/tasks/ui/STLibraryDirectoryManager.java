/*
 * Runs a screen task where the user picks folders in a file-system tree and collects them in a
 * list of folder locations for one library. Each pick is stored as a small text file in the
 * user-settings media directory. The file name is "tDL_" plus the identifier plus the folder name,
 * and the file holds the folder's full path. load rebuilds the list by scanning those temporary
 * files, and load(true) first seeds them from the saved "DL_" files. OK replaces the saved files
 * with the temporary ones, while Cancel deletes every "tDL_" file and leaves the saved ones
 * untouched. The exit menu is rebuilt whenever the list or tree gets a 'K' or 'L' key function,
 * because its items depend on which control is current.
 */
package media.sit.tasks.ui;

import core.utilities.DirFileUtilities;

import extra.model.tree.STreeException;
import extra.model.tree.ui.SCTreeFileSystem;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import log.common.CascadingLoggerInterface;

import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.STasksInfo;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCList;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;
import main.support.SMessageListenerInterface;

import selbeMex.hub.TCTTSHub;

public class STLibraryDirectoryManager extends STask
{


    private CascadingLoggerInterface log;

    private SCList      flstDirectoryLocations;
    private SCTreeFileSystem    ftrcFileSystem;

    private String fUserSettingsBaseDirectory;
    private String fUserSettingsMediaDirectory;

    private String fMediaDirectoryName;  //media folder name

    private String fCaption;
    private String fIdentifier;

    /**
     * When set, a second folder cannot be added once the list holds one entry.
     */
    private boolean fOneLocationOnly =false;
    /**
     * When set, a folder is accepted only if it directly contains at least one subdirectory.
     */
    private boolean fSubDirectoryRequired =false;

    /**
     * These words are spliced into spoken messages and captions.
     */
    private String fDirectoryTerminology ="Folder";
    private String fPluralDirectoryTerminology ="folders";  //used for the tree caption
    

    public STLibraryDirectoryManager(SInterface sInterface,String userSettingsBaseDirectory, String mediaDirectoryName,  String caption, String identifier, boolean oneLocationOnly, boolean subDirectoryRequired, CascadingLoggerInterface logger)  throws STreeException
    {
        super(sInterface);

        this.log = logger.clone(STLibraryDirectoryManager.class);
        
        fUserSettingsBaseDirectory =userSettingsBaseDirectory;
        fMediaDirectoryName =mediaDirectoryName;
        // For example, base "/s" and media name "music" give "/s/music", which holds every
        // location file.
        fUserSettingsMediaDirectory =fUserSettingsBaseDirectory+"/"+fMediaDirectoryName;

        fOneLocationOnly =oneLocationOnly;
        fSubDirectoryRequired =subDirectoryRequired;
        
        
        File userSettingsMediaDirectoryFile =new File(fUserSettingsMediaDirectory);
        // mkdirs also creates missing parent directories; an existing directory is left as it is.
        if (!userSettingsMediaDirectoryFile.exists())
           if (!userSettingsMediaDirectoryFile.mkdirs())
              //only return finish with error status if this process does not work
              throw new STreeException("Error in STLibraryDirectoryManager constructor: Can not mkdirs userSettingsMediaDirectoryFile");

        
        fCaption =caption;

        // The identifier is part of every location file name, so a blank value is rejected before
        // any files are named.
        if (identifier ==null || identifier.trim().length() ==0)
           throw new STreeException("Error in STLibraryDirectoryManager constructor: identifier null");

        fIdentifier =identifier;

        //logs tree error messages
        SMessageListenerInterface message = new Message();
        
        // Tree errors reported through the Message listener end up in the log.
        ftrcFileSystem = new SCTreeFileSystem("allRoots",null,true,false,message);

        start();
    }


    protected void initialize()
    {
       setSpeakParentInfoOnModalClose(false);

       STasksInfo.helpMenu();

       setCaption("Library Directory Manager");
       
       setContext("tLibraryDirectoryManager");
        
       flstDirectoryLocations =new SCList();
       flstDirectoryLocations.setCaption(fCaption+" - "+fDirectoryTerminology+" Locations");
       flstDirectoryLocations.setContext("lstDirectoryLocations");
       flstDirectoryLocations.addEventListener(new main.sit.SEventListenerAdapter(flstDirectoryLocations)
       {
            public void activate(SKeyEvent sKeyEvent)
            {
                // The spoken hint depends on whether any location has been added yet.
                if (flstDirectoryLocations.getSize() ==0)
                   {TCTTSHub.speakAlways("No folder locations added, use the next control to add folder location to the library");}
                else{TCTTSHub.speakAlways("Confirm your added location folders by selecting OK from the menu, or "+
                        "  use the next control to add folder location to the library."+
                        "  To remove a folder location  from the library, select this option from the menu");}
            }
            public void keyAfter(SKeyEvent keyEvent)
            {
                if (keyEvent ==null) {return;}

                // The exit menu is rebuilt here because getCustomMenuList only offers the remove
                // item while the list is the current control.
                if (keyEvent.function =='K'||keyEvent.function =='L')
                   {fMenu.setCustomExitMenuList(getCustomMenuList());}
                else if (keyEvent.function =='_')
                   {TCTTSHub.speakAlways("To remove a folder location  from the library, select this option from the menu");}
            }
            
        });  //end addEventListener
        addControl(flstDirectoryLocations); //add to the java component
        

        ftrcFileSystem.setCaption(fPluralDirectoryTerminology);

        ftrcFileSystem.setContext("trcFileSystem");


        ftrcFileSystem.addEventListener(new main.sit.SEventListenerAdapter(ftrcFileSystem)
        {
            public void activate(SKeyEvent sKeyEvent)
            {
                TCTTSHub.setSpeak(true);  //***important turn on speach
                
                // With no current node, nothing is written and only an error is spoken.
                String selectedDirectoryPath =ftrcFileSystem.getCurrentNodeSourcePath();
                if (selectedDirectoryPath ==null)
                   {log.error("Selected directory null");
                    TCTTSHub.speak(fDirectoryTerminology+" selection error"); return;}


                // This check uses the list size, which mirrors the temporary files present after
                // the last load.
                if (fOneLocationOnly &&flstDirectoryLocations.getSize() >=1)
                   {TCTTSHub.speakAlways("A "+fDirectoryTerminology+" location has already been added to the "+fCaption+" directory, only one added "+fDirectoryTerminology+" is allowed");
                    return;}


                File selectedDirectoryFile =new File(selectedDirectoryPath);

                //when fSubDirectoryRequired only a folder that contains a sub folder can be added
                File []files =selectedDirectoryFile.listFiles();
                boolean folderFound =false;
                for (int n=0; files !=null && n<files.length; n++)
                {if (files[n].isDirectory())
                    {folderFound =true; break;}}
                if (fSubDirectoryRequired && !folderFound)
                   {TCTTSHub.speakAlways("You can not add this folder.  Only folder that contain other folders can be added");
                    return;}

                String selectedDirectoryName =selectedDirectoryFile.getName();

                // For example, media dir "/s/music", identifier "lib" and folder "/data/Songs"
                // give "/s/music/tDL_lib_Songs.txt".
                String tempDirectoryLocationPath =fUserSettingsMediaDirectory+"/tDL_"+fIdentifier+"_"+selectedDirectoryName+".txt"; //t prefix for temporary
                int nameSuffix =1;

                // If the candidate file exists but holds a different path, a suffix is tried
                // instead, e.g. "tDL_lib_Songs_2.txt" for a second folder named Songs. If the file
                // already holds this same path, it is reused and rewritten, so adding the same
                // folder twice creates no duplicate entry.
                try{while (new File(tempDirectoryLocationPath).exists() && !DirFileUtilities.fileToString(tempDirectoryLocationPath).trim().equals(selectedDirectoryPath))
                       {nameSuffix++;
                        tempDirectoryLocationPath =fUserSettingsMediaDirectory+"/tDL_"+fIdentifier+"_"+selectedDirectoryName+"_"+nameSuffix+".txt";}
                    DirFileUtilities.stringToFile(tempDirectoryLocationPath, selectedDirectoryPath);}
                catch(IOException ex)
                {log.error(ex.toString());
                 TCTTSHub.speak("Error, can not create "+fDirectoryTerminology+" location file");
                 return;} //abort if an error occurs

                

                // The list is refilled from the files on disk rather than appended to, so it
                // always shows what is stored.
                load(false);

                TCTTSHub.speak(fDirectoryTerminology+" location added successfully to the "+fCaption+" library directory.  To confirm your added folders, select OK from the menu.");
            }

            public void keyAfter(SKeyEvent keyEvent)
            {
                if (keyEvent ==null) {return;}

                if (keyEvent.function =='K'||keyEvent.function =='L')
                    
                   {fMenu.setCustomExitMenuList(getCustomMenuList());}
               
            }
            
        });  //end addEventListener
        
        addControl(ftrcFileSystem); //add to the java component

       fMenu =new SMenu(fInterface,this,SMenu.ExitType.CUSTOM);
       
       setMenu(fMenu);



       fMenu.setCustomExitMenuList(getCustomMenuList());

       fMenu.setInitialIndexOffsetFromEnd(-1);
    }

    //reloads the location list from the temporary location files, always returns true
    public boolean load(boolean copyFlag)
    {
        //always reload all, clear first
        flstDirectoryLocations.clear();

        //DL means directory locations
        String namePrefix ="DL_"+fIdentifier;
        String tempNamePrefix ="t"+namePrefix;

        // Leftover "tMD_" files are removed on every load, whether or not copying is requested.
        deleteLocationFiles("tMD_"); //remove any linger files that have a prefix of "tMD_", "temp manage directory"

        // Only the saved files are copied into the temporary set here, and existing temporaries
        // are never overwritten, so pending edits survive.
        if (copyFlag)
           {copyLocationFiles(namePrefix,tempNamePrefix);}

        File userSettingsMediaDirectoryFile =new File(fUserSettingsMediaDirectory);
        for (File file : userSettingsMediaDirectoryFile.listFiles())
        {String name =file.getName();
        
         if (name.startsWith(tempNamePrefix))
            {name =name.replaceAll("^"+tempNamePrefix, ""); //get rid of the temp prefix
             name =name.replaceAll("\\.txt$", "");//get rid of extension
             name =name.replaceAll("_", "");
             
             // The item object is the temporary file's path, which the remove menu item deletes.
             flstDirectoryLocations.add(name, file.getPath()); //loading list
            }
        }
        
        return true;
    }

    private void copyLocationFiles(String sourcePrefix, String targetPrefix)
    {
        File userSettingsMediaDirectoryFile =new File(fUserSettingsMediaDirectory);
        for (File userSettingsMediaDirectoryFileSource : userSettingsMediaDirectoryFile.listFiles())
        {String nameSource =userSettingsMediaDirectoryFileSource.getName();

         if (nameSource.startsWith(sourcePrefix))
            {String nameTarget =nameSource.replaceAll("^"+sourcePrefix, targetPrefix); //replace first
             String targetPath =userSettingsMediaDirectoryFileSource.getParent()+"/"+nameTarget;
             File userSettingsMediaDirectoryFileTarget =new File(targetPath);
             // An existing target is kept as is, and a failed copy is logged without stopping the
             // rest of the loop.
             if (!userSettingsMediaDirectoryFileTarget.exists())
                {try{DirFileUtilities.copyFile(userSettingsMediaDirectoryFileSource,userSettingsMediaDirectoryFileTarget);}
                 catch(Exception ex)
                 {log.error(ex.toString());}
                }
            }
        }
    }
    
    private void deleteLocationFiles(String prefix)
    {//remove the files whose names start with the prefix

        File userSettingsMediaDirectoryFile =new File(fUserSettingsMediaDirectory);
        File []fileArray =userSettingsMediaDirectoryFile.listFiles();
        // A missing or unreadable directory, or one with no entries, leaves nothing to delete.
        if (fileArray == null) {return;}
        if (fileArray.length ==0) {return;}
        
        List<File> fileList =Arrays.asList(fileArray);
        for (File userSettingsMediaDirectoryFileTarget : fileList)
        {String nameSource =userSettingsMediaDirectoryFileTarget.getName();

         if (nameSource.startsWith(prefix))
            {
             // A failed delete is logged, and the remaining matches are still tried.
             if (!userSettingsMediaDirectoryFileTarget.delete())
                {log.error("Can not delete "+userSettingsMediaDirectoryFileTarget.toString());}
            }
        }
    }
    


    private SMenuList getCustomMenuList()
    {

        // A fresh menu list is built on each call, so its items match the control that is current
        // at that moment.
        SMenuList mnlCustom =new SMenuList(thisTask()); //the exit is handled in the OK


        // The remove item appears only while the location list has focus.
        if ((Object) fInterface.getCurrentControl() instanceof SCList)
           {
            //note the method activate
            //add the remove list item at the bottom
            SMenuItem mniRemoveDirectoryLocation =new SMenuItem();
            mniRemoveDirectoryLocation.setCaption("Remove "+fDirectoryTerminology+" Location (the actual "+fDirectoryTerminology+" is not affected)");
            mniRemoveDirectoryLocation.addEventListener(new main.sit.SEventListenerAdapter(mniRemoveDirectoryLocation)
           {public void activate(SKeyEvent sKeyEvent)
           {
              TCTTSHub.setSpeak(true);
              if (flstDirectoryLocations.getSize() ==0)
                 {TCTTSHub.speak("List empty, no "+fDirectoryTerminology+" location to delete");
                  return;}

              String caption =flstDirectoryLocations.getItemCaption();
              // This is the temporary location file path stored by load, not the folder itself, so
              // the real folder is never touched.
              String tempLocationFilePath =(String)flstDirectoryLocations.getItemObject();
              File tempLocationFile =new File(tempLocationFilePath);
              // A file that is already gone is not an error; the list is still reloaded.
              if (tempLocationFile.exists())
                 if (!tempLocationFile.delete())
                    {log.error("Can not delete tempLocationFile");
                     TCTTSHub.speak("Error, can not delete location files");
                     return;}

              // Only the temporary file is deleted here; the saved "DL_" files stay until OK is
              // chosen.
              load(false); //no need to copy, the temporary files already exist

              TCTTSHub.speak(caption+" "+fDirectoryTerminology+" location removed");
            }
            });
           mnlCustom.add(mniRemoveDirectoryLocation);
           }//end if is list






           SMenuItem mniOK =new SMenuItem();
           mniOK.setCaption("OK - end task, return to manager");
           mniOK.addEventListener(new main.sit.SEventListenerAdapter(mniOK)
           {public void activate(SKeyEvent sKeyEvent)
           {
              //DL means directory locations
              String namePrefix ="DL_"+fIdentifier;
              String tempNamePrefix ="t"+namePrefix;

              // The saved files are deleted first because copyLocationFiles skips existing
              // targets. Without this step, saved entries the user removed would survive, and
              // renamed collisions could keep stale contents.
              deleteLocationFiles(namePrefix);
              
              //copies the temporary files to the permanent ones
              copyLocationFiles(tempNamePrefix, namePrefix);




              // Temporaries are removed only after they have been copied to the saved names.
              deleteLocationFiles(tempNamePrefix);

              // The return value reflects only whether the tree has a current node, not whether
              // any location was added.
              String selectedSourcePath =ftrcFileSystem.getCurrentNodeSourcePath();
              if (selectedSourcePath==null)
                 {setReturnValue(false);}
              else
              {setReturnValue(true);}

              closeApplication();
           }
           });
           mnlCustom.add(mniOK);





        SMenuItem mniCancel =new SMenuItem();
        mniCancel.setCaption("Cancel - end task");
        mniCancel.addEventListener(new main.sit.SEventListenerAdapter(mniCancel)
           {public void activate(SKeyEvent sKeyEvent)
           {deleteLocationFiles("tDL_");//remove all temporary files including when empty

            setReturnValue(false);
            close();}
        });
        mnlCustom.add(mniCancel);
        // The Cancel item is registered as the default escape component for this task.
        registerDefaultEscapeComponent(mniCancel);






        return mnlCustom;
    }


    
    /**
     * Receives tree messages and writes each one to the log at error level.
     */
    private class Message implements SMessageListenerInterface
    {public void message(String message)
    {
        log.error(message);
    }
    }

}
