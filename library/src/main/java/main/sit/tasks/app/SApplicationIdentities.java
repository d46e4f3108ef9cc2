package main.sit.tasks.app;

/**
 * Class which encompasses information on applications which might need to be viewed at several places throughout the
 * application.
 */
public class SApplicationIdentities {
    /**
     * Application names can have underlines instead of spaces, this implements the replacement of the spaces with
     * underlines.
     *
     * @param pathName The name
     * @return The name with underlines instead of spaces.
     */
    public static String nameAddUnderline(String pathName) {
        // Every single space becomes an underline, so "My  App" becomes "My__App".
        return pathName.replaceAll(" ", "_");
    }

    /**
     * Application names can have underlines instead of spaces, this implements the replacement of the underlines in the
     * application representation with spaces, in order to display a nicer identity.
     *
     * @param pathName The name.
     * @return The name with spaces instead of underlines.
     */
    public static String nameRemoveUnderline(String pathName) {
        // This is not an exact inverse: "a_b c" becomes "a_b_c" after adding underlines, and then
        // "a b c" after removing them.
        return pathName.replaceAll("_", " ");
    }
}
