/*
 * Stand-in for GSYVideoPlayer's player factory, which is not served: the stand-in player has one kind only.
 */
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {

    public static void setPlayManager(Class<?> manager) {
    }
}
