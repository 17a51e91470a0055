/*
 * Robolectric tests of the app's start. The launcher intent must name SplashActivity, which shows
 * its consent card until the user agrees. Agreeing starts SuperActionService in the foreground and
 * opens MainActivity with KEY_SHOW_SPLASH_AD set, while exiting stores nothing, so the card
 * returns on the next launch. Once the user has agreed, later launches skip the card and move on
 * to MainActivity when the progress bar fills.
 */
package com.meldato.cleannow;

import static com.meldato.cleannow.TestSupport.advance;
import static com.meldato.cleannow.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The app's start: SuperApplication, then the launcher SplashActivity (jobs 1 and 2).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        TestSupport.pauseFrames();
    }

    private SplashActivity launch() {
        // Going through the package manager's launcher intent tests the manifest entry as well as
        // the class.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void firstLaunchAgreeStartsServiceAndOpensMainWithFigures() {
        // 25 available blocks of 100, and 1000 bytes of memory free out of 4000, both give a used
        // share of 75. battery(80, 365) yields 36.5 degrees, and 36.5 x 9 / 5 + 32 = 97.7 in
        // Fahrenheit.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 50, 25);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000;
        memory.availMem = 1000;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        TestSupport.battery(80, 365);

        SplashActivity splash = launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.cardView).getVisibility());
        splash.findViewById(R.id.agree_button).performClick();
        advance(50);

        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(SuperActionService.class.getName(), service.getComponent().getClassName());
        // The service is built from the intent that was actually started, and its onCreate must
        // post a foreground notification.
        SuperActionService running = Robolectric.buildService(SuperActionService.class, service).create().get();
        assertNotNull(shadowOf(running).getLastForegroundNotification());

        MainActivity main = TestSupport.next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
        assertTrue(main.getIntent().getBooleanExtra("KEY_SHOW_SPLASH_AD", false));
        advance(2500);
        assertEquals("75", ((TextView) main.findViewById(R.id.textPercent)).getText().toString());
        assertEquals("75", ((TextView) main.findViewById(R.id.ramText)).getText().toString());
        assertEquals("36.5", ((TextView) main.findViewById(R.id.temperature)).getText().toString());
        assertEquals("/97.7℉", ((TextView) main.findViewById(R.id.temperature_unit)).getText().toString());
    }

    @Test
    public void exitLeavesTheCardForNextLaunchAndLaterLaunchJumpsAfterTheBar() {
        SplashActivity splash = launch();
        splash.findViewById(R.id.exit_button).performClick();
        assertTrue(splash.isFinishing());
        // Exit finishes the splash screen and starts nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash = launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.cardView).getVisibility());
        // The privacy and terms links each open an ACTION_VIEW intent and leave the card in place
        // for agreeing.
        splash.findViewById(R.id.privacy_link).performClick();
        Intent policy = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        splash.findViewById(R.id.terms_link).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(splash).getNextStartedActivity().getAction());
        splash.findViewById(R.id.agree_button).performClick();
        advance(50);
        TestSupport.next(splash, MainActivity.class);

        splash = launch();
        assertEquals(View.GONE, splash.findViewById(R.id.cardView).getVisibility());
        // At 900 ms the splash screen is still up. By 1100 ms the bar reads 100 and MainActivity
        // has been started.
        advance(900);
        assertFalse(splash.isFinishing());
        advance(200);
        assertEquals(100, ((android.widget.ProgressBar) splash.findViewById(R.id.progressBar)).getProgress());
        TestSupport.next(splash, MainActivity.class);
    }
}
