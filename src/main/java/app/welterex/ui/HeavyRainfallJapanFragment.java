/*
 * Shows a time-stamped image from data.jma.go.jp in a pull-to-refresh WebView, places two banner
 * ads around it, and lets the floating button queue the image with the system DownloadManager,
 * sometimes after an interstitial ad. onCreateView binds the views, loads the image once, then
 * sets up the ads and the button, and each swipe calls loadLatestImage again. loadLatestImage
 * rounds the clock down to a ten-minute slot, builds the URL and stores it in imageUrl. The
 * button's handler reads that field, so a download always targets the URL of the most recent load.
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

public class HeavyRainfallJapanFragment extends Fragment {

    /**
     * Set from the container in onCreateView and used later by the click and ad callbacks to reach
     * the download service and show toasts.
     */
    public Context context;

    /**
     * URL last built by loadLatestImage. The download handler parses this field when the button is
     * clicked, so a swipe refresh changes which file is queued.
     */
    public String imageUrl;
    /**
     * Hour digits followed by the ten-minute slot digits, such as "1430". It is rewritten on every
     * load and spliced into the image file name.
     */
    public String timestamp;

    //Ads
    public AdView topAdView;
    public AdView bottomAdView;
    public InterstitialAd interstitialAd;

    public WebView webView;
    public SwipeRefreshLayout refreshLayout;
    //Download Manager
    public DownloadManager downloadManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_heavy_rainfall_japan, container, false);
        // Relies on container being non-null. context must be set before loadLatestImage runs and
        // before any ad object is built from it.
        context = container.getContext();
        webView = rootView.findViewById(R.id.webViewHeavyRainfallJapan);
        refreshLayout = rootView.findViewById(R.id.swipeHeavyRainfallJapan);
        // Each swipe reruns the full load, so the URL is rebuilt from the current clock rather
        // than the old page being reloaded.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLatestImage();
            }
        });

        loadLatestImage();
        // The ads SDK is initialized before any banner or interstitial below requests an ad.
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");

        //banner admobUp
        topAdView = new AdView(context);
        AppUtils.setLayoutParams(-2, -2, 49, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout frameUpTop = rootView.findViewById(R.id.frame_HeavyRainfallJapanUp);
        AdRequest topAdRequest = AppUtils.addAdViewToLayout(frameUpTop, topAdView);
        // The ads library needs the unit id set before loadAd is called, so this line must stay
        // above the next one.
        topAdView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        topAdView.loadAd(topAdRequest);

        //banner admobDown
        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(-2, -2, 81, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout frameDnBottom = rootView.findViewById(R.id.frame_HeavyRainfallJapanDn);
        AdRequest bottomAdRequest = AppUtils.addAdViewToLayout(frameDnBottom, bottomAdView);
        bottomAdView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(bottomAdRequest);

        //interstitialAd
        this.interstitialAd = new InterstitialAd(this.context);
        // The interstitial is requested once per view creation, and the button only shows it if
        // that single request has finished loading.
        this.interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID_HEAVY_RAINFALL_JAPAN");
        AdRequest interstitialRequest = AppUtils.buildAdRequest();
        this.interstitialAd.loadAd(interstitialRequest);

        FloatingActionButton fab = rootView.findViewById(R.id.fabHeavyRainfallJapan);
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // When interstitialAd.isLoaded() is true, the download waits for the listener's onAdClosed()
                // callback and the handler returns here. Otherwise the image is downloaded at once
                // below.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // The listener is attached after show(). Its onAdClosed repeats the request
                    // building of the direct path but reports progress with a Toast instead of a
                    // Snackbar.
                    HeavyRainfallJapanFragment.this.interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            //download request for the current image
                            final DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            //request Title
                            String appendTitle = "Welterex Satellite Japan Heavy Rainfall Potential Area Image dt";
                            Date date = new Date();
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            String setTimeZone = "UTC";
                            // The inner setFormatTimeZone call is evaluated first and receives the
                            // same format object, so whatever it does to format is already in
                            // place when setRequestTitle uses it with date.
                            AppUtils.setRequestTitle(format, date, AppUtils.setFormatTimeZone(setTimeZone, format, appendTitle), request);
                            //toast
                            Toast.makeText(HeavyRainfallJapanFragment.this.context, "Welterex Satellite Japan Heavy Rainfall Potential Area Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            //enqueue
                            Long.valueOf(downloadManager.enqueue(request));

                        }

                        public void onAdLoaded() {
                        }
                    });
                    return;
                }
                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                //download request for the current image
                final DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                //request title
                String appendTitle = "Welterex Satellite Japan Heavy Rainfall Potential Area Image ";
                Date date = new Date();
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                String setTimeZone = "UTC";
                AppUtils.setRequestTitle(format, date, AppUtils.setFormatTimeZone(setTimeZone, format, appendTitle), request);
                // Arguments are evaluated from the inside out. enqueueDownload queues the file
                // first, its result is then joined with the formatted date and the suffix, and
                // only after that is the Snackbar shown.
                AppUtils.showSnackbar(view, AppUtils.appendFormattedDate(format, date, AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite Japan Heavy Rainfall Potential Area Image Of Dated "), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);
            }
        });


        return rootView;
    }

    public String loadLatestImage() {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        //enable built-in zoom on Web View
        webView.getSettings().setBuiltInZoomControls(true);

        // The calendar comes from AppUtils with refreshLayout, true and the fixed zone GMT-00:30.
        // The hour and minute below are therefore read at that offset, thirty minutes behind GMT.
        Calendar calendar = AppUtils.setRefreshingCalendar(refreshLayout, true, "GMT-00:30");
        String textHours = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
        int timeTest = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
        DecimalFormat dateFormatMinute = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        int timeOff;
        // Floors the minute to the start of its ten-minute slot: 37 gives 30, 9 gives 0 and 59
        // gives 50.
        if (timeTest >= 50) {
            timeOff = 50;
        } else if (timeTest >= 40) {
            timeOff = 40;
        } else if (timeTest >= 30) {
            timeOff = 30;
        } else if (timeTest >= 20) {
            timeOff = 20;
        } else if (timeTest >= 10) {
            timeOff = 10;
        } else {
            timeOff = 0;
        }
        // The pattern "00" with US symbols keeps two ASCII digits, so slot 0 prints as "00" and
        // not "0".
        String textMinute = dateFormatMinute.format(timeOff);
        this.timestamp = AppUtils.concatThreeStrings(textHours, "", textMinute);

        // Worked example: hour 14 and minute 37 give the timestamp "1430", so the URL ends in
        // jpn_hrp_1430.jpg.
        final String imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/jpn/jpn_hrp_"), this.timestamp, ".jpg");
        this.imageUrl = imageUrl;
        webView.loadUrl(imageUrl);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String failingUrl, String description) {
                // Any load failure replaces the page with the bundled error page instead of
                // leaving the WebView blank.
                webView.loadUrl("file:///android_asset/error.html");

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This also fires after the error page finishes, so the refresh indicator is
                // cleared after both a success and a failure.
                refreshLayout.setRefreshing(false);
            }

        });

        return imageUrl;
    }

}
