/*
 * Stand-in for GSYVideoPlayer's player view, which is not served. It renders no video: it shows the cover, the
 * title of what it was set up with, a back and a full-screen button; starting play takes the cover away.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class StandardGSYVideoPlayer extends FrameLayout {

    private final FrameLayout thumb;
    private final TextView title;
    private final TextView back;
    private final TextView fullscreen;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        thumb = new FrameLayout(context);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title = button(context, "", Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        back = button(context, "返回", Gravity.TOP | Gravity.START);
        fullscreen = button(context, "全屏", Gravity.BOTTOM | Gravity.END);
    }

    private TextView button(Context context, String text, int gravity) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(24, 24, 24, 24);
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    /**
     * Ignores the URL and the caching flag and always returns true, while the library's player
     * keeps the URL to play and reports whether setup succeeded.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.title.setText(title);
        fullscreen.setVisibility(VISIBLE);
        return true;
    }

    public void startPlayLogic() {
        thumb.setVisibility(GONE);
    }

    public void setThumbImageView(View view) {
        thumb.removeAllViews();
        thumb.addView(view);
    }

    public TextView getTitleTextView() {
        return title;
    }

    public View getBackButton() {
        return back;
    }

    public View getFullscreenButton() {
        return fullscreen;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    /**
     * Both are empty here, whereas the library's player pauses and resumes its playback.
     */
    public void onVideoPause() {
    }

    public void onVideoResume() {
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
    }

    /**
     * Player events; the stand-in sends none.
     */
    public interface VideoAllCallBack {
    }
}
