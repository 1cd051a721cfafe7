/*
 * Click handler that puts the detail player into fullscreen, then adjusts the change-source label,
 * barrage views and next-episode button.
 */
package com.valretro.app.ui.activity

import android.view.View
import android.widget.TextView

import com.valretro.app.R
import com.valretro.app.ui.view.video.DemoVideoPlayerView

internal class ShowVideoClickListener(val activity: VideoDetailsActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        activity.orientationUtils.resolveByClick()
        activity.findViewById<DemoVideoPlayerView>(R.id.detail_player)
                .startWindowFullscreen(activity.mActivity, true, true)
        // Posting puts the visibility toggle in the label's message queue, so it runs after this
        // click handler returns.
        activity.findViewById<TextView>(R.id.tv_video_change_source).post(ToggleChangeSourceRunnable(this))
        // A locked screen keeps barrage input hidden; unlocked state leaves these views unchanged.
        if (activity.getCurPlay().isLocked) {
            activity.getCurPlay().mBarText.visibility = View.GONE
            activity.getCurPlay().mSendBar.visibility = View.GONE
        }
        // With one source holding one episode there is no next episode, so its button is hidden.
        if (activity.mVideoData.play.size == 1 && activity.mVideoData.play[0].ji.size == 1) {
            activity.getCurPlay().mNextChapter.visibility = View.GONE
        } else {
            activity.getCurPlay().mNextChapter.visibility = View.VISIBLE
        }
    }
}
