/*
 * Implements the media group for the help scheme, and most of its methods return fixed answers: no
 * source path, "none" for info and bookmark modes, false for navigation and library lookup, and a
 * notice that downloading is not supported. Its only real behaviour is the context menu. For the
 * player control, that menu nests a Help Manual submenu whose items call the move methods of the
 * listener given to the constructor.
 */
package mediaGroup;

import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.ui.SControl;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;

import media.connections.SMediaGroupInterface;
import media.connections.STListenerInterface;

public class SHelpMediaGroup implements SMediaGroupInterface {

    // attributes

    private STListenerInterface ftPlayer;

    public SHelpMediaGroup(STListenerInterface dPlayer) {

        this.ftPlayer = dPlayer;
    }

    public String getSourcePath() {
        return null;
    }

    public String[] getInfoMessage() {

        String[] strMessage = new String[2];

        strMessage[0] = "none";

        strMessage[1] = "none";

        return strMessage;
    }

    /**
     * Only the "tcLoad" key has a value, "playerAndItem"; a null key or any other key yields null.
     */
    public String getProperty(String strModus) {

        if (strModus == null)
            return null;

        if (strModus.equals("tcLoad"))
            return "playerAndItem";

        return null;
    }

    public void infoFirst() {
    }

    public void infoSecond() {
    }

    public void infoThird() {
    }

    public void infoFourth() {
    }

    public boolean navigationFirst() {
        return false;
    }

    public boolean navigationSecond() {
        return false;
    }

    public boolean navigationThird() {
        return false;
    }

    public boolean findInLibrary() {
        return false;
    }

    /**
     * Only the "supported" mode gets an answer. A null mode throws NullPointerException, because
     * equals is called on it.
     */
    public String getDownloadParameter(String sDownloadMode, STask dTask) {

        if (sDownloadMode.equals("supported"))
            return "Downloading is not relevant or not supported for this media type ";
        else
            return null;
    }

    public void convert(String fileName, String mode) {
    }

    public void edit(char cMediaKey) {
    }

    public String getErrorMessage(String identifier) {

        return "Error";
    }

    public String getBookmarksMode(String sourcePath) {
        return "none";
    }

    public SMenuList getContextMenuList(SControl control, String mode) {

        STask dTask = null;

        // The listener becomes the menu task only for the "cpcPlayer" and "lstBookmarks" controls,
        // and otherwise the list gets a null task. The cast requires the listener to also be an
        // STask.
        if (control.equals("cpcPlayer") || (control.equals("lstBookmarks")))
            dTask = (STask) this.ftPlayer;

        SMenuList mnlContext = new SMenuList(dTask);

        // A null manual list means no Help Manual item is added.
        SMenuList mnlManual = this.getManualMenuList(control, mode, dTask);

        if (mnlManual != null) {

            SMenuItem mniManual = new SMenuItem();

            mniManual.setCaption("Help Manual");

            mnlContext.add(mniManual);

            mniManual.setChildMenuList(mnlManual);
        }

        // An empty menu is returned as null rather than as an empty list. For example,
        // "lstBookmarks" produces no manual items, so this returns null.
        if (mnlContext.getSize() > 0)
            return mnlContext;
        else
            return null;
    }

    public void setReference(Object anObject) {
    }

    /**
     * Fills the submenu only for the "cpcPlayer" control. When the combined collection size is
     * above 1, it offers first, current and last page; otherwise it offers only the current page,
     * so a size of 1 gives a one-item list.
     */
    private SMenuList getManualMenuList(SControl control, String mode, STask dTask) {

        SMenuList mnlManual = new SMenuList(dTask);

        if (control.equals("cpcPlayer")) {

            if (this.ftPlayer.getCombinedCollectionSize() > 1) {

                SMenuItem mniFirstMedia = new SMenuItem();

                mniFirstMedia.setCaption("Move to start of manual");

                // The anonymous adapter reaches the listener through SHelpMediaGroup.this, and
                // activating the item moves to the first media.
                mniFirstMedia.addEventListener(new SEventListenerAdapter(mniFirstMedia) {

                    @Override
                    public void activate(SKeyEvent sKeyEvent) {

                        SHelpMediaGroup.this.ftPlayer.moveToFirstMedia();
                    }
                });

                mnlManual.add(mniFirstMedia);
            }

            SMenuItem mniCurrentMedia = new SMenuItem();

            mniCurrentMedia.setCaption("Move to start of current page");

            mniCurrentMedia.addEventListener(new SEventListenerAdapter(mniCurrentMedia) {

                @Override
                public void activate(SKeyEvent sKeyEvent) {

                    SHelpMediaGroup.this.ftPlayer.moveToCurrentMedia();
                }
            });

            mnlManual.add(mniCurrentMedia);

            if (this.ftPlayer.getCombinedCollectionSize() > 1) {

                SMenuItem mniLastMedia = new SMenuItem();

                mniLastMedia.setCaption("Move to start of last page in manual");

                mniLastMedia.addEventListener(new SEventListenerAdapter(mniLastMedia) {

                    @Override
                    public void activate(SKeyEvent sKeyEvent) {

                        SHelpMediaGroup.this.ftPlayer.moveToLastMedia();
                    }
                });

                mnlManual.add(mniLastMedia);
            }
        }

        // getContextMenuList treats null here as the sign to skip the Help Manual item.
        if (mnlManual.getSize() > 0)
            return mnlManual;
        else
            return null;
    }
}
