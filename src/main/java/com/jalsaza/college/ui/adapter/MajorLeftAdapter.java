/*
 * Backs a ListView of major categories. A category whose isSelect is true gets a visible indicator
 * bar and red text; others get a hidden bar and black text. The adapter never changes these flags,
 * so selection is set outside it.
 */
package com.jalsaza.college.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.model.commonmodel.CategoryBean;

import java.util.List;

public class MajorLeftAdapter extends BaseAdapter {
	private  List<CategoryBean> categorys;
	private  Context mContext;
	public MajorLeftAdapter(Context context, List<CategoryBean> categorys) {
		super();
		this.categorys = categorys;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return categorys.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the CategoryBean; getItemId does the same.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookup happen once per recycled row; later calls reuse the child
		// views cached in the tag.
		if (convertView == null) {
			holder=new ViewHolder();
			// Inflating with a null parent means the layout's root layout parameters from XML are
			// not applied.
			convertView=View.inflate(mContext, R.layout.adapter_major_selected_item_left, null);
			holder.tvLeft=(TextView) convertView.findViewById(R.id.tv_left);
			holder.view_indis_left=convertView.findViewById(R.id.view_indis_left);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Both branches set visibility and color, so a recycled row keeps no state from its
		// previous category.
		if (categorys.get(position).isSelect) {
			holder.view_indis_left.setVisibility(View.VISIBLE);
			holder.tvLeft.setTextColor(UiHelper.getColorRes(R.color.red_FF6484));
		}else{
			holder.view_indis_left.setVisibility(View.INVISIBLE);
			holder.tvLeft.setTextColor(Color.BLACK);
		}
		holder.tvLeft.setText(categorys.get(position).name);
		return convertView;
	}
	static class ViewHolder{
		TextView tvLeft;
		View view_indis_left;
	}
}
