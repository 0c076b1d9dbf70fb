/*
 * Shows one of ten regional night-time satellite images in a WebView and lets the user download
 * the image being viewed. onCreateView reads a stored region index from the database into a
 * TextView, parses it into selectedIndex and passes it to loadImage. loadImage builds the image
 * URL from the current time, rounded down to ten minutes, and keeps it in imageUrl.
 * Swipe-to-refresh calls loadImage again with the same index. Two banners and one interstitial ad
 * are set up after the first load, and the download button reads whatever imageUrl loadImage built
 * last.
 */
package app.welterex.ui;

import ads.util.AppUtils;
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

/**
 * All state sits in public fields, because the anonymous refresh, click and ad listeners read and
 * write them after onCreateView has returned.
 */
public class NightMicroPacificFragment extends Fragment {

    public DownloadManager downloadManager;
    public WebView webView;
    /**
     * Four-character hour-and-minute text of the last built image time, such as "2330"; loadImage
     * sets it.
     */
    public String timeStamp;
    /**
     * URL of the image loadImage last requested. Both download paths read this field when they
     * run, so a swipe refresh done before the button press changes which file is downloaded.
     */
    public String imageUrl;
    public Context context;
    /**
     * Used only inside onCreateView, where it is opened, queried and closed again.
     */
    public SatelliteDbHelper db;
    public AdView bottomAdView, topAdView;
    public InterstitialAd interstitialAd;
    /**
     * Region index read once from the database; the first load and every swipe refresh pass this
     * same value to loadImage.
     */
    public int selectedIndex;
    public SwipeRefreshLayout swipeRefresh;

    public NightMicroPacificFragment() {
        // Required empty public constructor
    }


    /**
     * Builds the view, chooses the region, does the first image load, then wires up the ads and
     * the download button. The order matters: loadImage needs webView and swipeRefresh already
     * looked up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_night_micro_pacific, container, false);
        // Taken from the container and stored because the ad views and the download listener use
        // it later.
        context = container.getContext();

        db = new SatelliteDbHelper(context);
        // Each row's column 1 is handed to AppUtils.setCursorText with the same TextView. Whatever
        // the TextView holds after the last row is what becomes selectedIndex.
        Cursor cursor = db.queryPacificIsland();
        while (cursor.moveToNext()) {

            AppUtils.setCursorText(cursor, 1,view.findViewById(R.id.textViewNightMicroPacific));
        }
        // Cursor and helper are closed before the index is parsed, since only the TextView's text
        // is needed afterwards.
        cursor.close();
        db.close();
        // Converts the TextView text into the index that loadImage uses to pick a region.
        selectedIndex = AppUtils.parseTextInt(view.findViewById(R.id.textViewNightMicroPacific));
        webView = view.findViewById(R.id.webViewNightMicroPacific);
        swipeRefresh = view.findViewById(R.id.swipeNightMicroPacific);
        // Refreshing reloads the same region with a freshly computed time, so a pull after the
        // next ten-minute step picks up the newer file.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImage(selectedIndex);
            }
        });
        // The first load runs before any ad setup, so imageUrl is already filled when the download
        // button becomes usable.
        loadImage(selectedIndex);

        // Initialises the ads library before any AdView or InterstitialAd in this method is built.
        MobileAds.initialize(context,"ca-app-pub-0000000000000000~0000000000");
        topAdView = new AdView(context);
        // Top banner: wrap-content size, pinned to the top centre of its frame.
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        // AppUtils.addAdViewToLayout puts the banner into the upper frame and returns the
        // AdRequest that loads it below.
        AdRequest adUp = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_NightMicroPacificUP), topAdView);
        topAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        topAdView.loadAd(adUp);
        // Bottom banner: built the same way, but with bottom gravity and placed in the lower
        // frame.
        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adDn = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_NightMicroPacificDn), bottomAdView);
        bottomAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        bottomAdView.loadAd(adDn);
        // The interstitial is loaded only when this view is created. Once shown, isLoaded reports
        // false until it is loaded again, so later button presses take the direct-download branch.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
        AdRequest interstitialRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(interstitialRequest);
        FloatingActionButton fab = view.findViewById(R.id.fabNightMicroPacific);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String titleTime;
                String title;
                // With an ad ready, the download is deferred to onAdClosed. Without one, it starts
                // at once.
                if (interstitialAd.isLoaded()) {

                    interstitialAd.show();
                    // The listener is attached right after show(). The download therefore runs
                    // only when the user dismisses the ad, and it uses imageUrl as it stands at
                    // that moment.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            // Date and time in day-month-year and 24-hour form, such as
                            // "05-03-2020 23:41:07". The format goes through setFormatTimeZone
                            // together with "UTC" before the title is set.
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            AppUtils.setRequestTitle(format, date,
                                    AppUtils.setFormatTimeZone("UTC", format,
                                            "Welterex Satellite Pacific Islands Night Microscophysics RGB Image dt"), request);
                            // In this branch the toast is shown before the request is enqueued.
                            Toast.makeText(context,"Welterex Satellite Pacific Islands Night Microscophysics RGB Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            downloadManager.enqueue(request);
                        }

                        @Override
                        public void onAdLoaded() {

                        }
                    });

                } else {

                    // Unqualified getActivity() resolves to the fragment here, because View.OnClickListener
                    // declares no getActivity().
                    downloadManager = (DownloadManager) getActivity().getSystemService(context.DOWNLOAD_SERVICE);
                    // Builds the request from the current imageUrl, with a notification that stays
                    // visible after completion.
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    // titleTime is the Snackbar message prefix, and title is the text used for the
                    // download's own title.
                    titleTime = "Welterex Satellite Pacific Islands Night Microscophysics RGB Image Of Dated ";
                    title = "Welterex Satellite Pacific Islands Night Microscophysics RGB Image ";
                    // The download title uses title, the UTC-formatted format and the click-time
                    // date.
                    AppUtils.setRequestTitle(format, date, AppUtils.setFormatTimeZone("UTC", format, title), request);

                    // The download is queued before the message is shown
                    AppUtils.showSnackbar(view, AppUtils.appendFormattedDate(format, date,
                            AppUtils.enqueueDownload(downloadManager, request, titleTime), " are being downloaded"),
                            Snackbar.LENGTH_LONG, "Action",null);
                }
            }

        });
        return view;
    }

    /**
     * Loads the current image for region index 0 to 9 into the WebView and returns the URL it
     * built. All ten branches compute the time the same way; only the region path segment of the
     * URL differs.
     */
    public String loadImage(int index) {

        // The zoom and viewport settings are reapplied on every call, so each refresh runs with
        // the same settings.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The spinner is switched on here and off in onPageFinished below, including after the
        // error page loads.
        swipeRefresh.setRefreshing(true);

        // In every branch the minute is rounded down to a multiple of ten for the image file name;
        // an index outside 0..9 loads nothing.
        if (index == 0) {

            // The clock is read thirty minutes behind UTC. At 00:05 UTC this gives 23:35 on the
            // previous day, so the hour is "23".
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            // The minute is formatted to two digits and parsed back to an int for the comparisons
            // below.
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            // Pads the rounded minute to two digits, so 0 becomes "00" rather than "0".
            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int mint = 0;
            // The checks run from highest to lowest, and the first match wins. Minute 35 gives 30,
            // and minute 7 matches none, so mint stays 0.
            if (minute >= 50) {

                mint = 50;
            }else if (minute >= 40) {

                mint = 40;
            }else if (minute >= 30) {

                mint = 30;
            }else if (minute >= 20) {

                mint = 20;
            }else if (minute >= 10) {

                mint = 10;
            }

            // Hour and rounded minute are joined with an empty middle part. "23" and 30 give
            // "2330".
            timeStamp = AppUtils.concatThreeStrings(hour,"",decimalFormat.format(mint));
            // The URL is the region's folder and file prefix, then the timestamp, then ".jpg".
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi1/pi1_ngt_"),timeStamp,".jpg");
            webView.loadUrl(imageUrl);

        } else if (index == 1) {

            // Same time computation as index 0; only the region path segment of the URL changes.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int mint = 0;
            if (minute >= 50) {

                mint = 50;
            }else if (minute >= 40) {

                mint = 40;
            }else if (minute >= 30) {

                mint = 30;
            }else if (minute >= 20) {

                mint = 20;
            }else if (minute >= 10) {

                mint = 10;
            }

            timeStamp = AppUtils.concatThreeStrings(hour,"",decimalFormat.format(mint));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi2/pi2_ngt_"),timeStamp,".jpg");
            webView.loadUrl(imageUrl);

        } else if (index == 2) {

            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int mint = 0;
            if (minute >= 50) {

                mint = 50;
            }else if (minute >= 40) {

                mint = 40;
            }else if (minute >= 30) {

                mint = 30;
            }else if (minute >= 20) {

                mint = 20;
            }else if (minute >= 10) {

                mint = 10;
            }

            timeStamp = AppUtils.concatThreeStrings(hour,"",decimalFormat.format(mint));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi3/pi3_ngt_"),timeStamp,".jpg");
            webView.loadUrl(imageUrl);

        } else if (index == 3) {

            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int mint = 0;
            if (minute >= 50) {

                mint = 50;
            }else if (minute >= 40) {

                mint = 40;
            }else if (minute >= 30) {

                mint = 30;
            }else if (minute >= 20) {

                mint = 20;
            }else if (minute >= 10) {

                mint = 10;
            }

            timeStamp = AppUtils.concatThreeStrings(hour,"",decimalFormat.format(mint));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi4/pi4_ngt_"),timeStamp,".jpg");
            webView.loadUrl(imageUrl);

        } else if (index == 4) {

            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int mint = 0;
            if (minute >= 50) {

                mint = 50;
            }else if (minute >= 40) {

                mint = 40;
            }else if (minute >= 30) {

                mint = 30;
            }else if (minute >= 20) {

                mint = 20;
            }else if (minute >= 10) {

                mint = 10;
            }

            timeStamp = AppUtils.concatThreeStrings(hour,"",decimalFormat.format(mint));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi5/pi5_ngt_"),timeStamp,".jpg");
            webView.loadUrl(imageUrl);

        } else if (index == 5) {

            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int mint = 0;
            if (minute >= 50) {

                mint = 50;
            }else if (minute >= 40) {

                mint = 40;
            }else if (minute >= 30) {

                mint = 30;
            }else if (minute >= 20) {

                mint = 20;
            }else if (minute >= 10) {

                mint = 10;
            }

            timeStamp = AppUtils.concatThreeStrings(hour,"",decimalFormat.format(mint));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi6/pi6_ngt_"),timeStamp,".jpg");
            webView.loadUrl(imageUrl);

        } else if (index == 6) {

            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int mint = 0;
            if (minute >= 50) {

                mint = 50;
            }else if (minute >= 40) {

                mint = 40;
            }else if (minute >= 30) {

                mint = 30;
            }else if (minute >= 20) {

                mint = 20;
            }else if (minute >= 10) {

                mint = 10;
            }

            timeStamp = AppUtils.concatThreeStrings(hour,"",decimalFormat.format(mint));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi7/pi7_ngt_"),timeStamp,".jpg");
            webView.loadUrl(imageUrl);

        } else if (index == 7) {

            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int mint = 0;
            if (minute >= 50) {

                mint = 50;
            }else if (minute >= 40) {

                mint = 40;
            }else if (minute >= 30) {

                mint = 30;
            }else if (minute >= 20) {

                mint = 20;
            }else if (minute >= 10) {

                mint = 10;
            }

            timeStamp = AppUtils.concatThreeStrings(hour,"",decimalFormat.format(mint));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi8/pi8_ngt_"),timeStamp,".jpg");
            webView.loadUrl(imageUrl);

        } else if (index == 8) {

            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int mint = 0;
            if (minute >= 50) {

                mint = 50;
            }else if (minute >= 40) {

                mint = 40;
            }else if (minute >= 30) {

                mint = 30;
            }else if (minute >= 20) {

                mint = 20;
            }else if (minute >= 10) {

                mint = 10;
            }

            timeStamp = AppUtils.concatThreeStrings(hour,"",decimalFormat.format(mint));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi9/pi9_ngt_"),timeStamp,".jpg");
            webView.loadUrl(imageUrl);

        } else if (index == 9) {

            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int mint = 0;
            if (minute >= 50) {

                mint = 50;
            }else if (minute >= 40) {

                mint = 40;
            }else if (minute >= 30) {

                mint = 30;
            }else if (minute >= 20) {

                mint = 20;
            }else if (minute >= 10) {

                mint = 10;
            }

            timeStamp = AppUtils.concatThreeStrings(hour,"",decimalFormat.format(mint));
            // The last region is named with a letter rather than the number 10.
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pia/pia_ngt_"),timeStamp,".jpg");
            webView.loadUrl(imageUrl);

        }

        // The client is attached after loadUrl and replaced on every call. Each call's client
        // stops the spinner and handles load errors.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for the image page and for the fallback error page, so the spinner stops
                // either way.
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows a bundled error page in place of the image. That page's finish then
                // triggers onPageFinished above.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        // Callers in this file ignore the return value; they rely on the imageUrl field instead.
        return imageUrl;
    }

}
