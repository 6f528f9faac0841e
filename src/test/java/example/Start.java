/*
 * Runs as a single test method, so it is started through the test runner. start prepares the
 * preferences and the Intent, and print walks the view tree depth first, adding two spaces of
 * indent per level.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvito.ThemeChooser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import prefs.PreferenceHelper;
import testutil.TestMedia;

/**
 * Starts the app the way Android does, with Robolectric as the host (see README): the app info
 * file -DappInfo goes where PreferenceHelper reads it, the screen -Dscreen (MainActivity when none
 * is named) starts with -Durl as its "url" extra, the main looper runs a few seconds, and what the
 * screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String appInfo = System.getProperty("appInfo");
        if (appInfo != null) {
            app.getSharedPreferences(PreferenceHelper.PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putString(PreferenceHelper.KEY_APP_INFO, Files.readString(Paths.get(appInfo))).commit();
        }
        String name = System.getProperty("screen", "MainActivity");
        // Names are resolved in com.unitvpro. An unknown name throws ClassNotFoundException, and a
        // class that is not an Activity throws ClassCastException from asSubclass.
        Class<? extends Activity> screen = Class.forName("com.unitvpro." + name).asSubclass(Activity.class);
        Intent intent = new Intent(app, screen);
        if (System.getProperty("url") != null) intent.putExtra("url", System.getProperty("url"));
        // setup runs create, start, postCreate, resume and visible in that order.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The condition never holds, so this always idles the full 3000 ms of looper time.
        TestMedia.idleUntil(() -> false, 3000);

        System.out.println("screen " + name);
        if (name.equals("MainActivity")) {
            // Only the main screen prints the layout ThemeChooser picks, by its resource entry
            // name.
            System.out.println("layout " + activity.getResources().getResourceEntryName(ThemeChooser.layoutFor(activity)));
        }
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // Views without an id print as "-".
        String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
        // Any visibility other than VISIBLE or INVISIBLE prints as GONE.
        String visibility = view.getVisibility() == View.VISIBLE ? "VISIBLE"
                : view.getVisibility() == View.INVISIBLE ? "INVISIBLE" : "GONE";
        String shows = "";
        if (view instanceof TextView) shows = " text \"" + ((TextView) view).getText() + "\"";
        if (view instanceof WebView) shows = " url " + shadowOf((WebView) view).getLastLoadedUrl();
        System.out.println(indent + id + " " + view.getClass().getSimpleName() + " " + visibility + shows);
        // A WebView is a ViewGroup, but its children are not walked; only its last loaded URL is
        // printed.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
