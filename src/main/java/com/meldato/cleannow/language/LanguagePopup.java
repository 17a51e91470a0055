/*
 * Builds a vertical list with one tappable text per entry in LOCALES and reports the picked one to
 * a Listener.
 */
package com.meldato.cleannow.language;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Locale;

/**
 * A drop-down of the languages that res/ has strings for, each named in its own language.
 */
public class LanguagePopup extends PopupWindow {
    /**
     * Adding a Locale here adds a row; each row is labelled in that row's own language.
     */
    private static final Locale[] LOCALES = {Locale.ENGLISH, Locale.CHINESE};
    private Listener listener;

    public LanguagePopup(Context context) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, truncated by the cast.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        for (Locale locale : LOCALES) {
            TextView item = new TextView(context);
            item.setText(locale.getDisplayLanguage(locale));
            item.setTextColor(Color.BLACK);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(v -> {
                // Dismissed first; with no listener set, a tap only closes the popup.
                dismiss();
                if (listener != null) {
                    listener.onLocaleSelected(locale);
                }
            });
            list.addView(item);
        }
        setContentView(list);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable lets the popup take the back key and, with a background set, close on a touch
        // outside.
        setFocusable(true);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void showAt(View anchor) {
        showAsDropDown(anchor);
    }

    public interface Listener {
        void onLocaleSelected(Locale locale);
    }
}
