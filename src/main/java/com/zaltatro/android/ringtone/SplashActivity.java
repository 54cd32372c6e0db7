/*
 * Gates the first screen in two steps: a privacy dialog, then a check of the storage and
 * phone-state permissions. Accepting the dialog stores a flag through PreferenceUtils and moves on
 * to checkPermissions; cancelling finishes the activity. checkPermissions returns quietly when
 * both permissions are held. Otherwise it shows an explanatory dialog: its open button asks the
 * system, and its close button falls back to a second dialog. Every system result that still
 * leaves a permission missing brings the second dialog back.
 */
package com.zaltatro.android.ringtone;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.ringtone.dialog.PermissionRingtoneDialog;
import com.zaltatro.android.ringtone.dialog.PrivacyPolicyDialog;
import com.zaltatro.android.ringtone.dialog.SecondPermissionDialog;
import com.zaltatro.android.ringtone.util.PreferenceUtils;
import com.zaltatro.common.permission.PermissionUtils;

/**
 * 启动页：先同意协议与政策，再申请存储和设备信息权限
 */
public class SplashActivity extends Activity {

    /**
     * Once stored as true, later launches skip the privacy dialog and go straight to the
     * permission check.
     */
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";

    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferenceUtils.getBoolean(this, KEY_PRIVACY_AGREED)) {
            checkPermissions();
            return;
        }
        final PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this);
        dialog.setOpenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PreferenceUtils.putBoolean(SplashActivity.this, KEY_PRIVACY_AGREED, true);
                checkPermissions();
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Returns false at the first missing permission, and true only when both are held.
     */
    private boolean allGranted() {
        for (String permission : PERMISSIONS) {
            if (!PermissionUtils.hasPermission(this, permission)) {
                return false;
            }
        }
        return true;
    }

    private void checkPermissions() {
        if (allGranted()) {
            return;
        }
        final PermissionRingtoneDialog dialog = new PermissionRingtoneDialog(this);
        dialog.setOpenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Request code 1 is never read back, because onRequestPermissionsResult re-checks
                // the permissions itself.
                requestPermissions(PERMISSIONS, 1);
            }
        });
        dialog.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showSecondDialog();
            }
        });
        dialog.show();
    }

    private void showSecondDialog() {
        final SecondPermissionDialog dialog = new SecondPermissionDialog(this);
        dialog.setOpenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestPermissions(PERMISSIONS, 1);
            }
        });
        dialog.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the second dialog does nothing more, so the activity stays open without
                // the permissions.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores requestCode and grantResults and asks PermissionUtils directly. A partial grant,
        // e.g. storage allowed and phone state refused, therefore still shows the second dialog.
        if (!allGranted()) {
            showSecondDialog();
        }
    }
}
