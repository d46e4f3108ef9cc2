/*
 * Builds a task that lists the profile's installed app clusters as a checklist, all checked at
 * first, so the user can uncheck the ones to remove. The checklist's key listener sets
 * fCheckChangeFlag, and the OK item calls removePlugIns only when that flag is set. removePlugIns
 * sets fRemovePlugInRequired, which the OK handler reads afterwards to decide between closing
 * quietly, announcing a shutdown or announcing a failure. A third menu item restores the clusters
 * through the same TCClusterUpdateHandler and shuts the framework down on success.
 */
package global.tools;

import core.common.TCConfigProduct;

import global.bundle.SGlobalService;

import java.util.Properties;

import log.common.CascadingLoggerInterface;

import main.installation.cluster.TCClusterUpdateHandler;
import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCCheckList;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;

import selbeMex.hub.TCTTSHub;

/**
 * TC task class for removing PlugIns.
 */
public class STPlugInsRemove extends STask {
	private CascadingLoggerInterface log;
	private SCCheckList     fclstCheckList;
	/**
	 * Created in the constructor, so loadCheckList, removePlugIns and the restore handler all
	 * share this one instance.
	 */
	private TCClusterUpdateHandler fClusterUpdateHandler;
	/**
	 * If this stays false, the OK item skips removePlugIns. fRemovePlugInRequired then keeps its
	 * default false, so the task just closes.
	 */
	private boolean         fCheckChangeFlag = false;

	//True when at least one PlugIn was unchecked for removal
	private boolean         fRemovePlugInRequired;

	/**
	 * Constructor.
	 *
	 * @param framework Task interface
	 * @param log Log for logging.
	 */
	public STPlugInsRemove(SInterface framework, CascadingLoggerInterface log) {
		//Create a new baseline task
		super(framework);
		this.log = log.clone(this.getClass());
		fClusterUpdateHandler = new TCClusterUpdateHandler(this.log);
		this.start();
	}

	/**
	 * Initialize the current instance. Create controls and the menu list anticipated.
	 */
	protected void initialize() {
		this.setCaption("Remove PlugIns");
		this.setContext("tPlugInsRemove");

		//PlugIns checklist
		fclstCheckList = new SCCheckList();
		fclstCheckList.setCaption("Installed PlugIns");
		fclstCheckList.setContext("clstCheckList");
		fclstCheckList.setTipLevel("some");
		fclstCheckList.setListEmptyMessage("List empty, no PlugIns added, you need to add PlugIns to enable functionality");

		//Marks the list as changed when the check toggle key function is received
		fclstCheckList.addEventListener(new SEventListenerAdapter(fclstCheckList){
			public void keyBefore(SKeyEvent keyEvent) {
				if (keyEvent == null) return;

				// Only the key function compared here counts as a change. If the user changes
				// nothing that triggers it, OK never scans the checklist.
				if (keyEvent.function == '\u00c2') fCheckChangeFlag = true;
			}
		});
		this.addControl(fclstCheckList);

		SMenuList mnlCustom = new SMenuList(this);
		SMenuItem mniOK = new SMenuItem();
		mniOK.setCaption("O K, remove PlugIns - end task");
		mniOK.addEventListener(new SEventListenerAdapter(mniOK){
			public void activate(SKeyEvent sKeyEvent) {
				boolean plugInRemoved = false;
				// plugInRemoved stays false when no toggle was seen; removePlugIns also returns
				// false when a delete fails.
				if (fCheckChangeFlag) plugInRemoved = removePlugIns();

				// The return value is true on every path of this handler, including the failure
				// path below.
				setReturnValue(true);

				//Nothing done, so no messaging required
				if (fRemovePlugInRequired == false) {
					close();
					return;
				}

				//PlugIn has been required, but only if removed successfully we inform that we shutdown
				TCTTSHub.setSpeak(true);
				if (plugInRemoved)	{
					TCTTSHub.speakAlways("PlugIns removed. " + TCConfigProduct.getTCBrandCaption() + " " + TCConfigProduct.getTCProfileCaption() + " will shutdown. Start it again for these changes to take effect");
					// The shutdown is requested only after the announcement, so the user hears why
					// the program is ending.
					SGlobalService.getInstance().getFrameworkShutdown().shutdown();
				}
				else	{		
				    // This branch does not call close(), so the task stays open and the user can
				    // retry or choose the restore item.
				    TCTTSHub.speakAlways("Removing PlugIn failed, try again, otherwise restore PlugIns to installation default from the main menu or remove and install " + TCConfigProduct.getTCBrandCaption() + " " + TCConfigProduct.getTCProfileCaption() + " again");
				}
			}
		});
		mnlCustom.add(mniOK);

		SMenuItem mniCancel = new SMenuItem();
		mniCancel.setCaption("Cancel - end task");
		mniCancel.addEventListener(new SEventListenerAdapter(mniCancel){
			public void activate(SKeyEvent sKeyEvent) {
				setReturnValue(false);
				close();
			}
		});
		mnlCustom.add(mniCancel);

		SMenuItem mniRestore = new SMenuItem();
		mniRestore.setCaption("Restore PlugIns to installation default - end task");
		mniRestore.addEventListener(new SEventListenerAdapter(mniRestore){
			public void activate(SKeyEvent sKeyEvent) {
				boolean restored = false;
				restored = restorePlugInToInstallationDefault();		

				setReturnValue(true);

				TCTTSHub.setSpeak(true);
				if (restored)	{
					TCTTSHub.speakAlways("PlugIns restored to installation default. " + TCConfigProduct.getTCBrandCaption() + " " + TCConfigProduct.getTCProfileCaption() + " will shutdown. Start it again for these changes to take effect");
					SGlobalService.getInstance().getFrameworkShutdown().shutdown();
				}
				else	{		
					TCTTSHub.speakAlways("PlugIns restore failed.  You need to uninstall and then install " + TCConfigProduct.getTCBrandCaption() + " " + TCConfigProduct.getTCProfileCaption() + " again");
				}
				// Unlike the OK item, restore closes the task whether or not it succeeded.
				close();
			}
		});
		mnlCustom.add(mniRestore);

		SMenu menu = new SMenu(fInterface, this, SMenu.ExitType.CUSTOM);
		menu.setCustomExitMenuList(mnlCustom);
		menu.setInitialIndexOffsetFromEnd(-2);
		this.setMenu(menu);

		// Escape activates the Cancel item, which returns false without touching any cluster.
		this.registerDefaultEscapeComponent(mniCancel);
		loadCheckList();
	}

	/**
	 * Loads checklist of installed PlugIns
	 */
	private void loadCheckList() {
		String[]	clusterIdentifiers = fClusterUpdateHandler.getProfileInstalledAppClusterIdentifiers();
    	// The try wraps the whole loop, so an exception stops loading the remaining clusters.
    	// Items added before the exception stay in the list.
    	try {
    		for (int n=0;n<clusterIdentifiers.length;n++)  {
    			String clusterIdentifier = clusterIdentifiers[n];
    			Properties clusterProps = fClusterUpdateHandler.getProfileAppClusterProperties(clusterIdentifier, true);
		
    			// Clusters with missing properties are logged and left out of the list, so they
    			// cannot be unchecked for removal here.
    			if (clusterProps == null)	{
    				log.error("Error in loadCheckList method: clusterProps null for "+clusterIdentifier);
    				continue;
    			}

    			String clusterCaption = clusterProps.getProperty("cluster.caption");
    			if (clusterCaption == null)	{
    				log.error("Error in loadCheckList method: clusterCaption null for "+clusterIdentifier);
    				continue;
    			}
    			String clusterDescription = clusterProps.getProperty("cluster.description");
    			if (clusterDescription == null)	{
    				log.error("Error in loadCheckList method: clusterDescription null for "+clusterIdentifier);
    				continue;
    			}

    			// For example, caption "Mail" and description "Reads email" give the item text
    			// "Mail: Reads email".
    			String checkListCaption = clusterCaption+": "+clusterDescription;
    			// Each item starts checked and its tag is the cluster identifier, which
    			// removePlugIns passes to deleteProfileAppCluster.
    			fclstCheckList.add(checkListCaption, true, clusterIdentifier, null);
    		}
    	}
        catch(Exception ex) {
            log.error("Error in loadCheckList method:\n" + ex.toString());
        }
	} 

	/**
	 * Removes the PlugIns that are unchecked
	 * 
	 * @return if removePlugIn was successful
	 */
	private boolean removePlugIns() {
		//Set to true below as soon as any PlugIn is unchecked
		fRemovePlugInRequired = false;
		boolean plugInRemoved = false;

		try {
			// The index is moved to each item in turn because getItemChecked and getItemTag read
			// the current item.
			for (int n = 0; n < fclstCheckList.getSize(); n++) {
				//Unchecked PlugIns
				fclstCheckList.setIndex(n);
				if (fclstCheckList.getItemChecked() == false) {
					fRemovePlugInRequired = true;
					// The first failed delete returns false at once. Clusters deleted earlier stay
					// deleted, and later unchecked ones are not attempted.
					if (!fClusterUpdateHandler.deleteProfileAppCluster(fclstCheckList.getItemTag())) {
						return false;
					} else {
						plugInRemoved = true;
					}
				}
			}

			// Library cleanup, the used-file regeneration and the update mark run only after at
			// least one app cluster was deleted.
			if (plugInRemoved) {
				if (!fClusterUpdateHandler.removeProfileLibClustersIfNotRequired()) {
					return false;
				}

				if (!fClusterUpdateHandler.removeProfileLibClustersIfNotRequired()) {
					return false;
				}

				//Regenerate the used file and flag an update for the next startup
				fClusterUpdateHandler.generateAppUsedFile();
				fClusterUpdateHandler.markUpdateRequired();
			}

			// The result is true only when at least one deletion happened and every later step
			// succeeded.
			return plugInRemoved;
		} catch (Exception ex) {
			log.error("Error in removePlugIns method:\n" + ex);
			// After an exception, the method returns whether any deletion had already happened. An
			// exception after a deletion therefore counts as removed.
			return plugInRemoved;
		}
	}

	/**
	 * Restores configuration of PlugIns to installation default
	 * 
	 * @return true if operation successful
	 * 
	 */
	private boolean restorePlugInToInstallationDefault() {
		boolean restored = fClusterUpdateHandler.restoreClustersToInstallationDefault();
		// An update is marked only when the restore reports success.
		if (restored) fClusterUpdateHandler.markUpdateRequired();
		return restored;
	}
}
