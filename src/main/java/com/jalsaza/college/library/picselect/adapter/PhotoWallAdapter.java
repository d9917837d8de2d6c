/*
 * Backs a grid of local images where each cell shows a picture and a tappable check mark. getView
 * binds a cell to a file path, reads its checked state from the shared SelectPicUtils singleton,
 * and starts an asynchronous load into the cell's ImageView. Every check mark routes its clicks to
 * this adapter's onClick, which adds or removes the path in SelectPicUtils. picNum pictures are
 * counted as already chosen and picTotal is the upper limit, so together with the singleton's list
 * size they bound how many more can be selected.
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
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.library.picselect.utils.SDCardImageLoader;
import com.jalsaza.college.library.picselect.utils.SelectPicUtils;

import java.util.ArrayList;

/**
 * 照片墙的适配器
 */
public class PhotoWallAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;


    // 用来装配图片的集合
    private ArrayList<String> imagePathList = null;

    // 图片加载器
    private SDCardImageLoader loader;

    // key选中图片的位置，value为是否选中
    private SparseBooleanArray selectionMap;

    // 已选中的图片总数
    private int picNum;
    // 选择图片的总数
    private int picTotal;

    /**
     * picNum and picTotal are kept only for the limit check in onClick.
     */
    public PhotoWallAdapter(Context context, ArrayList<String> imagePathList, int picNum, int picTotal) {
        this.context = context;
        this.imagePathList = imagePathList;

        this.picNum = picNum;
        this.picTotal = picTotal;
        // 按屏幕宽高创建图片加载器
        loader = new SDCardImageLoader(AppUtils.getScreenWidth(), AppUtils.getScreenHeight());
        this.selectionMap = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        // A null list yields an empty grid rather than an exception here.
        return imagePathList == null ? 0 : imagePathList.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String path = (String) getItem(position);
        ViewHolder holder = null;

        // A new cell is inflated only when the list has no recycled view, and its holder is stored
        // in the view tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(com.jalsaza.college.R.layout.photo_wall_item,
                    null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(com.jalsaza.college.R.id.photo_wall_item_photo);
            holder.checkBox = (ImageView) convertView.findViewById(com.jalsaza.college.R.id.photo_wall_item_cb);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position under tag_first is read back in onClick, so a click acts on the path this
        // recycled cell currently shows.
        holder.checkBox.setTag(com.jalsaza.college.R.id.tag_first, position);
        holder.checkBox.setTag(com.jalsaza.college.R.id.tag_second, holder.imageView);
        // State is looked up by path in the shared selection, so a reused cell is reset to the
        // state of its new picture rather than keeping the old one.
        boolean selectStatu = SelectPicUtils.getInstance().getPicSelectStata((String) getItem(position));
        // 按选中状态设置checkBox
        if (selectStatu) {
            holder.checkBox.setSelected(true);
        } else {
            holder.checkBox.setSelected(false);
        }

        // One listener serves all cells; it tells them apart by the position tag alone.
        holder.checkBox.setOnClickListener(this);

        // 给imageView设置路径Tag,这是异步加载图片的小技巧
        holder.imageView.setTag(path);

        // 利用SDCardImageLoader异步加载图片
        loader.loadImage(4, path, holder.imageView);
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;

        ImageView checkBox;
    }

    @Override
    public void onClick(final View v) {
        // The tag holds an Integer set in getView, so unboxing gives the bound position.
        int position = (Integer) v.getTag(com.jalsaza.college.R.id.tag_first);
        // Deselecting is always allowed and removes the path from the shared selection.
        if (v.isSelected()) {
            v.setSelected(false);
            SelectPicUtils.getInstance().deleteOnePic((String) getItem(position));
        } else {
            // Adding is allowed only while the total stays below the limit, e.g. picNum 2,
            // picTotal 9: with 6 already in the list 6+2=8<9 so the seventh is added, but with 7
            // listed 9<9 fails and only the toast shows.
            if (SelectPicUtils.getInstance().getPicListSize() + picNum < picTotal) {
                SelectPicUtils.getInstance().addOnePic((String) getItem(position));
                v.setSelected(true);
            } else {
                UiHelper.showToast("最多只能选择" + picTotal + "张！");
            }
        }
    }


    public SparseBooleanArray getSelectionMap() {
        return selectionMap;
    }

    public void clearSelectionMap() {
        this.selectionMap.clear();
    }

}
