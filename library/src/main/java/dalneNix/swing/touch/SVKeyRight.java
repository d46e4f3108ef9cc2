/*
 * A touch-screen Right key that hands itself to the shared touch processor when built, then turns
 * the active function and modifier into a one-character command token. Every lookup first cancels
 * ongoing speech and then picks a token for the function. INFO, SPEECH and AUDIO also ask the
 * shared function manager to update the function group order. CUSTOM and FIND speak a notice
 * instead, and any case still holding the 255 marker beeps before it is returned.
 */
package dalneNix.swing.touch;

import core.utilities.Beep;

import dalneNix.swing.keyboard.SGridState.Functions;
import dalneNix.swing.keyboard.SGridState.Modifiers;
import dalneNix.swing.keyboard.SKeyboardFunctionManager;

import log.common.CascadingLoggerInterface;

import selbeMex.hub.TCTTSHub;

public class SVKeyRight extends SVKey {

  private static final long serialVersionUID = 1L;

  private static final String KEY_NAME = "Right";
  private static final String KEY_TEXT = "Right";

  // Associated controllers
  private SKeyboardFunctionManager fFunctionManager;
  private STouchProcessor fTouchProcessor;

  public SVKeyRight(CascadingLoggerInterface rootLogger) {
    super(KEY_NAME, KEY_TEXT, rootLogger);

    fFunctionManager = SKeyboardFunctionManager.getInstance();
    fTouchProcessor = STouchProcessor.getInstance();

    // Both singletons are fetched before this call, so the key registers with the same processor
    // instance the field holds.
    fTouchProcessor.setKeyRight(this);
  }

  //---------------------------------------------------

  @Override
  public char getCommandFunctionMarker(Functions function, Modifiers modifier) {

    // 255 means the key has no action in the current function
    char token = 255;

    TCTTSHub.cancel();

    if (function.equals(Functions.NONE)) {
      if (modifier.equals(Modifiers.NONE)) {
        token = 190;
      } else if (modifier.equals(Modifiers.SHIFT)) {
        token = 64;
      }
    } else if (function.equals(Functions.INFO)) {
      fFunctionManager.updateFunctionGroupOrder();
      token = 22;
    } else if (function.equals(Functions.CLOCK)) {
      // CLOCK returns its token without updating the group order, unlike the INFO, SPEECH and
      // AUDIO branches.
      token = (char) 38;
    } else if (function.equals(Functions.SPEECH)) {
      fFunctionManager.updateFunctionGroupOrder();
      token = (char) 14;
    } else if (function.equals(Functions.AUDIO)) {
      fFunctionManager.updateFunctionGroupOrder();
      token = (char) 9;
    } else if (function.equals(Functions.CUSTOM)) {
      TCTTSHub.speakAsyncAlways("The Right key is not available in Function Custom");
    } else if (function.equals(Functions.FIND)) {
      TCTTSHub.speakAsyncAlways("The Right key is not available in Function Find");
    }

    // Also reached in NONE with any modifier other than NONE or SHIFT, and in CUSTOM or FIND,
    // where the beep follows the spoken notice.
    if (token == 255) {
      Beep.beep();
    }
    return token;
  }

}
