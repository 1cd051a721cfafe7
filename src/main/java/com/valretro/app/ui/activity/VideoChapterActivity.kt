/*
 * names, title and result are the override points. onCreate puts names into the radio group,
 * checks the index extra, and returns on the first change.
 */
package com.valretro.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.bean.VideoChapterBean
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.ViewUtils

/**
 * 选集（"chapterBean"、"index"、"state"）：选中一项返回 RESULT_OK 与其 "index"。
 * 选源、倍速与全屏选集沿用此页，只换列表与返回内容。
 */
open class VideoChapterActivity : BaseActivity() {
    @Suppress("UNCHECKED_CAST")
    open fun names(): List<String> = (intent.getSerializableExtra("chapterBean") as List<VideoChapterBean>).map { it.name }

    /**
     * Example: state HD gives the title 选集 · HD; without state, the title is 选集 alone.
     */
    open fun title(): String = "选集" + (intent.getStringExtra("state")?.let { " · $it" } ?: "")

    open fun result(index: Int): Intent = Intent().putExtra("index", index)

    override fun getStateView(): View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picker)
        findViewById<TextView>(R.id.tv_title).text = title()
        val group = findViewById<RadioGroup>(R.id.rg_items)
        ViewUtils.addVideoSource(group, names())
        // The index extra is used as a radio button id, and result returns the checked id as the
        // index.
        group.check(intent.getIntExtra("index", 0))
        // Registered after check, so the initial selection does not close the page.
        group.setOnCheckedChangeListener { _, checkedId ->
            setResult(RESULT_OK, result(checkedId))
            finish()
        }
    }

    override fun click(v: View?, arg: Int) {}
}
