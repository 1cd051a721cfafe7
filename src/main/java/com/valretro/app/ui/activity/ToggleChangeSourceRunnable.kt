/*
 * Runnable posted by ShowVideoClickListener that flips the change-source label's visibility.
 */
package com.valretro.app.ui.activity

import android.view.View
import android.widget.TextView

import com.valretro.app.R

internal class ToggleChangeSourceRunnable(private val listener: ShowVideoClickListener): Runnable {
    override fun run() {
        // Only VISIBLE becomes GONE; GONE or INVISIBLE both become VISIBLE.
        listener.activity.findViewById<TextView>(R.id.tv_video_change_source).visibility =  if (listener.activity.findViewById<TextView>(R.id.tv_video_change_source).visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

}
