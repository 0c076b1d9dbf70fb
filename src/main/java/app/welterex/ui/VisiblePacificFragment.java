/*
 * Shows one Pacific Islands sector image, chosen by a page index, with two banner ads, an
 * interstitial and a download button. onCreateView reads the index from a database row into a
 * TextView, parses it back into pageIndex and calls loadPage, which also runs on every
 * swipe-to-refresh. loadPage maps indices 0 to 9 onto ten URL prefixes and appends a timestamp
 * made of the current hour and the minute rounded down to ten. It stores that URL in imageUrl and
 * loads it. The download button fetches whatever imageUrl holds when its handler runs.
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
import android.webkit.WebSettings;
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

import ads.util.AppUtils;
import android.support.v4.app.Fragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class VisiblePacificFragment extends Fragment {

    /**
     * Sector selector, read once in onCreateView. loadPage handles 0 through 9, and any other
     * value loads no page.
     */
    public int pageIndex;
    /**
     * Assigned only inside a matching switch case in loadPage. It keeps its previous value when
     * the index matches no case, and the download paths read it.
     */
    public String imageUrl;
    /**
     * HHmm string from the last matched case, e.g. "1420".
     */
    public String timeStamp;
    /**
     * Taken from the container, so the container must be non-null in onCreateView.
     */
    public Context context;
    public WebView webView;
    /**
     * Opened in onCreateView only to read the page index, and closed right after.
     */
    public SatelliteDbHelper imageDatabase;
    /**
     * Fetched again on each download click.
     */
    public DownloadManager downloadManager;
    /**
     * Set to refreshing at the start of loadPage, and cleared by the WebViewClient when a page
     * finishes.
     */
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Both banners share one ad unit ID and differ only in gravity and frame.
     */
    public AdView adViewUp, adViewDown;
    /**
     * Loaded once per view creation; its loaded state decides which download path a click takes.
     */
    public InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_visible_pacific, container, false);

        this.context = container.getContext();
        // A new helper is created on every view creation and closed a few lines below.
        imageDatabase = new SatelliteDbHelper(context);

        int viewId = R.id.textViewVisiblePacific;
        TextView textView;
        // Every row writes column 1 into the same TextView, so after the loop the view holds the
        // last row's value. With no rows, it keeps the layout's own text.
        Cursor cursor = imageDatabase.queryPacificIsland();
        while (cursor.moveToNext()) {
            textView = view.findViewById(viewId);
            int columnIndex = 1;
            AppUtils.setCursorText(cursor, columnIndex, textView);
        }
        // The cursor is closed before the helper that produced it.
        cursor.close();
        imageDatabase.close();

        // Looked up again because the loop variable is never assigned when the cursor is empty,
        // and Java requires it to be assigned before use here.
        textView = view.findViewById(viewId);
        // AppUtils turns the displayed text into the int index; e.g. text "3" selects case 3 in
        // loadPage.
        pageIndex = AppUtils.parseTextInt(textView);
        webView = view.findViewById(R.id.webViewVisiblePacific);
        swipeRefresh = view.findViewById(R.id.swipeVisiblePacific);
        // A refresh reloads the same page index with a newly computed timestamp.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(pageIndex);
            }
        });

        // The first load runs before the button gets its listener, so imageUrl is already set for
        // indices 0 to 9 by the time a click can happen.
        loadPage(pageIndex);

        // The ads SDK is initialized before the AdViews and the InterstitialAd below are created.
        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
        adViewUp = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP, adViewUp);
        adViewUp.setAdSize(AdSize.SMART_BANNER);
        int viewFrameUp = R.id.frame_VisiblePacificUP;
        FrameLayout frameUp = view.findViewById(viewFrameUp);
        // AppUtils places the banner in the top frame and returns the AdRequest. The unit ID is
        // set before loadAd is called.
        AdRequest adRequest = AppUtils.addAdViewToLayout(frameUp, adViewUp);
        String adUnitId = "ca-app-pub-0000000000000000/0000000000";
        adViewUp.setAdUnitId(adUnitId);
        adViewUp.loadAd(adRequest);

        adViewDown = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, adViewDown);
        adViewDown.setAdSize(AdSize.SMART_BANNER);
        int viewFrameDn = R.id.frame_VisiblePacificDn;
        FrameLayout frameDw = view.findViewById(viewFrameDn);
        // The bottom banner reuses adUnitId and a fresh request from the same helper.
        adRequest = AppUtils.addAdViewToLayout(frameDw, adViewDown);
        adViewDown.setAdUnitId(adUnitId);
        adViewDown.loadAd(adRequest);

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
        adRequest = AppUtils.buildAdRequest();
        // This single interstitial request is the one isLoaded() checks in the click handler.
        interstitialAd.loadAd(adRequest);

        final FloatingActionButton fab = view.findViewById(R.id.fabVisiblePacific);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When interstitialAd.isLoaded() is true, the download waits for the listener's onAdClosed()
                // callback; otherwise it starts at once.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Runs when the ad is closed, so imageUrl is read then, not when the
                            // button was pressed.
                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri downloadUri = Uri.parse(imageUrl);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(downloadUri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            String format = "dd-MM-yyyy HH:mm:ss";
                            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
                            String customTitle = "Welterex Satellite Pacific Islands Visible Image ";
                            // AppUtils builds the download title from the formatter, the current
                            // Date and this title text, with "UTC" passed as the zone name.
                            AppUtils.setRequestTitle(dateFormat, date, AppUtils.setFormatTimeZone("UTC", dateFormat, customTitle), request);
                            // DownloadManager performs the transfer and, because of
                            // VISIBILITY_VISIBLE_NOTIFY_COMPLETED, shows a notification when it
                            // finishes. The toast follows the enqueue.
                            downloadManager.enqueue(request);
                            Toast.makeText(context, "Welterex Satellite Pacific Islands Visible Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAdLoaded() {
                            //empty implementation
                        }
                    });
                } else {
                    // The service comes from the hosting activity here. getActivity() returns null
                    // once the fragment is detached.
                    downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri downloadUri = Uri.parse(imageUrl);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(downloadUri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    String format = "dd-MM-yyyy HH:mm:ss";
                    SimpleDateFormat dateFormat = new SimpleDateFormat(format);
                    String customTitle = "Welterex Satellite Pacific Islands Visible Image ";
                    AppUtils.setRequestTitle(dateFormat, date, AppUtils.setFormatTimeZone("UTC", dateFormat, customTitle), request);
                    // Evaluated inside out: enqueueDownload queues the request and returns the
                    // text prefix, appendFormattedDate adds the date, and the combined string
                    // becomes the long snackbar.
                    AppUtils.showSnackbar(view, AppUtils.appendFormattedDate(dateFormat, date, AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite Pacific Islands Visible Image Of Dated "), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });
        return view;

    }

    public String loadPage(int pageIndex) {

        // The settings are applied again on every call. A wide viewport with overview mode fits
        // the image to the width, and built-in zoom allows enlarging.
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        // Turned on here and turned off by onPageFinished in the client installed after the
        // switch.
        swipeRefresh.setRefreshing(true);
        String runWithHours;
        String runWithMin;
        String hours;
        int min;
        DecimalFormat minute;

        // each page shows one Pacific Islands sector; the minute is rounded down to the latest ten-minute slot
        switch (pageIndex) {
            case 0:
                // Each case reads the clock itself in the zone ID "GMT-00:30", so the timestamp
                // reflects the moment of this call.
                TimeZone jstTimeZone = TimeZone.getTimeZone("GMT-00:30");
                Calendar rightNow = Calendar.getInstance(jstTimeZone);
                // The hour is zero-padded with Locale.US, e.g. 9 becomes "09". The minute's
                // format-then-parse round trip leaves its value unchanged.
                hours = String.format(Locale.US, "%02d", rightNow.get(Calendar.HOUR_OF_DAY));
                min = Integer.parseInt(String.format("%02d", rightNow.get(Calendar.MINUTE)));
                minute = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

                    // Worked values: minute 58 becomes 50, 10 stays 10, and 9 becomes 0.
                    if (min >= 50) {
                        min = 50;
                    } else if (min >= 40) {
                        min = 40;
                    } else if (min >= 30) {
                        min = 30;
                    } else if (min >= 20) {
                        min = 20;
                    } else if (min >= 10) {
                        min = 10;
                    } else {
                        min = 0;
                    }

                // concatThreeStrings joins the hour, an empty middle and the two-digit minute;
                // e.g. 09:58 gives "0950".
                timeStamp = AppUtils.concatThreeStrings(String.valueOf(hours),"",String.valueOf(minute.format(min)));
                // Case 0 uses the pi1 prefix. Every case uses the same b03 band part and ".jpg"
                // suffix; only this prefix changes between cases.
                runWithHours = "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi1/pi1_b03_";
                runWithMin = ".jpg";
                imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(runWithHours), timeStamp, runWithMin);
                // Loaded at once. Finish and error for this load are handled by the client set
                // after the switch.
                webView.loadUrl(imageUrl);
                break;

            // Index 1 runs the same computation as case 0 with the pi2 prefix; e.g. 14:23 gives
            // "1420".
            case 1:
                TimeZone jstTimeZones = TimeZone.getTimeZone("GMT-00:30");
                Calendar rightNows = Calendar.getInstance(jstTimeZones);
                hours = String.format(Locale.US, "%02d", rightNows.get(Calendar.HOUR_OF_DAY));
                min = Integer.parseInt(String.format("%02d", rightNows.get(Calendar.MINUTE)));
                minute = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

                if (min >= 50) {
                    min = 50;
                } else if (min >= 40) {
                    min = 40;
                } else if (min >= 30) {
                    min = 30;
                } else if (min >= 20) {
                    min = 20;
                } else if (min >= 10) {
                    min = 10;
                } else {
                    min = 0;
                }

                timeStamp = AppUtils.concatThreeStrings(String.valueOf(hours),"",String.valueOf(minute.format(min)));
                runWithHours = "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi2/pi2_b03_";
                runWithMin = ".jpg";
                // For 14:23 the URL ends in "pi2_b03_1420.jpg".
                imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(runWithHours), timeStamp, runWithMin);
                webView.loadUrl(imageUrl);
                break;

            // Index 2 selects pi3. E.g. 00:05 rounds to minute 0, which DecimalFormat pads to
            // "00", giving "0000".
            case 2:
                TimeZone jstTimeZonetwe = TimeZone.getTimeZone("GMT-00:30");
                Calendar rightNowtwe = Calendar.getInstance(jstTimeZonetwe);
                hours = String.format(Locale.US, "%02d", rightNowtwe.get(Calendar.HOUR_OF_DAY));
                min = Integer.parseInt(String.format("%02d", rightNowtwe.get(Calendar.MINUTE)));
                minute = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

                if (min >= 50) {
                    min = 50;
                } else if (min >= 40) {
                    min = 40;
                } else if (min >= 30) {
                    min = 30;
                } else if (min >= 20) {
                    min = 20;
                } else if (min >= 10) {
                    min = 10;
                } else {
                    min = 0;
                }


                timeStamp = AppUtils.concatThreeStrings(String.valueOf(hours),"",String.valueOf(minute.format(min)));
                runWithHours = "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi3/pi3_b03_";
                runWithMin = ".jpg";
                imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(runWithHours), timeStamp, runWithMin);
                webView.loadUrl(imageUrl);
                break;

            // Index 3 selects pi4; e.g. 23:59 gives "2350", the last slot of the hour.
            case 3:
                TimeZone jstTimeZonetths = TimeZone.getTimeZone("GMT-00:30");
                Calendar rightNowtths = Calendar.getInstance(jstTimeZonetths);
                hours = String.format(Locale.US, "%02d", rightNowtths.get(Calendar.HOUR_OF_DAY));
                min = Integer.parseInt(String.format("%02d", rightNowtths.get(Calendar.MINUTE)));
                minute = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));


                    if (min >= 50) {
                        min = 50;
                    } else if (min >= 40) {
                        min = 40;
                    } else if (min >= 30) {
                        min = 30;
                    } else if (min >= 20) {
                        min = 20;
                    } else if (min >= 10) {
                        min = 10;
                    } else {
                        min = 0;
                    }


                timeStamp = AppUtils.concatThreeStrings(String.valueOf(hours),"",String.valueOf(minute.format(min)));
                runWithHours = "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi4/pi4_b03_";
                runWithMin = ".jpg";
                imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(runWithHours), timeStamp, runWithMin);
                webView.loadUrl(imageUrl);
                break;

            // Index 4 selects pi5. E.g. 06:30 stays at 30, giving "0630", because each comparison
            // uses >=.
            case 4:
                TimeZone jstTimeZonefr = TimeZone.getTimeZone("GMT-00:30");
                Calendar rightNowfr = Calendar.getInstance(jstTimeZonefr);
                hours = String.format(Locale.US, "%02d", rightNowfr.get(Calendar.HOUR_OF_DAY));
                min = Integer.parseInt(String.format("%02d", rightNowfr.get(Calendar.MINUTE)));
                minute = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

                    if (min >= 50) {
                        min = 50;
                    } else if (min >= 40) {
                        min = 40;
                    } else if (min >= 30) {
                        min = 30;
                    } else if (min >= 20) {
                        min = 20;
                    } else if (min >= 10) {
                        min = 10;
                    } else {
                        min = 0;
                    }


                timeStamp = AppUtils.concatThreeStrings(String.valueOf(hours),"",String.valueOf(minute.format(min)));
                runWithHours = "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi5/pi5_b03_";
                runWithMin = ".jpg";
                imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(runWithHours), timeStamp, runWithMin);
                webView.loadUrl(imageUrl);
                break;

            // Index 5 selects pi6; e.g. 18:41 gives "1840".
            case 5:
                TimeZone jstTimeZoneSix = TimeZone.getTimeZone("GMT-00:30");
                Calendar rightNowSix = Calendar.getInstance(jstTimeZoneSix);
                hours = String.format(Locale.US, "%02d", rightNowSix.get(Calendar.HOUR_OF_DAY));
                min = Integer.parseInt(String.format("%02d", rightNowSix.get(Calendar.MINUTE)));
                minute = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));


                    if (min >= 50) {
                        min = 50;
                    } else if (min >= 40) {
                        min = 40;
                    } else if (min >= 30) {
                        min = 30;
                    } else if (min >= 20) {
                        min = 20;
                    } else if (min >= 10) {
                        min = 10;
                    } else {
                        min = 0;
                    }


                timeStamp = AppUtils.concatThreeStrings(String.valueOf(hours),"",String.valueOf(minute.format(min)));
                runWithHours = "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi6/pi6_b03_";
                runWithMin = ".jpg";
                imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(runWithHours), timeStamp, runWithMin);
                webView.loadUrl(imageUrl);
                break;

            // Index 6 selects pi7; e.g. 11:19 gives "1110".
            case 6:
                TimeZone jstTimeZoneSven = TimeZone.getTimeZone("GMT-00:30");
                Calendar rightNowSven = Calendar.getInstance(jstTimeZoneSven);
                hours = String.format(Locale.US, "%02d", rightNowSven.get(Calendar.HOUR_OF_DAY));
                min = Integer.parseInt(String.format("%02d", rightNowSven.get(Calendar.MINUTE)));
                minute = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));


                    if (min >= 50) {
                        min = 50;
                    } else if (min >= 40) {
                        min = 40;
                    } else if (min >= 30) {
                        min = 30;
                    } else if (min >= 20) {
                        min = 20;
                    } else if (min >= 10) {
                        min = 10;
                    } else {
                        min = 0;
                    }


                timeStamp = AppUtils.concatThreeStrings(String.valueOf(hours),"",String.valueOf(minute.format(min)));
                runWithHours = "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi7/pi7_b03_";
                runWithMin = ".jpg";
                imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(runWithHours), timeStamp, runWithMin);
                webView.loadUrl(imageUrl);
                break;

            // Index 7 selects pi8; e.g. 05:50 gives "0550".
            case 7:
                TimeZone jstTimeZoneEit = TimeZone.getTimeZone("GMT-00:30");
                Calendar rightNowEit = Calendar.getInstance(jstTimeZoneEit);
                hours = String.format(Locale.US, "%02d", rightNowEit.get(Calendar.HOUR_OF_DAY));
                min = Integer.parseInt(String.format("%02d", rightNowEit.get(Calendar.MINUTE)));
                minute = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));


                    if (min >= 50) {
                        min = 50;
                    } else if (min >= 40) {
                        min = 40;
                    } else if (min >= 30) {
                        min = 30;
                    } else if (min >= 20) {
                        min = 20;
                    } else if (min >= 10) {
                        min = 10;
                    } else {
                        min = 0;
                    }


                timeStamp = AppUtils.concatThreeStrings(String.valueOf(hours),"",String.valueOf(minute.format(min)));
                runWithHours = "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi8/pi8_b03_";
                runWithMin = ".jpg";
                imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(runWithHours), timeStamp, runWithMin);
                webView.loadUrl(imageUrl);
                break;

            // Index 8 selects pi9; e.g. 20:02 gives "2000".
            case 8:
                TimeZone jstTimeZoneNin = TimeZone.getTimeZone("GMT-00:30");
                Calendar rightNowNin = Calendar.getInstance(jstTimeZoneNin);
                hours = String.format(Locale.US, "%02d", rightNowNin.get(Calendar.HOUR_OF_DAY));
                min = Integer.parseInt(String.format("%02d", rightNowNin.get(Calendar.MINUTE)));
                minute = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));


                    if (min >= 50) {
                        min = 50;
                    } else if (min >= 40) {
                        min = 40;
                    } else if (min >= 30) {
                        min = 30;
                    } else if (min >= 20) {
                        min = 20;
                    } else if (min >= 10) {
                        min = 10;
                    } else {
                        min = 0;
                    }


                timeStamp = AppUtils.concatThreeStrings(String.valueOf(hours),"",String.valueOf(minute.format(min)));
                runWithHours = "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi9/pi9_b03_";
                runWithMin = ".jpg";
                imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(runWithHours), timeStamp, runWithMin);
                webView.loadUrl(imageUrl);
                break;

            // Index 9 selects the pia prefix and is the last case, so it has no break. An index
            // outside 0 to 9 matches no case: no page is requested and imageUrl keeps its previous
            // value.
            case 9:
                TimeZone jstTimeZoneTen = TimeZone.getTimeZone("GMT-00:30");
                Calendar rightNowTen = Calendar.getInstance(jstTimeZoneTen);
                hours = String.format(Locale.US, "%02d", rightNowTen.get(Calendar.HOUR_OF_DAY));
                min = Integer.parseInt(String.format("%02d", rightNowTen.get(Calendar.MINUTE)));
                minute = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));


                    if (min >= 50) {
                        min = 50;
                    } else if (min >= 40) {
                        min = 40;
                    } else if (min >= 30) {
                        min = 30;
                    } else if (min >= 20) {
                        min = 20;
                    } else if (min >= 10) {
                        min = 10;
                    } else {
                        min = 0;
                    }


                timeStamp = AppUtils.concatThreeStrings(String.valueOf(hours),"",String.valueOf(minute.format(min)));
                runWithHours = "https://www.data.jma.go.jp/mscweb/data/welterex/img/pia/pia_b03_";
                runWithMin = ".jpg";
                imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(runWithHours), timeStamp, runWithMin);
                // For 16:37 this loads a URL ending in "pia_b03_1630.jpg".
                webView.loadUrl(imageUrl);
        }

        // A new client replaces the previous one on every call, whichever case ran.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String str) {
                // Stops the spinner that was started at the top of loadPage.
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the failed page with the bundled error page, and that page's finish
                // then stops the spinner.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        // Returns the URL the matched case loaded, or the previous value when no case matched.
        return imageUrl;
    }
}
