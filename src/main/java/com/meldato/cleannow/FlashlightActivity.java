/*
 * Full-screen flashlight toggle that tries to switch the torch on as soon as it opens. The
 * button's activated state follows whatever FlashlightController reports, and the close view
 * finishes the screen.
 */
package com.meldato.cleannow;

import android.os.Bundle;
import android.widget.ImageView;

import com.meldato.cleannow.core.FlashlightController;
import com.meldato.cleannow.core.StatusBarUtil;
import com.meldato.cleannow.language.LocalActivity;

public class FlashlightActivity extends LocalActivity {
    private ImageView toggleButton;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_flash);
        StatusBarUtil.applyStatusBar(R.id.root, this);
        this.toggleButton = findViewById(R.id.flash_toggle);
        // If the torch is already on, setFlashlight is skipped by short-circuit. Otherwise the
        // button is activated only if switching on reports success.
        if (FlashlightController.getInstance().isFlashOn() || FlashlightController.getInstance().setFlashlight(true, this)) {
            this.toggleButton.setActivated(true);
        }
        this.toggleButton.setOnClickListener(view -> {
            boolean isFlashOn = FlashlightController.getInstance().isFlashOn();
            // Requests the opposite of the current state and uses the returned boolean as the
            // button's new activated state, so a failed switch leaves the button showing the
            // result.
            this.toggleButton.setActivated(FlashlightController.getInstance().setFlashlight(!isFlashOn, this));
        });
        findViewById(R.id.flash_close).setOnClickListener(view -> finish());
    }
}
