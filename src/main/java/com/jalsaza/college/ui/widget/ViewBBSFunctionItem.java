/*
 * Fills the tab from a FunctionInfoBean and switches its look between selected and unselected;
 * which tab is selected is up to the caller.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.model.apimodel.FunctionInfoBean;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * One tab of the BBS function bar: the function's icon over its title. The selected tab has a
 * dark bold title and a line under it; the others a grey title.
 */
public class ViewBBSFunctionItem extends LinearLayout {

    private RoundedImageView ivFunctionImg;
    private TextView tvFunctionName;
    private View vSelectedLine;

    public ViewBBSFunctionItem(Context context) {
        this(context, null);
    }

    public ViewBBSFunctionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_item_bbsfunction, this);
        ivFunctionImg = (RoundedImageView) findViewById(R.id.ivFunctionImg);
        tvFunctionName = (TextView) findViewById(R.id.tvFunctionName);
        vSelectedLine = findViewById(R.id.vSelectedLine);
        // A new tab starts unselected.
        setItemSelected(false);
    }

    public void setData(FunctionInfoBean item) {
        // A null item leaves the title and image as they were.
        if (item == null) {
            return;
        }
        tvFunctionName.setText(item.title);
        // item.img is passed through ImageLoader2.toFullUrl and loaded into the icon view with
        // loadRounded.
        ImageLoader2.getInstance().loadRounded(getContext(), ivFunctionImg, ImageLoader2.toFullUrl(item.img));
    }

    public void setItemSelected(boolean selected) {
        // This also sets the view's own selected state, so any state-based drawables in the layout
        // follow it.
        setSelected(selected);
        tvFunctionName.setTextColor(ContextCompat.getColor(getContext(),
                selected ? R.color.title_text_center_color : R.color.gray));
        tvFunctionName.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        // INVISIBLE keeps the line's space, so the tab's height is the same whether it is selected
        // or not.
        vSelectedLine.setVisibility(selected ? VISIBLE : INVISIBLE);
    }
}
