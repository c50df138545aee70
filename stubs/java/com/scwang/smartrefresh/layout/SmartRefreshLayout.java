// Stand-in for SmartRefreshLayout 1.0.x (not served by a registry): a layout around one content view; pull down at the top refreshes, pull up at the bottom loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableLoadmore = true;
    private boolean loadmoreWhenContentNotFull = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setEnableLoadmoreWhenContentNotFull(boolean enable) {
        loadmoreWhenContentNotFull = enable;
    }

    /**
     * Only clears the flag, with no header to close as SmartRefreshLayout animates.
     */
    public void finishRefresh() {
        refreshing = false;
    }

    public void finishLoadmore() {
        loading = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return dy > touchSlop ? canRefresh() : dy < -touchSlop && canLoadmore();
        }
        return false;
    }

    /**
     * No header, footer or drag offset is shown, and the listener fires only when the finger
     * lifts, unlike SmartRefreshLayout, which follows the drag with its header or footer.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && canRefresh()) {
                refreshing = true;
                refreshListener.onRefresh(this);
            } else if (dy < -touchSlop && canLoadmore()) {
                loading = true;
                loadmoreListener.onLoadmore(this);
            }
        }
        return true;
    }

    private boolean canRefresh() {
        View content = getChildAt(0);
        return refreshListener != null && !refreshing && !loading && content != null
                && !content.canScrollVertically(-1);
    }

    private boolean canLoadmore() {
        View content = getChildAt(0);
        return loadmoreListener != null && enableLoadmore && !refreshing && !loading && content != null
                && !content.canScrollVertically(1)
                && (loadmoreWhenContentNotFull || content.canScrollVertically(-1));
    }
}
