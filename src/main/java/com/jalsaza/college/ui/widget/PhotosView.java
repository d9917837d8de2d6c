/*
 * Lays out up to nine image URLs as a mosaic inside a RelativeLayout, with a fixed arrangement for
 * each count from one to nine, and opens a preview screen when a tile is tapped. setData stores
 * the list, clears the container and calls setPhotosStyle. That method makes the container a
 * square of viewsWidth and calls the matching setPhotoStyleNN method. Each of those computes tile
 * sizes from viewsWidth and mDividingLineSize and calls addSingle, which builds an ImageView,
 * gives it one of nine fixed ids so later tiles can sit BELOW or RIGHT_OF it, starts its load and
 * tags it with its index. A stored score is then drawn on top, and a global-layout listener can
 * measure the real width and redraw through myHandler when viewsWidth is not positive.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.CommonUtils;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.LogUtils;
import com.jalsaza.college.api.LoadSource;
import com.jalsaza.college.ui.activity.PreviewPicActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every tile itself, telling tiles apart by the index stored in
 * each tile's tag.
 */
public class PhotosView extends LinearLayout implements View.OnClickListener {
    /**
     * Outer view from the inflated layout; its width is read by gListener when viewsWidth is not
     * positive.
     */
    LinearLayout llPhotosRoot;
    /**
     * Holds the tiles and the score label; all its children are removed and rebuilt on each
     * non-empty setData.
     */
    private RelativeLayout rlPhotos;
    //图片列表
    List<String> mPicList;
    //分割线宽度
    private int mDividingLineSize;
    //图片展示区域的宽度
    int viewsWidth = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(28.0F);
    /**
     * Null until setPicScore first runs; each run creates a new label and points this field at it.
     */
    private TextView tvScore;
    /**
     * Kept across setData calls so the score is re-added every time the tiles are rebuilt.
     */
    private SpannableStringBuilder mAverage;
    /**
     * Observer fetched at registration; gListener removes itself by asking llPhotosRoot for its
     * observer again rather than using this field.
     */
    private ViewTreeObserver vto;
    /**
     * Defaults to NET and is read only in addSingle, so a change affects only tiles built after
     * it.
     */
    private LoadSource mImageSourceState = LoadSource.NET;
    /**
     * Passed unchanged to the preview screen in onClick; stays null unless setPostId is called.
     */
    private String postId;
    private String mPraiseNum;

    /**
     * Both shorter constructors chain to the three-argument one, so init runs exactly once per
     * instance.
     */
    public PhotosView(Context context) {
        this(context, null);
    }

    public PhotosView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Setup happens after super so the inflated children attach to this fully constructed
     * LinearLayout.
     */
    public PhotosView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Order matters: inflate must run before initViews so findViewById finds the children, and the
     * listener is registered last because it needs llPhotosRoot. mPicList starts empty, not null,
     * so the handler's emptiness check has a list to test.
     */
    private void init(Context context) {
        // Passing this as the root attaches the layout's children directly to this LinearLayout.
        inflate(context, R.layout.view_photos, this);
        mDividingLineSize = CommonUtils.dpToPx(3.0F);
        mPicList = new ArrayList<>();
        initViews();
        mesureViewWidth();
    }

    /**
     * Registers gListener, which decides on each layout pass whether a measured width is needed.
     */
    private void mesureViewWidth() {
        LogUtils.info("mesureViewWidth===============>");
        vto = llPhotosRoot.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(gListener);
    }

    /**
     * Runs on every global layout pass until removed. If viewsWidth is already positive (the
     * screen width minus 28dp, or a value from setPhotosWidth), it just unregisters. Otherwise it
     * reads llPhotosRoot's width and, once that is positive, asks the handler to redraw. Removal
     * then happens on the following pass, because viewsWidth is positive by then.
     */
    ViewTreeObserver.OnGlobalLayoutListener gListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            LogUtils.info("onGlobalLayout===============>");
            // With the default value, e.g. a 1080px screen where 28dp is 84px, viewsWidth is 996
            // and the first pass only unregisters.
            if (viewsWidth > 0) {
                //不在试图中显示的时候，宽度为0，每次进入时，获得实际的宽度
                if (gListener != null) {
                    llPhotosRoot.getViewTreeObserver().removeGlobalOnLayoutListener(gListener);
                }
            } else {
                // getWidth gives 0 until the view has been laid out, so the redraw below is sent
                // only after a real measurement.
                viewsWidth = llPhotosRoot.getWidth();
                LogUtils.info("viewsWidth===============>" + viewsWidth);
                if (viewsWidth > 0) {
                    // Queues the redraw on the handler's looper, so setData runs after this layout
                    // callback has returned rather than inside it.
                    myHandler.sendEmptyMessage(120);
                }
            }
        }
    };

    /**
     * Bound to the looper of the thread that built the view. Only message 120 is handled: it
     * rebuilds the stored list with the width just measured.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 120:
                    // Skips the rebuild when no pictures have been set yet; setData would ignore
                    // an empty list anyway.
                    if (!CommonUtils.isCollectionEmpty(mPicList)) {
                        setData(mPicList);
                    }
                    break;
            }
        }
    };

    /**
     * Looks up the two containers that the mosaic and measurement code depend on; both come from
     * R.layout.view_photos.
     */
    private void initViews() {
        rlPhotos = (RelativeLayout) findViewById(R.id.rlPhotos);
        llPhotosRoot = (LinearLayout) findViewById(R.id.llPhotosRoot);

    }

    /**
     * 设置分割线尺寸
     *
     * @param dividingLineSize
     */
    public void setDividingLineSize(int dividingLineSize) {
        // Takes dp and stores pixels. It does not redraw, so the new gap shows only on the next
        // setData or handler rebuild.
        mDividingLineSize = CommonUtils.dpToPx(dividingLineSize);
    }

    /**
     * 清空图片
     */
    public void clearData() {
        // Removes the tiles and score label but keeps mPicList and mAverage, so a later handler
        // message 120 would rebuild from the stored list.
        rlPhotos.removeAllViews();
    }

    /**
     * 设置图片来源（网络或本地）
     *
     * @param isLocal
     */
    public void setImageSourceState(LoadSource isLocal) {
        // Read per tile in addSingle: NET makes URLs absolute before loading; any other value
        // loads the string as given.
        this.mImageSourceState = isLocal;
    }

    /**
     * Takes raw pixels with no dp conversion and does not redraw. A value of 0 or less makes
     * gListener measure the real width, but only while it is still registered.
     */
    public void setPhotosWidth(int width) {
        viewsWidth = width;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    /**
     * Forwarded as the praiseNum extra when a tile opens the preview.
     */
    public void setPostPraiseNum(String praise) {
        this.mPraiseNum = praise;
    }

    /**
     * 设置数据集合
     *
     * @param dataList
     */
    public void setData(List<String> dataList) {
        // A null or empty list is ignored, so whatever tiles were shown stay in place. The list
        // reference itself is stored, not copied, so later changes to the caller's list are seen
        // by redraws and onClick.
        if (!CommonUtils.isCollectionEmpty(dataList)) {
            mPicList = dataList;
            // Clearing first keeps each of the nine ids on only one child; without it, BELOW and
            // RIGHT_OF rules could resolve against stale tiles.
            rlPhotos.removeAllViews();
            setPhotosStyle(mPicList);
            // The score is added after the tiles, so it is drawn above them.
            if (!TextUtils.isEmpty(mAverage)) {
                setPicScore(mAverage);
            }
        }
    }

    /**
     * 只保存分数，在下次设置图片数据时显示
     *
     * @param average
     */
    public void setPiecScoreData(SpannableStringBuilder average) {
        // Changes no view; the score appears on the next setData.
        this.mAverage = average;
    }

    /**
     * 保存分数，若分数控件已存在则刷新显示
     *
     * @param average
     */
    public void setPiecScore(SpannableStringBuilder average) {
        // If no label exists yet, nothing appears until the next setData. After clearData the
        // label is detached, so this text change is not visible.
        this.mAverage = average;
        if (tvScore != null) {
            tvScore.setText(average);
        }
    }

    /**
     * 添加图片评分的控件
     *
     * @param average
     */
    private void setPicScore(SpannableStringBuilder average) {
        // Builds a fresh label on every call; stacking is avoided only because setData clears
        // rlPhotos before calling this.
        tvScore = new TextView(getContext());
        RelativeLayout.LayoutParams rL = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Aligns right with 5dp top and right margins, placing the score in the container's
        // top-right corner.
        rL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int margin = CommonUtils.dpToPx(5.0F);
        rL.setMargins(0, margin, margin, 0);
        tvScore.setLayoutParams(rL);
        tvScore.setBackgroundResource(R.drawable.rounded_rectangle_photos_score_bg);
        tvScore.setTextColor(Color.WHITE);
        tvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding_h = CommonUtils.dpToPx(12.0F);
        int padding_v = CommonUtils.dpToPx(3.0F);
        tvScore.setPadding(padding_h, padding_v, padding_h, padding_v);
        tvScore.setText(average);
        rlPhotos.addView(tvScore);
    }

    /**
     * 设置图片显示的样式
     */
    private void setPhotosStyle(List<String> dataList) {
        //设置区域的宽度
        setGridLayoutWidth(viewsWidth);

        // setData never passes an empty list, so the reachable cases are 1 to 9 and larger counts.
        // More than nine pictures hide the container entirely, although it has still been resized
        // above.
        switch (dataList.size()) {
            case 1:
                rlPhotos.setVisibility(View.VISIBLE);
                setPhotoStyle01();
                break;
            case 2:
                rlPhotos.setVisibility(View.VISIBLE);
                setPhotoStyle02();
                break;
            case 3:
                rlPhotos.setVisibility(View.VISIBLE);
                setPhotoStyle03();
                break;
            case 4:
                rlPhotos.setVisibility(View.VISIBLE);
                setPhotoStyle04();
                break;
            case 5:
                rlPhotos.setVisibility(View.VISIBLE);
                setPhotoStyle05();
                break;
            case 6:
                rlPhotos.setVisibility(View.VISIBLE);
                setPhotoStyle06();
                break;
            case 7:
                rlPhotos.setVisibility(View.VISIBLE);
                setPhotoStyle07();
                break;
            case 8:
                rlPhotos.setVisibility(View.VISIBLE);
                setPhotoStyle08();
                break;
            case 9:
                rlPhotos.setVisibility(View.VISIBLE);
                setPhotoStyle09();
                break;
            default:
                rlPhotos.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置每个图片唯一的id，为放置图片的时候确定位置使用
     */
    private void setIds(int i, ImageView image) {
        // Maps tile index 0 to 8 onto photos_ids_001 to photos_ids_009; any other index leaves the
        // id unset. The layout rules in the style methods name these ids, e.g. photos_ids_001 is
        // always the first tile.
        switch (i) {
            case 0:
                image.setId(R.id.photos_ids_001);
                break;
            case 1:
                image.setId(R.id.photos_ids_002);
                break;
            case 2:
                image.setId(R.id.photos_ids_003);
                break;
            case 3:
                image.setId(R.id.photos_ids_004);
                break;
            case 4:
                image.setId(R.id.photos_ids_005);
                break;
            case 5:
                image.setId(R.id.photos_ids_006);
                break;
            case 6:
                image.setId(R.id.photos_ids_007);
                break;
            case 7:
                image.setId(R.id.photos_ids_008);
                break;
            case 8:
                image.setId(R.id.photos_ids_009);
                break;
        }
    }

    /**
     * 1张图片的情况
     */
    private void setPhotoStyle01() {
        //针对1个的情况
        addSingle(0, mPicList.get(0), new RelativeLayout.LayoutParams(viewsWidth, viewsWidth));
    }

    /**
     * 2张图片的情况
     */
    private void setPhotoStyle02() {
        //将图片分成2份
        int width = (viewsWidth - mDividingLineSize) / 2;
        // Two full-width strips stacked. With viewsWidth 996 and a 9px gap, each is (996-9)/2 =
        // 493 tall, totalling 493+9+493 = 995 because integer division drops the remainder.
        RelativeLayout.LayoutParams rL = new RelativeLayout.LayoutParams(viewsWidth, width);
        addSingle(0, mPicList.get(0), rL);

        rL = new RelativeLayout.LayoutParams(viewsWidth, width);
        // The top margin makes the gap between the strips; BELOW places this strip under the first
        // tile.
        rL.setMargins(0, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_001);
        addSingle(1, mPicList.get(1), rL);
    }


    /**
     * 3张图片的情况
     * 将ID001的图片放置一个位置，这个是不变的
     * <p/>
     * ID002的布局根据001这张图片的高度（也就是宽度）确定，位置放置于001的下方
     * <p/>
     * ID003的布局高度依然由001图片的高度确定，高度虽然与进入ID002是一样的，但是在非第一个的情况下，
     * 进入第一行后，又将第二列固定成与第一列一个宽度，放置于ID002的右方
     */
    private void setPhotoStyle03() {
        //将图片分成2份
        int width = (viewsWidth - mDividingLineSize) / 2;
        // One full-width strip of height width on top, with two width-by-width squares side by
        // side under it.
        RelativeLayout.LayoutParams rL = new RelativeLayout.LayoutParams(viewsWidth, width);
        addSingle(0, mPicList.get(0), rL);

        rL = new RelativeLayout.LayoutParams(width, width);
        rL.setMargins(0, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_001);
        addSingle(1, mPicList.get(1), rL);

        rL = new RelativeLayout.LayoutParams(width, width);
        // The third tile needs both a left margin, for the gap from tile two, and a top margin,
        // for the gap from the strip.
        rL.setMargins(mDividingLineSize, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_001);
        rL.addRule(RelativeLayout.RIGHT_OF, R.id.photos_ids_002);
        addSingle(2, mPicList.get(2), rL);
    }

    /**
     * 4张图片的情况
     * 01  02
     * 03  04
     * <p/>
     * 将ID001的图片放置一个位置，这个是不变的
     * <p/>
     * ID002的布局根据001这张图片的宽度确定，位置放置于001的右方
     * <p/>
     * ID003的宽高与ID001相同，放置于ID001的下方
     * <p/>
     * ID004的宽高与ID001相同，左侧和上侧margin为分割线的距离，位于ID001下方、ID003右方
     */
    private void setPhotoStyle04() {
        // Four equal squares in a 2x2 grid; with 996 and 9 each side is 493.
        int width = (viewsWidth - mDividingLineSize) / 2;
        RelativeLayout.LayoutParams rL = new RelativeLayout.LayoutParams(width, width);
        addSingle(0, mPicList.get(0), rL);

        rL = new RelativeLayout.LayoutParams(width, width);
        rL.setMargins(mDividingLineSize, 0, 0, 0);
        rL.addRule(RelativeLayout.RIGHT_OF, R.id.photos_ids_001);
        addSingle(1, mPicList.get(1), rL);

        rL = new RelativeLayout.LayoutParams(width, width);
        rL.setMargins(0, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_001);
        addSingle(2, mPicList.get(2), rL);

        rL = new RelativeLayout.LayoutParams(width, width);
        rL.setMargins(mDividingLineSize, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_001);
        rL.addRule(RelativeLayout.RIGHT_OF, R.id.photos_ids_003);
        addSingle(3, mPicList.get(3), rL);
    }

    /**
     * 5张图片的情况
     * 0  0  0  0
     * 1  2  3  4
     */

    private void setPhotoStyle05() {

        // Four small squares share the bottom row with three gaps: (996-27)/4 = 242.
        int smallWidth = (viewsWidth - mDividingLineSize * 3) / 4;
        // The big top tile takes the rest of the height: 996-242-9 = 745, so 745+9+242 fills the
        // 996 square.
        int bigHeight = viewsWidth - smallWidth - mDividingLineSize;
        RelativeLayout.LayoutParams rL = new RelativeLayout.LayoutParams(viewsWidth, bigHeight);
        addSingle(0, mPicList.get(0), rL);

        //底部4张小图
        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(0, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_001);
        addSingle(1, mPicList.get(1), rL);

        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(mDividingLineSize, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_001);
        rL.addRule(RelativeLayout.RIGHT_OF, R.id.photos_ids_002);
        addSingle(2, mPicList.get(2), rL);

        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(mDividingLineSize, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_001);
        rL.addRule(RelativeLayout.RIGHT_OF, R.id.photos_ids_003);
        addSingle(3, mPicList.get(3), rL);

        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(mDividingLineSize, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_001);
        rL.addRule(RelativeLayout.RIGHT_OF, R.id.photos_ids_004);
        addSingle(4, mPicList.get(4), rL);
    }

    /**
     * 6张图片的情况
     * 0  0  1
     * 0  0  2
     * 3  4  5
     */

    private void setPhotoStyle06() {
        // Divides before multiplying: with 996 and 9, 987/3 = 329, times 2 gives 658 for the big
        // top-left square.
        int bigWidth = (viewsWidth - mDividingLineSize) / 3 * 2;
        RelativeLayout.LayoutParams rL = new RelativeLayout.LayoutParams(bigWidth, bigWidth);
        addSingle(0, mPicList.get(0), rL);

        // Three columns with two gaps: (996-18)/3 = 326.
        int smallWidth = (viewsWidth - mDividingLineSize * 2) / 3;
        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(mDividingLineSize, 0, 0, 0);
        rL.addRule(RelativeLayout.RIGHT_OF, R.id.photos_ids_001);
        addSingle(1, mPicList.get(1), rL);

        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(mDividingLineSize, mDividingLineSize, 0, 0);
        // Tile two stacks under tile one in the right column, still to the right of the big
        // square.
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_002);
        rL.addRule(RelativeLayout.RIGHT_OF, R.id.photos_ids_001);
        addSingle(2, mPicList.get(2), rL);

        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(0, mDividingLineSize, 0, 0);
        // The bottom row is anchored under the big square; its next two tiles chain rightward from
        // this one.
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_001);
        addSingle(3, mPicList.get(3), rL);

        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(mDividingLineSize, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_001);
        rL.addRule(RelativeLayout.RIGHT_OF, R.id.photos_ids_004);
        addSingle(4, mPicList.get(4), rL);

        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(mDividingLineSize, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_001);
        rL.addRule(RelativeLayout.RIGHT_OF, R.id.photos_ids_005);
        addSingle(5, mPicList.get(5), rL);
    }

    /**
     * 7张图片的情况
     * 0  0  0
     * 1  2  3
     * 4  5  6
     */

    private void setPhotoStyle07() {

        // A full-width strip one small tile tall over two rows of three; with 996 and 9 that is
        // 326*3+18 = 996 tall.
        int smallWidth = (viewsWidth - mDividingLineSize * 2) / 3;
        RelativeLayout.LayoutParams rL = new RelativeLayout.LayoutParams(viewsWidth, smallWidth);
        addSingle(0, mPicList.get(0), rL);

        //第二行3张小图
        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(0, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_001);
        addSingle(1, mPicList.get(1), rL);

        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(mDividingLineSize, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_001);
        rL.addRule(RelativeLayout.RIGHT_OF, R.id.photos_ids_002);
        addSingle(2, mPicList.get(2), rL);

        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(mDividingLineSize, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_001);
        rL.addRule(RelativeLayout.RIGHT_OF, R.id.photos_ids_003);
        addSingle(3, mPicList.get(3), rL);

        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(0, mDividingLineSize, 0, 0);
        // Row three is anchored below photos_ids_002, the first tile of row two.
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_002);
        addSingle(4, mPicList.get(4), rL);

        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(mDividingLineSize, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_002);
        rL.addRule(RelativeLayout.RIGHT_OF, R.id.photos_ids_005);
        addSingle(5, mPicList.get(5), rL);

        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(mDividingLineSize, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_002);
        rL.addRule(RelativeLayout.RIGHT_OF, R.id.photos_ids_006);
        addSingle(6, mPicList.get(6), rL);
    }

    /**
     * 8张图片的情况
     * 0  0  1
     * 2  3  4
     * 5  6  7
     */

    private void setPhotoStyle08() {

        // Same big-width formula as the six-picture case, but the first tile here is only
        // smallWidth tall, forming a wide strip beside tile one.
        int bigWidth = (viewsWidth - mDividingLineSize) / 3 * 2;

        int smallWidth = (viewsWidth - mDividingLineSize * 2) / 3;

        RelativeLayout.LayoutParams rL = new RelativeLayout.LayoutParams(bigWidth, smallWidth);
        addSingle(0, mPicList.get(0), rL);

        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(mDividingLineSize, 0, 0, 0);
        rL.addRule(RelativeLayout.RIGHT_OF, R.id.photos_ids_001);
        addSingle(1, mPicList.get(1), rL);

        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(0, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_001);
        addSingle(2, mPicList.get(2), rL);

        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(mDividingLineSize, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_001);
        rL.addRule(RelativeLayout.RIGHT_OF, R.id.photos_ids_003);
        addSingle(3, mPicList.get(3), rL);

        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(mDividingLineSize, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_001);
        rL.addRule(RelativeLayout.RIGHT_OF, R.id.photos_ids_004);
        addSingle(4, mPicList.get(4), rL);

        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(0, mDividingLineSize, 0, 0);
        // Row three is anchored below photos_ids_003, the first tile of row two.
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_003);
        addSingle(5, mPicList.get(5), rL);

        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(mDividingLineSize, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_003);
        rL.addRule(RelativeLayout.RIGHT_OF, R.id.photos_ids_006);
        addSingle(6, mPicList.get(6), rL);

        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(mDividingLineSize, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_003);
        rL.addRule(RelativeLayout.RIGHT_OF, R.id.photos_ids_007);
        addSingle(7, mPicList.get(7), rL);
    }

    /**
     * 9张图片的情况
     * 0  1  2
     * 3  4  5
     * 6  7  8
     */
    private void setPhotoStyle09() {
        // A 3x3 grid. Each row's first tile sits below the previous row's first tile, and the
        // other tiles chain through RIGHT_OF.
        int smallWidth = (viewsWidth - mDividingLineSize * 2) / 3;

        //第一行
        RelativeLayout.LayoutParams rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        addSingle(0, mPicList.get(0), rL);

        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(mDividingLineSize, 0, 0, 0);
        rL.addRule(RelativeLayout.RIGHT_OF, R.id.photos_ids_001);
        addSingle(1, mPicList.get(1), rL);

        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(mDividingLineSize, 0, 0, 0);
        rL.addRule(RelativeLayout.RIGHT_OF, R.id.photos_ids_002);
        addSingle(2, mPicList.get(2), rL);

        //第二行
        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(0, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_001);
        addSingle(3, mPicList.get(3), rL);

        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(mDividingLineSize, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_001);
        rL.addRule(RelativeLayout.RIGHT_OF, R.id.photos_ids_004);
        addSingle(4, mPicList.get(4), rL);

        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(mDividingLineSize, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_001);
        rL.addRule(RelativeLayout.RIGHT_OF, R.id.photos_ids_005);
        addSingle(5, mPicList.get(5), rL);

        // 第三行
        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(0, mDividingLineSize, 0, 0);
        // Row three is anchored below photos_ids_004, the first tile of row two.
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_004);
        addSingle(6, mPicList.get(6), rL);

        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(mDividingLineSize, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_004);
        rL.addRule(RelativeLayout.RIGHT_OF, R.id.photos_ids_007);
        addSingle(7, mPicList.get(7), rL);

        rL = new RelativeLayout.LayoutParams(smallWidth, smallWidth);
        rL.setMargins(mDividingLineSize, mDividingLineSize, 0, 0);
        rL.addRule(RelativeLayout.BELOW, R.id.photos_ids_004);
        rL.addRule(RelativeLayout.RIGHT_OF, R.id.photos_ids_008);
        addSingle(8, mPicList.get(8), rL);
    }

    /**
     * 向父容器添加View
     *
     * @param position 所处位置的编号
     * @param url      图片地址
     * @param params   布局参数
     */
    private void addSingle(int position, String url, RelativeLayout.LayoutParams params) {
        // Creates one tile: it assigns the id the layout rules rely on, shows a placeholder until
        // the loader fills it, and stores its list index for onClick.
        ImageView image = new ImageView(getContext());
        image.setLayoutParams(params);
        setIds(position, image);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder remains visible if the load never completes.
        image.setImageResource(R.mipmap.pic_default);
        // Network sources are passed through CommonUtils.toAbsoluteUrl; local paths go to the
        // loader unchanged.
        if (LoadSource.NET == mImageSourceState) {
            ImageLoader2.getInstance().loadImage(getContext(), image, CommonUtils.toAbsoluteUrl(url));
        } else {
            ImageLoader2.getInstance().loadImage(getContext(), image, url);
        }
        // The index stored under tag_first is what onClick reads back to choose the starting
        // picture.
        image.setTag(R.id.tag_first, position);
        image.setOnClickListener(this);
        rlPhotos.addView(image);
    }

    /**
     * 设置宽高
     *
     * @param width 宽
     */
    private void setGridLayoutWidth(int width) {
        // The cast requires rlPhotos's layout params to be LinearLayout ones. Width and height are
        // set to the same value, so the container is always square.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlPhotos.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        rlPhotos.setLayoutParams(layoutParams);
    }


    /**
     * Opens the preview at the tapped tile's index and passes the full list and post details.
     */
    @Override
    public void onClick(View v) {

        // With no pictures stored there is nothing to preview.
        if (CommonUtils.isCollectionEmpty(mPicList)) {
            return;
        }
        // Unboxes the index that addSingle stored under tag_first.
        int position = (Integer) v.getTag(R.id.tag_first);
        // The stored list can shrink after its tiles were built, so the index is checked before
        // use.
        if (position < 0 || position >= mPicList.size()) {
            return;
        }
        // Records an analytics event before starting the preview.
        MobclickAgent.onEvent(getContext(), "view_big");
        // The list is copied into a new ArrayList because putStringArrayListExtra takes that type.
        // needLocation is always sent as true, and postId or praiseNum may be null.
        getContext().startActivity(new Intent(getContext(), PreviewPicActivity.class)
                .putStringArrayListExtra("imgs", new ArrayList<String>(mPicList))
                .putExtra("needLocation", true)
                .putExtra("index", position)
                .putExtra("postId", postId)
                .putExtra("praiseNum", mPraiseNum));

    }
}
