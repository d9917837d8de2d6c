/*
 * Shows a province-only picker in a white, full-width, focusable popup. Its content is a ListView
 * built in code with 20dp padding on each side. Provinces come from CityDao, and a tap moves the
 * highlight, dismisses the popup and reports the province to PopClickListener.
 */
package com.jalsaza.college.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.database.CityDao;
import com.jalsaza.college.model.commonmodel.CityBean;
import com.jalsaza.college.ui.adapter.AreaAdapter;

import java.util.List;

public class SelectAreaPop2 extends PopupWindow implements AdapterView.OnItemClickListener
{

    private final ListView             lvprovience;
    private       PopClickListener listener;
    private final List<CityBean> provinces;
    private String prov_name;

    @SuppressLint("InflateParams")
    public SelectAreaPop2 (Activity context)
    {
        super (context);
        // 设置背景颜色
        ColorDrawable color = new ColorDrawable (Color.WHITE);
        setBackgroundDrawable (color);
        // 设置宽度
        setWidth (ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置高度
        setHeight (ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take focus, so it receives key events such as back.
        setFocusable (true);

        lvprovience = new ListView (context);
        lvprovience.setBackgroundColor (Color.WHITE);
        // AppUtils.dpToPx converts the 20dp inset to pixels for the left and right sides, and the
        // top and bottom stay 0.
        lvprovience.setPadding (AppUtils.dpToPx (20.0F),0,AppUtils.dpToPx (20.0F),0);
        setContentView (lvprovience);

        provinces = CityDao.getInstance ().getProvinces ();
        lvprovience.setAdapter (new AreaAdapter (context, provinces));
        lvprovience.setOnItemClickListener (this);
    }

    public void setOnPopClickListener (PopClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id)
    {
        view.setSelected (true);
        // position indexes the same provinces list that was given to AreaAdapter, so the tapped
        // row and the bean match.
        CityBean cityBean = provinces.get (position);
        prov_name = cityBean.prov_name ;
        ((AreaAdapter) parent.getAdapter ()).setCurrentItem (position);
        ((AreaAdapter) parent.getAdapter ()).notifyDataSetChanged ();
        dismiss ();//选择好省份之后dismiss掉
        if (listener !=null){
            // There is no city level here, so the city name is passed as an empty string and
            // cityCode carries the province row's own city_code.
            listener.onItemClick (prov_name,"",cityBean.city_code);
        }
    }

    public interface PopClickListener
    {
        void onItemClick (String provName, String cityName, int cityCode);
    }

}
