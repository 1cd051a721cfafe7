/*
 * A RecyclerView that turns a downward pull begun at the top into onRefresh, and a scroll that
 * settles on the last item into onLoadMore. The refreshing and loadingMore flags block repeat
 * calls until the owner calls refreshComplete or loadMoreComplete. No load-more starts while a
 * refresh is running.
 */
package com.valretro.app.ui.view.screcyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 可下拉刷新、上拉加载的列表：在顶部下拉超过 60dp 时 onRefresh，停在最后一项时 onLoadMore；
 * 请求结束后以 refreshComplete / loadMoreComplete 结束。
 */
public class SCRecyclerView extends RecyclerView {
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * The touch y where a pull began, or -1 when the touch did not start with the list at its top.
     */
    private float downY = -1;

    public SCRecyclerView(Context context) {
        this(context, null);
    }

    public SCRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            loadingMore = false;
        }
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    public void refreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downY = canScrollVertically(-1) ? -1 : e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
            // Pull length in dp: 200 px at density 2.5 is 80 dp, which passes the 60 dp threshold.
            float pulled = (e.getY() - downY) / getResources().getDisplayMetrics().density;
            downY = -1;
            if (pulled > 60 && pullRefreshEnabled && !refreshing && loadingListener != null) {
                refreshing = true;
                loadingListener.onRefresh();
            }
        }
        // The event always continues on to the list, so normal scrolling is unchanged.
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager manager = getLayoutManager();
        // Only the settled IDLE state counts, and only with a LinearLayoutManager or a subclass of
        // it.
        if (state != SCROLL_STATE_IDLE || !loadingMoreEnabled || loadingMore || refreshing
                || loadingListener == null || !(manager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // An empty adapter never loads more. With 20 items, a last visible position of 19 does.
        if (manager.getItemCount() > 0 && last >= manager.getItemCount() - 1) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }
}
