package brireRel.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import brireRel.SOSGiApplicationControl;
import brireRel.command.SCommandProcessor;

import core.common.TCConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import log.common.SimpleLogger;

import main.bundle.SFrameworkService;
import main.common.SGlobalInfo;
import main.kernal.SCommand;
import main.sit.tasks.SHelpConfigMainKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.BundleContext;

/**
 * The command processor hands a command to the main help keys (in context help mode), then to the TTS control
 * (speech keys), then to the audio control (audio keys), and only then to the command filter, from which the
 * master command thread passes it to the application control.
 */
public class SCommandProcessorTest {

    private SFrameworkService fFramework;
    private BrireRelService fBrireRel;
    private final BlockingQueue<SCommand> fReceived = new LinkedBlockingQueue<SCommand>();
    private SCommandProcessor fProcessor;

    @Before
    public void setUp() throws Exception {
        // tc.data.dir of the run layout, where help/key/global.properties is
        final String dataDir = new File(System.getProperty("user.dir"), "profile/MediaSuite/main/data").getPath();
        BundleContext context = (BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { BundleContext.class },
            (proxy, method, args) -> "getProperty".equals(method.getName()) && "tc.data.dir".equals(args[0]) ? dataDir : null);
        TCConfig.setBundleContext(context);
        Field helpKeys = SHelpConfigMainKeys.class.getDeclaredField("fHelpConfigMainKeys");
        helpKeys.setAccessible(true);
        helpKeys.set(null, null);

        fFramework = new SFrameworkService(context);
        fBrireRel = new BrireRelService(context);
        fBrireRel.__setfFrameworkService(fFramework);
        fBrireRel.__setfCommandFilter(fFramework.getCommandFilter());

        // the application control receives what the master command thread takes from the command FIFO
        SOSGiApplicationControl applicationControl = new SOSGiApplicationControl(context, new SimpleLogger(getClass(), 0)) {
            @Override
            public boolean process(SCommand command) {
                fReceived.add(command);
                return true;
            }
        };
        fFramework.startMasterCommandThread(applicationControl);
        fProcessor = new SCommandProcessor();
        SGlobalInfo.setContextHelpInputMode(false);
    }

    @After
    public void tearDown() {
        SGlobalInfo.setContextHelpInputMode(false);
        fFramework.stop();
        TCConfig.setBundleContext(null);
    }

    private static SCommand key(char function) {
        SCommand command = new SCommand();
        command.type = '\u0001';
        command.function = function;
        command.source = "standard";
        return command;
    }

    // the key command itself never reaches the application (the delayed speech may queue internal commands)
    private void assertNotReceived(SCommand command) throws InterruptedException {
        long end = System.currentTimeMillis() + 500;
        for (long left = 500; left > 0; left = end - System.currentTimeMillis()) {
            SCommand received = fReceived.poll(left, TimeUnit.MILLISECONDS);
            assertTrue(received != command);
        }
    }

    // the key command reaches the application (internal commands of delayed speech may come first)
    private void assertReceived(SCommand command) throws InterruptedException {
        SCommand received = null;
        for (int n = 0; n < 10 && received != command; n++) {
            received = fReceived.poll(5, TimeUnit.SECONDS);
        }
        assertSame(command, received);
    }

    @Test
    public void ordinaryKeyReachesApplicationThroughFilter() throws Exception {
        SCommand command = key('\u00c0');
        fProcessor.process(command);

        assertSame(command, fFramework.getCommandFilter().getLastCommand());
        assertReceived(command);
        assertEquals("standard", fFramework.getCommandFilter().getCommandSource());
    }

    @Test
    public void speechKeyIsTakenByTTSControl() throws Exception {
        boolean echo = fFramework.getTTSControl().getTextEchoMode();
        SCommand command = key('\u000f');
        fProcessor.process(command);

        assertEquals(!echo, fFramework.getTTSControl().getTextEchoMode());
        assertNull(fFramework.getCommandFilter().getLastCommand());
        assertNotReceived(command);
    }

    @Test
    public void audioKeyIsTakenByAudioControl() throws Exception {
        SCommand command = key('\u0003');
        fProcessor.process(command);

        assertNull(fFramework.getCommandFilter().getLastCommand());
        assertNotReceived(command);
    }

    @Test
    public void contextHelpModeExplainsKeysFirst() throws Exception {
        SGlobalInfo.setContextHelpInputMode(true);
        boolean echo = fFramework.getTTSControl().getTextEchoMode();

        // a key with a main help entry is explained, not acted on
        SCommand speechKey = key('\u000f');
        fProcessor.process(speechKey);
        assertEquals(echo, fFramework.getTTSControl().getTextEchoMode());
        assertNull(fFramework.getCommandFilter().getLastCommand());

        // the help key itself goes on to the application
        assertNotReceived(speechKey);
        SCommand help = key('M');
        fProcessor.process(help);
        assertReceived(help);
    }

    @Test
    public void waitStateHoldsCommandsBack() throws Exception {
        fFramework.getCommandFilter().setIgnoreWaitCommand(true);
        try {
            SCommand held = key('\u00c0');
            fProcessor.process(held);
            assertNull(fFramework.getCommandFilter().getLastCommand());
            assertNotReceived(held);
        } finally {
            fFramework.getCommandFilter().setIgnoreWaitCommand(false);
        }
        SCommand command = key('\u00c0');
        fProcessor.process(command);
        assertReceived(command);
    }
}
