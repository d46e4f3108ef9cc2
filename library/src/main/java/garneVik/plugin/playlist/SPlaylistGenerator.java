package garneVik.plugin.playlist;

import audioPlayer.support.SAudioSupport;

import core.common.TCConfig;
import core.support.TCBundleConfig;
import core.utilities.DirFileUtilities;
import core.utilities.FileListFilter;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Converts path, directories and subdirectories to a playlist string.
 * The playlist is represented by a StringBuffer variable.
 * @class SPlaylistGenerator
 * @category support
 */
public class SPlaylistGenerator{
  // m3u files are generated.
  private Log log;
  private TCBundleConfig fBundleConfig;
  /**
   * The buffer and fFilesFound are per-call state reset by makeDirectoryPlaylist. The public
   * directoryToStringBuffer methods append to the buffer it last created, so they need it to have
   * run first.
   */
  private StringBuffer fStringBuffer;
  private  String fLS;
  private boolean fFilesFound = false;
  private SAudioSupport fAudioSupport;
  
  public SPlaylistGenerator(TCBundleConfig bundleConfig){
    this.fBundleConfig = bundleConfig;
    log = LogFactory.getLog(SPlaylistGenerator.class);
    fLS = TCConfig.getLineSeparator();
    fAudioSupport = new SAudioSupport(fBundleConfig);
  }
  
  /**
   * Given a file path, build an m3u playlist of length one.
   * @method makeFilePlaylist 
   * @param filePath - A full path to an audiofile.
   * @param playlistDirectoryPath - where to write the generated playlist.
   * @param mode - "directory" - generate a playlist for a directory.
   * @param mode - "file" - generate a playlist for a file.
   * @return - The full path to the created playlist. Null if an error has occured.
   */
  public String makeFilePlaylist(String filePath, String playlistDirectoryPath, String mode){
    if(filePath == null){
      log.error("File path null");
      return null;
    }
    
    File file = new File(filePath);
    
    // First part of the playlist file
    String playlistString = "#EXTM3U" + fLS + fLS;
    
    String name = file.getName();
    // Example: "03 - My_Song.mp3" becomes "03 - My_Song", then "My_Song", then "My Song". Only 2
    // or 3 character extensions are removed, so ".flac" stays.
    name = name.replaceAll("\\.[a-zA-Z0-9]{2,3}$", "");
    name = name.replaceAll("^[0-9]+[ ]*[-_][ ]*", "");
    // Handles "03 Song", where no dash or underscore follows the number.
    name = name.replaceAll("^[0-9]+[ ]+", "");
    name = name.replaceAll("_", " ");
     
    playlistString = playlistString + "#EXTINF:-1,"+ name + fLS;
    playlistString = playlistString + filePath + fLS;
    
    String playlistName = "";
    
    // mode and playlistDirectoryPath must not be null. Only filePath is checked.
    if(mode.equals("directory")){
      playlistName = file.getName();
      if(playlistName == null){
        log.error("Directory null");
        return null;
      }
      // Example: "My Song.mp3" gives "My_Song.mp3.m3u".
      playlistName = playlistName.replaceAll(" ", "_") + ".m3u";
    }
    else{
      playlistName = "Add.m3u";
    }
    
    // Make the playlist directory if necessary, recursivly.
    File playlistDirectoryFile = new File(playlistDirectoryPath);
    if(playlistDirectoryFile.exists() == false){
      if(playlistDirectoryFile.mkdirs() == false){
        log.error("Can not mkdirs: " + playlistDirectoryFile);
        return null;
      }
    }
    
    // This runs after the directory exists and before writing, so the new playlist survives. Every
    // file there is removed, not only playlists. Other modes overwrite "Add.m3u" only.
    if(mode.equals("directory")){
       // Delete all files in the playlist directory, including previously generated playlists.
       deleteTempFiles(playlistDirectoryFile);
    }

    // The path is joined with "/" whatever the platform separator is.
    String playlistPath = playlistDirectoryPath + "/" + playlistName;
    
    if(playlistStringToFile(playlistPath, playlistString) == true){
      return playlistPath;
    }
    
    return null;
  }
  
  /**
   * Given a directory path, build an m3u playlist file.
   * @method makeDirectoryPlaylist 
   * @param directoryPath - The path to the directory for which the playlist file is constructed from top to bottom.
   * @param playlistDirectoryPath - The temporary folder path to store the playlist for persistence reasons.
   * @param mode - "directory" names the playlist after the directory, otherwise "Add.m3u" is used.
   * @param recursive - If true, we go to all directories and subdirectories relative to the given directoryPath.
   * @return - The full path to the created playlist. Null if no supported files were found or an error has occured.
   */
  public String makeDirectoryPlaylist(  String          directoryPath,
                                        String          playlistDirectoryPath,
                                        String          mode, 
                                        boolean         recursive){

    if((directoryPath == null) || (playlistDirectoryPath == null) || (mode == null) ){
      log.error("One parameter null");
      return null;
    }

    // Create a File object from the directory string
    File directoryFile = new File(directoryPath);
    
    // First part of playlist file.
    fStringBuffer = new StringBuffer("#EXTM3U" + fLS + fLS);
    
    // Initially none were found
    fFilesFound = false;
    
    // Append to StringBuffer while the method recursively runs.
    if(recursive == true ){
      // Entries follow the order from FileListFilter, with each subdirectory's tracks placed where
      // it occurs.
      directoryToStringBufferRecursive(directoryFile);
    }
    else{
      // Get only files in current directory.
      directoryToStringBuffer(directoryFile);
    }
    
    // When no supported file is found, nothing is written or deleted and null is returned.
    if(fFilesFound == true){
      String playlistString = fStringBuffer.toString();
    
      String playlistName = "";
      // Now write the StringBuffer to file.
      // Create a name for the playlist according to the directory given.
    
      if(mode.equals("directory")){
        playlistName = directoryFile.getName();
        if(playlistName == null){
          log.error("Directory null");
          return null;
        }
        playlistName = playlistName.replaceAll(" ", "_") + ".m3u";
      }
      else{
        playlistName = "Add.m3u";
      }
    
      // Make the playlist directory if necessary, recursivly.
      File playlistDirectoryFile = new File(playlistDirectoryPath);
      if(playlistDirectoryFile.exists() == false){
        if(playlistDirectoryFile.mkdirs() == false){
          log.error("Can not mkdirs: " + playlistDirectoryFile);
          return null;
        }
      }
    
      if(mode.equals("directory")){
        // Delete all files in the playlist directory, including previously generated playlists.
        deleteTempFiles(playlistDirectoryFile);
      }
      
      String playlistPath = playlistDirectoryPath + "/" + playlistName;
    
      if(playlistStringToFile(playlistPath, playlistString) == true){
        // Write ended with success.
        return playlistPath;
      }
    }
    
    return null;
  }
  
  /**
   * Delete all files (not subdirectories) in tempDirectoryFile.
   * @method deleteTempFiles
   * @param tempDirectoryFile
   * @return void
   */
  private void deleteTempFiles(File tempDirectoryFile){
    File[] fileArray = tempDirectoryFile.listFiles();
    
    // listFiles gives null when the path is not a directory or cannot be read.
    if(fileArray == null){
      return;
    }
    
    if(fileArray.length == 0){
      return;
    }

    List<File> fileList = Arrays.asList(fileArray);
    Iterator<File> iterator = fileList.iterator();
    
    while(iterator.hasNext() == true){
      File file = iterator.next();
      // Subdirectories and their contents are left in place.
      if(file.isFile() == false){
        continue;
      }
      
      file.delete();
    }
  }
  
  /**
   * Append the contents of a directory, but not its subdirectories.
   * @param directoryFile - Directory for which a playlist is constructed.
   * @return true - if one or files have been added to the playlist StringBuffer
   * @return false - if no files have been found in the directory.
   */
  public boolean directoryToStringBuffer(File directoryFile){

    if(directoryFile.isDirectory() == false){
      return false;
    }
    
    File[] childrenFile = new FileListFilter().getFilteredChildren(directoryFile, true); // the library tree's order
    // Many things can go wrong. No file etc.
    if(childrenFile == null){
      return false;
    }
    
    for(int i=0; i<childrenFile.length; i++){
      
      if(childrenFile[i].isFile() == false){
        continue;
      }
      
      String trackPath = childrenFile[i].getPath();
      
      if(fAudioSupport.isAudioFormatSupported(trackPath) == true){
        
        String name = childrenFile[i].getName();
        name = name.replaceAll("\\.[a-zA-Z0-9]{2,3}$", "");
        name = name.replaceAll("^[0-9]+[ ]*[-_][ ]*", "");
        name = name.replaceAll("^[0-9]+[ ]+", "");
        // -1 writes the length as unknown. Each entry ends with a blank line.
        fStringBuffer.append("#EXTINF:-1," + name + fLS);
        fStringBuffer.append(trackPath + fLS + fLS);
        fFilesFound = true;
      }
    }
    // Returns the accumulated flag, which may be true from earlier calls since the last reset.
    return fFilesFound;
  }

  /**
   * Init file is the directory for which the playlist will be constructed.
   * This is a recursive construction of a playlist file.
   * @param file - The directory for which we want to get a playlist.
   * @return true - if one or files have been added to the playlist StringBuffer
   * @return false - if no files have been found in the directory or subdirectories.
   */
  public boolean directoryToStringBufferRecursive(File file){

    //--------------------------- Dir
    if(file.isDirectory() == true){
      
      File[] children = new FileListFilter().getFilteredChildren(file, true); // the library tree's order
      // Many things can go wrong. No file etc.
      if(children == null){
        // Returns false here even if earlier entries were added. The overall result is in
        // fFilesFound.
        return false;
      }
      
      for(int i=0; i<children.length; i++){
        // Return values of the children are ignored. Their result is collected in fFilesFound.
        directoryToStringBufferRecursive(children[i]);
      }
    }
    
    //--------------------------- File
    if(file.isFile() == true){
      String trackPath = file.getPath();
      
      if(fAudioSupport.isAudioFormatSupported(trackPath) == true){
        
        String name = file.getName();
        name = name.replaceAll("\\.[a-zA-Z0-9]{2,3}$", "");// Remove (.) followed by 2 or 3 alphanumeric characters.
        name = name.replaceAll("^[0-9]+[ ]*[-_][ ]*", "");  // Remove leading digits followed by optional space, (-) or (_) and optional space.
        name = name.replaceAll("^[0-9]+[ ]+", "");          // Remove leading digits followed by a least one space.
        
        fStringBuffer.append("#EXTINF:-1," + name + fLS);
        fStringBuffer.append(trackPath + fLS + fLS);
        fFilesFound = true;
      }
    }
    return fFilesFound;
  }
  
  /**
   * Verify if the given path is that of a playlist. Only .m3u and .pls files are recognized.
   * @param sourcePath - Filename to be classified.
   * @return true - If a playlist file has been detected.
   * @return false - If the file is not recognized as a playlist.
   */
  public boolean isPlaylistFullySupported(String sourcePath){
    // The check ignores case, so "LIST.PLS" counts as a playlist.
    if(sourcePath == null){
      return false;
    }
    
    // Return true if the string ends with ".m3u" or ".pls"
    if( (sourcePath.toLowerCase().endsWith(".m3u") == false) && 
        (sourcePath.toLowerCase().endsWith(".pls") == false) ){
      // Not an m3u or pls
      return false;
    }
    
    return true;
  }
  
  /**
   * @method playlistStringToFile - Write a playlist string into a file.
   * @param playlistPath - Specifies the location of the playlist file. Path + filename + .m3u.
   * @param playlistString - The M3U playlist in a string format.
   * @return true - Playlist written to file successfully.
   * @return false - Failed to write to file.
   */
  private boolean playlistStringToFile(String playlistPath, String playlistString){
    
    try{
      // On IOException the error is logged and false is returned, and the caller then returns
      // null.
      DirFileUtilities.stringToFile(playlistPath, playlistString);
    } catch (IOException ex) {
      log.error(ex.toString());
      return false;
    }   
    return true;
  }
}
