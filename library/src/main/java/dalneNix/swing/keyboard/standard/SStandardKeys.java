package dalneNix.swing.keyboard.standard;

import dalneNix.swing.SMainEventHandler;
import dalneNix.swing.keyboard.SKeyCommandGenerator;
import dalneNix.swing.keyboard.SKeyboardState;

import java.awt.event.KeyEvent;

import log.common.CascadingLoggerInterface;

import main.kernal.SCommand;

import selbeMex.hub.TCTTSHub;

public class SStandardKeys {

	private CascadingLoggerInterface log;

	private SKeyCommandGenerator fKeyCommandGenerator;
	
	public SStandardKeys(SKeyCommandGenerator keyCommandGenerator, CascadingLoggerInterface logger){
		this.log = logger.clone(SMainEventHandler.class);
		
		this.fKeyCommandGenerator = keyCommandGenerator;
	}
	
	public SCommand standardKeyPressedToCommand(final KeyEvent event, final boolean shift, final boolean control)
    {
	
        final int code = event.getKeyCode();
        final char c = event.getKeyChar();
        
        
        if(code == KeyEvent.VK_SHIFT)
            return null; //unknown - prevents printing

        
        if(code == KeyEvent.VK_CONTROL){
        	return fKeyCommandGenerator.makeKeyCommand(event, '\u0001');
           }
        
       
        // the standard keyboard is refused in alphanumeric input mode
        if (SKeyboardState.getAlphanumericInputEnabledUser() )
        {
          TCTTSHub.cancel();
          TCTTSHub.speakAsyncAlways("The standard keyboard is not available in Alphanumeric input mode. " +
                  "With a TouchScreen and TouchPad, use the Back gesture - Right then Up  to return to Default input mode. " +
                  "With the NumPad, use the Escape (0 long) key to return to Default input mode");
          return null;
        }

        
        if (code == KeyEvent.VK_F11)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\0');
        }
        else if (code == KeyEvent.VK_ENTER && !shift && !control)//Enter
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u00c2');
        }
        else if (code == KeyEvent.VK_ENTER && shift && !control)//shift+Enter
        {
          return fKeyCommandGenerator.makeKeyCommand(event, 'D');
        }
        else if (code == KeyEvent.VK_ENTER && !shift && control)//ctrl+Enter
        {
          return fKeyCommandGenerator.makeKeyCommand(event, 'I');
        }
        else if (code == KeyEvent.VK_ENTER && shift && control)//ctrl+shift+Enter
        {
            return fKeyCommandGenerator.makeKeyCommand(event, 'J');
        }
        else if (code == KeyEvent.VK_F1 && !shift && !control)//f1
        {
          return fKeyCommandGenerator.makeKeyCommand(event, 'M');
        }
        else if (code == KeyEvent.VK_F1 && shift && !control)//shift+f1
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u0011');
        }
        else if (code == KeyEvent.VK_F1 && !shift && control)//ctrl+f1
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u0012');
        }
        else if (code == KeyEvent.VK_F1 && shift && control)//shift+ctrl+f1
        {
            TCTTSHub.cancel();
            TCTTSHub.speakAlways("Current item:");
          return fKeyCommandGenerator.makeKeyCommand(event, '\u0013');
        }
        else if (code == KeyEvent.VK_F2 && !shift && !control)//f2
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u0015');
        }
        else if (code == KeyEvent.VK_F2 && shift && !control)//shift+f2
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u0016');
        }
        else if (code == KeyEvent.VK_F2 && !shift && control)//ctrl+f2
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u0017');
        }
        else if (code == KeyEvent.VK_F2 && shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u0018');
        }
        else if (code == KeyEvent.VK_F3 && !shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u0019');
        }
        else if (code == KeyEvent.VK_F3 && shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u001a');
        }
        else if (code == KeyEvent.VK_F3 && !shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u001b');
        }
        else if (code == KeyEvent.VK_F3 && shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u001c');
        }
        else if (code == KeyEvent.VK_F4 && !shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u001d');
        }
        else if (code == KeyEvent.VK_F4 && shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, 'L');
        }
        else if (code == KeyEvent.VK_F4 && !shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u001f');
        }
        else if (code == KeyEvent.VK_TAB && !shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '<');
        }
        else if (code == KeyEvent.VK_TAB && shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '=');
        }
        else if (code == KeyEvent.VK_TAB && !shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '>');
        }
        else if (code == KeyEvent.VK_TAB && shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '?');
        }
        else if (code == KeyEvent.VK_ALT && !shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, 'K');
        }
        else if (code == KeyEvent.VK_CONTEXT_MENU)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, 'L');
        }
        else if (code == KeyEvent.VK_F5 && !shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u000b');
        }
        else if (code == KeyEvent.VK_F5 && !shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\r');
        }
        else if (code == KeyEvent.VK_F5 && shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\0');
        }
        else if (code == KeyEvent.VK_F5 && shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\0');
        }
        else if (code == KeyEvent.VK_F6 && !shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\f');
        }
        else if (code == KeyEvent.VK_F6 && !shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u000e');
        }
        else if (code == KeyEvent.VK_F6 && shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\0');
        }
        else if (code == KeyEvent.VK_F6 && shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u000f');
        }
        else if (code == KeyEvent.VK_F7 && !shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u0003');
        }
        else if (code == KeyEvent.VK_F7 && !shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\b');
        }
        else if (code == KeyEvent.VK_F7 && shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u0005');
        }
        else if (code == KeyEvent.VK_F7 && shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\0');
        }
        else if (code == KeyEvent.VK_F8 && !shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u0004');
        }
        else if (code == KeyEvent.VK_F8 && !shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\t');
        }
        else if (code == KeyEvent.VK_F8 && shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u0006');
        }
        else if (code == KeyEvent.VK_F8 && shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\n');
        }
        else if (code == KeyEvent.VK_F9 && !shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '!');
        }
        else if (code == KeyEvent.VK_F9 && shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '"');
        }
        else if (code == KeyEvent.VK_F9 && !shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '#');
        }
        else if (code == KeyEvent.VK_F9 && shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '$');
        }
        else if (code == KeyEvent.VK_F10 && shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, 'L');
        }
        else if (code == KeyEvent.VK_F12 && !shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '%');
        }
        else if (code == KeyEvent.VK_F12 && shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '&');
        }
        else if (code == KeyEvent.VK_F12 && !shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\'');
        }
        else if (code == KeyEvent.VK_F12 && shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\0');
        }
        else if (code == KeyEvent.VK_ESCAPE)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u0002');
        }
        else if (code == KeyEvent.VK_RIGHT && !shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u00be');
        }
        else if (code == KeyEvent.VK_RIGHT && shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '@');
        }
        else if (code == KeyEvent.VK_RIGHT && !shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, 'E');
        }
        else if (code == KeyEvent.VK_LEFT && !shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u00bf');
        }
        else if (code == KeyEvent.VK_LEFT && shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, 'A');
        }
        else if (code == KeyEvent.VK_LEFT && !shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, 'F');
        }
        else if (code == KeyEvent.VK_UP && !shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u00c1');
        }
        else if (code == KeyEvent.VK_UP && shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, 'C');
        }
        else if (code == KeyEvent.VK_UP && !shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u0004');
        }
        else if (code == KeyEvent.VK_UP && shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\t');
        }
        else if (code == KeyEvent.VK_DOWN && !shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u00c0');
        }
        else if (code == KeyEvent.VK_DOWN && shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, 'B');
        }
        else if (code == KeyEvent.VK_DOWN && !shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u0003');
        }
        else if (code == KeyEvent.VK_DOWN && shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\b');
        }
        else if (code == KeyEvent.VK_HOME && !shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, 'V');
        }
        else if (code == KeyEvent.VK_HOME && shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\0');
        }
        else if (code == KeyEvent.VK_HOME && !shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, 'X');
        }
        else if (code == KeyEvent.VK_HOME && shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\0');
        }
        else if (code == KeyEvent.VK_END && !shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, 'Z');
        }
        else if (code == KeyEvent.VK_END && shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\0');
        }
        else if (code == KeyEvent.VK_END && !shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\\');
        }
        else if (code == KeyEvent.VK_END && shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\0');
        }
        else if (code == KeyEvent.VK_PAGE_UP && !shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\0');
        }
        else if (code == KeyEvent.VK_PAGE_UP && shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\0');
        }
        else if (code == KeyEvent.VK_PAGE_UP && !shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\f');
        }
        else if (code == KeyEvent.VK_PAGE_UP && shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u000e');
        }
        else if (code == KeyEvent.VK_PAGE_DOWN && !shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\0');
        }
        else if (code == KeyEvent.VK_PAGE_DOWN && shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\0');
        }
        else if (code == KeyEvent.VK_PAGE_DOWN && !shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\u000b');
        }
        else if (code == KeyEvent.VK_PAGE_DOWN && shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '\r');
        }
        else if (code == KeyEvent.VK_DELETE && !shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '_');
        }
        else if (code == KeyEvent.VK_DELETE && shift && !control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, '`');
        }
        else if (code == KeyEvent.VK_DELETE && !shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, 'a');
        }
        else if (code == KeyEvent.VK_DELETE && shift && control)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, 'b');
        }
        else if (code == KeyEvent.VK_BACK_SPACE)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, 'c');
        }
        else if (code == KeyEvent.VK_INSERT)
        {
          return fKeyCommandGenerator.makeKeyCommand(event, 'd');
        }
        else if (control && !shift)
        {
          if (code == KeyEvent.VK_C)
            return fKeyCommandGenerator.makeKeyCommand(event, 'e');
          if (code == KeyEvent.VK_X)
            return fKeyCommandGenerator.makeKeyCommand(event, 'h');
          if (code == KeyEvent.VK_V)
            return fKeyCommandGenerator.makeKeyCommand(event, 'i');
          if (code == KeyEvent.VK_B)
            return fKeyCommandGenerator.makeKeyCommand(event, 'k');
          if (code == KeyEvent.VK_E)
            return fKeyCommandGenerator.makeKeyCommand(event, 'l');
          if (code == KeyEvent.VK_A)
            return fKeyCommandGenerator.makeKeyCommand(event, 'j');
          if (code == KeyEvent.VK_F)
            return fKeyCommandGenerator.makeKeyCommand(event, '\u001b');
          if (code == KeyEvent.VK_D)
            return fKeyCommandGenerator.makeKeyCommand(event, 'a');
          return fKeyCommandGenerator.makeKeyCommand(event, '\0');
        }
        else if (control && shift)
        {
          if (code == KeyEvent.VK_B)
            return fKeyCommandGenerator.makeKeyCommand(event, ')');
          if (code == KeyEvent.VK_C)
            return fKeyCommandGenerator.makeKeyCommand(event, 'g');
          if (code == KeyEvent.VK_N)
            return fKeyCommandGenerator.makeKeyCommand(event, 'm');
          if (code == KeyEvent.VK_D)
            return fKeyCommandGenerator.makeKeyCommand(event, 'b');
          return fKeyCommandGenerator.makeKeyCommand(event, '\0');
        }
        else if (String.valueOf(c).matches("[\\S ]+"))
        {
        	if (c == KeyEvent.CHAR_UNDEFINED)
        		return null;//Unknown
        		
          return fKeyCommandGenerator.makeKeyCommand(event, 'U');
        }

        return fKeyCommandGenerator.makeKeyCommand(event, '\0');
        
    }
}
