package dalneNix.swing.touch;

import core.support.TCBundleConfig;

import dalneNix.swing.SInputPanel;
import dalneNix.swing.SOverlayLayoutInterface;
import dalneNix.swing.keyboard.SKeyboardState;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.event.MouseInputListener;

import log.common.CascadingLoggerInterface;

/**
 * Touch Screen keys in a specific custom layout.
 */
public class SVKeyCustomLayout implements SOverlayLayoutInterface
{
    /*
     * Class attributes.
     */
    // Cascading logger.
    private CascadingLoggerInterface log;

    // Display mode - get the screen size from default toolkit.
    private static final boolean FULL_SCREEN_MODE = true;
    // Indicates that the grid is centred on the screen rather than placed at a supplied offset.
    private static final int GRID_CENTRE_OFFSET_DEFAULT_INDICATOR = -1;
    /**
     * With GAP at 0 the keys touch. positionKey adds one GAP per row and column, but
     * calculateScreenParameters sizes the grid from key sizes alone.
     */
    private static final int GAP = 0;
    /**
     * The 3 x 3 grid must match the row and column numbers passed to positionKey in drawScreen.
     */
    private static final int GRID_MAX_ROW = 3;
    private static final int GRID_MAX_COL = 3;
    /*
     * Class variable.
     */
    // Core components.
    private SInputPanel fInputPanel;
    private Insets fInsets;
    private boolean fKeysDrawEnabled = true;

    // Overall height and width.
    private int fKeyWidth;
    private int fKeyHeight;
    /**
     * Start at the centring indicator. Since FULL_SCREEN_MODE is true, calculateScreenParameters
     * always replaces them with the screen size before they are used.
     */
    private int fPanelWidth = GRID_CENTRE_OFFSET_DEFAULT_INDICATOR;
    private int fPanelHeight = GRID_CENTRE_OFFSET_DEFAULT_INDICATOR;
    private int fGridWidthOffset = GRID_CENTRE_OFFSET_DEFAULT_INDICATOR;
    private int fGridHeightOffset = GRID_CENTRE_OFFSET_DEFAULT_INDICATOR;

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

    private STouchProcessor fTouchProcessor;

    /*
     * Constructors.
     */
    public SVKeyCustomLayout( TCBundleConfig pBundleConfig, SInputPanel pInputPanel, CascadingLoggerInterface pLog )
    {
        // Clone logger.
        log = pLog.clone( this.getClass() );

        // Get core components.
        fInputPanel = pInputPanel;
        // This runs before addKeys. Each key constructor fetches the processor without arguments
        // and registers itself with it.
        fTouchProcessor = STouchProcessor.getInstance( fInputPanel, log );
        // Read before addKeys, because this flag decides whether the keys are added to the panel
        // and positioned.
        fKeysDrawEnabled = fTouchProcessor.getKeysDrawEnabled();

        // Initialise.
        fKeyWidth = SKeyboardState.getTouchKeySizeSettings();
        // Keys are square, sized from the touch key size setting.
        fKeyHeight = fKeyWidth;

        // Add keys (if drawing is enabled).
        addKeys();

        // Add the panel mouse event manipulator as mouse and mouse motion listener.
        MouseInputListener panelMouseEventManipulator = new SPanelMouseEventManipulator( log );
        // The panel listener is added whether or not the keys are drawn.
        fInputPanel.addMouseListener( panelMouseEventManipulator );
        fInputPanel.addMouseMotionListener( panelMouseEventManipulator );

        // Set the grid keys colours.
        setGridColours();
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
        fInputPanel.setLayout( null );

        // Add the keys.
        fKeyFunction = new SVKeyFunction( log );
        fKeyUp = new SVKeyUp( log );
        fKeyMenu = new SVKeyMenu( log );
        fKeyLeft = new SVKeyLeft( log );
        fKeySelect = new SVKeySelect( log );
        fKeyRight = new SVKeyRight( log );
        fKeyModifier = new SVKeyModifier( log );
        fKeyDown = new SVKeyDown( log );
        fKeyFocus = new SVKeyFocus( log );

        // All nine keys are created regardless of the flag. setGridColours sets the background of
        // every one, and each constructor registers with the touch processor. Only adding them to
        // the panel depends on the flag.
        if (fKeysDrawEnabled)
        {
            fInputPanel.add( fKeyFunction );
            fInputPanel.add( fKeyUp );
            fInputPanel.add( fKeyMenu );
            fInputPanel.add( fKeyLeft );
            fInputPanel.add( fKeySelect );
            fInputPanel.add( fKeyRight );
            fInputPanel.add( fKeyModifier );
            fInputPanel.add( fKeyDown );
            fInputPanel.add( fKeyFocus );
        }
    }

    /*
     * Public methods.
     */

    /**
     * Draw the overlay screen (method signature defined by interface requirements).
     * 
     * @param pFrame
     */
    @Override
    public void drawScreen( JFrame pFrame )
    {
        // Draw with the grid centred on the screen.
        drawScreen( pFrame, GRID_CENTRE_OFFSET_DEFAULT_INDICATOR, GRID_CENTRE_OFFSET_DEFAULT_INDICATOR );
    }

    /**
     * Draw the overlay screen.
     * 
     * @param pFrame
     * @param pGridCentreWidthOffset
     * @param pGridCentreHeightOffset
     */
    @Override
    public void drawScreen( JFrame pFrame, int pGridCentreWidthOffset, int pGridCentreHeightOffset )
    {
        // Get the insets.
        fInsets = fInputPanel.getInsets();

        // Calculate screen parameters based on width / height offset indicated and full screen mode requirement.
        calculateScreenParameters( pGridCentreWidthOffset, pGridCentreHeightOffset );

        // Keys are positioned only when they were added to the panel.
        if (fKeysDrawEnabled)
        {
            // Position the keys over the grids.
            positionKey( fKeyFunction, 1, 1 );
            positionKey( fKeyUp, 1, 2 );
            positionKey( fKeyMenu, 1, 3 );
            positionKey( fKeyLeft, 2, 1 );
            positionKey( fKeySelect, 2, 2 );
            positionKey( fKeyRight, 2, 3 );
            positionKey( fKeyModifier, 3, 1 );
            positionKey( fKeyDown, 3, 2 );
            positionKey( fKeyFocus, 3, 3 );
        }

        // Set the panel preferred size.
        fInputPanel.setPreferredSize( new Dimension( fPanelWidth, fPanelHeight ) );

        // Tidy up the frame.
        pFrame.pack();

        // Maximize the display.
        pFrame.setExtendedState( JFrame.MAXIMIZED_BOTH );

        // Set the frame to be always on top.
        pFrame.setAlwaysOnTop( true );

        // Set the frame to be non-resizable (cannot change proportions).
        pFrame.setResizable( false );

        // Display the frame.
        pFrame.setVisible( true );
    }

    /**
     * position a key.
     * 
     * @param pKey
     * @param pGridRow
     * @param pGridCol
     */
    private void positionKey( SVKey pKey, int pGridRow, int pGridCol )
    {
        // Rows and columns are 1-based, hence the "- 1". Example: offset 400, left inset 0, key
        // width 100, column 3 gives x = 400 + 0 + 0 + 200 = 600.
        pKey.setBounds( fGridWidthOffset + fInsets.left + (GAP * pGridCol) + (fKeyWidth * (pGridCol - 1)), fGridHeightOffset
                + fInsets.top + (GAP * pGridRow) + (fKeyHeight * (pGridRow - 1)), fKeyWidth, fKeyHeight );
    }

    /**
     * Calculate the screen parameters based on settings.
     * 
     * @param pGridCentreWidthOffset
     * @param pGridCentreHeightOffset
     */
    private void calculateScreenParameters( int pGridCentreWidthOffset, int pGridCentreHeightOffset )
    {
        // Determine the grid's width and height.
        int gridWidth = 0;
        // The grid is three keys each way. Example: a key size of 100 gives a 300 x 300 grid.
        int gridHeight = 0;

        // Column width.
        gridWidth = gridWidth + (fKeyWidth * GRID_MAX_COL);

        // Row height.
        gridHeight = gridHeight + (fKeyHeight * GRID_MAX_ROW);

        // Get screen size.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // In full screen mode take the screen's height and width.
        if (FULL_SCREEN_MODE)
        {
            // The panel takes the whole screen, so the grid offsets below are measured from the
            // screen edge.
            fPanelWidth = screenSize.width;
            fPanelHeight = screenSize.height;
        }

        // Centre the overlay grid horizontally.
        if (pGridCentreWidthOffset == GRID_CENTRE_OFFSET_DEFAULT_INDICATOR)
        {
            // Example: a 1920-wide screen and a 300-wide grid give an offset of (1920 - 300) / 2 =
            // 810.
            fGridWidthOffset = (screenSize.width - gridWidth) / 2;
        }
        // Else set it based on offset supplied.
        else
        {
            int halfGridWidth = gridWidth / 2;

            // The supplied value is the grid's centre, so half the grid is subtracted. Example:
            // centre 500 with a 300 grid gives 350.
            fGridWidthOffset = pGridCentreWidthOffset - halfGridWidth;

            // If width offset is less that 100, move it to 100.
            if (fGridWidthOffset < 100)
            {
                // A left margin of at least 100 pixels is kept. The right-edge check is in the
                // else branch, so it is skipped after this clamp.
                fGridWidthOffset = 100;
            }
            // Else we have to check the right edge of the screen.
            else if ((fGridWidthOffset + gridWidth + 100) > screenSize.width)
            {
                // Example: a 1920 screen, 300 grid and centre 1800 give 1650. Since 1650 + 300 +
                // 100 = 2050 > 1920, the offset becomes 1520. If the screen is narrower than the
                // grid plus 200, the result falls below 100.
                fGridWidthOffset = screenSize.width - gridWidth - 100;
            }
        }

        // Centre the overlay grid vertically.
        if (pGridCentreHeightOffset == GRID_CENTRE_OFFSET_DEFAULT_INDICATOR)
        {
            fGridHeightOffset = (screenSize.height - gridHeight) / 2;
        }
        // Else set it based on offset supplied.
        else
        {
            int halfGridHeight = gridHeight / 2;

            // The supplied value is the grid's vertical centre, so half the grid height is
            // subtracted.
            fGridHeightOffset = pGridCentreHeightOffset - halfGridHeight;

            // If height offset is less that 100, move it to 100.
            if (fGridHeightOffset < 100)
            {
                // A top margin of at least 100 pixels is kept. The bottom-edge check is then
                // skipped.
                fGridHeightOffset = 100;
            }
            // Else we have to check the bottom edge of the screen.
            else if ((fGridHeightOffset + gridHeight + 100) > screenSize.height)
            {
                // This keeps a 100 pixel margin below the grid. On a screen shorter than the grid
                // plus 200, the offset falls below 100.
                fGridHeightOffset = screenSize.height - gridHeight - 100;
            }
        }
    }

    /**
     * Set the grid keys colours to the default.
     */
    @Override
    public void setGridColours()
    {
        // Every key is reset to white first, so only the current active key is left highlighted.
        fKeyFunction.setBackground( Color.WHITE );
        fKeyUp.setBackground( Color.WHITE );
        fKeyMenu.setBackground( Color.WHITE );
        fKeyLeft.setBackground( Color.WHITE );
        fKeySelect.setBackground( Color.WHITE );
        fKeyRight.setBackground( Color.WHITE );
        fKeyModifier.setBackground( Color.WHITE );
        fKeyDown.setBackground( Color.WHITE );
        fKeyFocus.setBackground( Color.WHITE );

        // The active key comes from the touch processor. When it is null, no key is highlighted.
        SVKey keyActive = fTouchProcessor.getKeyActive();

        if (keyActive != null)
        {
            keyActive.setBackground( Color.YELLOW );
        }
    }
}
