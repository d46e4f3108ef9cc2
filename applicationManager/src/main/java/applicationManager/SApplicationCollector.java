/*
 * Builds and maintains the manager's list of application tasks, and launches or ends the bundle
 * behind a chosen task. Each refresh scans installed bundles whose symbolic names start with
 * "tc-bpt-a" and turns their Bundle-Name headers into per-task parameters. It then merges those
 * with the user's task_order.txt file, which is created from a template when missing and deleted
 * when a version upgrade is due, and writes the file back if tasks were added or removed. Finally
 * it fills the shared SCList with the visible tasks. The list is null until registerList is
 * called, so a refresh that runs earlier (from a bundle event or the transfer operation) reaches
 * the catch and only logs.
 */
package applicationManager;

import core.TCOperationInterface;
import core.common.TCConfig;
import core.support.TCBundleConfig;
import core.support.TCVersion;
import core.support.TCVersionException;
import core.utilities.DirFileUtilities;
import core.utilities.PropertiesList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;

import log.common.CascadingLoggerInterface;

import main.sit.tasks.app.SApplicationIdentities;
import main.sit.tasks.app.SApplicationParametersTransfer;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCList;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;

/**
 * Contains functions that find stand alone applications and add them to the
 * application tasks list of the manager.
 */
public class SApplicationCollector implements BundleListener
{
   private CascadingLoggerInterface log;
   private BundleContext fContext;
   private SCList flstAvailableTasks;
   /**
    * Maps each task name to "true" (visible) or "false" (hidden). The order returned by
    * toKeysArray is used as the display order and as the order written to the file.
    */
   private PropertiesList fInstalledTaskOrderPropList;
   /**
    * Holds one entry per application task, not per bundle: a bundle whose Bundle-Name lists
    * several tasks adds several entries.
    */
   private List<SApplicationParameters> fInstalledApplicationParametersList;
   /**
    * The app settings config directory holds task_order.template, the sys directory holds the
    * version upgrade marker, and the user directory holds task_order.txt.
    */
   private String fAppSettingsBaseDirectory;
   private String fAppSettingsMediaDirectory;
   private String fSysAppSettingsBaseDirectory;
   private String fSysAppSettingsMediaDirectory;
   private String fUserSettingsBaseDirectory;
   private String fUserSettingsMediaDirectory;
   /**
    * Handed to SApplicationParametersTransfer so that other code can trigger a refresh of the
    * list.
    */
   private ListApplicationTaskssOperation fListApplicationTasksOperation;
   private SInterface fInterface;
   /**
    * Holds the bundle started last by startApplication, for endApplication; it is null when
    * nothing is recorded.
    */
   private String fLaunchedApplicationBundleSymbolicName;

   /**
    * Set up the settings directories and listen for bundle changes.
    *
    * @param context - Bundle context of the manager application.
    * @param bundleConfig - Shared manager bundle configuration.
    * @param sInterface - Interface of the SApplicationManager instance.
    * @param logger - CascadingLoggerInterface.
    */
   public SApplicationCollector(BundleContext context, TCBundleConfig bundleConfig, SInterface sInterface, CascadingLoggerInterface logger)
   {
      log = logger.clone(SApplicationCollector.class);
      fAppSettingsBaseDirectory = (String)bundleConfig.getTempProperty("appSettingsBaseDirectory");
      fSysAppSettingsBaseDirectory = (String)bundleConfig.getTempProperty("sysAppSettingsBaseDirectory");
      fUserSettingsBaseDirectory = (String)bundleConfig.getTempProperty("userSettingsBaseDirectory");
      fAppSettingsMediaDirectory = fAppSettingsBaseDirectory + "/_General/config";
      fSysAppSettingsMediaDirectory = fSysAppSettingsBaseDirectory + "/_General/config";
      // Unlike the two config paths, the user's order file sits directly in _General.
      fUserSettingsMediaDirectory = fUserSettingsBaseDirectory + "/_General";
      fInstalledTaskOrderPropList = new PropertiesList();
      fInstalledApplicationParametersList = new ArrayList<SApplicationParameters>();
      fListApplicationTasksOperation = new ListApplicationTaskssOperation();
      SApplicationParametersTransfer.setListApplicationTasksOperation(fListApplicationTasksOperation);
      fContext = context;
      // From here on, bundleChanged can run before registerList has supplied the list.
      fContext.addBundleListener(this);
      fInterface = sInterface;
   }

   /**
    * Pull data needed to fill the manager's application list:
    * From user settings files: _General/task_order.txt.
    * From installed bundles whose symbolic name matches "^tc-bpt-a.+".
    */
   public void applicationTasksToManagerList()
   {
      int n;
      String[] installedTasksOrderArray;
      String orderedApplicationTaskName;
      boolean taskVisible;
      SApplicationParameters applicationParameters;
      String applicationTaskName;

      try {
         // Both collections are cleared so that repeated refreshes rebuild from scratch and leave
         // no stale names.
         fInstalledTaskOrderPropList.clear();
         fInstalledApplicationParametersList.clear();
         // The installed parameters must exist before the integrity check, which compares the
         // file's names against them.
         installedApplicationTasksToParametersList();
         taskOrderFileToList();
         // The file is rewritten only when installed tasks were added or uninstalled ones removed.
         if(processTaskOrderListIntegrity()) {
            listToTaskOrderFile();
         }
         // If any earlier step throws, control skips to the catch before this line, so the list
         // shown keeps its previous contents.
         flstAvailableTasks.clear();
         installedTasksOrderArray = fInstalledTaskOrderPropList.toKeysArray();
         if(installedTasksOrderArray.length > 0) {
            for(n = 0; n < installedTasksOrderArray.length; n++) {
               orderedApplicationTaskName = installedTasksOrderArray[n];
               if((orderedApplicationTaskName == null) || orderedApplicationTaskName.trim().equals("")) continue;
               // Values are the strings "true" or "false" set by taskOrderFileToList or the
               // integrity check. Hidden tasks stay in the map but are not listed.
               taskVisible = fInstalledTaskOrderPropList.get(orderedApplicationTaskName).equals("true");
               // Ordered tasks are added with null item data. The branch below attaches the
               // parameters object.
               if(taskVisible) flstAvailableTasks.add(orderedApplicationTaskName, null);
            }
         }
         else {
            for(int i = 0; i < fInstalledApplicationParametersList.size(); i++) {
               applicationParameters = fInstalledApplicationParametersList.get(i);
               applicationTaskName = applicationParameters.getApplicationTaskName();
               flstAvailableTasks.add(applicationTaskName, applicationParameters);
            }
         }
      }
      catch (Exception ex) {
         log.error("Error in applicationTasksToManagerList method:\n" + ex);
      }
   }

   /**
    * Collect the installed manager tasks order text file to properties list.
    *
    * @throws SManagerException
    */
   private void taskOrderFileToList()
   throws SManagerException
   {
      int i;
      String orderFileText;
      String[] taskNames;
      String taskName;
      String taskVisible;
      File templateTaskOrderFile;
      // This is the per-user order file that both writers overwrite.
      File taskOrderFile = new File(fUserSettingsMediaDirectory + "/" + "task_order" + ".txt");
      File sysAppSettingsMediaDirectoryFile;
      // When no version instance exists, the upgrade check is skipped and only the file copy and
      // read below run.
      TCVersion version = TCVersion.getInstance(); // may be null

      if(version != null) {
         // check that version is ok here
         try {
            sysAppSettingsMediaDirectoryFile = new File(fSysAppSettingsMediaDirectory);
            // The sys directory is created first because the upgrade marker is kept there.
            if(!sysAppSettingsMediaDirectoryFile.exists()) {
               if(sysAppSettingsMediaDirectoryFile.mkdirs() == false) throw new SManagerException("Error in taskOrderFileToList method: Can not mkdirs: " + sysAppSettingsMediaDirectoryFile);
            }
            // When an upgrade is required for that directory, the user's order file is deleted and
            // the upgrade marked, so the template copy below replaces it.
            if(version.isUpgradeRequired("2.3.9", fSysAppSettingsMediaDirectory)) {
               if(taskOrderFile.exists()) {
                  if(!taskOrderFile.delete()) throw new SManagerException("Error in taskOrderFileToList method: Can't delete old manager task order text file");
                  version.markUpgrade(fSysAppSettingsMediaDirectory);
               }
               else {
                  version.markUpgrade(fSysAppSettingsMediaDirectory);
               }
            }
         }
         catch (TCVersionException ex) {
            throw new SManagerException("Error in taskOrderFileToList method:\n" + ex);
         }
      } // end of version test
      try {
         // A missing file, whether on first run or after the upgrade deletion, is seeded from
         // task_order.template in the app config directory. Its parent directories are created
         // first.
         if(!taskOrderFile.exists()) {
            templateTaskOrderFile = new File(fAppSettingsMediaDirectory + "/" +  "task_order" + ".template");
            if(DirFileUtilities.mkdirsParent(taskOrderFile) == false) throw new SManagerException("Error in taskOrderFileToList method: Can not mkdirs parent: " + taskOrderFile.toString());
            DirFileUtilities.copyFile(templateTaskOrderFile, taskOrderFile);
         }
      }
      catch (Exception ex) {
         throw new SManagerException("Error in taskOrderFileToList method: in copying task order template file!\n" + ex);
      }
      orderFileText = null;
      try {
         orderFileText = DirFileUtilities.fileToString(fUserSettingsMediaDirectory + "/" + "task_order" + ".txt");
      }
      catch (IOException ex) {
         throw new SManagerException("Error in taskOrderFileToList method: Manager tasks order file not found!");
      }
      // A missing or whitespace-only file aborts the whole refresh through the exception.
      if(orderFileText == null) throw new SManagerException("Error in taskOrderFileToList method: Manager tasks order file does not contain data!");
      orderFileText = orderFileText.trim();
      if(orderFileText.equals("")) throw new SManagerException("Error in taskOrderFileToList method: Manager tasks order file does not contain data!");
      try {
         // The split is on runs of newlines, so blank lines produce no entries. For example,
         // "Mail\n\n* Notes\n# x" gives "Mail", "* Notes" and "# x". Trimming also strips a
         // trailing carriage return.
         taskNames = orderFileText.split("\n[\n]*");
         for(i = 0; i < taskNames.length; i++) {
            if(taskNames[i] == null) continue;
            taskName = taskNames[i].trim();
            if(taskName.equals("") || taskName.startsWith("#")) continue;
            taskVisible = "true";
            if(taskName.startsWith("*")) {
               taskVisible = "false";
            }
            // This strips the leading star and any spaces after it. For example, "*  Notes"
            // becomes key "Notes" with value "false".
            taskName = taskName.replaceAll("^\\*[ ]*","");
            fInstalledTaskOrderPropList.put(taskName, taskVisible);
         }
      }
      catch (Exception ex) {
         throw new SManagerException("Error in taskOrderFileToList method in loading task properties list:\n" + ex);
      }
   }

   /**
    * Write the tasks list to the manager task order text file.
    *
    * @throws SManagerException
    */
   private void listToTaskOrderFile()
   throws SManagerException
   {
      int n;
      StringBuilder stringBuilder;
      String[] installedTasksOrderArray;
      String orderedApplicationTaskName;
      boolean taskVisible;

      try {
         stringBuilder = new StringBuilder();
         // The header starts with "#", so taskOrderFileToList ignores it when reading.
         stringBuilder.append("# Auto generated tasks order list\n");
         installedTasksOrderArray = fInstalledTaskOrderPropList.toKeysArray();
         for(n = 0; n < installedTasksOrderArray.length; n++) {
            orderedApplicationTaskName = installedTasksOrderArray[n];
            if((orderedApplicationTaskName == null) || orderedApplicationTaskName.trim().equals("")) continue;
            taskVisible = fInstalledTaskOrderPropList.get(orderedApplicationTaskName).equals("true");
            if(!taskVisible) {
               // hidden tasks are marked with a leading "*"
               stringBuilder.append("* ");
            }
            // Example: Mail=true and Notes=false produce "Mail\n* Notes\n" after the header.
            stringBuilder.append(orderedApplicationTaskName + "\n");
         }
         DirFileUtilities.stringToFile(fUserSettingsMediaDirectory + "/" + "task_order" + ".txt", stringBuilder.toString());
      }
      catch (Exception ex) {
         throw new SManagerException("Error in listToTaskOrderFile method:\n" + ex);
      }
   }

   /**
    * Write the manager's current list order to the task order text file.
    */
   public void managerListToTaskOrderFile()
   {
      StringBuilder stringBuilder;
      int listSize;
      int currentIndex;
      String itemCaption;

      try {
         stringBuilder = new StringBuilder();
         stringBuilder.append("# Auto generated tasks order list\n");
         listSize = flstAvailableTasks.getSize();
         // An empty list returns before writing, so the existing file, including its hidden
         // entries, is left untouched.
         if(listSize == 0) return;
         // The loop moves the list cursor with setIndex, so the current position is saved here and
         // restored after the loop. An exception inside the loop skips the restore.
         currentIndex = flstAvailableTasks.getIndex();
         for(int n = 0; n < listSize; n++) {
            // getItemCaption reads the item at the current index, so the index must be set for
            // each item.
            flstAvailableTasks.setIndex(n);
            itemCaption = flstAvailableTasks.getItemCaption();
            if(itemCaption == null) continue;
            itemCaption = itemCaption.trim();
            if(itemCaption.length() == 0) continue;
            stringBuilder.append(itemCaption + "\n");
         }
         // the manager list holds only the visible tasks: keep the hidden ones hidden
         for(String taskName : fInstalledTaskOrderPropList.toKeysArray()) {
            if(fInstalledTaskOrderPropList.get(taskName).equals("false")) stringBuilder.append("* " + taskName + "\n");
         }
         flstAvailableTasks.setIndex(currentIndex);
         DirFileUtilities.stringToFile(fUserSettingsMediaDirectory + "/" + "task_order" + ".txt", stringBuilder.toString());
      }
      catch (Exception ex) {
         log.error("Error in managerListToTaskOrderFile method:\n" + ex);
      }
   }

   /**
    * Add installed tasks missing from the order list and remove tasks that are no longer installed.
    *
    * @return true if the order list was modified.
    * @throws SManagerException
    */
   private boolean processTaskOrderListIntegrity()
   throws SManagerException
   {
      boolean listModified;
      SApplicationParameters applicationParameters;
      String applicationTaskName;
      String[] installedTasksOrderArray;
      String orderedApplicationTaskName;
      boolean taskFound;

      try {
         listModified = false;
         for(int i = 0; i < fInstalledApplicationParametersList.size(); i++) {
            applicationParameters = fInstalledApplicationParametersList.get(i);
            applicationTaskName = applicationParameters.getApplicationTaskName();
            // Each newly installed task not yet in the order list is added as visible.
            if(! fInstalledTaskOrderPropList.containsKey(applicationTaskName)) {
               fInstalledTaskOrderPropList.put(applicationTaskName, "true");
               listModified = true;
            }
         }
         // The keys are taken as an array so that removing entries inside the loop does not
         // disturb the iteration.
         installedTasksOrderArray = fInstalledTaskOrderPropList.toKeysArray();
         for(int n = 0; n < installedTasksOrderArray.length; n++) {
            orderedApplicationTaskName = installedTasksOrderArray[n];
            if(orderedApplicationTaskName == null) continue;
            taskFound = false;
            for(int i = 0; i < fInstalledApplicationParametersList.size(); i++) {
               applicationParameters = fInstalledApplicationParametersList.get(i);
               applicationTaskName = applicationParameters.getApplicationTaskName();
               // This match is exact and case-sensitive, unlike the case-insensitive lookup in
               // startApplication.
               if(orderedApplicationTaskName.equals(applicationTaskName)) taskFound = true;
            }
            if(!taskFound) {
               // Tasks whose bundle is gone are dropped, hidden ones included.
               fInstalledTaskOrderPropList.remove(orderedApplicationTaskName);
               listModified = true;
            }
         }
      }
      catch (Exception ex) {
         throw new SManagerException("Error in processTaskOrderListIntegrity method:\n" + ex);
      }
      return listModified;
   }

   /**
    * Load stand alone application task parameters from the installed application bundles.
    * Bundle-Name: [application]
    * Bundle-Name: [application].[taskname],[taskname]
    *
    * @throws SManagerException
    */
   private void installedApplicationTasksToParametersList()
   throws SManagerException
   {
      Bundle[] bundles;
      String bundleSymbolicName;
      Dictionary<?, ?> manifestEntries;
      String bundleName;
      int state;

      try {
         // getBundles returns bundles in every state, so the state is checked separately below.
         bundles = fContext.getBundles(); // all installed bundles
         for(int i = 0; i < bundles.length; i++) {
            bundleSymbolicName = bundles[i].getSymbolicName();
            if(bundleSymbolicName == null) continue;
            bundleSymbolicName = bundleSymbolicName.trim();
            // The bundle named as the start application is left out of the list.
            if(bundleSymbolicName.equals(TCConfig.getStartApplicationBundleSymbolicName())) continue;
            // For example, "tc-bpt-aMail" matches, but "tc-bpt-a" alone does not, because ".+"
            // needs at least one more character.
            if(!bundleSymbolicName.matches("^tc-bpt-a.+")) continue;
            manifestEntries = bundles[i].getHeaders();
            // A bundle without a Bundle-Name header throws here. The exception ends the scan for
            // all remaining bundles and, through the caller, the whole refresh.
            bundleName = ((String)manifestEntries.get("Bundle-Name")).trim();
            state = bundles[i].getState();
            if(state != Bundle.UNINSTALLED) {
               addInstalledApplicationTasksToParametersList(bundleSymbolicName, bundleName);
            }
         }
      }
      catch (Exception ex) {
         throw new SManagerException("Error in installedApplicationTasksToParametersList method:\n" + ex);
      }
   }

   /**
    * Add a SApplicationParameters instance for each application task
    * to the installed application parameters list.
    *
    * @param bundleSymbolicName - The bundle symbolic name for an installed application.
    * @param bundleName - The bundle name for an installed application.
    * @throws SManagerException
    */
   private void addInstalledApplicationTasksToParametersList(String bundleSymbolicName, String bundleName)
   throws SManagerException
   {
      String applicationName;
      String applicationTaskName;
      String[] parts;
      String[] taskNames;

      try {
         applicationName = null;
         applicationTaskName = null;
         // A name without a dot yields one task whose name equals the application name.
         if(!bundleName.contains("."))  {
            applicationName = bundleName;
            applicationTaskName = bundleName;
            fInstalledApplicationParametersList.add(new SApplicationParameters(bundleSymbolicName, applicationName, applicationTaskName));
            return;
         }
         // Example: "Office.Mail,Calendar" gives application "Office" and tasks "Mail" and
         // "Calendar". Text after a second dot is ignored. Task names are not trimmed, so "Mail,
         // Calendar" yields " Calendar", and "Office." has no second part and throws.
         parts = bundleName.split("\\.");
         applicationName = parts[0];
         taskNames = parts[1].split("\\,");
         for(int n = 0; n < taskNames.length; n++) {
            fInstalledApplicationParametersList.add(new SApplicationParameters(bundleSymbolicName, applicationName, taskNames[n]));
         }
      }
      catch (Exception ex) {
         throw new SManagerException("Error in addInstalledApplicationTasksToParametersList method:\n" + ex);
      }
   }

   /**
    * Start a stand alone application on some specified task.
    * The sourcePath parameter is optional and some tasks may require it.
    *
    * @param applicationTaskRequired - The name of the application task to start.
    * @param startMode - The start mode passed to the application.
    * @param sourcePath - Optional file path.
    */
   public void startApplication(String applicationTaskRequired, String startMode, String sourcePath)
   {
      String applicationName;
      String applicationTaskName;
      String bundleSymbolicName;
      SApplicationParameters applicationParameters;

      try {
         // A null task name returns without logging.
         if(applicationTaskRequired == null) return;
         // The name is normalised before being compared case-insensitively with each task name.
         // The first match wins because of the break.
         applicationTaskRequired = SApplicationIdentities.nameRemoveUnderline(applicationTaskRequired);
         for(int i = 0; i < fInstalledApplicationParametersList.size(); i++) {
            applicationParameters = fInstalledApplicationParametersList.get(i);
            applicationName = applicationParameters.getApplicationName();
            applicationTaskName = applicationParameters.getApplicationTaskName();
            if(applicationTaskRequired.equalsIgnoreCase(applicationTaskName)) {
               bundleSymbolicName = applicationParameters.getBundleSymbolicName();
               if(bundleSymbolicName != null) {
                  // The transfer values are set before activateApplication so that the activated
                  // application can read them. They stay set until the next launch overwrites
                  // them.
                  SApplicationParametersTransfer.setApplicationName(applicationName);
                  SApplicationParametersTransfer.setStartMode(startMode);
                  SApplicationParametersTransfer.setSourcePath(sourcePath);
                  SApplicationParametersTransfer.setBundleSymbolicName(bundleSymbolicName);
                  SApplicationParametersTransfer.setApplicationTaskName(applicationTaskName);
                  fInterface.getApplication().getApplicationControl().activateApplication(bundleSymbolicName);
                  // The bundle is recorded only after activation returns without throwing. A
                  // request that matches no task leaves everything unchanged and logs nothing.
                  fLaunchedApplicationBundleSymbolicName = bundleSymbolicName;
                  break;
               }
            }
         }
      }
      catch (Exception ex) {
         log.error("Error in startApplication method:\n" + ex);
      }
   }

   /**
    * Remove the last launched application.
    */
   public void endApplication()
   {
      try {
         if(fLaunchedApplicationBundleSymbolicName != null) {
            fInterface.getApplication().getApplicationControl().removeApplication(fLaunchedApplicationBundleSymbolicName);
            // its bundle is stopped a moment later: a start that follows (of the same bundle too) waits for that
            for(Bundle bundle : fContext.getBundles()) {
               // Each bundle with the recorded name is polled every 50 ms for up to 100 rounds,
               // about 5 seconds, while its state is ACTIVE or STOPPING. The mask test works
               // because OSGi bundle states are single-bit constants.
               for(int n = 0; n < 100 && fLaunchedApplicationBundleSymbolicName.equals(bundle.getSymbolicName())
                     && (bundle.getState() & (Bundle.ACTIVE | Bundle.STOPPING)) != 0; n++) {
                  Thread.sleep(50);
               }
            }
            // The name is cleared even if the wait timed out. An interrupt during sleep jumps to
            // the catch and leaves the name set.
            fLaunchedApplicationBundleSymbolicName = null;
         }
      }
      catch (Exception ex) {
         log.error("Error in endApplication method:\n" + ex);
      }
   }

   /**
    * This supplies the SCList shared with the manager's task window. Every refresh and
    * managerListToTaskOrderFile depend on it.
    */
   public void registerList(SCList lstAvailableTasks)
   {
      flstAvailableTasks = lstAvailableTasks;
   }

   /**
    * A call-back from the framework when a bundle has changed;
    * installed, uninstalled or updated bundles refresh the manager list.
    */
   public void bundleChanged(BundleEvent event)
   {
      try {
         // Other event types, such as started, stopped or resolved, do not trigger a refresh.
         if((event.getType() == BundleEvent.INSTALLED) || (event.getType() == BundleEvent.UNINSTALLED) || (event.getType() == BundleEvent.UPDATED)) {
            applicationTasksToManagerList();
         }
      }
      catch (Exception ex) {
         log.error("Error in bundleChanged method:\n" + ex);
      }
   }

   private class ListApplicationTaskssOperation implements TCOperationInterface
   {
      /**
       * This rebuilds the list through the same path as bundle events and always reports success,
       * because applicationTasksToManagerList logs its own errors.
       */
      public boolean action() 
      {
         applicationTasksToManagerList();
         return true;
      }
   }
}
