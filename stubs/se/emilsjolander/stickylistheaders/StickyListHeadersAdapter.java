// Stand-in for the StickyListHeaders library's adapter (se.emilsjolander.stickylistheaders): a
// ListAdapter that also gives each item's section header.
package se.emilsjolander.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {
    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
