/*
 * Single-character command codes for the hub, each a char constant. Most are printable ASCII codes
 * running without gaps from '<' (60) to 'n' (110), so each one has its own value. The arrow,
 * activate and close aliases and the SC_ shortcut codes use values 190 to 205, above that ASCII
 * range.
 */
package main.sit.tasks;

/**
 * The Class STasksConstants contains hub base command constants.
 *
 */
public class STasksConstants {
  
  
  // virtual cursor related hub commands
          
  public static final char NEXT_TASK = '<';
  public static final char PREVIOUS_TASK = '=';
  public static final char NEXT_CONTROL = '>';
  public static final char PREVIOUS_CONTROL = '?';
  
  /**
   * The A, E and EA variants continue the same run, so '@' through 'D' follow straight after
   * PREVIOUS_CONTROL '?'. A new code must use a character that no other constant here already
   * uses.
   */
  public static final char RIGHT_ARROW_A = '@';
  public static final char LEFT_ARROW_A = 'A';
  public static final char DOWN_ARROW_A = 'B';
  public static final char UP_ARROW_A = 'C';
  public static final char ACTIVATE_A = 'D';
  public static final char RIGHT_ARROW_E = 'E';
  public static final char LEFT_ARROW_E = 'F';
  public static final char DOWN_ARROW_E = 'G';
  public static final char UP_ARROW_E = 'H';
  public static final char ACTIVATE_E = 'I';
  public static final char ACTIVATE_EA = 'J';
  
  public static final char MENU_MAIN = 'K';
  public static final char MENU_CONTEXT = 'L';
  public static final char MENU_HELP = 'M';
  public static final char MENU_MAIN_KEYS = 'N';
  public static final char MENU_CONTROL_KEYS = 'O';
  
  public static final char HELP_APPLICATION = 'P';
  public static final char HELP_TASK = 'Q';
  public static final char HELP_INPUT = 'R';
  public static final char HELP_TASK_TIP = 'S';
  public static final char HELP_CONTROL_TIP = 'T';
  
  public static final char CHAR = 'U';
  public static final char HOME = 'V';
  public static final char HOME_A = 'W';
  public static final char HOME_E = 'X';
  public static final char HOME_EA = 'Y';
  public static final char END = 'Z';
  public static final char END_A = '[';
  /**
   * The escaped backslash is a single character, code 92, which sits between '[' (91) and ']'
   * (93).
   */
  public static final char END_E = '\\';
  public static final char END_EA = ']';
  public static final char EDIT = '^';
  public static final char DELETE = '_';
  public static final char DELETE_A = '`';
  public static final char DELETE_E = 'a';
  public static final char DELETE_EA = 'b';
  public static final char BACK_SPACE = 'c';
  public static final char INSERT = 'd';
  public static final char COPY = 'e';
  public static final char COPY_NAME = 'f';
  public static final char COPY_MESSAGE = 'g';
  public static final char CUT = 'h';
  public static final char PASTE = 'i';
  public static final char MARK_ALL = 'j';
  public static final char MARK_BEGIN = 'k';
  public static final char MARK_END = 'l';
  public static final char SPEAK_MESSAGE = 'm';
  public static final char ALPHANUMERIC_INPUT = 'n';
  
  // fake virtual cursor command aliases for alpha-numeric keys,
  // these characters can not be used in any other context except aliases for alpha-numeric keys.
  public static final char RIGHT_ARROW = 190;
  /**
   * Integer literals up to 65535 fit a char constant, so 190 to 194 need no cast.
   */
  public static final char LEFT_ARROW = 191;
  public static final char DOWN_ARROW = 192;
  public static final char UP_ARROW = 193;
  public static final char ACTIVATE = 194;
  
  /**
   * CLOSE_EXIT is 195, the value right after the ACTIVATE alias.
   */
  public static final char CLOSE_EXIT = 195;
  
  /**
   * START_SHORTCUTS has the same value as RIGHT_ARROW, 190. The bounds 190 and 249 therefore
   * enclose the aliases 190 to 195 as well as SC_0 to SC_5.
   */
  public static final char START_SHORTCUTS = 190;
  public static final char END_SHORTCUTS = 249;
  /**
   * Each SC_n is 200 + n, so SC_3 is 203. Values 196 to 199 go unused between CLOSE_EXIT and SC_0.
   */
  public static final char SC_0 = 200;
  public static final char SC_1 = 201;
  public static final char SC_2 = 202;
  public static final char SC_3 = 203;
  public static final char SC_4 = 204;
  public static final char SC_5 = 205;

 
}
