/*
 * Binds video entries to a grid, one cell per entry, writing each entry's video name into the
 * cell's tv_home_name text; cells are inflated from the layout resource given to the constructor.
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
 * 首页网格: 每格显示影片名
 */
public class GridViewAdapter extends ArrayAdapter<DataBean.ListBean> {

    private final int resource;

    public GridViewAdapter(Context context, int resource, List<DataBean.ListBean> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cell handed back by the grid is reused, and only a missing one is inflated; the layout
        // must contain tv_home_name, or the lookup below finds nothing.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        TextView name = convertView.findViewById(R.id.tv_home_name);
        name.setText(getItem(position).getVod_name());
        return convertView;
    }
}
