/*
 * Lists the items stored in the preference file named by the "name" extra. Each value in that file
 * is a ListBean in JSON, and updateData parses all of them into listBeans behind a
 * SearchLvAdapter. A tap opens PlayActivity with the stored bean, and a long press removes that
 * item's entry and rebuilds the list. A tap on the empty view wipes the whole file, and returning
 * to the screen reloads it.
 */
package com.example.tianxiayingshi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tianxiayingshi.Adapter.SearchLvAdapter;
import com.example.tianxiayingshi.R;
import com.example.tianxiayingshi.bean.DataBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 显示播放记录和 收藏
 * Shows the entries of the preferences file named by the "name" extra, either "PlayRecord" or
 * "collection".
 */
public class RecordActivity extends BaseActivity {

    private static final String TAG = "RecordActivity";
    private String name;
    private ListView mListView;
    private TextView mTitleView;
    private TextView mEmptyView;
    private List<DataBean.ListBean> listBeans;
    private SearchLvAdapter lvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        Intent intent = getIntent();
        // This name picks the preference file, so it must be non-null before updateData and
        // initTitle use it.
        name = intent.getStringExtra("name");
        initView();
        // listBeans and the adapter must exist before updateData fills them.
        initListView();
        updateData();
        initTitle();
    }

    private void initListView() {
        listBeans = new ArrayList<>();
        lvAdapter = new SearchLvAdapter(RecordActivity.this, R.layout.search_list_item, listBeans);
        mListView.setAdapter(lvAdapter);

        //点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(RecordActivity.this, PlayActivity.class);
                // The stored bean carries its saved playBack, so PlayActivity resumes at that
                // episode.
                intent.putExtra("bean", listBeans.get(position));

                startActivity(intent);

            }
        });
        //长按删除
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Entries are keyed by vod_name, so the item's name is the key to remove.
                String name = listBeans.get(position).getVod_name();
                clear(name);

                // The list and adapter are rebuilt from scratch, then reloaded from the file,
                // which no longer holds the removed key.
                initListView();
                updateData();

                return true;
            }
        });

    }

    @Override
    void initView() {
        mListView = findViewById(R.id.lv_collection_list);
        mEmptyView = findViewById(R.id.tv_collection_empty);
        mTitleView = findViewById(R.id.tv_record_title);
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Wipes the file, then empties the in-memory list to match instead of reloading
                // it.
                clear();
                listBeans.clear();
                lvAdapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        // Any other file name leaves the layout's default title.
        if (name.equals("PlayRecord")) {
            mTitleView.setText("播放记录");
        } else if (name.equals("collection")) {
            mTitleView.setText("收藏记录");
        }
    }

    /**
     * 刷新数据
     */
    private void updateData() {
        // listBeans is always set by initListView before this runs, and clearing it first stops a
        // reload from duplicating entries.
        if (listBeans != null) {
            listBeans.clear();
            lvAdapter.notifyDataSetChanged();
        }
        SharedPreferences record = getSharedPreferences(name, Context.MODE_PRIVATE);
        Map<String, ?> all = record.getAll();
        // Every value is cast to String and parsed, and items appear in whatever order getAll()
        // returns.
        for (Map.Entry<String, ?> e : all.entrySet()) {
            String string = (String) e.getValue();
            DataBean.ListBean listBean = new Gson().fromJson(string, DataBean.ListBean.class);

            listBeans.add(listBean);
        }
        lvAdapter.notifyDataSetChanged();

    }

    /**
     * 清空记录
     */
    private void clear() {
        SharedPreferences record = getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = record.edit();
        // This no-argument overload removes every key in the file, unlike clear(key), which
        // removes one.
        edit.clear();
        edit.apply();
    }

    /**
     * 清空单个记录
     */
    private void clear(String key) {
        Log.i(TAG, "clear: " + key);
        SharedPreferences record = getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = record.edit();
        edit.remove(key);
        edit.apply();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading on return shows entries that were added or changed while another screen was in
        // front.
        updateData();
    }
}
