/*
 * A WebView shows one Japan short wave infrared image, built from the jpn_b07_ path, and a
 * floating button downloads it. onCreateView attaches loadImage to the swipe gesture, calls it
 * once, then sets up a top and a bottom banner, requests an interstitial and wires the button.
 * loadImage turns a GMT-00:30 clock reading into an hour and a ten-minute slot, appends them to a
 * fixed path and stores the result in imageUrl before loading it. The button handler reads
 * imageUrl when it runs, either at once or when the interstitial is closed.
 */
package app.welterex.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ads.util.AppUtils;
import com.google.android.gms.ads.MobileAds;
import com.evrolix.himawarisatellite.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import android.support.v4.app.Fragment;

public class ShortwaveInfraredJapanFragment extends Fragment {

    /**
     * Set by loadImage and parsed by both download paths, so its value always matches the last
     * image requested, not necessarily the one on screen after an error.
     */
    public String imageUrl;
    public WebView webView;
    public AdView topAdView;
    public AdView bottomAdView;
    /**
     * Comes from the container passed to onCreateView and serves the ad views, the interstitial
     * and the onAdClosed service lookup.
     */
    public Context context;
    public InterstitialAd interstitialAd;
    /**
     * Reassigned with a fresh system service lookup on every download.
     */
    public DownloadManager downloadManager;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * The hour and minute slot joined by loadImage; only loadImage assigns it.
     */
    public String timeStamp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_shortwave_japan, container, false);
        context = container.getContext();

        webView = rootView.findViewById(R.id.webViewShortwaveinfraJapan);
        swipeRefresh = rootView.findViewById(R.id.swipeShortwaveinfraJapan);
        // A swipe recomputes the slot from the current clock, so after 10:09 becomes 10:10 in the
        // GMT-00:30 zone the URL moves from the 00 slot to the 10 slot.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadImage();
            }
        });
        // Called before the button exists so that a click never sees imageUrl unset.
        loadImage();
        MobileAds.initialize(context,
                "ca-app-pub-0000000000000000~0000000000");

        topAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout adViewContaineUP = rootView.findViewById(R.id.frame_ShortwaveinfraJapanUp);
        // This banner is loaded with the AdRequest returned by AppUtils.addAdViewToLayout for the
        // top frame.
        final AdRequest adRequestDefault = AppUtils.addAdViewToLayout(adViewContaineUP, topAdView);
        topAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        topAdView.loadAd(adRequestDefault);

        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout adViewContaineDN = rootView.findViewById(R.id.frame_ShortwaveinfraJapanDn);
        final AdRequest adRequestBanner = AppUtils.addAdViewToLayout(adViewContaineDN, bottomAdView);
        bottomAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        bottomAdView.loadAd(adRequestBanner);


        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000003");
        final AdRequest adRequest = AppUtils.buildAdRequest();
        // Requested once when the view is created; the click handler checks isLoaded before
        // showing it.
        interstitialAd.loadAd(adRequest);
        FloatingActionButton fab = rootView.findViewById(R.id.fabShortwaveinfraJapan);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When interstitialAd.isLoaded() returns true, the download waits for the listener's onAdClosed()
                // callback; otherwise it is enqueued at once. Both paths read imageUrl when they
                // run, so a refresh in between changes what is downloaded.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // Set after show(); each click that finds the ad loaded replaces the listener
                    // with a new one.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdClosed() {
                            // Uses the stored context here, while the immediate path asks
                            // getActivity() for the service.
                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                            Uri url = Uri.parse(imageUrl);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(url, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                            // get formatted date/time
                            Date now = new Date();
                            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            // The title's date is taken when the ad closes, which can be later
                            // than the click.
                            AppUtils.setRequestTitle(df, now, AppUtils.setFormatTimeZone("UTC", df, "Welterex Satellite Japan Short Wave Infrared Image dt"), request);
                            Toast.makeText(context, "Welterex Satellite  Japan Short Wave Infrared Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            downloadManager.enqueue(request);
                        }
                    });
                } else {
                    downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

                    Uri url = Uri.parse(imageUrl);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(url, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    // get formatted date/time
                    Date now = new Date();
                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    AppUtils.setRequestTitle(df, now, AppUtils.setFormatTimeZone("UTC", df, "Welterex Satellite Japan Short Wave Infrared Image "), request);

                    // AppUtils.enqueueDownload receives the request and a prefix, and its return
                    // value is joined with the formatted date and suffix to form the Snackbar
                    // message.
                    AppUtils.showSnackbar(view, AppUtils.appendFormattedDate(df, now, AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite Japan Short Wave Infrared Image Of Dated "), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);

                }
            }
        });

        return rootView;
    }

    /**
     * Stores the built URL in imageUrl and also returns it; no caller here uses the return value.
     */
    public String loadImage() {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // The hour and minute are read from this Calendar in the GMT-00:30 zone; at 00:10 UTC that
        // is 23:40 of the previous day, giving hour 23 and minute 40.
        final Calendar calendar = AppUtils.setRefreshingCalendar(swipeRefresh, true, "GMT-00:30");
        String mHour = "" + String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));   // Time zone adjusted hour of day in 24 hour format.

        // The two-digit format followed by parseInt yields the same minute from 0 to 59.
        int mins = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
        java.text.NumberFormat nf = new java.text.DecimalFormat("00", new java.text.DecimalFormatSymbols(Locale.US));      // Sets format for leading '0' in single digit time stamps.

        // Truncate time stamp minutes to the nearest 10 min, format as string.
        int resultMin = 0;
        // Rounds the minute down to a multiple of ten: 40 stays 40, 47 gives 40 and anything below
        // 10 stays 0.
        if (mins >= 50) {
            resultMin = 50;
        } else if (mins >= 40) {
            resultMin = 40;
        } else if (mins >= 30) {
            resultMin = 30;
        } else if (mins >= 20) {
            resultMin = 20;
        } else if (mins >= 10) {
            resultMin = 10;
        }
        // The hour is zero padded by %02d and the minute by nf, so each part is two characters
        // wide, 23 and 40 in the example above.
        timeStamp = AppUtils.concatThreeStrings(mHour, "", nf.format(resultMin));

        // Value of time stamp is appended to static image URI string in order to
        // create a new url-string which is parsed in WebView.
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/jpn/jpn_b07_"), timeStamp, ".jpg");
        webView.loadUrl(imageUrl);
        // Every call installs a new client in place of the previous one.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Clears the spinner once any page, image or error page, finishes loading.
                swipeRefresh.setRefreshing(false);
            }

            // A failed load switches the WebView to a bundled error page, while imageUrl keeps the
            // URL that failed.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Here we load our custom error page from assets folder
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        return imageUrl;
    }
}
