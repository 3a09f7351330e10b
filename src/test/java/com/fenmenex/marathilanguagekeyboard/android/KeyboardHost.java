package com.fenmenex.marathilanguagekeyboard.android;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmenex.marathilanguagekeyboard.R;
import com.keyboard.app.ui.LatinKeyboard;

import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Does the system's part for the keyboard, as Android does on a phone: the current subtype from
 * method.xml, an activity with one focused EditText, the keyboard bound to it with its window shown,
 * and key presses sent to the keyboard view's listener as a touch on the key sends them.
 */
public class KeyboardHost {
    public final SoftKeyboard ime;
    public final EditText field;

    public KeyboardHost(String subtypeLocale, int inputType, int imeOptions) throws Exception {
        // Only create() is called: no system binds this service, so the host does the binding
        // below.
        ime = Robolectric.buildService(SoftKeyboard.class).create().get();
        // The subtype is set before the first startField below, so the first field already starts
        // with it current.
        setSubtype(subtypeLocale);
        ActivityController<Activity> editor = Robolectric.buildActivity(Activity.class).setup();
        // A plain TextView does nothing in onCommitCompletion, so without this override a picked
        // completion would not change the text.
        field = new EditText(editor.get()) {
            @Override
            public void onCommitCompletion(CompletionInfo completion) {
                // As an auto-complete field does, the picked completion replaces the text.
                setText(completion.getText());
            }
        };
        editor.get().setContentView(field);
        field.requestFocus();
        // The field needs both view focus and window focus to be the one input goes to.
        editor.windowFocusChanged(true);
        // No system gives the keyboard's window a token, so a fresh Binder is set before
        // showWindow is ever called.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ime, "mWindow"), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        startField(inputType, imeOptions);
    }

    /** Binds the keyboard to the field, now of this type, with its window shown. */
    public void startField(int inputType, int imeOptions) throws Exception {
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        EditorInfo editorInfo = new EditorInfo();
        // The field fills editorInfo with its input type and options, and the same object is
        // passed to the keyboard.
        InputConnection connection = field.onCreateInputConnection(editorInfo);
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(connection, editorInfo);
        ime.showWindow(true);
        // false means not restarting, so every call starts the field afresh.
        ime.onStartInputView(editorInfo, false);
        // Lets work posted during the start finish before the caller checks anything.
        idle();
    }

    /** Takes the subtype of that locale from method.xml as the system does, and makes it current. */
    public InputMethodSubtype setSubtype(String locale) throws Exception {
        Intent intent = new Intent(InputMethod.SERVICE_INTERFACE).setPackage(ime.getPackageName());
        // GET_META_DATA is needed for InputMethodInfo to read the subtypes from method.xml. get(0)
        // expects this package to declare an input method.
        ResolveInfo service = ime.getPackageManager()
                .queryIntentServices(intent, PackageManager.GET_META_DATA).get(0);
        InputMethodInfo info = new InputMethodInfo(ime, service);
        for (int i = 0; i < info.getSubtypeCount(); i++) {
            // Locales must match exactly, for example "mr_IN". No match throws.
            if (info.getSubtypeAt(i).getLocale().equals(locale)) {
                shadowOf(ime.getSystemService(InputMethodManager.class))
                        .setCurrentInputMethodSubtype(info.getSubtypeAt(i));
                return info.getSubtypeAt(i);
            }
        }
        throw new IllegalArgumentException("no subtype " + locale);
    }

    /** A key of the keyboard shown, named by its label or by its code as a number. */
    public Keyboard.Key key(String name) {
        for (Keyboard.Key key : ime.keyboardView.getKeyboard().getKeys()) {
            // String.valueOf turns a null label into "null", so a key without a label is still
            // found by its code, for example "-101".
            if (name.equals(String.valueOf(key.label)) || name.equals(String.valueOf(key.codes[0]))) {
                return key;
            }
        }
        throw new IllegalArgumentException("no key " + name + " on " + shown());
    }

    /** Presses a key as a touch on it does, then lets pending work finish. */
    public void press(String name) throws Exception {
        Keyboard.Key key = key(name);
        KeyboardView.OnKeyboardActionListener listener =
                ReflectionHelpers.callInstanceMethod(ime.keyboardView, "getOnKeyboardActionListener");
        // Same order as a touch: onPress, then onText or onKey, then onRelease. A key with output
        // text goes through onText instead of onKey.
        listener.onPress(key.codes[0]);
        if (key.text != null) {
            listener.onText(key.text);
        } else {
            listener.onKey(key.codes[0], key.codes);
        }
        listener.onRelease(key.codes[0]);
        idle();
    }

    public void type(String keys) throws Exception {
        // Names are separated by commas, for example "क,ा,space", so a comma key can only be named
        // by its code.
        for (String key : keys.split(",")) {
            press(key);
        }
    }

    /** Runs the main looper and waits for the suggestion lookups started so far. */
    public void idle() throws Exception {
        shadowOf(getMainLooper()).idle();
        // An empty task queued on the serial executor runs only after every task queued before it,
        // so get() returns once those lookups are done. The looper then runs again for what they
        // posted.
        FutureTask<Void> done = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
            }
        }, null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get();
        shadowOf(getMainLooper()).idle();
    }

    public String text() {
        return field.getText().toString();
    }

    /** The name of the SoftKeyboard field that holds the keyboard shown. */
    public String shown() {
        // getFields lists public fields only. currentKeyboard is skipped because it also points at
        // the shown keyboard and would hide its real name.
        for (Field f : SoftKeyboard.class.getFields()) {
            if (f.getType() == LatinKeyboard.class && !f.getName().equals("currentKeyboard")
                    && ReflectionHelpers.getField(ime, f.getName()) == ime.keyboardView.getKeyboard()) {
                return f.getName();
            }
        }
        // null when the shown keyboard is held in none of these fields.
        return null;
    }

    /** The words in the candidate strip. */
    public String suggestions() {
        StringBuilder words = new StringBuilder();
        // A candidate view not yet created counts as no suggestions, "". Words are joined by
        // single spaces, for example "Mumbai Pune".
        for (int i = 0; ime.candidateView != null && i < ime.candidateView.getChildCount(); i++) {
            words.append(i > 0 ? " " : "").append(((TextView) ime.candidateView.getChildAt(i)).getText());
        }
        return words.toString();
    }

    /** The name of the drawable resource the icon was loaded from. */
    public static String iconName(Drawable icon) throws Exception {
        for (Field f : R.drawable.class.getFields()) {
            // Drawables loaded from one resource share a ConstantState, so == finds the resource.
            // A null icon, or no match, gives String.valueOf(icon).
            if (icon != null && icon.getConstantState() == RuntimeEnvironment.getApplication().getResources()
                    .getDrawable(f.getInt(null)).getConstantState()) {
                return f.getName();
            }
        }
        return String.valueOf(icon);
    }

    /** Lays the view out 1080 px wide, as high as it needs or the given height. */
    public static void layOut(View view, int height) {
        // A height of 0 or less measures without a bound, so the view takes the height it needs.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, height > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED));
        // The view is laid out at its measured height, so getMeasuredHeight also gives the height
        // of the picture.
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }
}
