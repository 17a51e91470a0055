/*
 * Robolectric tests that reach the app's secondary screens through real intents and broadcasts.
 * They cover the app manager reacting to package events, the device info figures and tiles, the
 * about links, the privacy text, the flashlight opened from the foreground notification, junk tips
 * on unlock, the ten-minute destroy alarm and the recent-apps return hook. Small helpers start an
 * activity through its full lifecycle, check that an intent names the expected screen before
 * following it, and read the next activity started on the application's shadow. Each test seeds
 * shadow services (packages, StatFs, memory, battery, cameras, alarms) before it opens the screen
 * that reads them.
 */
package com.meldato.cleannow;

import static com.meldato.cleannow.TestSupport.advance;
import static com.meldato.cleannow.TestSupport.app;
import static com.meldato.cleannow.TestSupport.battery;
import static com.meldato.cleannow.TestSupport.install;
import static com.meldato.cleannow.TestSupport.next;
import static com.meldato.cleannow.TestSupport.pauseFrames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowStatFs;

/** App manager, device info, about, privacy, flashlight, junk tips, lifecycle (jobs 15-21). */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    @Before
    public void setUp() {
        pauseFrames();
    }

    /**
     * setup() runs create, start and resume, so the screen is visible. The controller is returned
     * so a test can later pause, stop or restart it.
     */
    private static <T extends Activity> ActivityController<T> start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup();
    }

    /**
     * A wrong target fails here with both class names, not later as a cast or missing-view error.
     * The activity is then built with this intent, so its extras reach onCreate.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Opens the main screen, clicks the drawer entry with the given id and returns the activity
     * that the click started, as followed by TestSupport.next.
     */
    private static <T extends Activity> T fromDrawer(int entry, Class<T> screen) {
        MainActivity main = start(MainActivity.class).get();
        main.findViewById(entry).performClick();
        return next(main, screen);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Some figures are painted rather than held in a TextView. The view is drawn onto a 300x300
     * bitmap and the first text the shadow canvas recorded is returned.
     */
    private static String drawn(Activity activity, int id) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        activity.findViewById(id).draw(canvas);
        return shadowOf(canvas).getDrawnTextEvent(0).text;
    }

    /**
     * Reads from the application's shadow rather than an activity's, so starts from services,
     * receivers and activities are all seen. The result is null when nothing was started.
     */
    private static Intent click(View view) {
        view.performClick();
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Receivers get 50 ms of the test clock before the check, so an activity started from posted
     * work is caught too.
     */
    private static Intent broadcast(Intent intent) {
        app().sendBroadcast(intent);
        advance(50);
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Builds the intent the way a package broadcast carries it: a package: URI naming the app,
     * plus EXTRA_REPLACING, which is true when the removal is part of an update.
     */
    private static Intent packageEvent(String action, String name, boolean replacing) {
        return broadcast(new Intent(action, Uri.parse("package:" + name)).putExtra(Intent.EXTRA_REPLACING, replacing));
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void appManagerUninstallsAndDropsTheRemovedRow() {
        install("com.example.maps");
        install("com.example.notes");
        // Only notes is announced as added, yet maps is listed as well, so the rows come from the
        // installed packages and not from these broadcasts.
        packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.example.notes", false);
        AppManagerActivity manager = fromDrawer(R.id.app_manage, AppManagerActivity.class);
        RecyclerView list = manager.findViewById(R.id.list);
        advance(50);
        View maps = list.getChildAt(0);
        assertEquals("com.example.maps 2.0", text(maps, R.id.title) + " " + text(maps, R.id.summary));
        assertNotNull(((ImageView) maps.findViewById(R.id.icon)).getDrawable());

        assertNull(packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.example.maps", true)); // an update
        // The size field is the row's uninstall control and sends ACTION_DELETE for the package
        // URI. The test then removes the package itself, because nothing here acts on that intent.
        Intent delete = click(maps.findViewById(R.id.size));
        assertEquals(Intent.ACTION_DELETE + " package:com.example.maps", delete.getAction() + " " + delete.getData());
        shadowOf(app().getPackageManager()).deletePackage("com.example.maps");
        // The real removal, with replacing false, opens UninstallActivity. It finishes itself
        // within 2000 ms and leaves the list with only the notes row.
        UninstallActivity uninstalled = open(packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.example.maps", false),
                UninstallActivity.class);
        advance(2000);
        assertTrue(uninstalled.isFinishing());
        assertEquals(1, list.getChildCount());
        assertEquals("package:com.example.notes", click(list.getChildAt(0).findViewById(R.id.size)).getDataString());
    }

    @Test
    public void deviceInfoShowsFiguresAndTilesOpenFeatures() {
        // Of 100 blocks, 50 are free and 40 available. At the shadow's 4096-byte blocks the total
        // is 409,600 bytes, shown as 400.0KB. The used share counts from available blocks: (100 -
        // 40) / 100 = 60.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 50, 40);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total with 1 GiB available gives 4.0GB and a used share of 3/4 = 75.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // The screen shows 365 as 36.5, so the battery temperature is given in tenths of a degree.
        battery(80, 365);

        DeviceInfoActivity info = fromDrawer(R.id.device, DeviceInfoActivity.class);
        advance(1100);
        View root = info.findViewById(android.R.id.content);
        assertEquals(Build.BRAND + Build.MODEL + Build.VERSION.RELEASE, text(root, R.id.brandText)
                + text(root, R.id.modelText) + text(root, R.id.versionText));
        assertEquals("Android " + Build.VERSION.RELEASE + " (API 35)", text(root, R.id.systemText));
        // 320*470 is Robolectric's default display, shown as width*height.
        assertEquals("320*470", text(root, R.id.screenText));
        assertEquals("4.0GB 75", text(root, R.id.ramText) + " " + drawn(info, R.id.ramProgress));
        assertEquals("400.0KB 60", text(root, R.id.storageText) + " " + drawn(info, R.id.storageProgress));
        assertEquals("36.5", drawn(info, R.id.cpuTemp));

        int[] tiles = {R.id.storageLayout, R.id.tempLayout, R.id.ramLayout};
        Class<?>[] opened = {CleanActivity.class, CoolerActivity.class, BoostActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(opened[i].getName(), click(root.findViewById(tiles[i])).getComponent().getClassName());
        }
    }

    @Test
    public void aboutShowsVersionAndEachLinkOpensItsPage() {
        AboutActivity about = fromDrawer(R.id.about, AboutActivity.class);
        assertEquals("1.0", text(about.findViewById(android.R.id.content), R.id.versionText));
        // Links and pages pair by index. For the first four links the page is the https target.
        // For the last two it is the chooser title, and the wrapped link must open the vendor's
        // site root.
        int[] links = {R.id.gotoLogoEditor, R.id.taget, R.id.privacy, R.id.terms, R.id.gotoStroage, R.id.helpandfeedback};
        String[] pages = {"vendor.example/logo-editor.html", "vendor.example/target.html",
                "app-vendor.example/privatepolicycn.html", "app-vendor.example/tech-terms-of-use.html",
                "More apps", "Feedback"};
        for (int i = 0; i < links.length; i++) {
            Intent link = click(about.findViewById(links[i]));
            if (i >= 4) { // a chooser with its title over the vendor's site
                assertEquals(pages[i], link.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
                link = link.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals("https://" + (i >= 4 ? "vendor.example/" : pages[i]), link.getDataString());
        }
    }

    @Test
    public void privacyPolicyShowsTheHtmlAsScrollingText() {
        TextView policy = open(new Intent(app(), PrivacyPolicyActivity.class), PrivacyPolicyActivity.class)
                .findViewById(R.id.policy);
        String shown = policy.getText().toString();
        assertTrue(shown.contains("Privacy Policy") && shown.contains("We do not collect, sell or share"));
        // With no '<' left, the HTML was parsed into styled text and not shown as markup.
        assertFalse(shown.contains("<"));
        assertTrue(policy.getMovementMethod() instanceof ScrollingMovementMethod);
    }

    @Test
    public void flashlightTogglesTheTorchWhereThereIsAFlash() {
        // The service's foreground notification is inflated into a throwaway FrameLayout so its
        // power-saving button can be clicked like a normal view. The intent that click starts is
        // reused to open the flashlight twice.
        Service service = Robolectric.buildService(SuperActionService.class).create().get();
        Intent tap = click(shadowOf(service).getLastForegroundNotification().contentView
                .apply(app(), new FrameLayout(app())).findViewById(R.id.notification_power_saving_mi));

        CameraManager cameras = (CameraManager) app().getSystemService(Context.CAMERA_SERVICE);
        // Camera 0 lacks FLASH_INFO_AVAILABLE, so the screen leaves the toggle off.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        assertFalse(open(tap, FlashlightActivity.class).findViewById(R.id.flash_toggle).isActivated());

        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("1", flash);
        // Once camera 1 reports a flash, opening the screen turns its torch on at once and
        // activates the toggle. One click turns both off.
        FlashlightActivity light = open(tap, FlashlightActivity.class);
        View button = light.findViewById(R.id.flash_toggle);
        assertTrue(shadowOf(cameras).getTorchMode("1") && button.isActivated());
        button.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("1") || button.isActivated());
        light.findViewById(R.id.flash_close).performClick();
        assertTrue(light.isFinishing());
    }

    @Test
    public void unlockInBackgroundShowsTipsWhoseCleanRestarts() {
        // An unlock while a screen is in the foreground starts nothing. Only after that screen
        // stops does ACTION_USER_PRESENT bring up the tips.
        ActivityController<AboutActivity> screen = start(AboutActivity.class);
        Intent unlock = new Intent(Intent.ACTION_USER_PRESENT);
        assertNull(broadcast(unlock));
        screen.pause().stop();
        JunkTipsActivity tips = open(broadcast(unlock), JunkTipsActivity.class);
        assertNotNull(alarms().peekNextScheduledAlarm()); // the tips are no return to the app
        // The clean button finishes every open screen, the tips included, and starts the app again
        // from SplashActivity.
        tips.findViewById(R.id.btnClean).performClick();
        assertTrue(screen.get().isFinishing() && tips.isFinishing());
        next(tips, SplashActivity.class);
    }

    @Test
    public void destroyAlarmIsSetOnLastStopAndCancelledOnReturn() {
        // Two screens are started so that stopping the first still leaves one visible, and no
        // alarm may be set yet.
        ActivityController<AboutActivity> about = start(AboutActivity.class);
        ActivityController<DeviceInfoActivity> info = start(DeviceInfoActivity.class);
        about.pause().stop();
        assertNull(alarms().peekNextScheduledAlarm());
        info.pause().stop();
        // The alarm is set only when the last screen stops, 600,000 ms (ten minutes) of elapsed
        // realtime later. A restart cancels it.
        assertEquals(SystemClock.elapsedRealtime() + 600_000, alarms().peekNextScheduledAlarm().triggerAtTime);
        info.restart();
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        info.pause().stop();
        // Opening the tips on unlock leaves the alarm pending. Firing it finishes the stopped
        // screens but not the tips, which close when their body text is tapped.
        JunkTipsActivity tips = open(broadcast(new Intent(Intent.ACTION_USER_PRESENT)), JunkTipsActivity.class);
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        advance(50);
        assertTrue(about.get().isFinishing() && info.get().isFinishing());
        assertFalse(tips.isFinishing());
        tips.findViewById(R.id.textBody).performClick();
        assertTrue(tips.isFinishing());
    }

    /**
     * Counts calls to onRecentAppsReturn. The class is public and static so that Robolectric can
     * create it as the application.
     */
    public static class RecentApp extends SuperApplication {
        int recentReturns;

        @Override
        public void onRecentAppsReturn() {
            recentReturns++;
        }
    }

    @Test
    @Config(application = RecentApp.class)
    public void recentAppsReasonIsNotedForTheNextReturnOnly() {
        ActivityController<AboutActivity> screen = start(AboutActivity.class);
        // The count stays at 1 through both rounds. The recentapps reason makes the next restart
        // report once, and the homekey round adds nothing, so a noted reason serves a single
        // return.
        for (String reason : new String[]{"recentapps", "homekey"}) {
            screen.pause().stop();
            broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            screen.restart();
            assertEquals(1, ((RecentApp) app()).recentReturns);
        }
    }
}
