/*
 * Robolectric tests for the search screen, driven the way a user drives it. search() types a
 * query, clicks the button and runs pending work, and results() reads the names in the result
 * list. The tests cover which titles a query finds, the detail panel and the back key, the delayed
 * report of a search without results, the own-ad list and the buttons, and that destroying the
 * screen leaves no timer threads.
 */
package com.zalderio.motionheist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class SearchActivityTest extends AppTest {

    private static SearchActivity search(String text) {
        SearchActivity a = start(SearchActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.seachInput)).setText(text);
        a.findViewById(R.id.searcBtn).performClick();
        idle();
        return a;
    }

    private static List<String> results(SearchActivity a) {
        return names((RecyclerView) a.findViewById(R.id.recycler_menu));
    }

    @Test
    public void searchesByThreeLettersOrSixAfterTheAndOpensAResult() {
        // By the expected results, a plain query matches on its first three letters: "Nightly
        // news" gives "Nig", which finds both titles that begin with Night but not The Night
        // Shift.
        SearchActivity a = search("Nightly news");
        assertEquals(Arrays.asList("Night Train", "Nightfall"), results(a));
        // A query that opens with The is matched on six characters, ignoring case: "The Long Road"
        // gives "The Lo", so The Lost Key is found too.
        assertEquals(Arrays.asList("The Long Road", "The Lost Key"), results(search("The Long Road")));
        assertEquals(Arrays.asList("The Night Shift"), results(search("THE NIGHT")));

        // Row 1 of the first search is Nightfall, by the order asserted above; clicking it opens
        // the detail panel for that title.
        rows((RecyclerView) a.findViewById(R.id.recycler_menu)).get(1).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.movie_info).getVisibility());
        assertEquals("Nightfall", ((TextView) a.findViewById(R.id.movie_name)).getText().toString());
        // The first back only closes the details and brings the list back; the second back
        // finishes the screen.
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.movie_view).getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void afterTwentySecondsOnlyASearchWithoutResultsReportsIt() throws InterruptedException {
        search("Nightfall");
        search("Zebra crossing");
        waitFor(() -> ShadowToast.shownToastCount() > 0, 25);
        // This condition never holds, so the call just waits two more seconds, which lets a late
        // second toast show up. Only the empty search may report; the Nightfall search must not.
        waitFor(() -> false, 2);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("No result found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownAdListShowsAnAdAndTheButtonsActAsOnTheMainScreen() throws InterruptedException {
        SearchActivity a = search("Lagos");
        RecyclerView ads = a.findViewById(R.id.recycler_menu2);
        waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getItemCount() == 1, 20);
        rows(ads).get(0).performClick();
        assertTrue(Arrays.asList("https://example.com/ads/bakery", "https://example.com/ads/phones",
                "https://example.com/ads/code").contains(nextStarted(a).getDataString()));
        RecyclerView.Adapter<?> first = ads.getAdapter();
        // The ad list is replaced after a while, and the replaced adapter must have stopped
        // listening.
        waitFor(() -> ads.getAdapter() != first, 15);
        assertFalse(listening(first));

        rows((RecyclerView) a.findViewById(R.id.recycler_menu)).get(0).performClick();
        // Lagos Nights is the first result. download_btn opens the web screen with the name and
        // link as extras, and download_btn2 opens the same link as the intent's data. Both
        // floating buttons open the downloads list.
        a.findViewById(R.id.download_btn).performClick();
        Intent web = nextStarted(a);
        assertEquals(website.class.getName(), web.getComponent().getClassName());
        assertEquals("Lagos Nights", web.getStringExtra("name"));
        assertEquals("https://example.com/watch/lagos-nights", web.getStringExtra("movieUrl"));
        a.findViewById(R.id.download_btn2).performClick();
        assertEquals("https://example.com/watch/lagos-nights", nextStarted(a).getDataString());
        a.findViewById(R.id.fab).performClick();
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, nextStarted(a).getAction());
        a.findViewById(R.id.fab2).performClick();
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, nextStarted(a).getAction());
    }

    @Test
    public void leavingForGoodStopsTheTimers() throws InterruptedException {
        Set<Thread> before = threads();
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
        ((EditText) c.get().findViewById(R.id.seachInput)).setText("Lagos");
        c.get().findViewById(R.id.searcBtn).performClick();
        idle();
        // The search started timer threads. Taking the screen through pause, stop and destroy must
        // leave none running that were not there before.
        c.pause().stop().destroy();
        assertEquals(Collections.emptyList(), running(before));
    }
}
