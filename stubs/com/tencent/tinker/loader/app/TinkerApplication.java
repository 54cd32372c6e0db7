/*
 * Stand-in for Tinker's TinkerApplication: the Application the manifest names. It creates the
 * delegate (a DefaultApplicationLike) from its class name and forwards onCreate to it. No patch
 * is loaded.
 */
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import com.tencent.tinker.entry.DefaultApplicationLike;

public abstract class TinkerApplication extends Application {
    private final int tinkerFlags;
    private final String delegateClassName;

    protected TinkerApplication(int tinkerFlags, String delegateClassName) {
        this.tinkerFlags = tinkerFlags;
        this.delegateClassName = delegateClassName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DefaultApplicationLike delegate;
        try {
            // The verify flag is always false and the result intent always null here, since no
            // patch loader runs to supply them.
            delegate = (DefaultApplicationLike) Class.forName(delegateClassName)
                    .getConstructor(Application.class, int.class, boolean.class, long.class, long.class, Intent.class)
                    .newInstance(this, tinkerFlags, false, SystemClock.elapsedRealtime(), System.currentTimeMillis(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + delegateClassName, e);
        }
        delegate.onCreate();
    }
}
