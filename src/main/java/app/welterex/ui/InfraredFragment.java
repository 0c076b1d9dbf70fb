/*
 * Shows the full-disk infrared image for the current ten-minute slot, as the download titles name
 * it, in a zoomable WebView with pull-to-refresh, two banner ads and an interstitial. loadImage
 * derives an hour-minute key from a Calendar, stores the resulting address in imageUrl and loads
 * it; onCreateView calls it once and again on each pull. The floating button downloads imageUrl
 * through DownloadManager, either when a loaded interstitial is closed or immediately, so it
 * fetches the slot last loaded rather than the current one.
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
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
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

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import android.support.v4.app.Fragment;

public class InfraredFragment extends Fragment {

    public Context context;
    public WebView webView;
    public SwipeRefreshLayout swipeRefresh;
    public InterstitialAd interstitialAd;
    public AdView adViewUp,adViewDown;
    /**
     * imageTime holds the hour-minute key and imageUrl the address built from it; both are
     * rewritten by each loadImage, and the download handler reads imageUrl.
     */
    public String imageUrl, imageTime;
    public DownloadManager downloadManager;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootview= inflater.inflate(R.layout.fragment_infrared, container, false);

        // The parent container's context is reused for ads, toasts and the download service.
        context= container.getContext();
        webView = rootview.findViewById(R.id.webViewInfrared);
        swipeRefresh = rootview.findViewById(R.id.swipeInfrared);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImage();
            }
        });


        // The first load, after webView and swipeRefresh exist; loadImage dereferences both.
        loadImage();

        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");

        adViewUp= new AdView(context);
        AppUtils.setLayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, adViewUp);
        adViewUp.setAdSize(AdSize.SMART_BANNER);
        AdRequest topAdRequest= AppUtils.addAdViewToLayout(rootview.findViewById(R.id.frame_InfraredUP), adViewUp);
        // Unit ID and size are set before loadAd as the ads library requires; the banner already
        // sits in the top frame via AppUtils.
        adViewUp.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        adViewUp.loadAd(topAdRequest);

        adViewDown= new AdView(context);
        AppUtils.setLayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, adViewDown);
        adViewDown.setAdSize(AdSize.SMART_BANNER);
        // Same steps for the bottom banner, placed with bottom gravity in its own frame.
        AdRequest bottomAdRequest= AppUtils.addAdViewToLayout(rootview.findViewById(R.id.frame_InfraredDn), adViewDown);
        adViewDown.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        adViewDown.loadAd(bottomAdRequest);

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/3333333333");
        // Loaded ahead of time; whether it is ready decides which button branch runs.
        interstitialAd.loadAd(AppUtils.buildAdRequest());


        FloatingActionButton fab = rootview.findViewById(R.id.fabInfrared);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With a loaded interstitial, the download starts from the ad callback
                if(interstitialAd.isLoaded())
                {
                    interstitialAd.show();
                    // Only the closing of the ad enqueues the download; the empty onAdLoaded does
                    // nothing.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {

                            downloadManager= (DownloadManager) context
                                    .getSystemService(context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request= AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                            Date day= new Date();
                            SimpleDateFormat dateFormat= new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

                            // The receiver call runs first, so the formatter gets "UTC" before the
                            // current time is formatted and appended to the returned title
                            // builder.
                            request.setTitle(AppUtils.setFormatTimeZone("UTC", dateFormat,
                                    "Welterex Satellite Full Disk Infrared Image dt").append(dateFormat.format(day)).toString());
                            Toast.makeText(context, "Welterex Satellite Full Disk Infrared Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            downloadManager.enqueue(request);
                        }

                        @Override
                        public void onAdLoaded() {

                        }
                    });
                }
                else {
                    // Here the service comes from the hosting activity rather than the stored
                    // context.
                    downloadManager= (DownloadManager) getActivity()
                            .getSystemService(context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request= AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    Date day= new Date();
                    SimpleDateFormat dateFormat= new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

                    request.setTitle(AppUtils.setFormatTimeZone("UTC", dateFormat, "Welterex Satellite Full Disk Infrared Image dt").append(dateFormat.format(day)).toString());


                    // The message is a fresh builder with the formatted time and suffix appended,
                    // shown as a long snackbar with an "Action" label; the enqueue follows on the
                    // next line.
                    AppUtils.showSnackbar(view, AppUtils.appendFormattedDate(dateFormat, day, new StringBuilder("Welterex Satellite Full Disk Infrared Image Of Dated "), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);

                    // Starts the download of the last loaded slot; the returned ID is not kept.
                    downloadManager.enqueue(request);

                }
            }
        });

        return rootview;
    }


    public String loadImage()
    {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // The clock comes from the Calendar that AppUtils.setRefreshingCalendar returns, given the
        // refresh layout, true and the zone ID "GMT-00:30"; hour and minute are read from that
        // Calendar.
        Calendar calendar= AppUtils.setRefreshingCalendar(swipeRefresh, true, "GMT-00:30");
        String rawHour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
        // The minute is 0 to 59 before rounding.
        int rawMinute= Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
        DecimalFormat f = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // Round down to the latest ten-minute image slot
        if(rawMinute>=50) rawMinute=50;
        else if(rawMinute>=40) rawMinute=40;
        else if(rawMinute>=30) rawMinute=30;
        else if(rawMinute>=20) rawMinute=20;
        else if(rawMinute>=10) rawMinute=10;
        else rawMinute=0;
        // Example: minute 23 becomes 20 and prints "20"; minute 8 becomes 0, padded to "00" by the
        // pattern.
        String minute= f.format(rawMinute);
        // At 14:23 the key is built from "14", an empty string and "20".
        imageTime = AppUtils.concatThreeStrings(rawHour, "", minute);

        // The key sits between a fixed address prefix and ".jpg", so each ten-minute slot maps to
        // one URL.
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/fd_/fd__b13_"), imageTime, ".jpg");

        webView.loadUrl(imageUrl);
        // A new client is set on each call; onPageFinished clears the refresh spinner.
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefresh.setRefreshing(false);


            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Swaps in the bundled asset page when loading fails.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        // The same value remains in imageUrl for the download handler.
        return imageUrl;

    }
}
