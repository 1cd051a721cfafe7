/*
 * Hides the ad slot once the ad timer stream from AdShowRunnable completes, and logs each value it
 * gets. On completion it checks fullscreen state again itself, then hides either the fullscreen
 * player's overlay or the inline `v_ad` frame; subscription and errors get no handling.
 */
package com.valretro.app.ui.activity

import android.view.View
import android.widget.FrameLayout

import com.valretro.app.R
import com.valretro.app.ui.view.video.DemoVideoPlayerView
import com.valretro.app.utils.Logger

import io.reactivex.rxjava3.disposables.Disposable

import io.reactivex.rxjava3.core.Observer

internal class AdShowAdsListener(private val runnable: AdShowRunnable): Observer<Int> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: Int) {
        Logger.i("AdsListener", "$t")
    }

    override fun onError(e: Throwable) {

    }

    /**
     * Values from onNext are only logged; hiding happens here alone, so an error ends the stream
     * without hiding the ad.
     */
    override fun onComplete() {
        Logger.i("AdsListener", "onComplete")
        val detailPlayer = runnable.activity.findViewById(R.id.detail_player) as DemoVideoPlayerView
        if (detailPlayer.fullWindowPlayer != null) {
            runnable.activity.getCurPlay().mVad.visibility = View.GONE

        } else {
            runnable.activity.findViewById<FrameLayout>(R.id.v_ad).visibility = View.GONE
        }
    }

}
