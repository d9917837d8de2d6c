/*
 * Shows a grid of image paths in which every cell is drawn checked, and reports taps to an
 * optional listener instead of keeping selection state. Tapping a cell reports type 1 with its
 * index. Tapping a checked check mark unchecks it and reports type 0 with the position. Images
 * load asynchronously through SDCardImageLoader sized to the screen, and the path is also set as
 * the ImageView tag.
 */
package com.jalsaza.college.library.picselect.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.library.picselect.utils.SDCardImageLoader;

import java.util.ArrayList;

/**
 * 照片墙的适配器
 */
public class PhotoWallTAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;


    // 用来装配图片的集合
    private ArrayList<String> imagePathList = null;

    // 图片加载器
    private SDCardImageLoader loader;

    // key选中图片的位置，value为是否选中
    private SparseBooleanArray selectionMap;

    /**
     * Set through setOnPicSeleteClickListener; while it is null, taps only change the check mark's
     * look.
     */
    private OnPicSeleteClickListener listener;

    public PhotoWallTAdapter(Context context, ArrayList<String> imagePathList) {
        this.context = context;
        this.imagePathList = imagePathList;

        // 按屏幕宽高创建图片加载器
        loader = new SDCardImageLoader(AppUtils.getScreenWidth(), AppUtils.getScreenHeight());
        this.selectionMap = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        // A null list yields an empty grid.
        return imagePathList == null ? 0 : imagePathList.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String path = (String) getItem(position);
        ViewHolder holder = null;

        // Recycled cells reuse the holder stored in their tag; only new cells are inflated and
        // looked up.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(com.jalsaza.college.R.layout.photo_wall_item,
                    null);
            holder.imageView = (ImageView) convertView.findViewById(com.jalsaza.college.R.id.photo_wall_item_photo);
            holder.checkBox = (ImageView) convertView.findViewById(com.jalsaza.college.R.id.photo_wall_item_cb);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Position is stored on the check mark so the shared onClick knows which item was tapped.
        holder.checkBox.setTag(com.jalsaza.college.R.id.tag_first, position);
        holder.checkBox.setTag(com.jalsaza.college.R.id.tag_second, holder.imageView);

            // Each bind marks the check as selected regardless of earlier taps, so a mark
            // unchecked by onClick shows checked again once the cell is rebound.
            holder.checkBox.setSelected(true);

        // 设置checkBox改变监听
        holder.checkBox.setOnClickListener(this);

        // 给imageView设置路径Tag,这是异步加载图片的小技巧
        holder.imageView.setTag(path);

        // 利用SDCardImageLoader异步加载图片
        loader.loadImage(4, path, holder.imageView);
        // A fresh listener is attached per bind, capturing this binding's position so a recycled
        // cell reports its current index.
        convertView.setOnClickListener(new PicTureOnclickListener(imagePathList, position));

        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;

        ImageView checkBox;
    }

    /**
     * Forwards a whole-cell tap as type 1 with the index captured at bind time.
     */
    class PicTureOnclickListener implements View.OnClickListener {

        private ArrayList<String> imagePathList = null;
        private int index;

        public PicTureOnclickListener(ArrayList<String> imagePathList, int index) {
            this.imagePathList = imagePathList;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onPicSeleteClick(1, index);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // The position comes from the tag set in getView.
        int position = (Integer) v.getTag(com.jalsaza.college.R.id.tag_first);
        // Only a checked mark reacts: it becomes unchecked and reports type 0. Tapping an
        // unchecked mark does nothing until the next bind rechecks it.
        if (v.isSelected()) {
            v.setSelected(false);
            if (listener != null) {
                listener.onPicSeleteClick(0, position);
            }
        }
    }

    public SparseBooleanArray getSelectionMap() {
        return selectionMap;
    }

    public void clearSelectionMap() {
        this.selectionMap.clear();
    }

    public void setOnPicSeleteClickListener(OnPicSeleteClickListener listener) {
        this.listener = listener;
    }

    /**
     * type is 0 for a check mark being unchecked and 1 for a tap on the cell; index is the adapter
     * position.
     */
    public interface OnPicSeleteClickListener {
        void onPicSeleteClick(int type, int index);
    }
}
