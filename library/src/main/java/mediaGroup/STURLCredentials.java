/*
 * A dialog task that lets the user view and edit a URL path, username and password held in a
 * Selection object shared with the caller. The constructor stores the captions and the Selection,
 * then calls start(). initialize builds three edit fields filled from the Selection and a custom
 * exit menu. OK copies the edited text back into the Selection and sets the return value to true.
 * Cancel sets it to false and leaves the Selection unchanged, so the caller reads the result from
 * the object it passed in.
 */
package mediaGroup;

import log.common.CascadingLoggerInterface;

import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCEdit;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;

public final class STURLCredentials extends STask {
    private CascadingLoggerInterface log;
    private String fTaskCaption;

    private String fOKPrefixCaption;

    private SCEdit fedcURLPath;
    private String fURLCaption;
    private SCEdit fedcUsername;
    private SCEdit fedcPassword;

    /**
     * Shared with the caller: read to fill the edit fields, and written only when OK is activated.
     */
    private Selection fSelection;

    public STURLCredentials(SInterface sInterface,
            String taskCaption,
            String okPrefixCaption,
            String urlCaption,
            Selection selection,
            CascadingLoggerInterface logger) {
        super(sInterface);
        // Each task gets its own logger cloned for this class.
        log = logger.clone(getClass());

        fTaskCaption = taskCaption;
        fURLCaption = urlCaption;
        fOKPrefixCaption = okPrefixCaption;

        fSelection = selection;

        // Every field is assigned before start(), so the captions and the Selection that
        // initialize reads are already set.
        start();
        return;
    }

    @Override
    protected void initialize() {
        setSpeakCloseMessage(false);
        setCaption(fTaskCaption);
        setContext("tURLCredentials");

        fedcURLPath = new SCEdit();
        fedcURLPath.setCaption(fURLCaption);
        fedcURLPath.setContext("edit");
        // Selection fields start as empty strings, so the field shows "" unless the caller set
        // another value.
        fedcURLPath.setText(fSelection.getURLPath());
        addControl(fedcURLPath);

        fedcUsername = new SCEdit();
        fedcUsername.setCaption("Username");
        fedcUsername.setContext("edit");
        fedcUsername.setText(fSelection.getUsername());
        addControl(fedcUsername);

        fedcPassword = new SCEdit();
        fedcPassword.setCaption("Password");
        fedcPassword.setContext("edit");
        fedcPassword.setText(fSelection.getPassword());
        addControl(fedcPassword);

        SMenuList mnlCustom = new SMenuList(this);

        SMenuItem mniOK = new SMenuItem();
        mniOK.setCaption(fOKPrefixCaption + " - end task");
        mniOK.addEventListener(new SEventListenerAdapter(mniOK) {
            @Override
            public void activate(SKeyEvent sKeyEvent) {
                // All three values are copied back together, and only here; closing any other way
                // leaves the Selection as it was.
                fSelection.setURLPath(fedcURLPath.getText());
                fSelection.setUsername(fedcUsername.getText());
                fSelection.setPassword(fedcPassword.getText());

                setReturnValue(true);
                close();
                return;
            }
        });
        mnlCustom.add(mniOK);

        SMenuItem mniCancel = new SMenuItem();
        mniCancel.setCaption("Cancel - end task");
        mniCancel.addEventListener(new SEventListenerAdapter(mniCancel) {
            @Override
            public void activate(SKeyEvent sKeyEvent) {
                // The Selection is not touched, so the caller keeps its original values after a
                // cancel.
                setReturnValue(false);
                close();
                return;
            }
        });
        mnlCustom.add(mniCancel);

        SMenu menu = new SMenu(fInterface, this, SMenu.ExitType.CUSTOM);
        menu.setCustomExitMenuList(mnlCustom);
        menu.setInitialIndexOffsetFromEnd(-1);
        setMenu(menu);

        // Escape triggers Cancel and the default activate key triggers OK, so both keyboard exits
        // go through the same listeners as the menu items.
        registerDefaultEscapeComponent(mniCancel);
        registerDefaultActivateComponent(mniOK);
        return;
    }

    /**
     * Mutable holder passed in by the caller and filled by the task. All three values default to
     * "" rather than null.
     */
    public static class Selection {
        private String fURLPath;
        private String fUsername;
        private String fPassword;

        public Selection() {
            fURLPath = "";
            fUsername = "";
            fPassword = "";
        }

        public void setURLPath(String urlPath) {
            fURLPath = urlPath;
            return;
        }

        public String getURLPath() {
            return fURLPath;
        }

        public void setUsername(String username) {
            fUsername = username;
            return;
        }

        public String getUsername() {
            return fUsername;
        }

        public void setPassword(String password) {
            fPassword = password;
            return;
        }

        public String getPassword() {
            return fPassword;
        }
    }
}
