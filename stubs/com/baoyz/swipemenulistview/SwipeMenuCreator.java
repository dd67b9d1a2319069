// Stand-in for the SwipeMenuListView library's SwipeMenuCreator (com.baoyz.swipemenulistview):
// fills the menu of one row view type.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
