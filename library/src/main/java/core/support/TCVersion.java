package core.support;

import core.common.TCConfigProduct;
import core.utilities.VersionComparator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
	Provides remote update information
 *
 */
public class TCVersion {

	/**
	 * When true, the remote "available" check is skipped and fRemoteUpdateInformationAvailable
	 * keeps whatever value it already had.
	 */
	private static final boolean BYPASS_REMOTE_UPDATE_INFORMATION_AVAILABLE = false;

	/// ------------------------------------
	/// singleton variables
	// ------------------------------------
	private static TCVersion fVersion = null;
	private final static String VERSION_FILE_NAME = "product_version.properties";
	private final static String UPGRADE_FILE_NAME = "upgrade.properties";
	
	/// ------------------------------------
	/// instance variables
	// ------------------------------------
	private Properties fRemoteVersionProperties;
	private Properties fUpgradeProperties;
	private String fUpdateMessage = "";
	private boolean fUpdateCheckedFlag = false;
	private boolean fRemoteUpdateInformationAvailable = false;
	/**
	 * Stays "0.0" until isUpdateAvailable reads a milestone, so isNewInstallationRequired compares
	 * against "0.0" if no check has run yet.
	 */
	private String fTCRemoteMilestoneVersion = "0.0";
	private boolean fRemoteAPIChangesVersion = false;
	private boolean fRemoteMinorChangesVersion = false;
	private String fProductNews = "";
    
    /**
     * Lazily creates the single shared instance. The method is synchronized so two threads cannot
     * both create it.
     */
    public static synchronized TCVersion getInstance() {
        if (fVersion==null) {
        	fVersion = new TCVersion();
        }
        return fVersion;
    }

    private TCVersion() {
	}

	/**
	 * Loads the remote properties file from the network to memory
	 * 
     * @param remoteVersionURLPath the network location of the remove version file
     */
	private void loadRemoteVersionProperties(String remoteVersionURLPath) throws TCVersionException {

		// A fresh set on every call means that after a failed load, lookups find no values rather
		// than values left over from an earlier check.
		fRemoteVersionProperties = new Properties();
		
		String remoteVersionFilePath = remoteVersionURLPath + "/" + VERSION_FILE_NAME;
		
		java.net.URL remoteVersionURL = null;
		try {
			remoteVersionURL = new java.net.URL(remoteVersionFilePath);
		}
		catch (java.net.MalformedURLException ex) {
			throw new TCVersionException(ex.toString());
		}
		
        
		java.io.InputStream inputStream = null;
		
		try {
			inputStream = getInputStreamFromURL(remoteVersionURL);

			if (inputStream==null)
				throw (new TCVersionException("Remote version file stream is null"));

			fRemoteVersionProperties.load(inputStream);
		}
		catch (IOException ex) {
			throw new TCVersionException(ex.toString());
		}
		finally {
			try {
				if (inputStream != null)
					inputStream.close();
			}
			catch (IOException e){
			}
		}
			
	}

	/**
	 * Loads the upgrade properties file from persistent memory
	 * 
     * @param updateDirectory the local directory where the update properties file resides
     * @return returns false if the properties file is not found (initial run or it has been deleted)
	 */
	public boolean loadUpgradeProperties(String updateDirectory) throws TCVersionException {

		// The set is replaced before the existence check, so a missing file leaves it empty and
		// drops any values loaded earlier.
		fUpgradeProperties = new Properties();
		
		String upgradeFilePath = updateDirectory + "/" + UPGRADE_FILE_NAME;
		File upgradeFile = new File(upgradeFilePath);
		if (!upgradeFile.exists())
			return false;
		java.io.FileInputStream inputStream = null;
		
		try {
			inputStream = new java.io.FileInputStream(upgradeFilePath);
			fUpgradeProperties.load(inputStream);
		}
		catch (IOException ex) {
			throw new TCVersionException(ex.toString());
		}
		finally {
			try {
				if (inputStream != null)
					inputStream.close();
			}
			catch (IOException e){
			}
		}
		
		return true;
	}
	
	/**
	 * saves the upgrade properties file to persistent memory
	 * 
	 * @param upgradeDirectory where the upgrade properties file will reside
	 */
	private void saveUpgradeProperties(String upgradeDirectory) throws TCVersionException {
		
		String updateFilePath = upgradeDirectory + "/" + UPGRADE_FILE_NAME;
		FileOutputStream outputStream = null;
		
		try {
			// Overwrites the whole file. If the directory does not exist, FileOutputStream fails
			// and this surfaces as TCVersionException.
			outputStream = new java.io.FileOutputStream(updateFilePath);
			fUpgradeProperties.store(outputStream, "--- Upgrade Properties ---");
		}
		catch (FileNotFoundException ex) {
			throw new TCVersionException(ex.toString());
		}
		catch (IOException ex) {
			throw new TCVersionException(ex.toString());
		}
		finally {
			try {
				if (outputStream != null)
					outputStream.close();
			}
			catch (IOException e){
			}
		}
		
	}

	/** 
	 * Tries to open the stream of incoming data / file
	 * 
	 * @param url the URL to open a data stream to
	 * @return the stream of incoming data
	 * @throws TCVersionException anything wrong with the stream
	 */
	
	public InputStream getInputStreamFromURL(URL url) throws TCVersionException {

		try {
			// set up the HTTP connection.
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();

			// open the connection.
			connection.connect();

			// get the response code, to check if the connection - ok !
			if ((connection.getResponseCode() / 100) != 2)
				throw new TCVersionException("Server response error");
				
			// HttpURLConnection returns -1 when the length is unknown, so a response without a
			// Content-Length header is rejected along with an empty one.
			int contentLength = connection.getContentLength();
			if (contentLength < 1)
				throw new TCVersionException("Server content error");
			
			// get the input stream.
			return connection.getInputStream();
		}
		catch (Exception ex) {
			// The exceptions thrown above are caught here too, so the message becomes the toString
			// of the inner exception, class name included.
			throw new TCVersionException(ex.toString());
		}
	}

	/**
     * Retreive a remote property value by a given property name key
     * @param key property name
     * @return property value, null if the property file is null
     */
    private String getRemoteVersionProperty(String key) {
    
    	if (fRemoteVersionProperties==null)
    		return null;
    	return fRemoteVersionProperties.getProperty(key);
    }

	/**
	 * Retreives the value of a given property key
	 * 
	 * @param key the name of the value to be retreived
	 * @return the retreived property value, if upgrade properties file is null returns null
	 */
	private String getUpgradeProperty(String key) {
    
    	if (fUpgradeProperties==null)
    		return null;
    	return fUpgradeProperties.getProperty(key);
    }

	/**
	 * Set a property name key and its value
	 * 
	 * @param key the name of value to be set
	 * @param value the value to be set
	 */
    private void setUpgradeProperty(String key, String value) {
    
    	if (fUpgradeProperties==null)
    		fUpgradeProperties = new Properties();
    	
    	fUpgradeProperties.setProperty(key, value);
    }

    /**
     * checks if a later version is available
     * @param remoteVersionURLPath the location of the remote version file
     * @return true if later version is available, false otherwise
     * @throws TCVersionException anything wrong 
     */
	public boolean isUpdateAvailable(String remoteVersionURLPath) throws TCVersionException {

		// Cleared first so that a message from an earlier call never survives. Every exit path
		// below sets its own message.
		fUpdateMessage = "";

		String productVersion = TCConfigProduct.getProductVersion();

		if (productVersion==null) {
			fUpdateMessage = "Product version not found";
			throw new TCVersionException("Product version not found");
		}
		
		
		String productVersionDate = TCConfigProduct.getProductVersionDate();

		if (productVersionDate==null) {
			fUpdateMessage = "Product version date not found";
			throw new TCVersionException("Product version date not found");
		}
		
				
		try {
			loadRemoteVersionProperties(remoteVersionURLPath);
		}
		catch (TCVersionException ex) {
			fUpdateMessage = "Error loading remote properties, you may not be connected to the internet, or the server is expiriencing difficulties";
			throw new TCVersionException("Error loading remote properties");
		}
		
		/// error - remote available value not found
		if (!BYPASS_REMOTE_UPDATE_INFORMATION_AVAILABLE) {    
			// Reset before the check so that a missing or non-"true" value leaves it false.
			fRemoteUpdateInformationAvailable = false;
			
			String remoteAvailable = getRemoteVersionProperty("available");
			
			if (remoteAvailable==null) {
				fUpdateMessage = "Error loading remote available property, you may not be connected to the internet, or the server is expiriencing difficulties";
				throw new TCVersionException("Remote available property not found");
			}
				
			remoteAvailable = remoteAvailable.trim();
			
	        /// remote information not available at the server
			if (!remoteAvailable.equals("true")) {
				fUpdateMessage = "Internet update information is temporarily not available";
				return false;
			}
			
			fRemoteUpdateInformationAvailable = true;
		}						
		
		/// error - remote product value not found
		String remoteProductVersion = getRemoteVersionProperty("product");
		
		if (remoteProductVersion==null) {
			fUpdateMessage = "Error loading remote product version property, you may not be connected to the internet, or the server is expiriencing difficulties";
			throw new TCVersionException("Remote product version property not found");
		}
			
		/// error - remote date value not found
		String remoteProductVersionDate = getRemoteVersionProperty("date");
		
		if (remoteProductVersionDate==null) {
			fUpdateMessage = "Error loading remote product version date property, you may not be connected to the internet, or the server is expiriencing difficulties";
			throw new TCVersionException("Remote product version date property not found");
		}

		/// error - remote milestone value not found
		fTCRemoteMilestoneVersion = getRemoteVersionProperty("milestone");
		
		if (fTCRemoteMilestoneVersion==null) {
			fUpdateMessage = "Error loading remote milestone version property, you may not be connected to the internet, or the server is expiriencing difficulties";
			throw new TCVersionException("Remote milestone version property not found");
		}

		/// product news not included
		fProductNews = getRemoteVersionProperty("news");
		
		if (fProductNews==null) {
			fProductNews = "";
		}
		
		// Set only once every required remote value is present. Nothing here clears it again.
		fUpdateCheckedFlag = true;
		
		/// trim the Strings
		productVersion 			= productVersion.trim();
		productVersionDate 		= productVersionDate.trim();
		remoteProductVersion 	= remoteProductVersion.trim();
		remoteProductVersionDate = remoteProductVersionDate.trim();
		fTCRemoteMilestoneVersion = fTCRemoteMilestoneVersion.trim();
		fProductNews = fProductNews.trim();
        
		/// remember whether there were any changes relevant to external user's code
		int group = VersionComparator.getFirstGroupVersionDifference(productVersion, remoteProductVersion);
		
		// A first difference in groups 1 to 3 counts as an API change, and one in group 4 or later
		// as a minor change. A result of 0 or below leaves both flags false.
		fRemoteAPIChangesVersion = (group>0) && (group<4);
		
		fRemoteMinorChangesVersion = (group>3);
			
        
        /// successful - remote property values found
		if (isLaterVersionAvailable(productVersion, remoteProductVersion)) {
			fUpdateMessage = "New " + TCConfigProduct.getTCBrandCaption() + " " + TCConfigProduct.getTCProfileCaption() + " version available " + remoteProductVersion + "" + ", " + remoteProductVersionDate;
			return true; 
		}
		else {
			TCConfigProduct.Release releaseMode = TCConfigProduct.getProductReleaseMode();
			if (releaseMode.equals(TCConfigProduct.Release.ALPHA))
				fUpdateMessage = "You have already the latest " + TCConfigProduct.getTCBrandCaption() + " " + TCConfigProduct.getTCProfileCaption() + " alpha version " + productVersion + ", " + productVersionDate;
			else if (releaseMode.equals(TCConfigProduct.Release.BETA))
				fUpdateMessage = "You have already the latest " + TCConfigProduct.getTCBrandCaption() + " " + TCConfigProduct.getTCProfileCaption() + " beta version " + productVersion + ", " + productVersionDate;
			else 
				fUpdateMessage = "You have already the latest " + TCConfigProduct.getTCBrandCaption() + " " + TCConfigProduct.getTCProfileCaption() + " version " + productVersion + ", " + productVersionDate;
			return false;
		}
		
	}

	
	/**
	 * Depends on isUpdateAvailable having run first, because the remote milestone comes from that
	 * call.
	 */
	public boolean isNewInstallationRequired() throws TCVersionException {
		
		String tcLocalMilestoneVersion = TCConfigProduct.getTCMilestoneVersion();

		if (tcLocalMilestoneVersion==null) {
			fUpdateMessage = "Milestone version not found";
			throw new TCVersionException("Milestone version not found");
		}

		return (VersionComparator.isSecondVersionGreater(tcLocalMilestoneVersion, fTCRemoteMilestoneVersion));
	}
	
	public boolean isRemoteAPIChangesVersion() {
		return (fRemoteAPIChangesVersion);
	}

	public boolean isRemoteMinorChangesVersion() {
		return (fRemoteMinorChangesVersion);
	}

	
    /*
     * Just check if the local manual version is up to date with the online version of the Manual
     */
    
// compares local manual version to the remote manual version in	network manual version file	
	public boolean isManualUpToDate(String remoteVersionURLPath) throws TCVersionException {
     
        fUpdateMessage = "";
        
        String localManualVersion = TCConfigProduct.getProductManualVersion();
        
        if (localManualVersion==null) {
        	fUpdateMessage = "Local manual version not found";
        	throw new TCVersionException("Local product version not found");
        }
        

        /// if remote version information not available, throw an exception
        try {
        	loadRemoteVersionProperties(remoteVersionURLPath);
        }
        catch (TCVersionException ex) {
			fUpdateMessage = "Error loading remote properties, you may not be connected to the internet, or the server is expiriencing difficulties";
			throw new TCVersionException("Error loading remote properties");
        }

		/// error - remote value not found
        String remoteManualVersion = getRemoteVersionProperty("manual");
		
		if (remoteManualVersion==null) {
			fUpdateMessage = "Error loading remote manual version property, you may not be connected to the internet, or the server is expiriencing difficulties";
			throw new TCVersionException("Remote manual version property not found");
		}
			
		/// trim the Strings
		localManualVersion 	= localManualVersion.trim();
		remoteManualVersion 	= remoteManualVersion.trim();

		
        /// successfull - remote property values found
		if (isLaterVersionAvailable(localManualVersion, remoteManualVersion)) {
			fUpdateMessage = "The online Manual available is for the latest version of " + TCConfigProduct.getTCBrandCaption() + " " + TCConfigProduct.getTCProfileCaption() + "" + ", You need to update " + TCConfigProduct.getTCBrandCaption() + " " + TCConfigProduct.getTCProfileCaption() + " before you can use this Manual"; 
			return false;
		}
        
        /// local version is the same with the remote version
		else {
			fUpdateMessage = "Manual is up to date";
			return true;
		}
        
	}
	
	
	public boolean isRemoteUpdateInformationAvailable() {
		return fRemoteUpdateInformationAvailable;
	}
	

	private boolean isLaterVersionAvailable(String localVersion, String remoteVersion) throws TCVersionException {
		
		return (VersionComparator.isSecondVersionGreater(localVersion, remoteVersion));
	}

	public String getUpdateMessage() {
		return fUpdateMessage;
	}
	
	public boolean isUpdateChecked() {
		return fUpdateCheckedFlag;
	}
	
	/// given the version of the last run of the application, determine if there is a need for upgrade 
	/// this can be used for upgrading other projects. for example, specific graphical icons 
	/// could be registered per project and those could be upgraded the same way
	public boolean isUpgradeRequired(String fromVersion, String upgradeDirectory) throws TCVersionException {
	
		String updateFilePath = upgradeDirectory + "/" + UPGRADE_FILE_NAME;
		
		File updateFile = new File(updateFilePath);
		
		/// upgrade lock does not exist
		if (!updateFile.exists())
			return true;
		
		loadUpgradeProperties(upgradeDirectory);
	
		String lastUpgradedVersion = getUpgradeProperty("version");
		
		/// if we have a newer requested version then upgrade is required
		boolean isLaterUpgradeRequested = VersionComparator.isSecondVersionGreater(lastUpgradedVersion, fromVersion);
		
		if (isLaterUpgradeRequested)
			return true;
		
		return false;
	}

	public void markUpgrade(String upgradeDirectory) throws TCVersionException {
		
		// Records the running product version, not the fromVersion passed to isUpgradeRequired.
		// Other keys already loaded are kept and written back.
		setUpgradeProperty("version", TCConfigProduct.getProductVersion());
		
		saveUpgradeProperties(upgradeDirectory);
	}

	/*
	 * Retreive the product news loaded from the remote location
	 */
	public String getProductNews() {
		// Empty rather than null when the remote file has no "news" entry.
		return fProductNews;
	}
	
}
