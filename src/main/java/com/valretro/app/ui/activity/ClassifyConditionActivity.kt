/*
 * Shows a filter panel built from a book-tag request and hands the chosen filters back as a
 * String-to-String map. The caller's map arrives as the "parMap" extra, and two adapter callbacks
 * write into it: single-choice options go under their own key, and multi-select tags go under
 * "tags". Reset clears both the controls and the map. Confirm, or a tap on the background,
 * finishes with the map attached, as RESULT_OK or RESULT_CANCELED.
 */
package com.valretro.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.iterator
import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.bean.ConditionBean
import com.valretro.app.inf.OnClickResultList
import com.valretro.app.inf.OnRecyclerViewIndexClick
import com.valretro.app.net.RClient
import com.valretro.app.other.LinearLayoutDecoration
import com.valretro.app.ui.adapter.ClassifyTypeItemAdapter
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.ui.view.FlowRadioGroup
import com.valretro.app.ui.view.FlowTagLiveList
import com.valretro.app.ui.view.MyRecyclerView
import com.valretro.app.utils.Logger
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.StringUtils

import java.io.Serializable

class ClassifyConditionActivity : BaseActivity() {
    private var mType = 0
    var mTypeList: MutableList<ConditionBean> = ArrayList()
    var mAdapter: ClassifyTypeItemAdapter? = null
    /**
     * Holds one value per key, so a later choice for the same key overwrites the earlier one.
     */
    var parMap: MutableMap<String, String> = LinkedHashMap()

    override fun getStateView(): View? {
        return null
    }

    private fun initView() {
        mType = intent.getIntExtra("type", 0)
        // The unchecked cast requires the caller to pass a non-null map under "parMap"; if that
        // extra is missing, the cast throws before any view is set up.
        parMap = intent.getSerializableExtra("parMap") as MutableMap<String, String>
        findViewById<MyRecyclerView>(R.id.recyclerview).setBackground(QUtils.getGradientDrawable(mActivity, 10, R.color.white))
        findViewById<ConstraintLayout>(R.id.root_layout).setOnClickListener(MyClick())
        findViewById<TextView>(R.id.tv_reset).setOnClickListener(MyClick())
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(MyClick())
        val manager = LinearLayoutManager(mActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<MyRecyclerView>(R.id.recyclerview).layoutManager = manager
        findViewById<MyRecyclerView>(R.id.recyclerview).isNestedScrollingEnabled = true
        mAdapter = ClassifyTypeItemAdapter(mActivity, mTypeList, itemClick, itemTagClick)
        findViewById<MyRecyclerView>(R.id.recyclerview).adapter = mAdapter
        findViewById<MyRecyclerView>(R.id.recyclerview).addItemDecoration(LinearLayoutDecoration(QUtils.dip2px(mActivity, 20f), false))
    }

    private fun initData() {
        getServiceType()
    }

    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            R.id.tv_reset -> {
                // Visits only the row views the RecyclerView currently holds as children. In each
                // row it unchecks every tag box and selects the first option of the radio row.
                for (row in findViewById<MyRecyclerView>(R.id.recyclerview)) {
                    val radioFlow: FlowRadioGroup? = row.findViewById(R.id.item_flow_rg)
                    val flowLayout = row.findViewById<FlowTagLiveList?>(R.id.rg_flow)
                    if (flowLayout != null) {
                        for (tag in flowLayout) {
                            val checkBox = tag.findViewById<CheckBox>(R.id.item_check)
                            checkBox.isChecked = false
                        }
                    }
                    if (radioFlow != null) {
                        val rb = radioFlow.getChildAt(0)
                        radioFlow.check(rb.id)
                    }
                    // Replaces parMap with an empty map, so confirming after a reset returns no
                    // filters.
                    parMap = LinkedHashMap()
                }
            }
            R.id.tv_confirm -> {
                val intent = Intent()
                intent.putExtra("parMap", parMap as Serializable)
                setResult(RESULT_OK, intent)
                finish()
            }
            // A background tap still hands back parMap, but with RESULT_CANCELED, so the caller
            // can tell it apart from confirm.
            R.id.root_layout -> {
                val intent = Intent()
                intent.putExtra("parMap", parMap as Serializable)
                setResult(RESULT_CANCELED, intent)
                finish()
            }
        }
    }

    private var itemClick = object : OnRecyclerViewIndexClick {
        override fun click(parentIndex: Int, index: Int) {
            // parentIndex picks the category row and index picks the option within it. For
            // example, (2, 1) takes option 1 of row 2 and stores its parKey/parVal pair, replacing
            // any value that key held.
            val single = mTypeList[parentIndex].type[index]
            parMap[single.parKey] = single.parVal
            Logger.i(TAG, "当前选择参数：${parMap.toString()}")
        }
    }

    private var itemTagClick = object : OnClickResultList {
        override fun click(mList: MutableList<String>) {
            // The whole current tag selection replaces the previous "tags" value, so even an empty
            // list writes an entry.
            parMap["tags"] = StringUtils.listToString(mList)
            Logger.i(TAG, "当前选择参数：${parMap.toString()}")
        }
    }

    var TAG = "ClassifyConditionActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.classify_condition_layout)
        // The layout must exist before initView looks up views, and the adapter must exist before
        // the tag request is sent.
        initView()
        initData()
    }

    fun getServiceType() {
        val map: MutableMap<String?, Any?> = LinkedHashMap<String?, Any?>()
        // Asks for up to 99 tags in one request; ServiceTypeCallback receives the reply along with
        // a reference to this activity.
        map["size"] = 99
        RClient.getImpl(this).getBookTags(map, ServiceTypeCallback(this))
    }
}
