/*
 * Binds one home-screen tool entry: its icon and title, an optional tip badge, and, for the entry
 * whose id is "1", a right-side area with the first unread item's avatar. The child views are
 * public fields so callers can reach them directly after construction. setData decides the
 * visibility of each part from the bean, and a null bean changes nothing.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.api.ImageShape;
import com.jalsaza.college.model.apimodel.HomePageResponseModel;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 首页工具条目
 */
public class ViewHomeFunctionItem extends LinearLayout {
    public RoundedImageView ivToolImg;
    public RoundedImageView ivHeader;
    public TextView tvToolName;
    public TextView tvShopTip;
    public RelativeLayout rlToolRoot;
    public LinearLayout llRight;

    public ViewHomeFunctionItem(Context context) {
        // The shorter constructors chain down to the three-argument one, so every path inflates
        // the layout and sets the fields.
        this(context,null);
    }

    public ViewHomeFunctionItem(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ViewHomeFunctionItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        inflate(context,R.layout.view_item_homefunction,this);
        initLayout();
    }

    private void initLayout() {
        ivToolImg = (RoundedImageView) findViewById(R.id.ivToolImg);
        ivHeader = (RoundedImageView) findViewById(R.id.ivHeader);
        tvToolName = (TextView) findViewById(R.id.tvToolName);
        tvShopTip = (TextView) findViewById(R.id.tvShopTip);
        rlToolRoot = (RelativeLayout) findViewById(R.id.rlToolRoot);
        llRight = (LinearLayout) findViewById(R.id.llRight);
    }

    public void setData(HomePageResponseModel.ResBean.FunctionIconBean item, List<HomePageResponseModel.ResBean.UnreadInfoBean> unread_info){
        if(item != null){

            // Only the entry with id "1" can show the right area, and only when the unread list is
            // non-empty and its first element is non-null. Every other case hides it with GONE.
            if("1".equals(item.id)){
                if(!AppUtils.isCollectionEmpty(unread_info)){
                    HomePageResponseModel.ResBean.UnreadInfoBean unreadInfoBean = unread_info.get(0);
                    if(unreadInfoBean != null){
                        llRight.setVisibility(VISIBLE);
                        // Loads the unread avatar as a circle with a grey rgb(207,207,207) border
                        // whose width comes from AppUtils.pxToDp(1).
                        ImageLoader2.getInstance().loadShaped(getContext(),ivHeader,unreadInfoBean.avatar, ImageShape.CIRCLE, Color.rgb(207,207,207),AppUtils.pxToDp(1));
                    }else{
                        llRight.setVisibility(GONE);
                    }

                }else{
                    llRight.setVisibility(GONE);
                }
            }else{
                llRight.setVisibility(GONE);
            }
            // The tip badge is shown only when the tip text is non-empty.
            if(TextUtils.isEmpty(item.tip)){
                tvShopTip.setVisibility(GONE);
            }else{
                tvShopTip.setText(item.tip);
                tvShopTip.setVisibility(VISIBLE);
            }

            // An empty title hides both icon and name with INVISIBLE, which keeps their space in
            // the layout, unlike GONE.
            if(!TextUtils.isEmpty(item.title)){
                ImageLoader2.getInstance().loadRounded(getContext(),ivToolImg,item.icon);
                tvToolName.setText(item.title);
            }else{
                ivToolImg.setVisibility(INVISIBLE);
                tvToolName.setVisibility(INVISIBLE);
            }
        }
    }
}
