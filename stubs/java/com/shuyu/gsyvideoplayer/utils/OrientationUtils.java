/*
 * Stand-in for GSYVideoPlayer's orientation helper, which is not served. It follows no sensor; the activities
 * turn the screen themselves.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
    }

    public void releaseListener() {
    }
}
