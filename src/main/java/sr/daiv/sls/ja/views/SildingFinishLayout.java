/*
 * Splits a drag between two touch paths. Interception decides whether the drag belongs to the
 * layout, and onTouchEvent then scrolls the whole content and, on release, animates it out or
 * back. setTouchView must be called before any drag can be taken, and the listener is called only
 * after the slide-out animation ends.
 */
package sr.daiv.sls.ja.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A layout whose content follows a rightward drag that starts on the touch view. Released past a
 * third of the width it slides out and tells its listener; a shorter drag springs back. Taps and
 * vertical scrolling still reach the touch view.
 */
public class SildingFinishLayout extends LinearLayout {
    public interface OnSildingFinishListener {
        void onSildingFinish();
    }

    /**
     * Distance in pixels a finger must move before the move counts as a drag rather than a tap.
     */
    private final int touchSlop;
    private OnSildingFinishListener listener;
    private View touchView;
    /**
     * Set on each down; true only when the gesture began inside the touch view.
     */
    private boolean tracking;
    private float downX;
    private float downY;

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        this.listener = listener;
    }

    public void setTouchView(View touchView) {
        this.touchView = touchView;
    }

    private boolean isOnTouchView(float rawX, float rawY) {
        int[] location = new int[2];
        touchView.getLocationOnScreen(location);
        return rawX >= location[0] && rawX < location[0] + touchView.getWidth()
                && rawY >= location[1] && rawY < location[1] + touchView.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because scrolling this layout shifts its own
                // local coordinates during the drag.
                downX = ev.getRawX();
                downY = ev.getRawY();
                tracking = touchView != null && isOnTouchView(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Taken only for a mostly horizontal move to the right, with more than the slop in
                // x and less than the slop in y; a left drag or a vertical scroll stays with the
                // child.
                return tracking && ev.getRawX() - downX > touchSlop
                        && Math.abs(ev.getRawY() - downY) < touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A negative scroll moves the content right by the finger's distance; a move to
                // the left of the start is clamped to 0.
                scrollTo(-(int) Math.max(0, ev.getRawX() - downX), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a width of 480, the content must be more than 160 pixels out to finish;
                // getWidth() / 3 is integer division.
                final boolean finish = -getScrollX() > getWidth() / 3;
                // Animates the scrollX property either fully off-screen or back to rest.
                ObjectAnimator slide = ObjectAnimator.ofInt(this, "scrollX", finish ? -getWidth() : 0);
                slide.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (finish && listener != null) {
                            listener.onSildingFinish();
                        }
                    }
                });
                slide.start();
                break;
        }
        // Keeps receiving the gesture only when it began on the touch view.
        return tracking;
    }
}
