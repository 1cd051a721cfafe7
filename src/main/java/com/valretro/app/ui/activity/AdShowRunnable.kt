/*
 * Shows a left-side ad, reports it to the activity, then starts an Rx stream whose completion
 * hides it again. Whether a full-window player exists picks the slot: the fullscreen player's
 * overlay or the inline `v_ad` frame. AdShowAdsListener later makes the same check to pick what to
 * hide.
 */
package com.valretro.app.ui.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.valretro.app.R
import com.valretro.app.bean.PlayLeftAdBean
import com.valretro.app.ui.view.video.DemoVideoPlayerView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

internal class AdShowRunnable(val activity: VideoDetailsActivity, private val adBean: PlayLeftAdBean): Runnable {
    override fun run() {
        val detailPlayer = activity.findViewById(R.id.detail_player) as DemoVideoPlayerView
        // A non-null full-window player means fullscreen, so the ad goes into that player's
        // overlay at 800x240; otherwise it goes inline at 500x160.
        if (detailPlayer.fullWindowPlayer != null) {
            activity.getCurPlay().mVad.visibility = View.VISIBLE
            Glide.with(activity.mActivity).load(adBean.pic).override(800, 240).into(activity.getCurPlay().mIvVad)
        } else {
            activity.findViewById<FrameLayout>(R.id.v_ad).visibility = View.VISIBLE
            Glide.with(activity.mActivity).load(adBean.pic).override(500, 160).into(activity.findViewById<ImageView>(R.id.l_iv_ad))
        }
        // Glide loads asynchronously, so this report can run before the picture is on screen.
        activity.adsShow(adBean.aid)
        // emit on the io scheduler, observe on the main thread
        Observable.create(AdShowEmitter(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AdShowAdsListener(this))
    }


}
