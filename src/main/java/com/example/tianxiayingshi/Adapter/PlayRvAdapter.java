/*
 * Lists related videos in a RecyclerView, one row per entry of the DataBean's list, showing each
 * video's name. Tapping a row starts PlayActivity with that entry as the "bean" extra, so the play
 * screen receives the whole item rather than an id. The list is read from the DataBean on every
 * bind and count, so changes to it appear once the adapter is notified.
 */
package com.example.tianxiayingshi.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tianxiayingshi.R;
import com.example.tianxiayingshi.activity.PlayActivity;
import com.example.tianxiayingshi.bean.DataBean;

/**
 * 相关视频: 点击在同一个PlayActivity里播放
 */
public class PlayRvAdapter extends RecyclerView.Adapter<PlayRvAdapter.ViewHolder> {

    private final Context context;
    private final DataBean dataBean;

    public PlayRvAdapter(Context context, DataBean dataBean) {
        this.context = context;
        this.dataBean = dataBean;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.play_rv_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so that the click listener below opens the entry bound to this row at
        // bind time.
        final DataBean.ListBean bean = dataBean.getList().get(position);
        holder.name.setText(bean.getVod_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayActivity.class);
                // ListBean is Serializable, which is what lets the whole entry travel as an intent
                // extra.
                intent.putExtra("bean", bean);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataBean.getList().size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_play_rv_name);
        }
    }
}
