/*
 * Shows a satellite image chosen by the current time in a WebView, and lets the user download that
 * image behind banner and interstitial ads. onCreateView binds the WebView and SwipeRefreshLayout
 * and calls refreshImage once. It then sets up two banners, one interstitial and the download
 * button. refreshImage rounds the minute down to a ten-minute slot, builds imageUrl from hour and
 * slot, and loads it; each swipe repeats this. The button handler only reads imageUrl, so a
 * download fetches the image of the latest refresh, not one for the click time.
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

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import android.support.v4.app.Fragment;
import ads.util.AppUtils;
import com.evrolix.himawarisatellite.R;

public class JapanDustFragment extends Fragment {


    /**
     * Hour-and-slot key written by refreshImage; it is the only part of imageUrl that changes
     * between refreshes.
     */
    public String timeCode;
    /**
     * Container context captured in onCreateView; the ad views and the onAdClosed download path
     * use it.
     */
    public Context context;
    public SwipeRefreshLayout swipeRefresh;

    public InterstitialAd interstitialAd;

    public AdView topAdView, bottomAdView;
    public DownloadManager downloadManager;
    public WebView webView;
    /**
     * Written by refreshImage and read on each button click; onCreateView fills it before the
     * click listener is attached.
     */
    public String imageUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle saved) {
        View v = inflater.inflate(R.layout.fragment_dust_japan, container, false);
        context = container.getContext();
        webView = v.findViewById(R.id.webViewDustRGBJapan);

        swipeRefresh = v.findViewById(R.id.swipeDustRGBJapan);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshImage();
            }
        });
        // webView and swipeRefresh must be assigned above this call because refreshImage uses
        // both; it also runs before any ad setup.
        refreshImage();


        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
        topAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout frame = v.findViewById(R.id.frame_DustRGBJapanUp);
        // AppUtils places the banner in the top FrameLayout and returns the AdRequest that loadAd
        // uses below.
        AdRequest request = AppUtils.addAdViewToLayout(frame, topAdView);
        topAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        topAdView.loadAd(request);

        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        frame = v.findViewById(R.id.frame_DustRGBJapanDn);
        request = AppUtils.addAdViewToLayout(frame, bottomAdView);
        bottomAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        bottomAdView.loadAd(request);


        // loadAd is called only here, once per created view, so isLoaded() in the click handler
        // reflects this single request.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
        AdRequest adRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(adRequest);

        FloatingActionButton fab = v.findViewById(R.id.fabDustRGBJapan);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // When isLoaded() returns true, the download starts from the listener's onAdClosed() callback.
                // Otherwise it is enqueued at once and a snackbar reports it.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // A new listener is attached after show() on every loaded click, replacing any
                    // earlier one; the download waits until the user dismisses the ad.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // This path takes the service from the stored container context, while
                            // the other branch asks the activity.
                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request =  AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                            Date date = new Date();
                            final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

                            // AppUtils gets the "UTC" id, the day-month-year 24-hour formatter and
                            // a text prefix; setRequestTitle then combines them with the
                            // click-time date into the request title.
                            StringBuilder date_download = AppUtils.setFormatTimeZone("UTC", sdf, "Welterex Satellite Japan Dust RGB Image ");
                            AppUtils.setRequestTitle(sdf,date,date_download,request);
                            downloadManager.enqueue(request);
                            Toast.makeText(context, "Welterex Satellite Japan Dust RGB Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAdLoaded() {
                        }
                    });
                } else {
                    downloadManager = (DownloadManager) JapanDustFragment.this.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request =  AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    Date date = new Date();
                    final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

                    StringBuilder date_download = AppUtils.setFormatTimeZone("UTC", sdf, "Welterex Satellite Japan Dust RGB Image ");
                    AppUtils.setRequestTitle(sdf,date,date_download,request);
                    // AppUtils.enqueueDownload takes the manager, the request and a message
                    // prefix; appendFormattedDate extends its builder with the click-time date and
                    // the trailing text for the snackbar.
                    StringBuilder ref = AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite Japan Dust RGB Image Of Dated ");
                    String ref1 = AppUtils.appendFormattedDate(sdf, date, ref, " are being downloaded");
                    AppUtils.showSnackbar(v, ref1, Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });

        return v;
    }
    /**
     * Called from onCreateView and on every swipe; both callers ignore the returned URL and rely
     * on the imageUrl field.
     */
    public String refreshImage(){
        // Overview mode with a wide viewport scales the page to the screen width, and built-in
        // zoom allows pinching into the image.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);


        // The returned calendar, obtained with swipeRefresh, true and the zone id, supplies the
        // hour and minute of the image key.
        Calendar c = AppUtils.setRefreshingCalendar(swipeRefresh, true, "GMT-00:30");


        String hour = String.format(Locale.US, "%02d", c.get(Calendar.HOUR_OF_DAY));
        String minute = String.format("%02d", c.get(Calendar.MINUTE));
        int min = Integer.parseInt(minute);
        String minutVal;
        // DecimalFormat "00" keeps the slot two digits, so 0 prints as "00"; minute 47 gives "40",
        // minute 9 gives "00", and 14:47 yields hour "14" with slot "40".
        DecimalFormat df1 = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // Round the minute down to the last ten-minute image slot
        if (min >= 50) {
            minutVal = df1.format(50);
        } else if (min >= 40) {
            minutVal = df1.format(40);
        } else if (min >= 30) {
            minutVal = df1.format(30);
        } else if (min >= 20) {
            minutVal = df1.format(20);
        } else if (min >= 10) {
            minutVal = df1.format(10);
        } else {
            minutVal = df1.format(0);
        }
        timeCode = AppUtils.concatThreeStrings(hour,"",minutVal);

         // AppUtils builds the URL from the fixed address prefix, timeCode and ".jpg", so each
         // ten-minute slot names its own file.
         imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/jpn/jpn_dst_"),timeCode,".jpg");
        webView.loadUrl(imageUrl);
        // A fresh client is installed on each refresh and replaces the one from the previous call.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends the refresh indicator when any page finishes, including the error page
                // loaded below, so a failed fetch does not leave it running.
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the WebView shows the page bundled in the app assets in place of
                // the image.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
        return imageUrl;
    }
}
