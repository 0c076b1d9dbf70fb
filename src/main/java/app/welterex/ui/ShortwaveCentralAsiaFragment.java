/*
 * Shows a satellite image for the latest ten-minute slot in a WebView, refreshes it on swipe, and
 * lets a floating button save that image through the system DownloadManager. onCreateView inflates
 * the layout, calls loadImage, creates the top and bottom banners and an interstitial, and then
 * installs the button handler. imageUrl is shared state: loadImage writes it and the handler reads
 * it when the download begins. A loaded interstitial delays the download until the ad is
 * dismissed; without one the request is queued immediately and announced in a Snackbar.
 */
package app.welterex.ui;

import ads.util.AppUtils;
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
import android.support.v4.app.Fragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Shows the latest Welterex Central Asia shortwave infrared image in a WebView that refreshes on
 * swipe. Banners sit above and below the image, and a button downloads the image on screen.
 */
public class ShortwaveCentralAsiaFragment extends Fragment {

    /**
     * Looked up again on each download, so it only holds the manager from the most recent click.
     */
    public DownloadManager downloadManager;
    /**
     * loadImage overwrites both on every call; the download reads imageUrl at the moment it
     * starts, so a refresh also changes the target file.
     */
    public String imageUrl, timeCode;
    /**
     * Comes from the container in onCreateView; ads and the interstitial download path use it.
     */
    public Context context;
    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public AdView topAdView, bottomAdView;
    public InterstitialAd interstitialAd;

    /**
     * Sets up views, ads and the button; loadImage runs before the button handler is installed
     * because that handler parses imageUrl.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_shortwave_central_asia, container, false);

        //==============================Initiating Variables==================================
        context = container.getContext();
        webView = (WebView) layout
                .findViewById(R.id.webViewShortwaveCentralAsia);
        swipeRefreshLayout = (SwipeRefreshLayout) layout
                .findViewById(R.id.swipeShortwaveCentralAsia);
        // A swipe reruns loadImage, which rereads the clock and may pick a newer ten-minute slot.
        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadImage();
                    }
                });

        // Initial load runs before the ads so imageUrl is already set when the button becomes
        // usable.
        loadImage();

        //==========================Initializing Ads=====================================
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        //TopBanner
        topAdView = new AdView(context);
        // Top banner is placed at the top centre of its FrameLayout with wrap-content size.
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL, topAdView);
        // SMART_BANNER makes the banner width follow the screen width.
        topAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout frameLayout = layout.findViewById(R.id.frame_ShortwaveCentralAsiaUp);
        // The returned AdRequest feeds loadAd below; the unit ID is set first because an AdView
        // refuses to load without one.
        AdRequest adRequest = AppUtils.addAdViewToLayout(frameLayout, topAdView);
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(adRequest);
        //bottomBanner
        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomAdView
        );
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout frameLayoutbottomBanner = layout.findViewById(R.id.frame_ShortwaveCentralAsiaDn);
        AdRequest adRequestBottomBanner = AppUtils.addAdViewToLayout(frameLayoutbottomBanner, bottomAdView);
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(adRequestBottomBanner);
        //InterstitialView
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // The interstitial is requested now so it can be ready by the time the button is pressed;
        // if it is not, the click queues the download directly.
        AdRequest adRequestInterstitial = AppUtils.buildAdRequest();
        interstitialAd.loadAd(adRequestInterstitial);

        //FAB Button
        FloatingActionButton fab = layout.findViewById(R.id.fabShortwaveCentralAsia);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When interstitialAd.isLoaded() returns true, the download waits in the callback passed
                // to interstitialAd.a(...). Otherwise it is queued at once.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // The listener goes on right after show(); the download starts only inside
                    // onAdClosed, once the user dismisses the ad.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {


                            // Uses the stored context here; the direct branch asks the hosting
                            // activity instead.
                            downloadManager = (DownloadManager) context
                                    .getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri uri = Uri.parse(imageUrl);

                            DownloadManager.Request request = AppUtils.createDownloadRequest(
                                    uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);


                            // The date is taken when the ad closes, which can be later than the
                            // button press.
                            Date date = new Date();
                            // Formats day-month-year and 24-hour time with seconds for the request
                            // title.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            StringBuilder title = AppUtils.setFormatTimeZone(
                                    "UTC", simpleDateFormat,
                                    "Welterex Satellite Central Asia Short Wave Infrared Image  dt"
                            );
                            // The title prefix, formatter and date are combined and set on the
                            // request.
                            AppUtils.setRequestTitle(simpleDateFormat, date, title, request);


                            Toast.makeText(
                                    context,
                                    "Welterex Satellite  Central Asia Short Wave Infrared Image are being downloaded\"",
                                    Toast.LENGTH_SHORT
                            )
                                    .show();

                            // The request is queued after the Toast; the returned download ID is
                            // discarded.
                            downloadManager.enqueue(request);
                        }

                        @Override
                        public void onAdLoaded() {

                        }
                    });

                } else {


                    // Without a loaded interstitial the download is queued inside the click
                    // handler itself.
                    downloadManager = (DownloadManager) getActivity().getSystemService(
                            Context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(imageUrl);

                    DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);


                    Date date = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    StringBuilder title = AppUtils.setFormatTimeZone(
                            "UTC", simpleDateFormat,
                            "Welterex Satellite Central Asia Short Wave Infrared Image "
                    );
                    AppUtils.setRequestTitle(simpleDateFormat, date, title, request);


                    // Gets the manager and request and returns the builder that becomes the
                    // Snackbar text.
                    StringBuilder message = AppUtils.enqueueDownload(
                            downloadManager, request, "Welterex Satellite Central Asia Short Wave Infrared Image Of Dated "
                    );

                    // Appends the same date and formatter used in the title, then the suffix, so
                    // title and message carry one timestamp.
                    String dateAndTime = AppUtils.appendFormattedDate(simpleDateFormat,
                            date, message, " are being downloaded");

                    // "Action" label with a null listener: tapping it does nothing.
                    AppUtils.showSnackbar(view, dateAndTime, Snackbar.LENGTH_LONG,
                            "Action", null);
                }

            }
        });

        return layout;
    }


    /**
     * Computes the current ten-minute slot, loads its image URL into the WebView and returns it;
     * callers use the imageUrl field rather than the return value.
     */
    public String loadImage() {


        // Overview mode plus a wide viewport fit the image to the screen width; built-in zoom
        // enables pinching.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // The hour and minute of the Calendar returned here select the image file.
        Calendar calendar = AppUtils.setRefreshingCalendar(swipeRefreshLayout, true, "GMT-00:30");
        // Hour padded to two digits, e.g. 3 becomes "03".
        String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
        String minutes_ = String.format("%02d", calendar.get(Calendar.MINUTE));
        // Minute goes through a string and back to an int for the comparisons below.
        int minutes = Integer.parseInt(minutes_);

        // Round down to the latest ten-minute image slot
        DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // Floors to a multiple of ten, e.g. 38 becomes 30, 10 stays 10 and 4 becomes 0.
        if (minutes >= 50) {
            minutes = 50;
        } else if (minutes >= 40) {
            minutes = 40;
        } else if (minutes >= 30) {
            minutes = 30;
        } else if (minutes >= 20) {
            minutes = 20;
        } else if (minutes >= 10) {
            minutes = 10;
        } else {
            minutes = 00;
        }

        // The "00" pattern pads the minute, so 0 becomes "00"; hour "03" and minute 30 give the
        // pieces "03", "" and "30".
        timeCode = AppUtils.concatThreeStrings(hour, "", decimalFormat.format(minutes));

        // URL is the fixed prefix followed by timeCode and ".jpg".
        StringBuilder stringBuilder_webView = AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/ca1/ca1_b07_");
        imageUrl = AppUtils.appendTwoStrings(stringBuilder_webView, timeCode, ".jpg");
        webView.loadUrl(imageUrl);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops the swipe refresh indicator when a page finishes, covering both the image
                // and the error page.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int i, String description, String failingUrl) {

                // A failed load is replaced by the bundled error page; imageUrl keeps the failing
                // URL.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        return imageUrl;
    }
}
