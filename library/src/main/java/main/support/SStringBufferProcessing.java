package main.support;

/**
 * Edits a text in a buffer with a char index, a selection and navigation by blocks of word, white
 * space or other chars. An index of -1 means no char; the index may equal the buffer length, one
 * past the last char.
 */
public class SStringBufferProcessing {
	
	   // String buffer which holds our text
	   private StringBuffer fSB;
	   
	   // Current text buffer index
	   private int fIndex = -1;
	   
	   // First block char index
	   private int fFirstBlockIndex = 0;
	   
	   // Last block char index
	   private int fLastBlockIndex = 0;
	   
	   // Flag the last block as white space
	   private boolean fWhiteSpaceBlockFlag = false;

	   // Flag text selection has been made
	   private boolean fSelectedFlag = false;
	   
	   // First selected char index
	   private int fFirstSelectedCharIndex = 0;

	   // Last selected char index
	   private int fLastSelectedCharIndex = 0;

	/**
	* Constructor
    * <p>
    */
	public SStringBufferProcessing() {
		fSB = new StringBuffer();
		fIndex = -1;
	}
	
	/**
	* Method to set the text, replacing any existing content
    * <p>
    * @param text - to be stored in the buffer
    */
	public void setText(String text) {
		
		// Clear any existing content
		deleteAll();
		
		// Store the chars
		fSB.append(text);
		
		// Set index at first char
		if(fSB.length() == 0) fIndex = -1;
		else fIndex = 0;			
	}
	
	/**
	 * Method to return all the text
	 * <p>
	 * @return - the text
	 */
	public String getText() {return fSB.toString();}
	
	/**
	* Method to set the text buffer index
    * <p>
    * @param index - to be set to the chars buffer index
    */
	public void setIndex(int index) {
		// An empty buffer forces -1. Values past the end are clamped to the length, one past the
		// last char.
		if(fSB.length() == 0) fIndex = -1;
		else if(index > fSB.length()) fIndex = fSB.length();
		else fIndex = index;
	}
	
	/**
	 * Method to get the text buffer index
	 * <p>
	 * @return - int
	 */
	public int getIndex() {return fIndex;}
	
	/**
	 * Method to determine if text has been selected
	 * <p>
	 * @return - boolean
	 */
	public boolean isTextSelected() {return fSelectedFlag;}
	
	/**
	* Method to set index to first char in buffer - if index != -1
    * <p>
    */
	public void firstChar() {
		// Leaves -1 as it is, so a buffer without an index keeps none.
		if (fIndex != -1) fIndex = 0;
	}
	
	/**
	* Method to set index to the end of the buffer
    * <p>
    */
	public void lastChar() {fIndex = fSB.length();}
	
	/**
	* Method to get length of chars buffer
    * <p>
    */
	public int getBufferLength() {return fSB.length();}
	
	/**
	 * Method to get the char at the current index in the chars buffer - 0 if buffer empty
	 * <p>
	 * @return - returned char
	 */
	public char getCurrentChar() {
		// Return nothing if no chars or index set to none or past the end
		if(fSB.length() == 0 || fIndex == -1 || fIndex >= fSB.length()) return (char)0;
		
		return fSB.charAt(fIndex);
	}
	
	/**
	* Method to go to next char in chars buffer
    * <p>
    * @return - boolean - true for moved, false for remained at limit
    */
	public boolean nextChar()  {
		// Can move to the length, one past the last char, where getCurrentChar returns 0 and
		// getCurrentBlock returns null.
		if(fIndex < fSB.length()) {fIndex++; return true;}
		
		return false;
	}
	
	/**
	* Method to go to previous char in chars buffer
    * <p>
    * @return - boolean - true for moved, false for remained at limit
    */
	public boolean previousChar() {
		// Stops at 0, and from -1 nothing moves.
		if(fIndex > 0) {fIndex--; return true;}
		
		return false;
	}
	
	/**
     * Method to determine if built from word chars
     * <p>
     * @param charString - char string
     * @return - boolean - true for yes
     */
	private boolean isWordBlock(String charString) {
		// Word chars are ASCII letters and digits only; accented letters and _ belong to the
		// others block.
		if(charString.matches("[a-zA-Z0-9]+")) return true;
		
		return false;
	}
	
	/**
     * Method to determine if others (none-word)
     * <p>
     * @param charString - char string
     * @return - boolean - true for yes
     */
	private boolean isOthersBlock(String charString) {
		// If not a space
		if(charString.matches("[\\S]+")) {if(isWordBlock(charString)) return false; return true;}
		
		return false;
	}
	
	/**
     * Method to determine if built from white space chars
     * <p>
     * @param charString - char string
     * @return - boolean - true for yes
     */
	private boolean isWhiteSpaceBlock(String charString) {
		// \s covers ASCII white space only, so a non-breaking space counts as an others char.
		if(charString.matches("[\\s]+")) return true;
		
		return false;
	}
	
	/**
     * Method to get the first word block index within the buffer
     * <p>
     * @return - int - -1 if the block reaches the buffer start
     */
	private int findFirstWordBlock() {
		// Returns the first index of the block holding fIndex's char, e.g. "ab cd" with fIndex 4
		// gives 3. -1 means the block runs to index 0, which the caller maps to 0.
		int resultIndex = fIndex;
		
		// Go back through buffer
		for(int index = fIndex - 1; index >= 0; index--) {
			// Returns the last matching index once the block ends
			if( ! isWordBlock(String.valueOf(fSB.charAt(index)))) return resultIndex;
			else resultIndex = index;
		}
		
		return -1;
	}
	
	/**
     * Method to get the last word block index within the buffer
     * <p>
     * @return - int - -1 if the block reaches the buffer end
     */
	private int findLastWordBlock() {
		// The same scan going forward: "ab cd" with fIndex 0 gives 1. -1 means the block runs to
		// the last char.
		int resultIndex = fIndex;
				
		// Go forward through buffer
		for(int index = fIndex + 1; index < fSB.length(); index++) {
			// Returns the last matching index once the block ends
			if( ! isWordBlock(String.valueOf(fSB.charAt(index)))) return resultIndex;
			else resultIndex = index;
		}
		
		return -1;
	}
	
	/**
     * Method to get the first other block index within the buffer
     * <p>
     * @return - int - -1 if the block reaches the buffer start
     */
	private int findFirstOthersBlock() {
		// Same scans as the word block ones, for chars that are neither word chars nor white
		// space.
		int resultIndex = fIndex;
		
		// Go back through buffer
		for(int index = fIndex - 1; index >= 0; index--) {
			// Returns the last matching index once the block ends
			if( ! isOthersBlock(String.valueOf(fSB.charAt(index)))) return resultIndex;
			else resultIndex = index;
		}
		
		return -1;
	}
	
	/**
     * Method to get the last other block index within the buffer
     * <p>
     * @return - int - -1 if the block reaches the buffer end
     */
	private int findLastOthersBlock() {
		int resultIndex = fIndex;
				
		// Go forward through buffer
		for(int index = fIndex + 1; index < fSB.length(); index++) {
			// Returns the last matching index once the block ends
			if( ! isOthersBlock(String.valueOf(fSB.charAt(index)))) return resultIndex;
			else resultIndex = index;
		}
		
		return -1;
	}
			
	/**
     * Method to get the first white space block index within the buffer
     * <p>
     * @return - int - -1 if the block reaches the buffer start
     */
	private int findFirstWhiteSpaceBlock() {
		// Same scans again, for white space chars.
		int resultIndex = fIndex;
		
		// Go back through buffer
		for(int index = fIndex - 1; index >= 0; index--) {
			// Returns the last matching index once the block ends
			if( ! isWhiteSpaceBlock(String.valueOf(fSB.charAt(index)))) return resultIndex;
			else resultIndex = index;
		}
		
		return -1;
	}
	
	/**
     * Method to get the last white space block index within the buffer
     * <p>
     * @return - int - -1 if the block reaches the buffer end
     */
	private int findLastWhiteSpaceBlock() {
		int resultIndex = fIndex;
				
		// Go forward through buffer
		for(int index = fIndex + 1; index < fSB.length(); index++) {
			// Returns the last matching index once the block ends
			if( ! isWhiteSpaceBlock(String.valueOf(fSB.charAt(index)))) return resultIndex;
			else resultIndex = index;
		}
		
		return -1;
	}
	
	/**
	* Method to get the current block - word, blank or others - necessary prior to retrieving "next" or "previous"
	* block.
    * <p>
    * @return - String of chars
    */
	public String getCurrentBlock()  {
		String currentBlock = null;
		// Cleared first, so the flag describes only the block found by this call. getNextBlock and
		// getPreviousBlock read it right after.
		fWhiteSpaceBlockFlag = false;
		
		// Return nothing if no chars or index set to none
		if(fIndex != -1 && fIndex < fSB.length()) {
			// If current char is word
			if(isWordBlock(String.valueOf(fSB.charAt(fIndex)))) {
				// Get first word block
				fFirstBlockIndex = findFirstWordBlock();
				if(fFirstBlockIndex == -1) fFirstBlockIndex = 0;
				
				//Get last word block
				fLastBlockIndex = findLastWordBlock();
				if(fLastBlockIndex == -1) fLastBlockIndex = fSB.length() - 1;
				
				// Block markers are inclusive, hence +1 for the exclusive end of substring.
				currentBlock = fSB.substring(fFirstBlockIndex, fLastBlockIndex + 1);		
			} 
			else if(isOthersBlock(String.valueOf(fSB.charAt(fIndex)))) {
				// Get first others block
				fFirstBlockIndex = findFirstOthersBlock();
				if(fFirstBlockIndex == -1) fFirstBlockIndex = 0;
				
				// Get last others block
				fLastBlockIndex = findLastOthersBlock();
				if(fLastBlockIndex == -1) fLastBlockIndex = fSB.length() - 1;
				
				currentBlock = fSB.substring(fFirstBlockIndex, fLastBlockIndex + 1);
			}
			// Is white space
			else {
				// Get first white space block
				fFirstBlockIndex = findFirstWhiteSpaceBlock();
				if(fFirstBlockIndex == -1) fFirstBlockIndex = 0;
				
				// Get last white space block
				fLastBlockIndex = findLastWhiteSpaceBlock();
				if(fLastBlockIndex == -1) fLastBlockIndex = fSB.length() - 1;
				
				fWhiteSpaceBlockFlag = true;
				currentBlock = fSB.substring(fFirstBlockIndex, fLastBlockIndex + 1);
			}
			
			return currentBlock;
		}
		else {
			
			// Set block chars indices to the buffer end
			
			fFirstBlockIndex = fSB.length();
			// At the end or without an index both markers go to the length, so getPreviousBlock
			// can still step back from the end.
			fLastBlockIndex = fSB.length();
			
			return null;
		}
	}
	
	/**
	 * Method to get the 'next' block, word, if next is blank, get the one after too
	 * <p>
     * @return - String - of this or next word if applicable
	 */
	public String getNextBlock() {
		// Get the current word into buffer
		String currentBlock = getCurrentBlock();
		
		// Buffer empty or index at end - do nothing
		if(currentBlock == null) return null;
		
		// Set index to next block
		fIndex = fLastBlockIndex + 1;
				
		// Get the word for the current index set
		currentBlock = getCurrentBlock();
		
		// If no more words
		if(currentBlock == null) {
			return null;
		}
		else if(fWhiteSpaceBlockFlag) {
			// Set index to after next block and get word
			fIndex = fLastBlockIndex + 1;
			// Skips only one white space block. If that white space ends the buffer, this gives
			// null.
			currentBlock = getCurrentBlock();
		}
		
		// Return block to start of
		fIndex = fFirstBlockIndex;
		
		// The index is left at the start of the returned block, so repeated calls walk forward.
		// E.g. "ab  cd!" from 0 returns "cd" with index 4, and the next call returns "!".
		return currentBlock;
	}
	
	/**
	 * Method to get the 'previous' block, word, if previous is blank, get the one before that too
	 * <p>
     * @return - String - of this or previous word if applicable
	 */
	public String getPreviousBlock() {
		// If at beginning, do nothing
		if(fFirstBlockIndex == 0) return null;
		
		// Set index to previous block
		fIndex = fFirstBlockIndex - 1;
		
		// Get the word for the current index
		String previousWord = getCurrentBlock();
		
		// If no more words
		if(previousWord == null) {
			return null;
		}
		else if(fWhiteSpaceBlockFlag) {
			// Set index to previous block and get word
			fIndex = fFirstBlockIndex - 1;
			// Steps once more past a white space block, so the result is the word or others block
			// before it.
			previousWord = getCurrentBlock();
		}
		
		// Return block to start of
		fIndex = fFirstBlockIndex;
		
		// The index ends at the start of the returned block, so repeated calls walk back. The walk
		// starts from fFirstBlockIndex of the last block call; a marker of 0, also after
		// resetBlockMarkers, returns null.
		return previousWord;
	}
	
	/**
	* Method to reset block markers
    * <p>
    */
	public void resetBlockMarkers() {
		// Zeroed markers make getPreviousBlock return null until a block call sets them again.
		fFirstBlockIndex = 0;
		fLastBlockIndex = 0;
		fWhiteSpaceBlockFlag = false;
	}
	
	/**
	* Method to reset selection markers
    * <p>
    @return - boolean - true for had selection, false for no selection
    */
	public boolean resetSelectionMarkers() {
		if( ! fSelectedFlag) return false;
		
		fSelectedFlag = false;
		fFirstSelectedCharIndex = 0;
		fLastSelectedCharIndex = 0;
		
		return true;
	}
	   
	/**
	* Method to set selection markers to entire buffer
	*<p>
    * @return - boolean - true for text, false for none
    */
	public boolean selectAll() {
		if(fSB.length() == 0) return false;
		
		fSelectedFlag = true;
		fFirstSelectedCharIndex = 0;
		// Selection markers are inclusive: "abc" selects 0 to 2.
		fLastSelectedCharIndex = fSB.length() - 1;
		
		return true;
	}
	
	/**
	* Method to set selection markers to the given range, limited to the buffer
	*<p>
	* @param firstSelectedCharIndex, lastSelectedCharIndex - selection markers for chars buffer
    * @return - boolean - true for text, false for none
    */
	public boolean select(int firstSelectedCharIndex, int lastSelectedCharIndex) {
		if(fSB.length() == 0) return false;
		
		fSelectedFlag = true;
		fFirstSelectedCharIndex = firstSelectedCharIndex;
		// Clamped only at the buffer ends. Callers keep first <= last, because copy and delete
		// pass last + 1 as the end.
		if(fFirstSelectedCharIndex < 0) fFirstSelectedCharIndex = 0;
		fLastSelectedCharIndex = lastSelectedCharIndex;
		if(fLastSelectedCharIndex > fSB.length() - 1) fLastSelectedCharIndex = fSB.length() - 1;
		
		return true;
	}
	
	/**
	* Method to copy a text selection if made
    * <p>
    * @return - text buffer - null for no selection
    */
	public String copy() {
		if( ! fSelectedFlag) return null;
		
		// +1 because the last marker is inclusive.
		String copyText =  fSB.substring(fFirstSelectedCharIndex, fLastSelectedCharIndex + 1);
		
		return copyText;
	}
	
	/**
	* Method to delete a char or selection if made
    * <p>
    * @return - boolean - true for text to delete, false for none
    */
	public boolean delete() {
		if(fSB.length() == 0) return false;
		
		// Without a selection only the char at fIndex goes, and fIndex then points at the char
		// that followed it.
		if(fSelectedFlag) fSB.delete(fFirstSelectedCharIndex, fLastSelectedCharIndex + 1);
		else fSB.delete(fIndex, fIndex + 1);
		
		if(fSB.length() == 0) fIndex = -1;
		
		// Markers are reset because their indices no longer match the shortened text.
		resetBlockMarkers();
		resetSelectionMarkers();
		
		return true;
	}
	
	/**
	* Method to delete all text
    * <p>
    */
	public void deleteAll() {
		fSB.delete(0, fSB.length());
		fIndex = -1;
		
		resetBlockMarkers();
		resetSelectionMarkers();
	}
	
	/**
	* Method to append text
    * <p>
    */
	public void append(String string) {
		// Append the text
		fSB.append(string);
		// Gives an index to text appended to an empty buffer; an existing index is kept.
		if(fIndex == -1 && fSB.length() > 0) fIndex = 0;
	}
	
	/**
	* Method to insert char(s)
    * <p>
    * @param char[]
    */
	public void insert(char[] chars) {
		// -1 becomes 0, so the chars go to the buffer start.
		if(fIndex == -1) fIndex = 0;
		
		// fIndex is not moved, so it then points at the first inserted char.
		if(fSelectedFlag) fSB.insert(fFirstSelectedCharIndex, chars);
		else fSB.insert(fIndex, chars);
	}
	
	/**
	* Method to replace char(s)
    * <p>
    * @param char[]
    */
	public void replace(char[] chars) {
		if(fIndex == -1) fIndex = 0;
		
		// A selection is replaced as a whole (inclusive markers, hence +1); otherwise only the
		// char at fIndex. E.g. "xy" at index 1 of "abc" gives "axyc".
		if(fSelectedFlag) fSB.replace(fFirstSelectedCharIndex, fLastSelectedCharIndex + 1, new StringBuilder().append(chars).toString());
		else fSB.replace(fIndex, fIndex + 1, new StringBuilder().append(chars).toString());
		
		resetSelectionMarkers();
	}	
}
