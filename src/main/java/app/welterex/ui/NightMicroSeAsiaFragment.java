package app.welterex.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.TextView;
import android.widget.Toast;

import ads.util.AppUtils;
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

/**
 * Shows the newest ten-minute night image for one of three Southeast Asia areas. The area index is
 * read from SatelliteDbHelper and fixed for the life of the view.
 */
public class NightMicroSeAsiaFragment extends Fragment {

    public InterstitialAd interstitialAd;
    public AdView topAdView, bottomAdView;
    public WebView webView;
    public DownloadManager downloadManager;
    public int timeIndex;
    public String timeStamp,
            imageUrl;
    public SwipeRefreshLayout swipeRefresh;
    public SatelliteDbHelper database;
    public Context context;

    /**
     * Reads the area index, loads that area's image, then wires the banners, the interstitialAd
     * and the download button.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_night_micro_south_east_asia, container, false);
        context = container.getContext();
        database = new SatelliteDbHelper(context);
        // Every row writes column 1 into the same TextView, so only the last row's value remains.
        // With no rows, the layout's own text is what gets parsed below.
        Cursor cursor = database.querySoutheastAsia();
        while (cursor.moveToNext()) {
            AppUtils.setCursorText(cursor, 1, (view.findViewById(R.id.textViewNightMicroSouthEastAsia)));
        }
        cursor.close();
        database.close();
        // Read once here. Each refresh reuses this index, so a database change shows only after
        // the view is rebuilt.
        timeIndex = AppUtils.parseTextInt((view.findViewById(R.id.textViewNightMicroSouthEastAsia)));
        webView = view.findViewById(R.id.webViewNightMicroSouthEastAsia);
        swipeRefresh = view.findViewById(R.id.swipeNightMicroSouthEastAsia);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImage(timeIndex);
            }
        });

        // Runs before the button listener exists, so imageUrl is set on the first tap when
        // timeIndex is 0, 1 or 2.
        loadImage(timeIndex);
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");

        //Top adView configuration.
        topAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest topAdRequest = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_NightMicroSouthEastAsiaUP), topAdView);
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(topAdRequest);

        //Bottom adView configuration.
        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest bottomAdRequest = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_NightMicroSouthEastAsiaDn), bottomAdView);
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(bottomAdRequest);

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_NIGHT_MICRO_SOUTH_EAST_ASIA_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(AppUtils.buildAdRequest());

        //Floating Action Button download
        FloatingActionButton fabNightMicroSouthEastAsia = view.findViewById(R.id.fabNightMicroSouthEastAsia);
        fabNightMicroSouthEastAsia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // This download starts only when the listener's onAdClosed() runs. imageUrl is
                            // read then, so a refresh before that changes the file.
                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            AppUtils.setRequestTitle(simpleDateFormat, date, AppUtils.setFormatTimeZone("UTC", simpleDateFormat, "Welterex Satellite South East Asia Night Microscophysics RGB Image dt"), request);
                            Toast.makeText(context, "Welterex Satellite South East Asia Night Microscophysics RGB Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            downloadManager.enqueue(request);
                        }

                        @Override
                        public void onAdLoaded() {
                        }
                    });
                } else {
                    downloadManager = (DownloadManager) NightMicroSeAsiaFragment.this.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    // The title is set before enqueueDownload below queues the request, because
                    // DownloadManager takes the request as it is at that point.
                    AppUtils.setRequestTitle(simpleDateFormat, date, AppUtils.setFormatTimeZone("UTC", simpleDateFormat, "Welterex Satellite South East Asia Night Microscophysics RGB Image "), request);
                    // Arguments run inside out, so the request is enqueued before the snackbar
                    // text is built and shown.
                    AppUtils.showSnackbar(v, AppUtils.appendFormattedDate(simpleDateFormat, date, AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite South East Asia Night Microscophysics RGB Image Of Dated "), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });
        return view;
    }

    /**
     * index picks the area: 0 is se1, 1 is se2 and 2 is se3. Any other value matches no case. Then
     * nothing is loaded and imageUrl keeps its previous value, which is null on the first call.
     */
    public String loadImage(int index) {
        final String ASIA1_URL ="https://www.data.jma.go.jp/mscweb/data/welterex/img/se1/se1_ngt_";
        final String ASIA2_URL ="https://www.data.jma.go.jp/mscweb/data/welterex/img/se2/se2_ngt_";
        final String ASIA3_URL ="https://www.data.jma.go.jp/mscweb/data/welterex/img/se3/se3_ngt_";
        //Enabling ZOOM control option set to TRUE for the WebView.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Set on each call, like the zoom and overview settings. Repeating it on refresh has no
        // extra effect.
        webView.getSettings().setJavaScriptEnabled(true);
        //Show a refreshing icon until the image completes loading.
        swipeRefresh.setRefreshing(true);

        //String that holds the formatted minutes value
        String minutes;

        //Instance of DecimalFormat class
        DecimalFormat decimalFormat;

        //Store hour of the day
        String formatted;

        //Store minutes
        String formatMin;

        //Help with correcting the minutes so that we have ...,40,50,00,10,20,30
        int number;

        //Calendar in the GMT-00:30 time zone
        Calendar calendar;

        /*
         *   The given index picks the image area:
         *       0  se1
         *       1  se2
         *       2  se3
         */
        switch (index) {
            // The three cases differ only in the base URL. A change to the slot rule has to be
            // made in all three.
            case 0:
                calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
                //Creating a String variable that represents the hour
                formatted = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
                //Grab a minute instance from the Calendar
                formatMin = String.format("%02d", calendar.get(Calendar.MINUTE));
                //Take the string and parse for an integer
                number = Integer.parseInt(formatMin);
                //To zero padding the minutes as 00,10,20,30,40,50
                decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
                // Floors the minute to its ten-minute slot: 37 becomes 30, 9 becomes 0 and 59
                // becomes 50. With hour 14, area se1 gives ASIA1_URL + "1430.jpg".
                if (number >= 50) {
                    number = 50;
                } else if (number >= 40) {
                    number = 40;
                } else if (number >= 30) {
                    number = 30;
                } else if (number >= 20) {
                    number = 20;
                } else if (number >= 10) {
                    number = 10;
                } else {
                    number = 0;
                }
                //Concatenate the minutes value and the time.
                minutes = decimalFormat.format(number);
                // Hour and minute come from the same calendar instance, so the stamp reflects one
                // reading of the clock.
                timeStamp = AppUtils.concatThreeStrings(formatted, "", minutes);
                //the complete url to the image.
                imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder(ASIA1_URL), timeStamp, ".jpg");
                webView.loadUrl(imageUrl);
                break;
            case 1:
                // A fresh calendar is taken in every case, so the stamp reflects the time of this
                // call, not of the first load.
                calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            //Creating a String variable that represents the hour
            formatted = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));

                //Grab a minute instance from the Calendar
            formatMin = String.format("%02d", calendar.get(Calendar.MINUTE));

            //Take the string and parse for an integer
            number = Integer.parseInt(formatMin);

                //To zero padding the minutes as 00,10,20,30,40,50
            decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (number >= 50) {
                number = 50;
            } else if (number >= 40) {
                    number = 40;
            } else if (number >= 30) {
                    number = 30;
            } else if (number >= 20) {
                    number = 20;
            } else if (number >= 10) {
                    number = 10;
            } else {
                    number = 0;
            }
                //Concatenate the minutes value and the time.
            minutes = decimalFormat.format(number);
            timeStamp = AppUtils.concatThreeStrings(formatted, "", minutes);

                //the complete url to the image.
            imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder(ASIA2_URL), timeStamp, ".jpg");

            webView.loadUrl(imageUrl);
                break;
            case 2:
                calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
                //Creating a String variable that represents the hour
                formatted = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));

                //Grab a minute instance from the Calendar
                formatMin = String.format("%02d", calendar.get(Calendar.MINUTE));

                //Take the string and parse for an integer
                number = Integer.parseInt(formatMin);

                //To zero padding the minutes as 00,10,20,30,40,50
                decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
                if (number >= 50) {
                    number = 50;
                } else if (number >= 40) {
                    number = 40;
                } else if (number >= 30) {
                    number = 30;
                } else if (number >= 20) {
                    number = 20;
                } else if (number >= 10) {
                    number = 10;
                } else {
                    number = 0;
                }
                //Concatenate the minutes value and the time.
                minutes = decimalFormat.format(number);
                timeStamp = AppUtils.concatThreeStrings(formatted, "", minutes);

                //the complete url to the image.
                imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder(ASIA3_URL), timeStamp, ".jpg");
                webView.loadUrl(imageUrl);
                break;
        }

        /**
         * Sets up the JMA website if satellite picture is made available. If NO
         * image is found, the bundled error.html page is loaded instead.
         */
        webView.setWebViewClient(new WebViewClient() {
            // This is the only place the spinner is cleared. For an unmatched index no page loads,
            // so this callback is not reached.
            @Override
            public void onPageFinished(WebView view, String url) {
                // Stop the animation
                swipeRefresh.setRefreshing(false);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the failed page with the bundled asset. imageUrl still names the failed
                // URL.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
        return imageUrl;
    }
}
