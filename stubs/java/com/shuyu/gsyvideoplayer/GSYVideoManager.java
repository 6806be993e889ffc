/*
 * Stand-in for GSYVideoPlayer's manager, which is not served: the stand-in player holds no decoder, so there is
 * nothing to release.
 */
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager {

    public static void releaseAllVideos() {
    }
}
