// Stand-in for the video player library (a renderer, not served): playback through the shared
// engine (GSYVideoManager): prepare, start after prepare, a seek on start, progress each second,
// pause and resume with the screen, completion, speed, release.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;

public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected String mUrl = "";
    protected String mTitle = "";
    protected boolean mCache;
    protected long mSeekOnStart;
    protected float mSpeed = 1f;
    protected boolean mStartAfterPrepared = true;
    protected int mPlayPosition = -1;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected boolean mPauseBeforeResume;
    protected VideoAllCallBack mVideoAllCallBack;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = this::progress;

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    /**
     * This stub stores cacheWithPlay and carries it into the fullscreen copy, but playback always
     * opens the url directly. The library plays a cached video through its local cache proxy.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url == null ? "" : url;
        mCache = cacheWithPlay;
        mTitle = title == null ? "" : title;
        mTitleTextView.setText(mTitle);
        mCurrentState = CURRENT_STATE_NORMAL;
        return true;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setStartAfterPrepared(boolean startAfterPrepared) {
        mStartAfterPrepared = startAfterPrepared;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public String getUrl() {
        return mUrl;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        IPlayerManager player = getGSYVideoManager().getPlayer();
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    public void startPlayLogic() {
        if (mUrl.isEmpty()) {
            return;
        }
        IPlayerManager player = getGSYVideoManager().newPlayer(this);
        mCurrentState = CURRENT_STATE_PREPAREING;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        }
        try {
            player.initVideoPlayer(getContext(), mUrl, mp -> current().onPrepared(),
                    mp -> current().onAutoCompletion(), (mp, what, extra) -> {
                        current().onError();
                        return true;
                    });
        } catch (Exception e) {
            onError();
        }
    }

    private GSYVideoPlayer current() {
        GSYVideoPlayer listener = getGSYVideoManager().listener();
        return listener == null ? this : listener;
    }

    protected void onPrepared() {
        IPlayerManager player = getGSYVideoManager().getPlayer();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        }
        if (player == null) {
            return;
        }
        mTotalTimeTextView.setText(time(player.getDuration()));
        if (mSeekOnStart > 0) {
            player.seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        if (mSpeed != 1f) {
            player.setSpeed(mSpeed);
        }
        if (mStartAfterPrepared) {
            start(player);
        } else {
            mCurrentState = CURRENT_STATE_PAUSE;
        }
    }

    private void start(IPlayerManager player) {
        player.start();
        mCurrentState = CURRENT_STATE_PLAYING;
        mStartButton.setText("暂停");
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, 1000);
    }

    private void progress() {
        IPlayerManager player = getGSYVideoManager().getPlayer();
        if (player == null || current() != this || mCurrentState != CURRENT_STATE_PLAYING) {
            return;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        int percent = duration > 0 ? (int) ((long) position * 100 / duration) : 0;
        mProgressBar.setProgress(percent);
        mCurrentTimeTextView.setText(time(position));
        if (mGSYVideoProgressListener != null) {
            // The second argument is always 100 in this stub. The library passes the buffered
            // percentage there.
            mGSYVideoProgressListener.onProgress(percent, 100, position, duration);
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            handler.postDelayed(progressTask, 1000);
        }
    }

    protected void onAutoCompletion() {
        mCurrentState = CURRENT_STATE_AUTO_COMPLETE;
        handler.removeCallbacks(progressTask);
        mStartButton.setText("播放");
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
        }
    }

    protected void onError() {
        mCurrentState = CURRENT_STATE_ERROR;
        handler.removeCallbacks(progressTask);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
        }
    }

    protected void onEnterFullscreen() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            handler.postDelayed(progressTask, 1000);
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, this);
        }
    }

    protected void onQuitFullscreen() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            handler.postDelayed(progressTask, 1000);
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, this);
        }
    }

    @Override
    protected void clickStart() {
        IPlayerManager player = getGSYVideoManager().getPlayer();
        if (mUrl.isEmpty()) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStartError(mUrl, mTitle, this);
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE && player != null) {
            start(player);
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            startPlayLogic();
        }
    }

    public void onVideoPause() {
        IPlayerManager player = getGSYVideoManager().getPlayer();
        mPauseBeforeResume = mCurrentState == CURRENT_STATE_PLAYING;
        if (mPauseBeforeResume && player != null) {
            player.pause();
            mCurrentState = CURRENT_STATE_PAUSE;
            mStartButton.setText("播放");
        }
    }

    public void onVideoResume() {
        IPlayerManager player = getGSYVideoManager().getPlayer();
        if (mPauseBeforeResume && mCurrentState == CURRENT_STATE_PAUSE && player != null) {
            mPauseBeforeResume = false;
            start(player);
        }
    }

    public int getCurrentPositionWhenPlaying() {
        IPlayerManager player = getGSYVideoManager().getPlayer();
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    protected int getDuration() {
        IPlayerManager player = getGSYVideoManager().getPlayer();
        return player == null ? 0 : player.getDuration();
    }

    @Override
    protected void seekTo(long position) {
        IPlayerManager player = getGSYVideoManager().getPlayer();
        if (player != null) {
            player.seekTo(position);
        }
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        getGSYVideoManager().releaseMediaPlayer();
        mCurrentState = CURRENT_STATE_NORMAL;
    }

    @Override
    protected void copyTo(GSYVideoPlayer to) {
        to.setUp(mUrl, mCache, mTitle);
        to.mCurrentState = mCurrentState;
        to.mSeekOnStart = mSeekOnStart;
        to.mSpeed = mSpeed;
        to.mStartAfterPrepared = mStartAfterPrepared;
        to.mPauseBeforeResume = mPauseBeforeResume;
        to.mVideoAllCallBack = mVideoAllCallBack;
        to.mLockClickListener = mLockClickListener;
        to.mGSYVideoProgressListener = mGSYVideoProgressListener;
        to.mIsTouchWiget = mIsTouchWiget;
        to.mNeedLockFull = mNeedLockFull;
        to.mShowDragProgressTextOnSeekBar = mShowDragProgressTextOnSeekBar;
        to.mRotateWithSystem = mRotateWithSystem;
        to.mShowFullAnimation = mShowFullAnimation;
        to.mStartButton.setText(mStartButton.getText());
        to.mTotalTimeTextView.setText(mTotalTimeTextView.getText());
    }
}
