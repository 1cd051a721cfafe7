package com.valretro.app.ui.activity

import android.os.Message
import android.view.View
import com.valretro.app.R

/** Fullscreen controls bound by OnConfigurationChangedRunnable; those the page handles as messages go to its dealMessage. */
private fun OnConfigurationChangedRunnable.send(what: Int) = activity.dealMessage(Message.obtain(null, what))

/** Next episode. */
internal class FullNextClick(private val runnable: OnConfigurationChangedRunnable) : View.OnClickListener {
    override fun onClick(v: View?) = runnable.send(5006)
}

/** Barrage on or off; the inputs show only while it is on and the screen is not locked. */
internal class FullBarrageClick(private val runnable: OnConfigurationChangedRunnable) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = runnable.activity
        val player = activity.getCurPlay()
        activity.isBarrage = !activity.isBarrage
        player.mBarrageOn = activity.isBarrage
        val show = activity.isBarrage && !player.isLocked
        player.mBarText.visibility = if (show) View.VISIBLE else View.GONE
        player.mSendBar.visibility = if (show) View.VISIBLE else View.GONE
        player.mFullBarrage.setImageDrawable(activity.getDrawable(if (activity.isBarrage) R.mipmap.icon_video_open_barrage else R.mipmap.icon_video_barrage))
        if (activity.isBarrage) player.mTank.show() else player.mTank.hide()
    }
}

/** Change source. */
internal class FullSourceClick(private val runnable: OnConfigurationChangedRunnable) : View.OnClickListener {
    override fun onClick(v: View?) = runnable.activity.toActivitySource()
}

/** Chapters. */
internal class FullChapterClick(private val runnable: OnConfigurationChangedRunnable) : View.OnClickListener {
    override fun onClick(v: View?) = runnable.send(5000)
}

/** Speed. */
internal class FullSpeedClick(private val runnable: OnConfigurationChangedRunnable) : View.OnClickListener {
    override fun onClick(v: View?) = runnable.send(5001)
}

/** Cast. */
internal class FullCastClick(private val runnable: OnConfigurationChangedRunnable) : View.OnClickListener {
    override fun onClick(v: View?) = runnable.send(5004)
}
