/*
 * Provides a full-screen overlay for an activity whose content is empty or failed to load. The
 * constructor inflates the overlay hidden and, by default, adds it over the activity's content.
 * showEmptyView and hideEmptyView toggle its visibility. A tap on its reload text is forwarded to
 * the registered listener with code 0.
 */
package com.jalsaza.college.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.ui.base.BaseActivity;

/**
 * 内容为空，加载失败
 */
public class ViewEmpty implements View.OnClickListener {
    private BaseActivity mActivity;
    private View mLadingFailreContent;
    private TextView tvResetData;

    public ViewEmpty(Context context) {
        this(context, true);
    }

    /**
     * Only an Activity context builds the overlay. Any other context leaves all fields null, so
     * show and hide do nothing. An Activity that is not a BaseActivity makes the cast throw
     * ClassCastException.
     */
    public ViewEmpty(Context activity, boolean addToContent) {
        if (activity instanceof Activity) {
            mActivity = (BaseActivity) activity;
            mLadingFailreContent = LayoutInflater.from(activity).inflate(R.layout.view_empty, null);
            tvResetData = (TextView) mLadingFailreContent.findViewById(R.id.tvResetData);
            tvResetData.setOnClickListener(this);
            // The overlay starts hidden so that adding it does not cover the screen until
            // showEmptyView is called.
            mLadingFailreContent.setVisibility(View.GONE);
            if(addToContent) {
                // MATCH_PARENT in both directions makes addContentView stretch the overlay across
                // the whole content area, on top of the existing views.
                ViewGroup.LayoutParams pl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (mLadingFailreContent.getParent() != null) {
                    ((ViewGroup) mLadingFailreContent.getParent()).removeView(mLadingFailreContent);
                }
                mActivity.addContentView(mLadingFailreContent, pl);
            }
        }
    }

    public void hideEmptyView(){
        if (mLadingFailreContent != null) {
            mLadingFailreContent.setVisibility(View.GONE);
        }
    }

    public void showEmptyView(){
        if(mLadingFailreContent != null){
            mLadingFailreContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvResetData:
                // With no listener registered, the tap is ignored.
                if(listener != null){
                    listener.onViewEmptyClick(0);
                }
                break;
        }
    }

    private OnViewEmptyClickListener listener;
    public void setOnViewEmptyClickListener(OnViewEmptyClickListener listener){
        this.listener = listener;
    }

    public interface OnViewEmptyClickListener{
        void onViewEmptyClick(int code);
    }

}
