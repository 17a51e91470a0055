/*
 * Robolectric tests of the big-file feature. Files of set sizes are made in the folder that holds
 * Android, and BigFileActivity scans them with storage permissions granted. The tests then check
 * its rows, its selection totals, the deletion and the chain from animation to result page. The
 * last two tests call FileCleaner's singleton directly, so the stop left by one destroyed activity
 * and the listener of another act on the same scanner.
 */
package com.meldato.cleannow;

import static com.meldato.cleannow.TestSupport.advance;
import static com.meldato.cleannow.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldato.cleannow.core.FileCleaner;
import com.meldato.cleannow.model.ScanItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Big files (job 12): BigFileActivity, BigFileAnimActivity, the result page; FileCleaner's scan. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class BigFileTest {
    /**
     * 1024 * 1024 is int arithmetic widened to long, so products such as 20 * MIB are long; 10 *
     * MIB - 1 is one byte below the smallest size the scan lists.
     */
    private static final long MIB = 1024 * 1024;

    @Before
    public void setUp() {
        TestSupport.pauseFrames();
    }

    /** The folder that holds "Android" above the app's external files folder. */
    private static File storageRoot() {
        // Walks up, e.g. from <root>/Android/data/<package>/files, to the ancestor named Android
        // and returns its parent; without such an ancestor dir turns null and the loop throws.
        File dir = app().getExternalFilesDir(null);
        while (!dir.getName().equals("Android")) {
            dir = dir.getParentFile();
        }
        return dir.getParentFile();
    }

    private static File sized(String path, long length) throws IOException {
        File file = new File(storageRoot(), path);
        file.getParentFile().mkdirs();
        // setLength sets the size without writing data; an existing file is cut or grown to
        // exactly length bytes.
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(length);
        }
        return file;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static BigFileActivity scanned() {
        // Granting both permissions before setup lets the scan start without a request.
        // select_cleanup_file in the status text marks the scan's end, and 50 ms more lets the
        // list show its rows.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BigFileActivity activity = Robolectric.buildActivity(BigFileActivity.class).setup().get();
        String done = activity.getString(R.string.select_cleanup_file);
        TestSupport.waitFor(() -> text(activity, R.id.statusText).equals(done));
        advance(50);
        return activity;
    }

    private static Bitmap icon(int drawable) {
        return ((BitmapDrawable) app().getResources().getDrawable(drawable)).getBitmap();
    }

    @Test
    public void scanListsBigFilesAndCleanDeletesChosenOnesAndShowsTheirSize() throws IOException {
        // Three files reach 10 MiB and are listed; almost.bin, one byte short, is not, so exactly
        // 10 MiB is the smallest size listed.
        File text = sized("notes.txt", 20 * MIB);
        File video = sized("Movies/clip.mp4", 12 * MIB);
        File song = sized("Music/deep/song.mp3", 10 * MIB);
        sized("Download/almost.bin", 10 * MIB - 1);

        BigFileActivity activity = scanned();
        // 20 + 12 + 10 = 42 MiB, shown as a number view and a unit view; rows come largest first.
        assertEquals("42.0MB", text(activity, R.id.firstText) + text(activity, R.id.secondText));
        RecyclerView list = activity.findViewById(R.id.fileList);
        assertEquals(3, list.getChildCount());
        String[] names = {"notes.txt", "clip.mp4", "song.mp3"};
        String[] sizes = {"20.0MB", "12.0MB", "10.0MB"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
            assertEquals(sizes[i], ((TextView) list.getChildAt(i).findViewById(R.id.summary)).getText().toString());
        }
        ImageView shown = list.getChildAt(0).findViewById(R.id.icon);
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().sameAs(icon(R.drawable.icon_txt)));
        assertTrue(list.getChildAt(1).findViewById(R.id.badge).isShown());
        assertFalse(list.getChildAt(2).findViewById(R.id.badge).isShown());

        list.getChildAt(0).findViewById(R.id.container).performClick();
        assertEquals("已选择清理文件(1)", text(activity, R.id.selectedCount));
        assertEquals("已选择文件总大小：20.0MB", text(activity, R.id.selectedSize));

        // After the scan the status text acts as the clean button. The activity finishes at once
        // while deletion runs off the main thread, hence the wait for notes.txt to vanish.
        activity.findViewById(R.id.statusText).performClick();
        assertTrue(activity.isFinishing());
        TestSupport.waitFor(() -> !text.exists());
        assertTrue(video.exists() && song.exists());
        BigFileAnimActivity anim = TestSupport.next(activity, BigFileAnimActivity.class);
        // 2000 ms plays the animation to its end; the result page then shows only the chosen 20
        // MiB, not the 42 MiB found.
        advance(2000);
        AnimCompleteActivity done = TestSupport.next(anim, AnimCompleteActivity.class);
        assertEquals("20.0MB", text(done, R.id.firstText) + text(done, R.id.secondText));
    }

    @Test
    public void selectAllTogglesAndCleanWithNothingChosenOnlyToasts() throws IOException {
        // 11 + 30 = 41 MiB: select all chooses both, and a second tap clears both down to 0B.
        sized("a.apk", 11 * MIB);
        sized("b.zip", 30 * MIB);
        BigFileActivity activity = scanned();
        activity.findViewById(R.id.selectAll).performClick();
        assertEquals("已选择清理文件(2)", text(activity, R.id.selectedCount));
        assertEquals("已选择文件总大小：41.0MB", text(activity, R.id.selectedSize));
        activity.findViewById(R.id.selectAll).performClick();
        assertEquals("已选择清理文件(0)", text(activity, R.id.selectedCount));
        assertEquals("已选择文件总大小：0B", text(activity, R.id.selectedSize));

        activity.findViewById(R.id.statusText).performClick();
        assertEquals(activity.getString(R.string.smallFilesNoty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusedPermissionClosesLeavingStopsTheScanAndPathsShowFromTheWorker() throws Exception {
        sized("x.bin", 10 * MIB);
        var controller = Robolectric.buildActivity(BigFileActivity.class).setup();
        BigFileActivity activity = controller.get();
        var request = shadowOf(activity).getLastRequestedPermission();
        // Denying both permissions finishes the activity. Once it is destroyed, the shared scanner
        // returns no items even though x.bin is 10 MiB.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertTrue(FileCleaner.getInstance().scan(storageRoot(), path -> { }).isEmpty());

        // Text here wraps only at line breaks: this name changes the status text's height (as a
        // long path does on a phone), so showing it relayouts the view.
        File deep = new File(storageRoot(), "Camera\nRoll");
        assertTrue(deep.mkdir());
        BigFileActivity again = scanned();
        assertEquals(1, again.fileItems.size());
        List<List<ScanItem>> found = new ArrayList<>();
        // scan runs on a worker thread with the activity's listener. After join, advancing 16 ms
        // runs the status update posted to the main looper, which shows the scanned folder's path.
        Thread worker = new Thread(() -> found.add(FileCleaner.getInstance().scan(deep, again.scanListener)));
        worker.start();
        worker.join();
        advance(16);
        assertEquals(1, found.size());
        assertEquals("正在扫描：" + deep.getPath(), text(again, R.id.statusText));
    }

    @Test
    public void scanRulesThresholdTypeThumbnailAndDeletionCount() throws IOException {
        File root = storageRoot();
        // Sizes 14, 13, 12, 11 and 10 MiB fix the expected order, largest first; under.bin, one
        // byte under 10 MiB, is left out.
        sized("under.bin", 10 * MIB - 1);
        File archive = sized("d/a.tar.gz", 13 * MIB);
        sized("d/name.", 12 * MIB);
        sized("d/name", 11 * MIB);
        sized("d/UPPER.JPG", 10 * MIB);
        // photo.png holds a real 400x300 PNG and is then grown to 14 MiB; the PNG bytes stay at
        // its start, so it still decodes into a thumbnail.
        File photo = new File(root, "p/photo.png");
        photo.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (RandomAccessFile raf = new RandomAccessFile(photo, "rw")) {
            raf.setLength(14 * MIB);
        }

        List<String> seen = new ArrayList<>();
        ArrayList<ScanItem> items = FileCleaner.getInstance().scan(root, seen::add);
        assertTrue(seen.containsAll(Arrays.asList(root.getPath(), archive.getParent(), archive.getPath())));
        List<String> types = new ArrayList<>();
        for (ScanItem item : items) {
            // The type is the text after the last dot with its case kept: gz for a.tar.gz and JPG
            // for UPPER.JPG. It is empty both for name. and for name, which has no dot.
            types.add(item.getName() + ":" + item.getType());
        }
        assertEquals(Arrays.asList("photo.png:png", "a.tar.gz:gz", "name.:", "name:", "UPPER.JPG:JPG"), types);
        Bitmap thumb = items.get(0).getIcon();
        // 50x37 is one eighth of 400x300, with the half pixel of 37.5 dropped.
        assertEquals("50x37", thumb.getWidth() + "x" + thumb.getHeight());
        assertEquals(Color.RED, thumb.getPixel(10, 10));
        // UPPER.JPG holds no image data, so it gets the blank icon instead of a thumbnail.
        assertTrue(items.get(4).getIcon().sameAs(icon(R.drawable.icon_blank)));

        ArrayList<File> chosen = new ArrayList<>(Arrays.asList(archive, new File(root, "gone.bin"), new File(root, "p")));
        // Only archive adds to the total of 13 MiB. The missing gone.bin adds nothing, and listing
        // folder p removes the photo inside it without counting its 14 MiB, while p itself stays.
        assertEquals(13 * MIB, FileCleaner.getInstance().deleteFiles(chosen));
        assertFalse(archive.exists() || photo.exists());
        assertTrue(new File(root, "p").isDirectory());
    }
}
