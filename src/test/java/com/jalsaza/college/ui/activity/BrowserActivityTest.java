/*
 * Drives CreditActivity and BrowserActivity under Robolectric and checks what their WebViews load
 * and what the JavaScript bridge does. Loaded addresses are compared with withUser, which appends
 * the current user's id and token. The call helper invokes a handler on the object registered as
 * AndroidBridge. It waits until the WebView loads an answer carrying the callback id and expects
 * that answer to report success. Each handler's effect is then read from the started activity or
 * the latest dialog. Browser instances get their address through the intentBundle extra that page
 * builds.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.BridgeWebViewClient;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.config.AppConfig;
import com.jalsaza.college.ui.CampusApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The credit mall, a web page and the calls its page makes to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * Always appends with '?', so it only matches base addresses without a query of their own;
     * e.g. base/x with user 7 and token t gives base/x?uid=7&utoken=t.
     */
    private static String withUser(String url) {
        return url + "?uid=" + UserManager.getInstance().getUserId() + "&utoken=" + UserManager.getInstance().getToken();
    }

    /**
     * Every screen under test must hold its WebView under R.id.mWebView; the cast fails otherwise.
     */
    private static WebView web(android.app.Activity screen) {
        return (WebView) screen.findViewById(R.id.mWebView);
    }

    /** Calls a handler the way the page does: AndroidBridge.callHandler(name, data, callbackId). */
    private static void call(WebView web, String name, String data) {
        // The shadow WebView keeps the objects added as JavaScript interfaces, so the bridge is
        // fetched by the name the page uses.
        BridgeWebViewClient.Bridge bridge = (BridgeWebViewClient.Bridge) shadowOf(web).getJavascriptInterface("AndroidBridge");
        bridge.callHandler(name, data, "cb-" + name);
        // The handler answers by loading an address that contains the callback id, "cb-" plus the
        // handler name, so the wait ends once that particular answer has been loaded.
        Harness.waitUntil(() -> shadowOf(web).getLastLoadedUrl().contains("cb-" + name));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("调用成功"));
    }

    @Test
    public void theCreditMallOpensWithTheUsersParams() {
        CampusApp.start();
        // Home function 3 must lead to CreditActivity, whose WebView has to load duibaIndexUrl
        // with the user's parameters.
        CampusApp.homeFunction(CampusApp.main(), 3);
        CreditActivity mall = CampusApp.follow(CreditActivity.class);
        assertEquals(withUser(ApiUrls.duibaIndexUrl), shadowOf(web(mall)).getLastLoadedUrl());
    }

    private static Intent page(String url) {
        // The address goes in as mWebUrl inside a Bundle sent as the intentBundle extra, the form
        // BrowserActivity is opened with throughout these tests.
        Bundle page = new Bundle();
        page.putString("mWebUrl", url);
        return new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("intentBundle", page);
    }

    @Test
    public void aWebPageGetsTheUsersParamsAndItsCallsOpenTheAppsScreens() {
        CampusApp.start();
        BrowserActivity browser = CampusApp.open(BrowserActivity.class, page(ApiUrls.shareDownPageUrl));
        WebView web = web(browser);
        assertEquals(withUser(ApiUrls.shareDownPageUrl), shadowOf(web).getLastLoadedUrl());

        // Handlers take JSON data; each id arrives as a string in the started screen's bundle
        // under that screen's key, e.g. newsFn with id 2 becomes topicId "2" for
        // TasteDetailActivity.
        call(web, "newsFn", "{\"id\":\"2\"}");
        assertEquals("2", CampusApp.bundle(CampusApp.started(TasteDetailActivity.class)).getString("topicId"));
        call(web, "shouceFn", "{\"id\":\"1\"}");
        assertEquals("1", CampusApp.bundle(CampusApp.started(ManualActivity.class)).getString("schoolId"));
        call(web, "postFn", "{\"id\":\"5\"}");
        assertEquals("5", CampusApp.bundle(CampusApp.started(PostDetailActivity.class)).getString("postId"));
        call(web, "centerFn", "{\"id\":\"" + UserManager.getInstance().getUserId() + "\"}");
        assertEquals(UserManager.getInstance().getUserId(),
                CampusApp.bundle(CampusApp.started(UserPageActivity.class)).getString("seeId"));
        // topicFn also carries type and is_bbs; with type 0 and is_bbs 1 it must open
        // CollegeBBSActivity.
        call(web, "topicFn", "{\"id\":\"4\",\"type\":\"0\",\"is_bbs\":\"1\"}");
        assertEquals("4", CampusApp.bundle(CampusApp.started(CollegeBBSActivity.class)).getString("topicId"));
        // taskFn and bindFn take no data; only which screen they start is checked.
        call(web, "taskFn", "{}");
        CampusApp.started(UserGoldActivity.class);
        call(web, "bindFn", "{}");
        CampusApp.started(VeriSchoolActivity.class);
        // shopFn opens CreditActivity with the given url plus the user's parameters in its url
        // extra.
        call(web, "shopFn", "{\"url\":\"" + ApiUrls.duibaIndexUrl + "\"}");
        assertEquals(withUser(ApiUrls.duibaIndexUrl), CampusApp.started(CreditActivity.class).getStringExtra("url"));
        // linkFn with type 1 leaves the app: it starts an ACTION_VIEW intent whose data is the url
        // unchanged, without user parameters.
        call(web, "linkFn", "{\"type\":1,\"url\":\"" + ApiUrls.shareDownPageUrl + "\"}");
        Intent outside = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(ApiUrls.shareDownPageUrl, outside.getDataString());
        call(web, "shareFn", "{\"shareTitle\":\"面包校园\",\"sharedsc\":\"来看看\",\"shareurl\":\"" + ApiUrls.shareDownPageUrl + "\"}");
        // shareFn has to show the share dialog, recognised by its wechat_friend view.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.wechat_friend));
    }

    @Test
    public void onlyTheAppsOwnPagesMayDownloadAndInstallAnApp() {
        CampusApp.start();
        // Both requests name the same file under AppConfig.ossUrl and differ only in the apk
        // value, so the server log tells which download was made.
        String apk = "{\"type\":0,\"url\":\"" + AppConfig.ossUrl + "/upload/seed-banner-1.png?apk=";
        // This page lies outside the app's own addresses; the handler must still answer with
        // success, yet its download must never reach the server.
        call(web(CampusApp.open(BrowserActivity.class, page("http://pages.elsewhere.example/offer"))), "downloadApkFn", apk + "elsewhere\"}");
        call(web(CampusApp.open(BrowserActivity.class, page(ApiUrls.shareDownPageUrl))), "downloadApkFn", apk + "own\"}");
        // The install appears as a started activity with the package-archive type; each
        // getNextStartedActivity call takes one started intent, so earlier ones are passed over
        // while polling.
        Harness.waitUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });
        assertTrue(Harness.serverLogged("apk=own"));
        assertFalse(Harness.serverLogged("apk=elsewhere"));
    }

    @Test
    public void aNewAddressForTheOpenBrowserIsLoadedAndClosingDestroysItsView() {
        CampusApp.start();
        // The controller keeps one instance, so newIntent reaches the running browser rather than
        // creating another.
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class, page(ApiUrls.shareDownPageUrl)).setup();
        WebView web = web(browser.get());
        browser.newIntent(page(ApiUrls.duibaIndexUrl));
        // The open WebView must be reloaded with the new address and the user's parameters.
        assertEquals(withUser(ApiUrls.duibaIndexUrl), shadowOf(web).getLastLoadedUrl());
        browser.pause().stop().destroy();
        // Destroying the activity must destroy its WebView as well.
        assertTrue(shadowOf(web).wasDestroyCalled());
    }
}
