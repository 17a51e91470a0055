/*
 * Shows a delete confirmation: showSummary fills in the item count and total size, then shows the
 * dialog. Confirm dismisses it and notifies the optional ConfirmListener, while cancel only
 * dismisses.
 */
package com.meldato.cleannow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.meldato.cleannow.R;
import com.meldato.cleannow.core.SizeFormatter;

import java.util.Locale;

public class SimilarDeleteDialog extends Dialog
{
    private ConfirmListener confirmListener;
    private TextView countView;

    public SimilarDeleteDialog(Context context)
    {
        super(context, R.style.dialog_box);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_delete_confirm);
        findViewById(R.id.dialog_btn_confirm).setOnClickListener(view ->
        {
            // Dismissing first closes the dialog before the listener runs.
            dismiss();
            // The listener is optional; without one, confirm just closes the dialog.
            if (confirmListener != null)
                confirmListener.onConfirm();
        });
        findViewById(R.id.dialog_btn_cancel).setOnClickListener(view ->
        {
            dismiss();
        });
    }

    public void setConfirmListener(ConfirmListener l)
    {
        this.confirmListener = l;
    }

    /**
     * Use this instead of show() so the summary text is filled in. The format receives the count,
     * then the size text from SizeFormatter.
     */
    public void showSummary(int count, long size)
    {
        countView = findViewById(R.id.dialog_delete_summary);
        countView.setText(String.format(Locale.getDefault(), getContext().getString(R.string.about_app), count, SizeFormatter.formatSize(size)));
        super.show();
    }

    public interface ConfirmListener
    {
        void onConfirm();
    }
}
