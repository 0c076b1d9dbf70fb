/*
 * Shows the latest full-disk true-colour satellite image in a WebView with swipe-to-refresh, and
 * downloads that image when the button is pressed. loadImage gets a Calendar through AppUtils with
 * the refresh spinner switched on, rounds the minute down to a multiple of ten and stores the
 * resulting URL in imageUrl. Banner and interstitial ads are set up after the first load. When an
 * interstitial is ready, the download waits until the ad closes; otherwise it starts at once and a
 * Snackbar reports it.
 */
package app.welterex.ui;

import ads.util.AppUtils;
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

public class TrueColourFragment extends Fragment {

    public DownloadManager downloadManager;
    public WebView webView;
    /**
     * Hour-and-minute text of the last built image time, such as "1450".
     */
    public String timeStamp;
    public String imageUrl;
    /**
     * In onCreateView, bottomAdView is placed with top gravity in the upper frame, and topAdView
     * with bottom gravity in the lower frame.
     */
    public AdView topAdView, bottomAdView;
    public InterstitialAd interstitialAd;
    public Context context;
    public SwipeRefreshLayout swipeRefresh;

    public TrueColourFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_true_colour, container, false);
        context = container.getContext();


        webView = view.findViewById(R.id.webViewTruecolour);
        swipeRefresh = view.findViewById(R.id.swipeTruecolour);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImage();
            }
        });
        // The first load runs before any ad setup, so imageUrl is already set when the button can
        // be pressed.
        loadImage();

        MobileAds.initialize(context,"ca-app-pub-0000000000000000~0000000000");
        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);

        AdRequest adUp = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_TruecolourUp), bottomAdView);
        bottomAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        bottomAdView.loadAd(adUp);

        topAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adDn = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_TruecolourDn), topAdView);
        topAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        topAdView.loadAd(adDn);

        // Loaded only when this view is created. After it has been shown, isLoaded is false, so
        // later presses download directly.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000003");
        AdRequest interstitialRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(interstitialRequest);
        FloatingActionButton fab = view.findViewById(R.id.fabTruecolour);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String titleTime;
                if (interstitialAd.isLoaded()) {

                    interstitialAd.show();
                    // The listener is attached after show(), so the download waits for the ad to
                    // be dismissed and reads imageUrl at that moment.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            AppUtils.setRequestTitle(format, date,
                                    AppUtils.setFormatTimeZone("UTC", format,
                                            "Welterex Satellite Full Disk True Color Reproduction Image "), request);
                            // In this branch the request is enqueued before the toast.
                            downloadManager.enqueue(request);
                            Toast.makeText(context,"Welterex Satellite Full Disk True Color Reproduction Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAdLoaded() {

                        }
                    });

                } else {

                    // Unqualified getActivity() resolves to the fragment's method here.
                    downloadManager = (DownloadManager) getActivity().getSystemService(context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    // Used only as the download title; the Snackbar prefix is the separate "Of
                    // Dated" text passed below.
                    titleTime = "Welterex Satellite Full Disk True Color Reproduction Image ";
                    AppUtils.setRequestTitle(format, date, AppUtils.setFormatTimeZone("UTC", format, titleTime), request);
                    // The download is queued before the message is shown
                    AppUtils.showSnackbar(view,AppUtils.appendFormattedDate(format, date,
                                    AppUtils.enqueueDownload(downloadManager, request,
                                            "Welterex Satellite Full Disk True Color Reproduction Image Of Dated "),
                                    " are being downloaded"),
                            Snackbar.LENGTH_LONG,"Action",null);
                }
            }

        });
        return view;
    }

    /**
     * Loads the current full-disk image and returns its URL, which callers here ignore in favour
     * of the imageUrl field.
     */
    public String loadImage() {

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);

        // Receives the refresh layout, true and the same thirty-minutes-behind-UTC zone as the
        // night fragment. The returned Calendar supplies the hour and minute.
        Calendar cal = AppUtils.setRefreshingCalendar(swipeRefresh,true,"GMT-00:30");

        String hour = String.format(Locale.US, "%02d", cal.get(Calendar.HOUR_OF_DAY));
        // The minute is formatted to two digits and parsed back to an int for the range checks.
        int minute = Integer.parseInt(String.format("%02d", cal.get(Calendar.MINUTE)));
        DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // The minute is rounded down to a multiple of ten for the image file name
        int mint = 0;
        // The first matching threshold wins. Minute 59 gives 50, and minutes 0 to 9 leave mint at
        // 0, which formats as "00".
        if (minute >= 50) {

            mint = 50;
        }else if (minute >= 40) {

            mint = 40;
        }else if (minute >= 30) {

            mint = 30;
        }else if (minute >= 20) {

            mint = 20;
        } else if (minute >= 10) {

            mint = 10;
        }

        // Hour "14" and rounded minute 50 join into "1450".
        timeStamp =AppUtils.concatThreeStrings(hour,"",decimalFormat.format(mint));
        // The URL is the fixed full-disk prefix, then the timestamp, then ".jpg".
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/fd_/fd__trm_"),timeStamp,".jpg");
        webView.loadUrl(imageUrl);

        // Replaced on every load. It stops the spinner on finish and swaps in the bundled error
        // page on failure.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error page's own finish fires onPageFinished, so the spinner still stops.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
        return imageUrl;
    }

}
