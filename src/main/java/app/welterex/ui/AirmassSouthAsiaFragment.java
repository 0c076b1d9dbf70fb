/*
 * Shows a satellite image in a WebView, using a URL built from the current hour and the minute
 * rounded down to a ten-minute slot. The user can pull to reload it, and a floating button
 * downloads the same URL through DownloadManager. onCreateView inflates the layout and calls
 * loadImage once, then sets up two banner ads and one interstitial. loadImage writes imageUrl, and
 * the button handler reads it, so a download fetches the image that loadImage built most recently.
 * The download either waits for the interstitial to close or starts at once and reports through a
 * Snackbar.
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

public class AirmassSouthAsiaFragment extends Fragment {
    public Context context;
    public WebView webView;
    public SwipeRefreshLayout swipeRefresh;
    public InterstitialAd interstitialAd;
    public DownloadManager downloadManager;
    /**
     * Written only by loadImage; the button handler reads it when it builds the download request.
     */
    public String imageUrl;
    /**
     * Two-digit hour plus two-digit rounded minute, e.g. "07" and "30" at 07:37.
     */
    public String timeCode;

    public AdView topAdView;
    public AdView bottomAdView;

    public AirmassSouthAsiaFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_airmass_south_asia, container, false);
        context = container.getContext();

        webView = rootView.findViewById(R.id.webViewAirmassSouthAsia);
        swipeRefresh = rootView.findViewById(R.id.swipeAirmassSouthAsia);

        // A pull rebuilds the URL from the time at that moment, so a refresh after a slot boundary
        // moves on to the newer image.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImage();
            }
        });

        // Runs before the button listener is attached, so imageUrl already holds a URL when a tap
        // first reads it.
        loadImage();

        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
        topAdView = new AdView(context);
        FrameLayout frameLayoutTop = rootView.findViewById(R.id.frame_AirmassSouthAsiaUp);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = AppUtils.addAdViewToLayout(frameLayoutTop, topAdView);
        topAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Size and unit ID are both set before loadAd, as the Mobile Ads SDK requires; the request
        // is the one addAdViewToLayout returned after placing the view in the top frame.
        topAdView.loadAd(adRequest);

        bottomAdView = new AdView(context);
        FrameLayout frameLayoutBottom = rootView.findViewById(R.id.frame_AirmassSouthAsiaDn);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest_ = AppUtils.addAdViewToLayout(frameLayoutBottom, bottomAdView);
        bottomAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        bottomAdView.loadAd(adRequest_);

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
        AdRequest interstitialRequest = AppUtils.buildAdRequest();
        // Loaded only here, once per created view, so after it has been shown later taps find it
        // not loaded and take the immediate branch.
        interstitialAd.loadAd(interstitialRequest);


        FloatingActionButton fabAirmassSouthAsia = rootView.findViewById(R.id.fabAirmassSouthAsia);
        fabAirmassSouthAsia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // When interstitialAd.isLoaded() is true, the download waits for the listener's onAdClosed()
                // callback. Otherwise it starts immediately in the else branch.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // The listener goes on after show(), but the close comes later, so onAdClosed
                    // still fires; each tap with a loaded ad replaces the previous listener.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            // Java evaluates the arguments left to right before the call, so
                            // setFormatTimeZone gets this dateFormat and runs before
                            // setRequestTitle formats date with the same instance.
                            AppUtils.setRequestTitle(dateFormat, date, AppUtils.setFormatTimeZone("UTC", dateFormat, "Welterex Satellite South Asia Airmass RGB Image dt"), request);

                            Toast.makeText(context, "Welterex Satellite South Asia Airmass RGB Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            // The toast appears before the request is queued, the reverse of the
                            // other branch.
                            downloadManager.enqueue(request);
                        }

                        @Override
                        public void onAdLoaded() {

                        }
                    });

                } else {
                    // Captured at tap time, so the title and the message carry when the user
                    // tapped, not the image slot's time.
                    Date date = new Date();

                    downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    AppUtils.setRequestTitle(dateFormat, date, AppUtils.setFormatTimeZone("UTC", dateFormat, "Welterex Satellite South Asia Airmass RGB Image "), request);

                    String message = "Welterex Satellite South Asia Airmass RGB Image Of Dated ";
                    // Innermost call first: enqueueDownload queues the request,
                    // appendFormattedDate adds the date and trailing text to its result, and only
                    // then does showSnackbar show it with an "Action" label and a null listener.
                    AppUtils.showSnackbar(view, AppUtils.appendFormattedDate(dateFormat, date, AppUtils.enqueueDownload(downloadManager, request, message), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });

        return rootView;
    }

    public String loadImage() {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        Calendar refreshingCalendar = AppUtils.setRefreshingCalendar(swipeRefresh, true, "GMT-00:30");

        String minutes1, hours;
        int hours1, midleNo, minutes;
        // Pads to two digits with ASCII digits, so minute 0 prints as "00".
        DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        hours1 = refreshingCalendar.get(Calendar.HOUR_OF_DAY);
        hours = String.format(Locale.US, "%02d", hours1);
        midleNo = refreshingCalendar.get(Calendar.MINUTE);
        // The format-and-parse round trip returns the same minute, 0 to 59.
        minutes = Integer.parseInt(String.format("%02d", midleNo));
        // Round the minute down to the latest ten-minute image slot
        if (minutes >= 50) {
            minutes = 50;
        } else if (minutes >= 40) {
            minutes = 40;
        } else if (minutes >= 30) {
            minutes = 30;
        } else if (minutes >= 20) {
            minutes = 20;
        } else if (minutes < 10) {
            minutes = 0;
        } else {
            minutes = 10;
        }
        minutes1 = decimalFormat.format(minutes);
        timeCode = AppUtils.concatThreeStrings(hours, "", minutes1);
        StringBuilder stringBuilder = AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/se4/se4_arm_");
        imageUrl = AppUtils.appendTwoStrings(stringBuilder, timeCode, ".jpg") ;

        webView.loadUrl(imageUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops the pull spinner once either the image or the error page finishes.
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Swaps in a bundled asset page; when that page finishes, onPageFinished clears
                // the spinner.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        return imageUrl;
    }
}
