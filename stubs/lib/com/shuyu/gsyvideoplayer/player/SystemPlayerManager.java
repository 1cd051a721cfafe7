// Stand-in for the video player library (not served): plays through android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;

/**
 * The MediaPlayer here is never given a surface or display, so only a video's sound plays and its
 * picture is not drawn. The library's engines attach the player view's surface so that the picture
 * is shown.
 */
public class SystemPlayerManager implements IPlayerManager {
    protected MediaPlayer mediaPlayer;
    private float speed = 1f;

    @Override
    public void initVideoPlayer(Context context, String url, MediaPlayer.OnPreparedListener prepared,
                                MediaPlayer.OnCompletionListener completion, MediaPlayer.OnErrorListener error) throws Exception {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(prepared);
        mediaPlayer.setOnCompletionListener(completion);
        mediaPlayer.setOnErrorListener(error);
        mediaPlayer.setDataSource(url);
        mediaPlayer.prepareAsync();
    }

    @Override public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    @Override public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    @Override public void seekTo(long position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) position);
        }
    }

    @Override public void setSpeed(float speed) {
        this.speed = speed;
        if (mediaPlayer != null) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public float getSpeed() {
        return speed;
    }

    @Override public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
