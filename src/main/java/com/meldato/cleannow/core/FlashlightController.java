/*
 * Singleton that switches the torch through CameraManager and remembers the last state it set.
 */
package com.meldato.cleannow.core;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * The torch of the first camera that has a flash.
 */
public class FlashlightController {
    private static final FlashlightController instance = new FlashlightController();
    /**
     * This is only the class's own record: a torch switched elsewhere is not seen here.
     */
    private boolean flashOn;

    public static FlashlightController getInstance() {
        return instance;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    /**
     * Returns whether the torch is on afterwards: unchanged when no camera has a flash or the
     * camera refuses.
     */
    public boolean setFlashlight(boolean on, Context context) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                // Boolean.TRUE.equals treats a missing flash key as no flash.
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    cameraManager.setTorchMode(id, on);
                    // Set only after setTorchMode returns, so a thrown exception leaves the old
                    // state.
                    flashOn = on;
                    // Only the first camera with a flash is switched.
                    break;
                }
            }
        } catch (CameraAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return flashOn;
    }
}
