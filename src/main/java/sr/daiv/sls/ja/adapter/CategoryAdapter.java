/*
 * Feeds a sticky-header list in which each of the twelve category rows shows its label and count.
 * Rows are grouped by mapping each position to a group index once, in the constructor. The same
 * two-line layout serves both rows and headers through bind. Counts arrive as arrays from the
 * caller, and updateCounts swaps them in whole and redraws the list.
 */
package sr.daiv.sls.ja.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import sr.daiv.sls.ja.CategoryIds;
import sr.daiv.sls.ja.R;

/**
 * The categories of CategoryIds.ITEMS with their favorites counts, under one header for each group
 * of GROUP_JSON with the group's name and total.
 */
public class CategoryAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final Context context;
    private final String[] groupNames;
    /**
     * Group index for each item position, filled once from GROUP_JSON; headers and header ids both
     * read it.
     */
    private final int[] groupOfItem = new int[CategoryIds.ITEMS.length];
    /**
     * Indexed by group index, not by group id; itemCounts is indexed by list position.
     */
    private int[] classifyCounts;
    private int[] itemCounts;

    public CategoryAdapter(Context context, int[] classifyCounts, int[] itemCounts) {
        this.context = context;
        this.classifyCounts = classifyCounts;
        this.itemCounts = itemCounts;
        // Read by group index, so the resource array needs one name for each entry of GROUPS, in
        // the same order.
        groupNames = context.getResources().getStringArray(R.array.group_names);
        try {
            JSONObject groups = new JSONObject(CategoryIds.GROUP_JSON);
            int i = 0;
            for (int g = 0; g < CategoryIds.GROUPS.length; g++) {
                // Only the array lengths matter: with sizes 3, 3, 3, 3, positions 0 to 2 get group
                // 0, positions 3 to 5 get group 1, and so on. The sizes must add up to
                // ITEMS.length, since i indexes groupOfItem.
                int size = groups.getJSONArray("" + CategoryIds.GROUPS[g]).length();
                for (int k = 0; k < size; k++) {
                    groupOfItem[i++] = g;
                }
            }
        } catch (JSONException e) {
            // The JSON is a constant, so a parse failure becomes an unchecked error instead of a
            // checked one for the caller.
            throw new IllegalStateException(e);
        }
    }

    public void updateCounts(int[] classifyCounts, int[] itemCounts) {
        this.classifyCounts = classifyCounts;
        this.itemCounts = itemCounts;
        notifyDataSetChanged();
    }

    /**
     * Reuses a recycled view when one is given; text1 carries the title and text2 the count, for
     * both rows and headers.
     */
    private View bind(View convertView, ViewGroup parent, String title, int count) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(title);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(String.valueOf(count));
        return convertView;
    }

    @Override
    public int getCount() {
        return CategoryIds.ITEMS.length;
    }

    @Override
    public Object getItem(int position) {
        return CategoryIds.ITEMS[position];
    }

    @Override
    public long getItemId(int position) {
        return CategoryIds.ids[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(convertView, parent, CategoryIds.ITEMS[position], itemCounts[position]);
    }

    @Override
    public long getHeaderId(int position) {
        // Equal ids on neighbouring rows make them share one sticky header, so the group index
        // serves as the id.
        return groupOfItem[position];
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        int group = groupOfItem[position];
        View header = bind(convertView, parent, groupNames[group], classifyCounts[group]);
        // A fixed background colour tells header rows apart from item rows, which use the same
        // layout.
        header.setBackgroundColor(0xFFB2DFDB);
        return header;
    }
}
