/*
 * Holds the listener that PermissionRequester calls once every settings-page permission is on.
 */
package com.zaltatro.android.ringtone.permission;

public class PermissionCallbacks {

    public interface OnGrantedListener {
        void onGranted();
    }
}
