// Stand-in for the StickyListHeaders library (se.emilsjolander.stickylistheaders): a ListView with
// a header row before each section and the current section's header pinned over its top.
package se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.Arrays;

public class StickyListHeadersListView extends FrameLayout {

    public interface OnHeaderClickListener {
        void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
                boolean currentlySticky);
    }

    public interface OnStickyHeaderChangedListener {
        void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
    }

    public interface OnStickyHeaderOffsetChangedListener {
        void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
    }

    private final ListView list;
    private final FrameLayout pin;
    private final Sections sections = new Sections();
    private StickyListHeadersAdapter adapter;
    // List row -> item position, or -(first item + 1) for the header row of that item's section.
    private int[] rows = new int[0];
    private View pinned;
    private int pinnedItem = -1;
    private int offset;
    private AdapterView.OnItemClickListener itemListener;
    private OnHeaderClickListener headerListener;
    private OnStickyHeaderChangedListener changedListener;
    private OnStickyHeaderOffsetChangedListener offsetListener;

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ListView(context);
        pin = new FrameLayout(context);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(pin, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        pin.setOnClickListener(v -> {
            if (headerListener != null) {
                headerListener.onHeaderClick(this, pinned, pinnedItem, adapter.getHeaderId(pinnedItem), true);
            }
        });
        list.setOnItemClickListener((parent, view, row, id) -> {
            if (row < rows.length && rows[row] < 0) {
                int item = -rows[row] - 1;
                if (headerListener != null) {
                    headerListener.onHeaderClick(this, view, item, adapter.getHeaderId(item), false);
                }
            } else if (itemListener != null) {
                // Footers follow the last item.
                int position = row < rows.length ? rows[row] : adapter.getCount() + row - rows.length;
                itemListener.onItemClick(parent, view, position, id);
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int first, int visible, int total) {
                updatePinned();
            }
        });
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild();
                sections.notifyDataSetChanged();
            }
        });
        rebuild();
        list.setAdapter(sections);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemListener = listener;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        headerListener = listener;
    }

    public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
        changedListener = listener;
    }

    public void setOnStickyHeaderOffsetChangedListener(OnStickyHeaderOffsetChangedListener listener) {
        offsetListener = listener;
    }

    // Adds a footer view below the last item.
    public void addFooterView(View footer) {
        list.addFooterView(footer);
    }

    // Scrolls so that the item at this adapter position shows below the pinned header.
    public void setSelection(int position) {
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] == position) {
                if (rows[i - 1] == -position - 1) {
                    list.setSelection(i - 1);
                } else {
                    list.setSelectionFromTop(i, pin.getHeight());
                }
                return;
            }
        }
        list.setSelection(rows.length + position - adapter.getCount());
    }

    // Lets a parent such as a pull-to-refresh layout ask whether the inner list is at its top.
    @Override
    public boolean canScrollVertically(int direction) {
        return list.canScrollList(direction);
    }

    private void rebuild() {
        int n = adapter.getCount();
        int[] r = new int[2 * n];
        int k = 0;
        for (int i = 0; i < n; i++) {
            if (i == 0 || adapter.getHeaderId(i) != adapter.getHeaderId(i - 1)) {
                r[k++] = -i - 1;
            }
            r[k++] = i;
        }
        rows = Arrays.copyOf(r, k);
        pinnedItem = -1;
    }

    // Pins the header of the section at the top and pushes it up as the next header reaches it.
    private void updatePinned() {
        int first = list.getFirstVisiblePosition();
        if (list.getChildCount() == 0 || first >= rows.length) {
            pin.setVisibility(GONE);
            return;
        }
        pin.setVisibility(VISIBLE);
        int h = first;
        while (rows[h] >= 0) {
            h--;
        }
        int item = -rows[h] - 1;
        if (item != pinnedItem) {
            pinnedItem = item;
            View view = adapter.getHeaderView(item, pinned, pin);
            if (view != pinned) {
                pin.removeAllViews();
                pin.addView(view);
                pinned = view;
            }
            // Sized at once: this runs inside the list's layout pass.
            pin.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
            pin.layout(0, 0, pin.getMeasuredWidth(), pin.getMeasuredHeight());
            if (changedListener != null) {
                changedListener.onStickyHeaderChanged(this, pinned, item, adapter.getHeaderId(item));
            }
        }
        int push = 0;
        for (int i = first + 1; i < first + list.getChildCount() && i < rows.length; i++) {
            if (rows[i] < 0) {
                push = Math.max(0, pin.getHeight() - list.getChildAt(i - first).getTop());
                break;
            }
        }
        if (push != offset) {
            offset = push;
            pin.setTranslationY(-push);
            if (offsetListener != null) {
                offsetListener.onStickyHeaderOffsetChanged(this, pinned, push);
            }
        }
    }

    // The list's own adapter: the app's items with a header row before each section.
    private class Sections extends BaseAdapter {
        public int getCount() {
            return rows.length;
        }

        public Object getItem(int row) {
            return rows[row] < 0 ? null : adapter.getItem(rows[row]);
        }

        public long getItemId(int row) {
            return rows[row] < 0 ? adapter.getHeaderId(-rows[row] - 1) : adapter.getItemId(rows[row]);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int row) {
            return rows[row] < 0 ? adapter.getViewTypeCount() : adapter.getItemViewType(rows[row]);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int row) {
            return rows[row] < 0 || adapter.isEnabled(rows[row]);
        }

        public View getView(int row, View convertView, ViewGroup parent) {
            return rows[row] < 0 ? adapter.getHeaderView(-rows[row] - 1, convertView, parent)
                    : adapter.getView(rows[row], convertView, parent);
        }
    }
}
