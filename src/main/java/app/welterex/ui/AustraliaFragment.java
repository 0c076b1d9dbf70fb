/*
 * Shows the current Australia true-colour satellite image in a WebView and lets the user download
 * the same file. onCreateView inflates the layout, wires pull-to-refresh to loadImage and loads
 * the first image. It then sets up two banner ads and one interstitial. loadImage rebuilds
 * imageUrl from the clock, with the minute rounded down to a multiple of ten. The download button
 * reads that shared field later, so the file fetched is always the image most recently requested.
 * A click shows the interstitial and downloads when it is closed, or downloads at once when no
 * interstitial is loaded.
 */
package app.welterex.ui;

import android.app.Activity;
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
import android.view.ViewGroup.LayoutParams;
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

import android.support.v4.app.Fragment;
import com.google.android.gms.ads.MobileAds;
import ads.util.AppUtils;
import com.evrolix.himawarisatellite.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AustraliaFragment extends Fragment {

    public WebView webView;
    /**
     * Both fields are rewritten on every loadImage call. onCreateView makes the first call before
     * the button gets its listener, so imageUrl is already set when any click arrives.
     */
    public String imageUrl, timeCode;
    public SwipeRefreshLayout refreshLayout;
    public Context context;
    public InterstitialAd interstitialAd;
    public AdView topAdView, bottomAdView;
    public DownloadManager downloadManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_true_colour_aus, container, false);

        // The container passed in must be non-null here. The same context later serves the toast
        // and the DownloadManager lookup in onAdClosed.
        context = container.getContext();
        webView = view.findViewById(R.id.webViewTruecolourAus);
        refreshLayout = view.findViewById(R.id.swipeTruecolourAus);

        // Each swipe rebuilds the URL from the current time and reloads it, so a refresh made
        // after the next ten-minute boundary moves to the newer image.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadImage();
            }
        });

        // The first load happens before the ad setup and before the button listener exists, which
        // is what guarantees imageUrl for the click handler.
        loadImage();

        // The Mobile Ads SDK is initialised on every view creation, before any of the three ad
        // views below request an ad.
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");

        topAdView = new AdView(context);
        // The top banner is pinned to the top centre of its frame. AppUtils attaches it and
        // returns the AdRequest that is used below.
        AppUtils.setLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_TruecolourAusUp), topAdView);
        // The ad unit id is set before loadAd, because the SDK needs it in place when the request
        // is made.
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(adRequest);

        bottomAdView = new AdView(context);
        // The bottom banner goes through the same steps, but with bottom-centre gravity and its
        // own frame.
        AppUtils.setLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest bottomAdRequest = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_TruecolourAusDn), bottomAdView);
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(bottomAdRequest);

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_TRUE_COLOUR_AUS");

        // Only one interstitial request is issued per view creation, so every later click is
        // decided by isLoaded() for that single request.
        final AdRequest request = AppUtils.buildAdRequest();
        interstitialAd.loadAd(request);

        FloatingActionButton fab = view.findViewById(R.id.fabTruecolourAus);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ad is shown first and the listener is attached to it, so the download in
                // this branch starts only after the user dismisses the ad.
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();

                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Activity activity = AustraliaFragment.this.getActivity();
                            downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                            // imageUrl is read when the ad closes, not when the button was
                            // pressed.
                            Uri uri = Uri.parse(imageUrl);

                            // AppUtils builds the request so that its notification stays visible
                            // after the download completes.
                            DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            String subString = "Welterex Satellite Australia True Color Reproduction Image ";
                            Date date = new Date();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            // The title comes from AppUtils. It receives a fresh dd-MM-yyyy
                            // HH:mm:ss formatter and the current date. It also receives the result
                            // of setFormatTimeZone, which is called with "UTC", the same formatter
                            // and the title prefix.
                            AppUtils.setRequestTitle(dateFormat, date, AppUtils.setFormatTimeZone("UTC", dateFormat, subString), request);
                            // enqueue hands the file to the system download service. The toast
                            // only confirms the request, not that the download finished.
                            downloadManager.enqueue(request);
                            Toast.makeText(context, "Welterex Satellite Australia True Color Reproduction Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                        }

                        // This is left empty, because the ad is already loaded by the time this
                        // listener is attached.
                        @Override
                        public void onAdLoaded() {

                        }
                    });
                }else{

                    // When interstitialAd.isLoaded() is false, the download is enqueued right away and
                    // reported with a snackbar instead of a toast.
                    Activity activity = getActivity();
                    // Here the service is looked up through getActivity(), so the fragment must
                    // still be attached to an activity when the button is clicked.
                    downloadManager = (DownloadManager) activity.getSystemService(context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(imageUrl);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    String subString = "Welterex Satellite Australia True Color Reproduction Image ";
                    Date date = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    AppUtils.setRequestTitle(dateFormat, date, AppUtils.setFormatTimeZone("UTC", dateFormat, subString), request);
                    // enqueueDownload receives the manager, the request and a message prefix. Its
                    // result, the formatted date and a suffix make up the snackbar text. The
                    // snackbar is long and has an "Action" label with no click handler.
                    AppUtils.showSnackbar(v,  AppUtils.appendFormattedDate(dateFormat, date, AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite Australia True Color Reproduction Image Of Dated "), " are being downloaded"),  Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });

        return view;

    }


    /**
     * Sets the WebView to fit-to-width with zoom controls and takes a Calendar from
     * AppUtils.setRefreshingCalendar, passing the refresh layout and a zone id string. It pads the
     * hour and floors the minute to a ten-minute slot. For example, hour 9 and minute 47 give "09"
     * and "40". It then stores and returns the resulting image URL.
     */
    public String loadImage() {

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);

        // The refresh spinner is cleared only in onPageFinished below, which runs whether the
        // image or the error page finished loading.
        Calendar calendar = AppUtils.setRefreshingCalendar(refreshLayout, true, "GMT-00:30");

        // HOUR_OF_DAY runs from 0 to 23, so %02d always yields two digits; for example, 7 becomes
        // "07".
        String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
        String minutes = String.format("%02d", calendar.get(Calendar.MINUTE));

        // The minutes are parsed back to an int so they can be bucketed. The "00" pattern with US
        // symbols keeps each bucket at two ASCII digits.
        int i = Integer.parseInt(minutes);
        DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));


        // Round the minutes down to the latest 10-minute image slot
        if (i >= 50) {

            minutes = decimalFormat.format(50);

        } else if (i >= 40) {

            minutes = decimalFormat.format(40);

        } else if (i >= 30) {

            minutes = decimalFormat.format(30);

        } else if (i >= 20) {

            minutes = decimalFormat.format(20);

        } else if (i >= 10) {

            minutes = decimalFormat.format(10);

        } else {

            // Minutes 0 to 9 map to "00" within the same hour; the hour itself is never changed by
            // this rounding.
            minutes = decimalFormat.format(0);

        }

        // timeCode is built by AppUtils from the padded hour, an empty string and the bucketed
        // minutes.
        timeCode = AppUtils.concatThreeStrings(hour, "", minutes);
        // The URL is a fixed image path prefix, then timeCode, then ".jpg", assembled through a
        // StringBuilder from AppUtils.
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/aus/aus_trm_"), timeCode, ".jpg");
        webView.loadUrl(imageUrl);
        // This client replaces any earlier one on each call. If the load fails, it swaps in the
        // bundled error page from the app's assets.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        // The return value is the same string as the imageUrl field; both callers in this class
        // ignore it.
        return imageUrl;

    }

}
