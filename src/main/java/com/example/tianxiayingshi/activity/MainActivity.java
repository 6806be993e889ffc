/*
 * Builds the home screen: a ViewPager with one TuijianFragment per entry of the categories string
 * array, plus five entry views that each start another screen. Each page's fragment receives its
 * category id as a string argument. The account entry opens NewsActivity when a LeanCloud user is
 * logged in and RegisterActivity otherwise, and the record and collection entries share
 * RecordActivity, told apart by an extra.
 */
package com.example.tianxiayingshi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.tianxiayingshi.R;
import com.example.tianxiayingshi.fragment.TuijianFragment;

import cn.leancloud.AVUser;

/**
 * 首页: 分类的ViewPager, 以及搜索、直播、播放记录、收藏、账号的入口
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Nonzero while the main screen is in front, so that a video opened from here shows the web view.
     */
    public static int tog;

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
    }

    @Override
    void initView() {
        final String[] titles = getResources().getStringArray(R.array.categories);
        mViewPager = findViewById(R.id.pager);
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the lifecycle in which off-screen fragments are
        // also resumed and learn when they become current through setUserVisibleHint.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                // 分类id从1开始
                Bundle bundle = new Bundle();
                // For example, the first page gets id "1" and the third page gets "3".
                bundle.putString("id", String.valueOf(position + 1));
                TuijianFragment fragment = new TuijianFragment();
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                // The page count follows the string array, so adding a title to categories adds a
                // page with the next id.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        findViewById(R.id.tv_main_search).setOnClickListener(this);
        findViewById(R.id.tv_main_tv).setOnClickListener(this);
        findViewById(R.id.tv_main_record).setOnClickListener(this);
        findViewById(R.id.tv_main_collection).setOnClickListener(this);
        findViewById(R.id.tv_main_user).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every return to the front, not only at creation, so the flag is 1 again after
        // another screen has cleared it.
        tog = 1;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Every entry view is routed here; any id not matched below, which among the registered
        // views is only tv_main_user, falls to the account branch.
        switch (v.getId()) {
            case R.id.tv_main_search:
                intent = new Intent(this, SearchActivity.class);
                break;
            case R.id.tv_main_tv:
                intent = new Intent(this, TvActivity.class);
                break;
            case R.id.tv_main_record:
                // Both the record entry and the collection entry open RecordActivity; the "name"
                // extra, "PlayRecord" or "collection", is what tells them apart.
                intent = new Intent(this, RecordActivity.class).putExtra("name", "PlayRecord");
                break;
            case R.id.tv_main_collection:
                intent = new Intent(this, RecordActivity.class).putExtra("name", "collection");
                break;
            default:
                // 未登录时先注册
                intent = new Intent(this, AVUser.getCurrentUser() != null ? NewsActivity.class : RegisterActivity.class);
                break;
        }
        startActivity(intent);
    }
}
