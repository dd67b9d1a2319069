// Stand-in for the support library's RecyclerView (android.support.v7.widget): a vertical
// LinearLayout of the adapter's holder views that lets item touch listeners take over a gesture.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnItemTouchListener> listeners = new ArrayList<>();
    private OnItemTouchListener active;
    private Adapter adapter;
    private LinearLayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        populate();
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        populate();
    }

    private void populate() {
        if (adapter != null && layoutManager != null) {
            layoutManager.layout(this, adapter);
        }
    }

    // Only a hint for the real list's relayouts; nothing to do here.
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        listeners.add(listener);
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View c = getChildAt(i);
            float tx = c.getTranslationX(), ty = c.getTranslationY();
            if (x >= c.getLeft() + tx && x <= c.getRight() + tx && y >= c.getTop() + ty && y <= c.getBottom() + ty) {
                return c;
            }
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        for (ViewHolder h : holders) {
            if (h.itemView == child) {
                return h.position;
            }
        }
        return -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            active = null;
        }
        return askListeners(e);
    }

    // Taking every gesture keeps the rest of it coming here when no child took the down.
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (active != null) {
            active.onTouchEvent(this, e);
        } else if (e.getActionMasked() != MotionEvent.ACTION_DOWN) {
            askListeners(e);
        }
        return true;
    }

    private boolean askListeners(MotionEvent e) {
        for (OnItemTouchListener l : listeners) {
            if (l.onInterceptTouchEvent(this, e)) {
                active = l;
                return true;
            }
        }
        return false;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        for (OnItemTouchListener l : listeners) {
            l.onRequestDisallowInterceptTouchEvent(disallowIntercept);
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public abstract static class Adapter {
        public abstract int getItemCount();

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
