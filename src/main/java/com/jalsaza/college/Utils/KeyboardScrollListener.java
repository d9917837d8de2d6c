/*
 * Scrolls a view so that a focused child stays above the soft keyboard. On every global layout it
 * compares the window's visible frame with the root view's height, and it treats a hidden strip
 * taller than 100 pixels as the keyboard being open. While the keyboard is open it scrolls just
 * far enough to bring the focus view's bottom to the visible bottom; otherwise it scrolls back to
 * the top.
 */
package com.jalsaza.college.Utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final UiHelper host;
    final View scrollView;
    final View focusView;

    KeyboardScrollListener(UiHelper host, View scrollView, View focusView) {
        this.host = host;
        this.scrollView = scrollView;
        this.focusView = focusView;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        // 获取root在窗体的可视区域
        scrollView.getWindowVisibleDisplayFrame(rect);
        // 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
        int rootInvisibleHeight = scrollView.getRootView().getHeight() - rect.bottom;
        // 若不可视区域高度大于100，则键盘显示
        if (rootInvisibleHeight > 100) {
            // 获取focusView在窗体的坐标
            int[] location = new int[2];
            focusView.getLocationInWindow(location);
            // 计算root滚动高度，使focusView在可见区域
            int srollHeight = (location[1] + focusView.getHeight()) - rect.bottom + scrollView.getScrollY();
            // Example: the focus bottom is at 1500 in window coordinates, the visible bottom is
            // 1000 and scrollY is 200, so the view scrolls to 700. A negative result, meaning the
            // view is already visible, is clamped to 0.
            scrollView.scrollTo(0, Math.max(0, srollHeight));
        } else {
            // 键盘隐藏
            scrollView.scrollTo(0, 0);
        }
    }
}
