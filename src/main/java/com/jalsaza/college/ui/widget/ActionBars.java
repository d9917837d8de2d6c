/*
 * Title bar layout inflated from item_titlebar. It caches the fixed left image, left text button,
 * title and right controls, and lets screens add more icons to the inner RelativeLayout at
 * runtime, positioned by LEFT_OF rules against the public ids. Callers either show and wire the
 * cached views through setLeftBack, setLeftImgBack and setTitle, or fetch them through the
 * getters. Once the bar is inflated, background calls go to the inner bar view rather than to this
 * layout.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.UiHelper;

public class ActionBars extends LinearLayout {

    /**
     * These are public so callers can find the fixed controls by id, and so runtime views can
     * anchor to them with layout rules.
     */
    public static final int LEFT_IMAGE_ID = R.id.left_image;
    public static final int LEFT_BUTTON_ID = R.id.left_button;
    public static final int RIGHT_IMAGE_ID = R.id.right_image;
    public static final int RIGHT_BUTTON_ID = R.id.right_button;
    /**
     * Ids given to views added at runtime; addRightChat positions itself relative to
     * RIGHT_EXTRA_BUTTON_ID, so that view must be added first.
     */
    public static final int RIGHT_EXTRA_BUTTON_ID = R.id.tag_first;
    public static final int RIGHT_CHAT_BUTTON_ID = R.id.tag_second;

    private View actionBar;
    private RelativeLayout rl_bar;
    private ImageView leftImage;
    private TextView left_button;
    private ImageView rightImage;
    private TextView rightButton;
    private TextView barTitle;
    private LinearLayout llRightGroup1;



    public ActionBars(Context context) {
        this(context, null);
    }

    public ActionBars(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with this as parent, so the layout's views become children here; every later
        // findViewById and the public ids depend on them existing in that layout.
        View.inflate(context, R.layout.item_titlebar, this);
        this.actionBar = findViewById(R.id.actionbar);
        rl_bar=(RelativeLayout)findViewById(R.id.rl_bar);
        this.leftImage = (ImageView) findViewById(R.id.left_image);
        this.barTitle = (TextView) findViewById(R.id.actionbar_title);
        this.rightImage = (ImageView) findViewById(R.id.right_image);
        this.left_button = (TextView) findViewById(R.id.left_button);
        this.rightButton = (TextView) findViewById(R.id.right_button);
        this.llRightGroup1 = (LinearLayout) findViewById(R.id.llRightGroup1);
    }

    /**
     * Row left of the right image for views a screen adds; hidden until the screen shows it.
     */
    public LinearLayout getLlRightGroup1() {
        return llRightGroup1;
    }

    /**
     * 获取右边文字按钮
     */
    public TextView getRightButton() {
        return rightButton;
    }

    /**
     * 获取左边按钮
     */
    public TextView getLeft_button() {
        return left_button;
    }

    /**
     * 获取左边图片按钮
     */
    public ImageView getLeftImage() {
        return leftImage;
    }

    /**
     * 获取右边图片按钮
     */
    public ImageView getRightImage() {
        return rightImage;
    }

    /**
     * 设置背景颜色
     */
    public void setBackground(@ColorInt int clr) {
        // Colors the inner bar view rather than this LinearLayout itself.
        actionBar.setBackgroundColor(clr);
    }

    /**
     * 设置背景
     */
    @Override
    public void setBackground(Drawable clr) {
        if (actionBar == null) {
            // Called by the base View constructor before the bar is inflated; apply to this layout.
            super.setBackgroundDrawable(clr);
            return;
        }
        // View.setBackground exists only from API 16 (Jelly Bean); older devices take the
        // deprecated setBackgroundDrawable, which gives the same result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            actionBar.setBackground(clr);
        } else {
            actionBar.setBackgroundDrawable(clr);
        }
    }

    /**
     * Reads from the inner bar view, which is where both setBackground overloads write once the
     * bar is inflated.
     */
    public Drawable getBackGround() {
        return actionBar.getBackground();
    }

    public ImageView addRightImage(@DrawableRes int imgs) {
        // Each call adds a new view, so calling twice leaves two 50dp icons sharing
        // RIGHT_EXTRA_BUTTON_ID; the returned view is the caller's handle for click listeners.
        ImageView button = new ImageView(getContext());
        button.setId(ActionBars.RIGHT_EXTRA_BUTTON_ID);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(50), AppUtils.dpToPx(50));
        // Sits directly left of the fixed right image; unlike addRightChat, no vertical centring
        // rule is added here.
        layoutParams.addRule(RelativeLayout.LEFT_OF, ActionBars.RIGHT_IMAGE_ID);
        button.setImageResource(imgs);
        button.setLayoutParams(layoutParams);
        rl_bar.addView(button);
        return button;

    }

    /**
     * Anchored left of the view with RIGHT_EXTRA_BUTTON_ID, so call it after addRightImage or
     * addAttentionButton; if none exists the rule has no anchor.
     */
    public ImageView addRightChat(int resId) {
        ImageView btn = new ImageView(getContext());
        btn.setId(ActionBars.RIGHT_CHAT_BUTTON_ID);
        // A 30dp square, centred vertically with a 15dp margin on its right, so it sits 15dp clear
        // of the anchor view.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(30), AppUtils.dpToPx(30));
        layoutParams.addRule(RelativeLayout.LEFT_OF, ActionBars.RIGHT_EXTRA_BUTTON_ID);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.setMargins(0, 0, AppUtils.dpToPx(15), 0);
        btn.setLayoutParams(layoutParams);
        btn.setImageResource(resId);
        rl_bar.addView(btn);
        return btn;
    }

    /**
     * Shares id RIGHT_EXTRA_BUTTON_ID with addRightImage, so adding both leaves two views with one id
     * and LEFT_OF rules resolve to only one of them.
     */
    public TextView addAttentionButton() {
        TextView btn = new TextView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(60), AppUtils.dpToPx(30));
        // Pins to the parent's right edge, rather than to the left of the fixed right image as
        // addRightImage does.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.setMargins(0, 0, AppUtils.dpToPx(15), 0);
        btn.setLayoutParams(layoutParams);
        btn.setGravity(Gravity.CENTER);

        // The label comes from the attention_to_add string resource and is drawn in white, centred
        // in the 60x30dp box.
        btn.setText(UiHelper.getStringRes(R.string.attention_to_add));
        btn.setTextColor(Color.WHITE);
        btn.setId(ActionBars.RIGHT_EXTRA_BUTTON_ID);
        rl_bar.addView(btn);
        return btn;
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public TextView setTitle(CharSequence title) {
        return setTitle(title, false);
    }

    public TextView getTitleView() {
        return barTitle;
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public TextView setTitle(CharSequence title, boolean bold) {
        // Fake bold is a paint flag, so it thickens strokes without changing the typeface; passing
        // false clears any bold left by an earlier call.
        this.barTitle.getPaint().setFakeBoldText(bold);

        this.barTitle.setText(title);
        return barTitle;
    }

    public void setTitleColor(int color) {
        barTitle.setTextColor(color);
    }

    public String getTitle() {
        // Returns a String copy of the current text, so spans and styling are lost.
        return barTitle.getText().toString();
    }

    public void setLeftBack(OnClickListener onClickListener) {
        // Uses the left text button with a fixed label, independent of the left image; both can be
        // visible at once.
        left_button.setText("返回");
        left_button.setVisibility(VISIBLE);
        left_button.setOnClickListener(onClickListener);
    }

    public void setLeftImgBack(OnClickListener onClickListener) {
        // The default back icon is the icon_back mipmap; the overload below takes any drawable
        // resource.
        setLeftImgBack(R.mipmap.icon_back, onClickListener);
    }

    public void setLeftImgBack(int resId, OnClickListener onClickListener) {
        leftImage.setImageResource(resId);
        leftImage.setVisibility(VISIBLE);
        leftImage.setOnClickListener(onClickListener);
    }

}
