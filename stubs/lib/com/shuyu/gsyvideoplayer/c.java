// Stand-in for the video player library (not served): releases every player it holds.
package com.shuyu.gsyvideoplayer;

public class c {
    public static void I() {
        GSYVideoManager.instance().releaseMediaPlayer();
    }
}
