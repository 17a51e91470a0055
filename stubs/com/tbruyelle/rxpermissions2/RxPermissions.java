/*
 * Stand-in for com.tbruyelle.rxpermissions2.RxPermissions, which no package registry serves:
 * written for this project from its callers, with only the members they use. It asks for the
 * permissions through the activity's result registry and emits whether all of them are granted.
 */
package com.tbruyelle.rxpermissions2;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

public class RxPermissions {
    private static final AtomicInteger nextKey = new AtomicInteger();
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Asks for the permissions not yet granted; emits once, true when all are granted.
     */
    public Observable<Boolean> request(String... permissions) {
        return Observable.create(emitter -> {
            ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = activity.getActivityResultRegistry().register(
                    "RxPermissions#" + nextKey.getAndIncrement(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    grants -> {
                        launcher[0].unregister();
                        // An empty permission list emits false in this stub, whereas the library's
                        // request throws IllegalArgumentException when given no permissions.
                        emitter.onNext(!grants.isEmpty() && !grants.containsValue(false));
                        emitter.onComplete();
                    });
            launcher[0].launch(permissions);
        });
    }
}
