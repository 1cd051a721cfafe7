package com.valretro.app.ui.activity

import android.os.Message
import android.view.View
import com.valretro.app.R

/** Fullscreen controls bound by OnConfigurationChangedRunnable; those the page handles as messages go to its dealMessage. */
private fun OnConfigurationChangedRunnable.send(what: Int) = activity.dealMessage(Message.obtain(null, what))

/** Q: next episode. */
internal class OnConfigurationChangedClick1(private val runnable: OnConfigurationChangedRunnable) : View.OnClickListener {
    override fun onClick(v: View?) = runnable.send(5006)
}

/** U: barrage on or off; the inputs show only while it is on and the screen is not locked. */
internal class OnConfigurationChangedClick2(private val runnable: OnConfigurationChangedRunnable) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = runnable.activity
        val player = activity.getCurPlay()
        activity.isBarrage = !activity.isBarrage
        player.T0 = activity.isBarrage
        val show = activity.isBarrage && !player.z
        player.mBarText.visibility = if (show) View.VISIBLE else View.GONE
        player.mSendBar.visibility = if (show) View.VISIBLE else View.GONE
        player.U.setImageDrawable(activity.getDrawable(if (activity.isBarrage) R.mipmap.icon_video_open_barrage else R.mipmap.icon_video_barrage))
        if (activity.isBarrage) player.mTank.show() else player.mTank.hide()
    }
}

/** S0: change source. */
internal class OnConfigurationChangedClick3(private val runnable: OnConfigurationChangedRunnable) : View.OnClickListener {
    override fun onClick(v: View?) = runnable.activity.toActivitySource()
}

/** X0: chapters. */
internal class OnConfigurationChangedClick4(private val runnable: OnConfigurationChangedRunnable) : View.OnClickListener {
    override fun onClick(v: View?) = runnable.send(5000)
}

/** V0: speed. */
internal class OnConfigurationChangedClick5(private val runnable: OnConfigurationChangedRunnable) : View.OnClickListener {
    override fun onClick(v: View?) = runnable.send(5001)
}

/** Y0: cast. */
internal class OnConfigurationChangedClick6(private val runnable: OnConfigurationChangedRunnable) : View.OnClickListener {
    override fun onClick(v: View?) = runnable.send(5004)
}
