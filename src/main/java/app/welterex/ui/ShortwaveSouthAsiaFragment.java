/*
 * Shows the newest short-wave infrared image for South Asia in a WebView, with two banner ads, an
 * interstitial ad and a button that downloads the shown image. onCreateView wires the views and
 * calls loadImage. loadImage builds a single se4 image URL from the current hour and the minute
 * rounded down to a ten-minute slot, and stores it in imageUrl. Swipe-to-refresh calls loadImage
 * again. The floating button reads imageUrl and queues a DownloadManager request, either at once
 * or after an interstitial ad closes.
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
 * Fields are public and set in onCreateView; loadImage needs webView and refreshLayout assigned
 * first.
 */
public class ShortwaveSouthAsiaFragment extends Fragment {

    public Context context;
    public WebView webView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Set only by loadImage and read by the download button, so a download fetches the slot from
     * the last load or refresh, not the click time.
     */
    public String imageUrl;
    /**
     * Hour-and-minute stamp joined into the URL; only loadImage reads it.
     */
    public String timeStamp;
    public DownloadManager downloadManager;
    public AdView adViewDown, adViewUp;
    public InterstitialAd interstitialAd;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_shortwave_south_asia, container, false);
        // container is dereferenced, so the fragment expects to be placed inside a parent view
        // group.
        context = container.getContext();

        webView = rootView.findViewById(R.id.webViewShortwaveinfraSouthAsia);
        refreshLayout = rootView.findViewById(R.id.swipeShortwaveinfraSouthAsia);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                               @Override
                                               public void onRefresh() {
                                                   loadImage();
                                               }
                                           }
        );
        // This first load comes after webView and refreshLayout are found, because loadImage uses
        // both.
        loadImage();


        // The SDK is initialised before the banners and the interstitial request their ads.
        MobileAds.initialize(context,"ca-app-pub-0000000000000000~0000000000");
        adViewUp = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.CENTER_HORIZONTAL, adViewUp);
        adViewUp.setAdSize(AdSize.SMART_BANNER);
        FrameLayout layoutUp=rootView.findViewById(R.id.frame_ShortwaveinfraSouthAsiaUp);
        // The returned AdRequest is what this banner loads after its size and ad unit ID are set.
        AdRequest adRequestUp = AppUtils.addAdViewToLayout(layoutUp,adViewUp);
        adViewUp.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        adViewUp.loadAd(adRequestUp);

        adViewDown = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, adViewDown);
        adViewDown.setAdSize(AdSize.SMART_BANNER);
        FrameLayout layoutDown=rootView.findViewById(R.id.frame_ShortwaveinfraSouthAsiaDn);
        AdRequest adRequestDown = AppUtils.addAdViewToLayout(layoutDown,adViewDown);
        adViewDown.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        adViewDown.loadAd(adRequestDown);

        // The interstitial starts loading now, so isLoaded() may be true when the button is
        // pressed.
        interstitialAd= new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
        AdRequest adRequest=AppUtils.buildAdRequest();
        interstitialAd.loadAd(adRequest);


        FloatingActionButton fab = rootView.findViewById(R.id.fabShortwaveinfraSouthAsia);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // When interstitialAd.isLoaded() returns true, the download is queued only inside the onAdClosed()
                // callback of the listener set below. onAdLoaded() is empty, so nothing is queued through
                // it.
                if(interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() { }

                        @Override
                        public void onAdClosed() {

                            // Uses the stored context, while the other branch gets the service
                            // from getActivity().
                            downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                            Uri uri = Uri.parse(imageUrl);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            // The title timestamp is the click time in day-month-year and 24-hour
                            // form, not the image slot time.
                            SimpleDateFormat pasrsedDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            StringBuilder headline = AppUtils.setFormatTimeZone("UTC",pasrsedDateFormat,"Welterex Satellite South Asia Short Wave Infrared Image dt");
                            AppUtils.setRequestTitle(pasrsedDateFormat,date,headline,request);
                            // The toast shows before the request is queued; this branch shows no
                            // Snackbar.
                            Toast.makeText(context, "Welterex Satellite  South Asia Short Wave Infrared Image Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            downloadManager.enqueue(request);
                        }

                    });
                }
                else{
                    downloadManager = (DownloadManager) getActivity().getSystemService(context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(imageUrl);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(uri,DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat pasrsedDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    StringBuilder headline = AppUtils.setFormatTimeZone("UTC",pasrsedDateFormat,"Welterex Satellite South Asia Short Wave Infrared Image ");
                    AppUtils.setRequestTitle(pasrsedDateFormat,date,headline,request);
                    // enqueueDownload queues the request and returns a builder with the message
                    // prefix, which then receives the formatted date and " are being downloaded".
                    StringBuilder messageBuilder = AppUtils.enqueueDownload(downloadManager,request,"Welterex Satellite South Asia Short Wave Infrared Image Of Dated ");
                    String message = AppUtils.appendFormattedDate(pasrsedDateFormat,date,messageBuilder," are being downloaded");
                    AppUtils.showSnackbar(view, message, Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });

        return rootView;
    }

    /**
     * Returns imageUrl, though both callers ignore the result. There is no sector choice here, and
     * JavaScript is not enabled, unlike the Airmass fragment.
     */
    public String loadImage() {


        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // The Calendar comes from AppUtils.setRefreshingCalendar, which is given the refresh
        // layout, true and the zone ID; only the hour and minute are read from it. In GMT-00:30,
        // 14:07 UTC reads as 13:37.
        Calendar cal = AppUtils.setRefreshingCalendar(refreshLayout, true, "GMT-00:30");
        String hr = String.format(Locale.US, "%02d",  cal.get(Calendar.HOUR_OF_DAY));
        // Round-tripping through a two-digit string gives the int minute, 0 to 59.
        int min = Integer.parseInt(String.format("%02d",  cal.get(Calendar.MINUTE)));
        // Pads the rounded minute to two US digits, so 0 prints as "00".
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
            // Covers minutes 0 to 9; a minute of 37 instead stops at the 30 branch, giving "30".
            min = 00;
        }
        String formattedTime = formatter.format(min);
        // Joins hr, an empty string and the two-digit minute, for example "13", "" and "30".
        timeStamp = AppUtils.concatThreeStrings(hr,"",formattedTime);
        // Every load uses this one se4 directory and file prefix.
        String baseURL = "https://www.data.jma.go.jp/mscweb/data/welterex/img/se4/se4_b07_";
        StringBuilder urlBuilder = AppUtils.newStringBuilder(baseURL);
        // The builder with the base URL gets timeStamp and ".jpg" appended, and the result becomes
        // imageUrl.
        imageUrl = AppUtils.appendTwoStrings(urlBuilder,timeStamp,".jpg");
        webView.loadUrl(imageUrl);

        // Set after loadUrl and replaced on each call; finishing a page clears the spinner, and an
        // error swaps in the bundled error page.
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
