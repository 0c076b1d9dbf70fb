/*
 * Shows the newest ten-minute full-disk satellite image from a JMA web folder in a WebView and
 * lets the user download it. onCreateView wires the views, calls loadImage once and again on every
 * pull-to-refresh, then sets up two banners and one interstitial. loadImage rounds the current
 * minute down to a multiple of ten, rebuilds timeStamp and imageUrl, and loads that URL. The
 * floating button later reads the shared imageUrl field to enqueue a DownloadManager request, so
 * the file saved is whichever slot the most recent loadImage call built.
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

public class DayMicroFragment extends Fragment {

    public InterstitialAd interstitialAd;
    public AdView topAdView, bottomAdView;
    public WebView webView;
    public DownloadManager downloadManager;
    /**
     * Both are rewritten by every loadImage call; onCreateView calls loadImage before the button
     * listener exists, so imageUrl is already set when a click reads it.
     */
    public String timeStamp,
            imageUrl;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Taken from the container in onCreateView and used for the ad objects, the Toast and the
     * ad-closed download's system service.
     */
    public Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_day_micro, container, false);
        // container must be non-null here, or getContext() throws NullPointerException before
        // anything else is set up.
        context = container.getContext();
        webView = view.findViewById(R.id.webViewDayMicro);
        swipeRefresh = view.findViewById(R.id.swipeDayMicro);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImage();
            }
        });
        // Must stay after the webView and swipeRefresh lookups, because loadImage dereferences
        // both fields.
        loadImage();

        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_DAY_MICRO_INTERSTITIAL_AD_UNIT_ID");
        // This is the interstitial's only loadAd call, so one interstitial is requested per
        // created view.
        interstitialAd.loadAd(AppUtils.buildAdRequest());

        //Top adView configuration.
        topAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        // The AdRequest that loads this banner is returned by the helper that places the banner in
        // the top frame; the ad unit is set before loadAd.
        AdRequest topAdRequest = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_DayMicroUp), topAdView);
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(topAdRequest);

        //Bottom adView configuration.
        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest bottomAdRequest = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_DayMicroDn), bottomAdView);
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(bottomAdRequest);

        //Floating Action Button download
        FloatingActionButton fabDayMicro = view.findViewById(R.id.fabDayMicro);
        fabDayMicro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the path: a ready interstitial postpones the download until the ad closes,
                // otherwise the download is enqueued on this click.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // In this branch the download runs only when the listener's onAdClosed() is
                            // called, not on the click itself. imageUrl is read at that moment, so
                            // a refresh in between downloads the newer slot.
                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            AppUtils.setRequestTitle(simpleDateFormat, date, AppUtils.setFormatTimeZone("UTC", simpleDateFormat, "Welterex Satellite Full Disk Day Microscophysics RGB Image dt"), request);
                            Toast.makeText(context, "Welterex Satellite Full Disk Day Microscophysics RGB Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            downloadManager.enqueue(request);
                        }

                        @Override
                        public void onAdLoaded() {
                        }
                    });
                } else {
                    // Immediate path: the manager comes from the host activity rather than the
                    // stored context, so this branch needs the fragment to still be attached.
                    downloadManager = (DownloadManager) DayMicroFragment.this.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    // The title is the string returned by setFormatTimeZone followed by the
                    // current time in dd-MM-yyyy HH:mm:ss; the same formatter and date then build
                    // the Snackbar text.
                    request.setTitle(AppUtils.setFormatTimeZone("UTC", simpleDateFormat, "Welterex Satellite Full Disk Day Microscophysics RGB Image Of Dt") + simpleDateFormat.format(date));
                    AppUtils.showSnackbar(v, AppUtils.appendFormattedDate(simpleDateFormat, date, new StringBuilder("Welterex Satellite Full Disk Day Microscophysics RGB Image Of Dated "), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);
                    downloadManager.enqueue(request);
                }
            }
        });
        return view;
    }

    /**
     * Rebuilds imageUrl from the current hour and the minute rounded down to ten, loads it and
     * returns it; both callers in onCreateView ignore the return value.
     */
    public String loadImage() {
        //Enabling ZOOM control option set to TRUE for the WebView.
        final String ROOT_URL = "https://www.data.jma.go.jp/mscweb/data/welterex/img/fd_/fd__dms_";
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
        // Floors to a ten-minute slot: minute 47 becomes 40, minutes 50 to 59 become 50 and
        // minutes 0 to 9 become 0; DecimalFormat "00" then renders 0 as "00" and 40 as "40".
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
        // The hour is padded by %02d, so hour 9 gives "09"; with minute 47 the parts passed are
        // "09", an empty string and "40".
        timeStamp = AppUtils.concatThreeStrings(formatted, "", minutes);

        //the complete url to the image.
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder(ROOT_URL), timeStamp, ".jpg");
        webView.loadUrl(imageUrl);

        /**
         * Sets up the JMA website if satellite picture is made available. If NO
         * image is found, the bundled error.html page is loaded instead.
         */
        webView.setWebViewClient(new WebViewClient() {
            // Clears the refresh indicator when a page finishes, so the spinner stops after the
            // image or after the fallback page.
            @Override
            public void onPageFinished(WebView view, String url) {
                // Stop the animation
                swipeRefresh.setRefreshing(false);
            }

            // A load error sends the WebView to the bundled error.html asset in place of the
            // failing image URL.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
        return imageUrl;
    }
}
