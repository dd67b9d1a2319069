// Stand-in for the Phoenix pull-to-refresh library (com.yalantis.phoenix): pulling its one child
// down from its top past a threshold shows a spinner above it and calls the refresh listener.
package com.yalantis.phoenix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PullToRefreshView extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final int slop;
    private final int threshold;
    private final ProgressBar progress;
    private View target;
    private OnRefreshListener listener;
    private boolean refreshing, dragging;
    private float downX, downY;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (56 * getResources().getDisplayMetrics().density);
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        target = getChildAt(0);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        progress.setVisibility(refreshing ? VISIBLE : GONE);
        target.setTranslationY(refreshing ? threshold : 0);
    }

    // Follows the gesture; true once it is a downward pull that began with the child at its top.
    private boolean track(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging && !refreshing && dy > slop
                && dy > Math.abs(ev.getX() - downX) && !target.canScrollVertically(-1)) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (track(ev)) {
            float dy = Math.max(0, ev.getY() - downY);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    target.setTranslationY(dy);
                    break;
                case MotionEvent.ACTION_UP:
                    setRefreshing(dy >= threshold);
                    if (refreshing && listener != null) {
                        listener.onRefresh();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setRefreshing(false);
                    break;
            }
        }
        return true;
    }
}
