/*
 * Tests the play screen by opening PlayActivity with an entry from videos.json, obtained through
 * AppTest.bean with its source set to the local video API server. The tests cover which episode
 * plays and is marked, the play record and collection kept in SharedPreferences, switching play
 * sources, and reusing the same screen for another video through a new intent. They also cover
 * sharing, full-screen rotation with the back key, and when the web view loads a page.
 */
package com.example.tianxiayingshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tianxiayingshi.activity.MainActivity;
import com.example.tianxiayingshi.activity.PlayActivity;
import com.example.tianxiayingshi.bean.DataBean;
import com.example.tianxiayingshi.utils.SizeUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PlayActivityTest extends AppTest {

    /**
     * Starts PlayActivity the way the app does, with the entry as the "bean" extra, and drives it
     * through create, start and resume.
     */
    static ActivityController<PlayActivity> open(DataBean.ListBean bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class).putExtra("bean", bean);
        return Robolectric.buildActivity(PlayActivity.class, intent).setup();
    }

    /**
     * The tests read the player's title text to tell which episode or source entry is playing.
     */
    static String playing(PlayActivity activity) {
        return ((StandardGSYVideoPlayer) activity.findViewById(R.id.sp)).getTitleTextView().getText().toString();
    }

    static String text(PlayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheSavedEpisodeAndShowsTheDetails() {
        DataBean.ListBean bean = bean(6);
        // playBack is zero-based: 1 here asks for the second episode, shown as 第2集.
        bean.setPlayBack(1);
        PlayActivity activity = open(bean).get();
        assertEquals("第2集", playing(activity));
        assertEquals("长街十年", text(activity, R.id.name));
        assertEquals("一条老街上三户人家的十年。", text(activity, R.id.jianjie));
        RecyclerView episodes = activity.findViewById(R.id.rv_play_list);
        // Video 6 has three episodes on its first source, so the episode list holds three rows.
        assertEquals(3, episodes.getAdapter().getItemCount());
    }

    @Test
    public void tappedEpisodePlaysIsMarkedAndSaved() {
        PlayActivity activity = open(bean(6)).get();
        RecyclerView episodes = activity.findViewById(R.id.rv_play_list);
        // Position 2 is the third row, so the checks below expect 第3集 to play and playBack 2 to be
        // saved.
        episodes.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Idling the main looper lets the redraw queued by notifyDataSetChanged run before the
        // colours are read.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("第3集", playing(activity));
        // The row views are cast straight to TextView, so the row layout's root is expected to be
        // the name text itself; red marks the playing row and white every other row.
        assertEquals(Color.RED, ((TextView) episodes.findViewHolderForAdapterPosition(2).itemView).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) episodes.findViewHolderForAdapterPosition(0).itemView).getCurrentTextColor());
        // The play record is stored under the video's name in the PlayRecord preferences, as JSON
        // that holds the new playBack.
        String saved = activity.getSharedPreferences("PlayRecord", Context.MODE_PRIVATE).getString("长街十年", "");
        assertTrue(saved, saved.contains("\"playBack\":2"));
    }

    @Test
    public void sourceDialogListsEverySourceAndSwitches() {
        PlayActivity activity = open(bean(6)).get();
        activity.findViewById(R.id.tv_play_yuan).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView sources = dialog.findViewById(R.id.lv_dialog_yuan);
        // The dialog's source list is filled through the looper, so it is idled before the count
        // is checked.
        shadowOf(activity.getMainLooper()).idle();
        // Video 6 has two play sources, and the second is labelled 播放源2.
        assertEquals(2, sources.getCount());
        assertEquals("播放源2", sources.getItemAtPosition(1));
        // Choosing the second source is expected to close the dialog, play its first entry 备用1,
        // relabel the source button and reload the episode list with that source's two entries.
        sources.performItemClick(sources.getChildAt(1), 1, 1);
        assertFalse(dialog.isShowing());
        assertEquals("备用1", playing(activity));
        assertEquals("切换播放源：播放源2", text(activity, R.id.tv_play_yuan));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_play_list)).getAdapter().getItemCount());
    }

    @Test
    public void mp4OnlyVideoOpens() {
        assertEquals("正片", playing(open(bean(3)).get()));
    }

    @Test
    public void videoWithoutPlayableSourceOpensAndSwitchesInWithItsDetails() {
        // Video 12 is expected to open and show its name even though it gives nothing to play.
        assertEquals("机甲少年", text(open(bean(12)).get(), R.id.name));
        ActivityController<PlayActivity> controller = open(bean(11));
        // newIntent hands video 12 to the screen already running for video 11, which is the path a
        // single-top relaunch takes.
        controller.newIntent(new Intent(controller.get(), PlayActivity.class).putExtra("bean", bean(12)));
        assertEquals("少年驾驶机甲守护小镇。", text(controller.get(), R.id.jianjie));
        // The player title is expected to be empty: video 12 has nothing to play, and video 11's
        // episode must not remain.
        assertEquals("", playing(controller.get()));
    }

    @Test
    public void relatedVideoOpensInTheSameScreen() throws Exception {
        ActivityController<PlayActivity> controller = open(bean(6));
        PlayActivity activity = controller.get();
        final RecyclerView related = activity.findViewById(R.id.rv_play_xianguan);
        // Related videos arrive from the network on another thread, so the test waits for an
        // adapter and three rows.
        waitFor(() -> related.getAdapter() != null && related.getChildCount() == 3);
        related.getChildAt(1).performClick();
        // The click starts PlayActivity through PlayRvAdapter; the started intent is captured here
        // instead of being run.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityInfo info = activity.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        // PlayActivity has to be declared singleTop, so that a related video opened from the play
        // screen reaches the same instance instead of stacking a new one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);

        // Delivering the intent to the running activity mimics that single-top relaunch.
        controller.newIntent(intent);
        assertEquals("医者仁心", text(activity, R.id.name));
        assertEquals("第1集", playing(activity));
        // The video being left, 长街十年, is expected to have been written to the play record during
        // the switch.
        assertTrue(activity.getSharedPreferences("PlayRecord", Context.MODE_PRIVATE).contains("长街十年"));
    }

    @Test
    public void collectedVideoShowsCollectedOnReopening() {
        PlayActivity activity = open(bean(7)).get();
        // Video 7 starts uncollected; tapping flips the label to 已收藏.
        assertEquals("收藏", text(activity, R.id.tv_play_collection));
        activity.findViewById(R.id.tv_play_collection).performClick();
        assertEquals("已收藏", text(activity, R.id.tv_play_collection));
        // A new activity for video 7 reads the stored collection and shows 已收藏, while video 8
        // still shows 收藏, so the collection is kept per video.
        assertEquals("已收藏", text(open(bean(7)).get(), R.id.tv_play_collection));
        assertEquals("收藏", text(open(bean(8)).get(), R.id.tv_play_collection));
    }

    @Test
    public void shareShowsTheTextAndCopiesIt() {
        PlayActivity activity = open(bean(1)).get();
        activity.findViewById(R.id.tv_play_fenxinang).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = ((TextView) dialog.findViewById(R.id.textView11)).getText().toString();
        // The share text opens with the video name in 《》, and the same text is expected on the
        // clipboard without any further tap.
        assertTrue(shown, shown.startsWith("《长河落日》"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, clipboard.getText().toString());
        // textView12 is expected to close the dialog.
        dialog.findViewById(R.id.textView12).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fullScreenTurnsTheScreenAndBackTurnsItBackBeforeLeaving() {
        ActivityController<PlayActivity> controller = open(bean(1));
        PlayActivity activity = controller.get();
        StandardGSYVideoPlayer player = activity.findViewById(R.id.sp);
        // Full screen is expected to request landscape; Robolectric does not rotate the screen on
        // its own, so the qualifiers are switched and a configuration change is sent by hand.
        player.getFullscreenButton().performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // assertSame shows the activity handles the rotation itself rather than being recreated,
        // which requires configChanges to be declared for it in the manifest.
        assertSame(activity, controller.get());
        // In landscape the player is expected to fill the full height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().height);

        // The first back press in full screen only turns the screen back to portrait and must not
        // finish the activity.
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        // Back in portrait, the player height is expected to return to 250dp; for example, at
        // density 2.0 dp2px gives 250 × 2 + 0.5 = 500.5, cast to 500 pixels.
        assertEquals(SizeUtils.dp2px(activity, 250), player.getLayoutParams().height);
        activity.onBackPressed();
        // A second back press, now in portrait, leaves the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webViewLoadsOnlyWhenOpenedFromTheMainScreen() {
        // Sets tog the way MainActivity.onResume does, so this opening counts as one from the main
        // screen.
        MainActivity.tog = 1;
        PlayActivity activity = open(bean(1)).get();
        WebView web = activity.findViewById(R.id.wv_play_webView);
        // The web view's getView is cast to the platform WebView so Robolectric's shadow can
        // report the last loaded URL; tog is expected to be cleared to 0 afterwards.
        assertEquals("http://app.videosite.example", shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
        assertEquals(0, MainActivity.tog);

        // With tog now 0, the second opening is expected to load no page.
        web = open(bean(1)).get().findViewById(R.id.wv_play_webView);
        assertNull(shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
    }
}
