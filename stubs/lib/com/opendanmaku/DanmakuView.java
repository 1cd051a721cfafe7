// Stand-in for the danmaku library (not served): draws its items moving across it, each on the
// next of a few lines, while shown; items may be added from any thread.
package com.opendanmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DanmakuView extends View {
    private static final int LINES = 4;
    private final List<IDanmakuItem> items = new ArrayList<>();
    private final List<IDanmakuItem> waiting = new ArrayList<>();
    private boolean shown;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addItem(IDanmakuItem item) {
        synchronized (waiting) {
            waiting.add(item);
        }
        postInvalidate();
    }

    /** Adds the items; with backward they go before those already waiting. */
    public void addItem(List<IDanmakuItem> list, boolean backward) {
        synchronized (waiting) {
            if (backward) {
                waiting.addAll(0, list);
            } else {
                waiting.addAll(list);
            }
        }
        postInvalidate();
    }

    public List<IDanmakuItem> getItems() {
        synchronized (waiting) {
            List<IDanmakuItem> all = new ArrayList<>(items);
            all.addAll(waiting);
            return all;
        }
    }

    public void show() {
        shown = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        shown = false;
        setVisibility(INVISIBLE);
    }

    public void clear() {
        synchronized (waiting) {
            waiting.clear();
            items.clear();
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!shown) {
            return;
        }
        synchronized (waiting) {
            items.addAll(waiting);
            waiting.clear();
            int line = 0;
            for (Iterator<IDanmakuItem> it = items.iterator(); it.hasNext(); ) {
                IDanmakuItem item = it.next();
                canvas.save();
                canvas.translate(0, (line++ % LINES) * getHeight() / (float) LINES);
                item.doDraw(canvas);
                canvas.restore();
                if (item.isOut()) {
                    it.remove();
                }
            }
        }
        if (!items.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}
