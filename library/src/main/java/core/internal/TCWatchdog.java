package core.internal;

import core.TCWatchdogInterface;
import core.common.TCConfigProduct;
import core.utilities.PropertiesList;

import log.tc.TCBasicLogger;

import org.osgi.framework.BundleContext;

/**
 *
 * <p><b>Description:</b>
 *
 * - Use TCWatchdogInterface instead.
 * - This class is dedicated for covering error
 * scenarios of any bundles loading errors and avoiding
 * TomCat-OSGI server failures conditions.
 *
 */
public class TCWatchdog
    implements
    TCWatchdogInterface
{
    private BundleContext fBundleContext;
    /**
     * 60 * 1000 = 60000 ms, i.e. one minute of silence before the dump fires.
     */
    private final static int DELAY_MILLISEC = 60 * 1000;

    private int fDelayMillisec;
    private java.util.Timer fWatchdogTimer;

    private PropertiesList fPropertiesList;

    /**
     *
     * Constructor
     *
     */
    public TCWatchdog( BundleContext bundleContext )
    {
        fDelayMillisec = DELAY_MILLISEC;
        fWatchdogTimer = null;

        fBundleContext = bundleContext;

        fPropertiesList = new PropertiesList();
    }

    /**
     *
     * Setting delay of the watchdog, forcing timer to start threading.
     * If the interval elapses the watchdog timer dumps content of recorded messages.
     *
     */
    public synchronized void record( String identifier, String message )
    {
        try
        {
            // Each record restarts the countdown. The dump fires only after a full delay passes
            // with no new record, so steady startup progress keeps postponing it.
            if( fWatchdogTimer != null )
            {
                fWatchdogTimer.cancel();
            }

            fPropertiesList.put( identifier, message );

            // The constructor's side effect is what matters: it replaces fWatchdogTimer and
            // schedules the task. The object itself is discarded.
            new TimedWatchdog( fDelayMillisec );
        }
        catch ( Exception ex )
        {
            TCBasicLogger.error("From SWatchdog record method:", ex.toString() );
        }
    }

    /**
     *
     * Watchdog.record method created in accordance with OSGi specification.
     *
     * @param bundleContext - import the associated BundleContext.
     * @param message - Record message to be dumped to console output in synchronized watchdog delay period.
     *
     */
    public synchronized void record( BundleContext bundleContext, String message )
    {
        try
        {
            // The bundle symbolic name becomes the identifier. A null context is caught and
            // logged, and nothing is recorded.
            String bundleSymbolicName = ( bundleContext.getBundle() ).getSymbolicName();

            record( bundleSymbolicName, message );
        }
        catch ( Exception ex )
        {
            TCBasicLogger.error("From SWatchdog record method:", ex.toString() );
        }
    }

    /**
     *
     * Watchdog.record method created in accordance with OSGi specification.
     *
     * @param bundleContext - import associated the BundleContext.
     * @param additionalIdentifier - Appended to the bundle symbolic name as record identifier.
     * @param message - Message to be dumped to console output in synchronized watchdog delay period.
     *
     */
    public synchronized void record( BundleContext bundleContext, String additionalIdentifier, String message )
    {
        try
        {
            String bundleSymbolicName = ( bundleContext.getBundle() ).getSymbolicName();

            // Example: symbolic name "a.b" and additionalIdentifier "db" give the identifier "a.b:
            // db".
            record( bundleSymbolicName + ": " + additionalIdentifier, message );
        }
        catch ( Exception ex )
        {
            TCBasicLogger.error("From SWatchdog record method:", ex.toString() );
        }
    }

    /**
     *
     * Cancelling consolidated (put inside one thread) timer and related watchdog processing.
     *
     */
    public void cancel()
    {
        // Nothing to cancel if record was never called.
        if( fWatchdogTimer == null )
        {
            return;
        }

        fWatchdogTimer.cancel();
    }

    private class WatchdogTask extends java.util.TimerTask
    {
        public void run()
        {
            // Builds one block per entry as "key:\nvalue\n". Null keys and null values are
            // skipped.
            String[] keysArray = fPropertiesList.toKeysArray();
            StringBuffer stringBuffer = new StringBuffer();

            for ( int n = 0; n < keysArray.length; n++ )
            {
                String key = keysArray[ n ];
                String message;

                if ( key != null )
                {
                    String value = fPropertiesList.get( key );

                    if ( value != null )
                    {
                        message = key + ":\n" + value + "\n";

                        if ( ( message != null ) && ( message.length() != 0 ) )
                        {
                            stringBuffer.append( message );
                        }
                    }
                }
            }

            TCBasicLogger.error("Components started sequence dump", "\n" + stringBuffer.toString() );

            try
            {
                TCBasicLogger.error("Watchdog", "Bundle startup error detected, shutting down " +
                        TCConfigProduct.getTCBrand() );

                // The delayed exit is armed before the standard stop, so the process ends about 5
                // s later even if stopping the framework stalls.
                TCFrameworkShutdown.getInstance().emergencyShutdown( true );
                TCFrameworkShutdown.getInstance().standardShutdown( fBundleContext );
            }
            catch ( Exception ex )
            {
                TCBasicLogger.error("From SWatchdog run method:", ex.toString() );
            }
        }
    }

    private class TimedWatchdog
    {
        public TimedWatchdog( int milisec )
        {
            // Each java.util.Timer owns its own background thread. Cancelling the previous timer
            // in record ends that thread.
            fWatchdogTimer = new java.util.Timer();
            // One-shot: the task runs once after milisec ms unless cancelled first.
            fWatchdogTimer.schedule( new WatchdogTask(), milisec );
        }
    }
}
