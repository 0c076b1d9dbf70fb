/*
 * Drives MainActivity and the region screens through Robolectric and asserts what a user would
 * meet. That covers the 11 band tabs of the full-disk view, the rows seeded into
 * SatelliteDbHelper's database, and whether the update dialog appears for the configured version.
 * It also covers the share and rate intents from the drawer, the refresh restart, the remove-ads
 * item leaving monthly_welterex false, and the clock thread each screen starts and must end. All
 * tests share one FirebaseRemoteConfig singleton, which is cleared after each test so a version
 * put on its server reaches no later test.
 */
package com.evrolix.himawarisatellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import app.welterex.ui.BandTabs;
import app.welterex.ui.SatelliteDbHelper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void freshConfigForTheNextTest() {
        FirebaseRemoteConfig.instance = null;
    }

    /**
     * Reads one column of the first row and closes the cursor. A table with no rows fails the test
     * here as an assertion, not as a cursor error on getString.
     */
    static String firstRow(Cursor cursor, int column) {
        assertTrue(cursor.moveToNext());
        String value = cursor.getString(column);
        cursor.close();
        return value;
    }

    @Test
    public void startShowsTheFullDiskTabsSeedsTheRowsAndAsksForNoUpdate() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(11, pager.getAdapter().getCount());
        assertEquals("INFRA RED", pager.getAdapter().getPageTitle(0));
        WebView firstTab = BandTabs.find(pager, WebView.class);
        // The pattern asks for a full-disk band 13 image whose name ends in three digits and then
        // a 0, for example fd__b13_1230.jpg, so any such number passes.
        assertTrue(shadowOf(firstTab).getLastLoadedUrl().matches(".*/img/fd_/fd__b13_\\d\\d\\d0\\.jpg"));

        // A new helper on the activity's context reads the same database, so these queries see the
        // rows the activity's start-up stored.
        SatelliteDbHelper helper = new SatelliteDbHelper(activity);
        assertEquals("0", firstRow(helper.queryPacificIsland(), 1));
        assertEquals("0", firstRow(helper.querySoutheastAsia(), 1));
        assertEquals("Welterex", firstRow(helper.getReadableDatabase().rawQuery("SELECT * FROM extra_table", null), 2));
        // No dialog at all is shown while the version keeps its start-up value of 1.8.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anotherConfiguredVersionAsksForTheUpdate() throws InterruptedException {
        App app = (App) RuntimeEnvironment.getApplication();
        Thread.sleep(5); // a later fetch is a newer one
        // Version 2.0 goes on the server before App.onCreate fetches. The activity started
        // afterwards then meets a version other than the start-up 1.8 and shows the dialog whose
        // message is checked below.
        FirebaseRemoteConfig.getInstance().server.put("version", "2.0");
        app.onCreate();
        // Idling before setupActivity lets the fetch complete first, so the new version is in
        // place when the activity starts.
        shadowOf(Looper.getMainLooper()).idle();

        Robolectric.setupActivity(MainActivity.class);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please update to new version to continue use",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void shareAndRateSendTheirIntents() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        NavigationView drawer = activity.findViewById(R.id.nav_view);

        // Fires the drawer item as a selection would. Share wraps an ACTION_SEND in a chooser, so
        // the send intent is read back from the chooser's EXTRA_INTENT.
        drawer.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.evrolix.himawarisatellite"));

        // nav_send does not share; it opens the app's store page through a market: link.
        drawer.getMenu().performIdentifierAction(R.id.nav_send, 0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.evrolix.himawarisatellite", rate.getDataString());
    }

    @Test
    public void refreshReopensTheScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // Refresh must both finish this activity and start a new MainActivity; the two assertions
        // check each half.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));

        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removeAdsEndsUnpaidOnEveryScreen() {
        Class<?>[] screens = {MainActivity.class, Australia.class, NewZealand.class, PacificIslands.class, Japan.class,
                CentralAsia.class, SouthAsia.class, SouthEastAsia.class, Animation.class};
        // BillingClient.launchBillingFlow reports USER_CANCELED with no purchase, so remove-ads
        // can never complete. monthly_welterex in myPref must stay false on every screen, and
        // since getBoolean's default is false, a key never written also passes.
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.setupActivity(screen.asSubclass(Activity.class));

            activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_removeads));

            assertFalse(screen.getSimpleName(), activity.getSharedPreferences("myPref", 0).getBoolean("monthly_welterex", false));
        }
    }

    /** The live threads that the app's own classes define. */
    static Set<Thread> appThreads() {
        Set<Thread> threads = new HashSet<>();
        // Keeps only threads whose class lives under com.evrolix., that is thread subclasses the
        // app defines. Plain Thread objects and library threads drop out, so a screen's clock can
        // be told apart from everything else running.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("com.evrolix.")) {
                threads.add(thread);
            }
        }
        return threads;
    }

    @Test
    public void everyScreensClockStopsWhenTheScreenIsDestroyed() throws InterruptedException {
        Class<?>[] screens = {MainActivity.class, Australia.class, NewZealand.class, PacificIslands.class, Japan.class,
                CentralAsia.class, SouthAsia.class, SouthEastAsia.class};
        for (Class<?> screen : screens) {
            // The clock is the one app thread present after setup but not before; each screen must
            // add exactly one.
            Set<Thread> before = appThreads();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup();
            Set<Thread> clocks = appThreads();
            clocks.removeAll(before);
            assertEquals(screen.getSimpleName(), 1, clocks.size());

            // Runs the full teardown; the clock is expected to end by destroy at the latest.
            controller.pause().stop().destroy();

            Thread clock = clocks.iterator().next();
            // Waits up to 3 seconds, since the thread may be between ticks when destroy runs; one
            // still alive after that fails the test.
            clock.join(3000);
            assertFalse(screen.getSimpleName(), clock.isAlive());
        }
    }
}
