/*
 * Holds a component's descriptive strings, each behind a plain getter and setter. No setter checks
 * its argument, so null can be stored.
 */
package main.sit;

/**
 * Identification data shared by components: identifier, type, caption,
 * information, tip level and help context.
 */

public abstract class SIdent {

    private String fIdentifier = "";
	private String fType = "";
	private String fCaption= "";
    private String fInformation = "";
    /**
     * This class never reads the flag; it only keeps it for callers.
     */
    private boolean fInformationAlwaysRequired = false;
    /**
     * The tip level starts as "auto". All the other strings start empty rather than null until a
     * setter changes them.
     */
    private String fTipLevel = "auto";
    private String fContext = "";

    public String getIdentifier() {
		return fIdentifier;
	}
	
	public void setIdentifier(String identifier) {
		fIdentifier = identifier;
	}

	public String getType() {
		return fType;
	}
	
	public void setType(String type) {
		fType = type;
	}
	
	public String getCaption() {
		return fCaption;
	}
	
	public void setCaption(String caption) {
		fCaption = caption;
	}

	public String getInformation() {
		return fInformation;
	}
	
	public void setInformation(String information) {
		fInformation = information;
	}
	
	public boolean getInformationAlwaysRequired() {
		return fInformationAlwaysRequired;
	}
	
	public void setInformationAlwaysRequired(boolean mode) {
		fInformationAlwaysRequired = mode;
	}
	
	public String getTipLevel() {
		return fTipLevel;
	}
	
	public void setTipLevel(String tipLevel) {
		fTipLevel = tipLevel;
	}

	public String getContext() {
		return fContext;
	}
	
	public void setContext(String helpContext) {
		fContext = helpContext;
	}

}
