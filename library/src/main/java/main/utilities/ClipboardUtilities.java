package main.utilities;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

/**
 * Puts text on and gets text from the system clipboard.
 */
public class ClipboardUtilities
{
	/**
	 * Puts the text on the system clipboard
	 * @param content The text
	 */
	public void setContent(String content)
	{
		StringSelection selection = new StringSelection(content);
		// StringSelection also implements ClipboardOwner, so it serves as its own owner and
		// nothing happens when ownership is lost.
		getClipboard().setContents(selection, selection);
	}

	/**
	 * Gets the text on the system clipboard
	 * @return The text, or an empty string if the clipboard holds no text
	 * @throws ClipboardUtilitiesException The clipboard can not be read
	 */
	public String getContent() throws ClipboardUtilitiesException
	{
		try
		{
			// The system clipboard does not use the requestor argument, so null is passed.
			Transferable content = getClipboard().getContents(null);
			if (content == null || !content.isDataFlavorSupported(DataFlavor.stringFlavor))
			{
				// Non-text content such as an image gives an empty string, not an error.
				return "";
			}
			return (String) content.getTransferData(DataFlavor.stringFlavor);
		}
		catch (Exception ex)
		{
			// Any failure, including an unavailable clipboard or content that changed between
			// check and read, becomes ClipboardUtilitiesException with only the message.
			throw new ClipboardUtilitiesException(ex.toString());
		}
	}

	private Clipboard getClipboard()
	{
		return Toolkit.getDefaultToolkit().getSystemClipboard();
	}
}
