/*
 * Stores the chosen locale as a language tag in its own preferences file and builds contexts whose
 * resources use it.
 */
package com.meldato.cleannow.language;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The language the user chose in the app, kept apart from the system's.
 */
public class LocaleHelper {
    private static final String PREFS = "locale_prefs";
    private static final String KEY_LOCALE = "KEY_SUPER_LOCALE";

    /**
     * Returns a context whose resources are in the given locale.
     */
    public static Context setLocale(Context context, Locale locale) {
        // A copy is changed, so the base context's configuration stays as it was.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * The chosen locale, or the system's while none is chosen.
     */
    public static Locale getSavedLocale(Context context) {
        String tag = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LOCALE, null);
        // Tags round-trip: Locale.CHINESE saves as zh and reads back as the same locale.
        return tag == null ? Locale.getDefault() : Locale.forLanguageTag(tag);
    }

    /**
     * Package-private, so only code in the language package saves a choice.
     */
    static void saveLocale(Context context, Locale locale) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LOCALE, locale.toLanguageTag()).apply();
    }
}
