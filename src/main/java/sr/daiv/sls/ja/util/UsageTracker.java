/*
 * A single shared tracker writes study progress straight to the database and notifies one listener
 * per change.
 */
package sr.daiv.sls.ja.util;

import android.content.Context;

import sr.daiv.sls.ja.adapter.RefreshListener;
import sr.daiv.sls.ja.db.RecordStore;

/**
 * Marks sentences as studied in studyrecords, on the database that RecordStore opened, and tells
 * its listener when that is done.
 */
public class UsageTracker {
    /**
     * Lives until release clears it; the next getInstance then builds a new tracker and store.
     */
    private static UsageTracker instance;
    private final RecordStore store;
    private final Context context;
    private RefreshListener listener;

    private UsageTracker(Context context) {
        this.context = context;
        store = new RecordStore(context);
    }

    public static UsageTracker getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the tracker never holds on to an activity.
            instance = new UsageTracker(context.getApplicationContext());
        }
        return instance;
    }

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void track(int sid) {
        // Sets hasornot to '1' on rows whose cid equals the argument; the callback runs only after
        // the write.
        store.getDatabase(context).execSQL("update studyrecords set hasornot = '1' where cid = ?",
                new Object[]{sid});
        if (listener != null) {
            listener.onRefreshComplete(0);
        }
    }

    public void release() {
        // Dropping the listener stops callbacks into a screen that is going away.
        listener = null;
        instance = null;
    }
}
