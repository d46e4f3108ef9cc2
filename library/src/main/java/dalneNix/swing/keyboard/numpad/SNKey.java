/*
 * Base for numpad keys: keeps a fixed name, a settable text and a logger cloned for the concrete
 * class; speech defaults to the text, and subclasses may override it.
 */
package dalneNix.swing.keyboard.numpad;

import log.common.CascadingLoggerInterface;

public abstract class SNKey {

	protected CascadingLoggerInterface log;
	private String fName;
	private String fText;	
	
	public SNKey(String name, String text, CascadingLoggerInterface logger){
		log = logger.clone(getClass());
		fName = name;
		fText = text;
	}
	
	public void setText(String text){
		fText = text;
	}
	
	public String getText(){
		return fText;
	}
	
	public String getName(){
		return fName;
	}
	
	public String getSpeechText(){
		return getText();
	}
	
}
