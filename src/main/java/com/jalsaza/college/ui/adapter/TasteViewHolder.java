/*
 * Looks up the four views of a news row once, so that TasteChannelAdapter can bind them on every
 * scroll without searching the layout again.
 */
package com.jalsaza.college.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class TasteViewHolder extends RecyclerView.ViewHolder {

    public RoundedImageView riv_taste_icon;
    public TextView tv_taste_title, tv_taste_sees;
    public TextView tv_taste_tag01;

    public TasteViewHolder(View itemView) {
        super(itemView);

        riv_taste_icon = (RoundedImageView) itemView.findViewById(R.id.riv_taste_icon);
        tv_taste_title = (TextView) itemView.findViewById(R.id.tv_taste_title);
        tv_taste_tag01 = (TextView) itemView.findViewById(R.id.tv_taste_tag01);
        tv_taste_sees = (TextView) itemView.findViewById(R.id.tv_taste_sees);
        // Runs with no null check, so the layout must contain riv_taste_icon, even though the
        // adapter checks for null later.
        riv_taste_icon.setCornerRadius(10);
    }
}
