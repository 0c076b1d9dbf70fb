/*
 * Shows the New Zealand water vapor satellite image for the current ten-minute slot in a WebView
 * and lets the user download it. onCreateView wires pull-to-refresh to loadImage, loads the image
 * once, adds two banner ads and preloads an interstitial ad. loadImage derives a time code, stores
 * the image address in imageUrl and loads it. The floating button queues imageUrl for download,
 * either at once or when the interstitial closes.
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

public class NewZealandWaterVaporFragment extends Fragment {
    /**
     * Both fields are reassigned by each loadImage call. The download button always fetches the
     * address from the most recent load or refresh.
     */
    public String timeCode, imageUrl;
    public SwipeRefreshLayout swipeRefresh;
    public WebView webView;
    public DownloadManager downloadManager;
    public Context context;
    public InterstitialAd interstitialAd;
    public AdView topAdView, bottomAdView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_watervapour_new_zealand, container, false);

        // The context comes from the parent container, so a null container would fail here. It is
        // stored for the ads and for the ad-closed download.
        context = container.getContext();

        webView = root.findViewById(R.id.webViewWaterNewZealand);

        swipeRefresh = root.findViewById(R.id.swipeWaterNewZealand);
        // A pull re-runs loadImage, recomputing the slot. The spinner stops when the WebViewClient
        // reports the page finished.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImage();
            }
        });

        // Called before the button is wired, so imageUrl is set by the time any tap can start a
        // download.
        loadImage();

        MobileAds.initialize(context, "ADMOB_APP_ID");

        //topAdView
        topAdView = new AdView(context);
        FrameLayout topAdLayout = root.findViewById(R.id.frame_WaterNewZealandUp);
        AppUtils.setLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        // AppUtils places the banner in its frame and returns the request. The unit id is set
        // before loadAd, which AdView requires.
        AdRequest topAdRequest = AppUtils.addAdViewToLayout(topAdLayout, topAdView);
        topAdView.setAdUnitId("ADMOB_BANNER_AD_UNIT_ID");
        topAdView.loadAd(topAdRequest);

        //bottomAdView
        bottomAdView = new AdView(context);
        FrameLayout bottomAdLayout = root.findViewById(R.id.frame_WaterNewZealandDn);
        AppUtils.setLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest bottomAdRequest = AppUtils.addAdViewToLayout(bottomAdLayout, bottomAdView);
        bottomAdView.setAdUnitId("ADMOB_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(bottomAdRequest);

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ADMOB_INTERSTITIAL_AD_UNIT_ID_NZ_WATER_VAPOR");
        AdRequest interstitialAdRequest = AppUtils.buildAdRequest();
        // The interstitial is loaded only once. After it is shown, isLoaded() turns false and
        // later taps download directly.
        interstitialAd.loadAd(interstitialAdRequest);

        FloatingActionButton fab = root.findViewById(R.id.fabWaterNewZealand);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If interstitialAd.isLoaded() is true, the download is started from the listener's onAdClosed()
                // callback instead of on the click itself. onAdLoaded() is empty.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            // imageUrl is read when the ad closes, so a refresh during the ad
                            // changes the slot that gets downloaded.
                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri uri = Uri.parse(imageUrl);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            StringBuilder title = AppUtils.setFormatTimeZone("UTC", formatter, "Welterex Satellite New Zealand Water Vapor Image ");
                            AppUtils.setRequestTitle(formatter, date, title, request);
                            // Here the request is queued before the toast appears.
                            downloadManager.enqueue(request);
                            Toast.makeText(context, "Welterex Satellite New Zealand Water Vapor Image are being downloaded\"", Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onAdLoaded() {

                        }
                    });

                } else {

                    // This branch gets DownloadManager from the host activity rather than the
                    // saved context, so it needs the fragment attached.
                    downloadManager = (DownloadManager) NewZealandWaterVaporFragment.this.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(imageUrl);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    AppUtils.setRequestTitle(formatter, date, AppUtils.setFormatTimeZone("UTC", formatter, "Welterex Satellite New Zealand Water Vapor Image "), request);
                    // enqueueDownload runs inside the snackbar argument, and its result is
                    // formatted with the date into the message, so showing the snackbar and
                    // queueing happen together.
                    AppUtils.showSnackbar(v, AppUtils.appendFormattedDate(formatter, date, AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite New Zealand Water Vapor Image Of Dated "), " are being downloaded"), Toast.LENGTH_SHORT, "Action", null);

                }
            }
        });

        return root;
    }

    /**
     * Same slot logic as for Australia, except that JavaScript is not enabled for this WebView. It
     * returns the URL it also saves in imageUrl.
     */
    public String loadImage() {

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        //webapge calendar
        Calendar calendar = AppUtils.setRefreshingCalendar(swipeRefresh, true, "GMT-00:30");
        //getting hour from Calendar
        String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));

        //getting minutes from Calendar
        String minute = String.format("%02d", calendar.get(Calendar.MINUTE));

        DecimalFormat format = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        int min;
        int minutes = Integer.parseInt(minute);

        // Rounds the minute down to a multiple of ten. For example, 06:58 becomes 50 and 06:03
        // becomes 0, with the hour left as is.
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

        // Hour "06" and min 50 give "0650". The "00" pattern makes a zero minute "00", never "0".
        timeCode = AppUtils.concatThreeStrings(hour, "", format.format(min));

        imageUrl = AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/nzl/nzl_b08_").append(timeCode).append(".jpg").toString();

        webView.loadUrl(imageUrl);
        // The client is replaced on each call. Its onPageFinished fires for the image or for the
        // error page and stops the spinner either way.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefresh.setRefreshing(false);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // When loading fails, the bundled error page is shown in the WebView instead of
                // the image.
                webView.loadUrl("file:///android_asset/error.html");
            }

        });

        return imageUrl;
    }
}
