package briveFen.playlist;

public class SPlaylistName {
	
	//-------------------------------------------------------------------------
	//
	//   PUBLIC METHODS
	//
	//-------------------------------------------------------------------------

	/**
	 * Add extension to name.
	 * @param fileName file name.
	 * @param fileExtension file extension.
	 * @return file name with extension.
	 */
	public static String addExtension(
			String fileName, String fileExtension) {
		// Only these six playlist extensions are applied; any other extension returns the name
		// unchanged.
		if (fileExtension.equals("m3u") ||
			fileExtension.equals("wpl") ||
			fileExtension.equals("asx") ||
			fileExtension.equals("wax") ||
			fileExtension.equals("ram") ||
			fileExtension.equals("smil"))
		{
			// Any trailing dot plus 2 to 4 letters or digits is treated as an extension, so
			// "list.txt" with "m3u" becomes "list.m3u", not "list.txt.m3u".
			fileName = fileName.replaceAll("\\.[a-zA-Z0-9]{2,4}$", "");
			fileName = fileName + "." + fileExtension;
		}

		return fileName;
	}

}
