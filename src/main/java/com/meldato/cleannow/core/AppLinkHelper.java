/*
 * Builds ACTION_VIEW intents for the vendor site and a few of its pages and starts them from the
 * given context.
 */
package com.meldato.cleannow.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the vendor's pages in the browser.
 */
public class AppLinkHelper {
    private static final String SITE = "https://vendor.example/";

    public static void open(Context context) {
        // When no installed app can view the page, startActivity throws ActivityNotFoundException.
        context.startActivity(view(SITE));
    }

    public static void openLogoEditor(Context context) {
        context.startActivity(view(SITE + "logo-editor.html"));
    }

    public static void openTarget(Context context) {
        context.startActivity(view(SITE + "target.html"));
    }

    /**
     * Lets the user pick the browser under the given title.
     */
    public static void openWithTitle(Context context, String title) {
        // Wrapping the intent in a chooser asks every time instead of using a default browser.
        context.startActivity(Intent.createChooser(view(SITE), title));
    }

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
