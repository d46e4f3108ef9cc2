package belvaTix.opml;

import core.utilities.ExceptionWrapper;
import core.utilities.XMLUtils;

import main.support.SHTTPConnectorException;

import media.opml.SOPMLException;

import org.w3c.dom.Node;

/**
 * This is a wrapper for the RadioTime get Meta Data operations. It
 * caches the information based on the next/describe/guide id. It provides 
 * methods to pull out primitive types of information.
 */
public class SRadioTimeMetaData
{
  private static SRadioTimeMetaData fRadioTimeMetaData = null;
 
  private SRadioTimeOPML fRadioTimeOPML;
  private String fOpmlBaseDirectory = "";
  private String fPartnerId = "";
  private String fAudioFormats = "";
  private String fUsername = "";
  private String fCurrentGuideId = "";

  /**
   * Creates the single instance with the boot time parameters.
   * @param pOpmlBaseDirectory
   * @param pPartnerId
   * @param pAudioFormats
   * @param pUsername
   */
  private SRadioTimeMetaData(String pOpmlBaseDirectory, String pPartnerId, String pAudioFormats, String pUsername)
  {
    fOpmlBaseDirectory = pOpmlBaseDirectory;
    fPartnerId = pPartnerId;
    fAudioFormats = pAudioFormats;
    fUsername = pUsername;
  }

  /**
   * Factory method that will create an object the first time it's called, 
   * subsequent calls will return the same object (a new one when the user name changes).
   * This is intended to pick up boot time parameters and create 
   * the right level of caching.
   * @param pOpmlBaseDirectory
   * @param pPartnerId
   * @param pAudioFormats
   * @param pUsername
   */
  public synchronized static SRadioTimeMetaData getInstance(String pOpmlBaseDirectory, String pPartnerId, String pAudioFormats, String pUsername)
  {
    // A new instance replaces the old one only when the user name differs, compared null-safely.
    // With the same user name, later calls ignore the other arguments and keep the first
    // directory, partner id and formats. A replacement starts with an empty cache.
    if (fRadioTimeMetaData == null || !java.util.Objects.equals(pUsername, fRadioTimeMetaData.fUsername))
    {
      fRadioTimeMetaData = new SRadioTimeMetaData(pOpmlBaseDirectory, pPartnerId, pAudioFormats, pUsername);
    }
    return fRadioTimeMetaData; 
  }

  /**
   * Factory method that will return null if the instance has not been
   * created before this static method is called.
   */
  public synchronized static SRadioTimeMetaData getInstance()
  {
    return fRadioTimeMetaData; 
  }

  /**
   * resets the cache 
   */
  public void resetCache()
  {
    // Clearing the id is enough to force the next lookup to fetch again, because every lookup
    // compares its guide id against this field. The previous response object is kept until then.
    fCurrentGuideId = "";
  }

  /**
   * Retrieves the metadata information for a given guideid; throws if the
   * returned status is not OK or the document has no outline elements.
   */
  private void retrieveMetaData(String pGuideId, boolean pSpeak)
    throws SOPMLException, SHTTPConnectorException
  {
    String location = null;

    // The username parameter is added only when a non-empty user name was supplied at creation.
    if ((fUsername != null) && (!fUsername.equals("")))
    { 
      location = fOpmlBaseDirectory + "/Describe.ashx?" + 
                 "formats=" + fAudioFormats + 
                 "&id=" + pGuideId +
                 "&partnerId=" + fPartnerId +
                 "&username=" + fUsername;
    }
    else
    {
      location = fOpmlBaseDirectory + "/Describe.ashx?" + 
                 "formats=" + fAudioFormats + 
                 "&id=" + pGuideId +
                 "&partnerId=" + fPartnerId;
    }
    
    // Cleared before the fetch so that a request that throws or reports a bad status leaves no
    // guide id marked as cached, and the next lookup fetches again.
    fCurrentGuideId = "";
    fRadioTimeOPML = new SRadioTimeOPML(location, false /*ssl*/, pSpeak);
  
    if (!isOK())
    {
      throw new SOPMLException("MetaData error:\nStatus: " +  getStatus() + "\nFault: " + getFault());
    }

    // update the state

    fCurrentGuideId = pGuideId;

    // Recheck the new object state -- any failure here indicates a design failure.
  
    int outlineSize = fRadioTimeOPML.getOutlineSize();

    // This check runs after the guide id has been recorded. Even when it throws, later calls with
    // the same id reuse this response instead of fetching again.
    if (outlineSize == 0)
    {
      throw new SOPMLException("No outline elements in Describe Object OPML file");
    }

  }

  /** 
   * checks to see the status of the cache is happy.
   */
  private boolean isOK()
  {
    // Valid only after retrieveMetaData has created fRadioTimeOPML. The same holds for getStatus
    // and getFault.
    return fRadioTimeOPML.isOK();
  }

  /** 
   * returns the status code for the very last open fetch of a meta
   * data record.
   */
  private String getStatus()
  {
    return fRadioTimeOPML.getStatus();
  }

  /** 
   * returns the fault or null for the very last open fetch of a meta
   * data record.
   */
  public String getFault()
  {
    return fRadioTimeOPML.getFault();
  }

  /**
   * returns true if the passed node is present in the cached results
   * @param node
   */
  public boolean isObjectType(String pGuideId, String node, boolean pSpeak)
    throws ExceptionWrapper, SOPMLException,  SHTTPConnectorException
  {
    // fCurrentGuideId is never null, so a null guide id simply differs and triggers a fetch.
    if (!fCurrentGuideId.equals(pGuideId))   // if its different then we need refetch
    {
      retrieveMetaData(pGuideId, pSpeak);
    }

    // Only the first outline element is inspected; any further outlines in the response are
    // ignored.
    Node nodereal = fRadioTimeOPML.getOutlineNode(0);
    Node n = XMLUtils.extractNode(nodereal, node);
    if (n == null) 
    {
      return false;
    }
    return true;
  }

  /**
   * returns a string property associated with the caches metadata 
   * object
   * @param node
   */
  private String getMetaDataProperty(String pGuideId, String node, boolean pSpeak)
    throws ExceptionWrapper, SOPMLException, SHTTPConnectorException
  {
    if (!fCurrentGuideId.equals(pGuideId))   // if its different then we need refetch
    {
      retrieveMetaData(pGuideId, pSpeak);
    }

    Node nodereal = fRadioTimeOPML.getOutlineNode(0);
    Node n = XMLUtils.extractNode(nodereal, node);
    if (n == null)
    {
      // A missing property throws rather than returning empty. The public getters turn this into a
      // failed result carrying the message, not a "no value" result.
      throw new SOPMLException("property node in Describe object null");
    }
    return XMLUtils.getNodeText(n);
  }

  /**
   * Retrieve the preset id from a station or program
   * @param pGuideId
   * @param pSpeak
   * @return
   */
  public SMetaDataResult getPresetID(String pGuideId, boolean pSpeak)
  {
    String presetid = "";
    String errorText = "";

    // Both type checks and the property lookup use the same guide id, so at most the first one
    // fetches and the rest read the cached response.
    try
    {
      // preset_id is only looked up on stations and shows, any other
      // object type reports the value as not available.

      if ((isObjectType(pGuideId, "station", pSpeak)) || 
          (isObjectType(pGuideId, "show", pSpeak)))
      {
        // The union path matches whichever of station or show the response holds, so one lookup
        // covers both object types.
        presetid = getMetaDataProperty(pGuideId, "station/preset_id | show/preset_id", pSpeak);
        if ((presetid == null) || (presetid.equals("")))
        {
          // An empty preset id is reported exactly like an object that is neither station nor
          // show: the lookup succeeded, but there is no value.
          return new SMetaDataResult(true, false, "", "");
        }
        else
        {
          return new SMetaDataResult(true, true, presetid, "");
        }
      }
      return new SMetaDataResult(true, false, "", "");
    }
    catch (Exception e)
    {
      // In every getter the first flag is false only here, when an exception was caught. The text
      // is prefixed with the method name to show where it came from.
      errorText = "from: getPresetID\n" + e.toString();
      return new SMetaDataResult(false, false, "", errorText);
    }
  }

  /**
   * Retrieve the guide name for a station or program.
   * @param pGuideId
   * @param pSpeak
   */
  public SMetaDataResult getName(String pGuideId, boolean pSpeak)
  {
    String title = "";
    String errorText = "";

    try
    {

      title = getMetaDataProperty(pGuideId, "station/name | show/name", pSpeak);
      if ((title == null) || (title.equals("")))
      {
        return new SMetaDataResult(true, false, "", "");
      }
      else
      {
        return new SMetaDataResult(true, true, title, "");
      }
    }
    catch (Exception e)
    {
      errorText = "from: getName\n" + e.toString();
      return new SMetaDataResult(false, false, "", errorText);
    }
  }


  /**
   * Retrieve the url from a station or program
   * @param pGuideId
   * @param pSpeak
   */
  public SMetaDataResult getURL(String pGuideId, boolean pSpeak)
  {
    String url = "";
    String errorText = "";

    try
    {
      url = getMetaDataProperty(pGuideId, "station/url | show/url", pSpeak);
      if ((url == null) || (url.equals("")))
      {
        return new SMetaDataResult(true, false, "", "");
      }
      else
      {
        return new SMetaDataResult(true, true, url, "");
      }
    }
    catch (Exception e)
    {
      errorText = "from: getURL\n" + e.toString();
      return new SMetaDataResult(false, false, "", errorText);
    }
  }

  /**
   * Retrieve the report url from a station or program 
   * @param pGuideId
   * @param pSpeak
   */
  public SMetaDataResult getReportURL(String pGuideId, boolean pSpeak) 
  {
    String reporturl = "";
    String errorText = "";

    try
    {
      reporturl = getMetaDataProperty(pGuideId, "station/report_url | show/report_url", pSpeak);
      if ((reporturl == null) || (reporturl.equals("")))
      {
        return new SMetaDataResult(true, false, "", "");
      }
      else
      {
        return new SMetaDataResult(true, true, reporturl, "");
      }
    }
    catch (Exception e)
    {
      errorText = "from: getReportURL\n" + e.toString();
      return new SMetaDataResult(false, false, "", errorText);
    }
  }

  /** 
   * Return true if the guide is either a station or program that
   * supports the retrieval of program schedules 
   * @param pGuideId
   * @param pSpeak
   */
  public SMetaDataResult isScheduleSupported(String pGuideId, boolean pSpeak)
  {
    String hasschedule = "";
    String errorText = "";

    try
    {
      hasschedule = getMetaDataProperty(pGuideId, "station/has_schedule | show/has_schedule", pSpeak);
      if ((hasschedule == null) || (hasschedule.equals("")))
      {
        return new SMetaDataResult(true, false, "", "");
      }
      else if (hasschedule.equals("true"))
      {
        // Only the exact text "true" counts. Any other non-empty value, including a different
        // case, reports success with no support.
        return new SMetaDataResult(true, true, "", "");
      }
      else
      {
        return new SMetaDataResult(true, false, "", "");
      }
    }
    catch (Exception e)
    {
      errorText = "from: isScheduleSupported\n" + e.toString();
      return new SMetaDataResult(false, false, "", errorText);
    }
  }

  /** 
   * Return true if the guide is either a station or program that
   * supports the retrieval of ondemand shows 
   * @param pGuideId
   * @param pSpeak
   */
  public SMetaDataResult isOnDemandShowsSupported(String pGuideId, boolean pSpeak)
  {
    // Always reported as supported.

    return new SMetaDataResult(true, true, "", "");

  }

  /**
   * Return true if the guide guide has been and is currently a preset
   * @param pGuideId
   * @param pSpeak
   */
  public SMetaDataResult isPreset(String pGuideId, boolean pSpeak)
  {
    String ispreset = "";
    String errorText = "";

    try
    {
      ispreset = getMetaDataProperty(pGuideId, "station/is_preset | show/is_preset", pSpeak);
      if ((ispreset == null) || (ispreset.equals("")))
      {
        return new SMetaDataResult(true, false, "", "");
      }
      else if (ispreset.equals("true"))
      {
        return new SMetaDataResult(true, true, "", "");
      }
      else
      {
        return new SMetaDataResult(true, false, "", "");
      }
    }
    catch (Exception e)
    {
      errorText = "from: isPreset\n" + e.toString();
      return new SMetaDataResult(false, false, "", errorText);
    }
  }


  /**
   * A topic guideid can either be a Live Stream or a podcast, if this 
   * call is used on either a station or show then it's assumed that 
   * it's talking about live streams not podcasts -- true
   * @param pGuideId
   * @param pSpeak
   */
  public SMetaDataResult isLiveStream(String pGuideId, boolean pSpeak)
  {
    String streamtype = "";
    String errorText = "";

    try
    {
      if (isObjectType(pGuideId, "topic", pSpeak))
      {
        streamtype = getMetaDataProperty(pGuideId, "topic/stream_type", pSpeak);
        if ((streamtype == null) || (streamtype.equals("")))
        {
          return new SMetaDataResult(true, false, "", "");
        }
        else if (!streamtype.equals("live"))
        {
          return new SMetaDataResult(true, false, "", "");
        }
        else
        {
          return new SMetaDataResult(true, true, "", "");
        }
      }
      else
      {
        // Objects that are not topics are reported as live without reading any stream type.
        return new SMetaDataResult(true, true, "", "");
      }
    }
    catch (Exception e)
    {
      errorText = "from: isLiveStream\n" + e.toString();
      return new SMetaDataResult(false, false, "", errorText);
    }
  }


  /**
   * Retrieve the stream type of a topic guideid, which can either be
   * a Live Stream or a podcast.
   * @param pGuideId
   * @param pSpeak
   */
  public SMetaDataResult getStreamType(String pGuideId, boolean pSpeak)
  {
    String streamtype = "";
    String errorText = "";

    try
    {
      // There is no type check here. For a guide id that is not a topic the path is missing, so
      // the lookup throws and the result is a failure rather than "no value".
      streamtype = getMetaDataProperty(pGuideId, "topic/stream_type", pSpeak);
      if ((streamtype == null) || (streamtype.equals("")))
      {
        return new SMetaDataResult(true, false, "", "");
      }
      else
      {
        return new SMetaDataResult(true, true, streamtype, "");
      }

    }
    catch (Exception e)
    {
      errorText = "from: getStreamType\n" + e.toString();
      return new SMetaDataResult(false, false, "", errorText);
    }
  }

  /**
   * Retrieve the title for a topic.
   * @param pGuideId
   * @param pSpeak
   */
  public SMetaDataResult getTopicTitle(String pGuideId, boolean pSpeak)
  {
    String title = "";
    String errorText = "";

    try
    {
      title = getMetaDataProperty(pGuideId, "topic/title", pSpeak);
      if ((title == null) || (title.equals("")))
      {
        return new SMetaDataResult(true, false, "", "");
      }
      else
      {
        return new SMetaDataResult(true, true, title, "");
      }
    }
    catch (Exception e)
    {
      errorText = "from: getTopicTitle\n" + e.toString();
      return new SMetaDataResult(false, false, "", errorText);
    }
  }

  /**
   * Return the show title if the guideid relates to a podcast --
   * for a guideid that's not a podcast the result is reported as
   * not valid.
   * @param pGuideId
   * @param pSpeak
   */
  public SMetaDataResult getShowTitle(String pGuideId, boolean pSpeak)
  {
    String showtitle = "";
    String errorText = "";

    try
    {
      // Non-topics end in the catch block here as well, because the node is missing.
      showtitle = getMetaDataProperty(pGuideId, "topic/show_title", pSpeak);
      if ((showtitle == null) || (showtitle.equals("")))
      {
        return new SMetaDataResult(true, false, "", "");
      }
      else
      {
        return new SMetaDataResult(true, true, showtitle, "");
      }
    }
    catch (Exception e)
    {
      errorText = "from: getShowTitle\n" + e.toString();
      return new SMetaDataResult(false, false, "", errorText);
    }
  }


}
