/*
 * Stand-in for the maker's reporting library (apmlib stat): the events the app reports.
 */
package com.zaltatro.apmlib.stat;

public enum ReportEvent {
    PERMISSION_OPENED, MORE_DIALOG_SHOW, LOCK_SCREEN_CLICK, LOCK_SCREEN_SET, LOCK_SCREEN_PERMISSION_SET,
    LOCK_SCREEN_SET_RESULT, WALLPAPER_SET_RESULT, VIDEO_NO_LIKE, VIDEO_REPORT
}
