/*
 * Shows the latest satellite image for one region in a WebView and lets the user download it.
 * loadImage turns the current clock into a ten-minute image slot, builds imageUrl from it and
 * loads it. onCreateView calls loadImage once, and again on every swipe-to-refresh. It also places
 * two banner ads and preloads an interstitial. The floating button downloads whatever imageUrl
 * holds at that moment, either after the interstitial closes or at once when no ad is ready, so
 * imageUrl is the state the display and download paths share.
 */
package app.welterex.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import ads.util.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.evrolix.himawarisatellite.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CentralAsiaDayMicroFragment extends Fragment {
    /**
     * Taken from the container in onCreateView and kept because the interstitial's close callback
     * runs after onCreateView has returned.
     */
    public Context context;
    public DownloadManager downloadManager;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Written by each loadImage call and read when a download starts, so the file fetched is the
     * slot last requested in the WebView.
     */
    public String imageUrl;
    public String imageTime;
    public WebView webView;
    public InterstitialAd interstitialAd;
    public AdView topAdView;
    public AdView bottomAdView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_day_micro_central_asia, container, false);
        this.context = container.getContext();

        webView = view.findViewById(R.id.webViewDayMicroCentralAsia);

        swipeRefreshLayout = view.findViewById(R.id.swipeDayMicroCentralAsia);
        // A swipe recomputes the slot from the current clock, so the view moves on once a new
        // ten-minute slot has begun.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImage();
            }
        });

        // Has to follow both lookups above, because loadImage dereferences webView and
        // swipeRefreshLayout.
        loadImage();

        // The Mobile Ads SDK is initialised before any banner or interstitial below asks for an
        // ad.
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");

        topAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 49, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout frameLayoutUp = view.findViewById(R.id.frame_DayMicroCentralAsiaUp);
        // The helper attaches the banner to the top frame and returns the request; the ad unit id
        // is set before loadAd, as the SDK requires.
        AdRequest adRequest = AppUtils.addAdViewToLayout(frameLayoutUp, topAdView);
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(adRequest);

        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 81, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout frameLayoutDn = view.findViewById(R.id.frame_DayMicroCentralAsiaDn);
        adRequest = AppUtils.addAdViewToLayout(frameLayoutDn, bottomAdView);
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        // Preloaded here so it can be ready by the time the button is pressed.
        interstitialAd.loadAd(AppUtils.buildAdRequest());

        FloatingActionButton fab = view.findViewById(R.id.fabDayMicroCentralAsia);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // With an ad ready, the download waits for onAdClosed and starts only after the
                // user dismisses the ad; otherwise it starts at once and a Snackbar reports it.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();

                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            StringBuilder time = AppUtils.setFormatTimeZone("UTC", simpleDateFormat, "Welterex Satellite Central Asia Day Microscophysics RGB Image dt");
                            AppUtils.setRequestTitle(simpleDateFormat, date, time, request);
                            Toast.makeText(context, "Welterex Satellite Central Asia Day Microscophysics RGB Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            // enqueue hands the request to the system download service, which
                            // fetches in the background and keeps a notification after completion,
                            // per the visibility flag above.
                            Long.valueOf(downloadManager.enqueue(request));
                        }
                        @Override
                        public void onAdLoaded() {}
                    });

                } else {
                    downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    StringBuilder time = AppUtils.setFormatTimeZone("UTC", simpleDateFormat, "Welterex Satellite Central Asia Day Microscophysics RGB Image ");
                    AppUtils.setRequestTitle(simpleDateFormat, date, time, request);
                    String message = "Welterex Satellite Central Asia Day Microscophysics RGB Image Of Dated ";
                    // enqueueDownload is the innermost argument, so the download is queued before
                    // the message is built and shown on the clicked view.
                    AppUtils.showSnackbar(view, AppUtils.appendFormattedDate(simpleDateFormat, date, AppUtils.enqueueDownload(downloadManager, request,
                            message), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });

        return view;
    }

    /**
     * Returns the URL it built and also leaves it in imageUrl for the download button.
     */
    public String loadImage() {
        // Overview mode with a wide viewport fits the image to the screen width; built-in zoom
        // allows pinching in.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        final Calendar calendar = AppUtils.setRefreshingCalendar(swipeRefreshLayout, true, "GMT-00:30");

        // Locale.US keeps the digits ASCII for the URL; HOUR_OF_DAY runs 0 to 23, so 7 becomes
        // "07".
        String hour_date = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
        int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
        DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // Round the minute down to the latest ten-minute image slot
        int minute_CENTRALASIA = minute >= 50 ? 50 : minute >= 40 ? 40 : minute >= 30 ? 30 : minute >= 20 ? 20 : minute >= 10 ? 10 : 0;
        // At 14:37 the hour is "14" and minute 37 falls to slot 30; minute 5 gives slot 0, which
        // the "00" pattern pads to "00".
        imageTime = AppUtils.concatThreeStrings(hour_date, "", decimalFormat.format(minute_CENTRALASIA));
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/ca1/ca1_dms_"), imageTime, ".jpg");
        webView.loadUrl(imageUrl);

        // The client is installed after loadUrl and replaced on every call; onPageFinished stops
        // the refresh indicator.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A failed load is replaced by an error page bundled in the app's assets.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        return imageUrl;
    }
}
