/*
 * Declares a callback that selects a client voice from engine, language and engine-voice rule
 * strings.
 */
package sh.connections;

public interface SHClientEngineVoiceSelectorHandlerInterface {
	
	public boolean selectClientEngineVoice(String positiveEngineRule, String positiveLanguageRule,
			 String negativeEngineVoiceRule);

}
