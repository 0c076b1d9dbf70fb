/*
 * Shows one of three sector images, chosen by an index loaded from SatelliteDbHelper, and lets the
 * user download the image shown. onCreateView reads the index from the database through a text
 * view, calls loadImage with it, and then sets up two banners and an interstitial. loadImage has
 * one branch for each of the indices 0, 1 and 2; each builds imageUrl from the current hour and
 * the minute rounded down to a multiple of ten, and the branches differ only in the path prefix.
 * The swipe handler and the download button share the imageIndex and imageUrl fields, so a
 * download fetches the URL of the latest load.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ads.util.AppUtils;
import com.evrolix.himawarisatellite.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import android.support.v4.app.Fragment;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Shows the Welterex visible image for one of three South East Asia sectors, chosen by an index
 * read from the database. The button downloads the image shown.
 */
public class VisibleSouthEastAsiaFragment extends Fragment {

    public Context context;
    public WebView webView;
    public SwipeRefreshLayout swipeRefresh;
    public AdView topAdView, bottomAdView;
    public InterstitialAd interstitialAd;
    public DownloadManager downloadManager;
    /**
     * Opened in onCreateView only long enough to read the index, then closed again.
     */
    public SatelliteDbHelper database;
    /**
     * Selects the sector branch in loadImage; it is read once at creation, and later refreshes
     * reuse it.
     */
    public int imageIndex;
    /**
     * Overwritten on every load by whichever branch matches imageIndex; an index outside 0 to 2
     * leaves both fields as they were.
     */
    public String timeStamp, imageUrl;

    public VisibleSouthEastAsiaFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_visible_south_east_asia,
                container, false);
        // Relies on a non-null container, which exists only when the fragment is inflated into a
        // parent.
        context = container.getContext();

        database = new SatelliteDbHelper(context);

        // Each row's column 1 is written into the text view, and the index is then parsed back
        // from that view after the loop.
        Cursor cursor = database.querySoutheastAsia();

        while(cursor.moveToNext()){

            AppUtils.setCursorText(cursor, 1, view.findViewById(R.id.textViewVisibleSouthEastAsia));
        }
        // The cursor and the helper are both closed before parsing, so the database is not held
        // open while the fragment lives.
        cursor.close();
        database.close();
        // The parsed number must be 0, 1 or 2 for loadImage to load anything.
        imageIndex = AppUtils.parseTextInt(view.findViewById(R.id.textViewVisibleSouthEastAsia));

        webView = view.findViewById(R.id.webViewVisibleSouthEastAsia);
        swipeRefresh = view.findViewById(R.id.swipeVisibleSouthEastAsia);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing reuses the index read at creation, so only the time slot changes,
                // never the sector.
                loadImage(imageIndex);
            }
        });

        // Load the Image URL
        loadImage(imageIndex);

        // Initialize the mobile ads sdk
        MobileAds.initialize(context,
                "YOUR_ADMOB_APP_ID");

        // Implement AdMob TopBanner Ad
        topAdView = new AdView(context);

        final FrameLayout topAdContainer = view.findViewById(R.id.frame_VisibleSouthEastAsiaUP);
        AppUtils.setLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                topAdView);

        // The top and bottom banners follow the same sequence: create, position with gravity,
        // size, add to their FrameLayout, set the unit id, then load.
        AdSize adSize = AdSize.SMART_BANNER;

        topAdView.setAdSize(adSize);

        AdRequest adRequest = AppUtils.addAdViewToLayout(topAdContainer,topAdView);

        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(adRequest);

        // Implement AdMob Bottom Ad
        bottomAdView = new AdView(context);
        FrameLayout bottomAdContainer = view.findViewById(R.id.frame_VisibleSouthEastAsiaDn);
        AppUtils.setLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                bottomAdView);

        AdSize adSize2 = AdSize.SMART_BANNER;

        bottomAdView.setAdSize(adSize2);

        AdRequest adRequest2 = AppUtils.addAdViewToLayout(bottomAdContainer, bottomAdView);

        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(adRequest2);

        // Implement AdMob Interstitial Ad
        interstitialAd = new InterstitialAd(context);
        // This interstitial is loaded once here and shown on a button tap only if it has finished
        // loading by then.
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_SE_ASIA_VISIBLE");

        AdRequest adRequest3 = AppUtils.buildAdRequest();
        interstitialAd.loadAd(adRequest3);

        FloatingActionButton setFab = view.findViewById(R.id.fabVisibleSouthEastAsia);
        setFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // When an interstitial is ready, the download waits for the ad listener's onAdClosed()
                // callback. Otherwise it starts at once and reports through a snackbar.
                if (interstitialAd.isLoaded()) {

                    // With an ad ready, the download is deferred to onAdClosed and does not start
                    // on the tap itself.
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Download the image from the ad callback
                            downloadManager = (DownloadManager)context
                                    .getSystemService(context.DOWNLOAD_SERVICE);

                            // imageUrl is read when the ad closes, so a refresh during the ad
                            // changes which image gets downloaded.
                            Uri uri = Uri.parse(imageUrl);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(uri,DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                            Date downloadDate = new Date();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat
                                    ("dd-MM-yyyy HH:mm:ss");
                            String dateString = "Welterex Satellite South East Asia Visible Image ";

                            // The request title is the fixed label plus the download time,
                            // formatted through AppUtils with "UTC".
                            AppUtils.setRequestTitle(simpleDateFormat,downloadDate,AppUtils.setFormatTimeZone
                                    ("UTC",simpleDateFormat,dateString),request);

                            // Here the download is enqueued before the toast, whereas the no-ad
                            // path reports through a snackbar built from the enqueue helper's
                            // result.
                            downloadManager.enqueue(request);

                            Toast.makeText(context,"Welterex Satellite South East Asia Visible Image " +
                                    "are being downloaded\"",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAdLoaded() {
                        }
                    });
                }
                else{

                    // getActivity() requires the fragment to still be attached when the tap
                    // arrives.
                    downloadManager = (DownloadManager)getActivity()
                            .getSystemService(context.DOWNLOAD_SERVICE);

                    Uri uri = Uri.parse(imageUrl);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(uri,DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    Date downloadDate = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat
                            ("dd-MM-yyyy HH:mm:ss");
                    String dateString = "Welterex Satellite South East Asia Visible Image ";

                    AppUtils.setRequestTitle(simpleDateFormat,downloadDate,AppUtils.setFormatTimeZone
                            ("UTC",simpleDateFormat,dateString),request);

                    // The returned builder already holds the message prefix; the date and suffix
                    // are appended to it on the next line.
                    StringBuilder resultString = AppUtils.enqueueDownload(downloadManager,request,
                            "Welterex Satellite South East Asia Visible Image Of Dated ");
                    String formatDate = AppUtils.appendFormattedDate(simpleDateFormat,downloadDate,
                            resultString," are being downloaded");
                    // The snackbar is anchored to the tapped button and shows "Action" with no
                    // click listener.
                    AppUtils.showSnackbar(view, formatDate, Snackbar.LENGTH_LONG, "Action",null);
                }
            }
        });
        return view;
    }

    /**
     * Builds and loads the URL for sector setIndex at the current ten-minute slot, then returns
     * imageUrl.
     */
    public String loadImage(int setIndex) {

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Of the two fragments, only this one enables JavaScript in the WebView.
        webView.getSettings().setJavaScriptEnabled(true);

        // The spinner is turned on unconditionally; for an index outside 0 to 2 nothing loads, so
        // onPageFinished never runs to turn it off.
        swipeRefresh.setRefreshing(true);

        if(setIndex == 0) {
            // The calendar uses the fixed zone string as written; the hour and minute taken from
            // it form the slot.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));

            int hour_of_day = calendar.get(Calendar.HOUR_OF_DAY);
            // Locale.US keeps the hour in ASCII digits whatever the device locale is.
            String strHour = String.format(Locale.US, "%02d", hour_of_day);

            String strMinute = String.format("%02d", calendar.get(Calendar.MINUTE));
            int iMinute = Integer.parseInt(strMinute);

            DecimalFormat formatLabel = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int timeMin = 0;

            // Rounds down to a multiple of ten, e.g. minute 47 gives 40; minutes 0 to 9 keep 0.
            if(iMinute >= 50){
                timeMin = 50;
            }
            else if(iMinute >= 40){
                timeMin = 40;
            }
            else if(iMinute >= 30){
                timeMin = 30;
            }
            else if(iMinute >= 20){
                timeMin = 20;
            }
            else if(iMinute >= 10){
                timeMin = 10;
            }

            // Hour and minute are joined with nothing between them, e.g. 08:47 gives "0840".
            timeStamp = AppUtils.concatThreeStrings(strHour,"",formatLabel.format(timeMin));

            // Sector 0 uses the first path prefix; the slot becomes the file name before ".jpg".
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se1/se1_b03_"),timeStamp,".jpg");
            webView.loadUrl(imageUrl);
        }

        else if(setIndex == 1) {
            // Same slot computation as index 0, repeated for the second sector.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));

            int hour_of_day = calendar.get(Calendar.HOUR_OF_DAY);
            String strHour = String.format(Locale.US, "%02d", hour_of_day);

            String strMinute = String.format("%02d", calendar.get(Calendar.MINUTE));
            int iMinute = Integer.parseInt(strMinute);

            DecimalFormat formatLabel = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int timeMin = 0;

            if(iMinute >= 50){
                timeMin = 50;
            }
            else if(iMinute >= 40){
                timeMin = 40;
            }
            else if(iMinute >= 30){
                timeMin = 30;
            }
            else if(iMinute >= 20){
                timeMin = 20;
            }
            else if(iMinute >= 10){
                timeMin = 10;
            }

            timeStamp = AppUtils.concatThreeStrings(strHour,"",formatLabel.format(timeMin));

            // Sector 1 differs from sector 0 only in this path prefix.
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se2/se2_b03_"),timeStamp,".jpg");
            webView.loadUrl(imageUrl);
        }

        else if(setIndex == 2) {
            // Same slot computation again, for the third sector.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));

            int hour_of_day = calendar.get(Calendar.HOUR_OF_DAY);
            String strHour = String.format(Locale.US, "%02d", hour_of_day);

            String strMinute = String.format("%02d", calendar.get(Calendar.MINUTE));
            int iMinute = Integer.parseInt(strMinute);

            DecimalFormat formatLabel = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int timeMin = 0;

            if(iMinute >= 50){
                timeMin = 50;
            }
            else if(iMinute >= 40){
                timeMin = 40;
            }
            else if(iMinute >= 30){
                timeMin = 30;
            }
            else if(iMinute >= 20){
                timeMin = 20;
            }
            else if(iMinute >= 10){
                timeMin = 10;
            }

            timeStamp = AppUtils.concatThreeStrings(strHour,"",formatLabel.format(timeMin));

            // Sector 2 uses the third path prefix, with the same slot naming.
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se3/se3_b03_"),timeStamp,".jpg");
            webView.loadUrl(imageUrl);
        }

        // Disable the refreshing animation
        webView.setWebViewClient(new WebViewClient() {
            // Also fires after the bundled error page finishes, so a failed load still stops the
            // spinner.
            @Override
            public void onPageFinished(WebView getWebView, String url) {

                // Disable refreshing progress
                swipeRefresh.setRefreshing(false);
            }

            // Add the WebView error page
            @Override
            public void onReceivedError(WebView getWebView, int errorCode, String description, String failingUrl) {
                // Swaps the failed image for a bundled asset page inside the same WebView.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        // May be null or a stale URL when setIndex matched no branch, since no assignment ran on
        // this call.
        return imageUrl;
    }

}
