/*
 * Displays the latest ten-minute true-colour satellite image for one region in a WebView and lets
 * the user save it. onCreateView connects swipe-to-refresh to loadImage, runs loadImage once,
 * places two banners, starts a full-screen ad and connects the floating button. loadImage takes
 * the hour from the helper's Calendar, rounds the minute down to a ten-minute slot and builds
 * imageUrl from them; the button handler reads that shared field, so it downloads whatever the
 * last load showed. The WebView client stops the refresh spinner when a page finishes and swaps in
 * a bundled error page on failure.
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

import ads.util.AppUtils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import android.support.v4.app.Fragment;

public class TrueColourCentralAsiaFragment extends Fragment {
    /**
     * Configured and loaded again on every loadImage call.
     */
    public WebView webView;
    public String timeCode;
    /**
     * Holds the URL of the most recent load; both download branches read it, and it is set before
     * the click listener exists because onCreateView calls loadImage first.
     */
    public String imageUrl;
    public DownloadManager downloadManager;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Stored from the container so the ads and the onAdClosed callback can reach system services
     * later.
     */
    public Context context;
    public AdView topAdView, bottomAdView;
    public InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_true_colour_central_asia, container, false);

        context = container.getContext();
        webView = rootView.findViewById(R.id.webViewTrueColourCentralAsia);
        swipeRefresh = rootView.findViewById(R.id.swipeTrueColourCentralAsia);
        // Each refresh recomputes the time slot, so the image can move forward; the spinner is
        // stopped in onPageFinished.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImage();
            }
        });
       // Must run before the click listener is set, so that imageUrl is not null when the button
       // is tapped.
       loadImage();

        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");

        // One smart banner at the top and one at the bottom, each in its own FrameLayout and
        // placed by gravity; the request passed to loadAd comes from addAdViewToLayout.
        topAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout frameLayout = rootView.findViewById(R.id.frame_TrueColourCentralAsiaUp);
        AdRequest adRequest = AppUtils.addAdViewToLayout(frameLayout, topAdView);
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(adRequest);

        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        frameLayout = rootView.findViewById(R.id.frame_TrueColourCentralAsiaDn);
        adRequest = AppUtils.addAdViewToLayout(frameLayout, bottomAdView);
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(adRequest);

        // The full-screen ad starts loading early so it may be ready for the first tap; if it is
        // not ready, the button downloads without it.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_1");
        interstitialAd.loadAd(AppUtils.buildAdRequest());

        FloatingActionButton downloader = rootView.findViewById(R.id.fabTrueColourCentralAsia);
        downloader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When isLoaded() returns true, the download waits for the callback's onAdClosed(); otherwise it
                // starts at once. Both branches build the same request, so a change to one must be
                // copied to the other.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // onAdLoaded does nothing, so this branch downloads only when the ad is
                    // closed.
                    interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Gets the download service from the saved context; the other branch uses
                        // getActivity().
                        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri uri = Uri.parse(imageUrl);
                        DownloadManager.Request request = AppUtils.createDownloadRequest(uri,DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        Date currentTime = new Date();
                        // The pattern is day-month-year with 24-hour time, set to UTC by the
                        // helper, which also supplies the title prefix; the request title joins
                        // them with the current time.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        AppUtils.setRequestTitle(simpleDateFormat,currentTime,
                                AppUtils.setFormatTimeZone("UTC",simpleDateFormat,"Welterex Satellite Central Asia True Color Reproduction Image "),request);
                        // In this file the request is queued before the toast appears, unlike the
                        // other two fragments.
                        downloadManager.enqueue(request);
                        Toast.makeText(context, "Welterex Satellite Central Asia True Color Reproduction Image are being downloaded\"",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAdLoaded() {
                        //Nothing To Do
                    }
                });
                    } else {
                    // Taken at once when no full-screen ad is ready.
                    downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(imageUrl);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(uri,DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date currentTime = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    AppUtils.setRequestTitle(simpleDateFormat,currentTime,
                            AppUtils.setFormatTimeZone("UTC",simpleDateFormat,"Welterex Satellite Central Asia True Color Reproduction Image "),request);
                    // enqueueDownload runs first because it is the innermost argument; the
                    // formatted time and " are being downloaded" are added to its result, and the
                    // snackbar shows that text with a null Action listener.
                    AppUtils.showSnackbar(view, AppUtils.appendFormattedDate(simpleDateFormat,currentTime,
                            AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite Central Asia True Color Reproduction Image Of Dated "),
                            " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });
        return rootView;
    }

    /**
     * Works out the URL for the current slot, stores it in imageUrl, loads it and returns it; the
     * callers here do not use the return value.
     */
    public String loadImage() {
        // Overview mode and a wide viewport fit the page to the screen width, and built-in zoom
        // allows pinch zoom; JavaScript is not enabled here.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        Calendar calendar;
        // The helper takes the swipe layout, true and a zone string and returns the Calendar used
        // below; only onPageFinished stops the spinner again.
        calendar = AppUtils.setRefreshingCalendar(swipeRefresh,true,"GMT-00:30");
        // Padded hour: 5 becomes 05.
        String imageHour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
        String imageMin = String.format("%02d", calendar.get(Calendar.MINUTE));
        // Parsed back to an int for the ten-minute comparisons.
        int minute = Integer.parseInt(imageMin);
        // Two-digit output for the slot minute, so slot 0 becomes 00.
        DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        int intMinute;

        // Round the minute down to the last ten-minute image slot
        if (minute >= 50) {
            intMinute = 50;
        } else if (minute >= 40) {
            intMinute = 40;
        } else if (minute >= 30) {
            intMinute = 30;
        } else if (minute >= 20) {
            intMinute = 20;
        } else if (minute >= 10) {
            intMinute = 10;
        } else {
            intMinute = 00;
        }

        // Example: hour 5 and minute 59 give slot 50, so the pieces passed here are 05, an empty
        // string and 50.
        timeCode = AppUtils.concatThreeStrings(imageHour,"",df.format(intMinute));
        // The time code goes between a fixed per-region path and the .jpg suffix; only that prefix
        // differs from the other regions.
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/ca1/ca1_trm_"),timeCode,".jpg");
        webView.loadUrl(imageUrl);
        // Each call installs a new client in place of the previous one.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for the error page as well, so a failed load also stops the spinner.
                swipeRefresh.setRefreshing(false);
            }
            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                // On a load error the failed image is replaced by a page bundled in the app's
                // assets.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
        return imageUrl;
    }
}
