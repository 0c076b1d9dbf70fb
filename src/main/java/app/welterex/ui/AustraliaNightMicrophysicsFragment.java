/*
 * Shows the Australia night microphysics satellite image for the current time slot in a WebView
 * and lets the user download it. onCreateView wires pull-to-refresh to loadImage, loads the image
 * once, adds two banner ads and preloads an interstitial ad. loadImage rounds the time down to a
 * ten-minute slot and stores the resulting address in imageUrl. The floating button downloads
 * whatever imageUrl holds, either at once or after the interstitial closes.
 */
package app.welterex.ui;

import ads.util.AppUtils;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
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

import com.google.android.gms.ads.MobileAds;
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

public class AustraliaNightMicrophysicsFragment extends Fragment {
    /**
     * Both fields are rewritten on every loadImage call. A download therefore uses the slot from
     * the latest load or refresh, not the time of the tap.
     */
    public String timeCode, imageUrl;
    public SwipeRefreshLayout swipeRefresh;
    public WebView webView;
    public DownloadManager downloadManager;
    public Context context;
    public InterstitialAd interstitialAd;

    public AdView topAdView, bottomAdView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_night_micro_aus, container, false);

        // The context is taken from the parent container, so the fragment must be inflated into a
        // non-null container. It is kept for the ads and for the download started when the ad
        // closes.
        context = container.getContext();

        webView = root.findViewById(R.id.webViewNightmicroscophysicsAus);

        swipeRefresh = root.findViewById(R.id.swipeNightmicroscophysicsAus);
        // Each pull runs loadImage again, which recomputes the slot and reloads the WebView. The
        // spinner is cleared later, in onPageFinished.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImage();
            }
        });

        // This runs before the button listener is attached, so imageUrl is filled before any tap
        // can reach a download.
        loadImage();

        MobileAds.initialize(context, "ADMOB_APP_ID");

        //topAdView
        topAdView = new AdView(context);
        FrameLayout topAdLayout = root.findViewById(R.id.frame_NightmicroscophysicsAusUp);
        AppUtils.setLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        // The AdRequest comes from AppUtils after the banner is placed in its frame. The ad unit
        // id is set before loadAd, as AdView requires.
        AdRequest topAdRequest = AppUtils.addAdViewToLayout(topAdLayout, topAdView);
        topAdView.setAdUnitId("ADMOB_BANNER_AD_UNIT_ID");
        topAdView.loadAd(topAdRequest);

        //bottomAdView
        bottomAdView = new AdView(context);
        FrameLayout bottomAdLayout = root.findViewById(R.id.frame_NightmicroscophysicsAusDn);
        AppUtils.setLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest bottomAdRequest = AppUtils.addAdViewToLayout(bottomAdLayout, bottomAdView);
        bottomAdView.setAdUnitId("ADMOB_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(bottomAdRequest);

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ADMOB_INTERSTITIAL_AD_UNIT_ID_AUS_NIGHT_MICRO");
        AdRequest interstitialAdRequest = AppUtils.buildAdRequest();
        // The interstitial is loaded only here. Once it has been shown, isLoaded() is false, so
        // later taps take the direct-download branch.
        interstitialAd.loadAd(interstitialAdRequest);

        FloatingActionButton fab = root.findViewById(R.id.fabNightmicroscophysicsAus);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When interstitialAd.isLoaded() is true, the download starts only from the listener's
                // onAdClosed() callback, not on the click itself. onAdLoaded() does nothing.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            // The download reads imageUrl at the moment the ad closes. A refresh
                            // while the ad was on screen changes which slot is fetched.
                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri uri = Uri.parse(imageUrl);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            // The formatter and title prefix go through setFormatTimeZone with
                            // UTC. That result, the same formatter and the current date are then
                            // passed to setRequestTitle to name the request.
                            StringBuilder title = AppUtils.setFormatTimeZone("UTC", formatter, "Welterex Satellite Australia Night Microscophysics RGB Image dt");
                            AppUtils.setRequestTitle(formatter, date, title, request);
                            Toast.makeText(context, "Welterex Satellite Australia Night Microscophysics RGB Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            downloadManager.enqueue(request);
                        }

                        @Override
                        public void onAdLoaded() {

                        }
                    });

                } else {

                    // With no loaded interstitial, the download is queued straight away. This
                    // branch reaches DownloadManager through the host activity, so the fragment
                    // must still be attached.
                    downloadManager = (DownloadManager) AustraliaNightMicrophysicsFragment.this.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(imageUrl);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    AppUtils.setRequestTitle(formatter, date, AppUtils.setFormatTimeZone("UTC", formatter, "Welterex Satellite Australia Night Microscophysics RGB Image "), request);
                    // The value returned by enqueueDownload is passed with the formatter and date
                    // to appendFormattedDate to build the snackbar text. The request is therefore
                    // queued while the message is being built.
                    AppUtils.showSnackbar(v, AppUtils.appendFormattedDate(formatter, date, AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite Australia Night Microscophysics RGB Image Of Dated "), " are being downloaded"), Toast.LENGTH_SHORT, "Action", null);
                }
            }
        });

        return root;
    }

    /**
     * Configures the WebView, picks the image slot for the current time and loads it. It returns
     * the same URL it stores in imageUrl.
     */
    public String loadImage() {

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);

        //webapge calendar
        Calendar calendar = AppUtils.setRefreshingCalendar(swipeRefresh, true, "GMT-00:30");

        //getting hour from Calendar
        String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));

        //getting minutes from Calendar
        String minute = String.format("%02d", calendar.get(Calendar.MINUTE));

        DecimalFormat format = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        int min;
        int minutes = Integer.parseInt(minute);

        // Floors the minute to a ten-minute step and never changes the hour. For example, 14:37
        // gives 30 and 14:09 gives 0.
        if (minutes >= 50) {
            min = 50;
        } else if (minutes >= 40) {
            min = 40;
        } else if (minutes >= 30) {
            min = 30;
        } else if (minutes >= 20) {
            min = 20;
        } else if (minutes >= 10) {
            min = 10;
        } else {
            min = 0;
        }

        // The empty middle string joins hour and minute directly. Hour 14 with min 30 gives
        // "1430", and the "00" pattern pads 0, so 09:05 gives "0900".
        timeCode = AppUtils.concatThreeStrings(hour, "", format.format(min));

        imageUrl = AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/aus/aus_ngt_").append(timeCode).append(".jpg").toString();

        webView.loadUrl(imageUrl);
        // A new client is installed on every call, right after the load starts. It stops the
        // spinner when any page finishes, including the error page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefresh.setRefreshing(false);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the bundled error page replaces the image. Its own completion
                // then triggers onPageFinished.
                webView.loadUrl("file:///android_asset/error.html");
            }

        });

        return imageUrl;
    }
}
