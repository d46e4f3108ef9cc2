package belvaTix.opml;

/**
 * Generic class to carry the results from all of the metadata api calls. It permits
 * that methods to return string/integer/boolean and an error Message. If
 * responseValid is false then an exception or other serious error has occured,
 * if responseValid is true and status is false then this means that not all
 * requested information was available, in this case it is possible that only
 * some of the data items are usable, this is the case for on demand shows.
 * The caller knows what it's requested and knows what the retrieved xml structure
 * would look like. 
 */
public class SMetaDataResult
{
  public boolean responseValid = false;
  public boolean status = false;
  public String  text = "";
  public String  errorMessage = "";

  /**
   * The "" defaults hold only until this runs; null arguments are stored as given, so text and
   * errorMessage may be null.
   */
  public SMetaDataResult(boolean pResponseValid, boolean pResultStatus, String pResultMessage, String pErrorMessage)
  {
    responseValid = pResponseValid;
    status = pResultStatus;
    text = pResultMessage;        
    errorMessage = pErrorMessage;        
  }

}
