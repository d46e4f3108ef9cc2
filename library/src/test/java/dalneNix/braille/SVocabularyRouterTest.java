/*
 * Checks spell check suggestions and auto complete through the SVocabularyRouter and
 * SWordEditHandler singletons. setUpClass makes a temp directory the profile data directory, using
 * a proxy BundleContext that TCConfig asks for properties. It then checks, with user.dir moved to
 * the repository root, that the shipped english.0 dictionary is found. Each test empties the edit,
 * types a word into it, loads one vocabulary type, and reads or moves the focused entry. Selecting
 * an entry writes it back into the edit. Vocabulary and text are cleared before each test because
 * both singletons live for the whole class.
 */
package dalneNix.braille;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import core.common.TCConfig;

import dalneNix.common.SVocabularyDirFileUtilities;
import dalneNix.swing.keyboard.SKeyboardConstants.VocabularyTypes;
import dalneNix.swing.keyboard.alphanumeric.SWordEditHandler;
import dalneNix.swing.keyboard.alphanumeric.vocabulary.SVocabularyRouter;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import log.common.SimpleLogger;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.BundleContext;

/**
 * Spell check suggestions and auto complete of the word entry edit, through SVocabularyRouter, on the
 * dictionaries shipped in profile/MediaSuite/main/data/dict and personal dictionaries in a temp dir.
 */
public class SVocabularyRouterTest {

	/**
	 * Profile data directory; the personal dictionary is written below it at dict/user_sp.txt.
	 */
	private static File fUserDir;
	private static SVocabularyRouter fRouter;
	private static SWordEditHandler fWordEdit;

	@BeforeClass
	public static void setUpClass() throws Exception {
		fUserDir = Files.createTempDirectory("braille-dict").toFile();
		final Map<String, String> properties = new HashMap<String, String>();
		properties.put("tc.profile", "MediaSuite");
		properties.put("tc.sys.profile.data.dir", fUserDir.getPath());
		// The proxy answers getProperty from the map, giving null for unknown keys, and returns
		// null for every other method.
		TCConfig.setBundleContext((BundleContext) Proxy.newProxyInstance(BundleContext.class.getClassLoader(),
				new Class<?>[] {BundleContext.class}, (proxy, method, args) ->
						method.getName().equals("getProperty") ? properties.get(args[0]) : null));

		// the dictionary dir is read once from user.dir: the repository root (the run layout)
		String userDir = System.getProperty("user.dir");
		File root = new File(userDir);
		// If the working directory has no "profile" directory, it is taken to be one level below
		// the repository root.
		if (!new File(root, "profile").isDirectory()) {
			root = root.getParentFile();
		}
		// The finally block restores user.dir even when the assertion fails, so other tests see
		// the real working directory.
		System.setProperty("user.dir", root.getPath());
		try {
			assertTrue(new File(SVocabularyDirFileUtilities.getTCFDictionaryDir(), "english.0").isFile());
		} finally {
			System.setProperty("user.dir", userDir);
		}

		SimpleLogger log = new SimpleLogger(SVocabularyRouterTest.class, 0);
		// Both objects are obtained once and shared by all tests, which is why setUp resets them.
		fRouter = SVocabularyRouter.getInstance(log);
		fWordEdit = SWordEditHandler.getInstance(log);
	}

	@AfterClass
	public static void tearDownClass() throws Exception {
		fRouter.disableVocabulary();
		fWordEdit.deleteAll();
		// Clears the proxy so later classes do not read this temp profile.
		TCConfig.setBundleContext(null);
	}

	@Before
	public void setUp() {
		fRouter.disableVocabulary();
		fWordEdit.deleteAll();
	}

	private void typeWord(String word) {
		// keyAction with a whole word puts the full string into the emptied edit.
		fWordEdit.deleteAll();
		fWordEdit.keyAction(word);
	}

	@Test
	public void spellCheckSuggestsAndReplaces() throws Exception {
		typeWord("recieve");
		// load returns true only when it finds entries. Here the first suggestion for "recieve" is
		// "receive".
		assertTrue(fRouter.load(VocabularyTypes.SPELL_CHECK));
		assertEquals("receive", fRouter.getEntityInFocus());
		// Select replaces the edit text with the focused suggestion.
		fRouter.select();
		assertEquals("receive", fWordEdit.getText());

		typeWord("house");
		assertFalse(fRouter.load(VocabularyTypes.SPELL_CHECK));   // spelled correctly: no suggestions
		// The capitalised "House" is found as well.
		assertTrue(fRouter.isWordAlreadyInSpellCheckDictionary("House"));
		assertFalse(fRouter.isWordAlreadyInSpellCheckDictionary("hoose"));
	}

	@Test
	public void personalDictionaryWord() throws Exception {
		typeWord("Zorbly");
		assertFalse(fRouter.isWordAlreadyInSpellCheckDictionary("Zorbly"));
		// Adds the edit's current word, "Zorbly". The second call returns false because the word
		// is already present.
		assertTrue(fRouter.addWordToSpellCheckDictionaryUser());
		assertTrue(fRouter.isWordAlreadyInSpellCheckDictionary("Zorbly"));
		assertFalse(fRouter.addWordToSpellCheckDictionaryUser());   // already there
		// The word is written to the personal dictionary file in the temp profile.
		assertTrue(new String(Files.readAllBytes(new File(fUserDir, "dict/user_sp.txt").toPath()), "UTF-8").contains("Zorbly"));
	}

	@Test
	public void autoCompleteWords() throws Exception {
		typeWord("hou");
		assertTrue(fRouter.load(VocabularyTypes.AUTO_COMPLETE_WORD));
		assertEquals("hound", fRouter.getEntityInFocus());   // words up to 5 letters, in order
		// down moves the focus to the next entry in the list.
		fRouter.down();
		assertEquals("hour", fRouter.getEntityInFocus());
		fRouter.select();
		assertEquals("hour", fWordEdit.getText());

		typeWord("qzx");
		// With no matching words, load returns false.
		assertFalse(fRouter.load(VocabularyTypes.AUTO_COMPLETE_WORD));
	}

	@Test
	public void autoCompleteContractions() throws Exception {
		typeWord("yo");
		assertTrue(fRouter.load(VocabularyTypes.AUTO_COMPLETE_CONTRACTION_WORD));
		assertEquals("you", fRouter.getEntityInFocus());

		// The previous vocabulary is disabled before a different type is loaded.
		fRouter.disableVocabulary();
		typeWord("sti");
		assertTrue(fRouter.load(VocabularyTypes.AUTO_COMPLETE_CONTRACTION_FRAGMENT));
		assertEquals("in", fRouter.getEntityInFocus());
		fRouter.down();
		// The second fragment, once selected, completes the edit to "sting".
		fRouter.select();
		assertEquals("sting", fWordEdit.getText());
	}

	@Test
	public void autoCompleteContractionsWithoutTableRow() throws Exception {
		typeWord("xy");   // no contraction word starts with x
		assertFalse(fRouter.load(VocabularyTypes.AUTO_COMPLETE_CONTRACTION_WORD));
	}
}
