// Stand-in for the danmaku library (not served): one comment flying across the danmaku view.
package com.opendanmaku;

import android.graphics.Canvas;

public interface IDanmakuItem {
    /** Draws the item at its current place and moves it on by one frame. */
    void doDraw(Canvas canvas);

    /** True once the item has left the view on the left. */
    boolean isOut();

    CharSequence getContent();
}
