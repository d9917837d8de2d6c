// Stand-in for Baidu location's BDLocation (the Baidu location SDK is not served).
package com.baidu.location;

/**
 * A position fix: latitude, longitude and the time it was taken.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final long time;

    public BDLocation(double latitude, double longitude, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getTime() {
        return time;
    }
}
