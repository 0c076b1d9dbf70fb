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
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ads.util.AppUtils;
import com.google.android.gms.ads.MobileAds;
import com.evrolix.himawarisatellite.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import android.support.v4.app.Fragment;

/**
 * Shows one South East Asia Dust RGB image in a WebView. The image set comes from a value stored
 * through SatelliteDbHelper, and the image file is picked from the current clock. Swiping reloads
 * the image, and the button downloads the image loaded last.
 */
public class DustRgbSouthEastAsiaFragment extends Fragment {

    public String imageUrl;
    public WebView webView;
    public AdView topAdView;
    public AdView bottomAdView;
    public Context context;
    public InterstitialAd interstitialAd;
    public DownloadManager downloadManager;
    public SwipeRefreshLayout swipeRefresh;
    public SatelliteDbHelper dbHelper;
    /**
     * Picks the image set passed to loadImage: 0, 1 and 2 map to se1, se2 and se3. It is read once
     * while the view is built, so a refresh keeps using the same value.
     */
    public int selectedIndex;
    public String timeStamp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_dust_south_east_asia, container, false);
        // container must be non-null, since its context feeds the database, the ads and the
        // toasts.
        context = container.getContext();
        dbHelper = new SatelliteDbHelper(context);

        Cursor cursor = dbHelper.querySoutheastAsia();
        // Each row overwrites the same TextView, so only the last row's column 1 survives. With no
        // rows, the layout's own text stays and is what gets parsed.
        while (cursor.moveToNext()) {
            TextView tv = rootView.findViewById(R.id.textViewDustRGBSouthEastAsia);
            AppUtils.setCursorText(cursor, 1, tv);
        }
        cursor.close();
        dbHelper.close();
        // This must run after the loop, because the index is parsed from the text the loop wrote.
        selectedIndex = AppUtils.parseTextInt(rootView.findViewById(R.id.textViewDustRGBSouthEastAsia));
        webView = rootView.findViewById(R.id.webViewDustRGBSouthEastAsia);
        swipeRefresh = rootView.findViewById(R.id.swipeDustRGBSouthEastAsia);
        // The listener and the first load both use webView and swipeRefresh, so these lookups come
        // first.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadImage(selectedIndex);
            }
        });
        // The first load runs here, so imageUrl is set before the button below can be pressed.
        loadImage(selectedIndex);
        MobileAds.initialize(context,
                "ca-app-pub-0000000000000000~0000000000");

        topAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout adViewContainerUp = rootView.findViewById(R.id.frame_DustRGBSouthEastAsiaUP);
        final AdRequest adRequestDefault = AppUtils.addAdViewToLayout(adViewContainerUp, topAdView);
        topAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        topAdView.loadAd(adRequestDefault);

        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout adViewContainerDn = rootView.findViewById(R.id.frame_DustRGBSouthEastAsiaDn);
        final AdRequest adRequestBanner = AppUtils.addAdViewToLayout(adViewContainerDn, bottomAdView);
        bottomAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        bottomAdView.loadAd(adRequestBanner);

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        final AdRequest adRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(adRequest);
        FloatingActionButton fab = rootView.findViewById(R.id.fabDustRGBSouthEastAsia);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When interstitialAd.isLoaded() returns true, the download waits for the listener's onAdClosed()
                // callback; otherwise it is enqueued at once. Both paths read imageUrl when they
                // run, so a refresh in between changes what is downloaded.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdClosed() {
                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                            Uri url = Uri.parse(imageUrl);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(url, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                            // get formatted date/time
                            Date now = new Date();
                            // The title uses the time of the press, not the image's own time
                            // stamp, so the two can differ by half an hour or more.
                            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            AppUtils.setRequestTitle(df, now, AppUtils.setFormatTimeZone("UTC", df, "Welterex Satellite South East Asia Dust RGB Image "), request);
                            downloadManager.enqueue(request);
                            Toast.makeText(context, "Welterex Satellite South East Asia Dust RGB Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

                    Uri url = Uri.parse(imageUrl);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(url, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    // get formatted date/time
                    Date now = new Date();
                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    AppUtils.setRequestTitle(df, now, AppUtils.setFormatTimeZone("UTC", df, "Welterex Satellite South East Asia Dust RGB Image "), request);

                    // enqueueDownload is an argument here, so the download is enqueued before the
                    // snackbar text is built.
                    AppUtils.showSnackbar(view, AppUtils.appendFormattedDate(df, now, AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite South East Asia Dust RGB Image Of Dated "), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });

        return rootView;
    }

    /**
     * Builds the image URL for the chosen set from the current time and loads it. selectId 0, 1 or
     * 2 picks se1, se2 or se3. Any other value loads nothing and returns the previous imageUrl,
     * which is null if none was built before.
     */
    public String loadImage(int selectId) {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // This is turned off again by onPageFinished in the client set below.
        swipeRefresh.setRefreshing(true);
        int resultMin = 0;
        if (selectId == 0) {
            // GMT-00:30 is half an hour behind UTC, so after flooring the stamp is 30 to 39
            // minutes older than UTC now. At 05:12 UTC this gives 04:42, then "0440".
            final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String mHour = "" + String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));   // Time zone adjusted hour of day in 24 hour format.

            // The format-and-parse round trip returns the same minute, 0 to 59.
            int mins = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            java.text.NumberFormat nf = new java.text.DecimalFormat("00", new java.text.DecimalFormatSymbols(Locale.US));      // Sets format for leading '0' in single digit time stamps.

            // Truncate time stamp minutes to the nearest 10 min, format as string.
            if (mins >= 50) {
                resultMin = 50;
            } else if (mins >= 40) {
                resultMin = 40;
            } else if (mins >= 30) {
                resultMin = 30;
            } else if (mins >= 20) {
                resultMin = 20;
            } else if (mins >= 10) {
                resultMin = 10;
            }
            // Hour and minute are both two digits, so timeStamp is always four characters. 09:07
            // gives "0900", and at 00:20 UTC the zone time 23:50 gives "2350", with no date in the
            // URL.
            timeStamp = AppUtils.concatThreeStrings(mHour, "", nf.format(resultMin));

            // Value of time stamp is appended to static image URI string in order to
            // create a new url-string which is parsed in WebView.
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se1/se1_dst_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);
        } else if (selectId == 1) {
            final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String mHour = "" + String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));   // Time zone adjusted hour of day in 24 hour format.

            int mins = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            java.text.NumberFormat nf = new java.text.DecimalFormat("00", new java.text.DecimalFormatSymbols(Locale.US));      // Sets format for leading '0' in single digit time stamps.

            // Truncate time stamp minutes to the nearest 10 min, format as string.
            if (mins >= 50) {
                resultMin = 50;
            } else if (mins >= 40) {
                resultMin = 40;
            } else if (mins >= 30) {
                resultMin = 30;
            } else if (mins >= 20) {
                resultMin = 20;
            } else if (mins >= 10) {
                resultMin = 10;
            }
            timeStamp = AppUtils.concatThreeStrings(mHour, "", nf.format(resultMin));

            // Value of time stamp is appended to static image URI string in order to
            // create a new url-string which is parsed in WebView.
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se2/se2_dst_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);
        } else if (selectId == 2) {
            final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String mHour = "" + String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));   // Time zone adjusted hour of day in 24 hour format.

            int mins = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            java.text.NumberFormat nf = new java.text.DecimalFormat("00", new java.text.DecimalFormatSymbols(Locale.US));      // Sets format for leading '0' in single digit time stamps.

            // Truncate time stamp minutes to the nearest 10 min, format as string.
            if (mins >= 50) {
                resultMin = 50;
            } else if (mins >= 40) {
                resultMin = 40;
            } else if (mins >= 30) {
                resultMin = 30;
            } else if (mins >= 20) {
                resultMin = 20;
            } else if (mins >= 10) {
                resultMin = 10;
            }
            timeStamp = AppUtils.concatThreeStrings(mHour, "", nf.format(resultMin));

            // Value of time stamp is appended to static image URI string in order to
            // create a new url-string which is parsed in WebView.
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se3/se3_dst_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);
        }
        // A new client is installed on every call. Finishing either the image or the error page
        // stops the spinner. After an error, imageUrl still holds the image address the button
        // downloads.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Here we load our custom error page from assets folder
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
        // Both callers in this class ignore the returned URL; the field is what the button reads.
        return imageUrl;
    }
}
