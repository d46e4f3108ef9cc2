/*
 * Modal task with Username and Password edit fields for a named service, plus a custom exit menu
 * offering OK and Cancel. The fields are created in initialize, so loadParameters, which fills
 * them, needs initialize to have run first; the constructor calls start() for that lifecycle.
 * loadParameters prepares the user file from a template, then reads its key=value lines into the
 * fields and remembers the path. OK writes the fields back to that same path and closes with
 * return value true, while Cancel closes with false. Empty fields are saved as myusername and
 * mypassword, and those words read back as empty fields.
 */
package application.settings;

import core.common.TCConfig;
import core.utilities.DirFileUtilities;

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
import main.support.SStandardConfig;
import main.support.SStandardConfigException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;

public class STLoginInformation extends STask {
   private SCEdit feditUsername;
   private SCEdit feditPassword;
   private String fLoginInformationCaption;
   private String fTextSourcePath;
   private Log log;

   //constructors
   
   //public constructor
   
   public STLoginInformation(SInterface sInterface,String loginInformationCaption) {
      super(sInterface);
      fLoginInformationCaption = loginInformationCaption;
      log = LogFactory.getLog(STLoginInformation.class);
      // fLoginInformationCaption is assigned before start() so initialize can build the title from
      // it.
      start();
   }

   //lifecycle
   
   protected void initialize() {
      // disable the speakParentInfoOnModalClose feature

      setSpeakParentInfoOnModalClose(false);
      // The tip is spoken only when text echo is off and the tip level is anything other than
      // "none".
      if (!STTSControlHub.getTextEchoMode() && !SGlobalInfo.getTipLevel().equals("none")) {
         TCTTSHub.speak("Tip. Text echo is off");
      }

      // For example, caption "Mail" gives the title "Mail Log in Information".
      setCaption(fLoginInformationCaption + " Log in Information");
      setContext("tLoginInformation");

      feditUsername = new SCEdit();
      feditUsername.setCaption("Username");
      feditUsername.setContext("edit");
      feditUsername.addEventListener(new SEventListenerAdapter(feditUsername) {
         public void activate(SKeyEvent sKeyEvent) {
            TCTTSHub
            .speakAlways("After typing your username in this control and typing your password in the next control, select OK from the menu to confirm");
         }
      });

      feditPassword = new SCEdit();
      feditPassword.setCaption("Password");
      feditPassword.setContext("edit");
      feditPassword.addEventListener(new SEventListenerAdapter(feditPassword) {
         public void activate(SKeyEvent sKeyEvent) {
            TCTTSHub
            .speakAlways("After typing your password in this control and typing your username in the first control, select OK from the menu to confirm");
         }
      });

      addControl(feditUsername);
      addControl(feditPassword);

      SMenuList mnlCustom = new SMenuList(this);

      SMenuItem mniOK = new SMenuItem();
      mniOK.setCaption("OK - end task, return to manager");
      mniOK.addEventListener(new SEventListenerAdapter(mniOK) {
         public void activate(SKeyEvent sKeyEvent) {
            try {
               // Save errors are logged and announced, but the return value is set to true and the
               // application is closed either way.
               saveParameters();

            } catch (SSettingsException ex) {
               log.error(ex.toString());
               TCTTSHub.speak("Can't save login configuration ");
            }
            setReturnValue(true);
            closeApplication();
         }
      });
      mnlCustom.add(mniOK);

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

      registerDefaultEscapeComponent(mniCancel);

   }

   //public methods
   
   public boolean loadParameters(String templateSourcePath,String textSourcePath)  {
      // Stored so saveParameters writes back to the same file that was read.
      fTextSourcePath = textSourcePath;
      
      SStandardConfig standardConfig = new SStandardConfig();
      try {
         // If the template step fails, the method returns false without reading the user file.
         standardConfig.conditionalTemplateToText(templateSourcePath, textSourcePath);
      } catch (SStandardConfigException ex) {
         log.error(ex.toString());
         return false;
      }
      
      try {
         String content = DirFileUtilities.fileToString(fTextSourcePath);
         // Splits on runs of newlines together with the whitespace around them, so blank lines and
         // trailing \r disappear; for example "a=1\r\n\r\nb=2" becomes ["a=1", "b=2"].
         String[] lines = content.split("[\\s]*[\n]+[\\s]*");
         for (int n = 0; n < lines.length; n++) {
            String line = lines[n];
            if (line == null) continue;
            line = line.trim();
            if (line.equals("")) continue;
            // Lines starting with # or * are comments, and lines without '=' are ignored.
            if (line.startsWith("#") || line.startsWith("*")) continue;
            if (!line.contains("=")) continue;
            //extract key and value
            String[] parts = line.split("=", 2);
            String key = parts[0];
            if (key == null || key.equals("")) continue;
            // Lowercasing the key lets "UserName = bob" match username.
            key = key.toLowerCase().trim();
            String value = parts[1];
            if (value == null) value="";
            value = value.trim();

            // check to see if value is 'myusername' and if so replace it with ""

            if (key.equals("username")) {
               // The placeholder is matched case-insensitively, so "MyUserName" leaves the field
               // empty; if a key repeats, its last line wins.
               if (value.toLowerCase().equals("myusername")) {
                  feditUsername.setText("");
               } else {
                  feditUsername.setText(value);
               }
            } else if (key.equals("password")) {
               if (value.toLowerCase().equals("mypassword")) {
                  feditPassword.setText("");
               } else {
                  feditPassword.setText(value);
               }
            }
         }
         // Unknown keys are ignored, and true is returned even when neither key was found.
         return true;
      } catch (Exception ex) {
         log.error(ex.toString());
         return false;
      }
   }

   //private methods
   
   private void saveParameters() throws SSettingsException {
      // recreate the login file
      String lineSeparator = TCConfig.getLineSeparator();
      // Blank or whitespace-only input is saved as the placeholder, which matches the check in
      // loadParameters, so it reads back as an empty field.
      String username = feditUsername.getText().trim();
      if (username.equals("")) username = "myusername";
      String password = feditPassword.getText().trim();
      if (password.equals("")) password = "mypassword";

      try {
         // The text is built from scratch, so lines from the earlier file other than these
         // comments and the two keys are not carried over.
         String text = "";
         text += "# Modify the lines below as follows:" + lineSeparator;
         text += "# Replace my username with your username, leave the rest of the line intact" + lineSeparator;
         text += "username=" + username + lineSeparator;
         text += "# Replace mypassword with your password leave the rest of the line intact" + lineSeparator;
         text += "password=" + password + lineSeparator;
         DirFileUtilities.stringToFile(fTextSourcePath, text);
      } catch (Exception ex) {
        // Any failure is wrapped with the cause's toString as its message and is caught by the OK
        // handler.
        throw new SSettingsException(ex.toString());
      }
   }
}
