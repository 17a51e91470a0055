/*
 * Every screen extending this class gets its resources in the saved language, because
 * attachBaseContext swaps in a locale-specific context before the activity is set up.
 */
package com.meldato.cleannow.language;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.meldato.cleannow.SuperActionService;

import java.util.Locale;

/**
 * Base of the app's screens: each one shows the language saved by LocaleHelper.
 */
public class LocalActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.setLocale(base, LocaleHelper.getSavedLocale(base)));
    }

    /**
     * Saves the locale, re-labels the notification and shows this screen again in it.
     */
    public void applyLocale(Locale locale) {
        // Saved before recreate so the new instance reads it in attachBaseContext.
        LocaleHelper.saveLocale(this, locale);
        SuperActionService.notifyLocalChange();
        recreate();
    }
}
