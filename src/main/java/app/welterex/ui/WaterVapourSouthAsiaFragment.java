/*
 * Shows the se4 image from data.jma.go.jp in a pull-to-refresh WebView, framed by two banner ads,
 * with a floating button that queues the image in the system DownloadManager. onCreateView binds
 * the views, loads once, then sets up the ads and the button, and each swipe calls loadImage
 * again. loadImage rounds the clock down to a ten-minute slot, builds the URL and stores it in
 * imageUrl. The click handler reads that field, so it downloads the URL of the latest load, either
 * at once or after the interstitial closes.
 */
package app.welterex.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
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

public class WaterVapourSouthAsiaFragment extends Fragment {

    //Download Manager
    public DownloadManager downloadManager;

    public WebView webView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Written by every loadImage call and parsed by the download handler at click time, so a
     * refresh changes the target file.
     */
    public String imageUrl;
    /**
     * Hour digits followed by the ten-minute slot digits, such as "0650", used in the image file
     * name.
     */
    public String timestamp;
    public Context context;

    //Ads
    public AdView topAdView;
    public AdView bottomAdView;
    public InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_water_vapour_south_asia, container, false);
        // Relies on container being non-null. context is needed by the ad objects and by the click
        // callbacks.
        context = container.getContext();
        webView = rootView.findViewById(R.id.webViewWatervapourSouthAsia);
        refreshLayout = rootView.findViewById(R.id.swipeWatervapourSouthAsia);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe rebuilds the URL from the current clock rather than reloading the
                // previous page.
                loadImage();
            }
        });
        loadImage();
        // The ads SDK is initialized before any ad below issues a request.
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");

        //banner admobUp
        topAdView = new AdView(context);
        AppUtils.setLayoutParams(-2, -2, 49, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout frameUpTop = rootView.findViewById(R.id.frame_WatervapourSouthAsiaUp);
        AdRequest relativeLayoutUpTop = AppUtils.addAdViewToLayout(frameUpTop, topAdView);
        // The ads library needs the unit id set before loadAd, so this line must precede the next
        // one.
        topAdView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        topAdView.loadAd(relativeLayoutUpTop);

        //banner admobDown
        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(-2, -2, 81, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout frameDnBottom = rootView.findViewById(R.id.frame_WatervapourSouthAsiaDn);
        AdRequest relativeLayoutDnBottom = AppUtils.addAdViewToLayout(frameDnBottom, bottomAdView);
        bottomAdView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(relativeLayoutDnBottom);

        //interstitialAd
        this.interstitialAd = new InterstitialAd(context);
        // Only one interstitial request is made per view creation, and the button shows the ad
        // only if that request has finished.
        this.interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID_WATER_VAPOUR_SOUTH_ASIA");
        AdRequest interstitialRequest = AppUtils.buildAdRequest();
        this.interstitialAd.loadAd(interstitialRequest);


        FloatingActionButton fabDetailProduct = rootView.findViewById(R.id.fabWatervapourSouthAsia);
        fabDetailProduct.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // When interstitialAd.isLoaded() is true, the download waits for the listener's onAdClosed()
                // callback and the handler returns. Otherwise it runs at once below.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // The listener is attached after show(). Unlike the other path, it queues the
                    // download before showing a Toast and shows no Snackbar.
                    WaterVapourSouthAsiaFragment.this.interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {

                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            //download request for the current image
                            final DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            //request Title
                            String appendTitle = "Welterex Satellite South Asia Water Vapor Image ";
                            Date date = new Date();
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            String setTimeZone = "UTC";
                            // setFormatTimeZone runs first on the same format object, so its
                            // effect is in place when setRequestTitle formats date into the title.
                            AppUtils.setRequestTitle(format, date, AppUtils.setFormatTimeZone(setTimeZone, format, appendTitle), request);
                            //enqueue
                            Long.valueOf(downloadManager.enqueue(request));
                            //Toast msg
                            Toast.makeText(WaterVapourSouthAsiaFragment.this.context, "Welterex Satellite South Asia Water Vapor Image are being downloaded\"", Toast.LENGTH_SHORT).show();

                        }

                        public void onAdLoaded() {
                        }
                    });
                    return;
                }


                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                //download request for the current image
                final DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                //Request title
                String appendTitle = "Welterex Satellite South Asia Water Vapor Image ";
                Date date = new Date();
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                String setTimeZone = "UTC";
                // In the Snackbar call that follows, enqueueDownload runs first as an argument, so
                // the file is already queued before the message text is built.
                AppUtils.setRequestTitle(format, date, AppUtils.setFormatTimeZone(setTimeZone, format, appendTitle), request);
                //enqueue
                AppUtils.showSnackbar(view, AppUtils.appendFormattedDate(format, date, AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite South Asia Water Vapor Image Of Dated "), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);

            }
        });
        return rootView;

    }

    public String loadImage() {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        //enable built-in zoom on Web View
        webView.getSettings().setBuiltInZoomControls(true);

        // The calendar is obtained through AppUtils with refreshLayout, true and the zone
        // GMT-00:30, so the fields below are read at that offset.
        Calendar calendar = AppUtils.setRefreshingCalendar(refreshLayout, true, "GMT-00:30");
        String textHours = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
        // Round-tripping the minute through a two-digit string leaves its int value unchanged.
        int timeTest = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
        DecimalFormat dateFormatMinute = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        int timeOff;
        // Floors the minute to the start of its slot: 51 gives 50 and 3 gives 0.
        if (timeTest >= 50) {
            timeOff = 50;
        } else if (timeTest >= 40) {
            timeOff = 40;
        } else if (timeTest >= 30) {
            timeOff = 30;
        } else if (timeTest >= 20) {
            timeOff = 20;
        } else if (timeTest >= 10) {
            timeOff = 10;
        } else {
            timeOff = 0;
        }
        // The pattern "00" with US symbols pads the slot to two digits, so 0 becomes "00".
        String textMinute = dateFormatMinute.format(timeOff);
        this.timestamp = AppUtils.concatThreeStrings(textHours, "", textMinute);

        // Worked example: hour 6 and minute 51 give "0650", so the URL ends in se4_b08_0650.jpg.
        final String imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/se4/se4_b08_"), this.timestamp, ".jpg");
        this.imageUrl = imageUrl;
        webView.loadUrl(imageUrl);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String failingUrl, String description) {
                // Any load failure replaces the page with the bundled error page.
                webView.loadUrl("file:///android_asset/error.html");

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This also runs after the error page loads, so the refresh indicator clears on
                // failure as well.
                refreshLayout.setRefreshing(false);
            }

        });
        // The returned value is the same URL just stored in imageUrl. onCreateView and the swipe
        // listener ignore it.
        return imageUrl;
    }
}
