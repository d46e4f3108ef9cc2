package dalneNix.swing.touch;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Robot;
import java.awt.Toolkit;

import log.common.CascadingLoggerInterface;

import selbeMex.hub.TCTTSHub;

/**
 * Exposes functionality using the Java Robot class {@link Robot}.
 */
public class SRobotControl {

    /** The log. */
    private CascadingLoggerInterface log;

    /** The Constant fRobotControl SRobotControl instance of the current class with Singleton pattern. */
    private static SRobotControl fRobotControl;

    /**  An instance of robot class to provide automation capabilities. */
    private Robot fRobot;

    /** SWhen true, move events from robot class will be enabled, */
    private boolean fMoveEventEnabled = true;

    /**
     * Instantiates a new s robot control.
     *
     * @param logger A log.
     */
    private SRobotControl (CascadingLoggerInterface logger) {
        log = logger.clone(this.getClass());
        // create an instance of robot for mouse intervention
        try {
            // If creation fails, fRobot stays null. moveMouseScreenCentre then hits the catch
            // block and returns false.
            fRobot = new Robot();
        } catch (AWTException ex){
           log.error("Error in constructor:\n" + ex);
           TCTTSHub.speakAlways("Unable to control mouse movement, make sure SpeakOn is configured with admin privilages");
        }
    }

    /**
     * Gets singleton instance of SRobotControl.
     *
     * @param logger A log.
     * @return single instance of SRobotControl
     */
    public static synchronized SRobotControl getInstance(CascadingLoggerInterface logger) {
        // Only the first caller's logger is used; later loggers are ignored.
        if (fRobotControl == null) {
            fRobotControl = new SRobotControl(logger);
        }
        return fRobotControl;
    }

    /**
     * Gets singleton instance of SRobotControl if created. Returns null otherwise.
     *
     * @return the single instance of SRobotControl if created. Null otherwise.
     */
    public static SRobotControl getInstance() {
        // Not synchronized; returns null before getInstance(logger) has been called.
        return fRobotControl;
    }

    /**
     * Move Mouse to screen centre.
     *
     * @return true if the mouse was moved, false on error
     */
    public boolean moveMouseScreenCentre(){

        try {
            // The flag stays false through the move and the 100 ms delay, so listeners ignore the
            // move events the robot generates. The finally block restores it even on error.
            fMoveEventEnabled = false;
            // get the screen dimensions

            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // For example, a 1920x1080 screen gives (960,540).
            int positionWidth = (int) screenSize.width / 2;
            int positionHeight = (int) screenSize.height / 2;
            // move the mouse
            fRobot.mouseMove(positionWidth,positionHeight);
            fRobot.delay(100);
        } catch (Exception ex1) {
            log.error("Error in positionMouseScreenCentre method:\n" + ex1 );
            return false;
        } finally {
            fMoveEventEnabled = true;
        }
        return true;
    }

    /**
     * Checks if is move event enabled.
     *
     * @return true, if is move event enabled
     */
    public boolean isMoveEventEnabled() {
        return fMoveEventEnabled;
    }
}
