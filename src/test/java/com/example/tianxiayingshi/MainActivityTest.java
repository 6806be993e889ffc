/*
 * Tests the home screen. One test checks that the first category's grid fills with three videos
 * from the local video API server, in the expected order. The other checks that each of the five
 * entries starts the right screen with the right "name" extra.
 */
package com.example.tianxiayingshi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.example.tianxiayingshi.activity.MainActivity;
import com.example.tianxiayingshi.activity.RecordActivity;
import com.example.tianxiayingshi.activity.RegisterActivity;
import com.example.tianxiayingshi.activity.SearchActivity;
import com.example.tianxiayingshi.activity.TvActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.leancloud.AVUser;

public class MainActivityTest extends AppTest {

    @Test
    public void showsFirstPageOfFirstCategory() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = activity.findViewById(R.id.gv);
        // The grid is filled from a network answer on another thread, so the test runs the main
        // looper until three cells exist.
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals("长河落日", ((TextView) grid.getChildAt(0)).getText().toString());
        assertEquals("星际邮差", ((TextView) grid.getChildAt(2)).getText().toString());
        // tog is 1 because setup drives the activity through onResume.
        assertEquals(1, MainActivity.tog);
    }

    @Test
    public void entriesOpenEachScreen() {
        // Logging out first makes the account entry lead to RegisterActivity rather than
        // NewsActivity.
        AVUser.logOut();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] entries = {R.id.tv_main_search, R.id.tv_main_tv, R.id.tv_main_record, R.id.tv_main_collection, R.id.tv_main_user};
        Class<?>[] screens = {SearchActivity.class, TvActivity.class, RecordActivity.class, RecordActivity.class, RegisterActivity.class};
        // Only the record and collection entries carry a name extra; the others have none, which
        // reads as null.
        String[] names = {null, null, "PlayRecord", "collection", null};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(names[i], intent.getStringExtra("name"));
        }
    }
}
