package main.sit.tasks;

import main.hub.SCommandFilterHub;

/**
 * This program holds methods to convert the key presses in the different command modes associated with the different devices.
 * Two methods convert between function names and the character symbols that are known by other classes in the program,
 * and another method provides the description for the current device in a human friendly format suitable for speaking.
 * Note that these methods are static.
 * The current command source is read from SCommandFilterHub.
 *
 * @see SCommandFilterHub
 */
public class SCommandKeyConverter {

	/**
	 * Converts a character symbol that can be interpreted by the main entry point
	 * to the key code name that can be used in the SFunctions class.
	 *
	 * @param function the char symbol,
	 * @return the key code name corresponding to the symbol,
	 * or null if the symbol is not defined
	 */
	public static String functionCharToString(char function) {
		switch (function) {
			case '\u0001':
				return "Cancel";
			case '\u0002':
				return "Escape";
			case '\u0003':
				return "Audio_Minus";
			case '\u0004':
				return "Audio_Plus";
			case '\u0005':
				return "A_Audio_Minus";
			case '\u0006':
				return "A_Audio_Plus";
			case '\b':
				return "E_Audio_Minus";
			case '\t':
				return "E_Audio_Plus";
			case '\n':
				return "EA_Audio_Plus";
			case '\u000b':
				return "Speech_Minus";
			case '\f':
				return "Speech_Plus";
			case '\r':
				return "E_Speech_Minus";
			case '\u000e':
				return "E_Speech_Plus";
			case '\u000f':
				return "EA_Speech_Plus";
			case 'M':
				return "Help";
			case '\u0011':
				return "A_Help";
			case '\u0012':
				return "E_Help";
			case '\u0013':
				return "EA_Help";
			case '\u0015':
				return "Info";
			case '\u0016':
				return "A_Info";
			case '\u0017':
				return "E_Info";
			case '\u0018':
				return "EA_Info";
			case ')':
				return "Battery";
			case '\u0019':
				return "Find";
			case '\u001a':
				return "A_Find";
			case '\u001b':
				return "E_Find";
			case '\u001c':
				return "EA_Find";
			case '\u001d':
				return "Navigation";
			case '\u001e':
				return "A_Navigation";
			case '\u001f':
				return "E_Navigation";
			case ' ':
				return "EA_Navigation";
			case '!':
				return "Custom";
			case '"':
				return "A_Custom";
			case '#':
				return "E_Custom";
			case '$':
				return "EA_Custom";
			case '%':
				return "Clock";
			case '&':
				return "A_Clock";
			case '\'':
				return "E_Clock";
			case 'm':
				return "EA_Message";
			case 'K':
				return "Main";
			case 'L':
				return "Context";
			case '<':
				return "Task";
			case '>':
				return "Focus";
			case '?':
				return "A_Focus";
			case '\u00be':
				return "Right";
			case '\u00bf':
				return "Left";
			case '\u00c0':
				return "Down";
			case '\u00c1':
				return "Up";
			case '\u00c2':
				return "Select";
			case '@':
				return "A_Right";
			case 'A':
				return "A_Left";
			case 'B':
				return "A_Down";
			case 'C':
				return "A_Up";
			case 'D':
				return "A_Select";
			case 'E':
				return "E_Right";
			case 'F':
				return "E_Left";
			case 'G':
				return "E_Down";
			case 'H':
				return "E_Up";
			case 'I':
				return "E_Select";
			case 'J':
				return "EA_Select";
			case 'U':
				return "Text";
			case 'V':
				return "Home";
			case 'X':
				return "E_Home";
			case 'Z':
				return "End";
			case '\\':
				return "E_End";
			case '^':
				return "Edit";
			case '_':
				return "Delete";
			case '`':
				return "A_Delete";
			case 'a':
				return "E_Delete";
			case 'b':
				return "EA_Delete";
			case 'd':
				return "Insert";
			case 'e':
				return "Copy";
			case 'g':
				return "EA_Copy";
			case 'h':
				return "Cut";
			case 'i':
				return "Paste";
			case 'j':
				return "Mark_All";
			case 'k':
				return "Mark_Begin";
			case 'l':
				return "Mark_End";
			case 'n':
				return "Alphanumeric_Input";
			default:
				return null;
		}
	}

	/**
	 * Converts key code names that can be used in the SFunctions class
	 * to a character symbol that can be interpreted by the main entry point.
	 *
	 * @param function the key code name,
	 * @return a char symbol corresponding to the event,
	 * or a null character (\0) if the key is not defined
	 */
	public static char functionStringToChar(String function) {
		if (function.equals("Speech_Minus")) {
			return '\u000b';
		}
		else if (function.equals("Speech_Plus")) {
			return '\f';
		}
		else if (function.equals("E_Speech_Minus")) {
			return '\r';
		}
		else if (function.equals("E_Speech_Plus")) {
			return '\u000e';
		}
		else if (function.equals("Audio_Minus")) {
			return '\u0003';
		}
		else if (function.equals("Audio_Plus")) {
			return '\u0004';
		}
		else if (function.equals("E_Audio_Minus")) {
			return '\b';
		}
		else if (function.equals("E_Audio_Plus")) {
			return '\t';
		}
		else if (function.equals("EA_Audio_Plus")) {
			return '\n';
		}
		else if (function.equals("A_Audio_Minus")) {
			return '\u0005';
		}
		else if (function.equals("A_Audio_Plus")) {
			return '\u0006';
		}
		else if (function.equals("A_Help")) {
			return '\u0011';
		}
		else if (function.equals("E_Help")) {
			return '\u0012';
		}
		else if (function.equals("EA_Help")) {
			return '\u0013';
		}
		else if (function.equals("Info")) {
			return '\u0015';
		}
		else if (function.equals("A_Info")) {
			return '\u0016';
		}
		else if (function.equals("E_Info")) {
			return '\u0017';
		}
		else if (function.equals("EA_Info")) {
			return '\u0018';
		}
		else if (function.equals("Battery")) {
			return ')';
		}
		else if (function.equals("Find")) {
			return '\u0019';
		}
		else if (function.equals("A_Find")) {
			return '\u001a';
		}
		else if (function.equals("E_Find")) {
			return '\u001b';
		}
		else if (function.equals("EA_Find")) {
			return '\u001c';
		}
		else if (function.equals("Navigation")) {
			return '\u001d';
		}
		else if (function.equals("A_Navigation")) {
			return '\u001e';
		}
		else if (function.equals("E_Navigation")) {
			return '\u001f';
		}
		else if (function.equals("EA_Navigation")) {
			return ' ';
		}
		else if (function.equals("Custom")) {
			return '!';
		}
		else if (function.equals("A_Custom")) {
			return '"';
		}
		else if (function.equals("E_Custom")) {
			return '#';
		}
		else if (function.equals("EA_Custom")) {
			return '$';
		}
		else if (function.equals("Clock")) {
			return '%';
		}
		else if (function.equals("A_Clock")) {
			return '&';
		}
		else if (function.equals("E_Clock")) {
			return '\'';
		}
		else if (function.equals("EA_Message")) {
			return 'm';
		}
		else if (function.equals("Help")) {
			return 'M';
		}
		else if (function.equals("Main")) {
			return 'K';
		}
		else if (function.equals("Context")) {
			return 'L';
		}
		else if (function.equals("Task")) {
			return '<';
		}
		else if (function.equals("Focus")) {
			return '>';
		}
		else if (function.equals("A_Focus")) {
			return '?';
		}
		else if (function.equals("Cancel")) {
			return '\u0001';
		}
		else if (function.equals("Escape")) {
			return '\u0002';
		}
		else if (function.equals("Alphanumeric_Input")) {
			return 'n';
		}
		else if (function.equals("Right")) {
			return '\u00be';
		}
		else if (function.equals("Left")) {
			return '\u00bf';
		}
		else if (function.equals("Down")) {
			return '\u00c0';
		}
		else if (function.equals("Up")) {
			return '\u00c1';
		}
		else if (function.equals("Select")) {
			return '\u00c2';
		}
		else if (function.equals("A_Right")) {
			return '@';
		}
		else if (function.equals("A_Left")) {
			return 'A';
		}
		else if (function.equals("A_Down")) {
			return 'B';
		}
		else if (function.equals("A_Up")) {
			return 'C';
		}
		else if (function.equals("A_Select")) {
			return 'D';
		}
		else if (function.equals("E_Right")) {
			return 'E';
		}
		else if (function.equals("E_Left")) {
			return 'F';
		}
		else if (function.equals("E_Down")) {
			return 'G';
		}
		else if (function.equals("E_Up")) {
			return 'H';
		}
		else if (function.equals("E_Select")) {
			return 'I';
		}
		else if (function.equals("EA_Select")) {
			return 'J';
		}
		else if (function.equals("Text")) {
			return 'U';
		}
		else if (function.equals("Home")) {
			return 'V';
		}
		else if (function.equals("E_Home")) {
			return 'X';
		}
		else if (function.equals("End")) {
			return 'Z';
		}
		else if (function.equals("E_End")) {
			return '\\';
		}
		else if (function.equals("Edit")) {
			return '^';
		}
		else if (function.equals("Insert")) {
			return 'd';
		}
		else if (function.equals("Delete")) {
			return '_';
		}
		else if (function.equals("A_Delete")) {
			return '`';
		}
		else if (function.equals("E_Delete")) {
			return 'a';
		}
		else if (function.equals("EA_Delete")) {
			return 'b';
		}
		else if (function.equals("Copy")) {
			return 'e';
		}
		else if (function.equals("EA_Copy")) {
			return 'g';
		}
		else if (function.equals("Cut")) {
			return 'h';
		}
		else if (function.equals("Paste")) {
			return 'i';
		}
		else if (function.equals("Mark_All")) {
			return 'j';
		}
		else if (function.equals("Mark_Begin")) {
			return 'k';
		}
		else if (function.equals("Mark_End")) {
			return 'l';
		}
		else if (function.equals("EA_Speech_Plus")) {
			return '\u000f';
		} else {
			return '\0';
		}
	}

	/**
	 * Provides keyboard help for specific commands.
	 * This is a static method (class method),
	 * as it relies on the static command source of SCommandFilterHub.
	 *
	 * @param function the function name, as sent through SFunction
	 * @return the string description of the operation,
	 * "Command source unknown" if the command source is not recognised,
	 * or null if the key is not defined for the command set
	 */
	public static String getInteractionKeyGesture(String function) {
		String keyGesture = "Command source unknown";
		if (SCommandFilterHub.getCommandSource().equals("standard")) {
			keyGesture = getStandardKeyboardKey(function);
		}
		else if (SCommandFilterHub.getCommandSource().equals("numpad")) {
			keyGesture = getNumpadKey(function);
		}
		else if (SCommandFilterHub.getCommandSource().equals("touch")) {
			keyGesture = getTouchKeypadKey(function);
		}
		if (keyGesture != null) {
			keyGesture = keyGesture.replaceAll("^F: ", "Function ");
			keyGesture = keyGesture.replaceAll("^M: ", "Modifier ");
			keyGesture = keyGesture.replaceAll(">", " then ");
		}
		return keyGesture;
	}

	private static String getNumpadKey(String function) {
		if (function.equals("Speech_Minus"))
			return "F: Speech > Down 2";
		else if (function.equals("E_Speech_Minus"))
			return "F: Speech > Left 4";
		else if (function.equals("Speech_Plus"))
			return "F: Speech > Up 8";
		else if (function.equals("E_Speech_Plus"))
			return "F: Speech > Right 6";
		else if (function.equals("EA_Speech_Plus"))
			return "Key unused";
		else if (function.equals("Audio_Minus"))
			return "F: Audio > Down 2";
		else if (function.equals("E_Audio_Minus"))
			return "F: Audio > Left 4";
		else if (function.equals("A_Audio_Minus"))
			return "Key unused";
		else if (function.equals("Audio_Plus"))
			return "F: Audio > Up 8";
		else if (function.equals("E_Audio_Plus"))
			return "F: Audio > Right 6";
		else if (function.equals("A_Audio_Plus"))
			return "Key unused";
		else if (function.equals("EA_Audio_Plus"))
			return "Key unused";
		else if (function.equals("Info"))
			return "F: Info > Up 8";
		else if (function.equals("A_Info"))
			return "F: Info > Right 6";
		else if (function.equals("E_Info"))
			return "F: Info > Left 4";
		else if (function.equals("EA_Info"))
			return "F: Info > Down 2";
		else if (function.equals("Battery"))
			return "F: Info > Focus 3";
		else if (function.equals("Find"))
			return "F: Find > Up 8";
		else if (function.equals("A_Find"))
			return "F: Find > Right 6";
		else if (function.equals("E_Find"))
			return "F: Find > Left 4";
		else if (function.equals("EA_Find"))
			return "F: Find > Down 2";
		else if (function.equals("Navigation"))
			return "Favourites 8 long";
		else if (function.equals("A_Navigation"))
			return "Key unused";
		else if (function.equals("E_Navigation"))
			return "";
		else if (function.equals("EA_Navigation"))
			return "Key unused";
		else if (function.equals("Custom"))
			return "F: Custom > Up 8";
		else if (function.equals("A_Custom"))
			return "F: Custom > Right 6";
		else if (function.equals("E_Custom"))
			return "F: Custom > Left 4";
		else if (function.equals("EA_Custom"))
			return "F: Custom > Down 2";
		else if (function.equals("Clock"))
			return "F: Clock > Up 8";
		else if (function.equals("A_Clock"))
			return "F: Clock > Right 6";
		else if (function.equals("E_Clock"))
			return "F: Clock > Left 4";
		else if (function.equals("EA_Message"))
			return "Content 9 long";
		else if (function.equals("Main"))
			return "Menu 9";
		else if (function.equals("Context"))
			return "Key unused";
		else if (function.equals("Help"))
			return "Menu Help 1 long";
		else if (function.equals("A_Help"))
			return "Where am I? 3 long cycle";
		else if (function.equals("E_Help"))
			return "Where am I? 3 long cycle";
		else if (function.equals("EA_Help"))
			return "Where am I? 3 long cycle";
		else if (function.equals("Task"))
			return "Key unused";
		else if (function.equals("A_Task"))
			return "Key unused";
		else if (function.equals("E_Task"))
			return "Key unused";
		else if (function.equals("EA_Task"))
			return "Key unused";
		else if (function.equals("Focus"))
			return "Focus 3";
		else if (function.equals("A_Focus"))
			return "M: Shift > Focus 3";
		else if (function.equals("E_Focus"))
			return "Key unused";
		else if (function.equals("EA_Focus"))
			return "Key unused";
		else if (function.equals("Cancel"))
			return "Cancel 0";
		else if (function.equals("Escape"))
			return "Escape 0 long";
		else if (function.equals("Alphanumeric_Input"))
			return "Alphanumeric input 2 long";
		else if (function.equals("Right"))
			return "Right 6";
		else if (function.equals("A_Right"))
			return "M: Shift > Right 6";
		else if (function.equals("E_Right"))
			return "M: Control > Right 6";
		else if (function.equals("Left"))
			return "Left 4";
		else if (function.equals("A_Left"))
			return "M: Shift > Left 4";
		else if (function.equals("E_Left"))
			return "M: Control > Left 4";
		else if (function.equals("Down"))
			return "Down 2";
		else if (function.equals("E_Down"))
			return "M: Control > Down 2";
		else if (function.equals("Up"))
			return "Up 8";
		else if (function.equals("E_Up"))
			return "M: Control > Up 8";
		else if (function.equals("Select"))
			return "Select 5";
		else if (function.equals("A_Select"))
			return "Select 5 long, or, M: Shift > Select 5";
		else if (function.equals("E_Select"))
			return "M: Control > Select 5";
		else if (function.equals("EA_Select"))
			return "M: Shift + Control > Select 5";
		else if (function.equals("Text"))
			return "Key unused";
		else if (function.equals("Home"))
			return "Home 4 long";
		else if (function.equals("E_Home"))
			return "Key unused";
		else if (function.equals("End"))
			return "End 6 long";
		else if (function.equals("E_End"))
			return "Key unused";
		else if (function.equals("Edit"))
			return "Key unused";
		else if (function.equals("Insert"))
			return "Key unused";
		else if (function.equals("Delete"))
			return "Key unused";
		else if (function.equals("A_Delete"))
			return "Key unused";
		else if (function.equals("E_Delete"))
			return "Key unused";
		else if (function.equals("EA_Delete"))
			return "Key unused";
		else if (function.equals("Copy"))
			return "Key unused";
		else if (function.equals("EA_Copy"))
			return "Key unused";
		else if (function.equals("Cut"))
			return "Key unused";
		else if (function.equals("Paste"))
			return "Key unused";
		else if (function.equals("Mark_All"))
			return "Key unused";
		else if (function.equals("Mark_Begin"))
			return "Key unused";
		else if (function.equals("Mark_End"))
			return "Key unused";
		return null;
	}

	private static String getTouchKeypadKey(String function) {
		if (function.equals("Speech_Minus"))
			return "F: Speech > Down";
		else if (function.equals("E_Speech_Minus"))
			return "F: Speech > Left";
		else if (function.equals("Speech_Plus"))
			return "F: Speech > Up";
		else if (function.equals("E_Speech_Plus"))
			return "F: Speech > Right";
		else if (function.equals("EA_Speech_Plus"))
			return "Key unused";
		else if (function.equals("Audio_Minus"))
			return "F: Audio > Down";
		else if (function.equals("E_Audio_Minus"))
			return "F: Audio > Left";
		else if (function.equals("A_Audio_Minus"))
			return "Key unused";
		else if (function.equals("Audio_Plus"))
			return "F: Audio > Up";
		else if (function.equals("E_Audio_Plus"))
			return "F: Audio > Right";
		else if (function.equals("A_Audio_Plus"))
			return "Key unused";
		else if (function.equals("EA_Audio_Plus"))
			return "Key unused";
		else if (function.equals("Info"))
			return "F: Info > Up";
		else if (function.equals("A_Info"))
			return "F: Info > Right";
		else if (function.equals("E_Info"))
			return "F: Info > Left";
		else if (function.equals("EA_Info"))
			return "F: Info > Down";
		else if (function.equals("Battery"))
			return "F: Info > Focus or Battery swipe down > left > down";
		else if (function.equals("Find"))
			return "F: Find > Up";
		else if (function.equals("A_Find"))
			return "F: Find > Right";
		else if (function.equals("E_Find"))
			return "F: Find > Left";
		else if (function.equals("EA_Find"))
			return "F: Find > Down 2";
		else if (function.equals("Navigation"))
			return "Favourites swipe up > down > up";
		else if (function.equals("Cancel"))
			return "Cancel Swipe right > left";
		else if (function.equals("Escape"))
			return "Escape Swipe left > right";
		else if (function.equals("Alphanumeric_Input"))
			return "Alphanumeric input Swipe down > left > up";
		else if (function.equals("A_Navigation"))
			return "Key unused";
		else if (function.equals("E_Navigation"))
			return "";
		else if (function.equals("EA_Navigation"))
			return "Key unused";
		else if (function.equals("Custom"))
			return "F: Custom > Up";
		else if (function.equals("A_Custom"))
			return "F: Custom > Right";
		else if (function.equals("E_Custom"))
			return "F: Custom > Left";
		else if (function.equals("EA_Custom"))
			return "F: Custom > Down";
		else if (function.equals("Clock"))
			return "F: Clock > Up or Clock swipe left > down > left";
		else if (function.equals("A_Clock"))
			return "F: Clock > Right";
		else if (function.equals("E_Clock"))
			return "F: Clock > Left";
		else if (function.equals("EA_Message"))
			return "Content Swipe up > right > down";
		else if (function.equals("Main"))
			return "Menu swipe up > right";
		else if (function.equals("Context"))
			return "Key unused";
		else if (function.equals("Help"))
			return "Help Menu swipe left > down";
		else if (function.equals("A_Help"))
			return "Where am i? swipe down > right > up cycle";
		else if (function.equals("E_Help"))
			return "Where am i? swipe left > right cycle";
		else if (function.equals("EA_Help"))
			return "Where am i? swipe left > right cycle";
		else if (function.equals("Task"))
			return "Key unused";
		else if (function.equals("A_Task"))
			return "Key unused";
		else if (function.equals("E_Task"))
			return "Key unused";
		else if (function.equals("EA_Task"))
			return "Key unused";
		else if (function.equals("Focus"))
			return "Focus swipe down > right";
		else if (function.equals("A_Focus"))
			return "M: Shift > Focus";
		else if (function.equals("E_Focus"))
			return "Key unused";
		else if (function.equals("EA_Focus"))
			return "Key unused";
		else if (function.equals("Cancel"))
			return null;
		else if (function.equals("Escape"))
			return "Key unused";
		else if (function.equals("Right"))
			return "Right swipe right";
		else if (function.equals("A_Right"))
			return "M: Shift > Right";
		else if (function.equals("E_Right"))
			return "M: Control > Right";
		else if (function.equals("Left"))
			return "Left swipe left";
		else if (function.equals("A_Left"))
			return "M: Shift > Left";
		else if (function.equals("E_Left"))
			return "M: Control > Left";
		else if (function.equals("Down"))
			return "Down swipe down";
		else if (function.equals("E_Down"))
			return "M: Control > Down";
		else if (function.equals("Up"))
			return "Up swipe up";
		else if (function.equals("E_Up"))
			return "M: Control > Up";
		else if (function.equals("Select"))
			return "Select swipe up > down";
		else if (function.equals("A_Select"))
			return "M: Shift > Select";
		else if (function.equals("E_Select"))
			return "M: Control > Select";
		else if (function.equals("EA_Select"))
			return "M: Shift + Control > Select";
		else if (function.equals("Text"))
			return "Key unused";
		else if (function.equals("Home"))
			return "Home Swipe left > down > right";
		else if (function.equals("E_Home"))
			return "Key unused";
		else if (function.equals("End"))
			return "End Swipe right > down > left";
		else if (function.equals("E_End"))
			return "Key unused";
		else if (function.equals("Edit"))
			return "Key unused";
		else if (function.equals("Insert"))
			return "Key unused";
		else if (function.equals("Delete"))
			return "Key unused";
		else if (function.equals("A_Delete"))
			return "Key unused";
		else if (function.equals("E_Delete"))
			return "Key unused";
		else if (function.equals("EA_Delete"))
			return "Key unused";
		else if (function.equals("Copy"))
			return "Key unused";
		else if (function.equals("EA_Copy"))
			return "Key unused";
		else if (function.equals("Cut"))
			return "Key unused";
		else if (function.equals("Paste"))
			return "Key unused";
		else if (function.equals("Mark_All"))
			return "Key unused";
		else if (function.equals("Mark_Begin"))
			return "Key unused";
		else if (function.equals("Mark_End"))
			return "Key unused";
		return null;
	}

	private static String getStandardKeyboardKey(String function) {
		if (function.equals("Speech_Minus"))
			return "F5, or control + Page Down";
		else if (function.equals("Speech_Plus"))
			return "F6, or control + Page Up";
		else if (function.equals("Audio_Minus"))
			return "F7, or control + Down Arrow";
		else if (function.equals("Audio_Plus"))
			return "F8, or control + Up Arrow";
		else if (function.equals("Info"))
			return "F2";
		else if (function.equals("A_Info"))
			return "Shift + F2";
		else if (function.equals("E_Info"))
			return "Control + F2";
		else if (function.equals("EA_Info"))
			return "Control + Shift + F2";
		else if (function.equals("Battery"))
			return "Control + Shift + b";
		else if (function.equals("Find"))
			return "F3";
		else if (function.equals("A_Find"))
			return "Shift + F3";
		else if (function.equals("E_Find"))
			return "Control + F3 or Control + f";
		else if (function.equals("EA_Find"))
			return "Shift + Control + F3";
		else if (function.equals("Navigation"))
			return "F4";
		else if (function.equals("A_Navigation"))
			return "Shift + F4";
		else if (function.equals("E_Navigation"))
			return "Control + F4";
		else if (function.equals("EA_Navigation"))
			return "Shift + Control + F4";
		else if (function.equals("Custom"))
			return "F9";
		else if (function.equals("A_Custom"))
			return "Shift + F9";
		else if (function.equals("E_Custom"))
			return "Control + F9";
		else if (function.equals("EA_Custom"))
			return "Shift + Control + F9";
		else if (function.equals("Clock"))
			return "F12";
		else if (function.equals("A_Clock"))
			return "Shift + F12";
		else if (function.equals("E_Clock"))
			return "Control + F12";
		else if (function.equals("EA_Message"))
			return "Control + Shift + n";
		else if (function.equals("Main"))
			return "Alt";
		else if (function.equals("Context"))
			return "Application, or Shift + F10, or Shift + F4";
		else if (function.equals("Help"))
			return "F1";
		else if (function.equals("A_Help"))
			return "Shift + F1";
		else if (function.equals("E_Help"))
			return "Control + F1";
		else if (function.equals("EA_Help"))
			return "Control + Shift + F1";
		else if (function.equals("Task"))
			return "Control + Tab";
		else if (function.equals("Focus"))
			return "Tab";
		else if (function.equals("A_Focus"))
			return "Shift + Tab";
		else if (function.equals("Cancel"))
			return "Control";
		else if (function.equals("Escape"))
			return "Escape";
		else if (function.equals("Alphanumeric_Input"))
			return "Key unused";
		else if (function.equals("Right"))
			return "Right Arrow";
		else if (function.equals("Left"))
			return "Left Arrow";
		else if (function.equals("Down"))
			return "Down Arrow";
		else if (function.equals("Up"))
			return "Up Arrow";
		else if (function.equals("Select"))
			return "Enter";
		else if (function.equals("A_Audio_Minus"))
			return "Shift + F7";
		else if (function.equals("A_Audio_Plus"))
			return "Shift + F8";
		else if (function.equals("A_Right"))
			return "Shift + Right Arrow";
		else if (function.equals("A_Left"))
			return "Shift + Left Arrow";
		else if (function.equals("A_Down"))
			return "Shift + Down Arrow";
		else if (function.equals("A_Up"))
			return "Shift + Up Arrow";
		else if (function.equals("A_Select"))
			return "Shift + Enter";
		else if (function.equals("E_Speech_Minus"))
			return "Control + F5, or control + Shift + Page Down";
		else if (function.equals("E_Speech_Plus"))
			return "Control + F6, or control + Shift + Page Up";
		else if (function.equals("E_Audio_Minus"))
			return "Control + F7, or control + Shift + Down Arrow";
		else if (function.equals("E_Audio_Plus"))
			return "Control + F8, or control  + Shift + Up Arrow";
		else if (function.equals("E_Right"))
			return "Control + Right Arrow";
		else if (function.equals("E_Left"))
			return "Control + Left Arrow";
		else if (function.equals("E_Down"))
			return "Control + Down Arrow";
		else if (function.equals("E_Up"))
			return "Control + Up Arrow";
		else if (function.equals("E_Select"))
			return "Control + Enter";
		else if (function.equals("EA_Audio_Plus"))
			return "Control + Shift + F8";
		else if (function.equals("EA_Select"))
			return "Control + Shift + Enter";
		else if (function.equals("Text"))
			return "Any text key";
		else if (function.equals("Home"))
			return "Home";
		else if (function.equals("E_Home"))
			return "Control + Home";
		else if (function.equals("End"))
			return "End";
		else if (function.equals("E_End"))
			return "Control + End";
		else if (function.equals("Edit"))
			return "Key unused";
		else if (function.equals("Insert"))
			return "Insert";
		else if (function.equals("Delete"))
			return "Delete";
		else if (function.equals("A_Delete"))
			return "Shift + Delete";
		else if (function.equals("E_Delete"))
			return "Control + Delete or Control + d";
		else if (function.equals("EA_Delete"))
			return "Control + Shift + Delete or Control +Shift + d";
		else if (function.equals("Copy"))
			return "Control + c";
		else if (function.equals("EA_Copy"))
			return "Control + Shift + c";
		else if (function.equals("Cut"))
			return "Control + x";
		else if (function.equals("Paste"))
			return "Control + v";
		else if (function.equals("Mark_All"))
			return "Control + a";
		else if (function.equals("Mark_Begin"))
			return "Control + b";
		else if (function.equals("Mark_End"))
			return "Control + e";
		else if (function.equals("EA_Speech_Plus"))
			return "Control + Shift + F6";

		return null;
	}
}
