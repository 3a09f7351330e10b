package com.keyboard.app.ui;

import com.fenmenex.marathilanguagekeyboard.android.SoftKeyboard;

/** The emoji popup's close button: closes the popup and leaves the keyboard as it was. */
public class EmojiDismissListener {
    public SoftKeyboard service;

    public EmojiDismissListener(SoftKeyboard service) {
        this.service = service;
    }

    public void onDismiss() {
        // Only the popup is closed; the keyboard view stays as it is.
        service.emojiPopup.dismiss();
    }
}
