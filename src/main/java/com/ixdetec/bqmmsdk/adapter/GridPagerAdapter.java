/*
 * Pages a fixed array of prebuilt GridViews through a ViewPager, one grid per page, so the page
 * count equals the array length.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

/**
 * gridView分组的适配器
 *
 */
public class GridPagerAdapter extends PagerAdapter{
    private final GridView[] grids;

    public GridPagerAdapter(GridView[] grids){
        this.grids = grids;
    }

    @Override
    public int getCount() {
        return grids.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the GridView itself, so matching is by identity.
        return view==object;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    /**
     * Views are only detached here; instantiateItem adds the same GridView again when the page
     * returns.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView(grids[position]);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager)container).addView(grids[position]);
        return grids[position];
    }
}
