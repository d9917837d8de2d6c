/*
 * A composite Android input bar built around one EditText, with a send button, an emoji pager, a
 * reward-tag panel, a menu panel and a horizontal row of pending picture thumbnails. A single int,
 * showType, records which of these is open. Button clicks and public calls go through showByType
 * or showDelayed, which hide the soft keyboard and, if the input method is active, wait 300 ms
 * before sending a message code to the Handler that switches panels and sets inputRoot's height.
 * User actions reach the host through InputViewClickListener as an integer action code, an integer
 * argument and a text payload. The thumbnail list also drives the heights, so changing it
 * re-applies the current state's height.
 */
package com.jalsaza.inputviewlibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles its own button clicks and the emoji pager's page changes itself, so one onClick and one
 * onPageSelected serve every child wired up in bindListeners.
 */
public class InputViewTT extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * State value for "keyboard area with nothing open": the Handler collapses every panel for it
     * but does not call showKeyboard, unlike state 0.
     */
    public static final int SHOW_NONE = 1;

    /**
     * Kept for inflating emoji pages, dp conversion and looking up the input method service,
     * including from the inner listener classes.
     */
    private Context context;
    /**
     * 当前键盘弹出状态
     */
    private int showType = -1;
    /**
     * 图片按钮
     */
    private ImageView picButton;
    /**
     * 添加更多红点
     */
    private ImageView addMoreReddot;
    /**
     * 键盘表情按钮
     */
    private ImageView emotionButton;
    /**
     * 表情分页器
     */
    private ViewPager emotionPager;
    /**
     * 表情内容
     */
    private LinearLayout emotionContent;
    /**
     * 输入框最外层View
     */
    private View inputRoot;
    /**
     * 点容器
     */
    private LinearLayout pointContainer;
    /**
     * 点和文字View
     */
    private LinearLayout pointRoot;
    /**
     * 发送按钮
     */
    private TextView sendButton;
    /**
     * 输入框
     */
    EditText contentEditText;
    /**
     * 选择图片按钮（第一个）
     */
    private ImageView selectPicButton;
    /**
     * 待发送图片列表的布局
     */
    private LinearLayout previewPicLayout;
    /**
     * Holds previewPicLayout; scrollPreviewOnLayout scrolls it to the end after a rebuild, and
     * setPrePicState toggles it without touching the stored list.
     */
    HorizontalScrollView previewScrollView;
    /**
     * 待发送图片列表的布局
     */
    LinearLayout previewPicRootLayout;
    /**
     * 待发送图片数量
     */
    private int previewPicTotal = 5;

    /**
     * 添加图片按钮
     */
    private ImageView addPicButton;
    /**
     * 添加图片整体布局
     */
    private RelativeLayout addPicLayout;
    /**
     * 设备屏幕宽度
     */
    private int screenWidth = 0;
    /**
     * 显示时的本View的高度（根据是否有待发送图片自动适配）
     */
    private int rootHeightShown = 0;
    /**
     * 隐藏时的本View的高度（根据是否有待发送图片自动适配）
     */
    private int rootHeightHidden = 0;
    /**
     * 最多菜单按钮
     */
    private ImageView menuButton;
    /**
     * 最多菜单内容
     */
    private LinearLayout menuContent;
    /**
     * 打赏内容
     */
    private LinearLayout rewardContent;
    /**
     * 第一个金额
     */
    private TextView reward1Text;
    /**
     * 第二个金额
     */
    private TextView reward10Text;
    /**
     * 第三个金额
     */
    private TextView reward50Text;
    /**
     * 打赏按钮
     */
    private ImageView rewardButton;
    /**
     * 打赏红点
     */
    private ImageView rewardReddot;
    /**
     * 当前打赏状态
     */
    private int rewardState;
    /**
     * The three reward labels, read once in init. Their order matches insertReward's index 1..3
     * and the else-if prefix checks, so the first label that prefixes the text wins.
     */
    String[] rewardTexts;
    /**
     * 待发送图片列表
     */
    private List<String> previewPics;
    /**
     * 表情适配器
     */
    private EmotionPagerAdapter emotionAdapter;
    /**
     * 输入框点击事件监听
     */
    InputViewClickListener clickListener;

    /**
     * Both constructors end in init. The Handler field is initialised before init runs, so the
     * messages sent from updateHeights during construction already have a receiver.
     */
    public InputViewTT(Context context) {
        super(context);
        init(context);
    }

    public InputViewTT(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        // previewPics must exist before updateHeights runs below, because computePreviewHeight and
        // the 101/102 choice both read its size.
        this.context = context;
        rewardState = -1;//默认
        previewPics = new ArrayList<String>();
        rewardTexts = new String[] {
                getResources().getString(R.string.string_inputview_reward_1), getResources().getString(R.string.string_inputview_reward_10),
                getResources().getString(R.string.string_inputview_reward_50) };

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates the layout into this LinearLayout itself; every findViewById in findViews
        // depends on this happening first.
        inflater.inflate(R.layout.view_inputview_tt, this);


        // This runs before findViews, so inputRoot is still null and setInputRootHei skips itself;
        // only the heights and the 102 "no pictures" message take effect here.
        updateHeights();

        // findViews also builds the emoji pager and its dots, so bindListeners must come after it;
        // otherwise the listener targets would still be null.
        findViews();

        bindListeners();
    }

    /**
     * 计算输入框最外层的高度
     * @param show 是否显示
     * @return 显示时返回展开高度，隐藏时返回收起高度（根据是否有待发送图片判断）
     */
    private int computePreviewHeight(boolean show) {
        // Starts from the empty-list heights and adds 50dp to whichever height was asked for when
        // pictures are pending. So shown is 270dp or 320dp, and hidden is 50dp or 100dp.
        int rootHei = DensityUtil.dpToPx(context, 270);//默认
        int editHei = DensityUtil.dpToPx(context, 50);//默认

        Logger.log("没有图片的高度show 1：" + rootHei);
        Logger.log("没有图片的高度hide 1：" + editHei);
        if (show) {//显示
            if (previewPics != null && previewPics.size() > 0) {
                rootHei += DensityUtil.dpToPx(context, 50);
                Logger.log("有图片的高度show 2：" + rootHei);
            }
        } else {
            if (previewPics != null && previewPics.size() > 0) {
                editHei += DensityUtil.dpToPx(context, 50);
                Logger.log("有图片的高度hide 2：" + editHei);
            }
        }
        if (show) {
            return rootHei;
        } else {
            return editHei;
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the view. Every state change therefore runs on a later pass of that looper, not
     * inside the caller's call.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The state codes assign showType first and then toggle panels; the true setters
            // assign it again to the same value. Codes 101 and 102 only forward the
            // picture-presence flag to the listener and leave every panel as it is.
            switch (msg.what) {
                case 0://键盘
                    showType = 0;
                    setEmotionShown(false);
                    setInputRootHei(false);
                    setRewardShown(false);
                    setMenuShown(false);
                    setReserved(false);//显示键盘，就不显示待发送图片
                    showKeyboard(contentEditText);//显示键盘
                    break;
                // Applies the same collapse as SHOW_NONE; the two differ only in the stored
                // showType, which isShowNone and updateHeights read.
                case -1://一键抢车位
                    showType = -1;
                    setEmotionShown(false);
                    setInputRootHei(false);
                    setRewardShown(false);
                    setMenuShown(false);
                    setReserved(false);//显示键盘，就不显示待发送图片
                    break;
                case SHOW_NONE://显示不显示键盘
                    showType = SHOW_NONE;
                    setEmotionShown(false);
                    setInputRootHei(false);
                    setRewardShown(false);
                    setMenuShown(false);
                    setReserved(false);//显示键盘，就不显示待发送图片
                    break;
                case 2://表情
                    showType = 2;
                    setEmotionShown(true);
                    setInputRootHei(true);
                    setRewardShown(false);
                    setMenuShown(false);
                    setReserved(false);//是否显示待发送图片列表图标
                    break;
                // After expanding, it queues a one-shot scroll so the thumbnail row ends at its
                // last picture once layout has settled.
                case 3://待发送图片
                    showType = 3;
                    setEmotionShown(false);
                    setInputRootHei(true);
                    setReserved(true);//是否显示待发送图片列表图标
                    setRewardShown(false);
                    setMenuShown(false);
                    scrollPreviewOnLayout();
                    break;
                case 4://打赏
                    showType = 4;
                    setEmotionShown(false);
                    setInputRootHei(true);
                    setRewardShown(true);
                    setMenuShown(false);
                    setReserved(false);//显示键盘，就不显示待发送图片
                    break;
                case 100://显示最多菜单
                    showType = 100;
                    setEmotionShown(false);
                    setReserved(false);
                    setRewardShown(false);
                    setInputRootHei(true);
                    setMenuShown(true);
                    break;
                // Reports action 12 with 1 when pictures are pending and -1 when none are; sent
                // from updateHeights each time the heights are recomputed.
                case 101://有待发送图片
                    if (clickListener != null) {
                        clickListener.onInputViewClick(12, 1, "");
                    }
                    break;
                case 102://没有待发送图片
                    if (clickListener != null) {
                        clickListener.onInputViewClick(12, -1, "");
                    }
                    break;
            }
        }
    };

    /**
     * Changes only the scroll view's visibility; previewPics, the heights and showType stay as
     * they are.
     */
    public void setPrePicState(boolean isShown){
        if(isShown){
            if(previewScrollView!=null){
                previewScrollView.setVisibility(View.VISIBLE);
            }
        }else {
            if(previewScrollView!=null){
                previewScrollView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * 设置按钮的监听
     */
    private void bindListeners() {
        // Every button is routed to this class's onClick. The pager's page changes go to
        // onPageSelected, which keeps the indicator dots in step.
        picButton.setOnClickListener(this);
        emotionButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        selectPicButton.setOnClickListener(this);
        emotionPager.setOnPageChangeListener(this);
        addPicButton.setOnClickListener(this);
        addPicLayout.setOnClickListener(this);
        rewardButton.setOnClickListener(this);
        reward1Text.setOnClickListener(this);
        reward10Text.setOnClickListener(this);
        reward50Text.setOnClickListener(this);

        // onKey fires for both key down and key up, so one delete press can pass through this
        // check twice.
        contentEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the delete key is examined; other keys fall through to return false and the
                // EditText handles them normally.
                if ((keyCode == KeyEvent.KEYCODE_DEL)) {//使用简单方式
                    String editContent = contentEditText.getText().toString();
                    if (editContent.toString().startsWith(rewardTexts[0])) {
                        // A text that starts with a label can only be this short if it is exactly
                        // the label. Example: with a 4-character label and nothing after it, the
                        // text is cut to its first 3 characters and the key is consumed. The next
                        // delete no longer matches any label and deletes normally.
                        if (editContent.length() <= rewardTexts[0].length()) { // 说明当前处于标签前方
                            CharSequence charSequence = contentEditText.getText().subSequence(0, editContent.length() - 1);
                            contentEditText.setText(charSequence);
                            return true;
                        }
                    } else if (editContent.toString().startsWith(rewardTexts[1])) {
                        if (editContent.length() <= rewardTexts[1].length()) { // 说明当前处于标签前方
                            CharSequence charSequence = contentEditText.getText().subSequence(0, editContent.length() - 1);
                            contentEditText.setText(charSequence);
                            return true;
                        }
                    } else if (editContent.toString().startsWith(rewardTexts[2])) {
                        if (editContent.length() <= rewardTexts[2].length()) { // 说明当前处于标签前方
                            CharSequence charSequence = contentEditText.getText().subSequence(0, editContent.length() - 1);
                            contentEditText.setText(charSequence);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * 绑定layout.xml中的所有控件
     */
    private void findViews() {
        // Every cast assumes the view types declared in view_inputview_tt; a mismatch fails here
        // with ClassCastException during construction.
        picButton = (ImageView) findViewById(R.id.iputviewPic);
        addMoreReddot = (ImageView) findViewById(R.id.ivAddMoreReddot);
        rewardReddot = (ImageView) findViewById(R.id.ivReddotReward);
        inputRoot = (View) findViewById(R.id.inputRoot);
        emotionPager = (ViewPager) findViewById(R.id.vpEmotion);
        emotionContent = (LinearLayout) findViewById(R.id.llEmotionContent);
        emotionButton = (ImageView) findViewById(R.id.iputviewEmotion);
        contentEditText = (EditText) findViewById(R.id.etCoummunityContent);
        sendButton = (TextView) findViewById(R.id.iputviewSend);
        pointContainer = (LinearLayout) findViewById(R.id.llPointContent);
        pointRoot = (LinearLayout) findViewById(R.id.llPointRoot);
        selectPicButton = (ImageView) findViewById(R.id.ivCommunitySelectPic);
        previewPicLayout = (LinearLayout) findViewById(R.id.inputPreviewPic);
        previewPicRootLayout = (LinearLayout) findViewById(R.id.inputPreviewPicRoot);
        addPicButton = (ImageView) findViewById(R.id.ivAddPic);
        addPicLayout = (RelativeLayout) findViewById(R.id.rlAddPic);
        previewScrollView=(HorizontalScrollView)findViewById(R.id.mHorizontalScrollView);

        menuButton = (ImageView) findViewById(R.id.inputviewMenu);
        rewardContent = (LinearLayout) findViewById(R.id.llRewardContent);
        menuContent = (LinearLayout) findViewById(R.id.llInputMenuContent);
        rewardButton = (ImageView) findViewById(R.id.ivCommunityReward);
        reward1Text = (TextView) findViewById(R.id.tvReward1);
        reward10Text = (TextView) findViewById(R.id.tvReward10);
        reward50Text = (TextView) findViewById(R.id.tvReward50);

        // Needs emotionPager and pointContainer, so it has to stay after both are looked up.
        initEmotionPager();
    }

    /**
     * Must be called before any state change. setInputRootHei passes this width straight into
     * inputRoot's layout params, and the default is 0.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * 延时显示View
     */
    public void showDelayed() {
        // Replays the current showType instead of a new one. States that open a panel first hide
        // the keyboard and post the message with getDelayedTime's delay, so the panel appears once
        // the keyboard has gone.
        switch (showType) {
            case -1://抢车位
                handler.sendEmptyMessage(-1);
                showType = -1;
                break;
            case 0://键盘
                handler.sendEmptyMessage(0);
                showType = 0;
                break;
            case SHOW_NONE://不显示键盘
                handler.sendEmptyMessage(SHOW_NONE);
                showType = SHOW_NONE;
                break;
            // postDelayed on a view only serves as a timer here; the message still goes through
            // the same Handler as the immediate cases.
            case 2://表情
                hideKeyboard();
                emotionContent.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        handler.sendEmptyMessage(2);
                    }
                }, getDelayedTime());
                break;
            case 4://打赏
                hideKeyboard();
                rewardContent.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        handler.sendEmptyMessage(4);
                    }
                }, getDelayedTime());
                break;

            case 100://最多菜单
                hideKeyboard();
                rewardContent.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        handler.sendEmptyMessage(100);
                    }
                }, getDelayedTime());
                break;
        }
    }

    /**
     * 显示View
     *
     * @param type
     *            键盘、表情、待发送图片
     */
    public void showByType(int type) {
        // Same routing as showDelayed, but for an explicit type. The keyboard states are sent at
        // once and showType is set right away; the panel states only set showType when the Handler
        // runs.
        switch (type) {
            case -1://抢车位
                handler.sendEmptyMessage(-1);
                showType = -1;
                break;
            case 0://键盘
                handler.sendEmptyMessage(0);
                showType = 0;
                break;
            case SHOW_NONE://不显示键盘
                handler.sendEmptyMessage(SHOW_NONE);
                showType = SHOW_NONE;
                break;
            // Example: with the keyboard up, getDelayedTime returns 300, so the emoji panel opens
            // 300 ms after hideKeyboard is called. With no active input method it is posted with 0
            // delay.
            case 2://表情
                hideKeyboard();
                emotionContent.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        handler.sendEmptyMessage(2);
                    }
                }, getDelayedTime());
                break;
            case 4://打赏
                hideKeyboard();
                rewardContent.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        handler.sendEmptyMessage(4);
                    }
                }, getDelayedTime());
                break;
            case 100://最多菜单
                hideKeyboard();
                rewardContent.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        handler.sendEmptyMessage(100);
                    }
                }, getDelayedTime());
                break;
            case 111:
                handler.sendEmptyMessage(111);
                break;
        }
    }

    /**
     * 显示View
     */
    public void applyShowType(int type) {
        // Applies a state synchronously, with no Handler and no delay. Only setEmotionShown,
        // setRewardShown and setMenuShown with true write showType, so types -1, 0, SHOW_NONE and
        // 3 leave the stored showType as it was.
        switch (type) {
            // Only -1 hides the keyboard here; the other types leave the input method alone.
            case -1://一键抢车位
                hideKeyboard();
                setEmotionShown(false);
                setReserved(false);
                setInputRootHei(false);
                setRewardShown(false);
                setMenuShown(false);
                break;
            case 0://键盘
                setEmotionShown(false);
                setReserved(false);
                setInputRootHei(false);
                setRewardShown(false);
                setMenuShown(false);
                break;
            case SHOW_NONE://不显示键盘
                setEmotionShown(false);
                setReserved(false);
                setRewardShown(false);
                setMenuShown(false);
                setInputRootHei(false);
                break;
            case 2://表情
                setReserved(false);
                setRewardShown(false);
                setMenuShown(false);
                setEmotionShown(true);
                setInputRootHei(true);
                break;
            // The height is set before scrollPreviewOnLayout registers its listener, so the scroll
            // happens on the layout pass that the new height causes.
            case 3://待发送图片
                setEmotionShown(false);
                setRewardShown(false);
                setMenuShown(false);
                setReserved(true);
                setInputRootHei(true);
                scrollPreviewOnLayout();
                break;
            case 4://打赏
                setEmotionShown(false);
                setReserved(false);
                setMenuShown(false);
                setRewardShown(true);
                setInputRootHei(true);
                break;
            case 100://最多菜单
                setEmotionShown(false);
                setReserved(false);
                setRewardShown(false);
                setMenuShown(true);
                setInputRootHei(true);
                break;
        }
    }

    /**
     * 控件点击事件
     */
    @Override
    public void onClick(View view) {
        // The menu, emoji and reward buttons act as toggles: pressing one while its panel is open
        // (showType 100, 2 or 4) returns to the keyboard state 0, and any other state opens that
        // panel.
        int id = view.getId();
        if (id == R.id.inputviewMenu) {
            if (showType == 100) {
                showByType(0);
            } else {
                showByType(100);
            }
        } else if (id == R.id.iputviewEmotion) {
            if (showType == 2) {
                showByType(0);
            } else {
                showByType(2);
            }
        } else if (id == R.id.iputviewSend) {
            // Action 3 carries the live Editable, not a copy, so any reward-label colour span and
            // emoji spans go along with the text.
            if (contentEditText != null && clickListener != null) {//发表评论
                clickListener.onInputViewClick(3, 0, contentEditText.getText());
            }
        } else if (id == R.id.ivCommunitySelectPic) {
            if (clickListener != null) {
                clickListener.onInputViewClick(4, 0, "");
            }
        } else if (id == R.id.ivAddPic || id == R.id.rlAddPic) {//添加图片
            if (clickListener != null) {
                clickListener.onInputViewClick(7, 0, "");
            }
        } else if (id == R.id.ivCommunityReward) {//打赏字样
            if (showType == 4) {
                showByType(0);
            } else {
                showByType(4);
            }
            // The reward panel toggles first; the red dots are hidden only when rewardState is 1.
            if (rewardState == 1) {//初始状态
                addMoreReddot.setVisibility(View.INVISIBLE);
                rewardReddot.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.tvReward1) {
            // Indices 1, 2 and 3 select rewardTexts[0], [1] and [2] in insertReward.
            insertReward(1);
        } else if (id == R.id.tvReward10) {
            insertReward(2);
        } else if (id == R.id.tvReward50) {
            insertReward(3);
        } else if (id == R.id.iputviewPic) {//打开相册
            if (clickListener != null) {
                clickListener.onInputViewClick(9, 0, "");
            }
        }
    }

    /**
     * 插入打赏内容
     *
     * @param index
     *            第index个标签
     */
    private void insertReward(int index) {
        // Any other index leaves tag empty, so the label is still stripped below but nothing is
        // prepended.
        String tag = "";
        switch (index) {
            case 1:
                tag = rewardTexts[0];
                break;
            case 2:
                tag = rewardTexts[1];
                break;
            case 3:
                tag = rewardTexts[2];
                break;
        }
        // Strips at most one leading label, taking the first in array order that matches. Example:
        // a label followed by "hi" becomes just "hi" before the new label is prepended, so labels
        // replace each other instead of piling up. The casts rely on the editor's Editable
        // returning an Editable from subSequence.
        Editable content = contentEditText.getText();
        if (content.toString().startsWith(rewardTexts[0])) {
            content = (Editable) content.subSequence(rewardTexts[0].length(), content.length());
        } else if (content.toString().startsWith(rewardTexts[1])) {
            content = (Editable) content.subSequence(rewardTexts[1].length(), content.length());
        } else if (content.toString().startsWith(rewardTexts[2])) {
            content = (Editable) content.subSequence(rewardTexts[2].length(), content.length());
        }

        // The label is coloured with SPAN_EXCLUSIVE_EXCLUSIVE, so characters typed right against
        // either edge of it do not take the colour. Appending content keeps any spans the rest of
        // the text carries.
        SpannableStringBuilder b = new SpannableStringBuilder();
        SpannableString str = new SpannableString(tag);
        str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.inputview_reward_test_color)), 0, tag.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        b.append(str);
        b.append(content);
        contentEditText.setText(b);
        // setText moves the caret, so it is put back at the end of the new text for typing to
        // continue after the label.
        contentEditText.setSelection(contentEditText.getText().toString().length());

    }

    /**
     * Strips one leading reward label, checking the labels in array order, and returns true only
     * when one was removed. With no match the text is left untouched and false is returned.
     */
    final boolean removeRewardPrefix() {
        boolean isDeleted = true;
        String editContent = contentEditText.getText().toString();
        if (editContent.toString().startsWith(rewardTexts[0])) {
            CharSequence charSequence = contentEditText.getText().subSequence(rewardTexts[0].length(), editContent.length());
            contentEditText.setText(charSequence);
        } else if (editContent.toString().startsWith(rewardTexts[1])) {
            CharSequence charSequence = contentEditText.getText().subSequence(rewardTexts[1].length(), editContent.length());
            contentEditText.setText(charSequence);
        } else if (editContent.toString().startsWith(rewardTexts[2])) {
            CharSequence charSequence = contentEditText.getText().subSequence(rewardTexts[2].length(), editContent.length());
            contentEditText.setText(charSequence);
        } else {
            isDeleted = false;
        }
        return isDeleted;
    }

    /**
     * 设置最多菜单是否显示
     *
     * @param shown
     *            是否显示
     */
    private void setMenuShown(boolean shown) {
        // Hiding does not reset showType; only showing sets it to 100.
        if (shown) {
            showType = 100;
            menuContent.setVisibility(View.VISIBLE);
        } else {
            menuContent.setVisibility(View.GONE);
        }
    }

    /**
     * 设置打赏是否显示
     *
     * @param shown
     *            是否显示
     */
    private void setRewardShown(boolean shown) {
        if (shown) {
            showType = 4;
            rewardContent.setVisibility(View.VISIBLE);
        } else {
            rewardContent.setVisibility(View.GONE);
        }
    }

    /**
     * 设置是否显示保留的View
     *
     * @param shown
     *            是否显示
     */
    private void setReserved(boolean shown) {
    }

    /**
     * 设置表情输入是否显示
     *
     * @param shown
     *            是否显示
     */
    private void setEmotionShown(boolean shown) {
        // The pager, the panel around it and the dot row are shown or hidden together, so the dots
        // never appear without the pager.
        if (shown) {
            showType = 2;
            emotionPager.setVisibility(View.VISIBLE);
            emotionContent.setVisibility(View.VISIBLE);
            pointRoot.setVisibility(View.VISIBLE);
        } else {
            emotionPager.setVisibility(View.GONE);
            emotionContent.setVisibility(View.GONE);
            pointRoot.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Uses the EditText's window token. Before the view is attached that token is null and no
        // keyboard is dismissed.
        if (contentEditText != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(contentEditText
                    .getWindowToken(), 0);
        }
    }

    /**
     * 显示键盘
     *
     * @param v
     *            输入框
     */
    public static void showKeyboard(View v) {
        ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 判断键盘是否显示
     * 
     * @return true显示
     */
    private boolean isKeyboardActive() {
        // InputMethodManager.isActive() reports whether any view in the window is active for the
        // input method; getDelayedTime treats that as the keyboard being up.
        return ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).isActive();
    }

    /**
     * 获取动画显示的延时时间
     *
     * @return 时间
     */
    private int getDelayedTime() {
        // 300 ms when the input method is active and 0 otherwise; both showByType and showDelayed
        // use it before opening a panel.
        int delayedTime = 0;
        if (isKeyboardActive()) {//键盘显示
            delayedTime = 300;
        }
        return delayedTime;
    }

    /**
     * 设置输入框最外层高度
     *
     * @param delayed
     *            是否使用展开时的高度
     */
    private void setInputRootHei(boolean delayed) {
        // Builds fresh LinearLayout.LayoutParams on every call, so any weight, margin or gravity
        // set on inputRoot in the layout XML is replaced. The width is always screenWidth; the
        // height is rootHeightShown when the argument is true and rootHeightHidden otherwise.
        if (inputRoot != null) {
            LinearLayout.LayoutParams addPicLayoutLP;
            if (delayed) {
                addPicLayoutLP = new LinearLayout.LayoutParams(screenWidth, rootHeightShown);
            } else {
                addPicLayoutLP = new LinearLayout.LayoutParams(screenWidth, rootHeightHidden);
            }
            inputRoot.setLayoutParams(addPicLayoutLP);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Highlights the dot for the page the user has swiped to.
     */
    @Override
    public void onPageSelected(int position) {
        setEmotionPagerStata(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Builds each page when it is requested and keeps it in pageViews under its index, so
     * destroyItem can take out the same view it added.
     */
    class EmotionPagerAdapter extends PagerAdapter {
        private HashMap<Integer, View> pageViews = new HashMap<Integer, View>();

        @Override
        public int getCount() {
            // One page per 20 emojis, rounded up; see getPageCount.
            return getPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so comparing by
            // identity is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pageIndex) {
            // Each page is inflated separately with no parent and attached to the container by
            // hand below.
            LinearLayout root = (LinearLayout) View.inflate(context, R.layout.expression_pager, null);

            ((LinearLayout) root.findViewById(R.id.llEmotionParent)).setBackgroundResource(R.color.white);
            // Treats every direct child of the page as a row LinearLayout and every child of a row
            // as an ImageView; any other view there throws ClassCastException.
            int rowNum = root.getChildCount();

            for (int i = 0; i < rowNum; i++) {
                LinearLayout ll = (LinearLayout) root.getChildAt(i);
                int colNum = ll.getChildCount();
                for (int j = 0; j < colNum; j++) {
                    ImageView iv = (ImageView) ll.getChildAt(j);
                    iv.setBackgroundResource(R.drawable.expression_selector);
                    int rlPadding = DensityUtil.dpToPx(context, 10);
                    iv.setPadding(rlPadding, rlPadding, rlPadding, rlPadding);
                    // 每页最后一格为删除键，所以每页只放20个表情
                    int position = pageIndex * 21 + i * 7 + j - pageIndex;
                    if (position < EmojiTable.emojiResIds.length) {
                        // The bottom-right cell is made the delete key even when a real emoji
                        // index falls there.
                        if (j == colNum - 1 && i == rowNum - 1) {
                            iv.setImageResource(R.drawable.icon_jw_emotion_del_nor);
                            iv.setOnClickListener(new EmotionClickListener(position, true));
                        } else {
                            iv.setImageResource(EmojiTable.emojiResIds[position]);
                            iv.setOnClickListener(new EmotionClickListener(position, false));
                        }
                    } else {
                        if (i == rowNum - 1 && j == colNum - 1) {
                            iv.setImageResource(R.drawable.icon_jw_emotion_del_nor);
                            iv.setOnClickListener(new EmotionClickListener(position, true));
                        }
                    }
                }
            }
            pageViews.put(pageIndex, root);
            container.addView(root);
            return root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the entry by page index and detaches that view; a page that was never
            // instantiated gives null here.
            container.removeView(pageViews.remove(position));
        }
    }

    /**
     * Each emoji cell gets its own listener holding its table index. Delete cells also hold an
     * index, but the delete branch never reads it.
     */
    class EmotionClickListener implements OnClickListener {
        private int position;
        private boolean isDelete;

        public EmotionClickListener(int position, boolean isDelete) {
            this.position = position;
            this.isDelete = isDelete;
        }

        @Override
        public void onClick(View view) {
            // The listener is told about the delete (action 0, argument -1) before the text is
            // edited, and the edit happens even with no listener set.
            if (isDelete) {
                if (clickListener != null) {
                    clickListener.onInputViewClick(0, -1, "");
                }
                if (contentEditText != null) {
                    int iCursorStart = contentEditText.getSelectionStart();
                    String strContent = contentEditText.getText().toString();
                    // A caret at 0, or a selection start of -1, means there is nothing before the
                    // caret to delete.
                    if (iCursorStart > 0) {
                        String strEmotionKeyWord = strContent.substring(iCursorStart - 1, iCursorStart);
                        // Deletes a whole bracketed token in one step. Example: with "hi[smile]"
                        // and the caret at 9, lastIndexOf("[", 8) is 2, so characters 2 to 9 go
                        // and "hi" is left. A "]" with no "[" before it loses just that one
                        // character.
                        if ("]".equals(strEmotionKeyWord)) {
                            int iCursorEnd = strContent.lastIndexOf("[", iCursorStart - 1);
                            if (iCursorEnd >= 0) {
                                contentEditText.getText().delete(iCursorEnd, iCursorStart);
                            } else {
                                contentEditText.getText().delete(iCursorStart - 1, iCursorStart);
                            }
                        } else {
                            contentEditText.getText().delete(iCursorStart - 1, iCursorStart);
                        }
                    }
                }
            } else {
                // The key and the image span come from EmotionManager, which is fetched again for
                // each click. The listener receives the span with action 2 and the emoji's index.
                String emojiKey = EmotionManager.getInstance(context).getEmotionKey(EmojiTable.emojiCodes[position]);
                SpannableString text = EmotionManager.getInstance(context).getEmotionSpan(context, EmojiTable.emojiResIds[position], emojiKey);
                if (clickListener != null) {
                    clickListener.onInputViewClick(2, position, text);
                }
                if (contentEditText != null) {
                    // append always adds at the end of the text, wherever the caret is.
                    contentEditText.append(text);
                }
            }

        }
    }

    private int getPageCount() {
        // Divides as a float so a remainder can be detected. Example: 45 emojis gives 2.25,
        // truncated to 2 and then raised to 3 pages; 40 gives exactly 2.0 and stays at 2. An empty
        // table gives 0, which the check below turns into 1 page.
        float count = EmojiTable.emojiResIds.length / 20f;

        if (count <= 1) {
            return 1;
        }
        int pageCount = (int) count;
        if (pageCount != count) {
            pageCount += 1;
        }
        return pageCount;
    }

    private void initEmotionPager() {
        emotionAdapter = new EmotionPagerAdapter();
        emotionPager.setAdapter(emotionAdapter);
        int pointCount = getPageCount();
        // Adds one 5dp dot per page, each with a 5dp left margin, so the dot count matches
        // getCount.
        for (int i = 0; i < pointCount; i++) {
            View point = new View(context);
            point.setBackgroundResource(R.drawable.bg_community_point_unselect);
            int pxPointSize = DensityUtil.dpToPx(context, 5);
            int padding = pxPointSize;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pxPointSize, pxPointSize);
            layoutParams.setMargins(padding, 0, 0, 0);
            point.setLayoutParams(layoutParams);
            pointContainer.addView(point);
            // Runs on every pass of the loop, so the first dot ends up selected once all the dots
            // exist.
            setEmotionPagerStata(0);
        }
    }

    /**
     * An index at or beyond the dot count changes nothing, so no dot is highlighted wrongly.
     */
    private void setEmotionPagerStata(int index) {
        int pointCount;
        if (pointContainer != null) {
            pointCount = pointContainer.getChildCount();
            if (index < pointCount) {
                for (int i = 0; i < pointCount; i++) {
                    View point = pointContainer.getChildAt(i);
                    if (i == index) {
                        point.setBackgroundResource(R.drawable.bg_community_point_select);
                    } else {
                        point.setBackgroundResource(R.drawable.bg_community_point_unselect);
                    }
                }
            }
        }
    }

    /**
     * Limits how many thumbnails can be added: the add-picture tile stays visible only while the
     * count is below this value (5 by default).
     */
    public void setPreviewPicTotal(int total) {
        this.previewPicTotal = total;
    }

    /**
     * Unless forced, a list of the same non-zero size (1 to 5) with equal paths in the same order
     * only refreshes the stored copy and returns early. Thumbnails and heights are left alone,
     * which avoids rebuilding when the same pictures are chosen again. Any other list, including
     * one longer than 5, rebuilds everything below.
     */
    public void setPreviewPics(List<String> previewPics,boolean isForceUpdate) {
        //检查之前的图片再选择是否一致
        if(!isForceUpdate){//是强制更新，就不需要检测图片一致性了
            if (this.previewPics!=null&&previewPics!=null && this.previewPics.size()>0 && this.previewPics.size() == previewPics.size()) {//数量一致
                switch (previewPics.size()) {
                    case 1:
                        if (this.previewPics.get(0).equals(previewPics.get(0))) {//1张一致
                            this.previewPics.clear();
                            this.previewPics.addAll(previewPics);
                            return;
                        }
                        break;
                    case 2:
                        if (this.previewPics.get(0).equals(previewPics.get(0)) && this.previewPics.get(1).equals(previewPics.get(1))) {//2张一致
                            this.previewPics.clear();
                            this.previewPics.addAll(previewPics);
                            return;
                        }
                        break;
                    case 3:
                        if (this.previewPics.get(0).equals(previewPics.get(0)) && this.previewPics.get(1).equals(previewPics.get(1))
                                && this.previewPics.get(2).equals(previewPics.get(2))) {//3张一致
                            this.previewPics.clear();
                            this.previewPics.addAll(previewPics);
                            return;
                        }
                        break;
                    case 4:
                        if (this.previewPics.get(0).equals(previewPics.get(0)) && this.previewPics.get(1).equals(previewPics.get(1))
                                && this.previewPics.get(2).equals(previewPics.get(2)) && this.previewPics.get(3).equals(previewPics.get(3))) {//4张一致
                            this.previewPics.clear();
                            this.previewPics.addAll(previewPics);
                            return;
                        }
                        break;
                    case 5:
                        if (this.previewPics.get(0).equals(previewPics.get(0)) && this.previewPics.get(1).equals(previewPics.get(1))
                                && this.previewPics.get(2).equals(previewPics.get(2)) && this.previewPics.get(3).equals(previewPics.get(3))
                                && this.previewPics.get(4).equals(previewPics.get(4))) {//5张一致
                            this.previewPics.clear();
                            this.previewPics.addAll(previewPics);
                            return;
                        }
                        break;
                }
            }
        }

        // The caller's list is copied into the field instead of kept, so later changes the caller
        // makes to its own list do not reach the stored copy.
        this.previewPics.clear();
        if (previewPics != null) {
            this.previewPics.addAll(previewPics);
        }
        // Recomputed before the views are rebuilt, so the expanded or collapsed height already
        // matches whether pictures are pending. This also sends 101 or 102 to the listener.
        updateHeights();
        if (previewPics == null) {
            previewPicLayout.removeAllViews();
            addPicLayout.setVisibility(View.VISIBLE);
        } else {
            if (previewPics.size() <= 0) {
                previewPicLayout.removeAllViews();
                addPicLayout.setVisibility(View.VISIBLE);

            } else {
                // Example with previewPicTotal 5: 4 pictures keep the add tile visible, and 5 or
                // more hide it.
                if (previewPics.size() < previewPicTotal) {
                    addPicLayout.setVisibility(View.VISIBLE);
                } else {
                    addPicLayout.setVisibility(View.GONE);
                }

                previewPicLayout.removeAllViews();
                for (int i = 0; i < previewPics.size(); i++) {
                    final String picPath = previewPics.get(i);

                    // Each thumbnail is given its index in this pass. The preview callback reports
                    // that index, so indices are only valid until the next rebuild.
                    PicturePreviewView previewView = new PicturePreviewView(context);
                    previewView.setPicture(picPath, i, true);

                    previewView.setOnViewPreViewPictureAndDeleteListener(new PicturePreviewView.OnPreviewActionListener() {
                        @Override
                        public void onAction(int action, int position, String picUrl) {
                            if (action == 1) {
                                OnPreViewPicture(picUrl, position);
                            } else {
                                OnDeletePicture(picUrl, position);
                            }
                        }

                        void OnPreViewPicture(String picUrl, int position) {
                            if (clickListener != null) {
                                clickListener.onInputViewClick(8, position, "");
                            }
                        }

                        // Removes the first entry equal to the path from the list passed into
                        // setPreviewPics, so only one of two identical paths goes. It then re-runs
                        // this method unforced to rebuild the row and heights, and finally reports
                        // action 6 with the thumbnail's index.
                        void OnDeletePicture(String picUrl, int position) {
                            previewPics.remove(picUrl);
                            setPreviewPics(previewPics,false);
                            if (clickListener != null) {
                                clickListener.onInputViewClick(6, position, "");
                            }
                        }
                    });
                    previewPicLayout.addView(previewView);
                }
                // Brings the newest thumbnail into view once the rebuilt row has been laid out.
                scrollPreviewOnLayout();
            }
        }
    }

    /**
     * Recomputes both heights from the current picture count, tells the listener whether pictures
     * are pending, and applies the height that fits showType, so the size changes even while a
     * panel is open.
     */
    private void updateHeights() {
        rootHeightShown = computePreviewHeight(true);
        rootHeightHidden = computePreviewHeight(false);
        if (previewPics != null) {
            if (previewPics.size() > 0) {
                handler.sendEmptyMessage(101);
            } else {
                handler.sendEmptyMessage(102);
            }
        } else {
            handler.sendEmptyMessage(102);
        }
        // Only -1, 0 and 1 are collapsed states; any other showType gets the expanded height here.
        if (showType != -1 && showType != 0 && showType != 1) {
            setInputRootHei(true);
        }else{
            setInputRootHei(false);
        }
    }

    /**
     * The listener scrolls once on the next global layout, when the new width is known, and then
     * removes itself. Without the removal it would scroll again on every layout.
     */
    private void scrollPreviewOnLayout() {
        previewScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // Scrolling by the view's full width moves toward the end; HorizontalScrollView
                // clamps the offset to the content, so overshooting just lands at the last
                // thumbnail.
                previewScrollView.scrollBy(previewScrollView.getWidth(), 0);
                // removeGlobalOnLayoutListener is the older name for this call and works on every
                // API level, which is why the deprecation and API warnings are suppressed.
                previewScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Replaces any earlier listener. Every action code and the 101/102 picture flags are sent only
     * when this is non-null.
     */
    public void setOnInputViewClickListener(InputViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void clearInput(){
        if(contentEditText!=null){
            // Also removes any reward-label span, since the whole text is replaced.
            contentEditText.setText("");
        }
    }

    public void setHintText(String hintText) {
        // Both null and "" clear the hint.
        if (TextUtils.isEmpty(hintText)) {
            contentEditText.setHint("");
            return;
        }
        contentEditText.setHint(hintText);
    }

    public void setReplyObject(boolean reply) {
        // Only shows or hides the first picture-select button; the add-picture tile is handled
        // separately in setPreviewPics.
        if (reply) {
            selectPicButton.setVisibility(View.VISIBLE);
        } else {
            selectPicButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置当前显示状态的值
     */
    public void setShowTypeValue(int v){
        // Only stores the value; no panel or height changes until showDelayed replays it or
        // updateHeights reads it.
        showType = v;
    }


    public boolean isShowNone(){
        // True only while showType is -1; the SHOW_NONE value (1) returns false.
        if(showType==-1){
            return true;
        }else{
            return  false;
        }
    }
}
