/*
 * Shows the latest true-colour South Asia satellite image in a WebView, surrounds it with two
 * banner ads and an interstitial, and lets a floating button download the image. onCreateView sets
 * up the swipe-to-refresh gesture and the button, then calls loadImageUrl once before any ad
 * setup. loadImageUrl builds the image address from the current hour and the minute rounded down
 * to a ten-minute slot, and stores it in imageUrl. The download button reads that field, so a
 * download always uses the address from the most recent load or refresh.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.evrolix.himawarisatellite.R;

import ads.util.AppUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TrueColourSouthAsiaFragment extends Fragment {
    /**
     * loadImageUrl rewrites both fields on every call; the download button reads imageUrl, so the
     * download matches the image last requested.
     */
    public String timeCode, imageUrl;
    public DownloadManager downloadManager;
    public Context context;
    public WebView webView;
    public AdView bottomAdView, topAdView;
    public SwipeRefreshLayout refreshLayout;
    public InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_true_colour_south_asia, container, false);
        // The context comes from the parent container and serves the ads, the toast and the
        // download service in the ad-closed path.
        context = container.getContext();
        webView = rootView.findViewById(R.id.webViewTrueColourSouthAsia);
        refreshLayout = rootView.findViewById(R.id.swipeTrueColourSouthAsia);
        // Each swipe recomputes the address and reloads, so a refresh can move to a newer
        // ten-minute slot; the WebView client's onPageFinished stops the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImageUrl();
            }
        });
        // Runs before the ad setup so imageUrl is filled in before the button can be tapped.
        loadImageUrl();
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        topAdView = new AdView(context);
        // Both banners get wrap-content size and horizontal centering, one pinned to the top and
        // one to the bottom, and each goes into its own frame; addAdViewToLayout returns the
        // request that loads it.
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = AppUtils.addAdViewToLayout(rootView.findViewById(R.id.frame_TrueColourSouthAsiaUp), topAdView);
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(adRequest);
        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest bottomAdRequest = AppUtils.addAdViewToLayout(rootView.findViewById(R.id.frame_TrueColourSouthAsiaDn), bottomAdView);
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(bottomAdRequest);
        // Requested once per view creation; no other loadAd call for the interstitial appears in
        // this class.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // Preload the interstitial ad
        AdRequest interstitialRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(interstitialRequest);
        FloatingActionButton fab = rootView.findViewById(R.id.fabTrueColourSouthAsia);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an interstitial ready, the download waits until the user closes the ad and
                // a toast reports it; otherwise it starts at once and a snackbar reports it.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Runs after the ad closes: setRequestTitle builds the title from the
                            // prefix prepared with the "UTC" zone ID plus the current time in the
                            // dd-MM-yyyy HH:mm:ss pattern, and the request is enqueued before the
                            // toast appears.
                            downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date currentLocalTime = new Date();
                            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            StringBuilder mStringBuilder = AppUtils.setFormatTimeZone("UTC", df, "Welterex Satellite South Asia True Color Reproduction Image ");
                            AppUtils.setRequestTitle(df, currentLocalTime, mStringBuilder, request);
                            downloadManager.enqueue(request);
                            Toast.makeText(context, "Welterex Satellite South Asia True Color Reproduction Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAdLoaded() {
                        }
                    });
                } else {
                    // In this branch the download service comes from the host activity rather than
                    // from the stored context.
                    downloadManager = (DownloadManager) getActivity().getSystemService(context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date currentLocalTime = new Date();
                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    StringBuilder mStringBuilder = AppUtils.setFormatTimeZone("UTC", df, "Welterex Satellite South Asia True Color Reproduction Image ");
                    AppUtils.setRequestTitle(df, currentLocalTime, mStringBuilder, request);
                    // AppUtils.enqueueDownload receives the manager, the request and the message
                    // prefix, and its result seeds the snackbar text. No separate enqueue call
                    // follows in this branch. The formatter and timestamp match the title.
                    AppUtils.showSnackbar(view, AppUtils.appendFormattedDate(df, currentLocalTime, AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite South Asia True Color Reproduction Image Of Dated "), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });

        return rootView;
    }

    /**
     * Returns the address it just loaded, but callers in this class ignore the return value and
     * read the imageUrl field instead.
     */
    public String loadImageUrl() {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // The helper receives the refresh layout, true and the zone ID "GMT-00:30"; the Calendar
        // it returns supplies the hour and minute that pick the image.
        Calendar mCalendar = AppUtils.setRefreshingCalendar(refreshLayout, true, "GMT-" + "00:30");
        int cHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        // The hour is zero-padded to two digits, so 9 becomes "09".
        String hour = String.format(Locale.US, "%02d", cHour);
        int cMinute = mCalendar.get(Calendar.MINUTE);
        String minute = String.format("%02d", cMinute);
        // The minute is formatted and then parsed back, which gives the same 0-59 value as
        // cMinute.
        int minuteToCompare = Integer.parseInt(minute);
        int rounded = 10;
        DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // Round the minute down to the latest ten-minute image slot
        if (minuteToCompare >= 50) {
            rounded = 50;
        } else if (minuteToCompare >= 40) {
            rounded = 40;
        } else if (minuteToCompare >= 30) {
            rounded = 30;
        } else if (minuteToCompare >= 20) {
            rounded = 20;
        } else if (minuteToCompare >= 10) {
            rounded = 10;
        } else if (minuteToCompare < 10) {
            rounded = 0;
        }
        // The "00" pattern prints slot 0 as "00". For example, minute 7 passes none of the tests
        // from 50 down to 10 and ends as "00", while minute 52 becomes "50".
        String mini = df.format(rounded);
        // The hour and the slot are joined with an empty middle piece, so hour "14" and slot "50"
        // form the time part of the file name.
        timeCode = AppUtils.concatThreeStrings(hour, "", mini);
        // The image address is the fixed true-colour base path, then timeCode, then ".jpg".
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma."+"go.jp"+"/mscweb/data/welterex/img/se4/se4_trm_"), timeCode, ".jpg");
        webView.loadUrl(imageUrl);
        // A fresh client is installed on every call and replaces the previous one.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // Stops the swipe spinner when any page finishes loading, the error page included.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String description, String failingUrl) {
                // After a load error the WebView shows a bundled error page instead of the image.
                TrueColourSouthAsiaFragment.this.webView.loadUrl("file:///android_asset/error.html");
            }
        });
        return imageUrl;
    }

}
