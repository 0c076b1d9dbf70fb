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
import java.util.TimeZone;

import com.evrolix.himawarisatellite.R;

import ads.util.AppUtils;
import android.support.v4.app.Fragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Shows one of ten Pacific Islands water vapour images in a zoomable WebView. The image is chosen
 * by pageIndex. The screen also has swipe-to-refresh, top and bottom banners, and a download
 * button that goes through an interstitial when one is loaded.
 */
public class WatervapourPacificFragment extends Fragment {

    public WebView webView;
    public DownloadManager downloadManager;
    /**
     * Set by loadImage. The download button enqueues whatever URL the latest load produced. It
     * stays null if pageIndex has never been in 0–9.
     */
    public String imageUrl;
    public String timeSuffix;
    public SwipeRefreshLayout refreshLayout;
    public SatelliteDbHelper database;
    public AdView adViewUp;
    public AdView adViewDown;
    public InterstitialAd interstitialAd;
    /**
     * Picks the pi1…pi9 or pia image set in loadImage. Only values 0–9 load anything.
     */
    public int pageIndex;
    public Context context;


    public WatervapourPacificFragment() {


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watervapour_pacific, container, false);
        context = container.getContext(); // get the context from the container
        database = new SatelliteDbHelper(context);  // create a database object

        // Every row is handed to the same text view, and pageIndex is then parsed from that view
        // rather than from the cursor. So the view must be written before the parse, and when
        // there are no rows the parse sees the layout's own text.
        Cursor cursor = database.queryPacificIsland();   // query the cursor
        // loop through each row from the cursor
        while(cursor.moveToNext()) {
            // get the data from the row
            AppUtils.setCursorText(cursor, 1, view.findViewById(R.id.textViewWatervapourPacific));

        }
        cursor.close();
        database.close();
        // store it in a variable
        pageIndex = AppUtils.parseTextInt(view.findViewById(R.id.textViewWatervapourPacific));

        webView = view.findViewById(R.id.webViewWatervapourPacific);
        refreshLayout = view.findViewById(R.id.swipeWatervapourPacific);
        // onRefresh reads the pageIndex field, not a copy. A swipe recomputes the time slot and
        // imageUrl from the current clock.
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadImage(pageIndex);
                    }
                }
        );
        // Load the image when the fragment is created
        loadImage(pageIndex); // pass the pageIndex to loadImage method

        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");   // admob

        // up adview
        adViewUp = new AdView(context);
        AppUtils.setLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, adViewUp);
        adViewUp.setAdSize(AdSize.SMART_BANNER);
        AdRequest adViewRequestUp = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_WatervapourPacificUP), adViewUp);
        adViewUp.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        adViewUp.loadAd(adViewRequestUp);
        // down adview
        adViewDown = new AdView(context);
        AppUtils.setLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, adViewDown);
        adViewDown.setAdSize(AdSize.SMART_BANNER);
        AdRequest adViewRequestDown = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_WatervapourPacificDn), adViewDown);
        adViewDown.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        adViewDown.loadAd(adViewRequestDown);



        // interstitial
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
        AdRequest interstitialAdRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(interstitialAdRequest);



        // download button
        FloatingActionButton fabWatervapourPacific = view.findViewById(R.id.fabWatervapourPacific);
        // imageUrl is read at click time. The file downloaded is the slot from the latest load or
        // refresh, even if a newer 10-minute slot has started since.
        fabWatervapourPacific.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the interstitial is ready, the click only shows it. The download waits for
                // the listener's onAdClosed() callback, and nothing is enqueued if that callback never
                // runs.
                if (interstitialAd.isLoaded()) {
                    // interstitial ad is loaded, show it
                    interstitialAd.show();
                    // onAdLoaded() is empty, so that callback path downloads nothing.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // start the file download
                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri uri = Uri.parse(imageUrl);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                            Date date = new Date();
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss"); // set your desired format
                            String title = "Welterex Satellite Pacific Pacific Islands Water Vapor Image ";
                            AppUtils.setRequestTitle(sdf, date, AppUtils.setFormatTimeZone("UTC", sdf, title), request);

                            downloadManager.enqueue(request);
                            Toast.makeText(context, "Welterex Satellite Pacific Islands Water Vapor Image are being downloaded\"", Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onAdLoaded() {
                        }
                    });
                } else {
                    // interstitial ad is not loaded, start the file download
                    downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(imageUrl);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss"); // set your desired format
                    String title = "Welterex Satellite Pacific Islands Water Vapor Image ";
                    AppUtils.setRequestTitle(sdf, date, AppUtils.setFormatTimeZone("UTC", sdf, title), request);

                    // The snackbar text is built from enqueueDownload's result, the same sdf and
                    // date used for the title, and a fixed suffix.
                    AppUtils.showSnackbar(view, AppUtils.appendFormattedDate(sdf, date, AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite Pacific Islands Water Vapor Image Of Dated "), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });

        return view;
    }

    /**
     * Builds the latest image URL for the given index, loads it, stores it in imageUrl and returns
     * it. webView and refreshLayout must already be assigned. An index outside 0–9 loads nothing
     * and leaves imageUrl as it was.
     */
    public String loadImage(int pageIndex) {
        Calendar calendar = null;
        String hours = null;
        String minutes = null;
        DecimalFormat formatter = null;
        int min = 0;
        int roundedMinutes = 0;

        // Enable zooming
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Paired with setRefreshing(false) in onPageFinished of the client installed at the end of
        // this method.
        refreshLayout.setRefreshing(true); // Start the loading animation

        // Load the image from the URL
        if (pageIndex == 0) { // check the pageIndex value

            // Creates a new Calendar instance for 00:30 hours before GMT (Greenwich Mean Time)
            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            // The zone is a fixed offset 30 minutes behind GMT, so the slot lags UTC by half an
            // hour. For example, 14:47 UTC reads 14:17 and rounds to 14:10. Between 00:00 and
            // 00:30 UTC the hour reads 23. Only hour and minute are used, so the day change has no
            // effect.
            hours = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            minutes = String.format("%02d", calendar.get(Calendar.MINUTE));
            formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            // Parsing the just-formatted minute gives the same 0–59 value as
            // calendar.get(Calendar.MINUTE).
            min = Integer.parseInt(minutes);
            roundedMinutes = 0;
            // Rounds down to a 10-minute slot: 0–9 gives 0, 10–19 gives 10, and so on up to 50–59,
            // which gives 50.
            if (min >= 50) {
                roundedMinutes = 50;
            } else if (min >= 40) {
                roundedMinutes = 40;
            } else if (min >= 30) {
                roundedMinutes = 30;
            } else if (min >= 20) {
                roundedMinutes = 20;
            } else if (min >= 10) {
                roundedMinutes = 10;
            }

            // Joins the hours and the rounded minutes into the image time suffix
            timeSuffix = AppUtils.concatThreeStrings(hours, "", formatter.format(roundedMinutes));
            // Every branch repeats the same time logic. Only the directory and file prefix differ:
            // pi1 through pi9 for indices 0–8.
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi1/pi1_b08_"), timeSuffix, ".jpg");

            // Load the image from the URL
            webView.loadUrl(imageUrl);

        } else if (pageIndex == 1){ // check the pageIndex value
            // Creates a new Calendar instance for 00:30 hours before GMT (Greenwich Mean Time)
            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            hours = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            minutes = String.format("%02d", calendar.get(Calendar.MINUTE));
            formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            min = Integer.parseInt(minutes);
            roundedMinutes = 0;
            if (min >= 50) {
                roundedMinutes = 50;
            } else if (min >= 40) {
                roundedMinutes = 40;
            } else if (min >= 30) {
                roundedMinutes = 30;
            } else if (min >= 20) {
                roundedMinutes = 20;
            } else if (min >= 10) {
                roundedMinutes = 10;
            }

            // Joins the hours and the rounded minutes into the image time suffix
            timeSuffix = AppUtils.concatThreeStrings(hours, "", formatter.format(roundedMinutes));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi2/pi2_b08_"), timeSuffix, ".jpg");

            // Load the image from the URL
            webView.loadUrl(imageUrl);

        } else if(pageIndex == 2){ // check the pageIndex value
            // Creates a new Calendar instance for 00:30 hours before GMT (Greenwich Mean Time)
            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            hours = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            minutes = String.format("%02d", calendar.get(Calendar.MINUTE));
            formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            min = Integer.parseInt(minutes);
            roundedMinutes = 0;
            if (min >= 50) {
                roundedMinutes = 50;
            } else if (min >= 40) {
                roundedMinutes = 40;
            } else if (min >= 30) {
                roundedMinutes = 30;
            } else if (min >= 20) {
                roundedMinutes = 20;
            } else if (min >= 10) {
                roundedMinutes = 10;
            }

            // Joins the hours and the rounded minutes into the image time suffix
            timeSuffix = AppUtils.concatThreeStrings(hours, "", formatter.format(roundedMinutes));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi3/pi3_b08_"), timeSuffix, ".jpg");

            // Load the image from the URL
            webView.loadUrl(imageUrl);

        } else if(pageIndex == 3){ // check the pageIndex value
            // Creates a new Calendar instance for 00:30 hours before GMT (Greenwich Mean Time)
            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            hours = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            minutes = String.format("%02d", calendar.get(Calendar.MINUTE));
            formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            min = Integer.parseInt(minutes);
            roundedMinutes = 0;
            if (min >= 50) {
                roundedMinutes = 50;
            } else if (min >= 40) {
                roundedMinutes = 40;
            } else if (min >= 30) {
                roundedMinutes = 30;
            } else if (min >= 20) {
                roundedMinutes = 20;
            } else if (min >= 10) {
                roundedMinutes = 10;
            }

            // Joins the hours and the rounded minutes into the image time suffix
            timeSuffix = AppUtils.concatThreeStrings(hours, "", formatter.format(roundedMinutes));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi4/pi4_b08_"), timeSuffix, ".jpg");

            // Load the image from the URL
            webView.loadUrl(imageUrl);

        } else if(pageIndex == 4){ // check the pageIndex value
            // Creates a new Calendar instance for 00:30 hours before GMT (Greenwich Mean Time)
            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            hours = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            minutes = String.format("%02d", calendar.get(Calendar.MINUTE));
            formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            min = Integer.parseInt(minutes);
            roundedMinutes = 0;
            if (min >= 50) {
                roundedMinutes = 50;
            } else if (min >= 40) {
                roundedMinutes = 40;
            } else if (min >= 30) {
                roundedMinutes = 30;
            } else if (min >= 20) {
                roundedMinutes = 20;
            } else if (min >= 10) {
                roundedMinutes = 10;
            }

            // Joins the hours and the rounded minutes into the image time suffix
            timeSuffix = AppUtils.concatThreeStrings(hours, "", formatter.format(roundedMinutes));

            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi5/pi5_b08_"), timeSuffix, ".jpg");

            // Load the image from the URL
            webView.loadUrl(imageUrl);

        } else if(pageIndex == 5){ // check the pageIndex value
            // Creates a new Calendar instance for 00:30 hours before GMT (Greenwich Mean Time)
            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            hours = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            minutes = String.format("%02d", calendar.get(Calendar.MINUTE));
            formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            min = Integer.parseInt(minutes);
            roundedMinutes = 0;
            if (min >= 50) {
                roundedMinutes = 50;
            } else if (min >= 40) {
                roundedMinutes = 40;
            } else if (min >= 30) {
                roundedMinutes = 30;
            } else if (min >= 20) {
                roundedMinutes = 20;
            } else if (min >= 10) {
                roundedMinutes = 10;
            }

            // Joins the hours and the rounded minutes into the image time suffix
            timeSuffix = AppUtils.concatThreeStrings(hours, "", formatter.format(roundedMinutes));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi6/pi6_b08_"), timeSuffix, ".jpg");

            // Load the image from the URL
            webView.loadUrl(imageUrl);

        } else if(pageIndex == 6){ // check the pageIndex value
            // Creates a new Calendar instance for 00:30 hours before GMT (Greenwich Mean Time)
            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            hours = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            minutes = String.format("%02d", calendar.get(Calendar.MINUTE));
            formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            min = Integer.parseInt(minutes);
            roundedMinutes = 0;
            if (min >= 50) {
                roundedMinutes = 50;
            } else if (min >= 40) {
                roundedMinutes = 40;
            } else if (min >= 30) {
                roundedMinutes = 30;
            } else if (min >= 20) {
                roundedMinutes = 20;
            } else if (min >= 10) {
                roundedMinutes = 10;
            }

            // Joins the hours and the rounded minutes into the image time suffix
            timeSuffix = AppUtils.concatThreeStrings(hours, "", formatter.format(roundedMinutes));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi7/pi7_b08_"), timeSuffix, ".jpg");

            // Load the image from the URL
            webView.loadUrl(imageUrl);

        } else if(pageIndex == 7){ // check the pageIndex value
            // Creates a new Calendar instance for 00:30 hours before GMT (Greenwich Mean Time)
            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            hours = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            minutes = String.format("%02d", calendar.get(Calendar.MINUTE));
            formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            min = Integer.parseInt(minutes);
            roundedMinutes = 0;
            if (min >= 50) {
                roundedMinutes = 50;
            } else if (min >= 40) {
                roundedMinutes = 40;
            } else if (min >= 30) {
                roundedMinutes = 30;
            } else if (min >= 20) {
                roundedMinutes = 20;
            } else if (min >= 10) {
                roundedMinutes = 10;
            }

            // Joins the hours and the rounded minutes into the image time suffix
            timeSuffix = AppUtils.concatThreeStrings(hours, "", formatter.format(roundedMinutes));

            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi8/pi8_b08_"), timeSuffix, ".jpg");

            // Load the image from the URL
            webView.loadUrl(imageUrl);

        } else if(pageIndex == 8){ // check the pageIndex value
            // Creates a new Calendar instance for 00:30 hours before GMT (Greenwich Mean Time)
            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            hours = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            minutes = String.format("%02d", calendar.get(Calendar.MINUTE));
            formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            min = Integer.parseInt(minutes);
            roundedMinutes = 0;
            if (min >= 50) {
                roundedMinutes = 50;
            } else if (min >= 40) {
                roundedMinutes = 40;
            } else if (min >= 30) {
                roundedMinutes = 30;
            } else if (min >= 20) {
                roundedMinutes = 20;
            } else if (min >= 10) {
                roundedMinutes = 10;
            }

            // Joins the hours and the rounded minutes into the image time suffix
            timeSuffix = AppUtils.concatThreeStrings(hours, "", formatter.format(roundedMinutes));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi9/pi9_b08_"), timeSuffix, ".jpg");

            // Load the image from the URL
            webView.loadUrl(imageUrl);

        } else if(pageIndex == 9){ // check the pageIndex value
            // Creates a new Calendar instance for 00:30 hours before GMT (Greenwich Mean Time)
            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            hours = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            minutes = String.format("%02d", calendar.get(Calendar.MINUTE));
            formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            min = Integer.parseInt(minutes);
            roundedMinutes = 0;
            if (min >= 50) {
                roundedMinutes = 50;
            } else if (min >= 40) {
                roundedMinutes = 40;
            } else if (min >= 30) {
                roundedMinutes = 30;
            } else if (min >= 20) {
                roundedMinutes = 20;
            } else if (min >= 10) {
                roundedMinutes = 10;
            }

            // Joins the hours and the rounded minutes into the image time suffix
            timeSuffix = AppUtils.concatThreeStrings(hours, "", formatter.format(roundedMinutes));
            // Index 9 uses pia, not pi10.
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pia/pia_b08_") , timeSuffix, ".jpg");

            // Load the image from the URL
            webView.loadUrl(imageUrl);

        }
// Set a WebViewClient to stop the loading animation and to show an error page on failure
        webView.setWebViewClient(new WebViewClient() {

            // Stop the loading animation when the page is finished loading
            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires for the error page as well, so the spinner stops whether the image loads
                // or the fallback replaces it.
                refreshLayout.setRefreshing(false);
            }

            // Show a custom error page when there is an error loading the page
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This is the deprecated four-argument error callback. Loading the bundled error
                // page replaces the failed image in the same WebView.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });



        // The client is set again on every call and replaces the previous one.
        return imageUrl;


    }


}
