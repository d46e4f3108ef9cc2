package global.tools;

import core.common.TCConfig;
import core.common.TCConfigProduct;
import core.support.TCBundleConfig;
import core.support.TCVersion;
import core.support.TCVersionException;
import core.utilities.OS;

import dalneNix.common.SDalneNixConstants;

import log.common.CascadingLoggerInterface;

import main.common.TCExtendedConfigProduct;
import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;
import main.sit.tasks.ui.STaskModalLauncher;
import main.sit.tasks.ui.STaskOperation;
import main.support.SInternetCheck;

import selbeMex.hub.TCTTSHub;

//## A set of global tools
public class SMenuGlobalTools {
    //@constructor
    //## Constructor
    public SMenuGlobalTools(TCBundleConfig bundleConfig, STask task, CascadingLoggerInterface log) {
        // Each instance logs under its own class name rather than the caller's.
        this.log = log.clone(SMenuGlobalTools.class);
        fBundleConfig = bundleConfig;
        fTask = task;
    }

    //@public
    //## get tools menu list
    public SMenuList getToolsMenuList() {
        // A new list is built on every call, so the feature and configuration tests below are read
        // at that moment. Items appear in the order added: PlugIns, alphanumeric input, portable
        // installation.
        SMenuList mnlSettings = new SMenuList(fTask);
        //if the product supports Clusters PlugIns, add the PlugIn add and remove facilities
        if (TCConfig.isClustersPlugInSupported()) {
            //## menu item: Add PlugIns
            SMenuItem mniPlugInsAdd = new SMenuItem();
            mniPlugInsAdd.setCaption("Add PlugIns"); //## menuitem mniPlugInsAdd caption
            mniPlugInsAdd.addEventListener(new SEventListenerAdapter(mniPlugInsAdd) {
                public void activate(SKeyEvent sKeyEvent) {
                    // Speech is switched on before any message so the outcome of the checks below
                    // is always heard.
                    TCTTSHub.setSpeak(true);
                    //check for internet connection (adding PlugIns is not attempted without a valid internet connection)
                    if (!SInternetCheck.getInstance().isConnected()) {
                        TCTTSHub.speak("You are not connected to the internet, operation cancelled"); //## sayaftertone
                        return;
                    }
                    TCTTSHub.speak("Looking for source on the internet please wait"); //## sayaftertone
                    //check that no new version is available before adding PlugIns
                    TCVersion version = TCVersion.getInstance();
                    //get version update (information)
                    boolean result = false;
                    // A version lookup failure aborts the add. It is logged and spoken, and the
                    // PlugIn task is not opened.
                    try {
                        result = version.isUpdateAvailable(TCExtendedConfigProduct.getRemoteVersionURL());
                    } catch (TCVersionException ex) {
                        //inform user and cancel plugin operation
                        log.error(ex);
                        TCTTSHub.speak("Error in retrieving  update version, operation aborted"); //## sayaftertone
                        return;
                    }
                    // This is tested after the fetch and before the result is used. Without remote
                    // information, a false result does not count as proof that no update exists.
                    if (!version.isRemoteUpdateInformationAvailable()) {
                        TCTTSHub.speakAlways("Internet update information is temporarily not available.  This information is required to add PlugIns.  Please try again later"); //## sayaftertone
                        return;
                    }
                    // PlugIns are only added to the current version. If an update is pending, the
                    // user is sent to update first.
                    if (result == true) {
                        //a newer version must be installed before PlugIns can be added
                        TCTTSHub.speakAlways("A new " + TCConfigProduct.getTCBrandCaption() + " " + TCConfigProduct.getTCProfileCaption() + " version is available. You must first update to the new version before adding new PlugIns. You can update from the Help sub menu"); //## sayaftertone
                        return;
                    }
                    // This is reached only when connected, with update information available and
                    // no newer version.
                    new STaskModalLauncher(new PlugInsAddOperation());
                    return;
                }
            });
            mnlSettings.add(mniPlugInsAdd);

            //## menu item: Remove PlugIns
            SMenuItem mniPlugInsRemove = new SMenuItem();
            mniPlugInsRemove.setCaption("Remove PlugIns"); //## menuitem mniPlugInsRemove caption
            mniPlugInsRemove.addEventListener(new SEventListenerAdapter(mniPlugInsRemove) {
                public void activate(SKeyEvent sKeyEvent) {

                    // Removal runs no connection or version check, unlike adding.
                    new STaskModalLauncher(new PlugInsRemoveOperation());
                    return;
                }
            });
            mnlSettings.add(mniPlugInsRemove);
        }

        //add alphanumeric input option if alphanumeric input feature is available in the build
        if (SDalneNixConstants.ALPHANUMERIC_INPUT_FEATURE_AVAILABLE) {

            //add alphanumeric input practice option only if alphanumeric input is enabled in configuration
            final String alphanumericInputEnabled = fBundleConfig.getProperty(SDalneNixConstants.PROP_CKB_KEY_ALPHANUMERIC_INPUT_ENABLED);
            // A missing property hides both items. The comparison ignores case, so "TRUE" and
            // "True" also enable them.
            if (alphanumericInputEnabled != null && alphanumericInputEnabled.toLowerCase().equals("true")) {
                //## menu item: Alphanumeric input practice
                final SMenuItem mniAlphanumericInputPractice = new SMenuItem();
                mniAlphanumericInputPractice.setCaption("Alphanumeric input practice"); //## menuitem mniAlphanumericInputPractice caption
                mniAlphanumericInputPractice.addEventListener(new SEventListenerAdapter(mniAlphanumericInputPractice) {
                    public void activate(SKeyEvent sKeyEvent) {
                        new STaskModalLauncher(new AlphanumericInputPracticeOperation());
                    }
                });
                mnlSettings.add(mniAlphanumericInputPractice);

                //## menu item:  Alphanumeric intput spell check dictionary manager
                final SMenuItem mniSpellCheckDictionaryManager = new SMenuItem();
                mniSpellCheckDictionaryManager.setCaption("Alphanumeric input spell check dictionary manager"); //## menuitem mniSpellCheckManager caption
                mniSpellCheckDictionaryManager.addEventListener(new SEventListenerAdapter(mniSpellCheckDictionaryManager) {
                    public void activate(SKeyEvent sKeyEvent) {
                        new STaskModalLauncher(new SpellCheckDictionaryManagerOperation());
                    }
                });
                mnlSettings.add(mniSpellCheckDictionaryManager);
            }
        }

        //if Windows standard installation add portable installation
        if (OS.isWindows() && TCConfig.isStandardInstallation()) {
            //## menu item: Portable installation
            final SMenuItem mniPortableInstallation = new SMenuItem();
            mniPortableInstallation.setCaption("Portable installation"); //## menuitem mniPortableInstallation caption
            mniPortableInstallation.addEventListener(new SEventListenerAdapter(mniPortableInstallation) {
                public void activate(SKeyEvent sKeyEvent) {
                    new STaskModalLauncher(new PortableInstallationOperation());
                }
            });
            mnlSettings.add(mniPortableInstallation);
        }
        return mnlSettings;
    }

    //@private
    //## operation PlugIns Add
    private class PlugInsAddOperation extends STaskOperation {

        //@plugs(STaskOperation::handleTask)
        public void handleTask() {
            TCTTSHub.setSpeak(true);
            final SInterface sInterface = fTask.getInterface();
            STPlugInsAdd plugInsAdd = new STPlugInsAdd(sInterface, log);
            plugInsAdd.showModal(fTask);
            return;
        }
    }

    //@private
    //## operation PlugIns Remove
    private class PlugInsRemoveOperation extends STaskOperation {

        //@plugs(STaskOperation::handleTask)
        public void handleTask() {
            TCTTSHub.setSpeak(true);
            final SInterface sInterface = fTask.getInterface();
            STPlugInsRemove plugInsRemove = new STPlugInsRemove(sInterface, log);
            plugInsRemove.showModal(fTask);
            return;
        }
    }

    //@private
    //## operation Alphanumeric input practice
    private class AlphanumericInputPracticeOperation extends STaskOperation {

        //@plugs(STaskOperation::handleTask)
        public void handleTask() {
            // The task constructor declares TCBundleConfigException, so the catch is required. Any
            // failure is only logged, with nothing spoken.
            try {
                TCTTSHub.setSpeak(true);
                final SInterface sInterface = fTask.getInterface();
                STAlphanumericInputPractice alphanumericInputPractice = new STAlphanumericInputPractice(sInterface, log);
                alphanumericInputPractice.showModal(fTask);
            } catch (Exception ex) {
                log.error("Error in method handleTask in private class AlphanumericInputPractice:\n" + ex);
            }
        }
    }

    //@private
    //## operation Spell Check Dictionary Manager
    private class SpellCheckDictionaryManagerOperation extends STaskOperation {

        //@plugs(STaskOperation::handleTask)
        public void handleTask() {
            // Failures here are logged but not spoken.
            try {
                TCTTSHub.setSpeak(true);
                final SInterface sInterface = fTask.getInterface();
                STSpellCheckDictionaryManager spellCheckManager = new STSpellCheckDictionaryManager(sInterface, log);
                spellCheckManager.showModal(fTask);
            } catch (Exception ex) {
                log.error("Error in method handleTask in private class SpellCheckManager:\n" + ex);
            }
        }
    }

    //@private
    //## operation Portable installation
    private class PortableInstallationOperation extends STaskOperation {

        //@plugs(STaskOperation::handleTask)
        public void handleTask() {
            TCTTSHub.setSpeak(true);
            final SInterface sInterface = fTask.getInterface();
            STPortableInstallation portableInstallation = new STPortableInstallation(sInterface, log);
            portableInstallation.showModal(fTask);
            return;
        }
    }

    //@private
    private CascadingLoggerInterface log;

    //@private
    //## bundle configuration
    private TCBundleConfig fBundleConfig;

    //@private
    //## task reference, enables resource access
    private STask fTask;
}
