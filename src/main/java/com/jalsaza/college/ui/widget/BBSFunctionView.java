/*
 * Horizontally scrolling tab strip. setData builds one ViewBBSFunctionItem per FunctionInfoBean,
 * sized from the scroll view's width, and a click marks that tab, logs an analytics event and
 * notifies the FunctionItemClickListener. Because sizes need a measured width, setData defers
 * itself to the first global layout while the width is still zero. setTabSelected records the
 * wanted id so that the rebuild can reapply the selection.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.callback.FunctionItemClickListener;
import com.jalsaza.college.model.apimodel.FunctionInfoBean;
import com.jalsaza.college.ui.widget.base.BaseFunctionView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 主题讨论的顶部的标签栏
 */
public class BBSFunctionView extends BaseFunctionView {

    HorizontalScrollView mHorizontalScrollView;
    List<FunctionInfoBean> mFunctionList;
    private LinearLayout llChilContent;
    private FunctionItemClickListener mListener;
    /**
     * Set when a tab was chosen before the strip was laid out; the deferred setData clears it and
     * selects mPendingTabId after building the items.
     */
    private boolean mHasPendingTab;
    private String mPendingTabId;

    public BBSFunctionView(Context context) {
        this(context, null);
    }

    public BBSFunctionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BBSFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_function_bbs, this);
        initLayout();
    }

    private void initLayout() {
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
        llChilContent = (LinearLayout) findViewById(R.id.llChilContent);
    }


    public void setData(List<FunctionInfoBean> data) {
        // Empty or null data is ignored, leaving any tabs already shown in place.
        if (AppUtils.isCollectionEmpty(data)) {
            return;
        }
        mFunctionList = data;
        // A zero width means the strip is not yet laid out, and building now would give zero-sized
        // tabs, so it waits for layout and reruns with the same list.
        if (mHorizontalScrollView.getWidth() <= 0) {
            mesureViewWidth();
        } else {
            llChilContent.removeAllViews();
            // Height is always width/4.5. With more than four items each tile is also width/4.5
            // wide, so about four and a half fit and the rest scroll; for example, 900px gives
            // 200px tiles. With four or fewer items they split the width, so 3 items on 900px are
            // 300px wide and 200px tall.
            int height = (int) (mHorizontalScrollView.getWidth() / 4.5);
            int width;
            if (mFunctionList.size() > 4) {
                width = (int) (mHorizontalScrollView.getWidth() / 4.5);
            } else {
                width = mHorizontalScrollView.getWidth() / mFunctionList.size();
            }
            for (int i = 0; i < mFunctionList.size(); i++) {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
                param.gravity = Gravity.CENTER;
                addSigleView(i, param);
            }
            // This runs after the loop because setItemSelected only walks children that already
            // exist.
            if (mHasPendingTab) {
                mHasPendingTab = false;
                setItemSelected(getIndexFromList(mPendingTabId));
            }
        }
    }

    /**
     * @param id 选中的id
     */
    public void setTabSelected(String id) {
        // The selection is applied now to any existing children and, if the strip is unmeasured,
        // remembered so the deferred rebuild can reapply it to the new children.
        mHasPendingTab = mHorizontalScrollView.getWidth() <= 0;
        mPendingTabId = id;
        int index = getIndexFromList(id);
        setItemSelected(index);
    }

    /**
     * 获取id在列表中的位置。
     *
     * @param id 要选中的id
     * @return 如果找不到id，则选中第一个
     */
    private int getIndexFromList(String id) {
        // Defaults to 0, so an unknown, empty or null id, or having no list yet, selects the first
        // tab.
        int result = 0;
        if (AppUtils.isCollectionEmpty(mFunctionList) || TextUtils.isEmpty(id)) {
            return result;
        }
        for (int i = 0; i < mFunctionList.size(); i++) {
            if (id.equals(mFunctionList.get(i).id)) {
                result = i;
                break;
            }
        }
        return result;

    }

    private void addSigleView(int index, LinearLayout.LayoutParams param) {
        final FunctionInfoBean mFunctionInfon = mFunctionList.get(index);
        ViewBBSFunctionItem functionItem = new ViewBBSFunctionItem(getContext());
        functionItem.setLayoutParams(param);
        functionItem.setData(mFunctionInfon);
        functionItem.setOnClickListener(new OnFunctionClickListener(index, mFunctionInfon));
        llChilContent.addView(functionItem);
    }

    public void setItemSelected(int selectedIndex) {
        // Exactly one child is marked, or none if selectedIndex is out of range; every child must
        // be a ViewBBSFunctionItem for the cast to succeed.
        for (int i = 0; i < llChilContent.getChildCount(); i++) {
            ViewBBSFunctionItem item = (ViewBBSFunctionItem) llChilContent.getChildAt(i);
            if (i == selectedIndex) {
                item.setItemSelected(true);
            } else {
                item.setItemSelected(false);
            }
        }
    }

    private void mesureViewWidth() {
        mHorizontalScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                                                                  @SuppressWarnings("deprecation")
                                                                                  @Override
                                                                                  public void onGlobalLayout() {
                                                                                      // Removed at once so the rebuild runs on a single
                                                                                      // layout pass; setData is rerun only when a positive
                                                                                      // width was measured.
                                                                                      mHorizontalScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                                                      int height = mHorizontalScrollView.getHeight();
                                                                                      int width = mHorizontalScrollView.getWidth();
                                                                                      if (width > 0) {
                                                                                          setData(mFunctionList);
                                                                                      }

                                                                                  }
                                                                              }

        );
    }

    public void setOnFunctionItemClickListener(FunctionItemClickListener listner) {
        mListener = listner;
    }

    class OnFunctionClickListener implements View.OnClickListener {
        private int mIndex = 0;
        private FunctionInfoBean mFunctionInfon;

        public OnFunctionClickListener(int index, FunctionInfoBean mFunctionInfon) {
            mIndex = index;
            this.mFunctionInfon = mFunctionInfon;
        }

        @Override
        public void onClick(View v) {
            // Event ids are 1-based, so the first tab logs bbs1.
            MobclickAgent.onEvent(getContext(), "bbs" + (mIndex + 1));
            setItemSelected(mIndex);
            // The selection is updated even when no listener is set.
            if (mListener != null) {
                mListener.OnFunctionItemClick(mFunctionInfon);
            }
        }
    }
}
