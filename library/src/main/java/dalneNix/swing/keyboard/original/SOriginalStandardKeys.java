package dalneNix.swing.keyboard.original;

import java.awt.event.KeyEvent;

import main.kernal.SCommand;

/**
 * Converts the Standard keyboard keys into commands for the {@link SOriginalKeyCommandGenerator},
 * with the state of its Shift and Ctrl keys.
 */
public class SOriginalStandardKeys
{
    // Key code, then the function markers without modifier, with Shift, with Ctrl, with Shift and Ctrl
    private static final int[][] KEY_MARKERS =
    {
        { KeyEvent.VK_F11, '\0', '\0', '\0', '\0' },
        { KeyEvent.VK_ENTER, '\u00c2', 'D', 'I', 'J' },
        { KeyEvent.VK_F1, 'M', '\u0011', '\u0012', '\u0013' },
        { KeyEvent.VK_F2, '\u0015', '\u0016', '\u0017', '\u0018' },
        { KeyEvent.VK_F3, '\u0019', '\u001a', '\u001b', '\u001c' },
        { KeyEvent.VK_F4, '\u001d', 'L', '\u001f', '\0' },
        { KeyEvent.VK_TAB, '>', '?', '<', '=' },
        { KeyEvent.VK_ALT, 'K', '\0', '\0', '\0' },
        { KeyEvent.VK_CONTEXT_MENU, 'L', 'L', 'L', 'L' },
        { KeyEvent.VK_F5, '\u000b', '\0', '\r', '\0' },
        { KeyEvent.VK_F6, '\f', '\0', '\u000e', '\u000f' },
        { KeyEvent.VK_F7, '\u0003', '\u0005', '\b', '\0' },
        { KeyEvent.VK_F8, '\u0004', '\u0006', '\t', '\n' },
        { KeyEvent.VK_F9, '!', '"', '#', '$' },
        { KeyEvent.VK_F10, '\0', 'L', '\0', '\0' },
        { KeyEvent.VK_F12, '%', '&', '\'', '\0' },
        { KeyEvent.VK_ESCAPE, '\u0002', '\u0002', '\u0002', '\u0002' },
        { KeyEvent.VK_RIGHT, '\u00be', '@', 'E', '\0' },
        { KeyEvent.VK_LEFT, '\u00bf', 'A', 'F', '\0' },
        { KeyEvent.VK_UP, '\u00c1', 'C', '\u0004', '\t' },
        { KeyEvent.VK_DOWN, '\u00c0', 'B', '\u0003', '\b' },
        { KeyEvent.VK_HOME, 'V', '\0', 'X', '\0' },
        { KeyEvent.VK_END, 'Z', '\0', '\\', '\0' },
        { KeyEvent.VK_PAGE_UP, '\0', '\0', '\f', '\u000e' },
        { KeyEvent.VK_PAGE_DOWN, '\0', '\0', '\u000b', '\r' },
        { KeyEvent.VK_DELETE, '_', '`', 'a', 'b' },
        { KeyEvent.VK_BACK_SPACE, 'c', 'c', 'c', 'c' },
        { KeyEvent.VK_INSERT, 'd', 'd', 'd', 'd' },
    };

    // Letters with Ctrl, then with Shift and Ctrl
    private static final int[][] CTRL_LETTER_MARKERS =
    {
        { KeyEvent.VK_C, 'e', 'g' },
        { KeyEvent.VK_X, 'h', '\0' },
        { KeyEvent.VK_V, 'i', '\0' },
        { KeyEvent.VK_B, 'k', ')' },
        { KeyEvent.VK_E, 'l', '\0' },
        { KeyEvent.VK_A, 'j', '\0' },
        { KeyEvent.VK_F, '\u001b', '\0' },
        { KeyEvent.VK_D, 'a', 'b' },
        { KeyEvent.VK_N, '\0', 'm' },
    };

    private SOriginalKeyCommandGenerator fKeyCommandGenerator;

    public SOriginalStandardKeys( SOriginalKeyCommandGenerator keyCommandGenerator )
    {
        fKeyCommandGenerator = keyCommandGenerator;
    }

    public SCommand standardKeyPressedToCommand( KeyEvent event )
    {
        int code = event.getKeyCode();
        char c = event.getKeyChar();
        boolean shift = fKeyCommandGenerator.getShiftStandardKey();
        boolean control = fKeyCommandGenerator.getCtrlStandardKey();

        if( code == KeyEvent.VK_SHIFT )
            return( null );

        if( code == KeyEvent.VK_CONTROL )
            return( fKeyCommandGenerator.makeKeyCommand( event, '\u0001' ));

        for( int[] row : KEY_MARKERS )
        {
            if( row[0] == code )
                return( fKeyCommandGenerator.makeKeyCommand( event, (char) row[1 + (shift ? 1 : 0) + (control ? 2 : 0)] ));
        }

        if( control )
        {
            for( int[] row : CTRL_LETTER_MARKERS )
            {
                if( row[0] == code )
                    return( fKeyCommandGenerator.makeKeyCommand( event, (char) row[shift ? 2 : 1] ));
            }
            return( fKeyCommandGenerator.makeKeyCommand( event, '\0' ));
        }

        if( c == KeyEvent.CHAR_UNDEFINED )
            return( null );

        if( String.valueOf( c ).matches( "[\\S ]+" ))
            return( fKeyCommandGenerator.makeKeyCommand( event, 'U' ));

        return( fKeyCommandGenerator.makeKeyCommand( event, '\0' ));
    }
}
