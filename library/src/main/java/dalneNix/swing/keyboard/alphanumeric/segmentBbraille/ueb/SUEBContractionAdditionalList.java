/*
 * Builds one shared, lazily created list of contraction items, each pairing an abbreviated
 * identifier string with the full word it stands for. The first call to getInstance runs the
 * private constructor. The constructor fills the list through three initializer methods in a fixed
 * order: cell-constrained entries, then plain letter entries, then entries whose identifiers
 * contain punctuation characters. getContractionAdditionalList hands back the internal list
 * itself, so every caller sees the same list object and any change made through it. Items keep the
 * default field values of SUEBContractionItem except identifier, word and, for some verbs and
 * nouns, wordExtensionsPermitted.
 */
package dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor is private and the only instance lives in a static field, so code outside this
 * class reaches the entries only through getInstance, and the list is built once per loaded class.
 */
public class SUEBContractionAdditionalList {
	
	/**
	 * Singleton instance
	 */
	private static SUEBContractionAdditionalList fUEBContractionAdditionalList = null;
	
	/**
	 * List of all items.
	 */
	private List<SUEBContractionItem> fContractionAdditionalList = new ArrayList<SUEBContractionItem>();
	
	/*
	 * ============================================================
	 * Functions
	 * ============================================================
	 */
	/**
	 * Constructor
	 */
	private SUEBContractionAdditionalList() {
		// Initialise list with Additional terms.
		this.initialize();
	}
	
	/**
	 * Get the singleton instance.
	 * 
	 * @return The singleton instance.
	 */
	public synchronized static SUEBContractionAdditionalList getInstance() {
		// The null check runs under the class lock, because the method is static synchronized. Two
		// threads making the first call at the same time therefore cannot both build and fill a
		// list.
		if (fUEBContractionAdditionalList == null) {
			fUEBContractionAdditionalList = new SUEBContractionAdditionalList();
		}
		// After the first call this returns the same object every time, so the entries are added
		// exactly once.
		return fUEBContractionAdditionalList;
	}
	
	/**
	 * Get the additional terms.
	 * 
	 * @return The list of items.
	 */
	public List<SUEBContractionItem> getContractionAdditionalList() { return fContractionAdditionalList; }
	
	/**
	 * Put all items into the internal list.
	 */
	private void initialize() {
		// These three calls append to one list, so their order is the order of the entries. The
		// twelve cell-constrained items come first, then the forty-four letter-only items, then
		// the twelve punctuation items, sixty-eight in total.
		initializeStringCellWordOnly();
		initializeStringWordOnly();
		initializeStringPunctuationWordOnly();
	}
	
	/**
	 * Initialise the list of string items.
	 * [Constraints: Cell, Word (no punctuation)].
	 */
	private void initializeStringCellWordOnly() {
		// One local variable is reused for every entry, but a new item is created before each add.
		// Without the fresh object, each add would put the same item in the list again, and later
		// assignments would overwrite every earlier entry.
		SUEBContractionItem contractionItem;
		
		// Constraint: Cell, Word (no punctuation).
		// use {} for cell constraint.
		contractionItem = new SUEBContractionItem();
		// Following the method's own comment, braces mark a cell constraint inside the identifier.
		// The braces are ordinary characters of the string, so "al{th}" is six characters long and
		// is a different identifier from the plain "al" added later.
		contractionItem.identifier = "al{th}";
		contractionItem.word = "although";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "{ch}n";
		contractionItem.word = "children";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "h{er}f";
		contractionItem.word = "herself";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "m{ch}";
		contractionItem.word = "much";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "{one}f";
		contractionItem.word = "oneself";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "{ou}rvs";
		contractionItem.word = "ourselves";
		fContractionAdditionalList.add(contractionItem);
		
		// This is the first item in this group that sets extensions. The items before it keep the
		// empty default for wordExtensionsPermitted.
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "p{er}cv";
		contractionItem.word = "perceive";
		// The value is a comma-separated list of key=value pairs. "s=s,d=d,g=1ing" splits into the
		// three pairs "s=s", "d=d" and "g=1ing". The same string is used for the other five verbs
		// that take extensions.
		contractionItem.wordExtensionsPermitted = "s=s,d=d,g=1ing";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "p{er}h";
		contractionItem.word = "perhaps";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "{sh}d";
		contractionItem.word = "should";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "s{ch}";
		contractionItem.word = "such";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		// The braced group can appear at the start, in the middle or at the end of an identifier.
		// Here it leads "{the}mvs", as in "{ch}n" and "{sh}d".
		contractionItem.identifier = "{the}mvs";
		contractionItem.word = "themselves";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "{th}yf";
		contractionItem.word = "thyself";
		fContractionAdditionalList.add(contractionItem);
	}
	
	/**
	 * Initialise the list of string items.
	 * [Constraints: Word (no punctuation)].
	 */
	private void initializeStringWordOnly() {
		SUEBContractionItem contractionItem;
		
		// Constraint: Word  (no punctuation)
		contractionItem = new SUEBContractionItem();
		// Identifiers in this group contain only lowercase letters, with no braces and no
		// punctuation characters.
		contractionItem.identifier = "ab";
		contractionItem.word = "about";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "abv";
		contractionItem.word = "above";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "ac";
		contractionItem.word = "according";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "acr";
		contractionItem.word = "across";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "af";
		contractionItem.word = "after";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "afn";
		contractionItem.word = "afternoon";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "afw";
		contractionItem.word = "afterward";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "ag";
		contractionItem.word = "again";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "alm";
		contractionItem.word = "almost";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "alr";
		contractionItem.word = "already";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		// "al" is a prefix of "alm" and "alr", added just before it, and of "alt" and "alw", added
		// just after it, as well as of "al{th}" in the first group. The list therefore holds
		// several identifiers that begin with the same two characters.
		contractionItem.identifier = "al";
		contractionItem.word = "also";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "alt";
		contractionItem.word = "altogether";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "alw";
		contractionItem.word = "always";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "bl";
		contractionItem.word = "blind";
		// This item allows a single extension pair, "s=s", instead of the three-pair string used
		// for verbs.
		contractionItem.wordExtensionsPermitted = "s=s";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "brl";
		contractionItem.word = "Braille";
		// This item also has a single pair, "r=r". The word is stored exactly as written here,
		// with its first letter capitalised.
		contractionItem.wordExtensionsPermitted = "r=r";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "cd";
		contractionItem.word = "could";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "dcv";
		contractionItem.word = "deceive";
		// "deceive" and "declare" share the prefix "dc" in their identifiers and the same
		// three-pair extension string. Only the third character tells them apart.
		contractionItem.wordExtensionsPermitted = "s=s,d=d,g=1ing";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "dcl";
		contractionItem.word = "declare";
		contractionItem.wordExtensionsPermitted = "s=s,d=d,g=1ing";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "ei";
		contractionItem.word = "either";
		fContractionAdditionalList.add(contractionItem);

		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "fr";
		contractionItem.word = "friend";
		fContractionAdditionalList.add(contractionItem);

		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "gd";
		contractionItem.word = "good";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "grt";
		contractionItem.word = "great";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "hm";
		contractionItem.word = "him";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "hmf";
		contractionItem.word = "himself";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "imm";
		contractionItem.word = "immediate";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		// Identifiers need not begin with the first letter of their word. Both "xs" and "xf" start
		// with x, while their words start with "it".
		contractionItem.identifier = "xs";
		contractionItem.word = "its";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "xf";
		contractionItem.word = "itself";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "lr";
		contractionItem.word = "letter";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "ll";
		contractionItem.word = "little";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "myf";
		contractionItem.word = "myself";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "nec";
		contractionItem.word = "necessary";
		// "nec" and "nei" differ only in their last character. "ei" already stands alone for
		// "either", so "nei" ends with that shorter identifier.
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "nei";
		contractionItem.word = "neither";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "pd";
		contractionItem.word = "paid";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "qk";
		contractionItem.word = "quick";
		fContractionAdditionalList.add(contractionItem);

		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "rcv";
		contractionItem.word = "receive";
		// "rcv" and "rjc" follow the same pattern as "dcv" and "dcl". Each uses the three-pair
		// extension string shared by the verbs ending in silent e.
		contractionItem.wordExtensionsPermitted = "s=s,d=d,g=1ing";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "rjc";
		contractionItem.word = "rejoice";
		contractionItem.wordExtensionsPermitted = "s=s,d=d,g=1ing";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "sd";
		contractionItem.word = "said";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "td";
		contractionItem.word = "today";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "tgr";
		contractionItem.word = "together";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "tm";
		contractionItem.word = "tomorrow";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "tn";
		contractionItem.word = "tonight";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "wd";
		contractionItem.word = "would";
		fContractionAdditionalList.add(contractionItem);

		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "yr";
		contractionItem.word = "your";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "yrf";
		contractionItem.word = "yourself";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		// "yr", "yrf" and "yrvs" each extend the one before it. Each extension adds characters to
		// the end of the same stem.
		contractionItem.identifier = "yrvs";
		contractionItem.word = "yourselves";
		fContractionAdditionalList.add(contractionItem);
	}
	
	/**
	 * Initialise the list of string and punctuation items.
	 * [Constraints: Word (it includes punctuation)].
	 */
	private void initializeStringPunctuationWordOnly() {
		SUEBContractionItem contractionItem;
		
		// Constraint: Word
		contractionItem = new SUEBContractionItem();
		// Identifiers in this group contain at least one of the characters '/', ';' or ':'
		// alongside letters. Like every other item, they keep the default
		// wordSuffixPunctuationAllowed value of true.
		contractionItem.identifier = "ag/";
		contractionItem.word = "against";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		// Eight consecutive entries, from ";c" to ";y", each consist of a semicolon followed by
		// one letter. Each maps to a different word beginning with "be".
		contractionItem.identifier = ";c";
		contractionItem.word = "because";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = ";f";
		contractionItem.word = "before";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = ";h";
		contractionItem.word = "behind";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = ";l";
		contractionItem.word = "below";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = ";n";
		contractionItem.word = "beneath";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = ";s";
		contractionItem.word = "beside";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = ";t";
		contractionItem.word = "between";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = ";y";
		contractionItem.word = "beyond";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		// ":cv" is the only item in the punctuation group that sets wordExtensionsPermitted. It
		// uses the same three-pair string as the letter-only verbs.
		contractionItem.identifier = ":cv";
		contractionItem.word = "conceive";
		contractionItem.wordExtensionsPermitted = "s=s,d=d,g=1ing";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		// Here the slash comes after the letters, as in "ag/" and "m/". The semicolon and colon
		// entries above put their punctuation first.
		contractionItem.identifier = "f/";
		contractionItem.word = "first";
		fContractionAdditionalList.add(contractionItem);
		
		contractionItem = new SUEBContractionItem();
		contractionItem.identifier = "m/";
		contractionItem.word = "must";
		fContractionAdditionalList.add(contractionItem);
	}
}
