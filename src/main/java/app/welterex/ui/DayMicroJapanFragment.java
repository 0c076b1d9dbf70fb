/*
 * Shows the current Japan-area image from a JMA web path named by hour and ten-minute slot in a
 * WebView, with a banner at the top and bottom, an interstitial ad, and a floating button that
 * downloads the image. onCreateView finds the views and calls loadImage, which stores the built
 * address in imageUrl. The swipe listener calls loadImage again. The button handler reads
 * imageUrl, so a download uses the address from the last load, not the current time.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;
import com.evrolix.himawarisatellite.R;

import ads.util.AppUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DayMicroJapanFragment extends Fragment {

    /**
     * Taken from the container in onCreateView and never cleared here, so the later ad and
     * download callbacks can still use it.
     */
    public Context context;
    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Hour and ten-minute slot pieces of the file name, rebuilt on every loadImage call.
     */
    public String timeStamp;
    public DownloadManager downloadManager;
    /**
     * Set by each loadImage call and read by the download button; loadImage runs in onCreateView
     * before the button gets its listener, so the field is filled before a tap can reach it.
     */
    public String imageUrl;

    public AdView topAdView;
    public AdView bottomAdView;
    public InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_day_micro_japan, container, false);

        // container.getContext() throws on a null container, so this fragment must be inflated
        // into a parent view.
        context = container.getContext();
        webView = view.findViewById(R.id.webViewDaymicroJapan);
        swipeRefreshLayout = view.findViewById(R.id.swipeDaymicroJapan);

        // Each swipe recomputes the slot from the clock, so a pull after a ten-minute boundary
        // moves to the newer image.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImage();
            }
        });

        // The first load comes before the button is wired, so imageUrl is already set when a
        // download can first be requested.
        loadImage();

        //configure ad
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");

        // Both banners are set up the same way: centred wrap-content params pinned to the top or
        // bottom, a smart banner size, then the frame and view are passed to
        // AppUtils.addAdViewToLayout, whose returned AdRequest is the one loaded.
        topAdView = new AdView(context);
        AppUtils.setLayoutParams(AdView.LayoutParams.WRAP_CONTENT, AdView.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequestTop = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_DaymicroJapanUp), topAdView);
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(adRequestTop);

        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(AdView.LayoutParams.WRAP_CONTENT, AdView.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequestBottom = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_DaymicroJapanDn), bottomAdView);
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(adRequestBottom);

        // Requested up front so it may be ready by the time of a tap; the click handler only
        // checks isLoaded() and never waits for loading.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_JAPAN_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adInterstitialRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(adInterstitialRequest);

        //fab button
        FloatingActionButton fab = view.findViewById(R.id.fabDaymicroJapan);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // When interstitialAd.isLoaded() is true, the download waits for the listener's onAdClosed()
                // callback. Otherwise it starts immediately. The empty onAdLoaded() starts no download.
                if(interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // The service is looked up again on each closed ad and stored in the
                            // field, replacing any earlier instance.
                            downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                            // The date is captured when the ad closes, so the title reflects the
                            // download moment, not the image's slot.
                            Date date = new Date();
                            SimpleDateFormat outputFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            AppUtils.setRequestTitle(outputFormatter, date, AppUtils.setFormatTimeZone("UTC", outputFormatter, "Welterex Satellite Japan Day Microscophysics RGB Image dt"), request);

                            Toast.makeText(context, "Welterex Satellite Japan Day Microscophysics RGB Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            downloadManager.enqueue(request);
                        }

                        @Override
                        public void onAdLoaded() {
                        }
                    });
                }

                else {
                    // This branch reaches the service through the host activity, and getActivity()
                    // is null once the fragment is detached.
                    downloadManager = (DownloadManager) DayMicroJapanFragment.this.getActivity().getSystemService(context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    Date date = new Date();
                    SimpleDateFormat outputFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    AppUtils.setRequestTitle(outputFormatter, date, AppUtils.setFormatTimeZone("UTC", outputFormatter, "Welterex Satellite Japan Day Microscophysics RGB Image "), request);

                    // The manager, request and prefix go to AppUtils.enqueueDownload; its String
                    // result, the formatter, the same date and a suffix go to appendFormattedDate,
                    // and that text becomes the snackbar message.
                    String message = AppUtils.appendFormattedDate(outputFormatter, date, AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite Japan Day Microscophysics RGB Image Of Dated "), " are being downloaded");
                    AppUtils.showSnackbar(view, message, Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });

        return view;
    }

    /**
     * Recomputes the slot, loads its image and returns the address; the callers here ignore the
     * return. AppUtils.setRefreshingCalendar receives the swipe layout, true and the zone ID
     * "GMT-00:30", and the Calendar it returns supplies the hour and minute.
     */
    public String loadImage() {
        //configure webview
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        Calendar calendar = AppUtils.setRefreshingCalendar(swipeRefreshLayout, true, "GMT-00:30");
        // Locale.US keeps the zero-padded hour in ASCII digits for the file name, e.g. 9 becomes
        // "09".
        String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
        // Formatting and parsing back yield the same number, so minute is just 0 to 59.
        int minute = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));

        int slotMinute;

        DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

        // The minute is rounded down to its ten-minute slot: 37 gives 30, 9 gives 0, 59 gives 50;
        // DecimalFormat("00") later renders 0 as "00".
        if (minute >= 50) {
            slotMinute = 50;
        } else if (minute >= 40 && minute < 50) {
            slotMinute = 40;
        } else if (minute >= 30 && minute < 40) {
            slotMinute = 30;
        } else if (minute >= 20 && minute < 30) {
            slotMinute = 20;
        } else if (minute >= 10 && minute < 20) {
            slotMinute = 10;
        } else {
            slotMinute = 0;
        }

        // At 09:37 on that calendar the pieces passed are "09", "" and "30"; the result sits
        // between the jpn_dms_ prefix and ".jpg" below.
        timeStamp = AppUtils.concatThreeStrings(hour, "", decimalFormat.format(slotMinute));
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/jpn/jpn_dms_"), timeStamp, ".jpg");
        webView.loadUrl(imageUrl);

        // Installed on every call, replacing the previous client; a failed load is replaced by the
        // bundled error.html asset.
        webView.setWebViewClient(new WebViewClient() {
            //hide the refresh indicator once the page has loaded
            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefreshLayout.setRefreshing(false);
            }

            //show local html page instead of webview error page
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        return imageUrl;
    }
}
