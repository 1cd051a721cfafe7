/*
 * Click callback carrying two indexes: a parent index and an index within that parent.
 */
package com.valretro.app.inf

interface OnRecyclerViewIndexClick {
    fun click(parentIndex: Int, index: Int)
}
