/*
 * Robolectric tests that open the boost, cooler and battery screens with fake installed apps and
 * tap rows to toggle which apps are chosen. Each then presses the action button, plays the
 * animation and reads the result page. Chosen apps are stopped through ActivityManager and checked
 * by the last background package killed. What a screen kept from the visit before decides the next
 * visit's rows, and whether the screen finishes at once with nothing to do.
 */
package com.meldato.cleannow;

import static com.meldato.cleannow.TestSupport.advance;
import static com.meldato.cleannow.TestSupport.app;
import static com.meldato.cleannow.TestSupport.rows;
import static com.meldato.cleannow.TestSupport.shown;
import static com.meldato.cleannow.TestSupport.texts;
import static com.meldato.cleannow.TestSupport.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.TreeMap;

/**
 * Boost, cooler and battery saver (jobs 9, 10, 11). Each feature's app list and refresh window
 * last the whole class, so each feature has one test, visit after visit.
 */
@RunWith(RobolectricTestRunner.class)
public class BoostCoolerBatteryTest {
    @Before
    public void setUp() {
        TestSupport.pauseFrames();
    }

    /** A device whose available memory grows by 700 bytes for each app stopped. */
    @Implements(ActivityManager.class)
    public static class FreeingActivityManager extends ShadowActivityManager {
        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            // Reads the current memory info, adds 700 to availMem and stores it back, so two kills
            // leave 1400 more bytes available.
            super.killBackgroundProcesses(packageName);
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            getMemoryInfo(memory);
            memory.availMem += 700;
            setMemoryInfo(memory);
        }
    }

    private static ShadowActivityManager activityManager() {
        return shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE));
    }

    /** Taps the button, plays the animation it opens, returns the result page. */
    private static AnimCompleteActivity act(Activity screen, int button, Class<? extends Activity> anim, int chosen) {
        // A button of 0 means the screen is expected to have finished by itself on setup, so
        // nothing is tapped.
        if (button != 0) {
            screen.findViewById(button).performClick();
        }
        assertTrue(screen.isFinishing());
        Activity playing = TestSupport.next(screen, anim);
        // The animation receives the count of chosen apps under KEY_ACTION_SELECT; -1 means the
        // extra was not set.
        assertEquals(chosen, playing.getIntent().getIntExtra("KEY_ACTION_SELECT", -1));
        // 2000 ms plays the animation through to the result page.
        advance(2000);
        return TestSupport.next(playing, AnimCompleteActivity.class);
    }

    private static String result(AnimCompleteActivity done, int entry, int badge) {
        // Joins the four texts, then appends the entry and badge visibility as View constants: 0
        // is VISIBLE, 4 is INVISIBLE and 8 is GONE.
        return texts(done, R.id.title, R.id.firstText, R.id.secondText, R.id.descText)
                + done.findViewById(entry).getVisibility() + "|" + done.findViewById(badge).getVisibility();
    }

    @Test
    @Config(shadows = FreeingActivityManager.class)
    public void boostStopsTheChosenAppsAndShowsTheMemoryFreedUntilNothingIsLeft() {
        install("com.a");
        install("com.b");
        install("com.c");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4000 total and 1000 available give (4000 - 1000) / 4000 = 75 percent used.
        memory.totalMem = 4000;
        memory.availMem = 1000;
        activityManager().setMemoryInfo(memory);

        BoostActivity boost = Robolectric.buildActivity(BoostActivity.class).setup().get();
        assertEquals("75|", texts(boost, R.id.firstText));
        TreeMap<String, View> rows = rows(boost, R.id.list);
        assertEquals("[com.a +, com.b +, com.c +]", rows.keySet().toString());
        // Tapping a row flips its mark from + (chosen) to -. Two of three apps stay chosen, so the
        // animation gets 2 and com.b is the last app stopped.
        rows.get("com.c +").performClick();
        assertEquals("[com.a +, com.b +, com.c -]", shown(boost, R.id.list));
        AnimCompleteActivity done = act(boost, R.id.boost, BoostAnimActivity.class, 2);
        assertEquals("com.b", activityManager().getBackgroundPackage());
        String title = done.getString(R.string.super_boost_title) + "|";
        String boosted = "|" + done.getString(R.string.comp_desc_boost) + "|8|";
        // Two stops free 2 x 700 = 1400 bytes, shown as 1.4 KB; the boost entry is gone and its
        // badge is visible.
        assertEquals(title + "1.4|KB" + boosted + View.VISIBLE, result(done, R.id.boostEntry, R.id.boostBadge));

        boost = Robolectric.buildActivity(BoostActivity.class).setup().get();
        // The second visit keeps com.c unchosen. Choosing it stops it alone, freeing 700 B, and
        // the badge turns invisible.
        rows(boost, R.id.list).get("com.c -").performClick();
        done = act(boost, R.id.boost, BoostAnimActivity.class, 1);
        assertEquals("com.c", activityManager().getBackgroundPackage());
        assertEquals(title + "700|B" + boosted + View.INVISIBLE, result(done, R.id.boostEntry, R.id.boostBadge));

        // With nothing left to stop, the screen finishes on setup and sends no count, and the
        // result shows the common text with no size.
        done = act(Robolectric.buildActivity(BoostActivity.class).setup().get(), 0, BoostAnimActivity.class, -1);
        assertEquals("|" + done.getString(R.string.comp_desc_common) + "||", texts(done, R.id.firstText, R.id.secondText, R.id.descText));
    }

    @Test
    public void coolerShowsTheTemperatureAndStopsTheAppsOnlyWhenSomeAreChosen() {
        install("com.c");
        // 415 is read as 41.5 ℃, and 41.5 x 9 / 5 + 32 = 106.7 ℉.
        TestSupport.battery(50, 415);

        CoolerActivity cooler = Robolectric.buildActivity(CoolerActivity.class).setup().get();
        assertEquals("41.5℃|/106.7℉|", texts(cooler, R.id.size_text, R.id.unit_text));
        rows(cooler, R.id.recyclerView).get("com.c +").performClick();
        // With no app chosen the animation gets 0 and nothing is stopped; the result shows the
        // common text and keeps the cooler badge visible.
        AnimCompleteActivity done = act(cooler, R.id.tempLayout, CoolerAnimActivity.class, 0);
        assertNull(activityManager().getBackgroundPackage());
        String title = done.getString(R.string.super_cooler_title) + "|";
        String common = "|" + done.getString(R.string.comp_desc_common) + "||";
        assertEquals(title + common + "8|0", result(done, R.id.cooler, R.id.coolerBadge));

        cooler = Robolectric.buildActivity(CoolerActivity.class).setup().get();
        rows(cooler, R.id.recyclerView).get("com.c -").performClick();
        done = act(cooler, R.id.tempLayout, CoolerAnimActivity.class, 1);
        assertEquals("com.c", activityManager().getBackgroundPackage());
        // Stopping com.c on the next visit shows the temperature on the result page and hides the
        // badge (4).
        assertEquals(title + "41.5|℃|" + done.getString(R.string.comp_desc_cooler) + "|8|4",
                result(done, R.id.cooler, R.id.coolerBadge));

        done = act(Robolectric.buildActivity(CoolerActivity.class).setup().get(), 0, CoolerAnimActivity.class, -1);
        assertEquals(common, texts(done, R.id.firstText, R.id.secondText, R.id.descText));
    }

    @Test
    public void batterySaverShowsTheLevelStopsTheAppsThenHasNothingToDo() {
        install("com.d");
        install("com.e");
        TestSupport.battery(64, 300);

        BatteryActivity battery = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        assertEquals("64|", texts(battery, R.id.firstText));
        assertEquals("[com.d +, com.e +]", shown(battery, R.id.list));
        // With both apps chosen the count is 2 and com.e is stopped last; the restore-mode text
        // takes the second text slot.
        AnimCompleteActivity done = act(battery, R.id.battery, BatteryAnimActivity.class, 2);
        assertEquals("com.e", activityManager().getBackgroundPackage());
        assertEquals(done.getString(R.string.super_battery_title) + "||" + done.getString(R.string.box_power_saving_restore_mode) + "||8|4",
                result(done, R.id.batteryEntry, R.id.batteryBadge));

        done = act(Robolectric.buildActivity(BatteryActivity.class).setup().get(), 0, BatteryAnimActivity.class, -1);
        // The next visit has nothing to do, so it finishes on setup and the result shows
        // page_header.
        assertEquals("|" + done.getString(R.string.page_header) + "||", texts(done, R.id.firstText, R.id.secondText, R.id.descText));
    }
}
