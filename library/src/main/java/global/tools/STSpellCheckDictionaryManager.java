/*
 * Runs a task screen for editing the user spell-check dictionary. It holds an edit field for a new
 * word, a list of the dictionary words sorted without regard to case, and a custom menu with End
 * task, Remove, Add and Replace items. The menu captions embed the focused list word and the edit
 * text, so they go stale; fMenuConstructed is cleared when they may have changed, and the task's
 * keyBefore rebuilds the menu when a 'K' key function arrives. Each edit rebuilds the word list
 * from the control, saves it to the user dictionary file and, for Remove and Replace, also deletes
 * the old word from the auto-complete dictionary file.
 */
package global.tools;

import core.support.TCBundleConfigException;

import dalneNix.common.SVocabularyDirFileUtilities;
import dalneNix.common.SVocabularyQuick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import log.common.CascadingLoggerInterface;

import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCEdit;
import main.sit.tasks.ui.SCList;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;
import main.utilities.QuickRegexp;

import selbeMex.hub.TCTTSHub;

public final class STSpellCheckDictionaryManager extends STask {

    private CascadingLoggerInterface log;
    private SCEdit fedWord;
    private SCList flstDictionary;
    /**
     * Orders words by comparing lowercased copies, so "apple" sorts before "Banana" even though
     * plain compareTo puts 'B' (66) before 'a' (97); words differing only in case compare as 0 and
     * keep their existing relative order under Collections.sort.
     */
    private class WordComparator implements Comparator<String> {
        @Override
        public int compare(String word1, String word2) {
            return word1.toLowerCase().compareTo(word2.toLowerCase());
        }
    }
    /**
     * True only between a constructMenu call and the next change that can alter the captions it
     * baked in.
     */
    private boolean fMenuConstructed = false;
    private String fPreviousWordText = "";  //Used to disregard useless keystrokes (like up arrow in the word entry field)
    /**
     * Checked by saveDictionaryListToFile so that a failed read, which leaves the list control
     * empty or partial, never overwrites the dictionary file.
     */
    private boolean fDictionaryLoaded = false;  //Set once the dictionary file has been read successfully

    public STSpellCheckDictionaryManager(SInterface sInterface, CascadingLoggerInterface logger) throws TCBundleConfigException {
        super(sInterface);

        // The logger is set before start() because the menu handlers and the file methods log
        // their failures through it.
        log = logger.clone(STSpellCheckDictionaryManager.class);

        start();
    }

    @Override
    protected void initialize() {
        setCaption("Alphanumeric input spell check dictionary manager");
        setContext("tSpellCheckDictionaryManager");

        // The controls are created and the list loaded before constructMenu runs, because the menu
        // captions read the edit text and the focused list item.
        fedWord = new SCEdit();
        fedWord.setCaption("New word");
        fedWord.setContext("edWord");
        fedWord.addEventListener(new SEventListenerAdapter(fedWord) {
            @Override
            public void activate(SKeyEvent sKeyEvent) {
                TCTTSHub.speakAlways("You typed: " + fedWord.getText());
            }

            @Override
            public void keyAfter(SKeyEvent keyEvent) {
                // Comparing with the last seen text means only keys that really change the word
                // mark the menu stale; an arrow key leaves the text equal and is ignored.
                String newText = fedWord.getText();
                if (!newText.equals(fPreviousWordText)) {
                    fPreviousWordText = newText;
                    fMenuConstructed = false;
                }
            }
        });
        this.addControl(fedWord);

        flstDictionary = new SCList();
        flstDictionary.setCaption("Dictionary words");
        flstDictionary.setContext("lstDictionary");
        flstDictionary.addEventListener(new SEventListenerAdapter(flstDictionary) {
            @Override
            public void activate(SKeyEvent keyEvent) {
                TCTTSHub.speakAlways("The word in focus is: " + flstDictionary.getItemCaption());
                TCTTSHub.speakSpell(flstDictionary.getItemCaption());
            }

            @Override
            public void keyAfter(SKeyEvent keyEvent) {
                //These key functions invalidate the menu captions, so it is rebuilt on next use
                if (keyEvent.function == '\u00c1' ||
                        keyEvent.function == '\u00c0' ||
                        keyEvent.function == 'V' ||
                        keyEvent.function == 'Z' ||
                        keyEvent.function == 'V' ||
                        keyEvent.function == 'U') {
                    // The listed key functions are treated as moving or changing the focused item,
                    // whose caption appears in the Remove and Replace items.
                    fMenuConstructed = false;
                }
            }
        });
        this.addControl(flstDictionary);

        loadDictionaryListFromFile();

        //Escape handler override to disable the Escape key during Task execution
        SMenuItem mniDoNothing = new SMenuItem();
        mniDoNothing.addEventListener(new SEventListenerAdapter(mniDoNothing) {
            @Override
            public void activate(SKeyEvent sKeyEvent) {
                TCTTSHub.speakAlways("The Escape action is disabled in this task.  " +
                        "To end this task, select End task from the main menu");
            }
        });
        // Escape now runs this item, which only speaks a message, so End task is the way to leave
        // the task.
        registerDefaultEscapeComponent(mniDoNothing);

        constructMenu();

        addEventListener(new SEventListenerAdapter(this) {
            @Override
            public void keyBefore(SKeyEvent keyEvent) {
                //Rebuild a stale menu when the 'K' key function arrives
                if ((keyEvent.function == 'K') && fMenuConstructed == false) {
                    // Runs before the key is handled, so that handling sees captions matching the
                    // current word and focused item.
                    constructMenu();
                }
            }
        });
    }

    private void constructMenu() {
        // A new menu list and new items are built on each call, since each caption is a snapshot
        // taken at build time.
        SMenuList mnlCustom;
        SMenuItem mniEndTask, mniRemove, mniAdd, mniReplace;

        //Formulate custom menu:
        mnlCustom = new SMenuList(this);

        mniEndTask = new SMenuItem();
        mniEndTask.setCaption("End task");
        mniEndTask.addEventListener(new SEventListenerAdapter(mniEndTask) {
            @Override
            public void activate(SKeyEvent sKeyEvent) {
                // Closes the task with a false return value; the dictionary file has already been
                // saved after each edit.
                setReturnValue(false);
                close();
            }
        });
        mnlCustom.add(mniEndTask);

        mniRemove = new SMenuItem();
        mniRemove.setCaption("Remove word in focus: " + flstDictionary.getItemCaption());
        mniRemove.addEventListener(new SEventListenerAdapter(mniRemove) {
            @Override
            public void activate(SKeyEvent sKeyEvent) {
                List<String> dictionaryList;

                // The caption is read before remove(), which deletes the focused item and leaves a
                // different item in focus.
                String word = flstDictionary.getItemCaption();
                flstDictionary.remove();
                int index = flstDictionary.getIndex();
                // Steps focus back one place unless it is already at the first entry.
                if (index > 0) {
                    flstDictionary.setIndex(--index);
                }
                TCTTSHub.speakAlways(word + " removed");
                flstDictionary.infoItem(true);
                // The remaining control items are re-read, sorted and written out in full,
                // replacing the whole file.
                dictionaryList = controlListToDictionaryList();
                saveDictionaryListToFile(dictionaryList);
                removeWordFromAutoCompleteDictionaryIfExists(word);

                fMenuConstructed = false;
            }
        });
        mnlCustom.add(mniRemove);

        mniAdd = new SMenuItem();
        mniAdd.setCaption("Add new word: " + fedWord.getText());
        mniAdd.addEventListener(new SEventListenerAdapter(mniAdd) {
            @Override
            public void activate(SKeyEvent sKeyEvent) {
                List<String> dictionaryList;

                // Leading and trailing blanks are trimmed before validation, so " cat " is added
                // as "cat".
                String word = fedWord.getText().trim();
                if (!checkWordIntegrity(word)) {
                    return;
                }

                try {
                    // If the lookup itself throws, nothing is changed and the user is told the
                    // dictionary has an error.
                    boolean isAlreadyInDictionary = SVocabularyQuick.isWordAlreadyInSpellCheckDictionary(word, log);
                    if (isAlreadyInDictionary) {
                        TCTTSHub.speakAsyncAlways("Cannot add word: " + word + ", already in dictionary");
                        fedWord.setText("");
                        return;
                    }
                }
                catch (Exception ex) {
                    log.error("Error in activate method in mniAdd class: Cannot add word to dictionary:\n" + ex);
                    TCTTSHub.speakAlways("Error detected in dictionary, cannot add word");
                    return;
                }

                // add appends at the end, so the list is read back, sorted and reloaded to restore
                // order; the reload resets focus to index 0, and find then moves focus onto the
                // new word.
                flstDictionary.add(word, null);
                dictionaryList = controlListToDictionaryList();
                dictionaryListToControlList(dictionaryList);
                fedWord.setText("");
                flstDictionary.find(word);
                flstDictionary.setInternalFocus(false);
                // Success is spoken before the save; a save failure is only logged.
                TCTTSHub.speakAlways("Word added");
                saveDictionaryListToFile(dictionaryList);

                fMenuConstructed = false;
            }
        });
        mnlCustom.add(mniAdd);

        mniReplace = new SMenuItem();
        mniReplace.setCaption("Replace " + flstDictionary.getItemCaption() + " with new word: " + fedWord.getText());
        mniReplace.addEventListener(new SEventListenerAdapter(mniReplace) {
            @Override
            public void activate(SKeyEvent sKeyEvent) {
                List<String> dictionaryList;
                String wordRemoved;

                String word = fedWord.getText().trim();
                if (!checkWordIntegrity(word)) {
                    return;
                }

                try {
                    // The new word is validated and checked before the old one is removed, so a
                    // rejected replacement leaves the focused word in place.
                    boolean isAlreadyInDictionary = SVocabularyQuick.isWordAlreadyInSpellCheckDictionary(word, log);
                    if (isAlreadyInDictionary) {
                        TCTTSHub.speakAsyncAlways("Cannot replace word: " + word + ", already in dictionary");
                        fedWord.setText("");
                        return;
                    }
                }
                catch (Exception ex) {
                    log.error("Error in activate method in mniReplace class: Cannot add word to dictionary:\n" + ex);
                    TCTTSHub.speakAlways("Error detected in dictionary, cannot replace word");
                    return;
                }

                wordRemoved = flstDictionary.getItemCaption();
                flstDictionary.remove();
                // The replaced word is also purged from the auto-complete dictionary, as with
                // Remove.
                removeWordFromAutoCompleteDictionaryIfExists(wordRemoved);

                flstDictionary.add(word, null);
                dictionaryList = controlListToDictionaryList();
                dictionaryListToControlList(dictionaryList);

                fedWord.setText("");
                flstDictionary.find(word);
                flstDictionary.setInternalFocus(false);
                TCTTSHub.speakAlways("Word replaced");
                saveDictionaryListToFile(dictionaryList);

                fMenuConstructed = false;
            }
        });
        mnlCustom.add(mniReplace);


        //Combine these objects to formulate the menu:
        SMenu menu = new SMenu(fInterface, this, SMenu.ExitType.CUSTOM);
        menu.setCustomExitMenuList(mnlCustom);
        menu.setInitialIndexOffsetFromEnd(-3);
        setMenu(menu);

        fMenuConstructed = true;
    }

    /**
     * Checks run in order and stop at the first failure, each speaking its reason: "" fails the
     * empty check, "a" the single-character check, "two words" the space check, and "don't" the
     * pattern check.
     */
    private boolean checkWordIntegrity(String word) {
        if (word.length() == 0) {
            TCTTSHub.speakAsyncAlways("No word found to add");
            return false;
        }
        if (word.length() <= 1) {
            TCTTSHub.speakAsyncAlways("Cannot add a single character");
            return false;
        }
        if (word.contains(" ")) {
            TCTTSHub.speakAsyncAlways("Only one word is allowed to ad at a time, operation aborted");
            return false;
        }
        // The pattern matches any non-word character or an underscore, so a word passes only if it
        // holds letters and digits alone.
        if (QuickRegexp.contains(word, "[\\W_]")) {
            TCTTSHub.speakAsyncAlways("Word must contain only letters and numbers, operation aborted");
            return false;
        }

        return true;
    }

    //Loads the dictionary list from file into the display list control
    private void loadDictionaryListFromFile() {
        String dictionaryFilePath;
        List<String> dictionaryList;

        // On any exception the error is logged, fDictionaryLoaded stays false and the list control
        // keeps whatever it held, so later saves are refused.
        try {
            dictionaryFilePath = SVocabularyDirFileUtilities.getSpellCheckDictionaryUserPath();
            dictionaryList = SVocabularyDirFileUtilities.fileToList(dictionaryFilePath);
            dictionaryListToControlList(dictionaryList);
            fDictionaryLoaded = true;
        }
        catch (Exception ex) {
            log.error("Error in loadDictionaryListFromFile method:\n" + ex);
        }
    }

    //Saves the specified dictionary list to the external dictionary file
    private void saveDictionaryListToFile(List<String> dictionaryList) {
        String dictionaryFilePath;

        // A refused save is both logged and spoken, since the change already shown in the list
        // will be lost.
        if (!fDictionaryLoaded) {
            log.error("Dictionary file was not read, changes not saved");
            TCTTSHub.speakAlways("Dictionary file could not be read, changes not saved");
            return;
        }

        try {
            dictionaryFilePath = SVocabularyDirFileUtilities.getSpellCheckDictionaryUserPath();
            // Write errors are only logged; the caller has usually already announced success.
            SVocabularyDirFileUtilities.listToFile(dictionaryFilePath, dictionaryList, 0);
        }
        catch (Exception ex) {
            log.error("Err in method saveDictionaryListToFile:\n" + ex);
        }
    }

    //Inserts the specified dictionary list into the display list control, and positions the cursor at the first entry
    private void dictionaryListToControlList(List<String> dictionaryList) {
        // Sorts the caller's list in place, so the list that the Add and Replace handlers save
        // afterwards is the same sorted list.
        Collections.sort(dictionaryList, new WordComparator());
        flstDictionary.clear();
        for (String word : dictionaryList) {
            flstDictionary.add(word, null);
        }
        flstDictionary.setIndex(0);
    }

    //Reads the words from the control list into a new sorted dictionary list and returns it
    private List<String> controlListToDictionaryList() {
        // Reading captions moves the control's index item by item, so the index the user had is
        // saved here and put back after the loop.
        int previousIndex = flstDictionary.getIndex(); //Restored at end of procedure

        List<String> dictionaryList = new ArrayList<>();

        for (int n = 0; n < flstDictionary.getSize(); n++) {
            flstDictionary.setIndex(n);
            dictionaryList.add(flstDictionary.getItemCaption());
        }

        flstDictionary.setIndex(previousIndex);

        Collections.sort(dictionaryList, new WordComparator());

        return dictionaryList;
    }

    //Removes all occurrances (if any) of the specified word from the auto-complete dictionary file
    private void removeWordFromAutoCompleteDictionaryIfExists(String word) {
        String dictionaryFilePath;
        List<String> dictionaryList;

        try {
            dictionaryFilePath = SVocabularyDirFileUtilities.getAutoCompleteDictionaryUserPath();
            dictionaryList = SVocabularyDirFileUtilities.fileToList(dictionaryFilePath);
            while (dictionaryList.remove(word));
            // The file is rewritten even when the word was not present.
            SVocabularyDirFileUtilities.listToFile(dictionaryFilePath, dictionaryList, 0);
        }
        catch (Exception ex) {
            log.error("Error in removeWordFromAutoCompleteDictionaryIfExists method:\n" + ex);
        }
    }
}
