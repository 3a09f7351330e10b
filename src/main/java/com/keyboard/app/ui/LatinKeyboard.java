package com.keyboard.app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

/**
 * A keyboard from res/xml that keeps the keys SoftKeyboard changes: the enter key (code 10) as
 * actionKey, and the mode key (-2) and language key (-101) as modeChangeKey and
 * languageSwitchKey, each with a copy of it as the layout gives it (savedModeChangeKey,
 * savedLanguageSwitchKey).
 */
public class LatinKeyboard extends Keyboard {
    public Key actionKey, modeChangeKey, savedModeChangeKey, languageSwitchKey, savedLanguageSwitchKey;

    public LatinKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        Key key = super.createKeyFromXml(res, parent, x, y, parser);
        // Only codes[0] is compared. If the layout has two keys with the same code, the later one
        // is kept.
        if (key.codes[0] == 10) {
            actionKey = key;
        } else if (key.codes[0] == KEYCODE_MODE_CHANGE) {
            modeChangeKey = key;
            // The copy is parsed from the same XML, so it keeps the layout's width and icon even
            // after modeChangeKey is changed.
            savedModeChangeKey = new Key(res, parent, x, y, parser);
        } else if (key.codes[0] == -101) {
            languageSwitchKey = key;
            savedLanguageSwitchKey = new Key(res, parent, x, y, parser);
        }
        return key;
    }
}
