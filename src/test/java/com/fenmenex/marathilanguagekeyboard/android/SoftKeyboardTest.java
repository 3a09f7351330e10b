/*
 * Drives SoftKeyboard through KeyboardHost as a user would. Each test presses keys by label or by
 * code, then checks the field text, the name of the keyboard shown, the composing text or the
 * candidate strip. Key codes used as names include -1 shift, -2 mode, -5 delete, 10 enter and -101
 * language. After a direct call on the service, host.idle lets posted work and suggestion lookups
 * finish before the checks.
 */
package com.fenmenex.marathilanguagekeyboard.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.os.Vibrator;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;

import com.fenmenex.marathilanguagekeyboard.R;
import com.keyboard.app.ui.LatinKeyboard;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardTest {
    /**
     * A plain text field with no IME action, the setup most tests start from.
     */
    static final int TEXT = InputType.TYPE_CLASS_TEXT;
    static final int NONE = EditorInfo.IME_ACTION_NONE;

    @Test
    public void startShowsTheMarathiKeyboardInTheFirstTheme() throws Exception {
        KeyboardHost host = new KeyboardHost("mr_IN", TEXT, NONE);
        assertTrue(host.ime.isInputViewShown());
        assertEquals("marathiKeyboard", host.shown());
        // With no theme saved, the background must be a plain ColorDrawable in the first theme's
        // color.
        assertEquals(0xFF00695C, ((ColorDrawable) host.ime.keyboardView.getBackground()).getColor());
    }

    @Test
    public void marathiKeysComposeSeparatorsCommitAndShiftShowsTheHints() throws Exception {
        KeyboardHost host = new KeyboardHost("mr_IN", TEXT, NONE);
        // Marathi letters stay composing until a separator, so two keys give the two-character
        // composing word.
        host.type("क,ा");
        assertEquals("का", host.ime.composingText.toString());
        host.type("space,-1");
        // Space commits the word, and -1 then turns the Marathi keyboard to its shift layout.
        assertEquals("marathiShiftKeyboard", host.shown());
        // ज्ञ is a key's output text: what is typed after it must follow it.
        host.type("ख,ज्ञ,-1,क");
        // The second -1 returns to marathiKeyboard, and क joins the earlier text with no gap.
        assertEquals("marathiKeyboard", host.shown());
        assertEquals("का खज्ञक", host.text());
        // A word typed before other text is committed in place, with the cursor right after it.
        host.press("space");
        host.field.setSelection(0);
        host.type("त,ो,space");
        assertEquals("तो का खज्ञक ", host.text());
        // त and ो are one char each, so with the space the cursor sits at 3, right after the
        // inserted word.
        assertEquals(3, host.field.getSelectionStart());
    }

    @Test
    public void englishShiftCapsLockAndAutoCaps() throws Exception {
        KeyboardHost host = new KeyboardHost("mr_IN", TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, NONE);
        // -101 switches to qwerty, and with the sentence-cap flag the h after ". " comes out
        // capital while the first hi stays small.
        host.type("-101,h,i,.,space,h,i,space");
        assertEquals("hi. Hi ", host.text());
        // Two shift presses lock caps, so a and b come out as A and B.
        host.type("-1,-1,a,b");
        assertEquals("lock icon", "ic_lock_key_btn", KeyboardHost.iconName(host.key("-1").icon));
        // Two more presses leave both caps lock and shift off, so c stays small.
        host.type("-1,-1,c");
        assertEquals("hi. Hi ABc", host.text());
        assertEquals("ic_unlock_key_btn", KeyboardHost.iconName(host.key("-1").icon));
    }

    @Test
    public void languageKeyIsSavedAndRestoredForTheNextField() throws Exception {
        KeyboardHost host = new KeyboardHost("mr_IN", TEXT, NONE);
        host.press("-101");
        // The language key saves the chosen language under the "Language" preference.
        assertEquals("en_US", host.ime.preferences.getString("Language", ""));
        host.startField(TEXT, NONE);
        assertEquals("qwertyKeyboard", host.shown());
        // A number field shows numbersKeyboard whatever language was saved.
        host.startField(InputType.TYPE_CLASS_NUMBER, NONE);
        assertEquals("numbersKeyboard", host.shown());
        host.startField(TEXT, NONE);
        // Pressing the language key again saves Marathi, which the next text field restores.
        host.press("-101");
        host.startField(TEXT, NONE);
        assertEquals("marathiKeyboard", host.shown());
    }

    @Test
    public void modeKeyShowsSymbolsAndShiftTheShiftedSymbols() throws Exception {
        KeyboardHost host = new KeyboardHost("mr_IN", TEXT, NONE);
        // Each pair is a key to press and the keyboard expected after it, so the loop steps two at
        // a time.
        String[] steps = {"-2", "marathiSymbolsKeyboard", "-1", "marathiSymbolsShiftedKeyboard",
            "-1", "marathiSymbolsKeyboard", "-2", "marathiKeyboard", "-101", "qwertyKeyboard",
            "-2", "symbolsKeyboard", "-1", "symbolsShiftKeyboard", "-1", "symbolsKeyboard", "-2", "qwertyKeyboard"};
        for (int i = 0; i < steps.length; i += 2) {
            host.press(steps[i]);
            assertEquals(steps[i + 1], host.shown());
        }
    }

    @Test
    public void fieldTypesPickTheirKeyboardAndPasswordsGetNoSuggestions() throws Exception {
        KeyboardHost host = new KeyboardHost("mr_IN", TEXT, NONE);
        host.type("क,ा,space");
        // Types and expected keyboards match by index: date and time get the symbols keyboard, and
        // e-mail gets the English one.
        int[] types = {InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_PHONE, InputType.TYPE_CLASS_DATETIME,
            TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS};
        String[] shown = {"numbersKeyboard", "phoneKeyboard", "symbolsKeyboard", "qwertyKeyboard"};
        for (int i = 0; i < types.length; i++) {
            host.startField(types[i], NONE);
            assertEquals(shown[i], host.shown());
        }
        host.startField(TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, NONE);
        // Words typed in a password field get no suggestions.
        host.type("क,ा,space,क");
        assertEquals("", host.suggestions());
        host.startField(TEXT, NONE);
        host.press("क");
        // Back in a plain field, the word learned at the start is the only one offered.
        assertEquals("the password word was not learned", "का", host.suggestions());
    }

    @Test
    public void enterKeyFaceFollowsTheFieldAndEnterSendsEnter() throws Exception {
        KeyboardHost host = new KeyboardHost("mr_IN", TEXT, EditorInfo.IME_ACTION_SEND);
        int[] actions = {EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_GO,
            EditorInfo.IME_ACTION_SEARCH, NONE};
        // Faces match the actions by index: labels for send, next and go, and icon resource names
        // for search and none.
        String[] faces = {"Send", "Next", "Go", "ic_search_45dp", "ic_enter_key_btn"};
        for (int i = 0; i < actions.length; i++) {
            host.startField(TEXT, actions[i]);
            Keyboard.Key enter = host.key("10");
            assertEquals(faces[i], enter.label != null ? enter.label.toString() : KeyboardHost.iconName(enter.icon));
        }
        host.startField(TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, NONE);
        // In a multi-line field with no action, enter (10) puts a newline between क and त.
        host.type("क,10,त");
        assertEquals("क\nत", host.text());
    }

    @Test
    public void deleteShrinksComposingTextElseDeletesAndSwipes() throws Exception {
        KeyboardHost host = new KeyboardHost("mr_IN", TEXT, NONE);
        // With a word composing, -5 shortens it by one character.
        host.type("क,ि,-5");
        assertEquals("क", host.ime.composingText.toString());
        // With nothing composing, -5 deletes in the field; here it removes the space after का.
        host.type("-5,क,ा,space,-5");
        assertEquals("का", host.text());
        // A left swipe deletes one more character, so त then follows क.
        host.ime.swipeLeft();
        host.idle();
        host.press("त");
        assertEquals("कत", host.text());
        // Swiping down commits the composing text before the keyboard asks the system to hide it.
        host.ime.swipeDown();
        host.idle();
        assertEquals(0, host.ime.composingText.length());
        assertEquals("कत", host.text());
    }

    @Test
    public void learnedWordsAreOfferedInTheirLanguageAndTappedIn() throws Exception {
        KeyboardHost host = new KeyboardHost("mr_IN", TEXT, NONE);
        // का is learned on space, and the next क offers it as the only suggestion.
        host.type("क,ा,space,क");
        assertEquals("का", host.suggestions());
        // Tapping suggestion 0 replaces the composing क with का and a space.
        host.ime.candidateView.getChildAt(0).performClick();
        host.idle();
        assertEquals("का का ", host.text());
        host.type("-101,h,i,space,h");
        assertEquals("hi", host.suggestions());
        host.type("-5,-101");
        // A hardware H on the Marathi keyboard looks among Marathi words, where hi is not stored.
        host.ime.onKeyDown(KeyEvent.KEYCODE_H, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_H));
        host.idle();
        assertEquals("an English word is not offered on Marathi", "", host.suggestions());
    }

    @Test
    @Config(qualifiers = "land")
    public void fullscreenAutoCompleteShowsAndCommitsTheEditorsCompletions() throws Exception {
        KeyboardHost host = new KeyboardHost("mr_IN", TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE, NONE);
        host.startField(TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE, NONE);
        host.ime.onDisplayCompletions(new CompletionInfo[] {
            new CompletionInfo(1, 0, "Mumbai"), new CompletionInfo(2, 1, "Pune")});
        assertEquals("Mumbai Pune", host.suggestions());
        // Tapping index 1 commits the Pune completion, which the host field's onCommitCompletion
        // puts in place of the text.
        host.ime.candidateView.getChildAt(1).performClick();
        host.idle();
        assertEquals("Pune", host.text());
        // A right swipe picks the first suggestion, so Mumbai replaces Pune.
        host.ime.swipeRight();
        host.idle();
        assertEquals("Mumbai", host.text());
    }

    @Test
    public void emojiPopupInsertsDeletesAndCloses() throws Exception {
        KeyboardHost host = new KeyboardHost("mr_IN", TEXT, NONE);
        // -10000 is the emoji key; pressing it opens the popup over the keyboard.
        host.type("क,-10000");
        assertTrue(host.ime.emojiPopup.isShowing());
        GridView grid = host.ime.emojiPopup.contentView.findViewById(R.id.emoji_grid);
        // Grid positions 0 and 1 are the first two strings of R.array.emojis.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        host.idle();
        assertEquals("क😀😂", host.text());
        // The popup's delete removes the last emoji whole, leaving the first one.
        host.ime.emojiPopup.contentView.findViewById(R.id.emoji_delete).performClick();
        host.idle();
        assertEquals("क😀", host.text());
        host.ime.emojiPopup.contentView.findViewById(R.id.emoji_close).performClick();
        // Closing only hides the popup; the keyboard under it takes keys again.
        assertFalse(host.ime.emojiPopup.isShowing());
        host.press("त");
        assertEquals("क😀त", host.text());
    }

    @Test
    public void specialKeysAddTheirCharacters() throws Exception {
        KeyboardHost host = new KeyboardHost("mr_IN", TEXT, NONE);
        // -101 and -2 bring up the English symbols keyboard for the last three special codes; each
        // special code adds one character, and space ends the text.
        host.type("-10001,-101,-2,-10002,-10003,1567,space");
        assertEquals("\u200c\u1e8b\u1e8a\u061f ", host.text());
    }

    @Test
    public void hintsAreDrawnOnTheMarathiKeysOnly() throws Exception {
        KeyboardHost host = new KeyboardHost("mr_IN", TEXT, NONE);
        final List<String> drawn = new ArrayList<String>();
        // A canvas that records each drawText(String, float, float, Paint) call instead of drawing
        // it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        // Height 0 lays the view out at its natural height, so onDraw has key bounds to draw in.
        KeyboardHost.layOut(host.ime.keyboardView, 0);
        host.ime.keyboardView.onDraw(canvas);
        // The Marathi keyboard must make exactly 43 recorded calls, among them the two given hint
        // strings.
        assertTrue(drawn.contains("\u0916") && drawn.contains("\u0915\u094d\u0937") && drawn.size() == 43);
        drawn.clear();
        host.press("-101");
        host.ime.keyboardView.onDraw(canvas);
        // After -101, the English keyboard makes none of these calls.
        assertEquals(0, drawn.size());
    }

    @Test
    public void subtypeChangeShowsEnglishForEnUsAndElseMarathi() throws Exception {
        KeyboardHost host = new KeyboardHost("mr_IN", TEXT, NONE);
        // setSubtype returns the subtype it made current, which is passed to the keyboard as the
        // system would pass it.
        host.ime.onCurrentInputMethodSubtypeChanged(host.setSubtype("en_US"));
        assertEquals("qwertyKeyboard", host.shown());
        host.ime.onCurrentInputMethodSubtypeChanged(host.setSubtype("mr_IN"));
        assertEquals("marathiKeyboard", host.shown());
    }

    @Test
    public void clickVibrationAndSoundEffectsFollowThePreferences() throws Exception {
        KeyboardHost host = new KeyboardHost("mr_IN", TEXT, NONE);
        final List<Integer> clicks = new ArrayList<Integer>();
        // A subclass records each sound effect in place of the service's AudioManager.
        host.ime.audioManager = new AudioManager(host.ime) {
            @Override
            public void playSoundEffect(int effectType, float volume) {
                clicks.add(effectType);
            }
        };
        host.press("क");
        assertEquals(1, clicks.size());
        assertTrue(shadowOf(host.ime.getSystemService(Vibrator.class)).isVibrating());
        assertTrue(host.ime.playSoundEffects);
        // Letting a second pass ends the first press's vibration, so the later check sees only the
        // second press.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.ime.preferences.edit().putBoolean("Sound", false).putBoolean("Vibrator", false)
                .putBoolean("sound", false).commit();
        // The field restarts so the keyboard rereads the three switched-off preferences.
        host.startField(TEXT, NONE);
        host.press("क");
        // The count is still one, so the second press played no sound.
        assertEquals(1, clicks.size());
        assertFalse(shadowOf(host.ime.getSystemService(Vibrator.class)).isVibrating());
        assertFalse(host.ime.playSoundEffects);
    }

    @Test
    public void hardwareKeysComposeDeadKeysTypeAltSpaceAndDelete() throws Exception {
        KeyboardHost host = new KeyboardHost("mr_IN", TEXT, NONE);
        // onKey with the grave character sets a dead accent, which the following A joins.
        host.ime.onKey('`', null);
        host.ime.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        host.ime.onKeyDown(KeyEvent.KEYCODE_B, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
        assertEquals("\u00e0b", host.ime.composingText.toString());
        // The hardware delete key is handled, returning true, and removes b from the composing
        // text.
        assertTrue(host.ime.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));
        host.press("space");
        // Alt with space adds the text android after the committed space.
        host.ime.onKeyDown(KeyEvent.KEYCODE_SPACE, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_SPACE, 0, KeyEvent.META_ALT_ON));
        host.idle();
        assertEquals("\u00e0 android", host.text());
    }

    @Test
    public void everyKeyboardHasItsSwitchKeysAndSwitchingRestoresThem() throws Exception {
        KeyboardHost host = new KeyboardHost("mr_IN", TEXT, NONE);
        SoftKeyboard ime = host.ime;
        for (LatinKeyboard keyboard : new LatinKeyboard[] {ime.qwertyKeyboard, ime.symbolsKeyboard,
                ime.symbolsShiftKeyboard, ime.marathiKeyboard, ime.marathiShiftKeyboard, ime.numbersKeyboard,
                ime.marathiSymbolsKeyboard, ime.marathiSymbolsShiftedKeyboard, ime.phoneKeyboard}) {
            assertEquals(10, keyboard.actionKey.codes[0]);
            // The widths are shrunk to 1 so the checks after switchKeyboard prove the keys were
            // restored from their saved copies.
            int width = keyboard.modeChangeKey.width;
            keyboard.modeChangeKey.width = 1;
            keyboard.languageSwitchKey.width = 1;
            ime.switchKeyboard(keyboard);
            assertEquals(width, keyboard.modeChangeKey.width);
            assertEquals(keyboard.savedLanguageSwitchKey.width, keyboard.languageSwitchKey.width);
            assertTrue(keyboard.languageSwitchKey.width > 1);
        }
        // The Marathi keyboard's language key has no icon.
        assertNull(ime.marathiKeyboard.languageSwitchKey.icon);
    }
}
