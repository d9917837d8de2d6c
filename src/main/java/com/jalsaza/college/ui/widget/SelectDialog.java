/*
 * Lets the user pick a province and then a city from two WheelViews, in a dialog pinned to the
 * bottom edge at screen width. setData loads every row from CityDao, groups cities under their
 * province, fills the province wheel and registers this dialog as the changing listener on both
 * wheels. Turning the province wheel swaps the city list and resets it to the first entry, and
 * turning the city wheel updates the chosen city. The confirm button dismisses the dialog and
 * hands the current province and city names and ids to OnConfimClickListener, so setData must run
 * before the dialog is confirmed.
 */
package com.jalsaza.college.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.database.CityDao;
import com.jalsaza.college.model.commonmodel.CityBean;
import com.jalsaza.college.ui.widget.wheel.OnWheelChangedListener;
import com.jalsaza.college.ui.widget.wheel.WheelView;
import com.jalsaza.college.ui.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectDialog extends Dialog implements OnWheelChangedListener
{
    private Button mBtnConfirm;
    private WheelView         id_province;
    private WheelView         id_city;
    private ArrayList<String> mCurrentCityNames;
    /**
     * Holds one entry per province, in wheel order: the province name paired with its city names
     * and the matching city codes, index for index.
     */
    private ArrayList<Pair<String, Pair<ArrayList<String>, ArrayList<Integer>>>> pairs;
    private ArrayList<Integer>                                                   mCurrentCityIds;
    private ArrayList<Integer> shengfenIDs;//缓存所有的省份id

    /**
     * These four fields hold the current selection that the confirm button reads; before setData
     * they are 0 and null.
     */
    int shenfenId;
    int mCurrentCityId;
    String mCurrentProviceName;
    String mCurrentCityName;

    public SelectDialog (Context context)
    {
        super (context, R.style.ActionSheetDialogStyle);
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        setContentView (R.layout.dialog_area_picker);
        Window window = this.getWindow ();
        // Bottom and start gravity, zero offsets and screen width together place the window along
        // the bottom edge, across the whole screen.
        window.setGravity (Gravity.BOTTOM | Gravity.START);
        WindowManager.LayoutParams lp = window.getAttributes ();
        lp.x = 0;
        lp.y = 0;
        lp.width = AppUtils.getScreenWidth ();
        window.setAttributes (lp);
        initView ();
    }

    private void initView ()
    {
        id_province = (WheelView) findViewById (R.id.id_province);
        mBtnConfirm = (Button) findViewById (R.id.btn_confirm);
        id_city = (WheelView) findViewById (R.id.id_city);
    }

    public void setOnConfimClickListener (final OnConfimClickListener listener)
    {
        // A null listener leaves the confirm button without a click handler.
        if (listener != null)
        {
            mBtnConfirm.setOnClickListener (new View.OnClickListener ()
            {
                @Override
                public void onClick (View v)
                {
                    dismiss ();
                    listener.onSelect (mCurrentProviceName,shenfenId,mCurrentCityName,mCurrentCityId);
                }
            });
        }
    }

    public interface OnConfimClickListener
    {
        void onSelect (String shieng_name,int shiengId, String city_name,int cityId);
    }

    public void setData ()
    {
        pairs = new ArrayList<> ();
        List<CityBean> allCities = CityDao.getInstance ().getAllCities ();
        shengfenIDs = new ArrayList<> ();
        ArrayList<String> shengfenNames = new ArrayList<> ();
        for (CityBean city : allCities)
        {
            // Rows with parent_code 0 are the provinces. Their order here sets the province wheel
            // order and the index into both shengfenIDs and pairs.
            if (city.parent_code == 0)
            {
                shengfenNames.add (city.prov_name);
                shengfenIDs.add (city.city_code);
            }
        }

        for (String shengfen : shengfenNames)
        {
            ArrayList<String> citys = new ArrayList<> ();
            ArrayList<Integer> cityIDs = new ArrayList<> ();
            for (CityBean city : allCities)
            {
                if (city.prov_name.equals (shengfen) && city.parent_code != 0)
                {
                    citys.add (city.city_name);
                    cityIDs.add (city.city_code);
                }
            }
            // A province with no city rows gets itself as its only city, with its own id, so its
            // city wheel is never empty and confirm still returns a city id.
            if (citys.size () == 0)
            {
                citys.add (shengfen);
                // indexOf finds the first province with this name, so duplicate province names
                // would all take the first one's id.
                cityIDs.add (shengfenIDs.get (shengfenNames.indexOf (shengfen)));
            }
            pairs.add (new Pair<> (shengfen, new Pair<> (citys, cityIDs)));
        }

        // 添加省份
        id_province.setViewAdapter (new ArrayWheelAdapter<> (getContext (), shengfenNames));
        id_province.setVisibleItems (7);
        id_province.addChangingListener (this);

        // 添加change事件
        id_city.addChangingListener (this);
        id_city.setVisibleItems (7);
        updateCities ();
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities ()
    {
        try
        {
            int pCurrent = id_province.getCurrentItem ();
            shenfenId = shengfenIDs.get (pCurrent);
            mCurrentProviceName = pairs.get(pCurrent).first;
            mCurrentCityNames = pairs.get (pCurrent).second.first;
            mCurrentCityIds = pairs.get (pCurrent).second.second;
            id_city.setViewAdapter (new ArrayWheelAdapter<String> (getContext (), mCurrentCityNames));
            // The city wheel restarts at its first entry, and updateAreas runs so the city name
            // and id match the new province rather than the old one.
            id_city.setCurrentItem (0);
            updateAreas ();
        } catch (Exception e)
        {
            e.printStackTrace ();
        }
    }

    /**
     * 根据当前的市，更新选中的市名称和id
     */
    private void updateAreas ()
    {
        try
        {
            int pCurrent = id_city.getCurrentItem ();
            mCurrentCityName = mCurrentCityNames.get (pCurrent);
            mCurrentCityId = mCurrentCityIds.get (pCurrent);
        } catch (Exception e)
        {
            e.printStackTrace ();
        }
    }

    @Override
    public void onChanged (WheelView wheel, int oldValue, int newValue)
    {
        if (wheel == id_province)
        {
            updateCities ();
        } else if (wheel == id_city)
        {
            updateAreas ();
        }
    }
}
