/*
 * Opens a URL in the system's default browser through java.awt.Desktop, announces progress and
 * failures by speech through TCTTSHub, and keeps the last failure text for getErrorMessage. All
 * state is static and shared by every caller; each call clears the error text first.
 */
package main.support;

import core.common.TCConfigProduct;

import java.awt.Desktop;
import java.net.URL;

import main.common.SGlobalInfo;

import selbeMex.hub.TCTTSHub;

/**
 * Start an external internet browser with a URL path
 */
public class SInternetBrowser {
	
	private static Desktop       fDesktop;
	private static String        fErrorMessage             = "";
	private static boolean       fStartedOnceThisSession   = false;
	
	/**
	 * @param urlPath path to start in internet browser
	 * @return true iff successful
	 */
	public static boolean startBrowser( String urlPath ) {
		fErrorMessage = "";
		try {
			// The platform support checks run only while fDesktop is still null.
			if ( fDesktop == null ) {
				if (! Desktop.isDesktopSupported()) {
					fErrorMessage = "Desktop not supported on this platform";
					TCTTSHub.speak( fErrorMessage + ", operation aborted" );
					return false;
				}
				fDesktop = Desktop.getDesktop();
				if (! fDesktop.isSupported(Desktop.Action.BROWSE) ) {
					fErrorMessage = "Browsing is not supported on this platform ";
					TCTTSHub.speak( fErrorMessage + ", operation aborted" );
					return false;
				}
			}
			// The longer guidance is spoken once per session and only when the info level is above
			// 1; every other start gets the short message.
			if ( !fStartedOnceThisSession && SGlobalInfo.getInfoLevel() > 1 ) {
				fStartedOnceThisSession = true;
				TCTTSHub.speak( "Starting internet browser, please wait.  Make sure your Screen Reader or Magnifier is running.  Switch between "
					+ TCConfigProduct.getTCBrandCaption() + " and the internet browser using the usual Windows key combination Alt + Tab." );
			} else {
				TCTTSHub.speak( "Starting internet browser, please wait" );
			}
			// Malformed text fails in new URL and characters not legal in a URI fail in toURI;
			// both land in the catch below and return false.
			fDesktop.browse( new URL(urlPath).toURI() );
			return true;
		}
		catch ( Exception ex ) {
			fErrorMessage = ex.toString();
			TCTTSHub.speak( "Error starting internet browser " );

			return false;
		}	
	}
	
	/**
	 * @return the current error message
	 */
	public static String getErrorMessage() {
		return fErrorMessage;
	}
	
}
