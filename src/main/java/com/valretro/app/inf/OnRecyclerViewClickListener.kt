/*
 * Single-method fun interface, so a Kotlin lambda can serve as the position click handler.
 */
package com.valretro.app.inf

fun interface OnRecyclerViewClickListener {
    fun click(position: Int)
}
