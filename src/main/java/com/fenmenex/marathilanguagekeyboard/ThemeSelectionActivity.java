/*
 * Shows the theme names from R.array.themes as a list. A tap on a theme clears any picked image
 * and saves the tapped position as "theme_key". The last entry instead asks the system for an
 * image, decodes it into the static backgroundDrawable and saves theme 0. Every saved choice
 * closes the screen, and the keyboard reads the preference and the static image when it next
 * styles itself.
 */
package com.fenmenex.marathilanguagekeyboard;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lists the twelve keyboard themes, saved as the int preference "theme_key", and last an entry
 * that picks an image of the user's own as the keyboard's background (theme 0).
 */
@SuppressWarnings("deprecation")
public class ThemeSelectionActivity extends ListActivity {
    /**
     * Static, so the keyboard in the same process can read the picked image; null whenever a list
     * theme was chosen last.
     */
    public static Drawable backgroundDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.themes)));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Position 12 is the entry after the twelve themes at positions 0 to 11.
        if (position == 12) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
            return;
        }
        // Cleared first so a plain theme, theme 0 included, is not drawn with an earlier image.
        backgroundDrawable = null;
        saveTheme(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick keeps the old theme and leaves this screen open.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        try (InputStream image = getContentResolver().openInputStream(data.getData())) {
            backgroundDrawable = Drawable.createFromStream(image, null);
        } catch (IOException e) {
            // An image that cannot be opened saves nothing and leaves the screen open.
            return;
        }
        saveTheme(0);
    }

    public void saveTheme(int theme) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("theme_key", theme).apply();
        finish();
    }
}
