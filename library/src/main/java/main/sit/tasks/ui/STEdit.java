/*
 * Builds a task for editing text: an edit control seeded with optional initial text and two menu
 * items. OK copies the edit control's text into the caller's Selection and returns true; Cancel
 * returns false and leaves the Selection untouched, so the caller should read the Selection only
 * after a true return.
 */
package main.sit.tasks.ui;

import log.common.BasicLogger;

import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SInterface;
import main.support.SMessageListenerInterface;

public final class STEdit extends STask {
	private SCEdit fedcText;
	private String fCaption;
	private String fEditCaption;
	private String fInitialText;
	private String fOKPrefixCaption;
	private Selection fSelection;
	private SMessageListenerInterface fMessage;
	
	public STEdit(SInterface sInterface, String caption, String editCaption, String initialText, String okPrefixCaption, Selection selection, SMessageListenerInterface message) {
		super(sInterface);
		
		// initialize builds its caption, edit control and OK label from these fields.
		fCaption = caption;
		fEditCaption = editCaption;
		fInitialText = initialText;
		fOKPrefixCaption = okPrefixCaption;
		fSelection = selection;
		fMessage = message;
		
		start();
	}
	
	protected void initialize() {		
		setSpeakCloseMessage(false);
		
		setCaption(fCaption);
		setContext("tEdit");
		
		fedcText = new SCEdit();
		fedcText.setCaption(fEditCaption);
		fedcText.setContext("edcText");
		
		// A null initial text leaves the edit control with its own default content.
		if(fInitialText != null) {		
			fedcText.setText(fInitialText);
		}
		
		addControl(fedcText);
		
		SMenuList mnlCustom = new SMenuList(this);
		
		SMenuItem mniOK = new SMenuItem();
		// For example, a prefix of "Save" gives the caption "Save - end task".
		mniOK.setCaption(fOKPrefixCaption + " - end task");
		mniOK.addEventListener(new SEventListenerAdapter(mniOK) {
			public void activate(SKeyEvent sKeyEvent) {
				// Store the edited text and close input task
				
				fSelection.setText(fedcText.getText());
				
				setReturnValue(true);
				close();
			}
		});
		mnlCustom.add(mniOK);
		
		SMenuItem mniCancel = new SMenuItem();
		mniCancel.setCaption("Cancel - end task");
		mniCancel.addEventListener(new SEventListenerAdapter(mniCancel) {
			public void activate(SKeyEvent sKeyEvent) {
				// Close input task, signals cancel operation by user
				
				setReturnValue(false);
				
				close();
			}
		});
		mnlCustom.add(mniCancel);
		
		SMenu menu = new SMenu(fInterface, this, SMenu.ExitType.CUSTOM);
		menu.setCustomExitMenuList(mnlCustom);
		menu.setInitialIndexOffsetFromEnd(-1);
		setMenu(menu);
		
		registerDefaultEscapeComponent(mniCancel);
		registerDefaultActivateComponent(mniOK);
	}
	
	/**
	 * Sends the error, prefixed with the full class name, to the message listener when one was
	 * given, and otherwise prints it through BasicLogger.
	 */
	private void logError(String message) {
		if(fMessage != null) {
			fMessage.message("Error from " + getClass().getName() + ":\n" + message);
		} else {
		 	BasicLogger.errorPrintln(message);
		}
	}
	
	/**
	 * Mutable holder that the caller passes in and reads back afterwards; this task writes to it
	 * only from the OK item.
	 */
	public static class Selection {
		private String fText;
	
		public void setText(String text) {
			fText = text;
		}
		
		public String getText() {
			return fText;
		}
	}
}
