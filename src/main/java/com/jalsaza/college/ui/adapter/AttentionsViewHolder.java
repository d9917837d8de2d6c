/*
 * Holds the views of one person card, looked up by id once when the holder is created, so the
 * adapter can bind them without searching again.
 */
package com.jalsaza.college.ui.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class AttentionsViewHolder extends RecyclerView.ViewHolder {

    public RoundedImageView riv_headericons;
    public ImageView iv_icon_sex;
    public TextView tv_username;
    public TextView tv_user_school;
    public TextView tv_status_focus;
    public CardView cvPersonRoot;

    public AttentionsViewHolder(View itemView) {
        super(itemView);

        // Each cast assumes the inflated layout has a view of that type under the id. A wrong type
        // fails here with a ClassCastException.
        iv_icon_sex = (ImageView) itemView.findViewById(R.id.iv_icon_sex);
        riv_headericons = (RoundedImageView)
                itemView.findViewById(R.id.riv_headericons);
        // The avatar is made oval once per holder, so every image later loaded into it shows as a
        // circle.
        riv_headericons.setOval(true);
        tv_username = (TextView) itemView.findViewById(R.id.tv_username);
        tv_user_school = (TextView) itemView.findViewById(R.id.tv_user_school);
        tv_status_focus = (TextView) itemView.findViewById(R.id.tv_status_focus);
        cvPersonRoot = (CardView) itemView.findViewById(R.id.cvPersonRoot);
    }

}
