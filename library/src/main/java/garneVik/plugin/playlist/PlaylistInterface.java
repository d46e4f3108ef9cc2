package garneVik.plugin.playlist;

import java.io.InputStream;

/**
 * A list of media items (m3u and pls play lists) with one selected item.
 */
public interface PlaylistInterface {

	/** Directory against which relative item paths are resolved; may be null. */
	public void setPlaylistHome(String playlistHome);

	/**
	 * Items are appended to the existing list. Relative paths resolve against the play list home,
	 * so set it first.
	 */
	public boolean loadM3U(InputStream inputStream);

	public boolean loadPLS(InputStream inputStream);

	/**
	 * Saves the list as m3u file.
	 * @param targetPath file to write
	 * @param relativePaths write the paths of files below the play list home relative to it
	 * @param extended write the #EXTM3U header and an #EXTINF line for each item
	 */
	public boolean saveM3U(String targetPath, boolean relativePaths, boolean extended);

	public int getSize();

	public void addItem(PlaylistItem playlistItem);

	public void addItem(int index, PlaylistItem playlistItem);

	public boolean addPlaylist(PlaylistInterface playlist);

	/**
	 * Returns null for an index out of range.
	 */
	public PlaylistItem getItemAt(int index);

	public boolean removeItemAt(int index);

	public int getSelectedIndex();

	/**
	 * Indexes out of range are ignored.
	 */
	public void setSelectedIndex(int index);

	public PlaylistItem getSelectedItem();

	public boolean next();

	public boolean previous();

	public boolean shuffle();

	public boolean sortItems(String sortType);

	public PlaylistInterface getDeepCopy();
}
