/*
 * Robolectric checks of the launcher screen's first-run flow. A privacy policy dialog must be
 * agreed to, then a permission dialog asks for storage and phone state, and a second dialog
 * follows a refusal. Each test starts the activity the manifest marks as launcher, reads the
 * newest dialog through ShadowDialog and answers permission requests by hand. Agreement persists
 * across starts within a test, which agreeKept and the second half of refusal depend on.
 */
package com.zaltatro.android.ringtone;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.zaltatro.android.ringtone.dialog.PermissionRingtoneDialog;
import com.zaltatro.android.ringtone.dialog.PrivacyPolicyDialog;
import com.zaltatro.android.ringtone.dialog.SecondPermissionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Both permissions are requested together in this order, and answer checks the request against
     * it.
     */
    private static final String[] PERMS = {WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE};

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts what the manifest names as the launcher. */
    private Activity start() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by the name the launch intent carries, so the test follows whichever
        // activity the manifest marks as launcher.
        return Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
    }

    private Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private void click(int id) {
        latest().findViewById(id).performClick();
    }

    /** Answers the permission request the way the system does. */
    private void answer(Activity a, boolean grant) {
        // The request appears as an activity started for result, whose extras list the requested
        // names.
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        assertArrayEquals(PERMS, req.getStringArrayExtra(names));
        if (grant) shadowOf(app).grantPermissions(PERMS);
        // 0 and -1 are the PackageManager granted and denied codes; granting in the shadow first
        // makes later permission checks agree with the delivered result.
        int r = grant ? 0 : -1;
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().putExtra(names, PERMS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{r, r}));
    }

    /** The README's start command: what a fresh install shows first. */
    @Test
    public void launch() throws Exception {
        start();
        Dialog d = latest();
        String title = ((TextView) d.findViewById(R.id.title)).getText().toString();
        System.out.println(d.getClass().getSimpleName() + ": " + title + "\n" + ((TextView) d.findViewById(R.id.permission_open_text)).getText());
        assertTrue(d instanceof PrivacyPolicyDialog && d.isShowing());
        assertEquals("协议与政策", title);
    }

    /** Policy links, Back/outside ignored, agree, permission request, both granted. */
    @Test
    public void flow() throws Exception {
        Activity a = start();
        Dialog d = latest();
        TextView text = (TextView) d.findViewById(R.id.permission_open_text);
        Spanned s = (Spanned) text.getText();
        ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
        // Five spans are links, and each must open ACTION_VIEW on the page chosen by its link
        // text.
        assertEquals(5, spans.length);
        for (ClickableSpan span : spans) {
            String t = s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString();
            span.onClick(text);
            Intent i = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals(t, "https://app.example/help/" + (t.equals("《用户服务协议》") ? "protocol8" : t.equals("《隐私政策》") ? "privacy8" : "child_privacy8") + ".html", i.getDataString());
        }
        // Back does nothing and an outside touch does not cancel, so the dialog's buttons are the
        // only way forward.
        d.onBackPressed();
        assertTrue(d.isShowing());
        assertFalse(shadowOf(d).isCancelableOnTouchOutside());

        click(R.id.permission_open);
        assertFalse(d.isShowing());
        // Agreeing closes the policy dialog and opens the permission dialog, whose open button
        // issues the request.
        assertTrue(latest() instanceof PermissionRingtoneDialog && latest().isShowing());
        click(R.id.permission_open);
        answer(a, true);
        assertFalse(latest().isShowing());
    }

    /** Cancel closes and keeps nothing; agree is kept: later starts skip the policy. */
    @Test
    public void agreeKept() throws Exception {
        Activity a = start();
        click(R.id.permission_cancel);
        // Cancel finishes the activity without storing agreement, so the next start shows the
        // policy again.
        assertTrue(a.isFinishing());
        start();
        assertTrue(latest() instanceof PrivacyPolicyDialog);
        click(R.id.permission_open);
        start();
        Dialog d = latest();
        // Once agreed, the next start skips the policy and goes straight to the permission dialog.
        assertTrue(d instanceof PermissionRingtoneDialog && d.isShowing());
        shadowOf(app).grantPermissions(PERMS);
        start();
        // With both permissions granted, a new start shows no dialog, so the latest dialog is
        // still d.
        assertSame(d, latest());
    }

    /** A refusal or close shows the second dialog; its open asks again, its close goes on. */
    @Test
    public void refusal() throws Exception {
        Activity a = start();
        click(R.id.permission_open);
        click(R.id.permission_open);
        answer(a, false);
        Dialog second = latest();
        assertTrue(second instanceof SecondPermissionDialog && second.isShowing());
        click(R.id.permission_open);
        assertFalse(second.isShowing());
        answer(a, false);
        // Every further refusal shows a fresh SecondPermissionDialog instance.
        assertNotSame(second, latest());
        assertTrue(latest() instanceof SecondPermissionDialog && latest().isShowing());
        click(R.id.permission_open);
        answer(a, true);
        assertFalse(latest().isShowing());

        // Revoking only phone state makes a later start ask again, while the agreement stored
        // earlier in this test still skips the policy.
        shadowOf(app).denyPermissions(READ_PHONE_STATE);
        Activity b = start();
        assertTrue(latest() instanceof PermissionRingtoneDialog);
        click(R.id.permission_close);
        assertTrue(latest() instanceof SecondPermissionDialog);
        click(R.id.permission_close);
        assertFalse(latest().isShowing());
        // Closing both dialogs moves on without any permission request on b.
        assertNull(shadowOf(b).getLastRequestedPermission());
    }
}
