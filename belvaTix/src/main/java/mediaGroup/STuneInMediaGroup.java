package mediaGroup;

import core.TCOperationInterface;
import core.common.TCConfig;
import core.support.TCBundleConfig;
import core.utilities.DirFileUtilities;
import core.utilities.OS;

import extra.model.tree.STreeException;

import briveFen.connections.STFinderUniqueInterface;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import main.hub.SDelayedOperationHub;
import main.hub.STTSControlHub;
import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.SCommandKeyConverter;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SControl;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.SMenuListDynamicInterface;
import main.sit.tasks.ui.STask;
import main.sit.tasks.ui.STaskModalLauncher;
import main.sit.tasks.ui.STaskOperation;
import main.support.SDownloaderInterface;
import main.support.SHTTPConnectorException;
import main.support.SInternetBrowser;

import media.connections.SCombinedCollectionInterface;
import media.connections.SCombinedCollectionItemInterface;
import media.connections.SGarneVikInterface;
import media.connections.SMediaGroupInterface;
import media.connections.STListenerInterface;
import media.opml.SOPMLException;

import mediaGroup.podcast.SPodcastDirectories;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;

import belvaTix.opml.SMetaDataResult;
import belvaTix.opml.SRadioTimeMetaData;
import belvaTix.opml.SRadioTimeOPML;

public class STuneInMediaGroup extends SBaseMediaGroup implements SMediaGroupInterface {

    private Log log;

    private static String RADIOTIME_MAIN_URL_PATH = TCConfig.getConfigurationProperty( "tc.tunein.website.url" ) != null ? TCConfig.getConfigurationProperty( "tc.tunein.website.url" ) : "http://www.radiotime.com/";

    private TCBundleConfig fBundleConfig;

    private SCombinedCollectionInterface fCombinedCollection;

    private SpeechEnableOperation fSpeechEnableOperation;

    public STuneInMediaGroup( TCBundleConfig bundleConfig,
            STListenerInterface tListener,
            STFinderUniqueInterface tFinder ) {
        fBundleConfig = bundleConfig;
        ftListener = tListener;
        ftFinder = tFinder;
        log = LogFactory.getLog( STuneInMediaGroup.class );

        fSpeechEnableOperation = new SpeechEnableOperation();
    }

    @Override
    public String getSourcePath() {
        try{
            String type = (String) fTreeNode.getAttribute( "type" );
            if( type == null ) {
                return null;
            }
            String sourcePath = null;
            if( type.equals( "file" ) ) {
                sourcePath = (String) fTreeNode.getAttribute( "filePath" );

                return sourcePath;
            }
            if( !type.equals( "media" ) ) {
                return null;
            }

            sourcePath = (String) fTreeNode.getAttribute( "urlPath" );

            return sourcePath;
        } catch( STreeException ex )
        {
            log.error( ex );
            return null;
        }

    }

    @Override
    public String[] getInfoMessage() {
        String[] message = new String[3];
        try
        {
            String caption = (String) fTreeNode.getAttribute( "name" );
            if( caption == null )
                caption = "none";
            else
                caption = caption.trim();
            if( caption.contains( " lef" ) )
            {
                caption = caption.replaceAll( "^1h([ ,])", "1 hour$1" );
                caption = caption.replaceAll( "^([0-9]{1,2})h([ ,])", "$1 hours$2" );
                caption = caption.replaceAll( " 1m ", " 1 minute " );
                caption = caption.replaceAll( "^1m ", "1 minute " );
                caption = caption.replaceAll( "([0-9]{1,2})m ", "$1 minutes " );
            }
            if( caption.contains( "(" ) && caption.contains( ")" ) )
            {
                caption = caption.replaceAll( "\\(1h\\)", ", 1 hour" );
                caption = caption.replaceAll( "\\(([0-9]+)h\\)", ", $1 hours" );
                caption = caption.replaceAll( "\\(1m\\)", ", 1 minute" );
                caption = caption.replaceAll( "\\(([0-9]+)m\\)", ", $1 minutes" );
                caption = caption.replaceAll( "\\(1h[\\, ]*([0-9]+)m\\)",
                        ", 1 hour $1 minutes" );
                caption = caption.replaceAll( "\\(([0-9]+)h[\\, ]*([0-9]+)m\\)",
                        ", $1 hours $2 minutes" );
            }
            if( caption.contains( "-" ) )
            {
                caption = caption.replaceAll( "([0-9]{1,2})-([0-9]{1,2})", "$1 - $2" );
            }

            String start = (String) fTreeNode.getAttribute( "start" );
            if( start != null )
            {
                try
                {
                    String[] parts = start.split( "T" );
                    start = parts[1];
                    start = start.replaceAll( "\\:[0-9][0-9]$", "" );
                    if( start.startsWith( "00:" ) ) start = start.replaceAll( "00\\:", "" );
                    caption = start + " " + caption;
                    caption = caption.trim();
                } catch( Exception ex ) {
                    log.error( ex );
                }
            }
            message[1] = caption;

            String tag = (String) fTreeNode.getAttribute( "type" );
            if( tag == null ) {
                message[0] = "internet directory";
            } else {
                if( tag.equals( "file directory" ) ) {
                    tag = "directory";
                } else if( tag.equals( "RadioTime outline directory" ) ) {
                    tag = "internet directory";
                }

                caption = caption.toLowerCase();
                if( caption.endsWith( ".m3u" ) || caption.endsWith( ".pls" ) ) {
                    tag = "play list";
                }
                message[0] = tag;
            }

            String streamType = (String) fTreeNode.getAttribute( "stream_type" );
            if( streamType != null )
            {
                if( streamType.equals( "download" ) )
                {
                    streamType = "stream or download";
                } else if( streamType.equals( "ondemand" ) ) {
                    streamType = "stream on demand";
                } else if( streamType.equals( "live" ) ) {
                    streamType = "live stream";
                }
                message[2] = streamType;
            }
        } catch( STreeException ex ) {
            log.error( ex );
        }

        return message;
    }

    @Override
    public String getBookmarksMode( String sourcePath ) {

        return "none";
    }

    @Override
    public SMenuList getContextMenuList( SControl control, String sourceType ) {
        fUniqueMode = SMenu.getContextMenuMode();

        fCombinedCollection = ftListener.getCombinedCollection();

        STask task;
        if( control.equals( "cpcPlayer" ) ||
                control.equals( "lstBookmarks" ) )
        {
            task = (STask) ftListener;
        } else {
            task = (STask) ftFinder;
        }
        SMenuList mnlContext = new SMenuList( task );

        SMenuItem mniPlay;

        SMenuList mnlPlay = getPlayMenuList( control, sourceType, task );
        if( mnlPlay != null )
        {
            mniPlay = new SMenuItem();
            mniPlay.setCaption( "Play" );
            mnlContext.add( mniPlay );
            mniPlay.setChildMenuList( mnlPlay );
        }

        SMenuList mnlNavigation = getNavigationMenuList( control, sourceType,
                task );
        if( mnlNavigation != null )
        {
            SMenuItem mniNavigation = new SMenuItem();
            mniNavigation.setCaption( "Navigation" );
            mnlContext.add( mniNavigation );
            mniNavigation.setChildMenuList( mnlNavigation );
        }

        SMenuList mnlInformation = getInformationMenuList( control, sourceType,
                task );
        if( mnlInformation != null )
        {
            SMenuItem mniInformation = new SMenuItem();
            mniInformation.setCaption( "Information" );
            mnlContext.add( mniInformation );
            mniInformation.setChildMenuList( mnlInformation );
        }

        SMenuItem mniRadio = new SMenuItem();
        mniRadio.setCaption( "Radio" );
        mniRadio.setChildMenuListDynamic( new RadioMenuList( control,
                sourceType,
                task ) );
        mnlContext.add( mniRadio );

        SMenuItem mniDownload = new SMenuItem();
        mniDownload.setCaption( "Download" );
        mniDownload.setChildMenuListDynamic( new DownloadMenuList( control,
                sourceType,
                task ) );
        mnlContext.add( mniDownload );

        if( OS.isWindows() )
        {
            SMenuItem mniWebsite = new SMenuItem();
            mniWebsite.setCaption( "Web site" );
            mniWebsite.setChildMenuListDynamic( new WebsiteMenuList( control,
                    sourceType,
                    task ) );
            mnlContext.add( mniWebsite );
        }

        if( mnlContext.getSize() > 0 )

            return mnlContext;

        return null;
    }

    private SMenuList getRadioMenuList( SControl control, String sourceType,
            STask task ) {
        String tempGuideId = null;
        if( control.equals( "trcLibrary" ) )
        {
            try
            {
                tempGuideId = (String) ftFinder.getLibraryControl()
                        .getCurrentNode()
                        .getAttribute( "guide_id" );
            } catch (STreeException ex) {
                log.error( ex );
            }
        } else if( fCombinedCollection != null ) {

            tempGuideId = fCombinedCollection.getProperty( "guideId" );
        }
        final String guideId = tempGuideId;

        SMenuList mnlRadio = new SMenuList( task );
        SMenuItem mniOnDemand;

        String username = (String) fBundleConfig.getTempProperty( "username" );
        if( username != null && !username.equals( "" ) )
        {
            SMenuList mnlSchedule = getScheduleMenuList( control,
                    sourceType,
                    task );
            if( mnlSchedule != null )
            {
                SMenuItem mniSchedule = new SMenuItem();
                if( control.equals( "trcLibrary" ) )
                {
                    mniSchedule.setCaption( "Schedule  for the station in focus in the library" );
                } else {
                    mniSchedule.setCaption( "Schedule for the playing station" );
                }
                mnlRadio.add( mniSchedule );
                mniSchedule.setChildMenuList( mnlSchedule );
            }
        }

        mniOnDemand = getOnDemandMenuItem( task, control );
        if( mniOnDemand != null )
        {
            mnlRadio.add( mniOnDemand );
        }

        SMenuItem mniIndex = new SMenuItem();
        mniIndex.setCaption( "Index for all stations" );
        final STask task2 = task;
        mniIndex.addEventListener( new SEventListenerAdapter( mniIndex ) {

            public void activate( SKeyEvent keyEvent ) {
                if( fCombinedCollection == null ) return;

                ftFinder.stationIndex();
                if( task2 instanceof STListenerInterface )
                {
                    // Temporarily disable speech output to achieve similar
                    // output as
                    // when the library receives focus via tabbing.
                    TCTTSHub.setSpeak( false );

                    ftFinder.show();
                    TCTTSHub.setSpeak( true );
                    TCTTSHub.speak( "Library" );
                    ftFinder.infoNode();

                    TCTTSHub.setSpeak( false );
                }

            }
        } );
        mnlRadio.add( mniIndex );

        if( !fUniqueMode )
        {
            String key = "E_Find";
            String description = "Search for radio stations or shows";
            mnlRadio.add( fCMI.getMainMenuItem( description, key, "" ) );
        }

        if( control.equals( "cpcPlayer" ) )
        {
            SRadioTimeMetaData metaData = SRadioTimeMetaData.getInstance();
            SMetaDataResult result = metaData.isLiveStream( guideId, true );
            if( !result.responseValid )
            {
                log.error( result.errorMessage );

                TCTTSHub.speakAlways( "Error retrieving live stream information from TuneIn Radio" );

                return mnlRadio;
            }
            if( result.status == true )
            {
                SMenuItem mniRecommendation = new SMenuItem();
                mniRecommendation.setCaption( "Station recommendations for  the playing station" );

                mniRecommendation.addEventListener( new SEventListenerAdapter( mniRecommendation ) {

                    public void activate( SKeyEvent keyEvent ) {
                        String station = ftListener.getPlayerControlInformation();
                        if( station != null )
                        {
                            ftFinder.stationRecommendation( guideId, station );
                            // Temporarily disable speech output to achieve
                            // similar output as
                            // when the library receives focus via tabbing.
                            TCTTSHub.setSpeak( false );

                            ftFinder.show();
                            TCTTSHub.setSpeak( true );
                            TCTTSHub.speak( "Library" );
                            ftFinder.infoNode();

                            TCTTSHub.setSpeak( false );
                        }
                    }
                } );
                mnlRadio.add( mniRecommendation );
            }
        }

        SMenuList mnlPreset = getPresetMenuList( control,
                sourceType,
                task,
                guideId );
        if( mnlPreset != null )
        {
            mnlRadio.addAll( mnlRadio.getSize(), mnlPreset );
        }

        if( mnlRadio.getSize() > 0 )

            return mnlRadio;

        return null;
    }

    private SMenuList getDownloadMenuList( SControl control, String sourceType,
            STask task ) {


        SMenuList mnlDownload = new SMenuList( task );
        SMenuItem mniDownloadMedia;

        if( !fUniqueMode )
        {
            mniDownloadMedia = getDownloadMediaMenuItem( task, control );
            if( mniDownloadMedia != null )
            {
                mnlDownload.add( mniDownloadMedia );
            }
        }

        SMenuItem mniDownloadManager = new SMenuItem();
        mniDownloadManager.setCaption( "Download Manager" );
        final STask task2 = task;
        mniDownloadManager.addEventListener( new SEventListenerAdapter( mniDownloadManager ) {

            public void activate( SKeyEvent sKeyEvent ) {
                new STaskModalLauncher( new TaskOperation( task2 ) );
            }

            class TaskOperation extends STaskOperation {

                private final STask task;

                TaskOperation( STask task ) {
                    super();
                    this.task = task;
                }

                protected void handleTask() {
                    SInterface sInterface = task.getInterface();
                    if( sInterface == null ) return;

                    SDownloaderInterface downloader = sInterface.getApplication()
                            .getDownloader( task );
                    if( downloader == null ) return;

                    STask downloadManager = downloader.getDownloadManager( sInterface );

                    downloadManager.showModal( task );
                }
            }
        } );

        mnlDownload.add( mniDownloadManager );


        if( mnlDownload.getSize() > 0 )
        {
            return mnlDownload;
        }

        return null;
    }

    private SMenuItem getDownloadMediaMenuItem( STask task, SControl control ) {
        if( !control.equals( "cpcPlayer" ) ) return null;

        SCombinedCollectionInterface combinedCollection = ftListener.getCombinedCollection();
        if( combinedCollection == null ) return null;

        String guideId = combinedCollection.getProperty( "guideId" );
        if( guideId == null ) return null;

        SRadioTimeMetaData metaData = SRadioTimeMetaData.getInstance();

        // We only want to consider for individual episode downloads
        try
        {
            if( !metaData.isObjectType( guideId, "topic", true ) ) return null;
        } catch( Exception ex ) {
            log.error( ex.toString() );
            return null;
        }

        SMetaDataResult result = metaData.getStreamType( guideId, true );
        if( !result.responseValid )
        {
            log.error( result.errorMessage );
            return null;
        }
        if( !result.status )
        {
            log.error( "Error retrieving streamType" );
            return null;
        }
        String streamType = result.text;
        if( streamType == null || !streamType.equals( "download" ) )
        {
            return null;
        }

        String remoteURLPath = getDownloadParameter( "remoteURLPath", task );
        if( remoteURLPath == null || !remoteURLPath.toLowerCase().startsWith( "http://" ) )
        {
            return null;
        }

        final String remoteURLPath2 = remoteURLPath;
        final STask task2 = task;

        SMenuItem mniDownloadMedia = new SMenuItem();

        String keyFunction = "EA_Select";
        String physicalKey = SCommandKeyConverter.getInteractionKeyGesture( keyFunction );
        mniDownloadMedia.setCaption( "Download media in focus.  "
                + physicalKey );

        mniDownloadMedia.addEventListener( new SEventListenerAdapter( mniDownloadMedia ) {

            public void activate( SKeyEvent sKeyEvent ) {
                String collectionName = getDownloadParameter( "collectionName", task2 );
                String itemName = getDownloadParameter( "itemName", task2 );
                String localDirectory = getDownloadParameter( "localDirectory", task2 );
                String localFileName = getDownloadParameter( "localFileName", task2 );

                SDownloaderInterface downloader = task2.getInterface()
                        .getApplication()
                        .getDownloader( task2 );
                if( downloader == null ) return;

                String aURLPath = remoteURLPath2;
                String aLocalDirectoryPath = localDirectory;
                String aLocalFileName = localFileName;
                String aCustomParameters = null;
                String mode = null;

                downloader.addAndStartDownload( collectionName,
                        itemName,
                        aURLPath,
                        aLocalDirectoryPath,
                        aLocalFileName,
                        aCustomParameters,
                        mode );
            }
        } );

        return mniDownloadMedia;
    }

    private SMenuList getWebsiteMenuList( SControl control, String sourceType,
            STask task ) {

        String tempGuideId = null;
        if( control.equals( "trcLibrary" ) )
        {
            try
            {
                tempGuideId = (String) ftFinder.getLibraryControl()
                        .getCurrentNode()
                        .getAttribute( "guide_id" );
            } catch (STreeException ex) {
                log.error( ex );
            }
        } else if( fCombinedCollection != null ) {
            tempGuideId = fCombinedCollection.getProperty( "guideId" );
        }
        final String guideId = tempGuideId;

        SMenuList mnlWebsite = new SMenuList( task );
        SMenuItem mniStationWebsite;

        SMenuItem mniRadioTimeWebsite = new SMenuItem();
        mniRadioTimeWebsite.setCaption( "TuneIn Radio main page" );
        mniRadioTimeWebsite.addEventListener( new SEventListenerAdapter( mniRadioTimeWebsite ) {

            public void activate( SKeyEvent keyEvent ) {
                if( !SInternetBrowser.startBrowser( RADIOTIME_MAIN_URL_PATH ) )
                {
                    log.error( SInternetBrowser.getErrorMessage() );

                    TCTTSHub.speakAlways( "Error, can not start internet browser" );
                }
                SDelayedOperationHub.action( 500,
                        fSpeechEnableOperation,
                        '\u0001',
                        '\u0001',
                        "external",
                        true );
            }
        } );
        mnlWebsite.add( mniRadioTimeWebsite );

        final SRadioTimeMetaData metaData = SRadioTimeMetaData.getInstance();

        SMetaDataResult metadataResult = metaData.isLiveStream( guideId, true );
        boolean responseValid = metadataResult.responseValid;

        if( !responseValid )
        {
            log.error( metadataResult.errorMessage );

            TCTTSHub.speakAlways( "Error retrieving live stream information from TuneIn Radio" );

        }
        if( responseValid && metadataResult.status == true )
        {
            mniStationWebsite = new SMenuItem();
            mniStationWebsite.setCaption( "Station's web site" );

            mniStationWebsite.addEventListener( new SEventListenerAdapter( mniStationWebsite ) {

                public void activate( SKeyEvent keyEvent ) {
                    SMetaDataResult result = metaData.getURL( guideId, true );
                    if( !result.responseValid )
                    {
                        log.error( result.errorMessage );

                        TCTTSHub.speakAlways( "Error retrieving web site information from TuneIn Radio" );

                        return;
                    }

                    if( !result.status )
                    {
                        log.error( "Error retrieving web site information" );

                        TCTTSHub.speakAlways( "Error retrieving web site information from TuneIn Radio" );

                        return;
                    }

                    String websiteLocation = result.text;
                    if( !SInternetBrowser.startBrowser( websiteLocation ) )
                    {
                        log.error( SInternetBrowser.getErrorMessage() );

                        TCTTSHub.speakAlways( "Error, can not start internet browser" );
                    }

                    SDelayedOperationHub.action( 500,
                            fSpeechEnableOperation,
                            '\u0001',
                            '\u0001',
                            "external",
                            true );
                }
            } );
            mnlWebsite.add( mniStationWebsite );

            if( control.equals( "cpcPlayer" ) )
            {
                SMenuItem mniReport = new SMenuItem();
                mniReport.setCaption( "Report problems with the playing station on TuneIn Radio web site" );

                mniReport.addEventListener( new SEventListenerAdapter( mniReport ) {

                    public void activate( SKeyEvent keyEvent ) {
                        SMetaDataResult result = metaData.getReportURL( guideId,
                                true );
                        if( !result.responseValid )
                        {
                            log.error( result.errorMessage );

                            TCTTSHub.speakAlways( "Error retrieving report information from TuneIn Radio" );

                            return;
                        }
                        if( !result.status )
                        {
                            log.error( "Error retrieving report information" );

                            TCTTSHub.speakAlways( "Error retrieving report information from TuneIn Radio" );

                            return;
                        }

                        String reportLocation = result.text;
                        if( !SInternetBrowser.startBrowser( reportLocation ) )
                        {
                            log.error( SInternetBrowser.getErrorMessage() );

                            TCTTSHub.speakAlways( "Error, can not start internet browser" );
                        }

                        SDelayedOperationHub.action( 500,
                                fSpeechEnableOperation,
                                '\u0001',
                                '\u0001',
                                "external",
                                true );
                    }
                } );
                mnlWebsite.add( mniReport );
            }

            if( mnlWebsite.getSize() > 0 )

                return mnlWebsite;

            return null;
        }

        return mnlWebsite;
    }

    private SMenuList getScheduleMenuList( SControl control, String sourceType,
            STask task ) {
        SMenuList mnlSchedule = new SMenuList( task );
        String station = null;
        String guideId = null;
        if( control.equals( "trcLibrary" ) )
        {
            try
            {
                guideId = ftFinder.getLastScheduleGuideId();
                station = ftFinder.getLastScheduleStation();
                if( guideId == null )
                {
                    guideId = (String) ftFinder.getLibraryControl()
                            .getCurrentNode()
                            .getAttribute( "guide_id" );
                    if( guideId == null )
                    {
                        return null;
                    }
                    SRadioTimeMetaData metaData = SRadioTimeMetaData.getInstance();
                    try
                    {
                        if( !metaData.isObjectType( guideId, "station", true ) )
                        {
                            return null;
                        }
                    } catch( Exception ex ) {
                        log.error( ex.toString() );
                        return null;
                    }

                    SMetaDataResult result = metaData.getName( guideId, true );
                    if( !result.responseValid )
                    {
                        log.error( result.errorMessage );
                        return null;
                    }
                    if( !result.status )
                    {
                        log.error( "Error retrieving station information" );
                        return null;
                    }
                    station = result.text;
                }
            } catch (STreeException ex) {
                log.error( ex );
                return null;
            }
        } else {
            SCombinedCollectionInterface combinedCollection = ftListener.getCombinedCollection();
            if( combinedCollection == null )
            {
                return null;
            }
            guideId = combinedCollection.getProperty( "guideId" );
            if( guideId == null )
            {
                return null;
            }
            SRadioTimeMetaData metaData = SRadioTimeMetaData.getInstance();
            // We only want to consider for schedule for stations
            try
            {
                if( !metaData.isObjectType( guideId, "station", true ) )
                {
                    return null;
                }

            } catch( Exception ex ) {
                log.error( ex.toString() );
                return null;
            }

            SMetaDataResult result = metaData.getName( guideId, true );
            if( !result.responseValid )
            {
                log.error( result.errorMessage );
                return null;
            }
            if( !result.status )
            {
                log.error( "Error retrieving station information" );
                return null;
            }
            station = result.text;

        }

        if( station == null )
        {
            return null;
        }

        SRadioTimeMetaData metaData = SRadioTimeMetaData.getInstance();
        SMetaDataResult result = metaData.isScheduleSupported( guideId, true );
        if( !result.responseValid )
        {
            log.error( result.errorMessage );
            return null;
        }
        if( !result.status )
        {
            return null;
        }

        final String station2 = station;

        Calendar calendar = new GregorianCalendar();

        NumberFormat formatter = new DecimalFormat( "00" );
        Locale locale = Locale.ENGLISH;
        final DateFormat captionFormatter = new SimpleDateFormat( "EEEE, dd MMMM",
                locale );

        for( int n = 0; n < 7; n ++ )
        {
            if( fUniqueMode && n == 0 ) continue;

            if( n > 0 ) calendar.add( Calendar.DATE, 1 );

            int year = calendar.get( Calendar.YEAR );
            int month = calendar.get( Calendar.MONTH ) + 1;
            int dayMonth = calendar.get( Calendar.DAY_OF_MONTH );
            final String dateFormat = Integer.toString( year )
                    + formatter.format( month )
                    + formatter.format( dayMonth );
            String caption = captionFormatter.format( calendar.getTime() );
            String relativeDay = "";
            if( n == 0 )
            {
                String keyFunction = "Custom";
                String physicalKey = SCommandKeyConverter.getInteractionKeyGesture( keyFunction );
                caption = "Today, " + caption + ".  " + physicalKey;
                relativeDay = "Today's ";

            } else if( n == 1 ) {
                caption = "Tomorrow, " + caption;
                relativeDay = "Tomorrow's ";
            } else {
                relativeDay = caption;
            }

            SMenuItem mniSchedule = getScheduleMenuItem( task, guideId, station2, dateFormat, caption, relativeDay );
            if( mniSchedule != null )
            {
                mnlSchedule.add( mniSchedule );
            }
        }

        if( mnlSchedule.getSize() == 0 )
        {
            return null;
        }

        return mnlSchedule;
    }

    private SMenuItem getScheduleMenuItem( final STask task,
            final String guideId, final String station,
            final String dateFormat, String caption, final String relativeDay ) {
        SMenuItem mniSchedule = new SMenuItem();
        mniSchedule.setCaption( caption );
        mniSchedule.addEventListener( new SEventListenerAdapter( mniSchedule ) {

            public void activate( SKeyEvent keyEvent ) {
                ftFinder.stationSchedule( guideId, station, dateFormat, relativeDay );
                if( task instanceof STListenerInterface )
                {
                    // Temporarily disable speech output to achieve similar
                    // output as
                    // when the library receives focus via tabbing.
                    TCTTSHub.setSpeak( false );

                    ftFinder.show();
                    TCTTSHub.setSpeak( true );
                    TCTTSHub.speak( "Library" );
                    ftFinder.infoNode();

                    TCTTSHub.setSpeak( false );
                }
            }
        } );

        return mniSchedule;
    }

    private SMenuItem getOnDemandMenuItem( final STask task, SControl control )
    {
        String tempStation = null;
        String tempGuideId = null;
        if( control.equals( "trcLibrary" ) )
        {
            try
            {
                tempGuideId = ftFinder.getLastScheduleGuideId();
                tempStation = ftFinder.getLastScheduleStation();
                if( tempGuideId == null )
                {
                    tempGuideId = (String) ftFinder.getLibraryControl()
                            .getCurrentNode()
                            .getAttribute( "guide_id" );
                    if( tempGuideId == null )
                    {
                        return null;
                    }
                    SRadioTimeMetaData metaData = SRadioTimeMetaData.getInstance();
                    try
                    {
                        if( !metaData.isObjectType( tempGuideId, "station", true ) )
                        {
                            return null;
                        }
                    } catch( Exception ex ) {
                        log.error( ex.toString() );
                        return null;
                    }

                    SMetaDataResult result = metaData.getName( tempGuideId, true );
                    if( !result.responseValid )
                    {
                        log.error( result.errorMessage );
                        return null;
                    }
                    if( !result.status )
                    {
                        log.error( "Error retrieving station information" );
                        return null;
                    }
                    tempStation = result.text;
                }
            } catch (STreeException ex) {
                log.error( ex );
                return null;
            }
        } else {
            SCombinedCollectionInterface combinedCollection = ftListener.getCombinedCollection();
            if( combinedCollection == null )
            {
                return null;
            }
            tempGuideId = combinedCollection.getProperty( "guideId" );
            if( tempGuideId == null )
            {
                return null;
            }
            SRadioTimeMetaData metaData = SRadioTimeMetaData.getInstance();
            // We only want to consider stations
            try
            {
                if( !metaData.isObjectType( tempGuideId, "station", true ) )
                {
                    return null;
                }

            } catch( Exception ex ) {
                log.error( ex.toString() );
                return null;
            }

            SMetaDataResult result = metaData.getName( tempGuideId, true );
            if( !result.responseValid )
            {
                log.error( result.errorMessage );
                return null;
            }
            if( !result.status )
            {
                log.error( "Error retrieving station information" );
                return null;
            }
            tempStation = result.text;

        }

        if( tempStation == null )
        {
            return null;
        }

        final String guideId = tempGuideId;
        final String station = tempStation;

        SRadioTimeMetaData metaData = SRadioTimeMetaData.getInstance();
        SMetaDataResult result = metaData.isOnDemandShowsSupported( guideId,
                true );
        if( !result.responseValid )
        {
            log.error( result.errorMessage );
            return null;
        }
        if( !result.status )
        {
            return null;
        }

        String caption = null;
        if( control.equals( "trcLibrary" ) )
        {
            caption = "On demand   shows for the station in focus in the library";
        } else {
            caption = "On demand shows for the playing station";
        }

        String keyFunction = "E_Custom";
        String physicalKey = SCommandKeyConverter.getInteractionKeyGesture( keyFunction );
        caption = caption + ".  " + physicalKey;

        SMenuItem mniOnDemand = new SMenuItem();
        mniOnDemand.setCaption( caption );
        mniOnDemand.addEventListener( new SEventListenerAdapter( mniOnDemand ) {

            public void activate( SKeyEvent keyEvent ) {
                ftFinder.stationOnDemandShows( guideId, station );
                if( task instanceof STListenerInterface )
                {
                    // Temporarily disable speech output to achieve similar
                    // output as
                    // when the library receives focus via tabbing.
                    TCTTSHub.setSpeak( false );

                    ftFinder.show();
                    TCTTSHub.setSpeak( true );
                    TCTTSHub.speak( "Library" );
                    ftFinder.infoNode();

                    TCTTSHub.setSpeak( false );
                }
            }
        } );

        return mniOnDemand;
    }

    private SMenuList getPresetMenuList( SControl control, String sourceType,
            STask task, String guideId ) {
        SMenuList mnlPreset = new SMenuList( task );
        SMenuItem mniAddPreset, mniRemovePreset;

        if( control.equals( "cpcPlayer" ) )
        {
            if( fCombinedCollection == null )
                return null;

            final String presetId = getPresetId( guideId, true );

            if( presetId == null || presetId.equals( "" ) )
            {
                return null;
            }

            final boolean isPresetFlag = isPreset( guideId, true );

            if( !isPresetFlag )
            {
                mniAddPreset = new SMenuItem();

                mniAddPreset.setCaption( "Preset - add to favourites" );

                mniAddPreset.addEventListener( new SEventListenerAdapter( mniAddPreset ) {

                    public void activate( SKeyEvent sKeyEvent ) {
                        if( setPreset( "add", presetId ) )
                        {
                            SRadioTimeMetaData.getInstance().resetCache();
                        }
                    }
                } );
                mnlPreset.add( mniAddPreset );
            }
            if( isPresetFlag )
            {
                mniRemovePreset = new SMenuItem();

                mniRemovePreset.setCaption( "Preset - remove from favourites" );

                mniRemovePreset.addEventListener( new SEventListenerAdapter( mniRemovePreset ) {

                    public void activate( SKeyEvent sKeyEvent ) {
                        if( setPreset( "remove", presetId ) )
                        {
                            SRadioTimeMetaData.getInstance().resetCache();

                            TCTTSHub.setSpeak( false );

                            ftFinder.upTreeLevel();

                            TCTTSHub.setSpeak( true );
                        }
                    }
                } );
                mnlPreset.add( mniRemovePreset );
            }
        }
        if( control.equals( "trcLibrary" ) )
        {
            String tempPresetId = getPresetId( guideId, true );

            if( tempPresetId == null || tempPresetId.equals( "" ) )
            {
                return null;
            }

            final String presetId = tempPresetId;

            final boolean isPresetFlag = isPreset( guideId, true );

            if( !isPresetFlag )
            {
                mniAddPreset = new SMenuItem();

                mniAddPreset.setCaption( "Preset - add to favourites" );

                mniAddPreset.addEventListener( new SEventListenerAdapter( mniAddPreset ) {

                    public void activate( SKeyEvent sKeyEvent ) {
                        if( setPreset( "add", presetId ) )
                        {
                            SRadioTimeMetaData.getInstance().resetCache();
                        }
                    }
                } );
                mnlPreset.add( mniAddPreset );
            }
            if( isPresetFlag )
            {
                mniRemovePreset = new SMenuItem();

                mniRemovePreset.setCaption( "Preset - remove from favourites" );

                mniRemovePreset.addEventListener( new SEventListenerAdapter( mniRemovePreset ) {

                    public void activate( SKeyEvent sKeyEvent ) {
                        if( setPreset( "remove", presetId ) )
                        {
                            SRadioTimeMetaData.getInstance().resetCache();

                            TCTTSHub.setSpeak( false );

                            ftFinder.upTreeLevel();

                            TCTTSHub.setSpeak( true );
                        }
                    }
                } );
                mnlPreset.add( mniRemovePreset );
            }
        }

        if( mnlPreset.getSize() == 0 ) return null;

        return mnlPreset;
    }

    private String getPresetId( String guideId, boolean speak ) {
        if( guideId == null ) return null;

        SRadioTimeMetaData metaData = SRadioTimeMetaData.getInstance();
        SMetaDataResult result = metaData.getPresetID( guideId, speak );
        if( !result.responseValid )
        {
            log.error( result.errorMessage );
            return null;
        }
        if( result.status )
        {
            return result.text;
        }

        return null;
    }

    private boolean isPreset( String guideID, boolean speak ) {
        if( guideID == null )
        {
            return false;
        }

        SRadioTimeMetaData metaData = SRadioTimeMetaData.getInstance();

        SMetaDataResult result = metaData.isPreset( guideID, speak );
        if( !result.responseValid )
        {
            log.error( result.errorMessage );

            TCTTSHub.speakAlways( "Error retrieving preset information from TuneIn Radio" );

            return false;
        }
        if( result.status == true )
            return true;
        return false;
    }

    private boolean setPreset( String mode, String presetId ) {
        if( presetId == null )
        {
            return false;
        }

        TCTTSHub.setSpeak( true );

        String opmlBaseDirectory = (String) fBundleConfig.getTempProperty( "opmlBaseDirectory" );
        String partnerId = (String) fBundleConfig.getTempProperty( "partnerId" );
        String username = (String) fBundleConfig.getTempProperty( "username" );
        String password = (String) fBundleConfig.getTempProperty( "password" );
        if( username == null || username.equals( "" ) || password == null ||
                password.equals( "" ) )
        {
            TCTTSHub.speak( "Operation can not be performed because username and password are not specified" );
            return false;
        }

        // Credentials are passed as query parameters and must be URL encoded
        String encodedUsername = username;
        String encodedPassword = password;
        try
        {
            encodedUsername = URLEncoder.encode( username, "UTF-8" );
            encodedPassword = URLEncoder.encode( password, "UTF-8" );
        } catch( UnsupportedEncodingException ex ) {
            log.error( ex.toString() );
        }

        String opmlSourcePath = null;

        if( mode.equals( "add" ) )
        {
            opmlSourcePath = opmlBaseDirectory + "/Preset.ashx?c=add" + "&id="
                    + presetId + "&partnerId=" + partnerId + "&username="
                    + encodedUsername + "&password=" + encodedPassword;
        } else {
            opmlSourcePath = opmlBaseDirectory + "/Preset.ashx?c=remove"
                    + "&id=" + presetId + "&partnerId=" + partnerId
                    + "&username=" + encodedUsername + "&password=" + encodedPassword;
        }

        try
        {
            String opmlSecureSourcePath = opmlSourcePath.replaceAll( "^http://", "https://" );
            SRadioTimeOPML preset = new SRadioTimeOPML( opmlSecureSourcePath, true, true );

            if( !preset.isOK() )
            {
                log.error( "Server error - Preset:\nStatus: "
                        + preset.getStatus() + "\nFault: "
                        + preset.getFault() );

                TCTTSHub.speakAlways( "Server error detected" );

                return false;
            }

            if( mode.equals( "add" ) )
            {
                TCTTSHub.speakAlways( "Preset added" );
            } else {
                TCTTSHub.speakAlways( "Preset removed" );
            }

            return true;
        } catch( SOPMLException ex ) {
            log.error( ex.toString() );

            TCTTSHub.speakAlways( "Communication or server error detected" );

        } catch( SHTTPConnectorException ex ) {
            log.error( ex.toString() + "\n" + ex.getLogMessage() + "\n"
                    + ex.getResponseCodeString() );

            TCTTSHub.speakAlways( "Communication or server error detected" );

        }

        return false;
    }

    private SMenuList getNavigationMenuList( SControl control,
            String sourceType, STask task ) {
        SMenuList mnlNavigation = new SMenuList( task );

        if( !fUniqueMode )
        {
            String key = "Navigation";
            String description = "Move to Favourites in the library";
            mnlNavigation.add( fCMI.getMainMenuItem( description, key, control ) );
        }

        if( control.equals( "cpcPlayer" ) )
        {
            SMenuList mnlPlayerNavigation = getPlayerNavigationMenuList( control,
                    sourceType,
                    task );
            if( mnlPlayerNavigation != null )
            {
                SMenuItem mniPlayerNavigation = new SMenuItem();

                mniPlayerNavigation.setCaption( "Player Navigation" );
                mnlNavigation.add( mniPlayerNavigation );
                mniPlayerNavigation.setChildMenuList( mnlPlayerNavigation );
            }
        } else if( control.equals( "trcLibrary" ) ) {
            SMenuList mnlLibraryNavigation = getLibraryNavigationMenuList( control,
                    sourceType,
                    task );
            if( mnlLibraryNavigation != null )
            {
                SMenuItem mniLibraryNavigation = new SMenuItem();

                mniLibraryNavigation.setCaption( "Library Navigation" );
                mnlNavigation.add( mniLibraryNavigation );
                mniLibraryNavigation.setChildMenuList( mnlLibraryNavigation );
            }
        }

        if( mnlNavigation.getSize() > 0 )

            return mnlNavigation;

        return null;
    }

    private SMenuList getPlayerHomeEndNavigationMenuList( SControl control,
            String sourceType, STask task ) {
        if( fUniqueMode )
            return null;

        SMenuList mnlPlayerHomeEndNavigation = new SMenuList( task );

        if( control.equals( "cpcPlayer" ) &&
                ftListener.getCombinedCollectionSize() > 1 )
        {
            String key = "Home";
            String description = "Move to first radio stream in collection";
            mnlPlayerHomeEndNavigation.add( fCMI.getMainMenuItem( description, key, control ) );

            key = "End";
            description = "Move to last radio stream in collection";
            mnlPlayerHomeEndNavigation.add( fCMI.getMainMenuItem( description, key, control ) );
        }

        if( mnlPlayerHomeEndNavigation.getSize() > 0 )

            return mnlPlayerHomeEndNavigation;

        return null;
    }

    private SMenuList getPlayerNavigationMenuList( SControl control,
            String sourceType, STask task ) {
        if( fUniqueMode )
            return null;

        SMenuList mnlPlayerNavigation = new SMenuList( task );

        SMenuList mnlPlayerHomeEndNavigation = getPlayerHomeEndNavigationMenuList( control,
                sourceType,
                task );
        if( mnlPlayerHomeEndNavigation != null )
        {
            mnlPlayerNavigation.addAll( 0, mnlPlayerHomeEndNavigation );
        }

        if( control.equals( "cpcPlayer" ) &&
                ftListener.getCombinedCollectionSize() > 1 )
        {
            String key = "Up";
            String description = "Move to previous stream";
            mnlPlayerNavigation.add( fCMI.getMainMenuItem( description, key, control ) );
            key = "Down";
            description = "Move to next stream";
            mnlPlayerNavigation.add( fCMI.getMainMenuItem( description, key, control ) );
        }

        if( mnlPlayerNavigation.getSize() > 0 )

            return mnlPlayerNavigation;

        return null;
    }

    protected SMenuList getLibraryHomeEndNavigationMenuList( SControl control,
            String sourceType, STask task ) {
        if( fUniqueMode )
            return null;

        SMenuList mnlLibraryHomeEndNavigation = new SMenuList( task );

        if( control.equals( "trcLibrary" ) )
        {
            String key = "Home";
            String description = "Move to the first directory or file within the same directory level";
            mnlLibraryHomeEndNavigation.add( fCMI.getMainMenuItem( description, key, control ) );

            key = "End";
            description = "Move to the last directory or file within the same directory level";
            mnlLibraryHomeEndNavigation.add( fCMI.getMainMenuItem( description, key, control ) );
        }

        if( mnlLibraryHomeEndNavigation.getSize() > 0 )

            return mnlLibraryHomeEndNavigation;

        return null;
    }

    protected SMenuList getLibraryNavigationMenuList( SControl control,
            String sourceType, STask task ) {
        if( fUniqueMode )
            return null;

        SMenuList mnlLibraryNavigation = new SMenuList( task );

        SMenuList mnlLibraryHomeEndNavigation = getLibraryHomeEndNavigationMenuList( control,
                sourceType,
                task );
        if( mnlLibraryHomeEndNavigation != null )
        {
            mnlLibraryNavigation.addAll( 0, mnlLibraryHomeEndNavigation );
        }

        if( control.equals( "trcLibrary" ) )
        {
            String key = "Up";
            String description = "Move up within a directory level by the selected navigation unit";
            mnlLibraryNavigation.add( fCMI.getMainMenuItem( description, key, control ) );

            key = "Down";
            description = "Move down within a directory level by the selected navigation unit";
            mnlLibraryNavigation.add( fCMI.getMainMenuItem( description, key, control ) );

            key = "Left";
            description = "Move one level towards the root.  The cursor is positioned on the parent directory";
            mnlLibraryNavigation.add( fCMI.getMainMenuItem( description, key, control ) );

            key = "Right";
            description = "Move one level away from the root.  The cursor is positioned on the first child directory or file";
            mnlLibraryNavigation.add( fCMI.getMainMenuItem( description, key, control ) );

            key = "E_Left";
            description = "Select the previous navigation unit available";
            mnlLibraryNavigation.add( fCMI.getMainMenuItem( description, key, control ) );

            key = "E_Right";
            description = "Select the next navigation unit available";
            mnlLibraryNavigation.add( fCMI.getMainMenuItem( description, key, control ) );
        }

        return mnlLibraryNavigation;
    }

    private SMenuList getInformationMenuList( SControl control,
            String sourceType, STask task ) {
        if( fUniqueMode )
            return null;

        SMenuList mnlInformation = new SMenuList( task );

        if( control.equals( "cpcPlayer" ) )
        {
            String key = "Info";
            String description = "Station";
            mnlInformation.add( fCMI.getMainMenuItem( description,
                    key,
                    control ) );

            key = "A_Info";
            description = "Stream information";
            mnlInformation.add( fCMI.getMainMenuItem( description,
                    key,
                    control ) );

            key = "E_Info";
            description = "Timing";
            mnlInformation.add( fCMI.getMainMenuItem( description,
                    key,
                    control ) );

            key = "EA_Info";
            description = "Format";
            mnlInformation.add( fCMI.getMainMenuItem( description,
                    key,
                    control ) );
        }

        if( mnlInformation.getSize() > 0 )

            return mnlInformation;

        return null;
    }

    @Override
    public void infoSecond() {
        SGarneVikInterface garneVik = ftListener.getGarneVik();
        if( garneVik == null )
        {
            return;
        }

        String media1 = garneVik.getInfo( "media" );
        if( media1 == null )
        {
            TCTTSHub.speakAlways( "This feature is only available after starting to play the media" );

            return;
        }
        TCTTSHub.speakAlways( media1 );
        STTSControlHub.setLastMessage( media1 );
    }

    @Override
    public void infoThird() {
        SGarneVikInterface garneVik = ftListener.getGarneVik();
        if( garneVik == null )
        {
            return;
        }

        String timing = garneVik.getInfo( "timing" );
        if( timing == null )
        {
            TCTTSHub.speakAlways( "This feature is only available after starting to play the media" );

            return;
        }
        TCTTSHub.speakAlways( timing );
        STTSControlHub.setLastMessage( timing );
    }

    @Override
    public void infoFourth() {
        SCombinedCollectionInterface combinedCollection = ftListener.getCombinedCollection();
        if( combinedCollection == null )
        {
            return;
        }

        SCombinedCollectionItemInterface combinedCollectionItem = combinedCollection.getSelectedItem();
        if( combinedCollectionItem != null )
        {
            String message = combinedCollectionItem.getName();
            if( message != null )
            {
                TCTTSHub.speakAlways( message );
                STTSControlHub.setLastMessage( message );
            }
        }
    }

    @Override
    public String getDownloadParameter( String identifier, STask task ) {
        if( task instanceof STListenerInterface )
        {
            if( identifier.equals( "supported" ) )
            {
                return "true";
            }
            if( identifier.equals( "localDirectory" ) )
            {
                SPodcastDirectories podcastDirectories = new SPodcastDirectories( fBundleConfig );
                return podcastDirectories.getLocalDownloadFolder();
            }

            SGarneVikInterface garneVik = ftListener.getGarneVik();
            if( garneVik != null )
            {
                if( identifier.equals( "collectionName" ) )
                {
                    SCombinedCollectionInterface combinedCollection = ftListener.getCombinedCollection();
                    if( combinedCollection == null )
                    {
                        return null;
                    }
                    String guideId = combinedCollection.getProperty( "guideId" );
                    if( guideId == null )
                    {
                        return null;
                    }

                    SRadioTimeMetaData metaData = SRadioTimeMetaData.getInstance();
                    // We only want to consider for individual episode
                    // downloads
                    try
                    {
                        if( !metaData.isObjectType( guideId, "topic", true ) )
                        {
                            return null;
                        }
                    } catch( Exception ex ) {
                        log.error( ex.toString() );
                        return null;
                    }

                    SMetaDataResult result = metaData.getShowTitle( guideId,
                            true );
                    if( !result.responseValid )
                    {
                        log.error( result.errorMessage );
                        return null;
                    }

                    if( !result.status )
                    {
                        log.error( "Error retrieving showTitle" );
                        return null;
                    }

                    String showTitle = result.text;
                    if( showTitle == null || showTitle.equals( "" ) )
                    {
                        return null;
                    }

                    return showTitle;
                }

                SCombinedCollectionInterface combinedCollection = garneVik.getCombinedCollection();
                if( combinedCollection != null )
                {
                    SCombinedCollectionItemInterface combinedCollectionItem = combinedCollection.getSelectedItem();
                    if( combinedCollectionItem != null )
                    {
                        if( identifier.equals( "remoteURLPath" ) )
                        {
                            String remoteURLPath = combinedCollectionItem.getClipAudioSourcePath();
                            remoteURLPath = remoteURLPath.replaceAll( "^[a-z0-9]+#",
                                    "" );
                            return remoteURLPath;
                        }
                        if( identifier.equals( "itemName" ) )
                        {
                            return combinedCollectionItem.getName();
                        }
                        if( identifier.equals( "localFileName" ) )
                        {
                            String remoteURLPath = getDownloadParameter( "remoteURLPath",
                                    task );
                            String fileName = null;
                            try
                            {
                                fileName = new URL( remoteURLPath ).getFile();
                            } catch( MalformedURLException e ) {}

                            if( isFileNameWithExtension( fileName ) )
                            {
                                return null;
                            }

                            fileName = combinedCollection.getName();
                            fileName = DirFileUtilities.cleanFormatStringForFileName( fileName,
                                    true );
                            fileName += ".mp3";

                            return fileName;
                        }
                    }
                }
            }
        } else if( task instanceof STFinderUniqueInterface ) {
            if( identifier.equals( "supported" ) )
            {
                return "true";
            }

            if( identifier.equals( "collectionDownloadSupported" ) )
            {
                return "You can only download  individual podcast episode from the player";
            }
        }

        return null;
    }

    private boolean isFileNameWithExtension( String fileName ) {
        if( fileName == null )
            return false;

        int matchIndex = fileName.indexOf( ".", fileName.length() - 5 );
        if( matchIndex < 0 )
            return false;

        return true;
    }

    @Override
    public String getProperty( String key ) {
        if( key == null ) return null;

        if( key.equals( "tcLoad" ) ) return "player";
        if( key.equals( "userMedia" ) ) return "/Index/Favorites";

        return null;
    }

    private class RadioMenuList implements SMenuListDynamicInterface {

        private STask fTask;

        private SControl fControl;

        private String fSourceType;

        public RadioMenuList( SControl control, String sourceType,
                STask task ) {
            fTask = task;
            fControl = control;
            fSourceType = sourceType;
        }

        public SMenuList getMenuList() {
            return getRadioMenuList( fControl, fSourceType, fTask );
        }
    }

    private class DownloadMenuList implements SMenuListDynamicInterface {

        private STask fTask;

        private SControl fControl;

        private String fSourceType;

        public DownloadMenuList( SControl control, String sourceType,
                STask task ) {
            fTask = task;
            fControl = control;
            fSourceType = sourceType;
        }

        public SMenuList getMenuList() {
            return getDownloadMenuList( fControl, fSourceType, fTask );
        }
    }

    private class WebsiteMenuList implements SMenuListDynamicInterface {

        private STask fTask;

        private SControl fControl;

        private String fSourceType;

        public WebsiteMenuList( SControl control, String sourceType,
                STask task ) {
            fTask = task;
            fControl = control;
            fSourceType = sourceType;
        }

        public SMenuList getMenuList() {
            return getWebsiteMenuList( fControl, fSourceType, fTask );
        }
    }

    public static class SpeechEnableOperation implements TCOperationInterface {

        public boolean action() {
            TCTTSHub.setSpeak( true );
            return true;
        }

    }
}
