// Stand-in for the video player library (a renderer, not served): fullscreen. Going fullscreen puts
// a second instance of the same player class over the activity's content; it takes over the shared
// engine until its back or fullscreen button returns to the inline player.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

public abstract class GSYBaseVideoPlayer extends GSYVideoControlView {
    protected GSYVideoPlayer mFullWindowPlayer;
    protected GSYVideoPlayer mParentPlayer;
    /**
     * In this stub mRotateWithSystem, mAutoFullWithSize and mLockLand are only stored, and only
     * the first is copied to the fullscreen player. The library reads them when it rotates the
     * screen for fullscreen.
     */
    protected boolean mRotateWithSystem = true;
    protected boolean mShowFullAnimation = true;
    protected boolean mAutoFullWithSize;
    protected boolean mLockLand;

    public GSYBaseVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackButton.setOnClickListener(v -> clearFullscreen());
    }

    public GSYVideoPlayer getFullWindowPlayer() {
        return mFullWindowPlayer;
    }

    public boolean isRotateWithSystem() {
        return mRotateWithSystem;
    }

    public void setRotateWithSystem(boolean rotateWithSystem) {
        mRotateWithSystem = rotateWithSystem;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    protected abstract void copyTo(GSYVideoPlayer to);

    protected static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    /**
     * This stub ignores the actionBar argument and never changes the screen orientation. The
     * library hides the action bar when asked and turns the screen to landscape through its
     * orientation handling.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = activityOf(context);
        GSYVideoPlayer full;
        try {
            full = (GSYVideoPlayer) getClass().getConstructor(Context.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        copyTo(full);
        full.mIfCurrentIsFullscreen = true;
        full.mParentPlayer = (GSYVideoPlayer) this;
        full.setNeedLockFull(mNeedLockFull);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (mShowFullAnimation) {
            full.setAlpha(0f);
            full.animate().alpha(1f).setDuration(300).start();
        }
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mFullWindowPlayer = full;
        GSYVideoManager.instance().setListener(full);
        full.onEnterFullscreen();
        return full;
    }

    protected void clearFullscreen() {
        GSYVideoPlayer parent = mParentPlayer;
        if (parent == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        activityOf(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        copyTo(parent);
        parent.mFullWindowPlayer = null;
        if (GSYVideoManager.instance().listener() == this) {
            GSYVideoManager.instance().setListener(parent);
        }
        parent.onQuitFullscreen();
    }

    @Override
    protected void clickFullscreen() {
        if (mIfCurrentIsFullscreen) {
            clearFullscreen();
        } else {
            startWindowFullscreen(getContext(), true, true);
        }
    }
}
