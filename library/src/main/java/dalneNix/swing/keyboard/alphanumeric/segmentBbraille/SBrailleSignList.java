/*
 * Holds an ordered list of Braille signs and looks them up by linear scan in insertion order, so
 * on duplicates the earliest entry wins. Each sign is a key identifier, an optional name and a
 * cell identifier.
 */
package dalneNix.swing.keyboard.alphanumeric.segmentBbraille;

import java.util.ArrayList;
import java.util.List;

// A container which stores a number of BrailleSignItem instances
public class SBrailleSignList {

	private List<BrailleSignItem> fBrailleSignList;

	public SBrailleSignList() {
		fBrailleSignList = new ArrayList<BrailleSignItem>();
	}
	
	public void add(String keyIdentifier, String nameIdentifier, String cellIdentifier) {
		fBrailleSignList.add(new BrailleSignItem(keyIdentifier, nameIdentifier, cellIdentifier));
	}
	
	public void add(String keyIdentifier, String cellIdentifier) {
		fBrailleSignList.add(new BrailleSignItem(keyIdentifier, cellIdentifier));
	}	

	/**
	 * Returns the key of the first entry whose cell identifier matches, or null. A null argument
	 * throws NullPointerException once the list has an entry, while an empty list returns null.
	 */
	public String getKeyIdentifier(String cellIdentifier) {

		for (int n = 0; n < fBrailleSignList.size(); n++) {
			BrailleSignItem brailleSignItem = fBrailleSignList.get(n);
			if (cellIdentifier.equals(brailleSignItem.getCellIdentifier())) {
				return brailleSignItem.getKeyIdentifier();
			}
		}
		return null;
	}

	/**
	 * For each entry in turn the name is checked before the key, so the first entry matching
	 * either one wins. A null argument matches nothing and returns null, and entries added without
	 * a name can be found only by key.
	 */
	public String getCellIdentifier(String keyIdentifier) {

		for (int n = 0; n < fBrailleSignList.size(); n++) {
			BrailleSignItem brailleSignItem = fBrailleSignList.get(n);
			if(keyIdentifier != null) {
				if(keyIdentifier.equals(brailleSignItem.getNameIdentifier())) {
					return brailleSignItem.getCellIdentifier();
				}
				if (keyIdentifier.equals(brailleSignItem.getKeyIdentifier())) {
					return brailleSignItem.getCellIdentifier();
				}
			}
		}
		return null;
	}

	// Just for internal use
	private class BrailleSignItem
	{
	    private String fKeyIdentifier;  
	    private String fNameIdentifier;  
	    private String fCellIdentifier;
	    
	    public BrailleSignItem(String keyIdentifier, String nameIdentifier, String cellIdentifier) {
	        fKeyIdentifier = keyIdentifier;
	        fNameIdentifier = nameIdentifier;
	        fCellIdentifier = cellIdentifier;
	    }
	    
	    public BrailleSignItem(String keyIdentifier, String cellIdentifier) {
	    	this(keyIdentifier, null, cellIdentifier);
	    }	    
	    
	    public String getKeyIdentifier() {
	        return fKeyIdentifier;
	    }
	    
	    public String getNameIdentifier() {
	        return fNameIdentifier;
	    }	    	    
	    
	    public String getCellIdentifier() {
	        return fCellIdentifier;
	    }
	}	
}
