/*
 * Holds the views of one reply row, looked up once from the inflated layout so the adapter can
 * bind fields directly. The constructor also fixes their look: the avatar becomes an oval with a
 * dark-gray border and the post thumbnail gets rounded corners. The fields are public because
 * MyReplyAdapter writes to them on every bind.
 */
package com.jalsaza.college.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.ui.widget.ViewHPList;
import com.makeramen.roundedimageview.RoundedImageView;

public class MyReplyHolder extends RecyclerView.ViewHolder {
    public RoundedImageView ivReplyHeader;
    public TextView tvReplyName;
    public ImageView iv_sex;
    public TextView tvReplyTime;
    public TextView tvReplyCotent;
    public RoundedImageView ivPostPic;
    public TextView tvPostOwnerName;
    public TextView tvPostContent;
    public RelativeLayout llPostContent;
    public ViewHPList mViewHPList;
    public MyReplyHolder(View itemView) {
        super(itemView);
        ivReplyHeader = (RoundedImageView)itemView.findViewById(R.id.ivReplyHeader);
        ivReplyHeader.setBorderColor(Color.DKGRAY);
        ivReplyHeader.setOval(true);
        tvReplyName = (TextView) itemView.findViewById(R.id.tvReplyName);
        iv_sex = (ImageView) itemView.findViewById(R.id.iv_sex);
        tvReplyTime = (TextView) itemView.findViewById(R.id.tvReplyTime);

        // The image strip is found by id and cast to ViewHPList, so the layout must declare that
        // view type under this id.
        mViewHPList = (ViewHPList) itemView.findViewById(R.id.mViewHPList);

        tvReplyCotent = (TextView) itemView.findViewById(R.id.tvReplyCotent);
        ivPostPic = (RoundedImageView)itemView.findViewById(R.id.ivPostPic);
        // The corner radius is set here once, so rebinding never has to repeat it.
        ivPostPic.setCornerRadius(5);
        tvPostOwnerName = (TextView) itemView.findViewById(R.id.tvPostOwnerName);
        tvPostContent = (TextView) itemView.findViewById(R.id.tvPostContent);
        llPostContent = (RelativeLayout) itemView.findViewById(R.id.llPostContent);
    }

}
