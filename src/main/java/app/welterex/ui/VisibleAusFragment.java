/*
 * Displays the latest Australia visible-band satellite image in a WebView that can be pinch-zoomed
 * and pulled to refresh, framed by top and bottom banner ads. A floating button downloads the
 * image through the system DownloadManager. loadLatestImage computes a ten-minute time slot,
 * stores the resulting URL in imageUrl and loads it, and the button handler reads that field
 * later. If the interstitial has loaded, tapping shows it and the download starts only after it
 * closes; otherwise the download is queued immediately and a snackbar confirms it.
 */
package app.welterex.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.LinearLayout;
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

public class VisibleAusFragment extends Fragment {

    public AdView topAdView, bottomAdView;
    /**
     * Set by loadLatestImage on first display and on each refresh; the download button always
     * fetches the current imageUrl.
     */
    public String timeStamp, imageUrl ;
    public WebView webView;
    public InterstitialAd interstitialAd;
    public DownloadManager downloadManager;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Captured from the container in onCreateView and used afterwards by the ad close callback.
     */
    public Context context;
    public VisibleAusFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull  final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Views must be found before loadLatestImage runs, since it uses both webView and
        // swipeRefreshLayout.
        View view = inflater.inflate(R.layout.fragment_visible_aus, container, false);
        context = container.getContext();
        webView = view.findViewById(R.id.webViewVisibleAus);
        swipeRefreshLayout = view.findViewById(R.id.swipeVisibleAus);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLatestImage();
            }
        });
        loadLatestImage();

        // Each banner is sized, given a unit id before loadAd, and inserted into
        // frame_VisibleAusUp or frame_VisibleAusDn. The interstitial uses its own
        // Australia-specific unit id and is requested once per view.
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        topAdView = new AdView(context);

        AppUtils.setLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, topAdView );
        topAdView.setAdSize(AdSize.SMART_BANNER);

        AdRequest topAdRequest = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_VisibleAusUp), topAdView);
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        topAdView.loadAd(topAdRequest);

        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER, bottomAdView );
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest bottomAdRequest =  AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_VisibleAusDn), bottomAdView);
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        bottomAdView.loadAd(bottomAdRequest);

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_AUS_INTERSTITIAL_AD_UNIT_ID");
        AdRequest interstitialRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(interstitialRequest);
        FloatingActionButton fabVisibleaus = view.findViewById(R.id.fabVisibleAus);
        fabVisibleaus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad listener is set after show(). Only onAdClosed enqueues, and it shows the
                // toast before enqueueing.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            // This branch uses the title prefix ending in Of Dt, unlike the other
                            // branch. AppUtils.setRequestTitle then receives the format, the
                            // current date, the prefix builder and the request.
                            StringBuilder builder = AppUtils.setFormatTimeZone("UTC", dateFormat, "Welterex Satellite Australia Visible Image Of Dt");
                            AppUtils.setRequestTitle(dateFormat, date, builder, request);
                            Toast.makeText(context, "Welterex Satellite Australia Visible Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            downloadManager.enqueue(request);
                        }

                        @Override
                        public void onAdLoaded() {

                        }
                    });
                }else{

                    // Without a loaded ad, the request is handed at once to
                    // AppUtils.enqueueDownload. Its returned builder, plus the formatted date and
                    // suffix, becomes the snackbar message.
                    downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    StringBuilder builder = AppUtils.setFormatTimeZone("UTC", dateFormat, "Welterex Satellite Australia Visible Image ");
                    AppUtils.setRequestTitle(dateFormat, date, builder, request);
                    AppUtils.showSnackbar(v, AppUtils.appendFormattedDate(dateFormat, date, AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite Australia Visible Image Of Dated "), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);

                }
            }
        });

        return view;
    }

    /**
     * Refreshes the page from the current ten-minute slot and returns the URL; it also enables
     * JavaScript in the WebView.
     */
    public String loadLatestImage() {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The calendar is whatever AppUtils.setRefreshingCalendar returns for the zone string
        // GMT-00:30 after being given the refresh indicator and true; onPageFinished turns the
        // indicator off.
        Calendar calendar = AppUtils.setRefreshingCalendar(swipeRefreshLayout, true, "GMT-00:30");
        String hours = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
        int min = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
        DecimalFormat format = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // Rounds down to the slot start: 09:05 gives hours "09" and slot 0, formatted "00", while
        // minute 19 gives 10 and minute 45 gives 40.
        int minutes = min >= 50 ? 50 : min >= 40 ? 40 :
                min >= 30 ? 30 :
                        min >= 20 ? 20 :
                                min < 10 ? 0 : 10;
        timeStamp = AppUtils.concatThreeStrings(hours,"",format.format(minutes));
        // The aus_b03_ base path is followed by timeStamp and .jpg through
        // AppUtils.appendTwoStrings.
        StringBuilder builder = AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/aus/aus_b03_");
        imageUrl = AppUtils.appendTwoStrings(builder, timeStamp, ".jpg");
        webView.loadUrl(imageUrl);
        // Installed after loadUrl and replaced on every refresh; a failed load shows the packaged
        // error.html instead.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String url) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String url) {
                VisibleAusFragment.this.webView.loadUrl("file:///android_asset/error.html");
            }
        });

        return imageUrl;
    }
}
