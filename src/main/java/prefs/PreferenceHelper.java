/*
 * Reads the app info JSON kept in a private preferences file and parses it into an AppInfoModel
 * with Gson, turning any failure into null.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvozo.livestore.models.AppInfoModel;
import com.google.gson.Gson;

/**
 * Reads the app info, stored as JSON under KEY_APP_INFO in the preferences file PREFS_NAME.
 */
public class PreferenceHelper {
    public static final String PREFS_NAME = "app_prefs";
    public static final String KEY_APP_INFO = "app_info";

    private final SharedPreferences prefs;

    public PreferenceHelper(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when no app info is stored or it does not parse.
     */
    public AppInfoModel getAppInfoModel() {
        try {
            // Gson returns null for a null string, which covers a missing key. Malformed JSON
            // throws JsonSyntaxException, a RuntimeException that the catch below handles.
            return new Gson().fromJson(prefs.getString(KEY_APP_INFO, null), AppInfoModel.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
