package com.jalsaza.college.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * A page of a ViewPager that is not a fragment: it builds its view on first use.
 */
public abstract class BasePager {
    protected Activity context;
    protected View view;

    public BasePager(Activity context) {
        this.context = context;
    }

    public abstract void initView();

    /**
     * Not called by this class; the owner calls it once the view is in place.
     */
    public abstract void initData();

    /**
     * Built on first call. initView must assign view; if it leaves it null, every call runs
     * initView again.
     */
    public View getView() {
        if (view == null) {
            initView();
        }
        return view;
    }

    public Context getContext() {
        return context;
    }

    public void handleMessage(Message msg) {
    }

    /**
     * Hook for the owner to call when the page is dropped; does nothing by default.
     */
    public void onDestory() {
    }

    /**
     * Holds the pager weakly; messages arriving after it is gone are dropped.
     */
    public static class MyHandler extends Handler {
        private final WeakReference<BasePager> reference;

        public MyHandler(BasePager pager) {
            reference = new WeakReference<>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            BasePager pager = reference.get();
            if (pager != null) {
                pager.handleMessage(msg);
            }
        }
    }
}
