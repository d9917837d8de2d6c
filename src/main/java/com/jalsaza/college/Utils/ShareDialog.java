/*
 * Bottom share sheet bound to one Activity that posts a title, text, link and image to a chosen
 * social platform through the Umeng ShareAction API. getInstance keeps a single instance and
 * rebuilds it when a different Activity is passed in, because the dialog, its progress dialog and
 * every ShareAction take their Context from the Activity in the static weak reference. Callers
 * chain the setters to fill in the content, then call show. A button tap goes through
 * ShareClickListener to a shareTo method, which builds the image and starts the share, and then
 * the sheet is dismissed. Share results come back to this object as the UMShareListener.
 */
package com.jalsaza.college.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalsaza.college.CollegeApplication;
import com.jalsaza.college.R;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;

public class ShareDialog implements UMShareListener {

    private Dialog dialog;
    private String shareUrl;
    /**
     * Static so getInstance can compare the caller's Activity with the one the current instance
     * was built for; weak so a finished Activity can be collected.
     */
    private static WeakReference<Activity> activityRef;
    private OnDismissListener dismissListener;
    /**
     * Assigned during field initialisation, which runs before the constructor body calls
     * buildDialog, so the buttons get a non-null listener.
     */
    public View.OnClickListener clickListener = new ShareClickListener(this);
    private String shareTitle;
    private String shareText;
    private final ProgressDialog progressDialog;
    private OnShareSuccessListener shareListener;
    private static ShareDialog instance = null;
    private String imageUrl;

    /**
     * Must only run after activityRef is set, since buildDialog and the ProgressDialog both take
     * their Context from it. The progress dialog is handed to the Umeng Config, and each shareTo
     * method sets the message it shows.
     */
    private ShareDialog() {
        buildDialog();
        progressDialog = new ProgressDialog(activityRef.get());
        Config.dialog = progressDialog;
        Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
    }

    /**
     * Builds a new instance on the first call and whenever the Activity differs from the stored
     * one; passing the same Activity returns the existing instance with the content set earlier. A
     * collected Activity reads back as null, so it also triggers a rebuild. The reference is
     * replaced before construction because the constructor reads it.
     */
    public static ShareDialog getInstance(Activity activity) {
        if (activityRef == null) {
            //第一次调getInstance
            activityRef = new WeakReference<>(activity);
            instance = new ShareDialog();
        } else {
            if (activityRef.get() == activity) {
                //前后环境一致
            } else {
                //前后环境不一致
                activityRef = new WeakReference<>(activity);
                instance = new ShareDialog();
            }
        }
        return instance;
    }

    /**
     * Inflates the share layout, wires all six clickable views to the shared listener, and places
     * the window at the bottom left at full width and content height.
     */
    public void buildDialog() {
        View view = LayoutInflater.from(activityRef.get()).inflate(R.layout.popupwindow_share, null);
        view.findViewById(R.id.qq).setOnClickListener(clickListener);
        view.findViewById(R.id.qqzone).setOnClickListener(clickListener);
        view.findViewById(R.id.sina).setOnClickListener(clickListener);
        view.findViewById(R.id.wechat_circle).setOnClickListener(clickListener);
        view.findViewById(R.id.wechat_friend).setOnClickListener(clickListener);
        view.findViewById(R.id.rl_display).setOnClickListener(clickListener);

        // 定义Dialog布局和参数
        dialog = new Dialog(activityRef.get(), R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        // 获得window窗口的属性
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        // 设置窗口宽度为充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 将属性设置给窗口
        window.setAttributes(lp);
    }

    /**
     * Each shareTo method uses the bundled share icon when imageUrl is empty and the given URL
     * otherwise, then sends the stored title, text and target URL to one platform, with this
     * object as the callback.
     */
    public void shareToSina() {
        progressDialog.setMessage("打开新浪微博中...");
        UMImage umImage;
        if (TextUtils.isEmpty(imageUrl)) {
            umImage = new UMImage(CollegeApplication.getInstance(), R.mipmap.icon_share_use);//设置分享标题展示的ｌｏｇｏ
        } else {
            umImage = new UMImage(CollegeApplication.getInstance(), imageUrl);//设置分享标题展示的ｌｏｇｏ
        }
        new ShareAction(activityRef.get()).setPlatform(SHARE_MEDIA.SINA).setCallback(this)
                .withTitle(shareTitle)
                .withText(shareText)
                .withTargetUrl(shareUrl)
                .withMedia(umImage)
                .share();
    }

    public void shareToQZone() {
        progressDialog.setMessage("打开QQ空间中...");
        UMImage umImage;
        if (TextUtils.isEmpty(imageUrl)) {
            umImage = new UMImage(CollegeApplication.getInstance(), R.mipmap.icon_share_use);//设置分享标题展示的ｌｏｇｏ
        } else {
            umImage = new UMImage(CollegeApplication.getInstance(), imageUrl);//设置分享标题展示的ｌｏｇｏ
        }
        new ShareAction(activityRef.get()).setPlatform(SHARE_MEDIA.QZONE).setCallback(this)
                .withTitle(shareTitle)
                .withText(shareText)
                .withTargetUrl(shareUrl)
                .withMedia(umImage)
                .share();
    }

    public void shareToQQ() {
        UMImage umImage;
        if (TextUtils.isEmpty(imageUrl)) {
            umImage = new UMImage(CollegeApplication.getInstance(), R.mipmap.icon_share_use);//设置分享标题展示的ｌｏｇｏ
        } else {
            umImage = new UMImage(CollegeApplication.getInstance(), imageUrl);//设置分享标题展示的ｌｏｇｏ
        }
        progressDialog.setMessage("打开QQ中...");
        new ShareAction(activityRef.get()).setPlatform(SHARE_MEDIA.QQ).setCallback(this)
                .withTitle(shareTitle)
                .withText(shareText)
                .withTargetUrl(shareUrl)
                .withMedia(umImage)
                .share();
    }

    public void shareToWeChatCircle() {
        progressDialog.setMessage("打开微信中...");
        UMImage umImage;
        if (TextUtils.isEmpty(imageUrl)) {
            umImage = new UMImage(CollegeApplication.getInstance(), R.mipmap.icon_share_use);//设置分享标题展示的ｌｏｇｏ
        } else {
            umImage = new UMImage(CollegeApplication.getInstance(), imageUrl);//设置分享标题展示的ｌｏｇｏ
        }
        new ShareAction(activityRef.get()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(this)
                .withTitle(shareTitle)
                .withText(shareText)
                .withTargetUrl(shareUrl)
                .withMedia(umImage)
                .share();
    }

    public void shareToWeChat() {
        progressDialog.setMessage("打开微信中...");
        UMImage umImage;
        if (TextUtils.isEmpty(imageUrl)) {
            umImage = new UMImage(CollegeApplication.getInstance(), R.mipmap.icon_share_use);//设置分享标题展示的ｌｏｇｏ
        } else {
            umImage = new UMImage(CollegeApplication.getInstance(), imageUrl);//设置分享标题展示的ｌｏｇｏ
        }
        new ShareAction(activityRef.get()).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(this)
                .withTitle(shareTitle)
                .withText(shareText)
                .withTargetUrl(shareUrl)
                .withMedia(umImage)
                .share();
    }

    public ShareDialog setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    public ShareDialog setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return instance;
    }

    /**
     * The dismiss listener is called only when the sheet was actually showing, so repeated
     * dismisses notify it once.
     */
    final ShareDialog dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
        return instance;
    }

    public ShareDialog show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        return instance;
    }

    public ShareDialog setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return instance;
    }

    /**
     * Cuts text longer than 70 characters to its first 70, with no ellipsis; null and empty values
     * are stored unchanged.
     */
    public ShareDialog setShareText(String shareText) {
        this.shareText = !TextUtils.isEmpty(shareText) && shareText.length() > 70 ? shareText.substring(0, 70) : shareText;
        return instance;
    }

    /**
     * Adds "..." after cutting, so the result can be maxLength + 3 characters long: with maxLength
     * 10, a 25-character text becomes its first 10 characters followed by "...".
     */
    public ShareDialog setShareTextTruncated(String shareText, int maxLength) {
        String target;
        if (!TextUtils.isEmpty(shareText) && shareText.length() > maxLength) {
            target = shareText.substring(0, maxLength) + "...";
        } else {
            target = shareText;
        }
        this.shareText = target;
        return instance;
    }

    /**
     * Limits the title to its first 30 characters, with no ellipsis.
     */
    public ShareDialog setShareTitle(String shareTitle) {
        this.shareTitle = !TextUtils.isEmpty(shareTitle) && shareTitle.length() > 30 ? shareTitle.substring(0, 30) : shareTitle;
        return instance;
    }

    /**
     * Shows a success toast and then notifies the optional success listener; onError only shows a
     * toast, and onCancel does nothing.
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        UiHelper.showSuccessToast("分享成功");
        if (shareListener != null) {
            shareListener.onShareSuccess();
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        UiHelper.showErrorToast("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }

    public ShareDialog setShareListener(OnShareSuccessListener shareListener) {
        this.shareListener = shareListener;
        return this;
    }

    public interface OnShareSuccessListener {
        void onShareSuccess();
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
