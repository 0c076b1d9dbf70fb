/*
 * Shows a heavy-rainfall image for one Pacific Islands region in a WebView and lets the user
 * download it. onCreateView copies a value from the database into a TextView and parses it into
 * pageIndex. It then calls loadImage, which builds a time-stamped URL for that index, stores it in
 * imageUrl and loads it. Swipe-to-refresh calls loadImage again with the same index. Two banner
 * ads and an interstitial are set up, and the floating button queues a DownloadManager request for
 * whatever imageUrl holds, either at once or after the interstitial closes.
 */
package app.welterex.ui;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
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
import android.widget.TextView;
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
import java.util.TimeZone;

public class HeavyRainfallPacificFragment extends Fragment {


    public WebView webView ;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Region index, read once in onCreateView. loadImage has a branch for each value from 0 to 9,
     * and each branch points at its own image folder.
     */
    public int pageIndex ;
    public Context context;
    public SatelliteDbHelper dbHelper;
    /**
     * loadImage writes imageUrl and the download button reads it, so a download targets the URL
     * most recently built. timeStamp holds the hour and ten-minute part of that URL.
     */
    public String imageUrl, timeStamp;

    /**
     * Reassigned on every button press, from the system download service.
     */
    public DownloadManager downloadManager;


    /**
     * Two banners, one pinned to the top frame and one to the bottom frame. The interstitial below
     * sits between a button press and its download.
     */
    public AdView topAdView, bottomAdView;
    public InterstitialAd interstitialAd ;


    public HeavyRainfallPacificFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_heavy_rainfall_pacific, container, false);

        // The context is read straight from container, so container must be non-null here. The
        // same context later builds the ads and the Toast.
        context = container.getContext();
        dbHelper = new SatelliteDbHelper(context);
        // Each row is handed in turn to AppUtils.setCursorText with column 1 and the same
        // TextView, so when there are several rows the last one is handled last.
        Cursor cursor = dbHelper.queryPacificIsland();
        while (cursor.moveToNext()){
            AppUtils.setCursorText(cursor, 1, rootView.findViewById(R.id.textViewHeavyRainfallPacific));
        }
        // Cursor and helper are closed before the index is parsed. From here on the value exists
        // only as the text in the TextView.
        cursor.close();
        dbHelper.close();
        TextView tv = rootView.findViewById(R.id.textViewHeavyRainfallPacific);
        // Whatever int parseTextInt returns picks the branch in loadImage. Values outside 0 to 9
        // match no branch.
        pageIndex = AppUtils.parseTextInt(tv);

        webView = rootView.findViewById(R.id.webViewHeavyRainfallPacific);
        swipeRefresh = rootView.findViewById(R.id.swipeHeavyRainfallPacific);

        // A refresh reuses the same pageIndex but reads the clock again, so it can move to a newer
        // ten-minute slot.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImage(pageIndex);
            }
        });

        // The first load runs before the button handler is attached. This way imageUrl is already
        // set when a click can happen, as long as pageIndex is in range.
        loadImage(pageIndex);
        ///// AD Banner and Buttons
        MobileAds.initialize(context,
                "<ADMOB_APP_ID>");
        // Top banner: its layout params centre it horizontally at the top of its FrameLayout.
        topAdView = new AdView(context);

        AppUtils.setLayoutParams(WRAP_CONTENT, WRAP_CONTENT,
                Gravity.TOP|Gravity.CENTER_HORIZONTAL, topAdView);

        topAdView.setAdSize(AdSize.BANNER);
        FrameLayout frameLayoutUp = rootView.findViewById(R.id.frame_HeavyRainfallPacificUP);
        // The AdRequest used to load this banner is the one returned by AppUtils.addAdViewToLayout
        // for this frame and banner.
        AdRequest adRequestUp = AppUtils.addAdViewToLayout(frameLayoutUp, topAdView) ;
        // The ad unit id is set before loadAd, because a banner cannot be loaded without one.
        topAdView.setAdUnitId("<ADMOB_BANNER_UNIT_ID>");
        topAdView.loadAd(adRequestUp);


        // The bottom banner repeats the top banner's steps, with bottom gravity and its own frame.
        bottomAdView = new AdView(context);

        AppUtils.setLayoutParams(WRAP_CONTENT, WRAP_CONTENT,
                Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, bottomAdView);

        bottomAdView.setAdSize(AdSize.BANNER);
        FrameLayout frameLayoutDn = rootView.findViewById(R.id.frame_HeavyRainfallPacificDn);
        AdRequest adRequest = AppUtils.addAdViewToLayout(frameLayoutDn, bottomAdView);
        bottomAdView.setAdUnitId("<ADMOB_BANNER_UNIT_ID>");
        bottomAdView.loadAd(adRequest);


        // The interstitial is requested once per view creation. It is shown only from the button
        // handler, and only when isLoaded reports true.
        interstitialAd = new InterstitialAd(context);

        interstitialAd.setAdUnitId("<ADMOB_HEAVY_RAINFALL_INTERSTITIAL_UNIT_ID>");
        interstitialAd.loadAd(AppUtils.buildAdRequest());


        FloatingActionButton fab = rootView.findViewById(R.id.fabHeavyRainfallPacific);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both paths end in the same kind of download. If the interstitial is ready, it is
                // shown and the download waits for onAdClosed. Otherwise the download is queued at
                // once and a Snackbar reports it.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();

                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdClosed() {
                            // The Date is taken when the ad closes, not when the button was
                            // pressed. The title therefore carries the moment the download
                            // actually starts.
                            Activity activity = getActivity() ;
                            downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                            // Uri.parse needs imageUrl to be set.
                            // VISIBILITY_VISIBLE_NOTIFY_COMPLETED keeps the system notification
                            // shown while downloading and after completion.
                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date() ;
                            // The pattern gives day-month-year, then 24-hour time with seconds.
                            // This same format is used for the request title.
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            AppUtils.setRequestTitle(format, date, AppUtils.setFormatTimeZone("UTC", format,
                                    "Welterex Satellite Pacific Islands Heavy Rainfall Potential Area Image dt"), request);

                            Toast.makeText(context,
                                    "Welterex Satellite Pacific Islands Heavy Rainfall Potential Area Image are being downloaded\"",
                                    Toast.LENGTH_SHORT).show();

                            // The Toast is shown first and then the request is queued. The
                            // DownloadManager fetches the file in the background.
                            downloadManager.enqueue(request);

                        }
                    });

                } else {
                    // In this path the download service is taken from the hosting Activity rather
                    // than from the stored context.
                    Activity activity = getActivity() ;
                    downloadManager = (DownloadManager) activity.getSystemService(context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date() ;
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    // The title is built from the "UTC" zone name, the format, the prefix text and
                    // the current date, and is set on the request.
                    AppUtils.setRequestTitle(format, date, AppUtils.setFormatTimeZone("UTC", format,
                            "Welterex Satellite Pacific Islands Heavy Rainfall Potential Area Image "), request);

                    // AppUtils.enqueueDownload gets the manager, the request and the message
                    // prefix. Its result goes to appendFormattedDate with the same format and date
                    // as the title, so the message and the title show the same time. The text is
                    // shown in a long Snackbar with an "Action" label and null as the handler.
                    AppUtils.showSnackbar(view, AppUtils.appendFormattedDate(format, date,
                            AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite Pacific Islands Heavy Rainfall Potential Area Image Of Dated "),
                            " are being downloaded"),
                            Snackbar.LENGTH_LONG, "Action", null) ;
                }
            }
        });

        return rootView ;
    }


    /**
     * Builds the URL for pageIndex from the current time, loads it and returns it. The ten
     * branches differ only in the folder and file prefix. For any other index nothing is loaded,
     * and the previous imageUrl is returned; before the first successful call that value is null.
     */
    public String loadImage(int pageIndex){

        // Overview mode with a wide viewport fits the whole image on screen at first. Built-in
        // zoom lets the user enlarge it.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        //set the swipe refresh layout as refreshing
        swipeRefresh.setRefreshing(true);
        // File suffix shared by every branch.
        String EXTURL = ".jpg";

        if (pageIndex == 0){
            String SUBURL1 = "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi1/pi1_hrp_";
            // "GMT-00:30" is a custom zone thirty minutes behind GMT. For example, at 12:47 GMT
            // the calendar reads 12:17.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            // Locale.US keeps the two-digit hour in ASCII digits.
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            // The minute is formatted and parsed back, so it ends as a plain int from 0 to 59.
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            // Rounds the minute down to its ten-minute slot: 17 gives 10, 59 gives 50, and 5 gives
            // 0.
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

            // With hour "12" and minute 10, the parts passed are "12", "" and "10". df pads a
            // minute of 0 to "00", so the first slot of an hour still has two digits.
            timeStamp = AppUtils.concatThreeStrings(hour, "", df.format(minute));

            // The builder starts with the region prefix and then receives timeStamp and ".jpg"
            // through AppUtils.appendTwoStrings.
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(SUBURL1), timeStamp,
                    EXTURL);

            webView.loadUrl(imageUrl);
        }else if (pageIndex==1){
            String SUBURL1 = "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi2/pi2_hrp_";
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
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
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(SUBURL1), timeStamp,
                    EXTURL);

            webView.loadUrl(imageUrl);
        }else if (pageIndex==2){
            String SUBURL1 = "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi3/pi3_hrp_";
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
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
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(SUBURL1), timeStamp,
                    EXTURL);

            webView.loadUrl(imageUrl);
        }
        else if (pageIndex==3){
            String SUBURL1 = "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi4/pi4_hrp_";
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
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
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(SUBURL1), timeStamp,
                    EXTURL);

            webView.loadUrl(imageUrl);
        }
        else if (pageIndex==4){
            String SUBURL1 = "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi5/pi5_hrp_";
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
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
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(SUBURL1), timeStamp,
                    EXTURL);

            webView.loadUrl(imageUrl);
        }
        else if (pageIndex==5){
            String SUBURL1 = "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi6/pi6_hrp_";
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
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
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(SUBURL1), timeStamp,
                    EXTURL);

            webView.loadUrl(imageUrl);
        }
        else if (pageIndex==6){
            String SUBURL1 = "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi7/pi7_hrp_";
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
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
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(SUBURL1), timeStamp,
                    EXTURL);

            webView.loadUrl(imageUrl);
        }
        else if (pageIndex==7){
            String SUBURL1 = "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi8/pi8_hrp_";
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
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
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(SUBURL1), timeStamp,
                    EXTURL);

            webView.loadUrl(imageUrl);
        }else if (pageIndex==8){
            String SUBURL1 = "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi9/pi9_hrp_";
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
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
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(SUBURL1), timeStamp,
                    EXTURL);

            webView.loadUrl(imageUrl);
        }else if (pageIndex==9){
            // Index 9 uses the folder pia rather than a digit.
            String SUBURL1 = "https://www.data.jma.go.jp/mscweb/data/welterex/img/pia/pia_hrp_";
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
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
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(SUBURL1), timeStamp,
                    EXTURL);

            webView.loadUrl(imageUrl);

        }

        // The client is installed on every call, after loadUrl. onPageFinished stops the spinner
        // that was started above. On a load error, the bundled error page asset is loaded in place
        // of the image.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
        // Returns the URL stored in imageUrl, which is unchanged from before when no branch
        // matched.
        return imageUrl;
    }

}
