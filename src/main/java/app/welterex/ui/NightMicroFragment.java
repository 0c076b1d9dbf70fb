/*
 * Shows the latest full-disk night image in a WebView that can be refreshed by swiping. It also
 * holds two banner ads, an interstitial and a download button. loadLatestImage builds a URL from
 * the current time rounded down to ten minutes, stores it in imageUrl and loads it. The floating
 * button downloads whatever imageUrl holds, either after the interstitial closes or at once with a
 * Snackbar. loadLatestImage runs in onCreateView before the button is wired, so imageUrl is set
 * before any click.
 */
package app.welterex.ui;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.evrolix.himawarisatellite.R;

import ads.util.AppUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NightMicroFragment extends Fragment {

    public WebView webView ;
    public SwipeRefreshLayout swipeRefreshLayout ;

    public Context context;
    /**
     * loadLatestImage writes imageUrl and the button handler reads it, so the download fetches the
     * most recently built URL.
     */
    public String imageUrl, timeStamp;

    public DownloadManager downloadManager;
    public AdView topAdView, bottomAdView;
    public InterstitialAd interstitialAd ;

    public NightMicroFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View viewRoot = inflater.inflate(R.layout.fragment_night_micro, container, false);

        // container must be non-null, because its context is read directly. That context is then
        // used for the ads, the Toast and the download service.
        context = container.getContext();

        webView = viewRoot.findViewById(R.id.webViewNightMicro);
        swipeRefreshLayout = viewRoot.findViewById(R.id.swipeNightMicro);

        // Each refresh reads the clock again and rebuilds the URL, which can move it to a newer
        // ten-minute slot.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLatestImage();
            }
        });
        loadLatestImage();

        MobileAds.initialize(context,
                "<ADMOB_APP_ID>");
        topAdView = new AdView(context);

        AppUtils.setLayoutParams(WRAP_CONTENT, WRAP_CONTENT,
                Gravity.TOP|Gravity.CENTER_HORIZONTAL, topAdView);

        topAdView.setAdSize(AdSize.BANNER);
        FrameLayout frameLayoutUPan = viewRoot.findViewById(R.id.frame_NightMicroUp);
        AdRequest adRequestUPan = AppUtils.addAdViewToLayout(frameLayoutUPan, topAdView);
        topAdView.setAdUnitId("<ADMOB_BANNER_UNIT_ID>");
        topAdView.loadAd(adRequestUPan);


        bottomAdView = new AdView(context);

        AppUtils.setLayoutParams(WRAP_CONTENT, WRAP_CONTENT,
                Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, bottomAdView);

        bottomAdView.setAdSize(AdSize.BANNER);
        FrameLayout frameLayoutLan = viewRoot.findViewById(R.id.frame_NightMicroDn);
        AdRequest adRequest = AppUtils.addAdViewToLayout(frameLayoutLan, bottomAdView);
        bottomAdView.setAdUnitId("<ADMOB_BANNER_UNIT_ID>");
        bottomAdView.loadAd(adRequest);


        // Requested once when the view is created. The button shows it only if isLoaded is true at
        // click time.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("<ADMOB_NIGHT_MICRO_INTERSTITIAL_UNIT_ID>");
        interstitialAd.loadAd(AppUtils.buildAdRequest());


        FloatingActionButton fab = viewRoot.findViewById(R.id.fabNightMicro);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A ready interstitial is shown and the download waits for onAdClosed. Otherwise
                // the download is titled, announced with a Snackbar and queued at once.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // The Date is created when the ad closes, so the title records the
                            // moment the download starts.
                            Activity activity = getActivity() ;
                            downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date() ;
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

                            AppUtils.setRequestTitle(format, date, AppUtils.setFormatTimeZone("UTC", format,
                                    "Welterex Satellite Full Disk Night Microscophysics RGB Image dt"), request);

                            Toast.makeText(context,
                                    "Welterex Satellite Full Disk Night Microscophysics RGB Image are being downloaded\"",
                                    Toast.LENGTH_SHORT).show();

                            // The Toast is shown before the request is queued with the
                            // DownloadManager.
                            downloadManager.enqueue(request);
                        }
                        @Override
                        public void onAdLoaded() { }
                    });
                } else {
                    Activity activity = getActivity() ;
                    downloadManager = (DownloadManager) activity.getSystemService(context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date() ;
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

                    // setFormatTimeZone receives "UTC", the format and the prefix, and returns a
                    // StringBuilder. The formatted current date is appended to it to make the
                    // title.
                    request.setTitle(AppUtils.setFormatTimeZone("UTC", format,
                            "Welterex Satellite Full Disk Night Microscophysics RGB Image Of Dt")
                            .append(format.format(date)).toString());

                    // The Snackbar text uses the same format and date as the title. The request is
                    // queued only after the message is shown.
                    AppUtils.showSnackbar(view, AppUtils.appendFormattedDate(format, date,
                            new StringBuilder()
                                    .append("Welterex Satellite Full Disk Night Microscophysics RGB Image Of Dated "),
                            " are being downloaded"),
                            Snackbar.LENGTH_LONG, "Action", null) ;

                    downloadManager.enqueue(request);
                }
            }
        });
        return viewRoot;
    }

    /**
     * Loads the full-disk night image for the current ten-minute slot and returns its URL. Unlike
     * the Pacific fragment, this one does not switch on JavaScript.
     */
    public String loadLatestImage(){
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // A single fixed folder and prefix; this view has no region index.
        String SUBURL = "https://www.data.jma.go.jp/mscweb/data/welterex/img/fd_/fd__ngt_";

        // The calendar comes from AppUtils.setRefreshingCalendar, given the refresh layout, true
        // and the same thirty-minutes-behind-GMT zone used elsewhere. The spinner is cleared later
        // in onPageFinished.
        Calendar calendar = AppUtils.setRefreshingCalendar(swipeRefreshLayout, true, "GMT-00:30") ;
        String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
        int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
        DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // Rounds down to the ten-minute slot. For example, 12:17 in that zone gives hour "12" and
        // minute "10".
        if (minute >= 50){
            minute = 50;
        }else if (minute >= 40){
            minute = 40;
        }else if (minute >= 30){
            minute = 30;
        }else if (minute >= 20){
            minute = 20;
        }else if (minute >= 10){
            minute = 10;
        }else {
            minute = 0;
        }
        timeStamp = AppUtils.concatThreeStrings(hour, "", df.format(minute));
        imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(SUBURL),
                timeStamp,
                ".jpg");

        webView.loadUrl(imageUrl);

        // Installed after loadUrl on every call. It ends the refresh when the page finishes, and
        // shows the bundled error page if the load fails.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
        return imageUrl;
    }
}
