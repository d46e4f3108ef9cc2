package dalneNix.swing.touch;

import core.support.TCBundleConfig;

import dalneNix.swing.SInputPanel;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JFrame;

import log.common.CascadingLoggerInterface;

/**
 * Touch Screen keys in a grid layout.
 */
public class SVKeyGridLayout
{
    /*
     * Class attributes.
     */
    // Cascading logger.
    private CascadingLoggerInterface log;
    // Key size and gap.
    private static final int WIDTH = 70;
    /**
     * Keys here have a fixed size of 70 pixels, not the touch key size setting.
     */
    private static final int HEIGHT = 70;
    private static final int GAP = 0;

    /*
     * Class variable.
     */
    // Core components.
    private SInputPanel fInputPanel;
    private Insets fInsets;
    private GridLayout fGridLayout;
    // Keys.
    private SVKeyFunction fKeyFunction;
    private SVKeyUp fKeyUp;
    private SVKeyMenu fKeyMenu;
    private SVKeyLeft fKeyLeft;
    private SVKeySelect fKeySelect;
    private SVKeyRight fKeyRight;
    private SVKeyModifier fKeyModifier;
    private SVKeyDown fKeyDown;
    private SVKeyFocus fKeyFocus;

    /*
     * Constructors.
     */
    public SVKeyGridLayout( TCBundleConfig pBundleConfig, SInputPanel pInputPanel, CascadingLoggerInterface pLog )
    {
        // Clone logger.
        log = pLog.clone( this.getClass() );

        // Get core components.
        fInputPanel = pInputPanel;
        // The return value is not kept. The call gives the processor the panel and logger before
        // the key constructors fetch it without arguments.
        STouchProcessor.getInstance( fInputPanel, log );

        // Add keys.
        addKeys();
    }

    /*
     * Private methods.
     */

    /**
     * Add the keys.
     */
    private void addKeys()
    {
        // Set the layout manager.
        fGridLayout = new GridLayout( 3, 3 );
        // A GridLayout fills cells row by row in add order. The add order below is therefore what
        // places each key.
        fInputPanel.setLayout( fGridLayout );

        // Add the keys.
        fKeyFunction = new SVKeyFunction( log );
        // The add order matches the row and column positions used by the custom layout: Function,
        // Up, Menu across the top row.
        fInputPanel.add( fKeyFunction );
        fKeyUp = new SVKeyUp( log );
        fInputPanel.add( fKeyUp );
        fKeyMenu = new SVKeyMenu( log );
        fInputPanel.add( fKeyMenu );
        fKeyLeft = new SVKeyLeft( log );
        fInputPanel.add( fKeyLeft );
        fKeySelect = new SVKeySelect( log );
        fInputPanel.add( fKeySelect );
        fKeyRight = new SVKeyRight( log );
        fInputPanel.add( fKeyRight );
        fKeyModifier = new SVKeyModifier( log );
        fInputPanel.add( fKeyModifier );
        fKeyDown = new SVKeyDown( log );
        fInputPanel.add( fKeyDown );
        fKeyFocus = new SVKeyFocus( log );
        fInputPanel.add( fKeyFocus );
    }

    /*
     * Public methods.
     */

    /**
     * Draw the overlay screen.
     * 
     * @param pFrame
     */
    public void drawScreen( JFrame pFrame )
    {
        // Get the insets.
        fInsets = fInputPanel.getInsets();

        // Set the panel preferred size.
        int maxRow = 3;
        int maxCol = 3;
        // Example: zero insets and a GAP of 0 give 0 + 0 + 3 x 70 + 0 = 210 pixels, and the height
        // comes out the same.
        int panelWidth = fInsets.left + GAP * (maxCol + 1) + WIDTH * maxCol + fInsets.right;
        int panelHeight = fInsets.top + GAP * (maxRow + 1) + HEIGHT * maxRow + fInsets.bottom;

        fInputPanel.setPreferredSize( new Dimension( panelWidth, panelHeight ) );

        // Set up the grid layout.
        fGridLayout.setHgap( GAP );
        // The gaps are set before the layout runs, so the cells use them.
        fGridLayout.setVgap( GAP );

        // Lay out the container.
        fGridLayout.layoutContainer( fInputPanel );

        // Tidy up the frame.
        pFrame.pack();

        // Set the frame to be always on top.
        pFrame.setAlwaysOnTop( true );

        // Set the frame to be non-resizable (cannot change proportions).
        pFrame.setResizable( false );

        // Display the frame.
        pFrame.setVisible( true );

        // DEBUG start.
        Point p = pFrame.getLocationOnScreen();
        // This is read only after setVisible, because getLocationOnScreen needs the frame to be
        // showing on screen.
        log.notify( "Frame location x: " + p.x );
        log.notify( "Frame location y: " + p.y );
        Dimension size = pFrame.getSize();
        log.notify( "Frame width: " + size.getWidth() );
        log.notify( "Frame height: " + size.getHeight() );
        // DEBUG end.
    }
}
