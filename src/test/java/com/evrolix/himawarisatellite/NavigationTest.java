/*
 * Walks the app's navigation through Robolectric. From every screen, every drawer item must start
 * its paired screen. Each region screen must show 11 band tabs. A row chosen in a list screen must
 * set the title and the first tab's page of the screen it opens. The privacy screen must load its
 * packaged page. Screens are opened after a throwaway MainActivity, and each started activity is
 * read back by draining Robolectric's queue of started intents.
 */
package com.evrolix.himawarisatellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import app.welterex.ui.BandTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * ITEMS and SCREENS pair by index: ITEMS[i] must open SCREENS[i]. An item added to one array
     * needs its screen at the same position in the other.
     */
    static final int[] ITEMS = {R.id.nav_disk, R.id.nav_australia, R.id.nav_newzealand, R.id.nav_pacificislands,
            R.id.nav_japan, R.id.nav_centralasia, R.id.nav_southasia, R.id.nav_southeastasia, R.id.nav_privacy, R.id.nav_animation};
    static final Class<?>[] SCREENS = {MainActivity.class, Australia.class, NewZealand.class, PacificIslands.class,
            Japan.class, CentralAsia.class, SouthAsia.class, SouthEastAsia.class, PrivecyPolicy.class, Animation.class};

    /**
     * Idles the main looper first so navigation the screen posted rather than ran at once has
     * happened. Each call takes one intent off the started-activity queue, so successive calls see
     * successive starts. It gives null when nothing was started or the intent names no component.
     */
    static Class<?> opened(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? null : classOf(next.getComponent().getClassName());
    }

    /**
     * A name that does not load fails the test as an AssertionError rather than a checked
     * exception, so callers need no throws clause.
     */
    static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A MainActivity is started and finished first, so whatever its start-up stores, such as the
     * seeded database rows, exists before the screen under test is created.
     */
    static <T extends Activity> T open(Class<T> screen) {
        MainActivity seeder = Robolectric.setupActivity(MainActivity.class);
        seeder.finish();
        return Robolectric.setupActivity(screen);
    }

    /**
     * Gives the URL last loaded into the WebView that BandTabs.find returns from the screen's
     * content view.
     */
    static String firstTabLoads(Activity screen) {
        return shadowOf(BandTabs.find(screen.findViewById(android.R.id.content), WebView.class)).getLastLoadedUrl();
    }

    @Test
    public void everyDrawerReachesEveryScreenAndEachRegionShowsItsTabs() {
        // Only the first eight screens carry the 11-band pager and tabs. PrivecyPolicy and
        // Animation, at indexes 8 and 9, are checked separately.
        for (int s = 0; s < 8; s++) {
            Activity screen = open(SCREENS[s].asSubclass(Activity.class));
            ViewPager pager = BandTabs.find(screen.findViewById(android.R.id.content), ViewPager.class);
            assertEquals(11, pager.getAdapter().getCount());
            assertEquals(11, BandTabs.find(screen.findViewById(android.R.id.content), TabLayout.class).getTabCount());
            NavigationView drawer = screen.findViewById(R.id.nav_view);
            // Includes the item for the current screen, which must start that same screen again.
            for (int i = 0; i < ITEMS.length; i++) {
                drawer.getMenu().performIdentifierAction(ITEMS[i], 0);
                assertEquals(SCREENS[s].getSimpleName(), SCREENS[i], opened(screen));
            }
        }
        // Animation has no 11-band pager, so only its drawer is checked.
        Animation animation = open(Animation.class);
        NavigationView drawer = animation.findViewById(R.id.nav_view);
        for (int i = 0; i < ITEMS.length; i++) {
            drawer.getMenu().performIdentifierAction(ITEMS[i], 0);
            assertEquals(SCREENS[i], opened(animation));
        }
    }

    /**
     * Clicks the row as a tap would, handing over the adapter's view for that position and using
     * the position as the row id as well.
     */
    static void choose(Activity list, int position) {
        ListView items = BandTabs.find(list.findViewById(android.R.id.content), ListView.class);
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }

    @Test
    public void aSectorChosenInEachListReachesItsScreensTabs() {
        ListviewSoutheastAsia southEastList = open(ListviewSoutheastAsia.class);
        // Position 2 is the third row. SouthEastAsia is then started with a bare intent by
        // setupActivity, so its title "South East Asia 3" and the se3 image path must come from
        // state the list left behind, not from intent extras.
        choose(southEastList, 2);
        assertEquals(SouthEastAsia.class, opened(southEastList));
        SouthEastAsia southEast = Robolectric.setupActivity(SouthEastAsia.class);
        assertEquals("South East Asia 3", ((TextView) southEast.findViewById(R.id.textViewCitySouthEastAsia)).getText().toString());
        assertTrue(firstTabLoads(southEast).contains("/img/se3/se3_b13_"));

        ListviewPacificIslands pacificList = Robolectric.setupActivity(ListviewPacificIslands.class);
        // Position 9, the tenth row, must give "Pacific Islands 10" and images under the pia path.
        choose(pacificList, 9);
        assertEquals(PacificIslands.class, opened(pacificList));
        PacificIslands pacific = Robolectric.setupActivity(PacificIslands.class);
        assertEquals("Pacific Islands 10", ((TextView) pacific.findViewById(R.id.textViewCityPacificIslands)).getText().toString());
        assertTrue(firstTabLoads(pacific).contains("/img/pia/pia_b13_"));

        // The change-region menu item must lead back to the Pacific Islands list.
        pacific.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_changePacific));
        assertEquals(ListviewPacificIslands.class, opened(pacific));
    }

    @Test
    public void anAnimationChosenInTheListLoadsItsPage() {
        ListAnimation list = open(ListAnimation.class);
        // Position 24 must give "High-Res Asia 6". The Animation started below again gets a bare
        // intent, so its title and page come from the stored choice.
        choose(list, 24);
        assertEquals(Animation.class, opened(list));

        Animation animation = Robolectric.setupActivity(Animation.class);

        assertEquals("High-Res Asia 6", ((TextView) animation.findViewById(R.id.textViewAnimationUp)).getText().toString());
        assertEquals("https://satellite-images.example/anim/hres6.html", firstTabLoads(animation));
    }

    @Test
    public void thePrivacyScreenShowsTheBundledPolicy() throws Exception {
        PrivecyPolicy policy = Robolectric.setupActivity(PrivecyPolicy.class);

        WebView page = BandTabs.find(policy.findViewById(android.R.id.content), WebView.class);
        assertEquals("file:///android_asset/privacy.html", shadowOf(page).getLastLoadedUrl());
        // read gives -1 on an empty file, so this also fails for a packaged but empty
        // privacy.html.
        assertTrue(policy.getAssets().open("privacy.html").read() > 0);
    }
}
