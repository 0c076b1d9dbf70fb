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
import android.support.v4.app.Fragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import ads.util.AppUtils;

/**
 * Screen showing the latest Australia airmass image in a WebView, with pull-to-refresh, top and
 * bottom banner ads, and a button that downloads whatever URL is currently in imageUrl.
 */
public class AirmassFragment2 extends Fragment {

    public Context context;
    public AdView adViewTop,adViewBottom;
    public WebView webView;
    public DownloadManager downloadManager;
    public SwipeRefreshLayout swipeRefresh;
    public InterstitialAd interstitialAd;
    public String timeString, imageUrl;

    /**
     * Builds and returns the root view. The order matters: context, webView and swipeRefresh must
     * be assigned before the ad setup and the first loadLatestImage call, because those read them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // attachToRoot is false, so the view is not added to container here; it is returned for
        // the caller to attach.
        View rootview = inflater.inflate(R.layout.fragment_airmass_aus,container, false);
        // container must not be null, since its context is read directly. Every ad and toast in
        // this class uses this field.
        context = container.getContext();
        webView = rootview.findViewById(R.id.webViewAirmassAus);
        swipeRefresh = rootview.findViewById(R.id.swipeAirmassAus);

        loadMobileAds();
        loadBannerAds(rootview); loadInterstitialAd();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLatestImage();
            }
        });
        // This is the only load on creation. After it, a new image is fetched only by
        // pull-to-refresh, so imageUrl can fall behind the current ten-minute slot.
        loadLatestImage();

        // Get a reference to the FAB view
        FloatingActionButton fab = rootview.findViewById(R.id.fabAirmassAus);
        // Set the on click listener on the fab button
        fab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Check if the Interstitial Ad has loaded.
                        // Is it available?
                        if (interstitialAd.isLoaded()) {
                            // Display the Interstitial Ad.
                            interstitialAd.show();
                            // Set the listener of the Interstitial Ad
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    // Here download the latest satellite image data
                                    downloadManager = (DownloadManager) context
                                            .getSystemService(Context.DOWNLOAD_SERVICE);
                                    // build a download request for the image url
                                    DownloadManager.Request request =
                                            AppUtils.createDownloadRequest(Uri.parse(imageUrl),DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    // the same UTC format and date describe the download
                                    Date date = new Date();
                                    // date is the time of the tap, not the slot time built into
                                    // imageUrl, so the described time and the image time differ.
                                    // The pattern has no zone field.
                                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                    AppUtils.setRequestTitle(
                                            format,
                                            date,
                                            AppUtils.setFormatTimeZone(
                                                    "UTC",
                                                    format,
                                                    "Welterex Satellite Australia Airmass RGB Image dt"),
                                            request);

                                    Toast.makeText(
                                            context,
                                            "Welterex Satellite Australia Airmass RGB Image are being " +
                                                    "downloaded\"",
                                            Toast.LENGTH_SHORT)
                                            .show();

                                    // Enqueue the download
                                    downloadManager.enqueue(request);
                                }

                                // This is left empty, so on this path only onAdClosed() leads to a
                                // download. If onAdClosed() never fires, the tap downloads nothing.
                                @Override
                                public void onAdLoaded() {

                                }
                            });
                        } else {
                            // Here download the latest satellite image data
                            downloadManager = (DownloadManager) AirmassFragment2.this.getActivity()
                                    .getSystemService(Context.DOWNLOAD_SERVICE);

                            // build a download request for the image url
                            DownloadManager.Request request =
                                    AppUtils.createDownloadRequest(Uri.parse(imageUrl),DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                            // the same UTC format and date describe the download
                            Date date = new Date();
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            AppUtils.setRequestTitle(
                                    format,
                                    date,
                                    AppUtils.setFormatTimeZone(
                                            "UTC",
                                            format,
                                            "Welterex Satellite Australia Airmass RGB Image "),
                                    request);

                            // Enqueue the download and tell the user about it
                            AppUtils.showSnackbar(
                                    view,
                                    AppUtils.appendFormattedDate(
                                            format,
                                            date,
                                            AppUtils.enqueueDownload(downloadManager,request,
                                                    "Welterex Satellite Australia Airmass RGB Image Of Dated "),
                                            " are being downloaded" ),
                                    Snackbar.LENGTH_LONG,
                                    "Action",null);
                        }
                    }
                });
        return rootview;
    }

    /**
     * Runs on every view creation, not once per process.
     */
    private void loadMobileAds() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
    }

    /**
     * Creates two identical banners with the same unit id, one top-centre in frame_AirmassAusUp
     * and one bottom-centre in frame_AirmassAusDn. rootview must contain both frames.
     */
    private void loadBannerAds(View rootview) {
        // Create the adview
        adViewTop = new AdView(context);
        AppUtils.setLayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                adViewTop);
        // Adsize of the adview
        adViewTop.setAdSize(AdSize.SMART_BANNER);
        // Put an ad inside the layout frame
        AdRequest adRequest = AppUtils.addAdViewToLayout(
                rootview.findViewById(R.id.frame_AirmassAusUp),adViewTop);
        // Put the ad unit id into the adview
        adViewTop.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        // Load the ad into it
        adViewTop.loadAd(adRequest);

        // Create the adview
        adViewBottom = new AdView(context);
        AppUtils.setLayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                adViewBottom);
        // Adsize of the adview
        adViewBottom.setAdSize(AdSize.SMART_BANNER);
        // Put an ad inside the layout frame
        AdRequest adRequest1 = AppUtils.addAdViewToLayout(
                rootview.findViewById(R.id.frame_AirmassAusDn),adViewBottom);
        // Put the ad unit id into the adview
        adViewBottom.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        // Load the ad into it
        adViewBottom.loadAd(adRequest1);
    }

    // Create and load the interstitial ad shown before a download
    private void loadInterstitialAd() {
        // Create the InterstitialAd and set the unit id into it
        interstitialAd = new InterstitialAd(context);
        // This unit id belongs to the airmass screen. The banners use a separate id.
        interstitialAd.setAdUnitId("YOUR_AIRMASS_INTERSTITIAL_AD_UNIT_ID");
        // Build the AdRequest
        AdRequest adRequest = AppUtils.buildAdRequest();
        // Load the ad into the interstitial ad
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Requests the image for the latest ten-minute slot, stores the slot in timeString and the URL
     * in imageUrl, and returns the URL. Callers here ignore the return value; the download button
     * reads imageUrl instead.
     */
    public String loadLatestImage(){
        // Wide viewport with overview mode zooms out so the whole image fits the screen width, and
        // built-in zoom lets the user pinch in. These settings are reapplied with the same values
        // on every refresh.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Show the refresh icon and get the current time
        Calendar currentGMT = AppUtils.setRefreshingCalendar(swipeRefresh, true,"GMT-00:30");

        // HOUR_OF_DAY is 0 to 23 and "%02d" pads it, so 7 becomes "07" and the slot text stays
        // four digits.
        String formattedHour = String.format(Locale.US, "%02d",currentGMT.get(Calendar.HOUR_OF_DAY));
        int formattedMinute =
                Integer.parseInt(String.format("%02d",currentGMT.get(Calendar.MINUTE)));

        // Pads the minute slot to two digits, so slot 0 becomes "00" rather than "0".
        DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // The chain below equals formattedMinute / 10 * 10: minute 47 gives 40, 9 gives 0, and 59
        // gives 50.
        int remainder;

        // round the minutes down to the last ten-minute slot
        if (formattedMinute >= 50) remainder = 50;
        else if (formattedMinute >= 40) remainder = 40;
        else if (formattedMinute >= 30) remainder = 30;
        else if (formattedMinute >= 20) remainder = 20;
        else if (formattedMinute >= 10) remainder = 10;
        else remainder = 0;

        // With hour "07" and slot 40, the two parts passed are "07" and "40".
        timeString = AppUtils.concatThreeStrings(formattedHour,"",decimalFormat.format(remainder));
        // The file name carries only hour and minute, with no date, so the same name recurs each
        // day.
        imageUrl = AppUtils.appendTwoStrings(
                AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/" +
                        "welterex/img/aus/aus_arm_"), timeString, ".jpg");
        webView.loadUrl(imageUrl);
        // A new client replaces the previous one on every refresh. onPageFinished also runs when
        // the fallback error page finishes, so a failed load still clears the refresh spinner.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hide the refreshing when the image loaded
                swipeRefresh.setRefreshing(false);
            }
            // imageUrl keeps the failing URL, so the download button still requests it after the
            // error page is shown.
            @Override
            public void onReceivedError(WebView view,int errorCode, String description,
                                        String failingUrl){
                // Load local html if error occurred
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
        return imageUrl;
    }

}
