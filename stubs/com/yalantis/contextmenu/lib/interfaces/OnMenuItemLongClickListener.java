// Stand-in for the Yalantis context menu's long-press listener (com.yalantis.contextmenu.lib.interfaces).
package com.yalantis.contextmenu.lib.interfaces;

import android.view.View;

public interface OnMenuItemLongClickListener {
    void onMenuItemLongClick(View clickedView, int position);
}
