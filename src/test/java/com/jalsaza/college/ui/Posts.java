package com.jalsaza.college.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.Utils.JsonParser;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.RegisterCallback;
import com.jalsaza.college.model.apimodel.PostDetailResponseModel;
import com.jalsaza.college.model.apimodel.SendPostResponseModel;
import com.jalsaza.college.model.apimodel.UserInfoModel;
import com.jalsaza.college.service.SendService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers for the posts area: data set up through the app's own request path, the
 * system's part in binding the send service, a phone gallery, and finding views on screen.
 */
public final class Posts {
    private Posts() {
    }

    /** Seed topics of the server. */
    public static final String NORMAL = "1", VOTE = "2", PIC_SHOW = "3", SCHOOL = "4";

    /** Sends a post as the signed-in user; returns its id. */
    public static String send(String topicId, String type, String content, String items, String imgs) {
        // Arguments are passed as key/value pairs to Harness.call. func_type is always "0".
        SendPostResponseModel model = JsonParser.getInstance().fromJson(Harness.call(ApiUrls.postSendUrl, "tid", topicId,
                "type", type, "content", content, "item", items, "func_type", "0", "img", imgs), SendPostResponseModel.class);
        // state "1" is the success the send must report.
        assertEquals("1", model.state);
        return model.ext_1.post_id;
    }

    /** Logs in again as an earlier user, as the login screen does. */
    public static void login(String mobile) {
        final AtomicReference<Boolean> done = new AtomicReference<>();
        // Must match the password CampusApp.start and Harness sign-ups use here.
        ApiRequests.login(mobile, "secret12", null, new RegisterCallback() {
            @Override
            public void onRegister(boolean success, UserInfoModel model) {
                done.set(success);
            }
        });
        Harness.waitUntil(() -> done.get() != null);
        assertEquals(true, done.get());
    }

    /** How many requests to this path with these parameters the server's log shows since it last started. */
    public static int logged(String path, String params) {
        try {
            int found = 0;
            for (String line : Files.readAllLines(Paths.get(System.getProperty("college.serverLog")))) {
                // The count restarts at each server start line, so only requests since the latest
                // start are counted.
                if (line.startsWith("[server] listening")) {
                    found = 0;
                } else if (line.startsWith("POST " + path + " ") && line.contains(params)) {
                    found++;
                }
            }
            return found;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Fills the signed-in user's profile steps: an avatar, then nickname and sex tag (1-4 boy, 5-8 girl). */
    public static void profile(String nickname, int sexTag) {
        // The avatar goes first, then the base info, in the order the profile steps take.
        Harness.call(ApiUrls.uploadAvatarUrl, "img", "/upload/avatar.jpg");
        Harness.call(ApiUrls.baseInfoUrl, "nickname", nickname, "sextag", String.valueOf(sexTag), "prov_id", "1",
                "city_id", "1", "year", "2016");
    }

    /** The post as the signed-in user sees it. */
    public static PostDetailResponseModel post(String postId) {
        return JsonParser.getInstance().fromJson(Harness.call(ApiUrls.postIntroV120Url, "pid", postId), PostDetailResponseModel.class);
    }

    /** What the system does when a screen binds SendService: creates it and hands over its binder. */
    public static SendService sendService() {
        // Built directly, with its binder registered so that bindService from a screen receives
        // this instance.
        SendService service = Robolectric.buildService(SendService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SendService.class), service.onBind(new Intent()));
        return service;
    }

    /** Pictures on the phone, as the gallery lists them (newest last). */
    public static final List<String> gallery = new ArrayList<>();

    /** Takes a picture: a small JPEG in the phone's picture folder, listed by the gallery. */
    public static String photo(String name, int color) throws Exception {
        // Kept under the app's external files dir in a "DCIM" folder.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        gallery.add(file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /** Installs the phone's media store, which lists the gallery's pictures. */
    public static void installGallery() {
        gallery.clear();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the DATA column. The URI, projection, selection and sort order are ignored, so
            // every query lists all pictures.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : gallery) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The row at an adapter position, laid out on screen. */
    public static View row(RecyclerView list, int position) {
        // A fixed 720 x 20000 px layout so that far rows get holders too. A position beyond that
        // height gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The listed post with this text. */
    public static View postRow(RecyclerView list, String content) {
        // Position 0 is not checked.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView text = (TextView) row.findViewById(R.id.tvPostContent);
            if (text != null && content.equals(text.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    public static Bundle bundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /** Opens a topic's page as the home list does. */
    public static <T extends Activity> T topic(Class<T> screen, String topicId) {
        // The bundle sits under "intentBundle", the key CampusApp.bundle reads.
        return Robolectric.buildActivity(screen, new Intent().putExtra("intentBundle", bundle("topicId", topicId))).setup().get();
    }

    /** The pictures a PhotosView area shows. */
    public static int images(View photos) {
        int n = 0;
        // Counts direct ImageView children only.
        for (int i = 0; i < ((ViewGroup) photos).getChildCount(); i++) {
            if (((ViewGroup) photos).getChildAt(i) instanceof ImageView) {
                n++;
            }
        }
        return n;
    }

    /** The first visible view under root showing exactly this text. */
    public static TextView text(View root, CharSequence text) {
        // Invisible and gone subtrees are skipped. The search is depth-first, in child order.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Compares the plain text, so spans are ignored.
        if (root instanceof TextView && text.toString().equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
