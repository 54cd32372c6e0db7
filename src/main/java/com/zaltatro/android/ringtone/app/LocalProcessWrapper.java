/*
 * ProcessWrapper for the local process; it only passes the Application to the base class.
 */
package com.zaltatro.android.ringtone.app;

import android.app.Application;

public class LocalProcessWrapper extends ProcessWrapper {
    public LocalProcessWrapper(Application application) {
        super(application);
    }
}
