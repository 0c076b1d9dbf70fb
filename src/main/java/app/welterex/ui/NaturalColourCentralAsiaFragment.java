/*
 * Shows the newest ten-minute Central Asia natural colour RGB image in a WebView, framed by top
 * and bottom banners, with a button that downloads the image. onCreateView binds the WebView and
 * swipe layout, hooks pull-to-refresh to loadImage and loads once, then sets up the ads and the
 * button. loadImage floors the clock minute to a ten-minute boundary, stores timestamp and
 * imageUrl and points the WebView at that address. A click either shows a ready interstitial and
 * downloads after it closes, or downloads at once, using the imageUrl present at that moment.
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

public class NaturalColourCentralAsiaFragment extends Fragment {

    public WebView webView;
    /**
     * The hour and the floored minute that go into the file name. It changes on each loadImage
     * call.
     */
    public String timestamp;
    /**
     * Latest address built by loadImage. The download request is made from its value at queue
     * time.
     */
    public String imageUrl;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * The container's context from onCreateView. It is used for ads, the toast and the download
     * service in the ad-close branch.
     */
    public Context context;
    public InterstitialAd interstitialAd;
    public AdView topAdView, bottomAdView;
    /**
     * Reassigned with a new service lookup on each download.
     */
    public DownloadManager downloadManager;
    public NaturalColourCentralAsiaFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_natural_colour_central_asia, container, false);
        context = container.getContext();

// View Intialization
        webView = view.findViewById(R.id.webViewNaturalColourCentralAsia);
        swipeRefresh = view.findViewById(R.id.swipeNaturalColourCentralAsia);
        // Every pull calls loadImage, which uses the current time again and reloads the view.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImage();
            }
        });

        // The first load, made after both views are assigned.
        loadImage();

        MobileAds.initialize(context,"YOUR_ADMOB_APP_ID");

// Admob Banner View
        topAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.TOP | Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout topFrame = view.findViewById(R.id.frame_NaturalColourCentralAsiaUp);
        // The layout params set just above must be in place before AppUtils.addAdViewToLayout puts
        // the banner into its frame. The returned request is then loaded.
        AdRequest topAdRequest = AppUtils.addAdViewToLayout(topFrame,topAdView);
        // The unit id must come before loadAd for the banner to load.
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(topAdRequest);


        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout bottomFrame = view.findViewById(R.id.frame_NaturalColourCentralAsiaDn);
        AdRequest bottomAdRequest = AppUtils.addAdViewToLayout(bottomFrame,bottomAdView);
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(bottomAdRequest);


// Interstitial Ad
        interstitialAd = new InterstitialAd(context);
        // Requested once when the view is created. Until it is ready, clicks take the
        // direct-download branch.
        interstitialAd.setAdUnitId("YOUR_CENTRAL_ASIA_INTERSTITIAL_AD_UNIT_ID");
        AdRequest interstitialAdRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(interstitialAdRequest);


// Floating Action Button
        FloatingActionButton floatingActionButton = view.findViewById(R.id.fabNaturalColourCentralAsia);
        // With interstitialAd.isLoaded() true, queuing waits for the listener's onAdClosed() callback. With it
        // false, the request is queued during the click. imageUrl is read only when queuing
        // happens.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
// Snackbar
                if(interstitialAd.isLoaded()){
                    // Nothing is downloaded until onAdClosed runs, so an ad that is never closed
                    // means no download.
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdClosed() {
                            downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                            Uri fullImageUrl = Uri.parse(imageUrl);
                            DownloadManager.Request requestFullImage = AppUtils.createDownloadRequest(fullImageUrl,DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            // The day-month-year and 24-hour time pattern goes through
                            // AppUtils.setFormatTimeZone with "UTC", so the title holds the
                            // download time in UTC.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            AppUtils.setRequestTitle(dateFormat, date, AppUtils.setFormatTimeZone("UTC", dateFormat, "Welterex Satellite Central Asia Natural Colour RGB Image dt"),requestFullImage);
                            Toast.makeText(context, "Welterex Satellite Central Asia Natural Colour RGB Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            // Queued after the toast. From here the system service handles the
                            // file.
                            downloadManager.enqueue(requestFullImage);
                        }
                    });
                }else {
                    // This branch gets the service from the host activity instead of the stored
                    // context.
                    downloadManager = (DownloadManager) getActivity().getSystemService(context.DOWNLOAD_SERVICE);
                    Uri fullImageUrl = Uri.parse(imageUrl);
                    DownloadManager.Request requestFullImage = AppUtils.createDownloadRequest(fullImageUrl,DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    AppUtils.setRequestTitle(dateFormat, date, AppUtils.setFormatTimeZone("UTC", dateFormat, "Welterex Satellite Central Asia Natural Colour RGB Image "),requestFullImage);
                    // The request is queued inside AppUtils.enqueueDownload. Its returned text,
                    // with the formatted date and a suffix added, forms the long snackbar, whose
                    // listener is null.
                    AppUtils.showSnackbar(view,AppUtils.appendFormattedDate(dateFormat,date,AppUtils.enqueueDownload(downloadManager, requestFullImage, "Welterex Satellite Central Asia Natural Colour RGB Image Of Dated ")," are being downloaded"),Snackbar.LENGTH_LONG,"Action",null);
                }

            }
        });
        return view;
    }

    /**
     * Loads the latest ten-minute image into the WebView and returns its URL.
     */
    public String loadImage() {
        // These settings fit the image to the screen width and allow zoom. They are repeated on
        // each call.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // The hour and minute are read from this calendar. Refreshing is turned off in
        // onPageFinished below.
        Calendar cal = AppUtils.setRefreshingCalendar(swipeRefresh, true, "GMT-00:30");
        String hour = String.format(Locale.US, "%02d", cal.get(Calendar.HOUR_OF_DAY));
        String minute = String.format("%02d", cal.get(Calendar.MINUTE));
        DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // Floors the minute to its ten-minute slot. 22 passes min < 30 but fails min < 20, giving
        // 20, and 59 gives 50.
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
        // The "00" pattern pads slot 0 to "00", and %02d pads the hour, so hour 7 with slot 0
        // yields "07" and "00".
        timestamp = AppUtils.concatThreeStrings(hour,"",decimalFormat.format(min));
        // The file name holds the slot, so the URL stays the same within each ten-minute window.
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/ca1/ca1_dnc_"), timestamp, ".jpg");
        webView.loadUrl(imageUrl);
        // Every call replaces the previous client with a new one.
        webView.setWebViewClient(new WebViewClient(){
            public void onPageFinished(WebView view, String url) {
                // Also fires for the error page, so the spinner stops on failure too.
                swipeRefresh.setRefreshing(false);
            }
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
                // Loads the bundled error page. imageUrl is not changed, so a download still
                // targets the failed address.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
        return imageUrl;
    }

}
