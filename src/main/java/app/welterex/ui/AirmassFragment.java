/*
 * Shows the newest ten-minute full-disk airmass image in a WebView, with two banner ads and an
 * interstitial ad, and lets the user download that image. onCreateView finds the views, sets up
 * the ads, connects pull-to-refresh to loadImage and calls it once, then attaches the download
 * button. loadImage rounds the current minute down to a ten-minute slot, stores timestamp and
 * imageUrl for that slot and loads the page. The button handler later reads the imageUrl stored by
 * the latest loadImage call. webView and swipeRefresh must be assigned before the first loadImage
 * call, because that method uses both.
 */
package app.welterex.ui;

import android.app.DownloadManager;
import android.content.Context;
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
import android.widget.Toast;

import com.evrolix.himawarisatellite.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ads.util.AppUtils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import android.support.v4.app.Fragment;

public class AirmassFragment extends Fragment {

    public WebView webView;
    /**
     * Holds the hour and the ten-minute slot joined by loadImage, for example "14" and "30". It is
     * rewritten on every refresh.
     */
    public String timestamp;
    /**
     * Address of the image last requested by loadImage. Both download paths parse it when they
     * run, so a refresh between a click and the ad closing changes which image is saved.
     */
    public String imageUrl;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Taken from the container passed to onCreateView. It is used for the ads, for the download
     * service in the ad path and for the toast.
     */
    public Context context;
    /**
     * Fetched again on every click, so it holds the service used by the latest download.
     */
    public DownloadManager downloadManager;
    public InterstitialAd interstitialAd;
    public AdView topAdView, bottomAdView;


    public AirmassFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_airmass, container, false);

        context = container.getContext();
// View Intialization
        webView = view.findViewById(R.id.webViewAirmass);
        swipeRefresh = view.findViewById(R.id.swipeAirmass);

// Admob
        MobileAds.initialize(context,"YOUR_ADMOB_APP_ID");

// Admob Banner View
        topAdView = new AdView(context);
        // The banner gets its layout params before AppUtils.addAdViewToLayout puts it in the
        // frame, and the AdRequest returned by that call is the one loaded below.
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.TOP | Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout topFrame = view.findViewById(R.id.frame_AirmassUp);
        AdRequest topAdRequest = AppUtils.addAdViewToLayout(topFrame,topAdView);
        // The ad unit id is set before loadAd, because the ad library needs it in order to load.
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(topAdRequest);


        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout bottomFrame = view.findViewById(R.id.frame_AirmassDn);
        AdRequest bottomAdRequest = AppUtils.addAdViewToLayout(bottomFrame,bottomAdView);
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        bottomAdView.loadAd(bottomAdRequest);


// Interstitial Ad
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_AIRMASS_INTERSTITIAL_AD_UNIT_ID");
        AdRequest interstitialAdRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(interstitialAdRequest);




// Swipe to refresh
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull runs loadImage again, which recomputes the slot from the current time
                // and reloads the WebView.
                loadImage();
            }
        });
        // This first call shows an image before any pull.
        loadImage();


// Floating Action Button
        FloatingActionButton floatingActionButton = view.findViewById(R.id.fabAirmass);
        // When interstitialAd.isLoaded() is true, the download waits for the listener's onAdClosed() callback.
        // Otherwise it is queued at once. Both paths read imageUrl when they run, not when the
        // listener was made.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
// Snackbar

                if(interstitialAd.isLoaded()){
                    // If the user never closes the ad, onAdClosed never runs and nothing is
                    // queued.
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdClosed() {
                            downloadManager = (DownloadManager)
                                    context.getSystemService(context.DOWNLOAD_SERVICE);
                            Uri fullImageUrl = Uri.parse(imageUrl);
                            DownloadManager.Request requestFullImage = AppUtils.createDownloadRequest(fullImageUrl,DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            // The title carries the moment of the download, formatted as
                            // day-month-year and then 24-hour time. The formatter is passed to
                            // AppUtils.setFormatTimeZone with "UTC" before the title is set.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            AppUtils.setRequestTitle(dateFormat, date, AppUtils.setFormatTimeZone("UTC", dateFormat, "Welterex Satellite Full Disk Airmass RGB Image dt"),requestFullImage);
                            Toast.makeText(context, "Welterex Satellite Full Disk Airmass RGB Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            // Queued after the toast. The download then runs in the system
                            // service, apart from this fragment's lifecycle.
                            downloadManager.enqueue(requestFullImage);
                        }
                    });
                }else {
                    // In the direct branch the service comes from the host activity, not from the
                    // stored context.
                    downloadManager = (DownloadManager)
                            getActivity().getSystemService(context.DOWNLOAD_SERVICE);
                    Uri fullImageUrl = Uri.parse(imageUrl);
                    DownloadManager.Request requestFullImage = AppUtils.createDownloadRequest(fullImageUrl,DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    AppUtils.setRequestTitle(dateFormat, date, AppUtils.setFormatTimeZone("UTC", dateFormat, "Welterex Satellite Full Disk Airmass RGB Image "),requestFullImage);
                    // AppUtils.enqueueDownload queues the request, and its returned text, with the
                    // formatted date appended, becomes the snackbar message. null is passed as the
                    // action listener.
                    AppUtils.showSnackbar(view,AppUtils.appendFormattedDate(dateFormat,date,AppUtils.enqueueDownload(downloadManager, requestFullImage, "Welterex Satellite Full Disk Airmass RGB Image Of Dated ")," are being downloaded"),Snackbar.LENGTH_LONG,"Action",null);
                }
            }
        });

        return view;
    }

    /**
     * Loads the latest ten-minute image into the WebView and returns its URL.
     */
    public String loadImage() {
        // These settings fit the wide image to the screen and allow pinch zoom. They are applied
        // again on each call.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // The returned calendar supplies the hour and minute. swipeRefresh, true and the zone id
        // are handed to AppUtils, and onPageFinished below sets refreshing back to false.
        Calendar cal = AppUtils.setRefreshingCalendar(swipeRefresh, true, "GMT-00:30");
        String hour = String.format(Locale.US, "%02d", cal.get(Calendar.HOUR_OF_DAY));
        String minute = String.format("%02d", cal.get(Calendar.MINUTE));
        DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // The nested tests floor the minute to its ten-minute slot. For 37, min < 50 and min < 40
        // pass but min < 30 fails, giving 30. For 9 the result is 0, and for 55 it is 50.
        int min = Integer.parseInt(minute);
        if (min < 50 ){
            if (min < 40){
                if (min < 30) {
                    if (min < 20) {
                        if (min < 10) {
                            min = 00;
                        } else {
                            min = 10;
                        }
                    } else {
                        min = 20;
                    }
                } else {
                    min = 30;
                }
            } else {
                min = 40;
            }
        }else {
            min = 50;
        }

        // DecimalFormat "00" pads the slot, so slot 0 becomes "00". Hour 9 is already "09" from
        // %02d.
        timestamp = AppUtils.concatThreeStrings(hour,"",decimalFormat.format(min));
        // The slot is part of the file name, so the URL changes only when the rounded time
        // changes. Refreshes within one slot request the same file.
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/fd_/fd__arm_"), timestamp, ".jpg");
        webView.loadUrl(imageUrl);
        // A new client replaces the previous one on every call.
        webView.setWebViewClient(new WebViewClient(){
            public void onPageFinished(WebView view, String url) {
                // Also runs for the error page, so the spinner stops even when the image fails to
                // load.
                swipeRefresh.setRefreshing(false);
            }
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
                // Falls back to a page bundled in the app's assets. imageUrl still holds the
                // failed address, so the button still downloads that address.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        return imageUrl;
    }

}
