// Stand-in for the Shimmer library's Shimmer (com.romainpiel.shimmer): a ValueAnimator that moves
// a light band (a LinearGradient on the text paint) across the text, over and over.
package com.romainpiel.shimmer;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;

public class Shimmer {

    public void start(ShimmerTextView view) {
        if (view.sweep != null) {
            view.sweep.cancel();
        }
        int base = view.getCurrentTextColor();
        Matrix matrix = new Matrix();
        ValueAnimator sweep = ValueAnimator.ofFloat(0f, 1f);
        sweep.setDuration(1500);
        sweep.setRepeatCount(ValueAnimator.INFINITE);
        sweep.addUpdateListener(a -> {
            float w = view.getWidth();
            if (w == 0) {
                return;
            }
            // The band spans [-w, 0] and is moved from there to [w, 2w].
            Shader band = new LinearGradient(-w, 0, 0, 0, new int[] {base, Color.WHITE, base}, null,
                    Shader.TileMode.CLAMP);
            matrix.setTranslate(2 * w * a.getAnimatedFraction(), 0);
            band.setLocalMatrix(matrix);
            view.getPaint().setShader(band);
            view.invalidate();
        });
        view.sweep = sweep;
        sweep.start();
    }
}
