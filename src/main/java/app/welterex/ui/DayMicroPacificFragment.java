/*
 * Shows a satellite image in a WebView, picked by a stored index, and lets the user download the
 * image currently shown. onCreateView reads the index from a database query into a TextView and
 * parses it into refreshIndex. It then calls loadSatelliteImage once and again on each
 * swipe-to-refresh gesture. loadSatelliteImage rounds the current time, in a fixed zone 30 minutes
 * behind GMT, down to a ten-minute step, builds the image URL from the index and that time, stores
 * it in imageUrl and loads it. Banner ads sit above and below the content and an interstitial ad
 * is preloaded. The floating action button queues a DownloadManager request for imageUrl, either
 * after the interstitial closes or at once.
 */
package app.welterex.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ads.util.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.evrolix.himawarisatellite.R;

/**
 * Keeps the state shared by the view setup, the refresh listener and the download handlers in
 * public fields; all of them are set in onCreateView, so none is ready before it runs.
 */
public class DayMicroPacificFragment extends Fragment {

    /**
     * Ad identifiers: the app ID goes to MobileAds.initialize, the banner ID to both banner views
     * and the interstitial ID to the full-screen ad.
     */
    final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    final String BANNER_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    /**
     * WebView the image is loaded into; its settings and client are applied again on every
     * loadSatelliteImage call.
     */
    public WebView webView;

    /**
     * Index of the image set, parsed from the database-filled TextView. Values 0 to 8 pick paths
     * pi1 to pi9 and 9 picks pia. Any other value loads nothing.
     */
    public int refreshIndex;
    /**
     * Context of the container passed to onCreateView, kept for the ad views and for the download
     * service lookup in the interstitial-close callback.
     */
    public Context context;
    public SatelliteDbHelper dbHelper;
    /**
     * imageUrl is written by each index branch of loadSatelliteImage and read by both download
     * paths. timeStamp is the hour and rounded minute used to build it. Both stay null until a
     * branch for index 0 to 9 has run.
     */
    public String imageUrl, timeStamp;
    public InterstitialAd interstitialAd;
    /**
     * Looked up again from the system service on every download, not at setup.
     */
    public DownloadManager downloadManager;
    public AdView topAdView, bottomAdView;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Empty public constructor, which Android uses when it recreates the fragment.
     */
    public DayMicroPacificFragment() {
    }

    // Inflate the layout for this fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager, not this call, adds the view to
        // container.
        View v = inflater.inflate(R.layout.fragment_day_micro_pacific, container, false);
        // Takes the context from container, so this needs container to be non-null when the view
        // is created.
        context = container.getContext();

        // Fill the index text view from the database
        dbHelper = new SatelliteDbHelper(context);
        // For each row of queryPacificIsland, column 1 is written into the index TextView. The
        // cursor and helper are closed before the text is parsed below.
        Cursor cursor = dbHelper.queryPacificIsland();
        while (cursor.moveToNext()) {
            AppUtils.setCursorText(cursor, 1, v.findViewById(R.id.textViewDayMicroPacific));
        }
        cursor.close();
        dbHelper.close();

        // Refresh Index
        TextView textView = v.findViewById(R.id.textViewDayMicroPacific);
        // Parses the text just written back into an int, so the TextView carries the database
        // value into refreshIndex.
        refreshIndex = AppUtils.parseTextInt(textView);

        // Swipe Refresh Function
        webView = v.findViewById(R.id.webViewDayMicroPacific);
        swipeRefresh = v.findViewById(R.id.swipeDayMicroPacific);
        // A refresh reloads using the refreshIndex field as it stands when the gesture fires.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSatelliteImage(refreshIndex);
            }
        });
        // Runs before the ad setup below, so the image load starts first.
        loadSatelliteImage(refreshIndex);


        // Top and Bottom Ad View
        MobileAds.initialize(context, ADMOB_APP_ID);

        // Top Ad View
        topAdView = new AdView(context);
        // The top banner is pinned to the top centre of its FrameLayout at wrap-content size. Size
        // and request are set up before setAdUnitId and loadAd.
        AppUtils.setLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        // The helper gets the top frame and the view and returns the AdRequest passed to loadAd
        // below.
        AdRequest topAdRequest = AppUtils.addAdViewToLayout(v.findViewById(R.id.frame_DayMicroPacificUP), topAdView);
        topAdView.setAdUnitId(BANNER_AD_UNIT_ID);
        topAdView.loadAd(topAdRequest);


        // Bottom Ad View
        bottomAdView = new AdView(context);
        // Same steps as the top banner, with bottom gravity and the bottom frame.
        AppUtils.setLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = AppUtils.addAdViewToLayout(v.findViewById(R.id.frame_DayMicroPacificDn), bottomAdView);
        bottomAdView.setAdUnitId(BANNER_AD_UNIT_ID);
        bottomAdView.loadAd(adRequest);


        // Interstitial Ad
        interstitialAd = new InterstitialAd(context);
        // Loaded once at view creation; this code issues no further loadAd for the interstitial.
        interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
        AdRequest interstitialAdRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(interstitialAdRequest);


        // Floating Action Button
        FloatingActionButton fab = v.findViewById(R.id.fabDayMicroPacific);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When interstitialAd.isLoaded() is true, the download is queued only from the listener's
                // onAdClosed() callback, not at click time. Otherwise it is queued at once. Both paths read
                // imageUrl when they run, so they fetch whatever loadSatelliteImage set last.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // onAdClosed builds and queues the download. onAdLoaded does nothing.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Uses the stored context for the service, while the direct path below
                            // asks getActivity() for it.
                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            // The notification stays visible after the download completes.
                            // Uri.parse gets whatever imageUrl holds when the ad closes.
                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            // Day-month-year with 24-hour time. The same formatter and date object
                            // feed both the zone helper and the title.
                            SimpleDateFormat sdf0 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            Date date0 = new Date();
                            // The title combines the fixed label with date0 formatted by sdf0,
                            // after setFormatTimeZone has been given UTC for that formatter.
                            AppUtils.setRequestTitle(sdf0, date0, AppUtils.setFormatTimeZone("UTC", sdf0, "Welterex Satellite Pacific Islands Day Microscophysics RGB Image dt"), request);
                            // The toast is shown before enqueue, so it appears even if enqueue
                            // then throws.
                            Toast.makeText(context, "Welterex Satellite Pacific Islands Day Microscophysics RGB Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            // enqueue hands the request to the system DownloadManager, which runs
                            // the transfer outside this fragment.
                            downloadManager.enqueue(request);
                        }

                        @Override
                        public void onAdLoaded() {
                        }
                    });
                } else {
                    // getActivity() returns null once the fragment is detached, so this path needs
                    // the fragment to be attached at click time.
                    downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    SimpleDateFormat sdf0 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    Date date0 = new Date();
                    AppUtils.setRequestTitle(sdf0, date0, AppUtils.setFormatTimeZone("UTC", sdf0, "Welterex Satellite Pacific Islands Day Microscophysics RGB Image "), request);
                    // The enqueue happens inside this nested call. Java evaluates enqueueDownload
                    // first, its result feeds appendFormattedDate with the same sdf0 and date0,
                    // and the text is shown in a long Snackbar whose action has a null listener.
                    AppUtils.showSnackbar(view, AppUtils.appendFormattedDate(sdf0, date0, AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite Pacific Islands Day Microscophysics RGB Image Of Dated "), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });

        // Returns the inflated root with its listeners and ads already attached.
        return v;
    }

    /**
     * The parameter shadows the refreshIndex field, so only the argument picks the branch. Returns
     * imageUrl, which the callers in this file ignore.
     */
    public String loadSatelliteImage(int refreshIndex) {
        // Fits the page to the screen width with pinch zoom, and enables JavaScript for the loaded
        // page.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);

        // Shows the spinner before loading; only onPageFinished below turns it off.
        swipeRefresh.setRefreshing(true);

        // All ten branches share the same time rounding and differ only in the path segment of the
        // URL.
        if (refreshIndex == 0) {
            // Time is read in a fixed-offset zone 30 minutes behind GMT, not the device zone.
            Calendar rightNow = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            // HOUR_OF_DAY ranges over 0 to 23, and the "%02d" format pads it to two digits, so
            // hour 7 becomes "07".
            int hour = rightNow.get(Calendar.HOUR_OF_DAY);
            int minute = rightNow.get(Calendar.MINUTE);
            String formattedMinute = String.format("%02d", minute);
            minute = Integer.parseInt(formattedMinute);
            String formattedHour = String.format(Locale.US, "%02d", hour);
            DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            // Rounds the minute down to a multiple of ten: 37 becomes 30, 59 becomes 50 and 0 to 9
            // become 0. The hour is left as is, so 14:05 gives hour 14 and minute 0.
            if (minute > 49) {
                minute = 50;
            } else if (minute > 39) {
                minute = 40;
            } else if (minute > 29) {
                minute = 30;
            } else if (minute > 19) {
                minute = 20;
            } else if (minute > 9) {
                minute = 10;
            } else {
                minute = 0;
            }
            // The "00" pattern pads minute 0 to "00" and keeps 10 to 50 unchanged.
            String formattedMinute1 = formatter.format(minute);
            // With hour 14 and minute 30, the timestamp is built from "14", an empty string and
            // "30".
            timeStamp = AppUtils.concatThreeStrings(formattedHour, "", formattedMinute1);
            // The URL is the pi1 prefix, the timestamp and the .jpg suffix joined by
            // appendTwoStrings. It is stored in the field before loading, so the download paths
            // see it.
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi1/pi1_dms_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);
        } else if (refreshIndex == 1) {
            Calendar rightNow = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            int hour = rightNow.get(Calendar.HOUR_OF_DAY);
            int minute = rightNow.get(Calendar.MINUTE);
            String formattedMinute = String.format("%02d", minute);
            minute = Integer.parseInt(formattedMinute);
            String formattedHour = String.format(Locale.US, "%02d", hour);
            DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minute > 49) {
                minute = 50;
            } else if (minute > 39) {
                minute = 40;
            } else if (minute > 29) {
                minute = 30;
            } else if (minute > 19) {
                minute = 20;
            } else if (minute > 9) {
                minute = 10;
            } else {
                minute = 0;
            }
            String formattedMinute1 = formatter.format(minute);
            timeStamp = AppUtils.concatThreeStrings(formattedHour, "", formattedMinute1);
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi2/pi2_dms_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);
        } else if (refreshIndex == 2) {
            Calendar rightNow = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            int hour = rightNow.get(Calendar.HOUR_OF_DAY);
            int minute = rightNow.get(Calendar.MINUTE);
            String formattedMinute = String.format("%02d", minute);
            minute = Integer.parseInt(formattedMinute);
            String formattedHour = String.format(Locale.US, "%02d", hour);
            DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minute > 49) {
                minute = 50;
            } else if (minute > 39) {
                minute = 40;
            } else if (minute > 29) {
                minute = 30;
            } else if (minute > 19) {
                minute = 20;
            } else if (minute > 9) {
                minute = 10;
            } else {
                minute = 0;
            }
            String formattedMinute1 = formatter.format(minute);
            timeStamp = AppUtils.concatThreeStrings(formattedHour, "", formattedMinute1);
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi3/pi3_dms_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);
        } else if (refreshIndex == 3) {
            Calendar rightNow = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            int hour = rightNow.get(Calendar.HOUR_OF_DAY);
            int minute = rightNow.get(Calendar.MINUTE);
            String formattedMinute = String.format("%02d", minute);
            minute = Integer.parseInt(formattedMinute);
            String formattedHour = String.format(Locale.US, "%02d", hour);
            DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minute > 49) {
                minute = 50;
            } else if (minute > 39) {
                minute = 40;
            } else if (minute > 29) {
                minute = 30;
            } else if (minute > 19) {
                minute = 20;
            } else if (minute > 9) {
                minute = 10;
            } else {
                minute = 0;
            }
            String formattedMinute1 = formatter.format(minute);
            timeStamp = AppUtils.concatThreeStrings(formattedHour, "", formattedMinute1);
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi4/pi4_dms_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);
        } else if (refreshIndex == 4) {
            Calendar rightNow = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            int hour = rightNow.get(Calendar.HOUR_OF_DAY);
            int minute = rightNow.get(Calendar.MINUTE);
            String formattedMinute = String.format("%02d", minute);
            minute = Integer.parseInt(formattedMinute);
            String formattedHour = String.format(Locale.US, "%02d", hour);
            DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minute > 49) {
                minute = 50;
            } else if (minute > 39) {
                minute = 40;
            } else if (minute > 29) {
                minute = 30;
            } else if (minute > 19) {
                minute = 20;
            } else if (minute > 9) {
                minute = 10;
            } else {
                minute = 0;
            }
            String formattedMinute1 = formatter.format(minute);
            timeStamp = AppUtils.concatThreeStrings(formattedHour, "", formattedMinute1);
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi5/pi5_dms_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);
        } else if (refreshIndex == 5) {
            Calendar rightNow = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            int hour = rightNow.get(Calendar.HOUR_OF_DAY);
            int minute = rightNow.get(Calendar.MINUTE);
            String formattedMinute = String.format("%02d", minute);
            minute = Integer.parseInt(formattedMinute);
            String formattedHour = String.format(Locale.US, "%02d", hour);
            DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minute > 49) {
                minute = 50;
            } else if (minute > 39) {
                minute = 40;
            } else if (minute > 29) {
                minute = 30;
            } else if (minute > 19) {
                minute = 20;
            } else if (minute > 9) {
                minute = 10;
            } else {
                minute = 0;
            }
            String formattedMinute1 = formatter.format(minute);
            timeStamp = AppUtils.concatThreeStrings(formattedHour, "", formattedMinute1);
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi6/pi6_dms_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);
        } else if (refreshIndex == 6) {
            Calendar rightNow = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            int hour = rightNow.get(Calendar.HOUR_OF_DAY);
            int minute = rightNow.get(Calendar.MINUTE);
            String formattedMinute = String.format("%02d", minute);
            minute = Integer.parseInt(formattedMinute);
            String formattedHour = String.format(Locale.US, "%02d", hour);
            DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minute > 49) {
                minute = 50;
            } else if (minute > 39) {
                minute = 40;
            } else if (minute > 29) {
                minute = 30;
            } else if (minute > 19) {
                minute = 20;
            } else if (minute > 9) {
                minute = 10;
            } else {
                minute = 0;
            }
            String formattedMinute1 = formatter.format(minute);
            timeStamp = AppUtils.concatThreeStrings(formattedHour, "", formattedMinute1);
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi7/pi7_dms_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);
        } else if (refreshIndex == 7) {
            Calendar rightNow = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            int hour = rightNow.get(Calendar.HOUR_OF_DAY);
            int minute = rightNow.get(Calendar.MINUTE);
            String formattedMinute = String.format("%02d", minute);
            minute = Integer.parseInt(formattedMinute);
            String formattedHour = String.format(Locale.US, "%02d", hour);
            DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minute > 49) {
                minute = 50;
            } else if (minute > 39) {
                minute = 40;
            } else if (minute > 29) {
                minute = 30;
            } else if (minute > 19) {
                minute = 20;
            } else if (minute > 9) {
                minute = 10;
            } else {
                minute = 0;
            }
            String formattedMinute1 = formatter.format(minute);
            timeStamp = AppUtils.concatThreeStrings(formattedHour, "", formattedMinute1);
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi8/pi8_dms_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);
        } else if (refreshIndex == 8) {
            Calendar rightNow = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            int hour = rightNow.get(Calendar.HOUR_OF_DAY);
            int minute = rightNow.get(Calendar.MINUTE);
            String formattedMinute = String.format("%02d", minute);
            minute = Integer.parseInt(formattedMinute);
            String formattedHour = String.format(Locale.US, "%02d", hour);
            DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minute > 49) {
                minute = 50;
            } else if (minute > 39) {
                minute = 40;
            } else if (minute > 29) {
                minute = 30;
            } else if (minute > 19) {
                minute = 20;
            } else if (minute > 9) {
                minute = 10;
            } else {
                minute = 0;
            }
            String formattedMinute1 = formatter.format(minute);
            timeStamp = AppUtils.concatThreeStrings(formattedHour, "", formattedMinute1);
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi9/pi9_dms_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);
        } else if (refreshIndex == 9) {
            Calendar rightNow = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            int hour = rightNow.get(Calendar.HOUR_OF_DAY);
            int minute = rightNow.get(Calendar.MINUTE);
            String formattedMinute = String.format("%02d", minute);
            minute = Integer.parseInt(formattedMinute);
            String formattedHour = String.format(Locale.US, "%02d", hour);
            DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minute > 49) {
                minute = 50;
            } else if (minute > 39) {
                minute = 40;
            } else if (minute > 29) {
                minute = 30;
            } else if (minute > 19) {
                minute = 20;
            } else if (minute > 9) {
                minute = 10;
            } else {
                minute = 0;
            }
            String formattedMinute1 = formatter.format(minute);
            timeStamp = AppUtils.concatThreeStrings(formattedHour, "", formattedMinute1);
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pia/pia_dms_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);
        }
        // A new client is set on each call, replacing the previous one. It is set after loadUrl
        // has already been called in the branches above.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Clears the refresh spinner for any finished page, including the error page.
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the page is replaced with the bundled asset error.html.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
        // Returns the URL set in this call, or the earlier imageUrl when refreshIndex is outside 0
        // to 9.
        return imageUrl;
    }
}
