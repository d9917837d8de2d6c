/*
 * Adapts a list of albums to rows inflated from photo_album_lv_item, reusing rows through a
 * ViewHolder kept in each row's tag. Each row shows the last path segment of the album's path and
 * a count from a string resource. It also shows a cover loaded by one SDCardImageLoader, created
 * once with the screen's pixel size.
 */
package com.jalsaza.college.library.picselect.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.library.picselect.model.PhotoAlbumLVItem;
import com.jalsaza.college.library.picselect.utils.SDCardImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of the album list: cover picture, folder name and picture count.
 */
public class PhotoAlbumLVAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<PhotoAlbumLVItem> list;
    private final SDCardImageLoader loader;

    public PhotoAlbumLVAdapter(Context context, ArrayList<PhotoAlbumLVItem> list) {
        this.context = context;
        this.list = list;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The screen size is read once at construction, and every row shares this one loader.
        loader = new SDCardImageLoader(dm.widthPixels, dm.heightPixels);
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView index the list directly.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.photo_album_lv_item, parent, false);
            holder = new ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.select_img_gridView_img);
            holder.name = (TextView) convertView.findViewById(R.id.select_img_gridView_path);
            holder.count = (TextView) convertView.findViewById(R.id.select_img_gridView_count);
            convertView.setTag(holder);
        } else {
            // A reused row keeps its holder in its tag, so findViewById runs only for newly
            // inflated rows.
            holder = (ViewHolder) convertView.getTag();
        }
        PhotoAlbumLVItem item = list.get(position);
        holder.name.setText(getFolderName(item.getPathName()));
        // A negative count shows empty text; zero and above are formatted through
        // album_picture_count.
        holder.count.setText(item.getFileCount() >= 0
                ? context.getString(R.string.album_picture_count, item.getFileCount()) : "");
        String cover = item.getFirstImagePath();
        // The tag is set to this row's cover path (null when there is none) on every bind, so a
        // reused row no longer carries the previous row's path.
        holder.cover.setTag(cover);
        if (cover != null) {
            loader.loadImage(4, cover, holder.cover);
        } else {
            // Clearing the drawable stops a recycled row from showing an old cover.
            holder.cover.setImageDrawable(null);
        }
        return convertView;
    }

    /** "/sdcard/DCIM/Camera" gives "Camera"; a name without separators is shown as it is. */
    private static String getFolderName(String path) {
        if (path == null) {
            return "";
        }
        // A path that ends with the separator gives an empty name.
        int index = path.lastIndexOf(File.separator);
        return index >= 0 ? path.substring(index + 1) : path;
    }

    private static class ViewHolder {
        ImageView cover;
        TextView name;
        TextView count;
    }
}
