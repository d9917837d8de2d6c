/*
 * Builds a five-tab screen: an action bar with a title and a right image that opens
 * SubscribeActivity, five tab TextViews, a sliding mark under them and a ViewPager of five
 * TasteOtherPage pages. Tapping a tab switches the pager. onPageScrolled moves the mark, and
 * onPageSelected moves the selected state, calls initData on the chosen page and sends an
 * analytics event. textViews and pages are filled in the same order, so one position indexes both,
 * and currentPage links the scroll and selection callbacks.
 */
package com.jalsaza.college.ui.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.ui.activity.SubscribeActivity;
import com.jalsaza.college.ui.adapter.HomePageAdapter;
import com.jalsaza.college.ui.base.BasePager;
import com.jalsaza.college.ui.fragment.base.BaseFragment;
import com.jalsaza.college.ui.widget.ActionBars;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 口味界面
 */
public class MainFragment2 extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager vp_contents;
    /**
     * Width of one tab in pixels; it sets the mark's width and every mark offset.
     */
    private int tabWidth;
    private ArrayList<TextView> textViews;
    private View iv_mark;
    /**
     * Start x of the next mark animation, kept as the end of the previous one; the int cast drops
     * fractions of a pixel.
     */
    private float beforePosition;
    /**
     * Index of the selected page; it starts at 0 to match tv_taste01 being preselected.
     */
    private int currentPage;
    private List<BasePager> pages;

    @Override
    public View onMCreateView() {
        // One fifth of the screen, the width of one tab; 1080 px gives 216.
        tabWidth = AppUtils.getScreenWidth() / 5;
        view = View.inflate(context, R.layout.fragment_main_2, null);
        ActionBars actionBars = (ActionBars) view.findViewById(R.id.mActionBars);
        actionBars.setTitle("大学攻略");
        actionBars.setBackground(UiHelper.getColorRes(R.color.app_main_color));
        ImageView rightImage = actionBars.getRightImage();
        rightImage.setImageResource(R.drawable.icon_subscripts);
        rightImage.setVisibility(View.VISIBLE);
        // onClick routes this tap by id and expects this view to carry R.id.right_image; any other
        // id matches no case.
        rightImage.setOnClickListener(this);

        iv_mark = view.findViewById(R.id.iv_mark);
        ViewGroup.LayoutParams layoutParams = iv_mark.getLayoutParams();
        // The mark spans exactly one tab, so offsets in steps of tabWidth line it up under each
        // tab.
        layoutParams.width = tabWidth;
        iv_mark.setLayoutParams(layoutParams);
        TextView tv_taste01 = (TextView) view.findViewById(R.id.tv_taste01);
        tv_taste01.setSelected(true);
        tv_taste01.setOnClickListener(this);
        TextView tv_taste02 = (TextView) view.findViewById(R.id.tv_taste02);
        tv_taste02.setOnClickListener(this);
        TextView tv_taste03 = (TextView) view.findViewById(R.id.tv_taste03);
        tv_taste03.setOnClickListener(this);
        TextView tv_taste04 = (TextView) view.findViewById(R.id.tv_taste04);
        tv_taste04.setOnClickListener(this);
        TextView tv_taste05 = (TextView) view.findViewById(R.id.tv_taste05);
        tv_taste05.setOnClickListener(this);
        textViews = new ArrayList<>();
        textViews.add(tv_taste01);
        textViews.add(tv_taste02);
        textViews.add(tv_taste03);
        textViews.add(tv_taste04);
        textViews.add(tv_taste05);
        // 初始化内容界面
        vp_contents = (ViewPager) view.findViewById(R.id.vp_contents);
        // 5个分类对应5个界面
        pages = new ArrayList<>();
        // Pages are added in tab order, and each gets its own index as the second argument.
        pages.add(new TasteOtherPage(context, 0, vp_contents));
        pages.add(new TasteOtherPage(context, 1, vp_contents));
        pages.add(new TasteOtherPage(context, 2, vp_contents));
        pages.add(new TasteOtherPage(context, 3, vp_contents));
        pages.add(new TasteOtherPage(context, 4, vp_contents));
        HomePageAdapter homePageAdapter = new HomePageAdapter(pages);
        vp_contents.setAdapter(homePageAdapter);
        //设置监听事件
        vp_contents.addOnPageChangeListener(this);
        //加载界面
        vp_contents.setCurrentItem(0);
        return view;
    }


    @Override
    public void onClick(View v) {
        // Each tab id maps to its page index; the selection state and the mark then follow from
        // the pager callbacks.
        switch (v.getId()) {
            case R.id.tv_taste01:
                vp_contents.setCurrentItem(0);
                break;
            case R.id.tv_taste02:
                vp_contents.setCurrentItem(1);
                break;
            case R.id.tv_taste03:
                vp_contents.setCurrentItem(2);
                break;
            case R.id.tv_taste04:
                vp_contents.setCurrentItem(3);
                break;
            case R.id.tv_taste05:
                vp_contents.setCurrentItem(4);
                break;

            case R.id.right_image:
                startActivity(new Intent(context, SubscribeActivity.class));
                break;
        }
    }

    //滑动事件
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position equals currentPage while dragging toward the next page, so the mark moves right
        // by tabWidth times positionOffset. With tabWidth 216, page 1 and offset 0.5, it goes to
        // 216 + 108 = 324.
        if (position == currentPage) {
            TranslateAnimation translateAnimation = new TranslateAnimation(beforePosition, currentPage * tabWidth + (tabWidth * positionOffset), 0.0F, 0.0F);
            beforePosition = (int) (currentPage * tabWidth + (tabWidth * positionOffset));
            // A TranslateAnimation moves only the drawing, so fill-after keeps the mark at the end
            // point instead of snapping back.
            translateAnimation.setFillAfter(true);
            translateAnimation.setDuration(500L);

            // Every scroll callback starts a new animation from beforePosition, replacing the one
            // still running.
            this.iv_mark.startAnimation(translateAnimation);
        } else if (position + 1 == currentPage) {
            // This branch handles a drag back toward the previous page, with the mark placed from
            // the left page. Page 2 dragged back to offset 0.25 gives position 1 and 216 + 54 =
            // 270. Any other position leaves the mark where it is.
            TranslateAnimation translateAnimation = new TranslateAnimation(beforePosition, position * tabWidth + (tabWidth * positionOffset), 0.0F, 0.0F);
            beforePosition = (int) (position * tabWidth + (tabWidth * positionOffset));
            translateAnimation.setFillAfter(true);
            translateAnimation.setDuration(500L);
            iv_mark.startAnimation(translateAnimation);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The new tab is selected before the old one is cleared, and currentPage still holds the
        // old index until it is overwritten below.
        textViews.get(position).setSelected(true);

        textViews.get(currentPage).setSelected(false);
        // initData runs on every selection of a page, not only the first.
        pages.get(position).initData();
        currentPage = position;
        // Each position from 1 to 4 sends its own event name.
        if (position == 1) {
            //精选
            MobclickAgent.onEvent(context, "news_select");
        } else if (position == 2) {
            //专业热点
            MobclickAgent.onEvent(context, "news_major");
        } else if (position == 3) {
            //人才新鲜事
            MobclickAgent.onEvent(context, "news_talent");
        } else if (position == 4) {
            //生活
            MobclickAgent.onEvent(context, "news_life");
        } else if (position == 5) {
            //不知道分类
            MobclickAgent.onEvent(context, "news_interest");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
