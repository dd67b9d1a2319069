// Stand-in for the SwipeMenuListView library's SwipeMenuItem (com.baoyz.swipemenulistview): one
// button of a swipe menu (background, width in px, icon, title).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    Drawable background;
    int width;
    int icon;
    String title;
    int titleSize = 14;
    Integer titleColor;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void a(Drawable background) {
        setBackground(background);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void d(int width) {
        setWidth(width);
    }

    public void setIcon(int resId) {
        icon = resId;
    }

    public void c(int resId) {
        setIcon(resId);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // Title size in sp.
    public void a(int size) {
        titleSize = size;
    }

    public void b(int color) {
        titleColor = color;
    }
}
