/*
 * Shows the newest Airmass RGB satellite image for one of three South East Asia sectors in a
 * WebView, with banner and interstitial ads and a button that downloads the shown image.
 * onCreateView copies the sector choice from a database query into a TextView, parses it into
 * selectedIndex and calls loadImage. loadImage builds the image URL from the current hour and the
 * minute rounded down to a ten-minute slot, then stores it in imageUrl. Swipe-to-refresh calls
 * loadImage again with the same index. The floating button reads imageUrl and queues a
 * DownloadManager request, either at once or after an interstitial ad closes.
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

import ads.util.AppUtils;
import com.evrolix.himawarisatellite.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import android.support.v4.app.Fragment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Every field is public and is filled in onCreateView; loadImage uses webView and refreshLayout,
 * so it can only run after both are looked up.
 */
public class AirmassSouthEastAsiaFragment extends Fragment {

    public Context context;
    public WebView webView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Holds the URL built by the last loadImage call; the download button reads it, so a download
     * fetches the image slot computed at the last load or refresh, not at the moment of the click.
     */
    public String imageUrl;
    /**
     * Holds the hour and rounded-minute stamp used in the URL; it is only read inside loadImage.
     */
    public String timeStamp;
    /**
     * Sector choice parsed once in onCreateView; every refresh reloads this same sector, and only
     * 0, 1 and 2 produce a URL.
     */
    public int selectedIndex;
    /**
     * Reassigned from the system service on each download click, in either branch.
     */
    public DownloadManager downloadManager;
    public SatelliteDbHelper dbHelper;
    public AdView adViewUp, adViewDown;
    public InterstitialAd interstitialAd;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_airmass_south_east_asia, container, false);
        // container is dereferenced here, so the fragment expects a parent view group; a null
        // container would throw.
        context = container.getContext();

        dbHelper = new SatelliteDbHelper(context);
        // Each row of the query is handed to AppUtils.setCursorText with column index 1 and the
        // same TextView, so with several rows the view keeps whatever the last call leaves, and
        // with no rows it keeps the layout's own text.
        Cursor cursor = dbHelper.querySoutheastAsia();
        while (cursor.moveToNext()) {
            AppUtils.setCursorText(cursor,1, rootView.findViewById(R.id.textViewAirmassSouthEastAsia));
        }
        // Both the cursor and the helper are closed before parsing, because the value now lives in
        // the TextView.
        cursor.close();
        dbHelper.close();

        // The index is read back from the TextView's text rather than from the cursor, so the view
        // must hold a number that AppUtils.parseTextInt accepts.
        selectedIndex = AppUtils.parseTextInt(rootView.findViewById(R.id.textViewAirmassSouthEastAsia));

        webView = rootView.findViewById(R.id.webViewAirmassSouthEastAsia);
        refreshLayout = rootView.findViewById(R.id.swipeAirmassSouthEastAsia);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                               @Override
                                               public void onRefresh() {
                                                   // Refresh reuses the index fixed in onCreateView
                                                   // instead of querying the database again.
                                                   loadImage(selectedIndex);
                                               }
                                           }
        );
        // The first load starts before any ad setup, so the image request is not held up by the ad
        // calls that follow.
        loadImage(selectedIndex);


        // The Mobile Ads SDK is initialised with the app ID before any banner or interstitial
        // loads.
        MobileAds.initialize(context,"ca-app-pub-0000000000000000~0000000000");
        adViewUp = new AdView(context);
        // Layout params pin this banner to the top centre of its frame; the bottom banner uses
        // BOTTOM gravity instead.
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.CENTER_HORIZONTAL, adViewUp);
        adViewUp.setAdSize(AdSize.SMART_BANNER);
        FrameLayout layoutUp=rootView.findViewById(R.id.frame_AirmassSouthEastAsiaUP);
        // AppUtils.addAdViewToLayout receives the frame and the banner and returns the AdRequest
        // passed to loadAd.
        AdRequest adRequestUp = AppUtils.addAdViewToLayout(layoutUp,adViewUp);
        // The ad size and ad unit ID are both set before loadAd, as AdView requires.
        adViewUp.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        adViewUp.loadAd(adRequestUp);

        adViewDown = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, adViewDown);
        adViewDown.setAdSize(AdSize.SMART_BANNER);
        FrameLayout layoutDown=rootView.findViewById(R.id.frame_AirmassSouthEastAsiaDn);
        AdRequest adRequestDown = AppUtils.addAdViewToLayout(layoutDown,adViewDown);
        adViewDown.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        adViewDown.loadAd(adRequestDown);

        // Interstitial loading starts as the view is created, so it may be ready by the time the
        // button is pressed; isLoaded() decides the branch on click.
        interstitialAd= new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000004");
        AdRequest adRequest=AppUtils.buildAdRequest();
        interstitialAd.loadAd(adRequest);


        FloatingActionButton fab = rootView.findViewById(R.id.fabAirmassSouthEastAsia);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // When interstitialAd.isLoaded() is true, the download runs only from the listener's onAdClosed()
                // callback. onAdLoaded() is empty and queues nothing.
                if(interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() { }

                        @Override
                        public void onAdClosed() {
                            // This branch gets the service from the stored context, while the
                            // other branch asks getActivity().
                            downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                            Uri uri = Uri.parse(imageUrl);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            // The title timestamp is the click time, formatted as day-month-year
                            // with a 24-hour clock, not the time of the image slot.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            // setFormatTimeZone gets the "UTC" zone ID, the format and the title
                            // prefix, and returns the builder that setRequestTitle completes with
                            // the formatted date.
                            StringBuilder headline = AppUtils.setFormatTimeZone("UTC",dateFormat,"Welterex Satellite South East Asia Airmass RGB Image dt");
                            AppUtils.setRequestTitle(dateFormat,date,headline,request);
                            // Here the toast appears before the request is queued; no Snackbar is
                            // shown in this branch.
                            Toast.makeText(context, "Welterex Satellite South East Asia Airmass RGB Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            downloadManager.enqueue(request);
                        }

                    });
                }
                else{
                    downloadManager = (DownloadManager) getActivity().getSystemService(context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(imageUrl);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(uri,DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    StringBuilder headline = AppUtils.setFormatTimeZone("UTC",dateFormat,"Welterex Satellite South East Asia Airmass RGB Image ");
                    AppUtils.setRequestTitle(dateFormat,date,headline,request);
                    // AppUtils.enqueueDownload queues the request and returns a builder starting
                    // with the message prefix; the same formatted date and " are being downloaded"
                    // are appended to it.
                    StringBuilder messageBuilder = AppUtils.enqueueDownload(downloadManager,request,"Welterex Satellite South East Asia Airmass RGB Image Of Dated ");
                    String message = AppUtils.appendFormattedDate(dateFormat,date,messageBuilder," are being downloaded");
                    // The Snackbar runs for LENGTH_LONG with an "Action" label and a null click
                    // listener.
                    AppUtils.showSnackbar(view, message, Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });

        return rootView;

    }

    /**
     * Returns the URL it loads, but both callers ignore the result and rely on imageUrl. For a
     * value other than 0, 1 or 2, no branch runs, nothing is loaded and imageUrl keeps its earlier
     * value, which is null on the first call.
     */
    public String loadImage(int selected) {

        // These settings fit the wide image to the screen with pinch zoom; JavaScript is also
        // enabled here, unlike in the other two fragments.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The spinner starts before loading and is turned off only in onPageFinished of the client
        // set below.
        refreshLayout.setRefreshing(true);

        if(selected == 0) {
            // The clock is read in the GMT-00:30 zone, thirty minutes behind UTC: at 14:07 UTC,
            // HOUR_OF_DAY is 13 and MINUTE is 37, so hr is "13".
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hr = String.format(Locale.US, "%02d",  cal.get(Calendar.HOUR_OF_DAY));
            // Formatting to two digits and parsing back yields the plain int minute, 0 to 59.
            int min = Integer.parseInt(String.format("%02d",  cal.get(Calendar.MINUTE)));
            // Pads to two digits with US digits, so 0 becomes "00" and 30 stays "30".
            java.text.DecimalFormat formatter = new java.text.DecimalFormat("00", new java.text.DecimalFormatSymbols(Locale.US));

            // round the minute down to the last ten-minute image slot
            if(min >= 50)
            {
                min = 50;
            }
            else if(min >= 40)
            {
                min = 40;
            }
            else if(min >= 30)
            {
                min = 30;
            }
            else if(min >= 20)
            {
                min = 20;
            }
            else if(min >= 10)
            {
                min = 10;
            }
            else if(min < 10)
            {
                // Minutes 0 to 9 fall here; the literal 00 is zero, and the formatter prints it as
                // "00". With minute 37, the chain stops at the 30 branch instead.
                min = 00;
            }
            String formattedTime = formatter.format(min);
            // hr, an empty middle string and the two-digit minute go to
            // AppUtils.concatThreeStrings, for example "13", "" and "30".
            timeStamp = AppUtils.concatThreeStrings(hr,"",formattedTime);
            // Sector 0 reads from the se1 directory; sectors 1 and 2 use se2 and se3 with the same
            // file pattern.
            String baseURL = "https://www.data.jma.go.jp/mscweb/data/welterex/img/se1/se1_arm_";
            StringBuilder urlBuilder = AppUtils.newStringBuilder(baseURL);
            // appendTwoStrings receives the builder holding the base URL, then timeStamp and
            // ".jpg"; its result becomes imageUrl.
            imageUrl = AppUtils.appendTwoStrings(urlBuilder,timeStamp,".jpg");
            webView.loadUrl(imageUrl);
        }
        else if(selected == 1) {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hr = String.format(Locale.US, "%02d",  cal.get(Calendar.HOUR_OF_DAY));
            int min = Integer.parseInt(String.format("%02d",  cal.get(Calendar.MINUTE)));
            java.text.DecimalFormat formatter = new java.text.DecimalFormat("00", new java.text.DecimalFormatSymbols(Locale.US));

            if(min >= 50)
            {
                min = 50;
            }
            else if(min >= 40)
            {
                min = 40;
            }
            else if(min >= 30)
            {
                min = 30;
            }
            else if(min >= 20)
            {
                min = 20;
            }
            else if(min >= 10)
            {
                min = 10;
            }
            else if(min < 10)
            {
                min = 00;
            }
            String formattedTime = formatter.format(min);
            timeStamp = AppUtils.concatThreeStrings(hr,"",formattedTime);
            String baseURL = "https://www.data.jma.go.jp/mscweb/data/welterex/img/se2/se2_arm_";
            StringBuilder urlBuilder = AppUtils.newStringBuilder(baseURL);
            imageUrl = AppUtils.appendTwoStrings(urlBuilder,timeStamp,".jpg");
            webView.loadUrl(imageUrl);
        }
        else if(selected == 2) {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hr = String.format(Locale.US, "%02d",  cal.get(Calendar.HOUR_OF_DAY));
            int min = Integer.parseInt(String.format("%02d",  cal.get(Calendar.MINUTE)));
            java.text.DecimalFormat formatter = new java.text.DecimalFormat("00", new java.text.DecimalFormatSymbols(Locale.US));

            if(min >= 50)
            {
                min = 50;
            }
            else if(min >= 40)
            {
                min = 40;
            }
            else if(min >= 30)
            {
                min = 30;
            }
            else if(min >= 20)
            {
                min = 20;
            }
            else if(min >= 10)
            {
                min = 10;
            }
            else if(min < 10)
            {
                min = 00;
            }
            String formattedTime = formatter.format(min);
            timeStamp = AppUtils.concatThreeStrings(hr,"",formattedTime);
            String baseURL = "https://www.data.jma.go.jp/mscweb/data/welterex/img/se3/se3_arm_";
            StringBuilder urlBuilder = AppUtils.newStringBuilder(baseURL);
            imageUrl = AppUtils.appendTwoStrings(urlBuilder,timeStamp,".jpg");
            webView.loadUrl(imageUrl);
        }

        // A new client replaces the previous one on each call; onPageFinished clears the spinner,
        // and onReceivedError replaces the failed image with the bundled error page.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                refreshLayout.setRefreshing(false);
            }
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        return imageUrl;
    }

}
