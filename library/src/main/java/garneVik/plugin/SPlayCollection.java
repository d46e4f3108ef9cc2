package garneVik.plugin;

import audioPlayer.detector.SAudioPlayerDetector;
import audioPlayer.javaFXPlayer.SJavaFXPlayerWrapper;
import audioPlayer.nativePlayer.SNativePlayerWrapper;
import audioPlayer.support.SAudioSupport;
import audioPlayer.windows.mediaPlayer.SWindowsMediaPlayerWrapper;
import audioPlayer.windows.realPlayer.SRealPlayerWrapper;

import garneVik.plugin.common.SBaseCollection;
import garneVik.plugin.common.SBuffer;
import garneVik.plugin.common.SCombinedCollectionItem;
import garneVik.plugin.playlist.Playlist;
import garneVik.plugin.playlist.PlaylistInterface;
import garneVik.plugin.playlist.PlaylistItem;

import core.support.TCBundleConfig;
import core.utilities.Beep;
import core.utilities.DirFileUtilities;
import core.utilities.OS;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import main.sit.tasks.ui.SOptionsContent;
import main.support.SHTTPConnector;
import main.support.SHTTPConnectorException;
import main.support.SLoginException;
import main.support.SLoginManager;

import media.connections.SCombinedCollectionException;
import media.connections.SCombinedCollectionInterface;
import media.connections.SCombinedCollectionItemInterface;
import media.connections.SPlayerConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;

/**
 * Class SPlayCollection loads and controls play lists built from playlist files, http sources, folders of audio
 * files or single files.
 *
 * @see media.connections.SCombinedCollectionInterface
 */
public class SPlayCollection extends SBaseCollection implements SCombinedCollectionInterface {
  /**
   * Logger.
   */
  private Log log;

  
  /**
   * Access to application properties like audioPlayer name ...
   */
  private TCBundleConfig fBundleConfig;

  /**
   * Media type identifier, e.g. a playlist mime type
   */
  private String fMediaTypeIdentifier;

  /**
   * The current playlist
   */
  private PlaylistInterface fPlaylist;

  /**
   * Copy of originally loaded playlist
   */
  private PlaylistInterface fUnmodifiedPlaylist;

  /**
   * Collection name.  Derived from path.
   */
  private String fCollectionName = "Not identified";

  /**
   * Identifies the source, either a file or an url.  It must be unique for the audioPlayer instance
   */
  private String fSourcePath = "";

  /**
   * Status for the UI
   */
  private String fStatus;

  /**
   * Connection used for http sources.
   */
  private SHTTPConnector fConnector;

  /**
   * Buffer directory, set only in buffer mode
   */
  private String fBufferDirectory;

  /**
   * Stores a copy of the playlist item of the last cut or copy operation, null after a paste operation.
   */
  private PlaylistItem fClipboardPlaylistItem;

  /**
   * Null in the folder constructor; while it is null, selection does not skip disabled items and
   * add() does not check for missing files.
   */
  private Filter fFilter;

  /**
   * When true, the check for missing files is skipped, so absent local files stay enabled. The
   * single-file constructor leaves it false.
   */
  private boolean fJustConstructed = false;

  /**
   * User name of the login for http sources
   */
  private String fUsername;

  /**
   * The constructor builds the playlist from the audio files in a folder.
   *
   * @param mediaGroupIdentifier media group identifier
   * @param mediaTypeIdentifier identifies the audioPlayer
   * @param mediaIdentifier expected identifier of the media, or null
   * @param collectionName Collection or media group name
   * @param parentPath path to parent resource
   * @param bundleConfig application properties
   * @throws SCombinedCollectionException Exception wrapper
   */
  public SPlayCollection(String mediaGroupIdentifier, String mediaTypeIdentifier, String mediaIdentifier, String collectionName,
                         String parentPath, TCBundleConfig bundleConfig) throws SCombinedCollectionException {
    fBundleConfig = bundleConfig;
    fMediaTypeIdentifier = mediaTypeIdentifier;
    fSourcePath = parentPath;
    log = LogFactory.getLog(SPlayCollection.class);

    // A trailing "marker.audioBook" is stripped from the folder path, while fSourcePath keeps the
    // unstripped path. Example: "D:/Books/Tale/marker.audioBook" becomes "D:/Books/Tale/".
    String markerTx = "marker.audioBook";
    String fileExtension = "";

    if (parentPath.endsWith(markerTx)) {
      String template = "marker\\." + "audioBook" + "$";
      parentPath = parentPath.trim().replaceAll(template, "");
    }
    boolean bufferMode = true;

    // mediaTypeIdentifier must not be null here. "books" is tested first, then "files", then
    // "audio". Any other type leaves the extension empty, so only names ending in a dot are picked
    // up.
    if (mediaTypeIdentifier.toLowerCase().startsWith("books")) {
      bufferMode = false;
      String tempCollectionName = new File(parentPath).getName();
      // Example: folder "Old_Tale" gives the name "Old Tale".
      fCollectionName = tempCollectionName.replaceAll("_", " ");
      fileExtension = "any";
    } else if (mediaTypeIdentifier.toLowerCase().contains("files")) {
      fCollectionName = "Audio  files, or book";
      fileExtension = "any";
    } else if (mediaTypeIdentifier.toLowerCase().contains("audio")) {
      fCollectionName = "Audio";
      fileExtension = "cda";
    }

    // A folder that cannot be listed yields an empty playlist; this constructor does not reject
    // it.
    fPlaylist = this.makePlaylistFromFolder(parentPath, fileExtension);
    fPlaylist.setPlaylistHome(parentPath);
    this.setSelectedIndex(0);

    String sysAppSettingsBaseDirectory = (String) fBundleConfig.getTempProperty("sysAppSettingsBaseDirectory");
    String identifier = getIdentifier();

    // The stored identifier must equal the new one. On a mismatch the constructor throws, and only
    // CD media is announced.
    if (mediaIdentifier != null && !mediaIdentifier.equals(identifier)) {
      this.freeResources();
      if (mediaIdentifier.toLowerCase().contains("cd#")) {
        TCTTSHub.speakAlways("The media in the CD drive is different from the media you listened to last time you " +
                "used the CD media task.  To listen to this media, find and select it in the usual way from the " +
                "library.");
      }
      throw new SCombinedCollectionException("Aborted - identifier does not match");
    }

    // The buffer folder is named after the last path segment of the identifier, with each run of
    // spaces and dots turned into one underscore. Example: "Track 1.cda" gives
    // "<base>/CD/buffer/Track_1_cda".
    if (bufferMode && sysAppSettingsBaseDirectory != null && identifier != null) {
      String fileName = new File(identifier).getName();
      if (fileName != null) {
        fileName = fileName.replaceAll("[ \\.]+", "_");
        String bufferHomeDirectory = sysAppSettingsBaseDirectory + "/CD/buffer";
        fBufferDirectory = bufferHomeDirectory + "/" + fileName;
        //Clean up previous folders in other formats
        SBuffer.getInstance().removeUnusedBuffers(bufferHomeDirectory, fBufferDirectory);
      }
    }
  }

  /**
   * Constructor with passing all data
   * @param mediaTypeIdentifier identifies the audioPlayer
   * @param sourcePath url or file path of the playlist
   * @param collectionName Collection or media group name
   * @param bundleConfig application properties
   * @param mediaGroupIdentifier only for login verification
   * @throws SCombinedCollectionException Exception wrapper
   */
  public SPlayCollection(String mediaTypeIdentifier, String sourcePath, String collectionName, TCBundleConfig bundleConfig,
                         String mediaGroupIdentifier, boolean justConstructed) throws SCombinedCollectionException {
    fMediaTypeIdentifier = mediaTypeIdentifier;
    fCollectionName = collectionName;
    fBundleConfig = bundleConfig;
    fJustConstructed = justConstructed;

    log = LogFactory.getLog(SPlayCollection.class);

    fPlaylist = new Playlist();

    File sourceFile = new File(sourcePath);

    String parentPath = "";
    // The playlist home is the parent folder for absolute paths and null for relative paths and
    // URLs.
    if (sourceFile.isAbsolute()) {
      parentPath = sourceFile.getParent();
    } else {
      parentPath = null;
    }
    fPlaylist.setPlaylistHome(parentPath);
    
    // For http sources, mediaGroupIdentifier must not be null; spaces become underscores to form
    // the login folder name.
    if (sourcePath.toLowerCase().startsWith("http://")) {
      String mediaGroupDirectory = mediaGroupIdentifier.replaceAll(" ", "_");
      SLoginManager loginManager = SLoginManager.getInstance();

      boolean status;
      try {
        status = loginManager.conditionalLoadLogin(fBundleConfig, mediaGroupDirectory);
        String username = loginManager.getUsername();
        String password = loginManager.getPassword();

        if (username != null && password != null) {
          // The placeholder credentials are rejected in any letter case. A login is registered
          // only when conditionalLoadLogin returned true.
          if (username.toLowerCase().equals("myusername") || password.toLowerCase().equals("mypassword")) {
            throw new SCombinedCollectionException("You must specify a username and password to use this media");
          } else {
            // A non-null user name makes every item's clip path start with "np#".
            fUsername = username;
            if (status) {
              loginManager.registerLogin();
            }
          }
        }

      } catch (SLoginException ex) {
        throw new SCombinedCollectionException(ex.toString());
      }
    }

    // load() derives a name only when collectionName was passed as null. fSourcePath is set only
    // after a successful load.
    this.load(sourcePath);

    fSourcePath = sourcePath;

    if (fPlaylist.getSize() == 0) {
      TCTTSHub.speakAlways("Can not play. Play list empty");
      throw new SCombinedCollectionException("Can't play, playlist empty");
    }

    // The filter is configured before the first selection, so setSelectedIndex(0) can skip ahead
    // to the first enabled item.
    fFilter = new Filter();
    fFilter.configurePlaylist(fPlaylist, fJustConstructed);

    this.setSelectedIndex(0);

    // When every item is disabled, this is announced, but the collection is still created.
    if (!fFilter.conditionalNext(fPlaylist)) {
      TCTTSHub.speakAlways("Can not play.  All tracks in this playlist are disabled probably because the files are not " +
              "found");
    }

  }

  /**
   * Used for an individual file.  A new playlist is created with this file as its only item.
   *
   * @param sourcePath path of the file to play
   * @throws SCombinedCollectionException  Exception wrapper
   */
  public SPlayCollection(String sourcePath, TCBundleConfig bundleConfig) throws SCombinedCollectionException {
    fBundleConfig = bundleConfig;
    fSourcePath = sourcePath;
    log = LogFactory.getLog(SPlayCollection.class);

    //Indicate that this is just for one  audioPlayer
    fCollectionName = sourcePath.toLowerCase();
    String[] parts = fCollectionName.split("[\\\\/]+");
    if (parts.length > 1) {
      fCollectionName = parts[parts.length - 1];
    }

    fPlaylist = new Playlist();

    File sourceFile = new File(sourcePath);

    String parentPath = "";
    if (sourceFile.isAbsolute()) {
      parentPath = sourceFile.getParent();
    } else {
      parentPath = null;
    }
    fPlaylist.setPlaylistHome(parentPath);
    PlaylistItem playlistItem = new PlaylistItem(fCollectionName, sourcePath, 0, false);
    fPlaylist.addItem(playlistItem);

    if (fPlaylist.getSize() == 0) {
      TCTTSHub.speakAlways("Can not play. Play list empty");
      throw new SCombinedCollectionException("Can't play, playlist empty");
    }

    fFilter = new Filter();
    fFilter.configurePlaylist(fPlaylist, fJustConstructed);

    this.setSelectedIndex(0);

    if (!fFilter.conditionalNext(fPlaylist)) {
      TCTTSHub.speakAlways("Can not play.  All tracks in this playlist are disabled probably because the files are not " +
              "found");
    }
  }

  /*****
   @see media.connections.SCombinedCollectionInterface#getUnits
   */
  public String[] getUnits() {
    String[] units = new String[1];
    units[0] = "media";
    return units;
  }

  
  public SOptionsContent getOptionsContent() {
    return null;
  }

  
  public void selectFromCollection() {
    //There is HandleAudioFile menu for audioFile items
  }

  /**
   * Same circular search as the media player collection. Here setSelectedIndex skips forward past
   * disabled items, so the item tested can be a later enabled one.
   */
  public boolean findItem(String regExp, boolean circularMode) {
    if (circularMode) {
      if (getSize() == 0) {
        Beep.beep();
        return false;
      }

      int currentIndex = getSelectedIndex();
      String caption;
      int index = currentIndex;
      if (index < getSize() - 1) {
        index++;
      } else {
        index = 0;
      }
      //Start from next of current
      for (; index < getSize(); index++) {
        setSelectedIndex(index);
        caption = getSelectedItem().getName();
        if (caption != null && caption.toLowerCase().matches(regExp)) {
          return true;
        }
      }
      //Try again start from first up to current
      for (index = 0; index <= currentIndex; index++) {
        setSelectedIndex(index);
        caption = getSelectedItem().getName();
        if (caption != null && caption.toLowerCase().matches(regExp)) {
          return true;
        }
      }
      //Matching item not found
      setSelectedIndex(currentIndex);
      Beep.beep();
      return false;
    }
    return false;
  }

  /**
   * Creates a new playlist out of all audio files in a given folder.
   *
   * @param parentPath      Playlist directory
   * @param fileExtension   E.g. cda for CD audio file
   * @return A new playlist with audio files from the folder.
   */
  private PlaylistInterface makePlaylistFromFolder(String parentPath, String fileExtension) {
    File parentDirectoryFile = new File(parentPath);

    PlaylistInterface playlist = new Playlist();

    List<File> audioFilesList;
    audioFilesList = this.getFilesOfType(parentDirectoryFile, fileExtension);
    if (audioFilesList == null) {
      audioFilesList = new ArrayList<File>();
    }

    PlaylistItem playlistItem = null;
    String trackName;
    // Items follow the order returned by File.list.
    for (int n = 0; n < audioFilesList.size(); n++) {
      trackName = audioFilesList.get(n).getName();

      //assign the number as a name if the name does not contain a run of at least 4 letters
      if (trackName.matches(".*[a-zA-Z_]{4,}.*")) {
        //Remove the extension and _
        trackName = trackName.replaceAll("\\.[a-zA-z1-3]{3,}$", "");
        trackName = trackName.replaceAll("_", " ");
      } else {
        trackName = "Track " + Integer.toString(n + 1);
      }
      playlistItem = new PlaylistItem(trackName, audioFilesList.get(n).getPath(), 0, false);

      playlist.addItem(playlistItem);
    }
    return playlist;
  }

  /**
   * Retrieves all files in the directory of a certain type and collects them in a List.
   *
   * @param directory A java File instance
   * @param fileExtension a file type extension, or "any" for all supported audio formats
   * @return a list of all files of the specified type in the given directory.  Null if the directory can not be listed.
   */
  private List<File> getFilesOfType(File directory, String fileExtension) {
    // Null means the folder is missing or cannot be listed; the caller treats that as empty.
    if (directory == null) {
      //Manages the exception within this method
      return null;
    }
    String listString[] = directory.list();
    if (listString == null) {
      return null;
    }

    SAudioSupport audioSupport = new SAudioSupport(fBundleConfig);

    File file;
    List<File> selectedFilesList = new ArrayList<File>();

    for (int i = 0; i < listString.length; i++) {
      file = new File(directory + File.separator + listString[i]);
      if (!file.isDirectory()) {
        // "any" keeps every file whose name the audio support accepts. Otherwise the extension
        // must match, ignoring case. Subfolders are skipped.
        if (fileExtension.matches("any") && audioSupport.isAudioFormatSupported(listString[i])) {
          selectedFilesList.add(file);
        } else if (listString[i].toLowerCase().endsWith("." + fileExtension)) {
          selectedFilesList.add(file);
        }
      }
    }
    return selectedFilesList;
  }

  /**
   * Loads an m3u or pls playlist from a file or an http source.
   *
   * @param sourcePath The playlist full path
   * @throws SCombinedCollectionException Wrapper
   */
  public void load(String sourcePath) throws SCombinedCollectionException {
    boolean loaded = false;
    boolean m3uFlag = false;
    boolean plsFlag = false;

    if (sourcePath.endsWith("marker.m3u")) {
      String template = "marker\\." + "m3u" + "$";
      sourcePath = sourcePath.trim().replaceAll(template, "");
      m3uFlag = true;
    } else if (sourcePath.endsWith("marker.pls")) {
      String template = "marker\\." + "pls" + "$";
      sourcePath = sourcePath.trim().replaceAll(template, "");
      plsFlag = true;
    }

    URL sourceURL;
    //Create a URL from the source path
    try {
      sourceURL = DirFileUtilities.locationToURL(
              fBundleConfig.getProperty("urlContext"),
              fBundleConfig.getProperty("libraryDirectory"),
              sourcePath);
    } catch (MalformedURLException ex) {
      TCTTSHub.speakAlways("Can't load file!, Malformed address");
      throw new SCombinedCollectionException(ex.toString());
    }

    try {
      // A source matched by neither format leaves loaded false and ends in "Can't load playlist!".
      if (sourcePath.toLowerCase().startsWith("http://")) {
        fConnector = new SHTTPConnector(sourceURL);
        InputStream inputStream = fConnector.getInputStream();

        if (sourcePath.toLowerCase().endsWith(".m3u") ||
                (fMediaTypeIdentifier != null && fMediaTypeIdentifier.toLowerCase().equals("audio/x-mpegurl")) ||
                m3uFlag) {
          loaded = fPlaylist.loadM3U(inputStream);
        } else if (sourcePath.toLowerCase().endsWith(".pls") ||
                (fMediaTypeIdentifier != null && fMediaTypeIdentifier.toLowerCase().equals("audio/x-scpls")) || plsFlag) {
          loaded = fPlaylist.loadPLS(inputStream);
        }

      } else { //The source path is file
        if (sourcePath.toLowerCase().endsWith(".m3u")) {
          loaded = fPlaylist.loadM3U(sourceURL.openStream());
        } else if (sourcePath.toLowerCase().endsWith(".pls")) {
          loaded = fPlaylist.loadPLS(sourceURL.openStream());
        }
      }
    }catch (IOException ex) {
      TCTTSHub.speakAlways("Can't load playlist");
      throw new SCombinedCollectionException(ex.toString());
    } catch (SHTTPConnectorException ex) {
      TCTTSHub.speakAlways(ex.toString());
      throw new SCombinedCollectionException("Wrapped from SHTTPException:\n" + ex.toString() + "\n" +
            ex.getLogMessage() + "\n" + ex.getResponseCodeString());
    }

    if (loaded) {
      // Example: "C:\Lists\Road_Trip.M3U" gives "road trip". The path is lowercased first, so the
      // extension pattern needs only lowercase letters.
      if (fCollectionName == null) {
        /*Remove the extension*/
        fCollectionName = sourcePath.toLowerCase().replaceAll("\\.[a-z0-9]+$", "");
        /*Get just the name without the path*/
        String[] parts = fCollectionName.split("[\\\\/]+");
        if (parts.length > 1) {
          fCollectionName = parts[parts.length - 1];
        }
        fCollectionName = fCollectionName.replaceAll("_", " ");
      }
    } else {
      TCTTSHub.speakAlways("Can't load file!");
      throw new SCombinedCollectionException("Can't load playlist!");
    }
  }

  /**
   * Only .m3u and .pls sources are accepted. Loading succeeds as soon as the extension matches,
   * whatever the parser returns. New items are appended after the existing ones, and only those
   * are checked for missing files. The collection is then renamed "Mixed.m3u" in the temporary
   * folder.
   */
  public void add(String tempPlaylistDirectoryPath, String addPlaylistSourcePath, boolean justConstructed) throws
          SCombinedCollectionException {
    fJustConstructed = justConstructed;
    //Add to already loaded playlist
    PlaylistInterface addPlaylist = new Playlist();

    File sourceFile = new File(addPlaylistSourcePath);

    String parentPath = "";
    if (sourceFile.isAbsolute()) {
      parentPath = sourceFile.getParent();
    } else {
      parentPath = null;
    }
    addPlaylist.setPlaylistHome(parentPath);

    URL sourceURL = null;
    //Create a URL from the source path
    try {
      sourceURL = DirFileUtilities.locationToURL(
              fBundleConfig.getProperty("urlContext"),
              fBundleConfig.getProperty("libraryDirectory"),
              addPlaylistSourcePath);
    } catch (MalformedURLException ex) {
      TCTTSHub.speak("Can't load file!, Malformed address");
      throw new SCombinedCollectionException(ex.toString());
    }
    
    try {
      boolean loaded = false;

      //Load the new playlist in temporary instance
      if (addPlaylistSourcePath.toLowerCase().endsWith(".m3u")) {
        addPlaylist.loadM3U(sourceURL.openStream());
        loaded = true;
      } else if (addPlaylistSourcePath.toLowerCase().endsWith(".pls")) {
        addPlaylist.loadPLS(sourceURL.openStream());
        loaded = true;
      }

      if (!loaded) {
        throw new SCombinedCollectionException("Failed to load playlist " + addPlaylistSourcePath);
      }
      int firstAddedIndex = fPlaylist.getSize();
      if (fPlaylist.addPlaylist(addPlaylist)) {
        if (fFilter != null) {
          fFilter.checkFilesExistance(fPlaylist, firstAddedIndex, fJustConstructed);
        }
      } else {
        throw new SCombinedCollectionException("Failed to add playlist to already loaded playlist");
      }

      this.setSelectedIndex(0);
      fSourcePath = tempPlaylistDirectoryPath + "/" + "Mixed.m3u";
      fCollectionName = "Mixed.m3u";

    } catch (IOException ex) {
      log.error(ex.toString());
      throw new SCombinedCollectionException(ex.toString());
    }
  }

  /**
   * Saves the playlist, the unmodified one if present, as m3u file.
   * @param targetPath The playlist full path
   * @throws SCombinedCollectionException Wrapper
   */
  public void save(String targetPath) throws SCombinedCollectionException {
    // An existing target is removed first; a failed delete aborts the save.
    File targetFile = new File(targetPath);
    if (targetFile.exists()) {
      if (!targetFile.delete()) {
        throw new SCombinedCollectionException("Can not delete old target file: " + targetFile);
      }
    }

    // While a shuffle or sort is active, the copy taken before it is written, so the file keeps
    // the original order and none of the changes made to the playlist since that copy.
    if (fUnmodifiedPlaylist != null) {
      if (!fUnmodifiedPlaylist.saveM3U(targetPath, false, true)) {
        throw new SCombinedCollectionException("Unmodified playlist can'nt be saved");
      }
    } else if (!fPlaylist.saveM3U(targetPath, false, true)) {
      throw new SCombinedCollectionException("Playlist can'nt be saved");
    }

  }


  /*****
   @see media.connections.SCombinedCollectionInterface#getName
   */
  public String getName() {
    return fCollectionName;
  }

  /**
   * A unique identifier of the collection useful for dependent memory management
   *
   * @return Identifies the audioPlayer by source and mediaTypeIdentifier
   */
  public String getIdentifier() {
    // Item 0 is selected briefly to read its clip path, which may carry "np#". The filter may move
    // both this selection and the restore forward past disabled items, and the status is
    // recomputed.
    if (fMediaTypeIdentifier != null){
      //Use the source path of the first media in the selected media type
      int currentIndex = getSelectedIndex();
      setSelectedIndex(0);
      String identifier = getSelectedItem().getClipAudioSourcePath();
      setSelectedIndex(currentIndex);
      // Backslashes become slashes, so "D:\Track01.cda" gives "<type>$#D:/Track01.cda".
      identifier = identifier.replaceAll("\\\\", "/");
      return fMediaTypeIdentifier + "$#" + identifier;
    } else
      return fSourcePath;
  }

  /*****
   @see media.connections.SCombinedCollectionInterface#getSourcePath
   */
  public String getSourcePath() {
    return fSourcePath;
  }


  /*****
   @see media.connections.SCombinedCollectionInterface#getSize
   */
  public int getSize() {
    return fPlaylist.getSize();
  }

  /**
   * @see media.connections.SCombinedCollectionInterface#getSelectedItem
   */
  @Override
  public SCombinedCollectionItemInterface getSelectedItem() {
    try {
      PlaylistItem playlistItem = fPlaylist.getSelectedItem();
      // A new wrapper is made on each call around the same PlaylistItem, so a name set through it
      // changes the playlist itself.
      return new PlayCollectionItem(fBundleConfig, playlistItem);
    } catch (Exception ex) {
      log.error(ex.toString());
      return null;
    }
  }

  /**
   * @see media.connections.SCombinedCollectionInterface#getSelectedIndex
   */
  public int getSelectedIndex() {
    return fPlaylist.getSelectedIndex();
  }

  /*****
   * @see media.connections.SCombinedCollectionInterface#setSelectedIndex
   */
  public void setSelectedIndex(int index) {
    // The filter then moves forward to the first enabled item at or after the index. When there is
    // none, the requested index stays.
    fPlaylist.setSelectedIndex(index);
    if (fFilter != null) {
      fFilter.conditionalNext(fPlaylist); /*modifies index */
    }
    this.determineStatus();
  }

  /**
   * @param unitName     Unused
   * @param playingRequiredFlag If true, disabled items are skipped
   * @see media.connections.SCombinedCollectionInterface#next
   */
  public void next(String unitName, boolean playingRequiredFlag) {
    int previousIndex = fPlaylist.getSelectedIndex();
    // With the playing flag set, disabled items are skipped forward; if none are enabled ahead,
    // the old index is restored and a beep sounds. Without the flag, a disabled item can be
    // selected.
    if (fPlaylist.next()) {
      if (playingRequiredFlag && fFilter != null) {
        if (!fFilter.conditionalNext(fPlaylist)) {
          fPlaylist.setSelectedIndex(previousIndex);
          Beep.beep();
        }
      }
    } else {
      Beep.beep();
    }
    this.determineStatus();
  }


  /**
   * Traverse the minor position
   * @param unitName     Unused
   * @param playingRequiredFlag If true, disabled items are skipped
   * @see media.connections.SCombinedCollectionInterface#previous
   */
  public void previous(String unitName, boolean playingRequiredFlag) {
    int previousIndex = fPlaylist.getSelectedIndex();
    if (fPlaylist.previous()) {
      if (playingRequiredFlag && fFilter != null) {
        if (!fFilter.conditionalPrevious(fPlaylist)) {
          fPlaylist.setSelectedIndex(previousIndex);
          Beep.beep();
        }
      }
    } else {
      Beep.beep();
    }
    this.determineStatus();
  }



  public String getStatus() {
    return fStatus;
  }

  private void determineStatus() {
    fStatus = "";
    //Determine first/last/only
    if (this.getSize() == 1) {
      fStatus = "Only one media in this list";
    } else if (this.getSelectedIndex() == 0) {
      fStatus = "First media";
    } else if (this.getSelectedIndex() == this.getSize()-1) {
      fStatus = "Last media";
    }

    //Determine disabled
    if (fPlaylist.getSelectedItem().getDisabledFormat()) {
      // Disabled reasons are appended, for example "First media.  Disabled - File not found". An
      // item in the middle gets ".  Disabled - File not found".
      fStatus += ".  Disabled - " + fPlaylist.getSelectedItem().getDisabledFormatMessage();
    }
    if (fPlaylist.getSelectedItem().getDisabledFileNotFound()) {
      fStatus += ".  Disabled - File not found";
    }
  }

  /**
   * @see media.connections.SCombinedCollectionInterface#isAutoStartOnMajorUnitChange
   */
  public boolean isAutoStartOnMajorUnitChange() {
    return false;
  }

  public String getProperty(String key) {
    if (key == null) {
      return null;
    } else if (key.equals("shuffleSupported")||key.equals("sortSupported")||key.equals("repeatSupported")||
            key.equals("addSupported")||key.equals("saveSupported")||key.equals("editSupported")){
      // Editing features are offered only for sources that do not start with "http:"; a null
      // source path offers none.
      if (fSourcePath != null && !fSourcePath.toLowerCase().startsWith("http:")) {
        return "true";
      } else {
        return null;
      }
    } else if (key.equals("fileTypesDescription")) {
      return "Play list File (*.m3u)";
    } else if (key.equals("fileTypesExtension")) {
      return "m3u";

    } else if (key.equals("findSupported")) {
      return "true";
    } else if (key.equals("findType")) {
      return "single";
    } else if (key.equals("findItemScope")) {
      return "name";
    } else if (key.equals("findSkipFirstItem")) {
      return "false";

    } else if (key.equals("collectionType")) {
      return "play list";
    } else if (key.equals("itemType")) {
      return "song";
    } else {
      return null;
    }
  }

  public boolean setProperty(String key, String value) {
    if (key == null || value == null) {
      return false;
    } else if (key.equals("shuffle")) {
      if (value.equals("true")) {
        // The snapshot is taken once, before the first shuffle or sort, so "false" restores the
        // order before the first change. Any edits made since are dropped.
        if (fUnmodifiedPlaylist == null) {
          fUnmodifiedPlaylist = fPlaylist.getDeepCopy(); /*make copy for restore.*/
        }
        if (fUnmodifiedPlaylist == null) {
          log.error("Unshuffled playlist null");
          return false;
        } else {
          return fPlaylist.shuffle();
        }
      } else {
        if (fUnmodifiedPlaylist != null) {
          fPlaylist = fUnmodifiedPlaylist; /*Restore original sorting*/
          fUnmodifiedPlaylist = null;
        }
        return true;
      }
    } else if (key.equals("sort")) {
      // Any value other than "false" is passed to sortItems as the sort key.
      if (!value.equals("false")) {
        if (fUnmodifiedPlaylist == null) {
          fUnmodifiedPlaylist = fPlaylist.getDeepCopy(); /*make copy for restore.*/
        }
        if (fUnmodifiedPlaylist == null) {
          log.error("Unshuffled playlist null");
          return false;
        } else {
          return fPlaylist.sortItems(value);
        }
      } else {
        if (fUnmodifiedPlaylist != null) {
          fPlaylist = fUnmodifiedPlaylist; /*Restore original sorting*/
          fUnmodifiedPlaylist = null;
        }
        return true;
      }
    } else
      return false;
  }

  public void freeResources() {
  }

  public void edit(char commandFunction) {
    // Cut only marks the item and copies it; the item stays in the list until the next paste.
    if (commandFunction == 'h') { /*cut to clipboard*/
      //Put a "delete mark" in the clip property - if it is still there after the next editing operation delete from list
      PlaylistItem playlistItem = fPlaylist.getItemAt(this.getSelectedIndex());
      playlistItem.setEditMark("delete");
      fClipboardPlaylistItem = playlistItem.getDeepCopy();
      TCTTSHub.speakAlways("Track Cut to clipboard");
    } else if (commandFunction == 'e') { /*copy to clipboard*/
      //Put in clip deep copy
      fClipboardPlaylistItem = fPlaylist.getItemAt(this.getSelectedIndex()).getDeepCopy();
      TCTTSHub.speakAlways("Track copied to clipboard");
    } else if (commandFunction == 'i') { //paste: Copy clip item under current position - delete the item with "delete mark"
      if (fClipboardPlaylistItem == null) {
        TCTTSHub.speakAlways("Nothing to paste");
        return;
      }
      // The pasted copy goes in at the current index. The list is then scanned from the end, so
      // removing marked items does not shift entries not yet visited.
      fPlaylist.addItem(this.getSelectedIndex(), fClipboardPlaylistItem);
      //Try to locate other items with "delete mark" and delete them
      for (int n = fPlaylist.getSize() - 1; n >= 0; n--) {
        PlaylistItem playlistItem = fPlaylist.getItemAt(n);
        if (playlistItem != null) {
          String editMark = playlistItem.getEditMark();
          if (editMark != null && editMark.equals("delete")) {
            fPlaylist.removeItemAt(n);
          }
        }
      }
      // Each cut or copy can be pasted only once.
      fClipboardPlaylistItem = null; /*Forbid multiple paste*/
      TCTTSHub.speakAlways("Track pasted from clipboard");
    } else if (commandFunction == '_') { //delete current
      if (fPlaylist.removeItemAt(this.getSelectedIndex())) {
        TCTTSHub.speakAlways("Track Deleted");
      } else {
        log.error("Can't remove item from playlist");
        TCTTSHub.speakAlways("Error, can not remove track from play list");
      }
    } else {
      Beep.beep();
    }
  }
  
  
  
  
  
  /*****************************************************************
   * Inner classes
   */
  public class PlayCollectionItem extends SCombinedCollectionItem implements SCombinedCollectionItemInterface {
    PlaylistItem fPlaylistItem;

    public PlayCollectionItem(TCBundleConfig bundleConfig, PlaylistItem playlistItem) {
      // The outer collection's bundle configuration is used, not the parameter.
      super(SPlayCollection.this.fBundleConfig, "", "", "Audio", playlistItem.getSourcePath());
      fPlaylistItem = playlistItem;

      String name = playlistItem.getName();

      //Remove URL decoration from name
      if (name.toLowerCase().matches("^[a-z]{3,5}://.+")) {
        String[] parts = name.split("/");
        name = parts[parts.length-1];
      }
      this.setName(name);

      if (SPlayCollection.this.fBufferDirectory != null) {
        this.setBufferDirectory(SPlayCollection.this.fBufferDirectory);
      }

      if (SPlayCollection.this.fUsername != null) {
        this.setClipAudioSourcePath("np#" + this.getClipAudioSourcePath());
      }
    }

    /*****
     @see media.connections.SCombinedCollectionItemInterface#getName
     */
    @Override
    public String getName() {
      return fPlaylistItem.getName();
    }
    public void setName(String name) {
      fPlaylistItem.setName(name);
    }

    /*****
     @see media.connections.SCombinedCollectionItemInterface#getDisabled
     */
    public boolean getDisabled() {
      if (fPlaylistItem.getDisabledFileNotFound() || fPlaylistItem.getDisabledFormat()) {
        return true;
      }
      return false;
    }


    /**
     * Supports extended SCombinedCollectionItemInterface
     * @return Derived from class PlaylistItem
     */
    @Override
    public Object getInfoObject() {
      return fPlaylistItem.getInfoObject();
    }

    /**
     * Supports extended SCombinedCollectionItemInterface
     * @param infoObject any object or null
     */
    @Override
    public void setInfoObject(Object infoObject) {
      fPlaylistItem.setInfoObject(infoObject);
    }

  }//PlayCollectionItem

  /**
   * One filter per collection; the player flags only ever become true, and add() reuses them.
   */
  private static class Filter {
    private boolean fNative = false;
    private boolean fWindows = false;
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "URF_UNREAD_FIELD", justification = "Left for future implementation")
    private boolean fReal = false;
    private boolean fJavaFX = false;
    
    /**
     * Detects the players required, disables the items that can not be played together with the preferred player
     * and marks the items whose files are not found.
     *
     * @param playlist The playlist
     */
    public void configurePlaylist(PlaylistInterface playlist, boolean justConstructed) {
      // Detection must come first, because preparation picks the preferred player from the flags
      // it sets.
      this.detectPlayersRequired(playlist);
      this.preparePlaylist(playlist);
      this.checkFilesExistance(playlist, 0, justConstructed);
    }
    

    /**
     * Marks the local items whose files do not exist as disabled
     * @param playlist The playlist
     * @param startIndex For the first call start from zero
     */
    public void checkFilesExistance(PlaylistInterface playlist, int startIndex, boolean justConstructed) {
      if (justConstructed) {
        return;
      }
      // Only the items from startIndex on are checked, and a notice is spoken above 100. Example:
      // 150 items from index 30 means 120 to check, so it is announced. An item is only ever
      // disabled here, never enabled again.
      int trackToProcess = playlist.getSize()-startIndex;
      if (trackToProcess > 100){
        TCTTSHub.speakAlways("Checking play list...");
      }

      for (int n = startIndex; n < playlist.getSize(); n++) {
        PlaylistItem playlistItem = playlist.getItemAt(n);
        String sourcePath = playlistItem.getSourcePath();

        // Paths with a 2 to 6 character scheme are treated as URLs and not checked.
        if (!sourcePath.matches("^[a-zA-z0-9]{2,6}://.+")) {
          File file = new File(sourcePath);
          if (!file.exists()) {
            //Do not beep - the UI will beep attempting to play the item
            playlistItem.setDisabledFileNotFound(true);
          }
        }
      }
    }

    /**
     * Detects which players are required by the items and disables the local items of unsupported formats
     * @param playlist The playlist
     */
    public void detectPlayersRequired(PlaylistInterface playlist) {
      for (int n = 0; n < playlist.getSize(); n++) {
        PlaylistItem playlistItem = playlist.getItemAt(n);
        String sourcePath = playlistItem.getSourcePath();

        // The players are tried in order: native, JavaFX, then Windows and Real only on Windows.
        // An http URL that no player supports is never disabled.
        if (!SAudioPlayerDetector.getInstance().isCommonSupportRequired(sourcePath)) {
          
          if (SNativePlayerWrapper.isMediaSupported(sourcePath)) {
            fNative = true;
          } else if (SJavaFXPlayerWrapper.isMediaSupported(sourcePath)) {
            fJavaFX = true;
          } else if (OS.isWindows() && SWindowsMediaPlayerWrapper.isMediaSupported(sourcePath)) {
            fWindows = true;
          } else if (OS.isWindows() && SRealPlayerWrapper.isMediaSupported(sourcePath)) {
            fReal = true;
          } else if (!sourcePath.toLowerCase().startsWith("http://")) {
            //No player supports this format
            playlistItem.setDisabledFormat(true, "Format not supported");
          }
        }
      }
    }

    /**
     * If the Windows audioPlayer is required it becomes the preferred player and native formats are disabled.
     * Else if the native or JavaFX audioPlayer is required it becomes the preferred player and Windows formats
     * are disabled.
     * @param playlist The playlist
     */

    private void preparePlaylist(PlaylistInterface playlist) {
      // Windows takes precedence over native, and native over JavaFX. JavaFX also disables Windows
      // formats. With no flag set, the preferred player is left unchanged.
      if (fWindows) {
        prepareWindowsPlaylist(playlist);
        SAudioPlayerDetector.getInstance().setPreferredPlayer(SPlayerConstants.Players.WINDOWS);
        
      } else if (fNative) {
        prepareNativePlaylist(playlist);
        SAudioPlayerDetector.getInstance().setPreferredPlayer(SPlayerConstants.Players.NATIVE);
        
      } else if (fJavaFX) {
        prepareNativePlaylist(playlist);
        SAudioPlayerDetector.getInstance().setPreferredPlayer(SPlayerConstants.Players.JFX);
        
      }
    }

    

    private void prepareNativePlaylist(PlaylistInterface playlist) {
      for (int n = 0; n < playlist.getSize(); n++) {
        PlaylistItem playlistItem = playlist.getItemAt(n);
        String sourcePath = playlistItem.getSourcePath();
        if (SWindowsMediaPlayerWrapper.isMediaSupported(sourcePath)) {
          playlistItem.setDisabledFormat(true, "This Windows format is not supported in combination with the other " +
                  "formats in the same play list");
        }
      }
    }

    
    private void prepareWindowsPlaylist(PlaylistInterface playlist) {
      for (int n = 0; n < playlist.getSize(); n++) {
        PlaylistItem playlistItem = playlist.getItemAt(n);
        String sourcePath = playlistItem.getSourcePath();
        if (SNativePlayerWrapper.isMediaSupported(sourcePath)) {
          playlistItem.setDisabledFormat(true, "This format is not supported in combination with windows formats in the" +
                  " same play list");
        }
      }
    }

    /**
     * Sets the selected index to the next non disabled item.
     * @param playlist The playlist
     * @return True - move is succesfull; False - there is no more non disabled items
     */
    public boolean conditionalNext(PlaylistInterface playlist) {
      // The search starts at the current item, so an enabled current item keeps the selection. On
      // false the index is unchanged.
      for (int n = playlist.getSelectedIndex(); n < playlist.getSize(); n++) {
        PlaylistItem playlistItem = playlist.getItemAt(n);
        if (!playlistItem.getDisabledFileNotFound() && !playlistItem.getDisabledFormat()) {
          playlist.setSelectedIndex(n); 
          return true;
        }
      }
      return false;
    }

    /**
     * Sets the selected index to the previous non disabled item.
     *
     * @return True - move is succesfull; False - there is no more non disabled items
     */
    public boolean conditionalPrevious(PlaylistInterface playlist) {
      for (int n = playlist.getSelectedIndex(); n >= 0; n--) {
        PlaylistItem playlistItem = playlist.getItemAt(n);
        if (!playlistItem.getDisabledFileNotFound() && !playlistItem.getDisabledFormat()) {
          playlist.setSelectedIndex(n);
          return true;
        }
      }
      return false;
    }
    
  }//Filter
  
  
}//SPlayCollection
