/*
 * Shows the latest South Asia dust RGB satellite image in a WebView with pull-to-refresh, two
 * banner ads and a download button. onCreateView binds the views, sets the swipe listener and
 * calls loadImage before any ad setup, so the image request starts first and imageUrl is set
 * before the button is wired. loadImage rounds the current minute down to a 10-minute slot, keeps
 * the result in timeCode and imageUrl, and points the WebView at it. A button tap downloads
 * whatever imageUrl holds then, after the interstitial closes if one is loaded, otherwise at once
 * with a Snackbar.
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

public class DustSouthAsiaFragment extends Fragment {

    /**
     * Parent container's context, saved for ad construction and for the download started from
     * onAdClosed().
     */
    public Context context;

    public DownloadManager downloadManager;
    public SwipeRefreshLayout swipeRefresh;
    public WebView webView;

    /**
     * Two-part slot code (hour and rounded minute) from the most recent loadImage call.
     */
    public String timeCode;


    /**
     * Set only by loadImage; the download button reads it at tap time, so it follows whichever
     * slot was last loaded.
     */
    public String imageUrl;

    public AdView topAdView;
    public AdView bottomAdView;
    public InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dust_south_asia, container, false);

        // Calls getContext() on container, which must not be null here.
        context = container.getContext();

        this.webView = view.findViewById(R.id.webViewDustRGBSouthAsia);
        this.swipeRefresh = view.findViewById(R.id.swipeDustRGBSouthAsia);

        // Each pull recomputes the slot and reloads; repeated pulls inside one 10-minute window
        // hit the same URL.
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImage();
            }
        });

        // Runs before the ad setup below, so the image request is issued before any banner or
        // interstitial is created.
        loadImage();

        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");


        // Banners are created in code, given top-center and bottom-center gravity, and added to
        // two FrameLayouts; each loads the AdRequest that AppUtils.addAdViewToLayout returns.
        topAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout layoutUp = view.findViewById(R.id.frame_DustRGBSouthAsiaUp);
        AdRequest adUpRequest = AppUtils.addAdViewToLayout(layoutUp, topAdView);
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(adUpRequest);

        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout layoutDn = view.findViewById(R.id.frame_DustRGBSouthAsiaDn);
        AdRequest adDnRequest = AppUtils.addAdViewToLayout(layoutDn, bottomAdView);
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(adDnRequest);

        // Requested now so it can be ready at tap time; until isLoaded() is true, taps take the
        // direct download path.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_DUST_INTERSTITIAL_AD_UNIT_ID");
        AdRequest interAdRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(interAdRequest);

        FloatingActionButton fab = view.findViewById(R.id.fabDustRGBSouthAsia);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If this check passes, the download runs only inside the listener's onAdClosed(). The
                // empty onAdLoaded() means a call that reaches only onAdLoaded() queues nothing.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Uses the saved context to reach the download service, while the else
                            // branch goes through getActivity().
                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                            Date date = new Date();

                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

                            AppUtils.setRequestTitle(sdf, date, AppUtils.setFormatTimeZone("UTC", sdf, "Welterex Satellite South Asia Dust RGB Image "), request);
                            // The request is queued before the Toast is shown, so the message
                            // follows the enqueue.
                            downloadManager.enqueue(request);

                            Toast.makeText(context, "Welterex Satellite South Asia Dust RGB Image are being downloaded\"", Toast.LENGTH_SHORT).show();


                        }

                        @Override
                        public void onAdLoaded() {

                        }
                    });
                } else {
                    // Without a loaded ad the download is queued immediately in this branch.
                    downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    Date date = new Date();

                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

                    AppUtils.setRequestTitle(sdf, date, AppUtils.setFormatTimeZone("UTC", sdf, "Welterex Satellite South Asia Dust RGB Image "), request);


                    String snackText = " are being downloaded";

                    // The snackbar text is assembled from the enqueueDownload result, the
                    // formatted date and the suffix, so enqueueing happens as part of building the
                    // message.
                    snackText = AppUtils.appendFormattedDate(sdf, date, AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite South Asia Dust RGB Image Of Dated "), snackText);

                    AppUtils.showSnackbar(view, snackText, Snackbar.LENGTH_LONG, "Action", null);

                }
            }
        });

        return view;
    }

    /**
     * Also returns the loaded URL; within this class the result is not used.
     */
    public String loadImage() {

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);


        // AppUtils supplies the calendar, given the swipe layout, true and a GMT-00:30 zone; the
        // spinner is switched off only in onPageFinished below.
        Calendar calendar = AppUtils.setRefreshingCalendar(swipeRefresh, true, "GMT-00:30");

        // Pads the hour to two digits, for example 7 becomes 07.
        String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
        String minute = String.format("%02d", calendar.get(Calendar.MINUTE));

        DecimalFormat format = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

        // Round the minute down to the latest 10-minute image slot
        int min = Integer.parseInt(minute);
        // Keeps 0 for minutes 0 to 9, so 07:04 maps to slot 00 and 07:59 to slot 50.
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

        // Formats the rounded minute back to two digits, so 0 becomes 00 and 50 stays 50.
        minute = format.format(m);

        // Hour and minute joined with an empty middle part, for example 07 and 50.
        timeCode = AppUtils.concatThreeStrings(hour, "", minute);

        // The slot code goes between a fixed South Asia dust path prefix and a .jpg suffix.
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/se4/se4_dst_"), timeCode, ".jpg");

        this.webView.loadUrl(imageUrl);

        // Replaced on every refresh; each client clears the spinner when loading ends or shows the
        // error page on failure.
        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Falls back to a bundled error page while imageUrl keeps the URL that failed,
                // which the button would still download.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        return imageUrl;
    }
}
