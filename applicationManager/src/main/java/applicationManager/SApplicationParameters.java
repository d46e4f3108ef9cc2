package applicationManager;

/**
 * Describe an application, its task, etc
 * 
 */
public class SApplicationParameters {

	/**
	 * The name of the bundle
	 */
	private String fBundleSymbolicName;

	private String fApplicationName;

	private String fApplicationTaskName;

	/**
	 * @param symbolicName
	 * @param applicationName
	 * @param applicationTaskName
	 */
	public SApplicationParameters(String symbolicName, String applicationName, String applicationTaskName) {
		// Values are stored as given; nulls are not rejected, so every getter may return null.
		fBundleSymbolicName = symbolicName;
		fApplicationName = applicationName;
		fApplicationTaskName = applicationTaskName;
	}

	public String getBundleSymbolicName() {
		return fBundleSymbolicName;
	}

	public String getApplicationName() {
		return fApplicationName;
	}

	public String getApplicationTaskName() {
		return fApplicationTaskName;
	}

}
