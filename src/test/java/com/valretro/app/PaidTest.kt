/*
 * Robolectric tests of paid content on the video details screen. They cover coin chapters that
 * lock after a trial, buying with coins, VIP-only chapters that lead to login and payment, the
 * pre-roll ad, and ads pushed over the socket. Users and their cion live in Stand.servers; tests
 * change them and, for shared values, restore them in finally.
 */
package com.valretro.app

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.VideoDetailsTest.Companion.item
import com.valretro.app.VideoDetailsTest.Companion.open
import com.valretro.app.net.RClient
import com.valretro.app.ui.activity.H5WebView1
import com.valretro.app.ui.activity.LoginActivity
import com.valretro.app.ui.activity.VideoDetailsActivity
import com.valretro.app.ui.activity.VipPayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PaidTest {
    /**
     * Waits until the current player shows the charge layout, which marks the chapter as locked.
     */
    private fun locked(activity: VideoDetailsActivity) =
        Stand.until("locked") { activity.getCurPlay().mChargeLayout.visibility == View.VISIBLE }

    /**
     * Taps the buy button and confirms the dialog, whose message must quote the price of 10 coins.
     */
    private fun buy(activity: VideoDetailsActivity) {
        activity.getCurPlay().mChargeBuy.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("确认要消耗10金币购买吗？", shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun coinChapterLocksAfterTheTrialAndABuyWithTooFewCoinsKeepsIt() {
        val activity = open(2)
        // The second chapter of video 2 costs coins.
        item(activity, R.id.layout_anthology, 1).performClick()
        locked(activity)
        assertEquals("收费视频，试看5秒", activity.getCurPlay().mTrySeek.text.toString())
        // The lock comes only after the 5 second trial, so the position is at least 5000 ms.
        assertTrue(activity.getCurPlay().getCurrentPositionWhenPlaying() >= 5000)
        assertEquals("观看此视频需扣除10金币", activity.getCurPlay().mChargeHint.text.toString())
        assertEquals("消耗10金币购买", activity.getCurPlay().mChargeBuy.text.toString())
        Stand.login("alice")
        buy(activity)
        // alice cannot pay 10 coins, so the toast refuses and the chapter stays locked.
        Stand.until("refused") { Stand.toast() == "金币不足，请先充值" }
        assertEquals(View.VISIBLE, activity.getCurPlay().mChargeLayout.visibility)
        item(activity, R.id.layout_anthology, 0).performClick()
        // Switching to the free first chapter plays 2-1.mp4 and hides the lock.
        Stand.until("free") { activity.getCurPlay().url.endsWith("2-1.mp4") }
        assertEquals(View.GONE, activity.getCurPlay().mChargeLayout.visibility)
    }

    @Test
    fun buyingWithCoinsUnlocksTheChapter() {
        val activity = open(2)
        Stand.login("bob")
        // bob gets cion 25, so after the 10 coin buy 15 must remain.
        Stand.servers.user("bob").addProperty("cion", 25)
        item(activity, R.id.layout_anthology, 1).performClick()
        locked(activity)
        buy(activity)
        Stand.until("bought") { Stand.toast() == "购买成功" }
        assertEquals(View.GONE, activity.getCurPlay().mChargeLayout.visibility)
        // The details reload marks the second chapter of the first play source as bought.
        Stand.until("reloaded") { activity.mVideoData.play[0].ji[1].is_buy == 1 }
        assertEquals(15, Stand.servers.user("bob").get("cion").asInt)
        activity.getCurPlay().startButton.performClick()
        // Playing past 7000 ms, beyond the 5 second trial, shows that the lock does not come back.
        Stand.until("plays on") { activity.getCurPlay().getCurrentPositionWhenPlaying() >= 7000 }
        assertEquals(View.GONE, activity.getCurPlay().mChargeLayout.visibility)
    }

    @Test
    fun vipChapterAsksToLogInThenToPayWhichStaysUnpaid() {
        val activity = open(3)
        locked(activity)
        assertEquals("观看此视频需要升级VIP", activity.getCurPlay().mChargeHint.text.toString())
        activity.getCurPlay().mChargeBuy.performClick()
        // While logged out, the buy button opens login; once logged in, it opens the VIP payment
        // screen with type vip.
        Stand.next(activity, LoginActivity::class.java)
        Stand.login("alice")
        activity.getCurPlay().mChargeBuy.performClick()
        val request = shadowOf(activity).nextStartedActivity
        val pay = Stand.start(VipPayActivity::class.java, request)
        assertEquals("vip", pay.intent.getStringExtra("type"))
        pay.findViewById<View>(R.id.tv_pay).performClick()
        // Paying with no payment made only shows a toast that payment is not complete.
        assertEquals("支付未完成", Stand.toast())
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null)
        // A cancelled payment hides the lock, but starting playback locks the chapter again.
        assertEquals(View.GONE, activity.getCurPlay().mChargeLayout.visibility)
        activity.getCurPlay().startButton.performClick()
        locked(activity)
    }

    @Test
    fun prerollAdCountsDownThenPlaysAndAVipSkipsIt() {
        val activity = open(1)
        val ad = activity.findViewById<View>(R.id.video_ad_layout)
        // The ad counts down from 2 seconds and shows one ad image.
        Stand.until("ad") { ad.visibility == View.VISIBLE && Stand.text(activity, R.id.tv_ad_time) == "2秒" }
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.iv_ad_view).adapter!!.itemCount)
        activity.findViewById<View>(R.id.tv_ad_details).performClick()
        // With no browser for the ad link, both the details button and the image show this toast.
        // The toast is reset so the second check sees a new one.
        assertEquals("链接错误或无浏览器", Stand.toast())
        ShadowToast.reset()
        item(activity, R.id.iv_ad_view, 0).also { assertTrue(it.height > 0) }.performClick()
        assertEquals("链接错误或无浏览器", Stand.toast())
        // When the countdown ends, the ad hides and playback starts.
        Stand.until("played") { ad.visibility == View.GONE && activity.getCurPlay().getCurrentPositionWhenPlaying() > 0 }
        Stand.servers.user("alice").addProperty("vip", 1)
        try {
            Stand.login("alice")
            // With vip set to 1 for alice, the skip button hides the ad; the finally block resets
            // vip.
            val vip = open(5).also { Stand.login("alice") }
            Stand.until("ad") { vip.findViewById<View>(R.id.video_ad_layout).visibility == View.VISIBLE }
            vip.findViewById<View>(R.id.tv_ad_skip).performClick()
            Stand.until("skipped") { vip.findViewById<View>(R.id.video_ad_layout).visibility == View.GONE }
        } finally {
            Stand.servers.user("alice").addProperty("vip", 0)
        }
    }

    @Test
    fun pushedAdShowsIsReportedHidesAndOpensItsPage() {
        val activity = open(1)
        Stand.until("connected") { Stand.servers.socket.allClients.isNotEmpty() }
        // Once a client is connected, an ad with time 2 is pushed over the socket. It must show,
        // be reported through adsShow with its aid, then hide on its own.
        Stand.servers.pushAd(mapOf("aid" to "9", "pic" to "http://${System.getProperty(RClient.STUBS)}/img/ad.png", "url" to "http://ads.example/9", "time" to 2))
        val ad = activity.findViewById<View>(R.id.v_ad)
        Stand.until("shown") { ad.visibility == View.VISIBLE }
        Stand.until("reported") { Stand.served("adsShow").any { it.contains("aid=9") } }
        Stand.until("hidden") { ad.visibility == View.GONE }
        // A second push with time 30 stays up long enough to tap, and the tap opens its url in
        // H5WebView1.
        Stand.servers.pushAd(mapOf("aid" to "9", "pic" to "http://${System.getProperty(RClient.STUBS)}/img/ad.png", "url" to "http://ads.example/9", "time" to 30))
        Stand.until("shown") { ad.visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.l_iv_ad).performClick()
        Stand.until("clicked") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("http://ads.example/9", Stand.next(activity, H5WebView1::class.java).intent.getStringExtra("url"))
        // The close button must hide the ad.
        activity.findViewById<View>(R.id.btn_close).performClick()
        Stand.until("closed") { ad.visibility == View.GONE }
    }
}
