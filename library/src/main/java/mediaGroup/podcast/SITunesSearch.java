/*
 * Searches the iTunes API for podcasts and turns the JSON reply into SPodcastItem entries.
 * getSearchList fetches and parses in one step. searchToFile saves the raw JSON, and
 * getSearchListFromFile parses a saved copy. Fetches go through buildITunesURL and then
 * httpsRequestToString, and parsing goes through getPodcastListFromJson. Network and parse
 * failures are logged and returned as null or false instead of being thrown; only the file helpers
 * can throw IOException.
 */
package mediaGroup.podcast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import core.common.TCConfig;
import core.common.TCConfigProduct;
import core.utilities.DirFileUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import log.common.CascadingLoggerInterface;
import log.common.SimpleLogger;

import main.support.SHTTPSConnector;

public class SITunesSearch {
    private CascadingLoggerInterface log; 

    /**
     * Manual check: parses a saved JSON reply from a fixed scratch path and logs the fields of
     * each item.
     */
    public static void main(String[] args) {
        CascadingLoggerInterface logger = new SimpleLogger(SITunesSearch.class, 2);
        try {
            SITunesSearch its = new SITunesSearch(logger);
            String sourcePath = "C:/scratchpad/AppleSecurityJson.txt";
            List<SPodcastItem> podcastList = its.getSearchListFromFile(sourcePath);
            // A null list means the file's top-level JSON was not an object or the parse failed.
            if (podcastList == null) { 
                return;
            }
            logger.notify("Podcast list size: " + podcastList.size());
            for (int n = 0; n < podcastList.size(); n++) {
                SPodcastItem psi = podcastList.get(n);
                logger.notify(psi.name);
                logger.notify(psi.rss);
                logger.notify(psi.author);
                logger.notify(psi.genre);
                logger.notify(psi.rating);
            }
        } catch(Exception ex) {
            logger.notify("Error in main method:\n" + ex);
        }
        return;
    }

    public SITunesSearch(CascadingLoggerInterface logger) {
        log = logger.clone(getClass());
        return;
    }

    public List<SPodcastItem> getSearchList(String searchTerm) throws IOException {
        URL url = buildITunesURL(searchTerm);
        // A null URL means building it failed, and that failure has already been logged.
        if (url == null) { return null; }

        // If the request fails, json is null; parsing it then throws inside
        // getPodcastListFromJson, which catches the exception and returns null.
        String json = httpsRequestToString(url);

        return getPodcastListFromJson(json);
    }

    public boolean searchToFile(String sourcePath, String searchTerm) throws IOException {
        URL url = buildITunesURL(searchTerm);
        if (url == null) { return false; }

        String json = httpsRequestToString(url);
        // The null check keeps a failed request from writing a file.
        if (json == null) { return false; }

        DirFileUtilities.stringToFile(sourcePath, json);
        return true;
    }

    public List<SPodcastItem> getSearchListFromFile(String sourcePath) throws IOException {
        String json = DirFileUtilities.fileToString(sourcePath);

        return getPodcastListFromJson(json);
    }

    private URL buildITunesURL(String searchTerm) {
        try {
            // A configured base overrides the default. Because the parameters are appended
            // directly, the base must end with "?" or "&".
            String urlBase = TCConfig.getConfigurationProperty("tc.itunes.search.url") != null ? TCConfig.getConfigurationProperty("tc.itunes.search.url") : "https://itunes.apple.com/search?";
            String media = "podcast";
            String entity = "podcast";
            String limit = "50";
            String explicit = "Yes";

            // URLEncoder turns spaces into "+", so "tech news" becomes "tech+news". A null term
            // throws, and the catch returns null.
            searchTerm = URLEncoder.encode(searchTerm, "UTF-8");

            String urlPath = urlBase +
                    "media=" + media + "&" +
                    "term=" + searchTerm + "&" +
                    "entity=" + entity + "&" +
                    "limit=" + limit + "&" +
                    "explicit=" + explicit;
            URL url = new URL(urlPath);
            return url;
        } catch(Exception ex) {
            log.error("Error in buildITunesURL method:\n" + ex);
            return null;
        }
    }

    private String httpsRequestToString(URL url) {
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder;
        try {
            SHTTPSConnector connector = new SHTTPSConnector(url);
            connector.setRequestProperty("User-Agent", TCConfigProduct.getTCBrand() + " " + TCConfigProduct.getProductVersion() + " (The speech framework for the blind community)");
            // On a connection failure the method returns here, so the reading block below never
            // sees a null stream.
            inputStream = connector.getInputStream();
        } catch(Exception ex) {
            log.error("Error in httpsRequestToString method:\n" + ex);
            return null;
        }

        try {
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            bufferedReader = new BufferedReader(reader);
            stringBuilder = new StringBuilder();

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line endings, so each line is ended again with "\n". The result
                // always ends with a newline.
                stringBuilder.append(line + "\n");
            }
            return stringBuilder.toString();
        } catch(IOException ex) {
            log.error("Error in httpsRequestToString method:\n" + ex);
            return null;
        } finally {
            // Closing the BufferedReader also closes the wrapped reader and stream. Errors on
            // close are ignored because the result is already decided.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch(IOException ex) {
            }
        }
    }



    /**
     * Returns an empty list when "results" is empty. It returns null when the top level is not an
     * object or on any exception, for example when "results" is missing and feedArray is null.
     */
    private List<SPodcastItem> getPodcastListFromJson(String json) {
        try {
            List<SPodcastItem> podcastList = new ArrayList<SPodcastItem>();
            JsonObject podcasts;
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(json);
            if (element.isJsonObject()) {
                podcasts = element.getAsJsonObject();
                JsonArray feedArray = podcasts.getAsJsonArray("results");

                for (int n = 0; n < feedArray.size(); n++) {
                    JsonObject feed = feedArray.get(n).getAsJsonObject();

                    SPodcastItem psi = new SPodcastItem();
                    String name = getStringFromJsonObject(feed, "collectionName");
                    // Entries without a name or feed URL are skipped. The three optional fields
                    // may stay null.
                    if (name == null) { continue; }
                    psi.name = name;
                    String rss = getStringFromJsonObject(feed, "feedUrl");
                    if (rss == null) { continue; }
                    psi.rss = rss;
                    psi.author = getStringFromJsonObject(feed, "artistName");
                    psi.genre = getStringFromJsonObject(feed, "primaryGenreName");
                    psi.rating = getStringFromJsonObject(feed, "collectionExplicitness");
                    podcastList.add(psi);
                }
                return podcastList;
            }
            return null;
        } catch(Exception ex) {
            log.error("Error in getPodcastListFromJson method:\n" + ex);
            return null;
        }
    }

    /**
     * Returns null when the key is absent. If the key holds JSON null, Gson's getAsString throws;
     * getPodcastListFromJson catches that and drops the whole result.
     */
    private String getStringFromJsonObject(JsonObject feed, String key) {
        JsonElement valueElement = feed.get(key);
        if (valueElement == null) {
            return null;
        }
        String value = valueElement.getAsString();
        if (key == null) {
            return null;
        }
        return value;
    }
}
