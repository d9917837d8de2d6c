/*
 * Shows a post's pictures as a horizontal strip of square thumbnails and opens a full-screen
 * preview when one is tapped. setDada prefixes each URL with the OSS base, sizes the thumbnails
 * from the root width and builds one image view per URL. When the width is still unknown, it
 * registers a one-shot global layout listener; that listener records the width and replays setDada
 * with the stored list. The stored list img is shared by drawing, clearData and the preview
 * intent.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.LogUtils;
import com.jalsaza.college.config.AppConfig;
import com.jalsaza.college.ui.activity.PreviewPicActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页动态图片列表
 */
public class ViewHPList extends LinearLayout implements View.OnClickListener {

    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout llPicContent;
    LinearLayout llPicRoot;
    public ViewHPList(Context context) {
        super(context);
        init(context);
    }

    public ViewHPList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewHPList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_post_hp_list, this);
        initViews();
        initListener();
        // The listener is registered at construction, so the first layout pass records the width
        // even before any data arrives.
        mesureViewWidth();
    }

    private void initListener() {
        mHorizontalScrollView.setOnClickListener(this);
    }

    private void initViews() {
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
        llPicContent = (LinearLayout) findViewById(R.id.llPicContent);
        llPicRoot = (LinearLayout) findViewById(R.id.llPicRoot);
    }

    private void mesureViewWidth() {
        llPicRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so each registration runs only once. Each
                // setDada call that finds no width registers a new one.
                llPicRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = llPicRoot.getHeight();
                mWidth = llPicRoot.getWidth();
                LogUtils.info("onGlobalLayout===============>" + mWidth);
                if (llPicRoot.getWidth() > 0) {
                    if(img != null && img.size() > 0){
                        // img already holds prefixed URLs. handlerUrl keeps any URL that already
                        // starts with ossUrl, so replaying does not prefix it twice.
                        setDada(img);
                    }
                }
            }
        });
    }

    /**
     * This is the last width seen by the layout callback. It lets setDada draw even when the root
     * currently reports zero width.
     */
    int mWidth;
    public void clearData() {
        if (img != null) {
            img.clear();
        }
        if (llPicContent != null) {
            llPicContent.removeAllViews();
        }
    }

    List<String> img;
    /**
     * imgList and each of its entries must be non-null, because handlerUrl iterates the list and
     * calls startsWith on every entry.
     */
    public void setDada(List<String> imgList){
        img = handlerUrl(imgList);
        int measuredWidth = llPicRoot.getWidth();
        if (measuredWidth <= 0) {
            if (mWidth > 0) {
                measuredWidth = mWidth;
            }else{
                mesureViewWidth();
                return;
            }
        }
        llPicContent.removeAllViews();
        // Three and a half thumbnails fit across the visible width. For example, a 700 px root
        // gives 200 px squares, each with 2 dp margins on the left and right.
        int thumbSize = (int) (measuredWidth / 3.5);
        if (AppUtils.isCollectionEmpty(img)) {
            return;
        }else {
            for (int i = 0; i < img.size(); i++) {
                LayoutParams lp = new LayoutParams(thumbSize, thumbSize);
                lp.setMargins(AppUtils.dpToPx(2.0F), 0, AppUtils.dpToPx(2.0F), 0);
                RoundedImageView imgview = new RoundedImageView(this.getContext());
                // Each thumbnail stores its URL and position as tags, so onClick can tell which
                // picture was tapped.
                imgview.setTag(R.id.tagpicurl,img.get(i));
                imgview.setTag(R.id.tag_pic_index,i);
                imgview.setOnClickListener(this);
                imgview.setBackgroundColor(this.getResources().getColor(R.color.color_white));
                imgview.setLayoutParams(lp);
                imgview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The default picture stays visible until the loader delivers the real image.
                imgview.setImageResource(R.mipmap.pic_default);
                ImageLoader2.getInstance().loadRounded(imgview, img.get(i));
                llPicContent.addView(imgview);
            }
        }
    }

    /**
     * Builds a new ArrayList instead of changing the caller's list. This is also why the ArrayList
     * cast in onClick holds.
     */
    private List<String> handlerUrl(List<String> lists){
        List<String> temp = new ArrayList<String>();
        for(String url : lists){
            if(url.startsWith(AppConfig.ossUrl)){
                temp.add(url);
            }else{
                temp.add(AppConfig.ossUrl + url);
            }

        }

        return temp;
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag(R.id.tagpicurl);
        Object indexTag = v.getTag(R.id.tag_pic_index);
        // The scroll view shares this listener but carries no index tag, so a tap on it stops
        // here.
        if (indexTag == null) {
            return;
        }
        int currPos = (Integer) indexTag;
        // Records a "view_big" analytics event, then opens the preview with the full URL list at
        // the tapped index.
        MobclickAgent.onEvent(getContext(), "view_big");
        getContext().startActivity(new Intent(getContext(), PreviewPicActivity.class).
                putStringArrayListExtra("imgs", (ArrayList<String>) img).putExtra("needLocation", true).
                putExtra("index", currPos));
    }
}
