package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ImageLoader2;

/**
 * One thumbnail in the TT album strip: the picture with a 2px line under it that marks the
 * thumbnail whose picture is shown large.
 */
public class ViewAlbumChild extends LinearLayout {

    private ImageView ivAlbumPic;
    private View vBottomLine;

    public ViewAlbumChild(Context context) {
        this(context, null);
    }

    public ViewAlbumChild(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this view as the root adds the layout's views as its children, which is
        // where the lookups below find them.
        inflate(context, R.layout.view_album_child, this);
        ivAlbumPic = (ImageView) findViewById(R.id.ivAlbumPic);
        vBottomLine = findViewById(R.id.vBottomLine);
    }

    /** url may be relative to the image server. */
    public void setPicUrl(String url) {
        ImageLoader2.getInstance().loadImage(getContext(), ivAlbumPic, ImageLoader2.toFullUrl(url));
    }

    /** The hidden line keeps its space, so the picture does not move. */
    public void setBottomLineVisible(boolean visible) {
        // INVISIBLE rather than GONE, so every thumbnail keeps the same height whether or not it
        // is marked.
        vBottomLine.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
