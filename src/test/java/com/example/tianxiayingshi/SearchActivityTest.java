/*
 * Exercises SearchActivity against the configured video sources. A search must query every entry
 * of Constant.ArrUrl, with the progress label counting the sources that have answered. Each result
 * is tagged with its source name and opens PlayActivity. Keywords are stored in the SQLite table
 * jilu and shown as history tags, and the banner's timer thread turns the pages and ends with the
 * screen. open() and search() idle the main looper so that posted UI work has run before the
 * checks; saved() counts the stored keywords.
 */
package com.example.tianxiayingshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.tianxiayingshi.Sql.SqlDb;
import com.example.tianxiayingshi.activity.PlayActivity;
import com.example.tianxiayingshi.activity.SearchActivity;
import com.example.tianxiayingshi.bean.DataBean;
import com.example.tianxiayingshi.fragment.RecordkFragment;
import com.example.tianxiayingshi.fragment.SearchListsFragment;
import com.example.tianxiayingshi.utils.Constant;
import com.example.tianxiayingshi.view.FlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SearchActivityTest extends AppTest {

    static SearchActivity open() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Runs the work posted to the main thread during setup before any view is read.
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    static void search(SearchActivity activity, String word) {
        EditText editText = activity.findViewById(R.id.searchEt);
        editText.setText(word);
        // Sends the search action the keyboard would send, then idles so the UI work it posts has
        // finished.
        editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(activity.getMainLooper()).idle();
    }

    static Fragment content(SearchActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static long saved(SearchActivity activity) {
        // Opens its own helper on the same database; try-with-resources closes it so no handle
        // stays open into the next test.
        try (SqlDb db = new SqlDb(activity)) {
            return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "jilu");
        }
    }

    @Test
    public void searchesEverySourceTagsTheResultsAndTapPlays() throws Exception {
        SearchActivity activity = open();
        search(activity, "长");
        final TextView progress = activity.findViewById(R.id.tv_search_list);
        // Results come from other threads, so the label is polled until every source is counted.
        waitFor(() -> progress.getText().toString().equals("正在搜索4/4"));
        ListView results = activity.findViewById(R.id.lv);
        // Each source must give five names containing the word, so the total is five times the
        // number of sources.
        assertEquals(5 * Constant.ArrUrl.length, results.getCount());
        Set<String> sources = new HashSet<>();
        for (int i = 0; i < results.getCount(); i++) {
            DataBean.ListBean bean = (DataBean.ListBean) results.getItemAtPosition(i);
            assertTrue(bean.getVod_name(), bean.getVod_name().contains("长"));
            sources.add(bean.getUrlName());
        }
        // Every source name must appear among the results, showing that each row carries where it
        // came from.
        assertEquals(Constant.ArrUrlName.length, sources.size());

        results.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        // The intent must carry the very item that was tapped, compared with equals.
        assertEquals(results.getItemAtPosition(0), intent.getSerializableExtra("bean"));
    }

    @Test
    public void emptyDetailAnswerOfOneSourceLeavesTheOthers() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler android = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from any thread are collected instead of reaching the previous
        // handler, so a crash on a worker thread becomes a failed assertion; finally puts the old
        // handler back.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // The first source now answers with no videos; the other sources must still be shown,
            // and the label must stop at 3/4.
            Constant.ArrUrl[0] = emptySource();
            int answers = emptyAnswers.get();
            SearchActivity activity = open();
            search(activity, "长");
            final TextView progress = activity.findViewById(R.id.tv_search_list);
            // Also waits until the empty source has answered during this test, so its answer has
            // been handled.
            waitFor(() -> progress.getText().toString().equals("正在搜索3/4") && emptyAnswers.get() > answers);
            // A short pause leaves time for any late crash or late result to show before counting.
            Thread.sleep(300);
            // Three answering sources with five matches each give 3 × 5 = 15 rows.
            assertEquals(15, ((ListView) activity.findViewById(R.id.lv)).getCount());
            assertEquals("[]", crashes.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(android);
        }
    }

    @Test
    public void emptyKeywordDoesNothing() {
        SearchActivity activity = open();
        // Input of spaces only must count as empty: the record fragment stays and nothing is
        // stored.
        search(activity, "  ");
        assertTrue(content(activity) instanceof RecordkFragment);
        assertEquals(0, saved(activity));
    }

    @Test
    public void historyIsSavedShownSearchedAgainAndCleared() {
        // The first screen stores the keyword, and a fresh second screen must show it as the only
        // history tag.
        search(open(), "长");
        SearchActivity activity = open();
        FlowLayout tags = activity.findViewById(R.id.fl_record);
        assertEquals(1, tags.getChildCount());
        assertEquals("长", ((TextView) tags.getChildAt(0)).getText().toString());

        // Tapping a tag searches again, so the content becomes SearchListsFragment with the tag
        // text as its "title" argument.
        tags.getChildAt(0).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(content(activity) instanceof SearchListsFragment);
        assertEquals("长", content(activity).getArguments().getString("title"));

        activity = open();
        // Clear, done on a third screen, must empty both the tags and the jilu table.
        activity.findViewById(R.id.tv_record_clear).performClick();
        assertEquals(0, ((FlowLayout) activity.findViewById(R.id.fl_record)).getChildCount());
        assertEquals(0, saved(activity));
    }

    @Test
    public void bannerTurnsEveryThreeSecondsWrapsAndStopsWithTheScreen() throws Exception {
        // The threads alive before setup are noted so that the timer this screen starts can be
        // told apart from the rest.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        final ViewPager banner = controller.get().findViewById(R.id.viewpager_search);
        assertEquals(3, banner.getAdapter().getCount());
        // Waits for the first automatic turn from page 0 to page 1.
        waitFor(() -> banner.getCurrentItem() == 1);
        banner.setCurrentItem(2);
        // From the last of the 3 pages (index 2), the next turn must wrap to 0.
        waitFor(() -> banner.getCurrentItem() == 0);

        // java.util.Timer names its threads "Timer-N" by default; the first such thread not seen
        // before setup is the banner's.
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().startsWith("Timer-") && !before.contains(thread)).findFirst().get();
        // Destroying the screen must cancel the timer, so its thread must end within the
        // one-second join.
        controller.destroy();
        timer.join(1000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void backLeavesWithItsAnimation() {
        SearchActivity activity = open();
        activity.findViewById(R.id.fanhui).performClick();
        assertTrue(activity.isFinishing());
        // Back must finish the screen and set these two animation resources as the pending
        // transition.
        assertEquals(R.anim.secarch_tui_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.secarch_tui_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}
