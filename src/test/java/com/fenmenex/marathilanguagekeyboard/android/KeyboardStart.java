/*
 * Runs as a JUnit test but works as a command. It builds a keyboard through KeyboardHost from the
 * system properties and presses each key named in keys. After each key it prints the field text,
 * the keyboard shown and the suggestions. It then prints the enter key's face and saves a PNG of
 * the keyboard view. With -Dsettings it instead lists each preference of the settings screen and
 * saves a PNG of that screen.
 */
package com.fenmenex.marathilanguagekeyboard.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.TwoStatePreference;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.keyboard.app.ui.LatinKeyboard;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the keyboard as a phone does, with Robolectric as the phone (see README):
 * mvn -q test -Dtest=KeyboardStart [-Dkeys=a,b,...] [-Dfield=text|number|phone|datetime|email|password]
 * [-Daction=none|send|next|go|search] [-Dsubtype=mr_IN|en_US] [-Dsettings]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class KeyboardStart {
    @Test
    public void start() throws Exception {
        if (System.getProperty("settings") != null) {
            settings();
            return;
        }
        // Field and action names map by position to the input types and IME actions below; an
        // unknown name makes indexOf return -1, and the array lookup then throws.
        String[] fields = {"text", "number", "phone", "datetime", "email", "password"};
        int[] types = {InputType.TYPE_CLASS_TEXT, InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_PHONE,
                InputType.TYPE_CLASS_DATETIME,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD};
        String[] actions = {"none", "send", "next", "go", "search"};
        int[] options = {EditorInfo.IME_ACTION_NONE, EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_NEXT,
                EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_SEARCH};
        // The defaults are the Marathi subtype, a plain text field and no action.
        KeyboardHost host = new KeyboardHost(System.getProperty("subtype", "mr_IN"),
                types[java.util.Arrays.asList(fields).indexOf(System.getProperty("field", "text"))],
                options[java.util.Arrays.asList(actions).indexOf(System.getProperty("action", "none"))]);
        // The first line shows the state before any key is pressed.
        System.out.println("start: [" + host.text() + "] " + host.shown());
        String keys = System.getProperty("keys", "");
        // The empty check matters because "".split(",") gives one empty name, which key() would
        // reject.
        for (String key : keys.isEmpty() ? new String[0] : keys.split(",")) {
            host.press(key);
            System.out.println(key + ": [" + host.text() + "] " + host.shown() + " suggestions: " + host.suggestions());
        }
        LatinKeyboard.Key enter = ((LatinKeyboard) host.ime.keyboardView.getKeyboard()).actionKey;
        // Keys drawn with an icon print the drawable resource's name in place of a label.
        System.out.println("enter key: " + (enter.label != null ? enter.label : KeyboardHost.iconName(enter.icon)));
        // Height 0 lets the keyboard take the height it measures.
        save(host.ime.keyboardView, 0, "target/keyboard.png");
    }

    public void settings() throws Exception {
        Activity settings = Robolectric.buildActivity(ImePreferences.class).setup().get();
        System.out.println("title: " + settings.getTitle());
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        PreferenceGroup screen = fragment.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference p = screen.getPreference(i);
            Intent opens = p.getIntent();
            // Switches print their checked state; other entries print the action, component and
            // extras of the intent they open, or nothing if they have none.
            System.out.println(p.getKey() + " | " + p.getTitle() + " | " + (p instanceof TwoStatePreference
                    ? ((TwoStatePreference) p).isChecked() : opens == null ? "" : "opens " + opens.getAction()
                    + " " + opens.getComponent() + " " + opens.getExtras()));
        }
        // 1920 px is the full screen height: 640 dp at the xxhdpi factor of 3, matching the 1080
        // px width from 360 dp.
        save(settings.getWindow().getDecorView(), 1920, "target/settings.png");
    }

    /** Lays the view out 1080 px wide, as high as it needs or the given height, and saves a picture of it. */
    public static void save(View view, int height, String path) throws Exception {
        KeyboardHost.layOut(view, height);
        // Bitmap.createBitmap throws for a height of 0, so a view that measures empty still gets
        // one row.
        Bitmap bitmap = Bitmap.createBitmap(1080, Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        // The native graphics mode set on the class makes this draw real pixels into the bitmap.
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + path);
    }
}
