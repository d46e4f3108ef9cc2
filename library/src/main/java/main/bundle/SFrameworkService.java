/*
 * Provides the framework service as an iPOJO component. It hands out the command filter and TTS
 * control it owns, new delayed operations and delayed speech, the application list and audio
 * control from their getInstance methods, and the framework shutdown of the core library service.
 * A single daemon master command thread takes commands from the shared command FIFO buffer one at
 * a time and passes each one to the current application control. startMasterCommandThread and stop
 * are both synchronized and create and end that thread. stop puts a null command into the buffer
 * so that the thread can see that fRunning is false.
 */
package main.bundle;

import core.TCFrameworkShutdownInterface;
import core.bundle.service.TCCoreLibraryServiceInterface;

import log.tc.TCBasicLogger;

import main.kernal.SApplicationListInterface;
import main.kernal.SAudioControlInterface;
import main.kernal.SCommand;
import main.kernal.SCommandFilterInterface;
import main.kernal.SDelayedOperationInterface;
import main.kernal.internal.SApplicationList;
import main.kernal.internal.SAudioControl;
import main.kernal.internal.SCommandFifoBuffer;
import main.kernal.internal.SCommandFilter;
import main.kernal.internal.SCommandID;
import main.kernal.internal.SDelayedOperation;
import main.kernal.internal.SDelayedSpeech;
import main.kernal.internal.STTSControl;
import main.services.SFrameworkServiceInterface;
import main.sit.tasks.app.SApplicationControlInterface;
import main.tts.SDelayedSpeechInterface;
import main.tts.STTSControlInterface;

import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.Instantiate;
import org.apache.felix.ipojo.annotations.Invalidate;
import org.apache.felix.ipojo.annotations.Provides;
import org.apache.felix.ipojo.annotations.Requires;
import org.apache.felix.ipojo.annotations.Validate;
import org.osgi.framework.BundleContext;

//--------------------------------------------------------------------------------
//The framework service: the command path from the command filter through the
//command FIFO buffer and the master command thread to the application control,
//with the audio and TTS control, delayed operations and delayed speech.
//--------------------------------------------------------------------------------
@Component(immediate = true)
@Instantiate
@Provides
public class SFrameworkService implements SFrameworkServiceInterface
{
    /**
     * Set by the constructor. start reads the bundle's symbolic name from it, and that name
     * prefixes the log and watchdog records.
     */
    private BundleContext fBundleContext;
    private String fBundleSymbolicName;

    /**
     * Injected by iPOJO before the component is validated; start and getFrameworkShutdown use it.
     */
    @Requires
    private TCCoreLibraryServiceInterface fCoreLibraryService;

    /**
     * Created once per service instance, so every caller of the getters shares the same filter and
     * the same TTS control.
     */
    private final SCommandFilterInterface fCommandFilter = new SCommandFilter();
    private final STTSControlInterface fTTSControl = new STTSControl();
    /**
     * The master command thread, or null before the first start and after stop; only the two
     * synchronized methods read and replace it.
     */
    private MasterCommandThread fMasterCommandThread = null;

    public SFrameworkService(BundleContext context)
    {
        fBundleContext = context;
    }

    //----------------------------------------------------------------------------
    //Service methods
    //----------------------------------------------------------------------------
    @Override
    public synchronized void startMasterCommandThread(SApplicationControlInterface applicationControl)
    {
        // A call made while the thread is alive only swaps the application control it hands
        // commands to. The field is volatile, so commands read after the write go to the new
        // control.
        if (fMasterCommandThread != null && fMasterCommandThread.isAlive())
        {
            fMasterCommandThread.fApplicationControl = applicationControl;
            return;
        }

        // A thread that has ended, or one that was never created, is replaced by a new one.
        fMasterCommandThread = new MasterCommandThread(applicationControl);
        fMasterCommandThread.start();
    }

    @Override
    public long generateCommandID()
    {
        return SCommandID.generateID();
    }

    @Override
    public SApplicationListInterface getApplicationList()
    {
        return SApplicationList.getInstance();
    }

    @Override
    public STTSControlInterface getTTSControl()
    {
        return fTTSControl;
    }

    @Override
    public SCommandFilterInterface getCommandFilter()
    {
        return fCommandFilter;
    }

    @Override
    public SAudioControlInterface getAudioControl()
    {
        return SAudioControl.getInstance();
    }

    @Override
    public SDelayedOperationInterface getNewDelayedOperation()
    {
        // Each call creates a new instance, so callers get separate timers that do not cancel each
        // other's pending work.
        return new SDelayedOperation();
    }

    @Override
    public SDelayedSpeechInterface getNewDelayedSpeech()
    {
        return new SDelayedSpeech();
    }

    @Override
    public TCFrameworkShutdownInterface getFrameworkShutdown()
    {
        return fCoreLibraryService.getFrameworkShutdown();
    }

    //----------------------------------------------------------------------------
    //Startup and shutdown
    //----------------------------------------------------------------------------
    @Validate
    public void start()
    {
        fBundleSymbolicName = fBundleContext.getBundle().getSymbolicName();

        fCoreLibraryService.getWatchdog().record(fBundleSymbolicName + ": framework", "Service started");
        TCBasicLogger.info(fBundleSymbolicName + ": framework", "Service started");
    }

    @Invalidate
    public synchronized void stop()
    {
        if (fMasterCommandThread != null && fMasterCommandThread.isAlive())
        {
            //a null command wakes the master command thread so that it ends
            fMasterCommandThread.fRunning = false;
            // fRunning is cleared before the null is put, so the loop condition is already false
            // when the thread takes that null.
            SCommandFifoBuffer.getInstance().put(null);
            try
            {
                //it must end before another master command thread waits on the FIFO buffer, or it would take a command
                fMasterCommandThread.join(2000);
            }
            catch (InterruptedException ex)
            {
                Thread.currentThread().interrupt();
            }
        }
        // Cleared even when the join timed out after 2000 ms, so the next startMasterCommandThread
        // creates a new thread.
        fMasterCommandThread = null;

        TCBasicLogger.info(fBundleSymbolicName + ": framework", "Service stopped");
    }

    //----------------------------------------------------------------------------
    //The master command thread hands each command of the FIFO buffer to the
    //application control.
    //----------------------------------------------------------------------------
    private class MasterCommandThread extends Thread
    {
        /**
         * Volatile because startMasterCommandThread writes it from another thread while run reads
         * it for each command.
         */
        private volatile SApplicationControlInterface fApplicationControl;
        private volatile boolean fRunning = true;

        MasterCommandThread(SApplicationControlInterface applicationControl)
        {
            super("SMasterCommandThread");
            fApplicationControl = applicationControl;
            // A daemon thread does not keep the JVM from exiting while it waits on the buffer.
            setDaemon(true);
        }

        @Override
        public void run()
        {
            SCommandFifoBuffer commandFifoBuffer = SCommandFifoBuffer.getInstance();
            while (fRunning)
            {
                SCommand command = commandFifoBuffer.get();
                // Null commands are skipped, including the one put by stop. A command taken after
                // stop cleared fRunning is dropped.
                if (command == null || !fRunning)
                {
                    continue;
                }

                try
                {
                    // Commands are processed one after another on this thread, so a slow process
                    // call delays every later command.
                    fApplicationControl.process(command);
                }
                catch (RuntimeException ex)
                {
                    // A RuntimeException from one command is logged and the loop moves on to the
                    // next command. Other Throwables, such as Error, are not caught and end the
                    // thread.
                    TCBasicLogger.error(fBundleSymbolicName + ": framework", "Error in master command thread:\n" + ex);
                }
            }
        }
    }
}
