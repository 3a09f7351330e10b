/*
 * Implements an on-screen input method that shows one of several keyboard layouts, turns key taps
 * into text on the editor's input connection, and offers word suggestions from a local database.
 * The platform drives it: onCreate and onInitializeInterface fetch services and build the
 * keyboards, onStartInput picks a keyboard, locale and suggestion mode from the field's input
 * type, and onStartInputView rebuilds the themed view while keeping that choice. Taps reach onKey,
 * which commits separators, edits the shared composingText buffer, flips shift or symbol layouts,
 * switches language or opens the emoji popup. Each buffer change runs updateSuggestions, whose
 * SuggestionTask result fills the candidate view and the suggestions list that pickSuggestion
 * reads; currentLocale picks the language the database is queried and counted under.
 */
package com.fenmenex.marathilanguagekeyboard.android;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.keyboard.app.EmojiLayoutListener;
import com.keyboard.app.EmojiPopup;
import com.keyboard.app.ui.CandidateView;
import com.keyboard.app.ui.EmojiDismissListener;
import com.keyboard.app.ui.EmojiSelectListener;
import com.keyboard.app.ui.EmojiBackspaceListener;
import com.keyboard.app.ui.LatinKeyboard;
import com.keyboard.app.data.SuggestionDatabase;

import com.fenmenex.marathilanguagekeyboard.R;
import com.fenmenex.marathilanguagekeyboard.ThemeSelectionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Input method implementation for QWERTY-ish keyboard.
 */
public class SoftKeyboard extends InputMethodService 
        implements KeyboardView.OnKeyboardActionListener {
     
    /**
     * Theme layouts indexed by the "theme_key" preference in onCreateInputView; the stored number
     * must lie between 0 and 11 to select an entry.
     */
    public int[] keyLayouts = {R.layout.input_1,R.layout.input_2,R.layout.input_3,R.layout.input_4,R.layout.input_5,R.layout.input_6,R.layout.input_7,
            R.layout.input_8,R.layout.input_9,R.layout.input_10,R.layout.input_11,R.layout.input_12};

    /**
     * All keyboards are built in onInitializeInterface; the shift and mode-change logic compares
     * these exact instances with keyboardView.getKeyboard(), so only these objects should be
     * passed to switchKeyboard.
     */
    public LatinKeyboard numbersKeyboard,phoneKeyboard,symbolsKeyboard,symbolsShiftKeyboard;
    /**
     * currentKeyboard holds the layout chosen for the current field; it is written by
     * onStartInput, the language key, subtype changes and every selectDefaultKeyboard call.
     */
    public LatinKeyboard marathiKeyboard,marathiShiftKeyboard,qwertyKeyboard,currentKeyboard,marathiSymbolsKeyboard,marathiSymbolsShiftedKeyboard;

    public LatinKeyboardView keyboardView;
    public CandidateView candidateView;
    /**
     * Letters typed but not yet committed, mirrored into the editor with setComposingText; emptied
     * on commit, on field start and finish, and when the cursor leaves the composing region.
     */
    public StringBuilder composingText = new StringBuilder();
    /**
     * True only for text fields with the "suggestion" preference on and none of the password,
     * email, URI, web or auto-complete cases; it gates the database, hardware-key routing through
     * onKey and suggestion updates.
     */
    public boolean suggestionsEnabled;
    /**
     * Toggled by two qwerty shift taps less than 800 ms apart; while true, updateShiftState keeps
     * the qwerty keyboard shifted regardless of caps mode.
     */
    public boolean shiftLocked;
    /**
     * Time of the last single qwerty shift tap; reset to 0 after a lock toggle so the next tap
     * cannot count as a second tap.
     */
    public long lastShiftTime;
    /**
     * Modifier state for hardware keys, tracked through MetaKeyKeyListener only while suggestions
     * are enabled; cleared on a new field but kept when the same field restarts.
     */
    public long metaState;

    /**
     * Characters that end a word, loaded once in onCreate; onKey commits the composing buffer
     * before any of them.
     */
    public String wordSeparators;
    /**
     * Static, so one value is shared by every instance; the code sets it to "en_US", "fa_AF" or
     * "sq-AL", and it is the language stored with counted words and passed to each SuggestionTask.
     */
    public static String currentLocale;

    public AudioManager audioManager;
    /**
     * Read from the "Sound" and "Vibrator" preferences on every key press, so a changed setting
     * applies at the next tap.
     */
    public Boolean soundEnabled,vibrateEnabled;
    public Vibrator vibrator;
    /**
     * Width seen by the last onInitializeInterface that rebuilt the keyboards; used to skip
     * rebuilding when the width is unchanged.
     */
    public int maxWidth;
    /**
     * Read from the lowercase "sound" preference in onStartInput; it controls the per-key platform
     * effect at the end of onKey, separate from soundEnabled.
     */
    public boolean playSoundEffects;// Flag that enables or disables playing sound on key press
    public SharedPreferences preferences; // Default shared preferences of the app


    /**
     * Open only while suggestions are enabled for the current field; closed in onStartInput and
     * onFinishInput and read from a worker thread by SuggestionTask.
     */
    public SuggestionDatabase database;
    /* Suggestions are retrieved from the database on a background thread by using Async Task. */
    public ArrayList<String> suggestions;
    public InputMethodManager inputMethodManager;
    /**
     * True only for auto-complete text fields shown in fullscreen mode; then the editor's
     * completions, not the database, fill the candidate view.
     */
    public boolean fullscreen;

    /**
     * Completions last sent by the editor, stored only in fullscreen mode; pickSuggestion indexes
     * into it.
     */
    public CompletionInfo[] completions;

    @Override
    public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
        // keyboardView must already exist here. Any locale other than "en_US" and "fa_AF" falls to
        // the default case, so an unknown subtype gets "sq-AL" with marathiKeyboard.
        keyboardView.invalidateAllKeys();

        String localeString = subtype.getLocale();
        switch (localeString){
            case "en_US":
                this.currentLocale = "en_US";
                this.currentKeyboard = qwertyKeyboard;
                break;

            case "fa_AF":
                this.currentLocale = "fa_AF";
                this.currentKeyboard = marathiKeyboard;
                break;

            case "sq-AL":
            default:
                this.currentLocale = "sq-AL";
                this.currentKeyboard = marathiKeyboard;
                break;
        }

        switchKeyboard(this.currentKeyboard);
    }
    /**
     * Fetches the system services and default preferences first, since onCreateInputView, onKey
     * and selectDefaultKeyboard all rely on them being set.
     */
    @Override public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        wordSeparators = getResources().getString(R.string.word_separators);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * The first call builds every keyboard. Later calls rebuild only when getMaxWidth differs from
     * maxWidth; for example, a call reporting 1080 with maxWidth 0 stores 1080 and rebuilds, and a
     * following call reporting 1080 returns at once.
     */
    @Override public void onInitializeInterface() {
        if (qwertyKeyboard != null) {
            int displayWidth = getMaxWidth();
            if (displayWidth == maxWidth) {
                return;
            }
            maxWidth = displayWidth;
        }
        // Each keyboard is loaded from its XML description; the new instances replace any built
        // before.
        qwertyKeyboard = new LatinKeyboard(this, R.xml.qwerty);
        symbolsKeyboard = new LatinKeyboard(this, R.xml.symbols);
        symbolsShiftKeyboard = new LatinKeyboard(this, R.xml.symbols_shift);
        marathiKeyboard = new LatinKeyboard(this,R.xml.marathi);
        marathiShiftKeyboard = new LatinKeyboard(this,R.xml.marathi_shift);
        numbersKeyboard = new LatinKeyboard(this,R.xml.numbers);
        marathiSymbolsKeyboard = new LatinKeyboard(this,R.xml.marathi_symbols);
        marathiSymbolsShiftedKeyboard = new LatinKeyboard(this,R.xml.marathi_symbols_shifted);
        phoneKeyboard = new LatinKeyboard(this,R.xml.phone);
    }

    /**
     * Inflates a fresh view on every call: theme 0 with a background chosen in
     * ThemeSelectionActivity uses the transparent layout with that drawable, any other stored
     * theme picks its entry in keyLayouts.
     */
    @Override public View onCreateInputView() {


        Log.d("THEME_CHECKER", "Soft" + preferences.getInt("theme_key", 0));
        if (preferences.getInt("theme_key", 0) == 0 && ThemeSelectionActivity.backgroundDrawable != null) {
            // Transparent theme with the background chosen by the user
            keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.transparent_layout, null);
            keyboardView.setBackground(ThemeSelectionActivity.backgroundDrawable);
        } else {
           keyboardView = (LatinKeyboardView) getLayoutInflater()
                    .inflate(keyLayouts[preferences.getInt("theme_key",0)], null);
        }

        keyboardView.setOnKeyboardActionListener(this);
        // On each finger-down closing() is called first; both branches return false, so the view
        // still processes the touch as a key press.
        keyboardView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    keyboardView.closing();
                    return false;
                }
                return false;
            }
        });
        // Must follow inflation, since switchKeyboard draws into keyboardView;
        // selectDefaultKeyboard also resets currentKeyboard and currentLocale, which
        // onStartInputView puts back.
        switchKeyboard(selectDefaultKeyboard());
        return keyboardView;
    }

    /**
     * A new candidate view is created for each request, linked to this service and starting empty.
     */
    @Override public View onCreateCandidatesView() {
        candidateView = new CandidateView(this);
        candidateView.setService(this);
        candidateView.clear();
        return candidateView;
    }

    /**
     * Resets per-field state, then picks the keyboard by input class: numbers for number fields,
     * symbols for date and time, the phone pad for phone fields, and for text the default or
     * English layout depending on the saved language and the variation.
     */
    @Override public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        // The view is rebuilt before updateShiftState and switchKeyboard below, both of which need
        // keyboardView.
        setInputView(onCreateInputView());

        composingText.setLength(0);
        // Runs while suggestionsEnabled and fullscreen still hold the previous field's values,
        // since they are reset only below; with an empty buffer it just clears the candidates when
        // those flags allow.
        updateSuggestions();
        if (!restarting) {
            // On a restart of the same field the hardware modifier state is kept.
            metaState = 0;
        }
        suggestionsEnabled = false;
        fullscreen = false;
        completions = null;

        // Only the class bits are compared, so a number field with any variation or flag still
        // gets numbersKeyboard.
        switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
                currentKeyboard = numbersKeyboard;
                break;
            case InputType.TYPE_CLASS_DATETIME:
                currentKeyboard = symbolsKeyboard;
                break;
            case InputType.TYPE_CLASS_PHONE:
                currentKeyboard = phoneKeyboard;
                break;
            case InputType.TYPE_CLASS_TEXT:
                currentKeyboard = selectDefaultKeyboard();
                // A text field gets back the language last chosen with the -101 key.
                if ("en_US".equals(preferences.getString("Language", ""))) {
                    this.currentLocale = "en_US";
                    currentKeyboard = qwertyKeyboard;
                }
                // The preference defaults to true and is read before the variation checks, which
                // may turn it off again.
                suggestionsEnabled = preferences.getBoolean("suggestion",true);

                
                // We now look for a few special variations of text that will
                // modify our behavior.
                int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                        variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    // Do not display predictions / what the user is typing
                    // when they are entering a password
                    suggestionsEnabled = false;
                }
                // we switch the current keyboard to English in these cases
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ||
                        variation == InputType.TYPE_TEXT_VARIATION_URI ||
                        variation == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT) {
                    suggestionsEnabled = false;
                    this.currentLocale = "en_US";
                    currentKeyboard = qwertyKeyboard;
                    
                }
                
                // Auto-complete fields rely on the editor's completions; fullscreen becomes true
                // only when the extract view is fullscreen, and then onDisplayCompletions fills
                // the candidates.
                if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    suggestionsEnabled = false;
                    fullscreen = isFullscreenMode();
                }
                updateShiftState(attribute);
                break;
            default:
                currentKeyboard = selectDefaultKeyboard();
                updateShiftState(attribute);
                break;
        }

        // A restart in the same field comes without onFinishInput, so the last database is closed here.
        if (database != null) {
            database.close();
            database = null;
        }
        // Open the suggestion database only when predictions are enabled
        if (suggestionsEnabled) {
            database = new SuggestionDatabase(this); // Create a database object used for loading ALL suggestions
        }

        // Update the label on the enter key, depending on what the application
        // says it will do.
        CharSequence label;
        // Action key labels are written onto the keyboard instance itself, so they stay on it for
        // later fields until this code overwrites them.
        LatinKeyboard current = currentKeyboard;
        Resources res = getResources();
        int options = attribute.imeOptions;

        // Keyboards without an action key keep their layout unchanged.
        if (current.actionKey != null ) {
            // The no-enter-action flag is kept in the mask, so a value such as IME_ACTION_SEND
            // with that flag set matches no action case and falls to the default enter icon.
            switch (options&(EditorInfo.IME_MASK_ACTION|EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
                case EditorInfo.IME_ACTION_SEND:
                    // Text labels need the icon and preview icon cleared so the label is drawn;
                    // the search and default cases do the reverse, setting an icon and clearing
                    // the label.
                    current.actionKey.iconPreview = null;
                    current.actionKey.icon = null;
                    label = res.getText(R.string.label_send_key);
                    current.actionKey.label = label;
                    break;
                case EditorInfo.IME_ACTION_NEXT:
                    current.actionKey.iconPreview = null;
                    current.actionKey.icon = null;
                    label = res.getText(R.string.label_next_key);
                    current.actionKey.label = label;
                    break;
                case EditorInfo.IME_ACTION_GO:
                    current.actionKey.iconPreview = null;
                    current.actionKey.icon = null;
                    label = res.getText(R.string.label_go_key);
                    current.actionKey.label = label;
                    break;
                case EditorInfo.IME_ACTION_SEARCH:
                    current.actionKey.icon = res.getDrawable(R.drawable.ic_search_45dp);
                    current.actionKey.label = null;
                    break;
                default:
                    current.actionKey.icon = res.getDrawable(R.drawable.ic_enter_key_btn);
                    current.actionKey.label = null;
                    break;
            }
        }
        playSoundEffects = preferences.getBoolean("sound",true); // Set boolean value

        // Shows the chosen keyboard, which also restores the saved geometry of its mode-change and
        // language keys.
        switchKeyboard(currentKeyboard);
    }

    /**
     * Drops the composing buffer, hides the candidates, points currentKeyboard back to qwerty and
     * closes the database; a SuggestionTask still running then sees no open database and returns
     * an empty list.
     */
    @Override public void onFinishInput() {
        super.onFinishInput();
        if (suggestions != null) {
            suggestions.clear();
        }
        composingText.setLength(0);
        updateSuggestions();
        setCandidatesViewShown(false);
        currentKeyboard = qwertyKeyboard;


        if (keyboardView != null) {
            keyboardView.closing();
        }
        // We must destroy both cursor/db
        if(database != null) {
            if (database.cursor != null) {
                database.cursor.close();
            }
            if (database.db != null) {
                database.db.close();
            }
            database = null;
        }
    }

    /**
     * The view is rebuilt each time it is shown, so a theme picked meanwhile takes effect; any
     * open emoji popup is dismissed.
     */
    @Override public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);

        // onCreateInputView selects the default keyboard; the one onStartInput picked for this
        // field (or the language chosen since) is shown again.
        LatinKeyboard picked = currentKeyboard;
        String pickedLocale = currentLocale;
        setInputView(onCreateInputView());
        currentKeyboard = picked;
        currentLocale = pickedLocale;
        switchKeyboard(picked);
        if (emojiPopup != null) {
            emojiPopup.dismiss();
        }


        // closing() clears popups left from the last field, and invalidateAllKeys redraws the keys
        // so a relabeled action key appears.
        keyboardView.closing();
        keyboardView.invalidateAllKeys();

    }

    @Override
    public void onComputeInsets(Insets outInsets) {
        super.onComputeInsets(outInsets);
        if (!isFullscreenMode()) {
            // Outside fullscreen, the area the application must keep clear starts at the top of
            // the visible input area instead of the default content top.
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }

    /**
     * Handles hardware keys: back first gives the view a chance to close a popup, delete with
     * composing text edits the buffer, enter always goes to the editor, and alt with space sends a
     * fixed key sequence; other keys go through onKey when suggestions are enabled.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0 && keyboardView != null) {
                    // Only a first press is offered to the view; when handleBack reports true the
                    // event is consumed.
                    if (keyboardView.handleBack()) {
                        return true;
                    }
                }
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_DEL:
                // Routing through onKey keeps the buffer, editor and suggestions in step; with an
                // empty buffer the platform handles the delete.
                if (composingText.length() > 0) {
                    onKey(Keyboard.KEYCODE_DELETE, null);
                    return true;
                }
                return super.onKeyDown(keyCode, event);

            case KeyEvent.KEYCODE_ENTER:
                // Let the underlying text editor always handle these.
                return false;
            case KeyEvent.KEYCODE_SPACE:
                if ((event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
                    InputConnection ic = getCurrentInputConnection();
                    if (ic != null) {
                        // The alt state is cleared on the editor first so the seven key events
                        // below are not read as alt-modified.
                        ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                        sendKeyCode(KeyEvent.KEYCODE_A);
                        sendKeyCode(KeyEvent.KEYCODE_N);
                        sendKeyCode(KeyEvent.KEYCODE_D);
                        sendKeyCode(KeyEvent.KEYCODE_R);
                        sendKeyCode(KeyEvent.KEYCODE_O);
                        sendKeyCode(KeyEvent.KEYCODE_I);
                        sendKeyCode(KeyEvent.KEYCODE_D);

                        return true;
                    }
                }
                // A plain space falls through to the common path, so it reaches onKey as a
                // separator when suggestions are enabled.
                break;

        }
        if (suggestionsEnabled) {
            // handleKeyDown records modifier presses, the character is looked up with the
            // resulting meta state, and adjustMetaAfterKeypress then drops one-shot modifiers
            // after a normal key.
            metaState = MetaKeyKeyListener.handleKeyDown(metaState, keyCode, event);
            int unicodeChar = event.getUnicodeChar(MetaKeyKeyListener.getMetaState(metaState));
            metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(metaState);
            InputConnection ic = getCurrentInputConnection();
            // Zero means the key yields no character, such as a modifier itself, so the platform
            // handles it.
            if (unicodeChar == 0 || ic == null) {
                return super.onKeyDown(keyCode, event);
            }

            // A dead accent key is reduced to its accent character, which is appended to the
            // buffer and waits for the next key.
            if ((unicodeChar & KeyCharacterMap.COMBINING_ACCENT) != 0) {
                unicodeChar = unicodeChar & KeyCharacterMap.COMBINING_ACCENT_MASK;
            }

            // Handle deadkeys
            if (composingText.length() > 0) {
                // If the last buffered character is an accent that combines with this key,
                // getDeadChar returns the composed character; the accent is removed and the
                // composed character is sent on instead, so accent then letter leaves one accented
                // letter.
                int accent = composingText.charAt(composingText.length() - 1);
                int composed = KeyEvent.getDeadChar(accent, unicodeChar);
                if (composed != 0) {
                    composingText.setLength(composingText.length() - 1);
                    unicodeChar = composed;
                }
            }

            onKey(unicodeChar, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);

        }

    /**
     * Sends a key down followed by a key up; a current input connection must exist.
     */
    public final void sendKeyCode(int keyCode) {
       getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
       getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }


    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (suggestionsEnabled) {
            // Mirrors onKeyDown, so modifier releases are tracked only while suggestions are
            // enabled.
            metaState = MetaKeyKeyListener.handleKeyUp(metaState, keyCode, event);
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Central tap handler: gives click and vibration feedback, then branches on the key code, and
     * at the end plays a platform effect matched to the key when the "sound" preference is on.
     */
    public void onKey(int primaryCode, int[] keyCodes) {
        soundEnabled = preferences.getBoolean("Sound",true);
        vibrateEnabled = preferences.getBoolean("Vibrator",true);
        // When user enables sound, a sound effect must be played when a key is pressed
        if(soundEnabled == true){
            playClickSound();
        }
        // When user enables vibration, the device vibrates for 50ms
        if(vibrateEnabled == true){
            vibrator.vibrate(50);
        }

        // The code is cast to a 16-bit char before the lookup; for example 32 becomes " ", while a
        // negative special code such as Keyboard.KEYCODE_DELETE (-5) becomes a high char that
        // matches only if the separator string contains it.
        if (wordSeparators.contains(String.valueOf((char) primaryCode))) {
            // The word is committed before the separator so the separator lands after it.
            if (composingText.length() > 0) {
                commitComposingText(getCurrentInputConnection());
            }
            if (primaryCode == 32) { /* Space key, both analogue and actual hardware */
                if (suggestions != null) {
                    suggestions.clear();
                }
                // After the commit, getWordBeforeCursor returns the word just typed; an existing
                // count is raised by one under currentLocale, otherwise the word is saved as new.
                if(!getWordBeforeCursor().isEmpty() && database != null) {
                    // We are updating database with this word!
                    Integer previousCount = database.getCount(getWordBeforeCursor(),currentLocale);
                    if(previousCount > 0 ){
                        database.updateWord(getWordBeforeCursor(),currentLocale,previousCount + 1);
                    } else {
                        // The word does not exist, we save the new occurrence to the database
                        database.saveWord(getWordBeforeCursor(),currentLocale);
                    }
                }
            }
            // Newline goes out as an enter key event so the editor runs its action; digits go out
            // as key events, for example '7' (55) gives KEYCODE_0 + 7, which is KEYCODE_7; other
            // separators are committed as text.
            if (primaryCode == '\n') {
                sendKeyCode(KeyEvent.KEYCODE_ENTER);
            } else if (primaryCode >= '0' && primaryCode <= '9') {
                sendKeyCode(KeyEvent.KEYCODE_0 + primaryCode - '0');
            } else {
                getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
            }
                // Refreshes auto-caps after a separator, so a field capitalizing sentences can
                // shift qwerty again after a period and space.
                updateShiftState(getCurrentInputEditorInfo());

        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            handleBackspace();
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            if (keyboardView != null) {
                Keyboard current = keyboardView.getKeyboard();
                // On qwerty, a tap at 1000 ms stores 1000 and toggles shift; a tap at 1500 ms
                // finds 1800 > 1500, flips shiftLocked and resets the time; while locked, later
                // single taps keep the keyboard shifted.
                if (qwertyKeyboard == current) {
                    long now = System.currentTimeMillis();
                    if (lastShiftTime + 800 > now) {
                        shiftLocked = !shiftLocked;
                        lastShiftTime = 0;
                    } else {
                        lastShiftTime = now;
                    }
                    keyboardView.setShifted(shiftLocked || !keyboardView.isShifted());
                } else if (current == symbolsKeyboard) {
                    symbolsKeyboard.setShifted(true);

                    switchKeyboard(symbolsShiftKeyboard);
                    symbolsShiftKeyboard.setShifted(true);

                } else if (current == marathiSymbolsKeyboard) {
                    marathiSymbolsKeyboard.setShifted(true);
                    switchKeyboard(marathiSymbolsShiftedKeyboard);
                    marathiSymbolsShiftedKeyboard.setShifted(true);

                } else if (current == marathiSymbolsShiftedKeyboard){
                    marathiSymbolsShiftedKeyboard.setShifted(false);
                    switchKeyboard(marathiSymbolsKeyboard);
                    marathiSymbolsKeyboard.setShifted(false);

                } else if (current == symbolsShiftKeyboard){
                    symbolsShiftKeyboard.setShifted(false);
                    switchKeyboard(symbolsKeyboard);
                    symbolsKeyboard.setShifted(false);

                }
                else if(current == marathiKeyboard){
                    switchKeyboard(marathiShiftKeyboard);
                    currentLocale = "sq-AL";
                    marathiKeyboard.setShifted(false);
                }

                else if(marathiShiftKeyboard == current){
                    switchKeyboard(marathiKeyboard);
                    currentLocale = "sq-AL";
                    marathiShiftKeyboard.setShifted(false);
                }
                // Only the qwerty shift key's icon is updated here.
                updateShiftIcon();
            }
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            // Commits pending text and hides the input view; the early return skips the
            // end-of-method sound.
            commitComposingText(getCurrentInputConnection());
            requestHideSelf(0);
            keyboardView.closing();
            return;
        } else if (primaryCode == -101) {
            // switch language
            LatinKeyboard newKeyboard = currentKeyboard;
            String language = null;
            SharedPreferences.Editor editor = preferences.edit();
            if (currentKeyboard == qwertyKeyboard){
                
                currentLocale = "sq-AL";
                newKeyboard = this.marathiKeyboard;
                language = "sq-AL";
            } else {
                
                // otherwise switch to the English keyboard
                currentLocale = "en_US";
                newKeyboard = this.qwertyKeyboard;
                language = "en_US";
            }
            currentKeyboard = newKeyboard;
            switchKeyboard(newKeyboard);
            editor.putString("Language", language).apply(); // Save language & apply preference
            return;

        } else if (primaryCode == -100) {
            // This key has no action
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE
                && keyboardView != null) {
            // Routing: marathi symbols or marathi shift go back to marathiKeyboard,
            // marathiKeyboard goes to marathi symbols, English symbols go to qwerty and any other
            // layout goes to symbols. Each selectDefaultKeyboard call here also resets
            // currentKeyboard and currentLocale.
            Keyboard current = keyboardView.getKeyboard();
            /* selectDefaultKeyboard checks the current input method subtype locale
             * and returns the matching keyboard
             */
            if ((current == marathiSymbolsKeyboard || current == marathiSymbolsShiftedKeyboard || current == marathiShiftKeyboard)
                    && selectDefaultKeyboard() == marathiKeyboard) {
                switchKeyboard(marathiKeyboard);
                updateShiftIcon();
            }
            else if (current == marathiKeyboard && selectDefaultKeyboard() == marathiKeyboard ) {
                switchKeyboard(marathiSymbolsKeyboard);
                marathiSymbolsKeyboard.setShifted(false);

            } else if (current == symbolsKeyboard || current == symbolsShiftKeyboard) {
                switchKeyboard(qwertyKeyboard);
                updateShiftIcon();

            } else {
                switchKeyboard(symbolsKeyboard);
                symbolsKeyboard.setShifted(false);
            }
        } else if (primaryCode == -10000){

            // The emoji key inflates a popup sized to the keyboard view and shows it at the bottom
            // of the root view; its listeners are attached after it is shown.
            LayoutInflater layoutInflater
                    = (LayoutInflater) getBaseContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);

            if(layoutInflater != null) {
                emojiPopup = new EmojiPopup(layoutInflater.inflate(R.layout.emoji_listview_layout, null),
                        SoftKeyboard.this);

                emojiPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The layout listener is registered before showAtLocation so it sees the popup's
                // first layout.
                emojiPopup.contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new EmojiLayoutListener(emojiPopup));
                emojiPopup.setHeight(keyboardView.getHeight());
                emojiPopup.setWidth(keyboardView.getWidth());

                emojiPopup.showAtLocation(keyboardView.getRootView(), Gravity.BOTTOM, 0, 0);
                emojiPopup.dismissListener = new EmojiDismissListener(SoftKeyboard.this);
                emojiPopup.selectListener = new EmojiSelectListener(SoftKeyboard.this);
                emojiPopup.backspaceListener = new EmojiBackspaceListener(SoftKeyboard.this);
            }
        } else if(primaryCode == -10001){
            // These special keys append a fixed character to the buffer without shift handling or
            // a suggestion update.
            composingText.append("\u200c");
            InputConnection ic = getCurrentInputConnection();
            ic.setComposingText(composingText, 1);

        } else if(primaryCode == -10002){
            composingText.append("\u1e8b");
            InputConnection ic = getCurrentInputConnection();
            ic.setComposingText(composingText, 1);
        } else if (primaryCode == -10003){
            composingText.append("\u1e8a");
            InputConnection ic = getCurrentInputConnection();
            ic.setComposingText(composingText, 1);
        } else if (primaryCode == 1567){ // Arabic question mark
            composingText.append("\u061f");
            InputConnection ic = getCurrentInputConnection();
            ic.setComposingText(composingText, 1);
        }
        else {
            // Every remaining code is treated as a character to add to the buffer.
            appendLetter(primaryCode);
        }
        if(playSoundEffects) {
            if (audioManager != null) {
                int soundType = AudioManager.FX_KEY_CLICK;
                // Delete maps to the delete effect, done and newline to return, space to the
                // spacebar effect and any other key to the standard effect; a key can thus also
                // play the click from playClickSound.
                switch (primaryCode) {
                    case Keyboard.KEYCODE_DELETE:
                        soundType = AudioManager.FX_KEYPRESS_DELETE;
                        break;
                    case Keyboard.KEYCODE_DONE:
                    case '\n':
                        soundType = AudioManager.FX_KEYPRESS_RETURN;
                        break;
                    case ' ':
                        soundType = AudioManager.FX_KEYPRESS_SPACEBAR;
                        break;
                    default:
                        soundType = AudioManager.FX_KEYPRESS_STANDARD;
                        break;
                }
                audioManager.playSoundEffect(soundType);
            }
        }
    }

    

    /**
     * Three cases: with "ab" buffered it drops to "a" and re-shows it; with "a" it clears the
     * buffer and commits empty text; with an empty buffer it sends a delete key event to the
     * editor. Shift state is then refreshed.
     */
    public  void handleBackspace() {
        boolean deleteChar = false;
        int length = composingText.length();
        if (length > 1) {
            composingText.delete(length - 1, length);

            InputConnection ic = getCurrentInputConnection();


            ic.setComposingText(composingText, 1);
            updateSuggestions();
        } else if (length > 0) {
            composingText.setLength(0);
            InputConnection ic = getCurrentInputConnection();

            // Committing empty text replaces the one-character composing region with nothing, so
            // the character disappears from the editor.
            ic.commitText("", 0);
            updateSuggestions();
        } else {
            // Delete another char if there is any
            deleteChar = true;
        }
        if (deleteChar) {
            sendKeyCode(KeyEvent.KEYCODE_DEL);
        }
        updateShiftState(getCurrentInputEditorInfo());
    }

    public final void playClickSound(){
        // Plays the key click at volume 1.0.
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, 1.0f);
    }

    /**
     * Looks through the qwerty keys for the first key whose first code is shift and gives it the
     * lock icon when shifted or locked, otherwise the unlock icon, clearing its label so the icon
     * is drawn.
     */
    public final void updateShiftIcon() {
        /*  For shift key icon change for English keyboard */
        List<Keyboard.Key> keys = qwertyKeyboard.getKeys();
        for (int i = 0; i < keys.size() - 1; i++) {
            Keyboard.Key key = keys.get(i);
            keyboardView.invalidateAllKeys();
            if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                // Unlock for english keyboard
                key.label = null;
                key.icon = keyboardView.isShifted() || shiftLocked? getResources().getDrawable(R.drawable.ic_lock_key_btn) :
                getResources().getDrawable(R.drawable.ic_unlock_key_btn);
                break;
            }
        }
    }
    public final void updateShiftState(EditorInfo attr) {
        // Acts only when qwerty is the shown keyboard and attr is not null; other layouts keep
        // their own shift handling.
        if (attr != null && keyboardView != null && qwertyKeyboard == keyboardView.getKeyboard()) {
            EditorInfo ei = getCurrentInputEditorInfo();
            int caps = 0;
            // TYPE_NULL editors give no caps information, so caps stays 0 for them.
            if (ei != null && ei.inputType != InputType.TYPE_NULL) {
                // A nonzero caps mode means the editor wants a capital here, for example at the
                // start of a field with the sentence-capitalization flag.
                caps = getCurrentInputConnection().getCursorCapsMode(attr.inputType);
            }
            // Set shifted if it has been shifted OR autocaps has set it
            keyboardView.setShifted(shiftLocked || caps != 0);

            updateShiftIcon();

        }
    }

    /**
     * Every keyboard passed here must have modeChangeKey, savedModeChangeKey, languageSwitchKey
     * and savedLanguageSwitchKey set. keyboardView must already exist.
     */
    public final void switchKeyboard(LatinKeyboard this_keyboard) {
        // The mode-change key's width and x and the language key's width and icons are restored
        // from the saved copies on the keyboard before it is attached, so the view draws the
        // restored values.
        Keyboard.Key modeChangeKey = this_keyboard.modeChangeKey;
        modeChangeKey.width = this_keyboard.savedModeChangeKey.width;
        modeChangeKey.x = this_keyboard.savedModeChangeKey.x;

        Keyboard.Key languageSwitchKey = this_keyboard.languageSwitchKey;
        languageSwitchKey.width = this_keyboard.savedLanguageSwitchKey.width;
        languageSwitchKey.icon = this_keyboard.savedLanguageSwitchKey.icon;
        languageSwitchKey.iconPreview = this_keyboard.savedLanguageSwitchKey.iconPreview;

        keyboardView.setKeyboard(this_keyboard);
    }

    @Override public void swipeRight() {
        // Outside fullscreen this swipe does nothing; inside it commits the first editor
        // completion.
        if (fullscreen) {
            pickSuggestion(0);
        }

    }

    @Override public void swipeLeft() {
        // Acts like the delete key but without sound or vibration.
        handleBackspace();
    }

    @Override public void swipeDown() {
        // Same effect as the cancel key: commit pending text, hide the input and close popups.
        commitComposingText(getCurrentInputConnection());
        requestHideSelf(0);
        keyboardView.closing();
    }

    @Override public void swipeUp() {
    }
    
    public void onPress(int primaryCode) {
        // Previews are turned on for every press and then off for shift, delete, mode change,
        // emoji, space and language keys, so those keys show no popup.
        keyboardView.setPreviewEnabled(true);
        if (primaryCode == Keyboard.KEYCODE_SHIFT || primaryCode == Keyboard.KEYCODE_DELETE
                 || primaryCode == Keyboard.KEYCODE_MODE_CHANGE || primaryCode == -10000
                 || primaryCode == 32 || primaryCode == -101) {
            keyboardView.setPreviewEnabled(false);
        }
    }
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            // The batch edit makes committing the buffer and the new text show as one change;
            // nothing happens without a connection.
            ic.beginBatchEdit();
            if (composingText.length() > 0) {
                commitComposingText(ic);
            }
            ic.commitText(text, 1);
            ic.endBatchEdit();
            updateShiftState(getCurrentInputEditorInfo());
        }
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        // With an empty buffer there is no composing region to guard.
        if (composingText.length() <= 0) {
            return;
        }
        // The cursor moved away from the composing text, so drop it
        if (newSelStart != candidatesEnd || newSelEnd != candidatesEnd) {
            composingText.setLength(0);
            updateSuggestions();
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
        }
    }

    /**
     * Upper-cases only while the view is shown and shifted, for example 97 'a' becomes 65 'A'; the
     * char cast keeps the low 16 bits. Both branches append and show the buffer, but only letters
     * with suggestions enabled also refresh shift state and suggestions.
     */
    public final void appendLetter(int primaryCode) {
        if (isInputViewShown()) {
            if (keyboardView.isShifted()) {
                primaryCode = Character.toUpperCase(primaryCode);
            }
        }
        if (suggestionsEnabled && Character.isLetter(primaryCode)) {
            char code = (char) primaryCode;
            composingText.append(code);
            InputConnection ic = getCurrentInputConnection();
            ic.setComposingText(composingText, 1);
            updateShiftState(getCurrentInputEditorInfo());
            updateSuggestions();


        } else {
            char code = (char) primaryCode;
            composingText.append(code);
            InputConnection ic = getCurrentInputConnection();
            ic.setComposingText(composingText, 1);
        }
    }


    public void pickSuggestion(int index) {
        // In fullscreen a valid index commits that editor completion; an out-of-range index falls
        // through to the suggestion path.
        if (fullscreen && completions != null && index >= 0 && index < completions.length) {
            getCurrentInputConnection().commitCompletion(completions[index]);
            if (candidateView != null) {
                candidateView.resetSuggestions();
            }
            updateShiftState(getCurrentInputEditorInfo());
            return;

        }

        // do the latin-style completion
        if (composingText.length() > 0) {
            composingText.setLength(index);

            // The buffer is replaced by the chosen suggestion plus a space and committed; for
            // example with "hel" typed and suggestions ["hel", "hello"], index 1 commits "hello ".
            // The index must exist in suggestions.
            composingText = new StringBuilder(suggestions.get(index) + " ");
            commitComposingText(getCurrentInputConnection());
        }

    }

    /**
     * A new task runs for each change. The list starts with the typed word until results arrive.
     * currentLocale, the key words are counted under, is the language passed to the database.
     */
    public final void updateSuggestions() {
        // The typed word is the only entry until the task returns; the language is fixed at start,
        // so a switch during the query does not change it, and every finishing task overwrites
        // suggestions and the view.
        if (!fullscreen && suggestionsEnabled) {
            if (composingText.length() > 0) {
                SuggestionTask task = new SuggestionTask();
                suggestions = new ArrayList<String> ();
                suggestions.add(composingText.toString());
                task.language = currentLocale;
                task.execute(composingText.toString());
            } else {
                // An empty buffer clears the candidates.
                showSuggestions(null, false, false);
            }
        }
    }



    /**
     * Shows the candidate strip when the list has entries or the extract view is shown; it never
     * hides the strip, then replaces its contents with the list.
     */
    public void showSuggestions(List<String> list, boolean typedWordValid, boolean haveMinimalSuggestion) {

        if ((list != null && list.size() > 0) || isExtractViewShown()) {
            setCandidatesViewShown(true);

        }
        if (candidateView != null) {
            candidateView.clear();
            candidateView.setSuggestions(list, typedWordValid,
                    haveMinimalSuggestion);
        }
    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        // Completions are ignored unless fullscreen; null entries are skipped and the remaining
        // texts are shown as valid suggestions.
        if (fullscreen) {
            this.completions = completions;
            if (completions == null) {
                showSuggestions(null, false, false);
                return;
            }

            ArrayList<String> stringList = new ArrayList<String>();
            for (CompletionInfo ci : completions) {
                if (ci != null) stringList.add(ci.getText().toString());
            }
            showSuggestions(stringList, true, true);
        }
    }

    /**
     * Commits and empties the buffer and refreshes suggestions; an empty buffer does nothing, and
     * the connection must not be null when text is pending.
     */
    public void commitComposingText(InputConnection inputConnection) {
        // Don't append words to an empty string
        if (composingText.length() > 0) {
            inputConnection.commitText(composingText, 1);
            composingText.setLength(0);
            updateSuggestions();
        }
    }

    /**
     * Every locale yields marathiKeyboard; "fa_AF" keeps its own locale and any other becomes
     * "sq-AL". Each call also overwrites currentKeyboard and currentLocale, which callers rely on
     * or must restore.
     */
    public final LatinKeyboard selectDefaultKeyboard() {
        final InputMethodSubtype subtype = inputMethodManager.getCurrentInputMethodSubtype();
        final String locale = subtype.getLocale();
        switch (locale) {

            case "fa_AF":
                currentLocale = "fa_AF";
                currentKeyboard = marathiKeyboard;

                break;

            case "sq-AL":
            default:
                currentLocale = "sq-AL";
                currentKeyboard = marathiKeyboard;
                break;
        }

        return currentKeyboard;
    }



    /**
     * doInBackground runs on a worker thread and reads database, set only when suggestions are
     * enabled; once the field is left and its database closed, it finds no words. onPostExecute
     * runs on the main thread, which alone sets suggestions.
     */
    public class SuggestionTask extends AsyncTask<String,Void,ArrayList<String>>{
        /**
         * Language captured on the main thread before execute, so the query uses the locale of the
         * moment the task started.
         */
        public String language;

        @Override
        public ArrayList<String> doInBackground(String... params) {
            // The field is read once into a local, so the null check and the query use the same
            // database object even if the main thread closes the field's database meanwhile.
            SuggestionDatabase database = SoftKeyboard.this.database;
            ArrayList<String> suggestions = database != null && database.db.isOpen()
                    ? database.getWords(params[0], language ) : new ArrayList<String>(); // call the suggestions method

            return suggestions;
        }
        public SuggestionTask(){
            super();
        }

        @Override
        public void onPostExecute(ArrayList<String> result) { // results were gotten
            super.onPostExecute(result);

            // Runs on the main thread and replaces the list holding only the typed word with the
            // query result.
            suggestions = result;
            showSuggestions(result, true, true);
        }
    }

    /**
     * Takes up to 50 characters before the cursor and returns what follows the last space: "good
     * morning" gives "morning", text with no space is returned whole, and text ending in a space
     * gives "".
     */
    public String getWordBeforeCursor(){
        // Returns the last word before the cursor in the editor

        String previousText = String.valueOf(getCurrentInputConnection().getTextBeforeCursor(50, 0));

        int indexOfSpace = previousText.lastIndexOf(" ");

        previousText = previousText.substring(indexOfSpace + 1);

        return previousText;
    }

    /**
     * Set by the emoji key and dismissed when the input view starts again.
     */
    public EmojiPopup emojiPopup = null;


}
