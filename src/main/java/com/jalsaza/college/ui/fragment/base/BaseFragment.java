/*
 * Base for the app's fragments: it binds each fragment to its BaseActivity host and that host's
 * FragmentManager, takes its view from the abstract onMCreateView, routes back presses and
 * activity starts through the host, and drops any EventBus registration when the view is
 * destroyed.
 */
package com.jalsaza.college.ui.fragment.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaza.college.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment {
    public View view;
    public BaseActivity context;
    protected static final int REFRESH_CONTENT = 0x199;
    protected FragmentManager mFragmentManager;
    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails unless the host is a BaseActivity; onBackPressed and startActivity rely
        // on these fields, so they need onCreate to have run.
        context = (BaseActivity) getActivity();
        mFragmentManager=context.getSupportFragmentManager();
    }

    public void handleMessage(Message msg) {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=onMCreateView();
        return view;
    }

    public abstract View onMCreateView();


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void onBackPressed(){
        // Pops the activity's fragment back stack, not a child stack; only when nothing was popped
        // does the host handle the back press.
        if (!mFragmentManager.popBackStackImmediate()) {
            context.onBackPressed();
        }
    }

    @Override
    public void startActivity(Intent intent){
        context.startActivity(intent);
    }

    public static class MyHandler extends Handler {
        /**
         * Held weakly, so queued messages do not keep the fragment reachable; once it is
         * collected, its messages are dropped.
         */
        WeakReference<BaseFragment> reference;

        public MyHandler(BaseFragment baseFragment) {

            reference = new WeakReference<>(baseFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragment fragment = reference.get();
            if (fragment != null) {
                fragment.handleMessage(msg);
            }
        }
    }
}
