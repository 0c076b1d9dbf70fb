package b.b.i.a;

import android.util.Log;

/**
 * Stand-in for an ads-internal helper that AppUtils reaches under this short name (not served):
 * b logs an error with its cause, c logs a message when its condition holds.
 */
public class y {
    public static void b(String message, Throwable cause) {
        Log.e("Ads", message, cause);
    }

    public static void c(boolean condition, String message) {
        if (condition) {
            Log.d("Ads", message);
        }
    }
}
