/*
 * Robolectric tests that follow the similar-photos flow. SimilarAnimActivity asks for storage
 * permission, plays its animation, scans MediaStore off the main thread and hands groups to
 * SimilarResultActivity, which marks, previews and deletes photos before AnimCompleteActivity
 * reports the count. A fake media provider serves the rows that photo() adds for PNG files on
 * external storage, and it records the thread that queried it, so scanned() can wait for that
 * thread to end. The last test checks ImageHash and LocalImage directly: hash bits, brightness,
 * similarity limits and the Parcel round trip.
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
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.meldato.cleannow.similar.ImageHash;
import com.meldato.cleannow.similar.LocalImage;
import com.meldato.cleannow.similar.PreviewActivity;
import com.meldato.cleannow.similar.SimilarAnimActivity;
import com.meldato.cleannow.similar.SimilarGroupAdapter;
import com.meldato.cleannow.similar.SimilarResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiPredicate;

/** Similar photos (job 13), from SimilarAnimActivity to the result page. */
@RunWith(RobolectricTestRunner.class)
public class SimilarPhotosTest {
    /** MediaStore's "media" provider: lists the test's photos, notes the thread reading them. */
    public static class Media extends ContentProvider {
        /**
         * These fields are static because Robolectric creates the provider itself, so the tests
         * cannot hold the instance. setUp clears both before each test.
         */
        static MatrixCursor rows;
        static Thread reader;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Recording the caller's thread lets the tests wait until the scan has ended, and
            // shows whether any query happened at all.
            reader = Thread.currentThread();
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        TestSupport.pauseFrames();
        // Registering under the authority media makes the MediaStore URIs resolve to this
        // provider.
        Robolectric.setupContentProvider(Media.class, "media");
        Media.rows = null;
        Media.reader = null;
    }

    /**
     * An 8x8 photo in MediaStore, white where white(x, y) holds. Robolectric's default (legacy)
     * graphics draw nothing when ThumbnailUtils scales, so photos have the hash's own size.
     */
    private static File photo(String name, long size, BiPredicate<Integer, Integer> white) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A single index covers all 64 pixels: x % 8 is the column and x / 8 the row, so index 9
        // sets pixel (1, 1).
        for (int x = 0; x < 64; x++) {
            bitmap.setPixel(x % 8, x / 8, white.test(x % 8, x / 8) ? Color.WHITE : Color.BLACK);
        }
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        if (Media.rows == null) {
            // The columns are id, file path and byte size. Ids run 1, 2, 3 in the order photos are
            // added. The size given is the one the app sees and need not match the file's real
            // length.
            Media.rows = new MatrixCursor(new String[]{"_id", "_data", "_size"});
        }
        Media.rows.addRow(new Object[]{Media.rows.getCount() + 1, file.getPath(), size});
        return file;
    }

    private static void scanned() {
        // The query has run and its thread has ended, so the scan's background work is over.
        TestSupport.waitFor(() -> Media.reader != null && !Media.reader.isAlive());
        advance(16); // the scan hands its result to the main thread
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void answer(SimilarAnimActivity anim, int grant) {
        // Answers the last permission request with its own code and permissions, giving both
        // requested permissions the same result.
        var request = shadowOf(anim).getLastRequestedPermission();
        anim.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant, grant});
    }

    @Test
    public void similarPhotosAreGroupedMarkedAndDeleted() throws IOException {
        // The a photos differ only in one or two pixels of column 4, and the b photos in one pixel
        // of row 4. Each family therefore hashes close together, while the two families are far
        // apart.
        photo("a1.png", 300_000, (x, y) -> x < 4);
        photo("a2.png", 200_000, (x, y) -> x < 4 || x == 4 && y == 0);
        photo("a3.png", 100_000, (x, y) -> x < 4 || x == 4 && y < 2);
        File b1 = photo("b1.png", 400_000, (x, y) -> y < 4);
        photo("b2.png", 500_000, (x, y) -> y < 4 || x == 0 && y == 4);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SimilarAnimActivity anim = Robolectric.buildActivity(SimilarAnimActivity.class).setup().get();
        scanned();
        SimilarResultActivity result = TestSupport.next(anim, SimilarResultActivity.class);
        advance(100);
        // The five sizes add up to 1,500,000 bytes, which is about 1.43 MB in 1024-based units and
        // is shown as 1.4MB across the two text views.
        assertEquals("1.4MB", text(result.findViewById(R.id.result_text_1)) + text(result.findViewById(R.id.result_text_2)));
        // Sorted by hash, neighbours grouped (a run of three is one group), best: largest path hash.
        RecyclerView groupList = result.findViewById(R.id.recycler_view);
        SimilarGroupAdapter groups = (SimilarGroupAdapter) groupList.getAdapter();
        // The b hashes start f0f0 and the a hashes ffff, so the b pair sorts first. b1 has one
        // fewer white pixel than b2 (f0 against f8 in column 0), so it leads.
        assertEquals(2, groups.getItemCount());
        assertEquals(b1.getPath(), groups.getItem(0).get(0).getPath());
        assertEquals(3, groups.getItem(1).size());
        View delete = result.findViewById(R.id.delete_button);
        // Nothing is selected after the scan, so delete stays disabled. Select all marks every
        // photo except each group's best one, and a second click clears the selection again.
        assertFalse(delete.isEnabled());
        result.findViewById(R.id.select_all).performClick();
        assertTrue(delete.isEnabled());
        for (List<LocalImage> group : groups.getItems()) {
            LocalImage best = Collections.max(group, Comparator.comparing(image -> image.getPath().hashCode()));
            for (LocalImage image : group) {
                assertEquals(image == best, image.isBest());
                assertEquals(image != best, image.isSelected());
            }
        }
        result.findViewById(R.id.select_all).performClick();
        assertFalse(delete.isEnabled());

        RecyclerView photos = groupList.getChildAt(1).findViewById(R.id.recycler_image);
        // Opens photo 2 of the second group, and PreviewActivity starts on that index.
        photos.getChildAt(2).performClick();
        Intent previewIntent = shadowOf(result).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        var preview = Robolectric.buildActivity(PreviewActivity.class, previewIntent).setup();
        assertEquals(2, ((ViewPager) preview.get().findViewById(R.id.view_pager)).getCurrentItem());
        advance(100);
        Bundle saved = new Bundle();
        preview.saveInstanceState(saved);
        // Made again by the system: its pages are restored, not built through newInstance.
        ViewPager pages = Robolectric.buildActivity(PreviewActivity.class, previewIntent).setup(saved).get().findViewById(R.id.view_pager);
        TestSupport.waitFor(() -> pages.getChildCount() == 2 && ((ImageView) pages.getChildAt(0).findViewById(R.id.image)).getDrawable() != null
                && ((ImageView) pages.getChildAt(1).findViewById(R.id.image)).getDrawable() != null);

        // The dialog covers group 0 whole, b1 and b2: 400,000 + 500,000 = 900,000 bytes, and
        // 900,000 / 1024 = 878.9KB.
        groupList.getChildAt(0).findViewById(R.id.header_view).performClick();
        var dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete 2 photos (878.9KB)?", text(dialog.findViewById(R.id.dialog_delete_summary)));

        // In the second group, photo 0 is ticked and unticked and photo 1 is ticked. Only the
        // 200,000-byte a2 is chosen: 200,000 / 1024 = 195.3KB.
        photos.getChildAt(0).findViewById(R.id.select_box).performClick();
        photos.getChildAt(1).findViewById(R.id.select_box).performClick();
        photos.getChildAt(0).findViewById(R.id.select_box).performClick();
        delete.performClick();
        dialog = ShadowDialog.getLatestDialog();
        LocalImage chosen = groups.getItem(1).get(1);
        assertEquals("Delete 1 photos (195.3KB)?", text(dialog.findViewById(R.id.dialog_delete_summary)));
        dialog.findViewById(R.id.dialog_btn_confirm).performClick();
        // After confirming, only the chosen file is gone from storage. Every other photo in both
        // groups still exists.
        for (List<LocalImage> group : groups.getItems()) {
            for (LocalImage image : group) {
                assertEquals(image != chosen, new File(image.getPath()).exists());
            }
        }
        AnimCompleteActivity done = TestSupport.next(result, AnimCompleteActivity.class);
        assertEquals("清理了 1 张照片", text(done.findViewById(R.id.secondText)));
    }

    @Test
    public void resultWaitsForTheScreenToReturnAndNoGroupsSaysSo() throws IOException {
        // x is white on its left half and y on its top half, so their hashes differ in 32 of 64
        // bits and no group forms.
        photo("x.png", 1000, (x, y) -> x < 4);
        photo("y.png", 1000, (x, y) -> y < 4);
        var controller = Robolectric.buildActivity(SimilarAnimActivity.class).setup();
        SimilarAnimActivity anim = controller.get();
        // The screen is stopped before permission is granted, so the scan finishes while it is in
        // the background.
        controller.pause().stop();
        shadowOf(anim).getNextStartedActivity(); // the permission request
        answer(anim, PackageManager.PERMISSION_GRANTED);
        scanned();
        // Nothing starts while the screen is stopped. The result screen opens only when start()
        // brings the animation screen back.
        assertNull(shadowOf(anim).peekNextStartedActivity());
        controller.start();
        SimilarResultActivity result = TestSupport.next(anim, SimilarResultActivity.class);
        // With no groups, the result screen goes straight on to the completion screen.
        AnimCompleteActivity done = TestSupport.next(result, AnimCompleteActivity.class);
        assertEquals("没有找到相似图片", text(done.findViewById(R.id.secondText)));
    }

    @Test
    public void animationLoopsFromFrame70AndRefusedPermissionCloses() {
        SimilarAnimActivity anim = Robolectric.buildActivity(SimilarAnimActivity.class).setup().get();
        LottieAnimationView view = anim.findViewById(R.id.lottie_anim_view);
        advance(2000);
        // After 2000 ms the animation is still running, at frame 70 or later.
        assertTrue(view.isAnimating() && view.getFrame() >= 70);
        answer(anim, PackageManager.PERMISSION_DENIED);
        assertTrue(anim.isFinishing());
        // A refused permission closes the screen, and no query ever reaches the provider.
        assertNull(Media.reader);
    }

    @Test
    public void hashDistanceBrightnessAndParcelRoundTrip() throws IOException {
        // The left-half-white photo hashes to 32 set bits and then 32 clear ones, so the first 32
        // bits cover columns 0 to 3. Brightness is the mean grey, 32 x 255 / 64 = 127.5, kept as
        // 127.
        Bitmap half = BitmapFactory.decodeFile(photo("h.png", 1, (x, y) -> x < 4).getPath());
        LocalImage image = ImageHash.createLocalImage(half, "/p/a.png", 42, "content://media/1");
        assertEquals("ffffffff00000000 127", image.getHash() + " " + image.getBrightness());
        // createLocalImage recycles the bitmap it is given, so a caller must not draw or read it
        // afterwards.
        assertTrue(half.isRecycled());
        Bitmap flat = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888); // every pixel equals the mean
        // When every pixel equals the mean, all 64 bits are set, so a bit is 1 where a pixel is at
        // or above the mean.
        assertEquals("ffffffffffffffff", ImageHash.createLocalImage(flat, "/p", 1, "u").getHash());

        // 20 differing bits pass and 24 fail. A brightness gap of 20 passes and one of 25 fails,
        // in either order. Two images with brightness 0 are never similar, even with equal hashes.
        assertTrue(ImageHash.isSimilar(image(0x0, 100), image(0xfffff, 120)));
        assertFalse(ImageHash.isSimilar(image(0x0, 100), image(0xffffff, 100)));
        assertFalse(ImageHash.isSimilar(image(0x0, 100), image(0x0, 125)));
        assertFalse(ImageHash.isSimilar(image(0x0, 125), image(0x0, 100)));
        assertFalse(ImageHash.isSimilar(image(0x0, 0), image(0x0, 0)));

        // Both flags survive the Parcel: best was set true and selected stays false.
        image.setBest(true);
        Parcel parcel = Parcel.obtain();
        image.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        LocalImage copy = LocalImage.CREATOR.createFromParcel(parcel);
        assertEquals("ffffffff00000000/p/a.png42127truefalse", copy.getHash() + copy.getPath() + copy.getSize()
                + copy.getBrightness() + copy.isBest() + copy.isSelected());
    }

    private static LocalImage image(long hash, int brightness) {
        // The hash is written as 16 lowercase hex digits, the same form createLocalImage produces.
        LocalImage image = new LocalImage(String.format("%016x", hash), "/p", 1, "u");
        image.setBrightness(brightness);
        return image;
    }
}
