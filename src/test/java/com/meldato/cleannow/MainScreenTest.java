/*
 * Robolectric tests of the main screen: each button and drawer entry's target, the pinned launcher
 * shortcut, the foreground notification's tap areas, the feature badges and notification dots, and
 * switching the language. The badges and dots are hidden by each feature's clean. The notification
 * is read by applying its RemoteViews into a real view, so its texts, visibilities and
 * PendingIntent tags can be checked like any layout.
 */
package com.meldato.cleannow;

import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static com.meldato.cleannow.TestSupport.advance;
import static com.meldato.cleannow.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.meldato.cleannow.core.CleanController;
import com.meldato.cleannow.language.LocaleHelper;
import com.meldato.cleannow.similar.SimilarAnimActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;

/** The main screen, its shortcut, the service's notification and the language menu (jobs 3-6). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void setUp() {
        TestSupport.pauseFrames();
    }

    private static ActivityController<MainActivity> main() {
        // Builds the activity with an explicit intent for MainActivity and runs it through setup
        // to resumed.
        return Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
    }

    private static String text(View root, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // Each text is followed by one space, so expected strings end with a trailing space.
            texts.append(((TextView) root.findViewById(id)).getText()).append(' ');
        }
        return texts.toString();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The notification last posted. */
    private static View posted() {
        // Reads notification 1001 and applies its content RemoteViews into a fresh FrameLayout;
        // nothing posted under that id ends in a null failure.
        return shadowOf(app().getSystemService(NotificationManager.class)).getNotification(1001)
                .contentView.apply(app(), new FrameLayout(app()));
    }

    @Test
    public void everyButtonAndDrawerEntryOpensItsScreenAndBackClosesTheDrawerFirst() {
        MainActivity main = main().get();
        int[] ids = {R.id.shineView, R.id.boost_now, R.id.cool_now, R.id.save_now, R.id.similar,
                R.id.app_manage, R.id.big_file, R.id.about, R.id.device, R.id.white_list};
        Class<?>[] screens = {CleanActivity.class, BoostActivity.class, CoolerActivity.class,
                BatteryActivity.class, SimilarAnimActivity.class, AppManagerActivity.class,
                BigFileActivity.class, AboutActivity.class, DeviceInfoActivity.class, WhiteListActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            // Each tap starts one activity, read back in order from the shadow.
            assertEquals(screens[i].getName(), target(shadowOf(main).getNextStartedActivity()));
        }
        for (int id : new int[]{R.id.team, R.id.feedback}) {
            main.findViewById(id).performClick();
            // team and feedback open ACTION_VIEW intents rather than an app screen.
            assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        }
        main.findViewById(R.id.main_menu).performClick();
        // 500 ms lets the drawer finish opening before it is checked.
        advance(500);
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        // The first back closes the open drawer and keeps the screen; only the second back
        // finishes it.
        main.onBackPressed();
        advance(500);
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstMainPinsTheLauncherShortcutOnce() {
        ShortcutManager shortcuts = app().getSystemService(ShortcutManager.class);
        main();
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        assertEquals(SplashActivity.class.getName(), target(pinned.getIntent()));
        // A second main screen leaves the pinned list as it was, down to the same ShortcutInfo
        // object, so nothing is pinned again.
        main();
        assertSame(pinned, shortcuts.getPinnedShortcuts().get(0));
    }

    @Test
    public void notificationTapAreasOpenMainAloneOrTheFeatureOverMain() {
        SuperActionService service = Robolectric.buildService(SuperActionService.class).create().get();
        assertEquals(1001, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(R.layout.layout_main_notification,
                shadowOf(service).getLastForegroundNotification().contentView.getLayoutId());
        View view = posted();
        int[] areas = {R.id.notification_top_area, R.id.notification_junk_mi, R.id.notification_action_mi,
                R.id.notification_acceleration_mi, R.id.notification_power_saving_mi};
        Class<?>[] targets = {MainActivity.class, CleanActivity.class, BoostActivity.class,
                CoolerActivity.class, FlashlightActivity.class};
        for (int code = 0; code < areas.length; code++) {
            // Applied RemoteViews keep each click PendingIntent as a tag on its view, read here by
            // the internal tag id.
            PendingIntent tap = (PendingIntent) view.findViewById(areas[code])
                    .getTag(com.android.internal.R.id.pending_intent_tag);
            // Each area has its own request code, 0 to 4, so the five PendingIntents stay distinct
            // instead of matching one another.
            assertEquals(code, shadowOf(tap).getRequestCode());
            Intent[] intents = shadowOf(tap).getSavedIntents();
            // Each area starts a stack of intents with MainActivity at the bottom and the feature
            // on top, so back from the feature lands on main; for the top area MainActivity is
            // both.
            assertEquals(MainActivity.class.getName(), target(intents[0]));
            assertEquals(targets[code].getName(), target(intents[intents.length - 1]));
            for (Intent intent : intents) {
                assertTrue(intent.getBooleanExtra("KEY_FROM_NOTIFICATION", false));
            }
        }
    }

    private static void assertVisibility(View root, int[] ids, int... expected) {
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], root.findViewById(ids[i]).getVisibility());
        }
    }

    /** A new main screen's badges: clean, boost, cool, battery. */
    private static void assertBadges(int... expected) {
        assertVisibility(main().get().getWindow().getDecorView(),
                new int[]{R.id.tagClean, R.id.tagBoost, R.id.tagCool, R.id.tagBattery}, expected);
    }

    /** Lets the dot broadcasts arrive, then the dots of the notification posted again. */
    private static void assertDots(int... expected) {
        // Cancelling first means posted() can only read a notification posted after this point, so
        // a stale one cannot pass.
        app().getSystemService(NotificationManager.class).cancelAll();
        advance(20);
        assertVisibility(posted(), new int[]{R.id.main_icon_dot_notification, R.id.main_icon_dot_prompt,
                R.id.main_icon_dot_app}, expected);
    }

    @Test
    public void badgesAndNotificationDotsFollowEachFeatureCheck() {
        Robolectric.buildService(SuperActionService.class).create();
        // A fresh state shows every feature badge.
        assertBadges(VISIBLE, VISIBLE, VISIBLE, VISIBLE);
        app().refreshNotification();
        assertDots(VISIBLE, VISIBLE, VISIBLE);
        // resetNotificationState hides the dots, but the next refresh brings back those whose
        // feature has not been run.
        app().resetNotificationState();
        assertDots(INVISIBLE, INVISIBLE, INVISIBLE);

        // Running a feature with an empty list still counts as done: the clean badge hides and,
        // after a refresh, so does the first dot.
        CleanController.cleanCacheFiles(new ArrayList<>());
        assertBadges(INVISIBLE, VISIBLE, VISIBLE, VISIBLE);
        app().refreshNotification();
        assertDots(INVISIBLE, VISIBLE, VISIBLE);
        // Boost hides the second badge and the second dot.
        CleanController.removeMemoryProcesses(new ArrayList<>());
        assertBadges(INVISIBLE, INVISIBLE, VISIBLE, VISIBLE);
        app().refreshNotification();
        assertDots(INVISIBLE, INVISIBLE, VISIBLE);
        // Cooler and then battery hide the last two badges; the third dot is not checked against
        // them.
        CleanController.removeCoolerProcesses(new ArrayList<>());
        assertBadges(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
        CleanController.removeBatteryProcesses(new ArrayList<>());
        assertBadges(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    @Test
    public void chosenChineseIsSavedAndShownByMainTheNotificationAndLaterScreens() {
        Robolectric.buildService(SuperActionService.class).create();
        ActivityController<MainActivity> controller = main();
        // Clearing the notification posted when the service was created makes posted() read one
        // posted again after the language change.
        app().getSystemService(NotificationManager.class).cancelAll();
        controller.get().findViewById(R.id.lang_menu).performClick();
        LinearLayout languages = (LinearLayout) shadowOf(app()).getLatestPopupWindow().getContentView();
        // The menu pops up with two languages, and the second, 中文, is chosen.
        assertEquals(2, languages.getChildCount());
        assertEquals("中文", ((TextView) languages.getChildAt(1)).getText().toString());
        languages.getChildAt(1).performClick();
        // Frames come as the clock moves: moved in the turn that re-creates the screen, it lets
        // the new window be laid out.
        new Handler(Looper.getMainLooper()).post(() -> ShadowSystemClock.advanceBy(Duration.ofMillis(20)));
        // 50 ms lets the re-created screen and the reposted notification come up.
        advance(50);

        // The choice is saved through LocaleHelper and shows on the main screen, on the
        // notification labels and on the about screen opened afterwards.
        assertEquals(Locale.CHINESE, LocaleHelper.getSavedLocale(app()));
        MainActivity chinese = controller.get();
        assertEquals("立即加速 ", text(chinese.getWindow().getDecorView(), R.id.boost_now));
        View labels = posted();
        assertEquals("清理 加速 降温 手电筒 ", text(labels, R.id.notification_cache_th,
                R.id.notification_action_th, R.id.notification_acceleration_th, R.id.notification_power_saving_th));
        chinese.findViewById(R.id.about).performClick();
        AboutActivity about = TestSupport.next(chinese, AboutActivity.class);
        assertEquals("反馈 ", text(about.getWindow().getDecorView(), R.id.helpandfeedback));
    }
}
