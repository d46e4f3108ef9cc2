package main.support;

import core.support.TCBundleConfig;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Holds the login information of the current media group directory and registers it
 * as the credentials of HTTP connections.
 */
public class SLoginManager {

	/**
	 * Created on the first call of getInstance. This one instance holds the login for the whole
	 * process.
	 */
	private static SLoginManager fLoginManager = null;

	private String fUsername = null;
	private String fPassword = null;

	private SLoginManager() {
	}

	public static synchronized SLoginManager getInstance() {
		if (fLoginManager == null) {
			fLoginManager = new SLoginManager();
		}
		return fLoginManager;
	}

	/**
	 * Loads the login information of the directory if the directory has one.
	 * <p>
	 * @param bundleConfig - bundle configuration holding the settings base directories
	 * @param directory - media group directory
	 * @return true if login information was loaded; false if the directory needs no login
	 * @throws SLoginException - the login information can not be loaded
	 */
	public synchronized boolean conditionalLoadLogin(TCBundleConfig bundleConfig, String directory) throws SLoginException {
		// Cleared first, so a directory without login, or a load that throws, never keeps the
		// previous directory's credentials.
		fUsername = null;
		fPassword = null;

		if (!SLogin.isLoginDefined(bundleConfig, directory)) {
			return false;
		}

		SLogin login = new SLogin(bundleConfig, directory);
		fUsername = login.getUsername();
		fPassword = login.getPassword();
		return true;
	}

	public synchronized String getUsername() {
		return fUsername;
	}

	public synchronized String getPassword() {
		return fPassword;
	}

	/**
	 * Registers the loaded username and password for HTTP connections.
	 * @throws SLoginException - no username or password loaded
	 */
	public synchronized void registerLogin() throws SLoginException {
		if (fUsername == null || fPassword == null) {
			throw new SLoginException("Username or password not specified");
		}
		// Copied into finals, so the registered authenticator keeps answering with these values
		// even after the fields are later cleared or changed.
		final String username = fUsername;
		final char[] password = fPassword.toCharArray();
		// Replaces the process-wide default authenticator, so every later authenticated connection
		// gets these credentials.
		Authenticator.setDefault(new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(username, password);
			}
		});
	}

	/**
	 * Registers the username and password for HTTP connections.
	 */
	public synchronized void registerLogin(String username, String password) throws SLoginException {
		// Stored before the check, so a null argument leaves a field null and registerLogin
		// throws.
		fUsername = username;
		fPassword = password;
		registerLogin();
	}
}
