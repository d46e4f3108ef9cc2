package dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb;

import java.util.List;

import main.utilities.QuickRegexp;

//===============================================================================
/**
 * Контрактные слова и сегменты слов компьютерной англоязычной брайлевской
 * транскрипции сегментной UEB (Unified English Braille).
 */
public class SUEBContractionProcessor {

  /** Маркер разделения букв и контрактов. */
  private static final String BRL_SPLIT_MARKER = "qQq";
  
  /** Список для хранения контрактных слов и сегментов контрактных слов. */
  private List<SUEBContractionItem> fContractionPrimaryList;
  /** Дополнительный список для хранения контрактных слов и сегментов. */
  private List<SUEBContractionItem> fContractionAdditionalList;

  /** Режим работы объекта распознавания контрактных слов - РАСПОЗНАВАНИЕ СЛОВ (true), 
   *  РАСПОЗНАВАНИЕ СЕГМЕНТОВ (false). */
  private boolean fNewWordContextMode = true;
  
  /**
   * Конструктор объекта обработки контрактных слов и их сегментов.
   */
  public SUEBContractionProcessor() {

    // Получение списка контрактных слов и их сегментов
    SUEBContractionPrimaryList contractionPrimaryList = SUEBContractionPrimaryList.getInstance();
    // The primary list feeds single-cell words and every fragment pass; the additional list is
    // used only by processStringWord.
    fContractionPrimaryList = contractionPrimaryList.getContractionPrimaryList();
    
    // Получение дополнительного списка контрактных слов и их сегментов
    SUEBContractionAdditionalList contractionAdditionalList = SUEBContractionAdditionalList.getInstance(); 
    fContractionAdditionalList = contractionAdditionalList.getContractionAdditionalList();
    
  }
  //-----------------------------------------------------------------------------

  /**
   * Распознавание контрактных слов и контрактных слов с окончаниями.
   * 
   * @param text распознавамый текст
   * 
   * @return контрактное слово
   */
  public String processContractedWord(String text) {

    String processedText = "";
    
    // Whole-word lookups run only in new-word context. Otherwise the text goes straight to the
    // fragment passes.
    if (fNewWordContextMode) {
      // Распознавание одиночных букв и одиночных контрактов
      processedText = processCharSingleCellWord(text);
      
      // An empty result means no match. A match is returned as it stands, skipping the fragment
      // passes.
      if (processedText.length() > 0) {
        // Контрактное слово, не требуется дополнительная обработка
        return processedText;
      }

      // Распознавание строкового слова
      processedText = processStringWord(text);
      
      if (processedText.length() > 0) {
        // строковое слово, не требуется дополнительная обработка
        return processedText;
      }
      
    }
    // Предварительная обработка для распознавания последовательностей, 
    // содержащих одиночные контракты и буквы
    processedText = processCharContractionMix(text);
    
    // Распознавание начальных сегментов слов
    processedText = processFragmentStart(processedText);
    
    // Распознавание срединных сегментов слов 
    processedText = processFragmentMiddle(processedText);
    
    // Распознавание специальных контрактных сегментов слов
    processedText = processSpecial(processedText);
    
    return processedText;
  }
  //-----------------------------------------------------------------------------

  
  /**
   * Распознавание последовательности букв, которым соответствуют одиночные 
   * знаки компьютерного брайля и одиночных контрактов.
   * 
   * @param text входная последовательность букв и знаков компьютерного
   *             брайля, изображающих одиночные контракты   
   * 
   * @return распознанная последовательность букв
   */
  private String processCharSingleCellWord(String text) {
    
    // A lone "a" or "i" is returned unchanged, before any table lookup.
    if (text.length() == 1 && (text.equals("a") || text.equals("i"))) {
      return text;
    }

    SUEBContractionItem contractionItem = null;
    // Поиск сходных выражений
    for (int n = 0; n < fContractionPrimaryList.size(); n++) {
      contractionItem = fContractionPrimaryList.get(n);
      String identifier = contractionItem.identifier;
      
      String textBody = text;
      String suffix = "";
      
      if (contractionItem.wordSuffixPunctuationAllowed) {
        
        // For items that allow it, a trailing . , : or ; is split off and re-appended after the
        // match, e.g. an identifier followed by "," yields its word plus ",".
        if (QuickRegexp.contains(text, "[\\.\\,\\:\\;]$")) {
          suffix = text.substring(text.length()-1);
          textBody = text.substring(0, text.length()-1);
        }
      }
      
      if (textBody.equals(identifier)) {
        
        String word = contractionItem.word;

        // An item with an empty word has no whole-word meaning, so the search goes on.
        if (word.length() > 0) {
          return word + suffix;
        }
      }
    }
    
    return "";
  }
  //-----------------------------------------------------------------------------

  /**
   * Распознавание последовательности букв и знаков компьютерного брайля, 
   * изображающих контракты.
   * 
   * @param textFragment входная последовательность букв и знаков компьютерного
   *                     брайля, изображающих контракты
   * 
   * @return распознанная последовательность букв
   */
  private String processFragment(String textFragment) {

    SUEBContractionItem contractionItem = null;
    // Поиск сходных выражений
    for (int n = 0; n < fContractionPrimaryList.size(); n++) {
      contractionItem = fContractionPrimaryList.get(n);
      String identifier = contractionItem.identifier;
      
      // Only an exact match of the whole braced item counts.
      if (textFragment.equals(identifier)) {
        
        String fragment = contractionItem.fragment;
        
        if (fragment.length() > 0) {
          return fragment;
        }
      }
    }
    
    // An unmatched fragment is returned unchanged, braces included.
    return textFragment;
  }
  //-----------------------------------------------------------------------------

  /**
   * Распознавание и преобразование начальных сегментов слов. 
   * 
   * @param text последовательность букв и маркерами
   *             начальных сегментов слов 
   * 
   * @return обработанная последовательность букв и маркеров сегментов
   */
  private String processFragmentStart(String text) {

    SUEBContractionItem contractionItem = null;
    // Поиск и замена начала слов на сегменты
    for (int n = 0; n < fContractionPrimaryList.size(); n++) {
      contractionItem = fContractionPrimaryList.get(n);
      String identifier = contractionItem.identifier;
      
      // Items are applied in list order to the already-replaced text, so list order affects which
      // identifiers still match.
      if (text.contains(identifier)) {
        
        String fragment = contractionItem.fragmentStart;
        
        if (fragment.length() > 0) {
          text = replaceContractionWordStart(text, identifier, fragment);
        }
      }
    }

    return text;
  }
  //-----------------------------------------------------------------------------
  
  /**
   * Распознавание и преобразование срединных сегментов слов. 
   * 
   * @param text последовательность букв и маркерами
   *             срединных сегментов слов 
   * 
   * @return обработанная последовательность букв и маркеров сегментов
   */
  private String processFragmentMiddle(String text) {

    SUEBContractionItem contractionItem = null;
    // Поиск и замена середины слов на сегменты
    for (int n = 0; n < fContractionPrimaryList.size(); n++) {
      contractionItem = fContractionPrimaryList.get(n);
      String identifier = contractionItem.identifier;
      
      if (text.contains(identifier)) {
        
        String fragment = contractionItem.fragmentMiddle;
        
        if (fragment.length() > 0) {
          text = replaceContractionWordMiddle(text, identifier, fragment);
        }
      }
    }

    return text;
  }
  //-----------------------------------------------------------------------------
  
  /**
   * Распознавание последовательности букв и маркеров, которым соответствуют 
   * брайлевские знаки и одиночные контракты.
   * 
   * @param text исходный текст, содержащий последовательности знаков, которые
   *             могут являться одиночными контрактами
   *             
   * @return текст с преобразованным или оставшимся без изменения контрактом
   */
  private String processCharContractionMix(String text) {
    
    String[] textItems;
    
    if (text.contains("{")) {
      // Example: "ab{x}c" becomes "abqQq{x}qQqc" and splits into "ab", "{x}", "c". Empty pieces
      // from adjacent markers add nothing when rejoined.
      text = text.replaceAll("\\{", BRL_SPLIT_MARKER + "{");
      text = text.replaceAll("\\}", "}" + BRL_SPLIT_MARKER);
    }
    else {
      return text;
    }
    
    textItems = text.split(BRL_SPLIT_MARKER);
    
    for (int n = 0; n < textItems.length; n++) {
      
      // Only braced pieces are looked up; plain letters pass through unchanged.
      if (textItems[n].startsWith("{")) {
        textItems[n] = processFragment(textItems[n]);
      }
    }
    
    StringBuilder sb = new StringBuilder();
    
    for (int n = 0; n < textItems.length; n++) {
      sb.append(textItems[n]);
    }
    
    text = sb.toString();
    
    return text;
  }
  //-----------------------------------------------------------------------------
  
  /**
   * Замена начального сегмента слова на полноценную 
   * последовательность букв без идентификаторов.
   * 
   * @param text исходное слово
   * @param identifierCharString идентификатор фрагмента, 
   *        содержащий специальные знаки
   * @param replacement замена для фрагмента слова
   * 
   * @return слово, полученное после преобразования
   */
  private String replaceContractionWordStart(String text, String identifierCharString, 
      String replacement) {
    
    if (fNewWordContextMode ) {
      // The backslash escapes only the first character of the identifier; the rest is read as
      // regex. The match must be at the start of the text and be followed by a lowercase letter.
      // Outside new-word context the text is returned unchanged.
      text = text.replaceAll("^\\" + identifierCharString + "([a-z])", replacement + "$1");
    }
    
    return text;
  }
  //-----------------------------------------------------------------------------

  /**
   * Замена срединного сегмента слова на полноценную 
   * последовательность букв без идентификаторов.
   * 
   * @param text исходное слово
   * @param identifierCharString идентификатор фрагмента, 
   *        содержащий специальные знаки
   * @param replacement замена для фрагмента слова
   * 
   * @return слово, полученное после преобразования
   */
  private String replaceContractionWordMiddle(String text, String identifierCharString, 
      String replacement) {
    
    if (fNewWordContextMode ) {
      // In new-word context a letter is required on both sides. Otherwise only a following letter
      // is needed, so a segment at the start of continued input is still replaced.
      text = text.replaceAll("([a-z])\\" + identifierCharString + "([a-z])", "$1" + replacement + "$2");
    }
    else {
      text = text.replaceAll("\\" + identifierCharString + "([a-z])", replacement + "$1");
    }
    
    return text;
  }
  //-----------------------------------------------------------------------------
  
  /**
   * Распознавание специальных контрактных сегментов слов. 
   * 
   * @param text последовательность букв и маркерами
   *             начальных сегментов слов 
   * 
   * @return обработанная последовательность букв и маркеров сегментов
   */
  private String processSpecial(String text) {
    
    if (text.length() > 0) {
      if (text.contains("/")) {
        // Every "/" becomes "{st}" and is restored only between two digits. All remaining braces
        // are then removed, e.g. "1/2" stays "1/2" while "a/b" becomes "astb".
        text = text.replaceAll("\\/", "{st}");
        text = text.replaceAll("([0-9])\\{st\\}([0-9])", "$1/$2");
        text = text.replaceAll("\\{", "");
        text = text.replaceAll("\\}", "");
      }
    }
       
    return text;
  }
  //-----------------------------------------------------------------------------

  /**
   * Распознавание строковых слов.
   * 
   * @param text исходный текст
   *             
   * @return преобразованный текст или пустая строка, если слово не обнаружено
   */
  private String processStringWord(String text) {
    
    SUEBContractionItem contractionItem = null;
    // Поиск сходных выражений
    for (int n = 0; n < fContractionAdditionalList.size(); n++) {
      contractionItem = fContractionAdditionalList.get(n);
      String identifier = contractionItem.identifier;
      
      String textBody = text;
      String suffix = "";
      
      if (contractionItem.wordSuffixPunctuationAllowed) {
        
        if (QuickRegexp.contains(text, "[\\.\\,\\:\\;]$")) {
          suffix = text.substring(text.length()-1);
          textBody = text.substring(0, text.length()-1);
        }
      }
      
      // The identifier must be a prefix; the rest must be empty or one of the permitted endings.
      if (textBody.startsWith(identifier)) {
        String word = contractionItem.word;
        
        if (word.length() != 0) {
          
          if (textBody.equals(identifier)) {
            return word + suffix;
          }
          else {
            String extensionsString = contractionItem.wordExtensionsPermitted;
            
            if (extensionsString.length() != 0) {
              // Проверка слова на соответствие по окончанию
              String[] extensions = extensionsString.split("\\,");
              
              for (int m = 0; m < extensions.length; m++) {
                // Endings are comma-separated "ending=result" pairs.
                String[] parts = extensions[m].trim().split("\\=");
                
                // A leading digit is the number of letters dropped from the word before the rest
                // is added, e.g. word "make" with "ing=1ing" gives "making". Only one digit is
                // read, so at most 9 letters are dropped.
                if (QuickRegexp.contains(parts[1], "^[0-9]")) {
                  // Первая цифра окончания - число букв, отбрасываемых с конца слова
                  if (textBody.equals(identifier + parts[0])) {
                    return word.substring(0, 
                        word.length() - Integer.parseInt(parts[1].substring(0, 1))) + 
                        parts[1].substring(1) + suffix;
                  }
                }
                else {
                  // Окончание добавляется к слову целиком
                  if (textBody.equals(identifier + parts[0])) {
                    // The result is appended whole, e.g. word "help" with "s=s" gives "helps".
                    return word + parts[1] + suffix;
                  }
                }
              }
            }
          }
        }
      }
    }

    // An empty string means no string word matched.
    return "";
  }
}
