package com.keyboard.app.ui;

import com.fenmenex.marathilanguagekeyboard.android.SoftKeyboard;

/** Puts a tapped emoji in the field at the cursor. */
public class EmojiSelectListener {
    public SoftKeyboard service;

    public EmojiSelectListener(SoftKeyboard service) {
        this.service = service;
    }

    public void onEmojiSelected(String emoji) {
        // The emoji goes through onText, the same path as a key's output text.
        service.onText(emoji);
    }
}
