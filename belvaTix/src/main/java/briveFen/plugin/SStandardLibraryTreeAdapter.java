/*
 * Builds an in-memory tree for browsing a radio directory service. The constructor copies settings
 * from the bundle config's temp properties. makeRadioTree then creates a root node, adds one extra
 * section chosen by mode, and always finishes with an Index section. Each section gets the type
 * "RadioTime outline directory" and an E_directory URL built from the base directory, formats,
 * partnerId and optional username. While the tree is built, SCommandFilterHub ignores wait
 * commands, and a finally block resets that flag.
 */
package briveFen.plugin;

import core.support.TCBundleConfig;

import extra.model.tree.SBaseTreeModel;
import extra.model.tree.SStandardTreeNodeAdapter;
import extra.model.tree.SStandardTreeUtilities;
import extra.model.tree.STreeException;
import extra.model.tree.STreeModelInterface;
import extra.model.tree.STreeNodeModelInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import main.hub.SCommandFilterHub;

/////////////////////////////////////////////////////////////////////////////
public class SStandardLibraryTreeAdapter extends SBaseTreeModel implements STreeModelInterface
{
	/**
	 * These settings are read once in the constructor, and the URL builders concatenate them
	 * without encoding.
	 */
	private String							fOPMLBaseDirectory = "";
	private String							fFormats = "";
	private String							fPartnerId = "";
	
	/**
	 * mode picks which extra section precedes Index. The parameters feed that section's path and
	 * query, and an unrecognised mode uses none of them.
	 */
	private String							fMode = "";
	private String							fParameter1 = "";
	private String							fParameter2 = "";
	private String							fParameter3 = "";
	private String							fParameter4 = "";
	/**
	 * Created in makeRadioTree, where it supplies the root's unique id and creates every section
	 * node.
	 */
	private SStandardTreeUtilities			fUtilities;
	/**
	 * A null or empty username leaves the username parameter out of every URL.
	 */
	private String							fUsername;
	/**
	 * Each create method overwrites this field, so after construction it holds the Index section.
	 */
	private STreeNodeModelInterface			fSection;

	///////////////////////////////////////////////////////////////////////////
	public SStandardLibraryTreeAdapter(
					TCBundleConfig			bundleConfig,
					String					mode,
					String					parameter1,
					String					parameter2,
					String					parameter3,
					String					parameter4) throws
									STreeException
	{
		fMode = mode;
		fParameter1 = parameter1;
		fParameter2 = parameter2;
		fParameter3 = parameter3;
		fParameter4 = parameter4;
		// Each property is cast to String, so a stored value of another type throws
		// ClassCastException here.
		fOPMLBaseDirectory = (String)bundleConfig.getTempProperty(
								"opmlBaseDirectory");
		fFormats = (String)bundleConfig.getTempProperty(
								"formats");
		fPartnerId = (String)bundleConfig.getTempProperty(
								"partnerId");
		fUsername = (String)bundleConfig.getTempProperty(
								"username");
		// The flag is on only while makeRadioTree runs; the finally block clears it even when tree
		// building throws.
		SCommandFilterHub.setIgnoreWaitCommand(true); 
        try
        {
			makeRadioTree();
        }
        finally
        {
			SCommandFilterHub.setIgnoreWaitCommand(false);
        }		
	}
	
	///////////////////////////////////////////////////////////////////////////
	private void makeRadioTree() throws STreeException
	{
		// connect to SStandardTreeUtilities
		fUtilities = new SStandardTreeUtilities();
		
		// make root node
		fRoot = new SStandardTreeNodeAdapter(
			fUtilities.getUniqueID(),
			"name",
			"library",
			"root");
		// Mode is matched case-sensitively, and a null mode throws NullPointerException. The
		// schedule, on-demand and recommendation builders take their path from fParameter2 and
		// ignore the caption they are given.
		if(fMode.equals("search"))
		{
			// first create search section
			createSearchRadioNode("Search Results");
		}
		else if(fMode.equals("guide"))
		{
			// first create schedule section
			createScheduleRadioNode("Station Guide");
		}
		else if(fMode.equals("onDemandShows"))
		{
			// first create On Demand Shows section
			createOnDemandShowsRadioNode("Station Guide");
		}
		else if(fMode.equals("recommendation"))
		{
			// first create recommendations section
			createRecommendationRadioNode("Station Recommendation");
		}
		// then create rest of TuneIn Guide
		createIndexRadioNode("Index");
	}
	
	///////////////////////////////////////////////////////////////////////////
	private void createIndexRadioNode(String caption) throws STreeException
	{
		// create section node
		String						nodePath = "/" + caption;
		// The path sits under the root, so the caption "Index" gives "/Index".
		fSection = fUtilities.createFindUniqueSectionNode(fRoot, nodePath);
		String						nodeType = "RadioTime outline directory";
		fSection.setAttribute("type", nodeType);
		String						nodeDirectory = null;
		if((fUsername != null) &&
						fUsername.equals("") == false)
		{
			nodeDirectory = fOPMLBaseDirectory + "/Browse.ashx?"
							+ "formats=" + fFormats + "&"
							+ "partnerId=" + fPartnerId + "&"
							+ "username=" + fUsername;
		}
		else
		{
			nodeDirectory = fOPMLBaseDirectory + "/Browse.ashx?"
							+ "formats=" + fFormats + "&"
							+ "partnerId=" + fPartnerId;
		}
		// The URL is only stored as the E_directory attribute here; nothing in this class fetches
		// it.
		fSection.setAttribute("E_directory", nodeDirectory);
	}
	
	///////////////////////////////////////////////////////////////////////////
	private void createSearchRadioNode(String caption) throws STreeException
	{
		// create section node
		String						nodePath = "/" + caption;
		fSection = fUtilities.createFindUniqueSectionNode(fRoot, nodePath);
		String						nodeType = "RadioTime outline directory";
		fSection.setAttribute("type", nodeType);
		String						nodeDirectory = null;
		if((fUsername != null) &&
						fUsername.equals("") == false)
		{
			// Only the query from fParameter1 is URL-encoded, and a null query yields "query=&".
			// The other values are inserted raw.
			nodeDirectory = fOPMLBaseDirectory + "/Search.ashx?"
							+ "formats=" + fFormats + "&"
							+ "query=" + urlEncode(fParameter1) + "&"
							+ "partnerId=" + fPartnerId + "&"
							+ "username=" + fUsername;
		}
		else
		{
			nodeDirectory = fOPMLBaseDirectory + "/Search.ashx?"
							+ "formats=" + fFormats + "&"
							+ "query=" + urlEncode(fParameter1) + "&"
							+ "partnerId=" + fPartnerId;
		}
		fSection.setAttribute("E_directory", nodeDirectory);
	}
	
	///////////////////////////////////////////////////////////////////////////
	private void createScheduleRadioNode(String caption) throws STreeException
	{
		// create section node
		String						nodePath = "/" + fParameter4 + "Schedule for " + 
		fParameter2;
		fSection = fUtilities.createFindUniqueSectionNode(fRoot, nodePath);
		String						nodeType = "RadioTime outline directory";
		fSection.setAttribute("type", nodeType);
		String						nodeDirectory = null;
		if((fUsername != null) &&
						fUsername.equals("") == false)
		{
			// The id comes from fParameter1 and start from fParameter3, both unencoded.
			nodeDirectory = fOPMLBaseDirectory + "/Browse.ashx?c=schedule"
							+ "&" + "id=" + fParameter1
							+ "&" + "start=" + fParameter3
							+ "&" + "formats=" + fFormats
							+ "&" + "partnerId=" + fPartnerId
							+ "&" + "username=" + fUsername;
		}
		else
		{
			nodeDirectory = fOPMLBaseDirectory + "/Browse.ashx?c=schedule"
							+ "&" + "id=" + fParameter1
							+ "&" + "start=" + fParameter3
							+ "&" + "formats=" + fFormats
							+ "&" + "partnerId=" + fPartnerId;
		}
		fSection.setAttribute("E_directory", nodeDirectory);
	}
	
	///////////////////////////////////////////////////////////////////////////
	private void createOnDemandShowsRadioNode(String caption) throws STreeException
	{
		// create section node
		String						nodePath = "/On demand shows for " + fParameter2;
		fSection = fUtilities.createFindUniqueSectionNode(fRoot, nodePath);
		String						nodeType = "RadioTime outline directory";
		fSection.setAttribute("type", nodeType);
		String						nodeDirectory = null;
		if((fUsername != null) &&
						fUsername.equals("") == false)
		{
			// Same shape as the schedule URL but with c=topics and no start, so fParameter3 and
			// fParameter4 go unused in this mode.
			nodeDirectory = fOPMLBaseDirectory + "/Browse.ashx?c=topics"
							+ "&" + "id=" + fParameter1
							+ "&" + "formats=" + fFormats
							+ "&" + "partnerId=" + fPartnerId
							+ "&" + "username=" + fUsername;
		}
		else
		{
			nodeDirectory = fOPMLBaseDirectory + "/Browse.ashx?c=topics"
							+ "&" + "id=" + fParameter1
							+ "&" + "formats=" + fFormats
							+ "&" + "partnerId=" + fPartnerId;
		}
		fSection.setAttribute("E_directory", nodeDirectory);
	}

	///////////////////////////////////////////////////////////////////////////
	private void createRecommendationRadioNode(String caption) throws STreeException
	{
		// create section node
		String						nodePath = "/Stations recommendations for " +
		fParameter2;
		fSection = fUtilities.createFindUniqueSectionNode(fRoot, nodePath);
		String						nodeType = "RadioTime outline directory";
		fSection.setAttribute("type", nodeType);
		String						nodeDirectory = null;
		if((fUsername != null) &&
						fUsername.equals("") == false)
		{
			// No c parameter is sent, so only the id from fParameter1 selects the listing.
			nodeDirectory = fOPMLBaseDirectory + "/Browse.ashx?id=" + fParameter1
							+ "&" + "formats=" + fFormats
							+ "&" + "partnerId=" + fPartnerId
							+ "&" + "username=" + fUsername;
		}
		else
		{
			nodeDirectory = fOPMLBaseDirectory + "/Browse.ashx?id=" + fParameter1
							+ "&" + "formats=" + fFormats
							+ "&" + "partnerId=" + fPartnerId;
		}
		fSection.setAttribute("E_directory", nodeDirectory);
	}
	
	///////////////////////////////////////////////////////////////////////////
    public boolean isRoot(Object node)
		throws	STreeException
	{
		// Nodes are matched by the value of their id attribute using equals, so any node that
		// carries the root's unique id counts as root.
		if(getAttribute(node, "id").equals(getAttribute(fRoot, "id")))
			return true;
		return false;
	}
	
	///////////////////////////////////////////////////////////////////////////
	private String urlEncode(String	string) throws
										STreeException
	{
		// A null value encodes to an empty string rather than throwing.
		if(string == null)
			return "";
		try
		{
			// Spaces become "+", so "rock music" encodes as "rock+music". Every JVM supports
			// UTF-8, so the catch only turns the checked exception into STreeException.
			return URLEncoder.encode(string, "UTF-8");
		}
		catch(UnsupportedEncodingException ex)
		{
			throw new STreeException(ex.toString());
		}
	}
}
	
///////////////////////////////////////////////////////////////////////////////
