package com.ixsalin.iptv.android.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import stubs.StubServer;

/**
 * Not a unit test (Surefire's patterns skip it): starts one activity of the app in Robolectric as
 * Android would, prints its view tree with the texts and writes a PNG of the screen.
 *
 *   mvn -q test-compile exec:exec@show -Dshow.activity=com.ixsalin.iptv.android.activities.CatchupActivity \
 *       -Dshow.sql=data.sql -Dshow.extras="connectionInfoModel=connection:1" [-Dshow.stub=8089] [-Dshow.out=x.png]
 *
 * show.sql: a file of SQL statements (one per line) run on the app's database first.
 * show.extras: name=value pairs split by ';'; "connection:N" is the saved connection with uid N;
 *   "vod:ID" / "series:ID" the saved movie (stream_id) / series (series_id) of that id.
 * show.stub: a port for the stubs/ server on 127.0.0.1 while the screen runs.
 * show.panel: a JSON file of the panel's accounts and details for that server (PanelStub.load).
 * show.qualifiers: Robolectric qualifiers for the device, e.g. "+television" (a TV).
 * show.click: views to click in turn, split by ',': "#id_name" or the text a view shows; an activity
 *   a click starts becomes the screen shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ShowActivity {

    /**
     * Running through JUnitCore lets Robolectric's runner set up the Android environment. The exit
     * code is 0 only when show() passed.
     */
    public static void main(String[] args) {
        Result r = new JUnitCore().run(ShowActivity.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.out.println(r.wasSuccessful() ? "SHOW OK" : "SHOW FAILED");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() throws Exception {
        String stubPort = System.getProperty("show.stub", "");
        // No server runs when show.stub is empty. A value that is not a number makes parseInt
        // throw before anything runs.
        StubServer stub = stubPort.isEmpty() ? null : new StubServer(Integer.parseInt(stubPort));
        String panel = System.getProperty("show.panel", "");
        // show.panel is read only when a server is running; otherwise it is ignored.
        if (stub != null && !panel.isEmpty()) stub.panel.load(new File(panel).toPath());
        try {
            run();
        } finally {
            if (stub != null) stub.stop();
        }
    }

    private void run() throws Exception {
        if (!System.getProperty("show.qualifiers", "").isEmpty()) {
            // Set before the database and the activity are created, so they get the new device
            // configuration.
            RuntimeEnvironment.setQualifiers(System.getProperty("show.qualifiers"));
        }
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        String sql = System.getProperty("show.sql", "");
        if (!sql.isEmpty()) {
            // Each line must be one whole statement. Blank lines and lines starting with "--" are
            // skipped.
            for (String line : Files.readAllLines(new File(sql).toPath())) {
                if (!line.isBlank() && !line.startsWith("--")) db.getWritableDatabase().execSQL(line);
            }
        }
        // show.activity is required: without it Class.forName gets null and throws.
        Class<? extends Activity> cls = Class.forName(System.getProperty("show.activity")).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (String pair : System.getProperty("show.extras", "").split(";")) {
            if (pair.isBlank()) continue;
            // Split at the first '=', so a value may itself contain '='. A pair with no '=' makes
            // substring throw.
            String name = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
            if (value.startsWith("connection:")) {
                long uid = Long.parseLong(value.substring("connection:".length()));
                // If no connection has that uid, the extra is left unset without an error. If
                // several match, the last one wins.
                for (ConnectionInfoModel c : db.getAllConnections()) if (c.getUid() == uid) intent.putExtra(name, c);
            } else if (value.startsWith("vod:") || value.startsWith("series:")) {
                // The id is compared as a string with stream_id or series_id across every
                // connection; the last match wins.
                String id = value.substring(value.indexOf(':') + 1);
                for (ConnectionInfoModel c : db.getAllConnections()) {
                    // The empty list for the other kind makes only one of the two loops run. The
                    // casts select the Parcelable overload of putExtra.
                    for (VodModel m : value.startsWith("vod:") ? db.getMovies(c.getUid()) : List.<VodModel>of())
                        if (id.equals(m.getStream_id())) intent.putExtra(name, (Parcelable) m);
                    for (SeriesModel m : value.startsWith("series:") ? db.getSeries(c.getUid()) : List.<SeriesModel>of())
                        if (id.equals(m.getSeries_id())) intent.putExtra(name, (Parcelable) m);
                }
            } else {
                // Any other value is passed as a plain String extra.
                intent.putExtra(name, value);
            }
        }
        // setup() drives the activity through its lifecycle until it is visible.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle(activity);
        // Clicks run in order and blank entries are skipped. A text containing ',' cannot be a
        // target.
        for (String target : System.getProperty("show.click", "").split(",")) {
            if (target.isBlank()) continue;
            View view = find(activity.getWindow().getDecorView(), target);
            if (view == null) throw new AssertionError("No view " + target + " on " + activity.getClass().getSimpleName());
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            view.performClick();
            settle(activity);
            // Takes the intent off the queue, so the next click sees only activities started after
            // it.
            Intent started = shadowOf(activity).getNextStartedActivity();
            System.out.println("Clicked " + target + (started == null ? "" : " -> " + started.getComponent().getClassName()));
            if (started != null && started.getComponent() != null) {
                // The started intent builds the next screen. Later clicks search that screen, and
                // the previous activity is left as it is.
                activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started).setup().get();
                settle(activity);
            }
        }
        View root = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        dump(root, 0);
        File out = new File(System.getProperty("show.out", "target/screenshots/activity.png"));
        // With the class qualifiers (1280x720 dp at mdpi, density 1) this gives a 1280x720 px
        // bitmap. show.qualifiers can change that size.
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        // GraphicsMode NATIVE on the class makes this draw real pixels.
        root.draw(new Canvas(bitmap));
        // Uses the absolute file because a bare relative name has no parent, and getParentFile
        // would return null.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Wrote " + out.getAbsolutePath());
    }

    /** Lets the main looper (its clock too) and the app's background work run for 5 s, laying the screen out. */
    private static void settle(Activity activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // 50 rounds of 100 ms give 5 s of real time for background threads and 5 s on the looper
        // clock for delayed posts.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // Measuring and laying out again each round gives views added by background work a
            // size before the screen is drawn.
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
    }

    /** The view whose id name is target without its leading '#', else the first text view showing target. */
    private static View find(View v, String target) {
        // A target starting with '#' matches the id name; any other target must equal a shown
        // TextView's whole text. The search is depth-first and returns the first hit.
        if (target.startsWith("#")) {
            try {
                // Ids that are not resources make getResourceEntryName throw; such views are
                // skipped.
                if (v.getId() != View.NO_ID && v.getResources().getResourceEntryName(v.getId()).equals(target.substring(1))) return v;
            } catch (RuntimeException ignored) { }
        } else if (v instanceof TextView && ((TextView) v).getText().toString().equals(target) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), target);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void dump(View v, int depth) {
        // Each level of depth indents the line by two spaces.
        StringBuilder sb = new StringBuilder("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); }
            catch (RuntimeException ignored) { }
        }
        if (v.getVisibility() != View.VISIBLE) sb.append(v.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        // Robolectric plays nothing, so the shadow's URI shows what the screen would play.
        if (v instanceof VideoView) sb.append(" playing ").append(shadowOf((VideoView) v).getVideoURIString());
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth + 1);
        }
    }
}
