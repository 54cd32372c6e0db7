/*
 * Extends OnGrantedListener, so a PermissionCallback can be passed straight to
 * PermissionRequester.checkAndRequest.
 */
package com.zaltatro.android.ringtone.permission.callback;

import com.zaltatro.android.ringtone.permission.PermissionCallbacks;

public interface PermissionCallback extends PermissionCallbacks.OnGrantedListener {
}
