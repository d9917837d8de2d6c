/*
 * Static helpers shared across the app, most of them reaching the Application through app()
 * instead of taking a Context. They cover display-unit conversion, network state, starting
 * activities with a bundle under the "intentBundle" extra, routing topics to their pages,
 * filtering home-page icons and banners against supported ids, and chat-login checks. Navigation
 * goes through startActivityWithBundle, which pairs with getIntentBundle on the receiving screen.
 * app() returns the instance stored in CollegeApplication.onCreate, so the helpers that use it
 * depend on that having run.
 */
package com.jalsaza.college.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;

import com.hyphenate.chat.EMClient;
import com.jalsaza.college.CollegeApplication;
import com.jalsaza.college.R;
import com.jalsaza.college.callback.UserClickSpan;
import com.jalsaza.college.database.UserMessageDao;
import com.jalsaza.college.model.apimodel.HomePageResponseModel.ResBean.AdInfoBean;
import com.jalsaza.college.model.apimodel.HomePageResponseModel.ResBean.FunctionIconBean;
import com.jalsaza.college.model.apimodel.TopicInfoBean;
import com.jalsaza.college.model.apimodel.UnReadResponseModel;
import com.jalsaza.college.model.apimodel.UserBean;
import com.jalsaza.college.model.commonmodel.CutSize;
import com.jalsaza.college.ui.activity.CollegeBBSActivity;
import com.jalsaza.college.ui.activity.PostPicShowActivity;
import com.jalsaza.college.ui.activity.PostVoteActivity;
import com.jalsaza.college.ui.activity.TopicDetailActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * App-wide helpers: collections, units, network, navigation, user params.
 */
public class AppUtils {
    /**
     * Request code sent with the camera permission request; an activity compares it in its
     * permission result callback to know that the answer is for the camera.
     */
    public static final int REQUEST_CAMERA = 0x101;
    /**
     * A 1 followed by exactly ten more digits; the pattern is anchored, so a leading + or a
     * trailing space fails the match.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * Null before CollegeApplication.onCreate has stored the instance.
     */
    private static Context app() {
        return CollegeApplication.getInstance();
    }

    /**
     * Null counts as empty, so callers can pass an unchecked field straight in.
     */
    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return isCollectionEmpty(collection);
    }

    private static DisplayMetrics metrics() {
        return app().getResources().getDisplayMetrics();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 is 27.5,
     * plus 0.5 gives 28 px.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    /**
     * Same rounding in the other direction: 28 px at density 2.75 is 10.18, plus 0.5 truncates to
     * 10 dp.
     */
    public static int pxToDp(int px) {
        return (int) (px / metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    private static NetworkInfo activeNetwork() {
        // A missing connectivity service gives null, and both callers below treat null as not
        // connected.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        // True only for a connected Wi-Fi network; any other active type, such as mobile data,
        // gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The bundle startActivityWithBundle put under "intentBundle".
     */
    public static Bundle getIntentBundle(Activity activity) {
        // Null when the activity was started without a bundle, because startActivityWithBundle
        // adds the extra only for a non-null bundle.
        return activity.getIntent().getBundleExtra("intentBundle");
    }

    public static void startActivityWithBundle(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtra("intentBundle", bundle);
        }
        // Starting an activity from a non-Activity context, such as the Application, needs
        // FLAG_ACTIVITY_NEW_TASK or startActivity throws; an Activity keeps the new screen in its
        // own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openActivity(Context context, Class<?> cls, Bundle bundle) {
        startActivityWithBundle(context, cls, bundle);
    }

    public static void startActivity(Context context, Class<?> cls) {
        startActivityWithBundle(context, cls, null);
    }

    /**
     * Opens a topic by its kind: a school topic (type "1") in the school forum, a vote topic
     * (topic_type "1"), a picture-show topic (topic_type "2"), else the plain topic page.
     */
    public static void openTopicDetail(Context context, TopicInfoBean topic, Bundle bundle) {
        // A null topic opens nothing.
        if (topic == null) {
            return;
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        // A topicId the caller already put in the bundle wins over topic.id.
        if (!bundle.containsKey("topicId")) {
            bundle.putString("topicId", topic.id);
        }
        Class<?> target;
        // type is checked before topic_type, so a school topic whose topic_type is "1" still opens
        // the school forum, not the vote page.
        if ("1".equals(topic.type)) {
            target = CollegeBBSActivity.class;
        } else if ("1".equals(topic.topic_type)) {
            target = PostVoteActivity.class;
        } else if ("2".equals(topic.topic_type)) {
            target = PostPicShowActivity.class;
        } else {
            target = TopicDetailActivity.class;
        }
        startActivityWithBundle(context, target, bundle);
    }

    public static String toAbsoluteUrl(String url) {
        return ImageLoader2.toFullUrl(url);
    }

    /**
     * Adds the signed-in user's uid and utoken to a page address.
     */
    public static String appendUserParams(String url) {
        // Null or empty addresses come back unchanged, so no bare query string is built.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        UserManager user = UserManager.getInstance();
        // The joiner depends on whether a query already exists: "a/b" becomes
        // "a/b?uid=…&utoken=…", while "a/b?x=1" becomes "a/b?x=1&uid=…&utoken=…".
        return url + (url.contains("?") ? "&" : "?") + "uid=" + user.getUid() + "&utoken=" + user.getToken();
    }

    /**
     * The nickname, coloured and opening the user's page when tapped.
     */
    public static CharSequence buildNicknameSpan(Context context, UserBean user) {
        // A null user or nickname gives an empty text, and both spans then cover zero characters;
        // UserClickSpan still receives the user as passed, null included.
        String name = user == null || user.nickname == null ? "" : user.nickname;
        SpannableString span = new SpannableString(name);
        span.setSpan(new UserClickSpan(context, user), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_circle_username)),
                0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static List<String> toStringList(String[] array) {
        // A new ArrayList instead of the fixed-size Arrays.asList view, so callers can add or
        // remove items; null gives an empty list.
        return array == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(array));
    }

    /**
     * A null list contains nothing.
     */
    public static boolean listContainsItem(List<String> list, String item) {
        return list != null && list.contains(item);
    }

    /**
     * Stores each unread type of the current user: a flag (1 when there is something unread) and
     * the avatar of the last user.
     */
    public static void saveUnreadStates(List<UnReadResponseModel.ResBean> unreads) {
        if (unreads == null) {
            return;
        }
        for (UnReadResponseModel.ResBean bean : unreads) {
            // Only the first entry of last_user supplies the avatar; with no last users the stored
            // avatar is an empty string.
            String header = isCollectionEmpty(bean.last_user) ? "" : bean.last_user.get(0).avatar;
            // The count is reduced to a flag: num 5 stores 1, while num 0 or below stores 0.
            UserMessageDao.getInstance().saveOrUpdateMessage(bean.type, bean.num > 0 ? 1 : 0, header, false);
        }
    }

    /**
     * The picture's size in pixels, read without decoding it; null when it can't be read.
     */
    public static CutSize getImageSize(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode fills outWidth and outHeight and returns no bitmap, so even large
        // pictures cost no pixel memory.
        options.inJustDecodeBounds = true;
        // A stream that can't be opened (missing file, revoked access) lands in the catch and
        // yields null.
        try (InputStream in = app().getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // A failed or non-image decode leaves the sizes at -1 or 0, so both must be positive.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        CutSize size = new CutSize();
        size.cutWidth = options.outWidth;
        size.cutHeight = options.outHeight;
        return size;
    }

    /**
     * With filter on, keeps the icons whose id this version supports, and web links
     * (icon_type "0") too when keepWebLinks.
     */
    public static List<FunctionIconBean> filterFunctionIcons(List<FunctionIconBean> icons, List<String> supportIds,
                                                             boolean filter, boolean keepWebLinks) {
        // With filter off or a null list, the same list object comes back; otherwise a new list is
        // built.
        if (icons == null || !filter) {
            return icons;
        }
        List<FunctionIconBean> result = new ArrayList<>();
        for (FunctionIconBean icon : icons) {
            // An icon is kept when its id is in supportIds, or when it is a web link and
            // keepWebLinks is set; with a null supportIds only such web links remain.
            if (listContainsItem(supportIds, icon.id) || (keepWebLinks && "0".equals(icon.icon_type))) {
                result.add(icon);
            }
        }
        return result;
    }

    /**
     * With filter on, keeps the banners whose redirect_type this version supports.
     */
    public static List<AdInfoBean> filterAdInfos(List<AdInfoBean> ads, List<String> supportTypes, boolean filter) {
        // As with the icons: when no filtering is done, the input list itself is returned.
        if (ads == null || !filter) {
            return ads;
        }
        List<AdInfoBean> result = new ArrayList<>();
        for (AdInfoBean ad : ads) {
            // A null supportTypes keeps no banners.
            if (listContainsItem(supportTypes, ad.redirect_type)) {
                result.add(ad);
            }
        }
        return result;
    }

    /**
     * True when the camera may be used; otherwise asks for it and returns false.
     */
    public static boolean requestCameraPermission(Activity activity) {
        // Before Android 6.0 permissions are granted at install, so the check is skipped and true
        // returned. Otherwise the system dialog is shown and the answer arrives later through the
        // activity's permission callback with REQUEST_CAMERA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return false;
        }
        return true;
    }

    /**
     * True (with a toast) when the post text is empty.
     */
    public static boolean isPostContentEmpty(CharSequence content) {
        // Whitespace-only text counts as empty because of the trim.
        if (content == null || TextUtils.isEmpty(content.toString().trim())) {
            UiHelper.showErrorToast("请输入内容！");
            return true;
        }
        return false;
    }

    public static boolean isValidPhoneNumber(String phone) {
        // Null is rejected before matching.
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * True when the chat account is signed in; otherwise signs it in again and says so.
     */
    public static boolean isImLoggedIn() {
        // isLoggedInBefore reports a stored chat session, not a live connection;
        // refreshImConnection below also checks isConnected.
        if (EMClient.getInstance().isLoggedInBefore()) {
            return true;
        }
        UiHelper.showToast("正在连接聊天服务器，请稍后再试");
        // The caller gets false even though a new login has started, so the action has to be tried
        // again later.
        ChatManager.getInstance().loginWithStoredAccount(true);
        return false;
    }

    public static boolean checkLogin() {
        return isImLoggedIn();
    }

    public static void refreshImConnection() {
        // Logs in again when there is no stored session or the connection is down; with both in
        // place nothing is done.
        if (!EMClient.getInstance().isLoggedInBefore() || !EMClient.getInstance().isConnected()) {
            ChatManager.getInstance().loginWithStoredAccount(true);
        }
    }

    public static void startBackgroundTask() {
        // A new CacheCleanTask for each call, since an AsyncTask instance can be executed only
        // once.
        new CacheCleanTask().execute();
    }

    /**
     * Hands the device's push client id to the server.
     */
    public static void registerPushClient() {
        // The client id sent is the device's ANDROID_ID from secure settings.
        String clientId = android.provider.Settings.Secure.getString(app().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        // Sent only when both the id and a user token exist, so a signed-out user sends nothing.
        if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(UserManager.getInstance().getToken())) {
            ApiRequests.uploadPushToken(clientId);
        }
    }

    public static String getVersionName() {
        try {
            // An empty string when the package can't be found.
            return app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getMetaDataValue(Context context, String name) {
        try {
            // Reads a manifest meta-data value: non-string values such as numbers come back
            // through toString, and a missing key or metaData bundle gives null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void copyToClipboard(CharSequence text) {
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
