// Stand-in for the Hyphenate chat SDK's HyphenateException (the SDK is not served).
package com.hyphenate.exceptions;

/**
 * Thrown by the blocking chat calls; carries an EMError code.
 */
public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
