package core.internal;

import core.TCFrameworkShutdownInterface;
import core.TCOperationInterface;
import core.bundle.TCCoreLibraryService;
import core.utilities.StackTrace;

import log.tc.TCBasicLogger;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 *
 * <p><b>Description:</b>
 *
 * Singleton class, initializes using TCFrameworkShutdownInterface.
 * Framework shutdown is initiated using standardShutdown
 * operation, method shutdown is inherited from
 * TCFrameworkShutdownInterface.
 * <h2 class="html">Observing status change</h2>
 * <p>Status change of framework shutdown can be observed by
 * executing method <b>getShuttingDownStatus</b>.
 * <p>
 *
 * <h2 class="html">Listeners</h2>
 * <p>
 *
 * Changing status of framework shutting down can be observed
 * by setting three listeners using setInitialFrameworkShutdownListener,
 * setBeforeFrameworkShutdownListener, and setLocalServerListener.
 * Each of this listeners represents operation in life cycle of
 * shutting down.
 *
 * First of all framework shutdown will invoke the initial listener, then
 * the listener which can react before Framework is going to be shut down,
 * and at the end the listener dedicated to close the local server.
 *
 * Emergency TomCat-OSGI server failure scenario:
 * If the delayed exit is requested (delayRequired flag) then a new thread
 * is started, so that the TomCat-OSGI is shut down in the new thread.
 * After 5 seconds TomCat-OSGI emergency exit method is executed which
 * will shut down TomCat-OSGI Server.
 *
 * Note: When the server is down it takes 5 sec to take effect.
 *
 */
public class TCFrameworkShutdown extends Thread
    implements
    TCFrameworkShutdownInterface
{
    /**
     * Single shared instance, created lazily by getInstance under the class lock.
     */
    private static TCFrameworkShutdownInterface fFrameworkShutdown;

    /**
     * A null listener means that phase is skipped during shutdown.
     */
    private TCOperationInterface fLocalServerListener;
    private TCOperationInterface fBeforeFrameworkShutdownListener;
    private TCOperationInterface fInitialFrameworkShutdownListener;

    // Global common status flag indicating actual behavior of
    // overall TomCat-OSGI Framework Shutting down penetrating up to
    // initial phase of framework shutting down.
    //
    private boolean fShuttingDownFlag;

    /**
     *
     * Private constructor - use the TCFrameworkShutdownInterface instead or
     * use synchronized static method getInstance to obtain Interface
     * object which carry Object of Framework shutdown functionality.
     *
     */
    private TCFrameworkShutdown()
    {
        fLocalServerListener = null;
        fBeforeFrameworkShutdownListener = null;
        fInitialFrameworkShutdownListener = null;

        // Set true once shutdown starts and never reset here, so the instance reports shutdown for
        // the rest of its life.
        fShuttingDownFlag = false;
    }

    /**
     *
     * Synchronized static method for obtaining the single instance
     * of the TCFrameworkShutdownInterface.
     *
     * @return The instance of the TCFrameworkShutdownInterface
     *
     */

    public synchronized static TCFrameworkShutdownInterface getInstance()
    {
        // The class lock means two concurrent first callers still get the same object.
        if ( fFrameworkShutdown == null )
        {
            fFrameworkShutdown = new TCFrameworkShutdown();
        }

        return fFrameworkShutdown;
    }

    /**
     *
     * Returns status of shutting down overall server application.
     *
     */
    public boolean getShuttingDownStatus()
    {
        return fShuttingDownFlag;
    }

    /**
     *
     * Overall framework shutting down Listener dedicated to close any Servers running
     * inside of framework.
     *
     * @param localServerOperation - specifying Listener of shutdown functionality.
     *
     */
    public void setLocalServerListener( TCOperationInterface localServerOperation )
    {
        fLocalServerListener = localServerOperation;
    }

    /**
     *
     * Overall framework shutting down Listener dedicated to the <b><u>Before</u></b>
     * framework shutting down life cycle phase.
     *
     * @param beforeFrameworkShutdownListener - specifying Listener of shutdown functionality.
     *
     */
    public void setBeforeFrameworkShutdownListener( TCOperationInterface beforeFrameworkShutdownListener )
    {
        fBeforeFrameworkShutdownListener = beforeFrameworkShutdownListener;
    }

    /**
     *
     * Overall framework shutting down Listener dedicated to the initial life cycle
     * phase of framework shutting down.
     *
     * @param initialFrameworkShutdownOperation - specifying Listener of shutdown functionality.
     *
     */
    public void setInitialFrameworkShutdownListener( TCOperationInterface initialFrameworkShutdownOperation )
    {
        fInitialFrameworkShutdownListener = initialFrameworkShutdownOperation;
    }

    /**
     *
     * The executor method exploiting predefined three Listeners of
     * shutting down. All three Listeners can be used for different-like
     * reactions like preparing a dispatcher processors and others queues ready
     * for shutting down.
     *
     */
    private boolean onFrameworkShutdown()
    {
        boolean status = true;

        // Set before any listener runs, so listeners that query getShuttingDownStatus already see
        // true.
        fShuttingDownFlag = true;

        // Phases run in a fixed order: initial, then before, then local server. Each has its own
        // try, so a throwing listener is logged and the later phases still run.
        if ( fInitialFrameworkShutdownListener != null )
        {
            try
            {
                fInitialFrameworkShutdownListener.action();
            }
            catch ( Exception ex )
            {
                status = false;
                TCBasicLogger.error("SFrameworkShutdown", "Initial shutting down Exception caught:");
                TCBasicLogger.error("SFrameworkShutdown", StackTrace.stackToString( ex ) );
            }
        }

        if ( fBeforeFrameworkShutdownListener != null )
        {
            try
            {
                fBeforeFrameworkShutdownListener.action();
            }
            catch ( Exception ex )
            {
                status = false;
                TCBasicLogger.error("SFrameworkShutdown", "Before shutting down Exception caught:");
                TCBasicLogger.error("SFrameworkShutdown", StackTrace.stackToString(ex));
            }
        }

        if( fLocalServerListener != null )
        {
            try
            {
                fLocalServerListener.action();
            }
            catch( Exception ex )
            {
                status = false;
                TCBasicLogger.error("SFrameworkShutdown", "Server shutting down Exception caught:");
                TCBasicLogger.error("SFrameworkShutdown", StackTrace.stackToString(ex));
            }
        }

        // True only if no listener threw. Also true when no listener was set.
        return status;
    }

    /**
     *
     * This method implemented in accordance with OSGi specification is used for an ordinary framework shutdown
     * without preparing Servers for emergency shutting down.
     *
     * @param bundleContext The interface to carry the BundleContext
     *
     */
    public boolean standardShutdown( BundleContext bundleContext )
    {
        try
        {
            // When shutting down the SystemBundle, all other bundles will be stopped and
            // finally the SystemBundle itself will be also stopped.
            //
            Bundle[] bundles = bundleContext.getBundles();
            // Index 0 is taken as the system bundle (bundle id 0). Stopping it stops every other
            // bundle and then the framework itself.
            Bundle systemBundle = bundles[0];
            // Per the OSGi contract, stopping the system bundle returns at once while the
            // framework stops on another thread, so true means "initiated", not "finished".
            systemBundle.stop();

            return true;
        }
        catch( Exception ex )
        {
            // Failures are logged and reported as false, never rethrown. A null context or an
            // empty bundle array also ends here.
            TCBasicLogger.error( "From SFrameworkShutdown, standardShutdown:\n", StackTrace.stackToString( ex ) );

            return false;
        }
    }

    /**
     *
     * Emergency exit of TomCat-OSGI Framework, initiated by Watchdog. It is used for closing all active
     * Servers inside Framework.
     * Server dedicated code will shutdown only if listener to TCOperationInterface<action> is initiated
     * close server action.
     *
     * Note: When the server is down it takes 5 sec to take effect.
     *
     * @param delayRequired - Flag which is used to activate delayed safety mode of shutting down of OSGI
     *        -> true means exit of the OSGI container will be delayed for 5 sec
     *        -> false means immediate emergency exit
     *
     */
    public void emergencyShutdown( boolean delayRequired )
    {
        if ( delayRequired )
        {
            // With a delay, this returns at once and the process exits about 5 seconds later from
            // the started thread.
            delayedExit();
        }
        else
        {
            emergencyExit();
        }
    }

    /**
     *
     * Emergency exit of TomCat-OSGI server with no delay.
     *
     */
    private void emergencyExit()
    {
        try
        {
            TCBasicLogger.notify( "Emergency exit" );

            // Non-zero status marks an abnormal end. On success the call does not return, so the
            // catch only handles a refused exit.
            System.exit( 1 );
        }
        catch ( Exception ex )
        {
            TCBasicLogger.error("SEmergency exit", StackTrace.stackToString( ex ) );
        }
    }

    /**
     *
     * Run method executed in new thread with safety delay of 5 seconds for shutting down
     * TomCat-OSGI server.
     *
     */
    public void run()
    {
        try
        {
            // 5000 ms = 5 s grace period. An interrupt cuts the wait short, and the exit still
            // follows.
            Thread.sleep( 5000 );
        }
        catch ( InterruptedException e ) {};

        TCBasicLogger.notify( "Delayed..." );

        emergencyExit();
    }

    /**
     *
     * Delayed exit of TomCat-OSGI server. Once again we start a new thread to avoid
     * any interaction with the other bundles.
     *
     */
    private void delayedExit()
    {
        // Starts this singleton thread. A Thread can be started only once, so a second delayed
        // request on the same instance throws IllegalThreadStateException.
        start();
    }

    /**
     *
     * Overall Framework shutting down safely - main method of shutting down.
     *
     */
    public boolean shutdown()
    {
        boolean status = true;

        // Listeners run first, while bundles are still active, so they can prepare servers and
        // queues before the framework stops.
        if ( onFrameworkShutdown() == false )
        {
            status = false;
        }

        try
        {
            BundleContext bundleContext = TCCoreLibraryService.getInstance().getBundleContext();

            // standardShutdown logs its own failures and returns false without throwing. Only an
            // exception while obtaining the context reaches the catch below.
            standardShutdown( bundleContext );
        }
        catch ( Exception ex )
        {
            status = false;
            TCBasicLogger.error("SFrameworkShutdown", "Framework shutting down Exception caught:");
            TCBasicLogger.error("SFrameworkShutdown", StackTrace.stackToString(ex));
        }

        return status;
    }
}
