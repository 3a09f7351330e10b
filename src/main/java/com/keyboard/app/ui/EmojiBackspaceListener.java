package com.keyboard.app.ui;

import com.fenmenex.marathilanguagekeyboard.android.SoftKeyboard;

/** The emoji popup's delete button: deletes as the delete key does. */
public class EmojiBackspaceListener {
    public SoftKeyboard service;

    public EmojiBackspaceListener(SoftKeyboard service) {
        this.service = service;
    }

    public void onBackspace() {
        // Any effect handleBackspace has on composing text applies here too.
        service.handleBackspace();
    }
}
