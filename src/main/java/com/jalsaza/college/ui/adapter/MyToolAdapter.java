/*
 * Renders the grid of home-page tool icons that a BaseAdapter host asks for, one square cell per
 * FunctionIconBean. getView inflates a cell or reuses a recycled one through the ViewHolder tag,
 * then sets each optional part for the current item. The tool with id "1" can show the avatar of
 * the first unread-info entry, and the tool with id "4" can show its tip text. Both lists and the
 * cell size come from the constructor and are read on every bind, so the caller must supply them
 * before the host lays out cells.
 */
package com.jalsaza.college.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class MyToolAdapter extends BaseAdapter {
    private Activity mContext;
    //顶部的list
    private List<HomePageResponseModel.ResBean.FunctionIconBean> toollist;
    //每个工具的高宽
    private int toolItemHeight;

    /**
     * Only element 0 of this list is ever read, and only when binding the tool whose id is "1".
     */
    private List<HomePageResponseModel.ResBean.UnreadInfoBean> mUnread_info;

    /**
     * The lists are stored as passed, not copied, so later changes to them show up on the next
     * getView.
     */
    public MyToolAdapter(Activity context, List<HomePageResponseModel.ResBean.FunctionIconBean> toollist, List<HomePageResponseModel.ResBean.UnreadInfoBean> unread_info, int toolItemHeight) {
        this.mContext = context;
        this.toollist = toollist;
        this.toolItemHeight = toolItemHeight;
        this.mUnread_info = unread_info;
    }

    @Override
    public int getCount() {
        // A null tool list yields zero cells; getView indexes toollist directly, so this count is
        // what keeps it from reading a null list.
        return toollist == null ? 0 : toollist.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position, not the FunctionIconBean, so callers wanting the bean must
        // look it up in their own list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Cells are recycled, so every branch below sets visibility explicitly; otherwise a reused
        // cell would keep the avatar or tip of whatever item it showed before.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_index_tool, null);
            holder.ivToolImg = (RoundedImageView) convertView.findViewById(R.id.ivToolImg);
            holder.ivHeader = (RoundedImageView) convertView.findViewById(R.id.ivHeader);
            holder.tvToolName = (TextView) convertView.findViewById(R.id.tvToolName);
            holder.tvShopTip = (TextView) convertView.findViewById(R.id.tvShopTip);
            holder.rlToolRoot = (RelativeLayout) convertView.findViewById(R.id.rlToolRoot);
            holder.llRight = (LinearLayout) convertView.findViewById(R.id.llRight);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HomePageResponseModel.ResBean.FunctionIconBean functionIconBean = toollist.get(i);
        // When the bean is null, nothing in the holder is reset, so a recycled cell keeps the
        // previous item's content.
        if (functionIconBean != null) {
            //显示第一条未读消息的头像
            if ("1".equals(functionIconBean.id)) {
                // Example: id "1" with unread_info [A, B] shows A's avatar; with an empty or null
                // list, or a null first entry, llRight is hidden.
                if (!AppUtils.isCollectionEmpty(mUnread_info)) {
                    HomePageResponseModel.ResBean.UnreadInfoBean unreadInfoBean = mUnread_info.get(0);
                    if (unreadInfoBean != null) {
                        holder.llRight.setVisibility(View.VISIBLE);
                        // Draws the avatar as a gray rgb(207,207,207) bordered circle, with the
                        // border width taken from AppUtils.pxToDp(1).
                        ImageLoader2.getInstance().loadShaped(mContext, holder.ivHeader, unreadInfoBean.avatar, ImageShape.CIRCLE, Color.rgb(207, 207, 207), AppUtils.pxToDp(1));
                    } else {
                        holder.llRight.setVisibility(View.GONE);
                    }

                } else {
                    holder.llRight.setVisibility(View.GONE);
                }

            } else {
                holder.llRight.setVisibility(View.GONE);
            }
            // The tip badge appears only for id "4" with a non-empty tip; every other id hides it.
            if ("4".equals(functionIconBean.id)) {
                if(TextUtils.isEmpty(functionIconBean.tip)){
                    holder.tvShopTip.setVisibility(View.GONE);
                }else {
                    holder.tvShopTip.setText(functionIconBean.tip);
                    holder.tvShopTip.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tvShopTip.setVisibility(View.GONE);
            }
            // An empty title hides the icon and name with INVISIBLE rather than GONE, so the cell
            // keeps its place and size in the grid.
            if (!TextUtils.isEmpty(functionIconBean.title)) {
                holder.ivToolImg.setVisibility(View.VISIBLE);
                holder.tvToolName.setVisibility(View.VISIBLE);
                ImageLoader2.getInstance().loadRounded(mContext, holder.ivToolImg, functionIconBean.icon);
                holder.tvToolName.setText(functionIconBean.title);
            } else {
                holder.ivToolImg.setVisibility(View.INVISIBLE);
                holder.tvToolName.setVisibility(View.INVISIBLE);
            }
        }

        // Fresh params are applied on each bind so every cell is a toolItemHeight square; a value
        // of 200 gives 200 by 200 pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(toolItemHeight, toolItemHeight);
        holder.rlToolRoot.setLayoutParams(layoutParams);
        return convertView;
    }

    /**
     * Caches the child views found once per inflated cell, so rebinding a recycled view skips
     * findViewById.
     */
    class ViewHolder {
        public RoundedImageView ivToolImg, ivHeader;
        public TextView tvToolName;
        public TextView tvShopTip;
        public RelativeLayout rlToolRoot;
        public LinearLayout llRight;
    }
}
