/*
 * Holds an ordered list of play list items and a selected index into it. Items read from m3u or
 * pls input each pass through addLoadedItem, which resolves relative file paths against the play
 * list home and derives a name from the file name when none is given; saveM3U writes them back
 * out. The home must be set before loading or saving for paths to be resolved or written relative
 * to it. Navigation, removal, shuffle and sort keep the selected index within the list, or at 0
 * while it is empty.
 */
package garneVik.plugin.playlist;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Play list read from and written to m3u and pls files.
 */
public class Playlist implements PlaylistInterface {
	private Log log = LogFactory.getLog(Playlist.class);
	private List<PlaylistItem> fItems = new ArrayList<PlaylistItem>();
	private int fSelectedIndex = 0;
	/**
	 * Directory for resolving relative paths on load and for shortening paths in saveM3U; while it
	 * is null, paths are kept as they are.
	 */
	private String fPlaylistHome = null;

	public void setPlaylistHome(String playlistHome) {
		fPlaylistHome = playlistHome;
	}

	/**
	 * Reads an m3u list: "#EXTINF:seconds,name" lines name the following path; other # lines are skipped.
	 */
	public boolean loadM3U(InputStream inputStream) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			try {
				String name = null;
				long seconds = -1;
				String line;
				while ((line = reader.readLine()) != null) {
					// Removes a byte order mark and the surrounding whitespace, so a list that
					// starts with a BOM still has its first #EXTINF line recognised.
					line = line.replace("\uFEFF", "").trim();
					if (line.toUpperCase().startsWith("#EXTINF:")) {
						// Example: '#EXTINF:123,Artist - Title' gives seconds 123 and the name
						// 'Artist - Title'. Without a comma the name stays null, and a non-numeric
						// length gives -1.
						String[] parts = line.substring(8).split(",", 2);
						seconds = parseSeconds(parts[0]);
						name = parts.length > 1 ? parts[1].trim() : null;
					} else if (line.length() > 0 && !line.startsWith("#")) {
						addLoadedItem(name, line, seconds);
						// The name and length belong only to the next path line, so they are reset
						// after each item.
						name = null;
						seconds = -1;
					}
				}
			} finally {
				reader.close();
			}
			return true;
		} catch (IOException ex) {
			log.error("Can't load m3u play list: " + ex);
			return false;
		}
	}

	/**
	 * Reads a pls list: FileN=, TitleN=, LengthN= entries, in the order of N.
	 */
	public boolean loadPLS(InputStream inputStream) {
		// A TreeMap keyed by entry number yields the items in numeric order, whatever the order of
		// the lines; each value holds file, title and length at indexes 0, 1 and 2.
		Map<Integer, String[]> entries = new TreeMap<Integer, String[]>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] keyValue = line.trim().split("=", 2);
					String key = keyValue[0].trim().toLowerCase();
					int field = key.startsWith("file") ? 0 : key.startsWith("title") ? 1 : key.startsWith("length") ? 2 : -1;
					if (keyValue.length < 2 || field < 0) {
						continue;
					}
					// Example: 'Title12=Song' gives the key 'title12', field 1 and number '12'.
					// 'NumberOfEntries=3' matches no field and was already skipped above.
					String number = key.replaceFirst("^[a-z]+", "");
					if (!number.matches("[0-9]+")) {
						continue;
					}
					String[] entry = entries.get(Integer.valueOf(number));
					if (entry == null) {
						entry = new String[3];
						entries.put(Integer.valueOf(number), entry);
					}
					entry[field] = keyValue[1].trim();
				}
			} finally {
				reader.close();
			}
		} catch (IOException ex) {
			log.error("Can't load pls play list: " + ex);
			return false;
		}
		for (String[] entry : entries.values()) {
			if (entry[0] != null && entry[0].length() > 0) {
				addLoadedItem(entry[1], entry[0], entry[2] == null ? -1 : parseSeconds(entry[2]));
			}
		}
		return true;
	}

	private long parseSeconds(String seconds) {
		try {
			return Long.parseLong(seconds.trim());
		} catch (NumberFormatException ex) {
			return -1;
		}
	}

	private void addLoadedItem(String name, String sourcePath, long seconds) {
		// A path with no protocol prefix, or one starting with 'file:', counts as a local file.
		// Only a plain relative path is resolved against the home, and a 'file:' address is kept
		// as written. Example: home '/music' and 'rock/a.mp3' give '/music/rock/a.mp3'.
		boolean isFile = !AudioConfig.startsWithProtocol(sourcePath) || sourcePath.toLowerCase().startsWith("file:");
		if (isFile && !AudioConfig.startsWithProtocol(sourcePath) && !new File(sourcePath).isAbsolute()
				&& fPlaylistHome != null) {
			sourcePath = new File(fPlaylistHome, sourcePath).getPath();
		}
		if (name == null || name.length() == 0) {
			// Example: '/music/my_song.mp3' gives the name 'my song'; an extension of 2 to 4
			// letters or digits is dropped.
			name = new File(sourcePath).getName().replaceAll("\\.[a-zA-Z0-9]{2,4}$", "").replaceAll("_", " ");
		}
		fItems.add(new PlaylistItem(name, sourcePath, seconds, isFile));
	}

	public boolean saveM3U(String targetPath, boolean relativePaths, boolean extended) {
		String lineSeparator = System.getProperty("line.separator");
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(targetPath), "UTF-8");
			try {
				if (extended) {
					writer.write("#EXTM3U" + lineSeparator);
				}
				for (PlaylistItem item : fItems) {
					String sourcePath = item.getSourcePath();
					if (relativePaths && fPlaylistHome != null) {
						// Only paths that start with the absolute home plus a separator are
						// shortened; other paths and addresses are written unchanged.
						String home = new File(fPlaylistHome).getAbsolutePath() + File.separator;
						if (sourcePath.startsWith(home)) {
							sourcePath = sourcePath.substring(home.length());
						}
					}
					if (extended) {
						writer.write("#EXTINF:" + item.getSeconds() + "," + item.getName() + lineSeparator);
					}
					writer.write(sourcePath + lineSeparator);
				}
			} finally {
				writer.close();
			}
			return true;
		} catch (IOException ex) {
			log.error("Can't save m3u play list " + targetPath + ": " + ex);
			return false;
		}
	}

	public int getSize() {
		return fItems.size();
	}

	public void addItem(PlaylistItem playlistItem) {
		fItems.add(playlistItem);
	}

	public void addItem(int index, PlaylistItem playlistItem) {
		// The index is clamped to 0..size, so an out-of-range value inserts at the start or the
		// end instead of throwing; the selected index is not shifted.
		fItems.add(Math.max(0, Math.min(index, fItems.size())), playlistItem);
	}

	public boolean addPlaylist(PlaylistInterface playlist) {
		if (playlist == null) {
			return false;
		}
		for (int n = 0; n < playlist.getSize(); n++) {
			fItems.add(playlist.getItemAt(n));
		}
		return true;
	}

	public PlaylistItem getItemAt(int index) {
		if (index < 0 || index >= fItems.size()) {
			return null;
		}
		return fItems.get(index);
	}

	public boolean removeItemAt(int index) {
		if (index < 0 || index >= fItems.size()) {
			return false;
		}
		fItems.remove(index);
		// Keeps the same item selected when an earlier item is removed. Example: with item 3
		// selected, removing item 1 moves the selection to 2. Removing the selected last item
		// selects the new last one.
		if (index < fSelectedIndex) {
			fSelectedIndex--;
		}
		if (fSelectedIndex >= fItems.size()) {
			fSelectedIndex = Math.max(0, fItems.size() - 1);
		}
		return true;
	}

	public int getSelectedIndex() {
		return fSelectedIndex;
	}

	public void setSelectedIndex(int index) {
		if (index >= 0 && index < fItems.size()) {
			fSelectedIndex = index;
		}
	}

	public PlaylistItem getSelectedItem() {
		return getItemAt(fSelectedIndex);
	}

	public boolean next() {
		if (fSelectedIndex + 1 >= fItems.size()) {
			return false;
		}
		fSelectedIndex++;
		return true;
	}

	public boolean previous() {
		if (fSelectedIndex <= 0) {
			return false;
		}
		fSelectedIndex--;
		return true;
	}

	/**
	 * Puts the items in random order and selects the first one.
	 */
	public boolean shuffle() {
		Collections.shuffle(fItems);
		fSelectedIndex = 0;
		return true;
	}

	/**
	 * Sorts the items by name (ignoring case) and selects the first one.
	 */
	public boolean sortItems(String sortType) {
		Collections.sort(fItems, new Comparator<PlaylistItem>() {
			public int compare(PlaylistItem a, PlaylistItem b) {
				// String.valueOf turns a null name into the word 'null', so items with null names
				// sort as that word instead of throwing.
				return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
			}
		});
		fSelectedIndex = 0;
		return true;
	}

	public PlaylistInterface getDeepCopy() {
		Playlist copy = new Playlist();
		copy.fPlaylistHome = fPlaylistHome;
		for (PlaylistItem item : fItems) {
			copy.fItems.add(item.getDeepCopy());
		}
		copy.fSelectedIndex = fSelectedIndex;
		return copy;
	}
}
