package garneVik.plugin;

import audioPlayer.detector.SAudioPlayerDetector;

import garneVik.plugin.common.SBaseCollection;
import garneVik.plugin.common.SCombinedCollectionItem;
import garneVik.plugin.playlist.Playlist;
import garneVik.plugin.playlist.PlaylistInterface;
import garneVik.plugin.playlist.PlaylistItem;

import core.support.TCBundleConfig;
import core.utilities.Beep;

import log.common.BasicLogger;

import main.common.SGlobalInfo;
import main.sit.tasks.ui.SOptionsContent;
import main.support.SHTTPConnectorException;
import main.support.SInternetCheck;

import media.connections.SAudioPlayerDetectorException;
import media.connections.SCombinedCollectionException;
import media.connections.SCombinedCollectionInterface;
import media.connections.SCombinedCollectionItemInterface;
import media.connections.SPlayerConstants;
import media.opml.SOPMLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;

import belvaTix.opml.SMetaDataResult;
import belvaTix.opml.SRadioTimeMetaData;
import belvaTix.opml.SRadioTimeOPML;

/**
 * A player collection plug-in for selecting and playing the streams of a
 * TuneIn Radio station.
 *
 * Other facts:
 * <ul>
 *  <li>loads the complete list of all available streams for the selected station</li>
 * </ul>
 *
 */
public class SBelvaTixCollection extends SBaseCollection implements SCombinedCollectionInterface {
    private Log log = LogFactory.getLog(SBelvaTixCollection.class);

    private TCBundleConfig fBundleConfig;
    private String fMediaTypeIdentifier;        // guide id, with gid:: prefix
    private String fMediaIdentifier;            // may hold the guide id and the collection name separated by ###
    private PlaylistInterface fPlaylist;        // complete playlist of all available streams

    /**
     * The constructor always overwrites this default, possibly with null. getName() then derives a
     * name.
     */
    private String fCollectionName = "Not identified";  // name of the station or other relevant name for the collection
    private String fStatus;                     // used to notify the user of position in the total list of items

    // configuration data for calling the Tune service:
    private String fOpmlBaseDirectory;
    private String fAudioFormats;
    private String fPartnerId;
    private String fUsername;

    private String fGuideId = "";               // guide ID for the selected station

    private String fPreviousItemSourcePath = "";
    private String fPreviousUnpackedItemSourcePath = "";

    /**
     * Create a new collection for a station guide id.
     *
     * @param mediaTypeIdentifier guide id with gid:: prefix, or null
     * @param mediaIdentifier guide id and collection name separated by ###, or a plain name
     * @param sourcePath passed on to load(), not used there
     * @param collectionName name of the collection
     * @param bundleConfig configuration data for the bundle
     * @param dummyVariableForSignature not used
     * @throws SCombinedCollectionException if the stream list can't be loaded
     */
    public SBelvaTixCollection(String mediaTypeIdentifier, String mediaIdentifier, String sourcePath, String collectionName, TCBundleConfig bundleConfig, String dummyVariableForSignature) throws SCombinedCollectionException {
        fMediaTypeIdentifier = mediaTypeIdentifier;
        fMediaIdentifier = mediaIdentifier;
        fCollectionName = collectionName;
        
        fBundleConfig = bundleConfig;

        // Only when no type identifier is given, "gid::s1###Station" splits into the type
        // identifier "gid::s1" and the name "Station". This is the format getIdentifier()
        // produces, so an identifier round-trips.
        if (fMediaTypeIdentifier == null && fMediaIdentifier != null && fMediaIdentifier.contains("###")) {
            // the identifier holds both the guide id and the collection name
            String[] matter = fMediaIdentifier.split("###");
            fMediaTypeIdentifier = matter[0];
            fCollectionName = matter[1];
        }

        if (fMediaTypeIdentifier != null) {
            // The ^ anchor strips only a leading prefix. "gid::s1" becomes "s1", and an identifier
            // without the prefix is used whole.
            fGuideId = fMediaTypeIdentifier.replaceAll("^gid::", "");   // strip the gid:: prefix
        }

        fPlaylist = new Playlist();
        // A failing load propagates and aborts construction. Selecting index 0 comes after it, so
        // the status reflects the loaded list.
        load(sourcePath);
        
        setSelectedIndex(0);
    }

    /**
     * Loads the list of available streams for the guide id from the Tune service.
     *
     * @param unusedMediaSourcePath not used
     */
    public void load(String unusedMediaSourcePath) throws SCombinedCollectionException {
        // Speech is enabled first so the connection message below is actually spoken.
        TCTTSHub.setSpeak(true);

        // check connection status
        if (!SInternetCheck.getInstance().isConnectedThisSession() && !SInternetCheck.getInstance().isConnected()) {
            TCTTSHub.speak("Can't load media, you are not connected to the internet");
            throw new SCombinedCollectionException("No connection to the internet");
        }

        // Every load starts from an empty playlist, discarding the previous items and selection.
        fPlaylist = new Playlist();
        String identifiedSourcePath = "";

        fOpmlBaseDirectory = (String) fBundleConfig.getTempProperty("opmlBaseDirectory");
        fAudioFormats = (String) fBundleConfig.getTempProperty("formats");
        fPartnerId = (String) fBundleConfig.getTempProperty("partnerId");
        fUsername = (String) fBundleConfig.getTempProperty("username");

        String opmlSourcePath = null;

        // The username parameter is appended only when it is set and non-empty.
        if (fUsername != null && !fUsername.equals("")) {
            opmlSourcePath = fOpmlBaseDirectory + "/Tune.ashx?c=ebrowse&formats=" + fAudioFormats + "&id=" + fGuideId + "&partnerId=" + fPartnerId + "&username=" + fUsername;
        } else {
            opmlSourcePath = fOpmlBaseDirectory + "/Tune.ashx?c=ebrowse&formats=" + fAudioFormats + "&id=" + fGuideId + "&partnerId=" + fPartnerId;
        }

        try {
            SRadioTimeOPML tune = new SRadioTimeOPML(opmlSourcePath, false, false);
            if (!tune.isOK()) {
                TCTTSHub.speakAlways("Server error detected");
                throw new SCombinedCollectionException("Server error - Tune ebrowse:\nStatus: " + tune.getStatus() + "\nFault: " + tune.getFault());
            }

            // Outlines without a media_type attribute are not streams and are skipped.
            for (int n = 0; n < tune.getOutlineSize(); n++) {
                String mediaType = tune.getOutlineAttribute(n, "media_type");
                if (mediaType != null) {
                    String sourcePath = tune.getOutlineAttribute(n, "URL");
                    String bitRate = tune.getOutlineAttribute(n, "bitrate");

                    String format = mediaType;
                    // Only the display name uses "WMA" for "windows". For an "mp3" outline with
                    // bitrate "128", the name is "Stream - mp3, 128 kbps".
                    if (mediaType.toLowerCase().equals("windows")) {
                        format = "WMA";
                    }

                    String name = "Stream - " + format + ", " + bitRate + " kbps";

                    // Lowercased after the name is built, so the name keeps the server's spelling
                    // while the comparisons below ignore case.
                    mediaType = mediaType.toLowerCase();
                    BasicLogger.notifyPrintln(mediaType);
                    if (mediaType.equals("windows") || mediaType.equals("wmvoice") || mediaType.equals("wmvideo") || mediaType.equals("wmpro")) {
                        identifiedSourcePath = sourcePath;

                    } else if (mediaType.equals("mp3")) {
                        identifiedSourcePath = sourcePath;

                    } else if (mediaType.equals("real")) {
                        identifiedSourcePath = "rp#" + sourcePath;      // use standard real player;

                    } else if (mediaType.equals("aac")) {
                        // The AAC# and jfx# markers are resolved lazily in
                        // getClipAudioSourcePath(), so no network call is made while the list
                        // loads.
                        identifiedSourcePath = "AAC#" + sourcePath;     // save for later unpacking with the identified, but still remote streaming player;

                    } else if (mediaType.equals("hls")) {
                        identifiedSourcePath = "jfx#" + sourcePath;     // HLS streams

                    } else {
                        log.warn("media_type: " +  mediaType + " attribute not recognized from StreamBrowse OPML, unmarked sourcePath assumed");
                        // Unmarked paths take the unpack-and-cache branch of
                        // getClipAudioSourcePath().
                        identifiedSourcePath = sourcePath;
                    }

                    PlaylistItem playlistItem = new PlaylistItem(name, identifiedSourcePath, 0, false);
                    fPlaylist.addItem(playlistItem);
                }
            }

        } catch (SOPMLException ex) {
            TCTTSHub.speakAlways("Communication or server error detected");
            throw new SCombinedCollectionException(ex.toString());

        } catch (SHTTPConnectorException ex) {
            TCTTSHub.speakAlways("Communication or server error detected");
            throw new SCombinedCollectionException(ex.toString());
        }
    }

    /**
     * Resolves the first media entry of a remote playlist; returns the path as far
     * as it could be unpacked.
     */
    private String getUnpackedSourcePath(String sourcePath) {
        try {
            // Applied to every path first, then the extension of the result decides whether to
            // unpack further.
            sourcePath = SAudioPlayerDetector.getInstance().getFirstMediaFromRemotePlaylist("m3u", sourcePath); // makes sense for safety, even if it is not a playlist at all...

            String tempSourcePath = sourcePath.toLowerCase();
            // An HLS playlist is handed on as is, because the player reads it itself.
            if (tempSourcePath.endsWith(".m3u8")) {
                return sourcePath;

            } else if (tempSourcePath.endsWith(".m3u")) {
                sourcePath = SAudioPlayerDetector.getInstance().getFirstMediaFromRemotePlaylist("m3u", sourcePath); // unpack another level beyond the master list
                return sourcePath;

            } else if (tempSourcePath.endsWith(".pls")) {
                sourcePath = SAudioPlayerDetector.getInstance().getFirstMediaFromRemotePlaylist("pls", sourcePath);
                return sourcePath;
            }

            // The Content-Type header is consulted only when the extension did not decide.
            String contentType = SAudioPlayerDetector.getInstance().getConnectionContentType(sourcePath);
            if (contentType != null) {
                contentType = contentType.toLowerCase().trim();

                if (contentType.contains("audio/x-mpegurl")) {
                    sourcePath = SAudioPlayerDetector.getInstance().getFirstMediaFromRemotePlaylist("m3u", sourcePath);

                } else if (contentType.contains("audio/x-scpls") || contentType.contains("audio/scpls")) {
                    sourcePath = SAudioPlayerDetector.getInstance().getFirstMediaFromRemotePlaylist("pls", sourcePath);
                }

            } else {
                log.warn("Content-Type header fieled not found, when unpacking for playlists");
            }

        } catch (SAudioPlayerDetectorException ex) {
            // On a detector error, the path is returned as far as it was unpacked before the
            // failure.
            log.error(ex.toString());
        }

        return sourcePath;
    }

    /**
     *
     * @return returns the one unit "media", that is internally split into different streams
     */
    public String[] getUnits() {
        String[] units = {"media"};
        return units;
    }

    /**
     * @return null, this collection has no options
     */
    public SOptionsContent getOptionsContent() {
        return null;
    }

    /**
     * Called to allow the collection plug-in to ask the user for overriding the
     * collections configured startup media path and/or automatically start the
     * system from the method.
     */
    public void selectFromCollection() {
        // nothing to select, playing and navigating through the items is all that can happen within each instance of this class
    }

    /**
     * Used for the purpose of finding matching items with the regular expression, including the single "units".
     *
     * @param regExp should always match the item name
     * @param circularMode true for continuing from one side to the other, false to stop at the ends
     * @return true if a match was found at any point since the current point, including any wrap-around point if circular mode
     */
    public boolean findItem(String regExp, boolean circularMode) {
        if (circularMode) {

            // An empty list beeps and leaves the selection untouched.
            if (getSize() == 0) {
                Beep.beep();
                return false;
            }

            int currentIndex = getSelectedIndex();
            int index = currentIndex;
            // The search starts after the current item and wraps from the last item to 0. With 5
            // items and item 2 selected, items 3, 4, 0, 1, 2 are checked, so the current item
            // comes last.
            if (index < getSize() - 1) {
                index++;    // ready to move into an unvisited media
            } else {
                index = 0;  // round starting point for the rest:
            }

            for (int i = index; i < getSize(); i++) {
                setSelectedIndex(i);
                String caption = getSelectedItem().getName();
                // The name is lowercased and matches() must cover the whole name, so regExp should
                // be written in lower case and match the complete caption.
                if (caption != null && caption.toLowerCase().matches(regExp)) {
                    return true;
                }
            }

            for (int i = 0; i <= currentIndex; i++) {
                setSelectedIndex(i);
                String caption = getSelectedItem().getName();
                if (caption != null && caption.toLowerCase().matches(regExp)) {
                    return true;
                }
            }

            // Without a match, the original selection is restored. On a match, the found item
            // stays selected.
            setSelectedIndex(currentIndex);
            Beep.beep();
            return false;

        } else {
            return false;   // non-circular search is not supported
        }
    }

    /**
     * @return the name given to the collection by the user, at least a non-empty name must be supplied
     */
    public String getName() {
        // Derived once from the media identifier and then cached in the field.
        if (fCollectionName == null) {
            fCollectionName = "";
            if (fMediaIdentifier != null) {
                if (fMediaIdentifier.contains("###")) {
                    String[] matter = fMediaIdentifier.split("###");
                    fCollectionName = matter[1];
                } else {
                    fCollectionName = fMediaIdentifier;
                }
            }
        }
        return fCollectionName;
    }

    /**
     *
     * @return an identifier of the form gid::{guideId}###{collectionName}, or the collection name if there is no guide id
     */
    public String getIdentifier() {
        String identifier = "";
        if (fGuideId != null && !fGuideId.equals("")) {
            // The prefix that the constructor stripped is put back, giving "gid::s1###Station" for
            // guide id "s1".
            identifier = "gid::" + fGuideId + "###" + getName();
        } else {
            identifier = getName();
        }
        identifier = identifier.trim();
        return identifier;
    }

    /**
     *
     * @return the fixed source path "identifier.rtpl"
     */
    public String getSourcePath() {
        // The same path is returned for every station. The station is carried by getIdentifier()
        // instead.
        return "identifier.rtpl";
    }

    /**
     * @return size of the internal playlist, number of items
     */
    public int getSize() {
        return fPlaylist.getSize();
    }

    /**
     * @return data needed to buffer or play the current audio
     */
    public SCombinedCollectionItemInterface getSelectedItem() {
        try {
            // A new item is built on every call and binds to the playlist item selected at that
            // moment. Only bundleConfig and the media type reach the superclass.
            SCombinedCollectionItemInterface combinedCollectionItem = new TuneinCombinedCollectionItem(fBundleConfig, "", null, "Audio", null);
            return combinedCollectionItem;
        } catch (Exception ex) {
            log.error(ex.toString());
        }
        return null;
    }

    /**
     * @return index to the playlist containing the currently selected media
     */
    public int getSelectedIndex() {
        return fPlaylist.getSelectedIndex();
    }

    /**
     * Selects the specified item within the playlist as the current item.
     *
     * @param index to one of the media known in getSize()
     */
    public void setSelectedIndex(int index) {
        fPlaylist.setSelectedIndex(index);
        // The status is recomputed after every selection change, so getStatus() matches the
        // current index.
        determineStatus();
    }

    /**
     * Moves to the next item in the playlist, or beeps if the last item is selected.
     */
    public void next(String unitName, boolean playingRequiredFlag) {
        // No wrap-around: at the last item the selection stays put and only a beep follows.
        if (getSelectedIndex() < getSize() - 1) {
            fPlaylist.next();
        } else {
            Beep.beep();
        }
        determineStatus();
    }

    /**
     * See description for next(String, boolean)
     */
    public void previous(String unitName, boolean playingRequiredFlag) {
        if (getSelectedIndex() > 0) {
            fPlaylist.previous();
        } else {
            Beep.beep();
        }
        determineStatus();
    }

    /**
     * @return string describing position in list, or any other status allowing the caller to speak of it
     */
    public String getStatus() {
        return fStatus;
    }

    private void determineStatus() {
        // Items between the first and the last get an empty status.
        fStatus = ""; // no indication produced by this collection in this case

        if (getSize() == 1) {
            fStatus = "Only one media in this list";
        } else if (getSelectedIndex() == 0) {
            fStatus = "First media";
        } else if (getSelectedIndex() == getSize() - 1) {
            fStatus = "Last media";
        }
    }

    /**
     * @return true if the current major media unit is intended to start playing when chosen
     */
    public boolean isAutoStartOnMajorUnitChange() {
        return false;
    }

    /**
     * Extra internal properties retrieved from the collection.
     *
     * @param propertyName identifying the information expected by the caller
     * @return a String object corresponding to the requested propertyName, or null if the propertyName is unknown
     */
    public String getProperty(String propertyName) {
        String propertyContent = null;  // by default return null

        if (propertyName == null) {
            return propertyContent;

        } else if (propertyName.equals("guideId")) {
            propertyContent = fGuideId;

        } else if (propertyName.equals("streamingNavigationAllowed")) {
            // Each request queries the metadata service again; the result is not cached here.
            SRadioTimeMetaData metaData = SRadioTimeMetaData.getInstance();
            SMetaDataResult result = metaData.isLiveStream(fGuideId, true);
            if (!result.responseValid) {
                log.error(result.errorMessage);
                TCTTSHub.speakAlways("Error retrieving live stream information from TuneIn Radio");
                // An invalid response yields null, just like an unknown property name.
                return null;
            }

            // A live stream (status true) disallows forward and backward navigation.
            if (result.status) {
                propertyContent = "false";  // forward and backward navigation is *not* allowed for live streams
            } else {
                propertyContent = "true";   // forward and backward navigation *allowed*
            }
        }

        return propertyContent;
    }

    /**
     * No properties can be set in this collection.
     *
     * @param propertyName identifying the property
     * @param propertyContent the value to set
     * @return always false
     */
    public boolean setProperty(String propertyName, String propertyContent) {
        // Both branches return false; nothing is ever stored.
        if (propertyName == null) {
            return false;

        }

        return false;
    }

    /**
     * Nothing to free in this collection.
     */
    public void freeResources() {
    }

    /**
     * Picks a player for the source path, first from the protocol and extension,
     * then from the Content-Type header field, and prepends its prefix.
     *
     * @param sourcePath for a remote content currently available via the internet
     * @return sourcePath with a player prefix, or unchanged if no player could be identified
     */
    private String getIdentifiedSourcePath(String sourcePath) {
        try {
            SPlayerConstants.Players player = SAudioPlayerDetector.getInstance().detectPlayerFromProtocolExtension(sourcePath);
            if (player != null) {
                if (player.equals(SPlayerConstants.Players.NATIVE)) {
                    return "np#" + sourcePath;
                } else if (player.equals(SPlayerConstants.Players.JFX)) {
                    return "jfx#" + sourcePath;
                } else if (player.equals(SPlayerConstants.Players.WINDOWS)) {
                    return "wmp#" + sourcePath;
                } else if (player.equals(SPlayerConstants.Players.REAL)) {
                    return "rp#" + sourcePath;
                }
            }

            String contentType = SAudioPlayerDetector.getInstance().getConnectionContentType(sourcePath);
            if (contentType == null) {
                log.error("Content-Type header fieled not found, original source path returned");
                return sourcePath;
            }

            BasicLogger.notifyPrintln("Content-Type: " + contentType);
            contentType = contentType.toLowerCase().trim();
            if (contentType.contains("audio/mpeg")) {
                BasicLogger.notifyPrintln("MP3 detected");
                return "np#" + sourcePath;
            } else if (contentType.contains("video/x-ms-asf")) {
                BasicLogger.notifyPrintln("WMP detected");
                return "wmp#" + sourcePath;
            } else if (contentType.contains("audio/x-mpegurl")) {
                BasicLogger.notifyPrintln("WMP detected");
                return "wmp#" + sourcePath;
            } else if (contentType.contains("application/smil")) {
                BasicLogger.notifyPrintln("Real detected");
                return "rp#" + sourcePath;
            } else if (contentType.contains("audio/vnd.rn-realaudio")) {
                BasicLogger.notifyPrintln("Real detected");
                return "rp#" + sourcePath;
            } else {
                log.error("Media type not identified, original source path returned\nContent-Type = " + contentType);
            }

        } catch (SAudioPlayerDetectorException ex) {
            log.error(ex.toString());
        }

        return sourcePath;
    }

    /**
     * Tailored implementation to pass the selected playlist item to the media
     * player.
     */
    private class TuneinCombinedCollectionItem extends SCombinedCollectionItem implements SCombinedCollectionItemInterface {
        private PlaylistItem fPlaylistItem;

        public TuneinCombinedCollectionItem(TCBundleConfig bundleConfig, String type, String name, String mediaType, String audioSourcePath) {
            super(bundleConfig, type, null, mediaType, null);

            // Fixed at construction, so later selection changes do not affect an item already
            // handed out.
            fPlaylistItem = fPlaylist.getSelectedItem();
        }

        /**
         * Resolves the source path of the selected item, unpacking remote playlists
         * and pre-selecting the player where the media type requires it.
         *
         * @return the source path to play
         */
        public String getClipAudioSourcePath() {
            String itemSourcePath = fPlaylistItem.getSourcePath();
            String identifiedItemSourcePath = null;

            if (itemSourcePath.startsWith("AAC#")) {
                // The ^ anchor removes only a marker at the start of the path.
                itemSourcePath = itemSourcePath.replaceAll("^AAC#", "");    // in the beginning of a source path only

                TCTTSHub.setSpeak(true);
                SGlobalInfo.connectionInternetMessage();
                itemSourcePath = getUnpackedSourcePath(itemSourcePath);

                // pre-select the player:
                SAudioPlayerDetector.getInstance().setIndicatedFormatInfo("AAC");
                identifiedItemSourcePath = "wmp#" + itemSourcePath;

                // Written back with the wmp# prefix, so later calls take the prefixed branch and
                // skip unpacking.
                fPlaylistItem.setSourcePath(identifiedItemSourcePath);

            } else if (itemSourcePath.startsWith("jfx#")) {
                itemSourcePath = itemSourcePath.replaceAll("^jfx#", "");    // in the beginning of a source path only
                if (!itemSourcePath.toLowerCase().endsWith(".m3u8")) {
                    // unpack the source unless it already is an HLS playlist:
                    TCTTSHub.setSpeak(true);
                    SGlobalInfo.connectionInternetMessage();
                    itemSourcePath = getUnpackedSourcePath(itemSourcePath);
                }

                // pre-select the player:
                SAudioPlayerDetector.getInstance().setIndicatedFormatInfo("HLS");
                identifiedItemSourcePath = "jfx#" + itemSourcePath;

                // Stored back with jfx#, so the next call enters this branch again. Unpacking is
                // skipped then only if the path now ends with ".m3u8".
                fPlaylistItem.setSourcePath(identifiedItemSourcePath);

            } else if (itemSourcePath.matches("^[a-zA-Z0-9]{2,3}#.+")) {
                // already prefixed with a player identifier
                identifiedItemSourcePath = itemSourcePath;

            } else {
                // unpack the source path, reusing the previous result for the same path:

                if (itemSourcePath.equals(fPreviousItemSourcePath)) {
                    // This single-entry cache belongs to the collection and is shared by all
                    // items. Switching between two unmarked streams unpacks each time.
                    identifiedItemSourcePath = fPreviousUnpackedItemSourcePath;
                } else {
                    TCTTSHub.setSpeak(true);
                    SGlobalInfo.connectionInternetMessage();
                    // The cache key is the raw path, recorded before unpacking, and the unpacked
                    // result is stored after it.
                    fPreviousItemSourcePath = itemSourcePath;
                    itemSourcePath = getUnpackedSourcePath(itemSourcePath);
                    fPreviousUnpackedItemSourcePath = itemSourcePath;

                    identifiedItemSourcePath = itemSourcePath;
                }
            }

            return identifiedItemSourcePath;
        }

        /**
         * @return the name of this item that the user simply knows of
         */
        @Override
        public String getName() {
            return fPlaylistItem.getName();
        }

    }
}
