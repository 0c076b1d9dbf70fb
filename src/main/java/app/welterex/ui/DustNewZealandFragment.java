/*
 * Shows the newest ten-minute New Zealand dust RGB image in a WebView and offers a download button
 * guarded by an interstitial ad. onCreateView binds the WebView and swipe layout, makes the first
 * loadImage call, and only then sets up the banners, the interstitial and the button. Each
 * loadImage call floors the current minute to a multiple of ten, rebuilds timestamp and imageUrl,
 * and reloads the page. The download code reads imageUrl when it queues the request, not when the
 * button was wired.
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

public class DustNewZealandFragment extends Fragment {
    public WebView webView;
    /**
     * Joined from the hour and the rounded minute on each loadImage call. For 08:43 the parts are
     * "08" and "40".
     */
    public String timestamp;
    /**
     * Set only by loadImage. The click handler and the ad-close callback parse it for the download
     * request.
     */
    public String imageUrl;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Comes from the container given to onCreateView. It serves the ads, the toast and the service
     * lookup in the ad branch.
     */
    public Context context;
    /**
     * Replaced on each click by a fresh lookup of the download service.
     */
    public DownloadManager downloadManager;
    public InterstitialAd interstitialAd;
    public AdView topAdView, bottomAdView;
    public DustNewZealandFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dust_new_zealand, container, false);
        // Taken before anything else, because the ad setup below needs it.
        context = container.getContext();

// View Intialization
        webView = view.findViewById(R.id.webViewDustRGBNewZealand);
        swipeRefresh = view.findViewById(R.id.swipeDustRGBNewZealand);

// Swipe to refresh
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull recomputes the slot from the clock and reloads the WebView with the new
                // URL.
                loadImage();
            }
        });
        // Called before the ad setup, after the two views it uses are assigned.
        loadImage();

        MobileAds.initialize(context,"YOUR_ADMOB_APP_ID");

// Admob Banner View
        topAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.TOP | Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout topFrame = view.findViewById(R.id.frame_DustRGBNewZealandUp);
        // The banner's params are set before AppUtils.addAdViewToLayout adds it to the frame. The
        // request that call returns is the one loaded.
        AdRequest topAdRequest = AppUtils.addAdViewToLayout(topFrame,topAdView);
        // The ad unit id has to be set before loadAd is called.
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(topAdRequest);


        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout bottomFrame = view.findViewById(R.id.frame_DustRGBNewZealandDn);
        AdRequest bottomAdRequest = AppUtils.addAdViewToLayout(bottomFrame,bottomAdView);
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(bottomAdRequest);


// Interstitial Ad
        interstitialAd = new InterstitialAd(context);
        // This interstitial loads once per view creation. A click before it is ready goes straight
        // to the download.
        interstitialAd.setAdUnitId("YOUR_NEW_ZEALAND_INTERSTITIAL_AD_UNIT_ID");
        AdRequest interstitialAdRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(interstitialAdRequest);


// Floating Action Button
        FloatingActionButton floatingActionButton = view.findViewById(R.id.fabDustRGBNewZealand);
        // If interstitialAd.isLoaded() is true, the download is deferred to the listener's onAdClosed() callback.
        // Otherwise it is queued immediately. Either way imageUrl is read at that moment.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
// Snackbar
                if(interstitialAd.isLoaded()){
                    // The download waits for the user to close this ad. If it is never closed,
                    // nothing is queued.
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdClosed() {
                            // The ad-close branch looks up the service through the stored context.
                            downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                            Uri fullImageUrl = Uri.parse(imageUrl);
                            DownloadManager.Request requestFullImage = AppUtils.createDownloadRequest(fullImageUrl,DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            // The formatter is given "UTC" through AppUtils.setFormatTimeZone
                            // before it builds the title, so the title shows the download time in
                            // UTC.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            AppUtils.setRequestTitle(dateFormat, date, AppUtils.setFormatTimeZone("UTC", dateFormat, "Welterex Satellite New Zealand Dust RGB Image "),requestFullImage);
                            // The request is queued before the toast appears. The system service
                            // then performs the download outside the fragment.
                            downloadManager.enqueue(requestFullImage);
                            Toast.makeText(context, "Welterex Satellite New Zealand Dust RGB Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{
                    // The direct branch looks up the service through getActivity().
                    downloadManager = (DownloadManager) getActivity().getSystemService(context.DOWNLOAD_SERVICE);
                    Uri fullImageUrl = Uri.parse(imageUrl);
                    DownloadManager.Request requestFullImage = AppUtils.createDownloadRequest(fullImageUrl,DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    AppUtils.setRequestTitle(dateFormat, date, AppUtils.setFormatTimeZone("UTC", dateFormat, "Welterex Satellite New Zealand Dust RGB Image "),requestFullImage);
                    // The text returned by AppUtils.enqueueDownload, with the formatted date and "
                    // are being downloaded" added, is shown in a long snackbar whose action
                    // listener is null.
                    AppUtils.showSnackbar(view,AppUtils.appendFormattedDate(dateFormat,date,AppUtils.enqueueDownload(downloadManager, requestFullImage, "Welterex Satellite New Zealand Dust RGB Image Of Dated ")," are being downloaded"),Snackbar.LENGTH_LONG,"Action",null);
                }
            }
        });

        return view;
    }

    /**
     * Loads the latest ten-minute image into the WebView and returns its URL.
     */
    public String loadImage() {
        // These settings zoom the page out to fit the image's width and turn on zoom controls.
        // They are set again on each refresh.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Supplies the hour and minute used below. It receives swipeRefresh with true, and the
        // refreshing state is cleared later in onPageFinished.
        Calendar cal = AppUtils.setRefreshingCalendar(swipeRefresh, true, "GMT-00:30");
        String hour = String.format(Locale.US, "%02d", cal.get(Calendar.HOUR_OF_DAY));
        String minute = String.format("%02d", cal.get(Calendar.MINUTE));
        DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // Floors the minute to its slot. 43 fails min < 40, so it becomes 40. 50 or more becomes
        // 50, and below 10 becomes 0.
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


        // The "00" pattern writes slot 0 as "00", so the joined parts always have two digits each.
        timestamp = AppUtils.concatThreeStrings(hour,"",decimalFormat.format(min));
        // Because the file name holds the slot, every refresh within the same ten minutes fetches
        // the same image.
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/nzl/nzl_dst_"), timestamp, ".jpg");
        webView.loadUrl(imageUrl);
        // Installed after each loadUrl call, replacing the previous client.
        webView.setWebViewClient(new WebViewClient(){
            public void onPageFinished(WebView view, String url) {
                // Fires for the fallback page as well, so the spinner clears even after an error.
                swipeRefresh.setRefreshing(false);
            }
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
                // Shows the bundled error page. imageUrl keeps the address that failed.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        return imageUrl;
    }

}
