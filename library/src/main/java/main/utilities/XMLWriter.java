/*
 * Writes an XML document to a UTF-8 file through a buffered writer. Every tag method passes its
 * text to write, which indents by the nesting depth only when the output starts on a fresh line.
 * Start and end tags must be balanced so the depth stays correct, and closeWriter must come last
 * so the buffered text is flushed to the file.
 */
package main.utilities;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes an XML file tag by tag (UTF-8). Names, attribute values and data are written as given: 
 * the callers escape them.
 * <p>
 * The flag of each method writes a line break after the tag; nested lines are indented.
 */
public class XMLWriter
{
	private Writer fWriter;
	private int fDepth = 0;
	/**
	 * True when the last write ended with a line break, or nothing has been written yet; only then
	 * is the next write indented.
	 */
	private boolean fLineStart = true;

	public XMLWriter(String path) throws IOException
	{
		fWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), "UTF-8"));
	}

	public void declareXML() throws IOException
	{
		write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", true);
	}

	public void startTag(String name, boolean newLine) throws IOException
	{
		startTag(name, null, newLine);
	}

	public void startTag(String name, Map<?, ?> attributes, boolean newLine) throws IOException
	{
		write("<" + name + attributes(attributes) + ">", newLine);
		fDepth++;
	}

	public void emptyTag(String name, Map<?, ?> attributes, boolean newLine) throws IOException
	{
		write("<" + name + attributes(attributes) + "/>", newLine);
	}

	public void endTag(String name, boolean newLine) throws IOException
	{
		// The depth drops before writing, so a closing tag is indented like its opening tag: after
		// startTag("a", true) the depth is 1, and endTag("a", true) writes at depth 0.
		fDepth--;
		write("</" + name + ">", newLine);
	}

	public void dataElement(String name, String data, boolean newLine) throws IOException
	{
		write("<" + name + ">" + data + "</" + name + ">", newLine);
	}

	public void closeWriter() throws IOException
	{
		fWriter.close();
	}

	private String attributes(Map<?, ?> attributes)
	{
		StringBuilder text = new StringBuilder();
		if (attributes != null)
		{
			Iterator<?> iterator = attributes.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
				// Keys and values are written through their toString in the map's iteration order;
				// a null map adds nothing.
				text.append(' ').append(entry.getKey()).append("=\"").append(entry.getValue()).append('"');
			}
		}
		return text.toString();
	}

	private void write(String text, boolean newLine) throws IOException
	{
		if (fLineStart)
		{
			for (int n = 0; n < fDepth; n++)
			{
				fWriter.write("  ");
			}
		}
		fWriter.write(text);
		if (newLine)
		{
			fWriter.write("\n");
		}
		// With newLine false the next text follows on the same line without indentation, so
		// startTag("b", false), then endTag("b", true) writes <b></b> on one line.
		fLineStart = newLine;
	}
}
