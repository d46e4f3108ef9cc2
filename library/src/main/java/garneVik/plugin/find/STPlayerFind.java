/*
 * Builds a modal find dialog whose controls read their start values from the shared
 * SCombinedCollectionFind singleton and write every change back to it, so the choices carry over
 * to the next dialog. Enter in the search box or the scope list, or the OK menu item, runs
 * searchCollection with the edit text, turns speech off, returns true and closes. Cancel and
 * Escape return false without searching. The scope list and the search-forwards box are only built
 * when a scope list is supplied and the find type is "single".
 */
package garneVik.plugin.find;

import java.util.List;

import main.common.SGlobalInfo;
import main.hub.STTSControlHub;
import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCCheckBox;
import main.sit.tasks.ui.SCEdit;
import main.sit.tasks.ui.SCList;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;

import media.connections.SGarneVikInterface;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;

public class STPlayerFind extends STask
{
	private Log log = LogFactory.getLog(STPlayerFind.class);
	private SCEdit feditSearchTerms;
	private SCList flstFindScope;
	private SCCheckBox fchbMatchCase;
	private SCCheckBox fchbMatchWholeWords;
	private SCCheckBox fchbSearchForwards;
	/**
	 * Shared singleton that keeps the search terms, options and scope between dialogs;
	 * initializeParameters gets the player in the constructor before any search runs.
	 */
	private SCombinedCollectionFind fCombinedCollectionFind;
	private SGarneVikInterface fGarneVik; 
	/**
	 * When null, no scope list is shown and the shared scope is cleared to null.
	 */
	private java.util.List<SFindScopeItem> fFindScopeList;
	

	public STPlayerFind(SInterface oInterface, SGarneVikInterface player, java.util.List<SFindScopeItem> findScopeList)
	{
		super(oInterface);
		fGarneVik = player;
		// The scope list and finder are assigned before start() is called.
		fFindScopeList = findScopeList;
		fCombinedCollectionFind = SCombinedCollectionFind.getInstance();
		fCombinedCollectionFind.initializeParameters(fGarneVik);
		start();
	}

	/**
	 * Passing null for the scope list gives a dialog without a scope list.
	 */
	public STPlayerFind(SInterface oInterface, SGarneVikInterface player)
	{
		this(oInterface, player, null);
	}

	@Override
	protected void initialize()
	{
		setSpeakParentInfoOnModalClose(false);
		
		// The tip is spoken only when text echo is off and the tip level is anything other than
		// "none".
		if (!STTSControlHub.getTextEchoMode() && !SGlobalInfo.getTipLevel().equals("none"))
			TCTTSHub.speak("Tip. Text echo is off");

		// Any find type other than "single" gets the plural "Find all ...s" caption.
		if (fCombinedCollectionFind.getFindType().equals("single"))
			setCaption("Find " + fCombinedCollectionFind.getItemType() + " in " + fCombinedCollectionFind.getCollectionType());
		else
			setCaption("Find all " + fCombinedCollectionFind.getItemType() + "s in " + fCombinedCollectionFind.getCollectionType());
		setContext("tPlayerFind");
		
		feditSearchTerms = new SCEdit();
		feditSearchTerms.setCaption("Search for:");
		feditSearchTerms.setContext("edit");
		String sSearchTerms = fCombinedCollectionFind .getSearchTerms();
		// Terms that are null or only whitespace leave the box empty; otherwise the earlier terms
		// are preselected, so typing replaces them.
		if (sSearchTerms != null && sSearchTerms.trim().length() > 0)
		{
			feditSearchTerms.setText(sSearchTerms);
			feditSearchTerms.selectAll();
		}
		feditSearchTerms.addEventListener(new SEventListenerAdapter(feditSearchTerms)
		{
			@Override
			public void activate(SKeyEvent keys)
			{
				// The same steps run for this control, the scope list and the OK item, and each
				// always searches with the edit box text and false as the third argument.
				fCombinedCollectionFind.searchCollection(fGarneVik, feditSearchTerms.getText(), false);
				TCTTSHub.setSpeak(false);
				setReturnValue(true);
				close();
			}
		});
		addControl(feditSearchTerms);
		
		if (fFindScopeList != null)
		{
			flstFindScope = new SCList();
			flstFindScope.setCaption("Search scope");
			flstFindScope.setContext("lstFindScope");
			flstFindScope.addEventListener(new SEventListenerAdapter(flstFindScope)
			{
				@Override
				public void activate(SKeyEvent keys)
				{
					fCombinedCollectionFind.searchCollection(fGarneVik, feditSearchTerms.getText(), false);
					TCTTSHub.setSpeak(false);
					setReturnValue(true);
					close();				
				}

				@Override
				public void keyAfter(SKeyEvent keys)
				{
					if (keys == null)
						return;
					
					// Remember the scope when the selection moves through the list
					if (keys.function == '\u00c1' || keys.function == '\u00c0')
						fCombinedCollectionFind.setUserFindItemScope((String)flstFindScope.getItemObject());
				}
				
			});
			addControl(flstFindScope);
			
			for (int i = 0; i < fFindScopeList.size(); i++)
			{
				SFindScopeItem findScopeItem = fFindScopeList.get(i);
				flstFindScope.add(findScopeItem.getCaption(), findScopeItem.getScope());
			}
			
			// Index 0 is the default when there is no saved scope.
			flstFindScope.setIndex(0);
			String userFindItemScope = fCombinedCollectionFind.getUserFindItemScope();
			if (userFindItemScope != null)
			{
				// The loop walks down from the last item and stops on the first match, leaving
				// that item selected. If nothing matches it ends at index 0. Example: three items
				// with the saved scope at index 1 gives i=2 (no match), then i=1 (match, break).
				for (int i = flstFindScope.getSize() - 1; i >= 0; i--) // should start at the end
				{
					flstFindScope.setIndex(i);
					String scope = (String)flstFindScope.getItemObject();
					if (userFindItemScope.equals(scope))
						break;
				}
			}
			// Writes the selected scope back, so a saved scope that no longer matches any item is
			// replaced by the first item's scope.
			fCombinedCollectionFind.setUserFindItemScope((String)flstFindScope.getItemObject());
		}
		else
			fCombinedCollectionFind.setUserFindItemScope(null);
		
		fchbMatchCase = new SCCheckBox();
		fchbMatchCase.setCaption("Match case");
		fchbMatchCase.setContext("chbMatchCase");
		fchbMatchCase.setChecked(fCombinedCollectionFind.getMatchCase());
		fchbMatchCase.addEventListener(new SEventListenerAdapter(fchbMatchCase)
		{
			@Override
			public void activate(SKeyEvent keys)
			{
				// The handler flips the box itself, speaks the new state and then copies it into
				// the shared finder.
				if (fchbMatchCase.getChecked())
				{
					fchbMatchCase.setChecked(false);
					TCTTSHub.speakAlways("unchecked");
				}
				else
				{
					fchbMatchCase.setChecked(true);
					TCTTSHub.speakAlways("checked");
				}
				fCombinedCollectionFind.setMatchCase(fchbMatchCase.getChecked());
			}
		});
		addControl(fchbMatchCase);
		
		fchbMatchWholeWords = new SCCheckBox();
		fchbMatchWholeWords.setCaption("Match whole words");
		fchbMatchWholeWords.setContext("chbMatchWholeWords");
		fchbMatchWholeWords.setChecked(fCombinedCollectionFind.getMatchWholeWords());
		fchbMatchWholeWords.addEventListener(new SEventListenerAdapter(fchbMatchWholeWords)
		{
			@Override
			public void activate(SKeyEvent keys)
			{
				if (fchbMatchWholeWords.getChecked())
				{
					fchbMatchWholeWords.setChecked(false);
					TCTTSHub.speakAlways("unchecked");
				}
				else
				{ 
					fchbMatchWholeWords.setChecked(true);
					TCTTSHub.speakAlways("checked");
				}
				fCombinedCollectionFind.setMatchWholeWords(fchbMatchWholeWords.getChecked());
			}
		});
		addControl(fchbMatchWholeWords);

		// Searching forwards only applies to single finds, so this box is left out for find-all.
		if (fCombinedCollectionFind.getFindType().equals("single"))
		{
			fchbSearchForwards = new SCCheckBox();
			fchbSearchForwards.setCaption("Search forwards");
			fchbSearchForwards.setContext("chbSearchForwards");
			fchbSearchForwards.setChecked(fCombinedCollectionFind.getSearchForward());
			fchbSearchForwards.addEventListener(new SEventListenerAdapter(fchbSearchForwards)
			{
				@Override
				public void activate(SKeyEvent keys)
				{
					if (fchbSearchForwards.getChecked())
					{
						fchbSearchForwards.setChecked(false);
						TCTTSHub.speakAlways("unchecked");
					}
					else
					{ 
						fchbSearchForwards.setChecked(true);
						TCTTSHub.speakAlways("checked");
					}
					fCombinedCollectionFind.setSearchForward(fchbSearchForwards.getChecked());
				}
			});
			addControl(fchbSearchForwards);
		}
		
		SMenuList mnlCustom = new SMenuList(this);
		
		SMenuItem mniFind = new SMenuItem();
		mniFind.setCaption("OK - find " + fCombinedCollectionFind .getItemType() + " in " + fCombinedCollectionFind.getCollectionType() + " - end task, return to player");
		mniFind.addEventListener(new SEventListenerAdapter(mniFind)
		{
			@Override
			public void activate(SKeyEvent keys)
			{
				fCombinedCollectionFind.searchCollection(fGarneVik, feditSearchTerms.getText(), false);
				TCTTSHub.setSpeak(false);
				setReturnValue(true);
				close();
			}
		});
		mnlCustom.add(mniFind);
		
		SMenuItem mniCancel = new SMenuItem();
		mniCancel.setCaption("Cancel - end task");
		mniCancel.addEventListener(new SEventListenerAdapter(mniCancel)
		{
			@Override
			public void activate(SKeyEvent keys)
			{
				// Returns false without touching the shared search terms.
				setReturnValue(false);
				close();
			}
		});
		mnlCustom.add(mniCancel);
		
		SMenu sMenu = new SMenu(fInterface, this, SMenu.ExitType.CUSTOM);
		sMenu.setCustomExitMenuList(mnlCustom);
		sMenu.setInitialIndexOffsetFromEnd(-1);
		setMenu(sMenu);
		
		// Escape acts like the Cancel item and returns false.
		registerDefaultEscapeComponent(mniCancel);
	}
}
