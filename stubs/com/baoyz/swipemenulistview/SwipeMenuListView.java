// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): a ListView whose rows
// show a strip of menu buttons on their right after a leftward swipe.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int slop;
    private SwipeMenuCreator creator;
    private OnMenuItemClickListener listener;
    private int openPos = -1;
    private int downPos;
    private float downX, downY;
    private boolean swiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    // Opens the menu of the row at this position and closes any other; -1 closes them all.
    public void smoothOpenMenu(int position) {
        openPos = position;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Row) {
                Row row = (Row) getChildAt(i);
                row.show(row.position == openPos);
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPos = -1;
        super.setAdapter(new Wrapper(adapter));
    }

    // Follows the gesture; true once it has become a horizontal swipe.
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPos = pointToPosition((int) downX, (int) downY);
                swiping = false;
                if (downPos != openPos) {
                    smoothOpenMenu(-1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                if (!swiping && dx > slop && dx > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // End the list's own press and scroll tracking of this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                break;
        }
        return swiping;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!track(ev)) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            smoothOpenMenu(ev.getX() < downX ? downPos : -1);
        }
        return true;
    }

    // Hands the app's adapter through, wrapping each row view in a Row; observers go straight to
    // the app's adapter, so its notifyDataSetChanged refreshes the list.
    private class Wrapper extends BaseAdapter {
        private final ListAdapter inner;

        Wrapper(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }

        public int getCount() {
            return inner.getCount();
        }

        public Object getItem(int position) {
            return inner.getItem(position);
        }

        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView == null ? new Row(getContext()) : (Row) convertView;
            row.bind(position, inner.getView(position, row.content, parent), inner.getItemViewType(position));
            return row;
        }
    }

    // A row: the app's row view with the menu strip over its right end, hidden until opened.
    private class Row extends FrameLayout {
        final LinearLayout strip;
        View content;
        SwipeMenu menu;
        SwipeMenuCreator madeBy;
        int position;
        int stripWidth;

        Row(Context context) {
            super(context);
            strip = new LinearLayout(context);
            strip.setVisibility(GONE);
            addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void bind(int position, View view, int type) {
            this.position = position;
            if (view != content) {
                removeView(content);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                int height = lp != null && lp.height > 0 ? lp.height : LayoutParams.WRAP_CONTENT;
                addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
                content = view;
            }
            if (menu == null || menu.getViewType() != type || madeBy != creator) {
                build(type);
            }
            show(position == openPos);
        }

        void build(int type) {
            menu = new SwipeMenu(type);
            madeBy = creator;
            if (creator != null) {
                creator.create(menu);
            }
            strip.removeAllViews();
            stripWidth = 0;
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                LinearLayout button = new LinearLayout(getContext());
                button.setOrientation(LinearLayout.VERTICAL);
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.background);
                if (item.icon != 0) {
                    ImageView icon = new ImageView(getContext());
                    icon.setImageResource(item.icon);
                    button.addView(icon);
                }
                if (item.title != null) {
                    TextView title = new TextView(getContext());
                    title.setText(item.title);
                    title.setTextSize(item.titleSize);
                    if (item.titleColor != null) {
                        title.setTextColor(item.titleColor);
                    }
                    button.addView(title);
                }
                int index = i;
                button.setOnClickListener(v -> {
                    if (listener == null || !listener.onMenuItemClick(position, menu, index)) {
                        smoothOpenMenu(-1);
                    }
                });
                strip.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
                stripWidth += item.width;
            }
        }

        void show(boolean open) {
            strip.setVisibility(open ? VISIBLE : GONE);
            content.setTranslationX(open ? -stripWidth : 0);
        }
    }
}
