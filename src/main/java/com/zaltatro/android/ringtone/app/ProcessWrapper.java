/*
 * Keeps the Application it is given, so that each per-process subclass can reach it through the
 * protected field.
 */
package com.zaltatro.android.ringtone.app;

import android.app.Application;

/**
 * 各进程的Application包装
 */
public class ProcessWrapper {
    protected final Application application;

    public ProcessWrapper(Application application) {
        this.application = application;
    }
}
