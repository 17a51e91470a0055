/*
 * Keeps one shared instance that tracks a list of per-app cache entries and scans storage for
 * large files. The cache side shares items, cleanedSize and lastScanTime. removeItems drops
 * cleaned entries, adds their cache sizes to cleanedSize and hands them to a background CleanTask.
 * needsRefresh resets both once twenty minutes have passed since the last removal, and
 * getStorageStats uses them to report freed space. The scan side walks a folder tree through scan
 * and scanFiles, collecting files of at least 10 MiB into a shared, sorted results list with
 * thumbnails from loadThumbnail.
 */
package com.meldato.cleannow.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.meldato.cleannow.R;
import com.meldato.cleannow.SuperApplication;
import com.meldato.cleannow.model.AppDetailInfo;
import com.meldato.cleannow.model.ScanItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FileCleaner
{
    /**
     * Created eagerly, so every caller shares items, results and the counters below.
     */
    private static final FileCleaner instance = new FileCleaner();
    private final List<AppDetailInfo> items = new ArrayList<>();
    /**
     * Running total of the cache sizes of entries taken out by removeItems; needsRefresh resets it
     * to 0 once the data goes stale.
     */
    private long cleanedSize;
    /**
     * Only removeItems sets this, and it starts at 0, so the first needsRefresh call always treats
     * the data as stale.
     */
    private long lastScanTime;
    private long reservedSize;
    private ScanListener listener;
    /**
     * Shared by every recursive scanFiles call and returned directly, so callers hold the live
     * list that the next scan clears.
     */
    private ArrayList<ScanItem> results = new ArrayList<>();
    /**
     * scan does not reset this flag, so after a stop setStopped(false) is needed before scanning
     * again.
     */
    private boolean stopped = false;

    private FileCleaner()
    {
    }

    public static FileCleaner getInstance()
    {
        return instance;
    }

    public long getCleanedSize()
    {
        return cleanedSize;
    }

    /**
     * Returns [total, available] bytes of the data partition, each computed as block size times a
     * block count. When the data is fresh and no items remain, cleanedSize is added to available
     * space: 2 GB free plus 300 MB cleaned reports 2.3 GB. The needsRefresh call may clear items
     * and cleanedSize as a side effect.
     */
    public long[] getStorageStats()
    {
        long[] sizes = new long[2];
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long blockCount = stat.getBlockCountLong();
        long availableBlockCount = stat.getAvailableBlocksLong();
        sizes[0] = blockSize * blockCount;
        sizes[1] = blockSize * availableBlockCount;
        if (!needsRefresh())
            sizes[1] += getCleanedSize();
        return sizes;
    }

    public boolean hasItems()
    {
        return !items.isEmpty();
    }

    public void setItems(List<AppDetailInfo> newItems)
    {
        items.clear();
        items.addAll(newItems);
    }

    /**
     * Sums file lengths recursively; a directory whose listing comes back null adds 0.
     */
    public long getFileSize(File f)
    {
        long size = 0;
        if (f.isDirectory())
        {
            File[] files = f.listFiles();
            if (files != null)
                for (File file : files)
                    size += getFileSize(file);
        }
        else
            size = f.length();
        return size;
    }

    /**
     * Data is stale after at least 1,200,000 ms (20 minutes) since lastScanTime, and then items
     * and cleanedSize are reset. The method returns false only within 20 minutes of a removal that
     * left the list empty.
     */
    boolean needsRefresh()
    {
        boolean long_ago = System.currentTimeMillis() - lastScanTime >= 1000 * 60 * 20;
        if (long_ago)
        {
            items.clear();
            cleanedSize = 0;
        }
        return long_ago || !items.isEmpty();
    }

    /**
     * For each deleted entry, every item with the same package name is removed, and the deleted
     * entry's cache size is added once per match. Duplicates in items therefore count more than
     * once. The whole list is then passed to a CleanTask run by BackgroundRunner.
     */
    void removeItems(List<AppDetailInfo> deletedItems)
    {
        // Stamping the time here starts the 20-minute window that needsRefresh checks.
        lastScanTime = System.currentTimeMillis();
        for (AppDetailInfo deletedItem : deletedItems)
            for (Iterator<AppDetailInfo> it = items.iterator(); it.hasNext(); )
            {
                AppDetailInfo item = it.next();
                if (item.getPackageName().equals(deletedItem.getPackageName()))
                {
                    it.remove();
                    cleanedSize += deletedItem.getCacheSize();
                }
            }
        BackgroundRunner.getInstance().execute(new CleanTask(this, deletedItems));
    }

    /**
     * Drops items whose package name AppScanner.containsPackage matches in testSet; removing
     * through the iterator avoids a ConcurrentModificationException.
     */
    void removeMatching(Set<String> testSet)
    {
        for (Iterator<AppDetailInfo> it = items.iterator(); it.hasNext(); )
        {
            AppDetailInfo item = it.next();
            if (AppScanner.containsPackage(item.getPackageName(), testSet))
                it.remove();
        }
    }

    /**
     * Deletes the files in each item's cache folder.
     */
    boolean deleteItems(List<AppDetailInfo> deleteItems)
    {
        for (AppDetailInfo item : deleteItems)
            deleteRecursive(new File(item.getCachePath()));
        return true;
    }

    /**
     * Recurses into directories and deletes regular files; a null listing is skipped.
     */
    void deleteRecursive(File f)
    {
        if (f.exists())
        {
            if (f.isDirectory())
            {
                File[] files = f.listFiles();
                if (files != null)
                    for (File file : files)
                        deleteRecursive(file);
            }
            else
                f.delete();
        }
    }

    /**
     * Returns a copy, so callers can change it without touching the shared list.
     */
    public List<AppDetailInfo> getItems(Context context)
    {
        return new ArrayList<>(items);
    }

    /**
     * Clears the shared results and stores the listener before walking the tree. scanFiles calls
     * the listener unconditionally, so it must be set this way first.
     */
    public ArrayList<ScanItem> scan(File folder, ScanListener l)
    {
        results.clear();
        this.listener = l;
        return scanFiles(folder);
    }

    public void setStopped(boolean stopped)
    {
        this.stopped = stopped;
    }

    public ArrayList<ScanItem> scanFiles(File folder)
    {
        // Checked on each recursive call, so a stop takes effect at the next file or folder and
        // returns what was collected so far.
        if (stopped)
            return results;

        // Listed before the directory test; for a plain file this is null and goes unused.
        File[] files = folder.listFiles();
        listener.onPathScanned(folder.getPath());
        Log.d("123321", "正在检测： " + folder.getPath());
        if (folder.isDirectory())
        {
            Log.d("123321", "正在检测：1111 ");
            if (files != null)
            {
                for (File file : files)
                {
                    scanFiles(file);
                }
            } else
            {
                Log.d("123321", "正在检测：33333 ");
            }
        } else
        {
            Log.d("123321", "正在检测：2222 ");
            // The threshold is 10 × 1024 × 1024 = 10,485,760 bytes; smaller files are ignored.
            if (folder.length() >= (1024 * 1024) * 10)
            {
                int nEnd = folder.getName().lastIndexOf(".");
                String strType = "";
                // The extension is the text after the last dot: "clip.mp4" gives "mp4". A trailing
                // dot as in "clip.", or no dot at all, leaves it empty, and loadThumbnail then
                // uses the blank icon.
                if (nEnd > -1 && nEnd < folder.getName().length() - 1)
                {
                    strType = folder.getName().substring(nEnd + 1);
                }
                ScanItem scanItem = new ScanItem();
                scanItem.setPath(folder.getPath());
                scanItem.setSize(folder.length());
                // The name is the part of the path after the last slash.
                scanItem.setName(folder.getPath().substring(folder.getPath().lastIndexOf("/") + 1));
                scanItem.setSelected(false);
                scanItem.setType(strType);
                scanItem.setIcon(loadThumbnail(folder, strType));
                results.add(scanItem);
            }
        }
        // Runs after every call, including each recursive one, using ScanItem's natural ordering.
        Collections.sort(results);
        return results;
    }

    public long getReservedSize()
    {
        return reservedSize;
    }

    public void setReservedSize(long reservedSize)
    {
        this.reservedSize = reservedSize;
    }

    public interface ScanListener
    {
        void onPathScanned(String rootPath);
    }


    /**
     * 删除指定路径的文件
     */
    public long deleteFiles(ArrayList<File> mFiles)
    {
        // Adds up the sizes returned by deleteFile for each entry.
        long length = 0L;
        for (int i = 0; i < mFiles.size(); i++)
        {
            length = length + deleteFile(mFiles.get(i));
        }
        return length;
    }

    public long deleteFile(File file)
    {
        long sumSize = 0L;
        // A missing file returns 0.
        if (!file.exists())
        {
            return sumSize;
        }
        if (!file.isDirectory())
        {
            // The size is read before deleting, because length reports 0 once the file is gone.
            sumSize = getFileSize(file);
            Log.d("删除文件", file.delete() + "");
        } else
        {
            File[] files = file.listFiles();
            if (files != null)
            {
                for (File file2 : files)
                {
                    deleteRecursive(file2);
                }
            }
        }
        return sumSize;
    }

    /**
     * Picks a thumbnail by case-sensitive extension. Only "txt" has an uppercase case, so names
     * like "JPG" or "MP4" get the blank icon. Images are decoded downsampled to about 50×50,
     * videos use a decoded frame, and the other listed types use bundled drawables.
     */
    public Bitmap loadThumbnail(File file, String strType)
    {
        Bitmap bitmap = null;
        switch (strType)
        {
            case "txt":
            case "TXT":
                bitmap = ((BitmapDrawable) SuperApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.icon_txt)).getBitmap();
                break;
            case "jpg":
            case "png":
            case "gif":
                bitmap = decodeSampledBitmap(file.getPath(), 50, 50);
                break;
            case "mp4":
            case "avi":
            case "wmv":
            case "3gp":
            case "mov":
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                try
                {
                    media.setDataSource(file.getPath());
                    // The time is in microseconds, and OPTION_CLOSEST_SYNC takes the nearest key
                    // frame, which here is the start of the video.
                    bitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (IllegalArgumentException ex)
                {
                    // If the path can't be used as a data source, bitmap stays null.
                    ex.printStackTrace();
                } finally
                {
                    try
                    {
                        // Release sits in finally so the retriever's resources are freed even when
                        // setDataSource fails.
                        media.release();
                    } catch (IOException ex)
                    {
                        ex.printStackTrace();
                    }
                }
                break;
            case "mp3":
                bitmap = ((BitmapDrawable) SuperApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.icon_mp3)).getBitmap();
                break;
            case "apk":
                bitmap = ((BitmapDrawable) SuperApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.icon_apk2)).getBitmap();
                break;
            default:
                bitmap = ((BitmapDrawable) SuperApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.icon_blank)).getBitmap();
                break;
        }
        return bitmap;
    }

    /**
     * Reads the file twice: first only the image bounds, then a full decode with a power-of-two
     * sample size. Any exception, such as a missing file, returns null.
     */
    public static Bitmap decodeSampledBitmap(String pathName, int dstWidth,
                                             int dstHeight)
    {
        try
        {
            BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(new File(pathName)));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            // 计算缩放位数，直到宽高都不超过目标尺寸
            int inSampleSize = 0;
            // Finds the smallest shift k at which both dimensions fit the target. For 400×300 to
            // 50×50: 400>>3 = 50 and 300>>3 = 37, so k = 3.
            while (options.outWidth >> inSampleSize > dstWidth
                    || options.outHeight >> inSampleSize > dstHeight)
            {
                inSampleSize++;
            }
            // A new stream is opened because the bounds pass consumed and closed the first one.
            inputStream = new BufferedInputStream(new FileInputStream(new File(pathName)));
            // Turns the shift into a power-of-two sample size, so k = 3 becomes 8 and the 400×300
            // image decodes to about 50×37.
            options.inSampleSize = (int) Math.pow(2.0, inSampleSize);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            return bitmap;
        } catch (Exception e)
        {
            return null;
        }
    }
}
