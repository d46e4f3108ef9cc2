package main.kernal.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import main.bundle.SFrameworkService;
import main.hub.SHubTestSupport;
import main.kernal.SApplicationListInterface;
import main.kernal.SCancelListenerInterface;
import main.kernal.SCommand;
import main.kernal.SCommandFilterInterface;
import main.sit.tasks.app.SApplication;
import main.sit.tasks.app.SApplicationCommandThread;
import main.sit.tasks.app.SApplicationControlInterface;
import main.sit.tasks.app.SApplicationInterface;
import main.sit.tasks.app.SInterface;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The command path: command filter -> command FIFO buffer -> master command thread ->
 * application control -> application list -> the current application's command thread.
 */
public class SCommandPathTest
{
    private static SFrameworkService fFramework;
    private static SCommandFilterInterface fFilter;

    /** What the applications' command threads received, as "application:function" */
    private static final BlockingQueue<String> fReceived = new LinkedBlockingQueue<String>();
    private static final BlockingQueue<String> fFocus = new LinkedBlockingQueue<String>();

    @BeforeClass
    public static void startFramework() throws Exception
    {
        fFramework = new SFrameworkService(null);
        SHubTestSupport.startHubs(fFramework);
        fFilter = fFramework.getCommandFilter();
        fFramework.startMasterCommandThread(new ApplicationControl());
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
        fFilter.setIgnoreWaitCommand(false);
        fFilter.setIgnoreStartApplicationCommand(false);
        fReceived.clear();
        fFocus.clear();
        synchronized (SHubTestSupport.fSpoken)
        {
            SHubTestSupport.fSpoken.clear();
        }
    }

    private static SCommand key(char function)
    {
        SCommand command = SCommandGenerator.emulateExternalCommand(function);
        command.source = "standard";
        return command;
    }

    @Test
    public void commandReachesCurrentApplicationCommandThread() throws Exception
    {
        TestApplication first = new TestApplication("first");
        SApplicationListInterface list = fFramework.getApplicationList();
        list.add(first);
        try
        {
            SCommand command = key('\u00c0');
            fFilter.process(command);

            assertEquals("first:" + '\u00c0' + ":" + SApplicationCommandThread.class.getName(), fReceived.poll(5, TimeUnit.SECONDS));
            assertSame(command, fFilter.getLastCommand());
        }
        finally
        {
            first.close();
        }
    }

    @Test
    public void applicationSwitchKeyMovesToNextApplication() throws Exception
    {
        TestApplication first = new TestApplication("first");
        TestApplication second = new TestApplication("second");
        SApplicationListInterface list = fFramework.getApplicationList();
        list.add(first);
        list.add(second);
        try
        {
            list.setIndexToApplication(first);
            fFilter.process(key(';'));

            assertEquals("first lost", fFocus.poll(5, TimeUnit.SECONDS));
            assertEquals("second gained", fFocus.poll(5, TimeUnit.SECONDS));
            // the delayed operation tells the new current application to speak its focus
            assertEquals("second downstream", fFocus.poll(5, TimeUnit.SECONDS));
            assertSame(second, list.getApplication());

            fFilter.process(key('\u00c0'));
            assertTrue(fReceived.poll(5, TimeUnit.SECONDS).startsWith("second:"));

            // the list wraps around to the first application
            fFilter.process(key(';'));
            assertEquals("second lost", fFocus.poll(5, TimeUnit.SECONDS));
            assertEquals("first gained", fFocus.poll(5, TimeUnit.SECONDS));
            assertSame(first, list.getApplication());
        }
        finally
        {
            first.close();
            second.close();
        }
    }

    @Test
    public void waitStateHoldsCommandsBack() throws Exception
    {
        TestApplication first = new TestApplication("first");
        fFramework.getApplicationList().add(first);
        try
        {
            fFilter.setIgnoreWaitCommand(true);
            fFilter.process(key('\u00c0'));

            assertTrue(SHubTestSupport.waitForSpoken("speakAsync:Please wait longer", 1000));
            assertEquals(null, fReceived.poll(300, TimeUnit.MILLISECONDS));

            // Cancel without a cancel listener: the connection can not be cancelled
            fFilter.process(key('\u0001'));
            assertTrue(SHubTestSupport.waitForSpoken("speakAsync:Connection cancel not supported", 1000));

            // with a cancel listener the Cancel and Escape keys cancel the wait
            final boolean[] cancelled = new boolean[1];
            fFilter.setCancelListener(new SCancelListenerInterface()
            {
                public void cancel()
                {
                    cancelled[0] = true;
                }
            });
            fFilter.process(key('\u00c0'));
            assertTrue(SHubTestSupport.waitForSpoken("speakAsync:Please wait longer or cancel the connection", 1000));
            fFilter.process(key('\u0002'));
            assertTrue(cancelled[0]);

            // leaving the wait state lets commands through again
            fFilter.setIgnoreWaitCommand(false);
            fFilter.process(key('\u00c0'));
            assertNotNull(fReceived.poll(5, TimeUnit.SECONDS));
        }
        finally
        {
            first.close();
        }
    }

    @Test
    public void applicationLoadingSpeaksWaitMessageOnce() throws Exception
    {
        TestApplication first = new TestApplication("first");
        fFramework.getApplicationList().add(first);
        try
        {
            fFilter.setIgnoreStartApplicationCommand(true);
            fFilter.process(key('\u00c0'));
            fFilter.process(key('\u00c1'));

            int count = 0;
            synchronized (SHubTestSupport.fSpoken)
            {
                for (String entry : SHubTestSupport.fSpoken)
                {
                    if (entry.equals("speak:Please wait for task to complete loading")) count++;
                }
            }
            assertEquals(1, count);
            assertEquals(null, fReceived.poll(300, TimeUnit.MILLISECONDS));
        }
        finally
        {
            first.close();
        }
    }

    @Test
    public void speechKeysAreHandledByTheTTSControl() throws Exception
    {
        assertTrue(fFramework.getTTSControl().process(key('\f')));
        assertTrue(SHubTestSupport.waitForSpoken("increaseVolume", 1000));
        assertTrue(SHubTestSupport.waitForSpoken("speak:Speech louder, volume 55 percent", 2000));

        assertTrue(fFramework.getTTSControl().process(key('\r')));
        assertTrue(SHubTestSupport.waitForSpoken("reduceRate", 1000));
        assertTrue(SHubTestSupport.waitForSpoken("speak:Speech slower, rate -5", 2000));

        boolean echo = fFramework.getTTSControl().getTextEchoMode();
        assertTrue(fFramework.getTTSControl().process(key('\u000f')));
        assertEquals(!echo, fFramework.getTTSControl().getTextEchoMode());
        assertTrue(SHubTestSupport.waitForSpoken(echo ? "speak:Text echo, Off" : "speak:Text echo, On", 2000));
        // the delayed speech queues its end command just after speaking
        Thread.sleep(100);

        // other keys are left to the audio control and the command filter
        assertFalse(fFramework.getTTSControl().process(key('\u0003')));
        assertFalse(fFramework.getTTSControl().process(SCommandGenerator.makeInternalCommand('\f')));
    }

    //----------------------------------------------------------------------------
    //The application control of the test: the application list, as BrireRel's
    //SOSGiApplicationControl does it.
    //----------------------------------------------------------------------------
    private static class ApplicationControl implements SApplicationControlInterface
    {
        public boolean process(SCommand receivedCommand)
        {
            return SApplicationList.getInstance().process(receivedCommand);
        }

        public SApplicationListInterface getApplicationList()
        {
            return SApplicationList.getInstance();
        }

        public void addApplication(SApplicationInterface newApplication)
        {
            SApplicationList.getInstance().add(newApplication);
        }

        public void addApplication(String name, SApplicationInterface newApplication)
        {
            addApplication(newApplication);
        }

        public void removeApplication(SApplicationInterface application)
        {
            SApplicationList.getInstance().remove(application);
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

    private static class TestApplication extends SApplication
    {
        private final String fName;

        TestApplication(final String name)
        {
            super(new ApplicationControl(), null);
            fName = name;
            fInterface = new SInterface(this)
            {
                @Override
                public boolean process(SCommand command)
                {
                    if (command.type == '\u0001')
                    {
                        fReceived.add(fName + ":" + command.function + ":" + Thread.currentThread().getClass().getName());
                    }
                    return true;
                }
            };
            fInterface.start();
        }

        @Override
        public void infoDownstreamToFocus()
        {
            fFocus.add(fName + " downstream");
        }

        @Override
        public void onAfterFocusGained(SCommand command)
        {
            if (command != null) fFocus.add(fName + " gained");
        }

        @Override
        public void onBeforeFocusLost(SCommand command)
        {
            if (command != null) fFocus.add(fName + " lost");
        }

        @Override
        public void beforeClose()
        {
        }
    }
}
