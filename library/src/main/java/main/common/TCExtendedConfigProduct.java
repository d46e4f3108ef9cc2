package main.common;

/**
 * Extended product configuration option settings.
 * <p>
 * This implementation includes the following configuration settings:
 * <ul>
 * <li>The numpad navigation mode
 * <li>The URL paths for remote product installs, version and cluster
 * <li>The URL paths for the product home and the user documentation manual
 * <li>The temporary directory and default media info
 * <li>Manager application start modes and task type
 * </ul>
 */
public class TCExtendedConfigProduct {
    //****************************************************************************
    //Declare the behavior modifier to drive alternative navigation for numpads with
    //8 direction navigation keys plus the center <enter> key and the <clear> key.
    //****************************************************************************    
    private static boolean fNumpadNavigationMode = true; //Defaults to *ON*
    
    /**
     * The default is on. Turning it off is the only way to leave the numpad navigation behaviour.
     */
    public static void setNumpadNavigationMode(boolean mode) {
        fNumpadNavigationMode = mode;
    }

    public static boolean getNumpadNavigationMode() {
        return fNumpadNavigationMode;
    }
    
    //****************************************************************************
    //The remote URL path to a specific installation.
    //****************************************************************************
    private static String fRemoteInstallURLPath;
    /**
     * Stored as given without validation.
     */
    public static void setRemoteInstallURL(String urlPath) {
        fRemoteInstallURLPath = urlPath;
    }
    /**
     * Null until setRemoteInstallURL has been called; there is no default.
     */
    public static String getRemoteInstallURL() {
        return fRemoteInstallURLPath;
    }

    //****************************************************************************
    //The remote location of the version information, which indicates
    //the version number and the release type.
    //****************************************************************************
    private static String fRemoteVersionURLPath;
    public static void setRemoteVersionURL(String urlPath) {
        fRemoteVersionURLPath = urlPath;
    }
    /**
     * Null until setRemoteVersionURL has been called.
     */
    public static String getRemoteVersionURL() {
        return fRemoteVersionURLPath;
    }
    
    //****************************************************************************
    //The remote URL path for the Secured Cluster.
    //****************************************************************************
    private static String fRemoteClusterURLPath;
    public static void setRemoteClusterURL(String urlPath) {
        fRemoteClusterURLPath = urlPath;
    }
    /**
     * Null until setRemoteClusterURL has been called.
     */
    public static String getRemoteClusterURL() {
        return fRemoteClusterURLPath;
    }
    
    //****************************************************************************
    //The name of the install file.
    //****************************************************************************
    private static String fInstallFileName;
    public static void setInstallFileName(String fileName) {
        fInstallFileName = fileName;
    }
    /**
     * Null until setInstallFileName has been called.
     */
    public static String getInstallFileName() {
        return fInstallFileName;
    }
    
    //****************************************************************************
    //The product home URL path.
    //****************************************************************************
    private static String fProductHomeURLPath;
    public static void setProductHomeURL(String urlPath) {
        fProductHomeURLPath = urlPath;
    }
    /**
     * Null until setProductHomeURL has been called.
     */
    public static String getProductHomeURL() {
        return fProductHomeURLPath;
    }

    //****************************************************************************
    //The user documentation manual URL.
    //****************************************************************************
    private static String fProductManualURLPath;
    public static void setProductManualURL(String urlPath) {
        fProductManualURLPath = urlPath;
    }
    /**
     * Null until setProductManualURL has been called.
     */
    public static String getProductManualURL() {
        return fProductManualURLPath;
    }
   
    //****************************************************************************
    //Constant for the product temporary directory.
    //****************************************************************************
    private static String fTempDir;
    
    public static void setTempDirectory(String dir) {
        fTempDir = dir;
    }
    
    /**
     * Null until setTempDirectory has been called. No directory is created or checked here.
     */
    public static String getTempDirectory() { return fTempDir; }
    
    //****************************************************************************
    //Default media info.
    //****************************************************************************
    private static String fMediaID;
    public static void setMediaID(String mediaID) {
        fMediaID = mediaID;
    }
    /**
     * Null until setMediaID has been called.
     */
    public static String getMediaID() {
        return fMediaID;
    }
 
    private static String fMediaU;
    public static void setMediaU(String mediaU) {
        fMediaU = mediaU;
    }
    /**
     * Null until setMediaU has been called.
     */
    public static String getMediaU() {
    	return fMediaU;
    }
    
    private static String fMediaP;
    public static void setMediaP(String mediaP) {
        fMediaP = mediaP;
    }
    /**
     * Null until setMediaP has been called.
     */
    public static String getMediaP() {
    	return fMediaP;
    }
    
    //****************************************************************************
    //Start modes for the manager application.
    //****************************************************************************
    private static String fManagerAppStartModeActivate = "undefined";
    /**
     * The three start modes default to the text "undefined" rather than null. Passing null to a
     * setter makes the getter return null.
     */
    public static void setManagerApplicationStartModeActivate(String startMode) {
        fManagerAppStartModeActivate = startMode;
    }
    public static String getManagerApplicationStartModeActivate() {
        return fManagerAppStartModeActivate;
    }

    private static String fManagerAppStartModeActivateE = "undefined";
    public static void setManagerApplicationStartModeActivateE(String startMode) {
        fManagerAppStartModeActivateE = startMode;
    }
    public static String getManagerApplicationStartModeActivateE() {
        return fManagerAppStartModeActivateE;
    }
    
    private static String fManagerAppStartModeActivateA = "undefined";
    public static void setManagerApplicationStartModeActivateA(String startMode) {
        fManagerAppStartModeActivateA = startMode;
    }
    public static String getManagerApplicationStartModeActivateA() {
        return fManagerAppStartModeActivateA;
    }
    
    //****************************************************************************
    //Task type tracking for the manager application.
    //****************************************************************************
    private static String fManagerTaskType = "";
    /**
     * Defaults to the empty string rather than null.
     */
    public static void setManagerTaskType(String taskType) {
        fManagerTaskType = taskType;
    }
    public static String getManagerTaskType() {
        return fManagerTaskType;
    }
}
