/*
 * Shows the R.array.languages string array as one-line rows, in the array's order, through the
 * stock ArrayAdapter.
 */
package sr.daiv.sls.ja.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import sr.daiv.sls.ja.R;

/**
 * The other languages of the series, in the order en, fr, de, es, it, ja, ko.
 */
public class LanguageAdapter extends ArrayAdapter<String> {
    public LanguageAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1, context.getResources().getStringArray(R.array.languages));
    }
}
