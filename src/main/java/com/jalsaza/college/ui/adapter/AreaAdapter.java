/*
 * Supplies a list view with one centered text row per CityBean, showing its city_name. The row at
 * the index passed to setCurrentItem is marked selected.
 */
package com.jalsaza.college.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.model.commonmodel.CityBean;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
    private Context context;
    private final List<CityBean> provinces;
    private AbsListView.LayoutParams params;
    /**
     * Index of the selected row. It starts at 0, so the first row shows as selected until
     * setCurrentItem is called.
     */
    private int mCurrent;

    public AreaAdapter(Context context, List<CityBean> provinces) {
        super();
        this.provinces = provinces;
        this.context = context;
        // One 45dp full-width params object is built once and shared by every row this adapter
        // creates.
        params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(45.0F));
    }
    @Override
    public int getCount() {
        return provinces.size();
    }

    public void setCurrentItem(int current){
        mCurrent = current;
    }

    @Override
    public CityBean getItem(int arg0) {
        return provinces.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        View item = convertView;
        // Rows are plain TextViews built in code, so a recycled view only needs its selection
        // state and text reset below.
        if (item==null){
            item = new TextView(context);
            item.setLayoutParams(params);
            item.setBackgroundColor(Color.WHITE);
            ((TextView)item).setTextColor(Color.DKGRAY);
            ((TextView) item).setGravity(Gravity.CENTER);
        }
        // This is set on every bind, so a recycled row that was selected loses that state when it
        // is reused at another position.
        item.setSelected(position == mCurrent);
        ((TextView) item).setText(provinces.get(position).city_name);
        return item;
    }
}
