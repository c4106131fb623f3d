package io.nn.lpop;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the app's analytics service, which is not rebuilt here: each call only writes a log
 * line.
 */
public class Analytics {
    /**
     * One shared instance, created when the class loads; getInstance always returns it.
     */
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void logScreen(String category, String screen) {
        Log.i("Analytics", "screen " + category + screen);
    }

    public void logFragmentEvent(Fragment fragment, String event) {
        Log.i("Analytics", fragment.getClass().getSimpleName() + " " + event);
    }

    /**
     * Static, unlike the other two; the log names the activity's class.
     */
    public static void logEvent(String event, Activity activity) {
        Log.i("Analytics", activity.getClass().getSimpleName() + " " + event);
    }
}
