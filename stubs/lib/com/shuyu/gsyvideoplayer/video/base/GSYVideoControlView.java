// Stand-in for the video player library (a renderer, not served): the player's controls, built in
// code: back and title on top; play, time, seek bar and fullscreen below; a lock button in
// fullscreen; a horizontal drag seeks when touch gestures are on.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;

import java.util.Locale;

public abstract class GSYVideoControlView extends FrameLayout {
    protected FrameLayout mTextureViewContainer;
    protected FrameLayout mThumbImageViewLayout;
    protected View mThumbImageView;
    protected LinearLayout mTopContainer;
    protected LinearLayout mBottomContainer;
    protected TextView mBackButton;
    protected TextView mTitleTextView;
    protected TextView mStartButton;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected TextView mFullscreenButton;
    protected TextView mLockScreen;
    protected SeekBar mProgressBar;
    protected boolean mIsTouchWiget;
    protected boolean mNeedLockFull;
    protected boolean mLockCurScreen;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mShowDragProgressTextOnSeekBar;
    protected LockClickListener mLockClickListener;
    protected GSYVideoProgressListener mGSYVideoProgressListener;
    private float downX;

    public GSYVideoControlView(Context context) {
        this(context, null);
    }

    /**
     * This stub builds the controls in code as plain text buttons. The library inflates them from
     * the layout resource that the player class names.
     */
    public GSYVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mTextureViewContainer = new FrameLayout(context);
        mTextureViewContainer.addView(new TextureView(context));
        addView(mTextureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mThumbImageViewLayout = new FrameLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTopContainer = bar(Gravity.TOP);
        mBackButton = button(mTopContainer, "返回");
        mTitleTextView = button(mTopContainer, "");
        mBottomContainer = bar(Gravity.BOTTOM);
        mStartButton = button(mBottomContainer, "播放");
        mCurrentTimeTextView = button(mBottomContainer, time(0));
        mProgressBar = new SeekBar(context);
        mBottomContainer.addView(mProgressBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mTotalTimeTextView = button(mBottomContainer, time(0));
        mFullscreenButton = button(mBottomContainer, "全屏");
        mLockScreen = new TextView(context);
        mLockScreen.setText("锁");
        mLockScreen.setTextColor(Color.WHITE);
        mLockScreen.setPadding(24, 24, 24, 24);
        mLockScreen.setVisibility(GONE);
        addView(mLockScreen, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        mStartButton.setOnClickListener(v -> clickStart());
        mFullscreenButton.setOnClickListener(v -> clickFullscreen());
        mLockScreen.setOnClickListener(v -> {
            lockTouchLogic();
            if (mLockClickListener != null) {
                mLockClickListener.onClick(v, mLockCurScreen);
            }
        });
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mShowDragProgressTextOnSeekBar) {
                    mCurrentTimeTextView.setText(time((long) getDuration() * progress / 100));
                }
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                seekTo((long) getDuration() * seekBar.getProgress() / 100);
            }
        });
    }

    private LinearLayout bar(int gravity) {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x80000000);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    private TextView button(LinearLayout parent, String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(16, 16, 16, 16);
        parent.addView(view);
        return view;
    }

    /**
     * The result is always minutes and seconds, so 3,725,000 ms gives 3725 s and shows as "62:05".
     * The library's time formatter adds an hour field once a time reaches an hour and would show
     * "1:02:05".
     */
    protected static String time(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Locks or unlocks the controls: while locked the bars hide and touches do nothing. */
    protected void lockTouchLogic() {
        mLockCurScreen = !mLockCurScreen;
        mTopContainer.setVisibility(mLockCurScreen ? GONE : VISIBLE);
        mBottomContainer.setVisibility(mLockCurScreen ? GONE : VISIBLE);
    }

    protected abstract void clickStart();

    protected abstract void clickFullscreen();

    protected abstract void seekTo(long position);

    protected abstract int getDuration();

    /**
     * In this stub only a horizontal drag wider than a tenth of the view seeks, and it seeks only
     * when the finger lifts. The library also shows a progress dialog during the drag and turns
     * vertical drags into volume and brightness changes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsTouchWiget || mLockCurScreen) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0
                && Math.abs(event.getX() - downX) > getWidth() / 10f) {
            seekTo(Math.max(0, (long) getDuration() * mProgressBar.getProgress() / 100
                    + (long) ((event.getX() - downX) / getWidth() * getDuration())));
        }
        return true;
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageView = view;
        if (view != null) {
            mThumbImageViewLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public View getBackButton() {
        return mBackButton;
    }

    public View getFullscreenButton() {
        return mFullscreenButton;
    }

    public View getStartButton() {
        return mStartButton;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
        mLockScreen.setVisibility(needLockFull && mIfCurrentIsFullscreen ? VISIBLE : GONE);
    }

    public void setShowDragProgressTextOnSeekBar(boolean show) {
        mShowDragProgressTextOnSeekBar = show;
    }

    public void setLockClickListener(LockClickListener listener) {
        mLockClickListener = listener;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    public void setBottomProgressBarDrawable(Drawable drawable) {
        if (drawable != null) {
            mProgressBar.setProgressDrawable(drawable);
        }
    }

    public void setBottomShowProgressBarDrawable(Drawable drawable, Drawable thumb) {
        setBottomProgressBarDrawable(drawable);
        if (thumb != null) {
            mProgressBar.setThumb(thumb);
        }
    }

    /**
     * This stub sets the resource as the background of the text button. The library's fullscreen
     * button is an image view and shows the resource as its image.
     */
    public void setEnlargeImageRes(int res) {
        mFullscreenButton.setBackgroundResource(res);
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }
}
