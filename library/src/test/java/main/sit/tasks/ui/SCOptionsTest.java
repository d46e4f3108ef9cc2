package main.sit.tasks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Typing in an options control finds the next option whose name starts with the typed text.
 */
public class SCOptionsTest
{
    @Test
    public void typingFindsAnOptionPastABlankOne()
    {
        SOptionsContent content = new SOptionsContent();
        content.addCategory();
        content.addOption("Alpha", null);
        content.addOption(null, null);
        content.addOption("Beta", null);
        SCOptions options = new SCOptions();
        options.setContent(content);
        options.firstOption();

        assertTrue(options.findOption("b"));
        assertEquals("Beta", content.getCurrentOption().getName());
    }
}
