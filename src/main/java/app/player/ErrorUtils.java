/*
 * Logs at error level, under the tag PlayerEventListener, that the named item is missing.
 */
package app.player;

import android.util.Log;

public final class ErrorUtils {
    public static void reportError(String name) {
        Log.e("PlayerEventListener", name + " is missing");
    }
}
