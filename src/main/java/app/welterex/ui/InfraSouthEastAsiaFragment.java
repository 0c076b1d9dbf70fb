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
public class InfraSouthEastAsiaFragment extends Fragment {
    /**
     * Fields are filled in onCreateView. loadImage reads webView and swipeRefreshLayout, so it
     * must not run before both are found.
     */
    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read once per onCreateView from the database. Values 0, 1 and 2 pick the se1, se2 or se3
     * folder in loadImage, and any other value builds no URL.
     */
    public int imageIndex;
    public String timeCode;
    public SatelliteDbHelper dbHelper;
    public Context context;
    public AdView topAdView,bottomAdView;
    public DownloadManager downloadManager;
    /**
     * Set only by loadImage. The download button always uses the last value built here, even while
     * the error page is on screen.
     */
    public String imageUrl;
    public InterstitialAd interstitialAd;


    /**
     * Order matters here. The stored index is read before loadImage first runs, and webView and
     * swipeRefreshLayout are looked up before the refresh listener or loadImage can use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_infra_south_east_asia, container, false);

        // The context comes from the parent view, so this needs a non-null container.
        context = container.getContext();

        // Instantiate a SatelliteDbHelper object.
        dbHelper = new SatelliteDbHelper(context);

        // Create a cursor to read image index from the database.
        Cursor cursor = dbHelper.querySoutheastAsia();

        // Read data from the cursor and display it on the textView.
        while (cursor.moveToNext()) {
            // Every row writes column 1 into the same text view, so only what the last row leaves
            // there reaches imageIndex.
            AppUtils.setCursorText(cursor, 1, view.findViewById(R.id.textViewInfraSouthEastAsia));
        }
        cursor.close();
        dbHelper.close();

        // Parsed after the loop. With an empty table the text view keeps the text from the layout.
        imageIndex = AppUtils.parseTextInt(view.findViewById(R.id.textViewInfraSouthEastAsia));

        // Instantiate the webView object.
        webView = view.findViewById(R.id.webViewInfraSouthEastAsia);

        // Instantiate the swipeRefreshLayout object.
        swipeRefreshLayout = view.findViewById(R.id.swipeInfraSouthEastAsia);

        // A refresh reuses the index read above without querying the database again. loadImage
        // reads the clock each time, so a refresh can move to a newer slot.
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

        // Layout params are set before the view is added to its frame below.
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP, topAdView);

        // The size and the unit id must both be set before loadAd is called.
        topAdView.setAdSize(AdSize.SMART_BANNER);

        FrameLayout frameLayoutUp = view.findViewById(R.id.frame_InfraSouthEastAsiaUP);

        // The request returned here is the one passed to loadAd below.
        AdRequest adRequestUp = AppUtils.addAdViewToLayout(frameLayoutUp, topAdView);

        topAdView.setAdUnitId("<ADMOB_BANNER_AD_UNIT_ID>");

        topAdView.loadAd(adRequestUp);

        // Build the advertisement to be displayed on the bottom of the screen.
        bottomAdView = new AdView(context);

        // Same steps as the top banner, with the gravity and frame for the bottom of the screen.
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, bottomAdView);

        bottomAdView.setAdSize(AdSize.SMART_BANNER);

        FrameLayout frameLayoutDn = view.findViewById(R.id.frame_InfraSouthEastAsiaDn);

        AdRequest adRequestDn = AppUtils.addAdViewToLayout(frameLayoutDn, bottomAdView);

        bottomAdView.setAdUnitId("<ADMOB_BANNER_AD_UNIT_ID>");

        bottomAdView.loadAd(adRequestDn);

        // Build the interstitial ad.
        interstitialAd = new InterstitialAd(context);

        interstitialAd.setAdUnitId("<ADMOB_INTERSTITIAL_AD_UNIT_ID>");

        AdRequest adRequest = AppUtils.buildAdRequest();

        interstitialAd.loadAd(adRequest);

        // Get the fab button from the layout.
        FloatingActionButton fabButton = view.findViewById(R.id.fabInfraSouthEastAsia);

        // Download the image on the click of fab button.
        fabButton.setOnClickListener(new View.OnClickListener() {
            // This view is the clicked button, not the fragment layout, and the snackbar below is
            // anchored to it.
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

                            // imageUrl is read at click time, so the download follows the most
                            // recent refresh rather than the first load.
                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);



                            // Display the date time in utc format in the title of the download dialog box.
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            Date date = new Date();
                            StringBuilder title = AppUtils.setFormatTimeZone("UTC", format,
                                    "Welterex Satellite South East Asia Infrared Image dt");
                            AppUtils.setRequestTitle(format, date, title, request);


                            // Make a message telling the download can start now.
                            Toast.makeText(context,
                                    "Welterex Satellite  South East Asia Infrared Image are being downloaded\"",
                                    Toast.LENGTH_SHORT).show();

                            // Enqueue the download request in the download manager.
                            downloadManager.enqueue(request);

                        }

                        @Override
                        public void onAdLoaded() {}
                    });}
                else {
                    // Create a download request with the specified imageUrl as Uri.
                    downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

                    // Same rule as the ad path: the last URL built by loadImage is downloaded.
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);



                    // Display the date time in utc format in the title of the download dialog box.
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    Date date = new Date();
                    StringBuilder title = AppUtils.setFormatTimeZone("UTC", format,
                            "Welterex Satellite South East Asia Infrared Image ");
                    AppUtils.setRequestTitle(format, date, title, request);


                    // Enqueue the download and make a message telling the download can start now.
                    String message = "Welterex Satellite South East Asia Infrared Image Of Dated ";

                    // The returned builder holds the message, and the formatted date is appended
                    // only after enqueueDownload returns.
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
        // Wide viewport with overview mode scales the image to the screen width, and the zoom
        // controls then let the user enlarge it.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);


        // Display a progress indicator of the swipe refresh layout until the image is not downloaded.
        swipeRefreshLayout.setRefreshing(true);


        // Only 0, 1 and 2 build a URL, and the three branches differ only in the se1, se2 or se3
        // folder. For other values imageUrl and timeCode keep their previous contents and are
        // returned unchanged.
        if(index==0){
            // Select a timezone.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));

            // Get the hour and minute of the time zone and convert them into string.
            String hour = String.format(Locale.US, "%02d",cal.get(Calendar.HOUR_OF_DAY));
            // The clock is shifted back 30 minutes: 10:47 UTC reads 10:17, and 00:10 UTC reads
            // 23:40 of the previous day. Only the hour and minute are used.
            String minute = String.format("%02d",cal.get(Calendar.MINUTE));

            // Choose the minutes of the hour for which the image is to be fetched.
            String minuteString="";
            // The minute is always two-digit text from 0 to 59, so parsing cannot fail.
            int minutes = Integer.parseInt(minute);
            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            // Rounds down to a 10-minute step: 17 becomes 10, 59 becomes 50, and 5 becomes 0.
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
            // The "00" pattern keeps two digits, so the zero slot is "00" rather than "0".
            minuteString = decimalFormat.format(minutes);

            // Combine the hour and minutes into string timeCode which is used to customize the url.
            timeCode = AppUtils.concatThreeStrings(hour, "", minuteString);

            // Build the url for the required image
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder()
                    .append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se1/se1_b13_"), timeCode, ".jpg");

            // Load the web view with the required image url.
            webView.loadUrl(imageUrl);
        }
        else if(index==1){
            // Select a timezone.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));

            // Get the hour and minute of the time zone and convert them into string.
            String hour = String.format(Locale.US, "%02d",cal.get(Calendar.HOUR_OF_DAY));
            // Same time derivation as index 0, but with the se2 folder. A change to the rounding
            // has to be made in all three branches.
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
                    .append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se2/se2_b13_"), timeCode, ".jpg");

            // Load the web view with the required image url.
            webView.loadUrl(imageUrl);
        }
        else if(index==2){
            // Select a timezone.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));

            // Get the hour and minute of the time zone and convert them into string.
            String hour = String.format(Locale.US, "%02d",cal.get(Calendar.HOUR_OF_DAY));
            // Same again, with the se3 folder.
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
                    .append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se3/se3_b13_"), timeCode, ".jpg");

            // Load the web view with the required image url.
            webView.loadUrl(imageUrl);
        }

        // Set a web view client for the web view to make it work properly.
        webView.setWebViewClient(new WebViewClient(){
            // This also runs after error.html finishes loading, so the indicator is cleared on
            // failure as well.
            @Override
            public void onPageFinished(WebView view, String url) {
                // Stop the progress indicator of the swipe refresh layout once the image is loaded
                // in the web view, i.e. the loading is complete.
                swipeRefreshLayout.setRefreshing(false);
            }

            // The error page is loaded directly, so imageUrl still holds the failing image
            // address.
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
