/*
 * Builds a single shared table that SUEBContractionProcessor uses to expand braille-ASCII
 * contractions into English letters. Each entry pairs an identifier (a letter, a punctuation sign
 * or a braces group such as "{ing}") with the expansions set for it here: a whole word, a fragment
 * used anywhere inside a word, a word-start fragment or a word-middle fragment. getInstance
 * creates the one instance on first call, and its constructor runs initialize to fill the list
 * group by group. getContractionPrimaryList then hands the same list object to every processor,
 * which matches whole words against word, brace groups against fragment, and punctuation against
 * fragmentStart and fragmentMiddle.
 */
package dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb;

import java.util.ArrayList;
import java.util.List;

//===============================================================================
/**
 * Описание контрактных слов и их начальных и серединных сегментов для системы
 * компьютерной англоязычной брайлевской транскрипции сегментной
 * UEB (Unified English Braille).
 * </p>
 * Класс SUEBContractionPrimaryList является классом-одиночкой (читай "singleton").
 * Для получения экземпляра класса необходимо использовать статический метод
 * getInstance().
 */
public class SUEBContractionPrimaryList {

  /** Экземпляр класса-одиночки. */
  private static SUEBContractionPrimaryList fUEBContractionPrimaryList;

  /** Список для хранения контрактных слов и сегментов. */
  private List<SUEBContractionItem> fContractionPrimaryList = new ArrayList<SUEBContractionItem>();

  /**
   * Конструктор класса.
   */
  private SUEBContractionPrimaryList() {
    // The constructor is private and reached only through getInstance, which calls it only while
    // the static field is null, so the entries are added a single time and never duplicated.
    initialize();
  }

  /**
   * Получение экземпляра класса-одиночки.
   * 
   * @return экземпляр класса-одиночки
   */
  public static synchronized SUEBContractionPrimaryList getInstance() {
    // The method is synchronized, so two threads making the first call cannot each build and fill
    // a separate list.
    if (fUEBContractionPrimaryList == null) {
      fUEBContractionPrimaryList = new SUEBContractionPrimaryList();
    }
    return fUEBContractionPrimaryList;
  }
  //-----------------------------------------------------------------------------

  /**
   * Получение списка контрактных слов.
   */
  public List<SUEBContractionItem> getContractionPrimaryList() {
    // Returns the live list rather than a copy, and each processor keeps this same object, so
    // adding or removing entries through it changes the lookups of every processor.
    return fContractionPrimaryList;
  }
  //-----------------------------------------------------------------------------

  /**
   * Инициализация списка для хранения контрактных слов и сегментов.
   */
  private void initialize() {

    // The order of these calls fixes the list order, which is the order in which the processor's
    // start and middle passes apply their replacements. Every identifier in the groups below is
    // distinct, so reordering them does not change which entry a whole-word lookup matches.
    initializeSingleCharacterWordOnly();
    initializePunctuationStartMiddle();
    initializeOneCellWordFragmentTheSame();
    initializeOneCellFragmentOnly();
    initializeOneCellWordFragmentDifferent();
    initializeTwoCellFragmentOnly();
    initializeTwoCellWordOnly();
  }
  //-----------------------------------------------------------------------------

  /**
   * Инициализация списка для хранения контрактных слов.
   */
  private void initializeSingleCharacterWordOnly() {

    // Single letters expand only when the text is exactly the letter, for example "b" gives "but".
    // When suffix stripping applies to an entry, one trailing . , : or ; is removed before
    // matching and appended again, so "b," gives "but,". "a" and "i" have no entries because the
    // processor returns them unchanged before scanning this list.
    SUEBContractionItem contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "b";
    contractionItem.word = "but";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "c";
    contractionItem.word = "can";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "d";
    contractionItem.word = "do";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "e";
    contractionItem.word = "every";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "f";
    contractionItem.word = "from";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "g";
    contractionItem.word = "go";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "h";
    contractionItem.word = "have";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "j";
    contractionItem.word = "just";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "k";
    contractionItem.word = "knowledge";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "l";
    contractionItem.word = "like";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "m";
    contractionItem.word = "more";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "n";
    contractionItem.word = "not";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "p";
    contractionItem.word = "people";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "q";
    contractionItem.word = "quite";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "r";
    contractionItem.word = "rather";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "s";
    contractionItem.word = "so";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "t";
    contractionItem.word = "that";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "u";
    contractionItem.word = "us";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "v";
    contractionItem.word = "very";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "w";
    contractionItem.word = "will";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "x";
    // Identifiers need not be the word's first letter: the lookup is a plain table match, so "x"
    // yields "it" and "z" yields "as".
    contractionItem.word = "it";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "y";
    contractionItem.word = "you";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "z";
    contractionItem.word = "as";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "?";
    contractionItem.word = "his";
    // With stripping off, a text such as "?," keeps its comma in the compared body, so it does not
    // equal "?" and this entry does not match. Only the bare "?" gives "his".
    contractionItem.wordSuffixPunctuationAllowed = false;
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "\"";
    contractionItem.word = "was";
    // The Java literal "\"" is the single double-quote character, and it is kept unstripped in the
    // same way as the "?" entry.
    contractionItem.wordSuffixPunctuationAllowed = false;
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "/";
    // Here "/" gives "still" only as a whole word. Inside text the processor's special pass turns
    // "/" into "st", so "/op" becomes "stop", but a slash between two digits, as in "1/2", is put
    // back.
    contractionItem.word = "still";
    fContractionPrimaryList.add(contractionItem);

  }
  //-----------------------------------------------------------------------------

  /**
   * Инициализация списка для хранения начальных и срединных сегментов,
   * идентифицируемых знаками препинания.
   */
  private void initializePunctuationStartMiddle() {

    // Punctuation entries carry only start or middle fragments. The start pass anchors at the
    // beginning of the text, needs a lowercase letter right after the sign, and runs only in
    // new-word mode, so ".like" becomes "dislike".
    SUEBContractionItem contractionItem = new SUEBContractionItem();
    contractionItem.identifier = ".";
    contractionItem.fragmentStart = "dis";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = ",";
    // The middle replacement needs a letter on both sides in new-word mode: "r,d" becomes "read".
    // A word-final comma, as in "b,", has no letter after it and is left as punctuation.
    contractionItem.fragmentMiddle = "ea";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = ":";
    // One sign, two meanings by position: the start pass runs over the whole list before the
    // middle pass, so ":tain" becomes "contain" and "a:ept" becomes "accept". In new-word mode a
    // leading colon never reaches the middle pattern, because that pattern needs a letter before
    // the sign.
    contractionItem.fragmentStart = "con";
    contractionItem.fragmentMiddle = "cc";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = ";";
    // Same scheme as ":" for ";": ";come" becomes "become" at the start, and "ra;it" becomes
    // "rabbit" in the middle.
    contractionItem.fragmentStart = "be";
    contractionItem.fragmentMiddle = "bb";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "!";
    // "e!ect" becomes "effect". The processor builds its regex as a backslash plus the identifier,
    // which treats the sign literally because each start or middle identifier in this list is a
    // single punctuation character.
    contractionItem.fragmentMiddle = "ff";
    fContractionPrimaryList.add(contractionItem);
  }
  //-----------------------------------------------------------------------------

  /**
   * Инициализация списка для хранения сегментов, используемых как слова,
   * которым соответствуют одиночные брайлевские знаки, при этом начальные
   * сегменты слов имеют то же написание, что и слова.
   */
  private void initializeOneCellWordFragmentTheSame() {

    SUEBContractionItem contractionItem = new SUEBContractionItem();
    // Brace groups are split out of the text and compared whole, so "{and}" alone gives the word
    // "and", while "s{and}" gives "s" plus the fragment "and", that is "sand". A fragment has no
    // position check and may sit at the start, middle or end.
    contractionItem.identifier = "{and}";
    contractionItem.word = "and";
    contractionItem.fragment = "and";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{for}";
    contractionItem.word = "for";
    contractionItem.fragment = "for";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{in}";
    contractionItem.word = "in";
    contractionItem.fragment = "in";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{of}";
    contractionItem.word = "of";
    contractionItem.fragment = "of";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{the}";
    contractionItem.word = "the";
    contractionItem.fragment = "the";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{with}";
    contractionItem.word = "with";
    contractionItem.fragment = "with";
    fContractionPrimaryList.add(contractionItem);
  }
  //-----------------------------------------------------------------------------

  /**
   * Инициализация списка для хранения сегментов, которым соответствуют
   * одиночные брайлевские знаки и не имеющие аналогов в качестве
   * контрактных слов.
   */
  private void initializeOneCellFragmentOnly() {

    SUEBContractionItem contractionItem = new SUEBContractionItem();
    // No word is set for these, so they only take effect as fragments inside text: "s{ing}"
    // becomes "sing" and "{ow}n" becomes "own".
    contractionItem.identifier = "{ar}";
    contractionItem.fragment = "ar";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{ed}";
    contractionItem.fragment = "ed";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{er}";
    contractionItem.fragment = "er";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{gh}";
    contractionItem.fragment = "gh";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{ing}";
    contractionItem.fragment = "ing";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{ow}";
    contractionItem.fragment = "ow";
    fContractionPrimaryList.add(contractionItem);
  }
  //-----------------------------------------------------------------------------

  /**
   * Инициализация списка для хранения сегментов, используемых как слова,
   * которым соответствуют одиночные брайлевские знаки, начальные сегменты
   * которых отличаются написанием от аналогичных слов.
   */
  private void initializeOneCellWordFragmentDifferent() {

    SUEBContractionItem contractionItem = new SUEBContractionItem();
    // Word and fragment differ here, and the whole-word stage runs first and returns early. So a
    // bare "{ch}" gives "child" but "{ch}air" gives "chair", and a bare "{gg}" gives "were" but
    // "e{gg}" gives "egg".
    contractionItem.identifier = "{en}";
    contractionItem.word = "enough";
    contractionItem.fragment = "en";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{ch}";
    contractionItem.word = "child";
    contractionItem.fragment = "ch";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{gg}";
    contractionItem.word = "were";
    contractionItem.fragment = "gg";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{sh}";
    contractionItem.word = "shall";
    contractionItem.fragment = "sh";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{th}";
    contractionItem.word = "this";
    contractionItem.fragment = "th";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{wh}";
    contractionItem.word = "which";
    contractionItem.fragment = "wh";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{ou}";
    contractionItem.word = "out";
    contractionItem.fragment = "ou";
    fContractionPrimaryList.add(contractionItem);
  }
  //-----------------------------------------------------------------------------

  /**
   * Инициализация списка для хранения сегментов,
   * которым соответствуют двойные брайлевские знаки.
   */
  private void initializeTwoCellFragmentOnly() {

    // Two-cell fragments use the same brace mechanism: "na{tion}" becomes "nation". Each brace
    // group is compared whole with equals, so similar identifiers such as "{ound}" and "{ount}"
    // cannot be mistaken for each other.
    SUEBContractionItem contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{ance}";
    contractionItem.fragment = "ance";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{ence}";
    contractionItem.fragment = "ence";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{ful}";
    contractionItem.fragment = "ful";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{ity}";
    contractionItem.fragment = "ity";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{ness}";
    contractionItem.fragment = "ness";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{ong}";
    contractionItem.fragment = "ong";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{ound}";
    contractionItem.fragment = "ound";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{ount}";
    contractionItem.fragment = "ount";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{sion}";
    contractionItem.fragment = "sion";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{tion}";
    contractionItem.fragment = "tion";
    fContractionPrimaryList.add(contractionItem);
  }
  //-----------------------------------------------------------------------------

  /**
   * Инициализация списка для хранения слов, используемых как слова,
   * которым соответствуют двойные брайлевские знаки.
   */
  private void initializeTwoCellWordOnly() {

    SUEBContractionItem contractionItem = new SUEBContractionItem();
    // Word-only two-cell entries: "{cannot}" and "{those}" expand only when they make up the whole
    // text, apart from a trailing punctuation mark that suffix stripping may remove and append
    // again.
    contractionItem.identifier = "{cannot}";
    contractionItem.word = "cannot";
    fContractionPrimaryList.add(contractionItem);

    contractionItem = new SUEBContractionItem();
    contractionItem.identifier = "{those}";
    contractionItem.word = "those";
    fContractionPrimaryList.add(contractionItem);
  }
}
