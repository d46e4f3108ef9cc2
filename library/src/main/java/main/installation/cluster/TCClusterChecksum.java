/*
 * Writes and checks CRC32 signatures for every file under a cluster directory.
 * calculateClusterFilesChecksum collects "relative path=CRC" lines in a StringBuilder and saves
 * them to config/cluster_signature.properties inside that directory. verifyClusterFilesChecksum
 * loads that file and compares each file's fresh CRC against the stored value. Both hand the tree
 * to the DirectoryProcessing walker, which was built with this object as its callback, so the
 * per-file work is done in processFile. The mode flag, builder, loaded properties, cluster name
 * and result flag are instance state that the public method sets before the walk, so one instance
 * should run one pass at a time.
 */
package main.installation.cluster;

import core.utilities.DirFileUtilities;
import core.utilities.DirectoryProcessing;
import core.utilities.FileProcessingInterface;
import core.utilities.StackTrace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.zip.CRC32;

import log.common.CascadingLoggerInterface;
import log.common.SimpleLogger;

public class TCClusterChecksum implements FileProcessingInterface {
	// PRIVATE INSTANCE VARIABLES ////////////////////////////////////////////////////////////////
	private CascadingLoggerInterface log;
	private DirectoryProcessing fDirectoryProcessing;	
	private CRC32 fCRCMaker;
	private boolean fVerifyMode;
	private StringBuilder fSB;
	private Properties fChecksumProps;
	/**
	 * Last path segment of the cluster directory; getClusterFileRelativePath splits on it to turn
	 * absolute paths into property keys.
	 */
	private String fCurrentClusterIdentifier;
	/**
	 * Starts true on each verify pass and is cleared by the first missing or mismatched entry; it
	 * is the value verify returns.
	 */
	private boolean fClusterChecksumVerified;


	// TEST HARNESS //////////////////////////////////////////////////////////////////////////////	
	public static void main(String[] args) {
		CascadingLoggerInterface logger = new SimpleLogger(TCClusterChecksum.class, 2);
		try {
			
			TCClusterChecksum cm = new TCClusterChecksum(logger);

			String clusterDir = "C:/TC/tcf/profile/MediaSuite/app/lastFM";
			
			logger.notify("Starting...");
		
			boolean result;
			
			// Calculation runs first, so the verify below compares against signatures just written
			// from the same tree.
			result = cm.calculateClusterFilesChecksum(clusterDir);
			logger.notify("Cluster checksum calculated: " + result);
			
			result = cm.verifyClusterFilesChecksum(clusterDir);			
			logger.notify("Cluster checksum verified: " + result);

			logger.notify("Complete");
		} 
		catch (Exception ex) {
			logger.error(StackTrace.stackToString(ex));
		} 
	}

	
	// CONSTRUCTOR ///////////////////////////////////////////////////////////////////////////////
	public TCClusterChecksum(CascadingLoggerInterface logger) {
		this.log = logger.clone(getClass());
		
		fDirectoryProcessing = new DirectoryProcessing(this);
		fCRCMaker = new CRC32();
	}
	
	
	// PUBLIC METHODS /////////////////////////////////////////////////////////////////////////////
	public boolean calculateClusterFilesChecksum(String clusterDir) {
		try {
			this.fCurrentClusterIdentifier = new File(clusterDir).getName();
			
			fVerifyMode = false;
			
			// A fresh builder per call, so a second calculation does not carry lines from the
			// first.
			fSB = new StringBuilder();
			fSB.append("# Cluster files CRC32 signatures\n\n");
			
			fDirectoryProcessing.processDirectory(new File(clusterDir));
			
			fSB.append("\n");
			
			DirFileUtilities.stringToFile(clusterDir + "/config/" + "cluster_signature.properties", fSB.toString());
			
			return true;
		}
		catch(Exception ex) {
			log.error("Error in calculateClusterFilesChecksum method:\n" + ex);			
		}
		return false;
	}
	
	public boolean verifyClusterFilesChecksum(String clusterDir) {
		
		try {
			this.fCurrentClusterIdentifier = new File(clusterDir).getName();
			
			fVerifyMode = true;
			// Reset here because processFile only ever sets it to false.
			fClusterChecksumVerified = true;
			
			FileInputStream fis = null;
			try {
				File propertiesFile = new File(clusterDir + "/config/" + "cluster_signature.properties");
				fis = new FileInputStream(propertiesFile);
				fChecksumProps = new Properties();
				fChecksumProps.load(fis);
			}
			finally {
				if(fis != null) { fis.close(); }
			}
			
			if(fChecksumProps != null) {
				fDirectoryProcessing.processDirectory(new File(clusterDir));
			}
			else {
				log.error("Error in verifyClusterFilesChecksum method: checksum properties null");
				return false;
			}
			
			return fClusterChecksumVerified;
		}
		catch(Exception ex) {
			log.error("Error in verifyClusterFilesChecksum method:\n" + ex);			
		}
		return false;
	}


	// IMPLEMENTED INTERFACE METHODS ///////////////////////////////////////////////////////////////
	@Override
	public boolean processFile(File file) throws IOException {
		String fileName = file.getName();
		// The signature file is skipped in both modes; calculation rewrites it, so its own CRC
		// could never match a stored entry.
		if(fileName.equals("cluster_signature.properties")) { return true; }
		
		long crc = calculateCRC32(file);
		
		String key = getClusterFileRelativePath(file);
		
		if(fVerifyMode == false) {
			// CRC32.getValue is unsigned 32-bit held in a long, so the value is written as a
			// non-negative decimal such as "/config/a.xml=123456"; verify compares it in the same
			// String.valueOf form.
			fSB.append(key + "=" + String.valueOf(crc) + "\n");			
		}
		else {
			// A file that is on disk but absent from the properties gives null here and fails the
			// pass.
			String checksum = (String) fChecksumProps.get(key);
			
			if(checksum == null) {
				log.error("Checksum for file: " + file.getAbsolutePath() + " not found");
				fClusterChecksumVerified = false;
				return false;
			}
			else if(checksum.equals(String.valueOf(crc)) == false) {
				log.error("Checksum for file: " + file.getAbsolutePath() + " not matched");
				fClusterChecksumVerified = false;
				return false;				
			}
		}
		
		return true;
	}
	
	
	// PRIVATE HELPER METHODS ////////////////////////////////////////////////////////////////////
	private long calculateCRC32(File file) throws IOException {
		FileInputStream fis = null;		
		try {
			// One CRC32 object is shared by all files, so it must be reset before each file or
			// earlier content would feed into this value.
			fCRCMaker.reset();
			fis = new FileInputStream(file);
			byte [] buffer = new byte[18]; 
			int bytesRead;
			while((bytesRead = fis.read(buffer)) != -1) {
				// Only bytesRead bytes are fed in, so a short final read adds no stale buffer
				// bytes.
				fCRCMaker.update(buffer, 0, bytesRead);
			}
			return fCRCMaker.getValue();
		}
		finally {
			if(fis != null) { fis.close(); }
		}
	}
	
	/**
	 * Example: for cluster "lastFM", C:\TC\tcf\profile\MediaSuite\app\lastFM\config\a.xml becomes
	 * C:/TC/tcf/profile/MediaSuite/app/lastFM/config/a.xml. Splitting on "/lastFM/" gives the
	 * prefix and "config/a.xml", and "/config/a.xml" is returned. Swapping backslashes first makes
	 * keys the same whichever separator the platform uses.
	 */
	private String getClusterFileRelativePath(File file) throws IOException {
		String path = file.getAbsolutePath();
		path = path.replaceAll("\\\\", "/");
		
		String[] parts = path.split("/" + fCurrentClusterIdentifier + "/");
			
		return "/" + parts[parts.length-1];
	}
}
