/*
 * Builds, shows and returns a confirm dialog. Cancel only closes it. OK passes the dialog's
 * positive button to confirm as the clicked view, so callers receive a View rather than the
 * DialogInterface.
 */
package com.valretro.app.ui.view

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View

object GetDialog {
    /** 确认框：点“确定”时交给 confirm */
    fun commonConfirmPop(context: Context, title: String, msg: String, confirm: View.OnClickListener): AlertDialog {
        val dialog = AlertDialog.Builder(context).setTitle(title).setMessage(msg)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { d, _ -> confirm.onClick((d as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)) }
            .create()
        dialog.show()
        return dialog
    }
}
