package com.jalsaza.college.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.jalsaza.college.CollegeApplication;
import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.UserPrefs;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.model.apimodel.UserInfoModel;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the account tests share: typing, following the screen a tap opens, and the server's log.
 */
public final class AccountSteps {
    /**
     * The password every account made by these steps uses. Tests that log back in must pass this
     * same value.
     */
    public static final String PASSWORD = "secret12";

    private AccountSteps() {
    }

    /** A fresh start: the server up, no user stored on the phone and no chat session. */
    public static void freshStart() {
        Harness.startServer();
        // Clears the stored user before the chat logout so no earlier test's account carries over
        // into the next one.
        UserPrefs.saveUser(null);
        EMClient.getInstance().logout(true);
    }

    /** A new account that the app holds, with the profile steps done as the app requests them. */
    public static String completeAccount() {
        String phone = Harness.newPhone();
        Harness.signUp(phone, PASSWORD);
        post(ApiUrls.uploadAvatarUrl, "img", "/upload/avatar.jpg");
        post(ApiUrls.baseInfoUrl, "nickname", "小面包", "sextag", "5", "prov_id", "11", "city_id", "110100", "year", "2016");
        UserInfoModel done = post(ApiUrls.extendInfoUrl, "xingqu", "1");
        // After the avatar, base-info and interest posts, in that order, the server's registration
        // step must read "4". Otherwise the account is not complete.
        assertEquals("4", done.res.reg_step);
        UserPrefs.saveUser(done);
        return phone;
    }

    /**
     * Posts as the stored user and blocks until a reply arrives. Only onSuccess fills the reply,
     * so a request that never succeeds leaves the wait unsatisfied.
     */
    private static UserInfoModel post(String url, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // Arguments are read as key, value pairs. An odd count throws on the last key, and a
        // repeated key keeps its last value.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        final AtomicReference<UserInfoModel> reply = new AtomicReference<>();
        HttpRequestManager.getInstance().postWithUser(url, params, new BaseRequestCallback() {
            @Override
            public void onSuccess(String json) {
                reply.set(onMFromJson(UserInfoModel.class, json));
            }
        });
        Harness.waitUntil(() -> reply.get() != null);
        assertNotNull(reply.get().res);
        return reply.get();
    }

    /** Lets the app's delayed steps (counters, animations) run. */
    public static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs every task that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The text of the newest toast: plain, the app's text toast or its notice toast. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        // A custom toast view is searched for the notice text. A plain TextView is read directly,
        // and anything else falls back to the shadow's text.
        if (view != null && !(view instanceof TextView)) {
            view = view.findViewById(R.id.ivTaskFinishNotice);
        }
        return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The activity the last tap started, which must be of the given class; built and shown. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), next);
        // Compares class names. An implicit intent has no component, so this line would throw a
        // NullPointerException for one.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** A photo on the phone. */
    public static File photo() {
        File file = new File(CollegeApplication.getInstance().getCacheDir(), "me.jpg");
        // A solid 60 by 60 image, written as a JPEG at quality 90. Any decodable picture would
        // serve.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // Turns the checked exception into a test failure.
            throw new AssertionError(e);
        }
        return file;
    }

    /** Taps the avatar, picks the album, hands back a photo and its crop; the screen then holds it. */
    public static void chooseAvatar(UserCompleteOneActivity one) {
        // The tap opens a dialog whose second content entry is the album choice. The pick intent
        // check below confirms that entry.
        one.findViewById(R.id.mRoundedImageView).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(1).performClick();
        Intent pick = shadowOf(one).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = photo();
        shadowOf(one).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(one).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(photo), crop.getData());
        // The crop result carries the bitmap in the "data" extra, decoded from the same file that
        // was picked.
        Intent cropped = new Intent().putExtra("data", BitmapFactory.decodeFile(photo.getPath()));
        shadowOf(one).receiveResult(crop, Activity.RESULT_OK, cropped);
    }
}
