/*
 * Builds a spoken settings task for alphanumeric input, character tables and Braille options,
 * stored in the bundle config named "tc-bst-cmd-dalneNix". For each option, initialize creates a
 * control and attaches a listener. It then loads the stored value into the control and copies the
 * control's loaded state into a matching field. The OK item compares every control with its field
 * and writes only the values that differ. The alphanumeric flag goes to the TC store and all other
 * options go to the regular store. Each store is saved only if it changed, and then the framework
 * is shut down. Cancel closes without writing anything, so the snapshot fields must stay untouched
 * until OK runs.
 */
package global.settings;

import core.common.TCConfigProduct;
import core.support.TCBundleConfig;
import core.support.TCBundleConfigException;

import global.bundle.SGlobalService;

import dalneNix.common.SDalneNixConstants;

import log.common.CascadingLoggerInterface;

import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCCheckBox;
import main.sit.tasks.ui.SCList;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;

import selbeMex.hub.TCTTSHub;

/**
 * Settings task whose controls, listeners and menu are all built inside initialize. The suppressed
 * warning is the compiler's note about a serializable class with no serialVersionUID.
 */
@SuppressWarnings("serial")
public final class STAlphanumericInputSettings extends STask
{   // Fields
    /**
     * Per-class logger derived from the one passed to the constructor. Used only to report read
     * and save failures.
     */
    private CascadingLoggerInterface log;
    /**
     * Single config object that serves both stores. setProperty and save handle the regular store,
     * while setTCProperty and saveTC handle the TC store used for the alphanumeric flag.
     */
    private TCBundleConfig fBundleConfigDalneNix;
    // Alphanumeric input enabled
    private SCCheckBox fchbAlphanumericInputEnabled;
    /**
     * Checked state as loaded, kept so OK can tell whether the user changed it. Every boolean
     * field below plays the same role for its own checkbox.
     */
    private boolean fAlphanumericInputEnabled = false;
    // Table letter enabled
    private SCCheckBox fchbTableLetterEnabled;
    /**
     * Unlike the opt-in flags, this one loads as true when the property is missing.
     */
    private boolean fTableLetterEnabled = false;
    // Table number enabled
    private SCCheckBox fchbTableNumberEnabled;
    private boolean fTableNumberEnabled = false;
    // Table punctuation enabled
    private SCCheckBox fchbTablePunctuationEnabled;
    private boolean fTablePunctuationEnabled = false;
    // Table symbol enabled
    private SCCheckBox fchbTableSymbolEnabled;
    private boolean fTableSymbolEnabled = false;
    // Word entry on start (for the keyboard)
    private SCCheckBox fchbWordEntryOnStart;
    private boolean fWordEntryOnStart = false;
    // Braille enabled
    private SCList flstBraileEnabled;
    /**
     * Starts as the disabled code and is replaced only by a non-null stored code. It is both the
     * value used to pick the list entry and the baseline that OK and Cancel compare against.
     */
    private String fBrailleEnabledCode = SDalneNixConstants.PROP_CKB_VAL_BRAILLE_DISABLED;
    // Braille swap Select and Down keys
    private SCCheckBox fchbBrailleSwapKeysEnabled;
    /**
     * Loaded state of the swap-keys checkbox. It is opt-in, so a missing property leaves it false.
     */
    private boolean fBrailleSwapKeysEnabled = false;
    // Table Braille contraction word enabled
    private SCCheckBox fchbTableBrailleContractionWordEnabled;
    /**
     * Opt-in like the swap flag: only a stored "true" (any case) makes it true.
     */
    private boolean fTableBrailleContractionWordEnabled = false;
    // Table Braille contraction fragment enabled
    private SCCheckBox fchbTableBrailleContractionFragmentEnabled;
    private boolean fTableBrailleContractionFragmentEnabled = false;
    
    // Constructors
    public STAlphanumericInputSettings(SInterface sInterface, CascadingLoggerInterface logger) throws TCBundleConfigException
    {   super(sInterface);
        // Both the logger and the config are assigned before start(), because initialize reads
        // both of them.
        log = logger.clone(STAlphanumericInputSettings.class);
        // Opening the config can throw TCBundleConfigException, which the constructor passes on to
        // its caller.
        fBundleConfigDalneNix = new TCBundleConfig("tc-bst-cmd-dalneNix");
        start();
    }

    // Methods
    @Override
    protected void initialize()
    {   setInformation("Tip: 'Alphanumeric input' enables typing " +
            "with TouchScreen devices that do not contain " +
            "a Standard keyboard. " +
            "The use of 'Alphanumeric input' with a TouchPad " +
            "and a Numerical keypad " +
            "is also supported."
        );
        // The caption and context strings identify this task. The "t" and "chb" context prefixes
        // match the naming of the controls below.
        setCaption("Alphanumeric input settings");
        setContext("tAlphanumericInputSettings");
        
        // Alphanumeric input enabled checkbox
        fchbAlphanumericInputEnabled = new SCCheckBox();
        fchbAlphanumericInputEnabled.setCaption("Alphanumeric input enabled");
        fchbAlphanumericInputEnabled.setContext("chbAlphanumericInputEnabled");
        // Each activation flips the box and speaks its new state, so a user can toggle by ear. The
        // same pattern is repeated for every checkbox below.
        fchbAlphanumericInputEnabled.addEventListener(new SEventListenerAdapter(fchbAlphanumericInputEnabled)
        {   @Override
            public void activate(SKeyEvent sKeyEvent)
            {   if (fchbAlphanumericInputEnabled.getChecked())
                {   fchbAlphanumericInputEnabled.setChecked(false);
                    TCTTSHub.speakAlways("unchecked");
                }
                else
                {   fchbAlphanumericInputEnabled.setChecked(true);
                    TCTTSHub.speakAlways("checked");
                }
            }
        });
        addControl(fchbAlphanumericInputEnabled);
        // Opt-in setting: only a stored value equal to "true", ignoring case, checks the box.
        // Null, empty or any other text leaves it unchecked. For example, "True" lowercases to
        // "true" and checks it.
        String alphanumericInputEnabled = fBundleConfigDalneNix.getProperty(
            SDalneNixConstants.PROP_CKB_KEY_ALPHANUMERIC_INPUT_ENABLED
        );
        if ((alphanumericInputEnabled != null) && (alphanumericInputEnabled.toLowerCase().equals("true")))
        {   fchbAlphanumericInputEnabled.setChecked(true);
        }
        else
        {   fchbAlphanumericInputEnabled.setChecked(false);
        }
        // The field is copied from the control rather than the string, so it holds exactly the
        // value OK will later compare against.
        fAlphanumericInputEnabled = fchbAlphanumericInputEnabled.getChecked();
        
        // Table letter enabled checkbox (enabled when not configured)
        fchbTableLetterEnabled = new SCCheckBox();
        fchbTableLetterEnabled.setCaption("Letters enabled");
        fchbTableLetterEnabled.setContext("chbTableLetterEnabled");
        fchbTableLetterEnabled.addEventListener(new SEventListenerAdapter(fchbTableLetterEnabled)
        {   @Override
            public void activate(SKeyEvent sKeyEvent)
            {   if (fchbTableLetterEnabled.getChecked())
                {   fchbTableLetterEnabled.setChecked(false);
                    TCTTSHub.speakAlways("unchecked");
                }
                else
                {   fchbTableLetterEnabled.setChecked(true);
                    TCTTSHub.speakAlways("checked");
                }
            }
        });
        addControl(fchbTableLetterEnabled);
        String tableLetterEnabled = fBundleConfigDalneNix.getProperty(
            SDalneNixConstants.PROP_CKB_KEY_TABLE_LETTER_ENABLED
        );
        // Inverted default compared with the alphanumeric flag: the box is unchecked only when the
        // property exists and is not "true". A missing property (null) gives checked, "false"
        // gives unchecked, and "TRUE" gives checked.
        if ((tableLetterEnabled != null) && (tableLetterEnabled.toLowerCase().equals("true") == false))
        {   fchbTableLetterEnabled.setChecked(false);
        }
        else
        {   fchbTableLetterEnabled.setChecked(true);
        }
        // Snapshot for the letters table. Because of the inverted default, a missing property
        // yields true here.
        fTableLetterEnabled = fchbTableLetterEnabled.getChecked();
        
        // Table number enabled checkbox (enabled when not configured)
        fchbTableNumberEnabled = new SCCheckBox();
        fchbTableNumberEnabled.setCaption("Numbers enabled");
        fchbTableNumberEnabled.setContext("chbTableNumberEnabled");
        fchbTableNumberEnabled.addEventListener(new SEventListenerAdapter(fchbTableNumberEnabled)
        {   @Override
            public void activate(SKeyEvent sKeyEvent)
            {   if (fchbTableNumberEnabled.getChecked())
                {   fchbTableNumberEnabled.setChecked(false);
                    TCTTSHub.speakAlways("unchecked");
                }
                else
                {   fchbTableNumberEnabled.setChecked(true);
                    TCTTSHub.speakAlways("checked");
                }
            }
        });
        addControl(fchbTableNumberEnabled);
        String tableNumberEnabled = fBundleConfigDalneNix.getProperty(
            SDalneNixConstants.PROP_CKB_KEY_TABLE_NUMBER_ENABLED
        );
        // Same default-on rule as letters: only an explicit non-"true" value turns numbers off.
        if ((tableNumberEnabled != null) && (tableNumberEnabled.toLowerCase().equals("true") == false))
        {   fchbTableNumberEnabled.setChecked(false);
        }
        else
        {   fchbTableNumberEnabled.setChecked(true);
        }
        // Snapshot for the numbers table, compared by OK before writing.
        fTableNumberEnabled = fchbTableNumberEnabled.getChecked();
        
        // Table punctuation enabled checkbox (enabled when not configured)
        fchbTablePunctuationEnabled = new SCCheckBox();
        fchbTablePunctuationEnabled.setCaption("Punctuation enabled");
        fchbTablePunctuationEnabled.setContext("chbTablePunctuationEnabled");
        fchbTablePunctuationEnabled.addEventListener(new SEventListenerAdapter(fchbTablePunctuationEnabled)
        {   @Override
            public void activate(SKeyEvent sKeyEvent)
            {   if (fchbTablePunctuationEnabled.getChecked())
                {   fchbTablePunctuationEnabled.setChecked(false);
                    TCTTSHub.speakAlways("unchecked");
                }
                else
                {   fchbTablePunctuationEnabled.setChecked(true);
                    TCTTSHub.speakAlways("checked");
                }
            }
        });
        addControl(fchbTablePunctuationEnabled);
        String tablePunctuationEnabled = fBundleConfigDalneNix.getProperty(
            SDalneNixConstants.PROP_CKB_KEY_TABLE_PUNCTUATION_ENABLED
        );
        // Default-on rule again: a stored "no" unchecks the box, and no stored value checks it.
        if ((tablePunctuationEnabled != null) && (tablePunctuationEnabled.toLowerCase().equals("true") == false))
        {   fchbTablePunctuationEnabled.setChecked(false);
        }
        else
        {   fchbTablePunctuationEnabled.setChecked(true);
        }
        // Snapshot for the punctuation table.
        fTablePunctuationEnabled = fchbTablePunctuationEnabled.getChecked();
        
        // Table symbol enabled checkbox (enabled when not configured)
        fchbTableSymbolEnabled = new SCCheckBox();
        fchbTableSymbolEnabled.setCaption("Symbols enabled");
        fchbTableSymbolEnabled.setContext("chbTableSymbolEnabled");
        fchbTableSymbolEnabled.addEventListener(new SEventListenerAdapter(fchbTableSymbolEnabled)
        {   @Override
            public void activate(SKeyEvent sKeyEvent)
            {   if (fchbTableSymbolEnabled.getChecked())
                {   fchbTableSymbolEnabled.setChecked(false);
                    TCTTSHub.speakAlways("unchecked");
                }
                else
                {   fchbTableSymbolEnabled.setChecked(true);
                    TCTTSHub.speakAlways("checked");
                }
            }
        });
        addControl(fchbTableSymbolEnabled);
        String tableSymbolEnabled = fBundleConfigDalneNix.getProperty(
            SDalneNixConstants.PROP_CKB_KEY_TABLE_SYMBOL_ENABLED
        );
        // Default-on rule for symbols, matching the other three tables.
        if ((tableSymbolEnabled != null) && (tableSymbolEnabled.toLowerCase().equals("true") == false))
        {   fchbTableSymbolEnabled.setChecked(false);
        }
        else
        {   fchbTableSymbolEnabled.setChecked(true);
        }
        // Snapshot for the symbols table. It is the last of the four default-on flags.
        fTableSymbolEnabled = fchbTableSymbolEnabled.getChecked();
        
        // Word entry on start (for the keyboard) checkbox        
        fchbWordEntryOnStart = new SCCheckBox();
        fchbWordEntryOnStart.setCaption("Word entry on start");
        fchbWordEntryOnStart.setContext("chbWordEntryOnStart");
        fchbWordEntryOnStart.addEventListener(new SEventListenerAdapter(fchbWordEntryOnStart)
        {   @Override
            public void activate(SKeyEvent sKeyEvent)
            {   if (fchbWordEntryOnStart.getChecked())
                {   fchbWordEntryOnStart.setChecked(false);
                    TCTTSHub.speakAlways("unchecked");
                }
                else
                {   fchbWordEntryOnStart.setChecked(true);
                    TCTTSHub.speakAlways("checked");
                }
            }
        });
        addControl(fchbWordEntryOnStart);
        String wordEntryOnStart = fBundleConfigDalneNix.getProperty(
            SDalneNixConstants.PROP_CKB_KEY_WORD_ENTRY_ON_START
        );
        // Back to the opt-in rule: only a stored "true" (any case) checks word entry.
        if ((wordEntryOnStart != null) && (wordEntryOnStart.toLowerCase().equals("true")))
        {   fchbWordEntryOnStart.setChecked(true);
        }
        else
        {   fchbWordEntryOnStart.setChecked(false);
        }
        fWordEntryOnStart = fchbWordEntryOnStart.getChecked();
        
        // Braille enabled list
        flstBraileEnabled = new SCList();
        flstBraileEnabled.setCaption("Braille enabled");
        flstBraileEnabled.setContext("lstBrailleEnabled");
        // Activating the list only speaks instructions. Changing the selection does nothing until
        // OK reads the selected item.
        flstBraileEnabled.addEventListener(new SEventListenerAdapter(flstBraileEnabled)
        {   @Override
            public void activate(SKeyEvent keyEvent)
            {   TCTTSHub.speakAlways("Select OK from the main menu to apply your selection, select Cancel to cancel operation");
            }
        });
        addControl(flstBraileEnabled);
        
        // Each entry pairs a spoken caption with a code stored as its item object. The loader and
        // both menu handlers cast that object to String and compare codes, not captions.
        flstBraileEnabled.add("Disabled",
            SDalneNixConstants.PROP_CKB_VAL_BRAILLE_DISABLED
        );
        flstBraileEnabled.add("Grade 1",
            SDalneNixConstants.PROP_CKB_VAL_BRAILLE_GRADE_1
        );
        flstBraileEnabled.add("Grade 2",
            SDalneNixConstants.PROP_CKB_VAL_BRAILLE_GRADE_2
        );
        // A failing read is logged and leaves fBrailleEnabledCode at the disabled default, so the
        // task still opens.
        try
        {   String brailleEnabledCode = fBundleConfigDalneNix.getProperty(
                SDalneNixConstants.PROP_CKB_KEY_BRAILLE_ENABLED_CODE
            );
            // Null means no stored code, which keeps the disabled default.
            if (brailleEnabledCode != null)
            {   fBrailleEnabledCode = brailleEnabledCode;
            }
        }
        catch (Exception ex)
        {   log.error("Error in initialize method:\n" + ex);
        }
        // Select the list entry matching the configured code
        int index = 0;
        // The list exposes the current item only through the selected index, so the scan moves the
        // selection entry by entry. For example, if the stored code equals the grade 2 constant,
        // the match is found at n = 2.
        for (int n = 0; n < flstBraileEnabled.getSize(); n++)
        {   flstBraileEnabled.setIndex(n);
            String brailleEnabledCode = (String) flstBraileEnabled.getItemObject();
            if (brailleEnabledCode.equals(fBrailleEnabledCode))
            {   index = n;
                // Stops at the first matching entry, so a duplicate code would select the earlier
                // entry.
                break;
            }
        }
        // Restores the selection after the scan. With no match, index stays 0, which selects the
        // "Disabled" entry even though fBrailleEnabledCode keeps the unmatched stored code.
        flstBraileEnabled.setIndex(index);
        
        // Braille swap Select and Down keys checkbox        
        fchbBrailleSwapKeysEnabled = new SCCheckBox();
        fchbBrailleSwapKeysEnabled.setCaption("Braille swap Select with Down keys enabled (only applies to the Numerical keypad");
        fchbBrailleSwapKeysEnabled.setContext("chbBrailleSwapKeysEnabled");
        fchbBrailleSwapKeysEnabled.addEventListener(new SEventListenerAdapter(fchbBrailleSwapKeysEnabled)
        {   @Override
            public void activate(SKeyEvent sKeyEvent)
            {   if (fchbBrailleSwapKeysEnabled.getChecked())
                {   fchbBrailleSwapKeysEnabled.setChecked(false);
                    TCTTSHub.speakAlways("unchecked");
                }
                else
                {   fchbBrailleSwapKeysEnabled.setChecked(true);
                    TCTTSHub.speakAlways("checked");
                }
            }
        });
        addControl(fchbBrailleSwapKeysEnabled);
        String brailleSwapKeysEnabled = fBundleConfigDalneNix.getProperty(
            SDalneNixConstants.PROP_CKB_KEY_BRAILLE_SWAP_KEYS_ENABLED
        );
        // Opt-in rule: swap keys are on only when the stored value lowercases to "true".
        if ((brailleSwapKeysEnabled != null) && (brailleSwapKeysEnabled.toLowerCase().equals("true")))
        {   fchbBrailleSwapKeysEnabled.setChecked(true);
        }
        else
        {   fchbBrailleSwapKeysEnabled.setChecked(false);
        }
        // Snapshot for swap keys, compared by OK before writing.
        fBrailleSwapKeysEnabled = fchbBrailleSwapKeysEnabled.getChecked();
        
        // Table Braille contraction word enabled checkbox
        fchbTableBrailleContractionWordEnabled = new SCCheckBox();
        fchbTableBrailleContractionWordEnabled.setCaption("Braille contraction words enabled");
        fchbTableBrailleContractionWordEnabled.setContext("chbTableBrailleContractionWordEnabled");
        fchbTableBrailleContractionWordEnabled.addEventListener(new SEventListenerAdapter(fchbTableBrailleContractionWordEnabled)
        {   @Override
            public void activate(SKeyEvent sKeyEvent)
            {   if (fchbTableBrailleContractionWordEnabled.getChecked())
                {   fchbTableBrailleContractionWordEnabled.setChecked(false);
                    TCTTSHub.speakAlways("unchecked");
                }
                else
                {   fchbTableBrailleContractionWordEnabled.setChecked(true);
                    TCTTSHub.speakAlways("checked");
                }
            }
        });
        addControl(fchbTableBrailleContractionWordEnabled);
        String tableBrailleContractionWordEnabled = fBundleConfigDalneNix.getProperty(
            SDalneNixConstants.PROP_CKB_KEY_TABLE_BRAILLE_CONTRACTION_WORD_ENABLED
        );
        // Opt-in rule for contraction words. Both conditions must hold, and the null check comes
        // first so toLowerCase is never called on null.
        if ((tableBrailleContractionWordEnabled != null) &&
            (tableBrailleContractionWordEnabled.toLowerCase().equals("true")))
        {   fchbTableBrailleContractionWordEnabled.setChecked(true);
        }
        else
        {   fchbTableBrailleContractionWordEnabled.setChecked(false);
        }
        fTableBrailleContractionWordEnabled = fchbTableBrailleContractionWordEnabled.getChecked();
        
        // Table Braille contraction fragment enabled checkbox
        fchbTableBrailleContractionFragmentEnabled = new SCCheckBox();
        fchbTableBrailleContractionFragmentEnabled.setCaption("Braille contraction fragments enabled");
        fchbTableBrailleContractionFragmentEnabled.setContext("chbTableBrailleContractionFragmentEnabled");
        fchbTableBrailleContractionFragmentEnabled.addEventListener(new SEventListenerAdapter(fchbTableBrailleContractionFragmentEnabled)
        {   @Override
            public void activate(SKeyEvent sKeyEvent)
            {   if (fchbTableBrailleContractionFragmentEnabled.getChecked())
                {   fchbTableBrailleContractionFragmentEnabled.setChecked(false);
                    TCTTSHub.speakAlways("unchecked");
                }
                else
                {   fchbTableBrailleContractionFragmentEnabled.setChecked(true);
                    TCTTSHub.speakAlways("checked");
                }
            }
        });
        addControl(fchbTableBrailleContractionFragmentEnabled);
        String tableBrailleContractionFragmentEnabled = fBundleConfigDalneNix.getProperty(
            SDalneNixConstants.PROP_CKB_KEY_TABLE_BRAILLE_CONTRACTION_FRAGMENT_ENABLED
        );
        // Same opt-in rule for contraction fragments.
        if ((tableBrailleContractionFragmentEnabled != null) &&
            (tableBrailleContractionFragmentEnabled.toLowerCase().equals("true")))
        {   fchbTableBrailleContractionFragmentEnabled.setChecked(true);
        }
        else
        {   fchbTableBrailleContractionFragmentEnabled.setChecked(false);
        }
        // Last snapshot. Every control's field is now set, which OK relies on when computing
        // differences.
        fTableBrailleContractionFragmentEnabled = fchbTableBrailleContractionFragmentEnabled.getChecked();
        
        // OK, save and exit menu list
        SMenuList mnlCustom = new SMenuList(this);
        SMenuItem mniOK = new SMenuItem();
        mniOK.setCaption("O K, save settings - end task");
        // Saves only what changed. If nothing changed, it just closes the task. Otherwise it saves
        // the affected stores, announces the change and shuts down the framework.
        mniOK.addEventListener(new SEventListenerAdapter(mniOK)
        {   @Override
            public void activate(SKeyEvent sKeyEvent)
            {   try
                {   boolean tcSettingsChanged = false, settingsChanged = false;
                    // Alphanumeric input enabled state
                    boolean alphanumericInputEnabled = fchbAlphanumericInputEnabled.getChecked();
                    // The alphanumeric flag is written only to the TC store, so it alone sets
                    // tcSettingsChanged.
                    if (fAlphanumericInputEnabled != alphanumericInputEnabled)
                    {   fBundleConfigDalneNix.setTCProperty(
                            SDalneNixConstants.PROP_CKB_KEY_ALPHANUMERIC_INPUT_ENABLED,
                            alphanumericInputEnabled ? "true" : "false"
                        );
                        tcSettingsChanged = true;
                    }
                    // Table letter enabled state
                    boolean tableLetterEnabled = fchbTableLetterEnabled.getChecked();
                    // With alphanumeric input on and Braille disabled, letters are forced on
                    // regardless of the checkbox. For example, if the box is unchecked but the
                    // snapshot is true, the forced true matches the snapshot and nothing is
                    // written. If the snapshot was false, "true" is written instead.
                    if (alphanumericInputEnabled)
                    {   String brailleEnabled = (String) flstBraileEnabled.getItemObject();
                        if (brailleEnabled.equals(
                            SDalneNixConstants.PROP_CKB_VAL_BRAILLE_DISABLED))
                        {   tableLetterEnabled = true;
                        }
                    }
                    // Compares against the snapshot, not the raw property, so a missing property
                    // (loaded as true) is written only when the value ends up false.
                    if (fTableLetterEnabled != tableLetterEnabled)
                    {   fBundleConfigDalneNix.setProperty(
                            SDalneNixConstants.PROP_CKB_KEY_TABLE_LETTER_ENABLED,
                            tableLetterEnabled ? "true" : "false"
                        );
                        settingsChanged = true;
                    }
                    // Table number enabled state
                    boolean tableNumberEnabled = fchbTableNumberEnabled.getChecked();
                    // Numbers, punctuation, symbols and the remaining flags follow the same rule:
                    // write to the regular store and mark settingsChanged only on a difference.
                    if (fTableNumberEnabled != tableNumberEnabled)
                    {   fBundleConfigDalneNix.setProperty(
                            SDalneNixConstants.PROP_CKB_KEY_TABLE_NUMBER_ENABLED,
                            tableNumberEnabled ? "true" : "false"
                        );
                        settingsChanged = true;
                    }
                    // Table punctuation enabled state
                    boolean tablePunctuationEnabled = fchbTablePunctuationEnabled.getChecked();
                    if (fTablePunctuationEnabled != tablePunctuationEnabled)
                    {   fBundleConfigDalneNix.setProperty(
                            SDalneNixConstants.PROP_CKB_KEY_TABLE_PUNCTUATION_ENABLED,
                            tablePunctuationEnabled ? "true" : "false"
                        );
                        settingsChanged = true;
                    }
                    // Table symbol enabled state
                    boolean tableSymbolEnabled = fchbTableSymbolEnabled.getChecked();
                    if (fTableSymbolEnabled != tableSymbolEnabled)
                    {   fBundleConfigDalneNix.setProperty(
                            SDalneNixConstants.PROP_CKB_KEY_TABLE_SYMBOL_ENABLED,
                            tableSymbolEnabled ? "true" : "false"
                        );
                        settingsChanged = true;
                    }
                    // Word entry on start (for the keyboard) state
                    boolean wordEntryOnStart = fchbWordEntryOnStart.getChecked();
                    if (fWordEntryOnStart != wordEntryOnStart)
                    {   fBundleConfigDalneNix.setProperty(
                            SDalneNixConstants.PROP_CKB_KEY_WORD_ENTRY_ON_START,
                            wordEntryOnStart ? "true" : "false"
                        );
                        settingsChanged = true;
                    }
                    // Braille enabled code
                    if (((String) flstBraileEnabled.getItemObject()).equals(fBrailleEnabledCode) == false)
                    {   fBundleConfigDalneNix.setProperty(
                            SDalneNixConstants.PROP_CKB_KEY_BRAILLE_ENABLED_CODE,
                            (String) flstBraileEnabled.getItemObject()
                        );
                        settingsChanged = true;
                    }
                    // Braille swap Select and Down keys state
                    boolean brailleSwapKeysEnabled = fchbBrailleSwapKeysEnabled.getChecked();
                    // Swap keys are written like the other checkbox flags, only when the checkbox
                    // differs from its snapshot.
                    if (fBrailleSwapKeysEnabled != brailleSwapKeysEnabled)
                    {   fBundleConfigDalneNix.setProperty(
                            SDalneNixConstants.PROP_CKB_KEY_BRAILLE_SWAP_KEYS_ENABLED,
                            brailleSwapKeysEnabled ? "true" : "false"
                        );
                        settingsChanged = true;
                    }
                    // Table Braille contraction word enabled state
                    boolean tableBrailleContractionWordEnabled = fchbTableBrailleContractionWordEnabled.getChecked();
                    // Contraction words are written only when the checkbox differs from its
                    // snapshot.
                    if (fTableBrailleContractionWordEnabled != tableBrailleContractionWordEnabled)
                    {   fBundleConfigDalneNix.setProperty(
                            SDalneNixConstants.PROP_CKB_KEY_TABLE_BRAILLE_CONTRACTION_WORD_ENABLED,
                            tableBrailleContractionWordEnabled ? "true" : "false"
                        );
                        settingsChanged = true;
                    }
                    // Table Braille contraction fragment enabled state
                    boolean tableBrailleContractionFragmentEnabled = fchbTableBrailleContractionFragmentEnabled.getChecked();
                    // Contraction fragments are the last comparison; after this both change flags
                    // are final.
                    if (fTableBrailleContractionFragmentEnabled != tableBrailleContractionFragmentEnabled)
                    {   fBundleConfigDalneNix.setProperty(
                            SDalneNixConstants.PROP_CKB_KEY_TABLE_BRAILLE_CONTRACTION_FRAGMENT_ENABLED,
                            tableBrailleContractionFragmentEnabled ? "true" : "false"
                        );
                        settingsChanged = true;
                    }
                    // Nothing differs from what was loaded, so the task closes with return value
                    // false and skips both saves and the shutdown.
                    if ((tcSettingsChanged == false) && (settingsChanged == false))
                    {   setReturnValue(false);
                        close();
                        return;
                    }
                    // The regular store is saved first. If that save throws, saveTC is never
                    // reached and the catch below runs.
                    if (settingsChanged)
                    {   fBundleConfigDalneNix.save();
                    }
                    if (tcSettingsChanged)
                    {   fBundleConfigDalneNix.saveTC();
                    }
                    // Any saved change requires a restart
                    TCTTSHub.speakAlways("Alphanumeric input setting changes saved. " +
                        TCConfigProduct.getTCBrandCaption() + " " +
                        TCConfigProduct.getTCProfileCaption() +
                        " will shutdown. Start it again for these changes to take effect"
                    );
                    // The success path calls neither close nor setReturnValue; the shutdown ends
                    // the session instead.
                    SGlobalService.getInstance().getFrameworkShutdown().shutdown();
                }
                catch (Exception ex)
                {   log.error("Error in mniOk activate method:\n" + ex);
                    // Any exception, from a property write or a save, ends in a spoken error and a
                    // close with return value false, and no shutdown happens.
                    TCTTSHub.speakAlways("Error in saving Alphanumeric " +
                        "input enabled status, operation aborted"
                    );
                    setReturnValue(false);
                    close();
                }
            }
        });
        mnlCustom.add(mniOK);
        SMenuItem mniCancel = new SMenuItem();
        mniCancel.setCaption("Cancel - end task");
        // Writes nothing. It speaks a cancellation notice only when the alphanumeric checkbox or
        // the Braille selection differs from its loaded value; changes to the other checkboxes are
        // dropped without a message.
        mniCancel.addEventListener(new SEventListenerAdapter(mniCancel)
        {   @Override
            public void activate(SKeyEvent sKeyEvent)
            {   if ((fAlphanumericInputEnabled !=
                        fchbAlphanumericInputEnabled.getChecked()) ||
                    (((String) flstBraileEnabled.getItemObject()).equals(fBrailleEnabledCode) == false))
                {   TCTTSHub.speakAlways("Alphanumeric input settings cancelled");
                }
                // Cancel always closes with return value false, whether or not anything changed.
                setReturnValue(false);
                close();
            }
        });
        mnlCustom.add(mniCancel);
        // The CUSTOM exit type is what lets mnlCustom stand in for the default exit items.
        SMenu menu = new SMenu(fInterface, this, SMenu.ExitType.CUSTOM);
        menu.setCustomExitMenuList(mnlCustom);
        menu.setInitialIndexOffsetFromEnd(-1);
        setMenu(menu);
        // The Cancel item is registered here, so its no-write close is the handler linked to the
        // escape component.
        registerDefaultEscapeComponent(mniCancel);
    }


} // End of STAlphanumericInputSettings class
