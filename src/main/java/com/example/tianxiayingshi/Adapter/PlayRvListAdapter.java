/*
 * Shows a video's episodes as rows, taking each row's text from the "name" key of its map, and
 * tracks which index is playing. The playing row is drawn red and every other row white. A tap
 * makes the tapped row the playing one, redraws all rows so the old and new marks both change, and
 * then passes the new index to the listener set through setOnRvItemClick, if one is set.
 */
package com.example.tianxiayingshi.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tianxiayingshi.R;

import java.util.List;
import java.util.Map;

/**
 * 剧集列表: 正在播放的一集标红
 */
public class PlayRvListAdapter extends RecyclerView.Adapter<PlayRvListAdapter.ViewHolder> {

    private final Context context;
    private final List<Map<String, String>> lists;
    /**
     * Index of the playing episode; a value outside 0 to size-1 leaves every row white.
     */
    private int playing;
    private OnRVItemClick onRvItemClick;

    public PlayRvListAdapter(Context context, List<Map<String, String>> lists, int playing) {
        this.context = context;
        this.lists = lists;
        this.playing = playing;
    }

    public void setOnRvItemClick(OnRVItemClick onRvItemClick) {
        this.onRvItemClick = onRvItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.play_rv_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.name.setText(lists.get(position).get("name"));
        holder.name.setTextColor(position == playing ? Color.RED : Color.WHITE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from the holder at click time rather than from the bound position, which
                // can be stale after the list changes; for example, tapping the third row sets
                // playing to 2.
                playing = holder.getAdapterPosition();
                // Rebinds every row, because both the previously red row and the tapped row need
                // new colours.
                notifyDataSetChanged();
                if (onRvItemClick != null) {
                    onRvItemClick.onItemClick(playing);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public interface OnRVItemClick {
        void onItemClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_play_list_name);
        }
    }
}
