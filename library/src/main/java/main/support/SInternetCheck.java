package main.support;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import core.common.TCConfig;

import main.common.SGlobalInfo;
import main.hub.SDelayedMilaVia;

import selbeMex.hub.TCTTSHub;

/**
 * Class for checking internet connectivity
 */
public class SInternetCheck {
    
	/**
	 * These are the default addresses, used when the configuration properties are absent.
	 */
	private static final String GOOGLE_URL_PATH        = "http://www.google.com";
	private static final String YAHOO_URL_PATH         = "http://www.yahoo.com";
	
	private static SInternetCheck fInternetCheck       = null;
	private URL fURL1;
	private URL fURL2;
	private File fFirewallWarnningFile;
	private int fInfoLevel                              = 3;
	private boolean fConnectedThisSession              = false;  // Was there internet connectivity established this session
	
	/**
	 * get the singleton instance of this class
	 */
	public static synchronized SInternetCheck getInstance() {
		if(fInternetCheck == null) {
			fInternetCheck = new SInternetCheck();
		}
		return fInternetCheck;
	}
	
	/**
	 * 
	 * @return true is internet connectivity was established during this session
	 */
	public boolean isConnectedThisSession() {
		return fConnectedThisSession;
	}
	
	/**
	 * The settings are read once, in the single instance, so later configuration changes are not
	 * picked up.
	 */
	private SInternetCheck() {
		try {
			// the addresses are settings; the constants are the defaults
			String url1 = TCConfig.getConfigurationProperty( "tc.internet.check.url1" );
			String url2 = TCConfig.getConfigurationProperty( "tc.internet.check.url2" );
			fURL1     =  new URL( url1 != null ? url1 : GOOGLE_URL_PATH );
			fURL2     =  new URL( url2 != null ? url2 : YAHOO_URL_PATH );
		} catch ( MalformedURLException ex ) {
			// Ignore this as the URLs are correct.
		}
		fFirewallWarnningFile     =  new File( "firewallWarnning.properties" );
		// Level 3 selects the longer disconnect message in checkWithMessage.
		fInfoLevel     =  SGlobalInfo.getInfoLevel();
	}
	
	/**
	 * Check and inform user that internet connectivity has been lost.
	 */
	public void checkWithMessage() {
		String message = "";
		TCTTSHub.setSpeak( true );
		if ( isConnected() ) {
			// A connection succeeded, so any leftover warning file is deleted. In every connected
			// case the message stays empty.
			if ( fFirewallWarnningFile.exists() ) {
				if ( !fFirewallWarnningFile.delete() ) {
					// deleting the fw warnning file did not work. Not shure what to do
					message = "";
				}
			}
		}
		else {
			if ( fInfoLevel == 3 ) {
				message = "Speak On cannot connect to the internet, functionality will be limited.";
			}
			else {
				message = "Internet disconnected.";
			}
			// If the warning file exists, the firewall hint is added to the message.
			if ( fFirewallWarnningFile.exists() ) {
				message += "  You may not be connected to the internet.  Iff you are behind a firewall, check that Java communication with the internet is not restricted.";
			}
		}
		TCTTSHub.disableSetSpeakAndCancel( true, true );
		TCTTSHub.speakAlways( message );
		TCTTSHub.disableSetSpeakAndCancel( false );
	}
	
	/**
	 * @return true iff there is a connection to the internet, i.e. the Google or Yahoo web server is reached
	 */
	public boolean isConnected() {
		// Reset first, so that a failed check clears an earlier success.
		fConnectedThisSession = false;
		try {
			SHTTPConnector connector = new SHTTPConnector( fURL1 );
			// Each attempt waits at most 5 seconds to connect and 5 seconds to read.
			connector.setConnectTimeout( 5000 );
			connector.setReadTimeout( 5000 );
			SDelayedMilaVia.speak( 4000, "Checking for internet connection, please wait" );
			connector.connect();
		} catch (Exception ex) {
			try {
				// The second address is tried only when the first one fails.
				SHTTPConnector connector = new SHTTPConnector( fURL2 );
				connector.setConnectTimeout( 5000 );
				connector.setReadTimeout( 5000 );
				connector.connect();
			} catch (Exception exc) {
				// neither server could be reached
				SDelayedMilaVia.conditionalCancelAndWait();
				return false;
			}
		}
		fConnectedThisSession = true;
		SDelayedMilaVia.conditionalCancelAndWait();
		return true;
	}
}
