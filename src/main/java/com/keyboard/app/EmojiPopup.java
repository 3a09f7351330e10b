/*
 * Builds the emoji grid from R.array.emojis inside the given content view and routes every tap
 * back through the popup itself. A grid tap hands the tapped string to selectListener, and the
 * delete and close buttons reach onClick. The popup starts at the size PopupWindow(View) gives it,
 * 0 by 0, so something else must size it, such as EmojiLayoutListener, which matches it to
 * service.keyboardView.
 */
package com.keyboard.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.fenmenex.marathilanguagekeyboard.R;
import com.fenmenex.marathilanguagekeyboard.android.SoftKeyboard;
import com.keyboard.app.ui.EmojiBackspaceListener;
import com.keyboard.app.ui.EmojiDismissListener;
import com.keyboard.app.ui.EmojiSelectListener;

/**
 * The emoji grid shown over the keyboard. Its views call the listeners set on it when used: a
 * tapped emoji selectListener, the delete button backspaceListener, the close button
 * dismissListener.
 */
public class EmojiPopup extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {
    public View contentView;
    /**
     * Read by EmojiLayoutListener for the keyboard view's size.
     */
    public SoftKeyboard service;
    /**
     * The three listeners start null and must be set before the first tap, or the matching handler
     * throws NullPointerException.
     */
    public EmojiSelectListener selectListener;
    public EmojiBackspaceListener backspaceListener;
    public EmojiDismissListener dismissListener;

    public EmojiPopup(View contentView, SoftKeyboard service) {
        super(contentView);
        this.contentView = contentView;
        this.service = service;
        GridView grid = (GridView) contentView.findViewById(R.id.emoji_grid);
        grid.setAdapter(new ArrayAdapter<String>(service, android.R.layout.simple_list_item_1,
                service.getResources().getStringArray(R.array.emojis)));
        grid.setOnItemClickListener(this);
        contentView.findViewById(R.id.emoji_delete).setOnClickListener(this);
        contentView.findViewById(R.id.emoji_close).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter holds the strings of R.array.emojis, so the item is the emoji's own text;
        // position 0 is the array's first entry.
        selectListener.onEmojiSelected((String) parent.getItemAtPosition(position));
    }

    @Override
    public void onClick(View v) {
        // Only the delete and close buttons have this popup as their click listener, so any view
        // but delete means close.
        if (v.getId() == R.id.emoji_delete) {
            backspaceListener.onBackspace();
        } else {
            dismissListener.onDismiss();
        }
    }
}
