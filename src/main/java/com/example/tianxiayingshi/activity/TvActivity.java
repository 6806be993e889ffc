/*
 * Plays live TV streams with the GSYVideoPlayer library on the system media player, with a list of
 * channels next to the player. initData builds two parallel lists, one of channel names and one of
 * HLS stream addresses, where index i in one matches index i in the other, and binds the names to
 * the ListView. Tapping a row plays the stream at the same position. initVideo loads the first
 * channel, adds a cover image, a title and a back button, and starts playback. The fullscreen
 * button toggles the requested orientation, onConfigurationChanged changes the player's height,
 * and pressing back in landscape first returns to portrait.
 */
package com.example.tianxiayingshi.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.tianxiayingshi.R;
import com.example.tianxiayingshi.utils.SizeUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

//实现点击切换全屏旋转功能
//通过直播链接将电视节目播放出来
public class TvActivity extends BaseActivity {

    private ListView mListView;
    private ArrayAdapter<String> mArrayAdapter;
    private StandardGSYVideoPlayer mVideoPlayer;
    private List<String> mListName;
    private List<String> mListUrl;
    private OrientationUtils orientationUtils;
    /**
     * The player's layout params, kept so onConfigurationChanged can change its height when the
     * orientation changes.
     */
    ViewGroup.LayoutParams layoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv);
        //使用系统播放器
        PlayerFactory.setPlayManager(SystemPlayerManager.class);
        initView();
        initData();
        initVideo();
    }

    @Override
    void initView() {
        mListView = findViewById(R.id.lv_tv);
        mVideoPlayer = findViewById(R.id.vp_tv);
        layoutParams = mVideoPlayer.getLayoutParams();
    }

    private void initData() {
        // Names and addresses are matched by position, so both lists must keep the same order and
        // length. The click handler and initVideo read both lists with the same index.
        mListName = new ArrayList<>();
        mListName.add("CCTV1");
        mListName.add("CCTV2");
        mListName.add("CCTV3");
        mListName.add("CCTV4");
        mListName.add("CCTV5");
        mListName.add("CCTV6");
        mListName.add("CCTV7");
        mListName.add("CCTV8");
        mListName.add("CCTV9");
        mListName.add("CCTV10");
        mListName.add("CCTV11");
        mListName.add("CCTV12");
        mListName.add("CCTV13");
        mListName.add("CCTV14");
        mListName.add("CCTV15");

        mListUrl = new ArrayList<>();
        mListUrl.add("http://cctvalih5ca.v.myalicdn.com/live/cctv1_2/index.m3u8");
        mListUrl.add("http://cctvalih5ca.v.myalicdn.com/live/cctv2_2/index.m3u8");
        mListUrl.add("http://cctvalih5ca.v.myalicdn.com/live/cctv3_2/index.m3u8");
        mListUrl.add("http://cctvalih5ca.v.myalicdn.com/live/cctv4_2/index.m3u8");
        mListUrl.add("http://cctvalih5ca.v.myalicdn.com/live/cctv5_2/index.m3u8");
        mListUrl.add("http://cctvalih5ca.v.myalicdn.com/live/cctv6_2/index.m3u8");
        mListUrl.add("http://cctvalih5ca.v.myalicdn.com/live/cctv7_2/index.m3u8");
        mListUrl.add("http://cctvalih5ca.v.myalicdn.com/live/cctv8_2/index.m3u8");
        mListUrl.add("http://cctvalih5ca.v.myalicdn.com/live/cctv9_2/index.m3u8");
        mListUrl.add("http://cctvalih5ca.v.myalicdn.com/live/cctv10_2/index.m3u8");
        mListUrl.add("http://cctvalih5ca.v.myalicdn.com/live/cctv11_2/index.m3u8");
        mListUrl.add("http://cctvalih5ca.v.myalicdn.com/live/cctv12_2/index.m3u8");
        mListUrl.add("http://cctvalih5ca.v.myalicdn.com/live/cctv13_2/index.m3u8");
        mListUrl.add("http://cctvalih5ca.v.myalicdn.com/live/cctv14_2/index.m3u8");
        mListUrl.add("http://cctvalih5ca.v.myalicdn.com/live/cctv15_2/index.m3u8");

        //加载ListView
        mArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mListName);
        mListView.setAdapter(mArrayAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position picks the same index in both lists. setUp replaces the
                // current source, and startPlayLogic begins playing the new stream.
                mVideoPlayer.setUp(mListUrl.get(position), true, mListName.get(position));
                mVideoPlayer.startPlayLogic();
            }
        });
    }

    private void initVideo() {
        // Channel 0 is loaded and played at start, before any row is tapped.
        mVideoPlayer.setUp(mListUrl.get(0), true, mListName.get(0));

        //增加封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(R.mipmap.log);
        mVideoPlayer.setThumbImageView(imageView);

        //增加title
        mVideoPlayer.getTitleTextView().setVisibility(View.VISIBLE);

        //增加返回按钮
        mVideoPlayer.getBackButton().setVisibility(View.VISIBLE);

        //设置旋转
        orientationUtils = new OrientationUtils(this, mVideoPlayer);

        //设置全屏按键功能
        mVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIvQieping();
            }
        });
        //是否可以滑动调整
        mVideoPlayer.setIsTouchWiget(true);
        //设置返回按键功能
        mVideoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the player's back button through onBackPressed, so in landscape it returns
                // to portrait instead of closing the screen.
                onBackPressed();
            }
        });
        mVideoPlayer.startPlayLogic();
    }

    //横竖屏切换方法
    private void setIvQieping() {
        // Decides from the current configuration: portrait requests landscape, and any other
        // orientation requests portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the player fills its parent; otherwise its height is set to 250 dp,
        // converted to pixels by SizeUtils.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.height = SizeUtils.dp2px(this, 250);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here and resuming in onResume tie playback to the activity lifecycle, so the
        // stream stops while the screen is in the background.
        mVideoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoPlayer.onVideoResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the library's players first and then the orientation listener, which is
        // null-checked because it is only set in initVideo.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only rotates the screen to portrait and the activity stays open. In
        // portrait, the player's callbacks are cleared before the activity closes.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        mVideoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }
}
