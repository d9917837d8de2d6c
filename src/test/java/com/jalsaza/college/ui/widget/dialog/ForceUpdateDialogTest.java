/*
 * Checks the update dialog that MainActivity shows when a release is published. upload() posts
 * bytes to the file store at AppConfig.ossUrl and cuts the stored path out of the JSON reply. The
 * test sets the college.release system property to a version, a download URL and an HTML message
 * joined by "|", builds the main screen, waits for a ForceUpdateDialog and presses confirm. The
 * uploaded bytes are not an APK, so the download is fetched from the server and then shown as
 * failed; tearDown clears the property so later tests see no release.
 */
package com.jalsaza.college.ui.widget.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.config.AppConfig;
import com.jalsaza.college.ui.activity.AccountSteps;
import com.jalsaza.college.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The update check at the main screen: a published release shows the dialog, and the download
 * comes from the server; a file not signed like the app is not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateDialogTest {

    @Before
    public void setUp() {
        AccountSteps.freshStart();
        AccountSteps.completeAccount();
    }

    @After
    public void tearDown() {
        System.clearProperty("college.release");
    }

    /** Puts a file on the server's file store; returns its path. */
    private static String upload(byte[] data) throws Exception {
        // The raw bytes are the POST body, and the file name is given as a query parameter.
        HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.ossUrl + "/upload?name=college.apk").openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(data);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            // Copies the reply one byte at a time until read returns -1.
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
        }
        String json = body.toString("UTF-8");
        // Seven is the length of "res":" and +4 keeps the ".apk" ending, so a reply containing
        // "res":"/upload/x.apk" yields "/upload/x.apk".
        return json.substring(json.indexOf("\"res\":\"") + 7, json.indexOf(".apk\"") + 4);
    }

    @Test
    public void anOptionalReleaseIsOfferedAndDownloaded() throws Exception {
        String path = upload("not really an apk".getBytes(StandardCharsets.UTF_8));
        // Version 2, the download URL and a message whose HTML tags the dialog strips, as the
        // assertion on tvMessage shows.
        System.setProperty("college.release", "2|" + AppConfig.ossUrl + path + "|<b>2.0</b> 新版本");
        Robolectric.buildActivity(MainActivity.class).setup();
        Harness.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ForceUpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("2.0 新版本", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        // A visible cancel button is what makes this release optional.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvCancel).getVisibility());

        dialog.findViewById(R.id.tvSure).performClick();
        TextView progress = (TextView) dialog.findViewById(R.id.tvPrograss);
        // The failure text only appears after the request for the uploaded path has reached the
        // server, which the next assertion confirms.
        Harness.waitUntil(() -> "下载失败，请重试！".equals(progress.getText().toString()));
        assertTrue(Harness.serverLogged("GET /files" + path));
    }
}
