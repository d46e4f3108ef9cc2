/*
 * Builds a context menu with a single "Settings" entry whose submenu holds one log-in item.
 * Activating that item launches a modal task operation that opens the log-in dialog. The
 * constructor reads two base directories from the bundle config's temp properties, and handleTask
 * joins them into the template path and the user file path. After the dialog step, the task's
 * current control is announced again and setSpeak(false) is called on the speech hub.
 */
package application.settings;

import core.support.TCBundleConfig;

import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.STasksInfo;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SControl;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;
import main.sit.tasks.ui.STaskModalLauncher;
import main.sit.tasks.ui.STaskOperation;

import selbeMex.hub.TCTTSHub;

public class SMenuBelvaTixSettings {
   private STask fTask;
   private TCBundleConfig fBundleConfig;
   private SInterface fInterface;
   private String fAppSettingsBaseDirectory;
   private String fUserSettingsBaseDirectory;
   
   //constructors
   
   //public constructor
   
   public SMenuBelvaTixSettings(STask task,TCBundleConfig bundleConfig) {
      fTask = task;
      fBundleConfig = bundleConfig;
      fInterface = fTask.getInterface();
      // Both properties are cast to String and are used only as path prefixes in handleTask.
      fAppSettingsBaseDirectory = (String)fBundleConfig.getTempProperty("appSettingsBaseDirectory");
      fUserSettingsBaseDirectory = (String)fBundleConfig.getTempProperty("userSettingsBaseDirectory");
   }
   
   public SMenuList getSettingsMenuList() {
      SMenuList mnlContext = new SMenuList(fTask);
      
      SMenuItem mniBelvaTixSettings = new SMenuItem();
      mniBelvaTixSettings.setCaption("Settings");
      mnlContext.add(mniBelvaTixSettings);
      
      SMenuList mnlSettings = new SMenuList(fTask);
      
      SMenuItem mniBelvaTixLogin = getBelvaTixLoginMenuItem();
      if (mniBelvaTixLogin != null) {
         mnlSettings.add(mniBelvaTixLogin);
      }
      
      // The child list is attached only when it received an item, so "Settings" never carries an
      // empty submenu.
      if (mnlSettings.getSize() > 0) {
         mniBelvaTixSettings.setChildMenuList(mnlSettings);
      }
      return mnlContext;
   }
   
   private SMenuItem getBelvaTixLoginMenuItem() {
      SMenuItem mniBelvaTixLogin = new SMenuItem();
      mniBelvaTixLogin.setCaption("TuneIn Radio Log in information");

      mniBelvaTixLogin.addEventListener(new SEventListenerAdapter(mniBelvaTixLogin) {
         public void activate(SKeyEvent sKeyEvent) {
            // The launcher object is not kept; the work runs in TaskOperation.handleTask below.
            new STaskModalLauncher(new TaskOperation());
         }
         
         class TaskOperation extends STaskOperation {
            protected void handleTask() {
               boolean status = false;
               STLoginInformation loginInformation = new STLoginInformation(fInterface,"TuneIn Radio");
               // For example, with app base A and user base U this reads template
               // A/config/login.template and user file U/login.txt; the dialog is shown only when
               // loading returned true.
               status = loginInformation.loadParameters(fAppSettingsBaseDirectory + "/config/login.template",fUserSettingsBaseDirectory + "/login.txt");
               if (status) {
                  loginInformation.showModal(fTask);
               }
               
               // This runs whether or not the dialog was shown, and is skipped only when the task
               // has no current control.
               SControl currentControl = fTask.getCurrentControl();
               if (currentControl != null) {
                  STasksInfo.controlShort(currentControl);
               }
               TCTTSHub.setSpeak(false);
            }
         }
         
      });
      
      return mniBelvaTixLogin;
   }
}
