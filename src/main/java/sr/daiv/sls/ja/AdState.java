/*
 * Holds process-wide static values that screens and the database opener read; onCreate fills in
 * the database folder from the app's own path.
 */
package sr.daiv.sls.ja;

import android.app.Application;

/**
 * App-wide state: the interstitial show count and where the bundled sentence database lives.
 * As the manifest's Application it sets databaseDir from its own Context before any activity
 * opens a RecordStore.
 */
public class AdState extends Application {
    public static int adShowCount = 0;
    public static final String databaseName = "sentences.db";
    public static final String foreignColumn = "ja";
    public static String databaseDir;

    @Override
    public void onCreate() {
        super.onCreate();
        // getDatabasePath builds the full path for the file name; only its parent folder is kept,
        // and the opener joins the name back on.
        databaseDir = getDatabasePath(databaseName).getParent();
    }
}
