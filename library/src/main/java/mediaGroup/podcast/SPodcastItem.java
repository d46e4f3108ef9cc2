/*
 * Public-field record for one podcast, filled and read directly by the search and import/export
 * code.
 */
package mediaGroup.podcast;

public class SPodcastItem {
    public String name;
    public String rss;
    public String author;
    public String genre;
    public String rating;
}
