package webservices;

/*
 * Stands in for the outside web services the program calls, none of which can be reached here; it serves them on
 * 127.0.0.1 (the settings in profile/MediaSuite/config/tc.properties point at it):
 * - the TuneIn (RadioTime) OPML service, https: Browse.ashx, Search.ashx, Tune.ashx, Describe.ashx, Preset.ashx,
 *   Authenticate.ashx over the station list <data>/stations.txt and the accounts <data>/accounts.txt;
 * - the iTunes podcast search, https: /search?term=... over the feed list <data>/podcasts.txt (iTunes Search API JSON);
 * - a file server, http: the files under <data>/files (podcast feeds, streams, the product version file); "/" answers
 *   the internet check. In .xml .m3u .pls files ${http} and ${https} become the two servers' base addresses.
 * The https server's key is made with the JDK's keytool on first start: <keys>/standin-server.p12, and the
 * clients' trust store <keys>/standin-trust.p12 (password "changeit"; javax.net.ssl.trustStore in the run).
 *
 * usage (from the install directory): java -jar stubs/webservices/target/tc-stubs-webservices.jar
 *                                     [dataDir [httpPort [httpsPort [keysDir]]]]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SWebServices
{
    public static final String KEY_PASSWORD = "changeit";

    private final File fDataDirectory;
    private final List<String[]> fStations = new ArrayList<String[]>();      // id, name, genre, bitrate, media type, stream file, description
    private final List<String> fGenres = new ArrayList<String>();
    private final List<String[]> fPodcasts = new ArrayList<String[]>();      // name, author, genre, explicitness, feed file
    private final Map<String, String> fPasswords = new HashMap<String, String>();
    /**
     * Presets added or removed through Preset.ashx live only in this map and are never written
     * back to accounts.txt, so they are lost when the process ends, whereas a TuneIn account keeps
     * its presets.
     */
    private final Map<String, Set<String>> fPresets = new HashMap<String, Set<String>>();
    private HttpServer fHttpServer;
    private HttpsServer fHttpsServer;

    public static void main(String[] args) throws Exception
    {
        File dataDirectory = new File(args.length > 0 ? args[0] : "stubs/webservices/data");
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 18080;
        int httpsPort = args.length > 2 ? Integer.parseInt(args[2]) : 18443;
        File keysDirectory = new File(args.length > 3 ? args[3] : System.getProperty("user.home") + "/.speakon/stubs");
        SWebServices services = new SWebServices(dataDirectory);
        services.start(httpPort, httpsPort, keysDirectory);
        System.out.println("web service stand-ins: " + services.getHttpBase() + " " + services.getHttpsBase());
    }

    public SWebServices(File dataDirectory) throws IOException
    {
        fDataDirectory = dataDirectory;
        for (String[] station : readList("stations.txt", 7))
        {
            fStations.add(station);
            if (!fGenres.contains(station[2])) fGenres.add(station[2]);
        }
        fPodcasts.addAll(readList("podcasts.txt", 5));
        for (String[] account : readList("accounts.txt", 3))
        {
            fPasswords.put(account[0], account[1]);
            Set<String> presets = new LinkedHashSet<String>();
            for (String id : account[2].split(",")) if (id.trim().length() > 0) presets.add(id.trim());
            fPresets.put(account[0], presets);
        }
    }

    /** Starts both servers on 127.0.0.1; port 0 takes a free port. */
    public void start(int httpPort, int httpsPort, File keysDirectory) throws Exception
    {
        fHttpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        fHttpServer.createContext("/", new Handler() { String answer(HttpExchange exchange, Map<String, String> query) throws IOException { return serveFile(exchange); } });
        fHttpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        fHttpsServer.setHttpsConfigurator(new HttpsConfigurator(getSSLContext(keysDirectory)));
        fHttpsServer.createContext("/", new Handler() { String answer(HttpExchange exchange, Map<String, String> query) throws IOException { return opml(exchange, query); } });
        fHttpsServer.createContext("/search", new Handler() { String answer(HttpExchange exchange, Map<String, String> query) { return iTunesSearch(exchange, query); } });
        fHttpServer.start();
        fHttpsServer.start();
    }

    public void stop()
    {
        fHttpServer.stop(0);
        fHttpsServer.stop(0);
    }

    public String getHttpBase()
    {
        return "http://127.0.0.1:" + fHttpServer.getAddress().getPort();
    }

    public String getHttpsBase()
    {
        return "https://127.0.0.1:" + fHttpsServer.getAddress().getPort();
    }

    // ********************************************************************************************************
    // ****  TuneIn OPML service
    // ********************************************************************************************************

    private String opml(HttpExchange exchange, Map<String, String> query)
    {
        String service = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        String c = value(query, "c");
        String id = value(query, "id");
        String username = value(query, "username");
        String links = "formats=" + value(query, "formats") + "&partnerId=" + value(query, "partnerId")
            + (username.length() > 0 ? "&username=" + username : "");
        StringBuilder body = new StringBuilder();

        if (service.equalsIgnoreCase("Authenticate.ashx"))
        {
            if (!isUser(query)) return opmlDocument(exchange, "401", "Invalid username or password", "");
        }
        else if (service.equalsIgnoreCase("Preset.ashx"))
        {
            if (!isUser(query)) return opmlDocument(exchange, "401", "Invalid username or password", "");
            if (getStation(id) == null) return opmlDocument(exchange, "400", "Invalid id", "");
            if (c.equals("add")) fPresets.get(username).add(id);
            else if (c.equals("remove")) fPresets.get(username).remove(id);
            else return opmlDocument(exchange, "400", "Invalid command", "");
        }
        else if (service.equalsIgnoreCase("Browse.ashx"))
        {
            if (c.equals("presets"))
            {
                Set<String> presets = fPresets.get(username);
                if (presets == null) return opmlDocument(exchange, "400", "Invalid username", "");
                for (String presetId : presets) if (getStation(presetId) != null) body.append(stationOutline(exchange, getStation(presetId), links, username));
            }
            else if (c.length() == 0 && id.length() == 0)
            {
                for (int n = 0; n < fGenres.size(); n++)
                {
                    body.append("<outline type=\"link\" text=\"" + xml(fGenres.get(n)) + "\" URL=\"" + xml(getHttpsBase() + "/Browse.ashx?id=g" + (n + 1) + "&" + links)
                        + "\" key=\"genre\" guide_id=\"g" + (n + 1) + "\"/>\n");
                }
                if (username.length() > 0) body.append("<outline type=\"link\" text=\"Presets\" URL=\"" + xml(getHttpsBase() + "/Browse.ashx?c=presets&" + links) + "\" key=\"presets\"/>\n");
            }
            else if (id.startsWith("g") && c.length() == 0)
            {
                int genre = parseNumber(id.substring(1)) - 1;
                if (genre < 0 || genre >= fGenres.size()) return opmlDocument(exchange, "400", "Invalid id", "");
                for (String[] station : fStations) if (station[2].equals(fGenres.get(genre))) body.append(stationOutline(exchange, station, links, username));
            }
            else if (getStation(id) != null && c.length() == 0)
            {
                // stations like this one (the same genre)
                for (String[] station : fStations) if (station[2].equals(getStation(id)[2])) body.append(stationOutline(exchange, station, links, username));
            }
            else
            {
                // schedules, topics and other guides: this stand-in has none
                body.append("<outline type=\"text\" text=\"No data available\" key=\"nodata\"/>\n");
            }
        }
        else if (service.equalsIgnoreCase("Search.ashx"))
        {
            // Search lists only stations whose name, genre and description together contain every
            // query word as a substring, ignoring case; shows and other TuneIn item types are
            // never returned.
            String[] words = value(query, "query").toLowerCase().trim().split("\\s+");
            for (String[] station : fStations)
            {
                if (matches(words, station[1], station[2], station[6])) body.append(stationOutline(exchange, station, links, username));
            }
            if (body.length() == 0) body.append("<outline type=\"text\" text=\"No stations or shows available\" key=\"nodata\"/>\n");
        }
        else if (service.equalsIgnoreCase("Tune.ashx"))
        {
            // a station's one stream has the guide id e<number> of its station s<number>
            String[] station = getStation(id.startsWith("e") ? "s" + id.substring(1) : id);
            if (station == null) return opmlDocument(exchange, "400", "Invalid id", "");
            if (!c.equals("ebrowse"))
            {
                // the plain Tune answer: the station's stream addresses (its playlist file), one a line
                exchange.getResponseHeaders().set("Content-Type", "audio/x-mpegurl");
                return getHttpBase() + "/" + station[5] + "\n";
            }
            String streamURL = getHttpsBase() + "/Tune.ashx?id=e" + station[0].substring(1) + "&sid=" + station[0] + "&" + links;
            body.append("<outline type=\"audio\" text=\"" + xml(station[1]) + "\" URL=\"" + xml(streamURL) + "\" bitrate=\"" + station[3]
                + "\" reliability=\"99\" guide_id=\"e" + station[0].substring(1) + "\" media_type=\"" + station[4]
                + "\" position=\"0\" is_direct=\"false\"/>\n");
        }
        else if (service.equalsIgnoreCase("Describe.ashx"))
        {
            String[] station = getStation(id);
            if (station == null) return opmlDocument(exchange, "400", "Invalid id", "");
            if (c.equals("nowplaying"))
            {
                body.append("<outline type=\"text\" text=\"" + xml(station[1]) + "\" guide_id=\"" + station[0] + "\" key=\"station\"/>\n");
                body.append("<outline type=\"text\" text=\"" + xml(station[6]) + "\" key=\"show\"/>\n");
                body.append("<outline type=\"text\" text=\"" + xml(station[2]) + "\" key=\"genre\"/>\n");
            }
            else
            {
                Set<String> presets = fPresets.get(username);
                // Every station is described with has_schedule and has_topics false and
                // is_available true, and the url element is always the file server's root,
                // whatever the real guide would report for that station.
                body.append("<outline type=\"object\" text=\"" + xml(station[1]) + "\"><station>\n<guide_id>" + station[0] + "</guide_id>\n<preset_id>" + station[0]
                    + "</preset_id>\n<name>" + xml(station[1]) + "</name>\n<url>" + xml(getHttpBase() + "/") + "</url>\n<report_url></report_url>\n<description>"
                    + xml(station[6]) + "</description>\n<genre_name>" + xml(station[2]) + "</genre_name>\n<has_schedule>false</has_schedule>\n"
                    + "<has_topics>false</has_topics>\n<is_preset>" + (presets != null && presets.contains(station[0])) + "</is_preset>\n"
                    + "<is_available>true</is_available>\n</station></outline>\n");
            }
        }
        else
        {
            return opmlDocument(exchange, "404", "Invalid method", "");
        }
        return opmlDocument(exchange, "200", null, body.toString());
    }

    private String stationOutline(HttpExchange exchange, String[] station, String links, String username)
    {
        Set<String> presets = fPresets.get(username);
        // Every station outline carries a fixed reliability of 99 and stream_type live, where
        // TuneIn reports these per stream.
        return "<outline type=\"audio\" text=\"" + xml(station[1] + " (" + station[2] + ")") + "\" URL=\"" + xml(getHttpsBase() + "/Tune.ashx?id=" + station[0] + "&" + links)
            + "\" bitrate=\"" + station[3] + "\" reliability=\"99\" guide_id=\"" + station[0] + "\" subtext=\"" + xml(station[6])
            + "\" formats=\"" + station[4] + "\" item=\"station\" stream_type=\"live\" preset_id=\"" + station[0] + "\""
            + (presets != null && presets.contains(station[0]) ? " is_preset=\"true\"" : "") + "/>\n";
    }

    private String opmlDocument(HttpExchange exchange, String status, String fault, String body)
    {
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<opml version=\"1\">\n<head>\n<title>TuneIn stand-in</title>\n<status>" + status + "</status>\n"
            + (fault != null ? "<fault>" + xml(fault) + "</fault>\n" : "") + "</head>\n<body>\n" + body + "</body>\n</opml>\n";
    }

    private boolean isUser(Map<String, String> query)
    {
        String password = fPasswords.get(value(query, "username"));
        return password != null && password.equals(value(query, "password"));
    }

    private String[] getStation(String id)
    {
        for (String[] station : fStations) if (station[0].equals(id)) return station;
        return null;
    }

    // ********************************************************************************************************
    // ****  iTunes podcast search
    // ********************************************************************************************************

    private String iTunesSearch(HttpExchange exchange, Map<String, String> query)
    {
        // Only the feeds in podcasts.txt are searched, and every word of the term must appear in a
        // feed's name, author or genre. collectionId is 1000 plus the feed's position in the list
        // and country is always USA, rather than values from the iTunes catalogue. A limit that is
        // not a number parses to -1, so no results are returned.
        String[] words = value(query, "term").toLowerCase().trim().split("\\s+");
        int limit = query.containsKey("limit") ? parseNumber(query.get("limit")) : 50;
        StringBuilder results = new StringBuilder();
        int count = 0;
        for (String[] podcast : fPodcasts)
        {
            if (count >= limit || !matches(words, podcast[0], podcast[1], podcast[2])) continue;
            if (count > 0) results.append(",\n");
            results.append("{\"wrapperType\":\"track\", \"kind\":\"podcast\", \"collectionId\":" + (1000 + fPodcasts.indexOf(podcast))
                + ", \"artistName\":\"" + json(podcast[1]) + "\", \"collectionName\":\"" + json(podcast[0]) + "\", \"trackName\":\"" + json(podcast[0])
                + "\", \"feedUrl\":\"" + json(getHttpBase() + "/" + podcast[4]) + "\", \"primaryGenreName\":\"" + json(podcast[2])
                + "\", \"collectionExplicitness\":\"" + json(podcast[3]) + "\", \"country\":\"USA\"}");
            count++;
        }
        exchange.getResponseHeaders().set("Content-Type", "text/javascript; charset=utf-8");
        return "{\n \"resultCount\":" + count + ",\n \"results\": [\n" + results + "]\n}\n";
    }

    // ********************************************************************************************************
    // ****  File server
    // ********************************************************************************************************

    private String serveFile(HttpExchange exchange) throws IOException
    {
        String path = URLDecoder.decode(exchange.getRequestURI().getPath(), "UTF-8");
        if (path.equals("/")) return "web service stand-ins\n";
        File root = new File(fDataDirectory, "files").getCanonicalFile();
        File file = new File(root, path).getCanonicalFile();
        if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile())
        {
            exchange.sendResponseHeaders(404, -1);
            return null;
        }
        String name = file.getName().toLowerCase();
        String type = name.endsWith(".xml") || name.endsWith(".rss") ? "application/rss+xml" : name.endsWith(".m3u") ? "audio/x-mpegurl"
            : name.endsWith(".pls") ? "audio/x-scpls" : name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".ogg") ? "audio/ogg" : "text/plain";
        exchange.getResponseHeaders().set("Content-Type", type);
        if (name.endsWith(".xml") || name.endsWith(".rss") || name.endsWith(".m3u") || name.endsWith(".pls"))
        {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("${http}", getHttpBase()).replace("${https}", getHttpsBase());
        }
        exchange.sendResponseHeaders(200, file.length());
        OutputStream out = exchange.getResponseBody();
        Files.copy(file.toPath(), out);
        out.close();
        return null;
    }

    // ********************************************************************************************************
    // ****  Support
    // ********************************************************************************************************

    /** Answers a request with the text answer() returns (null: answer() has sent the response itself). */
    private abstract class Handler implements HttpHandler
    {
        abstract String answer(HttpExchange exchange, Map<String, String> query) throws IOException;

        public void handle(HttpExchange exchange) throws IOException
        {
            try
            {
                String text = answer(exchange, parseQuery(exchange.getRequestURI().getRawQuery()));
                if (text == null) return;
                byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
            finally
            {
                exchange.close();
            }
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException
    {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&"))
        {
            int equals = pair.indexOf('=');
            if (equals > 0) query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return query;
    }

    private static String value(Map<String, String> query, String key)
    {
        String value = query.get(key);
        return value == null ? "" : value;
    }

    /** true if every word is found in one of the texts (no words: no match) */
    private static boolean matches(String[] words, String... texts)
    {
        String all = String.join(" ", texts).toLowerCase();
        boolean any = false;
        for (String word : words)
        {
            if (word.length() == 0) continue;
            if (!all.contains(word)) return false;
            any = true;
        }
        return any;
    }

    private static int parseNumber(String text)
    {
        try
        {
            return Integer.parseInt(text);
        }
        catch (NumberFormatException ex)
        {
            return -1;
        }
    }

    /** Reads <data>/<fileName>: one entry a line, fields separated by "|", "#" lines are comments. */
    private List<String[]> readList(String fileName, int fields) throws IOException
    {
        List<String[]> list = new ArrayList<String[]>();
        File file = new File(fDataDirectory, fileName);
        for (String line : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\r?\n"))
        {
            if (line.trim().length() == 0 || line.trim().startsWith("#")) continue;
            String[] parts = (line + " ").split("\\|", fields);
            if (parts.length != fields) throw new IOException(fileName + ": " + fields + " fields expected: " + line);
            for (int n = 0; n < fields; n++) parts[n] = parts[n].trim();
            list.add(parts);
        }
        return list;
    }

    private static String xml(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String json(String text)
    {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /** The https server's SSL context; makes the key and the clients' trust store with keytool if they are missing. */
    private static SSLContext getSSLContext(File keysDirectory) throws Exception
    {
        File serverKeys = new File(keysDirectory, "standin-server.p12");
        File trustStore = new File(keysDirectory, "standin-trust.p12");
        if (!serverKeys.exists() || !trustStore.exists())
        {
            keysDirectory.mkdirs();
            serverKeys.delete();
            trustStore.delete();
            File certificate = new File(keysDirectory, "standin.cer");
            keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12", "-keystore", serverKeys.getPath(),
                "-storepass", KEY_PASSWORD, "-keypass", KEY_PASSWORD);
            keytool("-exportcert", "-alias", "standin", "-keystore", serverKeys.getPath(), "-storepass", KEY_PASSWORD, "-file", certificate.getPath());
            keytool("-importcert", "-noprompt", "-alias", "standin", "-file", certificate.getPath(), "-storetype", "PKCS12",
                "-keystore", trustStore.getPath(), "-storepass", KEY_PASSWORD);
            certificate.delete();
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(serverKeys);
        try
        {
            keyStore.load(in, KEY_PASSWORD.toCharArray());
        }
        finally
        {
            in.close();
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEY_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private static void keytool(String... arguments) throws Exception
    {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        for (String argument : arguments) command.add(argument);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) throw new IOException("keytool failed: " + output);
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int count; (count = in.read(buffer)) > 0; ) out.write(buffer, 0, count);
        return out.toByteArray();
    }
}
