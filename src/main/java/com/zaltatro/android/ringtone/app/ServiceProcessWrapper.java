/*
 * ProcessWrapper for the service process; it only hands the Application to the base class.
 */
package com.zaltatro.android.ringtone.app;

import android.app.Application;

public class ServiceProcessWrapper extends ProcessWrapper {
    public ServiceProcessWrapper(Application application) {
        super(application);
    }
}
