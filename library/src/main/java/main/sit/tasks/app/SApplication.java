package main.sit.tasks.app;

import log.common.BasicLogger;

import main.common.SGlobalInfo;
import main.kernal.SCommand;
import main.kernal.internal.SCommandSingleBuffer;
import main.sit.SIdent;
import main.sit.tasks.SHelpConfigApplication;
import main.sit.tasks.SHelpConfigException;
import main.sit.tasks.STasksInfo;
import main.sit.tasks.ui.STask;
import main.support.SBatteryMonitoring;
import main.support.SClockProcessor;
import main.support.SDownloaderInterface;
import main.support.SPlatform;
import main.support.SSleepTimer;

import org.osgi.framework.BundleContext;

import selbeMex.hub.TCTTSHub;

/**
 * Base class for applications and definition of abstract methods, the methods are generic meaning will be used by more
 * than one task, others are core to their application should only accessed from the context of their own application.
 */
public class SApplication extends SIdent implements SApplicationInterface {
    /**
     * Reference to the control for the applications.
     */
    private SApplicationControlInterface fApplicationControl;

    /**
     * Reference to the home interface for all applications which is basically the gateway.
     */
    protected SInterface fInterface;

    /**
     * Bundle context for the application.
     */
    protected BundleContext fBundleContext;

    /**
     * Help configuration for the application.
     */
    private SHelpConfigApplication fHelpConfigApplication;

    /**
     * Constructor for setting variables and defining the identifier type and the link to the application control.
     *
     * @param applicationControl The control for the group of applications.
     * @param bundleContext      The bundle context for the application.
     */
    public SApplication(
            SApplicationControlInterface applicationControl,
            BundleContext bundleContext)
    {
        // The type string is what identifies this object as an application to the SIdent base.
        this.fApplicationControl = applicationControl;
        setType("Application");
        this.fBundleContext = bundleContext;
    }

    /**
     * Get the bundle context for the application.
     */
    public BundleContext getBundleContext() {
        return fBundleContext;
    }

    /**
     * Get the control for the group of applications.
     */
    public SApplicationControlInterface getApplicationControl() {
        return fApplicationControl;
    }

    /**
     * {@inheritDoc}
     */
    public SCommandSingleBuffer getCommandSingleBuffer() {
        // fInterface is never assigned in this class. A derived application must set it before
        // this method, infoDownstreamToFocus or close is called.
        return fInterface.getCommandSingleBuffer();
    }

    /**
     * Get the help configuration, created on first use; null if it cannot be created.
     */
    public SHelpConfigApplication getHelpConfig() {
        // The help configuration is built lazily on first use and then reused on later calls.
        if (fHelpConfigApplication != null) return fHelpConfigApplication;
        // A failed creation leaves the field null, so every later call tries to build it again.
        try {
            fHelpConfigApplication = new SHelpConfigApplication(fBundleContext);
        } catch (SHelpConfigException sHelpConfigException) {
            // Callers must handle a null result when the help configuration could not be created.
            return null;
        }
        return fHelpConfigApplication;
    }

    /**
     * Provide information for the application.
     *
     * @see STasksInfo#application(SApplication)
     */
    public void info() {
        STasksInfo.application(this);
    }

    /**
     * Provide the information for switching from this application.
     *
     * @see STasksInfo#switchApplication(SApplication)
     */
    public void infoSwitch() {
        STasksInfo.switchApplication(this);
    }

    /**
     * Provide information on this application and then give focus and information on the current task.
     */
    public void infoDownstreamToFocus() {
        // Order matters here: the application switch information is given first, then the current
        // task speaks its own information, and only then does it take initial focus.
        infoSwitch();
        // The interface must have a current task at this point, because it is used without a null
        // check.
        STask currentTask = fInterface.getCurrentTask();
        currentTask.info();
        currentTask.initialFocus(true);
    }

    /**
     * Default information for the first buttons, if not overidden in a derived application then issue not available.
     */
    public void infoFirst() {
        // The info, find, navigation and custom defaults all only announce that the feature is
        // unavailable. A derived application overrides the ones it supports.
        TCTTSHub.speakAlways("Feature not available in this task");
    }

    /**
     * Default information for the second buttons, if not overidden in a derived application then issue not available.
     */
    public void infoSecond() {
        TCTTSHub.speakAlways("Feature not available in this task");
    }

    /**
     * Default information for the third buttons, if not overidden in a derived application then issue not available.
     */
    public void infoThird() {
        TCTTSHub.speakAlways("Feature not available in this task");
    }

    /**
     * Default information for the fourth buttons, if not overidden in a derived application then issue not available.
     */
    public void infoFourth() {
        TCTTSHub.speakAlways("Feature not available in this task");
    }

    /**
     * Default miscellaneous tools for the first key, speaks the battery status.
     */
    public void miscFirst() {
        // The battery status is spoken on this key unless a derived application overrides it.
        try {
            TCTTSHub.speakAlways(SBatteryMonitoring.getInstance().getStatus());
        } catch (Exception ex) {
            // Any failure in battery monitoring is logged and not passed on, so the key press
            // never throws.
            errorMessage("Error in miscFirstMethod: " + ex);
        }
    }

    /**
     * Default find features for the second button, if not overidden in a derived task speak task not available.
     */
    public void findSecond() {
        TCTTSHub.speakAlways("Feature not available in this task");
    }

    /**
     * Default find features for the third button, if not overidden in a derived task speak task not available.
     */
    public void findThird() {
        TCTTSHub.speakAlways("Feature not available in this task");
    }

    /**
     * Default navigational features for the first button, if not overidden in a derived task speak task not available.
     */
    public void navigationFirst() {
        TCTTSHub.speakAlways("Feature not available in this task");
    }

    /**
     * Default navigational features for the third button, if not overidden in a derived task speak task not available.
     */
    public void navigationThird() {
        TCTTSHub.speakAlways("Feature not available in this task");
    }

    /**
     * Custom first set of actions for applications if the application overrides the method, if not if not overriden in
     * a derived task speak task not available.
     */
    public void customFirst() {
        TCTTSHub.speakAlways("Feature not available in this task");
    }

    /**
     * Custom second set of actions for applications if the application overrides the method, if not if not overriden in
     * a derived task speak task not available.
     */
    public void customSecond() {
        TCTTSHub.speakAlways("Feature not available in this task");
    }

    /**
     * Custom third set of actions for applications if the application overrides the method, if not if not overriden in
     * a derived task speak task not available.
     */
    public void customThird() {
        TCTTSHub.speakAlways("Feature not available in this task");
    }

    /**
     * Custom fourth set of actions for applications if the application overrides the method, if not if not overriden in
     * a derived task speak task not available.
     */
    public void customFourth() {
        TCTTSHub.speakAlways("Feature not available in this task");
    }

    /**
     * Give information on the current time.
     */
    public void clockFirst() {
        // The clock keys use shared singletons, so they behave the same in every application
        // unless overridden.
        SClockProcessor.getInstance().infoTime();
    }

    /**
     * Apply the sleep timings.
     */
    public void clockSecond() {
        SSleepTimer.getInstance().applySequence();
    }

    /**
     * Give information on the current date.
     */
    public void clockThird() {
        SClockProcessor.getInstance().infoDate();
    }


    /**
     * Issue the notification message which can be viewed in the notification task.
     *
     * @param newNotificationMessage The new notification message.
     */
    public void notification(String newNotificationMessage) {
        SGlobalInfo.notificationMessage(newNotificationMessage);
    }

    /**
     * Get the current download. By default the feature is not available and null is returned.
     *
     * @param activatingTask The task which will be used to display the downloader. An application can override the
     *                       method and work with the downloader as is necessary.
     */
    public SDownloaderInterface getDownloader(STask activatingTask) {
        // Callers must expect null here whenever an application does not override this method.
        TCTTSHub.speakAlways("Feature not available in this task");
        return null;
    }

    /**
     * Add the download task to the queue. By default the feature is not available and false is returned.
     *
     * @param activatingTask The task which will be used to display the downloader. An application can override the
     *                       method and work with the downloader as is necessary.
     */
    public boolean addDownloadToQueue(STask activatingTask) {
        // False means no download was queued.
        TCTTSHub.speakAlways("Feature not available in this task");
        return false;
    }

    /**
     * Manage plugins task should only be used in application for which manage plugins can be used.
     *
     * @param parameters The parameters that are required for this task.
     */
    public void managePlugins(String parameters) {
    }

    /**
     * Call methods for back-end, SLEEP TIMER.
     *
     * @param sleep Whether the computer should be put to sleep.
     */
    public void sleepTimerAction(boolean sleep) {
        try {
            // When sleep is false, nothing is done at all.
            if (sleep) {
                // A false return from SPlatform.sleep is reported as unsupported rather than
                // treated as an exception.
                if (!SPlatform.sleep()) {
                    errorMessage("Computer sleep is not supported on this computer, this might be due to permissions");
                }
            }
        } catch (Exception ex) {
            // Exceptions from the platform call are logged and not passed on.
            errorMessage("Error in SPlatform.sleep in sleepTimerMethod " + ex);
        }
    }

    /**
     * Close the application
     * <p>
     * Calls the beforeClose method of derived applications, stops the command thread of the interface and removes
     * the application from the application control.
     */
    public void close() {
        // beforeClose runs first so the derived application can clean up while its command thread
        // is still active.
        beforeClose();
        // The command thread is stopped before removal, so no further commands reach an
        // application the control no longer lists.
        fInterface.stopApplicationCommandThread();
        fApplicationControl.removeApplication(this);
    }

    /**
     * Activate help support for this application.
     */
    public void toggleHelp(String helpContext) {
        TCTTSHub.speak("Help support not implemented");
    }

    /**
     * Action to be taken when the application is first activated.
     * <p>
     * This will be overriden by derived applications where applicable.
     */
    public void onStart() {
    }

    /**
     * Do no implement the close method, instead the beforeClose method will be called before the close in the
     * interface.
     */
    public void onStop() {
    }

    /**
     * Before close method.
     */
    public void beforeClose() {
    }

    /**
     * Action to be taken after focus has been gained by the application, by a task in the application.
     */
    public void onAfterFocusGained(SCommand receivedCommand) {
    }

    /**
     * Action to be taken before focus is lost by the application, should be used carefully.
     */
    public void onBeforeFocusLost(SCommand receivedCommand) {
    }


    /**
     * Issue error messages for application.
     *
     * @param message the error
     */
    public void errorMessage(String message) {
        // All application errors go to the basic logger with this prefix; nothing is spoken to the
        // user.
        BasicLogger.errorPrintln("Indirect Error Message from SApplication:\n" + message);
    }
}
