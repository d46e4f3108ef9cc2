/*
 * A touch-screen Up key that registers itself with the shared touch processor and maps the active
 * function and modifier to a one-character command token. Every call cancels ongoing speech first.
 * Each named function other than NONE updates the function group order and returns its own token.
 * CUSTOM and FIND also reset the function through the manager. Only NONE depends on the modifier.
 */
package dalneNix.swing.touch;

import core.utilities.Beep;

import dalneNix.swing.keyboard.SGridState.Functions;
import dalneNix.swing.keyboard.SGridState.Modifiers;
import dalneNix.swing.keyboard.SKeyboardFunctionManager;

import log.common.CascadingLoggerInterface;

import selbeMex.hub.TCTTSHub;

public class SVKeyUp extends SVKey {

  private static final long serialVersionUID = 1L;

  private static final String KEY_NAME = "Up";
  private static final String KEY_TEXT = "Up";

  // Associated controllers
  private SKeyboardFunctionManager fFunctionManager;
  private STouchProcessor fTouchProcessor;

  public SVKeyUp(CascadingLoggerInterface rootLogger) {
    super(KEY_NAME, KEY_TEXT, rootLogger);

    fFunctionManager = SKeyboardFunctionManager.getInstance();
    fTouchProcessor = STouchProcessor.getInstance();

    fTouchProcessor.setKeyUp(this);
  }

  //---------------------------------------------------

  @Override
  public char getCommandFunctionMarker(Functions function, Modifiers modifier) {

    // 255 means the key has no action in the current function
    char token = 255;

    TCTTSHub.cancel();

    if (function.equals(Functions.NONE)) {
      // Only the unmodified case yields a token here; with SHIFT or any other modifier the token
      // stays 255 and the key beeps.
      if (modifier.equals(Modifiers.NONE)) {
        token = 193;
      }
    } else if (function.equals(Functions.INFO)) {
      fFunctionManager.updateFunctionGroupOrder();
      token = 21;
    } else if (function.equals(Functions.CLOCK)) {
      fFunctionManager.updateFunctionGroupOrder();
      token = (char) 37;
    } else if (function.equals(Functions.SPEECH)) {
      fFunctionManager.updateFunctionGroupOrder();
      token = (char) 12;
    } else if (function.equals(Functions.AUDIO)) {
      fFunctionManager.updateFunctionGroupOrder();
      token = (char) 4;
    } else if (function.equals(Functions.CUSTOM)) {
      fFunctionManager.updateFunctionGroupOrder();
      // The reset follows the group order update and happens before the token is returned; FIND
      // uses the same order.
      fFunctionManager.resetFunction();
      token = (char) 33;
    } else if (function.equals(Functions.FIND)) {
      fFunctionManager.updateFunctionGroupOrder();
      fFunctionManager.resetFunction();
      token = (char) 27;
    }

    if (token == 255) {
      Beep.beep();
    }
    return token;
  }

}
