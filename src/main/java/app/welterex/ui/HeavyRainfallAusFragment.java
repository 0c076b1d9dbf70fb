/*
 * Shows the latest heavy rainfall potential image for Australia in a WebView, reloads it on
 * swipe-to-refresh, and downloads it from a floating button. loadImage works out the current
 * ten-minute slot from the clock and stores the resulting address in imageUrl, which both download
 * paths read when they run. Two banners and one interstitial are created in onCreateView. When the
 * interstitial has loaded, the download waits until the ad is closed; otherwise it is queued at
 * once.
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

import ads.util.AppUtils;
import com.google.android.gms.ads.MobileAds;
import com.evrolix.himawarisatellite.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import android.support.v4.app.Fragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HeavyRainfallAusFragment extends Fragment {

    public Context context;
    /**
     * Both are overwritten by every loadImage call. imageUrl is the address that gets downloaded.
     */
    public String timeSlot, imageUrl;
    public WebView webView;
    public SwipeRefreshLayout swipeRefresh;
    public InterstitialAd interstitialAd;

    public AdView adView;
    public AdView adView1;

    public DownloadManager downloadManager;
    public HeavyRainfallAusFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_heavy_rainfall_aus, container, false);
        // Taken from the container, so a non-null parent view is required.
        context = container.getContext();
        webView = rootView.findViewById(R.id.webViewHeavyRainfallAus);
        swipeRefresh = rootView.findViewById(R.id.swipeHeavyRainfallAus);
        // No area selection is kept. Each refresh rebuilds the address from the clock, so a
        // refresh after a ten-minute boundary fetches a newer image.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImage();
            }
        });
        loadImage();
        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
        adView = new AdView(context);
        AppUtils.setLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, adView );
        adView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = AppUtils.addAdViewToLayout((rootView.findViewById(R.id.frame_HeavyRainfallAusUp)), adView);
        // The ad unit is set before loadAd, which the SDK requires. The bottom banner repeats this
        // with the lower frame.
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        adView.loadAd(adRequest);
        adView1 = new AdView(context);
        AppUtils.setLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, adView1 );
        adView1.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest1 = AppUtils.addAdViewToLayout((rootView.findViewById(R.id.frame_HeavyRainfallAusDn)), adView1);
        adView1.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        adView1.loadAd(adRequest1);
        interstitialAd = new InterstitialAd(context);
        // The interstitial uses its own unit id, separate from the banners.
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000003");
        AdRequest interAdRequest = AppUtils.buildAdRequest();
        // Load the interstitial shown before a download
        interstitialAd.loadAd(interAdRequest);
        FloatingActionButton fab = rootView.findViewById(R.id.fabHeavyRainfallAus);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // When this check on interstitialAd passes, the download is deferred to the
                // listener's onAdClosed() callback. Otherwise it is queued at once and reported in a
                // snackbar.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // imageUrl is read when the ad closes, so a refresh in between changes
                            // which image is saved.
                            downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request= AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            StringBuilder requestTitle = AppUtils.setFormatTimeZone("UTC", myFormat, "Welterex Satellite Australia Heavy Rainfall Potential Area Image dt");
                            AppUtils.setRequestTitle(myFormat, date, requestTitle, request);
                            Toast.makeText(context, "Welterex Satellite Australia Heavy Rainfall Potential Area Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            downloadManager.enqueue(request);
                        }

                        @Override
                        public void onAdLoaded() {

                        }
                    });
                } else {
                    // This path needs the fragment to be attached, since getActivity returns null
                    // otherwise.
                    downloadManager = (DownloadManager) getActivity().getSystemService(context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    StringBuilder requestTitle = AppUtils.setFormatTimeZone("UTC", myFormat, "Welterex Satellite Australia Heavy Rainfall Potential Area Image ");
                    AppUtils.setRequestTitle(myFormat, date, requestTitle, request);
                    String message1 = "Welterex Satellite Australia Heavy Rainfall Potential Area Image Of Dated ";
                    // The text combines enqueueDownload's result with the formatted current date
                    // and a closing phrase.
                    String message = AppUtils.appendFormattedDate(myFormat, date, AppUtils.enqueueDownload(downloadManager, request, message1), " are being downloaded");
                    AppUtils.showSnackbar(view, message, Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });
        return rootView;
    }
    // Loads the latest ten-minute heavy rainfall image
    public String loadImage() {
        // Display settings are reapplied on every call: fit to width, pinch zoom, and JavaScript.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The helper receives the swipe layout, true and a zone thirty minutes behind GMT. The
        // returned calendar supplies hour and minute, so at 09:25 UTC it reports 08:55.
        Calendar calendar = AppUtils.setRefreshingCalendar(swipeRefresh, true,  "GMT-00:30");
        String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
        // Formatting and parsing back leaves the minute unchanged, 0 to 59.
        int minutes = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
        DecimalFormat timeMinutes = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // The minute is floored to a multiple of ten, so 55 becomes 50. With hour 08 the slot is
        // built from 08 and 50, and the address is aus_hrp_ plus that slot plus .jpg.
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
            minutes = 0;
        }
        timeSlot = AppUtils.concatThreeStrings(hour, "", timeMinutes.format(minutes));
        imageUrl= AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/aus/aus_hrp_"),timeSlot,".jpg");
        webView.loadUrl(imageUrl);
        // The client is set after loadUrl on every call. It stops the spinner when a page finishes
        // and replaces a failed load with the bundled asset error page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ((WebView) webView).loadUrl("file:///android_asset/error.html");
            }
        });
        // Returns the new address. The callers in this fragment ignore it.
        return imageUrl;
    }
}
