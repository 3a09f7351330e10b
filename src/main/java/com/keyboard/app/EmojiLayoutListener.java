package com.keyboard.app;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps the emoji popup the size of the keyboard view whenever its content is laid out again.
 */
public class EmojiLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public EmojiPopup popup;

    public EmojiLayoutListener(EmojiPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onGlobalLayout() {
        View keyboardView = popup.service.keyboardView;
        // Only a real size difference triggers an update, so a layout pass with nothing to change
        // leaves the popup alone.
        if (popup.getWidth() != keyboardView.getWidth() || popup.getHeight() != keyboardView.getHeight()) {
            popup.update(keyboardView.getWidth(), keyboardView.getHeight());
        }
    }
}
