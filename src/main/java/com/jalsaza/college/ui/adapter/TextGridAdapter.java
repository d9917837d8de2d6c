/*
 * Shows topic names as grid cells in white text and marks chosen topics from each item's
 * isSelected flag. Each cell is a fixed-height LinearLayout holding a single TextView that fills
 * it. getView depends on the TextView staying child 0 and rewrites the text, the selected state
 * and the color on every call.
 */
package com.jalsaza.college.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.model.apimodel.TopicListResponseModel;

import java.util.List;

public class TextGridAdapter extends BaseAdapter {
    private List<TopicListResponseModel.ResBean> list;
    private Context context;
    private AbsListView.LayoutParams params;

    public TextGridAdapter(Context context, List<TopicListResponseModel.ResBean> list) {
        this.list = list;
        this.context = context;
        params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(33));
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so getView is never asked to read from it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the topic, so callers must index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout layout;
        // The TextView and its background are built once per cell; later calls only find it again
        // as child 0.
        if (convertView == null) {
            layout = new LinearLayout(context);

            TextView textView = new TextView(context);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(12);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            textView.setBackgroundResource(R.drawable.rounded_rectangle_tran_white_boder);

            layout.setLayoutParams(params);
            layout.addView(textView);
        } else {
            layout = (LinearLayout) convertView;
        }
        TextView tv = (TextView) layout.getChildAt(0);
        tv.setText(list.get(position).name);
        // Both branches set the selected state and the color because a reused cell may still show
        // the last topic's state; selected cells use black text and the rest use white.
        if (list.get(position).isSelected) {
            tv.setSelected(true);
            tv.setTextColor(Color.BLACK);
        } else {
            tv.setSelected(false);
            tv.setTextColor(Color.WHITE);
        }
        return layout;
    }
}
