/*
 * Pages a fixed list of BasePager objects, one per page. instantiateItem attaches a pager's view
 * and then calls its initData, and destroyItem calls onDestory before detaching that pager's view.
 */
package com.jalsaza.college.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaza.college.ui.base.BasePager;

import java.util.List;

public class HomePageAdapter extends PagerAdapter {

    /**
     * The list must be non-null; its size is read on every getCount call.
     */
    private List<BasePager> mDatas;

    public HomePageAdapter(List<BasePager> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The returned view is the page key matched by identity in isViewFromObject. destroyItem
        // removes getView() rather than the key, so getView must keep returning the same instance.
        View view = mDatas.get(position).getView();

        container.addView(view);
        mDatas.get(position).initData();
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mDatas.get(position).onDestory();
        container.removeView(mDatas.get(position).getView());
    }
}
