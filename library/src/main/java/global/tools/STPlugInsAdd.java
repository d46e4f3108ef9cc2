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

//## Handles adding PlugIns
public class STPlugInsAdd extends STask {

    /**
     * Constructor
     */
    public STPlugInsAdd(SInterface sInterface, CascadingLoggerInterface log) {
        // The log is cloned before the handler is built, so the handler writes under this task's
        // class.
        super(sInterface);
        this.log = log.clone(getClass());
        fClusterUpdateHandler = new TCClusterUpdateHandler(this.log);
        //explicitely start
        start();
    }

    /**
     * Initialise task
     */
    protected void initialize() {
        //set task caption and context
        setCaption("Add PlugIns"); //## tcaption tPlugInsAdd
        setContext("tPlugInsAdd");

        //create and initialize task
        //## constructor clstCheckList
        fclstCheckList = new SCCheckList();
        fclstCheckList.setCaption("PlugIns available to install"); //## caption clstCheckList
        fclstCheckList.setContext("clstCheckList");
        fclstCheckList.setTipLevel("some");
        fclstCheckList.setListEmptyMessage("List empty, you have already added all available PlugIns");
        fclstCheckList.addEventListener(new SEventListenerAdapter(fclstCheckList) {
            public void keyBefore(SKeyEvent keyEvent) {
                //check for null event
                if (keyEvent == null) {
                    return;
                }

                //flag a change when the check item function is used
                if (keyEvent.function == '\u00c2') {
                    //checkbox state will have been changed already when this method is called so only need to set flag
                    fCheckChangeFlag = true;
                }
            }
        });
        //add controls
        addControl(fclstCheckList);
        //custom exit menu
        SMenuList mnlCustom = new SMenuList(this);
        //## menu item mniOK
        SMenuItem mniOK = new SMenuItem();
        mniOK.setCaption("O K, add PlugIns - end task"); //## menuitem mniOK caption
        mniOK.addEventListener(new SEventListenerAdapter(mniOK) {
            public void activate(SKeyEvent sKeyEvent) {
                //add PlugIns if required
                boolean plugInAdded = false;
                // The spoken message is asynchronous so the user hears it while the installs block
                // this handler.
                if (fCheckChangeFlag) {
                    TCTTSHub.speakAsyncAlways("Adding PlugIns from the internet, this may take a few moments...");
                    plugInAdded = addPlugIns();
                }
                // The return value is true even when nothing was added or the install failed.
                setReturnValue(true);
                //if no plugins were selected, close
                if (!fAddPlugInRequired) {

                    close();
                    return;
                }
                //plugin(s) added or failed, inform user
                TCTTSHub.setSpeak(true);
                // On failure the task is not closed. The message is spoken and the list stays open
                // for another attempt.
                if (plugInAdded) {
                    TCTTSHub.speakAlways("PlugIns added successfully. " + //## sayaftertone
                            TCConfigProduct.getTCBrandCaption() + " " + TCConfigProduct.getTCProfileCaption() + " will shutdown. Start it again for these changes to take effect"); //## sayaftertone
                    //invoke shutdown manually since auto-shutdown not performed for sub-task
                    SGlobalService.getInstance().getFrameworkShutdown().shutdown();
                } else {
                    TCTTSHub.speakAlways("Adding PlugIn failed, try again, otherwise restore PlugIns to installation default from the main menu or remove and install " //## sayaftertone
                            + TCConfigProduct.getTCBrandCaption() + " " + TCConfigProduct.getTCProfileCaption() + " again"); //## sayaftertone
                }
            }
        });
        mnlCustom.add(mniOK);
        //## menu item mniCancel
        SMenuItem mniCancel = new SMenuItem();
        mniCancel.setCaption("Cancel - end task"); //## menuitem mniCancel caption
        mniCancel.addEventListener(new SEventListenerAdapter(mniCancel) {
            public void activate(SKeyEvent sKeyEvent) {
                //set return value to false, ensure that any changes made by the task are not persisted
                setReturnValue(false);
                //close this (dialog style) task
                close();
            }
        });
        mnlCustom.add(mniCancel);
        //## menu item mniRestore
        SMenuItem mniRestore = new SMenuItem();
        mniRestore.setCaption("Restore PlugIns to installation default - end task"); //## menuitem mniRestore caption
        mniRestore.addEventListener(new SEventListenerAdapter(mniRestore) {
            // Unlike OK, this path always closes the task, whether the restore worked or not.
            public void activate(SKeyEvent sKeyEvent) {
                boolean restored = false;
                //restore to installation default
                restored = restorePlugInToInstallationDefault();
                setReturnValue(true);
                //shutdown only if restored
                TCTTSHub.setSpeak(true);
                if (restored) {
                    TCTTSHub.speakAlways("PlugIns restored to installation default. " + //## sayaftertone
                            TCConfigProduct.getTCBrandCaption() + " " + TCConfigProduct.getTCProfileCaption() + " will shutdown. Start it again for these changes to take effect"); //## sayaftertone
                    //invoke shutdown manually since auto-shutdown not performed for sub-task
                    SGlobalService.getInstance().getFrameworkShutdown().shutdown();
                } else {
                    TCTTSHub.speakAlways("PlugIns restore failed.  You need to uninstall and then install " //## sayaftertone
                            + TCConfigProduct.getTCBrandCaption() + " " + TCConfigProduct.getTCProfileCaption() + " again"); //## sayaftertone
                }
                close();
            }
        });
        mnlCustom.add(mniRestore);
        //## menu mnuMain
        SMenu menu = new SMenu(fInterface, this, SMenu.ExitType.CUSTOM);
        menu.setCustomExitMenuList(mnlCustom);
        //set initial menu index relative to the end of the menu
        menu.setInitialIndexOffsetFromEnd(-2);
        setMenu(menu);

        //register default escape component, this is normally required to over-ride default behaviour
        registerDefaultEscapeComponent(mniCancel);

        //load list with available PlugIns
        loadCheckList();
    }

    /**
     * Load checklist with PlugIn available for installation
     */
    private void loadCheckList() {
        // This call is outside the try. A null array fails at .length inside the try, is only
        // logged, and leaves the list empty.
        String[] clusterIdentifiers = fClusterUpdateHandler.getProfileUninstalledAppClusterIdentifiers();
        try {
            //loop through cluster identifier string array
            for (int n = 0; n < clusterIdentifiers.length; n++) {
                String clusterIdentifier = clusterIdentifiers[n];
                Properties clusterProps = fClusterUpdateHandler.getProfileAppClusterProperties(clusterIdentifier, false);
                //ignore and log error if error retrieving properties
                if (clusterProps == null) {
                    log.error("Error in loadCheckList method: clusterProps null for " + clusterIdentifier);
                    continue;
                }
                String clusterCaption = clusterProps.getProperty("cluster.caption");
                //ignore and log error if error retrieving property
                if (clusterCaption == null) {
                    log.error("Error in loadCheckList method: clusterCaption null for " + clusterIdentifier);
                    continue;
                }
                String clusterDescription = clusterProps.getProperty("cluster.description");
                //ignore and log error if error retrieving property
                if (clusterDescription == null) {
                    log.error("Error in loadCheckList method: clusterDescription null for " + clusterIdentifier);
                    continue;
                }
                // The caption joins two fields. For example, "Mail" and "Read email" give "Mail:
                // Read email".
                String checkListCaption = clusterCaption + ": " + clusterDescription;
                //add item to check list together with appCluster identifier as tag
                fclstCheckList.add(checkListCaption, false, clusterIdentifier, null);
            }
            return;
        } catch (Exception ex) {
            log.error("Error in loadCheckList method:\n" + ex.toString());
        }
    }

    /**
     * Add PlugIns
     */
    private boolean addPlugIns() {
        // The flag is reset on each call, so it reflects only this pass over the list.
        fAddPlugInRequired = false;
        boolean plugInAdded = false;
        try {
            //install each checked list item
            for (int n = 0; n < fclstCheckList.getSize(); n++) {
                // The item accessors read the focused entry, so this moves the list's focus to
                // each item in turn.
                fclstCheckList.setIndex(n);
                //proceed to add plugin if required
                if (fclstCheckList.getItemChecked()) {
                    fAddPlugInRequired = true;
                    //add appCluster
                    if (!fClusterUpdateHandler.installProfileAppCluster(fclstCheckList.getItemTag(), true)) {
                        return false;
                    }
                    //add library clusters that are required by the App
                    if (!fClusterUpdateHandler.installProfileLibClusterIfRequiredByApp(fclstCheckList.getItemTag(), true)) {
                        return false;
                    }
                    //flag plugin added
                    plugInAdded = true;
                }
            }
            // The used file and update mark are written once, and only after every checked item
            // installed.
            if (plugInAdded) {
                //generate app used file
                fClusterUpdateHandler.generateAppUsedFile();
                //mark update required
                fClusterUpdateHandler.markUpdateRequired();
            }
            return plugInAdded;
        } catch (Exception ex) {
            log.error("Error in addPlugIns method:\n" + ex);
        }
        return plugInAdded;
    }

    /**
     * Restore PlugIns to installation default
     */
    private boolean restorePlugInToInstallationDefault() {
        // The update is marked only when the restore succeeds. The caller shuts down on the same
        // condition.
        boolean restored = fClusterUpdateHandler.restoreClustersToInstallationDefault();
        if (restored) {
            //mark update required
            fClusterUpdateHandler.markUpdateRequired();
        }
        return restored;
    }

    private CascadingLoggerInterface log;

    /**
     * Cluster update handler
     */
    private TCClusterUpdateHandler fClusterUpdateHandler;

    /**
     * plugin check control, stores the checkable list
     */
    private SCCheckList fclstCheckList;

    /**
     * Item check state changed
     */
    private boolean fCheckChangeFlag = false;

    /**
     * Set to true only if add PlugIn required (i.e. an item is checked)
     */
    private boolean fAddPlugInRequired;
}
