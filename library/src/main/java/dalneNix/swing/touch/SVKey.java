package dalneNix.swing.touch;

import dalneNix.swing.keyboard.SGridState;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.event.MouseInputListener;

import log.common.CascadingLoggerInterface;

//The base class for all the Touch Screen keys.

public abstract class SVKey extends JLabel {
    protected CascadingLoggerInterface log;
    private static final long serialVersionUID =  1L;


    public SVKey(String name, String text, CascadingLoggerInterface logger) {
        super(text,JLabel.CENTER);
        setName(name);
        setBackground(Color.WHITE);
        // Without this, JLabel does not paint the white background.
        setOpaque(true);
        setBorder(BorderFactory.createLineBorder(Color.black));
        // getClass() gives the concrete subclass, so each key type logs under its own class.
        log = logger.clone(getClass());
        // One object serves as both the mouse listener and the motion listener.
        MouseInputListener keyMouseEventManipulator = new SKeyMouseEventManipulator(this,log);  //Creates required listeners (adds listeners - see class for details)
        addMouseListener(keyMouseEventManipulator);
        addMouseMotionListener(keyMouseEventManipulator);
    }

    //Available to be overridden for special speakable values:
    public String getSpeechText() {
        return getText();
    }

    //Overridden by the keys that make commands; the others make none (no action marker).
    public char getCommandFunctionMarker(SGridState.Functions function, SGridState.Modifiers modifier) {
        return '\u00ff';
    }
}
