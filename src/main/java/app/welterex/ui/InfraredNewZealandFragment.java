/*
 * Loads the current ten-minute satellite infrared image for one region into a WebView and offers
 * it for download. onCreateView links swipe-to-refresh to loadImage, calls loadImage once, adds a
 * top and a bottom banner, starts a full-screen ad and connects the floating button. loadImage
 * works out the image URL from the hour and ten-minute slot of the time the helper returns, and
 * keeps it in imageUrl for the download handler to read later. The WebView client stops the
 * refresh spinner when a page finishes and shows a bundled error page if loading fails.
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

public class InfraredNewZealandFragment extends Fragment {
    /**
     * Rebuilt on every loadImage call from the padded hour and slot minute; nothing outside
     * loadImage reads it.
     */
    public String timeCode;
    /**
     * Written only by loadImage and read by both download branches. Because onCreateView calls
     * loadImage before it sets the click listener, the field is set before any tap.
     */
    public String imageUrl;
    public DownloadManager downloadManager;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Saved from the container in onCreateView; the ad objects and onAdClosed use it long after
     * this method returns.
     */
    public Context context;
    public AdView topAdView, bottomAdView;
    public InterstitialAd interstitialAd;
    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_infra_new_zealand, container, false);

        context = container.getContext();
        webView = rootView.findViewById(R.id.webViewInfraNewZealand);
        swipeRefresh = rootView.findViewById(R.id.swipeInfraNewZealand);
        // A pull-down recomputes the time slot, so the view can advance to a newer image;
        // onPageFinished, not this listener, stops the spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImage();
            }
        });
        // Called before the ad code, so imageUrl exists before the button is wired.
        loadImage();

        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");

        // Both smart banners are anchored by gravity in separate FrameLayouts, at the top and at
        // the bottom; loadAd uses the AdRequest that addAdViewToLayout returns.
        topAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout frameLayout = rootView.findViewById(R.id.frame_InfraNewZealandUp);
        AdRequest adRequest = AppUtils.addAdViewToLayout(frameLayout, topAdView);
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(adRequest);

        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        frameLayout = rootView.findViewById(R.id.frame_InfraNewZealandDn);
        adRequest = AppUtils.addAdViewToLayout(frameLayout, bottomAdView);
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(adRequest);

        // The full-screen ad starts loading here so it may be ready by the time the button is
        // tapped; an ad that is not ready is skipped.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_3");
        interstitialAd.loadAd(AppUtils.buildAdRequest());

        FloatingActionButton downloader = rootView.findViewById(R.id.fabInfraNewZealand);
        downloader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true isLoaded() routes the download through the callback's onAdClosed(); a false one downloads
                // immediately. Both paths set up the request the same way, so edit them together.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // onAdLoaded is empty, so only onAdClosed starts the download in this branch.
                    interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Reaches the download service through the saved context; the other branch
                        // uses getActivity().
                        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri uri = Uri.parse(imageUrl);
                        DownloadManager.Request request = AppUtils.createDownloadRequest(uri,DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        Date currentTime = new Date();
                        // Day-month-year with 24-hour time. The helper sets the formatter to UTC
                        // and supplies the title prefix, and the request title combines these with
                        // the current time.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        AppUtils.setRequestTitle(simpleDateFormat,currentTime,
                                AppUtils.setFormatTimeZone("UTC",simpleDateFormat,"Welterex Satellite New Zealand Infrared Image dt"),request);
                        // Here the toast appears before enqueue is called.
                        Toast.makeText(context, "Welterex Satellite  New Zealand Infrared Image are being downloaded\"",
                                Toast.LENGTH_SHORT).show();
                        downloadManager.enqueue(request);
                    }

                    @Override
                    public void onAdLoaded() {
                        //Nothing To Do
                    }
                });
                    } else {
                    // No full-screen ad is ready, so the download is queued right away.
                    downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(imageUrl);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(uri,DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date currentTime = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    AppUtils.setRequestTitle(simpleDateFormat,currentTime,
                            AppUtils.setFormatTimeZone("UTC",simpleDateFormat,"Welterex Satellite New Zealand Infrared Image "),request);
                    // The inner call runs first: enqueueDownload queues the request and returns
                    // text built on its prefix, the formatted time is appended, then " are being
                    // downloaded", and the snackbar shows the result with a null action listener.
                    AppUtils.showSnackbar(view, AppUtils.appendFormattedDate(simpleDateFormat,currentTime,
                            AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite New Zealand Infrared Image Of Dated "),
                            " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });
        return rootView;
    }

    /**
     * Computes the URL for the current slot, saves it in imageUrl, loads it and returns it; the
     * callers here ignore the return value.
     */
    public String loadImage() {
        // Overview mode and a wide viewport scale the page to the screen width; built-in zoom
        // allows pinch zoom. JavaScript is left at its default.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        Calendar calendar;
        // Given the swipe layout, true and a zone string, the helper returns the Calendar read
        // below; the spinner is stopped only in onPageFinished.
        calendar = AppUtils.setRefreshingCalendar(swipeRefresh,true,"GMT-00:30");
        // Two-digit hour: 7 becomes 07, 23 stays 23.
        String imageHour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
        String imageMin = String.format("%02d", calendar.get(Calendar.MINUTE));
        // The padded minute is parsed back to an int so the chain below can compare it.
        int minute = Integer.parseInt(imageMin);
        // Pads the slot minute to two digits, so 0 prints as 00.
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

        // Example: at 14 hours and 08 minutes the chain gives slot 0, so the pieces passed here
        // are 14, an empty string and 00.
        timeCode = AppUtils.concatThreeStrings(imageHour,"",df.format(intMinute));
        // Only the per-region path prefix tells this fragment's image apart; the time code and the
        // .jpg suffix follow it.
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/nzl/nzl_b13_"),timeCode,".jpg");
        webView.loadUrl(imageUrl);
        // A new client replaces the previous one on each refresh.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Also runs after the error page loads, so the spinner stops on failure as well.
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
