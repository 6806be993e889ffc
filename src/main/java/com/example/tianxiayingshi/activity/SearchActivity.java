/*
 * Shows a search screen made of a text field that searches when the keyboard's search key is
 * pressed, a content area, and a background image pager that advances every three seconds. The
 * content area starts with the search-history fragment and is swapped for a results fragment. A
 * typed query and a tapped history entry both go through replaceFragment, which passes the query
 * as the "title" argument to a new SearchListsFragment. Typed queries are also inserted into the
 * jilu table of the SqlDb database, which is where the history list draws its entries. A Timer
 * moves the pager from a background thread and posts each page change to the UI thread; onDestroy
 * cancels it.
 */
package com.example.tianxiayingshi.activity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.example.tianxiayingshi.Adapter.ViewPagerAdapter;
import com.example.tianxiayingshi.R;
import com.example.tianxiayingshi.Sql.SqlDb;
import com.example.tianxiayingshi.fragment.RecordkFragment;
import com.example.tianxiayingshi.fragment.SearchListsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//实现背景滚动图
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText etSearch;
    private LinearLayout fanhui;
    private ViewPager mViewPager;
    private Timer mTimer;
    /**
     * Holds the three background images; the timer task reads its page count to know when to wrap
     * around.
     */
    ViewPagerAdapter adapter;
    /**
     * Index of the next pager page. It is computed on the timer thread and read inside the
     * UI-thread runnable.
     */
    private int currentItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏

        initView();  //初始化控件
        setEtSearch();//实现键盘的回车搜索功能
        initHomeView();//替换首页的布局
        // Must run after initView because it uses mViewPager; it also starts the timer.
        initViewPager();
    }

    //首页fragment的布局设置
    private void initHomeView() {
        //实例化首页的fragment
        final RecordkFragment fragment = new RecordkFragment();
        fragment.setOnItemClickListener(new RecordkFragment.ICallBack() {
            @Override
            public void get_message_from_Fragment(String s) {
                replaceFragment(s); //通过搜索记录的fragment里的接口回调来将搜索记录
                //的value值传递给此界面进行刷新搜索数据

            }
        });
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Replaces whatever is in R.id.content, since the history and results fragments take turns
        // in this same container.
        supportFragmentManager.beginTransaction().replace(R.id.content,fragment).commit();
    }

    @Override
    void initView() {
        etSearch = findViewById(R.id.searchEt);
        fanhui = findViewById(R.id.fanhui);
        mViewPager = findViewById(R.id.viewpager_search);
        fanhui.setOnClickListener(this);
    }
    private void initViewPager() {
        List<Integer> list = new ArrayList<>();
        list.add(R.mipmap.doulu);
        list.add(R.mipmap.duixv);
        list.add(R.mipmap.nihoa);
        adapter = new ViewPagerAdapter(SearchActivity.this, list);
        mViewPager.setAdapter(adapter);
        start();
    }

    private void setEtSearch() {
        /**
         * 设置EditText的可编辑性
         */
        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        etSearch.requestFocus();
        // 调用系统输入法
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        /**
         * 当键盘搜索键按下，搜索对应的内容
         */
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    String value = etSearch.getText().toString().trim();
                    // A blank query consumes the action by returning true, without searching or
                    // saving anything.
                    if (TextUtils.isEmpty(value)) {
                        return true;
                    }
                    //将搜索的数据传递给搜索列表
                    replaceFragment(value);

                    //将数据添加到sqlite中
                    SqlDb sqlDb = new SqlDb(SearchActivity.this);
                    // A row with column jilu set to the query is inserted into the jilu table. The
                    // helper is created for each search and the database is closed right after.
                    SQLiteDatabase sqLiteDatabase = sqlDb.getReadableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("jilu",value);
                    sqLiteDatabase.insert("jilu", null, values);
                    sqLiteDatabase.close();
                }
                // Non-search actions, and a search that went through, return false, so the
                // editor's default handling still runs.
                return false;
            }
        });
    }

    //fragment的加载
    private void replaceFragment(String value) {
        // A fresh SearchListsFragment is built for each query. The query travels in its arguments
        // under the key title, so the fragment keeps it if it is recreated.
        Bundle bundle = new Bundle();
        bundle.putString("title",value); //将title传递给列表fragment
        SearchListsFragment searchListsFragment = new SearchListsFragment();
        searchListsFragment.setArguments(bundle);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        supportFragmentManager.beginTransaction().replace(R.id.content,searchListsFragment).commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
        }
    }
    /**
     * Runs on the Timer's background thread and wraps from the last page back to the first; with
     * three images the pages go 0, 1, 2, 0. Only setCurrentItem is posted to the UI thread.
     */
    private TimerTask mTask = new TimerTask() {
        @Override
        public void run() {
            currentItem = mViewPager.getCurrentItem();
            if (currentItem == adapter.getCount() - 1) {
                currentItem = 0;
            } else {
                currentItem++;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(currentItem);
                }
            });
        }
    };

    //定时任务开启方法
    private void start() {
        // The timer is created once. mTask first runs after 3000 ms and then repeats every 3000
        // ms.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(mTask, 3000, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止定时任务
        mTimer.cancel();
    }
    /**
     * Every call to finish, including the one from the fanhui button, plays the custom exit
     * animation.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.secarch_tui_in, R.anim.secarch_tui_out);
    }
}
