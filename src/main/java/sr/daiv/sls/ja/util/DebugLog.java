/*
 * Sends debug messages to the Android log under the tag sls.
 */
package sr.daiv.sls.ja.util;

import android.util.Log;

public class DebugLog {
    public static void log(String message) {
        Log.d("sls", message);
    }
}
