package RalvaRix.upgqzqu102upgqzqu1024u102.upgqzqu102upgqzqu1024u102.eOSjPiu105eOSjPiu471u105.ranodu14eranodue1bu14e;

import android.util.Log;

/**
 * Where JsonHelper reports what it could not do: an event name and the error go to the log.
 */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void report(Throwable e) {
        Log.e(TAG, "error", e);
    }

    public static void logEvent(String category, String event) {
        Log.w(TAG, category + ": " + event);
    }
}
