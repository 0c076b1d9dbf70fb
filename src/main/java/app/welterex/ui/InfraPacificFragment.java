/*
 * Shows one infrared satellite image for a region chosen by a stored number, lets the user reload
 * it, and downloads the shown image on request, with banner and interstitial ads around it.
 * onCreateView reads the region number from the database into imageIndex and calls loadImage,
 * which builds imageUrl from the current time and loads it into the WebView. Swipe-to-refresh
 * calls loadImage again with the same index. The download button reuses imageUrl, so it always
 * fetches the image from the most recent loadImage call, either after an interstitial closes or
 * right away when none is loaded.
 */
package app.welterex.ui;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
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
import android.view.ViewGroup.LayoutParams;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.evrolix.himawarisatellite.R;

import static ads.util.AppUtils.*;

/**
 * Its public fields are shared between onCreateView, loadImage and the anonymous listeners they
 * register.
 */
public class InfraPacificFragment extends Fragment {

    /**
     * Opened and closed within onCreateView only; it is not kept open after the region number is
     * read.
     */
    public SatelliteDbHelper dbHelper; //sqlite database instance variable
    public Context context;
    public WebView imageWebView;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Region selector for loadImage; only the values 0 to 9 pick an image, and any other value
     * loads nothing.
     */
    public int imageIndex;
    /**
     * Padded hour followed by the rounded-down minute, rebuilt on every loadImage call.
     */
    public String imageTime; //store images time
    public AdView topAdView, bottomAdView;
    public InterstitialAd mInterstitialAd;
    public DownloadManager downloadManager;
    /**
     * Written by loadImage and read by the download button handler, so a download always targets
     * the image last requested for display.
     */
    public String imageUrl;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_infra_pacific, container, false);

        // Taken from the container, so this fragment must be inflated into a non-null parent view.
        context = container.getContext();

        dbHelper = new SatelliteDbHelper(context);

        // Each row overwrites the same text view with its column 1, so with several rows the last
        // row wins; with no rows the text view keeps its layout text.
        Cursor cursor = dbHelper.queryPacificIsland();
        while (cursor.moveToNext()) {
            setCursorText(cursor, 1, rootView.findViewById(R.id.textViewInfraPacific));
        }
        cursor.close();
        dbHelper.close();

        // The region number is read back from the text view just filled, not from the cursor, so
        // the view's text is the one source of the index.
        imageIndex = parseTextInt(rootView.findViewById(R.id.textViewInfraPacific));

        imageWebView = rootView.findViewById(R.id.webViewInfraPacific);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeInfraPacific);
        // Refreshing reuses the index read at creation; it is not read from the database again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImage(imageIndex);
            }
        });

        // First load; this also sets imageUrl, which the download button needs before it can build
        // a request.
        loadImage(imageIndex);

        // Initializes the ads SDK before any banner or interstitial request below is made.
        MobileAds.initialize(context,
                "YOUR_ADMOB_APP_ID");

        //Top banner Ad
        topAdView = new AdView(context);
        // Both banners get wrap-content size and differ only in gravity (top or bottom, centered)
        // and in the frame they are added to.
        setLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequestBuilder2 = addAdViewToLayout(rootView.findViewById(R.id.frame_InfraPacificUP), topAdView);
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(adRequestBuilder2);

        //Bottom banner Ad
        bottomAdView = new AdView(context);
        setLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequestBuilder = addAdViewToLayout(rootView.findViewById(R.id.frame_InfraPacificDn), bottomAdView);
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(adRequestBuilder);

        // Loaded once per view creation; after it is shown, nothing here loads a new one, so later
        // taps take the direct download branch unless another load happens.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest request = buildAdRequest();
        mInterstitialAd.loadAd(request);
        //FAB for downloading images
        FloatingActionButton fab5 = rootView.findViewById(R.id.fabInfraPacific);
        fab5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Two paths: with a loaded interstitial the download waits until the ad is closed;
                // otherwise it is queued at once and confirmed with a snackbar.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    // onAdClosed is the only callback that does work, so the download happens only
                    // if the user dismisses the ad.
                    mInterstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdLoaded() {
                            //ignored
                        }
                        @Override
                        public void onAdClosed() {
                            // The system download service is fetched through the fragment's
                            // context; the request shows a notification while running and after
                            // completion.
                            downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                            Request  request = createDownloadRequest(Uri.parse(imageUrl), Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            // Example: a tap at 14:05:09 on 3 March gives "03-03-2024
                            // 14:05:09"-style text; setFormatTimeZone is given "UTC", so the title
                            // time is formatted in that zone rather than the device zone.
                            SimpleDateFormat requestDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            // The title is built from the formatter, the current date and the
                            // prefix text, and is set on the request before it is enqueued.
                            setRequestTitle(
                                    requestDate,
                                    date,
                                    setFormatTimeZone(
                                            "UTC",
                                            requestDate,
                                            "Welterex Satellite Pacific Islands Infrared Image dt"),
                                    request);
                            // The toast is shown before enqueue, so it appears even if queuing
                            // then fails.
                            Toast.makeText(context, "Welterex Satellite  Pacific Islands Infrared Image are being downloaded\"",
                                    Toast.LENGTH_SHORT).show();
                            //enqueue puts the download request in the queue
                            downloadManager.enqueue(request);
                        }
                    });


                }else {

                    // Uses getActivity() for the service here, unlike the ad path, so this branch
                    // needs the fragment to still be attached when the button is tapped. The
                    // snackbar text joins the date with the result of enqueueDownload, so the
                    // request is queued while the message is built.
                    downloadManager = (DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    Request  request = createDownloadRequest(Uri.parse(imageUrl), Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat requestDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    setRequestTitle(
                            requestDate,
                            date,
                            setFormatTimeZone(
                                    "UTC",
                                    requestDate,
                                    "Welterex Satellite Pacific Islands Infrared Image "),
                            request);
                    //snackbar message with download time
                    showSnackbar(
                            v,
                            appendFormattedDate(
                                    requestDate,
                                    date,
                                    enqueueDownload(
                                            downloadManager,
                                            request,
                                            "Welterex Satellite Pacific Islands Infrared Image Of Dated "),
                                    " are being downloaded"),
                            Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });
        //End of FAB

        return rootView;
    }

    //loads the latest image of the selected region (minutes rounded down to 10) and returns its URL
    public  String loadImage(int index)
    {

        // Settings are reapplied on every call; overview mode with a wide viewport fits the image
        // to the screen width, and built-in zoom allows pinch zoom.
        imageWebView.getSettings().setLoadWithOverviewMode(true);
        imageWebView.getSettings().setUseWideViewPort(true);
        imageWebView.getSettings().setBuiltInZoomControls(true);
        imageWebView.getSettings().setJavaScriptEnabled(true);
        // The spinner stays on until onPageFinished in the client below turns it off.
        swipeRefreshLayout.setRefreshing(true);


        // All ten branches do the same time rounding and differ only in the folder and file prefix
        // of the URL.
        if (index==0)
        {

            // Hour and minute are read in the fixed zone GMT-00:30, not the device zone, so the
            // file name does not depend on the phone's settings.
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", c.get(Calendar.HOUR_OF_DAY));
            String temp = String.format("%02d", c.get(Calendar.MINUTE));
            int getTime = Integer.parseInt(temp);
            DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

            // Each check overwrites the last, so the minute rounds down to a multiple of ten.
            // Example: 37 passes the 10, 20 and 30 checks and stays "30"; 5 passes none, stays
            // "0", and the formatter pads it to "00".
            String minute="0";
            if(getTime>=10){minute="10";}
            if(getTime>=20){minute="20";}
            if(getTime>=30){minute="30";}
            if(getTime>=40){minute="40";}
            if(getTime>=50){minute="50";}
            // Example: at 09:37 in that zone the hour is "09" and the minute "30", both two digits
            // wide.
            imageTime=concatThreeStrings(hour,"",formatter.format(Integer.parseInt(minute)));
            // The URL is built from a fixed prefix, the time stamp and the ".jpg" suffix, and is
            // stored before loading so the download button can use it.
            imageUrl = appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi1/pi1_b13_"),imageTime ,".jpg");
            imageWebView.loadUrl(imageUrl);

        }
        // Same steps as index 0, with the second region's folder.
        if (index==1)
        {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", c.get(Calendar.HOUR_OF_DAY));
            String temp = String.format("%02d", c.get(Calendar.MINUTE));
            int getTime = Integer.parseInt(temp);
            DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

            String minute="0";
            if(getTime>=10){minute="10";}
            if(getTime>=20){minute="20";}
            if(getTime>=30){minute="30";}
            if(getTime>=40){minute="40";}
            if(getTime>=50){minute="50";}
            imageTime=concatThreeStrings(hour,"",formatter.format(Integer.parseInt(minute)));
            imageUrl =appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi2/pi2_b13_"),imageTime,".jpg");
            imageWebView.loadUrl(imageUrl);
        }

        // Same steps with the third region's folder; only the path text changes from branch to
        // branch.
        if (index==2)
        {

            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", c.get(Calendar.HOUR_OF_DAY));
            String temp = String.format("%02d", c.get(Calendar.MINUTE));
            int getTime = Integer.parseInt(temp);
            DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

            String minute="0";
            if(getTime>=10){minute="10";}
            if(getTime>=20){minute="20";}
            if(getTime>=30){minute="30";}
            if(getTime>=40){minute="40";}
            if(getTime>=50){minute="50";}
            imageTime=concatThreeStrings(hour,"",formatter.format(Integer.parseInt(minute)));
            imageUrl =appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi3/pi3_b13_"),imageTime ,".jpg");
            imageWebView.loadUrl(imageUrl);
        }

        if (index==3)
        {

            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", c.get(Calendar.HOUR_OF_DAY));
            String temp = String.format("%02d", c.get(Calendar.MINUTE));
            int getTime = Integer.parseInt(temp);
            DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

            String minute="0";
            if(getTime>=10){minute="10";}
            if(getTime>=20){minute="20";}
            if(getTime>=30){minute="30";}
            if(getTime>=40){minute="40";}
            if(getTime>=50){minute="50";}
            imageTime=concatThreeStrings(hour,"",formatter.format(Integer.parseInt(minute)));
            imageUrl =appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi4/pi4_b13_"),imageTime,".jpg");
            imageWebView.loadUrl(imageUrl);
        }

        if (index==4)
        {

            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", c.get(Calendar.HOUR_OF_DAY));
            String temp = String.format("%02d", c.get(Calendar.MINUTE));
            int getTime = Integer.parseInt(temp);
            DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

            String minute="0";
            if(getTime>=10){minute="10";}
            if(getTime>=20){minute="20";}
            if(getTime>=30){minute="30";}
            if(getTime>=40){minute="40";}
            if(getTime>=50){minute="50";}
            imageTime=concatThreeStrings(hour,"",formatter.format(Integer.parseInt(minute)));
            imageUrl =appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi5/pi5_b13_"),imageTime,".jpg");
            imageWebView.loadUrl(imageUrl);
        }


        // Same rounding; the extra parentheses around the URL do not change the result.
        if (index==5)
        {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", c.get(Calendar.HOUR_OF_DAY));
            String temp = String.format("%02d", c.get(Calendar.MINUTE));
            int getTime = Integer.parseInt(temp);
            DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

            String minute="0";
            if(getTime>=10){minute="10";}
            if(getTime>=20){minute="20";}
            if(getTime>=30){minute="30";}
            if(getTime>=40){minute="40";}
            if(getTime>=50){minute="50";}
            imageTime=concatThreeStrings(hour,"",formatter.format(Integer.parseInt(minute)));
            imageUrl =(appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi6/pi6_b13_"),imageTime,".jpg"));
            imageWebView.loadUrl(imageUrl);
        }

        if (index==6)
        {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", c.get(Calendar.HOUR_OF_DAY));
            String temp = String.format("%02d", c.get(Calendar.MINUTE));
            int getTime = Integer.parseInt(temp);
            DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

            String minute="0";
            if(getTime>=10){minute="10";}
            if(getTime>=20){minute="20";}
            if(getTime>=30){minute="30";}
            if(getTime>=40){minute="40";}
            if(getTime>=50){minute="50";}
            imageTime=concatThreeStrings(hour,"",formatter.format(Integer.parseInt(minute)));
            imageUrl =(appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi7/pi7_b13_"),imageTime,".jpg"));
            imageWebView.loadUrl(imageUrl);
        }

        if (index==7)
        {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", c.get(Calendar.HOUR_OF_DAY));
            String temp = String.format("%02d", c.get(Calendar.MINUTE));
            int getTime = Integer.parseInt(temp);
            DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

            String minute="0";
            if(getTime>=10){minute="10";}
            if(getTime>=20){minute="20";}
            if(getTime>=30){minute="30";}
            if(getTime>=40){minute="40";}
            if(getTime>=50){minute="50";}
            imageTime=concatThreeStrings(hour,"",formatter.format(Integer.parseInt(minute)));
            imageUrl =(appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi8/pi8_b13_"),imageTime,".jpg"));
            imageWebView.loadUrl(imageUrl);
        }

        if (index==8)
        {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", c.get(Calendar.HOUR_OF_DAY));
            String temp = String.format("%02d", c.get(Calendar.MINUTE));
            int getTime = Integer.parseInt(temp);
            DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

            String minute="0";
            if(getTime>=10){minute="10";}
            if(getTime>=20){minute="20";}
            if(getTime>=30){minute="30";}
            if(getTime>=40){minute="40";}
            if(getTime>=50){minute="50";}
            imageTime=concatThreeStrings(hour,"",formatter.format(Integer.parseInt(minute)));
            imageUrl =(appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi9/pi9_b13_"),imageTime,".jpg"));
            imageWebView.loadUrl(imageUrl);
        }

        // Index 9 is the last value handled; an index outside 0 to 9 matches no branch and leaves
        // imageUrl as before, null if never set.
        if (index==9)
        {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", c.get(Calendar.HOUR_OF_DAY));
            String temp = String.format("%02d", c.get(Calendar.MINUTE));
            int getTime = Integer.parseInt(temp);
            DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

            String minute="0";
            if(getTime>=10){minute="10";}
            if(getTime>=20){minute="20";}
            if(getTime>=30){minute="30";}
            if(getTime>=40){minute="40";}
            if(getTime>=50){minute="50";}
            imageTime=concatThreeStrings(hour,"",formatter.format(Integer.parseInt(minute)));
            imageUrl =(appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pia/pia_b13_"),imageTime,".jpg"));
            imageWebView.loadUrl(imageUrl);
        }

        // A new client is set on each call, replacing the previous one; it handles pages loaded
        // after this point.
        imageWebView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires for both the image and the error page, so the refresh spinner stops either
                // way.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl)
            {
                // Any load error swaps in a bundled local page; imageUrl keeps the failed address,
                // so a download would still try that URL.
                imageWebView.loadUrl("file:///android_asset/error.html");
            }
        });
        // The caller in this file ignores the return value; the field holds the same URL.
        return imageUrl;

    }

}
