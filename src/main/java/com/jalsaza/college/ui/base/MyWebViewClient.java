/*
 * Bridges JavaScript in a WebView page to native screens. The constructor registers named handlers
 * on the BridgeWebViewClient base. Most of them parse the page's JSON payload, then open an
 * Activity, a share dialog, the browser or an APK download. They answer through the
 * ResponseCallback with the JSON built by getSuccessJson. The WebView's context is cast to
 * Activity once and captured by every handler, and both page-load end and load errors reach one
 * optional PageFinishedCallback set through setOnBrowserCallback.
 */
package com.jalsaza.college.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.google.gson.GsonBuilder;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ApkDownloader;
import com.jalsaza.college.Utils.BridgeWebViewClient;
import com.jalsaza.college.Utils.CommonUtils;
import com.jalsaza.college.Utils.JsonParser;
import com.jalsaza.college.Utils.LogUtils;
import com.jalsaza.college.Utils.ShareDialog;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.callback.PageFinishedCallback;
import com.jalsaza.college.config.AppConfig;
import com.jalsaza.college.model.apimodel.MBDowndloadBean;
import com.jalsaza.college.model.apimodel.MBLinkBean;
import com.jalsaza.college.model.apimodel.TopicInfoBean;
import com.jalsaza.college.model.apimodel.UniversityBean;
import com.jalsaza.college.model.commonmodel.JSSuccess;
import com.jalsaza.college.ui.activity.CreditActivity;
import com.jalsaza.college.ui.activity.ManualActivity;
import com.jalsaza.college.ui.activity.PostDetailActivity;
import com.jalsaza.college.ui.activity.TasteDetailActivity;
import com.jalsaza.college.ui.activity.UserGoldActivity;
import com.jalsaza.college.ui.activity.UserPageActivity;
import com.jalsaza.college.ui.activity.Veri2SchoolActivity;
import com.jalsaza.college.ui.activity.VeriSchoolActivity;

import java.io.File;

/**
 * webviewclient基类
 */
public class MyWebViewClient extends BridgeWebViewClient {

    /**
     * Optional listener that stays null until setOnBrowserCallback is called; onPageFinished and
     * onReceivedError both skip it while it is null.
     */
    private PageFinishedCallback mListener;

    public MyWebViewClient(WebView webView) {
        // Handler passed to the base constructor; it only logs the payload and replies with a
        // fixed text string rather than the JSON from getSuccessJson.
        super(webView, new RequestHandler() {
            @Override
            public void request(Object data, ResponseCallback callback) {
                LogUtils.info("Android Received message from JS:" + data);
                String responseData = "Response for message from ObjC!";
                callback.respond(responseData);
            }
        });
        // The cast throws ClassCastException if the WebView was not created with an Activity as
        // its context, so this client only works for WebViews whose context is an Activity.
        final Activity context = (Activity) webView.getContext();
        enableLogging();
        registerHandler("shareFn", new RequestHandler() {
            @Override
            public void request(Object data, ResponseCallback callback) {
                // The share image is only logged, with a timestamp appended; setImageUrl(null)
                // means the dialog is shown without an image.
                ShareBean bean = JsonParser.getInstance().fromJson(data.toString(), ShareBean.class);
                LogUtils.info("分享的imgurl====》" + bean.shareimg + "?" + System.currentTimeMillis());
                ShareDialog.getInstance(context).setShareTitle(bean.shareTitle)
                        .setShareText(bean.sharedsc).setImageUrl(null)
                        .setShareUrl(bean.shareurl).show();
                callback.respond(getSuccessJson());
            }
        });
        registerHandler("postFn", new RequestHandler() {
            @Override
            public void request(Object data, ResponseCallback callback) {
                H5Bean bean = JsonParser.getInstance().fromJson(data.toString(), H5Bean.class);
                // When the payload parses to null, nothing is started and the callback is never
                // answered, so the page gets no reply; topicFn, newsFn, shouceFn, centerFn and
                // shopFn behave the same way.
                if (bean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("postId", bean.id);
                    CommonUtils.startActivityWithBundle(context, PostDetailActivity.class, bundle);
                    callback.respond(getSuccessJson());
                }
            }
        });
        registerHandler("topicFn", new RequestHandler() {
            @Override
            public void request(Object data, ResponseCallback callback) {
                H5Bean bean = JsonParser.getInstance().fromJson(data.toString(), H5Bean.class);
                if (bean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("topicId", bean.id);
                    bundle.putString("topicType", bean.type);

                    // Only the bbs flag and the topic type go into TopicInfoBean, and
                    // openTopicDetail receives it together with the bundle carrying topicId and
                    // topicType.
                    TopicInfoBean infoBean = new TopicInfoBean();
                    infoBean.type = bean.is_bbs;
                    infoBean.topic_type = bean.type;
                    CommonUtils.openTopicDetail(context, infoBean, bundle);
                    callback.respond(getSuccessJson());
                }
            }
        });
        registerHandler("newsFn", new RequestHandler() {
            @Override
            public void request(Object data, ResponseCallback callback) {
                H5Bean bean = JsonParser.getInstance().fromJson(data.toString(), H5Bean.class);
                if (bean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("topicId", bean.id);
                    CommonUtils.startActivityWithBundle(context, TasteDetailActivity.class, bundle);
                    callback.respond(getSuccessJson());
                }
            }
        });
        registerHandler("shouceFn", new RequestHandler() {
            @Override
            public void request(Object data, ResponseCallback callback) {
                H5Bean bean = JsonParser.getInstance().fromJson(data.toString(), H5Bean.class);
                if (bean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("schoolId", bean.id);
                    CommonUtils.startActivityWithBundle(context, ManualActivity.class, bundle);
                    callback.respond(getSuccessJson());
                }
            }
        });
        registerHandler("centerFn", new RequestHandler() {
            @Override
            public void request(Object data, ResponseCallback callback) {
                H5Bean bean = JsonParser.getInstance().fromJson(data.toString(), H5Bean.class);
                if (bean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("seeId", bean.id);
                    CommonUtils.startActivityWithBundle(context, UserPageActivity.class, bundle);
                    callback.respond(getSuccessJson());
                }
            }
        });
        // Ignores the payload and always opens UserGoldActivity, then reports success.
        registerHandler("taskFn", new RequestHandler() {
            @Override
            public void request(Object data, ResponseCallback callback) {
                CommonUtils.startActivity(context, UserGoldActivity.class);
                callback.respond(getSuccessJson());
            }
        });
        //积分商城
        registerHandler("shopFn", new RequestHandler() {
            @Override
            public void request(Object data, ResponseCallback callback) {
                ShopBean bean = JsonParser.getInstance().fromJson(data.toString(), ShopBean.class);
                // An empty or missing url is handled like a failed parse: nothing opens and no
                // reply is sent.
                if (bean != null && !TextUtils.isEmpty(bean.url)) {
                    Intent intent = new Intent(context, CreditActivity.class);

                    // These extras are R.color resource ids, not resolved color values, so the
                    // receiving Activity gets ids to look up.
                    intent.putExtra("navColor", R.color.app_main_color);
                    intent.putExtra("titleColor", R.color.title_text_center_color);
                    intent.putExtra("url", CommonUtils.appendUserParams(bean.url));

                    context.startActivity(intent);
                    callback.respond(getSuccessJson());
                }
            }
        });
        registerHandler("bindFn", new RequestHandler() {
            @Override
            public void request(Object data, ResponseCallback callback) {
                // Picks the screen by whether the user already has a university: with none,
                // VeriSchoolActivity opens; otherwise Veri2SchoolActivity receives its name as
                // schoolName.
                UniversityBean bean = UserManager.getInstance().getUniversity();
                if (bean == null) {
                    CommonUtils.startActivity(context, VeriSchoolActivity.class);
                } else {
                    context.startActivity(new Intent(context, Veri2SchoolActivity.class).putExtra("schoolName", bean.name));
                }
                callback.respond(getSuccessJson());
            }
        });
        //跳转另一个应用
        registerHandler("linkFn", new RequestHandler() {
            @Override
            public void request(Object data, ResponseCallback callback) {
                MBLinkBean bean = JsonParser.getInstance().fromJson(data.toString(), MBLinkBean.class);

                // A missing url shows a toast, while a valid url with any type other than 1 is
                // ignored without feedback; in every case the page is still told the call
                // succeeded.
                if (bean != null && !TextUtils.isEmpty(bean.url)) {
                    //通过浏览器打开
                    if (bean.type==1){
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(bean.url));
                        context.startActivity(intent);
                    }
                } else {
                    UiHelper.showToast("数据解析失败！");
                }
                callback.respond(getSuccessJson());
            }
        });

        //下载安装到apk
        registerHandler("downloadApkFn", new RequestHandler() {
            @Override
            public void request(Object data, ResponseCallback callback) {
                MBDowndloadBean bean = JsonParser.getInstance().fromJson(data.toString(), MBDowndloadBean.class);

                if (bean != null && !TextUtils.isEmpty(bean.url)) {
                    //type为0时下载并安装，只听本应用服务器的页面
                    String pageHost = Uri.parse(String.valueOf(webView.getUrl())).getHost();
                    // The download runs only for type 0 and only when the page currently shown has
                    // the same host as AppConfig.baseUrl; a page on any other host is skipped
                    // without a toast.
                    if (bean.type == 0 && Uri.parse(AppConfig.baseUrl).getHost().equals(pageHost)) {

                        //计算出下载地址
                        String filePathDir = Environment.getExternalStorageDirectory() + "/temp";
                        File fileDir = new File(filePathDir);

                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }

                        String filePath = filePathDir + "temp.apk";

                        if (filePath == null)
                            return;

                        // Progress and failure callbacks are empty, so only a successful download
                        // has an effect: installApk is called on the path the downloader reports.
                        ApkDownloader downloader = new ApkDownloader();
                        downloader.setListener(new ApkDownloader.DownloadCallback() {
                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onDownSuccesss(String path) {
                                File file = new File(path);
                                installApk(context, file);
                            }

                            @Override
                            public void onDownFailure() {
                            }
                        });
                        downloader.download(bean.url, filePath);
                    }
                } else {
                    UiHelper.showToast("数据解析失败！");
                }
                // The success reply goes out right after the download is started, not after it
                // finishes, and also when the type or host check skipped it.
                callback.respond(getSuccessJson());
            }
        });
    }

    /**
     * Opens the system view for the file as an APK package archive, using a file URI built by
     * Uri.fromFile.
     */
    protected void installApk(Context context, File file) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * The base implementation runs first, then the listener learns which URL finished.
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (mListener != null) {
            mListener.onPageFinished(url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        // Load errors are also reported through onPageFinished with the failing URL, so a listener
        // waiting for a page to end is notified even when loading fails.
        super.onReceivedError(view, errorCode, description, failingUrl);

        if (mListener != null) {
            mListener.onPageFinished(failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        // Any certificate error aborts the load, and the listener is not notified on this path.
        handler.cancel();
    }

    public void setOnBrowserCallback(PageFinishedCallback listener) {
        mListener = listener;
    }

    /**
     * Shorthand used by the handlers, for example code 200 with the message 调用成功.
     */
    public String getSuccessJson() {
        return getSuccessJson(200, "调用成功");
    }

    /**
     * Serializes a JSSuccess with Gson; if serialization throws, the stack trace is printed and an
     * empty string is returned instead of JSON.
     */
    public String getSuccessJson(int code, String msg) {
        JSSuccess success = new JSSuccess();
        success.code = code;
        success.msg = msg;

        String retValue = "";
        try {
            retValue = new GsonBuilder().create().toJson(success);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retValue;
    }

    /**
     * Payload of shareFn: title, description and url feed the dialog, while shareimg is only
     * logged.
     */
    static class ShareBean {
        String shareTitle;
        String sharedsc;
        String shareimg;
        String shareurl;
    }

    /**
     * Shared payload of postFn, topicFn, newsFn, shouceFn and centerFn; each handler puts id under
     * its own bundle key, and only topicFn reads type and is_bbs.
     */
    static class H5Bean {
        String type;
        String id;
        String is_bbs;
    }

    /**
     * Payload of shopFn, whose url must be non-empty before CreditActivity is opened.
     */
    static class ShopBean {
        String url;
    }
}
