package com.valretro.app.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * 筛选面板的列表
 */
class MyRecyclerView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs)
