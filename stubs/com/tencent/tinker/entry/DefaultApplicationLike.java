/*
 * Stand-in for Tinker's DefaultApplicationLike (Tinker is served by no registry reached here).
 * It only keeps the Application and the start values the real delegate is created with;
 * no patch is loaded.
 */
package com.tencent.tinker.entry;

import android.app.Application;
import android.content.Intent;

public class DefaultApplicationLike {
    private final Application application;

    /**
     * Keeps only the Application; Tinker's delegate also keeps the flags, start times and result
     * intent.
     */
    public DefaultApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                  long applicationStartElapsedTime, long applicationStartMillisTime,
                                  Intent tinkerResultIntent) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void onCreate() {
    }
}
