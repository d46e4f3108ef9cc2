/*
 * Maps a media request to the collection object that will play it, choosing by media group, by
 * source path suffix and by a stored or detected media type identifier. The public entry point
 * lowercases the group and path, resolves an indirect source first, then tries the CD group, the
 * text group and the audio book group before falling back on a fixed sequence of path suffix
 * checks. CD requests with no type call the detection method, which probes the drive and returns
 * an identifier in the same format the dispatcher compares. Unsupported input is announced through
 * speech and gives null or an exception, depending on the branch.
 */
package garneVik.plugin.manager;

import audioPlayer.detector.SAudioPlayerDetector;

import garneVik.bundle.SGarneVikService;
import garneVik.bundle.SConfig;
import garneVik.plugin.SMediaPlayerCollection;
import garneVik.plugin.SPlayCollection;
import garneVik.plugin.cd.SFindFormat;

import core.common.TCConfigProduct;
import core.support.TCBundleConfig;
import core.utilities.OS;

import media.connections.SCombinedCollectionException;
import media.connections.SCombinedCollectionInterface;
import media.connections.SGarneVikPlugInManagerInterface;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;

/**
 * Holds only the bundle configuration and a logger, so one instance can serve repeated requests.
 */
public class SGarneVikPlugInManager implements SGarneVikPlugInManagerInterface {

	private Log log;
	/**
	 * Passed unchanged to every collection this class builds or asks the service for, and to the
	 * CD format probes.
	 */
	private TCBundleConfig fBundleConfig;

	/**
	 * constructor
	 */
	public SGarneVikPlugInManager(TCBundleConfig bundleConfig) {
		fBundleConfig = bundleConfig;
		log = LogFactory.getLog(SGarneVikPlugInManager.class);
	}/*constructor*/


	/**
	 * get combined collection
	 */
	 public SCombinedCollectionInterface getCombinedCollection(String mediaGroupIdentifier, //e.g. "Audio Books"//
			 String mediaTypeIdentifier,
			 String mediaIdentifier,
			 String sourcePath,
			 String name,
			 boolean justConstructed) throws SCombinedCollectionException {

		 // Every request first restores the detector's default preferred player, before any branch
		 // can return.
		 SAudioPlayerDetector.getInstance().setPreferredPlayer(SAudioPlayerDetector.getInstance().getDefaultPreferredPlayer());

		 // Lowercased copies are used only for matching, and the original strings are what get
		 // passed on; sourcePath and mediaGroupIdentifier must therefore be non-null.
		 String tempSourcePath = sourcePath.toLowerCase();

		 String tempMediaGroupIdentifier = mediaGroupIdentifier.toLowerCase();

		 // an indirect source is resolved to the path it points to
		 if (tempSourcePath.endsWith(".ils")) {
			 sourcePath = SGarneVikService.getInstance().getCombinedCollection("IndirectSingle", fBundleConfig, mediaGroupIdentifier, mediaTypeIdentifier,
						 mediaIdentifier, sourcePath, name, justConstructed).getIndirectSourcePath();
			 // Recomputed so every later suffix check tests the resolved path, not the indirect
			 // one; the group identifier is left as given.
			 tempSourcePath = sourcePath.toLowerCase();
		 }
		 if (tempMediaGroupIdentifier.equalsIgnoreCase("CD")) {
			 // With no type supplied, the type read from the drive has to agree with the type
			 // stored in the media identifier before playback resumes.
			 if (mediaTypeIdentifier == null) {
				 String detectedMediaTypeIdentifier = getCDMediaTypeIdentifier();
				 if (detectedMediaTypeIdentifier == null) {
					 // handled above by TCTTSHub
					 throw new SCombinedCollectionException("Collection Manager: CD drive not available or format not supported");
				 }
				 else if (mediaIdentifier == null) {
					 throw new SCombinedCollectionException("Collection Manager: Media identifier null");
				 }
				 else {
					 // the media type identifier is stored as the first "$#" separated part
					 String[] parts = mediaIdentifier.split("\\$#");
					 // For an identifier such as "cd#book#Daisy#$#rest", the split gives
					 // "cd#book#Daisy#" as the first part.
					 String storedMediaTypeIdentifier = parts[0];
					 if (storedMediaTypeIdentifier == null) {
						 throw new SCombinedCollectionException("Collection Manager: Stored media identifier null");
					 }
					 else if (!storedMediaTypeIdentifier.equals(detectedMediaTypeIdentifier)) {
						 TCTTSHub.speakAlways("The media in the CD drive is different from the media you listened to last time.  To listen to this media, find and select it in the usual way from the library.");
						 throw new SCombinedCollectionException("Collection Manager: Previous media different from active one");
					 }
					 else {
						 mediaTypeIdentifier = storedMediaTypeIdentifier;
					 }
				 }
			 }

			// Lowercasing lets "cd#book#Daisy#" from detection match the literal below.
			String tempMediaTypeIdentifier = mediaTypeIdentifier.toLowerCase();

			 if (tempMediaTypeIdentifier.equals("cd#book#daisy#")) {
				// Daisy CD
				 return SGarneVikService.getInstance().getCombinedCollection("Daisy_2", fBundleConfig, mediaGroupIdentifier, mediaTypeIdentifier,
						 mediaIdentifier, sourcePath, name, justConstructed);
			 } else if (tempMediaTypeIdentifier.equals("cd#playlist#files#")) {
				// returns host collection
				 return new SPlayCollection(mediaGroupIdentifier, mediaTypeIdentifier, mediaIdentifier, name, sourcePath, fBundleConfig);
			 } else if (tempMediaTypeIdentifier.equals("cd#playlist#audio#")) {
				// Unlike the other failures in this group, a non-Windows system gets a spoken
				// message and a null return rather than an exception, so callers must handle null.
				if (!OS.isWindows()) {
					TCTTSHub.speakAlways("Audio format not supported in " + OS.getOS());
					return null;
				} else {
					return new SMediaPlayerCollection(mediaTypeIdentifier, mediaIdentifier, sourcePath, fBundleConfig);
				}
			} else {
				TCTTSHub.speakAlways("Format not supported");
				throw new SCombinedCollectionException("Collection Manager: Format not supported");
			 }
		 }
		 else if (tempMediaGroupIdentifier.equalsIgnoreCase("Text Publications")) {
			 // A text publication whose path has neither suffix falls through to the spoken "not
			 // supported" message at the end, without the error log.
			 if (tempSourcePath.endsWith(".txt")) {
				 return SGarneVikService.getInstance().getCombinedCollection("Single", fBundleConfig, mediaGroupIdentifier, mediaTypeIdentifier,
						 mediaIdentifier, sourcePath, name, justConstructed);
			 }
			 else if (tempSourcePath.endsWith(".epub")) {
			 return SGarneVikService.getInstance().getCombinedCollection("epub", fBundleConfig, mediaGroupIdentifier, mediaTypeIdentifier,
						 mediaIdentifier, sourcePath, name, justConstructed);
			 }
		 }
		 else if (tempMediaGroupIdentifier.equalsIgnoreCase("Audio Books")) {
			 // A navigation file is checked before anything else, so it wins even when a media
			 // type identifier was supplied.
			 if (tempSourcePath.endsWith("ncc.html")) {
				 return SGarneVikService.getInstance().getCombinedCollection("Daisy_1", fBundleConfig, mediaGroupIdentifier, mediaTypeIdentifier,
						 mediaIdentifier, sourcePath, name, justConstructed);
			 }
			 else if (mediaTypeIdentifier == null) {
						 // When no type was given, it is taken from the first "$#" part of the
						 // media identifier, without the drive check the CD group uses.
						 if (mediaIdentifier == null) {
							 // shouldn't happen
							 throw new SCombinedCollectionException("Collection Manager: Media identifier null");
						 }
						 else {
							 String[] parts = mediaIdentifier.split("\\$#");
							 String storedMediaTypeIdentifier = parts[0];
							 if (storedMediaTypeIdentifier == null) {
								 // shouldn't happen
								 throw new SCombinedCollectionException("Collection Manager: Stored media identifier null");
							 }
							 else {
								 mediaTypeIdentifier = storedMediaTypeIdentifier;
							 }
						 }
					 }
			 // A type supplied by the caller is used as given; any audio book type other than the
			 // file playlist reaches the closing message and returns null.
			 String tempMediaTypeIdentifier = mediaTypeIdentifier.toLowerCase();

			 if (tempMediaTypeIdentifier.equals("books#playlist#files#")) {
				 // returns host collection
				 return new SPlayCollection(mediaGroupIdentifier, mediaTypeIdentifier, mediaIdentifier, name, sourcePath, fBundleConfig);
			 }
		 }
		 else if (tempSourcePath.endsWith(".wpl") || tempSourcePath.endsWith(".asx") || tempSourcePath.endsWith(".wax")) {
			 return new SMediaPlayerCollection(mediaTypeIdentifier, mediaIdentifier,sourcePath, fBundleConfig);
		 }
		 else if (SConfig.isProperty("audio.format.real", "true") &&
				 (tempSourcePath.endsWith(".ram") || tempSourcePath.endsWith(".rm") || tempSourcePath.endsWith(".ra") ||
			  tempSourcePath.endsWith(".smil") || tempSourcePath.startsWith("rtsp://") || tempSourcePath.startsWith("pnm://"))) {
				// Only reached when the configuration property is "true"; otherwise these paths
				// keep going down the chain and end unsupported.
				return SGarneVikService.getInstance().getCombinedCollection("Single", fBundleConfig, mediaGroupIdentifier, mediaTypeIdentifier,
						 mediaIdentifier, sourcePath, name, justConstructed);
			}
		 else if (tempSourcePath.endsWith("ncc.html")) {
			return SGarneVikService.getInstance().getCombinedCollection("Daisy_1", fBundleConfig, mediaGroupIdentifier, mediaTypeIdentifier,
						 mediaIdentifier, sourcePath, name, justConstructed);
			}
		 else if (tempMediaGroupIdentifier.equals("the seeing ear")) {
			 return SGarneVikService.getInstance().getCombinedCollection("TheSeeingEar", fBundleConfig, mediaGroupIdentifier, mediaTypeIdentifier,
						 mediaIdentifier, sourcePath, name, justConstructed);
		 }
		 else if (tempSourcePath.endsWith(".rnibn-etext")) {
		 return SGarneVikService.getInstance().getCombinedCollection("RNIBNETextEpub", fBundleConfig, mediaGroupIdentifier, mediaTypeIdentifier,
						 mediaIdentifier, sourcePath, name, justConstructed);
		 }
		 else if (tempSourcePath.endsWith(".rnib-talking-books")) {
		 return SGarneVikService.getInstance().getCombinedCollection("RNIBETalkingBooksDaisy", fBundleConfig, mediaGroupIdentifier, mediaTypeIdentifier,
						 mediaIdentifier, sourcePath, name, justConstructed);
		 }
		 else if (tempSourcePath.endsWith(".m3u") || tempSourcePath.endsWith(".pls") || (mediaTypeIdentifier != null && mediaTypeIdentifier.toLowerCase().equals("audio/x-mpegurl"))) {
		  // Also chosen when the type is the MPEG URL MIME type, whatever the path's suffix; this
		  // constructor receives the group and the constructed flag rather than the media
		  // identifier.
		  return new SPlayCollection(mediaTypeIdentifier, sourcePath, name, fBundleConfig, mediaGroupIdentifier, justConstructed);
		 }
		 else if (tempSourcePath.endsWith(".rtpl")) {
		  return SGarneVikService.getInstance().getCombinedCollection("RadioTime", fBundleConfig, mediaGroupIdentifier, mediaTypeIdentifier,
						 mediaIdentifier, sourcePath, name, justConstructed);
		 }
		 else if (tempSourcePath.endsWith(".uls")) {
		return SGarneVikService.getInstance().getCombinedCollection("Single", fBundleConfig, mediaGroupIdentifier, mediaTypeIdentifier,
						 mediaIdentifier, sourcePath, name, justConstructed);
		 }
		 else if (tempSourcePath.endsWith(".au") || tempSourcePath.endsWith(".aiff") || tempSourcePath.endsWith(".wav") ||
				 tempSourcePath.endsWith(".mp3") || tempSourcePath.endsWith(".ogg") || tempSourcePath.endsWith(".spx") ||
				 tempSourcePath.endsWith(".wma") || (OS.isWindows7AndHigher() && tempSourcePath.endsWith(".m4a")) ||
				SConfig.isProperty("audio.format.aac", "true") && tempSourcePath.endsWith(".m4a") ||
				 SConfig.isProperty("audio.format.ogg", "true") && tempSourcePath.endsWith(".ogg") ||
				 SConfig.isProperty("audio.format.flac", "true") && tempSourcePath.endsWith(".flac")) {
			// A single playable file uses the constructor that takes only the path and the
			// configuration.
			return new SPlayCollection(sourcePath, fBundleConfig);
		 }
		 else if (tempSourcePath.endsWith(".txt")) {
				 return SGarneVikService.getInstance().getCombinedCollection("Single", fBundleConfig, mediaGroupIdentifier, mediaTypeIdentifier,
						 mediaIdentifier, sourcePath, name, justConstructed);
			 }
			 else if (tempSourcePath.endsWith(".epub")) {
			 return SGarneVikService.getInstance().getCombinedCollection("epub", fBundleConfig, mediaGroupIdentifier, mediaTypeIdentifier,
						 mediaIdentifier, sourcePath, name, justConstructed);
			 }
		 else if (tempSourcePath.endsWith(".rls") || tempSourcePath.endsWith(".feed") || tempSourcePath.endsWith(".leaf")) {
			 return SGarneVikService.getInstance().getCombinedCollection("Feed", fBundleConfig, mediaGroupIdentifier, mediaTypeIdentifier,
						 mediaIdentifier, sourcePath, name, justConstructed);
		 }
		 else {
			 // Only this final branch logs, so group branches that return nothing reach the
			 // message below silently.
			 log.error("Media not supported:\n" + sourcePath + "\n");
		 }
		 // Every path that has not returned or thrown so far gets this message and a null result.
		 TCTTSHub.speakAlways("Media not supported.  " + TCConfigProduct.getTCBrandCaption() + " can support more audio formats with additional plug ins.");

		 return null;
	 } /*getCombinedCollection*/


	 /**
	  * getCDMediaTypeIdentifier
	  */
	 public String getCDMediaTypeIdentifier() throws SCombinedCollectionException {

		 // The probes below can take time, so the user is told first.
		 TCTTSHub.speakAlways("Detecting CD format, please wait");

		 // look for audio, then a Daisy book, then a file play list
		 String directoryPath = SFindFormat.getAudioFileDirectoryPath(fBundleConfig, "cda");
		 // Audio tracks are probed first; when they are found on a non-Windows system the method
		 // returns null at once, without looking for a book or files on the same disc.
		 if (directoryPath != null) {
			 if (OS.isWindows()) {
				 // The mixed case is matched by the caller only after lowercasing, but it is also
				 // what stored identifiers are compared against exactly.
				 return "cd#playlist#Audio#";
			}
			else {
				TCTTSHub.speakAlways("Audio format is not supported in " + OS.getOS());
				return null;
			 }
	 }

		 String bookPath = SFindFormat.getDaisyBookPath(fBundleConfig);
		if (bookPath != null) {
			 return "cd#book#Daisy#";
		 }

		 // The "any" probe runs last, so discs that also hold audio tracks or a Daisy book never
		 // get the file playlist type.
		 directoryPath = SFindFormat.getAudioFileDirectoryPath(fBundleConfig, "any");
		 if (directoryPath != null) {
			 return "cd#playlist#files#";
	 }

		 else {
			 // Returning null here makes the caller throw its "CD drive not available" exception,
			 // after this message has already been spoken.
			 TCTTSHub.speakAlways("CD drive not available or format not supported");
			 return null;
		 }
	 } /*getCDMediaTypeIdentifier*/
}/*class SGarneVikPlugInManager*/
