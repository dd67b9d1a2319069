// Stand-in for the Yalantis context menu's click listener (com.yalantis.contextmenu.lib.interfaces).
package com.yalantis.contextmenu.lib.interfaces;

import android.view.View;

public interface OnMenuItemClickListener {
    void onMenuItemClick(View clickedView, int position);

    // position: the item tapped, or -1 when the menu closed without a tap
    void onMenuClosed(int position);
}
