// Stand-in for the danmaku library (not served): a text that starts at startX and moves left by
// speed times a base step each frame.
package com.opendanmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class DanmakuItem implements IDanmakuItem {
    private final CharSequence content;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float step;
    private float x;
    private final float y;

    public DanmakuItem(Context context, CharSequence content, int startX, int startY, int textColor,
                       int textSize, float speedFactor) {
        this.content = content;
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        paint.setColor(textColor);
        paint.setTextSize(textSize * density);
        step = 3 * density * speedFactor;
        x = startX;
        y = startY;
    }

    @Override
    public void doDraw(Canvas canvas) {
        canvas.drawText(content, 0, content.length(), x, y + paint.getTextSize(), paint);
        x -= step;
    }

    @Override
    public boolean isOut() {
        return x + paint.measureText(content, 0, content.length()) < 0;
    }

    @Override
    public CharSequence getContent() {
        return content;
    }
}
