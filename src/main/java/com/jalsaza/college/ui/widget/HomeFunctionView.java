/*
 * Shows home-page function icons as a horizontally scrolling row whose item sizes depend on the
 * scroll view's width. setData stores the icons and the unread info. If the scroll view has not
 * been laid out yet, it waits for the next global layout and calls itself again. Each item is a
 * ViewHomeFunctionItem given its icon and the unread list, and a tap logs an analytics event and
 * hands the icon to the registered HomeFunctionClickListener.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.callback.HomeFunctionClickListener;
import com.jalsaza.college.model.apimodel.HomePageResponseModel;
import com.jalsaza.college.ui.widget.base.BaseFunctionView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 描述：首页功能
 */

public class HomeFunctionView extends BaseFunctionView {
    HorizontalScrollView mHorizontalScrollView;
    private LinearLayout llChilContent;
    private HomeFunctionClickListener mListener;
    List<HomePageResponseModel.ResBean.FunctionIconBean> mFunctionList;
    List<HomePageResponseModel.ResBean.UnreadInfoBean> mUnread_info;
    public HomeFunctionView(Context context) {
        this(context, null);
    }

    public HomeFunctionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_function_home, this);
        initLayout();
    }

    private void initLayout() {
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
        llChilContent = (LinearLayout) findViewById(R.id.llChilContent);
    }

    public void setData(List<HomePageResponseModel.ResBean.FunctionIconBean> datas, List<HomePageResponseModel.ResBean.UnreadInfoBean> unread_info) {
        // Unread info is stored even when the icon list is empty; in that case the existing items
        // are left as they are.
        mUnread_info = unread_info;
        if (AppUtils.isCollectionEmpty(datas)) {
            return;
        }
        mFunctionList = datas;
        // Width is still 0 before the first layout, so sizing is deferred to the global-layout
        // listener.
        if (mHorizontalScrollView.getWidth() <= 0) {
            mesureViewWidth();
            return;
        }
            // Items are rebuilt from scratch on each call.
            llChilContent.removeAllViews();
        // Items are one 4.5th of the width tall. With more than four icons each is also that wide,
        // so four and a half show and the rest scroll; with four or fewer the width is split
        // evenly. On a 1080 px wide view, six icons are 240 by 240 and three are 360 by 240.
        int height = (int) (mHorizontalScrollView.getWidth()/4.5);
        int width;
        if (mFunctionList.size()>4){
            width = (int) (mHorizontalScrollView.getWidth()/4.5);
        }else{
            width = mHorizontalScrollView.getWidth() / mFunctionList.size();
        }

        for (int i = 0; i < mFunctionList.size(); i++) {
            //设置哥们的边距
            LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(width, height);
            ps.gravity= Gravity.CENTER;
            addSigleView(i, ps);
        }
    }

    private void addSigleView(int index, LinearLayout.LayoutParams ps) {
        HomePageResponseModel.ResBean.FunctionIconBean functionInfo = mFunctionList.get(index);
        ViewHomeFunctionItem item = new ViewHomeFunctionItem(getContext());
        item.setLayoutParams(ps);


        item.setData(functionInfo, mUnread_info);
        item.setOnClickListener(new OnFunctionClickListener(index, functionInfo));
        llChilContent.addView(item);
    }

    /**
     * 首先要等待view的大小测量完成才能去赋值，才能去敲定自己每个item的宽高就可以
     */

    private void mesureViewWidth() {
        //获取layout的高度
        mHorizontalScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first so it runs once per deferral, then retries setData only if
                // a width is now known.
                mHorizontalScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                //获取到了高度
                int height = mHorizontalScrollView.getHeight();
                if (mHorizontalScrollView.getWidth() > 0) {
                    setData(mFunctionList, mUnread_info);
                }

            }
        });
    }

    public void setOnHomeFunctionItemClickListener(HomeFunctionClickListener listener) {
        mListener = listener;
    }

    class OnFunctionClickListener implements OnClickListener {
        private int mIndex;
        private HomePageResponseModel.ResBean.FunctionIconBean mFunctionInfon;

        public OnFunctionClickListener(int index, HomePageResponseModel.ResBean.FunctionIconBean functionIconBean) {
            mIndex = index;
            mFunctionInfon = functionIconBean;
        }

        @Override
        public void onClick(View v) {
            // Event ids are 1-based, so the first icon logs "f1".
            int index = mIndex+1;
            MobclickAgent.onEvent(getContext(),"f"+index);
            if (mListener != null) {
                mListener.onHomeFunctionItemClick(mFunctionInfon);
            }
        }
    }
}
