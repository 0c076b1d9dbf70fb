/*
 * Shows a satellite image for the current ten-minute slot in a WebView between two banner ads, and
 * lets the user download it. onCreateView wires the views, loads both banners and an interstitial,
 * then calls loadImage, which also serves as the swipe-to-refresh handler. loadImage builds
 * imageUrl from the current hour and the minute rounded down to a multiple of ten, loads it, and
 * installs a client that ends the refresh spinner or shows a local error page. The floating button
 * reads the shared imageUrl field, so it downloads whatever URL the latest loadImage call
 * produced.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ads.util.AppUtils;
import com.evrolix.himawarisatellite.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import android.support.v4.app.Fragment;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Shows the Welterex airmass RGB image for Japan, with banner ads and a download button. This is
 * the same flow as the South East Asia fragment, but with a single fixed image path.
 */
public class AirmassJapanFragment extends Fragment {

    /**
     * Taken from the container in onCreateView and later used by the ad callback to reach the
     * download service.
     */
    public Context context;
    public WebView webView;
    public SwipeRefreshLayout swipeRefresh;
    public AdView topAdView, bottomAdView;
    public InterstitialAd interstitialAd;
    public DownloadManager downloadManager;
    /**
     * Written by loadImage on every load; the download button reads imageUrl, so a refresh changes
     * what gets downloaded.
     */
    public String timeStamp, imageUrl;

    public AirmassJapanFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_airmass_japan,
                container, false);
        // Relies on container being non-null, which holds only when the fragment is inflated into
        // a parent view.
        context = container.getContext();
        webView = view.findViewById(R.id.webViewAirmassJapan);
        swipeRefresh = view.findViewById(R.id.swipeAirmassJapan);

        // Initialize the mobile ads sdk
        MobileAds.initialize(context,
                "YOUR_ADMOB_APP_ID");

        // Implement AdMob TopBanner Ad
        topAdView = new AdView(context);

        // The top and bottom banners follow the same steps: create the AdView, set gravity-based
        // layout params, set the size, add it to its FrameLayout, set the unit id, then load.
        final FrameLayout topAdContainer = view.findViewById(R.id.frame_AirmassJapanUp);
        AppUtils.setLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                topAdView);

        AdSize adSize = AdSize.SMART_BANNER;

        topAdView.setAdSize(adSize);

        // The AdRequest comes back from the helper that places the view, so adding it to the
        // layout happens before loadAd.
        AdRequest adRequest = AppUtils.addAdViewToLayout(topAdContainer,topAdView);

        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(adRequest);

        // Implement AdMob Bottom Ad
        bottomAdView = new AdView(context);
        FrameLayout bottomAdContainer = view.findViewById(R.id.frame_AirmassJapanDn);
        AppUtils.setLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                bottomAdView);

        AdSize adSize2 = AdSize.SMART_BANNER;

        bottomAdView.setAdSize(adSize2);

        AdRequest adRequest2 = AppUtils.addAdViewToLayout(bottomAdContainer, bottomAdView);

        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(adRequest2);

        // Implement AdMob Interstitial Ad
        interstitialAd = new InterstitialAd(context);
        // The interstitial is only loaded here; the download button shows it later, but only if
        // isLoaded() is true by then.
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_AIRMASS_JAPAN");

        AdRequest adRequest3 = AppUtils.buildAdRequest();
        interstitialAd.loadAd(adRequest3);

        // Load the Image URL
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing recomputes the slot from the current clock, so a pull after a
                // ten-minute boundary fetches a newer image.
                loadImage();
            }
        });

        // First load happens before the button exists, so imageUrl is already set before any click
        // can read it.
        loadImage();

        FloatingActionButton fab = view.findViewById(R.id.fabAirmassJapan);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // When an interstitial is ready, the download waits for the ad listener's onAdClosed()
                // callback. Otherwise it starts at once and reports through a snackbar.
                if (interstitialAd.isLoaded()) {

                    // On this path nothing is downloaded here; the download runs only inside
                    // onAdClosed after the user dismisses the ad.
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {

                            // Download the image from the ad callback
                            downloadManager = (DownloadManager)context
                                    .getSystemService(context.DOWNLOAD_SERVICE);

                            // imageUrl is read when the ad closes, not when the button was tapped,
                            // so a refresh in between changes the target.
                            Uri uri = Uri.parse(imageUrl);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(uri,DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                            Date downloadDate = new Date();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat
                                    ("dd-MM-yyyy HH:mm:ss");
                            String dateString = "Welterex Satellite Japan Airmass RGB Image dt";

                            // The title combines the fixed label with the download time, formatted
                            // through the AppUtils helpers with "UTC".
                            AppUtils.setRequestTitle(simpleDateFormat,downloadDate,AppUtils.setFormatTimeZone
                                    ("UTC",simpleDateFormat,dateString),request);


                            Toast.makeText(context,"Welterex Satellite Japan Airmass RGB Image " +
                                    "are being downloaded\"",Toast.LENGTH_SHORT).show();

                            // This path reports progress with a toast only; the snackbar is shown
                            // only on the no-ad path below.
                            downloadManager.enqueue(request);
                        }

                        @Override
                        public void onAdLoaded() {
                        }
                    });
                }
                else{

                    // getActivity() requires the fragment to still be attached when the button is
                    // tapped.
                    downloadManager = (DownloadManager)getActivity()
                            .getSystemService(context.DOWNLOAD_SERVICE);

                    Uri uri = Uri.parse(imageUrl);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(uri,DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    Date downloadDate = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat
                            ("dd-MM-yyyy HH:mm:ss");
                    String dateString = "Welterex Satellite Japan Airmass RGB Image ";

                    AppUtils.setRequestTitle(simpleDateFormat,downloadDate,AppUtils.setFormatTimeZone
                            ("UTC",simpleDateFormat,dateString),request);

                    // The enqueue helper returns a StringBuilder that already holds the message
                    // prefix, and the formatted date and suffix are appended to it next.
                    StringBuilder resultString = AppUtils.enqueueDownload(downloadManager,request,
                            "Welterex Satellite Japan Airmass RGB Image Of Dated ");
                    String formatDate = AppUtils.appendFormattedDate(simpleDateFormat,downloadDate,
                            resultString," are being downloaded");
                    // The snackbar is attached to the tapped button's view and has "Action" text
                    // with a null listener.
                    AppUtils.showSnackbar(view, formatDate, Snackbar.LENGTH_LONG, "Action",null);
                }
            }
        });
        return view;
    }

    /**
     * Builds the URL for the current ten-minute slot, loads it, and returns the same value it
     * stores in imageUrl.
     */
    public String loadImage() {

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // The helper receives swipeRefresh and true along with the zone string; the spinner is
        // turned off again only in onPageFinished.
        Calendar calendar = AppUtils.setRefreshingCalendar(swipeRefresh, true, "GMT-00:30");

        int hour_of_day = calendar.get(Calendar.HOUR_OF_DAY);
        // Locale.US keeps the hour in ASCII digits so the URL stays valid under any device locale.
        String strHour = String.format(Locale.US, "%02d", hour_of_day);

        String strMinute = String.format("%02d", calendar.get(Calendar.MINUTE));
        // The minute is formatted and then parsed back, which yields the same integer from 0 to
        // 59.
        int iMinute = Integer.parseInt(strMinute);

        DecimalFormat formatLabel = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        int timeMin = 0;

        // Rounds the minute down to a multiple of ten: 37 gives 30, 50 to 59 give 50, and 0 to 9
        // keep the default 0.
        if(iMinute >= 50){
            timeMin = 50;
        }
        else if(iMinute >= 40){
            timeMin = 40;
        }
        else if(iMinute >= 30){
            timeMin = 30;
        }
        else if(iMinute >= 20){
            timeMin = 20;
        }
        else if(iMinute >= 10){
            timeMin = 10;
        }

        // Joins the hour and the two-digit minute with nothing between them, e.g. 14:37 gives
        // "1430" and 09:05 gives "0900".
        timeStamp = AppUtils.concatThreeStrings(strHour,"",formatLabel.format(timeMin));

        // The slot string becomes the file name, placed between the fixed path prefix and ".jpg".
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/jpn/jpn_arm_"),timeStamp,".jpg");
        webView.loadUrl(imageUrl);

        // Disable the refreshing animation
        webView.setWebViewClient(new WebViewClient() {
            // Fires for the error page as well, so the spinner stops even after a failed load.
            @Override
            public void onPageFinished(WebView getWebView, String url) {

                // Disable refreshing progress
                swipeRefresh.setRefreshing(false);
            }

            // Add the WebView error page
            @Override
            public void onReceivedError(WebView getWebView, int errorCode, String description, String failingUrl) {
                // Replaces the failed image with a bundled asset page; loading it triggers
                // onPageFinished, which clears the spinner.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
        // Each call installs a fresh WebViewClient and replaces the previous one.
        return imageUrl;
    }
}
