/*
 * Binds a list of SentenceRecord objects to two-line rows and can colour the first match of a
 * search query. Rows are recycled per view type, and setItems swaps in a new list and redraws.
 */
package sr.daiv.sls.ja.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sr.daiv.sls.ja.R;
import sr.daiv.sls.ja.model.SentenceRecord;

/**
 * Rows of sentences, Chinese over Japanese. The view type tells the swipe menu whether the row is
 * a favorite (1) or not (0). The search form highlights the query in the Chinese text.
 */
public class ItemAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<SentenceRecord> items;
    private final boolean highlight;
    /**
     * Read only when highlight is true; the two-argument constructor leaves it null.
     */
    private final String query;

    public ItemAdapter(Context context, ArrayList<SentenceRecord> items) {
        this(context, items, false, null);
    }

    public ItemAdapter(Context context, ArrayList<SentenceRecord> items, boolean highlight, String query) {
        this.context = context;
        this.items = items;
        this.highlight = highlight;
        this.query = query;
    }

    public void setItems(ArrayList<SentenceRecord> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The sentence id doubles as the row id.
        return items.get(position).getSid();
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep favorite and plain rows in separate recycle pools, so a recycled row is
        // only reused for a row of the same kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isFavorite() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        SentenceRecord record = items.get(position);
        SpannableString chinese = new SpannableString(record.getChinese());
        // indexOf finds only the first occurrence: for the text 你好吗 and the query 好, start is 1
        // and the span covers index 1 up to 2. No match, or no highlight, gives -1 and plain text.
        int start = highlight ? record.getChinese().indexOf(query) : -1;
        if (start >= 0) {
            chinese.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)),
                    start, start + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(chinese);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(record.getForeign());
        return convertView;
    }
}
