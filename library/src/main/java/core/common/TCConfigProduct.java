package core.common;

public class TCConfigProduct {

	/**
	 * Constants returned as they are; the running framework is never queried for them.
	 */
	private final static String OSGI_FELIX_VERSION = "4.2.1";
	private final static String IPOJO_FELIX_VERSION = "1.10.0";

	/**
	 * Release stages; the product mode stays ALPHA until setProductReleaseMode is called.
	 */
	public enum Release {
		ALPHA,
		BETA,
		PUBLIC,
	}

	private static String fTCMilestoneVersion = "0.0";
	private static String fTCProfile = "No profile defined";
	private static String fTCProfileCaption = "No profile caption defined";
	private static String fTCBrand = "No brand defined";
	private static String fTCBrandCaption = "No brand caption defined";
	private static String fProductVersion = "0.0.0";
	private static String fProductVersionDate = "No product date defined";
	private static String fProductCopyright = "No copyright defined";
	private static String fProductManualVersion = "0.0.0";
	/**
	 * Default release mode; a null passed to setProductReleaseMode would replace it and be
	 * returned as is.
	 */
	private static Release fProductReleaseMode = Release.ALPHA;

	public static String getOSGiFelixVersion () {
		return OSGI_FELIX_VERSION;
	}

	public static String getIPOJOFelixVersion () {
		return IPOJO_FELIX_VERSION;
	}

	public static String getTCMilestoneVersion() {
		return fTCMilestoneVersion;
	}

	public static void setTCMilestoneVersion(String pVersion) {
		fTCMilestoneVersion = pVersion;
	}

	public static String getTCProfile() {
		return fTCProfile;
	}

	public static void setTCProfile(String pProfile) {
		fTCProfile = pProfile;
	}

	public static String getTCProfileCaption() {
		return fTCProfileCaption;
	}

	public static void setTCProfileCaption(String pCaption) {
		fTCProfileCaption = pCaption;
	}

	public static String getTCBrand() {
		return fTCBrand;
	}

	public static void setTCBrand(String pName) {
		fTCBrand = pName;
	}

	public static String getTCBrandCaption() {
		return fTCBrandCaption;
	}

	public static void setTCBrandCaption(String pCaption) {
		fTCBrandCaption = pCaption;
	}

	public static Release getProductReleaseMode() {
		return fProductReleaseMode;
	}

	public static void setProductReleaseMode(Release pReleaseMode) {
		fProductReleaseMode = pReleaseMode;
	}

	public static String getProductVersion() {
		return fProductVersion;
	}

	public static void setProductVersion(String pProductVersion) {
		fProductVersion = pProductVersion;
	}

	public static String getProductVersionDate() {
		return fProductVersionDate;
	}

	public static void setProductVersionDate(String pProductVersionDate) {
		fProductVersionDate = pProductVersionDate;
	}

	public static String getProductCopyright() {
		return fProductCopyright;
	}

	public static void setProductCopyright(String pProductCopyright) {
		fProductCopyright = pProductCopyright;
	}

	public static String getProductManualVersion() {
		return fProductManualVersion;
	}

	public static void setProductManualVersion(String pProductManualVersion) {
		fProductManualVersion = pProductManualVersion;
	}
}
