package com.valretro.app.ui.activity

import android.view.View
import android.widget.TextView

import com.valretro.app.R
import com.valretro.app.ui.view.video.DemoVideoPlayerView

/**
 * Rebinds the fullscreen player's controls after an orientation change, since they must be set up
 * again on the new player view.
 */
internal class OnConfigurationChangedRunnable(val activity: VideoDetailsActivity): Runnable {
    override fun run() {
        activity.setShowChapterPay()
        //切换下一集
        activity.findViewById<DemoVideoPlayerView>(R.id.detail_player).mNextChapter.visibility = View.GONE
        activity.getCurPlay().Q.setOnClickListener(OnConfigurationChangedClick1(this))
        // Barrage views show only when barrage is enabled and curPlay.z is false; the icon mirrors
        // that state.
        if (activity.isBarrage && !activity.getCurPlay().z) {
            activity.getCurPlay().mBarText.visibility = View.VISIBLE
            activity.getCurPlay().mSendBar.visibility = View.VISIBLE
            activity.getCurPlay().U.setImageDrawable(activity.getDrawable(R.mipmap.icon_video_open_barrage))
        } else {
            activity.getCurPlay().U.setImageDrawable(activity.getDrawable(R.mipmap.icon_video_barrage))
            activity.getCurPlay().mBarText.visibility = View.GONE
            activity.getCurPlay().mSendBar.visibility = View.GONE
        }
        // Keeps the player's flag in step with the activity setting.
        activity.getCurPlay().T0 = activity.isBarrage
        activity.setCollectShow()
        activity.getCurPlay().U.setOnClickListener(OnConfigurationChangedClick2(this))

        // The change-source button is offered only when the feedback label reads "换源", matching
        // the inline page.
        if (activity.findViewById<TextView>(R.id.tv_feedback).text.toString() == "换源") {
            activity.getCurPlay().S0.visibility = View.VISIBLE
            activity.getCurPlay().S0.setOnClickListener(OnConfigurationChangedClick3(this))
        } else {
            activity.getCurPlay().S0.visibility = View.GONE
        }

        activity.getCurPlay().X0.setOnClickListener(OnConfigurationChangedClick4(this))

        activity.getCurPlay().V0.setOnClickListener(OnConfigurationChangedClick5(this))

        activity.getCurPlay().Y0.setOnClickListener(OnConfigurationChangedClick6(this))
    }


}
