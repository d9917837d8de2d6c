/*
 * Groups static UI helpers for the app: showing and hiding the soft keyboard, plain and
 * custom-view toasts, styled spannable text (colored, sized, highlighted, linked and emoji), count
 * and number abbreviation, input field validation, and date and relative-time strings. The toast,
 * resource and keyboard helpers that take no Context reach the application through
 * CollegeApplication.getInstance(), so they depend on that instance. The only shared state is the
 * lazily cached InputMethodManager that both keyboard methods use. Relative-time display runs
 * formatRelativeTime through minutesSince and formatMonthDay, and linkifyText wraps each URL it
 * finds in a LinkSpan that opens BrowserActivity.
 */
package com.jalsaza.college.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaza.college.CollegeApplication;
import com.jalsaza.college.R;
import com.jalsaza.college.api.PublishResult;
import com.jalsaza.college.ui.activity.BrowserActivity;
import com.jalsaza.college.ui.widget.PeriscopeLayout;
import com.jalsaza.inputviewlibrary.EmojiSpanHelper;
import com.jalsaza.inputviewlibrary.EmotionManager;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;
import com.hyphenate.util.DateUtils;
import com.hyphenate.util.TimeInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * UI界面工具类
 */
public class UiHelper {

    /**
     * Shared by hideSoftInput and showSoftInput. It is filled on first use from the application
     * context and reused after that, so both methods talk to the same manager.
     */
    private static InputMethodManager inputMethodManager = null;

    /**
     * 隐藏键盘
     *
     * @param view 当前焦点控件
     * @return 键盘是否关闭
     */
    public static boolean hideSoftInput(View view) {
        // A null view hides nothing and returns false. If the view is not active for the input
        // method, the method also returns false without sending a hide request; otherwise it
        // returns the manager's answer to hideSoftInputFromWindow.
        if (view != null) {
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) CollegeApplication.getInstance()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            if (inputMethodManager.isActive(view)) {
                return inputMethodManager.hideSoftInputFromWindow(view
                        .getWindowToken(), 0);
            }
        }
        return false;
    }

    /**
     * 显示软键盘
     *
     * @param view
     */
    public static void showSoftInput(View view) {
        // Requests the keyboard for the view with SHOW_FORCED and then also calls toggleSoftInput
        // with SHOW_FORCED; a null view is ignored.
        if (view != null) {
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) CollegeApplication.getInstance()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * 弹出Toast提示
     *
     * @param tips 提示消息
     */
    public static void showToast(String tips) {
        // Null or empty text shows nothing. The toast uses the application context, so no activity
        // is needed.
        if (!TextUtils.isEmpty(tips)) {
            Toast.makeText(CollegeApplication.getInstance(), tips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 监听键盘的显示, 以便可以滑动rootView将焦点view移到键盘上面, 操作输入框更方便
     *
     * @param rootView   软键盘弹出后, 会压缩此rootView
     * @param focusView 键盘弹出前需要获得焦点的控件
     */
    private void attachKeyboardScroll(View rootView, View focusView) {

        // 对整个activity的layout, 只要layout有变动(这里是监听键盘的弹出), 就会触发此函数
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardScrollListener(this, rootView, focusView));
    }

    /**
     * 弹出Toast提示
     *
     * @param tips 提示消息
     */
    public static void showToastRes(int tips) {
        // Only positive ids are treated as string resources; an id of 0 or a negative value shows
        // no toast.
        if (tips > 0)
            Toast.makeText(CollegeApplication.getInstance(), tips, Toast.LENGTH_SHORT)
                    .show();
    }

    /**
     * 错误提示Toast
     */
    public static void showErrorToastAt(String errStr, int gravity) {
        // Builds the toast view by hand as a white 13sp TextView on the red error background. It
        // is shown at the caller's gravity with no offset, unlike showErrorToast, which sits 50dp
        // above the bottom.
        Toast toast = new Toast(CollegeApplication.getInstance());
        TextView toaView = new TextView(CollegeApplication.getInstance());
        toaView.setBackgroundResource(R.drawable.toast_err_red);
        toaView.setTextColor(Color.WHITE);
        toaView.setText(errStr);
        toaView.setTextSize(13);
        toast.setView(toaView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /**
     * 错误提示Toast
     */
    public static void showErrorToastRes(@StringRes int errStr) {
        // Resolves the string through the application resources, then shows it in the
        // bottom-centered red style.
        showErrorToast(UiHelper.getStringRes(errStr));
    }

    /**
     * 错误提示Toast
     */
    public static void showErrorToast(String errStr) {
        // Uses the same red text view as showErrorToastAt, but places it bottom-center and lifts
        // it by 50dp converted to pixels.
        Toast toast = new Toast(CollegeApplication.getInstance());
        TextView toaView = new TextView(CollegeApplication.getInstance());
        toaView.setBackgroundResource(R.drawable.toast_err_red);
        toaView.setTextColor(Color.WHITE);
        toaView.setText(errStr);
        toaView.setTextSize(13);
        toast.setView(toaView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dpToPx(50));
        toast.show();
    }

    public static void showSuccessToast(String str) {
        // Mirrors showErrorToast but with the green background, for success messages.
        Toast toast = new Toast(CollegeApplication.getInstance());
        TextView toaView = new TextView(CollegeApplication.getInstance());
        toaView.setBackgroundResource(R.drawable.toast_right_green);
        toaView.setTextColor(Color.WHITE);
        toaView.setText(str);
        toaView.setTextSize(13);
        toast.setView(toaView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dpToPx(50));
        toast.show();
    }

    public static void showStatusToast(Context mContext, PublishResult sendResult) {
        // Maps each publish outcome to a correct or error icon and a fixed message. Post and reply
        // outcomes use white text, while picture upload outcomes use color_toast_task. A constant
        // without a case shows nothing, and a null result makes the switch throw a
        // NullPointerException.
        switch (sendResult) {
            case POST_SUCCESS:
                UiHelper.showCustomToast(mContext, R.mipmap.icon_code_correct, "发帖成功！",
                        UiHelper.getResources().getColor(R.color.color_white));
                break;
            case POST_FAIL:
                UiHelper.showCustomToast(mContext, R.mipmap.icon_code_error, "发帖失败！",
                        UiHelper.getResources().getColor(R.color.color_white));
                break;
            case PIC_SUCCESS:
                UiHelper.showCustomToast(mContext, R.mipmap.icon_code_correct, "图片上传成功！",
                        UiHelper.getResources().getColor(R.color.color_toast_task));
                break;
            case PIC_FAIL:
                UiHelper.showCustomToast(mContext, R.mipmap.icon_code_error, "图片上传失败！",
                        UiHelper.getResources().getColor(R.color.color_toast_task));
                break;
            case REPLY_SUCCESS:
                UiHelper.showCustomToast(mContext, R.mipmap.icon_code_correct, "帖子回复成功！",
                        UiHelper.getResources().getColor(R.color.color_white));
                break;
            case REPLY_FAIL:
                UiHelper.showCustomToast(mContext, R.mipmap.icon_code_error, "帖子回复失败！",
                        UiHelper.getResources().getColor(R.color.color_white));
                break;

        }
    }

    /**
     * 自定义图标Toast
     */
    public static void showCustomToast(Context mContext, int resid, String noticestr, int color) {
        // Inflates view_toast_send without a parent, fills in its icon, text and text color, and
        // shows it centered for the long duration using the caller's context.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_toast_send, null);
        TextView ivTaskFinishNotice = (TextView) view.findViewById(R.id.ivTaskFinishNotice);
        ImageView finishIcon = (ImageView) view.findViewById(R.id.ivTaskFinishIcon);
        finishIcon.setImageResource(resid);
        ivTaskFinishNotice.setText(noticestr);
        ivTaskFinishNotice.setTextColor(color);
        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    /**
     * 消息提示框
     */
    public static void showNoticeToast(String noticestr) {
        // Reuses the view_toast_send layout through the application context but sets only the
        // text, so the icon and the text color stay as the layout defines them.
        View view = LayoutInflater.from(CollegeApplication.getInstance()).inflate(R.layout.view_toast_send, null);
        TextView ivTaskFinishNotice = (TextView) view.findViewById(R.id.ivTaskFinishNotice);
        ImageView finishIcon = (ImageView) view.findViewById(R.id.ivTaskFinishIcon);
        ivTaskFinishNotice.setText(noticestr);
        Toast toast = new Toast(CollegeApplication.getInstance());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    /**
     * 自定义提示
     */
    public static void showNoticePopup(Context mContext, int drawbleResid, String noticestr, int color) {
        // Inflates popup_send_notice but shows it as a centered long toast. A drawable id of 0
        // keeps the layout's own icon, while the text and color are always applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_send_notice, null);
        TextView ivTaskFinishNotice = (TextView) view.findViewById(R.id.ivTaskFinishNotice);
        ImageView finishIcon = (ImageView) view.findViewById(R.id.ivTaskFinishIcon);
        if (drawbleResid != 0)
            finishIcon.setImageResource(drawbleResid);
        ivTaskFinishNotice.setText(noticestr);
        ivTaskFinishNotice.setTextColor(color);
        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    public static String abbreviateCount(String countStr) {
        try {
            // Values below 10000 are returned exactly as passed in, not re-formatted, and any text
            // that does not parse as an int becomes "0".
            int count = Integer.parseInt(countStr);
            if (count >= 10000) {
                if (10000 <= count && count < 1000000)
                    countStr = String.valueOf(Math.round((float) count / 10000 * 10) / 10f) + "w";
                else if (1000000 <= count && count < 10000000)
                    countStr = String.valueOf((int) (Math.round(count / 10000 * 10) / 10f)) + "w";
                else if (count >= 10000000 && count < 100000000)
                    countStr = String.valueOf((int) (Math.round(count / 10000000 * 10) / 10f)) + "千万";
                else if (count >= 100000000)
                    countStr = String.valueOf((int) (Math.round(count / 100000000 * 10) / 10f)) + "亿";
                else
                    countStr = "0";
            }
        } catch (Exception e) {
            countStr = "0";
        }
        return countStr;
    }

    /**
     * 缩放动画，一般是用于按钮被选中时
     */
    public static void playScaleAnimation(View view) {
        // Grows the view from half size to full size around its own center over 500 ms.
        ScaleAnimation animation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        view.startAnimation(animation);
    }

    public static String abbreviateCountFloat(String countStr) {
        // Defaults to "0" for null, empty or unparseable input; parse errors are printed and
        // swallowed.
        String result = "0";
        try {
            if (!TextUtils.isEmpty(countStr)) {
                float count = Float.parseFloat(countStr);
                if (count < 10000) {
                    // Values under 10000, including negative ones, are truncated toward zero, so
                    // "12.7" becomes "12".
                    result = String.valueOf((int) count);
                } else if (10000 <= count && count < 1000000)
                    result = String.valueOf(Math.round(count / 10000 * 10) / 10f) + "w";
                else if (1000000 <= count && count < 10000000)
                    result = String.valueOf((int) (Math.round(count / 10000 * 10) / 10f)) + "w";
                else if (count >= 10000000 && count < 100000000)
                    result = String.valueOf((int) (Math.round(count / 10000000 * 10) / 10f)) + "千万";
                else if (count >= 100000000)
                    result = String.valueOf((int) (Math.round(count / 100000000 * 10) / 10f)) + "亿";

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Resources getResources() {
        // Always returns the application's Resources, not an activity's, so lookups use the
        // application context's configuration.
        return CollegeApplication.getInstance().getResources();
    }


    public static String truncateTitle(String title) {
        // Null and empty titles become "". A title longer than 5 chars keeps its first 5 chars
        // plus "…", so "abcdefg" becomes "abcde…".
        if (TextUtils.isEmpty(title))
            title = "";
        else if (title.length() > 5)
            title = title.substring(0, 5) + "…";
        return title;
    }

    public static String formatOneDecimal(float scoreout) {
        // "##0.0" forces exactly one fraction digit and at least one integer digit, so 3f gives
        // "3.0" and 7.46f gives "7.5". The decimal separator follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("##0.0");//构造方法的字符格式这里如果小数不足1位,会以0补足.
        return decimalFormat.format(scoreout);//format 返回的是字符串 
    }

    public static int getColorRes(int resId) {
        // Looks up the color through the application's resources; an id that does not exist makes
        // Resources throw NotFoundException, and the same holds for the string and drawable
        // getters below.
        return CollegeApplication.getInstance().getResources().getColor(resId);
    }

    public static String getStringRes(int resId) {
        return CollegeApplication.getInstance().getResources().getString(resId);
    }

    public static Drawable getDrawableRes(int resId) {
        return CollegeApplication.getInstance().getResources().getDrawable(resId);
    }

    public static void doNothing() {
        //do nothing
    }

    public static boolean validatePhone(EditText edtphone) {
        // A null field returns false and sets no error text. An empty field gets a prompt error. A
        // non-empty number is judged only by CommonUtils.isValidPhoneNumber.
        if (edtphone != null) {
            String phone = edtphone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                String error = "请输入手机号码！";
                edtphone.setError(error);
            } else if (CommonUtils.isValidPhoneNumber(phone)) {
                return true;
            } else {
                edtphone.setError("请输入正确的手机号码！");
            }
        }
        return false;
    }

    public static boolean validateCode(EditText edtcode) {
        // The code is valid only at exactly 6 characters, whatever they are, so "12a4b6" passes
        // and "12345" gets the invalid-code error.
        if (edtcode != null) {
            String code = edtcode.getText().toString();
            if (TextUtils.isEmpty(code)) {
                String error = "请输入验证码！";
                edtcode.setError(error);
            } else if (code.length() == 6) {
                return true;
            } else {
                edtcode.setError("请输入合法验证码！");
            }
        }
        return false;
    }

    public static boolean validatePassword(EditText edtpass) {
        // Accepts a length from 6 to 16 inclusive with any characters; shorter or longer input
        // gets the length hint as its error.
        if (edtpass != null) {
            String password = edtpass.getText().toString();
            if (TextUtils.isEmpty(password)) {
                String error = "请输入密码！";
                edtpass.setError(error);
            } else if (password.length() >= 6 && password.length() <= 16) {
                return true;
            } else {
                String error = "建议密码长度为6-16位";
                edtpass.setError(error);
            }
        }
        return false;
    }

    /**
     * 点赞图案爆炸动画
     */
    public static void addHearts(PeriscopeLayout layout, int[] mImages, int mHeartLevel) {
        // Runs only on API levels above GINGERBREAD_MR1. The images are passed to
        // PeriscopeLayout.addHeart together with 50dp converted to pixels.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            layout.addHeart(mImages, CommonUtils.dpToPx(50));
    }

    public static SpannableStringBuilder joinColoredSpans(String strFront, ForegroundColorSpan spanColorFront, String strRear, ForegroundColorSpan spanColorRear) {
        // Wraps each string whole in its own color span and appends them in order.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at a span's edges out of that color.
        SpannableStringBuilder strBuilder = new SpannableStringBuilder();
        SpannableString frontSpan = new SpannableString(strFront);
        frontSpan.setSpan(spanColorFront, 0, strFront.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        strBuilder.append(frontSpan);
        SpannableString rearSpan = new SpannableString(strRear);
        rearSpan.setSpan(spanColorRear, 0, strRear.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        strBuilder.append(rearSpan);
        return strBuilder;
    }

    public static SpannableStringBuilder joinThreeColoredSpans(String strFront, ForegroundColorSpan spanColorFront, String strRear, ForegroundColorSpan spanColorRear, String strthird, ForegroundColorSpan spanthird) {
        // Extends the joinColoredSpans scheme to a third part, giving front, rear and third in
        // that order.
        SpannableStringBuilder strBuilder = new SpannableStringBuilder();
        SpannableString frontSpan = new SpannableString(strFront);
        frontSpan.setSpan(spanColorFront, 0, strFront.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        strBuilder.append(frontSpan);
        SpannableString rearSpan = new SpannableString(strRear);
        rearSpan.setSpan(spanColorRear, 0, strRear.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        strBuilder.append(rearSpan);
        SpannableString thirdSpan = new SpannableString(strthird);
        thirdSpan.setSpan(spanthird, 0, strthird.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        strBuilder.append(thirdSpan);
        return strBuilder;
    }

    public static void stopLoading(@NonNull SwipeToLoadLayout swipeToLoadLayout) {
        // Ends whichever state is active, checking refresh first. If the layout reports
        // refreshing, load-more is left untouched in this call.
        if (swipeToLoadLayout.isRefreshing())
            swipeToLoadLayout.setRefreshing(false);
        else if (swipeToLoadLayout.isLoadingMore())
            swipeToLoadLayout.setLoadingMore(false);
    }

    public static String[] splitDateMonth(String vsInfo) {
        // Expects "MM.dd" and returns {day, month + "月"}: "01.05" gives {"05", "1月"} and "12.31"
        // gives {"31", "12月"}. It returns null for empty input or for anything that does not split
        // into exactly two parts.
        String[] vsHelp = null;
        if (!TextUtils.isEmpty(vsInfo)) {
            String[] vsIng = vsInfo.split("\\.");//获得形如01.05的字符串
            if (vsIng.length == 2) {
                if (vsIng[0].startsWith("0"))
                    vsHelp = new String[]{vsIng[1], vsIng[0].replace("0", "") + "月"};//格式化时间
                else
                    vsHelp = new String[]{vsIng[1], vsIng[0] + "月"};//格式化时间
            }
        }
        return vsHelp;
    }

    public static SpannableStringBuilder linkifyText(String text,Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        try {
            if (!TextUtils.isEmpty(text)) {
                if (text.contains("http")) {
                    String[] strs = text.split("http");
                    // String.split drops trailing empty pieces, so text that merely ends in
                    // "http", such as "see http", yields a single piece and is formatted whole in
                    // the else branch.
                    if (strs.length > 1) {
                        builder.append(CommonUtils.formatHtmlText(strs[0],false));
                        for (int i = 1; i < strs.length; i++) {
                            String split = "http" + strs[i];
                            String after = "";
                            if (split.contains(" ")) {
                                // The remainder keeps its leading space and is formatted and
                                // appended right after the link or plain piece.
                                after = split.substring(split.indexOf(" "), split.length());
                                split = split.substring(0, split.indexOf(" "));
                            }
                            Pattern pattern = Pattern.compile("(^http|^https)\\:\\/\\/.+");
                            if (pattern.matcher(split).find()) {
                                SpannableString ss = new SpannableString(split);
                                LinkSpan span = new LinkSpan(context,split);
                                ss.setSpan(span, 0, split.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ss.setSpan(new ForegroundColorSpan(Color.BLUE), 0, split.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                builder.append(ss);
                            } else {
                                builder.append(CommonUtils.formatHtmlText(split,false));
                            }
                            builder.append(CommonUtils.formatHtmlText(after,false));
                        }
                    } else {
                        builder.append(CommonUtils.formatHtmlText(text,false));
                    }
                } else {
                    builder.append(CommonUtils.formatHtmlText(text,false));
                }
            }
        }catch (Exception e){
            // The exception is printed, and the builder is returned with whatever was appended
            // before the failure.
            e.printStackTrace();
        }
        return builder;
    }

    private static class LinkSpan extends ClickableSpan {
        private String url;
        private Context context;

        LinkSpan(Context context, String url) {
            // Keeps the context so that the click can start the browser from it.
            this.url = url;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            // An empty url does nothing. Otherwise BrowserActivity is started with the url under
            // "mWebUrl" and 0 under "mWebType".
            if (!TextUtils.isEmpty(url)) {
                Bundle b = new Bundle();
                b.putString("mWebUrl", url);
                b.putInt("mWebType",0);
                CommonUtils.startActivityWithBundle(context, BrowserActivity.class, b);
            }
        }
    }

    /// 创建关键字高亮显示的富文本
    public static SpannableStringBuilder highlightKeyword(String sourceString, String keyword, @ColorInt int highlightColor) {
        // An empty source gives an empty builder, and an empty keyword gives the plain source with
        // no spans.
        SpannableStringBuilder textH = null;
        if (TextUtils.isEmpty(sourceString)) {
            textH = new SpannableStringBuilder();
        } else if (TextUtils.isEmpty(keyword)) {
            textH = new SpannableStringBuilder(sourceString);
        } else {
            textH = new SpannableStringBuilder(sourceString);
            // 关键字按字面匹配
            Matcher fontMatcher = Pattern.compile(Pattern.quote(keyword)).matcher(sourceString);
            int start;
            // Matching is literal and case-sensitive. Each non-overlapping match gets its own new
            // color span, so "abab" with keyword "ab" is colored at 0–2 and 2–4.
            while (fontMatcher.find()) {
                start = fontMatcher.start();
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(highlightColor);
                if (start != -1)
                    textH.setSpan(colorSpan, start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return textH;
    }


    public static SpannableString toEmojiSpannable(Context context, String textContent, boolean stripHTMLTags) {
        SpannableString emojiContent;
        // Null or empty input yields an empty SpannableString and skips the emotion parser.
        if (TextUtils.isEmpty(textContent)) {
            emojiContent = new SpannableString("");
        } else {
            // With stripping on, everything from a "<" to the nearest following ">" is removed
            // along with every newline, so "<b>hi</b>\nyo" becomes "hiyo" before parsing.
            String curTextContent = stripHTMLTags ? textContent.replaceAll("\\<.*?>|\\n", "") : textContent;
            // EmotionManager parses the text first, and EmojiSpanHelper then turns the result into
            // a spannable for the given context.
            emojiContent = EmojiSpanHelper.toEmojiSpannable(context,
                    EmotionManager.getInstance(context)
                            .parse(curTextContent)
            );
        }
        return emojiContent;
    }

    public static String formatRelativeTime(String postTime) {
        String relativeTime = "";
        // minutesSince returns 0 when the time cannot be parsed, so bad input shows "刚刚". A time
        // in the future gives a negative count, which matches no bucket and returns "".
        long differenceMinutes = minutesSince(postTime);
        // The buckets are half-open. From 0 to 4 minutes the result is "刚刚", and from 5 to 59
        // minutes it counts minutes. Below a day it shows whole hours: 125 minutes gives 125 / 60
        // = 2, so "2小时前". The second day gives "昨天", the third gives "前天", and from 3 days on it
        // shows the month and day from formatMonthDay.
        if (differenceMinutes >= 0 && differenceMinutes < 5)
            relativeTime = "刚刚";
        else if (differenceMinutes >= 5 && differenceMinutes < 60)
            relativeTime = differenceMinutes + "分钟前";
        else if (differenceMinutes >= 60 && differenceMinutes < 60 * 24)
            relativeTime = differenceMinutes / 60 + "小时前";
        else if (differenceMinutes >= 60 * 24 && differenceMinutes < 60 * 24 * 2)
            relativeTime = "昨天";
        else if (differenceMinutes >= 60 * 24 * 2 && differenceMinutes < 60 * 24 * 3)
            relativeTime = "前天";
        else if (differenceMinutes >= 60 * 24 * 3)
            relativeTime = formatMonthDay(postTime);
        return relativeTime;
    }


    /**
     * @param date
     * @return 聊天界面的时间显示
     */
    public static String formatChatTime(Date date) {
        // Picks the pattern by day: today shows the time only, yesterday adds a label, and any
        // other day shows the full date and time. The language check changes only the yesterday
        // label and the formatter's locale, since the other patterns are the same for both
        // languages.
        String date_format = null;
        String language = Locale.getDefault().getLanguage();
        boolean isChinese = language.startsWith("zh");
        if (isToday(date.getTime())) {
            if (isChinese) {
                date_format = "HH:mm";
            } else {
                date_format = "HH:mm";
            }
        } else if (isYesterday(date.getTime())) {
            if (isChinese) {
                date_format = "昨天 HH:mm";
            } else {
                // The English label is prepended outside the pattern. Unquoted, its letters would
                // be read as pattern letters by SimpleDateFormat, which does not happen with the
                // Chinese label.
                return "Yesterday " + new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(date);
            }
        } else {
            if (isChinese) {
                date_format = "yyyy-MM-dd HH:mm";
            } else {
                date_format = "yyyy-MM-dd HH:mm";
            }
        }
        if (isChinese) {
            return new SimpleDateFormat(date_format, Locale.CHINESE).format(date);
        } else {
            return new SimpleDateFormat(date_format, Locale.ENGLISH).format(date);
        }
    }

    /**
     * 是否今天
     */
    private static boolean isToday(long when) {
        // Both bounds are exclusive, so a time exactly at the start or end that the library
        // reports does not count as today.
        TimeInfo ti = DateUtils.getTodayStartAndEndTime();
        return (when > ti.getStartTime() && when < ti.getEndTime());
    }

    /**
     * 是否是昨天
     */
    private static boolean isYesterday(long when) {
        // Uses the same exclusive bounds as isToday, applied to the library's range for yesterday.
        TimeInfo ti = DateUtils.getYesterdayStartAndEndTime();
        return (when > ti.getStartTime() && when < ti.getEndTime());
    }

    private static String currentDateTime() {
        // Builds "year-month-day hour:minute:second" without zero padding, adding 1 because
        // Calendar months start at 0.
        final Calendar c = Calendar.getInstance();

        if (c != null)
            return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
        else
            return "";
    }


    private static String formatMonthDay(String dateTime) {
        // Keeps only the part before the first space and splits it on "-". It returns the month
        // and day text as given, leading zeros included, with "月" and "日". If the date does not
        // have exactly three parts, both fields stay empty and the result is "月日". Null or blank
        // input gives "".
        String formatted = "";
        if (!TextUtils.isEmpty(dateTime) && !TextUtils.isEmpty(dateTime.trim())) {
            String yyyy = "";
            String mm = "";
            String dd = "";
            if (dateTime.trim().contains(" "))
                dateTime = dateTime.split(" ")[0];//去除时间
            if (!TextUtils.isEmpty(dateTime.trim()) && dateTime.contains("-")) {
                String[] dateText = dateTime.split("-");
                if (dateText.length == 3) {
                    yyyy = dateText[0];
                    mm = dateText[1];
                    dd = dateText[2];
                }
            }
            formatted = mm + "月" + dd + "日";
        }
        return formatted;
    }

    public static long minutesSince(String dateTime) {
        // Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and truncates toward zero, so a
        // post 90 seconds old gives 1. Null or unparseable input is swallowed and returns 0.
        long timeSince = 0;
        try {
            long currentTime = new Date().getTime();
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final Date postTime = dateFormat.parse(dateTime);
            timeSince = (currentTime - postTime.getTime()) / 1000 / 60;
        } catch (Exception e) {
        }
        return timeSince;
    }

    public static String buildReplyPrefix(String name) {
        return "回复" + name + ":";
    }

    public static String formatDateTime(Date date) {
        // Both languages use the same pattern; only the formatter's locale differs.
        String date_format = null;
        String language = Locale.getDefault().getLanguage();
        boolean isChinese = language.startsWith("zh");
        if (isChinese) {
            date_format = "yyyy-MM-dd HH:mm:ss";
        } else {
            date_format = "yyyy-MM-dd HH:mm:ss";
        }
        if (isChinese) {
            return new SimpleDateFormat(date_format, Locale.CHINESE).format(date);
        } else {
            return new SimpleDateFormat(date_format, Locale.ENGLISH).format(date);
        }
    }

    public static String formatToday() {
        // Returns today's date as yyyy-MM-dd in the default time zone, with the same language
        // choice as formatDateTime.
        Date date = new Date();
        String date_format = null;
        String language = Locale.getDefault().getLanguage();
        boolean isChinese = language.startsWith("zh");
        if (isChinese) {
            date_format = "yyyy-MM-dd";
        } else {
            date_format = "yyyy-MM-dd";
        }
        if (isChinese) {
            return new SimpleDateFormat(date_format, Locale.CHINESE).format(date);
        } else {
            return new SimpleDateFormat(date_format, Locale.ENGLISH).format(date);
        }
    }

    public static boolean isWithinFiveMinutes(long timeNow, long timeBefore) {
        boolean isWithinFiveMinutes = false;
        // Works on the absolute gap, so the order of the arguments does not matter. The limit is
        // strict: 299999 ms is within five minutes and 300000 ms is not.
        long targetMillis = timeNow - timeBefore;//两个时间的间隔
        if (targetMillis < 0) {
            targetMillis = -targetMillis;
        }
        long nTime = 5 * 60 * 1000;
        if (targetMillis < nTime) {
            isWithinFiveMinutes = true;
        } else {
            isWithinFiveMinutes = false;
        }
        return isWithinFiveMinutes;
    }

    public static String appendTimestamp(String url) {
        // Always appends "?" followed by currentMinute(). The value changes once a minute, so
        // calls within the same minute return the same URL.
        return url + "?" + UiHelper.currentMinute();
    }

    public static String currentMinute() {
        Date date = new Date();
        // Formats to minute precision using the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    public static SpannableStringBuilder joinSizedSpans(String strFront, int frontSize, String strRear, int rearSize) {
        // Sizes are given in sp, converted to pixels by CommonUtils.spToPx, and passed to
        // AbsoluteSizeSpan with dip false so they are used as pixels. Front and rear each get
        // their own span.
        SpannableStringBuilder strBuilder = new SpannableStringBuilder();
        SpannableString frontSpan = new SpannableString(strFront);
        AbsoluteSizeSpan sizeFrontSpan = new AbsoluteSizeSpan(CommonUtils.spToPx(frontSize), false);
        frontSpan.setSpan(sizeFrontSpan, 0, strFront.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        strBuilder.append(frontSpan);
        SpannableString rearSpan = new SpannableString(strRear);
        AbsoluteSizeSpan sizeRearSpan = new AbsoluteSizeSpan(CommonUtils.spToPx(rearSize), false);
        rearSpan.setSpan(sizeRearSpan, 0, strRear.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        strBuilder.append(rearSpan);
        return strBuilder;
    }

    public static String formatDecimal(String minScoreIn) {
        // Empty input gives "". "0" is returned as is, skipping the "#.0" format, which would turn
        // it into ".0".
        String minScoreOut = "";
        if (TextUtils.isEmpty(minScoreIn))
            minScoreOut = "";
        else if ("0".equals(minScoreIn))
            minScoreOut = "0";
        else
            try {
                double scoreDouble = Double.parseDouble(minScoreIn);
                // "#.0" has no required integer digit, so "0.5" gives ".5", "3" gives "3.0" and
                // "12.345" gives "12.3". Text that does not parse is printed and yields "".
                DecimalFormat decimalFormat = new DecimalFormat("#.0");//构造方法的字符格式这里如果小数不足1位,会以0补足.
                minScoreOut = decimalFormat.format(scoreDouble);//format 返回的是字符串
                LogUtils.info(minScoreOut);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return minScoreOut;
    }
}
