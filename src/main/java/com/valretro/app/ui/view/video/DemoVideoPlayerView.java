/*
 * A named subclass of the app's GSYVideoPlayer that adds nothing; both constructors pass straight
 * through.
 */
package com.valretro.app.ui.view.video;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 视频详情页的播放器（detail_player）
 */
public class DemoVideoPlayerView extends GSYVideoPlayer {
    public DemoVideoPlayerView(Context context) {
        super(context);
    }

    public DemoVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
