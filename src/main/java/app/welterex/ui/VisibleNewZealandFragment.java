/*
 * Shows the satellite image for the current ten-minute slot in a WebView, with swipe-to-refresh,
 * two banner ads, an interstitial and a download button. onCreateView binds the WebView and
 * SwipeRefreshLayout and loads the first image through refreshImage. It then builds the ads and
 * the button listener. refreshImage rounds the minute down, composes imageUrl from hour and slot,
 * and loads it. The button handler downloads whatever imageUrl holds, so the saved file matches
 * the last refresh rather than the click time.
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

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import android.support.v4.app.Fragment;
import ads.util.AppUtils;
import com.evrolix.himawarisatellite.R;

public class VisibleNewZealandFragment extends Fragment {


    /**
     * Hour-and-slot key rebuilt by each refreshImage call and embedded in imageUrl.
     */
    public String timeCode;
    /**
     * Context of the container, captured in onCreateView and used by the ads and by the download
     * started from onAdClosed.
     */
    public Context context;
    public SwipeRefreshLayout swipeRefresh;
    public InterstitialAd interstitialAd;
    public AdView topAdView, bottomAdView;
    public DownloadManager downloadManager;
    public WebView webView;
    /**
     * Set by refreshImage before the click listener exists, and read by both download branches.
     */
    public String imageUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle saved) {
        View v = inflater.inflate(R.layout.fragment_visible_new_zealand, container, false);
        context = container.getContext();
        webView = v.findViewById(R.id.webViewVisibleNewZealand);

        swipeRefresh = v.findViewById(R.id.swipeVisibleNewZealand);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshImage();
            }
        });
       // Placed after both view lookups because refreshImage uses webView and swipeRefresh; the
       // image request starts before any ad is created.
       refreshImage();


        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
        topAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout frame = v.findViewById(R.id.frame_VisibleNewZealandUP);
        // AppUtils adds the banner to the upper FrameLayout and returns the AdRequest used by
        // loadAd.
        AdRequest request = AppUtils.addAdViewToLayout(frame, topAdView);
        topAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        // The ad unit id and size are both set before loadAd, as AdView requires.
        topAdView.loadAd(request);

        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        frame = v.findViewById(R.id.frame_VisibleNewZealand);
        request = AppUtils.addAdViewToLayout(frame, bottomAdView);
        bottomAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        bottomAdView.loadAd(request);


        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000004");
        AdRequest adRequest = AppUtils.buildAdRequest();
        // The interstitial is requested only here, once per created view, so isLoaded() on later
        // clicks rests on this one request.
        interstitialAd.loadAd(adRequest);

        FloatingActionButton fab = v.findViewById(R.id.fabVisibleNewZealand);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // A true result from isLoaded() moves the download into the listener's onAdClosed() callback. A
                // false result enqueues it right away and shows a snackbar with the date.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // Attached after show() on each loaded click, replacing any earlier listener;
                    // the download begins only after the ad is dismissed.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Takes the service from the stored container context; the else branch
                            // uses the activity.
                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request =  AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                            Date date = new Date();
                            final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

                            // AppUtils gets the "UTC" id, the day-month-year 24-hour formatter and
                            // the prefix; setRequestTitle adds the click-time date to form the
                            // request title.
                            StringBuilder date_download = AppUtils.setFormatTimeZone("UTC", sdf, "Welterex Satellite New Zealand Visible Image Image ");
                            AppUtils.setRequestTitle(sdf,date,date_download,request);
                            // The request is enqueued first, then the toast confirms it.
                            downloadManager.enqueue(request);
                            Toast.makeText(context, "Welterex Satellite New Zealand Visible Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAdLoaded() {
                        }
                    });
                } else {
                    downloadManager = (DownloadManager) VisibleNewZealandFragment.this.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request =  AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    Date date = new Date();
                    final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

                    StringBuilder date_download = AppUtils.setFormatTimeZone("UTC", sdf, "Welterex Satellite New Zealand Visible Image Image ");
                    AppUtils.setRequestTitle(sdf,date,date_download,request);
                    // enqueueDownload receives the manager, request and prefix;
                    // appendFormattedDate adds the click date and the closing text to form the
                    // snackbar message.
                    StringBuilder ref = AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite New Zealand Visible Image Image Of Dated ");
                    String ref1 = AppUtils.appendFormattedDate(sdf, date, ref, " are being downloaded");
                    AppUtils.showSnackbar(v, ref1, Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });

        return v;
    }
    /**
     * Called on creation and on every swipe; neither caller uses the returned string, both rely on
     * imageUrl.
     */
    public String refreshImage(){
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Fit-to-width viewport, pinch zoom and JavaScript are all turned on before each load.
        webView.getSettings().setJavaScriptEnabled(true);

        // With swipeRefresh, true and the zone id, AppUtils returns the calendar whose hour and
        // minute form the key.
        Calendar c = AppUtils.setRefreshingCalendar(swipeRefresh, true, "GMT-00:30");


        String hour = String.format(Locale.US, "%02d", c.get(Calendar.HOUR_OF_DAY));
        String minute = String.format("%02d", c.get(Calendar.MINUTE));
        int min = Integer.parseInt(minute);
        String minutVal;
        // The "00" pattern gives two-digit slots; minute 5 lands in the else branch as "00", and
        // 23:59 yields hour "23" with slot "50".
        DecimalFormat df1 = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // Round the minute down to the last ten-minute image slot
        if (min >= 50) {
            minutVal = df1.format(50);
        } else if (min >= 40) {
            minutVal = df1.format(40);
        } else if (min >= 30) {
            minutVal = df1.format(30);
        } else if (min >= 20) {
            minutVal = df1.format(20);
        } else if (min >= 10) {
            minutVal = df1.format(10);
        } else {
            minutVal = df1.format(0);
        }
        timeCode = AppUtils.concatThreeStrings(hour,"",minutVal);

        // The fixed prefix, timeCode and ".jpg" are combined by AppUtils, so each slot maps to a
        // distinct file.
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/nzl/nzl_b03_"),timeCode,".jpg");
        webView.loadUrl(imageUrl);
        // Each refresh installs a new client in place of the previous one.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops the indicator on any finished page, including the error page, so failed
                // loads also end the refresh.
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On an error the WebView loads the bundled error page from the app assets instead
                // of the image.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
        return imageUrl;
    }
}
