/*
 * Extends the library's standard player with an extra layout, video_player_extra, inflated into
 * the player itself. Its views are exposed as public fields for the details page to drive. Five of
 * them post fixed message codes to whichever handler is registered as video_details at the moment
 * of the click. Entering fullscreen reveals the fullscreen control row before the base class takes
 * over.
 */
package com.valretro.app.ui.view.video;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.opendanmaku.DanmakuView;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.valretro.app.R;
import com.valretro.app.utils.QUtils;

/**
 * 详情页的播放器：在标准播放器上加弹幕、试看与购买、广告、弹幕输入与全屏时的操作按钮。
 * 自带的按钮把消息发给 "video_details"：5002 发弹幕、5003 收藏、5006 下一集、5009 点广告、5010 关广告。
 * 全屏按钮（下一集、弹幕开关、换源、选集、倍速、投屏）只在全屏时显示；
 * isLocked() 为锁屏状态，mBarrageOn 为弹幕开关。
 */
public class GSYVideoPlayer extends StandardGSYVideoPlayer {
    public DanmakuView mTank;
    public View mVideoAdLayout;
    public ImageView mIvAd;
    public TextView mTvTime;
    public EditText mBarText;
    public TextView mSendBar;
    public ImageView mCollect;
    public TextView mTrySeek;
    public View mChargeLayout;
    public TextView mChargeHint;
    public TextView mChargeBuy;
    public TextView mNextChapter;
    public View mVad;
    public ImageView mIvVad;
    public View mFullControls;
    public TextView mFullNext;
    public ImageView mFullBarrage;
    public TextView mFullSource;
    public TextView mFullChapter;
    public TextView mFullSpeed;
    public TextView mFullCast;
    public boolean mBarrageOn = true;

    public GSYVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this player as the parent attaches the extra views to the standard ones.
        // It must come before the findViewById calls below.
        View.inflate(context, R.layout.video_player_extra, this);
        mTank = findViewById(R.id.danmaku_view);
        mVideoAdLayout = findViewById(R.id.layout_video_ad);
        mIvAd = findViewById(R.id.iv_player_ad);
        mTvTime = findViewById(R.id.tv_player_ad_time);
        mBarText = findViewById(R.id.et_barrage);
        mSendBar = findViewById(R.id.tv_send_barrage);
        mCollect = findViewById(R.id.iv_player_collect);
        mTrySeek = findViewById(R.id.tv_try_seek);
        mChargeLayout = findViewById(R.id.layout_charge);
        mChargeHint = findViewById(R.id.tv_charge_hint);
        mChargeBuy = findViewById(R.id.tv_charge_buy);
        mNextChapter = findViewById(R.id.tv_next_chapter);
        mVad = findViewById(R.id.layout_vad);
        mIvVad = findViewById(R.id.iv_vad);
        mFullControls = findViewById(R.id.layout_full_controls);
        mFullNext = findViewById(R.id.tv_full_next);
        mFullBarrage = findViewById(R.id.iv_full_barrage);
        mFullSource = findViewById(R.id.tv_full_source);
        mFullChapter = findViewById(R.id.tv_full_chapter);
        mFullSpeed = findViewById(R.id.tv_full_speed);
        mFullCast = findViewById(R.id.tv_full_cast);
        // Each button is bound to one code, and the receiving handler alone decides what that code
        // means.
        send(mSendBar, 5002);
        send(mCollect, 5003);
        send(mNextChapter, 5006);
        send(mIvVad, 5009);
        send(findViewById(R.id.tv_vad_close), 5010);
    }

    private static void send(View view, int what) {
        view.setOnClickListener(v -> {
            // The handler is looked up on each click rather than at construction, so a page that
            // registers later still gets the message. A click with no handler registered does
            // nothing.
            Handler handler = QUtils.handlers.get("video_details");
            if (handler != null) {
                handler.sendEmptyMessage(what);
            }
        });
    }

    public ImageView getCollect() {
        return mCollect;
    }

    @Override
    public GSYVideoPlayer getFullWindowPlayer() {
        // Narrows the base return type so callers can reach this class's fields on the fullscreen
        // player.
        return (GSYVideoPlayer) super.getFullWindowPlayer();
    }

    @Override
    protected void onEnterFullscreen() {
        // The fullscreen row is shown before the base fullscreen handling runs.
        mFullControls.setVisibility(VISIBLE);
        super.onEnterFullscreen();
    }

    public boolean isLocked() {
        // Reads the base class's screen-lock flag.
        return mLockCurScreen;
    }
}
