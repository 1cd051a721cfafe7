/*
 * Shows a short toast. It does nothing without a context and shows an empty toast for a null
 * message.
 */
package com.valretro.app.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {
    @JvmStatic
    fun showMessage(context: Context?, msg: String?) {
        if (context != null) Toast.makeText(context, msg ?: "", Toast.LENGTH_SHORT).show()
    }
}
