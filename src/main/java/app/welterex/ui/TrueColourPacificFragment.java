/*
 * Shows one chosen Pacific-island true-colour image from a JMA web path named by hour and
 * ten-minute slot. At view creation it reads the region index from a database row via a TextView,
 * then loadPage builds and loads the address for that index. The download button reads the
 * imageUrl field that loadPage last set. Swipe refresh calls loadPage with the same stored index,
 * and an interstitial, if already loaded, delays the download until it is closed.
 */
package app.welterex.ui;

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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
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

/**
 * Shows one of ten Welterex Pacific-island true-colour regions in a WebView, chosen by pageIndex,
 * with two banners, an interstitial and a button that downloads the image being shown.
 */
public class TrueColourPacificFragment extends Fragment {

    /**
     * Set from the container in onCreateView; the database helper, ads and download callbacks all
     * use it afterwards.
     */
    public Context context;
    public SatelliteDbHelper database;
    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Region index read once in onCreateView; loadPage loads something only for 0 to 9, each value
     * mapping to one directory.
     */
    public int pageIndex;
    /**
     * Hour plus ten-minute-slot pieces of the file name, rewritten by whichever loadPage branch
     * runs.
     */
    public String timeStamp;
    public DownloadManager downloadManager;
    /**
     * Address of the image last loaded; the download button sends exactly this value, so it stays
     * null if no branch of loadPage has run yet.
     */
    public String imageUrl;

    public AdView topAdView;
    public AdView bottomAdView;
    public InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_true_colour_pacific, container, false);

        // Calling getContext() on a null container would throw, so the fragment must be inflated
        // into a parent.
        context = container.getContext();
        // The helper is opened only for this one read and closed right after the cursor.
        database = new SatelliteDbHelper(context);

        // Every row's column 1 is written into the same TextView, so after the loop the view holds
        // the last row's value. An empty cursor leaves the layout's own text unchanged.
        Cursor cursor = database.queryPacificIsland();
        while (cursor.moveToNext()) {
            AppUtils.setCursorText(cursor, 1, view.findViewById(R.id.textViewTrueColourPacific));
        }
        // The cursor is closed before the helper so no open cursor outlives its database.
        cursor.close();
        database.close();
        // The index is taken from the TextView's text, not from the cursor, and only here;
        // refreshes reuse this value and never query again.
        pageIndex = AppUtils.parseTextInt(view.findViewById(R.id.textViewTrueColourPacific));
        webView = view.findViewById(R.id.webViewTrueColourPacific);

        swipeRefreshLayout = view.findViewById(R.id.swipeTrueColourPacific);
        // A refresh reloads the same region at the current slot; the region cannot change without
        // recreating the view.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(pageIndex);
            }
        });

        // The first load comes before the button is wired, so imageUrl is set before any tap can
        // reach the download code.
        loadPage(pageIndex);

        //configure ad
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");

        // Both banners use centred wrap-content params pinned top or bottom and a smart banner
        // size. AppUtils.addAdViewToLayout gets each frame and view and returns the AdRequest that
        // is loaded.
        topAdView = new AdView(context);
        AppUtils.setLayoutParams(AdView.LayoutParams.WRAP_CONTENT, AdView.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequestTop = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_TrueColourPacificUP), topAdView);
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(adRequestTop);

        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(AdView.LayoutParams.WRAP_CONTENT, AdView.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequestBottom = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_TrueColourPacificDn), bottomAdView);
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(adRequestBottom);

        // Requested at view creation so it may be ready for a tap; the click handler only checks
        // isLoaded() and never waits.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_PACIFIC_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adInterstitialRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(adInterstitialRequest);

        //fab button
        FloatingActionButton fab = view.findViewById(R.id.fabTrueColourPacific);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // When interstitialAd.isLoaded() is true, the download waits for the listener's onAdClosed()
                // callback. Otherwise it starts at once. onAdLoaded() is empty, so nothing is downloaded
                // through that callback.
                if(interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // The service is looked up again after each closed ad and kept in the
                            // field, replacing any earlier instance.
                            downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                            // The date is taken when the ad closes, giving the title the download
                            // time rather than the image's slot time.
                            Date date = new Date();
                            SimpleDateFormat outputFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            AppUtils.setRequestTitle(outputFormatter, date, AppUtils.setFormatTimeZone("UTC", outputFormatter, "Welterex Satellite Pacific Islands True Color Reproduction Image "), request);

                            // Enqueued before the toast is shown, so the toast appears only after
                            // the request has been handed to the manager.
                            downloadManager.enqueue(request);
                            Toast.makeText(context, "Welterex Satellite Pacific Islands True Color Reproduction Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAdLoaded() {
                        }
                    });
                }

                else {
                    // This branch reaches the service through the host activity; getActivity() is
                    // null if the fragment has been detached.
                    downloadManager = (DownloadManager) TrueColourPacificFragment.this.getActivity().getSystemService(context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    Date date = new Date();
                    SimpleDateFormat outputFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    AppUtils.setRequestTitle(outputFormatter, date, AppUtils.setFormatTimeZone("UTC", outputFormatter, "Welterex Satellite Pacific Islands True Color Reproduction Image "), request);

                    // The manager, request and prefix go to AppUtils.enqueueDownload; its String
                    // result, the formatter, the same date and a suffix go to appendFormattedDate,
                    // and that text is shown as a long snackbar.
                    String message = AppUtils.appendFormattedDate(outputFormatter, date, AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite Pacific Islands True Color Reproduction Image Of Dated "), " are being downloaded");
                    AppUtils.showSnackbar(view, message, Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });

        return view;
    }

    /**
     * Builds the address of the current ten-minute image for region x, loads it and returns it;
     * the calls in onCreateView ignore the return. All ten branches repeat the same clock and slot
     * steps and differ only in directory and file prefix.
     */
    public String loadPage(int x) {
        //configure webview
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // JavaScript is switched on for every load of every region.
        webView.getSettings().setJavaScriptEnabled(true);

        // The indicator is turned on before x is checked, so it comes on even when no branch
        // matches.
        swipeRefreshLayout.setRefreshing(true);
        //getting current timestamp
        if(x == 0) {
            // The custom zone ID GMT-00:30 runs this clock 30 minutes behind UTC: at 03:05 UTC the
            // hour is "02" and the minute 35.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));

            int slotMinute = 0;

            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

            // The minute is rounded down to its ten-minute slot; 35 falls in 30 to 39 and gives
            // 30.
            if (minute >= 50) {
                slotMinute = 50;
            } else if (minute >= 40 && minute < 50) {
                slotMinute = 40;
            } else if (minute >= 30 && minute < 40) {
                slotMinute = 30;
            } else if (minute >= 20 && minute < 30) {
                slotMinute = 20;
            } else if (minute >= 10 && minute < 20) {
                slotMinute = 10;
            } else {
                slotMinute = 0;
            }

            // Continuing the example, the pieces passed are "02", "" and "30", which sit between
            // the prefix and ".jpg".
            timeStamp = AppUtils.concatThreeStrings(hour, "", decimalFormat.format(slotMinute));
            // Index 0 reads from the pi1 directory with file prefix pi1_trm_.
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi1/pi1_trm_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);
        }

        else if (x == 1) {
            // Same steps as index 0. At 00:10 UTC this clock reads 23:40 of the previous day, so
            // the hour is "23" and the slot 40.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));

            int slotMinute = 0;

            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

            if (minute >= 50) {
                slotMinute = 50;
            } else if (minute >= 40 && minute < 50) {
                slotMinute = 40;
            } else if (minute >= 30 && minute < 40) {
                slotMinute = 30;
            } else if (minute >= 20 && minute < 30) {
                slotMinute = 20;
            } else if (minute >= 10 && minute < 20) {
                slotMinute = 10;
            } else {
                slotMinute = 0;
            }

            timeStamp = AppUtils.concatThreeStrings(hour, "", decimalFormat.format(slotMinute));
            // Index 1 uses the pi2 directory and prefix.
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi2/pi2_trm_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);

        }

        else if (x == 2) {
            // At 14:29 UTC this clock reads 13:59, so the hour is "13" and 59 is rounded to the
            // slot 50.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));

            int slotMinute = 0;

            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

            if (minute >= 50) {
                slotMinute = 50;
            } else if (minute >= 40 && minute < 50) {
                slotMinute = 40;
            } else if (minute >= 30 && minute < 40) {
                slotMinute = 30;
            } else if (minute >= 20 && minute < 30) {
                slotMinute = 20;
            } else if (minute >= 10 && minute < 20) {
                slotMinute = 10;
            } else {
                slotMinute = 0;
            }

            timeStamp = AppUtils.concatThreeStrings(hour, "", decimalFormat.format(slotMinute));
            // Index 2 uses the pi3 directory and prefix.
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi3/pi3_trm_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);

        }

        else if (x == 3) {
            // At 07:40 UTC this clock reads 07:10; 10 is exactly a boundary and stays in the slot
            // 10.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));

            int slotMinute = 0;

            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

            if (minute >= 50) {
                slotMinute = 50;
            } else if (minute >= 40 && minute < 50) {
                slotMinute = 40;
            } else if (minute >= 30 && minute < 40) {
                slotMinute = 30;
            } else if (minute >= 20 && minute < 30) {
                slotMinute = 20;
            } else if (minute >= 10 && minute < 20) {
                slotMinute = 10;
            } else {
                slotMinute = 0;
            }

            timeStamp = AppUtils.concatThreeStrings(hour, "", decimalFormat.format(slotMinute));
            // Index 3 uses the pi4 directory and prefix.
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi4/pi4_trm_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);

        }

        else if (x == 4) {
            // At 20:39 UTC this clock reads 20:09, giving the slot 0, which DecimalFormat("00")
            // writes as "00".
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));

            int slotMinute = 0;

            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

            if (minute >= 50) {
                slotMinute = 50;
            } else if (minute >= 40 && minute < 50) {
                slotMinute = 40;
            } else if (minute >= 30 && minute < 40) {
                slotMinute = 30;
            } else if (minute >= 20 && minute < 30) {
                slotMinute = 20;
            } else if (minute >= 10 && minute < 20) {
                slotMinute = 10;
            } else {
                slotMinute = 0;
            }

            timeStamp = AppUtils.concatThreeStrings(hour, "", decimalFormat.format(slotMinute));
            // Index 4 uses the pi5 directory and prefix.
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi5/pi5_trm_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);

        }

        else if (x == 5) {
            // Identical clock and slot steps; only the directory below differs.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));

            int slotMinute = 0;

            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

            if (minute >= 50) {
                slotMinute = 50;
            } else if (minute >= 40 && minute < 50) {
                slotMinute = 40;
            } else if (minute >= 30 && minute < 40) {
                slotMinute = 30;
            } else if (minute >= 20 && minute < 30) {
                slotMinute = 20;
            } else if (minute >= 10 && minute < 20) {
                slotMinute = 10;
            } else {
                slotMinute = 0;
            }

            timeStamp = AppUtils.concatThreeStrings(hour, "", decimalFormat.format(slotMinute));
            // Index 5 uses the pi6 directory and prefix.
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi6/pi6_trm_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);

        }

        else if (x == 6) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));

            int slotMinute = 0;

            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

            if (minute >= 50) {
                slotMinute = 50;
            } else if (minute >= 40 && minute < 50) {
                slotMinute = 40;
            } else if (minute >= 30 && minute < 40) {
                slotMinute = 30;
            } else if (minute >= 20 && minute < 30) {
                slotMinute = 20;
            } else if (minute >= 10 && minute < 20) {
                slotMinute = 10;
            } else {
                slotMinute = 0;
            }

            timeStamp = AppUtils.concatThreeStrings(hour, "", decimalFormat.format(slotMinute));
            // Index 6 uses the pi7 directory and prefix.
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi7/pi7_trm_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);

        }

        else if (x == 7) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));

            int slotMinute = 0;

            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

            if (minute >= 50) {
                slotMinute = 50;
            } else if (minute >= 40 && minute < 50) {
                slotMinute = 40;
            } else if (minute >= 30 && minute < 40) {
                slotMinute = 30;
            } else if (minute >= 20 && minute < 30) {
                slotMinute = 20;
            } else if (minute >= 10 && minute < 20) {
                slotMinute = 10;
            } else {
                slotMinute = 0;
            }

            timeStamp = AppUtils.concatThreeStrings(hour, "", decimalFormat.format(slotMinute));
            // Index 7 uses the pi8 directory and prefix.
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi8/pi8_trm_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);

        }

        else if (x == 8) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));

            int slotMinute = 0;

            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

            if (minute >= 50) {
                slotMinute = 50;
            } else if (minute >= 40 && minute < 50) {
                slotMinute = 40;
            } else if (minute >= 30 && minute < 40) {
                slotMinute = 30;
            } else if (minute >= 20 && minute < 30) {
                slotMinute = 20;
            } else if (minute >= 10 && minute < 20) {
                slotMinute = 10;
            } else {
                slotMinute = 0;
            }

            timeStamp = AppUtils.concatThreeStrings(hour, "", decimalFormat.format(slotMinute));
            // Index 8 uses the pi9 directory and prefix.
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi9/pi9_trm_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);

        }

        else if (x == 9) {
            // Index 9 is the last region and, unlike the others, its directory is not numbered.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));

            int slotMinute = 0;

            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

            if (minute >= 50) {
                slotMinute = 50;
            } else if (minute >= 40 && minute < 50) {
                slotMinute = 40;
            } else if (minute >= 30 && minute < 40) {
                slotMinute = 30;
            } else if (minute >= 20 && minute < 30) {
                slotMinute = 20;
            } else if (minute >= 10 && minute < 20) {
                slotMinute = 10;
            } else {
                slotMinute = 0;
            }

            timeStamp = AppUtils.concatThreeStrings(hour, "", decimalFormat.format(slotMinute));
            // Index 9 uses the pia directory and the pia_trm_ prefix.
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pia/pia_trm_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);
        }

        // Reached for every x. If x is outside 0 to 9, no branch ran, imageUrl keeps its earlier
        // value and this call starts no load. The new client replaces the old one and swaps a
        // failed load for the bundled error.html asset.
        webView.setWebViewClient(new WebViewClient() {
            //hide the refresh indicator once the page has loaded
            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefreshLayout.setRefreshing(false);
            }

            //show local html page instead of webview error page
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        // Returns the same value as the imageUrl field, which the download button reads.
        return imageUrl;
    }
}
