// Stand-in for the video player library (not served): told when the fullscreen lock button
// locks or unlocks the controls.
package com.shuyu.gsyvideoplayer.i;

import android.view.View;

public interface h_2 {
    void onClick(View view, boolean lock);
}
