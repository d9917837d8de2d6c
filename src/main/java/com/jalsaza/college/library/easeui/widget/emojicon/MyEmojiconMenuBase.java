/*
 * A base LinearLayout for emoji menus that stores the listener their taps are reported to.
 * Subclasses read the protected listener field directly.
 */
package com.jalsaza.college.library.easeui.widget.emojicon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jalsaza.college.library.easeui.domain.EaseEmojicon;

/**
 *
 * 表情控件基础view
 */
@Deprecated
public class MyEmojiconMenuBase extends LinearLayout {

    /**
     * Stays null until setEmojiconMenuListener is called; MyEmojiconMenu checks for null before
     * each callback.
     */
    protected EaseEmojiconMenuListener listener;

    public MyEmojiconMenuBase(Context context) {
        super(context);
    }

    @SuppressLint("NewApi")
    public MyEmojiconMenuBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyEmojiconMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置表情监听事件
     */
    public void setEmojiconMenuListener(EaseEmojiconMenuListener listener) {
        // Replaces any earlier listener, and passing null stops further events. In MyEmojiconMenu
        // only the SpannableString overload of onExpressionClicked is called.
        this.listener = listener;
    }

    /**
     * 封装表情点击监听方法
     *
     */
    public interface EaseEmojiconMenuListener {

        /**
         * 表情点击事件
         *  @param spannableString 规范表情
         * @param isDelete 是否点击删除
         */
        void onExpressionClicked(SpannableString spannableString, boolean isDelete);


        /**
         * 表情点击事件
         *
         * @param emojicon 表情数据
         */
        void onExpressionClicked(EaseEmojicon emojicon);

        /**
         * 删除图片事件
         */
        void onDeleteImageClicked();

    }

}
