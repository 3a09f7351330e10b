package com.common.ime.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

/**
 * A settings screen whose first entry, imeSettings, opens the system's input-language settings
 * for this input method. Subclasses add their own preferences after it.
 */
@SuppressWarnings("deprecation")
public class SettingsFragment extends PreferenceFragment {
    public ImeSettings imeSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is built in code, so imeSettings is always preference 0. Subclasses must add
        // theirs after super.onCreate, which sets this screen.
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        imeSettings = new ImeSettings(getActivity());
        screen.addPreference(imeSettings);
        setPreferenceScreen(screen);
    }
}
