/*
 * Shows the newest dust RGB satellite image for one of ten Pacific island regions in a WebView,
 * reloads it on a pull-to-refresh, and downloads it through the system DownloadManager from a
 * floating button, with two banner ads and an interstitial around it. onCreateView reads a region
 * number from the database into a text view, parses it into regionIndex, and loadRegionImage turns
 * that index and the current ten-minute time slot into imageUrl. The button handler reads imageUrl
 * when it runs, so a download fetches the image of the most recent load. loadRegionImage needs
 * webView and swipeRefresh bound first, which onCreateView does before its first call.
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

/**
 * The view, ad and download state sit in public fields that are set in onCreateView or in the
 * loaders it calls, so none of them holds a value before the view has been created.
 */
public class PacificDustFragment extends Fragment {

    /**
     * Context of the container passed to onCreateView; it builds the database helper, the ads and,
     * on the interstitial path, the DownloadManager.
     */
    public Context context;
    /**
     * Two banners, each placed in its own frame of the layout, one at the top and one at the
     * bottom.
     */
    public AdView topAdView, bottomAdView;
    /**
     * Looked up again as a system service on every button tap, just before its request is
     * enqueued.
     */
    public DownloadManager downloadManager;
    /**
     * Shows the image URL directly; its settings are applied again on each load.
     */
    public WebView webView;
    /**
     * Opened and closed inside onCreateView, so no connection stays open after the view is built.
     */
    public SatelliteDbHelper database;
    /**
     * Its spinner is switched on by each load and switched off by the WebView client's
     * onPageFinished.
     */
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Loaded once per view creation; the button checks isLoaded() to choose between showing it
     * first or downloading at once.
     */
    public InterstitialAd interstitialAd;
    /**
     * Both are rewritten only by a matching switch case in loadRegionImage; imageUrl is what the
     * button sends to DownloadManager, and it stays null until a region from 0 to 9 has loaded.
     */
    public String timeString, imageUrl;
    /**
     * Region selector from 0 to 9, set once in onCreateView. Any other value loads no image.
     */
    public int regionIndex;

    /**
     * Steps run in a fixed order: region index from the database, then the views, the first image
     * load, the ads and the button handler. regionIndex must be parsed before the first
     * loadRegionImage call, which reads it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Create the view
        View rootView = inflater.inflate(R.layout.fragment_dust_rgbpacific,container, false);

        // context of the container
        context = container.getContext();

        // open the database helper
        database = new SatelliteDbHelper(context);
        // show the stored value in the text view, the last row wins
        Cursor c = database.queryPacificIsland();
        // Each row writes column 1 into the same text view; when the cursor has no rows the text
        // view keeps the text it got from the layout.
        while (c.moveToNext())
            AppUtils.setCursorText(
                    c,1,
                    rootView.findViewById(R.id.textViewDustRGBPacific));
        // Cursor and helper are both closed here, so any later read of the database has to open a
        // new helper.
        c.close();
        database.close();

        // parse the text view into int to get the region index
        regionIndex = AppUtils.parseTextInt(
                rootView.findViewById(R.id.textViewDustRGBPacific));

        // Both views must be bound before loadRegionImage runs, since it calls methods on each.
        webView = rootView.findViewById(R.id.webViewDustRGBPacific);
        swipeRefresh = rootView.findViewById(R.id.swipeDustRGBPacific);
        // when the swipe refresh layout is refreshed,
        // load the latest image of the region
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // A pull reloads with the current regionIndex field, which this class sets only in
            // onCreateView, so the region changes only when the view is built again.
            @Override
            public void onRefresh() {
                // The returned URL is ignored here; the method also stores it in imageUrl.
                loadRegionImage(regionIndex);
            }
        });
        // The first load also sets imageUrl, which the button handler below reads.
        loadRegionImage(regionIndex);

        // Ads are set up after the first image request; the banners and the interstitial all use
        // the context set above.
        loadMobileAds();
        loadBannerAds(rootView); loadInterstitialAd();

        // initialize the fab button and set a onClick listener upon to it
        FloatingActionButton fab = rootView.findViewById(R.id.fabDustRGBPacific);
        // Set the on click listener on the fab button
        fab.setOnClickListener(
                new View.OnClickListener() {
                    // The interstitial path waits for the ad to close, then downloads and reports
                    // with a Toast; the other path downloads at once and reports with a Snackbar
                    // on the tapped view. Both paths title the request with the current time in
                    // UTC.
                    @Override
                    public void onClick(View view) {
                        // Check if the Interstitial Ad has loaded.
                        // Is it available?
                        if (interstitialAd.isLoaded()) {
                            // Display the Interstitial Ad.
                            interstitialAd.show();
                            // Set the listener of the Interstitial Ad
                            interstitialAd.setAdListener(new AdListener() {
                                // imageUrl is read when the ad closes, not when the button was
                                // tapped.
                                @Override
                                public void onAdClosed() {
                                    // Here download the latest satellite image data
                                    downloadManager = (DownloadManager) context
                                            .getSystemService(Context.DOWNLOAD_SERVICE);

                                    // build a download request for the image url
                                    DownloadManager.Request request =
                                            AppUtils.createDownloadRequest(Uri.parse(imageUrl),DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                                    // the same UTC format and date describe the download
                                    Date date = new Date();
                                    // The pattern has no locale argument, so digits follow the
                                    // device's default locale; the zone is set by
                                    // setFormatTimeZone below.
                                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                    // The title is set before enqueue, since a request's title has
                                    // to be on it when DownloadManager takes it.
                                    AppUtils.setRequestTitle(
                                            format,
                                            date,
                                            AppUtils.setFormatTimeZone(
                                                    "UTC",
                                                    format,
                                                    "Welterex Satellite Pacific Islands Dust RGB Image "),
                                            request);

                                    // Enqueue the download
                                    downloadManager.enqueue(request);

                                    // The Toast is shown only after enqueue returns, so an
                                    // exception from enqueue skips the message.
                                    Toast.makeText(
                                            context,
                                            "Welterex Satellite Pacific Islands Dust RGB Image " +
                                                    "are being downloaded\"",
                                            Toast.LENGTH_SHORT)
                                            .show();
                                }

                                // This is left empty, so on this path only onAdClosed() leads to a
                                // download.
                                @Override
                                public void onAdLoaded() {
                                }
                            });
                        } else {
                            // Here download the latest satellite image data
                            downloadManager = (DownloadManager) PacificDustFragment.this.getActivity()
                                    .getSystemService(Context.DOWNLOAD_SERVICE);

                            // build a download request for the image url
                            DownloadManager.Request request =
                                    AppUtils.createDownloadRequest(Uri.parse(imageUrl),DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                            // the same UTC format and date describe the download
                            Date date = new Date();
                            // A new format and date are made on each tap, so the title carries the
                            // time of that tap.
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            // The Snackbar text below formats the same date with this same UTC
                            // format, so title and message show one instant.
                            AppUtils.setRequestTitle(
                                    format,
                                    date,
                                    AppUtils.setFormatTimeZone(
                                            "UTC",
                                            format,
                                            "Welterex Satellite Pacific Islands Dust RGB Image "),
                                    request);

                            // Enqueue the download and tell the user about it
                            AppUtils.showSnackbar(
                                    view,
                                    AppUtils.appendFormattedDate(
                                            format,
                                            date,
                                            AppUtils.enqueueDownload(downloadManager,request,
                                                    "Welterex Satellite Pacific Islands Dust RGB Image Of Dated "),
                                            " are being downloaded" ),
                                    Snackbar.LENGTH_LONG,
                                    "Action",null);
                        }
                    }
                });
        // The returned view is the inflated root, which already holds the WebView, the ad frames
        // and the button.
        return rootView;
    }

    /**
     * Starts the ads SDK with the fragment context before the banners and the interstitial request
     * ads.
     */
    private void loadMobileAds() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
    }

    /**
     * Both banners are built the same way: layout params with a gravity, smart banner size, added
     * to a frame, then given a unit id and loaded with the AdRequest that addAdViewToLayout
     * returns.
     */
    private void loadBannerAds(View rootView) {
        // Create the adview
        topAdView = new AdView(context);
        // Wrap-content size with top and centre gravity pins this banner at the top middle of its
        // frame.
        AppUtils.setLayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                topAdView);
        // Adsize of the adview
        topAdView.setAdSize(AdSize.SMART_BANNER);
        // Put an ad inside the layout frame
        AdRequest adRequest = AppUtils.addAdViewToLayout(
                rootView.findViewById(R.id.frame_DustRGBPacificUP),topAdView);
        // Put the ad unit id into the adview
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        // Load the ad into it
        topAdView.loadAd(adRequest);

        // Create the adview
        bottomAdView = new AdView(context);
        // Same as the top banner, but bottom gravity pins it at the bottom middle of the lower
        // frame.
        AppUtils.setLayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                bottomAdView);
        // Adsize of the adview
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        // Put an ad inside the layout frame
        AdRequest adRequest1 = AppUtils.addAdViewToLayout(
                rootView.findViewById(R.id.frame_DustRGBPacificDn),bottomAdView);
        // Put the ad unit id into the adview
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        // Load the ad into it
        bottomAdView.loadAd(adRequest1);
    }

    // Create and load the interstitial ad shown before a download
    private void loadInterstitialAd() {
        // Create the InterstitialAd and set the unit id into it
        interstitialAd = new InterstitialAd(context);
        // The unit id is set before loadAd, which an InterstitialAd needs before it can load.
        interstitialAd.setAdUnitId("YOUR_DUST_INTERSTITIAL_AD_UNIT_ID");
        // Build the AdRequest
        AdRequest adRequest = AppUtils.buildAdRequest();
        // Load the ad into the interstitial ad
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Turns on the refresh spinner, builds imageUrl for the region from the current time and loads
     * it, then sets a client that turns off the spinner when a page finishes. For an index outside
     * 0 to 9 nothing loads and the earlier imageUrl is returned, or null if none was set.
     */
    public String loadRegionImage(int regionIndex){
        // Wide viewport with overview mode lets the page zoom out to fit the image width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Built-in zoom lets the user pinch into the image.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Show the refresh icon
        swipeRefresh.setRefreshing(true);

        // Each region has its own image path; the minutes are rounded
        // down to the last ten-minute slot. Unknown regions load nothing.
        switch (regionIndex){
            // Every case repeats the same time logic and differs only in the folder and file
            // prefix of the URL; region 0 uses pi1.
            case 0: {
                // The clock uses the fixed zone GMT-00:30, half an hour behind GMT; at 00:10 GMT
                // it reads 23:40 of the day before, giving hour 23 and minute 40.
                Calendar currentGMT =
                        Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));

                // Locale.US with %02d keeps the hour at two ASCII digits, so hour 7 becomes "07".
                String formattedHour = String.format(Locale.US,
                        "%02d",currentGMT.get(Calendar.HOUR_OF_DAY));
                // Formatting to two digits and parsing back gives the plain minute again: 7
                // becomes "07", then 7.
                int formattedMinute = Integer.parseInt(
                        String.format("%02d", currentGMT.get(Calendar.MINUTE)));

                // Pads the slot to two ASCII digits whatever the device locale, so slot 0 becomes
                // "00".
                DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
                int remainder;

                // Example: minute 37 fails the 50 and 40 tests and stops at 30; minutes 0 to 9
                // fall through to 0.
                if (formattedMinute >= 50) remainder = 50;
                else if (formattedMinute >= 40) remainder = 40;
                else if (formattedMinute >= 30) remainder = 30;
                else if (formattedMinute >= 20) remainder = 20;
                else if (formattedMinute >= 10) remainder = 10;
                else remainder = 0;

                // With hour "14" and slot 30 the parts passed in are "14", an empty string and
                // "30".
                timeString = AppUtils.concatThreeStrings(
                        formattedHour,"",
                        decimalFormat.format(remainder));
                // The region 0 path prefix, timeString and the .jpg suffix go to appendTwoStrings
                // to form imageUrl.
                imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(
                                "https://www.data.jma.go.jp/mscweb/data/welterex/" +
                                        "img/pi1/pi1_dst_"),
                        timeString,
                        ".jpg");
                webView.loadUrl(imageUrl);
                // Without the break, control would fall into case 1 and overwrite imageUrl with
                // the next region's URL.
                break;
            }
            // Region 1 reads folder pi2, one past the index; cases 2 to 8 keep that offset.
            case 1: {
                Calendar currentGMT =
                        Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));

                String formattedHour = String.format(Locale.US,
                        "%02d",currentGMT.get(Calendar.HOUR_OF_DAY));
                int formattedMinute = Integer.parseInt(
                        String.format("%02d", currentGMT.get(Calendar.MINUTE)));

                DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
                int remainder;

                if (formattedMinute >= 50) remainder = 50;
                else if (formattedMinute >= 40) remainder = 40;
                else if (formattedMinute >= 30) remainder = 30;
                else if (formattedMinute >= 20) remainder = 20;
                else if (formattedMinute >= 10) remainder = 10;
                else remainder = 0;

                timeString = AppUtils.concatThreeStrings(
                        formattedHour,"",
                        decimalFormat.format(remainder));
                // Only this prefix differs from case 0; the time part is built the same way.
                imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(
                                "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi2/pi2_dst_"),
                        timeString,
                        ".jpg");
                webView.loadUrl(imageUrl);
                break;
            }
            // Region 2 uses pi3.
            case 2: {
                Calendar currentGMT =
                        Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));

                String formattedHour = String.format(Locale.US,
                        "%02d",currentGMT.get(Calendar.HOUR_OF_DAY));
                int formattedMinute = Integer.parseInt(
                        String.format("%02d", currentGMT.get(Calendar.MINUTE)));

                DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
                int remainder;

                if (formattedMinute >= 50) remainder = 50;
                else if (formattedMinute >= 40) remainder = 40;
                else if (formattedMinute >= 30) remainder = 30;
                else if (formattedMinute >= 20) remainder = 20;
                else if (formattedMinute >= 10) remainder = 10;
                else remainder = 0;

                timeString = AppUtils.concatThreeStrings(
                        formattedHour,"",
                        decimalFormat.format(remainder));
                imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(
                                "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi3/pi3_dst_"),
                        timeString,
                        ".jpg");
                webView.loadUrl(imageUrl);
                break;
            }
            // Region 3 uses pi4.
            case 3: {
                Calendar currentGMT =
                        Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));

                String formattedHour = String.format(Locale.US,
                        "%02d",currentGMT.get(Calendar.HOUR_OF_DAY));
                int formattedMinute = Integer.parseInt(
                        String.format("%02d", currentGMT.get(Calendar.MINUTE)));

                DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
                int remainder;

                if (formattedMinute >= 50) remainder = 50;
                else if (formattedMinute >= 40) remainder = 40;
                else if (formattedMinute >= 30) remainder = 30;
                else if (formattedMinute >= 20) remainder = 20;
                else if (formattedMinute >= 10) remainder = 10;
                else remainder = 0;

                timeString = AppUtils.concatThreeStrings(
                        formattedHour,"",
                        decimalFormat.format(remainder));
                imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(
                                "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi4/pi4_dst_"),
                        timeString,
                        ".jpg");
                webView.loadUrl(imageUrl);
                break;
            }
            // Region 4 uses pi5.
            case 4: {
                Calendar currentGMT =
                        Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));

                String formattedHour = String.format(Locale.US,
                        "%02d",currentGMT.get(Calendar.HOUR_OF_DAY));
                int formattedMinute = Integer.parseInt(
                        String.format("%02d", currentGMT.get(Calendar.MINUTE)));

                DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
                int remainder;

                if (formattedMinute >= 50) remainder = 50;
                else if (formattedMinute >= 40) remainder = 40;
                else if (formattedMinute >= 30) remainder = 30;
                else if (formattedMinute >= 20) remainder = 20;
                else if (formattedMinute >= 10) remainder = 10;
                else remainder = 0;

                timeString = AppUtils.concatThreeStrings(
                        formattedHour,"",
                        decimalFormat.format(remainder));
                imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(
                                "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi5/pi5_dst_"),
                        timeString,
                        ".jpg");
                webView.loadUrl(imageUrl);
                break;
            }
            // Region 5 uses pi6.
            case 5: {
                Calendar currentGMT =
                        Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));

                String formattedHour = String.format(Locale.US,
                        "%02d",currentGMT.get(Calendar.HOUR_OF_DAY));
                int formattedMinute = Integer.parseInt(
                        String.format("%02d", currentGMT.get(Calendar.MINUTE)));

                DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
                int remainder;

                if (formattedMinute >= 50) remainder = 50;
                else if (formattedMinute >= 40) remainder = 40;
                else if (formattedMinute >= 30) remainder = 30;
                else if (formattedMinute >= 20) remainder = 20;
                else if (formattedMinute >= 10) remainder = 10;
                else remainder = 0;

                timeString = AppUtils.concatThreeStrings(
                        formattedHour,"",
                        decimalFormat.format(remainder));
                imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(
                                "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi6/pi6_dst_"),
                        timeString,
                        ".jpg");
                webView.loadUrl(imageUrl);
                break;
            }
            // Region 6 uses pi7.
            case 6: {
                Calendar currentGMT =
                        Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));

                String formattedHour = String.format(Locale.US,
                        "%02d",currentGMT.get(Calendar.HOUR_OF_DAY));
                int formattedMinute = Integer.parseInt(
                        String.format("%02d", currentGMT.get(Calendar.MINUTE)));

                DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
                int remainder;

                if (formattedMinute >= 50) remainder = 50;
                else if (formattedMinute >= 40) remainder = 40;
                else if (formattedMinute >= 30) remainder = 30;
                else if (formattedMinute >= 20) remainder = 20;
                else if (formattedMinute >= 10) remainder = 10;
                else remainder = 0;

                timeString = AppUtils.concatThreeStrings(
                        formattedHour,"",
                        decimalFormat.format(remainder));
                imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(
                                "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi7/pi7_dst_"),
                        timeString,
                        ".jpg");
                webView.loadUrl(imageUrl);
                break;
            }
            // Region 7 uses pi8.
            case 7: {
                Calendar currentGMT =
                        Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));

                String formattedHour = String.format(Locale.US,
                        "%02d",currentGMT.get(Calendar.HOUR_OF_DAY));
                int formattedMinute = Integer.parseInt(
                        String.format("%02d", currentGMT.get(Calendar.MINUTE)));

                DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
                int remainder;

                if (formattedMinute >= 50) remainder = 50;
                else if (formattedMinute >= 40) remainder = 40;
                else if (formattedMinute >= 30) remainder = 30;
                else if (formattedMinute >= 20) remainder = 20;
                else if (formattedMinute >= 10) remainder = 10;
                else remainder = 0;

                timeString = AppUtils.concatThreeStrings(
                        formattedHour,"",
                        decimalFormat.format(remainder));
                imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(
                                "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi8/pi8_dst_"),
                        timeString,
                        ".jpg");
                webView.loadUrl(imageUrl);
                break;
            }
            // Region 8 uses pi9, the last folder with a digit.
            case 8: {
                Calendar currentGMT =
                        Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));

                String formattedHour = String.format(Locale.US,
                        "%02d",currentGMT.get(Calendar.HOUR_OF_DAY));
                int formattedMinute = Integer.parseInt(
                        String.format("%02d", currentGMT.get(Calendar.MINUTE)));

                DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
                int remainder;

                if (formattedMinute >= 50) remainder = 50;
                else if (formattedMinute >= 40) remainder = 40;
                else if (formattedMinute >= 30) remainder = 30;
                else if (formattedMinute >= 20) remainder = 20;
                else if (formattedMinute >= 10) remainder = 10;
                else remainder = 0;

                timeString = AppUtils.concatThreeStrings(
                        formattedHour,"",
                        decimalFormat.format(remainder));
                imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(
                                "https://www.data.jma.go.jp/mscweb/data/welterex/img/pi9/pi9_dst_"),
                        timeString,
                        ".jpg");
                webView.loadUrl(imageUrl);
                break;
            }
            // Region 9 uses the letter a instead of a digit in its folder and prefix, pia.
            case 9: {
                Calendar currentGMT =
                        Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));

                String formattedHour = String.format(Locale.US,
                        "%02d",currentGMT.get(Calendar.HOUR_OF_DAY));
                int formattedMinute = Integer.parseInt(
                        String.format("%02d", currentGMT.get(Calendar.MINUTE)));

                DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
                int remainder;

                if (formattedMinute >= 50) remainder = 50;
                else if (formattedMinute >= 40) remainder = 40;
                else if (formattedMinute >= 30) remainder = 30;
                else if (formattedMinute >= 20) remainder = 20;
                else if (formattedMinute >= 10) remainder = 10;
                else remainder = 0;

                timeString = AppUtils.concatThreeStrings(
                        formattedHour,"",
                        decimalFormat.format(remainder));
                imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append(
                                "https://www.data.jma.go.jp/mscweb/data/welterex/img/pia/pia_dst_"),
                        timeString,
                        ".jpg");
                webView.loadUrl(imageUrl);
                break;
            }
        }

        // A new client is set after loadUrl on every call and replaces the one before it; its
        // callbacks use the fields, so they act on the current webView and swipeRefresh.
        webView.setWebViewClient(new WebViewClient(){
            // onPageFinished also fires when the error page finishes, so the spinner stops after a
            // failed load as well.
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hide the refreshing when the image loaded
                swipeRefresh.setRefreshing(false);
            }
            // On a load error the bundled asset page takes the place of the image; imageUrl is
            // left as it was.
            @Override
            public void onReceivedError(WebView view,int errorCode, String description,
                                        String failingUrl){
                // Load local html if error occurred
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
        // Returns the URL built by the matching case; onCreateView and onRefresh ignore the return
        // value.
        return imageUrl;
    }


}
