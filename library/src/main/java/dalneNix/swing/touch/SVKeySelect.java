/*
 * A touch-screen Select key that registers itself with the shared touch processor on construction
 * and maps the active function and modifier to a one-character command token. With no function
 * active, each of the four modifier states has its own token. SPEECH and AUDIO update the function
 * group order and return the same token as unmodified NONE. INFO, CLOCK, CUSTOM and FIND only
 * speak an unavailability notice, so they keep the 255 marker and beep afterwards.
 */
package dalneNix.swing.touch;

import core.utilities.Beep;

import dalneNix.swing.keyboard.SGridState.Functions;
import dalneNix.swing.keyboard.SGridState.Modifiers;
import dalneNix.swing.keyboard.SKeyboardFunctionManager;

import log.common.CascadingLoggerInterface;

import selbeMex.hub.TCTTSHub;

public class SVKeySelect extends SVKey {

  private static final long serialVersionUID = 1L;

  private static final String KEY_NAME = "Select";
  private static final String KEY_TEXT = "Select";

  // Associated controllers
  private SKeyboardFunctionManager fFunctionManager;
  private STouchProcessor fTouchProcessor;

  public SVKeySelect(CascadingLoggerInterface rootLogger) {
    super(KEY_NAME, KEY_TEXT, rootLogger);

    fFunctionManager = SKeyboardFunctionManager.getInstance();
    fTouchProcessor = STouchProcessor.getInstance();

    fTouchProcessor.setKeySelect(this);
  }

  //---------------------------------------------------

  @Override
  public char getCommandFunctionMarker(Functions function, Modifiers modifier) {

    // 255 means the key has no action in the current function
    char token = 255;

    // Runs on every call, so speech stops even when the key ends up beeping; some branches below
    // call cancel again before speaking.
    TCTTSHub.cancel();

    if (function.equals(Functions.NONE)) {
      if (modifier.equals(Modifiers.NONE)) {
        token = 194;
      } else if (modifier.equals(Modifiers.SHIFT)) {
        token = 68;
      } else if (modifier.equals(Modifiers.CTRL)) {
        token = 73;
      } else if (modifier.equals(Modifiers.SHIFT_PLUS_CTRL)) {
        token = 74;
      }
    } else if (function.equals(Functions.INFO)) {
      TCTTSHub.cancel();
          // INFO and CLOCK use speakAlways, whereas CUSTOM and FIND use speakAsyncAlways.
          TCTTSHub.speakAlways("The Select key is not available in Function Info");
        } else if (function.equals(Functions.CLOCK)) {
          TCTTSHub.cancel();
          TCTTSHub.speakAlways("The Select key is not available in Function Clock");
        } else if (function.equals(Functions.SPEECH)) {
          fFunctionManager.updateFunctionGroupOrder();
          token = 194;
        } else if (function.equals(Functions.AUDIO)) {
          fFunctionManager.updateFunctionGroupOrder();
          token = 194;
        } else if (function.equals(Functions.CUSTOM)) {
          TCTTSHub.cancel();
          TCTTSHub.speakAsyncAlways("The Select key is not available in Function Custom");
        } else if (function.equals(Functions.FIND)) {
          TCTTSHub.cancel();
          TCTTSHub.speakAsyncAlways("The Select key is not available in Function Find");
        }

        // Reached by the notice branches and by any function or modifier not matched above.
        if (token == 255) {
          Beep.beep();
        }
        return token;
      }

    }
