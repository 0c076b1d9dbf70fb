/*
 * Shows a Southeast Asia heavy-rainfall image in a WebView, picks one of three image series from a
 * number stored in the local database, and lets the user download the image on screen.
 * onCreateView reads that number and calls loadImage. loadImage builds a URL from the current
 * clock rounded down to ten minutes, loads it, and keeps it in the shared url field. onCreateView
 * then sets up two banner ads and an interstitial. The download button reads url at click time, so
 * it fetches whatever loadImage last set, and pull-to-refresh calls loadImage again with the same
 * index; when the interstitial is ready the download waits until it is closed, otherwise it starts
 * at once.
 */
package app.welterex.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrolix.himawarisatellite.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ads.util.AppUtils;
import android.support.v4.app.Fragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

/**
 * A simple {@link Fragment} subclass.
 */
public class HeavyRainfallSouthEastAsiaFragment extends Fragment {

    /**
     * Two banners: bottomAdView goes into the frame_HeavyRainfallSouthEastAsiaUP container with
     * top gravity, and topAdView goes into frame_HeavyRainfallSouthEastAsia with bottom gravity.
     */
    public AdView topAdView;
    public AdView bottomAdView;
    /**
     * Loaded once in onCreateView and checked by the download button; no new ad request is made in
     * this class after it is shown.
     */
    public InterstitialAd interstitialAd;
    /**
     * Taken from the parent container in onCreateView and reused later by the ad and download
     * callbacks.
     */
    public Context context;
    /**
     * Last image URL built by loadImage and the value the download button enqueues; it stays null
     * if loadImage never matched an index.
     */
    public String url;


    /**
     * Opened only to read the stored region choice, and closed again before onCreateView goes on.
     */
    public SatelliteDbHelper database;
    /**
     * Region choice parsed from the database text: 0, 1 and 2 select the se1, se2 and se3 series,
     * and any other value loads no image.
     */
    public int index;
    /**
     * Turned on at the start of every loadImage call and turned off when the WebView reports a
     * finished page.
     */
    public SwipeRefreshLayout swipeRefreshLayout;


    public HeavyRainfallSouthEastAsiaFragment() {
        // Required empty public constructor
    }


    /**
     * Order matters here: index must be read from the database, and webView and swipeRefreshLayout
     * must be assigned, before the first loadImage call, because loadImage uses all three.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_heavy_rainfall_south_east_asia, container, false);
        // A null container would throw here, since its context is read directly.
        context = container.getContext();
        database = new SatelliteDbHelper(context);

        // Every row is handed to AppUtils.setCursorText with column 1 and the text view, and the
        // cursor and helper are closed before the text is parsed, so nothing below touches the
        // database.
        Cursor cursor = database.querySoutheastAsia();
        for (; cursor.moveToNext(); ) {
            AppUtils.setCursorText(cursor, 1, v.findViewById(R.id.textViewHeavyRainfallSouthEastAsia));
        }
        cursor.close();
        database.close();

        // The region number travels through the text view: it is parsed back from the text the
        // cursor loop wrote, and the result decides which series loadImage fetches.
        index = AppUtils.parseTextInt(v.findViewById(R.id.textViewHeavyRainfallSouthEastAsia));
        webView = v.findViewById(R.id.webViewHeavyRainfallSouthEastAsia);
        swipeRefreshLayout = v.findViewById(R.id.swipeHeavyRainfallSouthEastAsia);
        // A refresh reuses the index read at creation; the database is not read again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImage(index);
            }
        });
        loadImage(index);

        // Initialization runs after the image load has started and before any AdView or
        // InterstitialAd is created.
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");

        //loading up fragment ad///////////////////////////
        FrameLayout adContainerViewTopHeavyRainfallSouthEastAsiaUP = v.findViewById(R.id.frame_HeavyRainfallSouthEastAsiaUP);
        // Step 1 - Create an AdView and set the ad unit ID on it.
        bottomAdView = new AdView(context);
        // Each banner gets wrap-content params with horizontal centring, and is then added to its
        // frame by AppUtils.addAdViewToLayout, whose returned request is the one later passed to
        // loadAd.
        AppUtils.setLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP, bottomAdView);

        bottomAdView.setAdSize(AdSize.SMART_BANNER);

        AdRequest bottomAdRequest = AppUtils.addAdViewToLayout(adContainerViewTopHeavyRainfallSouthEastAsiaUP, bottomAdView);

        // Start loading the ad in the background.
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        // The size and unit ID were set above; the ads library needs both in place before a load.
        bottomAdView.loadAd(bottomAdRequest);
        // Same steps for the second banner, which sits in the lower frame with bottom gravity.
        FrameLayout adContainerViewTopBottom = v.findViewById(R.id.frame_HeavyRainfallSouthEastAsia);
        // Step 1 - Create an AdView and set the ad unit ID on it.
        topAdView = new AdView(context);
        AppUtils.setLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, topAdView);

        topAdView.setAdSize(AdSize.SMART_BANNER);

        AdRequest adRequest = AppUtils.addAdViewToLayout(adContainerViewTopBottom, topAdView);

        // Start loading the ad in the background.
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(adRequest);
        //end loading///////////////////////////////////////////

        // Create the InterstitialAd and set the adUnitId.
        interstitialAd = new InterstitialAd(context);
        // The interstitial starts loading in the background here; isLoaded in the click handler
        // tells whether it finished before the tap.
        interstitialAd.setAdUnitId("YOUR_HEAVY_RAINFALL_INTERSTITIAL_AD_UNIT_ID");
        AdRequest request = AppUtils.buildAdRequest();
        interstitialAd.loadAd(request);

        // Both branches download the address in url at the moment the code runs, with a title made
        // from a prefix and the current date.
        FloatingActionButton fab = v.findViewById(R.id.fabHeavyRainfallSouthEastAsia);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // In this branch nothing downloads until the listener's onAdClosed() callback runs. The
                // listener is attached after show() is called.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();

                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // In this branch the download manager is looked up through the stored
                            // context; the other branch goes through getActivity().
                            downloadManager = (DownloadManager) context
                                    .getSystemService(context.DOWNLOAD_SERVICE);
                            // The request keeps its notification visible during the download and
                            // after it completes.
                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(url), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            // The same SimpleDateFormat is passed to setFormatTimeZone and
                            // setRequestTitle, so any zone that setFormatTimeZone puts on it
                            // applies when the title's date is formatted.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            StringBuilder title = AppUtils.setFormatTimeZone("UTC", sdf,
                                    "Welterex Satellite South East Asia Heavy Rainfall Potential Area Image dt");
                            AppUtils.setRequestTitle(sdf, date, title, request);
                            // The Toast appears before enqueue is called, so it shows even if
                            // enqueueing then fails.
                            Toast.makeText(context, "Welterex Satellite South East Asia " +
                                    "Heavy Rainfall Potential Area Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            downloadManager.enqueue(request);
                        }

                        @Override
                        public void onAdLoaded() {
                        }
                    });
                } else {
                    // No ad is ready, so the download starts at once and a Snackbar replaces the
                    // Toast.
                    downloadManager = (DownloadManager) getActivity().getSystemService(context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(url), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    StringBuilder title = AppUtils.setFormatTimeZone("UTC", sdf,
                            "Welterex Satellite South East Asia Heavy Rainfall Potential Area Image ");
                    AppUtils.setRequestTitle(sdf, date, title, request);
                    // AppUtils.enqueueDownload gets the manager, the request and the message
                    // prefix, and returns the builder that appendFormattedDate extends with the
                    // date (through the same sdf) and the closing phrase.
                    StringBuilder message = AppUtils.enqueueDownload(downloadManager, request,
                            "Welterex Satellite South East Asia Heavy Rainfall Potential Area Image Of Dated ");
                    String dataUrlLabelString = AppUtils.appendFormattedDate(sdf, date, message, " are being downloaded");
                    // The Snackbar has an "Action" label with a null click listener.
                    AppUtils.showSnackbar(view, dataUrlLabelString, Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });
        return v;
    }

    /**
     * Hour and rounded-minute stamp of the last matched load; it is rewritten on each call that
     * matches an index.
     */
    public String dateString;

    public WebView webView;
    /**
     * Reassigned on each download click before the request is enqueued.
     */
    public DownloadManager downloadManager;

    /**
     * The WebView settings are reapplied on every call, refreshes included, and JavaScript is
     * enabled here.
     */
    public String loadImage(int index) {

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The spinner is switched on before the index check, so it turns on even when no branch
        // matches; only onPageFinished turns it off.
        swipeRefreshLayout.setRefreshing(true);

        if (index == 0) {
            // The clock is read in the fixed GMT-00:30 zone, so the hour and minute are half an
            // hour behind GMT.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hourOfTheDay = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));

            // The minute is formatted and parsed back to an int, which gives the same 0–59 value.
            String minuteOfTheDay = String.format("%02d", calendar.get(Calendar.MINUTE));
            int minutes = Integer.parseInt(minuteOfTheDay);
            DecimalFormat myFormatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            // Rounds down to a ten-minute step: 07 becomes 0, 37 becomes 30 and 59 becomes 50.
            // Because minutes run 0–59, one branch always matches.
            if (minutes >= 0 && minutes < 10) {
                minutes = 0;
            } else if (minutes >= 10 && minutes < 20) {
                minutes = 10;
            } else if (minutes >= 20 && minutes < 30) {
                minutes = 20;
            } else if (minutes >= 30 && minutes < 40) {
                minutes = 30;
            } else if (minutes >= 40 && minutes < 50) {
                minutes = 40;
            } else if (minutes >= 50) {
                minutes = 50;
            }
            // Two-digit formatting with US symbols turns 0 into "00"; at 14:37 in the shifted zone
            // the pieces are "14" and "30".
            String newMinuteOfDay = myFormatter.format(minutes);

            // The hour, an empty string and the minute go to AppUtils.concatThreeStrings, and the
            // result is kept in dateString and placed in the URL.
            dateString = AppUtils.concatThreeStrings(hourOfTheDay, "", newMinuteOfDay);

            // The URL is the se1 folder prefix, the stamp and ".jpg", joined through
            // AppUtils.appendTwoStrings.
            String dataUrlLabelString = AppUtils.appendTwoStrings(new StringBuilder()
                    .append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se1/se1_hrp_"), dateString, ".jpg");
            webView.loadUrl(dataUrlLabelString);
            // url is set only inside a matched branch, right after the load is issued.
            url = dataUrlLabelString;
        } else if (index == 1) {
            // Same steps as index 0, with the se2 folder and file prefix.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hourOfTheDay = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));

            String minuteOfTheDay = String.format("%02d", calendar.get(Calendar.MINUTE));
            int minutes = Integer.parseInt(minuteOfTheDay);
            DecimalFormat myFormatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minutes >= 0 && minutes < 10) {
                minutes = 0;
            } else if (minutes >= 10 && minutes < 20) {
                minutes = 10;
            } else if (minutes >= 20 && minutes < 30) {
                minutes = 20;
            } else if (minutes >= 30 && minutes < 40) {
                minutes = 30;
            } else if (minutes >= 40 && minutes < 50) {
                minutes = 40;
            } else if (minutes >= 50) {
                minutes = 50;
            }
            String newMinuteOfDay = myFormatter.format(minutes);

            dateString = AppUtils.concatThreeStrings(hourOfTheDay, "", newMinuteOfDay);

            String dataUrlLabelString = AppUtils.appendTwoStrings(new StringBuilder()
                    .append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se2/se2_hrp_"), dateString, ".jpg");
            webView.loadUrl(dataUrlLabelString);
            url = dataUrlLabelString;
        } else if (index == 2) {
            // Same steps again, with the se3 folder and file prefix.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hourOfTheDay = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));

            String minuteOfTheDay = String.format("%02d", calendar.get(Calendar.MINUTE));
            int minutes = Integer.parseInt(minuteOfTheDay);
            DecimalFormat myFormatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minutes >= 0 && minutes < 10) {
                minutes = 0;
            } else if (minutes >= 10 && minutes < 20) {
                minutes = 10;
            } else if (minutes >= 20 && minutes < 30) {
                minutes = 20;
            } else if (minutes >= 30 && minutes < 40) {
                minutes = 30;
            } else if (minutes >= 40 && minutes < 50) {
                minutes = 40;
            } else if (minutes >= 50) {
                minutes = 50;
            }
            String newMinuteOfDay = myFormatter.format(minutes);

            dateString = AppUtils.concatThreeStrings(hourOfTheDay, "", newMinuteOfDay);

            String dataUrlLabelString = AppUtils.appendTwoStrings(new StringBuilder()
                    .append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se3/se3_hrp_"), dateString, ".jpg");
            webView.loadUrl(dataUrlLabelString);
            url = dataUrlLabelString;
        }

        // A new client replaces the previous one on every call, after loadUrl has already been
        // issued.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // The local error page is itself a page load, so the spinner is cleared when that
                // page finishes.
                webView.loadUrl("file:///android_asset/error.html");
            }

        });
        // Returns the field, so with no matching index it gives the previous URL, or null if there
        // was none.
        return url;
    }


}
