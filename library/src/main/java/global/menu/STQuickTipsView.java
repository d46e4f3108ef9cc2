package global.menu;

import core.common.TCConfig;

import log.common.CascadingLoggerInterface;

import main.common.SProductTipInfo;
import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCList;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;

import selbeMex.hub.TCTTSHub;

/**
 * A list of all the quick tips available for the named product. ENTER or ESC will end the task.
 * 
 *
 */
public class STQuickTipsView
    extends STask
{

  private CascadingLoggerInterface log;

  private SCList flstTipList;

  /**
   * Constructor.
   * 
   * @param sInterface The parent SITA interface.
   * @param logger log of calling class.
   */
  public STQuickTipsView(SInterface sInterface, CascadingLoggerInterface logger)
  {
    super(sInterface);
    log = logger.clone(getClass());
    // start() runs initialize() and so loadList(); log must already be assigned because loadList()
    // writes to it on failure.
    start();
  }

  /**
   * Method from abstract class STask. Defines the state of the elements in the task and adds event listeners to those
   * elements. Also the superclass has a method called <code>start()</code> that invokes this method.
   */
  @Override
  protected void initialize()
  {

    // common messages
    setCaption("Quick tips view");
    setContext("tQuickTipsView");

    // tip list control
    flstTipList = new SCList();
    flstTipList.setCaption("Tip messages");
    flstTipList.setContext("lstTipList");
    flstTipList.setNumericalPositionInfoMode(false);

    flstTipList.addEventListener( new SEventListenerAdapter( flstTipList )
    {
      public void activate(SKeyEvent keyEvent)
      {
        // Activating the list gives no selection; it only speaks usage help, so tips are read but
        // never chosen.
        TCTTSHub.speakAlways("This task simply lists the quick tips available. Scroll up and down the list. " +
            " Select O K from the main menu to end the task.");
      }
    });

    addControl(flstTipList);

    // menu

    SMenuList mnlCustom = new SMenuList(this);

    SMenuItem mniOK = new SMenuItem();
    mniOK.setCaption("O K - end task");
    mniOK.addEventListener( new SEventListenerAdapter( mniOK )
    {
      public void activate(SKeyEvent sKeyEvent)
      {
        // OK ends the task with a true return value; Cancel and ESC end it with false.
        STQuickTipsView.this.setReturnValue(true);
        STQuickTipsView.this.close();
      }
    });
    mnlCustom.add(mniOK);

    SMenuItem mniCancel = new SMenuItem();
    mniCancel.setCaption("Cancel - end task");
    mniCancel.addEventListener( new SEventListenerAdapter( mniCancel )
    {
      public void activate(SKeyEvent sKeyEvent)
      {
        STQuickTipsView.this.setReturnValue(false);
        STQuickTipsView.this.close();
      }
    });

    SMenu menu = new SMenu(fInterface, this, SMenu.ExitType.CUSTOM);
    menu.setCustomExitMenuList(mnlCustom);

    setMenu(menu);
    // ESC activates Cancel, so escaping returns false like choosing Cancel.
    registerDefaultEscapeComponent(mniCancel);

    loadList();

  }

  // private method to load up the list
  //
  private void loadList(){
    try{
      String baseClusterDir;
      
      
      // Tips are read from the cluster directory when cluster profile updates are supported, else
      // from the working directory.
      if (TCConfig.isClustersProfileUpdateSupported()) {
        baseClusterDir = TCConfig.getClusterDirectory();
      } else {
        baseClusterDir = TCConfig.getSystemProperty("user.dir");
      }
      
      String profile = TCConfig.getTCProfile();



      String[] tips = SProductTipInfo.getProductQuickTips(baseClusterDir, profile);
      for (int n = 0;n < tips.length; n++){
        flstTipList.add(tips[n],null);
      }
      // Starts the reader on the first tip after loading.
      flstTipList.setIndex(0);
    }
    catch (Exception ex){
      // Errors are only logged, so the task still opens with an empty or partly filled list.
      log.error("Error in loadList method:\n" + ex.toString());
    }

  } // private void loadList

} // STQuickTipsView.java
