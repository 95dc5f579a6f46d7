/*
 * Base for the app's Robolectric tests. It registers Picasso's provider before each test and
 * supplies helpers that start screens, pump the main looper, read database nodes, wait on
 * background work and read back lists and dialogs. Database callbacks are posted to the main
 * looper, so helpers idle after acting; waitFor covers work that first needs real time on other
 * threads.
 */
package com.zalderio.motionheist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Starts screens as the device would, on the sample database, and reads what they show. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void device() {
        // Registers Picasso's content provider so that Picasso has a context before any screen
        // loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start, resume and visible; idle then delivers
        // the callbacks queued along the way.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs the main-looper tasks that are due now, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background threads post to the main thread until the condition holds. */
    static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        // The deadline is in wall-clock time, and the condition is tested before each sleep, so a
        // condition that already holds returns at once.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            idle();
        }
    }

    static Object read(String path) {
        // A one-slot array lets the anonymous listener pass its value out. The value stays null if
        // the callback has not run by the time idle returns, if the read is cancelled, or if the
        // node is absent.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    static Set<Thread> threads() {
        return new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    /** The timer and executor threads, started since before, that still run after a moment. */
    static List<String> running(Set<Thread> before) throws InterruptedException {
        List<String> running = new ArrayList<>();
        for (Thread t : threads()) {
            // Only thread names with the default executor prefix pool- or the java.util.Timer
            // prefix Timer- count; other new threads are ignored.
            if (!before.contains(t) && (t.getName().startsWith("pool-") || t.getName().startsWith("Timer-"))) {
                // Waits up to two seconds per thread, so a thread is reported only if it is still
                // alive after that.
                t.join(2000);
                if (t.isAlive()) {
                    running.add(t.getName());
                }
            }
        }
        return running;
    }

    /** Whether a list's adapter still listens to the database. */
    static boolean listening(RecyclerView.Adapter<?> adapter) {
        // The cast limits this to FirebaseUI adapters; isListening reports whether the snapshot
        // array still holds its database listener.
        return ((FirebaseRecyclerAdapter<?, ?>) adapter).getSnapshots().isListening();
    }

    /** The rows that a list shows, laid out as on a screen. */
    static List<View> rows(RecyclerView list) {
        // A fixed box of 1080 by 20000 pixels is tall enough for every row of these short lists to
        // be laid out and so become a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static Dialog latestDialog(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // Also checks the title, so a different dialog on top fails here rather than later.
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        return dialog;
    }

    static Intent nextStarted(Activity activity) {
        // Each call consumes one started intent and returns null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            names.add(((TextView) row.findViewById(R.id.product_name)).getText().toString());
        }
        return names;
    }
}
