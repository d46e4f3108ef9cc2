package global.tools;

import core.support.TCBundleConfigException;

import log.common.CascadingLoggerInterface;

import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCEdit;
import main.sit.tasks.ui.SCList;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;

import selbeMex.hub.TCTTSHub;

//## Alphanumeric input practice
public final class STAlphanumericInputPractice extends STask {
    //@constructor
    //## Task constructor
    public STAlphanumericInputPractice(SInterface sInterface, CascadingLoggerInterface log) throws TCBundleConfigException {
        // start() runs inside the constructor, so building the task already starts it. Callers
        // only call showModal afterwards.
        super(sInterface);
        this.log = log.clone(STAlphanumericInputPractice.class);
        //explicitely start
        start();
    }

    //@public
    //## control call back code: initialise task
    protected void initialize() {
        //set task information and caption
        setInformation("Tip: This task allows you to practice Alphanumeric input use, otherwise it does nothing. In the Edit control, practice entering and editting text.  In the List control practice jumping to a list item using first letter navigation"); //## tcaptiontip tAlphanumericInputPractice
        setCaption("Alphanumeric input practice"); //## tcaption tAlphanumericInputPractice
        //set initial context
        setContext("tAlphanumericInputPractice");

        //create Alphanumeric Input Practice task controls
        //## constructor edText
        fedText = new SCEdit();
        fedText.setCaption("Enter text"); //## caption edText
        fedText.setContext("edText");
        // Activating the edit control reads back its whole current text.
        fedText.addEventListener(new SEventListenerAdapter(fedText) {
            public void activate(SKeyEvent sKeyEvent) {
                TCTTSHub.speakAlways("You typed: " + fedText.getText());
            }
        });
        addControl(fedText);
        //## constructor lstShopping
        flstShopping = new SCList();
        flstShopping.setCaption("Shopping"); //## caption lstShopping
        flstShopping.setContext("lstShopping");
        flstShopping.addEventListener(new SEventListenerAdapter(flstShopping) {
            public void activate(SKeyEvent keyEvent) {
                TCTTSHub.speakAlways("The item in focus is: " + flstShopping.getItemCaption());
            }
        });
        addControl(flstShopping);
        // Items carry no tag. Bread and Butter share a first letter, so one letter can match more
        // than one item.
        flstShopping.add("Bread", null); //## item lstShopping: Bread
        flstShopping.add("Apples", null); //## item lstShopping: Apples
        flstShopping.add("Eggs", null); //## item lstShopping: Eggs
        flstShopping.add("Oranges", null); //## item lstShopping: Oranges
        flstShopping.add("Butter", null); //## item lstShopping: Butter
        flstShopping.add("Wine", null); //## item lstShopping: Wine
        flstShopping.add("Melons", null); //## item lstShopping: Melons
        //explicitly set index
        flstShopping.setIndex(0);

        //custom menu used only to end task
        SMenuList mnlCustom = new SMenuList(this);
        //## menu item mniClose: End task
        SMenuItem mniClose = new SMenuItem();
        // This is the only exit offered. It returns false, so nothing done in the practice task is
        // kept.
        mniClose.setCaption("End task"); //## menuitem mniClose caption
        mniClose.addEventListener(new SEventListenerAdapter(mniClose) {
            public void activate(SKeyEvent sKeyEvent) {
                //set return value to false, ensure that any changes made by the task are not persisted
                setReturnValue(false);
                //close this (dialog style) task
                close();
            }
        });
        mnlCustom.add(mniClose);

        //## menu item mniDoNothing
        SMenuItem mniDoNothing = new SMenuItem();
        //note EXIT key not set, intercept EXIT function at menu level and do nothing //## event mniDoNothing:EXIT()
        mniDoNothing.addEventListener(new SEventListenerAdapter(mniDoNothing) {
            public void activate(SKeyEvent sKeyEvent) {
                TCTTSHub.speakAlways("The Escape action is disabled in this task.  To end this task, select End task from the main menu");

            }
        });

        //## menu mnuMain
        SMenu menu = new SMenu(fInterface, this, SMenu.ExitType.CUSTOM);
        //set custom exit menu
        menu.setCustomExitMenuList(mnlCustom);
        //Ensure MnuExit is selected immediately on menu creation
        menu.setInitialIndexOffsetFromEnd(0);
        setMenu(menu);

        //register default escape component, this is normally required to over-ride default behaviour
        registerDefaultEscapeComponent(mniDoNothing);

        }

    //@private
    private CascadingLoggerInterface log;

    //@private
    //## control edText
    private SCEdit fedText;

    //@private
    //## control lstShopping
    private SCList flstShopping;
}
