/*
 * Checks the record screen in its two modes, chosen by the "name" extra. In "PlayRecord" mode it
 * lists the history made by opening PlayActivity, and tapping an entry starts an activity with
 * that item as "bean". A long press removes one entry from both the list and the PlayRecord
 * preferences, and the empty label clears everything. In "collection" mode it shows only items
 * collected on the play screen, under their own title.
 */
package com.example.tianxiayingshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tianxiayingshi.activity.RecordActivity;
import com.example.tianxiayingshi.bean.DataBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RecordActivityTest extends AppTest {

    /**
     * Runs the full activity setup with the "name" extra; the same extra picks both the list shown
     * and the title checked in each test.
     */
    static RecordActivity open(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class).putExtra("name", name);
        return Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
    }

    @Test
    public void playRecordListsOpensRemovesOneAndClears() {
        // Opening the play screen for two different items leaves two history entries, which is why
        // the list must hold 2.
        PlayActivityTest.open(bean(1));
        PlayActivityTest.open(bean(9));
        RecordActivity activity = open("PlayRecord");
        assertEquals("播放记录", ((TextView) activity.findViewById(R.id.tv_record_title)).getText().toString());
        ListView list = activity.findViewById(R.id.lv_collection_list);
        assertEquals(2, list.getCount());

        DataBean.ListBean first = (DataBean.ListBean) list.getItemAtPosition(0);
        // Tapping the first row must start an activity whose "bean" extra names the same video as
        // the row.
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(first.getVod_name(), ((DataBean.ListBean) intent.getSerializableExtra("bean")).getVod_name());

        // The long-press listener is called directly for position 0. Of the two entries, one must
        // then remain both in the list and in the PlayRecord preferences.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        list = activity.findViewById(R.id.lv_collection_list);
        assertEquals(1, list.getCount());
        assertEquals(1, activity.getSharedPreferences("PlayRecord", Context.MODE_PRIVATE).getAll().size());

        // The empty label also works as the clear action: tapping it must empty the list and the
        // preferences alike.
        activity.findViewById(R.id.tv_collection_empty).performClick();
        assertEquals(0, list.getCount());
        assertTrue(activity.getSharedPreferences("PlayRecord", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void favouritesListOnlyTheCollected() {
        // bean(2) is collected on its play screen and bean(4) is only opened, so exactly one
        // favourite is expected.
        PlayActivityTest.open(bean(2)).get().findViewById(R.id.tv_play_collection).performClick();
        PlayActivityTest.open(bean(4));
        RecordActivity activity = open("collection");
        assertEquals("收藏记录", ((TextView) activity.findViewById(R.id.tv_record_title)).getText().toString());
        ListView list = activity.findViewById(R.id.lv_collection_list);
        assertEquals(1, list.getCount());
        assertEquals("雨夜追踪", ((DataBean.ListBean) list.getItemAtPosition(0)).getVod_name());
    }
}
