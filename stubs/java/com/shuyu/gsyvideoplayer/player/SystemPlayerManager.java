/*
 * Stand-in for GSYVideoPlayer's system player kind, which is not served.
 */
package com.shuyu.gsyvideoplayer.player;

public class SystemPlayerManager {
}
