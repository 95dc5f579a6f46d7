/*
 * Drives the admin flow on the sample database: the password gate, series search within a
 * category, the episode screen, and adding and deleting episodes. Each test starts a screen
 * through start, acts on its views, and idles the main looper so that database callbacks land. It
 * then checks toasts, the next started intent, the list contents and the stored nodes. Two tests
 * write to the shared database (adding Robo Friends Episode 3 and deleting Ibadan Family Episode
 * 1), so they rely on those paths holding their sample data.
 */
package com.zalderio.motionheist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class AdminTest extends AppTest {

    /**
     * Opens the episode screen with the same three extras that the series search hands on, as the
     * checks in the search test confirm.
     */
    private static SeriesUpload episodes(String category, String name, String pid) {
        Intent intent = new Intent().putExtra("category", category).putExtra("name", name).putExtra("pid", pid);
        return start(SeriesUpload.class, intent);
    }

    private static RecyclerView list(android.app.Activity a) {
        return a.findViewById(R.id.recycler_menu);
    }

    /**
     * Types into the field, presses search, then idles so the query's results are bound before the
     * caller reads the list.
     */
    private static void searchSeries(SeriesActivity a, String text) {
        ((EditText) a.findViewById(R.id.seachInput)).setText(text);
        a.findViewById(R.id.searcBtn).performClick();
        idle();
    }

    @Test
    public void loginRefusesEmptyAndWrongPasswordsAndOpensTheChosenCategory() {
        login a = start(login.class, new Intent());
        EditText password = a.findViewById(R.id.password_input);
        a.findViewById(R.id.login_btn).performClick();
        idle();
        assertEquals("Please enter the admin password", ShadowToast.getTextOfLatestToast());
        password.setText("guess");
        a.findViewById(R.id.login_btn).performClick();
        idle();
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a));
        ((Spinner) a.findViewById(R.id.category_spinner)).setSelection(2);
        // This is the password that the sample database stores at Admin/password.
        password.setText("heist-admin-2020");
        a.findViewById(R.id.login_btn).performClick();
        idle();
        Intent series = nextStarted(a);
        assertEquals(SeriesActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("Animated Series", series.getStringExtra("category"));
    }

    @Test
    public void seriesSearchFindsInItsCategoryAndOpensTheEpisodeScreen() {
        SeriesActivity a = start(SeriesActivity.class, new Intent().putExtra("category", "Tv Series"));
        assertEquals("Tv Series", a.getTitle().toString());
        searchSeries(a, "harbour");
        // The result must be a single row, limited to the category passed in the extra.
        assertEquals(Collections.singletonList("Harbor Lights"), names(list(a)));
        rows(list(a)).get(0).performClick();
        Intent upload = nextStarted(a);
        assertEquals(SeriesUpload.class.getName(), upload.getComponent().getClassName());
        assertEquals("Tv Series", upload.getStringExtra("category"));
        assertEquals("Harbor Lights", upload.getStringExtra("name"));
        // The pid extra keys the series' node, and its episodes sit under that key, as the
        // Products2/P010/Episodes path read further down shows.
        assertEquals("P008", upload.getStringExtra("pid"));
    }

    @Test
    public void seriesSearchWithoutResultsStopsLoadingAndChecksOnce() throws InterruptedException {
        // Takes a snapshot of the live threads, so running can tell which pool or timer threads
        // this search started.
        Set<Thread> before = threads();
        SeriesActivity a = start(SeriesActivity.class, new Intent().putExtra("category", "Tv Series"));
        searchSeries(a, "zzz");
        // An empty result must still hide the progress bar.
        assertEquals(View.GONE, a.findViewById(R.id.progressBarLogin).getVisibility());
        // A condition that never holds turns this into a plain 21-second wait with the looper
        // pumped; after it, no pool or timer thread started by the search may still be alive.
        waitFor(() -> false, 21);
        assertEquals(Collections.emptyList(), running(before));
        // With the database offline, idling must not bring up the connection-error toast, so the
        // empty-result check does not repeat.
        FirebaseDatabase.getInstance().goOffline();
        try {
            idle();
            assertFalse(ShadowToast.showedToast("Connection Error, ensure you have an active internet connection"));
        } finally {
            // goOnline sits in finally so that later tests get a connected database even if the
            // assertion fails.
            FirebaseDatabase.getInstance().goOnline();
        }
    }

    @Test
    public void adminListsStopListeningWhenReplacedOrLeft() {
        ActivityController<SeriesActivity> series = Robolectric.buildActivity(SeriesActivity.class,
                new Intent().putExtra("category", "Tv Series")).setup();
        searchSeries(series.get(), "har");
        RecyclerView results = list(series.get());
        // Keeps the first result adapter so it can still be checked after a second search replaces
        // it.
        RecyclerView.Adapter<?> first = results.getAdapter();
        searchSeries(series.get(), "lig");
        assertFalse(listening(first));
        assertTrue(listening(results.getAdapter()));
        // Destroying the screen must also stop the adapter that is showing.
        series.pause().stop().destroy();
        assertFalse(listening(results.getAdapter()));

        ActivityController<SeriesUpload> upload = Robolectric.buildActivity(SeriesUpload.class, new Intent()
                .putExtra("category", "Tv Series").putExtra("name", "Harbor Lights").putExtra("pid", "P008")).setup();
        // Idling lets the episode list's first load arrive before its listener is checked.
        idle();
        assertTrue(listening(list(upload.get()).getAdapter()));
        upload.pause().stop().destroy();
        assertFalse(listening(list(upload.get()).getAdapter()));
    }

    @Test
    public void episodeListOpensAnEpisodeInTheWebScreen() {
        SeriesUpload a = episodes("Tv Series", "Harbor Lights", "P008");
        // Newest first: Episode 2 is listed above Episode 1.
        assertEquals(Arrays.asList("Harbor Lights Episode 2", "Harbor Lights Episode 1"), names(list(a)));
        // Clicks the name text of the second row, not the row itself.
        rows(list(a)).get(1).findViewById(R.id.product_name).performClick();
        Intent web = nextStarted(a);
        assertEquals(website.class.getName(), web.getComponent().getClassName());
        assertEquals("Harbor Lights Episode 1", web.getStringExtra("name"));
        assertEquals("https://example.com/watch/harbor-lights/episode-1", web.getStringExtra("movieUrl"));
    }

    @Test
    public void addedEpisodeIsSavedInBothPlacesAndOffersANotification() throws InterruptedException {
        SeriesUpload a = episodes("Animated Series", "Robo Friends", "P010");
        ((EditText) a.findViewById(R.id.seachInput)).setText("https://example.com/watch/robo-friends/episode-3");
        a.findViewById(R.id.searcBtn).performClick();
        idle();
        assertEquals("Content is added successfully..", ShadowToast.getTextOfLatestToast());
        Map<?, ?> saved = (Map<?, ?>) read("Products2/P010/Episodes/Episode 3");
        assertEquals("Robo Friends Episode 3", saved.get("pname"));
        assertEquals("https://example.com/watch/robo-friends/episode-3", saved.get("price"));
        // pno and cno hold the negated episode number, -3 for Episode 3, and the new episode is
        // expected at the top of the list.
        assertEquals(-3L, saved.get("pno"));
        assertEquals(-3L, ((Map<?, ?>) read("Category2/Animated Series/P010/Episodes/Episode 3")).get("cno"));
        assertEquals("Robo Friends Episode 3", names(list(a)).get(0));

        AlertDialog push = (AlertDialog) latestDialog("Dear Admin");
        // Accepting the offer sends a network request, which fails here, so the test waits up to
        // 30 s for the Request error toast.
        push.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Request error".equals(ShadowToast.getTextOfLatestToast()), 30);
        assertEquals("Request error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletedEpisodeGoesFromBothPlaces() {
        SeriesUpload a = episodes("Nigeria Home Videos", "Ibadan Family", "P009");
        assertEquals(Collections.singletonList("Ibadan Family Episode 1"), names(list(a)));
        // Deletion starts with a long press on the row's image and is then confirmed in the
        // Warning! dialog.
        rows(list(a)).get(0).findViewById(R.id.product_image).performLongClick();
        AlertDialog confirm = (AlertDialog) latestDialog("Warning!");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Ibadan Family details deleted successfully ", ShadowToast.getTextOfLatestToast());
        // Both copies, under Products2 and under Category2, must be gone.
        assertNull(read("Products2/P009/Episodes/Episode 1"));
        assertNull(read("Category2/Nigeria Home Videos/P009/Episodes/Episode 1"));
        assertFalse(names(list(a)).contains("Ibadan Family Episode 1"));
    }
}
