/*
 * Tinker is given a flags value and the delegate's class name as a string. Renaming or moving
 * KGRingApplication must be matched here, and a mismatch shows up only at runtime.
 */
package com.zaltatro.android.ringtone.app;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * The Application the manifest names: Tinker creates {@link KGRingApplication} from it.
 */
public class RingApplication extends TinkerApplication {
    public RingApplication() {
        super(0x7, "com.zaltatro.android.ringtone.app.KGRingApplication");
    }
}
