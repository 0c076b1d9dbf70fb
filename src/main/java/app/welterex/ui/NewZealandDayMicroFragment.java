/*
 * Shows the current New Zealand Day Microscophysics RGB satellite image in a zoomable WebView and
 * lets the user download it. onCreateView calls refreshImage at start and on every swipe.
 * refreshImage rounds the clock down to ten minutes, builds imageUrl for the single New Zealand
 * series and loads it. The download button enqueues whatever imageUrl holds when tapped. Two
 * banner ads and an interstitial are created with the view, and a loaded interstitial makes the
 * download wait until it is closed.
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
import android.view.WindowManager;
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
import ads.util.AppUtils;

public class NewZealandDayMicroFragment extends Fragment {
    // initialize variables

    public WebView webView;
    public SwipeRefreshLayout swipeRefresh;
    public Context context;
    /**
     * imageUrl is replaced on every refreshImage call and read at download time. timeTextSuffix is
     * its hour-and-minute part.
     */
    public String imageUrl, timeTextSuffix;
    public DownloadManager downloadManager;
    public AdView adViewTop;
    public AdView adViewBottom;
    public InterstitialAd interstitialAd;

    public NewZealandDayMicroFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflating NewZealandDayMicroFragment view
        View NewZealandDayMicroView = inflater.inflate(R.layout.fragment_daymicro_new_zealand, container, false);
        // Defining the WebView to display Welterex satellite Day Microscophysics RGB Image Of New Zealand image
        context = container.getContext();
        webView = NewZealandDayMicroView.findViewById(R.id.webViewDaymicroNewZealand);
        swipeRefresh = NewZealandDayMicroView.findViewById(R.id.swipeDaymicroNewZealand);

        // onRefresh handler is triggered when swiped up or down
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Each swipe rebuilds the URL from the current time, so a refresh after the next
            // ten-minute step requests a newer image.
            @Override
            public void onRefresh() {

                // refresh new Welterex satellite NewZealand image
                refreshImage();
            }

        });

        // The first load is started before any ad setup. It needs webView and swipeRefresh to be
        // assigned first, as they are above.
        refreshImage();
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        // Creates a banner ad.
        adViewTop = new AdView(context);
        FrameLayout adLayout = NewZealandDayMicroView.findViewById(R.id.frame_DaymicroNewZealandUp);
        int horizontalPlacement = Gravity.CENTER_HORIZONTAL;
        int verticalPlacement = Gravity.TOP;
        int width = WindowManager.LayoutParams.WRAP_CONTENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;

        // CENTER_HORIZONTAL and TOP are ORed into one gravity value, centring the top banner
        // horizontally against the top edge of its frame.
        AppUtils.setLayoutParams(width,height,
                horizontalPlacement | verticalPlacement,adViewTop);
        adViewTop.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = AppUtils.addAdViewToLayout(adLayout, adViewTop);
        // The ad unit id and size must both be in place before loadAd is called.
        adViewTop.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adViewTop.loadAd(adRequest);
        // Creates a banner ad.
        adViewBottom = new AdView(context);
        FrameLayout adLayoutBottom = NewZealandDayMicroView.findViewById(R.id.frame_DaymicroNewZealandDn);
        int horizontalPlacementBottom = Gravity.CENTER_HORIZONTAL;
        int verticalPlacementBottom = Gravity.BOTTOM;
        int widthBottom = WindowManager.LayoutParams.WRAP_CONTENT;
        int heightBottom = WindowManager.LayoutParams.WRAP_CONTENT;

        // This uses the same layout steps as the top banner, but with Gravity.BOTTOM so the banner
        // sits at the foot of its frame.
        AppUtils.setLayoutParams(widthBottom,heightBottom,
                horizontalPlacementBottom | verticalPlacementBottom,adViewBottom);
        adViewBottom.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequestBottom = AppUtils.addAdViewToLayout(adLayoutBottom, adViewBottom);
        adViewBottom.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adViewBottom.loadAd(adRequestBottom);
        // Create the InterstitialAd and set it up.
        interstitialAd = new InterstitialAd(context);
        // Loaded now so that the ad can be ready by the time the download button is tapped.
        interstitialAd.setAdUnitId("YOUR_NZ_INTERSTITIAL_AD_UNIT_ID");
        AdRequest interstitialAdRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(interstitialAdRequest);


        // FloatingActionButton for downloading NewZealand Day Microscophysics RGB Image
        FloatingActionButton fab = NewZealandDayMicroView.findViewById(R.id.fabDaymicroNewZealand);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When interstitialAd.isLoaded() returns true, the download waits for the AdListener
                // callback onAdClosed(); otherwise it is enqueued at once and confirmed with a snackbar.
                if (interstitialAd.isLoaded()) {

                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {

                            // Runs only once the interstitial is dismissed. It gets
                            // DownloadManager from the container's context, while the direct path
                            // uses getActivity().
                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                            Date date = new Date();

                            // A single day-month-year, 24-hour pattern is shared by the time-zone
                            // prefix and the request title.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

                            StringBuilder localTime = AppUtils.setFormatTimeZone("UTC",dateFormat,"Welterex Satellite " +
                                    "New Zealand Day Microscophysics RGB Image dt");

                            AppUtils.setRequestTitle(dateFormat, date, localTime, request);

                            Toast.makeText(context, "Welterex Satellite New Zealand Day Microscophysics RGB Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                                Long.valueOf(downloadManager.enqueue(request));

                        }

                        @Override
                        public void onAdLoaded() {

                        }
                    });
                } else {

                    // The interstitial has not loaded, so the download is enqueued immediately and
                    // no ad is shown.
                    downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    Date date = new Date();

                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

                    StringBuilder localTime = AppUtils.setFormatTimeZone("UTC",dateFormat,"Welterex Satellite New " +
                            "Zealand Day Microscophysics RGB Image ");

                    AppUtils.setRequestTitle(dateFormat, date, localTime, request);

                    // The StringBuilder returned here is extended with the same date and pattern
                    // used for the title, so the snackbar and the download title name the same
                    // moment.
                    StringBuilder dateRequestDate = AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite New Zealand Day Microscophysics RGB Image Of Dated ");

                    String enqueueStringDate = AppUtils.appendFormattedDate(dateFormat, date, dateRequestDate, " are being downloaded");

                    AppUtils.showSnackbar(view, enqueueStringDate, Snackbar.LENGTH_LONG, "Action", null);

                }


            }
        });


        // return the layout
        return NewZealandDayMicroView;
    }

    /**
     * Applies the WebView settings, starts the spinner through the calendar helper, builds
     * imageUrl for the current ten-minute step, loads it, and installs the client that stops the
     * spinner. Unlike the South East Asia fragment, it takes no series index and does not enable
     * JavaScript.
     */
    public String refreshImage() {

        //WebView NewZealandDayMicro settings for zooming and scrolling image
        webView.getSettings().setLoadWithOverviewMode(true);
        // Overview mode with a wide viewport opens the image zoomed out to fit, and the built-in
        // zoom controls allow pinching in.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // start refresh loading icon and get the Calendar for the GMT-00:30 time zone
        Calendar calendar = AppUtils.setRefreshingCalendar(swipeRefresh, true, "GMT-00:30");


        // getting current hour and minutes
        String hourDay = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
        // The calendar is 30 minutes behind UTC, so at 09:12 UTC the hour is "08" and the minute
        // parses to 42.
        int timeMinute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));

        // formatting 00 in String.format
        DecimalFormat timeMinuteFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

        // Rounds the minute down to a multiple of ten: 42 becomes 40, and anything from 0 to 9
        // stays 0.
        int Minute = 0;
        if (timeMinute >= 50) {

            Minute = 50;

        } else if (timeMinute >= 40) {

            Minute = 40;

        } else if (timeMinute >= 30) {
            Minute = 30;

        } else if (timeMinute >= 20) {
            Minute = 20;

        } else if (timeMinute >= 10) {
            Minute = 10;
        }

        // building timeTextSuffix String
        timeTextSuffix = AppUtils.concatThreeStrings(hourDay,"",timeMinuteFormat.format(Minute));

        // At 08:42 zone time the suffix is built from "08" and "40". That suffix and ".jpg" are
        // appended after the New Zealand path prefix.
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/nzl/nzl_dms_"), timeTextSuffix, ".jpg");

        // Defining the WebView loadUrl to display image from webView
        webView.loadUrl(imageUrl);

        // refreshing Welterex satellite DayMicroNewZealand image
        webView.setWebViewClient(new WebViewClient() {

            // Runs for the image and also for the error page, so the spinner stops either way.
            @Override
            public void onPageFinished(WebView view, String url) {


                // stop webViewDaymicroNewZealand refresh loading icon
                swipeRefresh.setRefreshing(false);
            }

            // A failed load is replaced by the error page from the app's assets. imageUrl still
            // holds the failed address.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

                // setting webViewDaymicroNewZealand error url
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        // onCreateView and the refresh listener ignore this return value; the download button
        // reads the imageUrl field instead.
        return imageUrl;
    }

}
