// Stand-in for the Shimmer library's ShimmerTextView (com.romainpiel.shimmer): a platform
// TextView that Shimmer sweeps a light across.
package com.romainpiel.shimmer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShimmerTextView extends TextView {
    ValueAnimator sweep; // the running Shimmer, if any

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
