package main.support;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;

import log.common.CascadingLoggerInterface;

/**
 * Downloads one URL over http or https on a background thread into a file named with a ".partial"
 * suffix, renamed without the suffix once complete. The status is an index into STATUS_ARRAY.
 */
public class SDownload implements Runnable {

    private CascadingLoggerInterface log;
    
  // These are the status names.
    public static String STATUS_NAME_DOWNLOADING = "Downloading";
    public static String STATUS_NAME_PAUSED = "Paused";
    public static String STATUS_NAME_COMPLETE = "Complete";
    public static String STATUS_NAME_CANCELLED = "Cancelled";
    public static String STATUS_NAME_ERROR = "Error";
    /**
     * The order must match the index constants below, because getStatus returns
     * STATUS_ARRAY[fStatus]: DOWNLOADING 0 maps to "Downloading" and ERROR 4 maps to "Error".
     */
    private static final String[] STATUS_ARRAY = {
      STATUS_NAME_DOWNLOADING,
      STATUS_NAME_PAUSED,
      STATUS_NAME_COMPLETE,
      STATUS_NAME_CANCELLED,
      STATUS_NAME_ERROR
    };
  
  // These are the status indexes.
  public static final int DOWNLOADING = 0;
  public static final int PAUSED = 1;
  public static final int COMPLETE = 2;
  public static final int CANCELLED = 3;
  public static final int ERROR = 4;
  
  private static final int MAX_BUFFER_SIZE = 1024;
  
  private URL fRemoteURL;
  private String fLocalDirectory;
  private String fLocalFileName; // file name with the .partial suffix
  private long fSize;
  private long fDownloadedLength;
  private int fStatus;
  
  public SDownload(URL remoteURL, String localDirectory, String localFileName, CascadingLoggerInterface logger) {
      
      log = logger.clone(SDownload.class);
      
    fRemoteURL = remoteURL;
      fLocalDirectory = localDirectory;
    fLocalFileName = localFileName;
      // The suffix is added only once, so both "a.zip" and "a.zip.partial" become "a.zip.partial".
      if (!fLocalFileName.endsWith(".partial")) {
        fLocalFileName = fLocalFileName + ".partial";
      }
    // -1 means the size is not yet known. It is set from the first content length seen and then
    // kept across resumes.
    fSize = -1;
    fDownloadedLength = 0;
  }
  
  /**
   * Sets the resume offset, for example from the length of an existing partial file. The next
   * Range request and the file seek both start there.
   */
  public void setDownloadedLength(long localFileLength) {
      fDownloadedLength = localFileLength;
  }
  
  public String getUrl() {
    return fRemoteURL.toString();
  }
 
  public long getSize() {
    return fSize;
  }
  
  public float getProgress() {
    // For example, 512 of 2048 bytes gives 25.0.
    return ((float) fDownloadedLength / fSize) * 100;
  }

  public String getStatus() {
    return STATUS_ARRAY[fStatus];
  }
  
  /**
   * Start downloading
   */
  public void start() {
    fStatus = DOWNLOADING;
    download ();
  }
  
  /**
   * Pause download
   */
  public void pause() {
    // Only the status changes. The running loop sees it before its next read and stops, which
    // leaves the partial file in place for a resume.
    fStatus = PAUSED;
  }
  
  /**
   * Starts a new thread that requests the bytes from fDownloadedLength onward.
   */
  public void resume() {
    fStatus = DOWNLOADING;
    download ();
  }
      
  /**
   * Stop download
   */
  public void cancel() {
    fStatus = CANCELLED;
  }
  
  /**
   * Mark this download as having an error
   */
  private void error(String errorMessage) {
    fStatus = ERROR;
    log.error(errorMessage);
  }  

  /**
   * Start or resume download
   */
   private void download() {
    // Each start or resume creates a new thread that runs run().
    Thread thread = new Thread(this);
    thread.start();
  }
      
  /**
   * Download file
   */
  public void run() {
    try {
      
      // A 3xx answer replaces fRemoteURL and makes the connect return false, so the loop retries
      // with the new URL, possibly under the other protocol. Any other protocol leaves through
      // break and reaches the error below.
      while (true) {
        String protocol = fRemoteURL.getProtocol();
        if (protocol.equals("http")) {
          SHTTPConnector httpConnector = new SHTTPConnector(fRemoteURL);
          if (!connectHTTP(httpConnector)) {
              continue;
          }
          downloadHTTP(httpConnector);
          return;
        }
        if (protocol.equals("https")) {
            SHTTPSConnector httpsConnector = new SHTTPSConnector(fRemoteURL);
            if (!connectHTTPS(httpsConnector)) {
                continue;
            }
            downloadHTTPS(httpsConnector);
            return;
          }
        break;
      }
      
      error("Protocol not supported for download in URL:\n" + fRemoteURL.toString());
      
    } catch (Exception ex) {
        error("Error in run method:\n" + ex);
  }
    
  }
  
  /**
   * Connect to URL
   */
  private boolean connectHTTP(SHTTPConnector httpConnector) throws SHTTPConnectorException, MalformedURLException{
        
    httpConnector.setFollowRedirects(true);
    // Asks for the bytes from the current offset to the end, for example "bytes=1024-" after 1024
    // bytes.
    httpConnector.setRequestProperty("Range", "bytes=" + fDownloadedLength + "-");
    httpConnector.connect();
      
    // On a redirect (3xx) switch to the new location and report not connected.
    int responseCode = httpConnector.getResponseCode();
    // Integer division groups the codes, for example 301 / 100 == 3.
    if (responseCode / 100 == 3) {
      String locationField = httpConnector.getHeaderField("Location");
      // A Location value that new URL cannot parse throws MalformedURLException, which run reports
      // as an error.
      fRemoteURL = new URL(locationField);
      return false;
    }
      
    return true;
      
  }
  
  // Download file.
  private void downloadHTTP(SHTTPConnector httpConnector) throws SHTTPConnectorException {
  
    RandomAccessFile file = null;
    InputStream stream = null;
        
    // Make sure response code is in the 200 range.
    int responseCode = httpConnector.getResponseCode();
    if (responseCode / 100 != 2) {
    error("Connection response code: " + httpConnector.getResponseCode());
    }
        
    // Check for valid content length.
    int contentLength = httpConnector.getContentLength();
    if (contentLength < 1) {
    error("Content length: " + contentLength);
    }
        
    /*
     * Set the size for this download
     * if it hasn't been already set.
     */
    if (fSize == -1) {
    // On a resume the size is not taken again, so fSize still holds the full length from the first
    // response.
    fSize = contentLength;
    }
      
    try {
    // Open file and seek to download position.
    file = new RandomAccessFile(fLocalDirectory + "/" + fLocalFileName, "rw");
    // Writing continues where the previous run stopped instead of overwriting from the start.
    file.seek(fDownloadedLength);
        
    stream = httpConnector.getInputStream();
    // The loop stops on pause, cancel or error, or once fSize bytes are written.
    while (fStatus == DOWNLOADING && fDownloadedLength < fSize) {
      /*
       * Size buffer according to how much of the
       * file is left to download.
       */
      byte buffer[];
      // The last buffer is cut to the bytes still missing, for example 300 left gives a 300-byte
      // buffer, so no read asks for more than fSize.
      if (fSize - fDownloadedLength > MAX_BUFFER_SIZE) {
      buffer = new byte[MAX_BUFFER_SIZE];
      } else {
      buffer = new byte[(int)(fSize - fDownloadedLength)];
      }
            
      // Read from server into buffer.
      int read = stream.read(buffer);
      if (read == -1)
      break;
            
      // Write buffer to file.
      file.write(buffer, 0, read);
      fDownloadedLength += read;
    }
      
    /*
     * Change status to complete if this point was
     * reached because downloading has finished.
     */
    if (fStatus == DOWNLOADING) {
      // The status is not set when paused or cancelled, so the rename below is skipped in those
      // cases.
      fStatus = COMPLETE;
    }
      
    } catch (SHTTPConnectorException ex) {
    error("message: " + ex.getMessage() + "\nlog: " + ex.getLogMessage() + "\ncode: " + ex.getResponseCodeString());
    } catch (Exception ex) {
    error(ex.toString());
      } finally {
        // Close file.
        if (file != null) {
          try {
            file.close();
            // The rename runs only after the file is closed. For example, dir/a.zip.partial
            // becomes dir/a.zip.
            if (fStatus == SDownload.COMPLETE) {
              String partialFileName = fLocalDirectory + "/" + fLocalFileName;
              String newFileName = partialFileName.replaceAll("\\.partial", "");
              File partialFile = new File(partialFileName);
              File newFile = new File(newFileName);
              if (!partialFile.renameTo(newFile)) {
                error("Can not rename partial file to: " + partialFile.getPath());
              }              
            }
          } catch (Exception e) {}
        }
        
        // Close connection to server.
        if (stream != null)
          try {
            stream.close();
          } catch (Exception e) {}
      }
  }
  
  /**
   * Connect to URL
   */
  private boolean connectHTTPS(SHTTPSConnector httpsConnector) throws SHTTPConnectorException, MalformedURLException{
        
    httpsConnector.setFollowRedirects(true);
    httpsConnector.setRequestProperty("Range", "bytes=" + fDownloadedLength + "-");
    httpsConnector.connect();
      
    // On a redirect (3xx) switch to the new location and report not connected.
    int responseCode = httpsConnector.getResponseCode();
    if (responseCode / 100 == 3) {
      String locationField = httpsConnector.getHeaderField("Location");
      fRemoteURL = new URL(locationField);
      return false;
    }
      
    return true;
      
  }
  
  // Download file.
  private void downloadHTTPS(SHTTPSConnector httpsConnector) throws SHTTPConnectorException {
  
    RandomAccessFile file = null;
    InputStream stream = null;
        
    // Make sure response code is in the 200 range.
    int responseCode = httpsConnector.getResponseCode();
    if (responseCode / 100 != 2) {
    error("Connection response code: " + httpsConnector.getResponseCode());
    }
        
    // Check for valid content length.
    int contentLength = httpsConnector.getContentLength();
    if (contentLength < 1) {
    error("Content length: " + contentLength);
    }
        
    /*
     * Set the size for this download
     * if it hasn't been already set.
     */
    if (fSize == -1) {
    fSize = contentLength;
    }
      
    try {
    // Open file and seek to download position.
    file = new RandomAccessFile(fLocalDirectory + "/" + fLocalFileName, "rw");
    file.seek(fDownloadedLength);
        
    stream = httpsConnector.getInputStream();
    while (fStatus == DOWNLOADING && fDownloadedLength < fSize) {
      /*
       * Size buffer according to how much of the
       * file is left to download.
       */
      byte buffer[];
      if (fSize - fDownloadedLength > MAX_BUFFER_SIZE) {
      buffer = new byte[MAX_BUFFER_SIZE];
      } else {
      buffer = new byte[(int)(fSize - fDownloadedLength)];
      }
            
      // Read from server into buffer.
      int read = stream.read(buffer);
      if (read == -1)
      break;
            
      // Write buffer to file.
      file.write(buffer, 0, read);
      fDownloadedLength += read;
    }
      
    /*
     * Change status to complete if this point was
     * reached because downloading has finished.
     */
    if (fStatus == DOWNLOADING) {
      fStatus = COMPLETE;
    }
      
    } catch (SHTTPConnectorException ex) {
    error("message: " + ex.getMessage() + "\nlog: " + ex.getLogMessage() + "\ncode: " + ex.getResponseCodeString());
    } catch (Exception ex) {
    error(ex.toString());
      } finally {
        // Close file.
        if (file != null) {
          try {
            file.close();
            if (fStatus == SDownload.COMPLETE) {
              String partialFileName = fLocalDirectory + "/" + fLocalFileName;
              String newFileName = partialFileName.replaceAll("\\.partial", "");
              File partialFile = new File(partialFileName);
              File newFile = new File(newFileName);
              if (!partialFile.renameTo(newFile)) {
                error("Can not rename partial file to: " + partialFile.getPath());
              }              
            }
          } catch (Exception e) {}
        }
        
        // Close connection to server.
        if (stream != null)
          try {
            stream.close();
          } catch (Exception e) {}
      }
  }
  
}
