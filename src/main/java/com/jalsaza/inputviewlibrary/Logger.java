package com.jalsaza.inputviewlibrary;

import android.util.Log;

/**
 * Debug log of the input views.
 */
class Logger {
    static void log(String message) {
        // Every message is written at debug level under the tag "InputView"; filter the log by
        // that tag.
        Log.d("InputView", message);
    }
}
