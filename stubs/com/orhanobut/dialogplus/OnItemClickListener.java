// Stand-in for the DialogPlus library's item listener (com.orhanobut.dialogplus): told of a row tap
// in a DialogPlus.
package com.orhanobut.dialogplus;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(DialogPlus dialog, Object item, View view, int position);
}
