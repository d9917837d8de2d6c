/*
 * Lists schools as single-line text rows built in code without a layout file. Each row is a
 * TextView, created on first use and reused through convertView after that, and getItem hands back
 * the SchoolBean at the tapped position.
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
import com.jalsaza.college.model.commonmodel.SchoolBean;

import java.util.List;

public class SchoolsAdapter extends BaseAdapter {
    private final List<SchoolBean> schools;
    private Context context;
    private AbsListView.LayoutParams params;

    public SchoolsAdapter(Context context,List<SchoolBean> schools) {
        this.schools = schools;
        this.context = context;
        // All rows share one params object: full width and a fixed height of 45dp.
        params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(45));
    }

    @Override
    public int getCount() {
        // A null list is not guarded here, so the caller must pass a list.
        return schools.size();
    }

    @Override
    public SchoolBean getItem(int position) {
        return schools.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        // Padding, gravity and color are set only when the view is created; reuse just swaps the
        // text.
        if(convertView == null){
            tv = new TextView(context);
            tv.setLayoutParams(params);
            tv.setPadding(AppUtils.dpToPx(20),0,0,0);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextColor(Color.DKGRAY);
        }else{
            tv = (TextView) convertView;
        }
        tv.setText(schools.get(position).name);
        return tv;
    }
}
