/*
 * Exercises the home screen on the sample database: the paged main list, drawer categories, the
 * detail and episode views, search, the download and link buttons, the update, share and
 * connectivity dialogs, the banner, and timer cleanup. Most tests start a fresh screen with main
 * and act through helpers that click, choose a drawer item or idle the looper. Lifecycle tests use
 * an ActivityController to leave and come back, or to destroy the screen. Tests that change
 * database nodes put them back in finally blocks, because other tests read the same nodes.
 */
package com.zalderio.motionheist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class Main2ActivityTest extends AppTest {
    /**
     * The home list's first page, ten entries in pno order, reused by several tests as the
     * expected state after a reset.
     */
    private static final List<String> FIRST_PAGE = Arrays.asList("Night Train", "Desert Run", "The Long Road",
            "Monsoon Hearts", "Lagos Nights", "Market Day", "Sky Pups", "Harbor Lights", "Ibadan Family", "Robo Friends");

    private Main2Activity main() {
        return start(Main2Activity.class, new Intent());
    }

    private static ActivityController<Main2Activity> controller() {
        ActivityController<Main2Activity> c = Robolectric.buildActivity(Main2Activity.class).setup();
        idle();
        return c;
    }

    /** Leaves the screen for another one and comes back. */
    private static void leaveAndReturn(ActivityController<Main2Activity> c) {
        // pause, stop, restart and resume follow the path of going to another activity and back,
        // without destroy.
        c.pause().stop().restart().resume();
        idle();
    }

    private static RecyclerView list(Main2Activity a) {
        return a.findViewById(R.id.recycler_menu);
    }

    private static void drawer(Main2Activity a, int item) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private static void click(Main2Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static View row(Main2Activity a, String name) {
        // Finds the row whose name matches; an absent name gives indexOf -1, so get throws.
        return rows(list(a)).get(names(list(a)).indexOf(name));
    }

    @Test
    public void homeListShowsTheFirstTenByPno() {
        // names lays the list out first, so this reads the rows that are actually bound.
        assertEquals(FIRST_PAGE, names(list(main())));
    }

    @Test
    public void pagingStepsByTenAndStopsAtEitherEnd() {
        Main2Activity a = main();
        // The list is already on page one, so first only shows a toast.
        click(a, R.id.first);
        assertEquals("This is the first page", ShadowToast.getTextOfLatestToast());
        click(a, R.id.more);
        // The second page holds the remaining four entries, fourteen in all, so a further more is
        // refused.
        assertEquals(Arrays.asList("Advertise with us", "Dark Waters", "Village Story", "Star Kids"), names(list(a)));
        click(a, R.id.more);
        assertEquals("This is the last page", ShadowToast.getTextOfLatestToast());
        click(a, R.id.previous);
        assertEquals(FIRST_PAGE, names(list(a)));
        // reset clears the toast record, so the next check sees a new toast rather than the
        // earlier one with the same text.
        ShadowToast.reset();
        click(a, R.id.previous);
        assertEquals("This is the first page", ShadowToast.getTextOfLatestToast());
        // last shows the final ten of fourteen, so it starts at index 14 - 10 = 4, which is Lagos
        // Nights, and overlaps page one.
        click(a, R.id.last);
        assertEquals("Lagos Nights", names(list(a)).get(0));
        assertEquals("Star Kids", names(list(a)).get(9));
        ShadowToast.reset();
        click(a, R.id.last);
        assertEquals("This is the last page", ShadowToast.getTextOfLatestToast());
        click(a, R.id.first);
        assertEquals(FIRST_PAGE, names(list(a)));
    }

    @Test
    public void returningReloadsTheListShownFromItsFirstPage() {
        ActivityController<Main2Activity> c = controller();
        Main2Activity a = c.get();
        click(a, R.id.last);
        // Coming back reloads the home list at page one and drops the last-page position.
        leaveAndReturn(c);
        assertEquals(FIRST_PAGE, names(list(a)));
        click(a, R.id.last);
        assertEquals("Lagos Nights", names(list(a)).get(0));
        // Switching to a category before leaving means the category, not home, is reloaded on
        // return.
        drawer(a, R.id.nollywood_nav);
        leaveAndReturn(c);
        assertEquals(Arrays.asList("Village Story", "Lagos Nights", "Market Day"), names(list(a)));
    }

    @Test
    public void drawerCategoriesListTheirEntriesAndHomeComesBack() {
        Main2Activity a = main();
        // Opens the search field first, so the final check shows that choosing home hides it
        // again.
        click(a, R.id.searcBtn);
        drawer(a, R.id.hollywood_nav);
        assertEquals(Arrays.asList("Night Train", "Desert Run", "Dark Waters"), names(list(a)));
        drawer(a, R.id.tvseries_nav);
        assertEquals(Collections.singletonList("Harbor Lights"), names(list(a)));
        // A category list is also paged, and with a single page, first is refused.
        click(a, R.id.first);
        assertEquals("This is the first page", ShadowToast.getTextOfLatestToast());
        drawer(a, R.id.nav_home);
        assertEquals(FIRST_PAGE, names(list(a)));
        assertEquals(View.GONE, a.findViewById(R.id.seachInput).getVisibility());
    }

    @Test
    public void movieShowsItsDetailAndBackReturnsThenLeaves() {
        Main2Activity a = main();
        // A movie row swaps the list for the detail panel, which has its own download button.
        row(a, "Night Train").performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.movie_info).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.movie_view).getVisibility());
        assertEquals("Night Train", ((android.widget.TextView) a.findViewById(R.id.movie_name)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.download_btn).getVisibility());
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.movie_view).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.movie_info).getVisibility());
        // The first back press from the list only warns; the second finishes the screen.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals("Tap back twice to exit", ShadowToast.getTextOfLatestToast());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void seriesShowsItsEpisodesAndAnEpisodeOpensTheWebScreen() {
        Main2Activity a = main();
        // A series row shows its episode list instead of a download button.
        row(a, "Harbor Lights").performClick();
        idle();
        RecyclerView episodes = a.findViewById(R.id.recycler_menu3);
        assertEquals(View.VISIBLE, episodes.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.download_btn).getVisibility());
        assertEquals(Arrays.asList("Harbor Lights Episode 2", "Harbor Lights Episode 1"), names(episodes));
        rows(episodes).get(0).performClick();
        Intent web = nextStarted(a);
        assertEquals(website.class.getName(), web.getComponent().getClassName());
        assertEquals("Harbor Lights Episode 2", web.getStringExtra("name"));
        assertEquals("https://example.com/watch/harbor-lights/episode-2", web.getStringExtra("movieUrl"));
    }

    @Test
    public void adEntryOpensItsLinkInABrowserTab() {
        Main2Activity a = main();
        click(a, R.id.more);
        // The ad entry has no detail panel; its stored link opens through an external view intent.
        row(a, "Advertise with us").performClick();
        Intent tab = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://example.com/watch/advertise-with-us", tab.getDataString());
        assertEquals(View.GONE, a.findViewById(R.id.movie_info).getVisibility());
    }

    @Test
    public void searchFindsByLowercasePrefixAndNoMatchOffersTheSearchScreen() {
        Main2Activity a = main();
        EditText field = a.findViewById(R.id.seachInput);
        click(a, R.id.searcBtn);
        assertEquals(View.VISIBLE, field.getVisibility());
        // Typing alone updates the list; no button press is needed.
        field.setText("Mar");
        idle();
        assertEquals(Collections.singletonList("Market Day"), names(list(a)));
        // A query with no match brings up the Sorry! dialog, whose positive button opens the
        // separate search screen.
        field.setText("zzz");
        idle();
        AlertDialog sorry = (AlertDialog) latestDialog("Sorry!");
        sorry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(SearchActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void downloadButtonsOpenTheWebScreenTheBrowserAndTheDownloads() {
        Main2Activity a = main();
        row(a, "Desert Run").performClick();
        click(a, R.id.download_btn);
        Intent web = nextStarted(a);
        assertEquals(website.class.getName(), web.getComponent().getClassName());
        assertEquals("Desert Run", web.getStringExtra("name"));
        assertEquals("https://example.com/watch/desert-run", web.getStringExtra("movieUrl"));
        // download_btn2 sends the same link to an external viewer, and the floating button opens
        // the system downloads list.
        click(a, R.id.download_btn2);
        assertEquals("https://example.com/watch/desert-run", nextStarted(a).getDataString());
        click(a, R.id.fab);
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, nextStarted(a).getAction());
    }

    @Test
    public void newVersionOffersTheUpdate() {
        // Setting App Version's pname to 2.1 makes the start offer an update; the finally block
        // writes 2.0 back for the other tests.
        FirebaseDatabase.getInstance().getReference().child("App Version").updateChildren(
                Collections.<String, Object>singletonMap("pname", "2.1"));
        try {
            Main2Activity a = main();
            AlertDialog update = (AlertDialog) latestDialog("App Update!");
            update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // The update button opens the apk link stored in the database.
            assertEquals("https://example.com/app/motion-heist-latest.apk", nextStarted(a).getDataString());
        } finally {
            FirebaseDatabase.getInstance().getReference().child("App Version").updateChildren(
                    Collections.<String, Object>singletonMap("pname", "2.0"));
            idle();
        }
    }

    @Test
    public void ownBannerShowsARandomAdEveryTwelveSecondsAndOpensIt() throws InterruptedException {
        ActivityController<Main2Activity> c = controller();
        c.pause().resume();
        Main2Activity a = c.get();
        ImageView banner = a.findViewById(R.id.weblayout).findViewById(R.id.product_image);
        banner.performClick();
        // Before an ad image has arrived, a click on the banner goes to a messaging send link.
        assertTrue(nextStarted(a).getDataString().startsWith("whatsapp://send"));
        // Waits up to 20 s, longer than one twelve-second rotation, for an ad image to load.
        waitFor(() -> banner.getDrawable() != null, 20);
        assertNotNull(banner.getDrawable());
        banner.performClick();
        // Once an image is loaded, the click target is one of the three sample ads, picked at
        // random.
        assertTrue(Arrays.asList("https://example.com/ads/bakery", "https://example.com/ads/phones",
                "https://example.com/ads/code").contains(nextStarted(a).getDataString()));
    }

    @Test
    public void twentiethStartAsksToShare() {
        // A stored count of 19 makes this start the twentieth, which shows the rate dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("progress", 0).edit().putInt("appUsedCount", 19).commit();
        Main2Activity a = main();
        AlertDialog ask = (AlertDialog) latestDialog("Please Rate Us");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent chooser = nextStarted(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent, read back from EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        Main2Activity a = main();
        drawer(a, R.id.search_nav);
        assertEquals(SearchActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        drawer(a, R.id.aboutus_nav);
        assertEquals(aboutusnew.class.getName(), nextStarted(a).getComponent().getClassName());
        drawer(a, R.id.admintools_nav);
        assertEquals(login.class.getName(), nextStarted(a).getComponent().getClassName());
        drawer(a, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(a).getAction());
        drawer(a, R.id.rate_nav);
        assertEquals("market://details?id=com.zalderio.motionheist", nextStarted(a).getDataString());
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zalderio.motionheist"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registering a browser for the web page and turning on activity checks leaves the market
        // link with no handler, so rating falls back to the store's web page.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(page, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        drawer(a, R.id.rate_nav);
        assertEquals("https://play.google.com/store/apps/details?id=com.zalderio.motionheist", nextStarted(a).getDataString());
    }

    @Test
    public void offlineStartWarnsAndTwentyOfflineReadingsAskToConnect() throws InterruptedException {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no active network makes the start warn; goOffline also cuts the database
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        FirebaseDatabase.getInstance().goOffline();
        // Offline no ad count arrives; the stand-in serves data anyway, so the ads go for this run.
        Object ads = read("Category2/ads");
        // This removal is undone in finally, using the value read just above.
        FirebaseDatabase.getInstance().getReference("Category2/ads").removeValue();
        try {
            Main2Activity a = main();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No internet connection"));
            // Waits up to 40 s for the connect dialog that repeated offline readings bring up;
            // going online must then dismiss it within 5 s.
            waitFor(() -> a.myAlertDialogconnect != null, 40);
            assertTrue(a.myAlertDialogconnect.isShowing());
            FirebaseDatabase.getInstance().goOnline();
            waitFor(() -> !a.myAlertDialogconnect.isShowing(), 5);
            assertFalse(a.myAlertDialogconnect.isShowing());
        } finally {
            FirebaseDatabase.getInstance().goOnline();
            // Writes the saved ads back and reconnects, so later tests find the sample data whole.
            FirebaseDatabase.getInstance().getReference("Category2").updateChildren(Collections.singletonMap("ads", ads));
            idle();
        }
    }

    @Test
    public void leavingForGoodStopsTheTimers() throws InterruptedException {
        Set<Thread> before = threads();
        // Destroying the screen right after setup must leave no timer or pool thread alive.
        controller().pause().stop().destroy();
        assertEquals(Collections.emptyList(), running(before));
    }

    @Test
    public void startsWithTheAdBlockOrTheOwnBannerShown() {
        Main2Activity a = main();
        boolean own = a.findViewById(R.id.weblayout).getVisibility() == View.VISIBLE;
        boolean ads = a.findViewById(R.id.adslayout).getVisibility() == View.VISIBLE;
        // Exactly one of the two ad areas is visible at start; own != ads rules out both being
        // visible and neither being visible.
        assertTrue(own != ads);
    }
}
