/*
 * Asks the launcher to pin a home-screen shortcut that opens the named activity, using the
 * AndroidX compat shortcut API.
 */
package com.meldato.cleannow.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.meldato.cleannow.R;

public class ShortcutUtil {
    /**
     * Returns false only if the pin request throws. When pinning is unsupported, nothing is
     * requested and true is returned. clsName must be the full class name of an activity in this
     * package.
     */
    public static boolean createShortcut(Context context, String clsName) {
        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        shortcutIntent.setComponent(new ComponentName(context, clsName));
        shortcutIntent.putExtra("duplicate", false);
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            // The id is fixed per package, so repeated requests refer to the same shortcut.
            ShortcutInfoCompat pinShortcutInfo = new ShortcutInfoCompat.Builder(context, context.getPackageName() + "_shortcut_id")
                    .setLongLabel(context.getString(R.string.shortcut_name))
                    .setShortLabel(context.getString(R.string.shortcut_name))
                    .setIcon(IconCompat.createWithResource(context, R.drawable.ic_shortcut))
                    .setActivity(new ComponentName(context, clsName))
                    .setIntent(shortcutIntent)
                    .build();
            try {
                // With a null callback, the app gets no notice when the user accepts.
                ShortcutManagerCompat.requestPinShortcut(context, pinShortcutInfo, null);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
}
