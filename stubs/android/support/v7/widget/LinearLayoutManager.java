// Stand-in for the support library's LinearLayoutManager (android.support.v7.widget): puts a
// bound holder view for every item into the RecyclerView, top to bottom.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {

    public LinearLayoutManager(Context context) {
    }

    void layout(RecyclerView rv, RecyclerView.Adapter adapter) {
        rv.removeAllViews();
        rv.holders.clear();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The view type is always 0 here; the library asks getItemViewType and creates views
            // only for visible items.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(rv, 0);
            adapter.onBindViewHolder(holder, i);
            holder.position = i;
            rv.holders.add(holder);
            rv.addView(holder.itemView);
        }
    }
}
