/*
 * Extends AppUtils so its helpers can be reached through either class name, and adds hashing and
 * Base64, unit and version helpers, and the code that fills and refreshes local data.
 * startSyncTask reads three bundled JSON assets through readAsset and JsonParser, writes them into
 * the city, school and news-channel DAOs and records the work in AppSettings. syncMessageState and
 * fetchCategories post to the server as the signed-in user and, on a valid reply, write the
 * results through the DAOs.
 */
package com.jalsaza.college.Utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;

import com.jalsaza.college.CollegeApplication;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.database.CityDao;
import com.jalsaza.college.database.NewsCategoryDao;
import com.jalsaza.college.database.UniversityDao;
import com.jalsaza.college.model.apimodel.MySubsModel;
import com.jalsaza.college.model.apimodel.UnReadResponseModel;
import com.jalsaza.college.model.commonmodel.CategoryBean;
import com.jalsaza.college.model.commonmodel.CategoryBeanModels;
import com.jalsaza.college.model.commonmodel.CityModels;
import com.jalsaza.college.model.commonmodel.SchoolBeansModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The helpers of AppUtils, plus hashing, the local tables' first fill and background syncs.
 */
public class CommonUtils extends AppUtils {

    /**
     * A copy of AppUtils.app(), which is private there and so not visible from this subclass.
     */
    private static Context app() {
        return CollegeApplication.getInstance();
    }

    public static String md5(String text) {
        try {
            // Any failure, such as a null text, is caught and gives an empty string instead of a
            // hash.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255 and %02x pads it, so each byte
                // gives two lowercase hex digits and the result is 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String base64Encode(String text) {
        // Encodes the platform default charset's bytes; NO_WRAP keeps the output on one line with
        // no trailing newline.
        return text == null ? "" : Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    public static String base64Decode(String text) {
        // Null or empty input gives an empty string; text that isn't valid Base64 makes
        // Base64.decode throw IllegalArgumentException, which is not caught here.
        return TextUtils.isEmpty(text) ? "" : new String(Base64.decode(text, Base64.NO_WRAP));
    }

    /**
     * Signature sent with a code request.
     */
    public static String buildSign(String mobile, String type) {
        // The text hashed is mobile and type joined by "#": mobile "123" with type "1" hashes
        // "123#1".
        return md5(mobile + "#" + type);
    }

    /**
     * Signature sent with the push client id.
     */
    public static String buildPushSign(String clientId, String type) {
        return md5(clientId + "#" + type);
    }

    public static CharSequence formatHtmlText(String text, boolean isHtml) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return isHtml ? Html.fromHtml(text) : text;
    }

    public static int spToPx(int sp) {
        // scaledDensity follows the user's font-size setting, unlike the density used for dp.
        return (int) (sp * app().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getVersionCode() {
        try {
            return app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 1 when the package info can't be read.
            return 1;
        }
    }

    /**
     * The splash logo of the store channel (drawable "channel_<UMENG_CHANNEL>"), 0 if none.
     */
    public static int getChannelIcon() {
        String channel = getMetaDataValue(app(), "UMENG_CHANNEL");
        if (TextUtils.isEmpty(channel)) {
            return 0;
        }
        // The channel is lower-cased, so channel "Store" looks for drawable channel_store;
        // getIdentifier returns 0 when no such drawable exists.
        return app().getResources().getIdentifier("channel_" + channel.toLowerCase(), "drawable", app().getPackageName());
    }

    /**
     * The edge swipe misbehaves on one phone model.
     */
    public static boolean isNotHmNote1s() {
        // Compared with Build.MODEL ignoring case; true on every other model.
        return !"HM NOTE 1S".equalsIgnoreCase(Build.MODEL);
    }

    /**
     * Stores the server's unread counts per message type for the signed-in user.
     */
    public static void syncMessageState() {
        HttpRequestManager.getInstance().postWithUser(ApiUrls.unreadUrl, null, new BaseRequestCallback() {
            @Override
            public void onSuccess(String json) {
                UnReadResponseModel model = onMFromJson(UnReadResponseModel.class, json);
                // Replies that don't parse or carry a non-zero errcode store nothing.
                if (JsonParser.isValid(model)) {
                    saveUnreadStates(model.res);
                }
            }
        });
    }

    /**
     * After a login with another account, marks that account's subscribed news channels.
     */
    public static void fetchCategories() {
        // Once set, the flag stops every later fetch until something clears it.
        if (UserPrefs.getFlag("isCategoryUpdate", false)) {
            return;
        }
        HttpRequestManager.getInstance().postWithUser(ApiUrls.subscribeListAltUrl, null, new BaseRequestCallback() {
            @Override
            public void onSuccess(String json) {
                MySubsModel model = onMFromJson(MySubsModel.class, json);
                if (JsonParser.isValid(model)) {
                    // All selections are cleared before the server's list is applied, so channels
                    // missing from the reply end up unselected.
                    NewsCategoryDao.getInstance().clearSelected();
                    if (model.res != null) {
                        for (CategoryBean bean : model.res) {
                            NewsCategoryDao.getInstance().setSelectState(bean, true);
                        }
                    }
                    // Set only after a valid reply, so a failed request is tried again on the next
                    // call.
                    UserPrefs.setFlag("isCategoryUpdate", true);
                }
            }
        });
    }

    /**
     * Fills the local area, school and news-channel tables from the bundled data, once. It runs
     * on the calling thread: the tables' DAOs close the shared database after each write.
     */
    public static void startSyncTask() {
        // An unreadable asset gives null text, Gson parses that to null, and the check below then
        // skips every write.
        CityModels cities = JsonParser.getInstance().fromJson(readAsset("city.json"), CityModels.class);
        SchoolBeansModel schools = JsonParser.getInstance().fromJson(readAsset("school.json"), SchoolBeansModel.class);
        CategoryBeanModels categories = JsonParser.getInstance().fromJson(readAsset("category.json"), CategoryBeanModels.class);
        // Nothing is written unless all three parse, and the "isDbAsynced" flag is set only after
        // the three writes.
        if (cities != null && schools != null && categories != null) {
            CityDao.getInstance().saveCities(cities.data);
            UniversityDao.getInstance().replaceAll(schools.data);
            NewsCategoryDao.getInstance().replaceAll(categories.data);
            AppSettings.getInstance().putBoolean("isDbAsynced", true);
        }
    }

    private static String readAsset(String name) {
        try (InputStream in = app().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Stops when read returns -1 at end of stream; the > 0 test also stops on a zero-byte
            // read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The whole buffer is decoded at once, so multi-byte UTF-8 characters split across
            // reads stay intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
