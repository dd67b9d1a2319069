// Stand-in for the ShowcaseView library's view target (com.github.amlcurran.showcaseview.targets):
// the centre of a view on screen.
package com.github.amlcurran.showcaseview.targets;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

public class ViewTarget {
    private final View view;

    public ViewTarget(View view) {
        this.view = view;
    }

    public ViewTarget(int viewId, Activity activity) {
        this(activity.findViewById(viewId));
    }

    public Point getPoint() {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return new Point(loc[0] + view.getWidth() / 2, loc[1] + view.getHeight() / 2);
    }
}
