// Stand-in for SwipeBackLayout's SwipeBackLayout (SwipeBackLayout is not served): a drag that
// starts at the left edge moves the screen's content with the finger; let go past a third of the
// width and the activity finishes, otherwise the content goes back.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content and closes the activity on an edge swipe.
 */
public class SwipeBackLayout extends FrameLayout {

    private static final float FINISH_FRACTION = 0.3f;
    private static final int EDGE_DP = 20;

    private final int edgeSize;
    private final int touchSlop;
    private Activity activity;
    private View content;
    private boolean enabled = true;
    private boolean edgeDown;
    private boolean dragging;
    private float downX;

    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = (int) (EDGE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Moves the window's content into this layout (giving it the theme's window background) and
     * puts this layout in its place.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.setBackgroundDrawable(null);
        View decorChild = decor.getChildAt(0);
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        this.enabled = enable;
    }

    /**
     * Moves the content out to the right and finishes the activity.
     */
    public void scrollToFinishActivity() {
        if (content != null) {
            content.setTranslationX(getWidth());
        }
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                edgeDown = ev.getX() <= edgeSize;
                dragging = false;
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (edgeDown && !dragging && ev.getX() - downX > touchSlop) {
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                edgeDown = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enabled || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing below took the touch: follow it if it began at the edge.
                edgeDown = ev.getX() <= edgeSize;
                downX = ev.getX();
                return edgeDown;
            case MotionEvent.ACTION_MOVE:
                if (edgeDown && !dragging && ev.getX() - downX > touchSlop) {
                    startDrag();
                }
                if (dragging) {
                    content.setTranslationX(Math.max(0f, ev.getX() - downX));
                }
                return edgeDown;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                edgeDown = false;
                if (wasDragging) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && content.getTranslationX() > getWidth() * FINISH_FRACTION) {
                        scrollToFinishActivity();
                    } else {
                        content.setTranslationX(0f);
                    }
                }
                return wasDragging;
        }
        return false;
    }

    private void startDrag() {
        dragging = true;
        Utils.convertActivityToTranslucent(activity);
        getParent().requestDisallowInterceptTouchEvent(true);
    }
}
