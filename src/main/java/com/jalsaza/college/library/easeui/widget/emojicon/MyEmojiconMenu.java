/*
 * A paged emoji picker. A ViewPager shows pages of up to 20 emoji, and the last cell of each page
 * is a delete key. A row of dots below the pager marks the current page. Construction inflates the
 * layout, finds the pager and dot container, installs the adapter, builds the dots and then
 * registers for page changes. Each cell gets an EmotionClickListener, which reports either a
 * spannable for the emoji or a delete to the listener held by MyEmojiconMenuBase. getPageCount
 * serves both the adapter and the dots, so they agree on how many pages exist.
 */
package com.jalsaza.college.library.easeui.widget.emojicon;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsaza.college.R;
import com.jalsaza.inputviewlibrary.EmotionManager;
import com.jalsaza.inputviewlibrary.EmojiTable;
import com.jalsaza.inputviewlibrary.DensityUtil;

import java.util.HashMap;

/**
 * 自定义表情控件
 */
@Deprecated
public class MyEmojiconMenu extends MyEmojiconMenuBase implements ViewPager.OnPageChangeListener {

    /**
     * 表情view
     */
    private ViewPager vpEmotion;
    /**
     * 页面指示点容器
     */
    private LinearLayout llPointContent;
    /**
     * Created once in initData and kept for the life of the view; getPageCount sets its page
     * count.
     */
    private ExpressionsAdapter mAdapter;

    /**
     * The context passed to the constructor; used for inflating pages, dp conversion and
     * EmotionManager lookups.
     */
    private Context mContext;

    /**
     * All three constructors call init, so the menu is fully built whichever one the layout
     * inflater uses.
     */
    public MyEmojiconMenu(Context context) {
        super(context);
        init(context);
    }

    public MyEmojiconMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyEmojiconMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * 初始化表情数据
     */
    private void initData() {
        mAdapter = new ExpressionsAdapter();
        vpEmotion.setAdapter(mAdapter);
        intIndicator();
    }

    /**
     * 初始化小红点
     *
     */
    private void intIndicator() {
        // One dot per page, each 5dp square with a 5dp left margin; for example, 45 emoji give 3
        // pages and so 3 dots.
        int count = getPageCount();
        for (int i = 0; i < count; i++) {
            View point = new View(mContext);
            point.setBackgroundResource(R.drawable.bg_community_point_unselect);
            int size = DensityUtil.dpToPx(mContext, 5.0F);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(size, size);
            layoutParams.setMargins(size, 0, 0, 0);
            point.setLayoutParams(layoutParams);

            llPointContent.addView(point);
            // Marks dot 0 as selected so the first page is highlighted before any page change
            // event arrives.
            setEmotionPagerStata(0);
        }
    }
    /**
     * Gives the dot at cur the selected background and every other dot the unselected one; a cur
     * past the last dot changes nothing.
     */
    private void setEmotionPagerStata(int cur) {
        if (llPointContent != null) {
            int count = llPointContent.getChildCount();
            if (cur < count) {
                for (int i = 0; i < count; i++) {
                    View point = llPointContent.getChildAt(i);
                    if (i == cur) {
                        point.setBackgroundResource(R.drawable.bg_community_point_select);
                    } else {
                        point.setBackgroundResource(R.drawable.bg_community_point_unselect);
                    }
                }
            }
        }
    }

    private void init(Context context) {
        mContext = context;
        // The layout is inflated into this view itself, so the findViewById calls in initView
        // search this menu's own children.
        inflate(getContext(), R.layout.view_my_emojicon_menu, this);
        // initView must run before initData and initListener, because both use vpEmotion and
        // llPointContent and would hit null fields otherwise.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        vpEmotion.addOnPageChangeListener(this);
    }

    private void initView() {
        vpEmotion = (ViewPager) findViewById(R.id.vpEmotion);
        llPointContent = (LinearLayout) findViewById(R.id.llPointContent);
    }



    class ExpressionsAdapter extends PagerAdapter {
        /**
         * Holds each live page by its position so destroyItem can find the view to remove.
         */
        private HashMap<Integer, View> pagerList = new HashMap<Integer, View>();

        @Override
        public int getCount() {
            return getPageCount();
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout pagerLL = (LinearLayout) View.inflate(mContext, R.layout.expression_pager, null);
            int linearChildCount = pagerLL.getChildCount();
            for (int i = 0; i < linearChildCount; i++) {
                LinearLayout ll = (LinearLayout) pagerLL.getChildAt(i);
                int childCount = ll.getChildCount();

                for (int j = 0; j < childCount; j++) {
                    final ImageView iv = (ImageView) ll.getChildAt(j);
                    // A cell's emoji index works out to position*20 + i*7 + j. For example, page
                    // 1, row 2, column 3 gives 20+14+3 = 37. The bottom-right cell is the delete
                    // key instead.
                    iv.setBackgroundResource(R.drawable.expression_selector);
                    int padding = DensityUtil.dpToPx(mContext, 10.0F);
                    iv.setPadding(padding, padding, padding, padding);
                    // 表情下标：每页21格（3行 * 7），每页最后一格为删除键，故减去当前页数
                    int count = position * 21 + i * 7 + j - position;

                    // 超出表情总数的格子（最后一页）
                    if (count >= EmojiTable.emojiResIds.length) {
                        // 最后一格为删除键
                        if (i == linearChildCount - 1 && j == childCount - 1) {
                            // On the last page, cells past the end of EmojiTable other than the
                            // delete key keep only their background and padding, with no image and
                            // no click listener.
                            iv.setImageResource(R.drawable.icon_jw_emotion_del_nor);
                            iv.setOnClickListener(new EmotionClickListener(count,true));
                        }
                    } else {
                        // 每页最后一格为删除键
                        if (j == childCount - 1 && i == linearChildCount - 1) {
                            iv.setImageResource(R.drawable.icon_jw_emotion_del_nor);
                            iv.setOnClickListener(new EmotionClickListener(count,true));
                        } else {
                            // 具体表情
                            iv.setImageResource(EmojiTable.emojiResIds[count]);
                            iv.setOnClickListener(new EmotionClickListener(count,false));
                        }
                    }
                }
            }
            // The page is stored under its position and added to the container before being
            // returned as the pager's key object, which isViewFromObject compares by identity.
            pagerList.put(position, pagerLL);
            container.addView(pagerLL);
            return pagerLL;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Takes the page out of the map and off the container in one step, so the map holds
            // only pages still on screen.
            container.removeView(pagerList.remove(position));
        }
    }

    private int getPageCount() {
        // The emoji count divided by 20, rounded up, with a minimum of one page. For example, 40
        // gives 2, 45 gives 2.25 and so 3, and 0 gives 1.
        float pageCount = (float) EmojiTable.emojiResIds.length / 20;
        int count = 0;
        if (pageCount <= 1) {
            count = 1;
        } else if ((int) pageCount == pageCount) {
            count = (int) pageCount;
        } else {
            count = (int) pageCount + 1;
        }
        return count;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the selected dot in step with the page the user swipes to.
        setEmotionPagerStata(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Holds a cell's emoji index and whether the cell is the delete key; delete cells ignore the
     * index.
     */
    class EmotionClickListener implements OnClickListener {
        private int index;
        private boolean isDelete;

        public EmotionClickListener(int index,boolean isDelete) {
            this.index = index;
            this.isDelete = isDelete;
        }

        @Override
        public void onClick(View v) {
            // A delete sends an empty SpannableString with true; if no listener is set, the tap is
            // dropped.
            if (isDelete) {
                if (listener != null) {
                    listener.onExpressionClicked(new SpannableString(""),true);
                }
            } else {
                // The emoji's code and image resource come from the same index in EmojiTable, and
                // EmotionManager turns them into the text and the spannable passed on with false.
                String emojiText = EmotionManager.getInstance(mContext).getEmojiText(EmojiTable.emojiCodes[index]);
                SpannableString emotion = EmotionManager.getInstance(mContext).createSpannable(mContext, EmojiTable.emojiResIds[index], emojiText);
                if (listener != null) {
                    listener.onExpressionClicked(emotion,false);
                }
            }

        }
    }


}
