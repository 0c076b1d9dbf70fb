/*
 * Displays the current Central Asia infrared satellite image in a WebView, reloads it on
 * pull-to-refresh and offers a download of the same file. loadImage derives imageUrl from the
 * clock, with the minute floored to a multiple of ten, and keeps it in a field that the click
 * handlers read later. onCreateView calls loadImage before it sets up the banners, the
 * interstitial and the button, so a URL exists before any click. A click waits for the
 * interstitial to close when one is loaded; otherwise it downloads immediately.
 */
package app.welterex.ui;

import android.app.Activity;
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
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import android.support.v4.app.Fragment;
import com.google.android.gms.ads.MobileAds;
import ads.util.AppUtils;
import com.evrolix.himawarisatellite.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class CentralAsiaFragment extends Fragment {

    public WebView webView;
    /**
     * These fields are shared between loadImage, which writes them, and the button's listeners,
     * which read imageUrl later.
     */
    public String imageUrl, timeCode;
    public SwipeRefreshLayout swipeRefresh;
    public Context context;
    public InterstitialAd interstitialAd;
    public AdView topAdView, bottomAdView;
    public DownloadManager downloadManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_infra_central_asia, container, false);

        // Calling container.getContext() requires a non-null container. This context is kept for
        // the toast and the download-service lookup after the ad closes.
        context = container.getContext();
        webView = view.findViewById(R.id.webViewInfraCentralAsia);
        swipeRefresh = view.findViewById(R.id.swipeInfraCentralAsia);

        // Pull-to-refresh calls loadImage again, which recomputes the ten-minute slot, so the view
        // can advance to a newer image.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadImage();
            }
        });

        // The initial load must come before the button listener below, because that listener
        // depends on imageUrl being set.
        loadImage();

        // The SDK is initialised with the app id before the banners and the interstitial load.
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");

        topAdView = new AdView(context);
        // The top banner is centred at the top of its frame. addAdViewToLayout places the view and
        // hands back the request for loadAd.
        AppUtils.setLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_InfraCentralAsiaUp), topAdView);
        // The unit id has to be assigned before loadAd for the request to go out.
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(adRequest);

        bottomAdView = new AdView(context);
        // The bottom banner mirrors the top one, but with bottom gravity in the lower frame.
        AppUtils.setLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest bottomAdRequest = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_InfraCentralAsiaDn), bottomAdView);
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(bottomAdRequest);

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_INFRA_CENTRAL_ASIA");

        // A single interstitial load per view creation. Whether a click takes the ad path depends
        // on isLoaded() for this request alone.
        final AdRequest request = AppUtils.buildAdRequest();
        interstitialAd.loadAd(request);

        FloatingActionButton fab = view.findViewById(R.id.fabInfraCentralAsia);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Showing the ad defers the download to onAdClosed, which runs once the user
                // dismisses it.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();

                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Activity activity = CentralAsiaFragment.this.getActivity();
                            downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                            // The URL is taken from the field at close time, so it matches the
                            // image currently shown.
                            Uri uri = Uri.parse(imageUrl);

                            // The notification visibility flag keeps the system notification on
                            // screen after completion.
                            DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            String subString = "Welterex Satellite Central Asia Infrared Image dt";
                            Date date = new Date();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            // AppUtils combines a new dd-MM-yyyy HH:mm:ss formatter, the current
                            // date and the output of setFormatTimeZone into the request title.
                            // setFormatTimeZone is given "UTC", the formatter and the prefix.
                            AppUtils.setRequestTitle(dateFormat, date, AppUtils.setFormatTimeZone("UTC", dateFormat, subString), request);
                            // Here the toast is shown before the request is enqueued; it reports
                            // that the download was requested, not that it finished.
                            Toast.makeText(context, "Welterex Satellite  Central Asia Infrared Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            downloadManager.enqueue(request);
                        }

                        // Nothing is needed here, since the listener is attached only after the ad
                        // has loaded.
                        @Override
                        public void onAdLoaded() {

                        }
                    });
                } else {

                    // When interstitialAd.isLoaded() is false, the download is enqueued at once and
                    // confirmed with a snackbar instead of a toast.
                    Activity activity = getActivity();
                    // getActivity() is dereferenced here, so this path needs the fragment to be
                    // attached when the button is clicked.
                    downloadManager = (DownloadManager) activity.getSystemService(context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(imageUrl);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    String subString = "Welterex Satellite Central Asia Infrared Image ";
                    Date date = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    AppUtils.setRequestTitle(dateFormat, date, AppUtils.setFormatTimeZone("UTC", dateFormat, subString), request);
                    // enqueueDownload is given the manager, the request and a prefix. Its result,
                    // the formatted date and " are being downloaded" form the long snackbar
                    // message, whose "Action" button has no listener.
                    AppUtils.showSnackbar(v, AppUtils.appendFormattedDate(dateFormat, date, AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite Central Asia Infrared Image Of Dated "), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });
        return view;
    }

    /**
     * Configures the WebView for an overview-mode, zoomable page and gets a Calendar from
     * AppUtils.setRefreshingCalendar using the swipe layout and a zone id string. It turns the
     * hour and floored minute into timeCode, then builds, loads and returns the infrared image
     * URL. For example, 14:58 gives "14" and "50".
     */
    public String loadImage() {

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // The spinner is switched off only in onPageFinished, which also fires after the error
        // page loads.
        Calendar calendar = AppUtils.setRefreshingCalendar(swipeRefresh, true, "GMT-00:30");

        // The hour is always 0 to 23, so the zero-padded form is exactly two characters.
        String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
        String minutes = String.format("%02d", calendar.get(Calendar.MINUTE));

        // The padded minute string is parsed back to a number for the range checks. The
        // DecimalFormat writes each bucket back as two digits, with 0 becoming "00".
        int i = Integer.parseInt(minutes);
        DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));


        // Round the minutes down to the latest 10-minute image slot
        if (i >= 50) {

            minutes = decimalFormat.format(50);

        } else if (i >= 40) {

            minutes = decimalFormat.format(40);

        } else if (i >= 30) {

            minutes = decimalFormat.format(30);

        } else if (i >= 20) {

            minutes = decimalFormat.format(20);

        } else if (i >= 10) {

            minutes = decimalFormat.format(10);

        } else {

            // The first nine minutes of an hour fall into the "00" slot of that same hour.
            minutes = decimalFormat.format(0);

        }

        // AppUtils assembles timeCode from the hour, an empty separator and the minute bucket.
        timeCode = AppUtils.concatThreeStrings(hour, "", minutes);
        // The file name is the fixed path prefix followed by timeCode and ".jpg".
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/ca1/ca1_b13_"), timeCode, ".jpg");
        webView.loadUrl(imageUrl);
        // This client is installed after each load call. On an error it loads the local error page
        // from assets instead of the image.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webView.loadUrl("file:///android_asset/error.html");
            }
        });


        // The returned URL equals the imageUrl field; neither caller here uses it.
        return imageUrl;

    }



}
