// Stand-in for SwipeBackLayout's Utils (SwipeBackLayout is not served).
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.os.Build;

/**
 * Window helpers for the swipe.
 */
public class Utils {

    /**
     * Lets the screen below show through while this one slides out. Android offers this as
     * Activity.setTranslucent from API 30; before that the window stays opaque.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30) {
            activity.setTranslucent(true);
        }
    }
}
