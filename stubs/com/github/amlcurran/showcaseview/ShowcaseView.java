// Stand-in for the ShowcaseView library (com.github.amlcurran.showcaseview): a layout laid over
// the activity's content with a title, a text and a button placed next to a target view.
package com.github.amlcurran.showcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.targets.ViewTarget;

public class ShowcaseView extends RelativeLayout {
    private final LinearLayout content;
    private final Builder builder;
    private boolean downOutside;

    private ShowcaseView(Context context, Builder builder) {
        super(context);
        this.builder = builder;
        if (builder.dim) {
            setBackgroundColor(0xB3000000);
        }
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(48, 24, 48, 24);
        content.addView(text(context, builder.title, 22));
        content.addView(text(context, builder.text, 16));
        View button = LayoutInflater.from(context).inflate(builder.buttonLayout, content, false);
        if (button instanceof TextView && ((TextView) button).getText().length() == 0) {
            ((TextView) button).setText("知道了");
        }
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        content.addView(button);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView text(Context context, int res, float size) {
        TextView view = new TextView(context);
        view.setText(res);
        view.setTextSize(size);
        view.setTextColor(Color.WHITE);
        return view;
    }

    private void hide() {
        OnShowcaseEventListener listener = builder.listener;
        if (listener != null) {
            listener.onShowcaseViewHide(this);
        }
        ((ViewGroup) getParent()).removeView(this);
        if (listener != null) {
            listener.onShowcaseViewDidHide(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Put the texts just below the target, or just above it when it is in the lower half.
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        Point p = builder.target.getPoint();
        int y = p.y - loc[1];
        content.setTranslationY(y < getHeight() / 2 ? y + 48 : y - 48 - content.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Blocks touches to the views below; with hideOnTouchOutside() a tap outside the texts
        // hides it.
        Rect r = new Rect();
        content.getHitRect(r);
        boolean outside = !r.contains((int) event.getX(), (int) event.getY());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downOutside = outside;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && builder.hideOutside && downOutside && outside) {
            hide();
        }
        return true;
    }

    public static class Builder {
        private final Activity activity;
        private boolean dim, hideOutside;
        private ViewTarget target;
        private int title, text, style, buttonLayout;
        private OnShowcaseEventListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder withMaterialShowcase() {
            dim = true;
            return this;
        }

        public Builder hideOnTouchOutside() {
            hideOutside = true;
            return this;
        }

        public Builder setTarget(ViewTarget target) {
            this.target = target;
            return this;
        }

        public Builder setContentTitle(int titleRes) {
            title = titleRes;
            return this;
        }

        public Builder setContentText(int textRes) {
            text = textRes;
            return this;
        }

        public Builder setStyle(int styleRes) {
            style = styleRes;
            return this;
        }

        public Builder setShowcaseEventListener(OnShowcaseEventListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder replaceEndButton(int buttonLayoutRes) {
            buttonLayout = buttonLayoutRes;
            return this;
        }

        public ShowcaseView build() {
            ShowcaseView view = new ShowcaseView(new ContextThemeWrapper(activity, style), this);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (listener != null) {
                listener.onShowcaseViewShow(view);
            }
            return view;
        }
    }
}
