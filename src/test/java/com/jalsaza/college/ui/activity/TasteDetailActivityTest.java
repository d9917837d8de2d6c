/*
 * Reads a news item in TasteDetailActivity reached from the news tab, collects and uncollects it,
 * hands the open screen another item and destroys it. openFirstNews is package-visible. It chains
 * a tab click, the list load, a row click and the title load, waiting on each because the data
 * arrives asynchronously.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalsaza.college.Harness;
import com.jalsaza.college.R;
import com.jalsaza.college.ui.CampusApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading a news item from the news tab, collecting and uncollecting it.
 */
@RunWith(RobolectricTestRunner.class)
public class TasteDetailActivityTest {

    /** The news item the news tab's first row opens, shown. */
    static TasteDetailActivity openFirstNews() {
        MainActivity main = CampusApp.main();
        main.findViewById(R.id.tvTab1).performClick();
        // The tab's list view exists only after the tab is shown, so its presence is awaited
        // before the cast.
        Harness.waitUntil(() -> main.findViewById(R.id.rv_lists) != null);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_lists);
        Harness.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        CampusApp.clickRow(list, 0);
        TasteDetailActivity detail = CampusApp.follow(TasteDetailActivity.class);
        TextView title = (TextView) detail.findViewById(R.id.tvTitle);
        // A non-empty title is the sign that the detail has loaded.
        Harness.waitUntil(() -> title.length() > 0);
        return detail;
    }

    @Test
    public void readANewsItemThenCollectAndUncollectIt() {
        CampusApp.start();
        TasteDetailActivity detail = openFirstNews();
        assertEquals("Java 入门的三个建议", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        WebView web = (WebView) detail.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("装好JDK，写满一千行，读一本书"));
        // The detail must have been requested with nid 6 and getintro 1, so the first row is item
        // 6.
        Harness.waitForServer("POST /news-newsdetail", "nid=6", "getintro=1");

        View star = detail.findViewById(R.id.tag_first);
        // The star starts unselected; each click flips it only once the server answers, with a
        // different toast for each direction.
        assertFalse(star.isSelected());
        star.performClick();
        Harness.waitUntil(() -> star.isSelected());
        assertEquals("收藏成功", Harness.toast());

        star.performClick();
        Harness.waitUntil(() -> !star.isSelected());
        assertEquals("已取消收藏", Harness.toast());
        Harness.waitForServer("POST /collect-uncollectnews", "newsid=6");

        // another news item handed to the open screen is shown there
        Bundle other = new Bundle();
        other.putString("topicId", "5");
        // onNewIntent is called directly with topicId "5" in intentBundle, and the same screen
        // must load that item's title.
        detail.onNewIntent(new Intent().putExtra("intentBundle", other));
        TextView title = (TextView) detail.findViewById(R.id.tvTitle);
        Harness.waitUntil(() -> "金融专业要考哪些证书".equals(title.getText().toString()));

        detail.onDestroy();
        // Destroying the screen must destroy its WebView as well.
        assertTrue(shadowOf(web).wasDestroyCalled());
    }
}
