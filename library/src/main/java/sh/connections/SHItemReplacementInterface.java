/*
 * Declares one replacement rule: a pattern held as text and as a regex Pattern, plus the
 * replacement text.
 */
package sh.connections;

import java.util.regex.Pattern;

public interface SHItemReplacementInterface {

	public String getPatternString();

	public Pattern getPattern();

	public String getReplacement();

}
