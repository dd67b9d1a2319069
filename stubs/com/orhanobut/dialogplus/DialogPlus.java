// Stand-in for the DialogPlus library (com.orhanobut.dialogplus): a platform Dialog whose content is
// a ListView (id android.R.id.list) of the adapter's rows, at the builder's gravity and height.
package com.orhanobut.dialogplus;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DialogPlus extends Dialog {

    private DialogPlus(Builder b) {
        super(b.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView list = new ListView(b.context);
        list.setId(android.R.id.list);
        list.setAdapter(b.adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                b.listener.onItemClick(this, parent.getItemAtPosition(position), view, position));
        setContentView(list);
        getWindow().setGravity(b.gravity);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                b.expanded ? ViewGroup.LayoutParams.MATCH_PARENT : b.height);
    }

    public static Builder newDialog(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private ListAdapter adapter;
        private OnItemClickListener listener;
        private int gravity = Gravity.BOTTOM;
        private boolean expanded;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        // height in px; an expanded dialog fills the window's height instead.
        public Builder setExpanded(boolean expanded, int height) {
            this.expanded = expanded;
            this.height = height;
            return this;
        }

        public DialogPlus create() {
            return new DialogPlus(this);
        }
    }
}
