package com.valretro.app.ui.view.easydanm.util

/** 以类名作日志标签 */
fun getTAG(any: Any): String = any.javaClass.simpleName
