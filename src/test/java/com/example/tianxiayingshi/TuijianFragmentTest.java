/*
 * Checks the recommended grid on MainActivity against the local video API. The first page must
 * fill three cells, and reaching the end of the grid must append the next page. A tap opens
 * PlayActivity with the item, whose source is Constant.URL. A failed load and an empty answer each
 * show their own retry text, and tapping it loads again.
 */
package com.example.tianxiayingshi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.tianxiayingshi.activity.MainActivity;
import com.example.tianxiayingshi.activity.PlayActivity;
import com.example.tianxiayingshi.bean.DataBean;
import com.example.tianxiayingshi.utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class TuijianFragmentTest extends AppTest {

    @Test
    public void scrollingToTheEndAppendsTheNextPageAndTapPlays() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = activity.findViewById(R.id.gv);
        // Three cells matches PAGE_SIZE in VideoApiServer for page 1.
        waitFor(() -> grid.getCount() == 3);
        // The scroll listener is read from AbsListView's private field and called with IDLE, which
        // stands for the user stopping at the end of the grid.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(grid, "mOnScrollListener");
        scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Page 2 adds the last two videos, so 3 + 2 = 5 cells, and position 4 is the last one
        // appended.
        waitFor(() -> grid.getCount() == 5);
        assertEquals("山海之间", ((DataBean.ListBean) grid.getItemAtPosition(4)).getVod_name());

        // The clicked item must reach PlayActivity as "bean", carrying the URL it was loaded from.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        DataBean.ListBean bean = (DataBean.ListBean) intent.getSerializableExtra("bean");
        assertEquals("雨夜追踪", bean.getVod_name());
        assertEquals(Constant.URL, bean.getUrl());
    }

    @Test
    public void failedOrEmptyFirstPageShowsRetryAndTapLoadsAgain() throws Exception {
        // Nothing is expected to listen on port 1 of the loopback, so the first load fails with
        // the connection-failure text.
        Constant.URL = "http://127.0.0.1:1/";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView jiazai = activity.findViewById(R.id.jiazai);
        waitFor(() -> jiazai.getText().toString().equals("加载失败，点我重试"));

        // A source that answers with no videos must give the data-conversion text instead.
        Constant.URL = emptySource();
        jiazai.performClick();
        waitFor(() -> jiazai.getText().toString().equals("数据转换异常,点我重试"));

        // With the working server back in place, one more tap must load the first page.
        Constant.URL = api.url();
        jiazai.performClick();
        final GridView grid = activity.findViewById(R.id.gv);
        waitFor(() -> grid.getCount() == 3);
    }
}
