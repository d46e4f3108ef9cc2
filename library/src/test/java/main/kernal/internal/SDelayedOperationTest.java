package main.kernal.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import core.TCOperationInterface;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import main.bundle.SFrameworkService;
import main.hub.SHubTestSupport;
import main.kernal.SApplicationListInterface;
import main.kernal.SCommand;
import main.kernal.SDelayedOperationInterface;
import main.kernal.SInternalCommand;
import main.kernal.SKeyCommand;
import main.sit.tasks.app.SApplicationControlInterface;
import main.sit.tasks.app.SApplicationInterface;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A delayed operation runs its action after the delay, then its commands go through the
 * command FIFO buffer and the master command thread to the application control.
 */
public class SDelayedOperationTest
{
    private static SFrameworkService fFramework;
    private static final BlockingQueue<SCommand> fCommands = new LinkedBlockingQueue<SCommand>();
    private final BlockingQueue<String> fActions = new LinkedBlockingQueue<String>();
    /** Commands made before the test (left in the shared FIFO buffer by other tests) are not recorded */
    private static volatile long fFirstID;

    @BeforeClass
    public static void startFramework() throws Exception
    {
        fFramework = new SFrameworkService(null);
        SHubTestSupport.startHubs(fFramework);
        fFramework.startMasterCommandThread(new RecordingControl());
    }

    @AfterClass
    public static void stopFramework() throws Exception
    {
        fFramework.stop();
        SHubTestSupport.stopHubs();
    }

    @Before
    public void reset()
    {
        fFirstID = SCommandID.getCurrentID() + 1;
        fCommands.clear();
    }

    private TCOperationInterface operation(final String name)
    {
        return new TCOperationInterface()
        {
            public boolean action()
            {
                fActions.add(name + ":" + System.currentTimeMillis());
                return true;
            }
        };
    }

    @Test
    public void runsActionThenQueuesItsCommands() throws Exception
    {
        SDelayedOperationInterface delayedOperation = fFramework.getNewDelayedOperation();
        long start = System.currentTimeMillis();
        delayedOperation.action(200, operation("a"), 'M', '\u0002', "external", false);

        String action = fActions.poll(5, TimeUnit.SECONDS);
        assertTrue(action.startsWith("a:"));
        assertTrue(Long.parseLong(action.substring(2)) - start >= 190);

        SCommand key = fCommands.poll(5, TimeUnit.SECONDS);
        assertTrue(key instanceof SKeyCommand);
        assertEquals('\u0001', key.type);
        assertEquals('M', key.function);

        SCommand internal = fCommands.poll(5, TimeUnit.SECONDS);
        assertTrue(internal instanceof SInternalCommand);
        assertEquals('\u0002', internal.type);
        assertEquals('\u0002', internal.function);
        assertTrue(internal.id > key.id);
    }

    @Test
    public void internalCommandTypeAndNoCommandMarkers() throws Exception
    {
        SDelayedOperationInterface delayedOperation = fFramework.getNewDelayedOperation();
        delayedOperation.action(20, operation("b"), 'x', '\0', "internal", false);
        assertTrue(fActions.poll(5, TimeUnit.SECONDS).startsWith("b:"));
        SCommand command = fCommands.poll(5, TimeUnit.SECONDS);
        assertTrue(command instanceof SInternalCommand);
        assertEquals('x', command.function);

        // (char) 1 and (char) 0 queue nothing
        delayedOperation.action(20, operation("c"), '\u0001', '\u0001', "internal", true);
        assertTrue(fActions.poll(5, TimeUnit.SECONDS).startsWith("c:"));
        assertNull(fCommands.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void newActionCancelsThePendingOne() throws Exception
    {
        SDelayedOperationInterface delayedOperation = fFramework.getNewDelayedOperation();
        delayedOperation.action(300, operation("first"), 'F', '\u0001', "external", false);
        delayedOperation.action(50, operation("second"), 'S', '\u0001', "external", false);

        assertTrue(fActions.poll(5, TimeUnit.SECONDS).startsWith("second:"));
        assertEquals('S', fCommands.poll(5, TimeUnit.SECONDS).function);
        assertNull(fActions.poll(500, TimeUnit.MILLISECONDS));
        assertNull(fCommands.poll(100, TimeUnit.MILLISECONDS));

        delayedOperation.action(100, operation("cancelled"), 'C', '\u0001', "external", false);
        delayedOperation.cancel();
        assertNull(fActions.poll(400, TimeUnit.MILLISECONDS));
    }

    @Test
    public void waitStateDropsTheCommandsOfCancellableOperations() throws Exception
    {
        fFramework.getCommandFilter().setIgnoreWaitCommand(true);
        try
        {
            SDelayedOperationInterface delayedOperation = fFramework.getNewDelayedOperation();
            delayedOperation.action(20, operation("d"), 'D', '\u0001', "external", true);
            assertTrue(fActions.poll(5, TimeUnit.SECONDS).startsWith("d:"));
            assertNull(fCommands.poll(300, TimeUnit.MILLISECONDS));

            delayedOperation.action(20, operation("e"), 'E', '\u0001', "external", false);
            assertEquals('E', fCommands.poll(5, TimeUnit.SECONDS).function);
        }
        finally
        {
            fFramework.getCommandFilter().setIgnoreWaitCommand(false);
        }
    }

    private static class RecordingControl implements SApplicationControlInterface
    {
        public boolean process(SCommand receivedCommand)
        {
            if (receivedCommand.id >= fFirstID)
            {
                fCommands.add(receivedCommand);
            }
            return true;
        }

        public SApplicationListInterface getApplicationList()
        {
            return SApplicationList.getInstance();
        }

        public void addApplication(SApplicationInterface newApplication)
        {
        }

        public void addApplication(String name, SApplicationInterface newApplication)
        {
        }

        public void removeApplication(SApplicationInterface application)
        {
        }

        public void removeApplication(String applicationName)
        {
        }

        public void start()
        {
        }

        public void activateApplication(String applicationName)
        {
        }

        public void infoCurrentApplication()
        {
        }
    }
}
