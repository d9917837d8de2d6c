/*
 * Shows a two-column area picker in a white, full-width popup: provinces from CityDao in a
 * ListView, and the chosen province's cities in a RecyclerView. A province tap records the
 * province name, swaps the city list contents in place and moves the province highlight. A city
 * tap highlights that city, dismisses the popup and reports the province name, city name and city
 * code to PopClickListener. Cities appear only after a province is picked, so a province tap
 * always comes before a city tap.
 */
package com.jalsaza.college.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ViewAnimator.MyLinearLayoutManager;
import com.jalsaza.college.Utils.ViewAnimator.RecycleAdapter;
import com.jalsaza.college.Utils.ViewAnimator.SlideInRightAnimator;
import com.jalsaza.college.database.CityDao;
import com.jalsaza.college.model.commonmodel.CityBean;
import com.jalsaza.college.ui.adapter.AreaAdapter;
import com.jalsaza.college.ui.adapter.CityRightAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectAreaPop extends PopupWindow implements AdapterView.OnItemClickListener, RecycleAdapter.ItemClickListener
{

    private final ListView             lvprovience;
    private final RecyclerView rv_citys;
    private final View mContentView;
    private       PopClickListener listener;
    private final List<CityBean> provinces;
    /**
     * The same list instance is handed to CityRightAdapter, so it is cleared and refilled in place
     * and never reassigned after construction.
     */
    private List<CityBean> mCityList;
    private CityRightAdapter cityRightAdapter;
    /**
     * Set by the last province tap and read when a city is tapped.
     */
    private String prov_name;

    @SuppressLint("InflateParams")
    public SelectAreaPop (Activity context)
    {
        super (context);
        // 设置背景颜色
        ColorDrawable color = new ColorDrawable (Color.WHITE);
        setBackgroundDrawable (color);
        // 设置宽度
        setWidth (ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置高度
        setHeight (ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置视图
        LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        mContentView = inflater.inflate (R.layout.pop_area_select, null);
        setContentView (mContentView);

        lvprovience = (ListView) mContentView.findViewById (R.id.lvprovience);
        rv_citys = (RecyclerView) mContentView.findViewById (R.id.rv_citys);
        rv_citys.setLayoutManager (new MyLinearLayoutManager (context));
        provinces = CityDao.getInstance ().getProvinces ();
        lvprovience.setAdapter (new AreaAdapter (context, provinces));
        lvprovience.setOnItemClickListener (this);
        mCityList = new ArrayList<> ();
        cityRightAdapter = new CityRightAdapter (context, mCityList);
        cityRightAdapter.setOnItemClickListener (this);
        rv_citys.setAdapter (cityRightAdapter);
        // The animator plays on the remove and insert notices that the province tap sends to
        // cityRightAdapter.
        rv_citys.setItemAnimator (new SlideInRightAnimator (0, 400));
    }

    public void setOnPopClickListener (PopClickListener listener)
    {

        this.listener = listener;
    }

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id)
    {
        view.setSelected (true);
        CityBean cityBean = provinces.get (position);
        prov_name = cityBean.prov_name ;
        // The old size is read before clear(), so the removal notice covers exactly the rows that
        // were shown: 12 old cities give notifyItemRangeRemoved(0, 12).
        int oldSize = mCityList.size ();
        mCityList.clear ();
        cityRightAdapter.notifyItemRangeRemoved (0, oldSize);
        mCityList.addAll (CityDao.getInstance ().getCitiesByProvince (cityBean.city_code));
        // Resetting the current item to -1 removes the city highlight left over from the previous
        // province.
        cityRightAdapter.setCurrentItem (- 1);
        // The list is cleared and refilled; the removal of the old items is reported above, and
        // the new items are reported as an insert range.
        cityRightAdapter.notifyItemRangeInserted(0, mCityList.size());
        ((AreaAdapter) parent.getAdapter ()).setCurrentItem (position);
        ((AreaAdapter) parent.getAdapter ()).notifyDataSetChanged ();
    }

    public interface PopClickListener
    {
        void onItemClick (String provName, String cityName, int cityCode);
    }

    @Override
    public void onItemClick (View view, int position)
    {
        cityRightAdapter.setCurrentItem (position);
        cityRightAdapter.notifyItemChanged (position);
        // The popup closes before the callback runs; when no listener is set, the tap only closes
        // it.
        dismiss();
        if (listener !=null){
            // The city list is only filled by a province tap, so prov_name is already set whenever
            // a city row exists to be tapped.
            listener.onItemClick (prov_name,mCityList.get (position).city_name,mCityList.get(position).city_code);
        }

    }
}
