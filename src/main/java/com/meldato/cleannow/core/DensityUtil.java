/*
 * Converts dp to pixels and reads the screen width, both from the context's display metrics.
 */
package com.meldato.cleannow.core;

import android.content.Context;

public class DensityUtil {
    /**
     * Rounds to the nearest pixel: 20 dp at density 3 gives 60.
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds: 11 dp at density 1.5 gives 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
