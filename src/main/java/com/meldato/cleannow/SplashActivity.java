/*
 * Entry screen that leads to MainActivity. On first launch it shows a consent card with policy and
 * terms links and waits for the agree button. On later launches it fills a progress bar over one
 * second and jumps after the same delay. The jump starts the foreground service, clears the
 * first-launch flag and forwards the launch intent.
 */
package com.meldato.cleannow;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.meldato.cleannow.core.PrefsUtil;
import com.meldato.cleannow.core.StatusBarUtil;
import com.meldato.cleannow.language.LocalActivity;

public class SplashActivity extends LocalActivity {
    private CardView cardView;
    /**
     * Shared by both launch paths. The first-launch flag is cleared only here, so leaving through
     * the exit button shows the consent card again next time.
     */
    private Runnable doJumpTaskRunnable=new Runnable() {
        @Override
        public void run() {
            ContextCompat.startForegroundService(
                    SplashActivity.this,
                    new Intent(SplashActivity.this, SuperActionService.class));

            PrefsUtil.saveBoolean("IS_FIRST_OPEN",false);

            // Copying the launch intent keeps its extras and data, and setClass retargets it to
            // MainActivity. The application's lifecycle callbacks read KEY_SHOW_SPLASH_AD when
            // MainActivity is created.
            Intent intent = copyIntent().setClass(SplashActivity.this, MainActivity.class);
            intent.putExtra("KEY_SHOW_SPLASH_AD", true);
            startActivity(intent);
            finish();

        }
    };
    /**
     * Opens the privacy policy page with ACTION_VIEW and leaves the choice of app to the system.
     */
    public View.OnClickListener openPolicyTask=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Uri uri = Uri.parse("https://vendor.example/privatepolicycn.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        }
    };
    public View.OnClickListener openTermsTask=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Uri uri = Uri.parse("https://vendor.example/tech-terms-of-use.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        }
    };
    /**
     * Created on the main thread along with the activity, so posted jumps run on the main thread.
     */
    Handler handler=new Handler();
    private TextView tipTextView;
    private TextView privacyLink;
    private Button agreeButton;
    private Button exitButton;
    private boolean isFirst;
    View rootView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        rootView=this.findViewById(R.id.root_view);
        progressBar=this.findViewById(R.id.progressBar);
        StatusBarUtil.applyStatusBarToView(rootView,this,false);


        cardView =findViewById(R.id.cardView);
        tipTextView =findViewById(R.id.tip_text_view);
        privacyLink =findViewById(R.id.privacy_link);
        // The policy label is wrapped in HTML underline tags so it reads as a link.
        privacyLink.setText(Html.fromHtml("<u>"+getString(R.string.privacy_policy)+"</u>"));

        agreeButton =findViewById(R.id.agree_button);
        exitButton =findViewById(R.id.exit_button);

// Set up the UI based on the first launch state
        isFirst= PrefsUtil.loadBoolean("IS_FIRST_OPEN",true);
        if (isFirst) {
            cardView.setVisibility(View.VISIBLE);
            privacyLink.setOnClickListener(openPolicyTask);
            agreeButton.setOnClickListener(v -> {
                // Disabled at once, so a second tap can't jump again.
                v.setEnabled(false);
                handler.postDelayed(doJumpTaskRunnable, 0);
            });
            this.findViewById(R.id.terms_link).setOnClickListener(openTermsTask);
            exitButton.setOnClickListener(v -> finish());
        } else {
            // Purely visual: the bar runs from 0 to 100 over 1000 ms, matching the delay before
            // the jump posted below.
            ValueAnimator animator = ValueAnimator.ofInt(0, 100);
            animator.setDuration(1000); // Animation duration in milliseconds.
            animator.addUpdateListener(animation -> {
                int progress = (int) animation.getAnimatedValue();
                progressBar.setProgress(progress);
            });
            animator.start();
            handler.postDelayed(doJumpTaskRunnable, 1000);
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the one-second wait cancels the jump.
        handler.removeCallbacks(doJumpTaskRunnable);
    }

    /**
     * Falls back to an empty intent when there is no launch intent, so setClass always has an
     * object to work on.
     */
    private Intent copyIntent() {
        final Intent src = getIntent();
        return src == null ? new Intent() : new Intent(src);
    }
}
