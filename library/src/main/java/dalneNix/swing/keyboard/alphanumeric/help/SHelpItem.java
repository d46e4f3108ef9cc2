/*
 * Mutable holder pairing a key's spoken label, description and action name.
 */
package dalneNix.swing.keyboard.alphanumeric.help;

public class SHelpItem {

	public String actionMessage;
	public String interactionMessage;
	public String actionMethodName;

}
