/*
 * Shows the current South East Asia Day Microscophysics RGB satellite image in a zoomable WebView
 * and lets the user download it. onCreateView reads a stored index from SatelliteDbHelper into a
 * TextView, parses it into timeIndex, and calls loadImage once at start and again on every swipe
 * refresh. loadImage rebuilds imageUrl from the clock, rounded down to ten minutes. The download
 * button enqueues whatever imageUrl holds when it is tapped. Two banner ads and an interstitial
 * are set up with the view; if the interstitial has loaded, the download waits until it is closed.
 */
package app.welterex.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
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
import android.widget.TextView;
import android.widget.Toast;

import com.evrolix.himawarisatellite.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import android.support.v4.app.Fragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import ads.util.AppUtils;

public class DayMicroSouthEastAsiaFragment  extends Fragment {
    // initialize variables

    public WebView webView;
    public SwipeRefreshLayout swipeRefresh;
    public Context context;
    /**
     * imageUrl is overwritten by each loadImage call and read by the download button, so a tap
     * targets the URL of the latest load. timeStamp holds the hour-and-minute part of that URL.
     */
    public String imageUrl, timeStamp;
    public DownloadManager downloadManager;
    /**
     * Open only while onCreateView reads the region index; it is closed before the view is
     * returned.
     */
    public SatelliteDbHelper database;
    public AdView adViewTop;
    public AdView adViewBottom;
    public InterstitialAd interstitialAd;

    public DayMicroSouthEastAsiaFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflating DayMicroSouthEastAsiaFragment view
        View DayMicroSouthEastAsiaView = inflater.inflate(R.layout.fragment_day_micro_south_east_asia, container, false);

        // Defining the WebView to display Welterex satellite South East Asia Day Microscophysics RGB image
        context = container.getContext();
        database = new SatelliteDbHelper(context);
        webView = DayMicroSouthEastAsiaView.findViewById(R.id.webViewDayMicroSouthEastAsia);
        swipeRefresh = DayMicroSouthEastAsiaView.findViewById(R.id.swipeDayMicroSouthEastAsia);

        // Each row passes column 1 and the same TextView to AppUtils.setCursorText. timeIndex is
        // parsed back from that TextView, so the TextView is the only place the value goes. With
        // an empty cursor the loop body never runs.
        Cursor cursor = database.querySoutheastAsia();

        while (cursor.moveToNext()) {

            AppUtils.setCursorText(cursor, 1, DayMicroSouthEastAsiaView.findViewById(R.id.textViewDayMicroSouthEastAsia));

        }
        cursor.close();
        database.close();

        // timeIndex is fixed here for the life of this view. loadImage acts only on 0, 1 or 2.
        timeIndex = AppUtils.parseTextInt(DayMicroSouthEastAsiaView.findViewById(R.id.textViewDayMicroSouthEastAsia));

        // Inside this listener timeIndex refers to the field, so each swipe reloads the same
        // series with a fresh timestamp.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // setting webViewDayMicroSouthEastAsia to refresh when swiped up or down
                loadImage(timeIndex);

            }


        });
        // loading the image for the first time
        loadImage(timeIndex);

        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        // Creates a banner ad.

        adViewTop = new AdView(context);
        FrameLayout adLayout = DayMicroSouthEastAsiaView.findViewById(R.id.frame_DayMicroSouthEastAsiaUP);
        int horizontalPlacement = Gravity.CENTER_HORIZONTAL;
        int verticalPlacement = Gravity.TOP;
        int width = WindowManager.LayoutParams.WRAP_CONTENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;

        // CENTER_HORIZONTAL and TOP are ORed into one gravity value, so the banner is centred
        // horizontally against the top of its frame.
        AppUtils.setLayoutParams(width,height,
                horizontalPlacement | verticalPlacement,adViewTop);
        adViewTop.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = AppUtils.addAdViewToLayout(adLayout, adViewTop);
        // Both the ad size and the ad unit id are set before loadAd, which the AdView needs before
        // it can request an ad.
        adViewTop.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adViewTop.loadAd(adRequest);


// Creates a banner ad.


        adViewBottom = new AdView(context);
        FrameLayout adLayoutBottom = DayMicroSouthEastAsiaView.findViewById(R.id.frame_DayMicroSouthEastAsiaDn);
        int horizontalPlacementBottom = Gravity.CENTER_HORIZONTAL;
        int verticalPlacementBottom = Gravity.BOTTOM;
        int widthBottom = WindowManager.LayoutParams.WRAP_CONTENT;
        int heightBottom = WindowManager.LayoutParams.WRAP_CONTENT;


        // The steps match the top banner, except that Gravity.BOTTOM places this banner at the
        // foot of its frame.
        AppUtils.setLayoutParams(widthBottom,heightBottom,
                horizontalPlacementBottom | verticalPlacementBottom,adViewBottom);

        adViewBottom.setAdSize(AdSize.SMART_BANNER);

        AdRequest adRequestBottom = AppUtils.addAdViewToLayout(adLayoutBottom, adViewBottom);

        adViewBottom.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adViewBottom.loadAd(adRequestBottom);

        // Create the InterstitialAd and set it up.

        interstitialAd = new InterstitialAd(context);
        // The interstitial is requested when the view is created, so it has time to load before
        // the download button is tapped.
        interstitialAd.setAdUnitId("YOUR_SE_ASIA_INTERSTITIAL_AD_UNIT_ID");
        AdRequest interstitialAdRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(interstitialAdRequest);


        // FloatingActionButton for downloading Welterex satellite South East Asia Day Microscophysics RGB image
        FloatingActionButton fab = DayMicroSouthEastAsiaView.findViewById(R.id.fabDayMicroSouthEastAsia);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When interstitialAd.isLoaded() returns true, the download waits for the AdListener
                // callback onAdClosed(); otherwise it is enqueued at once and confirmed with a snackbar
                // instead of a toast.
                if (interstitialAd.isLoaded()) {

                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // This runs only after the user closes the interstitial. It takes the
                            // DownloadManager from the container's context rather than from
                            // getActivity().
                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                            Date date = new Date();

                            // A single pattern, day-month-year followed by 24-hour time, is shared
                            // by the time-zone prefix and the request title.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

                            StringBuilder localTime = AppUtils.setFormatTimeZone("UTC",dateFormat,"Welterex Satellite " +
                                    "South East Asia Day Microscophysics RGB Image dt");

                            AppUtils.setRequestTitle(dateFormat, date, localTime, request);

                            Toast.makeText(context, "Welterex Satellite South East Asia Day Microscophysics RGB Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                                Long.valueOf(downloadManager.enqueue(request));


                        }

                        @Override
                        public void onAdLoaded() {

                        }
                    });
                } else {
                    // Reached when the interstitial has not loaded yet, so the tap starts the
                    // download at once without showing an ad.
                    downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    Date date = new Date();

                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

                    StringBuilder localTime = AppUtils.setFormatTimeZone("UTC",dateFormat,"Welterex Satellite South East " +
                            "Asia Day Microscophysics RGB Image ");

                    AppUtils.setRequestTitle(dateFormat, date, localTime, request);

                    // enqueueDownload receives the request and a message prefix. Its StringBuilder
                    // result is then combined with the same date and dateFormat used for the
                    // title, so the snackbar and the title show the same moment.
                    StringBuilder dateRequestDate = AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite South East Asia Day Microscophysics RGB Image Of Dated ");

                    String enqueueStringDate = AppUtils.appendFormattedDate(dateFormat, date, dateRequestDate, " are being downloaded");

                    AppUtils.showSnackbar(view, enqueueStringDate, Snackbar.LENGTH_LONG, "Action", null);

                }


            }
        });


        // return the layout
        return DayMicroSouthEastAsiaView;
    }

    /**
     * Series selector read from the database. The values 0, 1 and 2 pick the three South East Asia
     * image series; any other value makes loadImage load nothing.
     */
    public int timeIndex;
    /**
     * Configures the WebView, starts the spinner, builds imageUrl from the current time and the
     * series index, loads the URL, and installs the client that stops the spinner. The parameter
     * shadows the field, so the caller decides which series is loaded.
     */
    public String loadImage(int timeIndex) {

        //WebView DayMicroSouthEastAsia settings for zooming and scrolling image
        webView.getSettings().setLoadWithOverviewMode(true);
        // Overview mode together with a wide viewport opens the page zoomed out to its full width,
        // and the built-in zoom controls let the user pinch in. These settings are applied again
        // on every call.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // start DayMicroSouthEastAsia refresh loading icon
        swipeRefresh.setRefreshing(true);

        // defining Calendar for the GMT-00:30 time zone
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));

        // getting current hour and minutes
        String hourDay = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
        // Formatting to two digits and parsing back gives the plain minute, for example 7 for
        // 13:07.
        int timeMinute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));

        // formatting 00 in String.format
        DecimalFormat timeMinuteFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

        // Rounds the minute down to a multiple of ten. Minutes 0 to 9 give 0, 37 gives 30 and 59
        // gives 50.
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


        // building timeStamp String
        timeStamp = AppUtils.concatThreeStrings(hourDay,"",timeMinuteFormat.format(Minute));

        // defining String imageURL to refresh or download Welterex satellite South East Asia image
        if (timeIndex == 0) {
            // The three branches differ only in the series number in the path and file prefix: 1
            // to 3 for timeIndex 0 to 2. Each URL ends with the timestamp and ".jpg".
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se1/se1_dms_"), timeStamp, ".jpg");
            // defining WebView loadUrl to display image from webView
            webView.loadUrl(imageUrl);
        } else if (timeIndex == 1) {

            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se2/se2_dms_"), timeStamp, ".jpg");

            // defining WebView loadUrl to display image from webView
            webView.loadUrl(imageUrl);
        } else if (timeIndex == 2) {

            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se3/se3_dms_"), timeStamp, ".jpg");

            // defining WebView loadUrl to display image from webView
            webView.loadUrl(imageUrl);
        }

        // refresh Welterex satellite DayMicroSouthEastAsia image
        webView.setWebViewClient(new WebViewClient() {

            // Fires for the image and for the error page alike, so the spinner stops whichever
            // page finishes loading.
            @Override
            public void onPageFinished(WebView view, String url) {
                // stop webViewDayMicroSouthEastAsia refresh loading icon
                swipeRefresh.setRefreshing(false);
            }

            // Swaps a failed load for the error page bundled in the app's assets. imageUrl keeps
            // the failed address, so a later download tap still targets it.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // setting webViewDayMicroSouthEastAsia error url
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        // Returns the URL built by this call. If timeIndex matched no branch, it returns the
        // earlier imageUrl, which is null before any load. onCreateView ignores the returned
        // value.
        return imageUrl;
    }

}
