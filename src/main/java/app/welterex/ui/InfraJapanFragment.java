/*
 * Shows the newest ten-minute infrared image of the Japan area from a JMA web folder in a WebView
 * and lets the user download it. onCreateView wires the views, calls loadImage once and on every
 * pull-to-refresh, then sets up two banners and one interstitial. loadImage floors the current
 * minute to a multiple of ten, rebuilds timeStamp and imageUrl, and loads the result. The floating
 * button reads the shared imageUrl when its download actually starts, so a refresh changes which
 * slot is saved.
 */
package app.welterex.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import ads.util.AppUtils;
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

public class InfraJapanFragment extends Fragment {

    public InterstitialAd interstitialAd;
    public AdView topAdView, bottomAdView;
    public DownloadManager downloadManager;
    public SwipeRefreshLayout swipeRefresh;
    public WebView webView;
    /**
     * Written by each loadImage call; loadImage runs in onCreateView before the button listener is
     * attached, so imageUrl is set before any click can read it.
     */
    public String timeStamp, imageUrl;
    /**
     * Comes from the container passed to onCreateView; it feeds the ads, the Toast and the
     * ad-closed download's system service.
     */
    public Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_infra_japan, container, false);
        // Requires a non-null container, since getContext() on null throws NullPointerException.
        context = container.getContext();
        webView = view.findViewById(R.id.webViewInfraJapan);
        swipeRefresh = view.findViewById(R.id.swipeInfraJapan);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImage();
            }
        });
        // Placed after the webView and swipeRefresh lookups because loadImage uses both fields.
        loadImage();

        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");

        //Top adView configuration.
        topAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        // The banner's AdRequest is returned by the helper that places it in the top frame; the ad
        // unit is assigned before loadAd.
        AdRequest topAdRequest = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_InfraJapanUp), topAdView);
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(topAdRequest);

        //Bottom adView configuration.
        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest bottomAdRequest = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_InfraJapanDn), bottomAdView);
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(bottomAdRequest);

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_INFRA_JAPAN_INTERSTITIAL_AD_UNIT_ID");
        // The only loadAd call for this interstitial, so it is requested once per created view.
        interstitialAd.loadAd(AppUtils.buildAdRequest());

        //Floating Action Button download
        FloatingActionButton fabInfraJapan = view.findViewById(R.id.fabInfraJapan);
        fabInfraJapan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ready interstitial delays the download until the ad closes; otherwise the
                // request is built and handed off on this click.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // The listener is attached after show() and replaced on each such click;
                    // onAdLoaded does nothing.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // The download waits for the listener's onAdClosed(), so imageUrl is read then,
                            // not at the click. A refresh in between changes which file is saved.
                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            AppUtils.setRequestTitle(simpleDateFormat, date, AppUtils.setFormatTimeZone("UTC", simpleDateFormat, "Welterex Satellite Japan Infrared Image dt"), request);
                            Toast.makeText(context, "Welterex Satellite  Japan Infrared Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            downloadManager.enqueue(request);
                        }

                        @Override
                        public void onAdLoaded() {
                        }
                    });
                } else {
                    // The manager here comes from the host activity, not the stored context, so
                    // this branch needs the fragment to be attached.
                    downloadManager = (DownloadManager) InfraJapanFragment.this.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    AppUtils.setRequestTitle(simpleDateFormat, date, AppUtils.setFormatTimeZone("UTC", simpleDateFormat, "Welterex Satellite Japan Infrared Image "), request);
                    // No direct enqueue on downloadManager appears here: the manager and request
                    // go to AppUtils.enqueueDownload, whose result starts the Snackbar text, so
                    // the Snackbar appears only after that helper returns.
                    AppUtils.showSnackbar(v, AppUtils.appendFormattedDate(simpleDateFormat, date, AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite Japan Infrared Image Of Dated "), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });
        return view;
    }

    /**
     * Builds the slot URL from the current hour and floored minute, loads it and returns it;
     * onCreateView and the refresh listener ignore the returned value.
     */
    public String loadImage() {
        //Enabling ZOOM control option set to TRUE for the WebView.
        final String ROOT_URL = "https://www.data.jma.go.jp/mscweb/data/welterex/img/jpn/jpn_b13_";
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        //Show a refreshing icon until the image completes loading.
        Calendar calendar = AppUtils.setRefreshingCalendar(swipeRefresh, true, "GMT-00:30");

        //Setting the image url
        String formatted = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));

        String formatMin = String.format("%02d", calendar.get(Calendar.MINUTE));
        int number = Integer.parseInt(formatMin);

        //To zero padding the minutes as 00,10,20,30,40,50
        DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // Minute 23 becomes 20, minutes 50 to 59 become 50 and minutes 0 to 9 become 0; the "00"
        // pattern then turns 0 into "00" and 20 into "20".
        if (number >= 50) {
            number = 50;
        } else if (number >= 40) {
            number = 40;
        } else if (number >= 30) {
            number = 30;
        } else if (number >= 20) {
            number = 20;
        } else if (number >= 10) {
            number = 10;
        } else {
            number = 0;
        }
        //Concatenate the minutes value and the time.
        String minutes = decimalFormat.format(number);
        // Hour 14 with minute 23 gives the parts "14", an empty string and "20"; hours below ten
        // are padded by %02d, so 7 becomes "07".
        timeStamp = AppUtils.concatThreeStrings(formatted, "", minutes);

        //the complete url to the image.
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder(ROOT_URL), timeStamp, ".jpg");
        webView.loadUrl(imageUrl);

        /**
         * Sets up the JMA website if satellite picture is made available. If NO
         * image is found, the bundled error.html page is loaded instead.
         */
        webView.setWebViewClient(new WebViewClient() {
            // Stops the refresh indicator whenever a page finishes, whether the image or the
            // fallback page.
            @Override
            public void onPageFinished(WebView view, String url) {
                // Stop the animation
                swipeRefresh.setRefreshing(false);
            }

            // On a load error the bundled error.html asset is shown instead of the failing image
            // URL.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
        return imageUrl;
    }
}
