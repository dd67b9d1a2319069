// Stand-in for a bottom-sheet style list dialog (com.c.a.a): a platform Dialog whose content is a
// ListView (id android.R.id.list) of the adapter's rows, at the builder's gravity and height.
package com.c.a;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;

public class a extends Dialog {

    private a(Builder b) {
        super(b.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView list = new ListView(b.context);
        list.setId(android.R.id.list);
        list.setAdapter(b.adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                b.listener.a(this, parent.getItemAtPosition(position), view, position));
        setContentView(list);
        getWindow().setGravity(b.gravity);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                b.expanded ? ViewGroup.LayoutParams.MATCH_PARENT : b.height);
    }

    public static Builder a(Context context) {
        return new Builder(context);
    }

    public void a() {
        show();
    }

    public static class Builder {
        private final Context context;
        private ListAdapter adapter;
        private m listener;
        private int gravity = Gravity.BOTTOM;
        private boolean expanded;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder a(ListAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder a(m listener) {
            this.listener = listener;
            return this;
        }

        public Builder a(int gravity) {
            this.gravity = gravity;
            return this;
        }

        // height in px; an expanded dialog fills the window's height instead.
        public Builder a(boolean expanded, int height) {
            this.expanded = expanded;
            this.height = height;
            return this;
        }

        public a a() {
            return new a(this);
        }
    }
}
