/*
 * Shows the current ten-minute satellite image for one region in a WebView and lets the user
 * download it. onCreateView links the swipe-to-refresh gesture to loadImage and calls loadImage
 * once. It then starts a full-screen ad and two banner ads and connects the floating button to the
 * download logic. loadImage builds the image URL from the current hour and minute, stores it in
 * imageUrl and loads it; the button handler reads that field later, so a download always targets
 * the URL from the most recent load. The WebView client stops the refresh spinner when a page
 * finishes and shows a bundled error page if loading fails.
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

public class DayMicrophysicsAusFragment extends Fragment {

    
    /**
     * Set on each loadImage call and read by both download paths. onCreateView calls loadImage
     * before it attaches the button listener, so the field is already set when the button can
     * first be tapped.
     */
    public String imageUrl;
    /**
     * Built on each loadImage call from the two-digit hour and slot minute; only loadImage reads
     * it.
     */
    public String timeCode;
    public WebView webView;
    /**
     * Taken from the container in onCreateView and used later by the ad objects and by onAdClosed
     * to reach the download service.
     */
    public Context context;
    public InterstitialAd interstitialAd;
    /**
     * Fetched again on every download: from the saved context after an ad, or from the activity
     * when no ad is shown.
     */
    public DownloadManager downloadManager;
    public SwipeRefreshLayout swipeRefresh;
    public AdView topAdView, bottomAdView;
    


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_day_micro_aus, container, false);


        context = container.getContext();
        webView = rootView.findViewById(R.id.webViewDaymicroscophysicsAus);
        swipeRefresh = rootView.findViewById(R.id.swipeDaymicroscophysicsAus);
        // Each pull-down recomputes the slot from the current time, so a refresh can switch to a
        // newer image; the spinner is stopped by the WebView client, not here.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImage();
            }
        });
        // Runs before any ad setup, so imageUrl is set before the download button gets its
        // listener.
        loadImage();

        // The full-screen ad starts loading here so it may be ready by the time the button is
        // tapped; if it is not ready, the click downloads without it.
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_2");
        interstitialAd.loadAd(AppUtils.buildAdRequest());

        topAdView = new AdView(context);
        // Each smart banner is placed by gravity inside its own FrameLayout, one at the top and
        // one at the bottom; the AdRequest passed to loadAd comes back from addAdViewToLayout.
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout frameLayout = rootView.findViewById(R.id.frame_DaymicroscophysicsAusUp);
        AdRequest adRequest = AppUtils.addAdViewToLayout(frameLayout, topAdView);
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(adRequest);

        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        frameLayout = rootView.findViewById(R.id.frame_DaymicroscophysicsAusDn);
        adRequest = AppUtils.addAdViewToLayout(frameLayout, bottomAdView);
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(adRequest);

        FloatingActionButton downloader = rootView.findViewById(R.id.fabDaymicroscophysicsAus);
        downloader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If isLoaded() returns true, the download is deferred to the callback's onAdClosed(); otherwise
                // it runs straight away. The two branches repeat the same request setup and must
                // be kept in step.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // onAdLoaded does nothing, so in this branch only closing the ad starts the
                    // download.
                    interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Uses the context saved in onCreateView; the other branch asks
                        // getActivity() instead.
                        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri uri = Uri.parse(imageUrl);
                        DownloadManager.Request request = AppUtils.createDownloadRequest(uri,DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        Date currentTime = new Date();
                        // The pattern gives day-month-year and 24-hour time; the formatter, set to
                        // UTC through the helper, and the current time go into the request title.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        AppUtils.setRequestTitle(simpleDateFormat,currentTime,
                                AppUtils.setFormatTimeZone("UTC",simpleDateFormat,"Welterex Satellite Australia Day Microscophysics RGB Image dt"),request);
                        // In this file the toast appears before the request is queued.
                        Toast.makeText(context, "Welterex Satellite Australia Day Microscophysics RGB Image are being downloaded\"",
                                Toast.LENGTH_SHORT).show();
                        downloadManager.enqueue(request);
                    }

                    @Override
                    public void onAdLoaded() {
                        //Nothing To Do
                    }
                });
                    } else {
                    // Runs at once, because no full-screen ad is ready.
                    downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(imageUrl);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(uri,DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date currentTime = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    AppUtils.setRequestTitle(simpleDateFormat,currentTime,
                            AppUtils.setFormatTimeZone("UTC",simpleDateFormat,"Welterex Satellite Australia Day Microscophysics RGB Image "),request);
                    // The arguments are evaluated inside out: enqueueDownload runs first with the
                    // message prefix, the formatted time is appended to its result, and the text
                    // ends with " are being downloaded". The snackbar then shows it with a null
                    // listener for the Action label.
                    AppUtils.showSnackbar(view, AppUtils.appendFormattedDate(simpleDateFormat,currentTime,
                            AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite Australia Day Microscophysics RGB Image Of Dated "),
                            " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });
        return rootView;
    }

    /**
     * Recomputes the image URL from the current time, stores it in imageUrl and starts loading it;
     * it returns the same string, which the callers in this class ignore.
     */
    public String loadImage() {
        // Overview mode with a wide viewport fits the page to the screen width, and built-in zoom
        // allows pinch zoom. Only this fragment also turns on JavaScript.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);

        Calendar calendar;
        // The helper gets the swipe layout, true and a zone string, and returns the Calendar whose
        // hour and minute name the image file; setRefreshing(false) is called only in
        // onPageFinished.
        calendar = AppUtils.setRefreshingCalendar(swipeRefresh,true,"GMT-00:30");
        // Padded to two digits, so hour 7 becomes 07.
        String imageHour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
        String imageMin = String.format("%02d", calendar.get(Calendar.MINUTE));
        // The minute is padded and then parsed back to an int for the slot comparison below.
        int minute = Integer.parseInt(imageMin);
        // Prints the slot minute with at least two digits, so slot 0 becomes 00.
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

        // Example: hour 9 and minute 37 give slot 30, so the pieces passed here are 09, an empty
        // string and 30.
        timeCode = AppUtils.concatThreeStrings(imageHour,"",df.format(intMinute));
        // The time code goes between a fixed per-region path and the .jpg suffix; pointing the
        // fragment at another region means changing only this prefix.
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/aus/aus_dms_"),timeCode,".jpg");

        webView.loadUrl(imageUrl);
        // Setting the client on every call replaces the one set by the previous call.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops the spinner for the image and also for the error page, since loading the
                // error page finishes too.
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
