/*
 * Drives the activity's requested orientation from device rotation and from button taps. The
 * sensor listener is created and enabled in the constructor. Each reading is ignored unless the
 * player is set to rotate with the system, and setOrientation skips the request when it would not
 * change anything.
 */
package com.valretro.app.ui.view.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * 播放器的横竖屏：resolveByClick 在横竖屏间切换，backToProtVideo 回到竖屏；
 * enable 时跟随手机转动（播放器设为随系统旋转时）。
 */
public class OrientationUtils {
    private final Activity activity;
    private final OrientationEventListener listener;
    private boolean enable = true;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player) {
        this.activity = activity;
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN || !player.isRotateWithSystem()) {
                    return;
                }
                // Readings in the gaps, such as 45 or 200 degrees, match no branch and leave the
                // orientation as it is, so small tilts near a boundary do not flip the screen back
                // and forth.
                if (degrees < 30 || degrees > 330) {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (degrees > 60 && degrees < 120) {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else if (degrees > 240 && degrees < 300) {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        };
        setEnable(true);
    }

    private void setOrientation(int orientation) {
        if (activity.getRequestedOrientation() != orientation) {
            activity.setRequestedOrientation(orientation);
        }
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        if (enable) {
            listener.enable();
        } else {
            listener.disable();
        }
    }

    public void resolveByClick() {
        // Any orientation other than LANDSCAPE, including reverse landscape, goes to LANDSCAPE;
        // LANDSCAPE goes to portrait.
        setOrientation(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void backToProtVideo() {
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
