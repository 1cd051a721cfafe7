// Stand-in for the video player library (not served): the engine that plays a video.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;

public interface IPlayerManager {
    void initVideoPlayer(Context context, String url, MediaPlayer.OnPreparedListener prepared,
                         MediaPlayer.OnCompletionListener completion, MediaPlayer.OnErrorListener error) throws Exception;

    void start();

    void pause();

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    void seekTo(long position);

    void setSpeed(float speed);

    void release();
}
