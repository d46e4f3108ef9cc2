/*
 * Modal search task with one edit field and a custom exit menu offering OK and Cancel. OK trims
 * the typed text; empty text closes with return value false. Otherwise OK switches speech off,
 * asks the finder to rebuild its tree from the search, and closes with true.
 */
package briveFen;

import briveFen.connections.STFinderUniqueInterface;

import main.common.SGlobalInfo;
import main.hub.STTSControlHub;
import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCEdit;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;

import selbeMex.hub.TCTTSHub;

public class STSearch extends STask {
	private STFinderUniqueInterface fFinder;
	private SCEdit feditSearch;

	public STSearch(SInterface sInterface, STFinderUniqueInterface finder) {
		super(sInterface);

		fFinder = finder;
		start();
	}

	@Override
	protected void initialize() {
		setSpeakParentInfoOnModalClose(false);
		// The tip plays only when text echo is off and the tip level is not "none".
		if (!STTSControlHub.getTextEchoMode() && !SGlobalInfo.getTipLevel().equals("none"))
			TCTTSHub.speak("Tip. Text echo is off");
		setCaption("Search");
		setContext("tSearch");
		feditSearch = new SCEdit();
		feditSearch.setCaption("Type keywords for the radio stations or shows you want to search for");
		feditSearch.setContext("edit");
		addControl(feditSearch);

		SMenuList mnlCustom = new SMenuList(this);
		SMenuItem mniSearch = new SMenuItem();
		mniSearch.setCaption("OK - search for stations, then find results in library tree - end task");
		mniSearch.addEventListener(new SEventListenerAdapter(mniSearch) {
			public void activate(SKeyEvent sKeyEvent) {
				// false is set first, so the empty-text early close reports that no search ran.
				setReturnValue(false);
				String search = feditSearch.getText().trim();
				if (search.equals("")) {
					close();
					return;
				}
				TCTTSHub.setSpeak(false);
				fFinder.stationShowSearch(search);
				// true is set only after stationShowSearch returns. That method logs tree errors
				// rather than throwing, so true follows even a failed tree build.
				setReturnValue(true);
				close();
			}
		});
		mnlCustom.add(mniSearch);
		SMenuItem mniCancel = new SMenuItem();
		mniCancel.setCaption("Cancel - end task");
		mniCancel.addEventListener(new SEventListenerAdapter(mniCancel) {
			public void activate(SKeyEvent sKeyEvent) {
				setReturnValue(false);
				close();
			}
		});
		mnlCustom.add(mniCancel);
		SMenu menu = new SMenu(fInterface, this, SMenu.ExitType.CUSTOM);
		menu.setCustomExitMenuList(mnlCustom);
		menu.setInitialIndexOffsetFromEnd(-1);
		setMenu(menu);
		// Escape acts as Cancel and the default activate acts as OK.
		registerDefaultEscapeComponent(mniCancel);
		registerDefaultActivateComponent(mniSearch);
	}
}
