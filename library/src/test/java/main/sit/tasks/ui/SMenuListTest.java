/*
 * Drives SMenuList with key commands built by SCommandGenerator and checks where its focus lands
 * and what is spoken, using the framework service and hubs started once for the whole class. Each
 * list is built from captioned SMenuItem objects and is put back on its first item with resetIndex
 * before any key is sent. Speech is observed through SHubTestSupport and through the last message
 * kept by STTSControlHub.
 */
package main.sit.tasks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import main.bundle.SFrameworkService;
import main.hub.SHubTestSupport;
import main.hub.STTSControlHub;
import main.kernal.SCommand;
import main.kernal.SKeyCommand;
import main.kernal.internal.SCommandGenerator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A menu list moves its focus on the Down, Up, Home and End keys, and the item in focus is
 * spoken through STasksInfo and TCTTSHub after the delayed operation of the menu item.
 */
public class SMenuListTest
{
    /**
     * Shared by both tests; the hubs started with it carry the speech that the first test waits
     * for.
     */
    private static SFrameworkService fFramework;

    @BeforeClass
    public static void startFramework() throws Exception
    {
        fFramework = new SFrameworkService(null);
        SHubTestSupport.startHubs(fFramework);
    }

    @AfterClass
    public static void stopFramework() throws Exception
    {
        fFramework.stop();
        SHubTestSupport.stopHubs();
    }

    private static SMenuItem item(String caption)
    {
        SMenuItem item = new SMenuItem();
        item.setCaption(caption);
        return item;
    }

    private static SCommand key(char function)
    {
        // Builds the command as if the key came from outside, which is what process accepts as a
        // menu key; the internal command at the end of the first test is refused.
        return SCommandGenerator.emulateExternalCommand(function);
    }

    @Test
    public void focusMovesAndTheItemIsSpoken() throws Exception
    {
        SMenuList list = new SMenuList(new SCMenuControl());
        list.add(item("Open"));
        list.add(item("Settings"));
        // The third item gets a child list, and that is what makes it spoken as a sub menu rather
        // than as a menu item.
        SMenuItem sub = item("Tools");
        SMenuList subList = new SMenuList(new SCMenuControl());
        subList.add(item("Clock"));
        sub.setChildMenuList(subList);
        list.add(sub);
        list.resetIndex();

        assertTrue(list.process(key('\u00c0')));
        assertEquals("Settings", list.get().getCaption());
        // The item is spoken after its delayed operation, so the test waits up to two seconds for
        // the speech instead of checking at once.
        assertTrue(SHubTestSupport.waitForSpoken("speakAsync:Settings.  Menu Item", 2000));
        assertEquals("Settings", STTSControlHub.getLastMessage());

        assertTrue(list.process(key('\u00c0')));
        assertTrue(SHubTestSupport.waitForSpoken("speakAsync:Tools.  Sub Menu", 2000));

        // Down at the end wraps to the first item, Up at the first item to the last
        assertTrue(list.process(key('\u00c0')));
        assertEquals("Open", list.get().getCaption());
        assertTrue(list.process(key('\u00c1')));
        assertEquals("Tools", list.get().getCaption());

        // 'V' jumps to the first item and 'Z' to the last, whatever the current one is.
        assertTrue(list.process(key('V')));
        assertEquals("Open", list.get().getCaption());
        assertTrue(list.process(key('Z')));
        assertEquals("Tools", list.get().getCaption());

        // internal commands are not menu commands
        assertFalse(list.process(SCommandGenerator.makeInternalCommand('\u00c0')));
    }

    @Test
    public void typedCharacterMovesToTheMatchingCaption() throws Exception
    {
        SMenuList list = new SMenuList(new SCMenuControl());
        list.add(item("Open"));
        list.add(item("Settings"));
        list.add(item("Tools"));
        list.resetIndex();

        // The function 'U' with a character set on the command asks for the item whose caption
        // matches that character; from Open, 't' lands on Tools.
        SKeyCommand typed = (SKeyCommand) key('U');
        typed.character = 't';
        assertTrue(list.process(typed));

        // The move is not finished when process returns, so the caption is polled every 20 ms for
        // up to two seconds.
        long end = System.currentTimeMillis() + 2000;
        while (!"Tools".equals(list.get().getCaption()) && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
        }
        assertEquals("Tools", list.get().getCaption());
    }
}
