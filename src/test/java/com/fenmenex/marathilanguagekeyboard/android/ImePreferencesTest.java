/*
 * Checks the settings screen, the suggestion switch and the theme picker, using the keyboard as
 * KeyboardHost drives it. The settings test goes from the Input languages entry to the intent it
 * starts, then checks the boolean defaults and the toolbar's button. The theme test picks a list
 * theme and then an image, and reads the keyboard view's background after each.
 */
package com.fenmenex.marathilanguagekeyboard.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.text.InputType;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.fenmenex.marathilanguagekeyboard.ThemeSelectionActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImePreferencesTest {
    /**
     * Resets the static image so that one picked here does not carry into a later test's keyboard.
     */
    @After
    public void forgetTheImage() {
        ThemeSelectionActivity.backgroundDrawable = null;
    }

    @Test
    public void settingsOpenTheirFragmentUnderAToolbarThatCloses() throws Exception {
        ImePreferences settings = Robolectric.buildActivity(ImePreferences.class).setup().get();
        assertEquals("Marathi Keyboard Settings", settings.getTitle().toString());
        // The base PreferenceFragment class must be refused as a fragment name.
        assertFalse(settings.isValidFragment(PreferenceFragment.class.getName()));
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        Preference languages = fragment.getPreferenceScreen().getPreference(0);
        assertEquals("Input languages", languages.getTitle().toString());
        // Clicking position 0 of the screen starts the intent that ImeSettings built, which the
        // shadow records instead of launching.
        fragment.getPreferenceScreen().onItemClick(null, null, 0, 0);
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS, opened.getAction());
        // The id is the service's component name in short form, as ImeSettings flattens it.
        assertEquals("com.fenmenex.marathilanguagekeyboard/.android.SoftKeyboard",
                opened.getStringExtra(Settings.EXTRA_INPUT_METHOD_ID));
        // Each of these four switches must read true with no saved value, even though getBoolean's
        // fallback here is false.
        for (String key : new String[] {"Sound", "Vibrator", "sound", "suggestion"}) {
            assertTrue(key, fragment.findPreference(key).getSharedPreferences().getBoolean(key, false));
        }
        // The list sits three parents below the root, which holds the toolbar as its first child.
        ViewGroup root = (ViewGroup) settings.findViewById(android.R.id.list).getParent().getParent().getParent();
        Toolbar toolbar = (Toolbar) root.getChildAt(0);
        assertEquals("Marathi Keyboard Settings", toolbar.getTitle().toString());
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Clicking the toolbar's image button must finish the settings activity.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(settings.isFinishing());
    }

    @Test
    public void suggestionsOffStopsSuggestions() throws Exception {
        KeyboardHost host = new KeyboardHost("mr_IN", InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        // Typing a word and then space teaches it, so only the preference can account for an empty
        // strip afterwards.
        host.type("क,ा,space");
        host.ime.preferences.edit().putBoolean("suggestion", false).commit();
        // The field is started again so the keyboard rereads the changed preference.
        host.startField(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        host.press("क");
        assertEquals("", host.suggestions());
    }

    @Test
    public void aPickedThemeOrImageStylesTheKeyboard() throws Exception {
        Activity themes = Robolectric.buildActivity(ThemeSelectionActivity.class).setup().get();
        ListView list = themes.findViewById(android.R.id.list);
        // Item 5 saves theme 5, which the next keyboard must draw in that theme's color.
        shadowOf(list).performItemClick(5);
        assertTrue(themes.isFinishing());
        KeyboardHost host = new KeyboardHost("mr_IN", InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        assertEquals("input_6", 0xFFB71C1C, ((ColorDrawable) host.ime.keyboardView.getBackground()).getColor());

        themes = Robolectric.buildActivity(ThemeSelectionActivity.class).setup().get();
        list = themes.findViewById(android.R.id.list);
        // Item 12 is the image entry; it starts a content pick instead of finishing.
        shadowOf(list).performItemClick(12);
        Intent pick = shadowOf(themes).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG is enough for Drawable.createFromStream to decode.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri image = Uri.parse("content://media/image/1");
        shadowOf(themes.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        // This result makes onActivityResult decode the stream registered for this uri and save
        // theme 0.
        shadowOf(themes).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        host.startField(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        // The very Drawable instance that was decoded, not a copy, must become the background once
        // the field restarts.
        assertSame(ThemeSelectionActivity.backgroundDrawable, host.ime.keyboardView.getBackground());
    }
}
