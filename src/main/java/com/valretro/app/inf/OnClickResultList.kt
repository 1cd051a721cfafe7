/*
 * Callback that receives a mutable list of strings through a single click call.
 */
package com.valretro.app.inf

interface OnClickResultList {
    fun click(mList: MutableList<String>)
}
