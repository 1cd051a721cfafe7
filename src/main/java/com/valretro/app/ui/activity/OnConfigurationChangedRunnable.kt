/*
 * Sets up the fullscreen player's controls after a configuration change. It updates chapter pay
 * and collect state through the activity. It hides the inline next-episode button. It syncs
 * barrage views with the activity's barrage flag and lock state. It gives each fullscreen button a
 * click handler that holds this runnable. The source button shows only when the feedback label
 * holds the change-source text.
 */
package com.valretro.app.ui.activity

import android.view.View
import android.widget.TextView

import com.valretro.app.R
import com.valretro.app.ui.view.video.DemoVideoPlayerView

internal class OnConfigurationChangedRunnable(val activity: VideoDetailsActivity): Runnable {
    override fun run() {
        activity.setShowChapterPay()
        //切换下一集
        activity.findViewById<DemoVideoPlayerView>(R.id.detail_player).mNextChapter.visibility = View.GONE
        // Each handler receives this runnable so it can reach the same activity.
        activity.getCurPlay().mFullNext.setOnClickListener(FullNextClick(this))
        // Barrage views show only when barrage is enabled and the screen is not locked; the icon mirrors
        // that state.
        if (activity.isBarrage && !activity.getCurPlay().isLocked) {
            activity.getCurPlay().mBarText.visibility = View.VISIBLE
            activity.getCurPlay().mSendBar.visibility = View.VISIBLE
            activity.getCurPlay().mFullBarrage.setImageDrawable(activity.getDrawable(R.mipmap.icon_video_open_barrage))
        } else {
            activity.getCurPlay().mFullBarrage.setImageDrawable(activity.getDrawable(R.mipmap.icon_video_barrage))
            activity.getCurPlay().mBarText.visibility = View.GONE
            activity.getCurPlay().mSendBar.visibility = View.GONE
        }
        // The player's flag follows isBarrage even while locked, though the views above stay
        // hidden when locked.
        activity.getCurPlay().mBarrageOn = activity.isBarrage
        activity.setCollectShow()
        activity.getCurPlay().mFullBarrage.setOnClickListener(FullBarrageClick(this))

        // Whether switching source is offered is read from the feedback label's current text, so
        // this must run after that label has been set.
        if (activity.findViewById<TextView>(R.id.tv_feedback).text.toString() == "换源") {
            activity.getCurPlay().mFullSource.visibility = View.VISIBLE
            activity.getCurPlay().mFullSource.setOnClickListener(FullSourceClick(this))
        } else {
            activity.getCurPlay().mFullSource.visibility = View.GONE
        }

        activity.getCurPlay().mFullChapter.setOnClickListener(FullChapterClick(this))

        activity.getCurPlay().mFullSpeed.setOnClickListener(FullSpeedClick(this))

        activity.getCurPlay().mFullCast.setOnClickListener(FullCastClick(this))
    }


}
