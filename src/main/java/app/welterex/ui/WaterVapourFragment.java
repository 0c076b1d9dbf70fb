/*
 * Shows the latest full-disk water vapour image in a WebView, with two banner ads, an interstitial
 * and a button that downloads the image on screen. onCreateView binds the views and hooks the
 * swipe refresh to loadLatestImage. It loads the first image and then sets up the ads.
 * loadLatestImage rounds the current minute down to a ten-minute slot, stores the image address in
 * imageUrl and loads it. The button reads that field when it acts and enqueues a DownloadManager
 * request, right away or after the interstitial closes.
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

import ads.util.AppUtils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evrolix.himawarisatellite.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WaterVapourFragment extends Fragment {

    public SwipeRefreshLayout swipeRefreshLayout;
    public WebView webView;
    /**
     * Hour plus slot minute from the latest refresh, for example "16" and "30" at 16:38.
     */
    public String timeCode;
    /**
     * Written by loadLatestImage and read by both download paths, so a download fetches whichever
     * slot was loaded last.
     */
    public String imageUrl;
    public DownloadManager downloadManager;
    public AdView topAdView, bottomAdView;
    public InterstitialAd interstitialAd;
    /**
     * Container context captured in onCreateView for the interstitial close listener's download
     * and toast.
     */
    public Context context;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_water_vapour, container, false);
        context = container.getContext();
        webView = rootView.findViewById(R.id.webViewWatervapour);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeWatervapour);
        // A pull-to-refresh reruns loadLatestImage to recompute the slot and reload.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLatestImage();
            }
        });
        // The first load runs before the ad setup; it needs only the WebView and refresh layout
        // bound above.
        loadLatestImage();

        // The ads SDK is initialised before the banners and interstitial below are created.
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        FrameLayout topFrame = rootView.findViewById(R.id.frame_WatervapourUp);
        topAdView = new AdView(context);
        AppUtils.setLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        // The returned request is what the banner loads. Its unit id is assigned first, because
        // the ads library needs it before loadAd.
        AdRequest topRequest = AppUtils.addAdViewToLayout(topFrame,topAdView);
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(topRequest);

        // Add a AdView to the view hierarchy.
        FrameLayout bottomFrame = rootView.findViewById(R.id.frame_WatervapourDn);
        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest bottomRequest = AppUtils.addAdViewToLayout(bottomFrame,bottomAdView);
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(bottomRequest);

        // Create the interstitial.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // The interstitial is requested once, when the view is created, so it may be ready by the
        // first tap.
        interstitialAd.loadAd(AppUtils.buildAdRequest());

        FloatingActionButton fabButton = rootView.findViewById(R.id.fabWatervapour);

        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // If the interstitial is ready, it is shown and the download waits for it to
                // close. Otherwise the download is queued on the spot with a snackbar notice.
                if (interstitialAd.isLoaded()){
                    // Show the interstitial and start the download once its listener fires.
                    interstitialAd.show();
                    // On close, a request is built from the current imageUrl and titled with a
                    // prefix and the close time as dd-MM-yyyy HH:mm:ss. A toast is shown and the
                    // request is enqueued. onAdLoaded is empty.
                    interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl),DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                final Date dateNow = new Date();
                                String timeStamp = "dd-MM-yyyy HH:mm:ss";
                                SimpleDateFormat formatter = new SimpleDateFormat(timeStamp);

                                AppUtils.setRequestTitle(formatter, dateNow,
                                        AppUtils.setFormatTimeZone("UTC",formatter,"Welterex Satellite Full Disk Water Vapor Image dt"),
                                        request);
                                Toast.makeText(context, "Welterex Satellite Full Disk Water Vapor Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                                downloadManager.enqueue(request);
                            }

                            @Override
                            public void onAdLoaded() {
                            }
                    });


                }else{
               // The immediate path gets DownloadManager from the hosting activity rather than the
               // stored context.
               downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl),DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                final Date dateNow = new Date();
                String timeStamp = "dd-MM-yyyy HH:mm:ss";
                SimpleDateFormat formatter = new SimpleDateFormat(timeStamp);

                // String concatenation evaluates left to right, so setFormatTimeZone, given "UTC"
                // and the formatter, runs before formatter.format. Any zone it sets therefore
                // applies to the date in the title.
                request.setTitle(AppUtils.setFormatTimeZone("UTC",formatter,"Welterex Satellite Full Disk Water Vapor Image Of Dt") + formatter.format(dateNow));

                // The snackbar text is built from its own prefix and the same formatted click
                // time; building it does not enqueue anything.
                AppUtils.showSnackbar(v,
                        AppUtils.appendFormattedDate(formatter,dateNow,
                                new StringBuilder().append("Welterex Satellite Full Disk Water Vapor Image Of Dated "),
                                " are being downloaded"),
                        Snackbar.LENGTH_LONG,"Action", null);

                // The request is enqueued after the snackbar has been requested.
                downloadManager.enqueue(request);

                }
            }});

        return rootView;
    }

    /**
     * Computes the address of the newest ten-minute water vapour image, loads it and returns it.
     * The hour and minute are read from the Calendar returned by AppUtils.setRefreshingCalendar,
     * which receives the swipe layout, true and "GMT-00:30".
     */
    public String loadLatestImage(){

        // Fits the image to the screen width on open and enables pinch zoom.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        Calendar cal = AppUtils.setRefreshingCalendar(swipeRefreshLayout,true,
                "GMT-00:30");


        // Zero-padded hour, for example 5 becomes "05".
        String hour = String.format(Locale.US, "%02d", cal.get(Calendar.HOUR_OF_DAY));
        String minute = String.format("%02d", cal.get(Calendar.MINUTE));
        // Formatting and parsing back leaves the numeric minute 0 to 59 in slotMinute.
        int slotMinute = Integer.parseInt(minute);

        // Two-digit pattern with US digits, so a slot of 0 prints as "00".
        DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

        // Round the minute down to the latest ten-minute image slot.
        if (slotMinute >= 50) {
            // Example: minute 38 fails the 50 and 40 tests and becomes 30; minute 9 falls to the
            // final branch and becomes 0.
            slotMinute = 50;
        } else if (slotMinute >= 40) {
            slotMinute = 40;
        }else if (slotMinute >= 30) {
            slotMinute = 30;
        }else if (slotMinute >= 20) {
            slotMinute = 20;
        }else if (slotMinute >= 10) {
            slotMinute = 10;
        }else if(slotMinute < 10){
            slotMinute = 0;
        }
        // At 16:38 the three parts are "16", an empty string and "30".
        timeCode = AppUtils.concatThreeStrings(hour,"",formatter.format(slotMinute));
        // The address joins a fixed prefix, the time code and ".jpg", so each ten-minute slot
        // names its own file.
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/fd_/fd__b08_"),timeCode,".jpg");
        webView.loadUrl(imageUrl);



        // Finishing a page stops the refresh spinner. A load error shows the bundled error.html
        // asset instead.
        WebViewClient webViewClient = new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefreshLayout.setRefreshing(false);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webView.loadUrl("file:///android_asset/error.html");
            }

        };

        // A new client is attached after loadUrl on each call and replaces the last one.
        webView.setWebViewClient( webViewClient );

        // Returns the address just stored in imageUrl; the calls shown here ignore it.
        return imageUrl;
    }


}
