package main.sit.tasks.app;

import core.TCOperationInterface;

/**
 * Parameters which need to be transferred across between the host and the plugins.
 */
public class SApplicationParametersTransfer {
    /**
     * Start mode operation.
     */
    private static boolean fStartEnabled = true;
    /**
     * Default of the bundle symbolic name, used on reset.
     */
    private static String fDefaultBundleSymbolicName = null;
    /**
     * The symbolic name of the bundle, this is the identifier for the bundle.
     */
    private static String fBundleSymbolicName = null;
    /**
     * The start mode for the bundle
     */
    private static String fStartMode = null;
    /**
     * The source path, this is the path which has been passed to the bundle, this can be null if it has not been
     * specified.
     */
    private static String fSourcePath = null;
    /**
     * The default name for the application
     */
    private static String fDefaultApplicationName = null;
    /**
     * The name of the application for a task loaded via a plugin.
     */
    private static String fApplicationName = null;
    /**
     * The default task name, used on reset.
     */
    private static String fDefaultApplicationTaskName = null;
    /**
     * The name of the task for the application for a task loaded via a plugin.
     */
    private static String fApplicationTaskName = null;

    /**
     * Operation to list the application tasks.
     */
    private static TCOperationInterface fListApplicationTasksOperation;

    /**
     * Set the start enabled state.
     */
    public static void setStartEnabled(boolean newStartEnabled) {
        // All fields are static, so there is one shared set of transfer parameters for the whole
        // process, not one per application.
        fStartEnabled = newStartEnabled;
    }

    /**
     * Get the the start enabled state.
     */
    public static boolean isStartEnabled() {
        return fStartEnabled;
    }

    /**
     * Set the bundle symbolic name.
     */
    public static void setBundleSymbolicName(String newFUSymbolicName) {
        fBundleSymbolicName = newFUSymbolicName;
    }

    /**
     * Get the application identifier, the last dash separated part of the bundle symbolic name.
     */
    public static String getApplicationIdentifier() {
        // The bundle symbolic name must be set before calling this. "tc-app-notes" gives "notes",
        // a name with no dash is returned whole, and "tc-app-" gives "app" because split drops
        // trailing empty parts.
        String[] identParts = fBundleSymbolicName.split("-");
        return identParts[identParts.length - 1];
    }

    /**
     * Get the start mode
     */
    public static String getStartMode() {
        return fStartMode;
    }

    /**
     * Set the start mode.
     */
    public static void setStartMode(String newStartMode) {
        fStartMode = newStartMode;
    }

    /**
     * Get the source path.
     */
    public static String getSourcePath() {
        return fSourcePath;
    }

    /**
     * Set the source path
     */
    public static void setSourcePath(String newSourcePath) {
        fSourcePath = newSourcePath;
    }

    /**
     * Get the application name.
     */
    public static String getApplicationName() {
        return fApplicationName;
    }

    /**
     * Set the application name.
     */
    public static void setApplicationName(String newApplicationName) {
        fApplicationName = newApplicationName;
    }

    /**
     * Get the application task name to be used for modifying the application to launch with.
     */
    public static String getApplicationTaskName() {
        return fApplicationTaskName;
    }

    /**
     * Set the application task name to be used for modifying the application to launch with.
     */
    public static void setApplicationTaskName(String newApplicationTaskName) {
        fApplicationTaskName = newApplicationTaskName;
    }

    /**
     * Reset the parameters to their defaults.
     */
    public static void reset() {
        // Start mode and source path always return to null. The names return to the snapshot taken
        // by setDefaultResetParameters, which is null if no snapshot was ever taken.
        fBundleSymbolicName = fDefaultBundleSymbolicName;
        // The start enabled flag and the list operation are not touched by a reset.
        fStartMode = null;
        fSourcePath = null;
        fApplicationName = fDefaultApplicationName;
        fApplicationTaskName = fDefaultApplicationTaskName;
    }

    /**
     * Set the default reset parameters.
     */
    public static void setDefaultResetParameters() {
        // This snapshots the current names as the reset defaults, so it should be called after the
        // initial values have been set.
        fDefaultBundleSymbolicName = fBundleSymbolicName;
        fDefaultApplicationName = fApplicationName;
        fDefaultApplicationTaskName = fApplicationTaskName;
    }

    /**
     * Set the list application tasks operation.
     */
    public static void setListApplicationTasksOperation(TCOperationInterface newListApplicationTasksOperation) {
        fListApplicationTasksOperation = newListApplicationTasksOperation;
    }

    /**
     * Initiate the operation and list the application tasks in the manager application.
     */
    public static void listApplicationTasksInManager() {
        // If no operation has been registered, the call does nothing.
        if (fListApplicationTasksOperation != null) fListApplicationTasksOperation.action();
    }
}
