/*
 * ProcessWrapper for the player process; it only passes the Application to the base class.
 */
package com.zaltatro.android.ringtone.app;

import android.app.Application;

public class PlayerProcessWrapper extends ProcessWrapper {
    public PlayerProcessWrapper(Application application) {
        super(application);
    }
}
