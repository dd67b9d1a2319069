// Stand-in for the tip overlay library's view target (com.a.a.a.a.b): the centre of a view on screen.
package com.a.a.a.a;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

public class b {
    private final View view;

    public b(View view) {
        this.view = view;
    }

    public b(int viewId, Activity activity) {
        this(activity.findViewById(viewId));
    }

    public Point getPoint() {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return new Point(loc[0] + view.getWidth() / 2, loc[1] + view.getHeight() / 2);
    }
}
