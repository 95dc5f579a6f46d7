/*
 * Robolectric tests for two plain screens. The web screen is started with "name" and "movieUrl"
 * extras. It must show the name as its title, load the link in its WebView, and hand any download
 * started in that page to the DownloadManager, saved under the name. The about screen must show
 * the about_text string.
 */
package com.zalderio.motionheist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

public class OtherScreensTest extends AppTest {

    @Test
    public void webScreenLoadsTheLinkAndHandsDownloadsToTheDownloadManager() {
        Intent intent = new Intent().putExtra("name", "Night Train").putExtra("movieUrl", "https://example.com/watch/night-train");
        website a = start(website.class, intent);
        assertEquals("Night Train", a.getTitle().toString());
        WebView page = a.findViewById(R.id.webview);
        assertEquals("https://example.com/watch/night-train", shadowOf(page).getLastLoadedUrl());

        shadowOf(page).getDownloadListener().onDownloadStart("https://example.com/files/night-train.mp4",
                "agent", "attachment", "video/mp4", 1000);
        ShadowDownloadManager dm = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, dm.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(dm.getRequest(0));
        assertEquals("https://example.com/files/night-train.mp4", request.getUri().toString());
        // The saved file is named from the "name" extra, not from the link: "Night Train" gives
        // "/MovieHeist/Night Train.mp4", although the link ends in night-train.mp4.
        assertTrue(request.getDestination().toString().endsWith("/MovieHeist/Night Train.mp4"));
    }

    @Test
    public void aboutScreenShowsTheAboutText() {
        aboutusnew a = start(aboutusnew.class, new Intent());
        // The first child of the content frame is the layout's root, and the first child of that
        // root must be the text.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(a.getString(R.string.about_text), ((TextView) root.getChildAt(0)).getText().toString());
    }
}
