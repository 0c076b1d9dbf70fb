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

import ads.util.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.evrolix.himawarisatellite.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A simple {@link Fragment} subclass.
 */
public class TrueColourSouthEastAsiaFragment extends Fragment {
    /**
     * Filled in onCreateView. loadImage touches webView and swipeRefreshLayout, so it must only
     * run after both are assigned.
     */
    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read from the database once per created view. Values 0, 1 and 2 choose the se1, se2 or se3
     * folder, and other values build no URL.
     */
    public int imageIndex;
    public String timeCode;
    public SatelliteDbHelper dbHelper;
    public Context context;
    public AdView topAdView,bottomAdView;
    public DownloadManager downloadManager;
    /**
     * Written only by loadImage. Both download paths read the latest value at click time, even
     * when error.html is displayed.
     */
    public String imageUrl;
    public InterstitialAd interstitialAd;


    /**
     * Steps run in a fixed order: the index from the database, then the view lookups, then the
     * first loadImage, then the ads and the button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_true_colour_south_east_asia, container, false);

        // Needs a non-null container, since the context is taken from it.
        context = container.getContext();

        // Instantiate a SatelliteDbHelper object.
        dbHelper = new SatelliteDbHelper(context);

        // Create a cursor to read image index from the database.
        Cursor cursor = dbHelper.querySoutheastAsia();

        // Read data from the cursor and display it on the textView.
        while (cursor.moveToNext()) {
            // All rows write column 1 into one text view, so the value parsed below is whatever
            // the last row leaves.
            AppUtils.setCursorText(cursor, 1, view.findViewById(R.id.textViewTrueColourSouthEastAsia));
        }
        cursor.close();
        dbHelper.close();

        // If the table has no rows, the loop never runs and the layout's own text is parsed.
        imageIndex = AppUtils.parseTextInt(view.findViewById(R.id.textViewTrueColourSouthEastAsia));

        // Instantiate the webView object.
        webView = view.findViewById(R.id.webViewTrueColourSouthEastAsia);

        // Instantiate the swipeRefreshLayout object.
        swipeRefreshLayout = view.findViewById(R.id.swipeTrueColourSouthEastAsia);

        // Refreshing keeps the index read above but recomputes the time slot, so the image can
        // advance without a new database read.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set the image according the to the image index read from the database,
                // after the layout is refreshed.
                loadImage(imageIndex);
            }
        });

        // Call the function loadImage to display the image in the webView.
        loadImage(imageIndex);

        //Initialize the AdMob app.
        MobileAds.initialize(context, "<ADMOB_APP_ID>");

        // Build the advertisement to be displayed on top of the screen.
        topAdView = new AdView(context);

        // Params go on before the banner is placed in its frame.
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP, topAdView);

        // Size and unit id are both needed before loadAd.
        topAdView.setAdSize(AdSize.SMART_BANNER);

        FrameLayout frameLayoutUp = view.findViewById(R.id.frame_TrueColourSouthEastAsiaUP);

        // This request is the one loaded into the top banner below.
        AdRequest adRequestUp = AppUtils.addAdViewToLayout(frameLayoutUp, topAdView);

        topAdView.setAdUnitId("<ADMOB_BANNER_AD_UNIT_ID>");

        topAdView.loadAd(adRequestUp);

        // Build the advertisement to be displayed on the bottom of the screen.
        bottomAdView = new AdView(context);

        // Mirrors the top banner, anchored to the bottom frame.
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, bottomAdView);

        bottomAdView.setAdSize(AdSize.SMART_BANNER);

        FrameLayout frameLayoutDn = view.findViewById(R.id.frame_TrueColourSouthEastAsiaDn);

        AdRequest adRequestDn = AppUtils.addAdViewToLayout(frameLayoutDn, bottomAdView);

        bottomAdView.setAdUnitId("<ADMOB_BANNER_AD_UNIT_ID>");

        bottomAdView.loadAd(adRequestDn);

        // Build the interstitial ad.
        interstitialAd = new InterstitialAd(context);

        interstitialAd.setAdUnitId("<ADMOB_INTERSTITIAL_AD_UNIT_ID>");

        AdRequest adRequest = AppUtils.buildAdRequest();

        interstitialAd.loadAd(adRequest);

        // Get the fab button from the layout.
        FloatingActionButton fabButton = view.findViewById(R.id.fabTrueColourSouthEastAsia);

        // Download the image on the click of fab button.
        fabButton.setOnClickListener(new View.OnClickListener() {
            // Here view is the tapped button. It anchors the snackbar, not the fragment root.
            @Override
            public void onClick(View view) {

                // Show the interstitial ad first if it is loaded and download the image once it is closed,
                // otherwise download the image directly.
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Create a download request with the specified imageUrl as Uri.
                            downloadManager = (DownloadManager) context
                                    .getSystemService(Context.DOWNLOAD_SERVICE);

                            // Uses imageUrl as it stands when the ad callback runs, which is the
                            // URL built by the latest loadImage.
                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);



                            // Display the date time in utc format in the title of the download dialog box.
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            Date date = new Date();
                            StringBuilder title = AppUtils.setFormatTimeZone("UTC", format,
                                    "Welterex Satellite South East Asia True Color Reproduction Image ");
                            AppUtils.setRequestTitle(format, date, title, request);


                            // Enqueue the download request in the download manager.
                            downloadManager.enqueue(request);

                            // Make a message telling the download can start now.
                            Toast.makeText(context,
                                    "Welterex Satellite South East Asia True Color Reproduction Image are being downloaded\"",
                                    Toast.LENGTH_SHORT).show();



                        }

                        @Override
                        public void onAdLoaded() {}
                    });}
                else {
                    // Create a download request with the specified imageUrl as Uri.
                    downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

                    // The same latest imageUrl is used when no ad is shown.
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);



                    // Display the date time in utc format in the title of the download dialog box.
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    Date date = new Date();
                    StringBuilder title = AppUtils.setFormatTimeZone("UTC", format,
                            "Welterex Satellite South East Asia True Color Reproduction Image ");
                    AppUtils.setRequestTitle(format, date, title, request);


                    // Enqueue the download and make a message telling the download can start now.
                    String message = "Welterex Satellite South East Asia True Color Reproduction Image Of Dated ";

                    // The message passed in is copied into the returned builder before the date is
                    // appended.
                    StringBuilder queued = AppUtils.enqueueDownload(downloadManager, request, message);

                    // Add the date to the message.
                    message = AppUtils.appendFormattedDate(format, date, queued, " are being downloaded");

                    // Finally show the snackbar to the user.
                    AppUtils.showSnackbar(view, message, Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });

        return view;
    }

    /* This function builds the url of the image and loads it into the web view. */
    public String loadImage(int index){
        // Initialize the web view settings to display the image
        webView.getSettings().setLoadWithOverviewMode(true);
        // These settings fit the image to the screen width, and built-in zoom allows enlarging it.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);


        // Display a progress indicator of the swipe refresh layout until the image is not downloaded.
        swipeRefreshLayout.setRefreshing(true);


        // Only 0, 1 and 2 build a URL, differing only in the se1, se2 or se3 folder. For any other
        // index, imageUrl and timeCode are left as they were and returned unchanged.
        if(index==0){
            // Select a timezone.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));

            // Get the hour and minute of the time zone and convert them into string.
            String hour = String.format(Locale.US, "%02d",cal.get(Calendar.HOUR_OF_DAY));
            // With the 30-minute shift, 14:25 UTC reads 13:55, and 00:05 UTC reads 23:35 of the
            // previous day. The date part is never used.
            String minute = String.format("%02d",cal.get(Calendar.MINUTE));

            // Choose the minutes of the hour for which the image is to be fetched.
            String minuteString="";
            // The text is always two digits from 0 to 59, so parsing always succeeds.
            int minutes = Integer.parseInt(minute);
            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            // Floors to the 10-minute slot: 55 becomes 50, 38 becomes 30, and 9 becomes 0.
            if (minutes>=50){
                minutes=50;
            }
            else if (minutes>=40&&minutes<50){
                minutes=40;
            }

            else if (minutes>=30&&minutes<40){
                minutes=30;
            }
            else if (minutes>=20&&minutes<30){
                minutes=20;
            }
            else if (minutes>=10&&minutes<20){
                minutes=10;
            }
            else {
                minutes=0;
            }
            // Pattern "00" yields "00" for the zero slot, keeping the minute part two digits.
            minuteString = decimalFormat.format(minutes);

            // Combine the hour and minutes into string timeCode which is used to customize the url.
            timeCode = AppUtils.concatThreeStrings(hour, "", minuteString);

            // Build the url for the required image
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder()
                    .append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se1/se1_trm_"), timeCode, ".jpg");

            // Load the web view with the required image url.
            webView.loadUrl(imageUrl);
        }
        else if(index==1){
            // Select a timezone.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));

            // Get the hour and minute of the time zone and convert them into string.
            String hour = String.format(Locale.US, "%02d",cal.get(Calendar.HOUR_OF_DAY));
            // Identical to the index 0 branch except for the se2 folder. Rounding changes must be
            // copied to all three branches.
            String minute = String.format("%02d",cal.get(Calendar.MINUTE));

            // Choose the minutes of the hour for which the image is to be fetched.
            String minuteString="";
            int minutes = Integer.parseInt(minute);
            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minutes>=50){
                minutes=50;
            }
            else if (minutes>=40&&minutes<50){
                minutes=40;
            }

            else if (minutes>=30&&minutes<40){
                minutes=30;
            }
            else if (minutes>=20&&minutes<30){
                minutes=20;
            }
            else if (minutes>=10&&minutes<20){
                minutes=10;
            }
            else {
                minutes=0;
            }
            minuteString = decimalFormat.format(minutes);

            // Combine the hour and minutes into string timeCode which is used to customize the url.
            timeCode = AppUtils.concatThreeStrings(hour, "", minuteString);

            // Build the url for the required image
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder()
                    .append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se2/se2_trm_"), timeCode, ".jpg");

            // Load the web view with the required image url.
            webView.loadUrl(imageUrl);
        }
        else if(index==2){
            // Select a timezone.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));

            // Get the hour and minute of the time zone and convert them into string.
            String hour = String.format(Locale.US, "%02d",cal.get(Calendar.HOUR_OF_DAY));
            // As above, with the se3 folder.
            String minute = String.format("%02d",cal.get(Calendar.MINUTE));

            // Choose the minutes of the hour for which the image is to be fetched.
            String minuteString="";
            int minutes = Integer.parseInt(minute);
            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minutes>=50){
                minutes=50;
            }
            else if (minutes>=40&&minutes<50){
                minutes=40;
            }

            else if (minutes>=30&&minutes<40){
                minutes=30;
            }
            else if (minutes>=20&&minutes<30){
                minutes=20;
            }
            else if (minutes>=10&&minutes<20){
                minutes=10;
            }
            else {
                minutes=0;
            }
            minuteString = decimalFormat.format(minutes);

            // Combine the hour and minutes into string timeCode which is used to customize the url.
            timeCode = AppUtils.concatThreeStrings(hour, "", minuteString);

            // Build the url for the required image
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder()
                    .append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se3/se3_trm_"), timeCode, ".jpg");

            // Load the web view with the required image url.
            webView.loadUrl(imageUrl);
        }

        // Set a web view client for the web view to make it work properly.
        webView.setWebViewClient(new WebViewClient(){
            // Also fires when error.html finishes loading, so the indicator stops after a failure
            // too.
            @Override
            public void onPageFinished(WebView view, String url) {
                // Stop the progress indicator of the swipe refresh layout once the image is loaded
                // in the web view, i.e. the loading is complete.
                swipeRefreshLayout.setRefreshing(false);
            }

            // Only the web view is redirected to the error page. imageUrl still holds the image
            // address that failed.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Display an error page if the image cannot be downloaded and is not available.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
        // Return the url of the image for downloading purpose.
        return imageUrl;
    }

}
