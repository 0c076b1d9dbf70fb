/*
 * Shows one satellite image in a WebView for the current time rounded down to a ten-minute slot,
 * with two banner ads, an interstitial, and a download button. onCreateView hooks swipe-to-refresh
 * to loadImage, calls loadImage once, then builds the ads and the button listener. loadImage
 * writes imageUrl and timeSuffix, and the download code reads imageUrl, so a download always
 * fetches the URL from the most recent load. With a loaded interstitial the download waits until
 * the ad is closed; otherwise it is enqueued at once and reported in a Snackbar.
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

import com.evrolix.himawarisatellite.R;

import ads.util.AppUtils;
import android.support.v4.app.Fragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class HeavyRainfallNewZealandFragment extends Fragment {

    public WebView webView;
    public DownloadManager downloadManager;
    /**
     * Set by each loadImage call and read by both download paths. It is first assigned in
     * onCreateView before the button listener exists.
     */
    public String imageUrl;
    public String timeSuffix;
    public Context context;
    public SwipeRefreshLayout swipeRefresh;
    public AdView adViewDown;
    public AdView adViewUp;
    public InterstitialAd interstitialAd;


    public HeavyRainfallNewZealandFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_heavyrainfall_new_zealand, container, false);
        // Kept in a field because the ad constructors and the onAdClosed download path use it
        // after onCreateView has returned.
        context = container.getContext(); // get the context from the container

        // Find the WebView and SwipeRefreshLayout by their ids
        webView = view.findViewById(R.id.webViewHeavyrainfallNewZealand);
        swipeRefresh = view.findViewById(R.id.swipeHeavyrainfallNewZealand);

        // Reload the image when the user swipes down
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each refresh recomputes the slot from the current clock, so imageUrl may move to
                // a newer image.
                loadImage();
            }
        });

        // Runs before the button listener is attached, so imageUrl is already set when the first
        // click can happen.
        loadImage(); // load the image

        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");   // admob

        // up adview
        adViewUp = new AdView(context);
        AppUtils.setLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, adViewUp);
        adViewUp.setAdSize(AdSize.SMART_BANNER);
        // The AdRequest passed to loadAd two lines below is the value AppUtils returns after
        // adding the banner to the top frame.
        AdRequest adViewRequestUp = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_HeavyrainfallNewZealandUp), adViewUp);
        adViewUp.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        adViewUp.loadAd(adViewRequestUp);
        // down adview
        adViewDown = new AdView(context);
        AppUtils.setLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, adViewDown);
        adViewDown.setAdSize(AdSize.SMART_BANNER);
        AdRequest adViewRequestDown = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_HeavyrainfallNewZealandDn), adViewDown);
        adViewDown.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        adViewDown.loadAd(adViewRequestDown);

        // interstitial
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/3333333333");
        AdRequest interstitialAdRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(interstitialAdRequest);


        // download button
        FloatingActionButton fab = view.findViewById(R.id.fabHeavyrainfallNewZealand);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the interstitial is ready, the click only shows it and installs a listener.
                // The download happens in onAdClosed, and the empty onAdLoaded does nothing.
                if (interstitialAd.isLoaded()) {
                    // interstitial ad is loaded, show it
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // start the file download
                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri uri = Uri.parse(imageUrl);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                            Date date = new Date();
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss"); // set your desired format
                            String title = "Welterex Satellite New Zealand Heavy Rainfall Potential Area Image dt";
                            // The title goes through AppUtils together with the UTC zone string,
                            // the dd-MM-yyyy HH:mm:ss format and the time of the close.
                            AppUtils.setRequestTitle(sdf, date, AppUtils.setFormatTimeZone("UTC", sdf, title), request);

                            Toast.makeText(context, "Welterex Satellite New Zealand Heavy Rainfall Potential Area Image are being downloaded\"", Toast.LENGTH_SHORT).show();

                            // The toast is shown before the request is enqueued, so it appears
                            // even if enqueue throws.
                            downloadManager.enqueue(request);

                        }

                        @Override
                        public void onAdLoaded() {
                        }
                    });
                } else {
                    // interstitial ad is not loaded, start the file download
                    downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(imageUrl);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss"); // set your desired format
                    String title = "Welterex Satellite New Zealand Heavy Rainfall Potential Area Image ";
                    AppUtils.setRequestTitle(sdf, date, AppUtils.setFormatTimeZone("UTC", sdf, title), request);

                    // enqueueDownload is given the manager, the request and a text prefix. Its
                    // result, followed by the date formatted with sdf and " are being downloaded",
                    // becomes the Snackbar text.
                    AppUtils.showSnackbar(view, AppUtils.appendFormattedDate(sdf, date, AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite New Zealand Heavy Rainfall Potential Area Image Of Dated "), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });

      return view;

    }

    /**
     * Returns the URL it loaded, though both callers in this class ignore the return value.
     */
    public String loadImage() {

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // The hour and minute come from the Calendar that AppUtils builds from the refresh layout,
        // a true flag and the GMT-00:30 zone string.
        Calendar calendar = AppUtils.setRefreshingCalendar(swipeRefresh, true, "GMT-00:30");

        String hours = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
        String minutes = String.format("%02d", calendar.get(Calendar.MINUTE));
        DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // The minute string is parsed back to an int so the chain below can compare it.
        int min = Integer.parseInt(minutes);
        int roundedMinutes = 10;
        // Rounds down to a multiple of ten, so the initial value of 10 is always overwritten. For
        // example, minute 37 gives 30 and minute 5 gives 0.
        if (min >= 50) {
            roundedMinutes = 50;
        } else if (min >= 40) {
            roundedMinutes = 40;
        } else if (min >= 30) {
            roundedMinutes = 30;
        } else if (min >= 20) {
            roundedMinutes = 20;
        } else if (min >= 10) {
            roundedMinutes = 10;
        } else {
            roundedMinutes = 0;
        }
        // DecimalFormat "00" pads the rounded minute, so 0 becomes "00". With hour "14" and minute
        // 37, the suffix is built from "14" and "30".
        timeSuffix = AppUtils.concatThreeStrings(hours, "", formatter.format(roundedMinutes));
        // The URL is the fixed prefix, then timeSuffix, then ".jpg".
        imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/nzl/nzl_hrp_"), timeSuffix, ".jpg");
        webView.loadUrl(imageUrl);

        // A new client replaces the previous one on every call, after loadUrl has already started.
        webView.setWebViewClient(new WebViewClient() {

            // Stop the loading animation when the page is finished loading
            @Override
            public void onPageFinished(WebView view, String url) {
                // This also runs when the error page finishes loading, so the spinner stops after
                // a failure as well.
                swipeRefresh.setRefreshing(false);
            }


            // Show a custom error page when there is an error loading the page
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Swaps in the bundled error page for the failed URL. imageUrl keeps the failed
                // address, so a download still targets it.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        return imageUrl;

    }

}
