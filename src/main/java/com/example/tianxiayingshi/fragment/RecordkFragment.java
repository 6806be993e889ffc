/*
 * Shows past searches as tags in a FlowLayout, read from the jilu table of SqlDb when the view is
 * created. Tapping a tag passes its text to the ICallBack set through setOnItemClickListener, if
 * one is set. The clear button deletes every row and refreshes the layout. The callback is looked
 * up at tap time, so it may be set after the view exists.
 */
package com.example.tianxiayingshi.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.tianxiayingshi.R;
import com.example.tianxiayingshi.Sql.SqlDb;
import com.example.tianxiayingshi.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录: 标签点击后通过ICallBack再次搜索
 */
public class RecordkFragment extends BaseFragment {

    private FlowLayout mFlowLayout;
    private ICallBack callBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recordk, container, false);
        initView(view);
        return view;
    }

    @Override
    void initView(View v) {
        mFlowLayout = v.findViewById(R.id.fl_record);
        mFlowLayout.setOnItemClickListener(new FlowLayout.OnItemClickListener() {
            @Override
            public void onItem(View view, int index, String text) {
                if (callBack != null) {
                    callBack.get_message_from_Fragment(text);
                }
            }
        });
        v.findViewById(R.id.tv_record_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清空记录
                SQLiteDatabase db = new SqlDb(getActivity()).getWritableDatabase();
                // A null where clause deletes every row of jilu.
                db.delete("jilu", null, null);
                // Each clear opens and closes its own database connection, so no connection is
                // held between taps.
                db.close();
                // The tags are refreshed through the layout itself; no new list is read from the
                // table here.
                mFlowLayout.update();
            }
        });
        //读取记录
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = new SqlDb(getActivity()).getReadableDatabase();
        // The first argument, distinct, is true, so a search stored several times shows as a
        // single tag; no ordering is given, so tags follow whatever order SQLite returns.
        Cursor cursor = db.query(true, "jilu", new String[]{"jilu"}, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        // An empty table gives an empty list, so the layout is set with no tags.
        mFlowLayout.setTextList(list);
    }

    public void setOnItemClickListener(ICallBack callBack) {
        this.callBack = callBack;
    }

    public interface ICallBack {
        void get_message_from_Fragment(String s);
    }
}
