/*
 * Builds an options control captioned for choosing channels and dates. Just before the control
 * loses focus, the selection is applied to the current combined collection, and the navigation
 * units are then configured again.
 */
package listener;

import main.kernal.SEventObject;
import main.sit.SEventListenerAdapter;
import main.sit.tasks.ui.SCOptions;

import media.connections.SCombinedCollectionInterface;
import media.connections.SGarneVikInterface;

public class SGuideOptionsControlPlatform {

	private STListener ftListener;

	private SCOptions foptGuideOptions;

	public SGuideOptionsControlPlatform(STListener tListener) {
	    ftListener = tListener;
		initialize();
	}

	/**
	 * This method is public, and each call builds a new options control that replaces the one
	 * getGuideOptionsControl returns.
	 */
	public void initialize() {
		foptGuideOptions = new SCOptions();
		foptGuideOptions.setCaption("Select channels and dates");
		foptGuideOptions.setContext("optGuideOptions");

		foptGuideOptions.addEventListener(new SEventListenerAdapter(foptGuideOptions) {
		    // Nothing happens without a current garneVik or combined collection. The selection is
		    // applied before the navigation units are configured.
		    public void beforeFocusLost(SEventObject eventObject) {
                SGarneVikInterface garneVik = ftListener.getGarneVik();
                if(garneVik == null)
                    return;
                SCombinedCollectionInterface combinedCollection = garneVik.getCombinedCollection();
                if(combinedCollection == null)
                    return;
                combinedCollection.selectFromCollection();
                garneVik.configureNavigationUnits();
		    }
		});
	}

	public SCOptions getGuideOptionsControl() {
		return foptGuideOptions;
	}
}
