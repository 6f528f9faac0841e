/*
 * Picks the home screen layout from the theme string in the stored AppInfoModel. Codes 1 to 7 each
 * map to a layout, and the numbers do not follow the layout names: 2 gives activity_home_4 and 4
 * gives activity_home_2. Any missing, blank, unparsable or out-of-range value gives
 * activity_home_6.
 */
package com.telvito;

import android.content.Context;
import android.util.Log;

import com.fenvozo.livestore.models.AppInfoModel;
import com.slc.foxretro.R;

import prefs.PreferenceHelper;

public class ThemeChooser {

    public static int layoutFor(Context ctx) {
        // default
        int code = 6;
        try {
            if (ctx == null) return R.layout.activity_home_6;

            PreferenceHelper preferenceHelper = new PreferenceHelper(ctx);
            AppInfoModel info = preferenceHelper.getAppInfoModel();
            if (info == null) return R.layout.activity_home_6;

            String v = info.getTheme();
            if (v != null) {
                v = v.trim();
                if (!v.isEmpty()) {
                    // Example: " 3 " is trimmed to "3" and gives activity_home_3. "abc" throws
                    // NumberFormatException, which is logged and resets the code to 6.
                    code = Integer.parseInt(v);
                }
            }
        } catch (Throwable t) {
            Log.e("GLASS_THEME", t.toString());
            code = 6;
        }

        switch (code) {
            case 1: return R.layout.activity_home;
            case 2: return R.layout.activity_home_4;
            case 3: return R.layout.activity_home_3;
            case 4: return R.layout.activity_home_2;
            case 5: return R.layout.activity_home_5;
            case 6: return R.layout.activity_home_6;
            case 7: return R.layout.activity_home_7;
            default: return R.layout.activity_home_6;
        }
    }
}
