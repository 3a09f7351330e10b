package com.common.ime.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.Preference;
import android.provider.Settings;
import android.view.inputmethod.InputMethod;

/**
 * The entry that opens the system's subtype settings for the input method of this package.
 */
@SuppressWarnings("deprecation")
public class ImeSettings extends Preference {
    /**
     * A string resource id. 0, the default, means none, and refresh() then keeps the title as it
     * is.
     */
    public int titleRes;

    public ImeSettings(Context context) {
        super(context);
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS);
        // Only this package's input methods are looked up. With none, the intent carries no id
        // extra. With several, the last one's id wins, as each putExtra replaces the one before.
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(
                new Intent(InputMethod.SERVICE_INTERFACE).setPackage(context.getPackageName()), 0)) {
            // An input method's id is its service's component name in short form.
            intent.putExtra(Settings.EXTRA_INPUT_METHOD_ID, new ComponentName(
                    info.serviceInfo.packageName, info.serviceInfo.name).flattenToShortString());
        }
        setIntent(intent);
    }

    public void refresh() {
        if (titleRes != 0) {
            setTitle(titleRes);
        }
    }
}
