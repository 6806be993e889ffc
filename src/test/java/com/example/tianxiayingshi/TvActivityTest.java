/*
 * Checks TvActivity with the player view from GSYVideoPlayer. The channel list must fill and play
 * its first channel at once, and a tap must switch to the tapped channel's title. The full-screen
 * button must ask for landscape, and back must return to portrait without closing the screen.
 */
package com.example.tianxiayingshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.tianxiayingshi.activity.TvActivity;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class TvActivityTest extends AppTest {

    @Test
    public void listsTheChannelsPlaysTheFirstAndTheTappedOne() {
        TvActivity activity = Robolectric.buildActivity(TvActivity.class).setup().get();
        ListView channels = activity.findViewById(R.id.lv_tv);
        StandardGSYVideoPlayer player = activity.findViewById(R.id.vp_tv);
        // 15 channels must be listed, and the first one is set up on the player before any tap.
        assertEquals(15, channels.getCount());
        assertEquals("CCTV1", player.getTitleTextView().getText().toString());
        // Position 4 is the fifth channel, so the player's title becomes CCTV5.
        channels.performItemClick(null, 4, 4);
        assertEquals("CCTV5", player.getTitleTextView().getText().toString());
    }

    @Test
    public void fullScreenTurnsTheScreenAndBackTurnsItBack() {
        ActivityController<TvActivity> controller = Robolectric.buildActivity(TvActivity.class).setup();
        TvActivity activity = controller.get();
        StandardGSYVideoPlayer player = activity.findViewById(R.id.vp_tv);
        player.getFullscreenButton().performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Asking for landscape does not change Robolectric's configuration by itself; the
        // qualifier and configurationChange() deliver it, so the activity can stretch the player
        // to MATCH_PARENT height.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().height);
        // In full screen, back must restore portrait rather than finish the activity.
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
    }
}
