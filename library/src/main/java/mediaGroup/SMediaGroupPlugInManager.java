/*
 * Picks a media group by scheme: each manager creates one SHelpMediaGroup for its listener and
 * returns that same object for "help" in any letter case, while null and every other scheme get
 * null.
 */
package mediaGroup;

import media.connections.SGarneVikMediaGroupPluginManagerInterface;
import media.connections.SMediaGroupInterface;
import media.connections.STListenerInterface;

public class SMediaGroupPlugInManager implements SGarneVikMediaGroupPluginManagerInterface {

    // attributes

    private SMediaGroupInterface fHelpMediaGroup;

    public SMediaGroupPlugInManager(STListenerInterface tPlayer) {

        this.fHelpMediaGroup = new SHelpMediaGroup(tPlayer);
    }

    public SMediaGroupInterface getMediaGroup(String scheme) {

        // return SHelpMediaGroup if the identifier is "help" (case-insensitive)

        if (scheme == null)
            return null;

        // toLowerCase makes the match case-insensitive, so "HELP" and "Help" both return the help
        // group.
        if (scheme.toLowerCase().equals("help"))
            return this.fHelpMediaGroup;
        else
            return null;
    }
}
