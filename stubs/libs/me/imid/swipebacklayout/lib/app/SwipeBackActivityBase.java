// Stand-in for SwipeBackLayout's SwipeBackActivityBase (SwipeBackLayout is not served).
package me.imid.swipebacklayout.lib.app;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * An activity that can be closed by a swipe from the left edge.
 */
public interface SwipeBackActivityBase {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    /**
     * Slides the screen out and closes it.
     */
    void scrollToFinishActivity();
}
