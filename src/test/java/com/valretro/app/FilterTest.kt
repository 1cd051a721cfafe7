/*
 * Robolectric tests of the filter panel. The panel is a list of five rows: row 0 holds tag
 * checkboxes and rows 1 to 4 hold radio groups, and the choices live in parMap. Tests open the
 * panel from home or directly with a prepared map. They then check that choices build parMap,
 * earlier choices come back, reset clears them, and results return to the caller.
 */
package com.valretro.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.RadioGroup
import com.valretro.app.net.RClient
import com.valretro.app.ui.activity.ClassifyConditionActivity
import com.valretro.app.ui.fragment.FragmentHome
import com.valretro.app.ui.view.FlowTagLiveList
import com.valretro.app.ui.view.MyRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.Serializable

@RunWith(RobolectricTestRunner::class)
class FilterTest {
    /**
     * Opens the panel with a given map, then waits for the five rows and for the main looper to go
     * idle, so restored choices are in place before any reads.
     */
    private fun panel(parMap: Map<String, String> = emptyMap()): ClassifyConditionActivity {
        Stand.reset()
        // The cast picks the Serializable overload of putExtra.
        val intent = Intent().putExtra("type", 0).putExtra("parMap", LinkedHashMap(parMap) as Serializable)
        val activity = Stand.start(ClassifyConditionActivity::class.java, intent)
        Stand.until("rows") { activity.findViewById<MyRecyclerView>(R.id.recyclerview).childCount == 5 }
        Stand.until("restored") { shadowOf(android.os.Looper.getMainLooper()).isIdle }
        return activity
    }

    private fun row(activity: Activity, i: Int) = activity.findViewById<MyRecyclerView>(R.id.recyclerview).getChildAt(i)
    private fun radios(activity: Activity, i: Int) = row(activity, i).findViewById<RadioGroup>(R.id.item_flow_rg)
    /**
     * Tags are the checkboxes in row 0's flow list, and i is a tag's position there.
     */
    private fun tag(activity: Activity, i: Int) = row(activity, 0).findViewById<FlowTagLiveList>(R.id.rg_flow).getChildAt(i) as CheckBox
    /**
     * Gives the index, not the id, of the checked button; for example, a day value of 30 shows as
     * index 2.
     */
    private fun checked(group: RadioGroup) = group.indexOfChild(group.findViewById(group.checkedRadioButtonId))

    @Test
    fun homeSendsTheChosenFilterAndPassesItAgain() {
        val main = Stand.main()
        val home = main.supportFragmentManager.fragments.filterIsInstance<FragmentHome>().single()
        Stand.until("home") { home.mDataList.size == 4 }
        home.rootView!!.findViewById<View>(R.id.tv_filter).performClick()
        // The request is taken from the shadow and started by hand, and its result is later fed
        // back with receiveResult.
        val request = shadowOf(main).nextStartedActivity
        assertEquals(ClassifyConditionActivity::class.java.name, request.component!!.className)
        val panel = Stand.start(ClassifyConditionActivity::class.java, Intent(request))
        Stand.until("rows") { panel.findViewById<MyRecyclerView>(R.id.recyclerview).childCount == 5 }
        radios(panel, 1).getChildAt(2).performClick()
        tag(panel, 0).performClick()
        tag(panel, 1).performClick()
        // Child 2 in row 1 gives fid "2", and tags 0 and 1 are joined with a comma.
        assertEquals(mapOf("fid" to "2", "tags" to "科幻,冒险"), panel.parMap)
        panel.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(panel).resultCode)
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(panel).resultIntent)
        // The returned map must filter home down to two videos and reach the server in
        // getVodIndex.
        Stand.until("filtered") { home.mDataList.map { it.name } == listOf("星际旅人", "动作先锋") }
        assertTrue(Stand.served("getVodIndex").last().contains("tags=科幻,冒险"))
        home.rootView!!.findViewById<View>(R.id.tv_filter).performClick()
        // Opening the filter again passes the same map back, so the panel can restore it.
        assertEquals(panel.parMap, shadowOf(main).nextStartedActivity.getSerializableExtra("parMap"))
    }

    @Test
    fun earlierChoicesAreCheckedAgain() {
        val panel = panel(mapOf("tags" to "冒险,动作", "fid" to "1", "state" to "2", "day" to "7", "text_num" to "2"))
        Stand.until("tags") { tag(panel, 1).isChecked }
        // "冒险,动作" checks tags 1 and 4. fid 1, state 2, day 7 and text_num 2 check indices 1, 2, 1
        // and 2 in rows 1 to 4.
        assertEquals(listOf(false, true, false, false, true), (0..4).map { tag(panel, it).isChecked })
        assertEquals(listOf(1, 2, 1, 2), (1..4).map { checked(radios(panel, it)) })
    }

    @Test
    fun resetClearsAndOutsideTapCancelsWithTheChoices() {
        val panel = panel(mapOf("tags" to "科幻", "day" to "30"))
        Stand.until("day") { checked(radios(panel, 3)) == 2 }
        panel.findViewById<View>(R.id.tv_reset).performClick()
        // Reset checks the first button of every row, clears every tag and empties parMap.
        assertEquals(listOf(0, 0, 0, 0), (1..4).map { checked(radios(panel, it)) })
        assertTrue((0..4).none { tag(panel, it).isChecked })
        assertTrue(panel.parMap.isEmpty())
        radios(panel, 2).getChildAt(1).performClick()
        panel.findViewById<View>(R.id.root_layout).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(panel).resultCode)
        // Tapping outside cancels, yet the result still carries the current map with state "1".
        assertEquals(mapOf("state" to "1"), shadowOf(panel).resultIntent.getSerializableExtra("parMap"))
    }

    @Test
    fun failedTagsRequestToastsAndLeavesThePanelEmpty() {
        Stand.reset()
        val stubs = System.getProperty(RClient.STUBS)
        // Points the stubs at an address where the tags request fails, and puts the old value back
        // afterwards.
        System.setProperty(RClient.STUBS, "127.0.0.1:1")
        try {
            val panel = Stand.start(ClassifyConditionActivity::class.java, Intent().putExtra("parMap", HashMap<String, String>()))
            Stand.until("toast") { Stand.toast() == "网络异常" }
            assertEquals(0, panel.findViewById<MyRecyclerView>(R.id.recyclerview).childCount)
        } finally {
            System.setProperty(RClient.STUBS, stubs)
        }
    }
}
