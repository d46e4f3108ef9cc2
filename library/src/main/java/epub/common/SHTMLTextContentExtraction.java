/*
 * Turns the body of an HTML page into plain text for one segment, which starts at a heading
 * matching a start id (or at the body's first child) and runs until a later heading carries a
 * different id. extractFragmentContent parses the page once per file name and resets the per-call
 * state. drillDocumentContent then walks the top-level siblings, and renderElementsSelector
 * dispatches each element by tag to renderers that recurse through renderElementTextChildren. The
 * first heading, or first element whose tag starts with p, met at the segment start becomes the
 * segment name instead of output text. SHTMLElementsRegistry tracks open elements so list items
 * can find their enclosing list, nesting depth and item counter.
 */
package epub.common;

import core.utilities.DirFileUtilities;
import core.utilities.StackTrace;

import log.common.CascadingLoggerInterface;
import log.common.SimpleLogger;

import main.utilities.QuickRegexp;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class SHTMLTextContentExtraction 
	{  
	private CascadingLoggerInterface log;
	/**
	 * Start value meaning begin at the body's first child; being non-empty, it still makes a later
	 * heading with a different id end the segment.
	 */
	public static final String ID_START_TOP = "idStartTop";
	/**
	 * Letter budget per wrapped line, and the cap for names taken from a paragraph.
	 */
	private static final int LINE_LENGTH_MAX = 65;
	/**
	 * Placeholder written in place of br tags before parsing, so line breaks survive Jsoup's text
	 * extraction and can be restored as newlines.
	 */
	private static final String LINE_BREAK_INDICATOR = "qQbrQq";
	private String fSegmentNameHeading; 
	private String fSegmentNameHeadingPrefix; 
	private String fSegmentNameParagraph; 
	private StringBuilder fSegmentContentSB;
	/**
	 * Shared scratch buffer, cleared at the start of both formatParagraphSegment and
	 * paragraphToName.
	 */
	private StringBuilder fFormatSB;
	/**
	 * Parse cache key: the body is reparsed only when the file name changes, so a repeated name
	 * with different html keeps the old body.
	 */
	private String fFileName = "";
	private Element fBodyElement;
	private String fStartId;
	/**
	 * True until a name-bearing element has been consumed; while true, isContentRelevant accepts
	 * every element.
	 */
	private boolean fSegmentStart;
	private boolean fHeadingDetected;
	/**
	 * Counts rendered elements, not counting the one taken as the segment name.
	 */
	private int fRelevantElementCounter;
	private boolean fTextDetected;
	/**
	 * Latches to false once a heading with a foreign id is met, and halts all further walking for
	 * this call.
	 */
	private boolean fContentRelevant;
	private SHTMLElementsRegistry fElementsRegistry;
	private String fSegmentType;
	
	
    public static void main(final String[] args) 
		{
		final CascadingLoggerInterface logger = new SimpleLogger(SHTMLTextContentExtraction.class, 2);
		try  
		    {
		     String dir = "D:/Epub conversion_";
		     String fileName = "MixedList.html";
		     String startId = null;
		     String segmentType = "media";
		     String sourcePath = dir+"/"+fileName;
			 String html = DirFileUtilities.fileToString(sourcePath);
			 SHTMLTextContentExtraction tce = new SHTMLTextContentExtraction(segmentType, logger);
			 String text = tce.extractFragmentContent(fileName, html, startId);
			 String name = tce.getSegmentNameHeading();
			 // The heading name is preferred; the paragraph name is used only when no heading name
			 // was found.
			 if (name.length() > 0)
				 {
				 String prefix = tce.getSegmentNameHeadingPrefix();
				 logger.notify(prefix + " " + name + "\n");
				 }
			 else
				 {
				 name = tce.getSegmentNameParagraph();
				 logger.notify(name + "\n");
				 }
			 logger.notify(text);
		    } 
		catch (final Exception ex)
	    	{
			logger.notify(StackTrace.stackToString(ex));
		    }
	    }	 

    public SHTMLTextContentExtraction(String segmentType, CascadingLoggerInterface logger) 
    	{
    	log = logger.clone(this.getClass());
    	fSegmentType = segmentType;
    	fSegmentContentSB = new StringBuilder();
    	fFormatSB = new StringBuilder();
    	fElementsRegistry = new SHTMLElementsRegistry(log);
    	}
    
	/**
	 * True if the last extraction produced text, or if nothing besides the name element was
	 * rendered, for example a segment holding only its heading.
	 */
	public boolean isRelevantSegmentDetected() 
		{
		if (fTextDetected == true)
			return true;
		if (fRelevantElementCounter == 0)
			return true;
		return false;
		}
	
	/**
	 * The name fields are null until extractFragmentContent has run at least once, so the getters
	 * need that call first.
	 */
	public String getSegmentNameHeading() 
		{
		return fSegmentNameHeading.trim();
		}
	
	public String getSegmentNameHeadingPrefix() 
		{
		return fSegmentNameHeadingPrefix.trim();
		}
	
	public String getSegmentNameParagraph() 
		{
		return fSegmentNameParagraph.trim();
		}

	
	public String extractFragmentContent(String fileName, String html, String startId) 
		{
		// Reparsing is skipped for a repeated file name, so successive segments of one file share
		// a single parsed body.
		if (fileName.equals(fFileName) == false)
			{
			html = preProcessHTML(html);
			Document doc = Jsoup.parse(html);
			fBodyElement = doc.body();
			fFileName = fileName;
			}
		
		fElementsRegistry.reset();
		fSegmentContentSB.setLength(0);
		fContentRelevant = true;
		fSegmentStart = true;
		fHeadingDetected = false;
		fRelevantElementCounter = 0;
		fSegmentNameHeading = "";
		fSegmentNameHeadingPrefix = "";
		fSegmentNameParagraph = "";
		fStartId = startId;
		// A null start id becomes empty, which renders from the first body child with no heading
		// stop.
		if (fStartId == null)
			fStartId = "";
			
		drillDocumentContent();
		String text = fSegmentContentSB.toString().trim();
		text = postProcessText(text);
		fTextDetected = false;
		if (text.length() > 0)
			fTextDetected = true;
		// The buffer is cleared after use so the returned string is the only copy kept.
		fSegmentContentSB.setLength(0);
		return text;
		}
	
	private String preProcessHTML(String html) 
		{
		// Only the exact forms <br> and <BR> are replaced; other spellings such as <br/> go to the
		// parser unchanged.
		html = html.replaceAll("\\<br\\>", LINE_BREAK_INDICATOR);
		html = html.replaceAll("\\<BR\\>", LINE_BREAK_INDICATOR);
		return html;
		}

	private String postProcessText(String text) 
		{
		// Removes indentation after newlines, then collapses any run of two or more newlines to
		// one blank line; the "\n\n" padding from paragraphs plus the "\n\n" added per top-level
		// element, "\n\n\n\n", becomes "\n\n".
		text = text.replaceAll("\n[ ]+", "\n");
		text = text.replaceAll("\n[\n]+", "\n\n");
		return text;
		}

	private void drillDocumentContent()
		{
		Element contentElement = fBodyElement.children().first();
		if (contentElement == null)
			return;
		// Looks for a heading whose own id, or the id of a descendant, equals the start id; if
		// none matches, output starts at the first body child.
		if (fStartId.length() > 0 && fStartId.equals(ID_START_TOP) == false)
			{
			Elements elements = fBodyElement.select("h1,h2,h3,h4,h5,h6");
			for (Element element : elements)
				{
				String id = getHeadingRelevantId(element);
				if (id == null)
					id = "";
				if (id.equals(fStartId))
					{
					contentElement = element;
					break;
					}
				}
			}
		// Each following sibling is rendered until a foreign heading clears fContentRelevant.
		do
			{
			generateText(contentElement);
			if (fContentRelevant == false)
				break;
			}
		while((contentElement = contentElement.nextElementSibling()) != null);
		}

	private void generateText(Element contentElement) 
		{
		String text = renderElementsSelector(contentElement);
		// A null result, meaning an irrelevant element or one consumed as the name, adds nothing,
		// not even the blank line.
		if (text != null) 
			fSegmentContentSB.append(text + "\n\n");
		}

	private String renderElementsSelector(Element contentElement) 
		{
		if (isContentRelevant(contentElement) == false)
			return null;
		if (processName(contentElement) == true)
			return null;
		
		String tagNameLowerCase = contentElement.tagName().toLowerCase();
		// Each rendered element is pushed and popped on the registry, so a nested li can ask which
		// list encloses it and how deep it sits.
		fElementsRegistry.startElement(tagNameLowerCase);
		fRelevantElementCounter++;
		
		if (tagNameLowerCase.equals("p") == true) 
			{
			String text = renderParagraph(contentElement);
			fElementsRegistry.endElement(tagNameLowerCase);
			return text;
			}
		else if (isHeading(tagNameLowerCase))
			{
			String text = renderHeading(contentElement);
			fElementsRegistry.endElement(tagNameLowerCase);
			return text;
			}
		else if (tagNameLowerCase.equals("a") == true) 
			{
			String text = renderLink(contentElement);
			fElementsRegistry.endElement(tagNameLowerCase);
			return text;
			}
		else if (tagNameLowerCase.equals("ul") == true) 
			{
			String text = renderUnsortedList(contentElement);
			fElementsRegistry.endElement(tagNameLowerCase);
			return text;
			}
		else if (tagNameLowerCase.equals("ol") == true) 
			{
			String text = renderSortedList(contentElement);
			fElementsRegistry.endElement(tagNameLowerCase);
			return text;
			}
		else if (tagNameLowerCase.equals("li") == true) 
			{
			String text = renderListItem(contentElement);
			fElementsRegistry.endElement(tagNameLowerCase);
			return text;
			}
		else if (tagNameLowerCase.equals("table")) 
			{
			String text = renderTable(contentElement);
			fElementsRegistry.endElement(tagNameLowerCase);
			return text;
			}
		// Any other tag renders its text nodes and recurses into its child elements.
		String text = renderElementTextChildren(contentElement);
		fElementsRegistry.endElement(tagNameLowerCase);
		return text;
		}

	/**
	 * Checks in order: latched stop, no start id, name not yet taken, non-heading, heading without
	 * id. Only a heading whose id differs from the start id sets the latch; with start id "c2",
	 * the h2 "c2" becomes the name and a later h2 "c3" stops output.
	 */
	private boolean isContentRelevant(Element contentElement) 
		{
		if (fContentRelevant == false)
			return false;
		if (fStartId.length() == 0)
			return true;
		if (fSegmentStart == true)
			return true;
		String tagNameLowerCase = contentElement.tagName().toLowerCase();
		if (isHeading(tagNameLowerCase) == false)
			return true;
		String id = getHeadingRelevantId(contentElement);
		if (id == null || id.length() == 0)
			return true;
		if (id.equals(fStartId) == false)
			{
			fContentRelevant = false;
			return false;
			}
		return true;
		}

	private boolean processName(Element contentElement) 
		{
		String tagNameLowerCase = contentElement.tagName().toLowerCase();
		if (fSegmentStart == true && isHeading(tagNameLowerCase))
			{
			fElementsRegistry.startElement(tagNameLowerCase);
			fHeadingDetected = true;
			fSegmentStart = false;
			String text = formatParagraph(contentElement.text().trim());
			fSegmentNameHeading = text;
			// Builds the label from the tag, e.g. "h3" gives "Heading 3:".
			fSegmentNameHeadingPrefix = tagNameLowerCase.replaceAll("^h", "Heading ") + ":";
			fElementsRegistry.endElement(tagNameLowerCase);
			return true;
			}
		else if (fSegmentStart == true && tagNameLowerCase.startsWith("p") && fHeadingDetected == false)
			{
			fElementsRegistry.startElement(tagNameLowerCase);
			fSegmentStart = false;
			String text = formatParagraph(contentElement.text().trim());
			fSegmentNameParagraph = paragraphToName(text);
			fElementsRegistry.endElement(tagNameLowerCase);
			return true;
			}
		return false;
		}

	private String renderParagraph(Element paragraphElement)
		{
		String text = renderElementTextChildren(paragraphElement);
		text = "\n\n" + text + "\n\n";
		return text;
		}

	private String renderHeading(Element headingElement) 
	    {
		// text() flattens the heading, so links or ids inside it are not rendered separately.
		String text = headingElement.text();
		if (text.length() > 0)
		    {
			String tagNameLowerCase = headingElement.tagName().toLowerCase();
			String prefix = tagNameLowerCase.replaceAll("^h", "Heading ") + ":";
			text = prefix + " " + text;
			text = formatParagraph(text);
			text = "\n\n" + text + "\n\n";
			}
		return text;
	    }
	
	private String renderLink(Element linkElement) 
	    {
		if (linkElement.hasAttr("href") == true)
		    {
			String text = linkElement.text();
			String href = linkElement.attr("href");
			// Anchors without href return an empty string rather than null, so their children are
			// not rendered.
			String content =  "\n\n" + "Link: " + text + "\n" + href  + "\n\n";
		    return content;
			}
		return "";
	    }

	private String renderUnsortedList(Element unsortedListElement) 
		{
		String text = renderElementTextChildren(unsortedListElement);
		if (text.length() > 0)
			{
			text = "\n\n" + "List:\n" + text + "\n\n";
			}
		return text;
		}

	private String renderSortedList(Element sortedListElement) 
		{
		// Stores the numbering style and start counter on the registry record of this list; for
		// "a" or "A" the counter holds the letter's character code, so items read a:, b: or A:,
		// B:. Any other type value numbers from 1.
		SHTMLElementsRegistry.ElementRecord elementRecord = fElementsRegistry.getElementRecord("ol");
	    String type = "";
	    if (sortedListElement.hasAttr("type") == true)
		    {
		    type = sortedListElement.attr("type").trim();
		    }
	    if (type.equals("1") == true)
	        {
	    	elementRecord.setSortedListType("1");
	    	elementRecord.setChildCounter(1);
	        }
	    else if (type.equals("a") == true)
            {
	    	elementRecord.setSortedListType("a");
    		char c = type.charAt(0);
            elementRecord.setChildCounter(c);
            }
	    else if (type.equals("A") == true)
            {
	    	elementRecord.setSortedListType("A");
	    	char c = type.charAt(0);
            elementRecord.setChildCounter(c);
            }
        else
            {
        	elementRecord.setSortedListType("1");
        	elementRecord.setChildCounter(1);
            }

		String text = renderElementTextChildren(sortedListElement);
		if (text.length() > 0)
			{
			text = "\n\n" + "List:\n" + text + "\n\n";
			}
		return text;
		}

	private String renderListItem(Element listItemElement) 
		{
		String text = renderElementTextChildren(listItemElement);
		if (text.length() > 0)
			{
			String prefix = determineListItemPrefix();
			text = prefix + text;
			text = text + "\n";
			}
		return text;
		}

	private String determineListItemPrefix() 
		{
		// One " >" is added per level beyond the first; a second-level bullet item gets " > *: ".
		// Items with no known parent list are bulleted.
		String parentListTagName = fElementsRegistry.getParentListTagName();
		String prefix = "";
		int nestedLevel = fElementsRegistry.getElementNestedLevel("li");
		for (int n=1; n<= (nestedLevel-1); n++)
			{
			prefix += " >";
			}
		if (parentListTagName == null ||  parentListTagName.equals("ul") == true)
			return determineUnsortedListItemPrefix(prefix);
		else
			return determineSortedListItemPrefix(prefix);
		}

	private String determineUnsortedListItemPrefix(String prefix)
		{
		prefix += " *: ";
		return prefix;
		}

	private String determineSortedListItemPrefix(String prefix)
		{
		SHTMLElementsRegistry.ElementRecord elementRecord = fElementsRegistry.getElementRecord("ol");
		
		// Without an ol record the item gets no prefix at all, not even its nesting markers.
		if (elementRecord == null)
			return "";
		
		int childCounter = elementRecord.getChildCounter();
        String type = elementRecord.getSortedListType();
        if (type == null)
        	type = "";
        else
        	type = type.trim();
		        
		if (type.equals("1") == true)
            {
            prefix += " " + Integer.toString(childCounter) + ": ";
            }
        else if (type.equals("a") == true)
            {
        	prefix += " " + Character.toString((char) childCounter) + ": ";
            }
        else if (type.equals("A") == true)
            {
        	prefix += " " + Character.toString((char) childCounter) + ": ";
            }
    	else
            {
            prefix += " " + Integer.toString(childCounter) + ": ";
            }
        
        // The counter advances only for items with text, since renderListItem asks for a prefix
        // only then.
        childCounter++;
        elementRecord.setChildCounter(childCounter);
		return prefix;
		}

	private String renderTable(Element tableElement) 
	    {
		// The table's text only decides whether the notice is printed; the table content itself is
		// not output, and the notice names fSegmentType in its menu path.
		String text = renderElementTextDefault(tableElement);
		if (text.length() > 0)
		    {
			text = "\n\n" + "Table: To examine this table using your screen reader or magnifier use the menu:\nView > View " + fSegmentType + " in default internet browser" + "\n\n";
			}
		return text;
	    }

	private String renderElementTextChildren(Element contentElement) 
		{
		StringBuilder sb = new StringBuilder();
		for (Node node : contentElement.childNodes())
			{
			if (node instanceof TextNode)
				{
				String text = ((TextNode) node).text();
				String tagNameLowerCase = contentElement.tagName().toLowerCase();
				// Text directly inside a p is wrapped to the line budget; elsewhere the
				// placeholder only becomes a newline.
				if (tagNameLowerCase.equals("p") == true)
				    {
					text = formatParagraph(text);
				    }
				else
				    {
					text = text.replace(LINE_BREAK_INDICATOR, "\n");
				    }
				sb.append(text);
				}
			else if (node instanceof Element)
				{
				String text = renderElementsSelector((Element) node);
				if (text != null)
					sb.append(text);
				// Stops mid-element when a nested heading has ended the segment, so nothing after
				// it is appended.
				if (fContentRelevant == false)
					break;
				}
			}
		return sb.toString();
		}

	private String renderElementTextDefault(Element contentElement)
		{
		String text = contentElement.text();
		String tagNameLowerCase = contentElement.tagName().toLowerCase();
		if (tagNameLowerCase.equals("p") == true)
		    {
			text = formatParagraph(text);
		    }
		return text;
		}

	private boolean isHeading(String tagNameLowerCase) 
		{
		if (tagNameLowerCase.startsWith("h") == false)
			return false;
		// Only h1 to h6 qualify, so tags such as hr, head or header are not headings.
		if (QuickRegexp.contains(tagNameLowerCase, "^h[1-6]$") == true)
			return true;
		return false;
		}

	private String getHeadingRelevantId(Element headingElement) 
		{
		String id = headingElement.id();
		if (id != null && id.length() > 0)
			    {
				return id;
			    }

		// Falls back to the first descendant with an id, e.g. an anchor inside the heading.
		Element idElement = headingElement.select("[id]").first();
		if (idElement == null)
			return null;
		id = idElement.id();
		return id;
		}
		
	private String formatParagraph(String text) 
		{
		if (text.contains(LINE_BREAK_INDICATOR) == false)
			return formatParagraphSegment(text);
		StringBuilder sb = new StringBuilder();
		// Each br-separated piece is wrapped on its own, and the pieces are joined by newlines.
		String[] segments = text.split(LINE_BREAK_INDICATOR);
		for (int n=0; n<segments .length; n++)
			{
			sb.append(formatParagraphSegment(segments[n]));
			sb.append("\n");
			}
		return sb.toString().trim();
		}

	private String formatParagraphSegment(String text)
		{
		int len = text.length();
		// Text of 65 characters or fewer is returned as is, including any whitespace runs inside
		// it.
		if (len <= LINE_LENGTH_MAX)
			return text;
		fFormatSB.setLength(0);
		int pos = 0;
		String[] words = text.split("[\\s]+");
		for (int n=0; n<words.length; n++)
			{
			String aWord = words[n];
			int wordLength = aWord.length();
			// pos counts word letters only, not the separating spaces; on a break it returns to 0
			// and the word opening the new line is not added, so a line holds up to 65 letters
			// plus spaces.
			if (pos + wordLength > LINE_LENGTH_MAX)
			    {
			    fFormatSB.append("\n");
			    pos = 0;
			    }
			else
			    {
			    pos += wordLength;
			    }
			fFormatSB.append(aWord);
			fFormatSB.append(" ");
			}
		return fFormatSB.toString().trim();
		}

	private String paragraphToName(String text)
		{
		int len = text.length();
		if (len <= LINE_LENGTH_MAX)
			return text;
		fFormatSB.setLength(0);
		int pos = 0;
		String[] words = text.split("[\\s]+");
		for (int n=0; n<words.length; n++)
			{
			String aWord = words[n];
			int wordLength = aWord.length();
			// Keeps whole words while their letter total stays within 65, then cuts and appends
			// "..."; a 100-character paragraph of ten-letter words keeps six words before the cut.
			if (pos + wordLength > LINE_LENGTH_MAX)
			    {
				return fFormatSB.toString().trim() + "..."; 
			    }
			pos += wordLength;
			fFormatSB.append(aWord);
			fFormatSB.append(" ");
			}
		return fFormatSB.toString().trim();
		}
	}
