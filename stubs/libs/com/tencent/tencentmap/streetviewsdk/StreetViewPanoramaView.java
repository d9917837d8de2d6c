// Stand-in for Tencent's street view SDK view (the SDK is not served): it shows, as text, the id of
// the panorama it was given.
package com.tencent.tencentmap.streetviewsdk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The street view panel, declared in XML.
 */
public class StreetViewPanoramaView extends TextView {

    private final StreetViewPanorama panorama = new StreetViewPanorama(this);

    public StreetViewPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
    }

    public StreetViewPanorama getStreetViewPanorama() {
        return panorama;
    }
}
