/*
 * Shows the shared download controller's items in a list control and offers a custom exit menu
 * with three actions: end the task, remove the focused download, or download it again. Both
 * actions work on the list's focused index and do nothing when the controller's list is empty.
 * Actual transfers are started by the controller's timed scan, not by this screen.
 */
package downloadManager.downloader;

import log.common.CascadingLoggerInterface;

import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;
import main.support.SInternetCheck;

import selbeMex.hub.TCTTSHub;

public final class STDownloadManager  extends STask {
	
	private CascadingLoggerInterface log;
	private SDownloadController fDownloadController;
	private SCDownloadList flstDownload;
	
	/**
	 * Logger and controller are assigned before start() is called.
	 */
	public STDownloadManager(SInterface sInterface, SDownloadController downloadController, CascadingLoggerInterface logger) {
		super(sInterface);
		log = logger.clone(STDownloadManager.class);
		fDownloadController = downloadController;
		start();
	}
	
	protected void initialize() {
		
		setCaption("Download Manager");
		setContext("tDownloadManager");
		
		// The list control is given the same controller, so it reads the items the controller
		// holds.
		flstDownload = new SCDownloadList(fDownloadController);
		flstDownload.setCaption("Downloads");
		flstDownload.setContext("lstDownload");
		addControl(flstDownload);

		SMenuList mnlCustom = new SMenuList(this);
		
		SMenuItem mniEnd = new SMenuItem();
		mniEnd.setCaption("end task");
		mniEnd.addEventListener(new SEventListenerAdapter(mniEnd) {
			public void activate(SKeyEvent sKeyEvent) {
				STDownloadManager.this.setReturnValue(false);
				STDownloadManager.this.close();
			}
		});
		mnlCustom.add(mniEnd);
		
		SMenuItem	 mniRemove = new SMenuItem();
		mniRemove.setCaption("Remove download from list and delete file in focus");
		mniRemove.addEventListener(new SEventListenerAdapter(mniRemove) {
			// Cancelling first, with its half-second wait, gives the transfer time to stop before
			// its partial and final files are deleted; only then is the entry removed from the
			// list.
			public void activate(SKeyEvent sKeyEvent) {
				try {
					if (fDownloadController.getSize() <= 0) {
						return;
					}
					fDownloadController.cancelDownload(flstDownload.getIndex());
					fDownloadController.deleteLocalFile(flstDownload.getIndex());
					flstDownload.remove();
				}
				catch (Exception ex) {
					log.error(ex.toString());
				}
			}
		});
		mnlCustom.add(mniRemove);
		
		SMenuItem	 mniDownloadAgain = new SMenuItem();
		mniDownloadAgain.setCaption("Download again file in focus");
		mniDownloadAgain.addEventListener(new SEventListenerAdapter(mniDownloadAgain) {
			public void activate(SKeyEvent sKeyEvent) {
				try {
					if (fDownloadController.getSize() <= 0) {
						return;
					}
					// Checked first, so without a connection nothing is cancelled or deleted.
					if (SInternetCheck.getInstance().isConnectedThisSession() == false) {
						TCTTSHub.speakAlways("You are not connected to the internet, cannot download");
						return;
					}
					fDownloadController.cancelDownload(flstDownload.getIndex());
					fDownloadController.deleteLocalFile(flstDownload.getIndex());
					// Clearing the item's SDownload makes its status read "To download" again, and
					// restarting the timer lets the next scan, about five seconds later, attach a
					// fresh transfer and start it.
					fDownloadController.resetDownloadItem(flstDownload.getIndex());
					fDownloadController.startTimer();
				}
				catch (Exception ex) {
					log.error(ex.toString());
				}
			}
		});
		mnlCustom.add(mniDownloadAgain);
		
		SMenu menu = new SMenu(fInterface, this, SMenu.ExitType.CUSTOM);
		menu.setCustomExitMenuList(mnlCustom);
		menu.setInitialIndexOffsetFromEnd(-2);
		setMenu(menu);
		
		// Escape is routed to the end-task item, so it closes the task the same way.
		thisTask().registerDefaultEscapeComponent(mniEnd);
	}
}
