/*
 * Shows a paged grid of items for one category id, loading pages from Constant.URL when the
 * fragment becomes visible and when the user scrolls to the end. getData is the only loader: it
 * runs only after onCreateView has set isInit and while setUserVisibleHint reports the fragment
 * visible, and tag serves as an in-flight flag so one page request runs at a time. Responses are
 * parsed on OkHttp's thread, stamped with Constant.URL and Constant.URLName, then posted to the
 * main thread, where the page is appended, page advances and tag clears. On failure the loading
 * overlays hide and jiazai shows a retry prompt that calls getData again. anim and anim2 start
 * looping rotate and slide animations on the loading views.
 */
package com.example.tianxiayingshi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tianxiayingshi.Adapter.GridViewAdapter;
import com.example.tianxiayingshi.R;
import com.example.tianxiayingshi.activity.PlayActivity;
import com.example.tianxiayingshi.bean.DataBean;
import com.example.tianxiayingshi.utils.Constant;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TuijianFragment extends BaseFragment {
    private GridView gv;
    private Handler handler;
    private String TAG = "TuijianFragment";
    /**
     * Next page number to request; it grows only after a page has been appended, so a failed page
     * is retried with the same number.
     */
    private int page = 1;
    /**
     * True while a request is in flight; guards getData against duplicate calls from scrolling,
     * retry taps and visibility changes.
     */
    private boolean tag = false;
    private RelativeLayout mLoadLayout;
    private RelativeLayout mLoad2Layout;
    private TextView jiazai;
    /**
     * Category id from the "id" argument, sent as the t parameter.
     */
    private String listID ="0";
    /**
     * setUserVisibleHint can arrive before onCreateView, so getData does nothing until this flag
     * is set here.
     */
    public  boolean isInit = false;
    /**
     * Cached root view: when onCreateView runs again it returns this view, so setup, the first
     * load and the animations happen once per fragment instance.
     */
    private View view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_tuijian, container, false);
            initView(view);
            handler = new Handler();
            // Must be read before getData, which builds the URL from it.
            listID = getArguments().getString("id");
            setGv();
            isInit = true;
            // Covers the case where the visibility hint came before the view existed; if the
            // fragment is not yet visible this call does nothing and setUserVisibleHint triggers
            // the load later.
            getData();
            //调用动画
            anim();
            anim2();
        }

        return view;
    }

    @Override
    void initView(View v) {
        gv = v.findViewById(R.id.gv);
        jiazai = v.findViewById(R.id.jiazai);
        mLoadLayout = v.findViewById(R.id.rl_tuijian_load);
        mLoad2Layout = v.findViewById(R.id.rl_tuijian_load2);
        jiazai.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry: getData returns at once if a request is still in flight; otherwise the
                // prompt is cleared and the first loading overlay is shown.
                getData();
                jiazai.setText("");
                mLoadLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setGv() {
        listBeans = new ArrayList<>();
        adapter = new GridViewAdapter(getActivity(),R.layout.home_time,listBeans);
        gv.setAdapter(adapter);
        gv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page when scrolling stops with the last item showing, e.g. with
                // 20 items the last visible position is 19, which equals getCount() - 1; skipped
                // while a request is pending.
                if (scrollState == SCROLL_STATE_IDLE&&view.getLastVisiblePosition() == view.getCount()-1&&!tag){
                    getData();
                    mLoad2Layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PlayActivity.class);
                intent.putExtra("bean",listBeans.get(position));
                startActivity(intent);
                // Replaces the default activity transition with the up_in/up_out animations.
                getActivity().overridePendingTransition(R.anim.up_in,R.anim.up_out);
            }
        });

    }



    /**
     * Appended to only inside handler posts, so on the main thread; the adapter reads it directly.
     */
    List<DataBean.ListBean> listBeans;
    GridViewAdapter adapter;

    private void getData() {
        if (isInit&&isVisibleToUser) {
            if (tag) {return;}
            tag = true;
            // With listID "5" and page 2 the URL is Constant.URL + "?ac=detail&t=5&pg=2".
            String url = Constant.URL + "?ac=detail&t=" + listID + "&pg=" + page;
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .get()
                    .url(url)
                    .build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Clears the in-flight flag from the callback thread; only a failed first page
                    // shows the retry prompt.
                    tag = false;
                    if (page == 1) {
                        if (handler!=null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    jiazai.setText("加载失败，点我重试");
                                    mLoadLayout.setVisibility(View.GONE);
                                    mLoad2Layout.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ResponseBody body = response.body();
                    Log.i(TAG, "onResponse: ");
                    // If the body is null, s stays empty. Gson then returns null for "", and the
                    // getList call below throws a NullPointerException, handled like bad JSON.
                    String s = "";
                    if (body != null) {
                        try {
                             // body.string() reads the whole body, and the try block handles a
                             // read error with its own prompt.
                             s = body.string().trim();
                        } catch (IOException e) {
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        jiazai.setText("数据加载异常，点我重试");
                                        mLoadLayout.setVisibility(View.GONE);
                                        mLoad2Layout.setVisibility(View.GONE);
                                    }
                                });
                            }
                            tag = false;
                            return;
                        }
                    }
                    try {
                        final DataBean finalBean = new Gson().fromJson(s, DataBean.class);
                        for (int i = 0; i < finalBean.getList().size(); i++) {
                            // Stamps each item with the source URL and name before it reaches the
                            // UI.
                            finalBean.getList().get(i).setUrl(Constant.URL);
                            finalBean.getList().get(i).setUrlName(Constant.URLName);

                        }
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    jiazai.setVisibility(View.GONE);
                                    mLoadLayout.setVisibility(View.GONE);
                                    mLoad2Layout.setVisibility(View.GONE);
                                    listBeans.addAll(finalBean.getList());
                                    adapter.notifyDataSetChanged();
                                    // page advances and tag clears in the same main-thread post as
                                    // the append, so a new load can't start with the old page
                                    // number before this page is in the list.
                                    page += 1;
                                    tag = false;
                                }
                            });
                        }
                    } catch (JsonSyntaxException | NullPointerException e) {
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Parse errors, including a missing list, leave page unchanged
                                    // so the retry asks for the same page.
                                    jiazai.setText("数据转换异常,点我重试");
                                    mLoadLayout.setVisibility(View.GONE);
                                    tag = false;
                                }
                            });
                        }
                    }
                }
            });

        }
    }
    private boolean isVisibleToUser;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (page == 1){
            getData();
        }
    }





    //动画
    private TextView textView;
    private TextView textView2;
    private TextView textView3;

    /**
     * Spins three views endlessly at 500, 400 and 600 ms per turn so they move out of step.
     */
    private void anim() {
        textView = view.findViewById(R.id.textView);
        textView2 = view.findViewById(R.id.textView2);
        textView3 = view.findViewById(R.id.textView3);
        // RELATIVE_TO_SELF with 2.5F puts the pivot at 2.5 times the view's own width and height
        // from its top-left corner, so the view circles that point instead of turning in place.
        RotateAnimation an = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 2.5F, Animation.RELATIVE_TO_SELF, 2.5F);
        an.setDuration(500);
        //设置动画执行完后是否停留在执行完的状态 true表示保留，false表示不保留
        an.setFillAfter(true);
        //设置循环是正序，还是反序   RESTART正序 REVERSE反序
        an.setRepeatMode(Animation.RESTART);
        //设置插值器 LinearInterpolator 匀速
        an.setInterpolator(new LinearInterpolator());
        //设置循环次数
        an.setRepeatCount(Animation.INFINITE);

        textView.startAnimation(an);

        RotateAnimation an2 = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 2.5F, Animation.RELATIVE_TO_SELF, 2.5F);
        an2.setDuration(400);
        an2.setFillAfter(true);
        an2.setRepeatMode(Animation.RESTART);
        an2.setInterpolator(new LinearInterpolator());
        an2.setRepeatCount(Animation.INFINITE);
        textView2.startAnimation(an2);

        RotateAnimation an3 = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 2.5F, Animation.RELATIVE_TO_SELF, 2.5F);
        an3.setDuration(600);
        an3.setFillAfter(true);
        an3.setRepeatMode(Animation.RESTART);
        an3.setInterpolator(new LinearInterpolator());
        an3.setRepeatCount(Animation.INFINITE);
        textView3.startAnimation(an3);
    }

    //控件平移
    private TextView textView4;
    private TextView textView5;
    private TextView textView6;

    /**
     * Slides three views from -40 to 40 px on x and back, endlessly; REVERSE makes each repeat run
     * backwards, so the motion swings back and forth.
     */
    private void anim2() {
        textView4 = view.findViewById(R.id.textView4);
        textView5 = view.findViewById(R.id.textView5);
        textView6 = view.findViewById(R.id.textView6);
        //沿x轴从-40px到40px往返运动
        TranslateAnimation an = new TranslateAnimation(-40, 40, 0, 0);
        an.setDuration(500);
        //RESTART-正常播放  REVERSE-反序播放
        an.setRepeatMode(Animation.REVERSE);
        an.setRepeatCount(Animation.INFINITE);
        an.setInterpolator(new LinearInterpolator());
        textView4.startAnimation(an);


        TranslateAnimation an1 = new TranslateAnimation(-40, 40, 0, 0);
        an1.setDuration(500);
        //RESTART-正常播放  REVERSE-反序播放
        an1.setRepeatMode(Animation.REVERSE);
        an1.setRepeatCount(Animation.INFINITE);
        // Start offsets of 0, 100 and 50 ms for the three views stagger the swings.
        an1.setStartOffset(100);
        an1.setInterpolator(new LinearInterpolator());
        textView5.startAnimation(an1);

        TranslateAnimation an2 = new TranslateAnimation(-40, 40, 0, 0);
        an2.setDuration(500);
        //RESTART-正常播放  REVERSE-反序播放
        an2.setRepeatMode(Animation.REVERSE);
        an2.setRepeatCount(Animation.INFINITE);
        an2.setStartOffset(50);
        an2.setInterpolator(new LinearInterpolator());
        textView6.startAnimation(an2);
    }
}
