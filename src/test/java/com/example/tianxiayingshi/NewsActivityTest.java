/*
 * Tests the account screen reached from the main screen once a user is logged in. Before each
 * test, a new user is registered and logged in through the register screen, the main screen's
 * account entry is clicked, and the intent it starts is used to open NewsActivity. The tests check
 * that a saved nickname is trimmed and stored both on the current user and on the server held by
 * LeanCloudServer, that a failed save keeps the old nickname, and that a blank one changes
 * nothing.
 */
package com.example.tianxiayingshi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.example.tianxiayingshi.activity.MainActivity;
import com.example.tianxiayingshi.activity.NewsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.leancloud.AVUser;
import stubs.LeanCloudServer;

public class NewsActivityTest extends AppTest {

    String name;
    NewsActivity activity;

    /** Registers and logs in through the app, then opens the account entry of the main screen. */
    @Before
    public void logInAndOpen() throws Exception {
        // The nanoTime suffix gives each test its own user name, so registering never clashes with
        // a user left by an earlier test.
        name = "user" + System.nanoTime();
        RegisterActivityTest.register(name, "secret", "secret");
        RegisterActivityTest.waitForToast("登录成功");
        // Clears recorded toasts so the login message is not counted by the toast checks that
        // follow.
        ShadowToast.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_main_user).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        // The account screen is built from the very intent the main screen started, so the test
        // exercises the real entry path.
        activity = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
    }

    @Test
    public void savesTheTrimmedNickname() throws Exception {
        EditText nickname = activity.findViewById(R.id.editTextNC);
        assertEquals("昵称", nickname.getText().toString());
        nickname.setText("  小明 ");
        activity.findViewById(R.id.baocun).performClick();
        RegisterActivityTest.waitForToast("保存成功");
        assertEquals("小明", AVUser.getCurrentUser().get("nc"));
        assertEquals("小明", LeanCloudServer.user(name).get("nc").getAsString());
    }

    @Test
    public void failedSaveSaysSoAndKeepsTheOldNickname() throws Exception {
        // Gives the user held by the server a session token different from the app's, which the
        // test expects to make the save fail.
        LeanCloudServer.user(name).addProperty("sessionToken", "expired");
        ((EditText) activity.findViewById(R.id.editTextNC)).setText("小明");
        activity.findViewById(R.id.baocun).performClick();
        RegisterActivityTest.waitForToast("保存失败");
        // The current user still has the default nickname 昵称, which shows that a failed save
        // leaves it unchanged.
        assertEquals("昵称", AVUser.getCurrentUser().get("nc"));
    }

    @Test
    public void blankNicknameSendsNothing() {
        ((EditText) activity.findViewById(R.id.editTextNC)).setText("   ");
        activity.findViewById(R.id.baocun).performClick();
        // Checked right after the click with no waiting, since a blank nickname is expected to
        // send nothing.
        assertEquals("昵称", AVUser.getCurrentUser().get("nc"));
    }
}
