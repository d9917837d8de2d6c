// Stand-in for Umeng feedback's util.Log (Umeng feedback is not served).
package com.umeng.fb.util;

/**
 * Logs through android.util.Log.
 */
public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
