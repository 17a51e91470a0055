/*
 * Helpers that Robolectric tests call to drive the app and read what it shows. Loading the class
 * makes Lottie parse on the calling thread. A test calls pauseFrames first, then moves the main
 * looper's clock with advance or waitFor. The rows, shown and texts methods read what a screen
 * shows after a short advance. The battery and install methods feed the system state the app
 * reads, and next starts whatever activity the current one asked for.
 */
package com.meldato.cleannow;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the app as Robolectric started it, the main looper run forward, the
 * system's reports that the app reads (battery, installed packages).
 */
final class TestSupport {
    static {
        // Lottie parses its animation on a pool thread: parse on the calling one instead.
        LottieTask.EXECUTOR = Runnable::run;
    }

    /**
     * For each test's start: frames come only as the clock moves on (the main screen's animation
     * never ends, so frames that moved the clock themselves would keep the looper busy for ever).
     */
    static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * The cast throws if the test runner was not set up with SuperApplication as the application
     * class.
     */
    static SuperApplication app() {
        return (SuperApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper forward in short steps, so animations play. */
    static void advance(long millis) {
        // Steps of 16 ms round the time up: advance(50) runs four steps, 64 ms in all, and
        // advance(0) runs none.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * Runs the clock on until the condition holds (work on other threads posts back to the main
     * looper, behind a screen's pending layout).
     */
    static void waitFor(BooleanSupplier condition) {
        // It tries at most 500 times: about 8 s on the looper clock and at least 5 s of real time
        // before it gives up.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            advance(16);
            try {
                // The real sleep gives background threads time to finish and post their results
                // back.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more, so that success on the 500th step still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The rows a list shows, as "title size +" (size where the row has one; -: not chosen). */
    static String shown(Activity activity, int listId) {
        return rows(activity, listId).keySet().toString();
    }

    /**
     * A TreeMap orders the rows by key, not by screen position, and two rows with the same key
     * keep only the later one.
     */
    static TreeMap<String, View> rows(Activity activity, int listId) {
        advance(50);
        RecyclerView list = activity.findViewById(listId);
        TreeMap<String, View> rows = new TreeMap<>();
        // Only rows that are laid out as children are read; rows scrolled off screen are missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView size = row.findViewById(R.id.tv_size);
            // A row counts as chosen only when its check image was created from
            // R.drawable.ic_check.
            boolean on = shadowOf(((ImageView) row.findViewById(R.id.iv_check)).getDrawable()).getCreatedFromResId() == R.drawable.ic_check;
            // A row titled "Photos" with size "3 MB" and a tick gives the key "Photos 3 MB +".
            rows.put(((TextView) row.findViewById(R.id.title)).getText() + (size == null ? "" : " " + size.getText()) + (on ? " +" : " -"), row);
        }
        return rows;
    }

    /** The texts of the views, each followed by "|". */
    static String texts(Activity activity, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(((TextView) activity.findViewById(id)).getText()).append('|');
        }
        return texts.toString();
    }

    static void battery(int level, int tenthsCelsius) {
        // The scale is fixed at 100, so level is a percentage, and the temperature is in tenths:
        // 415 means 41.5 °C. Being sticky, the broadcast also reaches receivers registered later.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsCelsius));
    }

    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Starts the activity that the given one asked for, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", got " + intent);
        }
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private TestSupport() {
    }
}
