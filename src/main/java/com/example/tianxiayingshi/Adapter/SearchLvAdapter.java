/*
 * Binds video entries to a list, with each row showing the video name and the name of the site the
 * entry came from. Rows come from the layout passed to the constructor, which must hold
 * tv_search_name and tv_search_url_name, and recycled rows are reused.
 */
package com.example.tianxiayingshi.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.tianxiayingshi.R;
import com.example.tianxiayingshi.bean.DataBean;

import java.util.List;

/**
 * 搜索结果、播放记录、收藏: 影片名和来源
 */
public class SearchLvAdapter extends ArrayAdapter<DataBean.ListBean> {

    private final int resource;

    public SearchLvAdapter(Context context, int resource, List<DataBean.ListBean> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        DataBean.ListBean bean = getItem(position);
        TextView name = convertView.findViewById(R.id.tv_search_name);
        TextView urlName = convertView.findViewById(R.id.tv_search_url_name);
        name.setText(bean.getVod_name());
        // urlName is filled only through setUrlName; if an entry never had it set, the source text
        // shows empty.
        urlName.setText(bean.getUrlName());
        return convertView;
    }
}
