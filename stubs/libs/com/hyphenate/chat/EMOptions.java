// Stand-in for the Hyphenate chat SDK's EMOptions (the SDK is not served).
package com.hyphenate.chat;

/**
 * Client options; the app uses the defaults and the stand-in has none to set.
 */
public class EMOptions {
}
