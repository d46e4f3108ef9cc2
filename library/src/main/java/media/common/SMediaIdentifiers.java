package media.common;

import java.io.File;

/*
 * Common utility class for media identifiers.
 * 
 */

public class SMediaIdentifiers {

    // The Combined Player service.
    final public static String CPP_SERVICE = "garneVikPlugin";
    // The Combined Player Generic (combined collection) service.
    final public static String CPP_SERVICE_GENERIC = "peldaDor";
    // The Combined Player Podcast service.
    final public static String CPP_SERVICE_PODCAST = "podcastPlugin";
    // The Combined Player eBook service.
    final public static String CPP_SERVICE_EBOOK = "eBookPlugin";
    // The Combined Player RNIBN eText service.
    final public static String CPP_SERVICE_RNIBN_ETEXT = "rnibnETextPlugin";
    // The Combined Player RNIB Talking Books service.
    final public static String CPP_SERVICE_RNIB_TALKING_BOOKS = "rnibTalkingBooksPlugin";
    // The Combined Player UK service.
    final public static String CPP_SERVICE_UK = "ukPlugin";
    // The Combined Player TuneIn Radio service.
    final public static String CPP_SERVICE_TUNE_IN_RADIO = "zalteTro";

    // Combined Player: Single file audio source type.
    final public static String CPP_SINGLE = "Single";
    // Combined Player: Indirect single file audio source type.
    final public static String CPP_INDIRECT_SINGLE = "IndirectSingle";
    // Combined Player: DAISY (1) audio source type.
    final public static String CPP_DAISY_1 = "Daisy_1";
    // Combined Player: DAISY (2) audio source type.
    final public static String CPP_DAISY_2 = "Daisy_2";
    // Combined Player: EPUB source type.
    final public static String CPP_EPUB = "epub";
    // Combined Player: Generic audio source type.
    final public static String CPP_UNIVERSAL = "Universal";
    // Combined Player: Podcast (RSS feed) audio source type.
    final public static String CPP_FEED = "Feed";
    // Combined Player: TuneIn Radio.
    final public static String CPP_TUNEIN_RADIO = "RadioTime";
    // Combined Player: RNIB Newsagent eText (EPUB).
    final public static String CPP_RNIBN_ETEXT = "RNIBNETextEpub";
    // Combined Player: RNIB Talking Books (DAISY).
    final public static String CPP_RNIB_TALKING_BOOKS = "RNIBETalkingBooksDaisy";
    // Combined Player: The Seeing Ear.
    final public static String CPP_THE_SEEING_EAR = "TheSeeingEar";
    // Combined Player: TNAUK eText.
    final public static String CPP_TNAUK_ETEXT = "PublicationGuideTNAUKeText";
    
    // Interaction service.
    final public static String I_SERVICE = "interaction";
    // Interaction Generic service.
    final public static String I_SERVICE_GENERIC = "valnoZa";
    // Interaction Podcast service.
    final public static String I_SERVICE_PODCAST = "teldeTia";
    // Interaction RNIBN eText service.
    final public static String I_SERVICE_RNIBN_ETEXT = "rnibETextInteraction";
    // Interaction RNIBN Audio service.
    final public static String I_SERVICE_RNIBN_AUDIO = "rnibnAudioInteraction";
    // Interaction RNIB Talking Books service.
    final public static String I_SERVICE_RNIB_TALKING_BOOKS = "rnibTalkingBooksInteraction";
    // Interaction UK service.
    final public static String I_SERVICE_UK = "ukInteraction";

    // Media group: CD.
    final public static String MG_CD = "CD";
    // Media group: Audio Books.
    final public static String MG_AUDIO_BOOKS = "Audio Books";
    // Media group: Text Publications.
    final public static String MG_TEXT_PUBLICATIONS = "Text Publications";
    // Media group: Music.
    final public static String MG_MUSIC = "Music";
    // Media group: Podcast.
    final public static String MG_PODCAST = "Podcast";
    // Media group: Radio.
    final public static String MG_RADIO = "Radio";
    // Media group: Other Media.
    final public static String MG_OTHER_MEDIA = "Other Media";
    // Media group: RNIB Newsagent eText.
    final public static String MG_RNIBN_ETEXT = "RNIB Newsagent eText";
    // Media group: RNIB Newsagent Audio.
    final public static String MG_RNIBN_AUDIO = "RNIB Newsagent Audio";
    // Media group: RNIB Talking Books.
    final public static String MG_RNIB_TALKING_BOOKS = "RNIB Talking Books";
    // Media group: The Seeing Ear.
    final public static String MG_THE_SEEING_EAR = "The Seeing Ear";
    // Media group: TNAUK eText
    final public static String MG_TNAUK_ETEXT = "TNAUK eText";
    
    // Caption: RNIB Newsagent eText.
    final public static String CAPTION_RNIBN_ETEXT = "R N I B Newsagent eText";
    // Caption: RNIB Newsagent Audio.
    final public static String CAPTION_RNIBN_AUDIO = "R N I B Newsagent Audio";
    // Caption: RNIB Talking Books.
    final public static String CAPTION_RNIB_TALKING_BOOKS = "R N I B Talking Books";

    // Unit name for one page.
    final public static String ONE_PAGE_UNIT = "50 lines";
    // Unit name for ten pages.
    final public static String TEN_PAGE_UNIT = "500 lines";
    // Number of lines per page. 
    final public static int ONE_PAGE_LINES = 50;
    // Section path separator.
    final public static String SECTION_PATH_SEPARATOR = "::";
    // Find item scope separator.
    final public static String FIND_ITEM_SCOPE_SEPARATOR = ",";
    // Find item scope: page.
    final public static String FIND_ITEM_SCOPE_PAGE = "page";
    // Find item scope: all.
    final public static String FIND_ITEM_SCOPE_ALL = "all";
    // Find item scope: section.
    final public static String FIND_ITEM_SCOPE_SECTION = "section";
    // Find item scope: name.
    final public static String FIND_ITEM_SCOPE_NAME = "name";
    // Find item scope: text.
    final public static String FIND_ITEM_SCOPE_TEXT = "text";
    
    // Extracts the publication identifier from the DAISY source path.
    // Removes the trailing "ncc.html" segment and uses the resulting path node as the identifier of the publication.
    public static String extractDaisyIdentifierFromSourcePath(String sourcePath) {
        String identifier;
        // Only a trailing "ncc.html" after a "/" or "\" is removed, and the match is
        // case-sensitive. Example: "books/title1/ncc.html" becomes "books/title1". A path without
        // that ending passes through unchanged, and a bare "ncc.html" with no separator is kept. A
        // null path throws NullPointerException here.
        identifier = sourcePath.replaceAll("[\\\\/]ncc\\.html$", "");
        // getName keeps only the last segment, split on the platform separator. So "books/title1"
        // gives "title1", and a path with no ending removed gives its file name, such as
        // "other.html". On systems whose separator is "/", a backslash path stays whole. File
        // drops a trailing separator, so "books/title1/" also gives "title1".
        identifier = (new File(identifier)).getName();
        return identifier;
    }
    
    // Marker file name for RNIBN eText.
    final public static String RNIBN_ETEXT_FILE_MARKER = ".rnibn-etext";
    
    // Marker file name for RNIB Talking Books.
    final public static String RNIB_TALKING_BOOKS_FILE_MARKER = ".rnib-talking-books";
    
    // Extracts the publication identifier from the RNIBN eText source path.
    // Uses the last node of the source path as the identifier of the publication.
    public static String extractRNIBNETextIdentifierFromSourcePath(String sourcePath) {
        String identifier;
        // The identifier is simply the last path segment. For example, "downloads/pub42/" gives
        // "pub42", because File drops the trailing separator. An empty path gives an empty
        // identifier, and a null path throws NullPointerException. The segment is split on the
        // platform separator only, so on systems using "/" a backslash path comes back whole.
        identifier = (new File(sourcePath)).getName();
        return identifier;
    }
    
    // Property: RNIBN eText, Clean publication.
    public static String PROP_RNIBN_ETEXT_CLEAN_PUBLICATION = "rnibnEText.cleanPublication";
    
    // Property: RNIBN eText, Restructure publication.
    public static String PROP_RNIBN_ETEXT_RESTRUCTURE_PUBLICATION = "rnibnEText.restructurePublication";
    
    // Property: RNIBN eText, HTML conversion.
    public static String PROP_RNIBN_ETEXT_HTML_CONVERSION = "rnibnEText.htmlConversion";
    
    // Property: RNIBN eText, Suppress "Wait" message.
    public static String PROP_RNIBN_ETEXT_SUPPRESS_WAIT_MESSAGE = "rnibnEText.suppressWaitMessage";
    
    // Download location for podcasts.
    final public static String DL_PODCAST_RECEIVED_FILES = "podcast-receivedFiles";
    
    // Download location for the current reading in RNIBN eText.
    final public static String DL_RNIBN_CURRENT_READING = "rnibnEText-currentReading";
    
    // Download location for the publication archive in RNIBN eText.
    final public static String DL_RNIBN_ARCHIVE = "rnibnEText-archive";
    
    // Download location for the publications to convert in RNIBN eText.
    final public static String DL_RNIBN_PUBLICATIONS_TO_CONVERT = "rnibnEText-publicationToConvert";
    
    // Download location for the converted publications in RNIBN eText.
    final public static String DL_RNIBN_PUBLICATIONS_CONVERTED = "rnibEText-convertedPublications";
    
}
