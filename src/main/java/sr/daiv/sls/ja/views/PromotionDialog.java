/*
 * Builds and shows a fresh alert each time show is called; nothing is kept between calls.
 */
package sr.daiv.sls.ja.views;

import android.app.AlertDialog;
import android.content.Context;

import sr.daiv.sls.ja.R;

/**
 * The promotion shown in place of ads: a plain dialog with the promotion text and a close button.
 */
public class PromotionDialog {
    public interface PromotionListener {
    }

    private final Context context;
    private PromotionListener listener;

    public PromotionDialog(Context context) {
        this.context = context;
    }

    public void setListener(PromotionListener listener) {
        this.listener = listener;
    }

    /**
     * The close button has no handler, so tapping it only dismisses the dialog.
     */
    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.promotion_message)
                .setNegativeButton(R.string.close, null)
                .show();
    }
}
