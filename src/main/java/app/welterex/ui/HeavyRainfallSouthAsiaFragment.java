/*
 * Shows a remote South Asia heavy rainfall potential image in a WebView and lets the user save it
 * with the download manager. The image is chosen by the current time rounded down to a ten-minute
 * step. onCreateView wires swipe-to-refresh to loadLatestImage, loads once, then places two banner
 * ads and preloads an interstitial. loadLatestImage stores the URL it builds in imageUrl, and the
 * floating button's handler reads that field, so a download fetches the image last requested for
 * display.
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

import static ads.util.AppUtils.addAdViewToLayout;
import static ads.util.AppUtils.appendFormattedDate;
import static ads.util.AppUtils.appendTwoStrings;
import static ads.util.AppUtils.buildAdRequest;
import static ads.util.AppUtils.concatThreeStrings;
import static ads.util.AppUtils.createDownloadRequest;
import static ads.util.AppUtils.enqueueDownload;
import static ads.util.AppUtils.newStringBuilder;
import static ads.util.AppUtils.setFormatTimeZone;
import static ads.util.AppUtils.setLayoutParams;
import static ads.util.AppUtils.setRefreshingCalendar;
import static ads.util.AppUtils.setRequestTitle;
import static ads.util.AppUtils.showSnackbar;
import android.support.v4.app.Fragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class HeavyRainfallSouthAsiaFragment extends Fragment {
    /**
     * Filled by onCreateView from the inflated layout; loadLatestImage reapplies its settings on
     * each call.
     */
    public WebView webView;
    /**
     * Hour and rounded-minute parts for the image file name, rewritten on each load.
     */
    public String timeStamp;
    public SwipeRefreshLayout swipeRefresh;
    public Context context;

    /**
     * URL of the last image requested by loadLatestImage; the download handler reads it when it
     * runs, not when the button was set up.
     */
    public String imageUrl;
    public DownloadManager downloadManager;
    public AdView adViewUp,adViewDown;
    /**
     * Preloaded in onCreateView; whether it has loaded decides which download path the button
     * takes.
     */
    public InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater Inflator, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = Inflator.inflate(R.layout.fragment_heavy_rainfall_south_asia,viewGroup, false);
        // Context taken from the parent container, used for the ad views and for the download
        // service in the ad-close path.
        context = viewGroup.getContext();


        webView = view.findViewById(R.id.webViewHeavyRainfallSouthAsia);
        swipeRefresh = view.findViewById(R.id.swipeHeavyRainfallSouthAsia);
        // Each pull to refresh recomputes the time and reloads, so the image can move to a newer
        // ten-minute slot.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {loadLatestImage();}
        });
        // The first load runs before the ads and button are set up, so imageUrl is set before the
        // button can be tapped.
        loadLatestImage();


        //ads
        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");

        // UPPER PART

        adViewDown= new AdView(context);
        // set frame layout params of the adview to the screen
        setLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER, adViewDown);

        adViewDown.setAdSize(AdSize.SMART_BANNER);
        // The top-gravity banner goes into the frame ending in Up, and the request returned here
        // is the one used for this banner's load.
        AdRequest requestDown =addAdViewToLayout(view.findViewById(R.id.frame_HeavyRainfallSouthAsiaUp), adViewDown);
        adViewDown.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adViewDown.loadAd(requestDown);


        // DOWN PART

        adViewUp= new AdView(context);
        // set frame layout params of the adview to the screen
        setLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER, adViewUp);

        adViewUp.setAdSize(AdSize.SMART_BANNER);
        // The bottom-gravity banner goes into the frame ending in Dn.
        AdRequest requestUp =addAdViewToLayout(view.findViewById(R.id.frame_HeavyRainfallSouthAsiaDn), adViewUp);
        adViewUp.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        adViewUp.loadAd(requestUp);


        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
        // Interstitial loading starts here so it may be ready by the time the button is pressed.
        AdRequest interstitialRequest = buildAdRequest();
        interstitialAd.loadAd(interstitialRequest);





        FloatingActionButton fab;
        fab = view.findViewById(R.id.fabHeavyRainfallSouthAsia);
        fab.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(final View view) {
                // When this check passes, the download is enqueued only in the listener's onAdClosed()
                // callback. Otherwise it is enqueued at once and reported by a snackbar.
                if (interstitialAd.isLoaded()) {
                    // The listener is attached after show(); onAdClosed below is where the
                    // download request is created and enqueued.
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdClosed() {
                            String filename="Welterex Satellite South Asia Heavy Rainfall Potential Area Image ";
                            downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request=createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            // In this path the title prefix gets "dt" appended before
                            // setFormatTimeZone, unlike the direct path below.
                            StringBuilder title = setFormatTimeZone("UTC", sdf, filename+"dt");
                            setRequestTitle(sdf,date,title,request);
                            Toast.makeText(context, "Welterex Satellite South Asia Heavy Rainfall Potential Area Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            // Enqueued after the toast is shown; the returned download id is not
                            // kept.
                            downloadManager.enqueue(request);
                        }
                    });
                } else {
                    String filename="Welterex Satellite South Asia Heavy Rainfall Potential Area Image ";
                    // This path gets the download service through the hosting activity rather than
                    // the saved context.
                    downloadManager = (DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request=createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    StringBuilder title = setFormatTimeZone("UTC", sdf, filename);
                    setRequestTitle(sdf,date,title,request);

                    // enqueueDownload runs inside the argument list, so the request is queued
                    // while the snackbar text is built; the message joins the fixed prefix with
                    // the date formatted by sdf.
                    showSnackbar(view, appendFormattedDate(sdf,date,enqueueDownload(downloadManager,request,"Welterex Satellite South Asia Heavy Rainfall Potential Area Image Of Dated "), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });

        return view;
    }
    /**
     * Builds the image URL for the current ten-minute slot, loads it and returns it; the same URL
     * is also kept in imageUrl.
     */
    public String loadLatestImage()
    {
        // Overview mode with a wide viewport fits the whole image to the screen at first, and
        // built-in zoom lets the user enlarge it.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        Calendar mCalendar;
        String mCurrentHour;
        int mCurrentMinute;
        DecimalFormat formatter;

        // 0-23

        // 10 min interval TZ: -30 min
        mCalendar = setRefreshingCalendar(swipeRefresh, true, "GMT-00:30");
        // The hour is read from a calendar set to GMT-00:30, thirty minutes behind UTC, and padded
        // to two digits, so 9 becomes "09".
        mCurrentHour = String.format(Locale.US, "%02d",mCalendar.get(Calendar.HOUR_OF_DAY));

        // Formatting and then parsing yields the plain minute as an int from 0 to 59.
        mCurrentMinute = Integer.parseInt(String.format("%02d",mCalendar.get(Calendar.MINUTE)));

        formatter=new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // Rounds the minute down to its ten-minute step: 57 gives 50, 30 gives 30, 9 gives 0. For
        // example, at 14:27 UTC the calendar reads 13:57, so the parts are "13" and "50".
        int t;
        if (mCurrentMinute>=50)
            t=50;
        else if (mCurrentMinute>=40)
            t=40;
        else if(mCurrentMinute>=30)
            t=30;
        else if(mCurrentMinute>=20)
            t=20;
        else if(mCurrentMinute>=10)
            t=10;
        else
            t=0;
        // The formatter pads the step to two digits, so 0 becomes "00" rather than "0".
        timeStamp =concatThreeStrings(mCurrentHour,"",formatter.format(t));

        imageUrl =appendTwoStrings(newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/se4/se4_hrp_"), timeStamp, ".jpg");
        webView.loadUrl(imageUrl);
        // onPageFinished hides the refresh spinner; on a load error the page is replaced by the
        // bundled error.html asset.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hide the refresh indicator
                swipeRefresh.setRefreshing(false);
            }
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
        return imageUrl;
    }
}
