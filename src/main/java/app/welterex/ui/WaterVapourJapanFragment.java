/*
 * Shows the newest water vapour image for Japan in a WebView, with two banner ads, an interstitial
 * ad and a button that downloads the shown image. onCreateView wires the views and calls
 * loadImage. loadImage builds the jpn image URL from the current hour and the minute rounded down
 * to a ten-minute slot, and stores it in imageUrl. Swipe-to-refresh repeats that load. The
 * floating button reads imageUrl and queues a DownloadManager request, either immediately or after
 * an interstitial ad is closed.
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

import ads.util.AppUtils;
import com.evrolix.himawarisatellite.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import android.support.v4.app.Fragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Fields are public and filled in onCreateView; loadImage depends on webView and refreshLayout
 * being set first.
 */
public class WaterVapourJapanFragment extends Fragment {

    public Context context;
    public WebView webView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Written only by loadImage and read at download time, so the saved image matches the last
     * load or refresh, not the click time.
     */
    public String imageUrl;
    /**
     * Stamp of hour and rounded minute used in the URL; read only inside loadImage.
     */
    public String timeStamp;
    public DownloadManager downloadManager;
    public AdView adViewUp, adViewDown;
    public InterstitialAd interstitialAd;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_water_vapour_japan, container, false);
        // container is dereferenced, so the fragment expects a parent view group.
        context = container.getContext();

        webView = rootView.findViewById(R.id.webViewWatervapourJapan);
        refreshLayout = rootView.findViewById(R.id.swipeWatervapourJapan);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                               @Override
                                               public void onRefresh() {
                                                   loadImage();
                                               }
                                           }
        );
        // Must follow the two findViewById calls above, since loadImage uses both views.
        loadImage();


        // The SDK is initialised before any ad view or the interstitial loads.
        MobileAds.initialize(context,"ca-app-pub-0000000000000000~0000000000");
        adViewUp = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.CENTER_HORIZONTAL, adViewUp);
        adViewUp.setAdSize(AdSize.SMART_BANNER);
        FrameLayout layoutUp=rootView.findViewById(R.id.frame_WatervapourJapanUp);
        // The frame and the banner go to AppUtils.addAdViewToLayout, whose AdRequest is loaded
        // once the size and unit ID are set.
        AdRequest adRequestUp = AppUtils.addAdViewToLayout(layoutUp,adViewUp);
        adViewUp.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        adViewUp.loadAd(adRequestUp);

        adViewDown = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, adViewDown);
        adViewDown.setAdSize(AdSize.SMART_BANNER);
        FrameLayout layoutDown=rootView.findViewById(R.id.frame_WatervapourJapanDn);
        AdRequest adRequestDown = AppUtils.addAdViewToLayout(layoutDown,adViewDown);
        adViewDown.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        adViewDown.loadAd(adRequestDown);

        // Loading starts here so the ad may be ready when the button is tapped.
        interstitialAd= new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000003");
        AdRequest adRequest=AppUtils.buildAdRequest();
        interstitialAd.loadAd(adRequest);


        FloatingActionButton fab = rootView.findViewById(R.id.fabWatervapourJapan);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // If interstitialAd.isLoaded() is true, the download happens only in the listener's onAdClosed()
                // callback. The empty onAdLoaded() callback queues nothing.
                if(interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() { }

                        @Override
                        public void onAdClosed() {

                            // The stored context supplies the service here; the other branch uses
                            // getActivity().
                            downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                            Uri uri = Uri.parse(imageUrl);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            // The title timestamp is the click time in day-month-year and 24-hour
                            // form.
                            SimpleDateFormat pasrsedDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            // Both branches use the same title prefix in this fragment.
                            StringBuilder headline = AppUtils.setFormatTimeZone("UTC",pasrsedDateFormat,"Welterex Satellite Japan Water Vapor Image ");
                            AppUtils.setRequestTitle(pasrsedDateFormat,date,headline,request);
                            // Here the request is queued before the toast; the other two fragments
                            // show the toast first.
                            downloadManager.enqueue(request);
                            Toast.makeText(context, "Welterex Satellite Japan Water Vapor Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                        }

                    });
                }
                else{
                    downloadManager = (DownloadManager) getActivity().getSystemService(context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(imageUrl);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(uri,DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat pasrsedDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    StringBuilder headline = AppUtils.setFormatTimeZone("UTC",pasrsedDateFormat,"Welterex Satellite Japan Water Vapor Image ");
                    AppUtils.setRequestTitle(pasrsedDateFormat,date,headline,request);
                    // enqueueDownload queues the request and returns a builder starting with the
                    // message prefix; the formatted date and suffix are appended to it for the
                    // Snackbar.
                    StringBuilder messageBuilder = AppUtils.enqueueDownload(downloadManager,request,"Welterex Satellite Japan Water Vapor Image Of Dated ");
                    String message = AppUtils.appendFormattedDate(pasrsedDateFormat,date,messageBuilder," are being downloaded");
                    AppUtils.showSnackbar(view, message, Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });

        return rootView;
    }

    /**
     * Returns imageUrl, though both callers ignore the result. There is no sector selection, and
     * JavaScript is not enabled.
     */
    public String loadImage() {


        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // AppUtils.setRefreshingCalendar is given the refresh layout, true and the GMT-00:30 zone
        // ID, and returns the Calendar whose hour and minute are read; at 14:07 UTC it reads
        // 13:37.
        Calendar cal = AppUtils.setRefreshingCalendar(refreshLayout, true, "GMT-00:30");
        String hr = String.format(Locale.US, "%02d",  cal.get(Calendar.HOUR_OF_DAY));
        // Formatting and parsing back gives the int minute, 0 to 59.
        int min = Integer.parseInt(String.format("%02d",  cal.get(Calendar.MINUTE)));
        // Pads the rounded minute to two US digits, so 0 becomes "00".
        DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

        // round the minute down to the last ten-minute image slot
        if(min >= 50)
        {
            min = 50;
        }
        else if(min >= 40)
        {
            min = 40;
        }
        else if(min >= 30)
        {
            min = 30;
        }
        else if(min >= 20)
        {
            min = 20;
        }
        else if(min >= 10)
        {
            min = 10;
        }
        else if(min < 10)
        {
            // Handles minutes 0 to 9; a minute of 37 instead ends in the 30 branch and prints
            // "30".
            min = 00;
        }
        String formattedTime = formatter.format(min);
        // Joins hr, an empty string and the two-digit minute, for example "13", "" and "30".
        timeStamp = AppUtils.concatThreeStrings(hr,"",formattedTime);
        // Every load uses this jpn directory and file prefix.
        String baseURL = "https://www.data.jma.go.jp/mscweb/data/welterex/img/jpn/jpn_b08_";
        StringBuilder urlBuilder = AppUtils.newStringBuilder(baseURL);
        // The builder holding the base URL gets timeStamp and ".jpg" appended, and the result
        // becomes imageUrl.
        imageUrl = AppUtils.appendTwoStrings(urlBuilder,timeStamp,".jpg");
        webView.loadUrl(imageUrl);

        // Replaced on each call after loadUrl; a finished page clears the spinner, and an error
        // loads the bundled error page instead.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                refreshLayout.setRefreshing(false);
            }
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
        return imageUrl;
    }

}
