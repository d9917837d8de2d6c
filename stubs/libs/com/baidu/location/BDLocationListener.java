// Stand-in for Baidu location's BDLocationListener (the Baidu location SDK is not served).
package com.baidu.location;

/**
 * Receives position fixes from a LocationClient.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
