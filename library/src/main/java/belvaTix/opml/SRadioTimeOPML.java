package belvaTix.opml;

import main.support.SHTTPConnectorException;

import media.opml.SOPML;
import media.opml.SOPMLException;

/**
 * A RadioTime OPML document looks like any other. This class extends it with
 * the addition that the Head node is assumed to carry various error conditions.
 */  
public class SRadioTimeOPML extends SOPML
{
  public SRadioTimeOPML(String pLocation, boolean pSsl, boolean pSpeak) 
                      throws SOPMLException, SHTTPConnectorException
  {
    super(pLocation, pSsl, pSpeak);
  }

  /** 
   * returns OK when the OPML status element is set with 200. Any other
   * value is for an exception.
   */
  public boolean isOK()
  {
    String status = getStatus();

    if (status == null)
    {
      return false;
    }

    // Exact comparison with no trimming, so " 200" counts as not OK.
    if (status.equals("200"))
    {
      return true;
    }

    return false;
  }

  /** 
   * returns the status element -- 200 is OK, other is an error
   */
  public String getStatus()
  {
    try
    {
      // A lookup failure yields null instead of an exception, which isOK treats as not OK.
      return getHeadNodeText("status");
    }
    catch(SOPMLException e)
    {
      return null;
    }
  }

  /** 
   * returns the contents of the fault element -- empty means no
   * problem.
   */
  public String getFault()
  {
    try
    {
      // Null means the lookup failed, which differs from an empty fault, so callers must check
      // both.
      return getHeadNodeText("fault");
    }
    catch(SOPMLException e)
    {
      return null;
    }
  }

}
