package garneVik.plugin.playlist;

/**
 * One entry of a play list: a name and the path or address of the media.
 */
public class PlaylistItem {
	private String fName;
	private String fSourcePath;
	private long fSeconds;
	private boolean fIsFile;
	private boolean fDisabledFormat = false;
	private String fDisabledFormatMessage = null;
	private boolean fDisabledFileNotFound = false;
	private String fEditMark = null;
	/**
	 * getDeepCopy passes this same object to the copy, so changes to it show in both items.
	 */
	private Object fInfoObject = null;

	/**
	 * @param name spoken name of the item
	 * @param sourcePath file path or address
	 * @param seconds length, -1 or 0 if unknown
	 * @param isFile true if the source is a local file
	 */
	public PlaylistItem(String name, String sourcePath, long seconds, boolean isFile) {
		fName = name;
		fSourcePath = sourcePath;
		fSeconds = seconds;
		fIsFile = isFile;
	}

	public String getName() {
		return fName;
	}

	public void setName(String name) {
		fName = name;
	}

	public String getSourcePath() {
		return fSourcePath;
	}

	public void setSourcePath(String sourcePath) {
		fSourcePath = sourcePath;
	}

	/**
	 * Holds -1 when the length was missing or unreadable in the loaded list.
	 */
	long getSeconds() {
		return fSeconds;
	}

	public boolean getDisabledFormat() {
		return fDisabledFormat;
	}

	/**
	 * The message is stored even when disabled is false.
	 */
	public void setDisabledFormat(boolean disabled, String message) {
		fDisabledFormat = disabled;
		fDisabledFormatMessage = message;
	}

	public String getDisabledFormatMessage() {
		return fDisabledFormatMessage;
	}

	public boolean getDisabledFileNotFound() {
		return fDisabledFileNotFound;
	}

	public void setDisabledFileNotFound(boolean disabled) {
		fDisabledFileNotFound = disabled;
	}

	public String getEditMark() {
		return fEditMark;
	}

	public void setEditMark(String editMark) {
		fEditMark = editMark;
	}

	public Object getInfoObject() {
		return fInfoObject;
	}

	public void setInfoObject(Object infoObject) {
		fInfoObject = infoObject;
	}

	/**
	 * A copy without the edit mark (a pasted copy is not to be deleted with the cut original).
	 */
	public PlaylistItem getDeepCopy() {
		// The copy's edit mark stays null. The info object is shared, not copied.
		PlaylistItem copy = new PlaylistItem(fName, fSourcePath, fSeconds, fIsFile);
		copy.fDisabledFormat = fDisabledFormat;
		copy.fDisabledFormatMessage = fDisabledFormatMessage;
		copy.fDisabledFileNotFound = fDisabledFileNotFound;
		copy.fInfoObject = fInfoObject;
		return copy;
	}
}
