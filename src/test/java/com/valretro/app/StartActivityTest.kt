package com.valretro.app

import android.content.Intent
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.valretro.app.ui.activity.MainActivity
import com.valretro.app.ui.activity.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {
    private fun launch(): StartActivity {
        Stand.reset()
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(StartActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(StartActivity::class.java, intent).setup().get()
    }

    @Test
    fun splashCountsTheStartAdDownThenOpensMain() {
        val activity = launch()
        Stand.until("countdown") { Stand.text(activity, R.id.tv_skip) == "2 跳过" }
        Stand.until("main") { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(Stand.servers.served.contains("POST /index.php/apiv1/init"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_start)?.visibility ?: View.VISIBLE)
    }
}
