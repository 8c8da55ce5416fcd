/*
 * Writes debug and error lines to the Android log, all under one tag, which tests read back.
 */
package games.my.mrgs;

import android.util.Log;

public final class MRGSLog {
    private static final String TAG = "MRGService";

    private MRGSLog() {}

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
