// Stand-in for Baidu location's BDLocation (the Baidu location SDK is not served).
package com.baidu.location;

/**
 * A position fix. The app reads none of its values.
 */
public class BDLocation {
}
