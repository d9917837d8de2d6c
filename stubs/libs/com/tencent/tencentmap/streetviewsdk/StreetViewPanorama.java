// Stand-in for Tencent's street view SDK panorama controller (the SDK is not served).
package com.tencent.tencentmap.streetviewsdk;

/**
 * Moves the street view to a panorama.
 */
public class StreetViewPanorama {

    private final StreetViewPanoramaView view;

    StreetViewPanorama(StreetViewPanoramaView view) {
        this.view = view;
    }

    /**
     * Shows the panorama with this id (as its id; there are no street images here).
     */
    public void setPosition(String panoId) {
        view.setText(panoId == null ? "街景: -" : "街景: " + panoId);
    }
}
