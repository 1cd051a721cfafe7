// Stand-in for the video player library (not served): the one engine shared by the inline and the
// fullscreen player, and the player view that receives its events.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private IPlayerManager player;
    private GSYVideoPlayer listener;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Releases every player it holds. */
    public static void releaseAllVideos() {
        INSTANCE.releaseMediaPlayer();
    }

    public IPlayerManager getPlayer() {
        return player;
    }

    public IPlayerManager newPlayer(GSYVideoPlayer owner) {
        releaseMediaPlayer();
        player = PlayerFactory.getPlayManager();
        listener = owner;
        return player;
    }

    public GSYVideoPlayer listener() {
        return listener;
    }

    public void setListener(GSYVideoPlayer listener) {
        this.listener = listener;
    }

    public void releaseMediaPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        listener = null;
    }
}
