package main.support;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Observable;

import log.common.CascadingLoggerInterface;

/**
 * Downloads a remote file to a local destination.
 */
public class SDownloadObservable extends Observable implements Runnable {
	
	private                       CascadingLoggerInterface      	log;
	
	private static final int      MAX_BUFFER_SIZE          = 1024;
	
	// definitions of classes download statuses
	public static final int       INITIALIZED              = 0;
	public static final int       DOWNLOADING              = 1;
	public static final int       PAUSED                   = 2;
	public static final int       COMPLETE                 = 3;
	public static final int       CANCELLED                = 4;
	public static final int       ERROR                    = 5;
	
	private URL                   fRemoteURL               = null;              // remote download URL
	private String                fLocalDownloadDirectory  = "";                // local download directory
	private String                fLocalFileName           = null;
	private int                   fSize;                                       // size of download in bytes
	private int                   fDownloaded;                                 // number of bytes downloaded
	private int                   fStatus;                                     // current status of download
	private String                fError                   = "";
	
	/**
	 * @param _logger any _logger instance that knows how to log output
	 */
	public SDownloadObservable(URL remoteURL, String localDownloadDirectory, String localFileName, CascadingLoggerInterface _logger) {
		log = _logger.clone(SDownloadObservable.class);
		
		fRemoteURL               = remoteURL;
		fLocalFileName           = localFileName;
		fLocalDownloadDirectory  = localDownloadDirectory;
		fSize                    = -1;
		fDownloaded              = 0;
		fStatus                  = INITIALIZED;
	}
	
	/**
	 * @return get the progress of a download as a float percentage
	 */
	public float getProgress() {
		// For example, 256 of 1024 bytes gives 25.0.
		return ( float ) fDownloaded / fSize * 100;
	}
	
	/**
	 * @return the downloads current status
	 */
	public int getStatus() {
		return fStatus;
	}
	
	/**
	 * @return the current error String
	 */
	public String getError() {
		return fError;
	}
	
	/**
	 * start the download
	 */
	public void start() {
		// start always begins from zero. It deletes both the finished and the partial file and
		// resets the size and count, while resume keeps them.
		deleteLocalFile();
		fSize         = -1;
		fDownloaded   = 0;
		fStatus       = DOWNLOADING;
		stateChanged();
		download();
	}
	
	/**
	 * pause the download
	 */
	public void pause() {
		// Only the status changes. The loop in run checks it before each read.
		fStatus = PAUSED;
		stateChanged();
	}
	
	/**
	 * resume the download
	 */
	public void resume() {
		fStatus = DOWNLOADING;
		stateChanged();
		download();
	}
	
	/**
	 * Cancel the download
	 */
	public void cancel() {
		// Only the status changes. The loop in run checks it before each read.
		fStatus = CANCELLED;
		stateChanged();
	}
	
	/**
	 * @param error the error string
	 */
	private void error( String error ) {
		fStatus = ERROR;
		fError = error;
		stateChanged();
	}
	
	/**
	 * Start or resume the download
	 */
	private void download() {
		Thread thread = new Thread( this );
		thread.start(  );
	}
	
	/**
	 *
	 * @return the filename of the URL
	 */
	private String getFileNameFromURL( URL url ) {
		String fName = url.getFile(  );
		// Returns the last path segment. getFile includes the query, so "/files/a.zip?x=1" gives
		// "a.zip?x=1".
		return fName.substring( fName.lastIndexOf( '/' ) + 1 );
	}
	
	/**
	 * @return path of local download file
	 */
	private String getLocalPath() {
		String sourcePath = null;
		// Without a local name, the file name is taken from the URL.
		if ( fLocalFileName == null ) {
			sourcePath = fLocalDownloadDirectory + "/" + getFileNameFromURL( fRemoteURL );
		} else {
			sourcePath = fLocalDownloadDirectory + "/" + fLocalFileName;
		}
		return sourcePath;
	}
	
	/**
	 * Renamed incomplete local destination file after completion
	 * @return false on an error
	 */
	private boolean renameLocalPartialFile() {
		// Both names come from getLocalPath, so they differ only by the suffix.
		File fromFile = new File( getLocalPath() + ".partial" );
		File toFile   = new File( getLocalPath() );
		if ( fromFile.exists(  ) ) {
			return fromFile.renameTo( toFile );
		}
		return false;  // file not present, an error
	}
	
	/**
	 * Deletes local destination file and incomplete partial file
	 */
	private void deleteLocalFile() {
		File file = new File( getLocalPath(  ) );
		if ( file.exists(  ) ) {
			if ( !file.delete(  ) ) {
				log.error( "Error deleteing local file:\n" + file.getPath(  ) );
			}
		}
		file = new File( getLocalPath(  ) + ".partial" );
		if ( file.exists(  ) ) {
			if ( !file.delete(  ) ) {
				log.error( "Error deleteing local file:\n" + file.getPath(  ) );
			}
		}
	}
	
	/**
	 * Download file.
	 */
	@Override
	public void run() {
		RandomAccessFile   file         = null;
		InputStream        inputStream  = null;
		
		try {
			// Open connection to URL.
			SHTTPConnector dlConnector  = new SHTTPConnector( fRemoteURL );
			
			// Specify what portion of file to download.
			dlConnector.setRequestProperty( "Range", "bytes=" + fDownloaded + "-" );
			
			// Connect to server.
			dlConnector.connect(  );
			
			// Make sure response code is in the 200 range.
			if ( dlConnector.getResponseCode(  ) / 100 != 2 ) {
				error( "Server response error" );
			}
			
			// Check for valid content length.
			int contentLength = dlConnector.getContentLength(  );
			if ( contentLength < 1 ) {
				error( "Server content error" );
			}
			
			// Set the size for this download if it hasn't been already set.
			if ( fSize == -1 ) {
				fSize = contentLength;
				stateChanged(  );
			}
			
			// Open file and seek to the end of it.
			String  sourcePath  = getLocalPath() + ".partial";
			file  = new RandomAccessFile( sourcePath, "rw" );
			// A resume continues writing at fDownloaded.
			file.seek( fDownloaded );
			
			inputStream = dlConnector.getInputStream(  );
			while ( fStatus == DOWNLOADING && fDownloaded < fSize ) {
				byte[] buffer;
				
				// Size buffer according to how much of the file is left to download.
				if ( fSize - fDownloaded > MAX_BUFFER_SIZE ) {
					buffer = new byte[ MAX_BUFFER_SIZE ];
				} else {
					buffer = new byte[ fSize - fDownloaded ];
				}
				// Read from server into buffer.
				int read = inputStream.read( buffer );
				if ( read == -1 ) {
					break;
				}
				
				// Write buffer to file.
				file.write( buffer, 0, read );
				fDownloaded += read;
				// Observers are called on the download thread after every chunk of at most 1024
				// bytes.
				stateChanged(  );
			}
			
			// Change status to complete if this point was reached because downloading has finished.
			if ( fStatus == DOWNLOADING ) {
				fStatus = COMPLETE;
			}
		} catch ( SHTTPConnectorException ex ) {
			error( "message: " + ex.getMessage(  ) + "\nlog: " + ex.getLogMessage(  ) + "\ncode: " + ex.getResponseCodeString(  ) );
		} catch ( Exception ex ) {
			error( ex.toString(  ) );
		} finally {
			// Close file.
			if ( file != null ) {
				try {
					file.close(  );
				} catch ( Exception ex ) {
					// ignore the exception
				}
			}				
			
			// Close Input stream.
			if ( inputStream != null ) {
				try {
					inputStream.close(  );
				} catch ( Exception ex ) {
					// ignore the exception
				}
			}
			// rename file if download is complete
			if ( fStatus == COMPLETE ) {
				// The rename happens only after the file and the stream are closed.
				if ( !renameLocalPartialFile() ) {
					error( "Partial renaming error" );
				} else {
					stateChanged(  );
				}
			}
		}
	}
	
	/**
	 * Notify observers that this download's status has changed.
	 */
	private void stateChanged() {
		// notifyObservers does nothing unless the changed flag has been set first.
		setChanged(  );
		notifyObservers(  );
	}
	
}
