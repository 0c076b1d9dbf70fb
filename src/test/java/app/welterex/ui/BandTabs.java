package app.welterex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Function;

import org.robolectric.Robolectric;

/**
 * Hosts a screen's eleven band tabs in a support FragmentActivity, one after the other, and checks
 * each tab's jobs: the newest slot's image of its band, a reload on a swipe, the error page on a
 * failed load, and a dated download through the interstitial and then directly; then a download
 * through the interstitial of a tab that is left while the ad shows, and the first loads on a
 * device whose language writes other digits.
 */
public final class BandTabs {
    static final String[] BANDS = {"b13", "b03", "b08", "b07", "dms", "ngt", "dst", "arm", "dnc", "trm", "hrp"};

    /** The newest 10-minute slot by the tabs' rule: the clock thirty minutes behind GMT, rounded down. */
    static String slot() {
        Calendar clock = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
        return String.format(Locale.ROOT, "%02d%02d", clock.get(Calendar.HOUR_OF_DAY), clock.get(Calendar.MINUTE) / 10 * 10);
    }

    static String address(String region, String band, String slot) {
        return "https://www.data.jma.go.jp/mscweb/data/welterex/img/" + region + "/" + region + "_" + band + "_" + slot + ".jpg";
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What a swipe calls. */
    static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) listener.get(layout);
    }

    /** Runs the load and checks that the tab's WebView got the band's image of the newest slot. */
    static String loadsNewest(String message, Fragment tab, String region, String band, Runnable load) {
        String before = slot();
        load.run();
        String after = slot();
        String loaded = shadowOf(find(tab.getView(), WebView.class)).getLastLoadedUrl();
        assertTrue(message + ": " + loaded,
                Arrays.asList(address(region, band, before), address(region, band, after)).contains(loaded));
        return loaded;
    }

    /** Opens each of the eleven tabs and checks only the image it loads first. */
    static void firstLoads(Function<FragmentManager, FragmentPagerAdapter> newAdapter, String region) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FragmentPagerAdapter adapter = newAdapter.apply(activity.getSupportFragmentManager());
        for (int tab = 0; tab < 11; tab++) {
            Fragment fragment = adapter.getItem(tab);
            loadsNewest(adapter.getPageTitle(tab).toString(), fragment, region, BANDS[tab], () -> activity
                    .getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow());
        }
    }

    /** Taps each tab's button while its interstitial is loaded and leaves the tab before the ad closes. */
    static void downloadsAfterLeaving(Function<FragmentManager, FragmentPagerAdapter> newAdapter) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentPagerAdapter adapter = newAdapter.apply(manager);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        for (int tab = 0; tab < 11; tab++) {
            Fragment fragment = adapter.getItem(tab);
            manager.beginTransaction().replace(android.R.id.content, fragment).commitNow();
            int requests = shadowOf(downloads).getRequestCount();
            find(fragment.getView(), FloatingActionButton.class).performClick();
            manager.beginTransaction().remove(fragment).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(adapter.getPageTitle(tab).toString(), requests + 1, shadowOf(downloads).getRequestCount());
        }
    }

    /** The first loads on a device set to Arabic, whose numbers are written in Arabic-Indic digits. */
    static void firstLoadsInArabic(Function<FragmentManager, FragmentPagerAdapter> newAdapter, String region) {
        Locale device = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        try {
            firstLoads(newAdapter, region);
        } finally {
            Locale.setDefault(device);
        }
    }

    static void checkAll(Function<FragmentManager, FragmentPagerAdapter> newAdapter, String region) throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FragmentPagerAdapter adapter = newAdapter.apply(activity.getSupportFragmentManager());
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(11, adapter.getCount());
        for (int tab = 0; tab < 11; tab++) {
            Fragment fragment = adapter.getItem(tab);
            String message = adapter.getPageTitle(tab).toString();
            loadsNewest(message, fragment, region, BANDS[tab], () -> activity.getSupportFragmentManager()
                    .beginTransaction().replace(android.R.id.content, fragment).commitNow());

            WebView web = find(fragment.getView(), WebView.class);
            web.loadUrl("about:blank");
            SwipeRefreshLayout.OnRefreshListener swipe = refreshListener(find(fragment.getView(), SwipeRefreshLayout.class));
            String loaded = loadsNewest(message, fragment, region, BANDS[tab], swipe::onRefresh);

            shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", loaded);
            assertEquals(message, "file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());

            int requests = shadowOf(downloads).getRequestCount();
            FloatingActionButton button = find(fragment.getView(), FloatingActionButton.class);
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(message, requests + 2, shadowOf(downloads).getRequestCount());
            SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy");
            day.setTimeZone(TimeZone.getTimeZone("UTC"));
            for (int i = requests; i < requests + 2; i++) {
                DownloadManager.Request request = shadowOf(downloads).getRequest(i);
                assertEquals(message, loaded, shadowOf(request).getUri().toString());
                assertTrue(message, shadowOf(request).getTitle().toString().contains(day.format(new Date())));
            }
        }
        downloadsAfterLeaving(newAdapter);
        firstLoadsInArabic(newAdapter, region);
    }
}
