/*
 * Plays one video item that arrives as a serialized DataBean.ListBean under the "bean" extra,
 * together with its episodes, alternative play sources, related videos, favourite state and play
 * history. getJi parses the item's play-url string into mYuanList, a list of sources, each holding
 * episode maps with "name" and "url". lists is the source on show, and listBean's playBack is the
 * current episode's index into it. The player, the episode list, the source dialog and the radio
 * handler all read lists and write playBack, so lists has to be filled before they run. Favourites
 * and history live in the "collection" and "PlayRecord" preference files, keyed by vod_name with
 * the item's JSON as value. onNewIntent reuses the screen for another item by repeating the parse
 * and setup steps.
 */
package com.example.tianxiayingshi.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tianxiayingshi.Adapter.PlayRvAdapter;
import com.example.tianxiayingshi.Adapter.PlayRvListAdapter;
import com.example.tianxiayingshi.R;
import com.example.tianxiayingshi.bean.DataBean;
import com.example.tianxiayingshi.utils.SizeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PlayActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private static final String TAG = "PlayActivity";

    private TextView tvName;
    private TextView tvJianjie;
    private StandardGSYVideoPlayer videoPlayer;
    private OrientationUtils orientationUtils;
    private DataBean.ListBean listBean;
    private TextView mYuanView;
    private List<Map<String, String>> lists;
    ViewGroup.LayoutParams layoutParams;
    private RecyclerView mRecyclerView;
    private TextView mCollectionView;
    private List<List<Map<String, String>>> mYuanList;
    private WebView mWebView;
    private TextView mFenxiangView;
    private RecyclerView rvPlayList;
    private Handler mHandler;
    private PlayRvListAdapter mPlayRvListAdapter;

    /**
     * Treats the group's first lists.size() children as one button per episode of the current
     * source. The checked button starts that episode, turns red and becomes playBack, and every
     * other button turns white.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < lists.size(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.isChecked()) {
                videoPlayer.setUp(lists.get(i).get("url"), true, lists.get(i).get("name"));
                button.setTextColor(Color.RED);
                videoPlayer.startPlayLogic();

                listBean.setPlayBack(i);

            } else {
                button.setTextColor(Color.WHITE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        //全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Created on the main thread, so Runnables posted from the background OkHttp callback in
        // initRecyclerView run on the UI thread.
        mHandler = new Handler();
        initView();

        Intent intent = getIntent();
        listBean = (DataBean.ListBean) intent.getSerializableExtra("bean");

        // Order matters here: getJi fills mYuanList, setLists(0) picks source 0 into lists, and
        // only then can initVideo and initRvList read lists and the bean's playBack.
        getJi();
        setLists(0);
        //详情信息
        tvJianjie.setText(listBean.getVod_content());
        tvName.setText(listBean.getVod_name());
        initVideo();
        initRecyclerView();
        initCollection();
        // The item goes into history as soon as it is opened, with whatever playBack the incoming
        // bean carried.
        savePlayRecord();
        initRvList();
        initWebView();
        // initWebView has already read the flag, so the WebView branch ran only if
        // MainActivity.tog was nonzero when this screen was created.
        MainActivity.tog = 0;

    }

    @Override
    void initView() {
        tvName = findViewById(R.id.name);
        tvJianjie = findViewById(R.id.jianjie);
        videoPlayer = findViewById(R.id.sp);
        mYuanView = findViewById(R.id.tv_play_yuan);
        mRecyclerView = findViewById(R.id.rv_play_xianguan);
        mCollectionView = findViewById(R.id.tv_play_collection);
        mWebView = findViewById(R.id.wv_play_webView);
        mFenxiangView = findViewById(R.id.tv_play_fenxinang);
        rvPlayList = findViewById(R.id.rv_play_list);
        mYuanView.setOnClickListener(this);
        mCollectionView.setOnClickListener(this);
        mFenxiangView.setOnClickListener(this);
        lists = new ArrayList<>();
        mYuanList = new ArrayList<>();
        // These are the player's own layout params, kept so onConfigurationChanged can change its
        // height in place.
        layoutParams = videoPlayer.getLayoutParams();

    }

    /**
     * 显示WebView
     */
    private void initWebView() {
        // When MainActivity.tog is 0 nothing is set up. Otherwise JavaScript is enabled, the X5
        // core is initialised with empty callbacks and a fixed page is loaded.
        if (MainActivity.tog == 0) {
            return;
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        QbSdk.setDownloadWithoutWifi(true);
        //x5内核初始化接口
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean isX5) {

            }
        };
        // x5内核初始化
        QbSdk.initX5Environment(this.getApplicationContext(), cb);
        mWebView.loadUrl("http://app.videosite.example");

    }

    /**
     * 初始化视频操作
     */
    private void initVideo() {
        //初始化视频，没有这一集时地址和标题为空
        String url = "";
        String name = "";
        // For example, a stored playBack of 5 against a three-episode source fails this check, as
        // does any playBack when lists is empty.
        if (listBean.getPlayBack() < lists.size()) {
            url = lists.get(listBean.getPlayBack()).get("url");
            name = lists.get(listBean.getPlayBack()).get("name");
        }

        videoPlayer.setUp(url, true, name);
        //增加封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(R.mipmap.log);
        videoPlayer.setThumbImageView(imageView);
        //显示标题
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        //显示返回键
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        //设置旋转
        orientationUtils = new OrientationUtils(this, videoPlayer);
        //设置全屏按钮功能
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIvQieping();
            }
        });
        videoPlayer.setIsTouchWiget(true);
        //设置返回按键功能
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Playback starts immediately, even when the url set up above is empty.
        videoPlayer.startPlayLogic();
    }

    /**
     * 初始化相关视频
     */
    private void initRecyclerView() {

//Get请求
        OkHttpClient okHttpClient = new OkHttpClient();
        // Requests same-type items from the current item's own site. For example, base url U with
        // type id 7 gives U?ac=detail&t=7&h=24.
        Request request = new Request.Builder()
                .get()
                .url(listBean.getUrl() + "?ac=detail&t=" + listBean.getType_id() + "&h=24")
                .build();
        // The callback runs on an OkHttp worker thread. A failed request does nothing, and the
        // related-videos list stays unset.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //得到服务器 返回 的数据
                String json = response.body().string().trim();
                // Malformed JSON, or a response whose list is missing (NullPointerException), is
                // swallowed silently, with the same result as a failed request.
                try {
                    //获取数据 并创建Bean 类获取数据
                    Gson gson = new Gson();
                    final DataBean dataBean = gson.fromJson(json, DataBean.class);

                    // Each related item gets the current item's url and urlName. If one of them
                    // later becomes listBean, its own related-videos request goes to the same base
                    // url.
                    for (int i = 0; i < dataBean.getList().size(); i++) {
                        dataBean.getList().get(i).setUrl(listBean.getUrl());
                        dataBean.getList().get(i).setUrlName(listBean.getUrlName());
                    }

                    final PlayRvAdapter playRvAdapter = new PlayRvAdapter(PlayActivity.this, dataBean);
                    // The RecyclerView is only touched inside the posted Runnable, because view
                    // changes must happen on the UI thread and this code runs on the network
                    // thread.
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PlayActivity.this);
                                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                mRecyclerView.setLayoutManager(linearLayoutManager);
                                mRecyclerView.setAdapter(playRvAdapter);
                            }
                        });
                    }


                } catch (JsonSyntaxException | NullPointerException exception) {
                }

            }
        });
    }

    /**
     * 取出剧集
     */
    private void getJi() {
        // Starts from a fresh list so that a second call, from onNewIntent, holds only the new
        // item's sources.
        mYuanList = new ArrayList<>();


        String vod_play_url = listBean.getVod_play_url();

        // Sources are separated by "$$$", episodes by "#", and name from url by "$". For example,
        // "1$a.m3u8#2$b.m3u8$$$..." gives a first source of two episodes. Only segments containing
        // "m3u8" or "mp4" are kept.
        String[] sources = vod_play_url.split("\\$\\$\\$");
        for (int i = 0; i < sources.length; i++) {
            if (sources[i].contains("m3u8")) {
                List<Map<String, String>> episodeList = new ArrayList<>();
                String[] episodes = sources[i].split("#");
                for (int j = 0; j < episodes.length; j++) {
                    Map<String, String> map = new HashMap<>();
                    String[] nameAndUrl = episodes[j].split("\\$");
                    // Only exact name/url pairs are kept. An episode without "$", or with an extra
                    // "$" in its url, is dropped, so episode indices count only the pairs that
                    // were kept.
                    if (nameAndUrl.length == 2) {
                        map.put("name", nameAndUrl[0]);
                        map.put("url", nameAndUrl[1]);
                        episodeList.add(map);
                    }

                }
                // The source is added even when none of its episodes survived, so a source can be
                // an empty list.
                mYuanList.add(episodeList);
            }
            // A segment containing both "m3u8" and "mp4" is added as two identical sources.
            if (sources[i].contains("mp4")) {
                List<Map<String, String>> episodeList = new ArrayList<>();
                String[] episodes = sources[i].split("#");
                for (int j = 0; j < episodes.length; j++) {
                    Map<String, String> map = new HashMap<>();
                    String[] nameAndUrl = episodes[j].split("\\$");
                    if (nameAndUrl.length == 2) {
                        map.put("name", nameAndUrl[0]);
                        map.put("url", nameAndUrl[1]);
                        episodeList.add(map);
                    }

                }
                mYuanList.add(episodeList);
            }
        }


    }

    /**
     * 设置原数据
     */
    private void setLists(int playBack) {
        // With no parsed source, lists stays the empty list created in initView, so the player and
        // the episode list start empty. playBack must be below mYuanList.size().
        if (mYuanList.size() > 0) {
            lists = mYuanList.get(playBack);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape gives the player the full height. Portrait sets it back to 250dp, converted
        // through SizeUtils.dp2px.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        } else {
            layoutParams.height = SizeUtils.dp2px(this, 250.0F);

        }

    }

    /**
     * dp转px
     *
     * @param dpValue dp值
     * @return px
     */
    public int dip2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        // The +0.5f rounds to the nearest pixel. For example, 250dp at density 2.0 gives 500.5,
        // which truncates to 500.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转换dp
     *
     * @param pxValue px值
     * @return dp
     */
    public int px2dip(float pxValue) {
        float scale = getResources().getDisplayMetrics().density;
        // The same rounding applies in reverse. For example, 301px at density 2.0 gives 150.5 +
        // 0.5 = 151.
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * 屏幕切换按钮功能
     */
    private void setIvQieping() {
        // Toggles the orientation: portrait asks for landscape, and any other orientation asks for
        // portrait.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        // The player pauses and resumes with the activity, so playback stops while the screen is
        // hidden.
        videoPlayer.onVideoPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        videoPlayer.onVideoResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every GSY player and the orientation listener when the screen is destroyed.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving on stop keeps episode changes made since the last save, including those from
        // updateRvList's handler, which does not save.
        savePlayRecord();

    }


    @Override
    public void onBackPressed() {
        // Back in landscape only rotates to portrait, and a second back leaves the screen. The
        // player's back button routes through here too.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            //只有在非横屏情况下 才能返回
            videoPlayer.setVideoAllCallBack(null);
            super.onBackPressed();
        } else {
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_play_yuan:
                showYuanDialog();

                break;
            case R.id.tv_play_collection:
                // The label is set without checking anything, and a repeat tap just rewrites the
                // same entry. Nothing here removes a favourite.
                saveCollection();
                mCollectionView.setText("已收藏");
                break;
            case R.id.tv_play_fenxinang:
                showDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 保存收藏
     */
    private void saveCollection() {

        //保存数据 -- 保存播放信息
        SharedPreferences collection = getSharedPreferences("collection", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = collection.edit();
        // Keyed by vod_name, so saving an item with the same name overwrites the earlier entry.
        edit.putString(listBean.getVod_name(), new Gson().toJson(listBean));
        edit.apply();


    }

    /**
     * 保存播放记录
     */
    private void savePlayRecord() {
        //保存数据
        SharedPreferences record = getSharedPreferences("PlayRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = record.edit();
        // History always gets the current bean, including its playBack.
        edit.putString(listBean.getVod_name(), new Gson().toJson(listBean));
        edit.apply();

        SharedPreferences collection = getSharedPreferences("collection", Context.MODE_PRIVATE);

        // An empty default means the item is not a favourite. Only an existing favourite is
        // refreshed here, so this method never adds one.
        String collected = collection.getString(listBean.getVod_name(), "");
        if (collected.equals("")) {
            return;
        } else {
            SharedPreferences.Editor edit1 = collection.edit();
            edit1.putString(listBean.getVod_name(), new Gson().toJson(listBean));
            edit1.apply();
        }

    }

    /**
     * 初始化收藏
     */
    private void initCollection() {
        SharedPreferences collection = getSharedPreferences("collection", Context.MODE_PRIVATE);

        // Every value is cast to String and parsed as a ListBean, which holds for entries written
        // by saveCollection and savePlayRecord.
        Map<String, ?> all = collection.getAll();
        for (Map.Entry<String, ?> e : all.entrySet()) {
            String value = (String) e.getValue();
            DataBean.ListBean collected = new Gson().fromJson(value, DataBean.ListBean.class);
            if (collected.getVod_name().equals(listBean.getVod_name())) {
                mCollectionView.setText("已收藏");
                return;
            }
        }

        mCollectionView.setText("收藏");
    }

    /**
     * 切换线路
     */
    private void showYuanDialog() {
        final Dialog dialog = new Dialog(this);
        LayoutInflater from = LayoutInflater.from(this);
        View yuanDialog = from.inflate(R.layout.yuan_dialog, null, false);
        ListView lvYuan = yuanDialog.findViewById(R.id.lv_dialog_yuan);
        List<String> yuanNames = new ArrayList<>();
        for (int i = 0; i < mYuanList.size(); i++) {
            // Labels count from 1, so list position 0 shows "播放源1".
            yuanNames.add("播放源" + (i + 1));
        }
        lvYuan.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, yuanNames));
        lvYuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //消失
                dialog.dismiss();
                //切换播放源数据
                lists = mYuanList.get(position);
                //更新剧集
                updateRvList();


                // Switching source always restarts at that source's first episode and resets
                // playBack to 0.
                videoPlayer.setUp(lists.get(0).get("url"), true, lists.get(0).get("name"));
                videoPlayer.startPlayLogic();

                listBean.setPlayBack(0);

                mYuanView.setText("切换播放源：播放源" + (position + 1));
            }
        });
        dialog.setContentView(yuanDialog);

        dialog.show();

    }

    /**
     * 初始化剧集列表
     */
    private void initRvList() {

        // The adapter gets the current playBack, and the list scrolls to that index so the current
        // episode is visible.
        mPlayRvListAdapter = new PlayRvListAdapter(this, lists, listBean.getPlayBack());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvPlayList.setLayoutManager(linearLayoutManager);
        rvPlayList.setAdapter(mPlayRvListAdapter);
        mPlayRvListAdapter.setOnRvItemClick(new PlayRvListAdapter.OnRVItemClick() {
            @Override
            public void onItemClick(int position) {

                // A tap in this list plays the episode and writes history straight away.
                videoPlayer.setUp(lists.get(position).get("url"), true, lists.get(position).get("name"));
                videoPlayer.startPlayLogic();

                listBean.setPlayBack(position);
                savePlayRecord();
            }
        });

        rvPlayList.scrollToPosition(listBean.getPlayBack());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls return the new item.
        setIntent(intent);
        // Saves the outgoing item before listBean is replaced, so its latest playBack is kept.
        savePlayRecord();
        //切换播放器
        PlayerFactory.setPlayManager(SystemPlayerManager.class);
        // The new bean keeps its own playBack while lists is forced to source 0, and initVideo's
        // bounds check covers a playBack that source 0 is too short for.
        listBean = (DataBean.ListBean) intent.getSerializableExtra("bean");
        getJi();
        //详情信息
        tvJianjie.setText(listBean.getVod_content());
        tvName.setText(listBean.getVod_name());

        // The new item always starts on source 0; with no parsed source its episode list is empty.
        lists = mYuanList.size() > 0 ? mYuanList.get(0) : new ArrayList<Map<String, String>>();
        updateRvList();

        initVideo();
        initCollection();
        // The label is reset to match the forced switch to source 0.
        mYuanView.setText("切换播放源：播放源1");

    }

    @Override
    public void finish() {
        super.finish();

        // The transition is set right after super.finish(), so every finish of this screen uses
        // these two animations.
        overridePendingTransition(R.anim.up_tui_in, R.anim.up_tui_out);//两个参数分别表示开场动画和退场动画
    }

    /**
     * 分享功能
     */
    private void showDialog() {
        // The share text is the item name in 《》 followed by a fixed prompt and link.
        final String dialogContent = "《" + listBean.getVod_name() + "》" + "高清播放，播放戳这里\t" + "http://xz.videosite.example";
        final Dialog dialog = new Dialog(this);
        LayoutInflater from = LayoutInflater.from(this);
        View dialog_layout = from.inflate(R.layout.fenxiang_dialog, null);
        TextView tv_content = dialog_layout.findViewById(R.id.textView11);
        tv_content.setText(dialogContent);
        TextView tv_button = dialog_layout.findViewById(R.id.textView12);
        //保存内容到粘贴板
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is copied as soon as the dialog opens, and the dialog's only button just
        // dismisses it.
        clipboard.setText(dialogContent);
        //取消功能
        tv_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialog_layout);
        dialog.show();

    }

    /**
     * 更新剧集
     */
    private void updateRvList() {

        // A new adapter is built with position 0 highlighted, whatever playBack is. Its tap
        // handler updates playBack but does not save history, so that waits for onStop or the next
        // savePlayRecord call.
        mPlayRvListAdapter = new PlayRvListAdapter(this, lists, 0);
        rvPlayList.setAdapter(mPlayRvListAdapter);
        mPlayRvListAdapter.setOnRvItemClick(new PlayRvListAdapter.OnRVItemClick() {
            @Override
            public void onItemClick(int position) {

                videoPlayer.setUp(lists.get(position).get("url"), true, lists.get(position).get("name"));
                videoPlayer.startPlayLogic();

                listBean.setPlayBack(position);


            }
        });
    }
}
