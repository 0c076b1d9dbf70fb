/*
 * Shows the latest Central Asia airmass RGB satellite image in a WebView, surrounds it with two
 * banner ads, lets the user pull to reload it, and downloads the shown image from a floating
 * button. onCreateView wires the views, ads and listeners and calls loadImage once, so imageUrl
 * has a value before any tap can reach the download code. loadImage works out the current
 * 10-minute slot, stores timeCode and imageUrl in fields and loads that URL. The swipe listener
 * calls loadImage again to move to a newer slot. A tap reads imageUrl at that moment, then either
 * waits for the interstitial to close or queues the download at once.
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

import com.evrolix.himawarisatellite.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ads.util.AppUtils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import android.support.v4.app.Fragment;
import com.google.android.gms.ads.AdView;

public class AirmassCentralAsiaFragment extends Fragment {

    /**
     * Taken from the container in onCreateView; the ad objects and the post-ad download code both
     * use it.
     */
    public Context context;

    public DownloadManager downloadManager;
    public SwipeRefreshLayout swipeRefresh;
    public WebView webView;

    /**
     * Hour and rounded minute of the slot last loaded, rebuilt on every loadImage call.
     */
    public String timeCode;


    /**
     * URL of the image last loaded into the WebView; the download button reads this field, so it
     * fetches the slot currently shown rather than computing a fresh one.
     */
    public String imageUrl;

    public AdView topAdView;
    public AdView bottomAdView;
    public InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_airmass_cental_asia, container, false);

        // Calls getContext() on the parent container, so container must be non-null when this view
        // is inflated.
        context = container.getContext();

        this.webView = view.findViewById(R.id.webViewAirmassCentralAsia);
        this.swipeRefresh = view.findViewById(R.id.swipeAirmassCentralAsia);

        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");


        // Both banners are built in code and added to FrameLayouts from the layout, one pinned
        // top-center and one bottom-center; the AdRequest each one loads is the value returned by
        // AppUtils.addAdViewToLayout.
        topAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout layoutUp = view.findViewById(R.id.frame_AirmassCentralAsiaUp);
        AdRequest adUpRequest = AppUtils.addAdViewToLayout(layoutUp, topAdView);
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(adUpRequest);

        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout layoutDn = view.findViewById(R.id.frame_AirmassCentralAsiaDn);
        AdRequest adDnRequest = AppUtils.addAdViewToLayout(layoutDn, bottomAdView);
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(adDnRequest);

        // A pull gesture recomputes the slot and reloads; within the same 10-minute slot it
        // reloads the same URL.
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImage();
            }
        });

        // First load happens here, before the button listener is set, which gives imageUrl a value
        // before any download.
        loadImage();


        // Loaded up front so it may be ready by the time the button is tapped; if it is not, the
        // tap takes the else branch and downloads without an ad.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_AIRMASS_INTERSTITIAL_AD_UNIT_ID");
        AdRequest interAdRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(interAdRequest);

        FloatingActionButton fab = view.findViewById(R.id.fabAirmassCentralAsia);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When this check passes, the download moves into the listener's onAdClosed(). Its onAdLoaded() is
                // empty, so if only onAdLoaded() is called, nothing is queued.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // The download service is looked up through the saved context, not
                            // through getActivity() as in the else branch.
                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            // This formatter, the current Date and a title prefix with "UTC" are
                            // handed to AppUtils to set the download request's title.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            AppUtils.setRequestTitle(sdf, date, AppUtils.setFormatTimeZone("UTC", sdf, "Welterex Satellite Central Asia Airmass RGB Image dt"), request);
                            Toast.makeText(context, "Welterex Satellite Central Asia Airmass RGB Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            downloadManager.enqueue(request);
                        }

                        @Override
                        public void onAdLoaded() {
                        }
                    });
                } else {
                    // No ad ready: the download is queued straight away, and the Snackbar text is
                    // built from the enqueueDownload result, the formatted date and a suffix, so
                    // the enqueue runs before the message appears.
                    downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    AppUtils.setRequestTitle(sdf, date, AppUtils.setFormatTimeZone("UTC", sdf, "Welterex Satellite Central Asia Airmass RGB Image "), request);
                    AppUtils.showSnackbar(view, AppUtils.appendFormattedDate(sdf, date, AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite Central Asia Airmass RGB Image Of Dated "), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });

        return view;
    }

    /**
     * Returns the URL it loaded as well as storing it in imageUrl; the callers in this class
     * ignore the return value.
     */
    public String loadImage() {

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // The calendar comes from AppUtils given the swipe layout, true and a GMT-00:30 zone; in
        // this class the refresh spinner is cleared only in onPageFinished below.
        Calendar calendar = AppUtils.setRefreshingCalendar(swipeRefresh, true, "GMT-00:30");

        // Hour is zero-padded to two digits, for example 9 becomes 09.
        String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
        String minute = String.format("%02d", calendar.get(Calendar.MINUTE));

        DecimalFormat format = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

        // Round the minute down to the latest 10-minute image slot
        int min = Integer.parseInt(minute);
        // Stays 0 for minutes 0 to 9, so 14:05 maps to the 00 slot, while 14:37 maps to 30.
        int m = 0;

        if (min >= 50)
            m = 50;
        else if (min >= 40)
            m = 40;
        else if (min >= 30)
            m = 30;
        else if (min >= 20)
            m = 20;
        else if (min >= 10)
            m = 10;

        // Re-pads the rounded minute to two digits, so 0 becomes 00.
        minute = format.format(m);

        // Built from hour and minute with an empty middle part, for example 09 and 30.
        timeCode = AppUtils.concatThreeStrings(hour, "", minute);

        // The slot time code sits between a fixed Central Asia airmass path prefix and a .jpg
        // suffix.
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/ca1/ca1_arm_"), timeCode, ".jpg");

        this.webView.loadUrl(imageUrl);

        // A new client is installed on every call, replacing the one set by the previous refresh.
        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error swaps in a bundled error page; imageUrl still holds the failed URL,
                // so the button still targets it.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        return imageUrl;
    }

}
