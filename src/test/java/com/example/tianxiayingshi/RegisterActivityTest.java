/*
 * Drives the sign-up form of RegisterActivity against LeanCloudServer. A new name must register,
 * log in and move on to MainActivity, with only the name kept locally. A name already taken must
 * show the failure toast, and a bad form must never reach the server. register() fills the three
 * fields and taps the button. waitForToast() polls because the server answers arrive off the main
 * thread.
 */
package com.example.tianxiayingshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.example.tianxiayingshi.activity.MainActivity;
import com.example.tianxiayingshi.activity.RegisterActivity;
import com.example.tianxiayingshi.utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.leancloud.AVUser;
import stubs.LeanCloudServer;

public class RegisterActivityTest extends AppTest {

    /** Fills the form and taps 注册; returns the screen once its last answer has shown. */
    static RegisterActivity register(String name, String password1, String password2) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextName)).setText(name);
        ((EditText) activity.findViewById(R.id.editTextPassword1)).setText(password1);
        ((EditText) activity.findViewById(R.id.editTextPassword2)).setText(password2);
        activity.findViewById(R.id.buttonZhuce).performClick();
        return activity;
    }

    static void waitForToast(String text) throws InterruptedException {
        // Compares with the latest toast only, so an earlier toast with the same text cannot
        // satisfy a later wait.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registersLogsInSavesAndGoesToTheMainScreen() throws Exception {
        // A nanoTime suffix keeps each name unused. LeanCloudServer keeps its users for the whole
        // process and would refuse a repeated name with error 202.
        String name = "user" + System.nanoTime();
        RegisterActivity activity = register(name, "secret", "secret");
        waitForToast("登录成功");
        assertEquals(name, AVUser.getCurrentUser().getUsername());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        SharedPreferences data = activity.getSharedPreferences(Constant.DATANAME, Context.MODE_PRIVATE);
        assertEquals(name, data.getString("name", null));
        // Only the user name may be saved to the preferences; a stored password must not be there.
        assertFalse(data.contains("password"));
    }

    @Test
    public void takenNameFails() throws Exception {
        String name = "user" + System.nanoTime();
        register(name, "secret", "secret");
        waitForToast("登录成功");
        // Signing up again with the same name makes putIfAbsent in LeanCloudServer find the
        // earlier user and answer 202, which the screen shows as this toast.
        register(name, "other", "other");
        waitForToast("注册失败，换个用户名试试");
    }

    @Test
    public void incompleteFormSendsNothing() {
        String name = "user" + System.nanoTime();
        // The passwords differ only in case and still count as a mismatch; the second form has an
        // empty name.
        register(name, "secret", "secreT");
        register("", "secret", "secret");
        // For both bad forms, no progress dialog may appear and no user may reach the server.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(LeanCloudServer.user(name));
    }
}
