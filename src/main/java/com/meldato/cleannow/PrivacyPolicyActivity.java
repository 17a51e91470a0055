/*
 * Shows the privacy text, parsed as HTML, in a TextView that scrolls by itself through
 * ScrollingMovementMethod. A back view returns to the previous screen.
 */
package com.meldato.cleannow;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.meldato.cleannow.language.LocalActivity;

public class PrivacyPolicyActivity extends LocalActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_policy);
        TextView textView = findViewById(R.id.policy);
        textView.setMovementMethod(new ScrollingMovementMethod());
        // The string resource is read as HTML, so its tags become styling instead of literal text.
        textView.setText(Html.fromHtml(getString(R.string.privacy_text)));
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());
    }
}
