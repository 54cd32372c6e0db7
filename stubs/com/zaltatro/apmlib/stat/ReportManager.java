/*
 * Stand-in for the maker's reporting library (apmlib stat): sends nothing, writes each report
 * (event and fields) to the log with the tag "Report".
 */
package com.zaltatro.apmlib.stat;

import android.util.Log;

public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void report(ReportBuilder builder) {
        Log.i("Report", builder.event + " " + builder.fields);
    }
}
