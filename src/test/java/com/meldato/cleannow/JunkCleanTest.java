/*
 * Robolectric tests for the junk cleaner, the white list and the result page. Cache files are
 * written under each package's Android/data cache folder, and CleanActivity is opened first with
 * permissions denied, then granted. The tests check the rows, totals, deletion and result page,
 * and the white list saved in between leaves the next CleanActivity nothing to clean. The
 * result-page test checks its staged reveal and where each entry leads.
 */
package com.meldato.cleannow;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static com.meldato.cleannow.TestSupport.advance;
import static com.meldato.cleannow.TestSupport.app;
import static com.meldato.cleannow.TestSupport.rows;
import static com.meldato.cleannow.TestSupport.shown;
import static com.meldato.cleannow.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;


import com.meldato.cleannow.core.FileCleaner;
import com.meldato.cleannow.core.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.TreeMap;
import java.util.TreeSet;

/** Jobs 7, 8, 14. FileCleaner's state lasts the whole class, so junk and white list share a test. */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {
    @Before
    public void setUp() {
        TestSupport.pauseFrames();
    }

    private static File junk(String pkg, String name, int bytes) throws Exception {
        // Writes a file of bytes zero bytes at Android/data/<pkg>/cache/<name> under external
        // storage, making the parent folders first.
        File file = new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg + "/cache/" + name);
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), new byte[bytes]).toFile();
    }

    @Test
    public void junkListsCacheFoldersTogglesCleansAndWhiteListLeavesNothingToDo() throws Exception {
        for (String pkg : new String[]{"com.a", "com.b", "com.w", "com.empty"}) {
            TestSupport.install(pkg);
        }
        // com.a holds 1000 + 536 = 1536 bytes in two files, one in a subfolder, and com.b holds
        // 2048. The rest are left out: com.w is white-listed, com.gone is not installed, the app's
        // own package is skipped and com.empty has only an empty folder.
        File a1 = junk("com.a", "x", 1000);
        File a2 = junk("com.a", "sub/y", 536);
        File b = junk("com.b", "z", 2048);
        junk("com.w", "z", 100);
        junk("com.gone", "z", 100);
        junk(app().getPackageName(), "z", 100);
        new File(Environment.getExternalStorageDirectory(), "Android/data/com.empty/cache/dir").mkdirs();
        Prefs.getInstance(app()).putStringSet("KEY_SUPER_APP_WHITE_LIST", Collections.singleton("com.w"));

        CleanActivity refused = Robolectric.buildActivity(CleanActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(refused).getLastRequestedPermission();
        // The denied screen never shows its bottom card; this is checked after the granted screen
        // has scanned.
        refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PERMISSION_DENIED, PERMISSION_DENIED});

        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CleanActivity clean = Robolectric.buildActivity(CleanActivity.class).setup().get();
        // The bottom card turning visible marks the end of the scan.
        TestSupport.waitFor(() -> clean.findViewById(R.id.ll_app_bottomcard).getVisibility() == View.VISIBLE);
        TreeMap<String, View> rows = rows(clean, R.id.recyclerView);
        // 1536 / 1024 = 1.5 KB and 2048 / 1024 = 2.0 KB; each row is keyed by package, size and +
        // when chosen.
        assertEquals("[com.a 1.5KB +, com.b 2.0KB +]", rows.keySet().toString());
        rows.get("com.b 2.0KB +").performClick();
        assertEquals("[com.a 1.5KB +, com.b 2.0KB -]", shown(clean, R.id.recyclerView));
        // Unchoosing com.b leaves the total at 3584 / 1024 = 3.5 KB but makes the selected size
        // 1.5 KB.
        assertEquals("3.5|KB|Selected: 1.5KB|", texts(clean, R.id.size_text, R.id.unit_text, R.id.summary_text));
        assertEquals(View.GONE, refused.findViewById(R.id.ll_app_bottomcard).getVisibility());
        assertEquals(clean.getString(R.string.appmgr_btn_scan) + "|", texts(clean, R.id.storageLayout));
        // storageLayout, now labelled appmgr_btn_scan, starts the clean: the screen finishes and
        // CleanAnimActivity opens while com.a's files are deleted off the main thread.
        clean.findViewById(R.id.storageLayout).performClick();
        assertTrue(clean.isFinishing());
        CleanAnimActivity anim = TestSupport.next(clean, CleanAnimActivity.class);
        TestSupport.waitFor(() -> !a1.exists() && !a2.exists());
        // Only files go: com.b is unchosen and kept, and com.a's emptied sub folder stays.
        assertTrue(b.exists() && a2.getParentFile().isDirectory());
        advance(2000);
        AnimCompleteActivity done = TestSupport.next(anim, AnimCompleteActivity.class);
        assertEquals(done.getString(R.string.super_clean_title) + "|1.5|KB|" + done.getString(R.string.comp_desc_clean) + "|",
                texts(done, R.id.title, R.id.firstText, R.id.secondText, R.id.descText));
        // After cleaning, the result page hides its clean entry while the clean and boost badges
        // stay visible.
        assertEquals(View.GONE, done.findViewById(R.id.cleanEntry).getVisibility());
        assertEquals(View.VISIBLE, done.findViewById(R.id.cleanBadge).getVisibility());
        assertEquals(View.VISIBLE, done.findViewById(R.id.boostBadge).getVisibility());

        ActivityController<WhiteListActivity> whiteList = Robolectric.buildActivity(WhiteListActivity.class).setup();
        // The white list loads off the main thread. It lists installed packages, without com.gone
        // or this app, and marks the saved com.w with +.
        TestSupport.waitFor(() -> shown(whiteList.get(), R.id.white_list).equals("[com.a -, com.b -, com.empty -, com.w +]"));
        rows(whiteList.get(), R.id.white_list).get("com.b -").performClick();
        assertEquals("[com.a -, com.b +, com.empty -, com.w +]", shown(whiteList.get(), R.id.white_list));
        whiteList.get().findViewById(R.id.white_back).performClick();
        assertTrue(whiteList.get().isFinishing());
        // Destroying the screen saves the toggled set, which adds com.b to com.w.
        whiteList.pause().stop().destroy();
        assertEquals("[com.b, com.w]", new TreeSet<>(Prefs.getInstance(app()).getStringSet("KEY_SUPER_APP_WHITE_LIST", null)).toString());
        Robolectric.buildActivity(WhiteListActivity.class).create().destroy(); // left before the list loaded
        // The saved set stays the same, so a list that never loaded is not written over it.
        assertEquals("[com.b, com.w]", new TreeSet<>(Prefs.getInstance(app()).getStringSet("KEY_SUPER_APP_WHITE_LIST", null)).toString());

        // com.a is clean while com.b and com.w are white-listed, so the screen finishes on setup
        // and goes straight to the animation.
        CleanActivity nothing = Robolectric.buildActivity(CleanActivity.class).setup().get();
        assertTrue(nothing.isFinishing());
        CleanAnimActivity common = TestSupport.next(nothing, CleanAnimActivity.class);
        advance(2000);
        done = TestSupport.next(common, AnimCompleteActivity.class);
        assertEquals("|" + done.getString(R.string.comp_desc_common) + "||",
                texts(done, R.id.firstText, R.id.secondText, R.id.descText));
        // With nothing cleaned, the result shows the common text and hides the clean badge.
        assertEquals(View.INVISIBLE, done.findViewById(R.id.cleanBadge).getVisibility());
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 50, 25);
        // ShadowStatFs blocks are 4096 bytes. Index 1 equals the 25 available blocks, 102400
        // bytes, plus the 1536 bytes cleaned earlier in this test.
        assertEquals(25 * 4096 + 1536, FileCleaner.getInstance().getStorageStats()[1]);
    }

    @Test
    public void resultPageShowsItselfInTurnAndEveryEntryOpensItsFeature() {
        AnimCompleteActivity page = Robolectric.buildActivity(AnimCompleteActivity.class).setup().get();
        // cardThree starts invisible; after 1000 ms the toolbar and all three cards are shown,
        // while the similar entry stays gone.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.cardThree).getVisibility());
        advance(1000);
        for (int id : new int[]{R.id.toolbar, R.id.cardOne, R.id.cardTwo, R.id.cardThree}) {
            assertEquals(View.VISIBLE, page.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, page.findViewById(R.id.similarEntry).getVisibility());

        int[] entries = {R.id.cleanEntry, R.id.boostEntry, R.id.cooler, R.id.batteryEntry, R.id.bigFileEntry, R.id.appManagerEntry};
        String[] targets = {"Clean", "Boost", "Cooler", "Battery", "BigFile", "AppManager"};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(View.VISIBLE, page.findViewById(entries[i]).getVisibility());
            page.findViewById(entries[i]).performClick();
            // Each tap starts its feature's activity, read back in order from the shadow.
            assertEquals("com.meldato.cleannow." + targets[i] + "Activity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }
        // Leaving for a feature finishes the result page.
        assertTrue(page.isFinishing());
    }
}
