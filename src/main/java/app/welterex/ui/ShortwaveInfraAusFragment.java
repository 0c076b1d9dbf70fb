/*
 * Shows the latest satellite image for one fixed sector in a WebView, places two banner ads and an
 * interstitial around it, and lets a floating button download the same image. onCreateView wires
 * up the views and ads and calls loadLatestImage, which also runs on every swipe-to-refresh.
 * loadLatestImage builds a timestamp from the current hour and the minute rounded down to ten,
 * stores the resulting URL in imageUrl and loads it. The click handler reads imageUrl when it
 * runs, so a download always uses the URL from the most recent load.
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
import android.webkit.WebSettings;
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
import android.support.v4.app.Fragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class ShortwaveInfraAusFragment extends Fragment {

    /**
     * Written only by loadLatestImage. That method first runs before the button gets its listener,
     * so both download paths find it set.
     */
    public String imageUrl;
    /**
     * Taken from the container in onCreateView, so the container must be non-null there. It is
     * used by the ad setup and the ad-closed download path.
     */
    public Context context;
    /**
     * Four-character HHmm string from the last load, e.g. "0740". The URL is built from it.
     */
    public String timeStamp;
    public WebView webView;
    /**
     * Fetched again on every download, so nothing carries over between clicks.
     */
    public DownloadManager downloadManager;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Both banners use the same ad unit ID. They differ only in gravity and in the frame that
     * holds them.
     */
    public AdView adViewUp, adViewDown;
    public InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_shortwave_aus, container, false);

        // webView and swipeRefresh must be assigned before loadLatestImage runs, because that
        // method uses both; that is why the load call comes after these lookups.
        context = container.getContext();
        webView = view.findViewById(R.id.webViewShortwaveInfraAus);
        swipeRefresh = view.findViewById(R.id.swipeShortwaveInfraAus);
        // Each pull reruns the whole load and recomputes the timestamp, so a refresh after the
        // next ten-minute mark fetches a newer image.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLatestImage();
            }
        });

        // This first load sets imageUrl before the floating button gets its click listener further
        // down.
        loadLatestImage();
        // The ads SDK is initialized before any AdView or InterstitialAd below is created.
        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
        adViewUp = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP, adViewUp);
        adViewUp.setAdSize(AdSize.SMART_BANNER);
        FrameLayout frameUp = view.findViewById(R.id.frame_ShortwaveInfraAusUp);
        // AppUtils adds the banner to its frame and returns the AdRequest, which is then passed to
        // loadAd once the ad unit ID is set.
        AdRequest adRequest = AppUtils.addAdViewToLayout(frameUp, adViewUp);
        String adUnitId = "ca-app-pub-0000000000000000/0000000000";
        adViewUp.setAdUnitId(adUnitId);
        adViewUp.loadAd(adRequest);

        adViewDown = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, adViewDown);
        adViewDown.setAdSize(AdSize.SMART_BANNER);
        FrameLayout frameDown = view.findViewById(R.id.frame_ShortwaveInfraAusDn);
        // The request is rebuilt for the bottom frame, and the top banner's adUnitId is reused.
        adRequest = AppUtils.addAdViewToLayout(frameDown, adViewDown);
        adViewDown.setAdUnitId(adUnitId);
        adViewDown.loadAd(adRequest);

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        // The interstitial is requested once per view creation, and the click handler only checks
        // isLoaded() on that one request.
        adRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(adRequest);

        final FloatingActionButton fab = view.findViewById(R.id.fabShortwaveInfraAus);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When interstitialAd.isLoaded() is true, the download waits for the listener's onAdClosed()
                // callback; otherwise it starts at once.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Runs only after the user closes the ad, so imageUrl is read at close
                            // time, not at click time.
                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri downloadUri = Uri.parse(imageUrl);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(downloadUri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            String format = "dd-MM-yyyy HH:mm:ss";
                            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
                            String customTitle = "Welterex Satellite Australia Short Wave Infrared Image dt";
                            // AppUtils builds the download title from the formatter, the current
                            // Date and the custom title text, with "UTC" passed as the zone name.
                            AppUtils.setRequestTitle(dateFormat, date, AppUtils.setFormatTimeZone("UTC", dateFormat, customTitle), request);
                            Toast.makeText(context, "Welterex Satellite"+"  "+ "Australia Short Wave Infrared Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            // Queued after the toast is shown. VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                            // makes DownloadManager show a notification while the download runs
                            // and after it ends.
                            downloadManager.enqueue(request);
                        }

                        @Override
                        public void onAdLoaded() {
                            //empty implementation
                        }
                    });
                } else {
                    // The service comes from the hosting activity in this branch. getActivity()
                    // returns null if the fragment is detached.
                    downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri downloadUri = Uri.parse(imageUrl);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(downloadUri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    String format = "dd-MM-yyyy HH:mm:ss";
                    SimpleDateFormat dateFormat = new SimpleDateFormat(format);
                    String customTitle = "Welterex Satellite Australia Short Wave Infrared Image ";
                    AppUtils.setRequestTitle(dateFormat, date, AppUtils.setFormatTimeZone("UTC", dateFormat, customTitle), request);
                    // Arguments are evaluated inside out. enqueueDownload runs first, and its
                    // returned text goes with the date into appendFormattedDate; the result
                    // becomes the snackbar message, so the download is queued before the snackbar
                    // appears.
                    AppUtils.showSnackbar(view, AppUtils.appendFormattedDate(dateFormat, date, AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite Australia Short Wave Infrared Image Of Dated "), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });

        return view;

    }

    public String loadLatestImage() {

        // A wide viewport with overview mode fits the whole image to the screen width, and
        // built-in zoom lets the user enlarge it. These settings are applied again on every load.
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        // AppUtils gets the swipe layout, true and the zone ID "GMT-00:30", and returns the
        // Calendar read below. The refresh indicator is cleared later in onPageFinished.
        Calendar rightNow = AppUtils.setRefreshingCalendar(swipeRefresh, true, "GMT-00:30");
        // The hour is zero-padded, e.g. 7 becomes "07"; Locale.US keeps the digits ASCII.
        String hours = String.format(Locale.US, "%02d", rightNow.get(Calendar.HOUR_OF_DAY));
        // Formatting then parsing leaves the minute unchanged, e.g. 7 becomes "07" and then 7
        // again.
        int min = Integer.parseInt(String.format("%02d", rightNow.get(Calendar.MINUTE)));
        DecimalFormat minute = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

        // round the minute down to the latest ten-minute slot
        if (min >= 50) {
            min = 50;
        } else if (min >= 40) {
            min = 40;
        } else if (min >= 30) {
            min = 30;
        } else if (min >= 20) {
            min = 20;
        } else if (min >= 10) {
            min = 10;
        } else {
            min = 0;
        }

        // Example: at 07:47 the minute rounds to 40, DecimalFormat gives "40", and timeStamp is
        // "0740". At 13:05 the minute rounds to 0, DecimalFormat pads it to "00", and timeStamp is
        // "1300".
        timeStamp = AppUtils.concatThreeStrings(String.valueOf(hours),"",String.valueOf(minute.format(min)));
        String runWithHours = "https://www.data.jma.go.jp/mscweb/data/welterex/img/aus/aus_b07_";
        String runWithMin = ".jpg";
        // The URL is the fixed prefix, then timeStamp, then ".jpg"; at 07:47 it ends in
        // "_0740.jpg".
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder(runWithHours),timeStamp,runWithMin);

        webView.loadUrl(imageUrl);
        // A new client is installed on every call. onPageFinished stops the refresh spinner, and
        // onReceivedError swaps in the bundled error page, whose own finish also stops the
        // spinner.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String str) {
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int i, String str, String str2) {
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        // The URL just loaded, which is also stored in imageUrl.
        return imageUrl;
    }

}
