/*
 * Computes an average hash and mean brightness for each photo, and decides whether two photos look
 * alike. A caller first decodes a downscaled bitmap with decodeSampled and passes it to
 * createLocalImage. That method shrinks it to 8x8 gray pixels, sets one bit for each pixel at or
 * above the mean, writes the 64 bits as 16 hex digits and recycles the bitmap. isSimilar then
 * compares two results by their differing digits and their brightness ratio.
 */
package com.meldato.cleannow.similar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;

public class ImageHash {

    public static Bitmap scaleThumbnail(Bitmap origin, int newWidth, int newHeight) {
        return ThumbnailUtils.extractThumbnail(origin, newWidth, newHeight);
    }

    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Weighted luma: for example, red 200, green 100 and blue 50 give 60 + 59 + 5.5 = 124.5,
     * truncated to 124, so the result stays within 0..255.
     */
    public static int toGray(int rgb) {
        int r = Color.red(rgb);
        int g = Color.green(rgb);
        int b = Color.blue(rgb);
        int gray = (int) (0.30 * r + 0.59 * g + 0.11 * b);
        return gray;
    }

    /**
     * Sums in a float and truncates the mean; an empty array gives NaN, which casts to 0.
     */
    public static int average(int[] pixels) {
        float m = 0;
        for (int i = 0; i < pixels.length; ++i) {
            m += pixels[i];
        }
        m = m / pixels.length;
        return (int) m;
    }

    /**
     * Counts differing characters at equal positions, so on hex hashes it counts differing digits
     * (0..16), not bits; m must be at least as long as n.
     */
    public static int hammingDistance(String n, String m) {
        int result = 0;
        for (int i = 0; i < n.length(); i++) {
            if (n.charAt(i) != m.charAt(i)) {
                ++result;
            }
        }
        return result;
    }

    /**
     * Takes ownership of bitmap: it is recycled before this returns, so the caller must not draw
     * or reuse it afterwards.
     */
    public static LocalImage createLocalImage(Bitmap bitmap, String imgPath, long size, String imgUri) {
        LocalImage localImage = new LocalImage(null, imgPath, size, imgUri);

        int oldWidth = 8;
        int oldHeight = 8;
        Bitmap thumbnail = scaleThumbnail(bitmap, oldWidth, oldHeight);
        //像素值数组
        int[] pixels = new int[oldWidth * oldHeight];
        for (int w = 0; w < oldWidth; w++) {
            for (int h = 0; h < oldHeight; h++) {
                // Stores pixels column by column; the order only has to be the same for every
                // image so that the bits of two hashes line up.
                pixels[w * oldHeight + h] = ImageHash.toGray(thumbnail.getPixel(w, h));
            }
        }
        //像素平均值
        int average = ImageHash.average(pixels); //计算像素平均值
        int[] comps = new int[pixels.length];
        for (int i = 0; i < comps.length; i++) {
            if (pixels[i] >= average) {
                comps[i] = 1;
            } else {
                comps[i] = 0;
            }
        }
        StringBuffer hashCode = new StringBuffer();
        // Packs each run of four bits, first bit highest, into one hex digit; for example, 1,0,1,1
        // gives 8+0+2+1 = 11, written as 'b'.
        for (int i = 0; i < comps.length; i += 4) {
            int result = comps[i] * (int) Math.pow(2, 3) + comps[i + 1] * (int) Math.pow(2, 2) + comps[i + 2] * (int) Math.pow(2, 1) + comps[i + 3];
            hashCode.append(toHexChar(result));
        }

        recycleBitmap(thumbnail); //回收bitmap对象
        recycleBitmap(bitmap); //回收bitmap对象
        localImage.setHash(hashCode.toString());
        localImage.setBrightness(average);
        return localImage;
    }

    public static Bitmap decodeSampled(String imgPath, int picWidth, int picHeight) {
        //设置bitmap根据宽高按照百分比缩放,最大为1024 * 1280
        picWidth = Math.min(picWidth, 1024);
        picHeight = Math.min(picHeight, 1280);
        if (picWidth <= 0 || picHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        // A bounds-only decode that cannot read the file leaves -1 here.
        if (height == -1 || width == -1) {
            return null;
        }

        // Calculate ratios of height and width to requested height and
        // width
        float an = (float) height / (float) picHeight + 0.5F;
        float aw = (float) width / (float) picWidth + 0.5F;
        final int heightRatio = (int) an;
        final int widthRatio = (int) aw;

        // Take the larger ratio plus one, never less than 1
        int inSampleSize = Math.max(heightRatio, widthRatio) + 1;
        inSampleSize = Math.max(inSampleSize, 1);
        // Decode bitmap with inSampleSize set
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(imgPath, options);
    }

    /**
     * Similar means at most 5 differing hex digits and a brightness ratio strictly between 0.8 and
     * 1.2; a right brightness of 0 gives an infinite or NaN ratio, so the result is false.
     */
    public static boolean isSimilar(LocalImage left, LocalImage right) {
        int result = hammingDistance(left.getHash(), right.getHash());
        double rate = left.getBrightness() / (double) right.getBrightness();
        return result <= 5 && rate < 1.2 && rate > 0.8;
    }

    private static char toHexChar(int val) {
        switch (val) {
            case 0:
                return '0';
            case 1:
                return '1';
            case 2:
                return '2';
            case 3:
                return '3';
            case 4:
                return '4';
            case 5:
                return '5';
            case 6:
                return '6';
            case 7:
                return '7';
            case 8:
                return '8';
            case 9:
                return '9';
            case 10:
                return 'a';
            case 11:
                return 'b';
            case 12:
                return 'c';
            case 13:
                return 'd';
            case 14:
                return 'e';
            case 15:
                return 'f';
        }
        return ' ';
    }

}
