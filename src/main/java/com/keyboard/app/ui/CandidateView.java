/*
 * Rebuilds a row of tappable TextViews from each new list of suggestions, removing the old ones
 * first. A tap calls service.pickSuggestion with the word's index, so setService must be called
 * before any tap.
 */
package com.keyboard.app.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmenex.marathilanguagekeyboard.android.SoftKeyboard;

import java.util.List;

/**
 * The strip of suggested words over the keys; tapping the word at index i picks it.
 */
public class CandidateView extends LinearLayout {
    public SoftKeyboard service;

    public CandidateView(Context context) {
        super(context);
        setBackgroundColor(0xFFECEFF1);
        // 48 is in pixels, the unit setMinimumHeight takes.
        setMinimumHeight(48);
    }

    public void setService(SoftKeyboard service) {
        this.service = service;
    }

    public void setSuggestions(List<String> suggestions, boolean typedWordValid, boolean haveMinimalSuggestion) {
        clear();
        // Null leaves the strip empty, since the old words were already removed.
        if (suggestions == null) {
            return;
        }
        for (int i = 0; i < suggestions.size(); i++) {
            // Copied on each pass so each listener keeps its own index; for example, the second
            // word reports 1.
            final int index = i;
            TextView word = new TextView(getContext());
            word.setText(suggestions.get(i));
            word.setTextColor(0xFF000000);
            word.setTextSize(18);
            // Padding is in pixels, giving each word a tap area wider than its text.
            word.setPadding(24, 12, 24, 12);
            word.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    service.pickSuggestion(index);
                }
            });
            addView(word);
        }
    }

    public void clear() {
        removeAllViews();
    }

    public void resetSuggestions() {
        clear();
    }
}
