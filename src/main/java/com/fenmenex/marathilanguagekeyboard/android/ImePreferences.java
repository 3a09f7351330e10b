/*
 * Hosts the keyboard's settings as a one-screen preference activity. getIntent rewrites the launch
 * intent so PreferenceActivity opens ImeSettingsFragment directly with no header list, and
 * isValidFragment accepts only that class. Once the standard layout is built, onPostCreate inserts
 * a toolbar whose navigation button finishes the activity.
 */
package com.fenmenex.marathilanguagekeyboard.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.common.ime.settings.SettingsFragment;

import com.fenmenex.marathilanguagekeyboard.R;

@SuppressWarnings("deprecation")
public class ImePreferences extends PreferenceActivity {
	@Override
	public Intent getIntent() {
		// Builds a copy with the two extras added, so every caller of getIntent sees the forced
		// fragment and the hidden headers.
		Intent modIntent = new Intent(super.getIntent());
		modIntent.putExtra(EXTRA_SHOW_FRAGMENT, ImeSettingsFragment.class.getName());
		modIntent.putExtra(EXTRA_NO_HEADERS, true);
		return modIntent;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean isValidFragment(String fragmentName) {
		return ImeSettingsFragment.class.getName().equals(fragmentName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.settings_name);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		// This must run after super. The three getParent calls assume the list's third ancestor is
		// a LinearLayout; any other view there makes the cast throw.
		super.onPostCreate(savedInstanceState);
		// Force to add a toolbar.
		LinearLayout rootView = (LinearLayout) this.findViewById(
				android.R.id.list).getParent().getParent().getParent();
		Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(
				R.layout.toolbar, rootView, false);
		rootView.addView(bar, 0); // insert at top
		bar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public static class ImeSettingsFragment extends SettingsFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// titleRes is set between two refresh calls, so the later refresh runs with titleRes
			// already set.
			imeSettings.refresh();
			imeSettings.titleRes = R.string.select_language;
			imeSettings.refresh();
			addPreferencesFromResource(R.xml.ime_preferences);
		}
	}
}
